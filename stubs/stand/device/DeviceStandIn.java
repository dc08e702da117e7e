// Stand-in for the connected device (the meter the app pairs with). It is not the device's
// firmware: it speaks the device protocol from the device's side on whatever link hands it bytes
// (DeviceTcpServer for Wi-Fi, DeviceGattPeer for BLE) and computes every reply from the frames
// it gets and its own state. Byte layouts follow the app's CommunicationService, DiskSyncActivity,
// NaviActivity, NotifyBarService and DeviceDataParser.
package stand.device;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class DeviceStandIn {
    /** A frame as the device got it; for a 0x1D block the payload is its 32-byte header only. */
    public record Frame(int cmd, byte[] payload) {
    }

    /** A phone notification shown on the device (0xA5 adds it, 0xA6 removes it). */
    public record Notice(String pkg, String title, String content) {
    }

    /** Reply that the app also hands to its listeners. */
    public static final int REPLY_NOTIFY = 0x32;
    /** Reply that only wakes the waiting sender. */
    public static final int REPLY = 0x33;
    /** Ack carrying one status byte; the app's send then returns -1. */
    public static final int ACK = 0x34;
    public static final int STATUS_REFUSED = 0xFE;
    public static final int STATUS_RESEND = 0xFF;
    public static final int STATUS_NO_FILE = 0x49;

    private static final byte SYNC = (byte) 0xFE;

    private byte[] input = new byte[4096];
    private int inputLength;
    private final Map<Integer, byte[]> readings = new TreeMap<>();
    private final Map<Integer, byte[]> info = new TreeMap<>();
    private final Map<String, byte[]> files = new TreeMap<>();
    private final List<Frame> received = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final Random random = new SecureRandom();
    private int oem = 2;
    private int screenWidth = 800;
    private int screenHeight = 352;
    private boolean silent;

    private byte[] challenge;
    private boolean admin;
    private boolean formatArmed;
    private String openFile;
    private ByteArrayOutputStream openData;

    private int mode = -1;
    private int icon = -1;
    private String roadName;
    private long distance = -1;
    private int jpegFrames;

    public DeviceStandIn() {
        readings.put(0x01, new byte[] {0});            // metric units
        readings.put(0x06, new byte[] {0, (byte) 235}); // shown as 23.5
        readings.put(0x0B, new byte[] {65});           // shown as 25 (value - 40)
        info.put(0x01, new byte[] {1});                // product version
        info.put(0x02, new byte[] {1});                // hardware version
        info.put(0x04, new byte[] {10});               // firmware version; 0xFF = boot mode
    }

    /**
     * Feeds bytes from the link (frames may be split or several together) and returns the frames
     * to send back, in order.
     */
    public synchronized List<byte[]> receive(byte[] bytes) {
        if (inputLength + bytes.length > input.length) {
            input = Arrays.copyOf(input, Math.max(input.length * 2, inputLength + bytes.length));
        }
        System.arraycopy(bytes, 0, input, inputLength, bytes.length);
        inputLength += bytes.length;
        List<byte[]> replies = new ArrayList<>();
        while (inputLength >= 9) {
            // Same resync rules as CommunicationService.parseFrames: four 0xFE, a command that is
            // not 0xFE and a length check byte, else slide on by one byte.
            if (input[0] != SYNC || input[1] != SYNC || input[2] != SYNC || input[3] != SYNC
                    || input[4] == SYNC || ((input[5] & 0xff) + (input[6] & 0xff) & 0xff) != (input[7] & 0xff)) {
                consume(1);
                continue;
            }
            int cmd = input[4] & 0xff;
            int len = (input[5] & 0xff) << 8 | input[6] & 0xff;
            // A 0x1D block counts its length in 32-byte units and has no checksum byte.
            int total = cmd == 0x1D ? 8 + len * 32 : len + 9;
            if (inputLength < total) {
                break;
            }
            if (cmd != 0x1D && (sum(input, 4, total - 1) & 0xff) != (input[total - 1] & 0xff)) {
                consume(1);
                continue;
            }
            byte[] payload = Arrays.copyOfRange(input, 8, cmd == 0x1D ? total : total - 1);
            consume(total);
            byte[] reply;
            try {
                reply = cmd == 0x1D ? block(payload) : handle(cmd, payload);
            } catch (IndexOutOfBoundsException e) {
                reply = ack(STATUS_REFUSED);
            }
            if (reply != null && !silent) {
                replies.add(reply);
            }
        }
        return replies;
    }

    private byte[] handle(int cmd, byte[] p) {
        received.add(new Frame(cmd, p));
        switch (cmd) {
            case 0x06:
                return frame(REPLY_NOTIFY, tlv(0x02, readings));
            case 0xFD:
                return frame(REPLY_NOTIFY, tlv(0xFC, info));
            case 0x1C:
                write(p);
                return ok();
            case 0xA0:
                if (p.length > 0) {
                    mode = p[0] & 0xff;
                }
                return frame(REPLY, new byte[] {(byte) mode});
            case 0xA1:
                icon = p[0] & 0xff;
                return null;
            case 0xA2:
                roadName = new String(p, StandardCharsets.UTF_8);
                return null;
            case 0xA3:
                distance = readBig(p, 0, p.length);
                return null;
            case 0xA5:
                notices.add(posted(p));
                return null;
            case 0xA6:
                notices.remove(removed(p));
                return null;
            case 0xB0: {
                byte[] r = new byte[8];
                r[0] = p.length > 0 ? p[0] : 0;
                putBig(r, 4, screenWidth, 2);
                putBig(r, 6, screenHeight, 2);
                return frame(REPLY, r);
            }
            case 0xFA:
                return adminCommand(p);
            case 0x09:
                formatArmed = admin && p.length == 3 && p[0] == 0x55 && p[1] == 0x66 && p[2] == 0x77;
                return formatArmed ? ok() : ack(STATUS_REFUSED);
            case 0xFF:
                if (!formatArmed) {
                    return ack(STATUS_REFUSED);
                }
                formatArmed = false;
                files.clear();
                return ok();
            case 0x0E: {
                byte[] f = files.get(fileName(p[0] & 0xff, p[1] & 0xff));
                return f == null ? ack(STATUS_NO_FILE) : frame(REPLY, md5(f));
            }
            case 0x04:
                return fileCommand(p);
            default:
                return null;
        }
    }

    /** 0x1C: "02 {addr len data}*" sets the device's own readings, e.g. the clock at 0x15. */
    private void write(byte[] p) {
        if (p.length == 0 || p[0] != 0x02) {
            return;
        }
        int i = 1;
        while (i + 2 <= p.length && i + 2 + (p[i + 1] & 0xff) <= p.length) {
            int n = p[i + 1] & 0xff;
            readings.put(p[i] & 0xff, Arrays.copyOfRange(p, i + 2, i + 2 + n));
            i += 2 + n;
        }
    }

    /** 0xFA 20: OEM code; 0xFA 21: fresh 16-byte challenge; 0xFA 22 01 r0..r3: the answer. */
    private byte[] adminCommand(byte[] p) {
        switch (p[0]) {
            case 0x20:
                return frame(REPLY, new byte[] {(byte) oem});
            case 0x21:
                admin = false;
                challenge = new byte[16];
                random.nextBytes(challenge);
                return frame(REPLY, challenge.clone());
            case 0x22:
                admin = challenge != null && p.length >= 6 && readLittle(p, 2, 4) == answer(oem, challenge);
                challenge = null;
                return admin ? ok() : ack(STATUS_REFUSED);
            default:
                return ack(STATUS_REFUSED);
        }
    }

    /**
     * Expected answer, sent little-endian: ~CRC (reflected, per-OEM seed and polynomial) over the
     * challenge; -1 for an OEM code the app does not know, which no answer matches.
     */
    static long answer(int oem, byte[] challenge) {
        int crc;
        int poly;
        switch (oem) {
            case 2: crc = 627295530; poly = -893745082; break;
            case 3: crc = 1185711469; poly = 1132908373; break;
            case 4: crc = 981912825; poly = -1417401194; break;
            case 5: crc = 1177812720; poly = -1835927000; break;
            default: return -1;
        }
        for (byte b : challenge) {
            int x = (crc & 0xff) ^ (b & 0xff);
            for (int j = 0; j < 8; j++) {
                x = (x & 1) != 0 ? (x >>> 1) ^ poly : x >>> 1;
            }
            crc = x ^ (crc >>> 8);
        }
        return ~crc & 0xffffffffL;
    }

    /** 0x04 00 dir file opens a file for writing; 0x04 01 dir file stores it. */
    private byte[] fileCommand(byte[] p) {
        String name = fileName(p[1] & 0xff, p[2] & 0xff);
        if (!admin) {
            return ack(STATUS_REFUSED);
        }
        if (p[0] == 0) {
            openFile = name;
            openData = new ByteArrayOutputStream();
            return ok();
        }
        if (p[0] == 1 && name.equals(openFile)) {
            files.put(name, openData.toByteArray());
            openFile = null;
            openData = null;
            return ok();
        }
        return ack(STATUS_REFUSED);
    }

    /**
     * 0x1D block: header[0..3] data length, [4..5] sum of the data bytes, [6..7] 00 00 for a
     * navigation JPEG, 00 01 then [8] 01, [9] dir, [10] file for a file chunk; data padded to 32.
     */
    private byte[] block(byte[] payload) {
        byte[] header = Arrays.copyOf(payload, 32);
        received.add(new Frame(0x1D, header));
        int padded = payload.length - 32;
        // The app writes these two fields through FrameCodec.writeValue, whose byte order the app
        // does not fix; the one that gives a length matching the padding is taken.
        boolean big = fits(readBig(header, 0, 4), padded);
        long length = big ? readBig(header, 0, 4) : readLittle(header, 0, 4);
        boolean valid = fits(length, padded);
        byte[] data = valid ? Arrays.copyOfRange(payload, 32, 32 + (int) length) : new byte[0];
        valid = valid && (big ? readBig(header, 4, 2) : readLittle(header, 4, 2)) == (sum(data, 0, data.length) & 0xffff);
        if (header[6] == 0 && header[7] == 0) {
            if (valid) {
                jpegFrames++;
            }
            return null;
        }
        if (header[6] == 0 && header[7] == 1 && header[8] == 1) {
            if (!admin || !fileName(header[9] & 0xff, header[10] & 0xff).equals(openFile)) {
                return ack(STATUS_REFUSED);
            }
            if (!valid) {
                return ack(STATUS_RESEND);
            }
            openData.write(data, 0, data.length);
            return ok();
        }
        return null;
    }

    private static boolean fits(long length, int padded) {
        return length <= padded && length > padded - 32;
    }

    /** 0xA5 payload: Lp Lt Lc PKG TITLE CONTENT. */
    private static Notice posted(byte[] p) {
        int lp = p[0] & 0xff;
        int lt = p[1] & 0xff;
        int lc = p[2] & 0xff;
        return new Notice(text(p, 3, lp), text(p, 3 + lp, lt), text(p, 3 + lp + lt, lc));
    }

    /** 0xA6 payload: Lp PKG Lt TITLE Lc CONTENT. */
    private static Notice removed(byte[] p) {
        int lp = p[0] & 0xff;
        int lt = p[1 + lp] & 0xff;
        int lc = p[2 + lp + lt] & 0xff;
        return new Notice(text(p, 1, lp), text(p, 2 + lp, lt), text(p, 3 + lp + lt, lc));
    }

    private static String text(byte[] p, int offset, int length) {
        return new String(p, offset, length, StandardCharsets.UTF_8);
    }

    private static byte[] tlv(int type, Map<Integer, byte[]> values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(type);
        for (Map.Entry<Integer, byte[]> e : values.entrySet()) {
            out.write(e.getKey());
            out.write(e.getValue().length);
            out.write(e.getValue(), 0, e.getValue().length);
        }
        return out.toByteArray();
    }

    private static byte[] ok() {
        return frame(REPLY, new byte[0]);
    }

    private static byte[] ack(int status) {
        return frame(ACK, new byte[] {(byte) status});
    }

    /** FE FE FE FE | cmd | len hi | len lo | (hi+lo)&FF | payload | sum(cmd..payload)&FF. */
    public static byte[] frame(int cmd, byte[] payload) {
        byte[] f = new byte[payload.length + 9];
        Arrays.fill(f, 0, 4, SYNC);
        f[4] = (byte) cmd;
        f[5] = (byte) (payload.length >> 8);
        f[6] = (byte) payload.length;
        f[7] = (byte) ((f[5] & 0xff) + (f[6] & 0xff));
        System.arraycopy(payload, 0, f, 8, payload.length);
        f[f.length - 1] = (byte) sum(f, 4, f.length - 1);
        return f;
    }

    /** Splits bytes into pieces of at most size bytes (BLE notifications carry MTU - 3). */
    public static List<byte[]> split(byte[] bytes, int size) {
        List<byte[]> pieces = new ArrayList<>();
        for (int i = 0; i < bytes.length; i += size) {
            pieces.add(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + size)));
        }
        return pieces;
    }

    /** Name the device keeps a file under: the app's "dir\file" with first characters only. */
    public static String fileName(int dir, int file) {
        return (dir == 0xFF ? "" : (char) dir + "\\") + (char) file;
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int sum(byte[] b, int from, int to) {
        int s = 0;
        for (int i = from; i < to; i++) {
            s += b[i] & 0xff;
        }
        return s;
    }

    private static long readBig(byte[] b, int offset, int length) {
        long v = 0;
        for (int i = 0; i < length; i++) {
            v = v << 8 | (b[offset + i] & 0xff);
        }
        return v;
    }

    private static long readLittle(byte[] b, int offset, int length) {
        long v = 0;
        for (int i = length - 1; i >= 0; i--) {
            v = v << 8 | (b[offset + i] & 0xff);
        }
        return v;
    }

    private static void putBig(byte[] b, int offset, long value, int length) {
        for (int i = length - 1; i >= 0; i--, value >>>= 8) {
            b[offset + i] = (byte) value;
        }
    }

    private void consume(int n) {
        System.arraycopy(input, n, input, 0, inputLength - n);
        inputLength -= n;
    }

    /** The link went down: half-received bytes and the admin session are dropped. */
    public synchronized void linkClosed() {
        inputLength = 0;
        challenge = null;
        admin = false;
        formatArmed = false;
        openFile = null;
        openData = null;
    }

    /** While silent the device takes frames in but sends nothing back. */
    public synchronized void setSilent(boolean silent) {
        this.silent = silent;
    }

    public synchronized void setReading(int addr, byte... value) {
        readings.put(addr, value.clone());
    }

    /** Sets a reading as an unsigned big-endian number of the given byte count. */
    public synchronized void setReading(int addr, long value, int length) {
        byte[] b = new byte[length];
        putBig(b, 0, value, length);
        readings.put(addr, b);
    }

    public synchronized byte[] reading(int addr) {
        byte[] b = readings.get(addr);
        return b == null ? null : b.clone();
    }

    /** Device info field for 0xFD: 1 product version, 2 hardware version, 4 firmware (0xFF boot). */
    public synchronized void setInfo(int addr, byte... value) {
        info.put(addr, value.clone());
    }

    public synchronized void putFile(String name, byte[] data) {
        files.put(name, data.clone());
    }

    public synchronized byte[] file(String name) {
        byte[] b = files.get(name);
        return b == null ? null : b.clone();
    }

    public synchronized Map<String, byte[]> files() {
        return new TreeMap<>(files);
    }

    public synchronized List<Frame> received() {
        return new ArrayList<>(received);
    }

    public synchronized List<Notice> notices() {
        return new ArrayList<>(notices);
    }

    public synchronized boolean isAdmin() {
        return admin;
    }

    /** Last navigation mode byte from 0xA0 (5 simple, 6 map, 2 leave), -1 before any. */
    public synchronized int mode() {
        return mode;
    }

    public synchronized int icon() {
        return icon;
    }

    public synchronized String roadName() {
        return roadName;
    }

    /** Remaining step distance from 0xA3 (big-endian), -1 before any. */
    public synchronized long distance() {
        return distance;
    }

    public synchronized int jpegFrames() {
        return jpegFrames;
    }
}
