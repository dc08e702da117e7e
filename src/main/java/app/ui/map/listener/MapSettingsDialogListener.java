package app.ui.map.listener;

import com.norronor.app.ui.map.GeneralMapActivity;

import e.n.d.k_2;
import e.x.t;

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

    /**
     * Both buttons close the dialog. Only confirm first passes the activity's location settings
     * request code on.
     */
    @Override
    public void onConfirm(k_2 dialog) {
        t.u1(activity, activity.locationSettingsRequestCode);
        dialog.c();
    }

    @Override
    public void onCancel(k_2 dialog) {
        dialog.c();
    }
}
