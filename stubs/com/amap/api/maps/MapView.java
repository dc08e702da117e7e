// Stand-in for the map SDK (no native code, no network): the map view. It draws no tiles; its AMap
// holds the markers and polylines the app adds, and a tap on the view near a polyline is handed to
// the map's polyline click listeners.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.viewWidth = w;
        map.viewHeight = h;
    }

    /** A press that is let go is a tap on the map (24 dp around a line counts as on it). */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Any release counts as a tap, even at the end of a drag, and gestures never pan or
            // zoom the camera, as they do in the SDK's view.
            map.tap(event.getX(), event.getY(), 24 * getResources().getDisplayMetrics().density);
        }
        return true;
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
