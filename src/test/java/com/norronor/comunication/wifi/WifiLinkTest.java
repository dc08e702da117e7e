/*
 * Exercises the Wi-Fi link as a user reaches it from the home tab, with a saved hotspot entry in
 * settings. It covers connecting and disconnecting through the Wi-Fi control, the time sync and
 * foreground notification, and readings the device server reports appearing in the grid and the
 * parameter dialog. It also covers the firmware tip driven by a file published on the back end,
 * and the failure path when no device listens. Each test builds its own HomeLink and closes it
 * afterwards.
 */
package com.norronor.comunication.wifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norronor.app.ui.home.param.ParamListDialog;
import com.norronor.app.ui.ota.DiskSyncActivity;
import com.norronor.app.ui.tab.MainTabActivity;
import com.norronor.comunication.HomeLink;
import com.plassen.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

import stand.device.DeviceStandIn;
import testing.TestApp;

/** The Wi-Fi link from the home tab, live readings, the foreground notice. */
@RunWith(RobolectricTestRunner.class)
public class WifiLinkTest {
    private HomeLink link;

    @Before
    public void setUp() throws Exception {
        link = new HomeLink().savedWifi();
    }

    @After
    public void tearDown() {
        link.close();
    }

    private int wifiIcon() {
        // Compares by the resource id the control's drawable was created from, which Robolectric
        // records.
        return shadowOf(((ImageView) link.activity.findViewById(R.id.ivWifiState)).getDrawable()).getCreatedFromResId();
    }

    private DeviceStandIn.Frame sent(int cmd) {
        // The first frame the device received with that command, or null if none has arrived yet.
        return link.device.device().received().stream().filter(f -> f.cmd() == cmd).findFirst().orElse(null);
    }

    @Test
    public void wifiControlConnectsSyncsTimeShowsNoticeAndTapAgainDisconnects() {
        link.open().connectWifi();
        // The 0x1C frame can arrive after connectWifi returns, so the test waits for it before
        // reading its payload.
        TestApp.waitFor(() -> sent(0x1C) != null);
        assertEquals(R.drawable.home_device_wifi_connected, wifiIcon());
        assertArrayEquals(new byte[] {1}, sent(0x06).payload());
        byte[] time = sent(0x1C).payload();
        assertEquals(6, time.length);
        // Its six bytes are 2, 0x15, 3 and then three value bytes, which must equal what the
        // device now holds at 0x15.
        assertArrayEquals(new byte[] {2, 0x15, 3}, Arrays.copyOf(time, 3));
        assertArrayEquals(Arrays.copyOfRange(time, 3, 6), link.device.device().reading(0x15));
        // The service is in the foreground with the "device connected" notice while the link is up.
        Notification notice = shadowOf(link.service).getLastForegroundNotification();
        assertEquals(link.app.getString(R.string.FrontServiceTips), notice.extras.getString("android.text"));
        // The notice's content intent opens MainTabActivity.
        assertEquals(MainTabActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());

        link.click(R.id.ivWifiState);
        assertEquals(R.drawable.home_device_wifi_unconnect, wifiIcon());
        assertFalse(link.service.isWifiConnected());
        // Tapping the control again drops the link, turns the icon back, leaves the foreground and
        // closes the TCP client.
        assertTrue(shadowOf(link.service).isForegroundStopped());
        TestApp.waitFor(() -> !link.device.isClientConnected());
    }

    @Test
    public void liveReadingsFillTheGridAndANewerFirmwareShowsTheOtaTip() {
        DeviceStandIn device = link.device.device();
        device.setReading(0x06, 1234, 2);
        device.setReading(0x07, (byte) 0xFF);
        device.setReading(0x09, 500, 2);
        Locale l = Locale.getDefault();
        // The path is built from the default locale's language and country, for example en-US, so
        // the file lands where this test expects the app to look.
        link.backend.publish("demoapp/PD1/HD1/" + l.getLanguage() + "-" + l.getCountry() + "/VersionCode.html",
                "V_11_a_b_c_d_e".getBytes(StandardCharsets.UTF_8));
        link.open().connectWifi();
        // 1234 in two bytes at 0x06 shows as 123.4, 0xFF at 0x07 as Error, and 500 at 0x09 as 50.
        TestApp.waitFor(() -> "123.4".equals(link.shown("Speed")));
        assertEquals("Error", link.shown("Trip"));
        assertEquals("50", link.shown("Voltage"));
        // The open parameter dialog shows the values too.
        link.click(R.id.llParamMore);
        TestApp.waitFor(() -> TestApp.dialog(link.activity, ParamListDialog.class) != null);
        RecyclerView all = TestApp.dialog(link.activity, ParamListDialog.class).getDialog().findViewById(R.id.rvParamAll);
        device.setReading(0x06, 2000, 2);
        // The new reading of 2000 shows as 200 on the grid and with the km/h unit in the dialog,
        // so the change must reach both views.
        TestApp.waitFor(() -> "200km/h".equals(HomeLink.shown(all, "Speed")) && "200".equals(link.shown("Speed")));
        TestApp.dialog(link.activity, ParamListDialog.class).dismiss();
        View tip = link.activity.findViewById(R.id.tvOtaUpdate);
        // The tip is only checked after the dialog is dismissed; tapping it must start
        // DiskSyncActivity.
        TestApp.waitFor(() -> tip.getVisibility() == View.VISIBLE);
        link.click(R.id.tvOtaUpdate);
        assertEquals(DiskSyncActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
    }

    @Test
    public void deviceThatDoesNotAnswerEndsInTheTimeout() {
        // With the device server stopped, the TCP connect finds no listener once the hotspot join
        // is played.
        link.device.stop();
        link.open().click(R.id.ivWifiState);
        link.joinHotspot();
        // The wait ends when the service clears wifiConnection; only then are the toast and the
        // icon checked.
        HomeLink.waitLong(30, () -> link.service.wifiConnection == null);
        assertEquals(link.app.getString(R.string.home_connect_wifi_err_device_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.home_device_wifi_unconnect, wifiIcon());
    }
}
