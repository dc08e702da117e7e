package app.ui.map.listener;

import com.norronor.app.ui.map.GeneralMapActivity;

import app.permission.PermissionCallback;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * 通用地图界面的权限申请回调
 *
 */
public final class MapPermissionCallback extends PermissionCallback {

    private final GeneralMapActivity activity;
    private final int requestCode;

    /**
     * 创建一个新的MapPermissionCallback对象
     *
     * @param activity GeneralMapActivity
     * @param requestCode int
     */
    public MapPermissionCallback(GeneralMapActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        // Uses the request code captured at construction, not the one passed to this callback. The
        // two are not required to match.
        activity.startNavi(this.requestCode);
    }

    @Override
    public void onPermissionsResult(int requestCode, List<String> permissions) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        super.onPermissionsResult(requestCode, permissions);
    }
}
