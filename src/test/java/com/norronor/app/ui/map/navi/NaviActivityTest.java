package com.norronor.app.ui.map.navi;

import static com.norronor.app.ui.map.GeneralMapActivityTest.ZHUOZHENG;
import static com.norronor.app.ui.map.GeneralMapActivityTest.tapRow;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.*;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import com.norronor.app.model.bean.PointBean;
import com.norronor.app.ui.map.GeneralMapActivity;
import com.norronor.app.ui.map.GeneralMapActivityTest;
import com.norronor.comunication.wifi.CommunicationService;
import com.plassen.app.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.*;

import app.bluetooth.BluetoothConnector;
import app.keyword.state.BleLinkState;
import app.keyword.state.WifiLinkState;
import app.link.BleConnectCallback;
import app.link.ConnectionListener;
import app.navi.display.NaviPresentation;
import com.norronor.bean.BleConfig;
import device.protocol.session.SessionManager;
import stand.device.*;
import testing.TestApp;

/** Navigation, and navigation shown on the device. */
@RunWith(RobolectricTestRunner.class)
public class NaviActivityTest {
    private Application app;
    /**
     * Created only by wifiDevice, so it stays null in the BLE and device-less tests, which is why
     * tearDown checks it.
     */
    private DeviceTcpServer server;
    /**
     * Set by whichever device helper ran; null when a test links no device.
     */
    private ServiceController<CommunicationService> service;
    /**
     * Kept so tearDown can end a screen that a test left running.
     */
    private ActivityController<NaviActivity> navi;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GeneralMapActivityTest.grantLocation(app);
        GeneralMapActivityTest.clearMapState();
    }

    @After
    public void tearDown() {
        // The isDestroyed check skips a screen the test already destroyed itself, as the Wi-Fi map
        // test does, so it is not driven through pause, stop and destroy a second time.
        if (navi != null && !navi.get().isDestroyed()) navi.pause().stop().destroy();
        if (service != null) service.destroy();
        if (server != null) server.stop();
        // Drops the BLE config that bleDevice puts into the session singleton, so the next test
        // starts with no session.
        SessionManager.getInstance().current = null;
        GeneralMapActivityTest.clearMapState();
    }

    /** The route map with a route to the garden; the navigation intent its button gives. */
    private Intent naviIntentFrom(int button) {
        // The "end" extra gives the map a destination, so it plans a route before the button is
        // clicked.
        GeneralMapActivity map = GeneralMapActivityTest.open(new Intent(app, GeneralMapActivity.class).putExtra("end", ZHUOZHENG));
        map.findViewById(button).performClick();
        // The setUp grant lets the click start the navigation screen directly instead of a
        // permission request, so the next started intent is the one for NaviActivity.
        return TestApp.nextStarted();
    }

    private NaviActivity open(Intent intent) {
        // setup() runs create, start and resume; the idle that follows drains posted main-looper
        // work so the views show the first guidance before any assertion.
        navi = Robolectric.buildActivity(NaviActivity.class, intent).setup();
        TestApp.idle();
        return navi.get();
    }

    private static String text(NaviActivity n, int id) {
        return ((TextView) n.findViewById(id)).getText().toString();
    }

    private static String guidance(NaviActivity n) {
        // The first child of the navigation view is read as the guidance text; the Wi-Fi map test
        // clicks the second child as the exit control.
        return ((TextView) n.getAMapNaviView().getChildAt(0)).getText().toString();
    }

    /** The Wi-Fi link to the device stand-in, brought up by the app's service and socket client. */
    private DeviceStandIn wifiDevice() throws Exception {
        server = new DeviceTcpServer();
        // Port 0 lets the server choose a free port, and the port it returns goes into the system
        // property so that the connection made below reaches this server.
        int port = server.start(0);
        System.setProperty("device.wifi.port", String.valueOf(port));
        service = Robolectric.buildService(CommunicationService.class).create();
        // Only onConnected does anything: it sets WifiLinkState to true, which is the condition
        // the wait below polls.
        service.get().connectWifi(new ConnectionListener() {
            @Override public void onConnecting() { }
            @Override public void onConnected() { WifiLinkState.INSTANCE.getInstance().update(true); }
            @Override public void onDisconnected() { }
            @Override public void onConnectFailed() { }
        });
        assertTrue(service.get().wifiConnection.connect(InetAddress.getLoopbackAddress()));
        // The link can come up on another thread after connect returns, so the test polls the
        // state instead of asserting it at once.
        TestApp.waitFor(() -> Boolean.TRUE.equals(WifiLinkState.INSTANCE.getInstance().getValue()));
        // From here on, any bindService call for CommunicationService receives this service's
        // binder, which connects the navigation screen to the linked service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CommunicationService.class), service.get().binder);
        return server.device();
    }

    private static int count(DeviceStandIn device, int cmd, int firstByte) {
        // Counts frames whose command is cmd; a negative firstByte matches any payload, otherwise
        // the first payload byte, read unsigned, must equal it, and an empty payload never
        // matches. For example, count(device, 0xB0, 1) counts only the 0xB0 frames whose payload
        // starts with 1.
        int n = 0;
        for (DeviceStandIn.Frame f : device.received()) {
            if (f.cmd() == cmd && (firstByte < 0 || (f.payload().length > 0 && (f.payload()[0] & 0xff) == firstByte))) n++;
        }
        return n;
    }

    @Test
    public void backgroundLocationIsAskedFirstAndNavigationStartsOnlyWithARoute() {
        // With background location denied, the first click has to ask for it before anything else
        // can start.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        GeneralMapActivity map = GeneralMapActivityTest.open(new Intent(app, GeneralMapActivity.class).putExtra("end", ZHUOZHENG));
        map.findViewById(R.id.btnSimulate).performClick();
        // The click started the permission request instead of navigation.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", TestApp.nextStarted().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_BACKGROUND_LOCATION), Arrays.asList(asked.requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Feeding the grant back to the map lets it go on with the simulate launch it was holding.
        map.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        TestApp.idle();
        Intent simulate = TestApp.nextStarted();
        assertEquals(NaviActivity.class.getName(), simulate.getComponent().getClassName());
        // The defaults are true, so these asserts pass only if the extras are present and false: a
        // simulated, non-map navigation.
        assertFalse(simulate.getBooleanExtra("isGps", true));
        assertFalse(simulate.getBooleanExtra("isMapNavi", true));
        assertEquals("拙政园", ((PointBean) simulate.getParcelableExtra("endPoint")).getPoi().getTitle());

        // asked once: later taps start at once
        map.findViewById(R.id.btnNavi).performClick();
        // The default is false here, so the extra must be present and true for the real navigation
        // button.
        assertTrue(TestApp.nextStarted().getBooleanExtra("isGps", false));

        // With no "end" extra there is no route, and the click must start nothing.
        GeneralMapActivity none = GeneralMapActivityTest.open(new Intent(app, GeneralMapActivity.class));
        none.findViewById(R.id.btnNavi).performClick();
        assertNull(TestApp.nextStarted());
    }

    @Test
    public void navigationWalksTheChosenRouteAndFinishesOnArrival() {
        GeneralMapActivity map = GeneralMapActivityTest.open(new Intent(app, GeneralMapActivity.class).putExtra("end", ZHUOZHENG));
        // Picks row 1, the second planned route, before the simulation starts.
        tapRow(map.viewDelegate.getViewBinding().routeList, 1);
        map.findViewById(R.id.btnSimulate).performClick();
        NaviActivity n = open(TestApp.nextStarted());
        assertEquals(app.getString(R.string.str_nav_simple), text(n, R.id.tvNaviMode));
        assertEquals(app.getString(R.string.str_nav_map), text(n, R.id.tvSwitchMode));
        // The route state row is hidden when no device is linked; both device tests see it shown.
        assertEquals(View.GONE, n.findViewById(R.id.llRouteState).getVisibility());
        // the second route bends: its first step ends at a turn onto another road
        assertTrue(guidance(n), guidance(n).contains("向道路"));

        // Five minutes of main-looper time let the simulated walk reach the destination, and
        // arrival finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(n.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the image reader hands out real pixel planes
    public void wifiMapModeProjectsThePresentationAsJpegBlocksAndExitingTellsTheDevice() throws Exception {
        // The device is linked before the screen opens, so the screen binds to a connected service
        // from the start.
        DeviceStandIn device = wifiDevice();
        Intent intent = naviIntentFrom(R.id.btnNavi);
        assertTrue(intent.getBooleanExtra("isMapNavi", false));
        NaviActivity n = open(intent);
        assertEquals(app.getString(R.string.str_nav_map), text(n, R.id.tvNaviMode));
        assertEquals(View.VISIBLE, n.findViewById(R.id.llRouteState).getVisibility());

        // frame size asked for, map mode set, a presentation display twice the device's screen
        TestApp.waitFor(() -> app.getSystemService(DisplayManager.class).getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION).length == 1);
        assertEquals(1, count(device, 0xB0, 1));
        assertEquals(6, device.mode());
        Display display = app.getSystemService(DisplayManager.class).getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION)[0];
        android.graphics.Point size = new android.graphics.Point();
        display.getRealSize(size);
        assertEquals(new android.graphics.Point(1600, 704), size);
        NaviPresentation presentation = (NaviPresentation) ShadowDialog.getLatestDialog();
        assertTrue(presentation.isShowing());

        // the display shows the presentation: its frames reach the device as JPEG blocks
        Field f = NaviActivity.class.getDeclaredField("virtualDisplay");
        f.setAccessible(true);
        Surface surface = ((VirtualDisplay) f.get(n)).getSurface();
        // Drawing the presentation's decor view onto the surface and posting it produces a frame;
        // the wait below needs at least one JPEG frame to arrive at the device.
        Canvas canvas = surface.lockCanvas(null);
        presentation.getWindow().getDecorView().draw(canvas);
        surface.unlockCanvasAndPost(canvas);
        TestApp.waitFor(() -> device.jpegFrames() > 0);
        // A negative first byte counts every 0xA2 frame, so none at all may have been sent in this
        // mode.
        assertEquals(0, count(device, 0xA2, -1));

        // the guidance's exit control ends the screen; leaving tells the device
        n.getAMapNaviView().getChildAt(1).performClick();
        assertTrue(n.isFinishing());
        // The test destroys the screen itself so that leaving sends its mode change; tearDown then
        // skips it.
        navi.pause().stop().destroy();
        TestApp.waitFor(() -> device.mode() == 5);
        List<Integer> modes = new ArrayList<>();
        // Collects the first payload byte of every 0xA0 frame the device received, in order.
        for (DeviceStandIn.Frame frame : device.received()) if (frame.cmd() == 0xA0) modes.add((int) frame.payload()[0]);
        // Only the last two matter: leaving must send 2 and then 5, in that order.
        assertEquals(Arrays.asList(2, 5), modes.subList(modes.size() - 2, modes.size()));
        TestApp.waitFor(() -> !frameLoopRunning()); // its thread ends with the screen
    }

    private static boolean frameLoopRunning() {
        // Scans the stack of every live thread for a frame named runFrameLoop, so the check finds
        // the loop whichever thread is running it.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) if (e.getMethodName().equals("runFrameLoop")) return true;
        }
        return false;
    }

    @Test
    public void simpleModeSendsRoadIconAndDistanceAndTheDeviceSwitchesModes() throws Exception {
        DeviceStandIn device = wifiDevice();
        NaviActivity n = open(naviIntentFrom(R.id.btnSimulate));
        // Wait until the device is in mode 6 after the screen opens, before the device itself asks
        // for a switch.
        TestApp.waitFor(() -> device.mode() == 6);

        // the device switches itself to simple mode: the guidance goes to it as text, icon and distance
        server.push(DeviceStandIn.frame(0xA0, new byte[] {5}));
        TestApp.waitFor(() -> device.roadName() != null && device.distance() >= 0);
        assertEquals("目的地", device.roadName());
        assertEquals(7, device.icon());
        int length = n.getAMapNavi().getNaviPaths().get(1).getAllLength();
        // The distance sent must be at most the length of path 1 and within 100 of it, which means
        // the guidance starts near the beginning of that path.
        assertTrue(device.distance() + " of " + length, device.distance() <= length && device.distance() > length - 100);

        // the mode control switches back to the map, and the device hears it
        n.findViewById(R.id.v_right).performClick();
        assertEquals(app.getString(R.string.str_nav_map), text(n, R.id.tvNaviMode));
        TestApp.waitFor(() -> device.mode() == 6);
        n.findViewById(R.id.v_right).performClick();
        assertEquals(app.getString(R.string.str_nav_simple), text(n, R.id.tvNaviMode));
        TestApp.waitFor(() -> device.mode() == 5);
    }

    /** The BLE link: the app's connector pairs with the device stand-in's GATT peer on Robolectric's Bluetooth. */
    private DeviceStandIn bleDevice() {
        // The same address is used for the bonded device and the session config, so the connector
        // finds the device that the shadow adapter reports as bonded.
        String mac = "00:11:22:33:44:55";
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice paired = adapter.getRemoteDevice(mac);
        shadowOf(paired).setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
        SessionManager.getInstance().current = new BleConfig("DEV0001", mac, "123456");
        DeviceStandIn device = new DeviceStandIn();
        service = Robolectric.buildService(CommunicationService.class).create();
        CommunicationService s = service.get();
        // Replaces the service's connector with one whose onConnected sets BleLinkState, so the
        // wait below can see the link come up.
        s.btConnection = new BluetoothConnector(s, new BleConnectCallback() {
            @Override public void onConnecting() { }
            @Override public void onConnected() { BleLinkState.INSTANCE.getInstance().update(true); }
            @Override public void onDisconnected() { }
            @Override public void onConnectFailed() { }
        });
        // Data that arrives over BLE goes to the service's receiveBle, the same service the screen
        // binds to.
        s.btConnection.dataListener = s::receiveBle;
        // The connector opens its GATT connection asynchronously; the peer can only be attached
        // once that object exists.
        TestApp.waitFor(() -> s.btConnection.gatt != null);
        BluetoothGatt gatt = s.btConnection.gatt;
        shadowOf(gatt).addDiscoverableService(DeviceGattPeer.service());
        DeviceGattPeer peer = new DeviceGattPeer(device, s.btConnection.gattCallback);
        shadowOf(gatt).setGattCallback(peer);
        // The connection-state event is fired by hand, because the shadow GATT does not connect on
        // its own.
        peer.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // The link is usable only once it is reported up and the peer has notifications on.
        TestApp.waitFor(() -> Boolean.TRUE.equals(BleLinkState.INSTANCE.getInstance().getValue()) && peer.isNotifying());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CommunicationService.class), s.binder);
        return device;
    }

    @Test
    public void overBleNavigationIsSimpleAndTheModeControlOnlyExplains() {
        DeviceStandIn device = bleDevice();
        NaviActivity n = open(naviIntentFrom(R.id.btnSimulate));
        assertEquals(app.getString(R.string.str_nav_simple), text(n, R.id.tvNaviMode));
        assertEquals(View.VISIBLE, n.findViewById(R.id.llRouteState).getVisibility());
        // Two seconds of main-looper time move the simulation to its next guidance step, which the
        // device then receives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the next guidance step
        TestApp.waitFor(() -> device.mode() == 5 && device.roadName() != null);
        assertEquals(1, count(device, 0xB0, 1));
        assertEquals(7, device.icon());

        // Over BLE, the first click only shows the simple-mode tip and leaves the mode label
        // unchanged.
        n.findViewById(R.id.v_right).performClick();
        assertEquals(app.getString(R.string.str_bluetooth_support_simple_navi_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.str_nav_simple), text(n, R.id.tvNaviMode));
        // With Wi-Fi also off, the next click explains that Wi-Fi is not connected instead.
        app.getSystemService(WifiManager.class).setWifiEnabled(false);
        n.findViewById(R.id.v_right).performClick();
        assertEquals(app.getString(R.string.str_wifi_not_connect_tips), ShadowToast.getTextOfLatestToast());
        // No 0xA0 frame carrying 6 was ever sent over BLE.
        assertEquals(0, count(device, 0xA0, 6));
    }
}
