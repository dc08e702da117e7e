// Stand-in for the map SDK (no native code, no network): a calculated route, straight lines between
// its coordinates; length from the coordinates, time from the assumed speed.
package com.amap.api.navi.model;

import com.amap.api.StandIn;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviPath {
    private final List<NaviLatLng> coords;
    private final String labels;
    private final int allLength;
    private final int allTime;

    /** Made by AMapNavi.calculateDriveRoute. */
    public AMapNaviPath(List<NaviLatLng> coords, String labels, double speedKmh) {
        this.coords = new ArrayList<>(coords);
        this.labels = labels;
        double length = 0;
        for (int i = 1; i < coords.size(); i++) {
            NaviLatLng a = coords.get(i - 1), b = coords.get(i);
            length += StandIn.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
        }
        allLength = (int) Math.round(length);
        allTime = (int) Math.round(length / (speedKmh / 3.6));
    }

    public List<NaviLatLng> getCoordList() {
        return coords;
    }

    public String getLabels() {
        return labels;
    }

    /** Seconds. */
    public int getAllTime() {
        return allTime;
    }

    /** Metres. */
    public int getAllLength() {
        return allLength;
    }
}
