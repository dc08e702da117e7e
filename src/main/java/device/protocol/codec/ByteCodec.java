/*
 * Static helpers that turn payload bytes into ints and hex text; the class cannot be instantiated.
 */
package device.protocol.codec;

/**
 * Reads numbers and hex text out of device payloads. Numbers are big-endian and unsigned.
 */
public final class ByteCodec {
    private ByteCodec() {
    }

    /** len bytes at off as an unsigned big-endian number; e.g. 00 EB gives 235. */
    public static int readUnsigned(byte[] buf, int off, int len) {
        int value = 0;
        for (int i = 0; i < len; i++) {
            // Each step shifts in the next byte, masked with 0xff so a negative byte adds 0..255.
            // len 0 gives 0, and with len 4 a first byte of 0x80 or more makes the int negative.
            value = (value << 8) | (buf[off + i] & 0xff);
        }
        return value;
    }

    /** Same as readUnsigned; device info values are read through this one. */
    public static int readValue(byte[] buf, int off, int len) {
        return readUnsigned(buf, off, len);
    }

    /** Two lower-case hex digits per byte for the first len bytes; e.g. 00 1b gives "001b". */
    public static String toHexString(byte[] buf, int len) {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len && i < buf.length; i++) {
            // The 0xf masks undo sign extension, so the byte 0xEB gives 'e' then 'b'.
            sb.append(Character.forDigit((buf[i] >> 4) & 0xf, 16)).append(Character.forDigit(buf[i] & 0xf, 16));
        }
        return sb.toString();
    }
}
