/*
 * Tests the main tab under Robolectric against the BackendServer. open() maps the three services
 * the activity binds to binders and launches it; each test then works the pager, Back handling,
 * the version-update dialog or the location start. setUp starts the back end and signs in before
 * every test, and tearDown stops it. openWithVersion instead points app.api.base at a one-route
 * HTTP server that returns a chosen version record. started() drains the started-activity queue to
 * find the installer Intent.
 */
package com.norronor.app.ui.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.norronor.app.model.CommonModel;
import com.sun.net.httpserver.HttpServer;

import com.norronor.app.constant.AppConstants;
import com.norronor.comunication.ble.notify.BLENotifyService;
import com.norronor.comunication.wifi.CommunicationService;
import com.yunmoxx.store.mqtt.MqttService;
import com.plassen.app.R;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import app.ui.swipe.StateHolder;
import app.ui.tab.update.VersionUpdateDialog;
import com.yummo.app.databinding.VersionUpdateDialogBinding;
import stand.backend.BackendServer;
import testing.TestApp;

/** The main tab's pages, Back twice, and the location it starts. */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
        TestApp.signIn(backend);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens the main tab as the app does, with the services it binds (never destroy it: HomeFragment ends the process). */
    public static MainTabActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric runs no real services, so each bindService Intent is mapped to a binder:
        // BLENotifyService's own onBind result, and LocalBinder instances of fresh
        // CommunicationService and MqttService objects.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BLENotifyService.class),
                new ComponentName(app, BLENotifyService.class), Robolectric.setupService(BLENotifyService.class).onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, CommunicationService.class),
                new ComponentName(app, CommunicationService.class), new CommunicationService().new LocalBinder());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MqttService.class),
                new ComponentName(app, MqttService.class), new MqttService().new LocalBinder());
        return TestApp.launch(MainTabActivity.class);
    }

    @Test
    public void tabsSwitchByTapSelectTabAndNewIntent() {
        MainTabActivity main = open();
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // The tab's custom view sits inside the clickable tab view, so its parent is what receives
        // the click.
        View userTab = (View) main.delegate.getViewBinding().tabLayout.getTabAt(1).getCustomView().getParent();
        userTab.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(userTab.isSelected());
        main.selectTab(0);
        assertEquals(0, pager.getCurrentItem());
        // The tabIndex extra on a new Intent switches the page too.
        main.onNewIntent(new Intent(main, MainTabActivity.class).putExtra("tabIndex", 1));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void backOnceWarnsAndBackAgainExits() {
        MainTabActivity main = open();
        // lastClickTime is static and shared across tests; zeroing it makes this press count as
        // the first, so it shows the toast instead of exiting.
        StateHolder.lastClickTime = 0;
        pressBack(main);
        assertEquals(main.getString(R.string.home_back_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    private static void pressBack(MainTabActivity main) {
        // Sends a complete press, down then up, then idles the main looper so work posted by the
        // press runs before the asserts.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestApp.idle();
    }

    /** A newer version offers the update; Confirm downloads the APK from the stand-in and hands it to the installer. */
    @Test
    public void newerVersionDownloadsTheApkAndOpensTheInstaller() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Reports 1 << 20 (1,048,576) blocks as total, free and available at "/", so the download
        // sees storage with room.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        MainTabActivity main = open();
        VersionUpdateDialog[] dialog = new VersionUpdateDialog[1];
        // The dialog appears only after the version call returns, so it is polled for.
        TestApp.waitFor(() -> (dialog[0] = TestApp.dialog(main, VersionUpdateDialog.class)) != null);
        VersionUpdateDialogBinding view = dialog[0].delegate.getViewBinding();
        // Cancel is shown here, unlike in the forced case below.
        assertEquals(View.VISIBLE, view.cancelView.getVisibility());
        dialog[0].getDialog().findViewById(R.id.btnConfirm).performClick();
        TestApp.idle();
        assertEquals(View.VISIBLE, view.progressLayout.getVisibility());
        Intent[] install = new Intent[1];
        // The installer Intent is the first started one with ACTION_VIEW; started() consumes and
        // drops the Intents before it.
        TestApp.waitFor(() -> (install[0] = started(Intent.ACTION_VIEW)) != null);
        assertEquals("100%", view.progressText.getText().toString());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.norronor.app.android7.fileprovider", install[0].getData().getAuthority());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Exactly one file starting with sample_version101_ in the external Downloads folder,
        // larger than 256 KiB (262,144 bytes), shows the download completed.
        File[] apk = main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles((d, n) -> n.startsWith("sample_version101_"));
        assertEquals(1, apk.length);
        assertTrue(apk[0].length() > 256 * 1024);
    }

    @Test
    public void forcedUpdateHasNoCancelAndBackDoesNotCloseIt() throws Exception {
        // Newer than the 1.0.0 that yields no dialog below, and forceUpdate is 1.
        MainTabActivity main = openWithVersion("1.0.1", 1);
        VersionUpdateDialog dialog = TestApp.dialog(main, VersionUpdateDialog.class);
        assertEquals(View.GONE, dialog.delegate.getViewBinding().cancelView.getVisibility());
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestApp.idle();
        // The dialog must still be found after a full Back press on it.
        assertNotNull(TestApp.dialog(main, VersionUpdateDialog.class));
    }

    @Test
    public void upToDateAppShowsNoUpdateDialog() throws Exception {
        assertNull(TestApp.dialog(openWithVersion("1.0.0", 0), VersionUpdateDialog.class));
    }

    @Test
    public void versionsCompareByPartNotByDigits() throws Exception {
        // "2.0" has fewer parts than "1.0.0" yet is newer, because its first part, 2, exceeds 1.
        assertNotNull(TestApp.dialog(openWithVersion("2.0", 0), VersionUpdateDialog.class));
    }

    /** The main tab once the version check got this record (from a back end that answers only that call). */
    private MainTabActivity openWithVersion(String latest, int force) throws Exception {
        // Port 0 lets the system choose a free loopback port; the second 0 takes the default
        // backlog.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/client/app-setting/android", ex -> {
            // For latest "1.0.1" and force 1 the body is
            // {"code":"0","data":{"latestVersion":"1.0.1","forceUpdate":1}}.
            byte[] body = ("{\"code\":\"0\",\"data\":{\"latestVersion\":\"" + latest + "\",\"forceUpdate\":" + force + "}}")
                    .getBytes(StandardCharsets.UTF_8);
            // Sends a fixed length from body.length, then writes and closes the exchange to finish
            // the response.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            // The base URL carries the chosen port and is set before open() launches the activity.
            System.setProperty("app.api.base", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            MainTabActivity main = open();
            CommonModel model = new ViewModelProvider(main).get(CommonModel.class);
            // The record must have arrived before finally stops the server, so the wait stays
            // inside the try.
            TestApp.waitFor(() -> model.getVersionLiveData().getValue() != null);
            assertTrue(model.getVersionLiveData().getValue().isSuccess());
            return main;
        } finally {
            server.stop(0);
        }
    }

    private static Intent started(String action) {
        // Reads started Intents until one has the action; those before it are consumed, and null
        // means the queue ran dry.
        for (Intent i; (i = TestApp.nextStarted()) != null; ) {
            if (action.equals(i.getAction())) return i;
        }
        return null;
    }

    @Test
    public void grantedLocationStartsTheClientThatFillsPositionAndCity() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // city is static, so clearing it keeps a value from an earlier test from satisfying the
        // wait.
        AppConstants.city = null;
        open();
        TestApp.waitFor(() -> AppConstants.city != null);
        assertEquals("苏州市", AppConstants.city);
        assertEquals(31.3112, AppConstants.latitude, 1e-6);
        assertEquals("苏州市姑苏区观前街", AppConstants.address);
    }

    @Test
    public void withoutLocationPermissionATipAsksForIt() {
        MainTabActivity main = open();
        // Advances the main looper's clock by two seconds so work posted with a delay up to that
        // runs before the tip is looked for.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        app.ui.dialog.ConfirmDialog tip = TestApp.dialog(main, app.ui.dialog.ConfirmDialog.class);
        assertNotNull(tip);
        assertEquals(main.getString(R.string.permission_title_location_tips), tip.message);
    }
}
