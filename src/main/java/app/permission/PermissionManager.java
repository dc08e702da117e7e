/*
 * Process-wide helper that asks for runtime permissions and can show an alert while they are
 * asked. It keeps a weak reference to the latest activity, fed by ActivityLifecycleTracker after
 * init or by a request's own activity. Requests, checks and the settings launch run against that
 * activity and throw when none is tracked. requestPermissions stores the callback by request code
 * in a static SparseArray; showRationaleAndRequest then shows the alert and calls
 * ActivityCompat.requestPermissions.
 */
package app.permission;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.permission.alert.AlertInfo;
import app.permission.storage.MmkvStore;

import com.tencent.mmkv.MMKV;

import java.lang.ref.WeakReference;

public class PermissionManager {
    /**
     * Becomes true once init has registered the lifecycle tracker.
     */
    public static boolean initialized = false;
    public static volatile PermissionManager instance;
    /**
     * Weak so that a tracked activity can still be garbage-collected. Once it is, getTopActivity
     * throws until another activity is recorded.
     */
    public volatile WeakReference<Activity> activityRef;
    public Application application;
    /**
     * Static and shared by every instance. It is created on the first request that has a callback
     * and is keyed by request code.
     */
    public static volatile SparseArray<PermissionCallback> callbacksByRequestCode;
    /**
     * The alert this manager currently shows, or null once that alert is dismissed.
     */
    public Dialog dialog;
    /**
     * The last request passed to requestPermissions; each call overwrites it.
     */
    public volatile PermissionRequest currentRequest;

    /**
     * When alertInfo has a non-empty message, replaces any showing alert with a new one on the top
     * activity; either way ActivityCompat.requestPermissions then gets permissions and requestCode.
     */
    public void showRationaleAndRequest(int requestCode, AlertInfo alertInfo, String... permissions) {
        if (alertInfo != null && !TextUtils.isEmpty(alertInfo.message)) {
            // Only one alert is kept: an older one that is still showing is dismissed before the
            // new one takes its place in this.dialog.
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            Activity topActivity = getTopActivity();
            TextUtils.isEmpty("showAlert：" + topActivity.getLocalClassName());
            Activity ownerActivity = getInstance().getTopActivity();
            TextUtils.isEmpty("showAlert：" + ownerActivity.getLocalClassName());
            // The activity is used as the context for inflating and building the dialog, so the
            // alert attaches to that activity's window.
            View alertView = View.inflate(ownerActivity, LayoutIds.alert_info_top, null);
            Dialog alertDialog = new Dialog(ownerActivity, StyleIds.theme_alertdialog_transparent);
            alertDialog.setOwnerActivity(ownerActivity);
            ((TextView) alertView.findViewById(ViewIds.tvAlertTitle)).setText(alertInfo.title);
            ((TextView) alertView.findViewById(ViewIds.tvAlertMessage)).setText(alertInfo.message);
            ViewGroup viewGroup = (ViewGroup) alertView.findViewById(ViewIds.alertContainer);
            Window window = alertDialog.getWindow();
            // Zero decor padding, together with the attributes below, lets the content span the
            // full width with no inset.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // a full-width strip at the top of the screen
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.TOP;
            window.setAttributes(attributes);
            // A drawable with no bitmap replaces the window background, so only the inflated view
            // is drawn.
            alertDialog.getWindow().setBackgroundDrawable(new BitmapDrawable(ownerActivity.getResources(), (Bitmap) null));
            alertDialog.setContentView(alertView);
            alertDialog.show();
            // Stored so ActivityLifecycleTracker can dismiss it when its owner is destroyed, and
            // dropped once dismissed so the owner is not kept.
            alertDialog.setOnDismissListener(d -> { if (this.dialog == d) this.dialog = null; });
            this.dialog = alertDialog;
        }
        // This runs right after show, not after the alert closes, so the system prompt appears
        // while the alert is still up. With no message, the request is made straight away.
        androidx.core.app.ActivityCompat.requestPermissions(getTopActivity(), permissions, requestCode);
    }

