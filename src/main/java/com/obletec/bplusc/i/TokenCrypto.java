package com.obletec.bplusc.i;

import com.obletec.utils.AppConfig;
import com.obletec.utils.crypto.AesCipher;

/**
 * Encrypts the client token that the web view sends with its requests.
 */
public final class TokenCrypto {

    private TokenCrypto() {
    }

    /** The text encrypted with the client's key, hex-encoded; "" when it cannot be encrypted. */
    public static String encrypt(String text) {
        try {
            return AesCipher.encrypt(text, AppConfig.getSignKey());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
