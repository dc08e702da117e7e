/*
 * Follows the application's activities for one PermissionManager. Created, started and resumed
 * each record the activity as the manager's current one, so the latest of these events decides
 * what getTopActivity returns. Destroyed closes the manager's alert only when that activity owns
 * it, so the dialog does not outlive its window.
 */
package app.permission;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public final PermissionManager manager;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        TextUtils.isEmpty(activity.getLocalClassName() + ":Created");
        // The activity is recorded again on start and on resume, so returning to an earlier
        // activity makes it the top one again.
        this.manager.setActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        TextUtils.isEmpty(activity.getLocalClassName() + ":Destroyed");
        PermissionManager permissionManager = this.manager;
        Dialog dialog = permissionManager.dialog;
        // Nothing is done when no alert exists or when it is already hidden.
        if (dialog != null && dialog.isShowing()) {
            TextUtils.isEmpty(" dismissAlert:activity：" + activity.getLocalClassName());
            TextUtils.isEmpty(" dismissAlert:getOwnerActivity：" + permissionManager.dialog.getOwnerActivity().getLocalClassName());
            // An alert owned by a different activity stays up. Dismissing this one also clears
            // manager.dialog through the dismiss listener that showRationaleAndRequest sets.
            if (activity.equals(permissionManager.dialog.getOwnerActivity())) {
                permissionManager.dialog.dismiss();
            }
        }
    }

    /**
     * Pause and stop leave the tracked activity unchanged, so a paused activity is still returned
     * as the top one until another is created, started or resumed.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        TextUtils.isEmpty(activity.getLocalClassName() + ":Paused");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        TextUtils.isEmpty(activity.getLocalClassName() + ":Resumed");
        this.manager.setActivity(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        TextUtils.isEmpty(activity.getLocalClassName() + ":SaveInstanceState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        TextUtils.isEmpty(activity.getLocalClassName() + ":Started");
        this.manager.setActivity(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        TextUtils.isEmpty(activity.getLocalClassName() + ":Stopped");
    }

    public ActivityLifecycleTracker(PermissionManager permissionManager) {
        this.manager = permissionManager;
    }
}
