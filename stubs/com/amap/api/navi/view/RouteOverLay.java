// Stand-in for the map SDK (no native code, no network): draws a calculated route on the map as one
// polyline (with no traffic data, a traffic line has one colour all along).
package com.amap.api.navi.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteOverLay {
    private final AMap map;
    private final AMapNaviPath path;
    private final List<String> polylineIds = new ArrayList<>();
    private Polyline polyline;
    private boolean trafficLine;
    private boolean lightsVisible;
    private float transparency = 1f;
    private int zIndex;

    /**
     * The context goes unused, and addToMap draws only the route polyline, whereas the SDK's
     * RouteOverLay also places start, end and way-point markers.
     */
    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
        this.map = map;
        this.path = path;
    }

    public void setTrafficLine(boolean trafficLine) {
        this.trafficLine = trafficLine;
    }

    /** There are no traffic lights to show. */
    public void setLightsVisible(boolean visible) {
        this.lightsVisible = visible;
    }

    public void addToMap() {
        removeFromMap();
        List<LatLng> points = new ArrayList<>();
        for (NaviLatLng p : path.getCoordList()) points.add(new LatLng(p.getLatitude(), p.getLongitude()));
        polyline = map.addPolyline(points);
        polyline.setTransparency(transparency);
        polyline.setZIndex(zIndex);
        polylineIds.add(polyline.getId());
    }

    public List<String> getPolylineIdList() {
        return polylineIds;
    }

    public void removeFromMap() {
        if (polyline != null) polyline.remove();
        polyline = null;
        polylineIds.clear();
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
        if (polyline != null) polyline.setTransparency(transparency);
    }

    public void setZindex(int zIndex) {
        this.zIndex = zIndex;
        if (polyline != null) polyline.setZIndex(zIndex);
    }
}
