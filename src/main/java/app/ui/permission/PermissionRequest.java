/*
 * Adapts the permission library's callback-based request to a two-method interface for screens. It
 * keeps only the activity; each request call builds a fresh app.permission request, wires the
 * callback and starts it.
 */
package app.ui.permission;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.List;

import app.permission.alert.AlertInfo;

/**
 * Asks for permissions on behalf of a screen and reports granted or denied. The request goes
 * through app.permission (the host activity hands the system's answer on to it); desc is the
 * title of the explanation shown while the system asks.
 */
public class PermissionRequest {
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    private final Activity activity;

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached, so construct
     * this only after attachment.
     */
    public PermissionRequest(Fragment fragment) {
        this.activity = fragment.requireActivity();
    }

    public PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public void request(String desc, String[] permissions, PermissionCallback callback) {
        app.permission.PermissionRequest request = new app.permission.PermissionRequest();
        request.activity = activity;
        request.permissions = permissions;
        request.alertInfo = new AlertInfo(desc, null);
        // Request codes and the denied list are dropped. onNeverAskAgain keeps its false default,
        // so permissions the user has blocked still end in onDenied.
        request.callback = new app.permission.PermissionCallback() {
            @Override public void onPermissionGranted(int requestCode) {
                callback.onGranted();
            }

            @Override public void onPermissionDenied(int requestCode, List<String> denied) {
                callback.onDenied();
            }
        };
        // The back link is set before request() is called, so the callback can reach its request.
        request.callback.request = request;
        request.request();
    }
}
