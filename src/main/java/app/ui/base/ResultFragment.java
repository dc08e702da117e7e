/*
 * Fragment host that passes each activity result to its view delegate; the delegate must be a
 * ResultBase, or the cast throws ClassCastException.
 */
package app.ui.base;

import android.content.Intent;

import androidx.annotation.Nullable;

import lib.frame.ui.mvp.base.host.HostFragment;

public abstract class ResultFragment<T extends PanelHost> extends HostFragment<T> {
    @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((ResultBase) viewDelegate).dispatchActivityResult(requestCode, resultCode, data);
    }
}
