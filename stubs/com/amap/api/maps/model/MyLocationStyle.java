// Stand-in for the map SDK (no native code, no network): how the map shows the user's position.
package com.amap.api.maps.model;

public final class MyLocationStyle {
    public static final int LOCATION_TYPE_MAP_ROTATE = 3;

    private int myLocationType;

    public MyLocationStyle() {
    }

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }
}
