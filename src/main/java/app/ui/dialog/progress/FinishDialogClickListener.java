/*
 * Click listener that keeps the progress controller in a final field and finishes the controller's
 * activity on every click.
 */
package app.ui.dialog.progress;

import android.view.View;

public class FinishDialogClickListener implements View.OnClickListener {
  public FinishDialogClickListener(ProgressController progressController) { this.controller = progressController; }

  @Override public void onClick(View v) { controller.activity.finish(); }
  public final ProgressController controller;
}
