/*
 * Tests GeneralMapActivity, the route map, under Robolectric with location permissions granted and
 * the GPS provider on unless a test turns it off. The location client and navigator answer with
 * fixed data: a fix at latitude 31.3112 in 苏州市, and three planned routes when an end point is
 * given. The system properties amap.location.lat and amap.location.address change the next fix.
 * Each test starts and ends with the navigator destroyed, both device links down and no stored
 * city, address or coordinates. The static helpers are public and can be called from outside this
 * class.
 */
package com.norronor.app.ui.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import android.content.Intent;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.norronor.app.constant.AppConstants;
import com.norronor.app.model.MapSearchTypeEnum;
import com.norronor.app.ui.home.HomeFragment;
import com.norronor.app.ui.map.search.MapSearchActivity;
import com.norronor.app.ui.tab.MainTabActivity;
import com.norronor.app.ui.tab.MainTabActivityTest;


import com.plassen.app.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.keyword.state.*;
import app.ui.dialog.ConfirmDialog;
import stand.backend.BackendServer;
import testing.TestApp;

/** The route map, locate me, route planning and choice, the map licence. */
@RunWith(RobolectricTestRunner.class)
public class GeneralMapActivityTest {
    /**
     * End point for the route tests; its latitude, 31.3246, is what the swap test expects for the
     * new start.
     */
    public static final PoiItem ZHUOZHENG = new PoiItem("P003", new LatLonPoint(31.3246, 120.6291), "拙政园", "东北街178号");

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        grantLocation(app);
        clearMapState();
    }

    @After
    public void tearDown() {
        // These properties change the next location fix; clearing them stops one test's override
        // from reaching the next.
        System.clearProperty("amap.location.lat");
        System.clearProperty("amap.location.address");
        clearMapState();
    }

    public static void grantLocation(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.FOREGROUND_SERVICE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // With the GPS provider enabled the location-service check passes; tests that disable it
        // get the settings prompt instead.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The links (down), the last fix and the navigator are process-wide: each test starts and ends without them. */
    public static void clearMapState() {
        // The navigator and both link states live for the whole process; destroying and resetting
        // them here keeps routes and link icons from leaking between tests.
        AMapNavi.destroy();
        WifiLinkState.INSTANCE.getInstance().setValue(false);
        BleLinkState.INSTANCE.getInstance().setValue(false);
        AppConstants.city = null;
        AppConstants.address = null;
        AppConstants.latitude = null;
        AppConstants.longitude = null;
    }

    public static GeneralMapActivity open(Intent intent) {
        return TestApp.launch(GeneralMapActivity.class, intent);
    }

    private Intent toZhuozheng() {
        return new Intent(app, GeneralMapActivity.class).putExtra("end", ZHUOZHENG);
    }

    public static void tap(View v, float x, float y) {
        // A down and an up at the same point, 30 ms apart and sharing one down time, make a single
        // tap; idle then runs whatever the tap posted.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
        TestApp.idle();
    }

    /** Taps a row the way a user does, a moment after the last tap (the lists ignore rapid taps). */
    public static void tapRow(RecyclerView list, int position) {
        // 600 ms passes on the main looper's clock. The tap then goes to the list at the row's
        // centre, in list coordinates, so it travels through the list's touch handling rather than
        // a direct click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View row = list.getLayoutManager().findViewByPosition(position);
        tap(list, row.getX() + row.getWidth() / 2f, row.getY() + row.getHeight() / 2f);
    }

    private static int iconOf(ImageView v) {
        // getCreatedFromResId tells which drawable resource the icon shows, so the checks compare
        // resource ids rather than pixels.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensWithStartAndEndRowsAndTheDeviceLinkIcon() {
        // With GPS off no fix arrives, so the start row keeps the current-location hint and the
        // end row has no coordinates.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        GeneralMapActivity map = open(new Intent(app, GeneralMapActivity.class));
        GeneralPointAdapter rows = map.viewDelegate.getPointAdapter();
        assertEquals(2, rows.getItemCount());
        assertEquals(app.getString(R.string.str_nav_current_location_hint), rows.getItem(0).getPoi().getTitle());
        assertNull(rows.getItem(1).getPoi().getLatLonPoint());
        // Two child views show that both rows are laid out on screen, not only held by the
        // adapter.
        assertEquals(2, map.viewDelegate.getViewBinding().pointList.getChildCount());
        ImageView icon = map.viewDelegate.getViewBinding().deviceStateImage;
        // Icon order: with both links down the Wi-Fi disconnected icon shows, BLE up shows BLE
        // connected, and Wi-Fi up then wins over BLE.
        assertEquals(R.drawable.home_device_wifi_unconnect, iconOf(icon));
        BleLinkState.INSTANCE.getInstance().setValue(true);
        assertEquals(R.drawable.home_device_ble_connected, iconOf(icon));
        WifiLinkState.INSTANCE.getInstance().setValue(true);
        assertEquals(R.drawable.home_device_wifi_connected, iconOf(icon));
    }

    @Test
    public void theHomeTabsNavigationButtonOpensTheRouteMapForTheSelectedDevice() throws Exception {
        BackendServer backend = TestApp.startBackend();
        try {
            TestApp.signIn(backend);
            MainTabActivity tab = MainTabActivityTest.open();
            HomeFragment home = null;
            // The HomeFragment is copied into an effectively final local below so the lambda can
            // read it.
            for (Fragment f : tab.getSupportFragmentManager().getFragments()) if (f instanceof HomeFragment) home = (HomeFragment) f;
            HomeFragment shown = home;
            // Waits until the home tab has chosen a device, so the navigation button has a code to
            // pass.
            TestApp.waitFor(() -> !shown.getDeviceCode().isEmpty());
            tab.findViewById(R.id.btnNavi).performClick();
            Intent map = TestApp.nextStarted();
            assertEquals(GeneralMapActivity.class.getName(), map.getComponent().getClassName());
            // The device code reaches the map as the deviceId extra, the same extra that starts
            // the licence check tested below.
            assertEquals(home.getDeviceCode(), map.getStringExtra("deviceId"));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void locationFixCentresTheMapAndBecomesTheStart() {
        // One fix on opening sets city, address and latitude in AppConstants, sets
        // LocationFixState to true and becomes the start row's coordinates.
        GeneralMapActivity map = open(new Intent(app, GeneralMapActivity.class));
        assertEquals("苏州市", AppConstants.city);
        assertEquals("苏州市姑苏区观前街", AppConstants.address);
        assertEquals(31.3112, AppConstants.latitude, 1e-9);
        assertEquals(Boolean.TRUE, LocationFixState.INSTANCE.getInstance().getValue());
        assertEquals(31.3112, map.getStartLatLng().getLatitude(), 1e-9);
        assertEquals(31.3112, map.viewDelegate.getPointAdapter().getItem(0).getPoi().getLatLonPoint().getLatitude(), 1e-9);
        View mapView = map.viewDelegate.getViewBinding().mapView;
        // The fix projected back to the screen lands at the exact centre of the map view, which
        // shows that the camera moved to it.
        Point centre = map.aMap.getProjection().toScreenLocation(new LatLng(31.3112, 120.6262));
        assertEquals(new Point(mapView.getWidth() / 2, mapView.getHeight() / 2), centre);
        // No end point was given, so no route is planned.
        assertFalse(map.getRouteCalculated());

        // locate me again: the client reports the new fix and the start follows it
        System.setProperty("amap.location.lat", "31.3200");
        // With amap.location.lat set to 31.3200, the next fix moves both AppConstants.latitude and
        // the start to 31.32.
        map.findViewById(R.id.ivLocation).performClick();
        TestApp.idle();
        assertEquals(31.32, AppConstants.latitude, 1e-9);
        assertEquals(31.32, map.getStartLatLng().getLatitude(), 1e-9);
    }

    @Test
    public void locationServiceOffAsksToOpenTheSettingsAndLocatesAfterwards() {
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        GeneralMapActivity map = open(new Intent(app, GeneralMapActivity.class));
        // GPS off: instead of locating, the map shows a ConfirmDialog. Confirming starts the
        // location settings for a result, and no fix has arrived yet.
        ConfirmDialog dialog = TestApp.dialog(map, ConfirmDialog.class);
        assertNotNull(dialog);
        assertEquals(app.getString(R.string.map_location_permissions_tips), dialog.viewDelegate.messageText.getText().toString());
        dialog.viewDelegate.confirmText.performClick();
        TestApp.idle();
        ShadowActivity.IntentForResult settings = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertNull(AppConstants.city);

        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Even a cancelled result makes the map check again; with GPS now on it locates and the
        // city is set.
        shadowOf(map).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        TestApp.idle();
        assertEquals("苏州市", AppConstants.city);
    }

    @Test
    public void locateMeWorksAfterTheServiceCheckFailedAndAClosedMapTakesNoMoreFixes() {
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // c is kept so the activity can be destroyed later in the test.
        ActivityController<GeneralMapActivity> c = Robolectric.buildActivity(GeneralMapActivity.class,
                new Intent(app, GeneralMapActivity.class)).setup();
        // The locate button asks for a fix directly, even though the service check failed at
        // start.
        c.get().findViewById(R.id.ivLocation).performClick();
        TestApp.idle();
        assertEquals("苏州市", AppConstants.city);

        // fixes without an address keep coming until the map is closed; none is taken after that
        AppConstants.city = null;
        // An empty address makes each fix arrive without one.
        System.setProperty("amap.location.address", "");
        c.get().findViewById(R.id.ivLocation).performClick();
        TestApp.idle();
        c.pause().stop().destroy();
        System.clearProperty("amap.location.address");
        // The address property was cleared before this idle, so any fix delivered in these five
        // seconds would carry an address and set the city. city staying null shows that the
        // destroyed map took none of them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(AppConstants.city);
    }

    @Test
    public void routesArePlannedListedAndChosenInTheListOrOnTheMap() {
        GeneralMapActivity map = open(toZhuozheng());
        // An end point in the intent plans routes on opening: three come back, and the first
        // carries the label checked here and is selected.
        assertTrue(map.getRouteCalculated());
        RecyclerView routeList = map.viewDelegate.getViewBinding().routeList;
        assertEquals(View.VISIBLE, map.viewDelegate.getViewBinding().routeLineContainer.getVisibility());
        assertEquals(3, routeList.getAdapter().getItemCount());
        assertEquals("距离最短", map.viewDelegate.getRouteAdapter().getItem(0).getLabels());
        assertEquals(0, map.viewDelegate.getRouteAdapter().selectedIndex);
        assertTrue(routeList.getLayoutManager().findViewByPosition(0).isSelected());

        // Tapping row 2 updates selectedRouteIndex and moves the selected state from row 0 to row
        // 2.
        tapRow(routeList, 2);
        assertEquals(2, map.selectedRouteIndex);
        assertTrue(routeList.getLayoutManager().findViewByPosition(2).isSelected());
        assertFalse(routeList.getLayoutManager().findViewByPosition(0).isSelected());

        // tap the bend of the second route on the map
        AMapNaviPath second = map.aMapNavi.getNaviPaths().get(2);
        // The bend's map coordinates are projected to map-view pixels; the tap there selects route
        // 1 both in the activity and in the list.
        NaviLatLng bend = second.getCoordList().get(1);
        Point p = map.aMap.getProjection().toScreenLocation(new LatLng(bend.getLatitude(), bend.getLongitude()));
        tap(map.viewDelegate.getViewBinding().mapView, p.x, p.y);
        assertEquals(1, map.selectedRouteIndex);
        assertTrue(routeList.getLayoutManager().findViewByPosition(1).isSelected());

        // a later answer names no path the navigator has: no route is left to navigate
        map.onCalculateRouteSuccess(new AMapCalcRouteResult(new int[] {9}));
        // Route id 9 is not among the navigator's paths, so the calculated flag is cleared.
        assertFalse(map.getRouteCalculated());
    }

    @Test
    public void swapExchangesStartAndEndAndReplans() {
        GeneralMapActivity map = open(toZhuozheng());
        // Swapping puts ZHUOZHENG first as type 0 and the fix second as type 1. It plans again, so
        // path 1 starts at 31.3246, and it moves the start and end markers to match.
        map.findViewById(R.id.ivPointExchange).performClick();
        TestApp.idle();
        GeneralPointAdapter rows = map.viewDelegate.getPointAdapter();
        assertEquals("拙政园", rows.getItem(0).getPoi().getTitle());
        assertEquals(0, rows.getItem(0).getType());
        assertEquals(1, rows.getItem(1).getType());
        NaviLatLng from = map.aMapNavi.getNaviPaths().get(1).getCoordList().get(0);
        assertEquals(31.3246, from.getLatitude(), 1e-9);
        assertEquals(31.3246, map.startMarker.getPosition().latitude, 1e-9);
        assertEquals(31.3112, map.endMarker.getPosition().latitude, 1e-9);
    }

    @Test
    public void wayPointsGoThroughTheSearchScreenUpToTheLimit() {
        GeneralMapActivity map = open(toZhuozheng());
        // The add button opens MapSearchActivity for a result in MultiPoint mode, passing the
        // current two points.
        map.findViewById(R.id.ivAddWayPoint).performClick();
        ShadowActivity.IntentForResult search = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(MapSearchActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(MapSearchTypeEnum.MultiPoint, search.intent.getSerializableExtra("type"));
        assertTrue(search.intent.getBooleanExtra("isAddWayPoint", false));
        assertEquals(2, ((ArrayList<?>) search.intent.getSerializableExtra("points")).size());

        // eight rows come back (the route through them is planned): no more way points
        ArrayList<PoiItem> eight = new ArrayList<>();
        // Eight points with latitudes 31.30 to 31.37, in steps of 0.01, fill every row the map
        // allows.
        for (int i = 0; i < 8; i++) eight.add(new PoiItem("", new LatLonPoint(31.30 + i / 100.0, 120.6), "P" + i, ""));
        shadowOf(map).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("data", eight));
        TestApp.idle();
        assertEquals(8, map.viewDelegate.getPointAdapter().getItemCount());
        // At eight rows, another press starts no activity and shows the limit toast instead.
        map.findViewById(R.id.ivAddWayPoint).performClick();
        assertNull(shadowOf(map).getNextStartedActivityForResult());
        assertEquals(app.getString(R.string.map_add_way_point_more_count), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeviceCodeRunsTheLicenceCheckWhichRefusesRoutePlanning() {
        // A deviceId extra starts the licence check. Here it fails, so licenseValid is false, no
        // route is planned despite the end point, and the route panel stays hidden.
        GeneralMapActivity map = open(toZhuozheng().putExtra("deviceId", "DEV0001"));
        assertFalse(map.licenseValid);
        assertFalse(map.getRouteCalculated());
        assertEquals(app.getString(R.string.str_map_license_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, map.viewDelegate.getViewBinding().routeLineContainer.getVisibility());
    }

    @Test
    public void noRouteWithoutAnEndAndARouteFailureIsShown() {
        // Without an end point there is nothing to plan, and the route list is empty.
        GeneralMapActivity map = open(new Intent(app, GeneralMapActivity.class));
        assertFalse(map.getRouteCalculated());
        assertEquals(0, map.viewDelegate.getRouteAdapter().getItemCount());

        // the end row opens the search; the place picked there is the start itself: no path can be made
        tapRow(map.viewDelegate.getViewBinding().pointList, 1);
        ShadowActivity.IntentForResult search = shadowOf(map).getNextStartedActivityForResult();
        // focusIndex 1 tells the search screen that the end row was tapped.
        assertEquals(1, search.intent.getIntExtra("focusIndex", -1));
        PoiItem here = map.viewDelegate.getPointAdapter().getItem(0).getPoi();
        // Both returned points sit at the start's own coordinates, so planning fails and the
        // failure toast is shown.
        ArrayList<PoiItem> points = new ArrayList<>(Arrays.asList(here, new PoiItem("", here.getLatLonPoint(), "观前街", "")));
        shadowOf(map).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("data", points));
        TestApp.idle();
        assertFalse(map.getRouteCalculated());
        assertEquals("计算路线失败", ShadowToast.getTextOfLatestToast());
    }
}
