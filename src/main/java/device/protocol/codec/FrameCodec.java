/*
 * Static frame helpers that write big-endian values into a buffer and hand hex text and reads to
 * ByteCodec.
 */
package device.protocol.codec;

/**
 * Byte helpers for protocol frames. Multi-byte values are big-endian, like the frame length.
 */
public final class FrameCodec {
    private FrameCodec() {
    }

    /**
     * Hex text of the first len bytes, for logging; the bytes themselves are left as they are.
     */
    public static String encode(byte[] buf, int len) {
        return ByteCodec.toHexString(buf, len);
    }

    /** Writes the low len bytes of value at off, most significant first. */
    public static void writeValue(int value, byte[] buf, int off, int len) {
        for (int i = len - 1; i >= 0; i--) {
            buf[off + i] = (byte) value;
            // The unsigned shift brings in zeros, so value 0x1234 with len 2 writes 12 34, and any
            // byte beyond the last four written is 0.
            value >>>= 8;
        }
    }

    /** Reads len bytes at off as a big-endian number. */
    public static int readValue(byte[] buf, int off, int len) {
        return ByteCodec.readUnsigned(buf, off, len);
    }
}
