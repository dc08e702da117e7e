/*
 * Page base holding a progress controller and an empty activity-result hook, which subclasses
 * override to receive forwarded results.
 */
package app.ui.base;

import android.content.Intent;

import androidx.annotation.Nullable;

import app.ui.dialog.progress.ProgressController;

public abstract class ResultBase extends BasePage {
    public ProgressController progressController;

    public void dispatchActivityResult(int requestCode, int resultCode, @Nullable Intent data) { }
}
