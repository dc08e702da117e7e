/*
 * No-op listener for AMap license unbinding that ignores both success and any failure code.
 */
package app.ui.home;

import com.amap.api.navi.AMapLicenseUnBindListener;

public final class EmptyLicenseUnbindListener implements AMapLicenseUnBindListener {

    /**
     * 解绑成功
     */
    @Override
    public void onUnBindSuccess() {

    }

    /**
     * 解绑失败
     */
    @Override
    public void onUnBindFailure(int failCode) {

    }
}
