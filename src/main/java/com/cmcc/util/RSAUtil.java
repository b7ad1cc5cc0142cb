package com.cmcc.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.cmcc.migusso.auth.http.KeyHandlerNative;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA of the SDKs: signing request strings with a private key, and reading values the server
 * encrypted with the SDK's public key (the private key is the first secret of the native key store).
 * Keys are Base64 PKCS#8; a value that cannot be signed or read gives null.
 */
public final class RSAUtil {
    private static final int SDK_PRIVATE_KEY = 0;
    private static RSAUtil instance;

    private final String privateKey;

    private RSAUtil(String privateKey) {
        this.privateKey = privateKey;
    }

    public static synchronized RSAUtil getInstance(Context context) {
        if (instance == null) {
            instance = new RSAUtil(KeyHandlerNative.getSecret(SDK_PRIVATE_KEY));
        }
        return instance;
    }

    private static PrivateKey toPrivateKey(String key) throws Exception {
        byte[] encoded = Base64.decode(key, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
    }

    /** The Base64 encrypted text, decrypted with the SDK's private key. */
    public String byPrivateKeyDecrypt(String data) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(privateKey)) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, toPrivateKey(privateKey));
            byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.error("RSAUtil", "decrypt failed", e);
            return null;
        }
    }

    /** The Base64 signature of content: SHA256withRSA when rsa2 is set, else SHA1withRSA. */
    public static String sign(String content, String privateKey, boolean rsa2) {
        if (content == null || TextUtils.isEmpty(privateKey)) {
            return null;
        }
        try {
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signature.initSign(toPrivateKey(privateKey));
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.error("RSAUtil", "sign failed", e);
            return null;
        }
    }
}
