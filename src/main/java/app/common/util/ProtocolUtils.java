/*
 * Static helpers for a sync flow. readOffset and readString read fields from a device info payload
 * and work as a pair: the offset from readOffset is where readString reads, with that field's
 * length byte just before it. The other helpers fetch a text file over HTTP, delete a folder tree,
 * map zip entry names to files, and turn bytes into hex.
 */
package app.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import device.protocol.codec.ByteCodec;

/**
 * Helpers of the disk sync: device info fields, the server's version file, the unpacked disk files.
 */
public final class ProtocolUtils {
    /**
     * Only static members, so no instances.
     */
    private ProtocolUtils() {
    }

    /**
     * Offset of the data of field addr in a device info payload (0xFC, then address, length, data
     * per field) of len bytes; -1 when the field is absent.
     */
    public static int readOffset(int addr, byte[] buf, int len) {
        // cursor starts at 1 to step over the lead byte. Example: for buf {0xFC, 1, 2, a, b, 5, 1,
        // c} with len 8 and addr 5, field 1 is skipped to cursor 1 + 2 + 2 = 5, where the address
        // matches, so 7 is returned.
        int cursor = 1;
        // Both the address byte and the length byte must lie before len; the field data is not
        // checked against len.
        while (cursor + 1 < len) {
            int fieldLength = buf[cursor + 1] & 0xff;
            if ((buf[cursor] & 0xff) == addr) {
                return cursor + 2;
            }
            cursor += 2 + fieldLength;
        }
        return -1;
    }

    /** The field whose data starts at off (length byte before it) as a decimal version number. */
    public static String readString(byte[] buf, int off) {
        // off must come from readOffset, since buf[off - 1] is taken as the field's length (0 to
        // 255).
        return String.valueOf(ByteCodec.readValue(buf, off, buf[off - 1] & 0xff));
    }

    /** Body of a GET as UTF-8 text; null when the server cannot be reached or refuses. */
    public static String fetchText(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 10 s each to connect and to read, so one call can block for more than 10 s in total.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    out.write(chunk, 0, n);
                }
                // The whole body is held in memory before it is decoded.
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } catch (IOException e) {
            // getInputStream throws for error statuses, so those also end here and return null.
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Deletes a file or a folder with everything in it. */
    public static void deleteDir(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file or a folder that cannot be read, which ends the
        // recursion there. Children go first because File.delete removes only empty folders;
        // failed deletes are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * The file a zip entry unpacks to under base, named as the folder entries are (GB2312 names
     * read as ISO-8859-1), with its folders made.
     */
    public static File resolveFile(String base, String name) {
        String path = base + name;
        try {
            // The bytes of the whole path are read as ISO-8859-1 and decoded as GB2312. base goes
            // through the same step, so only an ASCII base passes unchanged.
            path = new String(path.getBytes("8859_1"), "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            // The parent folders are made here, so a stream opened on the returned file can create
            // it.
            parent.mkdirs();
        }
        return file;
    }

    /** Two lower-case hex digits per byte of buf[off, off + len). */
    public static String toHex(byte[] buf, int off, int len) {
        return ByteCodec.toHexString(Arrays.copyOfRange(buf, off, off + len), len);
    }
}
