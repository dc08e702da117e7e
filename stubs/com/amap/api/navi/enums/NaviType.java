// Stand-in for the map SDK (no native code, no network): navigation modes for AMapNavi.startNavi.
package com.amap.api.navi.enums;

public final class NaviType {
    public static final int GPS = 1;
    public static final int EMULATOR = 2;

    private NaviType() {
    }
}
