// Stand-in for the map SDK (no native code, no network): the navigator. Routes are straight lines
// through the given points (plus detour variants); navigation walks the selected route on the main
// looper, one step a second, whether the app asks for GPS or emulator mode; at the destination the
// navigation views end the guidance.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.StandIn;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AMapNavi {
    /** Icon types sent in NaviInfo: the manoeuvre at the end of the current step. */
    private static final int ICON_STRAIGHT = 1, ICON_LEFT = 2, ICON_RIGHT = 3, ICON_SLIGHT_LEFT = 4,
            ICON_SLIGHT_RIGHT = 5, ICON_U_TURN = 6, ICON_DESTINATION = 7;
    /** Strategy bits made by strategyConvert. */
    private static final int AVOID_CONGESTION = 1, AVOID_HIGHWAY = 2, AVOID_COST = 4, PREFER_HIGHWAY = 8,
            MULTIPLE_ROUTES = 16;
    private static final long STEP_MS = 1000;
    /** Error code of a failed calculation: start, way points and end all at one place. */
    private static final int NO_PATH = 3;
    private static final String[] COMPASS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    final List<AMapNaviView> views = new ArrayList<>();
    private final HashMap<Integer, AMapNaviPath> paths = new HashMap<>();
    private List<NaviLatLng> wayPoints = new ArrayList<>();
    private int selectedRouteId = -1;
    private AMapCarInfo carInfo;
    private int emulatorSpeedKmh = 60;

    // the walk along the selected path
    private final Runnable step = this::step;
    private final Runnable begin = this::begin;
    private int naviType;
    private List<NaviLatLng> coords;
    private int segment;
    private double along;
    private double speed;
    private int nextWayPoint;

    private AMapNavi() {
    }

    public static AMapNavi getInstance(Context context) {
        if (instance == null) instance = new AMapNavi();
        return instance;
    }

    /** Stops navigation and drops the shared navigator with its routes and listeners. */
    public static void destroy() {
        if (instance == null) return;
        instance.stopNavi();
        instance.listeners.clear();
        instance = null;
    }

    /** The navigator is ready at once; the new listener hears onInitNaviSuccess on the main looper. */
    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listeners.contains(listener)) return;
        listeners.add(listener);
        handler.post(() -> {
            if (listeners.contains(listener)) listener.onInitNaviSuccess();
        });
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /** -1 when the wishes contradict each other (avoid and prefer highways). */
    public int strategyConvert(boolean congestion, boolean avoidSpeed, boolean cost, boolean highSpeed,
                               boolean multipleRoute) {
        if (avoidSpeed && highSpeed) return -1;
        return (congestion ? AVOID_CONGESTION : 0) | (avoidSpeed ? AVOID_HIGHWAY : 0) | (cost ? AVOID_COST : 0)
                | (highSpeed ? PREFER_HIGHWAY : 0) | (multipleRoute ? MULTIPLE_ROUTES : 0);
    }

    /**
     * Stored and never read here: the vehicle type and plate restrictions do not shape the route,
     * as they do in the SDK.
     */
    public void setCarInfo(AMapCarInfo carInfo) {
        this.carInfo = carInfo;
    }

    /**
     * Route 1 goes straight through from[0], the way points and to[0]; with MULTIPLE_ROUTES two more
     * bend each leg out to its left and right. Assumed speed: 50 km/h, 80 preferring highways, 40
     * avoiding them. A trip of length 0 has no path and fails. The result reaches the listeners on the main looper.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
                                       int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty() || strategy < 0) return false;
        this.wayPoints = wayPoints == null ? new ArrayList<>() : new ArrayList<>(wayPoints);
        List<NaviLatLng> stops = new ArrayList<>();
        stops.add(from.get(0));
        stops.addAll(this.wayPoints);
        stops.add(to.get(0));
        // Only the highway bits count here: asking to avoid congestion or cost changes neither the
        // lines nor the speed.
        double kmh = (strategy & PREFER_HIGHWAY) != 0 ? 80 : (strategy & AVOID_HIGHWAY) != 0 ? 40 : 50;

        paths.clear();
        AMapNaviPath straight = new AMapNaviPath(stops, "距离最短", kmh);
        if (straight.getAllLength() == 0) {
            // the trip goes nowhere: no path, the listeners hear a failure
            handler.post(() -> {
                for (AMapNaviListener l : new ArrayList<>(listeners)) {
                    l.onCalculateRouteFailure(NO_PATH);
                    l.onCalculateRouteFailure(new AMapCalcRouteResult(new int[0]));
                }
            });
            return true;
        }
        paths.put(1, straight);
        if ((strategy & MULTIPLE_ROUTES) != 0) {
            paths.put(2, new AMapNaviPath(detour(stops, 1), "备选方案1", kmh));
            paths.put(3, new AMapNaviPath(detour(stops, -1), "备选方案2", kmh));
        }
        int[] ids = new int[paths.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = i + 1;
        selectedRouteId = 1;
        AMapCalcRouteResult result = new AMapCalcRouteResult(ids);
        handler.post(() -> {
            for (AMapNaviListener l : new ArrayList<>(listeners)) {
                l.onCalculateRouteSuccess(ids);
                l.onCalculateRouteSuccess(result);
            }
        });
        return true;
    }

    /** Each leg gets a middle point set off sideways by a quarter of its length (side 1 = left). */
    private static List<NaviLatLng> detour(List<NaviLatLng> stops, int side) {
        List<NaviLatLng> out = new ArrayList<>();
        out.add(stops.get(0));
        for (int i = 1; i < stops.size(); i++) {
            NaviLatLng a = stops.get(i - 1), b = stops.get(i);
            double midLat = (a.getLatitude() + b.getLatitude()) / 2;
            double cos = Math.cos(Math.toRadians(midLat));
            double east = (b.getLongitude() - a.getLongitude()) * cos, north = b.getLatitude() - a.getLatitude();
            double midLng = (a.getLongitude() + b.getLongitude()) / 2;
            out.add(new NaviLatLng(midLat + side * 0.25 * east, midLng - side * 0.25 * north / cos));
            out.add(b);
        }
        return out;
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return paths;
    }

    public boolean selectRouteId(int routeId) {
        if (!paths.containsKey(routeId)) return false;
        selectedRouteId = routeId;
        return true;
    }

    /** The device licence is never granted: the stand-in has no licence server. Answers at once. */
    public void setupLicense(String deviceId, String phone, AMapLicenseAuthListener listener) {
        listener.onLicenseAuthFailure(-1, "no licence server in the map SDK stand-in");
    }

    /** Unbinding always succeeds; the answer arrives on the main looper. */
    public void unBindDeviceLicense(String deviceCode, AMapLicenseUnBindListener listener) {
        handler.post(listener::onUnBindSuccess);
    }

    /** The stand-in has no voice. */
    public void setUseInnerVoice(boolean useInnerVoice, boolean callbackText) {
    }

    public void setEmulatorNaviSpeed(int kmh) {
        emulatorSpeedKmh = kmh;
    }

    /**
     * Walks the selected route from its start: GPS mode at the route's own speed (this machine has
     * no GPS), emulator mode at the emulator speed. On the main looper the listeners get onStartNavi
     * and onNaviInfoUpdate, then every STEP_MS onNaviInfoUpdate, onArrivedWayPoint when a way point is
     * passed, and at the end onArriveDestination (then onEndEmulatorNavi in emulator mode).
     */
    public boolean startNavi(int naviType) {
        AMapNaviPath path = paths.get(selectedRouteId);
        if (path == null || (naviType != NaviType.GPS && naviType != NaviType.EMULATOR)) return false;
        stopNavi();
        this.naviType = naviType;
        coords = path.getCoordList();
        segment = 0;
        along = 0;
        nextWayPoint = 0;
        speed = naviType == NaviType.EMULATOR ? Math.max(1, emulatorSpeedKmh) / 3.6
                : path.getAllTime() > 0 ? path.getAllLength() / (double) path.getAllTime() : 1;
        handler.post(begin);
        return true;
    }

    public void stopNavi() {
        handler.removeCallbacks(begin);
        handler.removeCallbacks(step);
        coords = null;
    }

    /** The stand-in has no voice. */
    public void startSpeak() {
    }

    public void stopSpeak() {
    }

    private void begin() {
        for (AMapNaviListener l : new ArrayList<>(listeners)) l.onStartNavi(naviType);
        if (coords == null) return;
        report();
        handler.postDelayed(step, STEP_MS);
    }

    private void step() {
        if (coords == null) return;
        double move = speed * STEP_MS / 1000.0;
        while (segment < coords.size() - 1) {
            double left = length(segment) - along;
            if (move < left) {
                along += move;
                break;
            }
            move -= left;
            segment++;
            along = 0;
            if (segment < coords.size() - 1 && nextWayPoint < wayPoints.size()
                    && same(coords.get(segment), wayPoints.get(nextWayPoint))) {
                int index = nextWayPoint++;
                for (AMapNaviListener l : new ArrayList<>(listeners)) l.onArrivedWayPoint(index);
            }
        }
        if (segment >= coords.size() - 1) {
            coords = null;
            for (AMapNaviView v : views) v.show("已到达目的地");
            for (AMapNaviListener l : new ArrayList<>(listeners)) l.onArriveDestination();
            if (naviType == NaviType.EMULATOR) for (AMapNaviListener l : new ArrayList<>(listeners)) l.onEndEmulatorNavi();
            for (AMapNaviView v : new ArrayList<>(views)) v.cancel();
            return;
        }
        report();
        handler.postDelayed(step, STEP_MS);
    }

    /** Sends the current step: the road after the coming turn, the turn, and metres left to it. */
    private void report() {
        if (segment >= coords.size() - 1) return;
        boolean last = segment + 1 >= coords.size() - 1;
        String nextRoad = last ? "目的地" : COMPASS[(int) Math.round(bearing(segment + 1) / 45) % 8] + "向道路";
        int icon = last ? ICON_DESTINATION : turn(bearing(segment), bearing(segment + 1));
        int stepLeft = (int) Math.round(length(segment) - along);
        double pathLeft = stepLeft;
        for (int i = segment + 1; i < coords.size() - 1; i++) pathLeft += length(i);
        NaviInfo info = new NaviInfo(nextRoad, icon, stepLeft);
        String text = stepLeft + "米后 " + nextRoad + "，剩余" + Math.round(pathLeft) + "米 "
                + Math.round(pathLeft / speed / 60) + "分钟";
        for (AMapNaviView v : views) v.show(text);
        for (AMapNaviListener l : new ArrayList<>(listeners)) l.onNaviInfoUpdate(info);
    }

    private static int turn(double fromBearing, double toBearing) {
        double d = ((toBearing - fromBearing) % 360 + 540) % 360 - 180; // -180..180, right positive
        double a = Math.abs(d);
        if (a < 20) return ICON_STRAIGHT;
        if (a < 60) return d > 0 ? ICON_SLIGHT_RIGHT : ICON_SLIGHT_LEFT;
        if (a < 150) return d > 0 ? ICON_RIGHT : ICON_LEFT;
        return ICON_U_TURN;
    }

    private double length(int i) {
        NaviLatLng a = coords.get(i), b = coords.get(i + 1);
        return StandIn.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
    }

    /** Compass bearing of segment i in degrees, 0 = north, clockwise. */
    private double bearing(int i) {
        NaviLatLng a = coords.get(i), b = coords.get(i + 1);
        double p1 = Math.toRadians(a.getLatitude()), p2 = Math.toRadians(b.getLatitude());
        double dl = Math.toRadians(b.getLongitude() - a.getLongitude());
        double y = Math.sin(dl) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    private static boolean same(NaviLatLng a, NaviLatLng b) {
        return a.getLatitude() == b.getLatitude() && a.getLongitude() == b.getLongitude();
    }
}
