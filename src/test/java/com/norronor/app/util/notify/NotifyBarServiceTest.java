/*
 * Exercises NotifyBarService through a fresh HomeLink per test, which holds the app, the home
 * activity, the device and the notify service. notice builds a StatusBarNotification from a
 * package, title and text; startListener creates the listener and then runs the service starts it
 * requested; shown reads the notices the device currently holds. The first test connects over
 * saved Wi-Fi and checks posted and removed notices, how the app's own notice is treated, styled
 * text and length cutting. The second test routes the notice over a bonded BLE device whose GATT
 * connection DeviceGattPeer answers, then checks the foreground notification.
 */
package com.norronor.app.util.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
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

/** Phone notifications forwarded to the device as 0xA5 (posted) and 0xA6 (removed). */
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

    private StatusBarNotification notice(String pkg, CharSequence title, CharSequence text) {
        Notification n = new Notification.Builder(link.app, "chat").setContentTitle(title).setContentText(text).build();
        // Every notice uses id 1 and uid 10001. Removals later pass freshly built objects with the
        // same fields, so the service must match a removal by content rather than by object
        // identity.
        return new StatusBarNotification(pkg, pkg, 1, null, 10001, 0, n, Process.myUserHandle(), null, 0);
    }

    /** Android binds the listener once the user allows notification access, and runs the starts it asks for. */
    private NotifyBarService startListener() {
        // The order matters: the idle runs the service's creation work, and only then can
        // deliverStarts run the service starts it asked for.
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
        // The Wi-Fi link is opened before the listener starts, so the tip stating that the notify
        // service is not running is visible first.
        link.savedWifi().open();
        View tip = link.activity.findViewById(R.id.tvNotifyServiceState);
        TestApp.waitFor(() -> tip.getVisibility() == View.VISIBLE);
        link.connectWifi();
        NotifyBarService listener = startListener();

        Notice alice = new Notice("com.chat", "Alice", "Lunch at 12?");
        listener.onNotificationPosted(notice(alice.pkg(), alice.title(), alice.content()));
        // The app's own package with its FrontServiceTips text is posted but must not reach the
        // device, so four posts lead to three shown notices.
        listener.onNotificationPosted(notice(link.app.getPackageName(), "App", link.app.getString(R.string.FrontServiceTips)));
        // Styled text, and a field longer than its one length byte counts (cut to whole characters).
        StatusBarNotification bob = notice("com.mail", new SpannableString("Bob"), new SpannableString("Report"));
        StatusBarNotification news = notice("com.news", "News", "a" + "消息".repeat(60));
        listener.onNotificationPosted(bob);
        listener.onNotificationPosted(news);
        TestApp.waitFor(() -> shown().size() == 3);
        // Styled text arrives as plain strings. The long content keeps "a" plus 42 repeats, 85
        // characters or 253 bytes in UTF-8; one more three-byte character would make 256, past the
        // 255 a single length byte can count.
        assertEquals(List.of(alice, new Notice("com.mail", "Bob", "Report"), new Notice("com.news", "News", "a" + "消息".repeat(42))), shown());

        // The removal is a freshly built notice with the same fields, and it still removes the
        // matching notice from the device.
        listener.onNotificationRemoved(notice(alice.pkg(), alice.title(), alice.content()));
        TestApp.waitFor(() -> shown().size() == 2);
        assertFalse(shown().contains(alice));
        listener.onNotificationRemoved(bob);
        listener.onNotificationRemoved(news);
        TestApp.waitFor(() -> shown().isEmpty());
        // The home tab's "notification service not running" tip goes once the listener runs.
        HomeLink.waitLong(12, () -> tip.getVisibility() == View.GONE);
    }

    @Test
    public void withoutWifiTheNoticeGoesOverTheNotifyServicesOwnBleLink() throws Exception {
        // BLUETOOTH_CONNECT is granted so the service may read the bonded device and connect to
        // it.
        shadowOf(link.app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("02:11:22:33:44:66");
        // The name combines a fixed prefix with HomeLink.CODE, the bonded LE device the service is
        // expected to pick.
        shadowOf(device).setName("SmartVA-" + HomeLink.CODE);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Set.of(device));
        // When the service connects GATT, its callback is wrapped so DeviceGattPeer answers as the
        // link's device, and the peer's service is added for discovery. The connection is then
        // reported from a new thread, so the callback does not run inside connectGatt's own call.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).setGattCallback(new DeviceGattPeer(link.device.device(), shadowOf(gatt).getGattCallback()));
            shadowOf(gatt).addDiscoverableService(DeviceGattPeer.service());
            new Thread(() -> shadowOf(gatt).notifyConnection(device.getAddress())).start();
        });
        // No Wi-Fi is connected in this test, so the notice can only reach the device over BLE.
        NotifyBarService listener = startListener();

        listener.onNotificationPosted(notice("com.chat", "Alice", "Lunch at 12?"));
        HomeLink.waitLong(20, () -> !shown().isEmpty());
        assertEquals(List.of(new Notice("com.chat", "Alice", "Lunch at 12?")), shown());
        // The service's connectionState is read directly and must equal 2 once the notice has
        // arrived.
        assertEquals(2, link.notifyService.connectionState);

        // The foreground notice shows (its channel is not blocked) and a tap opens the app.
        Notification foreground = shadowOf(link.notifyService).getLastForegroundNotification();
        NotificationManager manager = link.app.getSystemService(NotificationManager.class);
        // The foreground notice is visible only if its channel's importance is not
        // IMPORTANCE_NONE.
        assertNotEquals(NotificationManager.IMPORTANCE_NONE, manager.getNotificationChannel(foreground.getChannelId()).getImportance());
        // Sending the content PendingIntent must start an activity that the app's package manager
        // can resolve.
        foreground.contentIntent.send();
        Intent opened = shadowOf(link.app).getNextStartedActivity();
        assertTrue(opened != null && link.app.getPackageManager().resolveActivity(opened, 0) != null);
    }
}
