// Stand-in for the map SDK (no native code, no network): the answer to a device licence request.
package com.amap.api.navi;

public interface AMapLicenseAuthListener {
    void onLicenseAuthSuccess();

    void onLicenseAuthFailure(int errorCode, String errorInfo);
}
