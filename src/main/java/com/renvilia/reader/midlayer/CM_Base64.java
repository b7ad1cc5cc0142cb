package com.renvilia.reader.midlayer;

import android.util.Base64;

/** Base64 (RFC 2045 alphabet, no line breaks) for the client hash, the auth header and the keys. */
public final class CM_Base64 {

    private CM_Base64() {
    }

    /** The Base64 text of len bytes of data from off. */
    public static String encode(byte[] data, int off, int len) {
        return Base64.encodeToString(data, off, len, Base64.NO_WRAP);
    }

    /** The bytes of the Base64 text; IllegalArgumentException for text that is not Base64. */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
