package com.obletec.utils.crypto;

/** 用 key (任意长度) 的 MD5 作 AES 密钥加密令牌 (CryptoUtil.encryptWithPassword); 失败时为 "". */
public final class TokenCipher {

    private TokenCipher() {
    }

    public static String encrypt(String token, String key) {
        try {
            String encrypted = CryptoUtil.encryptWithPassword(token, key);
            return encrypted == null ? "" : encrypted;
        } catch (Exception e) {
            return "";
        }
    }
}
