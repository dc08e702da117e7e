/*
 * Robolectric tests that drive the home screen's Bluetooth button against a device known to the
 * shadow adapter. setUp stores a BLE config list that ties the device code to a MAC and PIN, and
 * grants location and Bluetooth permissions. It also lists NotifyBarService as an enabled
 * notification listener and makes the device findable by a scan. Each test clicks the button and
 * waits for the service's btConnection. It then moves the main looper clock in 8-second steps so
 * the connector's delayed bond checks run. The tests assert a live link, a connect thread off the
 * main looper, or the failure toast.
 */
package app.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import com.norronor.app.util.notify.NotifyBarService;
import com.norronor.comunication.HomeLink;
import com.plassen.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import app.keyword.state.BleLinkState;
import app.prefs.ConfigStore;
import testing.TestApp;

/** The BLE link from the home tab: scan, bond with the QR code's PIN, GATT, live readings. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectorTest {
    private static final String MAC = "02:11:22:33:44:55";
    private static final String PIN = "8426";
    private HomeLink link;
    private BluetoothAdapter adapter;
    private BluetoothDevice device;

    @Before
    public void setUp() throws Exception {
        link = new HomeLink();
        // MAC goes in ssid and PIN in pass, the layout that SessionManager's current config
        // describes.
        ConfigStore.instance.putString("key_ble_config_list",
                "[{\"deviceCode\":\"" + HomeLink.CODE + "\",\"ssid\":\"" + MAC + "\",\"pass\":\"" + PIN + "\"}]");
        shadowOf(link.app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        Settings.Secure.putString(link.app.getContentResolver(), "enabled_notification_listeners",
                new android.content.ComponentName(link.app, NotifyBarService.class).flattenToString());
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The device as the Bluetooth stack sees it: advertising its name; its GATT side is the stand-in.
        device = adapter.getRemoteDevice(MAC);
        // The advertised name joins the SmartBT- prefix with HomeLink.CODE, the same code stored
        // in the config list above.
        shadowOf(device).setName("SmartBT-" + HomeLink.CODE);
        HomeLink.answerGatt(device, link.device.device());
        // Queued on the shadow scanner, so a scan the app starts later hears this device at -40
        // dBm, with no scan record and timestamp 0.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -40, 0));
    }

    @After
    public void tearDown() {
        link.close();
    }

    @Test
    public void bluetoothControlScansBondsWithThePinConnectsAndShowsReadings() {
        // The reading 1234 is asserted later as the text 123.4 under Speed, so the screen shows it
        // with one decimal place.
        link.device.device().setReading(0x06, 1234, 2);
        link.open().click(R.id.ivBluetoothState);
        TestApp.waitFor(() -> link.service.btConnection != null);

        // Android asks for the PIN; the app's manifest receiver answers with the one from the QR code.
        link.app.sendOrderedBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.PAIRING_VARIANT_PIN), null);
        TestApp.idle();
        // Pairing must have set exactly the stored PIN's UTF-8 bytes on the device.
        assertArrayEquals(PIN.getBytes(StandardCharsets.UTF_8), shadowOf(device).getPin());
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        // Marks the bond as done on the device and in the adapter's bonded list before the clock
        // moves.
        shadowOf(adapter).setBondedDevices(Set.of(device));

        // The connector looks for the bond again 8 s later, then connects GATT.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        TestApp.waitFor(() -> "123.4".equals(link.shown("Speed")));
        assertTrue(link.service.isBtConnected());
        assertTrue(BleLinkState.INSTANCE.getInstance().getValue());
        ImageView icon = link.activity.findViewById(R.id.ivBluetoothState);
        assertEquals(R.drawable.home_device_ble_connected, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theGattConnectAfterTheBondWaitsOffTheMainThread() {
        AtomicReference<Thread> dialer = new AtomicReference<>();
        // Records which thread opens GATT; the test needs only that thread, not a working
        // connection.
        shadowOf(device).setGattConnectionInterceptor(gatt -> dialer.set(Thread.currentThread())); // never answers
        link.open().click(R.id.ivBluetoothState);
        TestApp.waitFor(() -> link.service.btConnection != null);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Set.of(device));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        TestApp.waitFor(() -> dialer.get() != null);
        // Fails if the GATT connect ran on the main looper's thread.
        assertNotSame(Looper.getMainLooper().getThread(), dialer.get());
    }

    @Test
    public void aBondThatNeverCompletesEndsInTheConnectFailure() {
        link.open().click(R.id.ivBluetoothState);
        TestApp.waitFor(() -> link.service.btConnection != null);
        // No pairing answer: the connector looks for the bond every 8 s, six times, then gives up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(48));
        TestApp.idle();
        // After the sixth check the user sees the connect error tip, the connection is dropped,
        // and GATT was never opened.
        assertEquals(link.app.getString(R.string.home_connect_ble_err_device_tips), ShadowToast.getTextOfLatestToast());
        assertNull(link.service.btConnection);
        assertTrue(shadowOf(device).getBluetoothGatts().isEmpty());
    }
}
