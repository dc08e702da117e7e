/*
 * Activity base that routes activity results and runtime permission answers. onActivityResult
 * hands each result to this activity's view delegate, settles the current PermissionManager
 * request whose code matches, then passes the result to every ResultFragment in the support
 * fragment manager. onRequestPermissionsResult finds the callback registered for the request code
 * and reports granted, denied or never-ask-again permissions to it.
 */
package app.ui.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import app.permission.PermissionCallback;
import app.permission.PermissionManager;

import lib.frame.ui.mvp.base.host.HostActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class PermissionFragment<T extends PanelHost> extends HostActivity<T> {
    @Override public void printClassName() { getClass().getName(); }
    @Override public void onResume() { super.onResume(); }

    @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((ResultBase) viewDelegate).dispatchActivityResult(requestCode, resultCode, data);
        PermissionManager manager = PermissionManager.getInstance();
        // Only a pending request with a callback and the same request code is settled here, by
        // checking the permissions again rather than reading resultCode.
        if (manager.currentRequest != null && manager.currentRequest.callback != null
                && manager.currentRequest.requestCode == requestCode) {
            if (PermissionManager.getInstance().hasPermissions(manager.currentRequest.permissions)) {
                if (manager.currentRequest.callback != null)
                    manager.currentRequest.callback.onPermissionGranted(manager.currentRequest.requestCode);
            } else {
                manager.currentRequest.notifyDenied();
            }
        }
        // Only fragments directly in this activity's support fragment manager are reached; child
        // fragments are not walked.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ResultFragment) ((ResultBase) ((ResultFragment<?>) f).viewDelegate).dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager manager = PermissionManager.getInstance();
        if (manager.dialog != null && manager.dialog.isShowing()) manager.dialog.dismiss();
        TextUtils.isEmpty("权限结果回调，隐藏弹窗");
        // A request code of 0 or an empty callback map means the answer is not handled.
        if (requestCode == 0 || PermissionManager.callbacksByRequestCode == null || PermissionManager.callbacksByRequestCode.size() == 0)
            return;
        PermissionCallback callback = PermissionManager.callbacksByRequestCode.get(requestCode);
        if (callback == null || permissions.length <= 0) return;
        if (grantResults == null) {
            TextUtils.isEmpty("权限已经被禁止询问");
            // A null result array marks every requested permission as never-ask-again in storage;
            // onPermissionDenied follows only if onNeverAskAgain returns false.
            for (String per : permissions) manager.saveToStorage(per, true);
            if (!callback.onNeverAskAgain(requestCode, Arrays.asList(permissions))) // 如果还要询问,就不回调拒绝
                callback.onPermissionDenied(requestCode, Arrays.asList(permissions));
        } else {
            // If there are fewer results than requested permissions, the answer is ignored.
            if (grantResults.length < permissions.length) return;
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            List<String> rationale = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // 取出具体权限
                String permission = permissions[i];
                // 说明被拒绝
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                    // A denied permission whose rationale the system would not show is saved as
                    // blocked and also listed for onNeverAskAgain.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(manager.getTopActivity(), permission)) {
                        manager.saveToStorage(permission, true); // 是否被用户禁止再次提示
                        rationale.add(permission);
                    }
                } else {
                    granted.add(permission);
                }
            }
            // 是否需要提供理由解释
            boolean rationaleHandled = false;
            // Example: [A, B] answered [GRANTED, DENIED], with no rationale for B, gives
            // onNeverAskAgain([B]). If that returns false, onPermissionDenied([B]) follows.
            // onPermissionGranted is not called, since only 1 of 2 was granted.
            if (!rationale.isEmpty()) {
                TextUtils.isEmpty("权限现在被禁止询问");
                rationaleHandled = callback.onNeverAskAgain(requestCode, rationale);
            }
            // 说明有被拒绝的权限
            if (!rationaleHandled && !denied.isEmpty()) {
                TextUtils.isEmpty("权限被拒绝");
                callback.onPermissionDenied(requestCode, denied);
            }
            // 说明全部权限已授予
            if (!granted.isEmpty() && granted.size() == permissions.length) {
                TextUtils.isEmpty("权限已通过");
                callback.onPermissionGranted(requestCode);
            }
        }
    }
}
