// Stand-in for the map SDK (no native code, no network): a camera change for AMap to apply.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    LatLng target;
    /**
     * NaN leaves the camera's value unchanged.
     */
    float zoom = Float.NaN;
    float tilt = Float.NaN;
    LatLngBounds bounds;
    int padding;

    CameraUpdate() {
    }
}
