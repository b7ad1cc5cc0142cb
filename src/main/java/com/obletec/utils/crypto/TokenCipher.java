package com.obletec.utils.crypto;

/** 用 key 加密令牌 (AesCipher); 失败时为 "". */
public final class TokenCipher {

    private TokenCipher() {
    }

    public static String encrypt(String token, String key) {
        try {
            return AesCipher.encrypt(token, key);
        } catch (Exception e) {
            return "";
        }
    }
}
