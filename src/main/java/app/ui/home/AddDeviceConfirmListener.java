package app.ui.home;

import com.norronor.app.ui.home.HomeFragment;

import app.ui.dialog.ConfirmDialog;
import com.norronor.app.constant.AppConstants;

import androidx.fragment.app.DialogFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Adds the device held in AppConstants when confirmed. Both buttons dismiss the dialog.
 */
public final class AddDeviceConfirmListener implements ConfirmDialog.Callback {
    public final HomeFragment fragment;
    public AddDeviceConfirmListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm(DialogFragment dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        // The scanned or chosen device's code and product are read from the shared AppConstants
        // when the user confirms, not when the dialog opened.
        this.fragment.getHomeModel().deviceAdd(AppConstants.deviceCode, AppConstants.deviceType);
        dialog.dismiss();
    }

    @Override
    public void onCancel(DialogFragment dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
    }
}
