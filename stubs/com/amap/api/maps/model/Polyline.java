// Stand-in for the map SDK (no native code, no network): a line held by the map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final String id;
    private final List<LatLng> points;
    private final List<Polyline> owner;
    private float transparency = 1f;
    private float zIndex;

    /** Made by AMap.addPolyline; owner is the map's list of lines. */
    public Polyline(String id, List<LatLng> points, List<Polyline> owner) {
        this.id = id;
        this.points = new ArrayList<>(points);
        this.owner = owner;
    }

    public String getId() {
        return id;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    /** Takes the line off its map. */
    public void remove() {
        owner.remove(this);
    }
}
