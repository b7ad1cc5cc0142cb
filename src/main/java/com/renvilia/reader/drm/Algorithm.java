package com.renvilia.reader.drm;

import com.renvilia.reader.midlayer.CM_Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The DRM's algorithms: request digests, the content keys' Base64, AES decryption and gunzip. */
public final class Algorithm {

    private static Algorithm instance;

    private Algorithm() {
    }

    public static synchronized Algorithm getInstance() {
        if (instance == null) {
            instance = new Algorithm();
        }
        return instance;
    }

    /** The digest of a request: Base64 of the MD5 of the data, as text bytes. */
    public byte[] encode(byte[] data) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(data);
            return CM_Base64.encode(md5, 0, md5.length).getBytes();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public byte[] base64Decode(String text) {
        return CM_Base64.decode(text);
    }

    /** AES/CBC/PKCS5 decryption of the data with the key and the initial vector. */
    public byte[] decrypt(byte[] iv, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    /** The data unpacked from GZIP; IllegalArgumentException for data that is not GZIP. */
    public byte[] decompressGZipData(byte[] data) {
        try {
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }
}
