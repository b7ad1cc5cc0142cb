package com.obletec.bplusc.httpservice.crypto;

/**
 * Encrypts account data sent to the server, with com.obletec.utils.crypto.CryptoUtil.
 */
public final class CryptoUtil {

    private CryptoUtil() {
    }

    /** The AES encryption of the text with the key, hex-encoded; null when it fails. */
    public static String encrypt(String content, byte[] key) {
        return com.obletec.utils.crypto.CryptoUtil.encryptWithKey(content, key);
    }
}
