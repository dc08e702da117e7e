/*
 * Builds one signed-in app session under Robolectric for the link tests. It starts a back-end
 * server and a device TCP server on a free local port, creates the app's three services and
 * registers their binders as what the app receives when it binds them. The constructor resets the
 * static settings and session state, signs in and points the app at the device through system
 * properties. savedWifi and open then bring up the main tab, and connectWifi or joinHotspot play
 * the Wi-Fi join the app waits for. Start commands the app sends are only recorded until
 * deliverStarts hands them to the matching service instance, and close stops the servers.
 */
package com.norronor.comunication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norronor.app.ui.home.HomeFragment;
import com.norronor.app.ui.tab.MainTabActivity;
import com.norronor.comunication.ble.notify.BLENotifyService;
import com.norronor.comunication.wifi.CommunicationService;
import com.plassen.app.R;
import com.yunmoxx.store.mqtt.MqttService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.function.BooleanSupplier;

import app.prefs.ConfigStore;
import device.protocol.session.SessionManager;
import stand.backend.BackendServer;
import stand.device.DeviceGattPeer;
import stand.device.DeviceStandIn;
import stand.device.DeviceTcpServer;
import testing.TestApp;

/**
 * The home tab of a signed-in user (device 252346 on the back-end stand-in) with the app's own
 * services bound, and the device stand-in listening on TCP where the device.wifi.* settings point.
 * The test plays Android where Robolectric does not: the hotspot join, service start commands.
 */
public final class HomeLink {
    public static final String CODE = "252346";
    public static final String SSID = "SmartWifi-252346";

    /**
     * Field initializers run before the constructor body, so the back end is already running and
     * the services already created when the settings and session are reset below.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    public final BackendServer backend = TestApp.startBackend();
    public final DeviceTcpServer device = new DeviceTcpServer();
    /**
     * The controller is kept so close can destroy the service; create() runs onCreate but delivers
     * no start command.
     */
    private final ServiceController<CommunicationService> serviceController = Robolectric.buildService(CommunicationService.class).create();
    private final ServiceController<MqttService> mqttController = Robolectric.buildService(MqttService.class).create();
    public final CommunicationService service = serviceController.get();
    public final BLENotifyService notifyService = Robolectric.buildService(BLENotifyService.class).create().get();
    public final MqttService mqttService = mqttController.get();
    public ActivityController<MainTabActivity> controller;
    public MainTabActivity activity;
    public HomeFragment home;

    public HomeLink() throws Exception {
        // A fresh process: the link state and the settings file of this test's application only.
        ConfigStore.sharedPreferences = null;
        ConfigStore.editor = null;
        new ConfigStore(app);
        SessionManager session = SessionManager.getInstance();
        // The session manager is a static singleton whose fields can carry over from an earlier
        // test in the same Robolectric sandbox, so each link field is cleared by hand.
        session.current = null;
        session.hotspotInfo = null;
        session.wifiConnection = null;
        session.btConnection = null;
        TestApp.signIn(backend);
        System.setProperty("device.wifi.host", "127.0.0.1");
        // start(0) lets the system pick a free port, and its result is published as
        // device.wifi.port; it is set before any screen opens the link.
        System.setProperty("device.wifi.port", String.valueOf(device.start(0)));
        // onBind(null) hands out each service's binder directly, so the app's ServiceConnection
        // receives the binders of the very objects held in these fields.
        bind(CommunicationService.class, service.onBind(null));
        bind(BLENotifyService.class, notifyService.onBind(null));
        bind(MqttService.class, mqttService.onBind(null));
    }

