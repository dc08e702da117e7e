/*
 * Decodes device data frames into JSON objects keyed by d_ plus the field address as two uppercase
 * hex digits. A frame is a lead byte followed by address, length and data triples.
 * parseRealtimeData requires the lead byte 0x02, turns each field into text by address through
 * putParsedValue, then divides certain fields by ten when address 1 is "00" or absent.
 * parseDeviceInfo stores every field's numeric value unchanged. describeValue maps four flag
 * fields' raw text to display labels.
 */
package device.protocol;

import java.text.DecimalFormat;

import device.protocol.codec.ByteCodec;
import app.util.text.StringHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据帧解析
 */
public class DeviceDataParser {

    /**
     * Shared by formatTenths: the pattern keeps at most one fraction digit and drops a zero one,
     * so 23.5 prints as "23.5" and 23.0 as "23".
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("#.#");

    /**
     * 地址转为 d_XX 形式的键（两位大写十六进制）
     */
    public static String toDataKey(int addr) {
        // Addresses taken from frames are masked to 0 to 255, giving one or two hex digits. 5
        // becomes "5", padded to "05", giving "d_05", and 27 becomes "1b", uppercased to give
        // "d_1B".
        StringBuilder sb = new StringBuilder("d_");
        String temp = Integer.toHexString(addr);
        if (temp.length() < 2) {
            temp = StringHelper.concatTwo("0", temp);
        }
        temp = temp.toUpperCase();
        sb.append(temp);
        return sb.toString();
    }

