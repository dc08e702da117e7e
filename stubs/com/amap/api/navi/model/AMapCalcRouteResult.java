// Stand-in for the map SDK (no native code, no network): the ids of the routes just calculated.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private final int[] routeIds;

    public AMapCalcRouteResult(int[] routeIds) {
        this.routeIds = routeIds;
    }

    public int[] getRouteid() {
        return routeIds;
    }
}
