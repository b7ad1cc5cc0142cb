/*
 * Static byte-array helpers for MD5 hashing, hex decoding with a fallback, AES-CBC decryption and
 * gzip inflation. Each method stands alone. getInstance creates the instance on its first call and
 * returns it afterwards, though every helper is static and needs no instance.
 */
package com.obletec.utils.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CipherHelper {

	private static CipherHelper instance;

	public static CipherHelper getInstance() {
		if (instance == null) {
			instance = new CipherHelper();
		}
		return instance;
	}

	private CipherHelper() {

	}

	/**
	 * md5 加密
	 * 
	 * @param input
	 * @return
	 */
	public static byte[] md5(byte[] input) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			byte[] digest = md.digest(input);
			return digest;
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * md5转换成16进制加密
	 * 
	 * @param input
	 * @return
	 */
	public static byte[] md5HexBytes(byte[] input) {
		byte[] digest = md5(input);
		// Hex-encodes the MD5 digest and returns the bytes of that text in the platform default
		// charset.
		return HexCodec.encode(digest, digest.length).getBytes();
	}

	/**
	 * 从16进制串解码, 解码失败时直接返回原始字节数组
	 * 
	 * @param str
	 * @return
	 */
	public static byte[] decodeHexOrBytes(String str) {
		byte[] decode;
		try {
			// If HexCodec throws IOException, the string's own default-charset bytes are returned,
			// so callers cannot tell decoded output from fallback bytes.
			decode = HexCodec.decode(str, str.length());
		} catch (IOException e) {
			e.printStackTrace();
			decode = str.getBytes();
		}
		return decode;
	}

	/**
	 * @param iv
	 *            initial vector
	 * @param key
	 * @param data
	 * @return
	 */
	public static byte[] aesCbcDecrypt(byte[] iv, byte[] key, byte[] data)
			throws Exception {

		Key ops = new SecretKeySpec(key, "AES");
		AlgorithmParameterSpec pspec = new IvParameterSpec(iv);

		// iv must be 16 bytes and key 16, 24 or 32 bytes, or init throws.
		Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");
		c.init(Cipher.DECRYPT_MODE, ops, pspec);
		byte[] doFinal = c.doFinal(data);

		return doFinal;
	}

	/**
	 * @param zipdata
	 *            gzipped data
	 * @return
	 */
	public static byte[] gunzip(byte[] zipdata) {
		byte[] buffer = new byte[512];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// On an IOException, or a NullPointerException such as from null zipdata, the error is
		// printed and the bytes inflated so far are returned, possibly an empty array.
		try (GZIPInputStream gzipin = new GZIPInputStream(new ByteArrayInputStream(zipdata))) {
			int n = 0;
			while ((n = gzipin.read(buffer)) != -1) {
				baos.write(buffer, 0, n);
			}
			baos.close();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException ne) {
			ne.printStackTrace();
		}
		return (baos.toByteArray());
	}
}
