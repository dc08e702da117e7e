/*
 * View delegate without a title for the progress dialog; it inflates dialog_progress and finds the
 * text view that shows the message.
 */
package app.ui.dialog.progress;

import android.widget.TextView;

import app.ui.res.LayoutIds;
import app.ui.res.ViewIds;
import app.ui.base.NoTitleFragment;

public class ProgressFragment extends NoTitleFragment {
    public TextView messageView;
    @Override public int getLayoutRes() { return LayoutIds.dialog_progress; }
    @Override public void onInitData() { messageView = findView(ViewIds.tv_progressText); }
}
