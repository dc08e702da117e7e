/*
 * Confirm-dialog callback for the map screen: confirming opens the location settings, and
 * cancelling only closes the dialog.
 */
package app.ui.map.listener;

import com.norronor.app.ui.map.GeneralMapActivity;

import androidx.fragment.app.DialogFragment;
import app.util.AppUtils;

import app.ui.dialog.ConfirmDialog;

/**
 * 通用地图界面的设置对话框的回调
 *
 */
public final class MapSettingsDialogListener implements ConfirmDialog.Callback {

    private final GeneralMapActivity activity;

    public MapSettingsDialogListener(GeneralMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(DialogFragment dialog) {
        // Settings open with the activity's locationSettingsRequestCode, and the dialog closes
        // whichever button is pressed.
        AppUtils.openLocationSettings(activity, activity.locationSettingsRequestCode);
        dialog.dismiss();
    }

    @Override
    public void onCancel(DialogFragment dialog) {
        dialog.dismiss();
    }
}