    /** Binding an Intent for that service class hands the app this binder. */
    public void bind(Class<?> cls, IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), null);
        // The mapping is keyed by an Intent equal to new Intent(app, cls), so the app's
        // bindService call for that class receives this binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls), new ComponentName(app, cls), binder);
    }

    /** The BLE device as the Bluetooth stack sees it: its GATT side is the device stand-in. */
    public static void answerGatt(BluetoothDevice device, DeviceStandIn meter) {
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        // The interceptor runs when the app calls connectGatt: the app's own callback is wrapped
        // in a DeviceGattPeer so GATT traffic is answered by meter, and the peer's service is made
        // discoverable.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).setGattCallback(new DeviceGattPeer(meter, shadowOf(gatt).getGattCallback()));
            shadowOf(gatt).addDiscoverableService(DeviceGattPeer.service());
            // The connection is reported from a new thread, so connectGatt can return to the app
            // before the connected callback arrives.
            new Thread(() -> shadowOf(gatt).notifyConnection(device.getAddress())).start();
        });
    }

    /** Saves the device's hotspot as an earlier Wi-Fi connection would have. */
    public HomeLink savedWifi() {
        // One saved entry whose deviceCode and ssid match CODE and SSID, stored as a JSON array;
        // returning this lets a test write new HomeLink().savedWifi().
        ConfigStore.instance.putString("key_wifi_config_list", "[{\"deviceCode\":\"" + CODE + "\",\"ssid\":\"" + SSID
                + "\",\"pass\":\"12345678\",\"ip\":\"192.168.4.1\",\"bssid\":\"02:00:00:aa:bb:cc\"}]");
        return this;
    }

    /** Opens the main tab and waits for the home tab to select the user's device. */
    public HomeLink open() {
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        // setup() takes the activity through create, start and resume; idle then runs what those
        // posted, so the fragments are attached before the scan below.
        controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        activity = controller.get();
        TestApp.idle();
        // If more than one HomeFragment were attached, the last one found would be kept.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) home = (HomeFragment) f;
        }
        // Waits until the home tab both shows CODE as its device and holds the communication
        // service, that is, until the binding registered in the constructor has been delivered.
        TestApp.waitFor(() -> CODE.equals(home.getDeviceCode()) && home.getCommunicationService() != null);
        // Starts sent while the tab opened are only recorded, so they are handed to the services
        // here.
        deliverStarts();
        return this;
    }

    /** Android runs the start commands the app sent; Robolectric only records them. */
    public void deliverStarts() {
        // getNextStartedService removes each intent it returns, so the loop drains the queue in
        // send order and a later call only sees newer starts.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            String name = i.getComponent().getClassName();
            // Matching is by component class name against the three held instances; an intent for
            // any other service is consumed and dropped. Each delivery uses flags 0 and start id
            // 1.
            for (Service s : new Service[] {service, notifyService, mqttService}) {
                if (s.getClass().getName().equals(name)) s.onStartCommand(i, 0, 1);
            }
        }
    }

    public void click(int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs the work the click handler posted to the main looper.
        TestApp.idle();
    }

    /** Taps the Wi-Fi control, joins the hotspot and waits for the link and the first poll. */
    public void connectWifi() {
        click(R.id.ivWifiState);
        joinHotspot();
        // Done only when the service reports the link up and the device has received at least one
        // 0x06 frame.
        TestApp.waitFor(() -> service.isWifiConnected() && device.device().received().stream().anyMatch(f -> f.cmd() == 0x06));
    }

    /** Plays Android joining the device's hotspot: the Wi-Fi network the app asked for comes up. */
    public void joinHotspot() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // onAvailable can only be played once the app has registered a network callback, so this
        // waits for one.
        TestApp.waitFor(() -> !shadowOf(cm).getNetworkCallbacks().isEmpty());
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(SSID);
        // The connection info names the hotspot before any callback fires, so code reading the
        // current SSID from inside onAvailable sees SSID.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // Every registered callback gets the same new network, whichever request it was registered
        // for.
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
            cb.onAvailable(ShadowNetwork.newInstance(7));
        }
        TestApp.idle();
    }

    /** The value the home grid shows for the parameter of that name, or null. */
    public String shown(String name) {
        return shown(activity.findViewById(R.id.rvParams), name);
    }

    /** The value a list of parameters shows for the one of that name, or null. */
    public static String shown(RecyclerView grid, String name) {
        // Only rows attached as children are searched, so a parameter not laid out in the grid
        // reads as null; the first row whose label matches wins.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView label = grid.getChildAt(i).findViewById(R.id.tvName);
            if (name.contentEquals(label.getText())) {
                return ((TextView) grid.getChildAt(i).findViewById(R.id.tvValue)).getText().toString();
            }
        }
        return null;
    }

    /** Like TestApp.waitFor, for the app's own timers that take longer than 10 s. */
    public static void waitLong(int seconds, BooleanSupplier condition) {
        // seconds * 1000L is computed in long, so a 30 s wait ends 30000 ms from now.
        long end = System.currentTimeMillis() + seconds * 1000L;
        TestApp.idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in " + seconds + " s");
            try {
                // Between checks the thread sleeps 50 ms and then idles again, so work posted to
                // the main looper keeps running; an interrupt ends the wait as a failure.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            TestApp.idle();
        }
    }

    public void close() {
        // Only the two services built with kept controllers are destroyed; the device and back-end
        // servers are stopped after them.
        serviceController.destroy();
        mqttController.destroy();
        device.stop();
        backend.stop();
    }
}
