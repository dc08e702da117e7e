// Stand-in for the map SDK (no native code, no network): a marker held by the map.
package com.amap.api.maps.model;

public final class Marker {
    private final BitmapDescriptor icon;
    private LatLng position;
    private boolean visible = true;

    /** Made by AMap.addMarker. */
    public Marker(MarkerOptions options) {
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
