/*
 * Permission callback for the QR scan screen; once permission is granted, it starts the activity's
 * camera and then its scanning with the frame shown, and it passes results to the base class
 * unchanged.
 */
package app.ui.home.scan.callback;

import android.view.View;

import app.permission.PermissionCallback;

import com.norronor.app.ui.home.scan.QrCodeActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * 扫码界面的权限申请回调
 *
 */
public final class ScanPermissionCallback extends PermissionCallback {

    private final QrCodeActivity activity;

    /**
     * 构造函数，用于创建扫码权限回调对象
     *
     * @param activity QrCodeActivity
     */
    public ScanPermissionCallback(QrCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsResult(int requestCode, List<String> permissions) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        super.onPermissionsResult(requestCode, permissions);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        // The scan view may be null, so each call is guarded, and the camera is started before
        // scanning begins.
        if (activity.scanView != null) {
            activity.scanView.startCamera();
        }
        // 设置标志后重新启动，再显示其视图
        if (activity.scanView != null) {
            activity.scanView.startSpotAndShowRect();
        }
    }
}
