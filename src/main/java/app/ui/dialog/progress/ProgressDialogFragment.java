/*
 * Progress dialog that reads its message and cancelable flag from arguments in onInit and applies
 * them through updateMessageView, which ProgressController also calls for later updates.
 */
package app.ui.dialog.progress;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.ui.base.FullScreenDialogFragment;

public class ProgressDialogFragment extends FullScreenDialogFragment<ProgressFragment> {
    public void updateMessageView() { TextUtils.isEmpty(message); setCancelable(cancelable);
        // Kept in the arguments too, as onInit reads them, so a later message given before onInit
        // is not lost.
        getArguments().putString("message", message);
        getArguments().putBoolean("cancelable", cancelable);
        // Without a dialog, only the fields and arguments change. Touches outside never cancel it,
        // even when cancelable is true; a null or empty message hides the text view.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            if (TextUtils.isEmpty(message)) {
                viewDelegate.messageView.setVisibility(View.GONE);
            } else {
                viewDelegate.messageView.setVisibility(View.VISIBLE);
                viewDelegate.messageView.setText(message);
            }
        }
    }

    @Override public Class<ProgressFragment> getDelegateClass() {
        // Names the view delegate class whose messageView this dialog updates.
        return ProgressFragment.class;
    }

    @Override public void onInit() {
        super.onInit();
        Bundle bundle = getArguments();
        message = bundle.getString("message");
        cancelable = bundle.getBoolean("cancelable");
        updateMessageView();
    }

    public String  message;
    public boolean cancelable;
}