    /**
     * 十进制保留一位小数
     */
    public static void formatTenths(JSONObject json, String key) {
        if (json.has(key)) {
            try {
                double result = 0d;
                // The stored value must be a String holding a decimal integer: "235" becomes 23.5
                // and is stored as "23.5". A non-String value, or text such as "Error" or "",
                // reaches the generic catch, is printed, and the key keeps its old value. Only
                // JSONException is rethrown, unchecked.
                result = Integer.parseInt((String) json.get(key)) * 1.0 / 10;
                json.put(key, decimalFormat.format(result));
            } catch (JSONException ex) {
                throw new RuntimeException(ex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pads only one-character results: 7 gives "07", while 12 and 123 stay as they are, and -5
     * stays "-5".
     */
    public static String padTwoDigits(int n) {
        String nStr = String.valueOf(n);
        StringBuilder sb = new StringBuilder();
        if (nStr.length() < 2) {
            sb.append("0");
        }
        sb.append(nStr);
        return sb.toString();
    }

    public static void putParsedValue(JSONObject json, int addr, byte[] data) {
        try {
            String key = toDataKey(addr);
            String value = "";
            // Only one-byte fields are checked for the error marker. A byte reading 0xFE or above
            // stores "Error" and skips the address switch.
            if (data.length == 1) {
                if (ByteCodec.readUnsigned(data, 0, 1) >= 0xFE) {
                    json.put(key, "Error");
                    return;
                }
            }
            switch (addr) {
                case 1:
                case 19:
                case 20:
                case 25:
                case 27:
                case 28:
                case 29:
                    // These addresses are kept as hex text of all their bytes. describeValue
                    // compares four of them (d_01, d_14, d_19, d_1B) against "00".
                    value = ByteCodec.toHexString(data, data.length);
                    break;
                case 21:
                    // Three bytes become hh:mm:ss, so 9, 5 and 30 give "09:05:30". Any other
                    // length leaves the value empty.
                    if (data.length == 3) {
                        int hour = ByteCodec.readUnsigned(data, 0, 1);
                        int minutes = ByteCodec.readUnsigned(data, 1, 1);
                        int second = ByteCodec.readUnsigned(data, 2, 1);
                        value = String.format("%s:%s:%s", padTwoDigits(hour), padTwoDigits(minutes), padTwoDigits(second));
                    }
                    break;
                case 11:
                case 22:
                    // The unsigned reading is offset by 40, so a raw 65 is stored as "25" and a
                    // raw 0 as "-40".
                    value = String.valueOf(ByteCodec.readUnsigned(data, 0, data.length) - 40);
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 23:
                case 24:
                    value = String.valueOf(ByteCodec.readUnsigned(data, 0, data.length));
                    break;
                // An unlisted address still gets its key, with an empty string as its value.
                default:
                    break;
            }
            json.put(key, value);
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
    }


    public static String describeValue(String key, String value) {
        // Any value other than "00", including null or "Error", takes the second label. Keys
        // outside these four come back unchanged.
        if ("d_01".equals(key)) {
            if ("00".equals(value)) {
                value = "公制";
            } else {
                value = "英制";
            }
        } else if ("d_19".equals(key)) {
            if ("00".equals(value)) {
                value = "24小时制";
            } else {
                value = "12小时制";
            }
        } else if ("d_14".equals(key)) {
            if ("00".equals(value)) {
                value = "OFF";
            } else {
                value = "ON";
            }
        } else if ("d_1B".equals(key)) {
            if ("00".equals(value)) {
                value = "OFF";
            } else {
                value = "ON";
            }
        }
        return value;
    }


    /**
     * 解析实时数据帧
     *
     * @param dataFrame 数据帧
     * @param length    数据长度
     * @return 解析结果的JSON字符串
     */
    public static String parseRealtimeData(byte[] dataFrame, int length) {
        ByteCodec.toHexString(dataFrame, length);
        JSONObject result = new JSONObject();
        try {
            int cursor = 0;
            int address;
            byte[] data;

            // A frame not starting with 0x02 yields "{}". An empty array throws here instead and
            // is caught, with the same result.
            if (dataFrame[cursor] != 0x02) {
                return result.toString();
            }
            // Starts as "00", so a frame without an address-1 field is scaled the same way as one
            // whose address-1 text is "00".
            String info = "00";

            cursor = cursor + 1;
            // Each field is an address byte, a length byte, then that many data bytes, and length
            // is the exclusive end. A length that runs past the array throws, and the fields
            // parsed so far are kept.
            while (cursor < length) {
                address = dataFrame[cursor] & 0xff;
                cursor = cursor + 1;
                data = new byte[ByteCodec.readUnsigned(dataFrame, cursor, 1)];
                cursor = cursor + 1;
                System.arraycopy(dataFrame, cursor, data, 0, data.length);
                cursor = cursor + data.length;
                putParsedValue(result, address, data);

                if (address == 1) {
                    info = ByteCodec.toHexString(data, data.length);
                }
            }
            // In that case the fields at addresses 6 to 10, 12 and 13 become tenths, e.g. "235"
            // turns into "23.5". Otherwise they stay whole numbers.
            if (info.equals("00")) {
                formatTenths(result, "d_06");
                formatTenths(result, "d_07");
                formatTenths(result, "d_08");
                formatTenths(result, "d_09");
                formatTenths(result, "d_0A");
                formatTenths(result, "d_0C");
                formatTenths(result, "d_0D");
            }
            info = "解析后的实时数据" + result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }


    /**
     * 解析设备信息数据帧
     *
     * @param dataFrame 数据帧
     * @param length    数据长度
     * @return 解析结果
     */
    public static JSONObject parseDeviceInfo(byte[] dataFrame, int length) {
        ByteCodec.toHexString(dataFrame, length);
        JSONObject result = new JSONObject();
        try {
            int cursor;
            int address;
            byte[] data;
            cursor = 0;

            // The lead byte is skipped without checking its value, and the same address, length
            // and data walk follows. A truncated field throws, and the fields read so far are
            // returned.
            cursor = cursor + 1;
            while (cursor < length) {
                address = dataFrame[cursor] & 0xff;
                cursor = cursor + 1;
                data = new byte[ByteCodec.readUnsigned(dataFrame, cursor, 1)];
                cursor = cursor + 1;
                System.arraycopy(dataFrame, cursor, data, 0, data.length);
                cursor = cursor + data.length;
                // Every field becomes the decimal text of ByteCodec.readValue over all its bytes,
                // with no per-address handling and no scaling.
                String value = String.valueOf(ByteCodec.readValue(data, 0, data.length));
                String key = toDataKey(address);
                result.put(key, value);
            }
            String info = "解析设备信息后的数据" + result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
