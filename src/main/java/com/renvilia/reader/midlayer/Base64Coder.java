package com.renvilia.reader.midlayer;

import java.io.IOException;

/** Base64 under the name the service's AES helper uses; it hands on to CM_Base64. */
public final class Base64Coder {

    private Base64Coder() {
    }

    /** The Base64 text of the first len bytes. */
    public static String encode(byte[] data, int len) {
        return CM_Base64.encode(data, 0, len);
    }

    /** The bytes of the Base64 text; IOException for text that is not Base64. */
    public static byte[] decode(String text) throws IOException {
        try {
            return CM_Base64.decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage());
        }
    }
}
