/*
 * Runnable posted to a view's queue; when it runs it clears that view's pressed state, skipping a
 * null view.
 */
package app.ui.recycler;

import android.view.View;

public class ResetPressedTask implements Runnable {

    public final View view;

    public ResetPressedTask(ItemPressHelper.PressGestureListener listener, View view) {
        this.view = view;
    }
    @Override
    public void run() {
        if (this.view != null) {
            this.view.setPressed(false);
        }
    }
}
