/*
 * Holds the settings of one permission request and decides, before asking the system, whether the
 * permissions are already held or were dismissed earlier. request checks the permissions and then
 * either reports a grant, never-ask-again or denial through the callback, or hands itself to
 * PermissionManager.requestPermissions. The public fields must be set before request runs;
 * requestCode defaults to 2048.
 */
package app.permission;

import android.app.Activity;
import android.text.TextUtils;

import app.permission.alert.AlertInfo;
import app.permission.storage.MmkvStore;

import com.tencent.mmkv.MMKV;

import java.util.Arrays;

public class PermissionRequest {
    public int requestCode = 2048;
    public Activity activity = null;
    public PermissionCallback callback = null;
    public String[] permissions = null;
    public AlertInfo alertInfo = null;
    public boolean showRationale = true;

    /**
     * Also overwrites this.permissions with the argument, so a caller passing another array changes
     * what request() later uses.
     */
    public boolean checkPermissions(String... permissions) {
        this.permissions = permissions;
        return PermissionManager.getInstance().hasPermissions(permissions);
    }

    /**
     * Example: CAMERA is not held and a callback is set, so request reads the stored flag for
     * CAMERA. If the flag is false, the request goes to PermissionManager.requestPermissions; if
     * true, the callback's onNeverAskAgain runs. A null or empty array returns at once without
     * calling the callback. Without a callback, held permissions end the call and missing ones are
     * requested.
     */
    public PermissionRequest request() {
        if (this.permissions == null || this.permissions.length == 0) {
            TextUtils.isEmpty("permissions.length == 0");
            return this;
        }
        boolean granted = checkPermissions(this.permissions);
        if (this.callback != null) {
            if (granted) {
                this.callback.onPermissionGranted(this.requestCode);
                return this;
            }
            PermissionManager permissionManager = PermissionManager.getInstance();
            if (permissionManager == null) {
                throw null;
            }
            // a stored flag per permission tells whether the user already dismissed the request
            boolean anyDismissed = false;
            for (String permission : this.permissions) {
                if (MmkvStore.getInstance() == null) {
                    throw null;
                }
                MMKV mmkv = MmkvStore.mmkv;
                // The flag is read with the permission string as its key and false as the default;
                // a null mmkv counts as not dismissed.
                boolean askDismissed = mmkv == null ? Boolean.FALSE : mmkv.decodeBool(permission, false);
                TextUtils.isEmpty("haveBeanDismissAsk：" + askDismissed);
                // The first true flag ends the scan, so the remaining permissions are not read.
                if (askDismissed) {
                    anyDismissed = true;
                    break;
                }
            }
            if (anyDismissed) {
                // A callback that returns true has handled the case itself. A callback that
                // returns false falls back to onPermissionDenied with the full permission list.
                if (!this.callback.onNeverAskAgain(this.requestCode, Arrays.asList(this.permissions))) {
                    notifyDenied();
                }
                return this;
            }
        } else if (granted) {
            return this;
        }
        // Reached when permissions are missing and none was marked dismissed, or when there is no
        // callback and the permissions are not held.
        PermissionManager.getInstance().requestPermissions(this);
        return this;
    }

    /**
     * Reports every permission of the request as denied, not only the missing ones; nothing
     * happens without a callback.
     */
    public void notifyDenied() {
        PermissionCallback permissionCallback = this.callback;
        if (permissionCallback != null) {
            permissionCallback.onPermissionDenied(this.requestCode, Arrays.asList(this.permissions));
        }
    }
}
