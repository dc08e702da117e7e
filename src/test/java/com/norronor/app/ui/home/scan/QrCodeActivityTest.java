/*
 * Tests QrCodeActivity by feeding its scan view either decoded text or a bitmap of a generated QR
 * code. It then reads back the activity's answer and what it wrote to AppConstants. A valid code
 * finishes the scanner with RESULT_OK and a type extra, 0 for Wi-Fi and 1 for BLE. A malformed or
 * unrelated code leaves the scanner open, and after a pause it accepts the next scan.
 */
package com.norronor.app.ui.home.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norronor.app.constant.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import testing.TestApp;

/** The scanner screen reads a device's Wi-Fi or BLE code and answers the home tab. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeActivityTest {
    private QrCodeActivity scanner;

    @Before
    public void setUp() {
        // These fields live for the whole process, so clearing them keeps a value from an earlier
        // test from satisfying the null checks below.
        AppConstants.deviceCode = null;
        AppConstants.deviceType = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scanner = TestApp.launch(QrCodeActivity.class);
    }

    private String answeredType() {
        // Checks that the scanner finished with RESULT_OK before reading type, so a missing answer
        // fails here rather than as a null type.
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        return shadowOf(scanner).getResultIntent().getStringExtra("type");
    }

    @Test
    public void wifiCodeGivesTheHotspotAndDeviceAndAnswersType0() {
        // The Wi-Fi part splits on '#' into hotspot name, password and a twelve-digit hex BSSID,
        // which is stored with a colon after every two digits. ProductID P3 becomes device type
        // BT-P3.
        scanner.scanView.decodeText("Wifi=Meter_888001#12345678#A1B2C3D4E5F6&MachineID=888001&ProductID=P3");
        assertEquals("0", answeredType());
        assertEquals("Meter_888001", AppConstants.wifiSsid);
        assertEquals("12345678", AppConstants.wifiPass);
        assertEquals("A1:B2:C3:D4:E5:F6", AppConstants.wifiBssid);
        assertEquals("888001", AppConstants.deviceCode);
        assertEquals("BT-P3", AppConstants.deviceType);
    }

    @Test
    public void bleCodeSeenByTheCameraGivesMacAndPinAndAnswersType1() throws Exception {
        // Encodes a real QR code and paints it pixel by pixel, black for set modules and white
        // otherwise, so the image path through decodeQRCode is tested rather than decodeText.
        BitMatrix code = new QRCodeWriter().encode("Bt=0C1D2E3F4A5B#5678&MachineID=252346&ProductID=P1",
                BarcodeFormat.QR_CODE, 200, 200);
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) image.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        scanner.scanView.decodeQRCode(image);
        assertEquals("1", answeredType());
        assertEquals("0C:1D:2E:3F:4A:5B", AppConstants.bleSsid);
        assertEquals("5678", AppConstants.blePass);
        assertEquals("252346", AppConstants.deviceCode);
        assertEquals("BT-P1", AppConstants.deviceType);
    }

    @Test
    public void aClosedScannerDoesNotTurnTheCameraBackOn() {
        // A separate controller is built so this scanner can be destroyed straight after a scan.
        ActivityController<QrCodeActivity> closing = Robolectric.buildActivity(QrCodeActivity.class).setup();
        closing.get().scanView.decodeText("Bt=0C1D2E3F4A5B#5678&MachineID=252346");
        closing.pause().stop().destroy();
        // Runs 1200 ms of main-looper time, enough for the delayed step after a scan, which must
        // leave cameraOn false on a destroyed scanner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertFalse(ReflectionHelpers.<Boolean>getField(closing.get().scanView, "cameraOn"));
    }

    @Test
    public void malformedOrForeignCodesKeepTheScannerOpenAndItScansAgain() {
        // A Wi-Fi code without its '#' fields is rejected with the format toast, and nothing is
        // stored.
        scanner.scanView.decodeText("Wifi=Meter_888001&MachineID=888001");
        assertEquals("二维码格式不正确~", ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
        assertNull(AppConstants.deviceCode);

        // Waiting out the pause after a scan lets the scanner accept the next code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        ShadowToast.reset();
        // A code that is not a device code at all is ignored without any toast.
        scanner.scanView.decodeText("https://example.com/not-a-device");
        assertFalse(scanner.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        scanner.scanView.decodeText("Bt=0C1D2E3F4A5B#5678&MachineID=252346");
        assertEquals("1", answeredType());
        assertEquals("252346", AppConstants.deviceCode);
    }
}
