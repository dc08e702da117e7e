// Stand-in for the map SDK (no native code, no network): the map controller. It keeps the markers,
// polylines and camera the app sets; nothing is rendered. A tap on the map view near a polyline (as
// the camera projects it) goes to the polyline click listeners.
package com.amap.api.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    private final List<OnPolylineClickListener> polylineClickListeners = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private int polylineCount;

    // camera
    private LatLng target;
    private float zoom = 10;
    private float tilt;
    private LatLngBounds bounds;
    private int padding;
    // size of the map view, set by MapView
    int viewWidth, viewHeight;

    AMap() {
    }

    public void addOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClickListeners.add(listener);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** Used by the navigation stand-in's RouteOverLay to draw a path. */
    public Polyline addPolyline(List<LatLng> points) {
        // Takes the points directly, where the SDK's addPolyline takes PolylineOptions. Ids run
        // polyline1, polyline2, and so on.
        Polyline polyline = new Polyline("polyline" + ++polylineCount, points, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) target = update.target;
        if (!Float.isNaN(update.zoom)) zoom = update.zoom;
        if (!Float.isNaN(update.tilt)) tilt = update.tilt;
        // Unlike the SDK, which turns bounds into a target and zoom at once, the bounds stay until
        // a target replaces them. A zoom or tilt alone keeps them.
        if (update.target != null) bounds = null;
        if (update.bounds != null) {
            bounds = update.bounds;
            padding = update.padding;
        }
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    /**
     * Screen point of a coordinate, flat (equirectangular) around the camera: the last bounds fitted
     * into the view inside the padding (at most a quarter of the view), else 256 * 2^zoom px per 360°.
     */
    Point toScreen(LatLng p) {
        double lat = target == null ? 0 : target.latitude, lng = target == null ? 0 : target.longitude;
        // A linear scale replaces the SDK's Mercator projection. At zoom 10, one degree of
        // longitude at the equator is 256 * 1024 / 360, about 728 px.
        double scale = 256 * Math.pow(2, zoom) / 360;
        if (bounds != null) {
            lat = (bounds.southwest.latitude + bounds.northeast.latitude) / 2;
            lng = (bounds.southwest.longitude + bounds.northeast.longitude) / 2;
            double pad = Math.min(padding, Math.min(viewWidth, viewHeight) / 4.0);
            double spanX = (bounds.northeast.longitude - bounds.southwest.longitude) * Math.cos(Math.toRadians(lat));
            double spanY = bounds.northeast.latitude - bounds.southwest.latitude;
            scale = Math.min((viewWidth - 2 * pad) / Math.max(spanX, 1e-9), (viewHeight - 2 * pad) / Math.max(spanY, 1e-9));
        }
        double x = viewWidth / 2.0 + (p.longitude - lng) * Math.cos(Math.toRadians(lat)) * scale;
        double y = viewHeight / 2.0 - (p.latitude - lat) * scale;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    /** A tap at (x, y): the polyline nearest to it within slop pixels goes to the click listeners. */
    void tap(float x, float y, float slop) {
        Polyline nearest = null;
        double best = slop;
        for (Polyline line : polylines) {
            List<LatLng> points = line.getPoints();
            for (int i = 1; i < points.size(); i++) {
                double d = distance(x, y, toScreen(points.get(i - 1)), toScreen(points.get(i)));
                if (d < best) {
                    best = d;
                    nearest = line;
                }
            }
        }
        if (nearest == null) return;
        for (OnPolylineClickListener l : new ArrayList<>(polylineClickListeners)) l.onPolylineClick(nearest);
    }

    /** Distance in pixels from (x, y) to the segment a-b. */
    private static double distance(float x, float y, Point a, Point b) {
        double dx = b.x - a.x, dy = b.y - a.y, len2 = dx * dx + dy * dy;
        double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / len2));
        return Math.hypot(x - (a.x + t * dx), y - (a.y + t * dy));
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Moves at once; the callback hears onFinish when the duration has passed on the main looper. */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        moveCamera(update);
        // onCancel is never called, even when another camera change comes before the delay ends.
        // The SDK cancels an animation that is interrupted.
        if (callback != null) new Handler(Looper.getMainLooper()).postDelayed(callback::onFinish, durationMs);
    }
}
