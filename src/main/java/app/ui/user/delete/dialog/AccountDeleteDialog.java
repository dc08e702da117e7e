/*
 * Presents an account deletion confirmation centred at 80% of the window width and forwards its
 * cancel and confirm taps to a ConfirmDialog.Callback that the caller sets. Neither tap dismisses
 * the dialog here, so closing it is left to the callback.
 */
package app.ui.user.delete.dialog;

import android.view.Gravity;
import android.view.View;

import com.plassen.app.R;
import com.norronor.app.ui.user.delete.dialog.AccountDeleteDialogDelegate;

import app.ui.base.FullScreenDialogFragment;
import app.ui.dialog.ConfirmDialog;

public final class AccountDeleteDialog extends FullScreenDialogFragment<AccountDeleteDialogDelegate>
{

    /**
     * May stay null; then both buttons do nothing when tapped.
     */
    public ConfirmDialog.Callback listener;

    @Override
    public Class<AccountDeleteDialogDelegate> getDelegateClass()
    {
        return AccountDeleteDialogDelegate.class;
    }

    @Override
    public void onInit()
    {
        super.onInit();

        setWindowSize(0.8f, 0f, Gravity.CENTER);

        delegate.setOnClickListeners(v -> AccountDeleteDialog.onCancelClick(this, v), R.id.tvCancel);
        delegate.setOnClickListeners(v -> AccountDeleteDialog.onConfirmClick(this, v), R.id.tvConfirm);
    }

    public static void onCancelClick(AccountDeleteDialog dialog, View v)
    {
        ConfirmDialog.Callback cb = dialog.listener;

        if (cb != null)
            cb.onCancel(dialog);
    }

    public static void onConfirmClick(AccountDeleteDialog dialog, View v)
    {
        ConfirmDialog.Callback cb = dialog.listener;
        
        if (cb == null) return;
        
        cb.onConfirm(dialog);
    }
}
