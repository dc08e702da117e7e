/*
 * Checks DeviceDataParser's decoding of raw frames into JSON. Bytes are given as ints: the first
 * is the frame type and the rest are address, length and value groups. Each test states a byte
 * sequence and the string the parser gives for each d_ key.
 */
package device.protocol;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the device's realtime report (0x02 TLV) and device info (0xFC TLV). */
@RunWith(RobolectricTestRunner.class)
public class DeviceDataParserTest {
    private static JSONObject report(int... bytes) throws Exception {
        byte[] b = new byte[bytes.length];
        // Each int is narrowed to a byte, so values such as 235 or 0xFE can be written as they
        // appear.
        for (int i = 0; i < b.length; i++) b[i] = (byte) bytes[i];
        return new JSONObject(DeviceDataParser.parseRealtimeData(b, b.length));
    }

    @Test
    public void eachAddressFollowsItsRule() throws Exception {
        // Address 0x03 with bytes 1, 0 reads as 256, so multi-byte values are high byte first;
        // 0x06 with 0, 235 is 235, shown as 23.5.
        JSONObject r = report(2, 0x01, 1, 0, 0x02, 1, 0xFE, 0x03, 2, 1, 0, 0x15, 3, 9, 5, 30,
                0x0B, 1, 65, 0x06, 2, 0, 235, 0x0D, 1, 200, 0x30, 1, 5);
        assertEquals("00", r.getString("d_01"));
        assertEquals("Error", r.getString("d_02"));
        assertEquals("256", r.getString("d_03"));
        assertEquals("09:05:30", r.getString("d_15"));
        assertEquals("25", r.getString("d_0B"));
        assertEquals("23.5", r.getString("d_06"));
        assertEquals("20", r.getString("d_0D"));
        assertEquals("", r.getString("d_30"));
    }

    @Test
    public void imperialUnitsKeepRawValuesAndOtherFramesAndBytesPastTheLengthAreIgnored() throws Exception {
        // With 1 at 0x01, the same 235 at 0x06 is kept as 235.
        assertEquals("235", report(2, 0x01, 1, 1, 0x06, 2, 0, 235).getString("d_06"));
        assertEquals(0, report(0xFC, 0x06, 1, 9).length());
        byte[] b = {2, 0x06, 1, 50, 0x07, 1, 60};
        // A length of 4 keeps only 2, 0x06, 1, 50, so 50 gives 5 and address 0x07 is never read.
        assertEquals("{\"d_06\":\"5\"}", DeviceDataParser.parseRealtimeData(b, 4));
    }

    @Test
    public void deviceInfoIsNumbersAndSettingsReadAsLabels() {
        JSONObject info = DeviceDataParser.parseDeviceInfo(new byte[] {(byte) 0xFC, 1, 1, 1, 4, 2, 1, 2}, 8);
        assertEquals("1", info.optString("d_01"));
        // The two bytes 1, 2 at 0x04 read as 258.
        assertEquals("258", info.optString("d_04"));
        assertEquals("公制", DeviceDataParser.describeValue("d_01", "00"));
        assertEquals("英制", DeviceDataParser.describeValue("d_01", "01"));
        assertEquals("12小时制", DeviceDataParser.describeValue("d_19", "01"));
        assertEquals("OFF", DeviceDataParser.describeValue("d_1B", "00"));
        assertEquals("ON", DeviceDataParser.describeValue("d_14", "Error"));
        assertEquals("23.5", DeviceDataParser.describeValue("d_06", "23.5"));
    }
}
