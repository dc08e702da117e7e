// Stand-in for the map SDK (no native code, no network): one navigation update.
package com.amap.api.navi.model;

public class NaviInfo {
    private final String nextRoadName;
    private final int iconType;
    private final int curStepRetainDistance;

    /** Made by AMapNavi while it walks a path; the icon types are listed there. */
    public NaviInfo(String nextRoadName, int iconType, int curStepRetainDistance) {
        this.nextRoadName = nextRoadName;
        this.iconType = iconType;
        this.curStepRetainDistance = curStepRetainDistance;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    public int getIconType() {
        return iconType;
    }

    /** Metres left to the end of the current step. */
    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }
}
