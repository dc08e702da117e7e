/*
 * Drives the disk sync end to end under Robolectric. Each test publishes firmware files on the
 * HomeLink back end, opens DiskSyncActivity from the main tab's OTA tip, and waits for the
 * AlertDialog that ends or pauses the run. It then inspects what the device object holds and which
 * frames it received. setUp seeds the device with files B and Z and publishes a version file only
 * under another prefix, so the sync's own files exist only after publishDisk. The tests share
 * openFromTip, waitForDialog, count and begun, and tearDown closes the link after each one.
 */
package com.norronor.app.ui.ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norronor.comunication.HomeLink;
import com.plassen.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stand.device.DeviceStandIn;
import stand.device.DeviceTcpServer;
import testing.TestApp;

/** The OTA tip opens the disk sync, which writes the server's changed files to the device. */
@RunWith(RobolectricTestRunner.class)
public class DiskSyncActivityTest {
    /**
     * Filled with 7s in setUp; at 150,000 bytes it is by far the largest zip entry, and the first
     * test reads its progress in the status text.
     */
    private final byte[] a = new byte[150_000];
    /**
     * Equal to the device's B, so the zip's B.bin is the unchanged file that a normal run must not
     * send again; after a format it must be written.
     */
    private final byte[] b = "unchanged".getBytes(StandardCharsets.UTF_8);
    private final byte[] c = "in a folder".getBytes(StandardCharsets.UTF_8);
    private final byte[] version = "V_11_a_b_c_d_e".getBytes(StandardCharsets.UTF_8);
    /**
     * Locale-dependent folder: under an en-US default locale it is "/PD1/HD1/en-US/", and both
     * setUp and publishDisk build their back-end paths from it.
     */
    private final String dir = "/PD1/HD1/" + Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry() + "/";
    private HomeLink link;
    private DeviceStandIn device;

    @Before
    public void setUp() throws Exception {
        link = new HomeLink().savedWifi();
        device = link.device.device();
        Arrays.fill(a, (byte) 7);
        // A version file under this prefix alone does not let the sync run, which
        // withoutTheServersVersionFileNothingIsWritten relies on.
        link.backend.publish("demoapp" + dir + "VersionCode.html", version);
        device.putFile("B", b);
        // Z exists only on the device and not in the zip, so it shows whether a run leaves extra
        // files alone or formats them away.
        device.putFile("Z", new byte[] {1});
    }

    @After
    public void tearDown() {
        link.close();
    }

    /** The firmware files the disk sync fetches from the back end. */
    private void publishDisk() throws Exception {
        // Without this version file the sync stops with "Failed to connect to server"; with it but
        // without a valid zip it stops with "Failed to download".
        link.backend.publish("plassen" + dir + "VersionCode.html", version);
        link.backend.publish("plassen" + dir + "DiskFile.zip", zip());
    }

