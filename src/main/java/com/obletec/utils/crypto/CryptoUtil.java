/*
 * AES string encryption and decryption with hex-encoded ciphertext, using three key schemes: raw
 * key bytes, a 128-bit key drawn from a SHA1PRNG seeded with given bytes, and the MD5 digest of a
 * password. The password methods use defaultKey when the password is null or empty, and
 * decryptFile reads a file's text and hands it to decryptWithPassword. Failures are printed rather
 * than thrown. Encryption then returns null, while decryption returns an empty string or the
 * literal text BadPaddingException, so callers must check results.
 */
package com.obletec.utils.crypto;

import android.text.TextUtils;

import com.obletec.utils.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密算法
 */
public final class CryptoUtil {
    
    /**
     * Built once at class load from the client version followed by the sign key. It serves as the
     * password whenever a caller passes null or an empty one.
     */
    private static String defaultKey = AppConfig.getClientVersion() 
		+ AppConfig.getSignKey();
    /**
     * 使用固定密钥加密字串.
     *
     * @param content 所需加密的内容
     * @param keyBytes 用于生成密码的密钥
     * @return 经AES加密算法加密过了的密文
     */
    public static String encryptWithKey(String content, byte[] keyBytes) {
        String encryptStr = "";
        try {
            // keyBytes must be 16, 24 or 32 bytes. Any other length makes init throw, which is
            // caught and turned into a null result.
            SecretKeySpec Key = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, Key);
            byte[] encrypt = cipher.doFinal(content.getBytes());
            encryptStr = HexCodec.encode(encrypt, encrypt.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return encryptStr;
    }
    
    /**
	 * 使用固定密钥加密字串.
	 * 
	 * @param content
	 *            所需加密的内容
	 * @param keyBytes
	 *            用于生成密码的密钥
	 * @return 经AES加密算法加密过了的密文
	 */
	public static String encryptWithSeed(String content, byte[] keyBytes) {
		String encryptStr = "";
		try {
			KeyGenerator _generator = KeyGenerator.getInstance("AES");
			// The key comes from seeding SHA1PRNG from the named provider with keyBytes before any
			// output and drawing 128 bits. decryptWithSeed repeats these exact steps, so both
			// sides need the same provider and seed to get the same key. If the provider is
			// absent, getInstance throws and null is returned.
			SecureRandom random = SecureRandom.getInstance("SHA1PRNG","Crypto");
			random.setSeed(keyBytes);
			_generator.init(128, random);

			// Generate the secret key specs.
			SecretKey skey = _generator.generateKey();
			byte[] raw = skey.getEncoded();
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

			byte[] encrypt = cipher.doFinal(content.getBytes());
			encryptStr = HexCodec.encode(encrypt, encrypt.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return encryptStr;
	}
	
	public static String decryptWithSeed(String encryptStr, byte[] keyBytes) {
		String decryptStr = "";
		try {
			
			// Any failure here, such as non-hex input or a wrong key, ends in the catch and yields
			// an empty string rather than null.
			byte[] encrypt = HexCodec.decode(encryptStr);
			
			KeyGenerator _generator = KeyGenerator.getInstance("AES");
			SecureRandom random = SecureRandom.getInstance(
					"SHA1PRNG","Crypto");
			random.setSeed(keyBytes);
			_generator.init(128, random);

			// Generate the secret key specs.
			SecretKey skey = _generator.generateKey();
			byte[] raw = skey.getEncoded();
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);

			byte[] decryt = cipher.doFinal(encrypt);
			decryptStr = new String(decryt);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return decryptStr;
	}
    
    /**
     * 使用用户密码加密字串
     * @param orig 原始串
     * @param thePassword 用户密码
     * @return 密文串,加密失败时返回null
     */
	public static String encryptWithPassword(String orig, String thePassword) {
	    if (thePassword == null || "".equals(thePassword)) {
	        thePassword = defaultKey;
	    }
	    
        byte[] encrypt = null;
        Cipher cipher = null;
        if (orig != null) {
            // MD5 always gives 16 bytes, so the AES key is 128-bit whatever the password length,
            // e.g. both "a" and a 40-character password.
            byte[] keyBytes = md5Bytes(thePassword);
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
            
            try {
                cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            try {
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            } catch (InvalidKeyException e2) {
                e2.printStackTrace();
            }
            try {
                encrypt = cipher.doFinal(orig.getBytes());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // encrypt stays null when doFinal fails, so null is returned. A null orig also returns
            // null.
            if (encrypt != null) {
                return HexCodec.encode(encrypt, encrypt.length);
            }
        }   
	    
	    return null;
	}

    /**
     * 使用用户密码解密字串
     * @param encodeString 加密字串
     * @param thePassword 用户密码
     * @return 解密后的原始串,解密失败时返回空串
     */
    public static String decryptWithPassword(String encodeString, String thePassword) {
    	
	     if (thePassword == null || "".equals(thePassword)) {
	        thePassword = defaultKey;
	    }
         
        String returnString = "";
        byte[] encrypt = null;
        Cipher cipher = null;
        try {
            try {
                // A failed hex decode leaves encrypt null. doFinal then rejects the null input,
                // and the catch below leaves an empty string.
                encrypt = HexCodec.decode(encodeString);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            byte[] keyBytes = md5Bytes(thePassword);
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");

            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] oringStrBytes = cipher.doFinal(encrypt);
            returnString = new String(oringStrBytes);
        } catch (BadPaddingException e) {
        	returnString = "BadPaddingException";
            e.printStackTrace();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return returnString;
    }
	
    private static byte[] md5Bytes(String key) {
        byte[] output = null;
        MessageDigest digest = null;
        // A null key returns null. Otherwise the default-charset bytes of the key are hashed into
        // 16 bytes.
        if (key != null) {
            try {
                digest = java.security.MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            digest.update(key.getBytes());
            output = digest.digest();
        }
        return output;
    }

    /**
     * Works like decryptWithPassword but has no defaultKey fallback. A null password makes
     * md5Bytes return null, SecretKeySpec throws, and the result is an empty string. Error is not
     * caught here.
     */
    public static String decryptQuiet(String encodeString, String thePassword) {
        String returnString = "";
        byte[] encrypt = null;
        try {
            try {
                encrypt = HexCodec.decode(encodeString);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            byte[] keyBytes = md5Bytes(thePassword);
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] oringStrBytes = cipher.doFinal(encrypt);
            returnString = new String(oringStrBytes);
        } catch (BadPaddingException e) {
        	returnString = "BadPaddingException";
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnString;
    }
    
    /**
     * 生成MD5值
     * @param key 待生成MD5值的串
     * @return 生成的MD5值
     */
    public static String md5Hex(String key) {
        String temp = null;
        MessageDigest digest = null;
        if (key != null) {
            try {
                digest = java.security.MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            digest.update(key.getBytes());
            byte[] keyBytes = digest.digest();

            StringBuilder builder1 = new StringBuilder();
            for (byte b : keyBytes) {
                // Each byte gives two lowercase hex digits, high nibble first. Masking with 0x0F
                // drops the sign extension, so byte 0xAB gives "a" then "b" and the whole result
                // is 32 characters.
                builder1.append(Integer.toHexString((b >> 4) & 0x0F));
                builder1.append(Integer.toHexString(0x0F & b));
            }

            temp = builder1.toString();
        }
        return temp;
    }

    /**
     * 读取指定文件的内容并用密码解密
     * @param oriFile 加密文件
     * @param thePassword 解密密码
     * @return 解密后的字串, 文件内容为空时为null
     */
	public static String decryptFile(File oriFile, String thePassword) {
		
		String decodeStr = readFileAsString(oriFile);
		
		// An empty or unreadable file returns null. Otherwise the text is decrypted under the same
		// rules as decryptWithPassword.
		if (!TextUtils.isEmpty(decodeStr)) {
			return CryptoUtil.decryptWithPassword(decodeStr, thePassword);
		}
		
		return null;
	}
	
	private static String readFileAsString(File oriFile) {
		
		FileInputStream inputStream = null;
		byte[] encryptFileData = null;
		String encodeStr = "";

		try {
			inputStream = new FileInputStream(oriFile);
			// The buffer is sized by available(), which for a local FileInputStream is the
			// remaining file length, and is filled with one read call. The text is then decoded as
			// UTF-8.
			encryptFileData = new byte[inputStream.available()];
			inputStream.read(encryptFileData);
			inputStream.close();
			
			encodeStr = new String(encryptFileData, "utf-8");
			
		} catch (IOException e) {
			e.printStackTrace();
			encodeStr = "";
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return encodeStr;
	}

}
