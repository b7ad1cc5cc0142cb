package com.obletec.meb.drm;

/**
 * Text form of binary values such as a file's MD5 digest: two lowercase hexadecimal digits per
 * byte, as the stored client hash is written.
 */
public final class DrmCodec {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private DrmCodec() {
    }

    /** For example {0x0f, (byte) 0xa0} gives "0fa0". */
    public static char[] decode(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = DIGITS[(data[i] >> 4) & 0x0f];
            out[2 * i + 1] = DIGITS[data[i] & 0x0f];
        }
        return out;
    }
}
