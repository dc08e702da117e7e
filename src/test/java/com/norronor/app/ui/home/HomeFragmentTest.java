/*
 * Runs HomeFragment inside a HomeTab harness that is signed in to a local backend starting with
 * one bound device, 252346; tests may bind or unbind devices before opening the tab. The tests
 * drive the fragment through its binding views and delegate. They then read back the selected and
 * session device codes, the banner index text, the param adapter, the dialogs found through
 * tab.asked, and the server's dashboard list through tab.call. QR flows click a scan control, run
 * QrCodeActivity with the requested intent, and feed its result back to the hosting activity.
 */
package com.norronor.app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.norronor.app.api.DeviceInfo;
import com.norronor.app.ui.home.scan.QrCodeActivity;
import com.plassen.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import app.prefs.ConfigStore;
import app.ui.dialog.ConfirmDialog;
import stand.backend.BackendServer;
import testing.TestApp;

/** Device dashboard, weather header, adding by QR code, unbinding. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private BackendServer backend;
    /**
     * The harness is built from the running backend and the sign-in result, so it is created after
     * both and closed before the backend stops.
     */
    private HomeTab tab;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
        tab = new HomeTab(backend, TestApp.signIn(backend));
    }

    @After
    public void tearDown() {
        tab.close();
        backend.stop();
    }

    private static String indexText(HomeFragment home) {
        // Reads the banner position label, formatted as current/total, for example "1/2" on the
        // first of two devices.
        return home.delegate.getBinding().layoutDevice.bannerIndexText.getText().toString();
    }

    private static View deviceCard(HomeFragment home, int id) {
        return home.delegate.getBinding().layoutDevice.root.findViewById(id);
    }

    @Test
    public void dashboardShowsTheDevicesAndPagingSelectsTheDeviceAndLoadsItsParams() throws Exception {
        tab.bind("777001", "BT-P2");
        HomeFragment home = tab.open();
        assertEquals(View.VISIBLE, home.delegate.getBinding().layoutDevice.root.getVisibility());
        assertEquals(View.GONE, home.delegate.getBinding().layoutEmpty.root.getVisibility());
        // With two devices the first page is the preset 252346. Its name is the product followed
        // by the last four digits of the code in parentheses, so 252346 shows as P1(2346).
        assertEquals("1/2", indexText(home));
        assertEquals("252346", home.getDeviceCode());
        assertEquals("P1(2346)", home.delegate.getBinding().layoutDevice.deviceNameText.getText().toString());
        ImageView picture = (ImageView) ((RecyclerView) home.delegate.getBinding().layoutDevice.deviceBanner.getViewPager2()
                .getChildAt(0)).findViewHolderForAdapterPosition(0).itemView;
        // Waits until the banner's first item has replaced the user_device_icon placeholder with a
        // bitmap not created from that resource, which shows the device picture was loaded.
        TestApp.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.user_device_icon);
        assertEquals(4, home.delegate.getHomeDeviceParamAdapter().getItemCount());
        DeviceInfo second = home.delegate.getDevices().get(1);
        // Keeps the first device's params object so the later wait can tell when paging has
        // delivered a new param result.
        Object firstParams = home.getHomeModel().getParamListResult().getValue();

        deviceCard(home, R.id.iv_next_device).performClick();
        assertEquals("2/2", indexText(home));
        assertEquals("777001", home.getDeviceCode());
        assertEquals("P2(7001)", home.delegate.getBinding().layoutDevice.deviceNameText.getText().toString());
        assertEquals(second.getId(), home.getDeviceId());
        TestApp.waitFor(() -> home.getHomeModel().getParamListResult().getValue() != firstParams);
        assertEquals(4, home.delegate.getHomeDeviceParamAdapter().getItemCount());
        assertEquals("0", home.delegate.getHomeDeviceParamAdapter().dataSource.get(0).getValue());

        // Next on the last page changes nothing, so the code stays 777001, and previous returns
        // the banner to page one.
        deviceCard(home, R.id.iv_next_device).performClick();
        assertEquals("777001", home.getDeviceCode());
        deviceCard(home, R.id.iv_pre_device).performClick();
        assertEquals("1/2", indexText(home));
        assertEquals("252346", home.getDeviceCode());
    }

    @Test
    public void pullToRefreshReloadsTheList() throws Exception {
        HomeFragment home = tab.open();
        assertEquals("1/1", indexText(home));
        tab.bind("777001", "BT-P2");
        SwipeRefreshLayout refresh = home.delegate.getBinding().refreshLayout;
        // SwipeRefreshLayout exposes no public trigger, so the private mListener is read by
        // reflection and called after setRefreshing(true), as a user pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        TestApp.waitFor(() -> home.delegate.getDevices().size() == 2);
        assertEquals("1/2", indexText(home));
        // Once the reloaded list contains the newly bound device, the fragment must have turned
        // the refreshing indicator off.
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void noDevicesShowsTheEmptyCard() throws Exception {
        tab.unbind("252346");
        HomeFragment home = tab.open();
        assertEquals(View.VISIBLE, home.delegate.getBinding().layoutEmpty.root.getVisibility());
        assertEquals(View.GONE, home.delegate.getBinding().layoutDevice.root.getVisibility());
        // With no devices the empty card replaces the device card, and the selected code is the
        // empty string.
        assertEquals("", home.getDeviceCode());
    }

    @Test
    public void weatherFillsTheHeaderOnceTheLocationClientHasTheCity() throws Exception {
        // The location permissions let the location client find the city the weather search needs.
        // The wait ends when the header shows the expected weather text, and then the icon,
        // temperature, wind, humidity and address are checked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        HomeFragment home = tab.open();
        TestApp.waitFor(() -> "多云".contentEquals(home.delegate.getBinding().tvWeather.getText()));
        assertEquals(R.mipmap.ic_duoyun, shadowOf(home.delegate.getBinding().ivWeather.getDrawable()).getCreatedFromResId());
        // The temperature is shown as the reported value followed by a degree sign.
        assertEquals("22°", home.delegate.getBinding().tvTemperature.getText().toString());
        assertEquals("东南风 3级", home.delegate.getBinding().tvWind.getText().toString());
        assertEquals("湿度65%", home.delegate.getBinding().tvHumidity.getText().toString());
        assertEquals("苏州市姑苏区观前街", home.delegate.getBinding().tvAddress.getText().toString());
    }

    @Test
    public void unknownWeatherTextFallsBackToTheUnknownType() throws Exception {
        HomeFragment home = tab.open();
        // LocalWeatherLive and its result class have no public constructors, so reflection builds
        // a live report whose weather text is outside the fragment's mapping.
        Constructor<LocalWeatherLive> live = LocalWeatherLive.class.getDeclaredConstructor(
                String.class, String.class, String.class, String.class, String.class);
        live.setAccessible(true);
        Constructor<LocalWeatherLiveResult> result = LocalWeatherLiveResult.class.getDeclaredConstructor(LocalWeatherLive.class);
        result.setAccessible(true);
        // Calling the search callback directly with the success code skips location entirely. The
        // unmapped text falls back to the unknown text and the ic_weizhi icon, while the
        // temperature still shows as "-3°".
        home.onWeatherLiveSearched(result.newInstance(live.newInstance("冰针", "-3", "北", "2", "40")), AMapException.CODE_AMAP_SUCCESS);
        assertEquals("未知", home.delegate.getBinding().tvWeather.getText().toString());
        assertEquals(R.mipmap.ic_weizhi, shadowOf(home.delegate.getBinding().ivWeather.getDrawable()).getCreatedFromResId());
        assertEquals("-3°", home.delegate.getBinding().tvTemperature.getText().toString());
    }

    @Test
    public void aRadioTurnedOnFromTheHomeTabResumesItsConnectOnlyOnce() throws Exception {
        // Both radios start switched off and the Bluetooth connect permission is granted up front,
        // so each state control tries to turn its radio on and leaves a connect pending.
        Application app = RuntimeEnvironment.getApplication();
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        HomeFragment home = tab.open();
        home.delegate.getBinding().root.findViewById(R.id.ivWifiState).performClick();
        TestApp.idle();
        // Wi-Fi's authorisation dialog must be confirmed before its connect is left pending.
        tab.asked(R.string.home_connect_wifi_auth_tips).getViewDelegate().confirmText.performClick();
        home.delegate.getBinding().root.findViewById(R.id.ivBluetoothState).performClick();
        Intent wifiOn = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED);
        Intent btOn = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON);
        // Each radio's enabled broadcast is sent twice, and the second broadcast must not resume
        // the connect again.
        for (Intent on : new Intent[] {wifiOn, btOn, wifiOn, btOn}) {
            app.sendBroadcast(on);
            TestApp.idle();
        }
        // Neither device has a saved link, so each resumed connect opens the scanner, once.
        for (int i = 0; i < 2; i++) {
            assertEquals(QrCodeActivity.class.getName(),
                    shadowOf(tab.activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        }
        // After the two scanner starts nothing is queued, which shows the repeated broadcasts
        // started nothing more.
        assertNull(shadowOf(tab.activity).getNextStartedActivityForResult());
    }

    /** Scans code in QrCodeActivity, opened from the home tab's scan control, and hands its answer back. */
    private void scan(HomeFragment home, String code) {
        scan(home.delegate.getBinding().root.findViewById(R.id.ivScan), code);
    }

    /**
     * The click must start QrCodeActivity for a result. The camera permission lets the scanner set
     * up, and decodeText feeds the code as if it had been read. The scanner must then finish, and
     * its result code and intent are delivered back to the tab's activity.
     */
    private void scan(View control, String code) {
        control.performClick();
        ShadowActivity.IntentForResult request = shadowOf(tab.activity).getNextStartedActivityForResult();
        assertEquals(QrCodeActivity.class.getName(), request.intent.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class, request.intent).setup().get();
        qr.scanView.decodeText(code);
        assertTrue(qr.isFinishing());
        shadowOf(tab.activity).receiveResult(request.intent, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        TestApp.idle();
    }

    @Test
    public void scanningAnUnlistedDeviceAddsItAndTheReloadedListSelectsIt() throws Exception {
        HomeFragment home = tab.open();
        // The scanned code names a device that is not in the list, so the add dialog comes first.
        // After the reload, the server lists product BT-P3 for ProductID P3.
        scan(home, "Wifi=Meter_888001#12345678#A1B2C3D4E5F6&MachineID=888001&ProductID=P3");
        ConfirmDialog add = tab.asked(R.string.home_add_device_to_my_device_tips);
        assertNotNull(add);
        add.getViewDelegate().confirmText.performClick();
        TestApp.waitFor(() -> home.delegate.getDevices().size() == 2);
        assertTrue(tab.call("GET", "api/device/dashboard-list", null).contains("\"productNo\":\"BT-P3\""));

        // After the add, a second dialog offers to switch to the new device, and confirming
        // selects 888001 on page 2/2.
        ConfirmDialog change = tab.asked(R.string.home_scan_device_change_same_tips);
        assertNotNull(change);
        change.getViewDelegate().confirmText.performClick();
        TestApp.idle();
        assertEquals("888001", home.getDeviceCode());
        assertEquals("2/2", indexText(home));
    }

    @Test
    public void theFirstDeviceAddedFromTheEmptyCardIsSelected() throws Exception {
        tab.unbind("252346");
        HomeFragment home = tab.open();
        // Scanning from the empty card's add button selects the first added device without a
        // switch dialog. For this Bt= code, the Bluetooth authorisation is asked next.
        scan(home.delegate.getBinding().layoutEmpty.root.findViewById(R.id.btnAddDevice),
                "Bt=0C1D2E3F4A5B#5678&MachineID=252346&ProductID=P1");
        tab.asked(R.string.home_add_device_to_my_device_tips).getViewDelegate().confirmText.performClick();
        TestApp.waitFor(() -> "252346".equals(home.getDeviceCode()));
        assertEquals(View.VISIBLE, home.delegate.getBinding().layoutDevice.root.getVisibility());
        assertNull(tab.asked(R.string.home_scan_device_change_same_tips));
        assertNotNull(tab.asked(R.string.home_connect_bluetooth_auth_tips));
    }

    @Test
    public void scanningIsRefusedWhileAnotherDeviceHoldsTheSession() throws Exception {
        tab.bind("777001", "BT-P2");
        HomeFragment home = tab.open();
        // Marking 777001 as the device holding the session makes the scan control start no scanner
        // and only show the home_connect_device_no_same_tips toast.
        home.setBoundDeviceCode("777001");
        home.delegate.getBinding().root.findViewById(R.id.ivScan).performClick();
        TestApp.idle();
        assertNull(shadowOf(tab.activity).getNextStartedActivityForResult());
        assertEquals(tab.activity.getString(R.string.home_connect_device_no_same_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanningAListedDeviceSelectsItOrAsksToSwitchToItsPage() throws Exception {
        tab.bind("777001", "BT-P2");
        HomeFragment home = tab.open();
        // Scanning the listed but unselected 777001 skips the add dialog and offers a switch, and
        // cancelling it keeps 252346 selected.
        scan(home, "Bt=A1B2C3D4E5F6#1234&MachineID=777001&ProductID=P2");
        assertNull(tab.asked(R.string.home_add_device_to_my_device_tips));
        ConfirmDialog change = tab.asked(R.string.home_scan_device_change_same_tips);
        assertNotNull(change);
        change.getViewDelegate().cancelText.performClick();
        TestApp.idle();
        assertEquals("252346", home.getDeviceCode());

        // Scanning the device that is already selected asks nothing about adding or switching and
        // goes straight to the Bluetooth authorisation.
        scan(home, "Bt=A1B2C3D4E5F6#1234&MachineID=252346&ProductID=P1");
        assertNull(tab.asked(R.string.home_add_device_to_my_device_tips));
        assertNull(tab.asked(R.string.home_scan_device_change_same_tips));
        assertNotNull(tab.asked(R.string.home_connect_bluetooth_auth_tips));
    }

    @Test
    public void unbindAsksThenDeletesTheDeviceOnTheServerAndReloads() throws Exception {
        tab.bind("777001", "BT-P2");
        HomeFragment home = tab.open();
        // Pages to 777001 first so that the unbind applies to it. After confirming, the reloaded
        // list falls back to 252346 at 1/1 and the server no longer lists 777001.
        deviceCard(home, R.id.iv_next_device).performClick();
        deviceCard(home, R.id.tvUnBindDevice).performClick();
        TestApp.idle();
        ConfirmDialog confirm = tab.asked(R.string.home_remove_bound_device_tips);
        assertNotNull(confirm);
        confirm.getViewDelegate().confirmText.performClick();
        TestApp.waitFor(() -> home.delegate.getDevices().size() == 1);
        assertEquals("252346", home.getDeviceCode());
        assertEquals("1/1", indexText(home));
        assertFalse(tab.call("GET", "api/device/dashboard-list", null).contains("777001"));
    }

    @Test
    public void unbindingTheDeviceOfTheSessionEndsTheSessionAndForgetsIt() throws Exception {
        tab.bind("777001", "BT-P2");
        HomeFragment home = tab.open();
        // The selected device also holds the session and is saved as the last device code.
        // Unbinding it clears both values, and the reload selects the remaining 777001.
        home.setBoundDeviceCode("252346");
        ConfigStore.instance.putString("key_last_device_code", "252346");
        deviceCard(home, R.id.tvUnBindDevice).performClick();
        TestApp.idle();
        tab.asked(R.string.home_remove_bound_device_tips).getViewDelegate().confirmText.performClick();
        TestApp.waitFor(() -> home.delegate.getDevices().size() == 1);
        assertEquals("", home.getBoundDeviceCode());
        assertEquals("", ConfigStore.instance.getString("key_last_device_code", ""));
        assertEquals("777001", home.getDeviceCode());
    }
}
