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
        // -1 means the device is not in the cache. Then nothing is removed and no reconnect
        // happens, but the dialog still closes.
        int deviceIndex = fragment.viewCache.findDeviceIndex(AppConstants.deviceNo);
        if (deviceIndex != -1) {
            fragment.viewCache.removeDeviceAt(deviceIndex);
            // Runs only after the entry is gone from the cache.
            HomeFragment.reconnectSelected(fragment);
        }
        dialog.dismiss();
    }

    @Override
    public void onCancel(DialogFragment dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
    }
}
