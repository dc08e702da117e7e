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
    private final int naviButtonId;

    /**
     * 创建一个新的MapPermissionCallback对象
     *
     * @param activity GeneralMapActivity
     * @param naviButtonId int
     */
    public MapPermissionCallback(GeneralMapActivity activity, int naviButtonId) {
        this.activity = activity;
        this.naviButtonId = naviButtonId;
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        // Uses the id of the tapped navigation button captured at construction, not the request
        // code passed to this callback.
        activity.startNavi(naviButtonId);
    }

    @Override
    public void onPermissionsResult(int requestCode, List<String> permissions) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        super.onPermissionsResult(requestCode, permissions);
    }
}
