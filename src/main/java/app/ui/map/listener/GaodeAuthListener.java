/*
 * Receives the navigation license check result and records it in the map activity's licenseValid
 * flag.
 */
package app.ui.map.listener;

import com.amap.api.navi.AMapLicenseAuthListener;
import com.norronor.app.ui.map.BaseGeneralMapActivity;

/**
 * 高德导航鉴权结果的监听
 *
 */
public final class GaodeAuthListener implements AMapLicenseAuthListener {

    private final BaseGeneralMapActivity activity;
    private final String equipmentCode;

    public GaodeAuthListener(BaseGeneralMapActivity activity, String equipmentCode) {
        this.activity = activity;
        this.equipmentCode = equipmentCode;
    }

    @Override
    public void onLicenseAuthSuccess() {
        activity.licenseValid = true;
        // On success the route is computed first, and then the equipment code is reported with an
        // empty second argument.
        activity.calculateRoute();
        activity.getGaodeAuthModel().gaodeAuthPost(equipmentCode, "");
    }

    @Override
    public void onLicenseAuthFailure(int errorCode, String errorInfo) {
        activity.licenseValid = false;
    }
}
