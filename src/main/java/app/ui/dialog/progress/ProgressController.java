/*
 * Loading controller that shows progress through a single ProgressDialogFragment. showLoading adds
 * the dialog on first use and later only updates its message and cancelable flag. cancelLoading
 * dismisses it and clears the reference, so the next showLoading adds a fresh one. The activity
 * given to the constructor hosts the dialog and is also what the finish click listeners close.
 */
package app.ui.dialog.progress;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import lib.frame.ui.mvp.loading.LoadingController;

public class ProgressController extends LoadingController  {
    public ProgressController(@NonNull View rootView, Activity activity) {
        super(rootView); this.activity = activity;
        int resId = contentView.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // statusBarHeight stays 0 when the system defines no status bar height resource.
        if (resId > 0) statusBarHeight = contentView.getResources().getDimensionPixelSize(resId);
    }
    @Override public void showLoading(String message, boolean canCancel) {
        // The first call adds the dialog under the tag "ProgressDialog". The activity must be a
        // FragmentActivity, or the cast fails.
        if (progressFragment == null) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            ProgressDialogFragment dialogFragment = new ProgressDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("message", message);
            bundle.putBoolean("cancelable", canCancel);
            dialogFragment.setArguments(bundle);
            FragmentManager fm = fragmentActivity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialogFragment, "ProgressDialog");
            ft.commit();
            // commit is asynchronous, so a second showLoading can update the fragment before it is
            // attached; updateMessageView copes by writing its arguments.
            progressFragment = dialogFragment;
        } else {
            progressFragment.message = message;
            progressFragment.cancelable = canCancel;
            progressFragment.updateMessageView();
        }
    }
    /** Closes the dialog; the next showLoading adds a new one. */
    @Override public void cancelLoading() {
        if (progressFragment != null) {
            // dismissAllowingStateLoss lets this run after the activity state has been saved.
            progressFragment.dismissAllowingStateLoss();
            progressFragment = null;
        }
    }
    public boolean visible;
    public Activity activity;
    public static Toast toast;
    public int statusBarHeight;
    public ProgressDialogFragment progressFragment;
}
