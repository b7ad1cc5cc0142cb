/*
 * Stand-in for the sign-in SDK's native key store (libkhmigu.so, which MiguAuthClient loads from
 * the app's assets). The library is not here, so no key is held: every secret and every salt it
 * would give is empty, and requests signed with them are refused by the servers.
 */
package com.cmcc.migusso.auth.http;

public final class KeyHandlerNative {
    private KeyHandlerNative() {
    }

    /** A fragment of a signing key kept in the native library; none is held here. */
    public static String getSecret(int index) {
        return "";
    }

    /** The salt of a pay message, made with the native library's key; none is held here. */
    public static String miguPayEncrypt(String message) {
        return "";
    }
}
