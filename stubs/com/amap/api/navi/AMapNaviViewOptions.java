// Stand-in for the map SDK (no native code, no network): settings of the navigation view.
package com.amap.api.navi;

import com.amap.api.navi.enums.MapStyle;

public class AMapNaviViewOptions {
    private int tilt;
    private boolean autoLockCar;
    private long lockMapDelayed;
    private boolean layoutVisible = true;
    private boolean afterRouteAutoGray;
    private MapStyle mapStyle = MapStyle.AUTO;
    private boolean laneInfoShow;
    private boolean naviArrowVisible;
    private boolean secondActionVisible;
    private boolean routeListButtonShow;

    public void setTilt(int tilt) {
        this.tilt = tilt;
    }

    public void setAutoLockCar(boolean autoLockCar) {
        this.autoLockCar = autoLockCar;
    }

    public void setLockMapDelayed(long delayMs) {
        this.lockMapDelayed = delayMs;
    }

    public boolean isLayoutVisible() {
        return layoutVisible;
    }

    public void setLayoutVisible(boolean visible) {
        this.layoutVisible = visible;
    }

    public boolean isAfterRouteAutoGray() {
        return afterRouteAutoGray;
    }

    public void setAfterRouteAutoGray(boolean gray) {
        this.afterRouteAutoGray = gray;
    }

    /**
     * customStylePath is ignored in this stub, while the SDK loads a custom style from it.
     */
    public void setMapStyle(MapStyle style, String customStylePath) {
        this.mapStyle = style;
    }

    public boolean isLaneInfoShow() {
        return laneInfoShow;
    }

    public void setLaneInfoShow(boolean show) {
        this.laneInfoShow = show;
    }

    public boolean isNaviArrowVisible() {
        return naviArrowVisible;
    }

    public void setNaviArrowVisible(boolean visible) {
        this.naviArrowVisible = visible;
    }

    public boolean isSecondActionVisible() {
        return secondActionVisible;
    }

    public void setSecondActionVisible(boolean visible) {
        this.secondActionVisible = visible;
    }

    public boolean isRouteListButtonShow() {
        return routeListButtonShow;
    }

    public void setRouteListButtonShow(boolean show) {
        this.routeListButtonShow = show;
    }
}
