// Stand-in for the map SDK (no native code, no network): how a new marker looks.
package com.amap.api.maps.model;

public final class MarkerOptions {
    BitmapDescriptor icon;

    public MarkerOptions() {
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
