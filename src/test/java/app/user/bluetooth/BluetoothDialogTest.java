/*
 * Robolectric tests for the hand-connect dialog, which lists meters found by a BLE scan. Each test
 * signs in against a local backend and opens the home tab with location and Bluetooth permissions
 * and an enabled adapter. The helper found feeds scan results straight into the app's scan
 * callbacks. The first test walks the whole path: listing and sorting, refresh, a real touch on a
 * row, and the home tab's BLE link. The others cover a missing link service and an adapter that
 * starts switched off.
 */
package app.user.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.norronor.app.constant.AppConstants;
import com.norronor.app.ui.home.HomeFragment;
import com.norronor.app.ui.home.HomeTab;
import com.norronor.app.ui.home.scan.QrCodeActivity;
import com.norronor.app.util.notify.NotifyBarService;
import com.norronor.comunication.HomeLink;
import com.norronor.comunication.wifi.CommunicationService;
import com.plassen.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import stand.backend.BackendServer;
import stand.device.DeviceStandIn;
import testing.TestApp;

/** "Hand connect" lists the nearby meters found by a BLE scan and picks one; the BLE link goes to the pick. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothDialogTest {
    private BackendServer backend;
    private HomeTab tab;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
        tab = new HomeTab(backend, TestApp.signIn(backend));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    @After
    public void tearDown() {
        // BleManager is reached through getInstance, so its scan is cancelled before the next test
        // starts. The tab closes before the backend it talks to stops.
        BleManager.getInstance().cancelScan();
        tab.close();
        backend.stop();
    }

    /** A device the scanner hears with that name and signal. */
    private void found(String mac, String name, int rssi) {
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        // BluetoothClass has no public constructor, so one with the uncategorized major class is
        // built by reflection.
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.Major.UNCATEGORIZED)));
        // Only callbacks registered at that moment hear the result, so a call made while no scan
        // runs changes nothing. Every running scan gets the same result.
        for (ScanCallback scan : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, rssi, 0));
        }
        TestApp.idle();
    }

    private BluetoothDialog handConnect(HomeFragment home) {
        home.delegate.getBinding().layoutDevice.root.findViewById(R.id.tvHandConnect).performClick();
        TestApp.idle();
        // Null when no BluetoothDialog was shown, which the adapter-off test relies on.
        return TestApp.dialog(tab.activity, BluetoothDialog.class);
    }

    private static List<String> listed(BluetoothDialog dialog) {
        List<String> names = new ArrayList<>();
        List<BleDevice> devices = dialog.viewDelegate.getBluetoothAdapter().dataSource;
        // Names come in the adapter's own order, so the assertions check the sorting. A null
        // dataSource reads as an empty list.
        if (devices != null) for (BleDevice d : devices) names.add(d.getName());
        return names;
    }

    /** A finger tap on the row's connect label, as the list's touch helper sees it. */
    private static void tapConnect(BluetoothDialog dialog, int position) {
        View root = dialog.getDialog().getWindow().getDecorView();
        // The decor view gets a 720 by 1280 layout so the row has real screen coordinates; without
        // it the label's size and centre would be 0.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        RecyclerView list = dialog.viewDelegate.recyclerView;
        View label = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvConnect);
        int[] at = new int[2];
        label.getLocationOnScreen(at);
        float x = at[0] + label.getWidth() / 2f, y = at[1] + label.getHeight() / 2f;
        // Runs main-looper work due within the next second before the touches are sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the label's centre, sent through the decor view so the
        // list's own touch handling decides what was tapped, unlike performClick.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestApp.idle();
    }

    @Test
    public void scannedMetersAreListedBySignalRefreshRescansAndTheHomeTabLinksToTheChosenOne() throws Exception {
        // A QR scan of another meter first leaves its MAC and PIN behind.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The Bt value is the MAC that the last assertion checks was never dialled.
        TestApp.launch(QrCodeActivity.class).scanView.decodeText("Bt=0C1D2E3F4A5B#5678&MachineID=252346");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(RuntimeEnvironment.getApplication(), NotifyBarService.class).flattenToString());
        BluetoothDevice picked = adapter.getRemoteDevice("AA:BB:CC:00:00:01");
        // Only the picked address gets a GATT answer, so a link to any other device could not
        // complete.
        HomeLink.answerGatt(picked, new DeviceStandIn());
        HomeFragment home = tab.open();
        // Starts on the second tab, so the later check that item 0 is current shows that the pick
        // switched back.
        tab.activity.selectTab(1);
        BluetoothDialog dialog = handConnect(home);
        assertNotNull(dialog);
        found("AA:BB:CC:00:00:01", "SmartBT-252346", -75);
        found("AA:BB:CC:00:00:02", "Headset", -30);
        found("AA:BB:CC:00:00:03", "SmartVA-100200", -40);
        // Sorted strongest signal first, -40 before -75. Headset, at -30, is left out; its name is
        // the only thing that sets it apart.
        assertEquals(List.of("SmartVA-100200", "SmartBT-252346"), listed(dialog));

        dialog.getDialog().findViewById(R.id.ivRefresh).performClick();
        TestApp.idle();
        // Refresh clears the list and shows the empty view until the new scan hears a device.
        assertEquals(List.of(), listed(dialog));
        assertEquals(View.VISIBLE, dialog.viewDelegate.emptyView.getVisibility());
        found("AA:BB:CC:00:00:01", "SmartBT-252346", -60);
        assertEquals(List.of("SmartBT-252346"), listed(dialog));
        assertEquals(View.GONE, dialog.viewDelegate.emptyView.getVisibility());

        tapConnect(dialog, 0);
        // Choosing a row closes the dialog, stores its MAC as bleSsid, returns to the first tab
        // and takes 252346 from the SmartBT- name as the device code.
        assertNull(TestApp.dialog(tab.activity, BluetoothDialog.class));
        assertEquals("AA:BB:CC:00:00:01", AppConstants.bleSsid);
        assertEquals(0, tab.activity.getDelegate().getViewBinding().viewPager.getCurrentItem());
        assertEquals("252346", home.getDeviceCode());

        // The home tab links to the picked meter, not to the one the earlier QR scan named.
        found("AA:BB:CC:00:00:01", "SmartBT-252346", -60);
        CommunicationService service = home.getCommunicationService();
        TestApp.waitFor(() -> service.btConnection != null);
        shadowOf(picked).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Set.of(picked));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        TestApp.waitFor(service::isBtConnected);
        assertEquals("AA:BB:CC:00:00:01", service.btConnection.address);
        assertTrue(shadowOf(adapter.getRemoteDevice("0C:1D:2E:3F:4A:5B")).getBluetoothGatts().isEmpty());
    }

    @Test
    public void aMeterFoundWhileTheLinkServiceIsGoneEndsTheSearchWithTheTip() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(RuntimeEnvironment.getApplication(), NotifyBarService.class).flattenToString());
        HomeFragment home = tab.open();
        // With no service left, a meter found by the search has no link to go to.
        home.setCommunicationService(null);
        home.connectBluetoothDevice();
        TestApp.idle();
        found("AA:BB:CC:00:00:01", "SmartBT-252346", -60);
        // The search ends with the search error tip rather than a connect attempt.
        assertEquals(home.getString(R.string.home_search_ble_err_device_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bluetoothOffIsTurnedOnFirstAndThenTheListOpens() throws Exception {
        shadowOf(adapter).setEnabled(false);
        HomeFragment home = tab.open();
        // With the adapter off, the hand-connect click opens no list and asks to turn Bluetooth on
        // instead.
        assertNull(handConnect(home));
        tab.asked(R.string.user_bluetooth_setting_open).getViewDelegate().confirmText.performClick();
        TestApp.idle();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(tab.activity).getNextStartedActivityForResult().intent.getAction());
        shadowOf(adapter).setEnabled(true);
        // The enable request must come back with RESULT_OK while the adapter is on before the list
        // dialog appears.
        shadowOf(tab.activity).receiveResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), Activity.RESULT_OK, null);
        TestApp.idle();
        assertNotNull(TestApp.dialog(tab.activity, BluetoothDialog.class));
    }
}
