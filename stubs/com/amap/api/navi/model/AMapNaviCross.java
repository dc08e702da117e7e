// Stand-in for the map SDK (no native code, no network): named in AMapNaviListener only; the
// stand-in never sends one.
package com.amap.api.navi.model;

public class AMapNaviCross {
}
