/*
 * Encrypts strings with AES and Base64, and stores or reads them as one-line files under the
 * directory from CM_Utility.getFilePath(). encryptPassword uses the given bytes as the key itself,
 * while encrypt and decrypt both derive a 128-bit key from a seed, so decrypt pairs with encrypt,
 * not with encryptPassword. sysEncryptOutput runs encrypt and writes the file, and sysEncryptInput
 * reads it back through decrypt. Errors are caught and printed, and show up as null, an empty
 * string or false.
 */
package com.renvilia.reader.wlan;

import com.renvilia.reader.midlayer.Base64Coder;
import com.renvilia.reader.midlayer.CM_Base64;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.NLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**  对称加密 */
public class AesEncryptReader {
	
	/** 加密用户密码，直接使用传入的字节作为AES密钥
	 * @param instr 明文
	 * @param lgenkey 密钥
	 * @return Base64编码的密文，失败时返回null
	 */
	public static String encryptPassword(String instr, byte[] lgenkey) 
	{
		String content = null;
		try
		{
			// The bytes become the key as they are, so they must be 16, 24 or 32 bytes long; any
			// other length makes init throw, and the catch turns that into a null result.
			SecretKeySpec spec = new SecretKeySpec(lgenkey,"AES");  
      		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");  
      		
      		cipher.init(Cipher.ENCRYPT_MODE, spec);  
      		// getBytes() uses the platform default charset, the same one decrypt uses to rebuild
      		// the String.
      		byte[] encrypted = cipher.doFinal(instr.getBytes());
      		int len = encrypted.length;
      		content = CM_Base64.encode(encrypted, 0,  len);
		}
		catch(Exception e)
		{
          e.printStackTrace();
		}
		
		return content;
	}
   
   
	/**对称加密
	 * @param clearText 明文
	 * @param lgenkey 用于生成密钥的种子
	 * @return Base64编码的密文，失败时返回null
	 */
	public static String encrypt(String clearText, byte[] lgenkey) 
	{
		String content = null;
		try 
		{
			// 以SHA1PRNG随机数生成器（种子为lgenkey）派生128位AES密钥
			KeyGenerator kgen;
			kgen = KeyGenerator.getInstance("AES");
			SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");  
			sr.setSeed(lgenkey);  
			// decrypt repeats these steps with the same seed to rebuild the same key, so any
			// change to algorithm, provider or key size here must be made there too.
			kgen.init(128, sr);  
			SecretKey skey = kgen.generateKey(); 
			byte[] raw = skey.getEncoded();    
			SecretKeySpec spec = new SecretKeySpec(raw,"AES");  
      		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");  
      		cipher.init(Cipher.ENCRYPT_MODE, spec);
      		// 加密，并把字节数组编码成字符串
      		byte[] encryptedText = cipher.doFinal(clearText.getBytes()); 
      		int len = encryptedText.length;
      		content = CM_Base64.encode(encryptedText, 0,  len);
		} 
		catch (NoSuchAlgorithmException e){
			e.printStackTrace();
		} catch (NoSuchPaddingException e){
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return content;
    }
    
   
	/**解密
	 * @param content Base64编码的密文
	 * @param lgenkey 用于生成密钥的种子
	 * @return 明文，失败时返回空字符串
	 */
	public static String decrypt(String content, byte[] lgenkey) 
	{
        // The empty string is returned both on failure and for an empty plaintext.
        String originalString = "";
		
		try 
		{		
			byte[] decodeByte = null;
			decodeByte = Base64Coder.decode(content);	
							
			KeyGenerator kgen;
			kgen = KeyGenerator.getInstance("AES");
			SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");  
			sr.setSeed(lgenkey);  
			kgen.init(128, sr);  
			SecretKey skey = kgen.generateKey(); 
			byte[] raw = skey.getEncoded();         
			SecretKeySpec spec = new SecretKeySpec(raw,"AES");  
  
      		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");  
      		cipher.init(Cipher.DECRYPT_MODE, spec);
      		// 解密
      		byte[] decrypted =  cipher.doFinal(decodeByte);
      		originalString = new String(decrypted);
		}
		catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}			
        return originalString;
	}
	
    /** 读取文件第一行并解密
     * @return 解密后的内容，文件不存在或失败时返回空字符串
     */
    public static String sysEncryptInput(String filename, String lgenkey) {	
        BufferedReader in = null;
        String strDecrypt  =  "";
        try {	
            // The name is appended to getFilePath() with no separator inserted between them.
            File file= new File(CM_Utility.getFilePath() + filename);
    		if(!file.exists()) return strDecrypt;
    		InputStream fs = new FileInputStream(file); 
    		in = new BufferedReader(new InputStreamReader(fs, "UTF-8"));
    		String line = in.readLine(); 
	         
    		// Only the first line is decrypted; an empty file makes readLine return null and
    		// leaves the result as "".
    		if(line != null)
    		{
    			strDecrypt = AesEncryptReader.decrypt(line, lgenkey.getBytes());	
    		}
    		in.close();
        } 
        catch (Exception e) 
        {
    	    e.printStackTrace();
        }
        return strDecrypt;
    }
    
    /** 加密内容并写入文件（覆盖已有文件）
     * @return 写入成功返回true
     */
    public static boolean sysEncryptOutput(String encryptValue, String filename, String lgenkey) {
    	boolean benRet = false;
        FileOutputStream out = null;
        String strEncrypt = "";
        try {
        	// A null or empty value returns false before anything is encrypted or written.
        	if(encryptValue == null || encryptValue.length() <= 0)
        		return benRet;
        	
        	// If encrypt fails it returns null, and the later getBytes call then throws; the catch
        	// swallows that and false is returned.
        	strEncrypt = AesEncryptReader.encrypt(encryptValue, lgenkey.getBytes());
    		File file = new File(CM_Utility.getFilePath());
    		if (!file.exists()) {
    		    file.mkdirs();   
    		}
    		String localfile = CM_Utility.getFilePath() + filename;
    		File f = new File(localfile);
    		
    		// The old file is replaced by a new empty one, so opening it in append mode still
    		// writes the content from the start.
    		if (f.exists()) f.delete();
    		f.createNewFile();
    		out = new FileOutputStream(f,true);
            // Written as UTF-8, the charset sysEncryptInput reads with.
            out.write(strEncrypt.getBytes("utf-8"));
            benRet = true;
            out.close();
       } 
       catch (Exception e) 
       {
           e.printStackTrace();
       }
       return benRet;
   }
    
    /**
     * Deletes each named file under getFilePath() that exists; true only means the loop finished,
     * since the result of each delete is not checked.
     */
    public static boolean sysEncryptDelete(String[] wlanfileNames) 
    {
    	NLog.i("wlan", "Delete Begin");
 
    	boolean benRet = false;
    	try
    	{
    		// A null or empty array returns false.
    		if(wlanfileNames == null || wlanfileNames.length <= 0)
    			return benRet;
    		File file = new File(CM_Utility.getFilePath());
    		
    		if (!file.exists()) {
    		    file.mkdirs();
    		}
    		for(int i = 0 ; i < wlanfileNames.length;i++)
			{
 	    		String localfile = CM_Utility.getFilePath() + wlanfileNames[i];
	    		File f = new File(localfile);
	    		if (f.exists())
	    		{
	    			NLog.i("wlan", "Delete File OK");
	    			f.delete(); 
	    		}
			}
			benRet = true;
		}
		catch (Exception e)
		{
			NLog.i("wlan", "Delete Exception");
		  e.printStackTrace();
		}
    	return benRet;
    }
}
