/*
 * Encrypts and decrypts byte arrays with DES, building the key from the same fixed string in both
 * methods so that decrypt reverses encrypt. Any failure is printed and reported by returning null
 * instead of throwing.
 */
package com.obletec.reader.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密,解密
 * */


public final class DesCipher {
	public static byte[] encrypt(final byte[] data) {
		byte[] digest = null;
		try{
			SecureRandom random = new SecureRandom();
			// DESKeySpec takes the first eight bytes of the array as key material.
			DESKeySpec desKeySpec = new DESKeySpec("DES_KEY_PLACEHOLDER".getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
			// The bare algorithm name leaves mode and padding to the provider's default, so both
			// methods must use the same name to stay compatible.
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey,random);
			digest = cipher.doFinal(data);
		}catch (Throwable e) {
			e.printStackTrace();
		}
		return digest;
	}

	public static byte[] decrypt(final byte[] data) {
		byte[] digest = null;
		try{
			SecureRandom random = new SecureRandom();
			DESKeySpec desKeySpec = new DESKeySpec("DES_KEY_PLACEHOLDER".getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = keyFactory.generateSecret(desKeySpec);

			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, secretKey, random);
			digest = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return digest;
	}
}