    /**
     * Records the request and, if it names an activity, makes that activity the top one before
     * anything calls getTopActivity. Without a callback it asks with request code 0 and registers
     * nothing. Otherwise the callback is stored under the request's code before asking. Example: a
     * request with code 2048 and a callback leaves 2048 mapped to that callback.
     */
    public void requestPermissions(PermissionRequest permissionRequest) {
        Activity activity = permissionRequest.activity;
        currentRequest = permissionRequest;
        if (activity != null) {
            setActivity(activity);
        }
        PermissionCallback permissionCallback = permissionRequest.callback;
        if (permissionCallback == null) {
            showRationaleAndRequest(0, permissionRequest.alertInfo, permissionRequest.permissions);
            return;
        }
        int requestCode = permissionRequest.requestCode;
        AlertInfo alertInfo = permissionRequest.alertInfo;
        String[] permissions = permissionRequest.permissions;
        // The array is created under the class lock with a check inside, so concurrent first
        // requests build only one. The field is volatile, so the check outside the lock sees a
        // finished object.
        if (callbacksByRequestCode == null) {
            synchronized (PermissionManager.class) {
                if (callbacksByRequestCode == null) {
                    callbacksByRequestCode = new SparseArray<>(1);
                }
            }
        }
        // SparseArray.append replaces any callback already stored under the same code, so two
        // requests with one code leave only the later callback.
        callbacksByRequestCode.append(requestCode, permissionCallback);
        showRationaleAndRequest(requestCode, alertInfo, permissions);
    }

    /**
     * Stores value under key as a boolean; a null MmkvStore instance throws NullPointerException,
     * and a null mmkv makes it a no-op.
     */
    public void saveToStorage(String key, boolean value) {
        Boolean valueOf = Boolean.valueOf(value);
        MmkvStore store = MmkvStore.getInstance();
        if (store == null) {
            throw null;
        }
        MMKV mmkv = MmkvStore.mmkv;
        if (mmkv != null) {
            String text;
            if ((Object) valueOf instanceof String) {
                text = (String) (Object) valueOf;
            } else {
                if ((Object) valueOf instanceof Integer) {
                    mmkv.encode(key, ((Integer) (Object) valueOf).intValue());
                    return;
                }
                if (valueOf instanceof Boolean) {
                    mmkv.encode(key, valueOf.booleanValue());
                    return;
                }
                if ((Object) valueOf instanceof Float) {
                    mmkv.encode(key, ((Float) (Object) valueOf).floatValue());
                    return;
                }
                if ((Object) valueOf instanceof Long) {
                    mmkv.encode(key, ((Long) (Object) valueOf).longValue());
                    return;
                }
                if ((Object) valueOf instanceof Double) {
                    mmkv.encode(key, ((Double) (Object) valueOf).doubleValue());
                    return;
                }
                if ((Object) valueOf instanceof byte[]) {
                    mmkv.encode(key, (byte[]) (Object) valueOf);
                    return;
                }
                text = valueOf.toString();
            }
            mmkv.encode(key, text);
        }
    }

    /**
     * Keeps the application and follows its activities, so the top activity is known.
     */
    public void init(Application application) {
        this.application = application;
        // Each call registers another tracker, so calling init twice delivers every lifecycle
        // event to the manager twice.
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
        initialized = true;
    }

    /**
     * Lazy singleton built with double-checked locking on the class; the volatile field keeps
     * other threads from seeing a half-built object. A fresh instance has no application until
     * init is called.
     */
    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the activity last recorded by setActivity. It throws RuntimeException when nothing
     * was recorded or the weak reference was cleared, so callers never receive null.
     */
    public Activity getTopActivity() {
        Activity activity;
        WeakReference<Activity> weakReference = this.activityRef;
        if (weakReference != null) {
            activity = weakReference.get();
        } else {
            activity = null;
        }
        if (activity != null) {
            return activity;
        }
        throw new RuntimeException("需要获取activity：请先完成初始化：init(application)");
    }

    /**
     * Opens this app's page in system settings; the result comes back to the top activity under
     * requestCode.
     */
    public void openAppSettings(int requestCode) {
        Activity topActivity = getTopActivity();
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.addCategory("android.intent.category.DEFAULT");
        // The package URI names this app, so settings opens this app's detail page.
        intent.setData(Uri.parse("package:" + topActivity.getPackageName()));
        // the settings screen is not kept in the back stack or recents
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        topActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Below API 23 permissions are granted at install, so everything counts as held. An empty
     * array returns true; any result other than PERMISSION_GRANTED counts as not granted. Throws if
     * no activity is tracked.
     */
    public boolean hasPermissions(String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            // The top activity is looked up for each permission, so the first entry throws if no
            // activity is tracked.
            if (androidx.core.content.ContextCompat.checkSelfPermission(getTopActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each call replaces the reference, so the latest call wins. A null activity is stored as a
     * reference whose get returns null, and getTopActivity then throws.
     */
    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }
}
