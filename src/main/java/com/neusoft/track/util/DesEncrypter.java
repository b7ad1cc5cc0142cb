/*
 * Encrypts a string with DES in CBC mode with PKCS5 padding, using the shared IV, and returns the
 * ciphertext as Base64 text on a single line; encrypt does the cipher work and calls
 * removeNewlines as its last step.
 */
package com.neusoft.track.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * DES加密算法
 */
public final class DesEncrypter {

    /**
     * Eight bytes, the DES block size that CBC requires for its IV; one array is shared by every
     * encrypt call.
     */
    private static byte[] iv = new byte[8];

    /**
     * 根据密钥加密字符串
     * 
     * @param desKey
     *            密钥
     * @param src
     *            要加密的字符串
     * @return 加密后的字符串
     */
    public static String encrypt(String src, String desKey) {
        String encryptString = "";
        IvParameterSpec iv_ = new IvParameterSpec(iv);
        // desKey is read here, outside the try, so a null key throws NullPointerException directly
        // instead of being wrapped.
        SecretKeySpec key = new SecretKeySpec(desKey.getBytes(), "DES");
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv_);
            byte[] bb = cipher.doFinal(src.getBytes());
            encryptString = Base64.encodeToString(bb, Base64.NO_PADDING);
            // NO_PADDING drops the trailing '=' characters but keeps line wrapping, so the line
            // breaks inserted into long output are stripped here.
            encryptString = removeNewlines(encryptString);
        } catch (Exception ex) {
            // Every cipher failure, including a null src, reaches the caller as an unchecked
            // IllegalStateException, so the empty default string is never returned.
            throw new IllegalStateException(ex);
        }
        return encryptString;
    }

    /**
     * Copies src one character at a time, skipping CR and LF; an empty input gives an empty
     * string.
     */
    private static String removeNewlines(String src) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            if (c != '\r' && c != '\n') {
                sb.append(src.subSequence(i, i + 1));
            }
        }
        return new String(sb);
    }
}
