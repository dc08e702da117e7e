// Stand-in for the map SDK (no native code, no network): navigation map colour styles.
package com.amap.api.navi.enums;

public enum MapStyle {
    AUTO
}
