/*
 * Click listener that finishes the activity held by the given progress controller each time it is
 * clicked.
 */
package app.ui.dialog.progress;

import android.view.View;

public class FinishClickListener implements View.OnClickListener {
  public FinishClickListener(ProgressController progressController) { this.controller = progressController; }

  @Override public void onClick(View v) { controller.activity.finish(); }
  public final ProgressController controller;
}
