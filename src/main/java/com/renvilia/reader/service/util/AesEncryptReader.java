/*
 * Encrypts and decrypts Base64 strings with AES in ECB mode and PKCS5 padding. decrypt derives its
 * key as the MD5 digest of a key string that CM_Utility supplies, which gives 16 bytes, an AES-128
 * key. encrypt takes raw key bytes from the caller. decryptWithSeed derives its key from a
 * SHA1PRNG seeded with the given bytes. The three public methods print and swallow exceptions,
 * returning their starting value on failure.
 */
package com.renvilia.reader.service.util;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.Base64Coder;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptReader
{

	/**
	 * Built once when the class loads, from two parts supplied by CM_Utility.
	 */
	private static String key = CM_Utility.getKeyPrefix()
			+ CM_Utility.getKeySuffix();

	public static String decrypt(String message)
	{
		// On any failure the method returns "" rather than null, so callers cannot tell a failure
		// from an empty plaintext.
		String textTmp = "";

		try
		{
			byte[] c = null;

			try
			{
				c = Base64Coder.decode(message);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			// MD5 always yields 16 bytes, so the key is AES-128 whatever the length of the key
			// string.
			byte[] keydecode = md5(key);

			SecretKeySpec k = new SecretKeySpec(keydecode, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

			cipher.init(Cipher.DECRYPT_MODE, k);

			byte[] cipherText = cipher.doFinal(c);

			// Decodes with the platform default charset, which must match the one the encrypting
			// side used.
			textTmp = new String(cipherText);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return textTmp;
	}

	public static String encrypt(String message, byte[] keyByte)
	{
		// Failure returns null here, unlike "" from the two decrypt methods.
		String textTmp = null;

		try
		{
			SecretKeySpec k = new SecretKeySpec(keyByte, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

			cipher.init(Cipher.ENCRYPT_MODE, k);

			byte[] cipherText = cipher.doFinal(message.getBytes());
			textTmp = Base64Coder.encode(cipherText, cipherText.length);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return textTmp;

	}
	
	public static String decryptWithSeed(String message, byte[] keyBuffer)
	{
		
		String textTmp = "";

		try
		{
			byte[] c = null;
		
			c = Base64Coder.decode(message);
			
			KeyGenerator kgen = KeyGenerator.getInstance("AES");
			
			// The key is the first 128 bits the seeded generator produces, so decryption only
			// matches data encrypted with a key derived through the same provider and seed.
			SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto"); 
			sr.setSeed(keyBuffer); 
			kgen.init(128, sr); 
			
			SecretKey skey = kgen.generateKey(); 
			byte[] raw = skey.getEncoded(); 
			
			SecretKeySpec k = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

			cipher.init(Cipher.DECRYPT_MODE, k);

			byte[] cipherText = cipher.doFinal(c);

			textTmp = new String(cipherText);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return textTmp;
	
		
	}

	/**
	 * A null string returns null without hashing.
	 */
	private static byte[] md5(String s)
	{
		byte[] message = null;

		MessageDigest m = null;
		if (s != null)
		{
			try
			{
				m = MessageDigest.getInstance("MD5");
			}
			catch (NoSuchAlgorithmException e)
			{
				e.printStackTrace();
			}
			m.update(s.getBytes());

			message = m.digest();
		}

		return message;
	}
}
