/*
 * Encrypts text with AES/ECB/PKCS5Padding and returns the ciphertext as a hex string from
 * HexCodec. keyBytes turns the key string into raw key bytes, and encrypt then builds the cipher
 * from them.
 */
package com.obletec.utils.crypto;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 128 加密
 */
public final class AesCipher {

  private static byte[] keyBytes(String key) throws NoSuchAlgorithmException {
    byte[] keyArray = null;
    try {
      // The key needs at least 16 characters, or substring throws. An empty key leaves null, which
      // SecretKeySpec rejects.
      if (key.length() > 0) {
        keyArray = key.substring(0, 16).getBytes("UTF-8");
      }
    }
    catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    return keyArray;
  }
  
  public static String encrypt(String content, String key) throws Exception{
      byte[] byteContent = content.getBytes();
      byte[] enCodeFormat = keyBytes(key);
      SecretKeySpec secretKey = new SecretKeySpec(enCodeFormat, "AES");
      Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// 创建密码器
      cipher.init(Cipher.ENCRYPT_MODE, secretKey);// 初始化
      byte[] result = cipher.doFinal(byteContent);
      return HexCodec.encode(result, result.length);
  }
}
