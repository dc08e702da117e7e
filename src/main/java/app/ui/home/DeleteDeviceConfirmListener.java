/*
 * Handles the delete-device confirm dialog. Confirming closes the dialog, shows loading, calls the
 * fragment's license unbind and then asks the home model to delete the fragment's current device
 * code; cancelling only closes the dialog.
 */
package app.ui.home;

import com.norronor.app.ui.home.HomeFragment;

import app.ui.dialog.ConfirmDialog;

import androidx.fragment.app.DialogFragment;

import kotlin.jvm.internal.Intrinsics;

public final class DeleteDeviceConfirmListener implements ConfirmDialog.Callback {

    public final HomeFragment fragment;

    public DeleteDeviceConfirmListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm(DialogFragment dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
        this.fragment.delegate.showLoading(null);
        this.fragment.unbindDeviceLicense();
        this.fragment.getHomeModel().deviceDelete(this.fragment.getDeviceCode());
    }

    @Override
    public void onCancel(DialogFragment dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
    }
}
