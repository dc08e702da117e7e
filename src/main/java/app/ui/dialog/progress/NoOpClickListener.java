/*
 * Click listener that ignores clicks; the controller passed in is not stored.
 */
package app.ui.dialog.progress;

import android.view.View;

public class NoOpClickListener implements View.OnClickListener {
  public NoOpClickListener(ProgressController progressController) { }

  @Override public void onClick(View v) {}
}
