package com.norronor.app.util.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;

import com.norronor.comunication.HomeLink;
import com.plassen.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Set;

import stand.device.DeviceGattPeer;
import stand.device.DeviceStandIn.Notice;
import testing.TestApp;

/** Issue 7 job 29: phone notifications forwarded to the device as 0xA5 (posted) and 0xA6 (removed). */
@RunWith(RobolectricTestRunner.class)
public class NotifyBarServiceTest {
    private HomeLink link;

    @Before
    public void setUp() throws Exception {
        link = new HomeLink();
    }

    @After
    public void tearDown() {
        link.close();
    }

    private StatusBarNotification notice(String pkg, String title, String text) {
        Notification n = new Notification.Builder(link.app, "chat").setContentTitle(title).setContentText(text).build();
        return new StatusBarNotification(pkg, pkg, 1, null, 10001, 0, n, Process.myUserHandle(), null, 0);
    }

    /** Android binds the listener once the user allows notification access, and runs the starts it asks for. */
    private NotifyBarService startListener() {
        NotifyBarService listener = Robolectric.buildService(NotifyBarService.class).create().get();
        TestApp.idle();
        link.deliverStarts();
        return listener;
    }

    private List<Notice> shown() {
        return link.device.device().notices();
    }

    @Test
    public void overTheWifiLinkPostedAndRemovedNoticesReachTheDeviceButNotTheAppsOwn() {
        link.savedWifi().open();
        View tip = link.activity.findViewById(R.id.tvNotifyServiceState);
        TestApp.waitFor(() -> tip.getVisibility() == View.VISIBLE);
        link.connectWifi();
        NotifyBarService listener = startListener();

        Notice alice = new Notice("com.chat", "Alice", "Lunch at 12?");
        listener.onNotificationPosted(notice(alice.pkg(), alice.title(), alice.content()));
        listener.onNotificationPosted(notice(link.app.getPackageName(), "App", link.app.getString(R.string.FrontServiceTips)));
        listener.onNotificationPosted(notice("com.mail", "Bob", "Report"));
        TestApp.waitFor(() -> shown().size() == 2);
        assertEquals(List.of(alice, new Notice("com.mail", "Bob", "Report")), shown());

        listener.onNotificationRemoved(notice(alice.pkg(), alice.title(), alice.content()));
        TestApp.waitFor(() -> shown().size() == 1);
        assertFalse(shown().contains(alice));
        // The home tab's "notification service not running" tip goes once the listener runs.
        HomeLink.waitLong(12, () -> tip.getVisibility() == View.GONE);
    }

    @Test
    public void withoutWifiTheNoticeGoesOverTheNotifyServicesOwnBleLink() {
        shadowOf(link.app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("02:11:22:33:44:66");
        shadowOf(device).setName("SmartVA-" + HomeLink.CODE);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Set.of(device));
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).setGattCallback(new DeviceGattPeer(link.device.device(), shadowOf(gatt).getGattCallback()));
            shadowOf(gatt).addDiscoverableService(DeviceGattPeer.service());
            new Thread(() -> shadowOf(gatt).notifyConnection(device.getAddress())).start();
        });
        NotifyBarService listener = startListener();

        listener.onNotificationPosted(notice("com.chat", "Alice", "Lunch at 12?"));
        HomeLink.waitLong(20, () -> !shown().isEmpty());
        assertEquals(List.of(new Notice("com.chat", "Alice", "Lunch at 12?")), shown());
        assertEquals(2, link.notifyService.connectionState);
    }
}