    private byte[] zip() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            // Directory entries come first; the loop's dir shadows the field only inside this
            // loop.
            for (String dir : new String[] {"DiskFile/", "DiskFile/F/"}) zip.putNextEntry(new ZipEntry(dir));
            // Of the four files, A has no extension, B.bin and F/C.bin end in .bin, and x.txt must
            // be skipped; the tests expect C.bin to reach the device as F\C, joined by a backslash
            // and without .bin.
            Object[][] files = {{"DiskFile/A", a}, {"DiskFile/B.bin", b}, {"DiskFile/x.txt", c}, {"DiskFile/F/C.bin", c}};
            for (Object[] f : files) {
                zip.putNextEntry(new ZipEntry((String) f[0]));
                zip.write((byte[]) f[1]);
            }
        }
        // Read only after the try block closes the ZipOutputStream, which writes the archive's
        // central directory; reading earlier would yield a truncated zip.
        return out.toByteArray();
    }

    /** Connects over Wi-Fi, taps the OTA tip and opens the disk sync over the (stopped) main tab. */
    private ActivityController<DiskSyncActivity> openFromTip() {
        link.open().connectWifi();
        View tip = link.activity.findViewById(R.id.tvOtaUpdate);
        // The click must produce the Intent read next, so it waits for the tip to turn visible
        // first.
        TestApp.waitFor(() -> tip.getVisibility() == View.VISIBLE);
        link.click(R.id.tvOtaUpdate);
        Intent next = TestApp.nextStarted();
        // Pauses and stops the main tab as real navigation would; the success test later resumes
        // it to see the tip hidden.
        link.controller.pause().stop();
        // setup() takes the new activity through create, start and resume with the tip's Intent.
        return Robolectric.buildActivity(DiskSyncActivity.class, next).setup();
    }

    private AlertDialog waitForDialog(String text) {
        // The one-element array lets the lambda keep the dialog it matched so it can be returned.
        AlertDialog[] d = new AlertDialog[1];
        // Polls the latest AlertDialog until it is showing and its message contains text; an
        // earlier dialog with another message never matches, so successive calls wait for
        // successive dialogs.
        HomeLink.waitLong(30, () -> (d[0] = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog()) != null && d[0].isShowing()
                && org.robolectric.Shadows.shadowOf(d[0]).getMessage().toString().contains(text));
        return d[0];
    }

    /**
     * Counts received frames with this command and exactly this payload length; count(0x04, 3)
     * counts only 3-byte frames of command 0x04.
     */
    private long count(int cmd, int payloadLength) {
        return device.received().stream().filter(f -> f.cmd() == cmd && f.payload().length == payloadLength).count();
    }

    private boolean begun(int file) {
        // True if any frame has command 0x04, first payload byte 0 and third payload byte equal to
        // file; begun('A') matches a payload such as {0, x, 65, ...} because 'A' is 65.
        return device.received().stream().anyMatch(f -> f.cmd() == 0x04 && f.payload()[0] == 0 && f.payload()[2] == file);
    }

    @Test
    public void changedFilesAreWrittenAfterTheAdminCheckAndSuccessHidesTheTip() throws Exception {
        publishDisk();
        DiskSyncActivity sync = openFromTip().get();
        waitForDialog("synchronization succeeded");
        assertTrue(device.isAdmin());
        assertArrayEquals(a, device.file("A"));
        assertArrayEquals(c, device.file("F\\C"));
        assertTrue(begun('A'));
        assertFalse("an unchanged file is not sent again", begun('B'));
        assertNull("only files without extension or .bin are sent", device.file("x"));
        // The extra device file survives a normal sync.
        assertTrue(device.files().containsKey("Z"));
        assertTrue(((TextView) sync.findViewById(R.id.tvStatus)).getText().toString().contains("A\n100%"));

        // Brings the stopped main tab back to resumed and idles; only then is the tip's visibility
        // checked.
        link.controller.start().resume();
        TestApp.idle();
        assertEquals(View.GONE, link.activity.findViewById(R.id.tvOtaUpdate).getVisibility());
    }

    @Test
    public void bootModeFormatsTheDiskOnlyAfterTwoConfirmations() throws Exception {
        publishDisk();
        // Info slot 4 set to 0xFF is what makes this run ask the Boot mode question.
        device.setInfo(4, (byte) 0xFF);
        openFromTip();
        waitForDialog("Boot mode").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForDialog("Formatting the disk").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForDialog("synchronization succeeded");
        assertNull("the format removed what the device had", device.file("Z"));
        // B was unchanged before, but the format erased it, so this time it has to be written.
        assertArrayEquals(b, device.file("B"));
        assertArrayEquals(a, device.file("A"));
    }

    @Test
    public void withoutTheServersVersionFileNothingIsWritten() {
        // No publishDisk: only setUp's version file under the other prefix exists.
        openFromTip();
        waitForDialog("Failed to connect to server");
        assertFalse(device.isAdmin());
        assertEquals(0, device.received().stream().filter(f -> f.cmd() == 0xFA || f.cmd() == 0x04).count());
    }

    @Test
    public void leavingMidSyncAndBackingOutOfTheBootQuestionGoesOnOnceWithoutFormat() throws Exception {
        publishDisk();
        device.setInfo(4, (byte) 0xFF);
        ActivityController<DiskSyncActivity> sync = openFromTip();
        waitForDialog("Boot mode");
        // Pausing and resuming while the question is up must not start a second run; the same
        // question is waited for again below.
        sync.pause().resume();
        // Backing out of the question counts as a no, so the run goes on without formatting.
        waitForDialog("Boot mode").onBackPressed();
        waitForDialog("synchronization succeeded");
        // Exactly one 0xFD frame with an empty payload shows the resume did not start another run.
        assertEquals("one sync asks the device", 1, count(0xFD, 0));
        assertArrayEquals("no format", new byte[] {1}, device.file("Z"));
    }

    @Test
    public void aFailedOrDamagedDownloadIsToldAndNothingIsWritten() throws Exception {
        // Only the version file exists, so the zip download fails.
        link.backend.publish("plassen" + dir + "VersionCode.html", version);
        Intent intent = openFromTip().get().getIntent();
        waitForDialog("Failed to download").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The zip path now serves the version bytes, which are not a valid archive.
        link.backend.publish("plassen" + dir + "DiskFile.zip", version);
        // Reuses the first activity's Intent so the second run asks for the same files.
        Robolectric.buildActivity(DiskSyncActivity.class, intent).setup();
        waitForDialog("Failed to download");
        assertFalse(device.isAdmin());
    }

    @Test
    public void aFileTheDeviceFailsThreeTimesIsNotClosedAndTheSyncStops() throws Exception {
        publishDisk();
        DeviceStandIn real = device;
        // Wraps the seeded device: every frame reaches it, but whenever its last received frame is
        // command 0x1D and it has a reply, that reply becomes an ACK carrying STATUS_RESEND.
        DeviceTcpServer failing = new DeviceTcpServer(new DeviceStandIn() {
            @Override
            public List<byte[]> receive(byte[] bytes) {
                List<byte[]> replies = real.receive(bytes);
                List<Frame> got = real.received();
                return replies.isEmpty() || got.get(got.size() - 1).cmd() != 0x1D ? replies
                        : List.of(frame(ACK, new byte[] {(byte) STATUS_RESEND}));
            }
        });
        // Stops the normal device server so the app connects to the failing one through
        // device.wifi.port.
        link.device.stop();
        System.setProperty("device.wifi.port", String.valueOf(failing.start(0)));
        openFromTip();
        // Waits for the third 3-byte 0x04 frame.
        TestApp.waitFor(() -> count(0x04, 3) >= 3);
        // Then waits until no thread is inside runDiskSync, so the run has ended and any further
        // frame would already be counted.
        HomeLink.waitLong(30, () -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(e -> e.getMethodName().equals("runDiskSync")));
        failing.stop();
        assertEquals("three opens, no close, no next file", 3, count(0x04, 3));
    }
}
