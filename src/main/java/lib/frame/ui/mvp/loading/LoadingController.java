/*
 * Gives pages one base presenter over a content view, which must be a ViewGroup because the
 * switcher is built on it. Toasts share one static slot across all controllers. The empty view is
 * shown only after loading is cancelled.
 */
package lib.frame.ui.mvp.loading;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.core.ui.page.presenter.PagePresenter;

/**
 * The page presenter over a content view: toasts through one reused Toast, the empty view through
 * the switcher, and the loading indicator through showLoading, which subclasses provide.
 */
public abstract class LoadingController implements PagePresenter {
    public View contentView;
    private final ViewSwitcher switcher;
    private static Toast lastToast;

    public LoadingController(View rootView) {
        this.contentView = rootView;
        this.switcher = new ViewSwitcher((ViewGroup) rootView);
    }

    public abstract void showLoading(String message, boolean canCancel);

    @Override public ViewSwitcher getSwitcher() { return switcher; }

    @Override public void showToast(CharSequence text) {
        if (text == null || text.length() == 0) return;
        // Cancelling the previous toast, from any controller, keeps only the newest on screen.
        // Null or empty text returns before this point and leaves the old toast showing.
        if (lastToast != null) lastToast.cancel();
        lastToast = Toast.makeText(contentView.getContext(), text, Toast.LENGTH_SHORT);
        lastToast.show();
    }

    @Override public void showEmptyView(String msg) {
        cancelLoading();
        switcher.getEmptyView().setText(msg);
        switcher.switchTo(switcher.getEmptyView());
    }

    @Override public void showLoadingWithFlag(String text, boolean cancelable) {
        showLoading(text, cancelable);
    }
}
