package com.obletec.meb.drm;

import android.util.Base64;

/**
 * The text form of binary data in the DRM requests and the magazine data: Base64 both ways.
 */
public final class PayConfig {

    private PayConfig() {
    }

    /** The bytes as Base64 text on one line. */
    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** The bytes of Base64 text. */
    public static byte[] toBytes(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
