package app.ui.home;

import com.norronor.app.ui.home.HomeFragment;

import app.ui.dialog.ConfirmDialog;
import com.norronor.app.constant.AppConstants;

import androidx.fragment.app.DialogFragment;

import kotlin.jvm.internal.Intrinsics;

public final class RemoveParamConfirmListener implements ConfirmDialog.Callback {
    public final HomeFragment fragment;
    public RemoveParamConfirmListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm(DialogFragment dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        // -1 means the device is not listed. Then nothing is selected and no connect happens,
        // but the dialog still closes.
        int deviceIndex = fragment.delegate.indexOfDevice(AppConstants.deviceCode);
        if (deviceIndex != -1) {
            fragment.delegate.setCurrentTab(deviceIndex);
            // Runs once the scanned device is the selected page.
            fragment.connectSelectedDevice();
        }
        dialog.dismiss();
    }

    @Override
    public void onCancel(DialogFragment dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
    }
}
