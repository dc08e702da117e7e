package app.ui.dialog.progress;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import e.n.d.d0;
import e.n.d.l_2;

import lib.frame.ui.mvp.loading.LoadingController;

/**
 * Loading controller that keeps one ProgressDialogFragment and reuses it for later messages.
 */
public class ProgressController extends LoadingController  {
    public ProgressController(@NonNull View rootView, Activity activity) {
        super(rootView); this.activity = activity;
        // statusBarHeight stays 0 when the platform dimension is not found.
        int resId = contentView.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) statusBarHeight = contentView.getResources().getDimensionPixelSize(resId);
    }
    @Override public void showLoading(String message, boolean canCancel) {
        // The first call adds the dialog under the tag "ProgressDialog". The activity must be an
        // l_2, or the cast fails.
        if (progressFragment == null) {
            l_2 fragmentActivity = (l_2) activity;
            ProgressDialogFragment dialogFragment = new ProgressDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("message", message);
            bundle.putBoolean("cancelable", canCancel);
            dialogFragment.setArguments(bundle);
            FragmentManager fm = fragmentActivity.getSupportFragmentManager();
            d0 ft = new e.n.d.a(fm);
            ft.h(0, dialogFragment, "ProgressDialog", 1);
            ft.e();
            progressFragment = dialogFragment;
        } else {
            // Later calls update the existing dialog in place instead of adding another fragment.
            progressFragment.message = message;
            progressFragment.cancelable = canCancel;
            progressFragment.updateMessageView();
        }
    }
    public boolean visible;
    public Activity activity;
    public static Toast toast;
    public int statusBarHeight;
    public ProgressDialogFragment progressFragment;
}
