/*
 * Base for permission-result callbacks: every method has an empty or false default, so subclasses
 * override only the results they need.
 */
package app.permission;

import java.util.List;

/**
 * Result of a permission request. onNeverAskAgain returns true when it has dealt with permissions
 * the user blocked from further prompts, so onPermissionDenied is not called for them.
 */
public abstract class PermissionCallback {
    /**
     * The request this callback answers; the caller sets it after creating the callback.
     */
    public PermissionRequest request;

    public void onPermissionGranted(int requestCode) { }

    public void onPermissionDenied(int requestCode, List<String> permissions) { }

    public boolean onNeverAskAgain(int requestCode, List<String> permissions) { return false; }

    public void onPermissionsResult(int requestCode, List<String> permissions) { }
}
