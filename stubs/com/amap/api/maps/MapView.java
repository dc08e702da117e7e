// Stand-in for the map SDK (no native code, no network): the map view. It draws no tiles; its AMap
// holds the markers and polylines the app adds.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Takes every marker and polyline off the map. */
    public void onDestroy() {
        map.markers.clear();
        map.polylines.clear();
    }
}
