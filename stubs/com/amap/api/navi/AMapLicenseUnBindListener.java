// Stand-in for the map SDK (no native code, no network): the answer to a licence unbind request.
package com.amap.api.navi;

public interface AMapLicenseUnBindListener {
    void onUnBindSuccess();

    void onUnBindFailure(int failCode);
}
