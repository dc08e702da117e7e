package app.permission;

import android.app.Activity;
import android.text.TextUtils;

import app.permission.alert.AlertInfo;
import app.permission.storage.MmkvStore;

import com.tencent.mmkv.MMKV;

import java.util.Arrays;

/**
 * One permission request; requestCode defaults to 2048 and showRationale to true.
 */
public class PermissionRequest {
    public int requestCode = 2048;
    public Activity activity = null;
    public PermissionCallback callback = null;
    public String[] permissions = null;
    public AlertInfo alertInfo = null;
    public boolean showRationale = true;

    /**
     * Also overwrites this.permissions with strArr, so callers passing another array change what
     * request() later uses.
     */
    public boolean checkPermissions(String... strArr) {
        this.permissions = strArr;
        return PermissionManager.getInstance().hasPermissions(strArr);
    }

    /**
     * Null or empty permissions return at once without touching the callback. With a callback: all
     * granted calls onPermissionGranted; any permission flagged as dismissed calls
     * onNeverAskAgain; otherwise the system request is issued. Without a callback only a missing
     * grant leads to a request.
     */
    public PermissionRequest request() {
        PermissionCallback permissionCallback = this.callback;
        String[] strArr = this.permissions;
        if (strArr == null || strArr.length == 0) {
            TextUtils.isEmpty("permissions.length == 0");
            return this;
        }
        boolean checkPermissions = checkPermissions(strArr);
        if (permissionCallback != null) {
            if (checkPermissions) {
                this.callback.onPermissionGranted(this.requestCode);
                return this;
            }
            PermissionManager permissionManager = PermissionManager.getInstance();
            String[] strArr2 = this.permissions;
            if (permissionManager == null) {
                throw null;
            }
            // a stored flag per permission tells whether the user already dismissed the request
            int i = 0;
            for (String str : strArr2) {
                if (MmkvStore.getInstance() == null) {
                    throw null;
                }
                MMKV mmkv = MmkvStore.mmkv;
                // A permission never stored reads as false, so it does not count as dismissed.
                boolean booleanValue = mmkv == null ? Boolean.FALSE : mmkv.decodeBool(str, false);
                TextUtils.isEmpty("haveBeanDismissAsk：" + booleanValue);
                if (booleanValue) {
                    i = 1;
                    break;
                }
            }
            if (i != 0) {
                // A true return means the callback handled it, so onPermissionDenied is skipped.
                if (!this.callback.onNeverAskAgain(this.requestCode, Arrays.asList(this.permissions))) {
                    notifyDenied();
                }
                return this;
            }
        } else if (checkPermissions) {
            return this;
        }
        // Reached when something is not granted and no dismissed flag was found, or when there is
        // no callback.
        PermissionManager.getInstance().requestPermissions(this);
        return this;
    }

    public void notifyDenied() {
        PermissionCallback permissionCallback = this.callback;
        if (permissionCallback != null) {
            permissionCallback.onPermissionDenied(this.requestCode, Arrays.asList(this.permissions));
        }
    }
}
