package com.fenneLin.http;

import java.io.File;
import java.io.FileInputStream;

public class Md5Util
{
    /**
     * Lowercase digits, so every digest prints as lowercase hex.
     */
    static char[] hexDigits =
    { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    
    /**
     * Returns 32 lowercase hex characters, or null if MD5 is unavailable or str is null, since
     * that NullPointerException is caught. getBytes uses the platform default charset, so
     * non-ASCII input hashes depend on it.
     */
    public static String encode(String str)
    {
        String resultString = null;
        try
        {
            byte[] strTemp = str.getBytes();
            // 使用MD5创建MessageDigest对象
            java.security.MessageDigest mdTemp = java.security.MessageDigest
                    .getInstance("MD5");
            mdTemp.update(strTemp);
            
            byte[] md = mdTemp.digest();
            int j = md.length;
            char[] strBuf = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++)
            {
                byte byte0 = md[i];
                // ">>> 4 & 0xf" takes the high nibble after the byte widens with sign extension.
                // Byte 0xAB (-85) becomes "ab".
                strBuf[k++] = hexDigits[byte0 >>> 4 & 0xf];
                strBuf[k++] = hexDigits[byte0 & 0xf];
            }
            resultString = new String(strBuf);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return resultString;
    }
    
    /**
     * A positive limitSize hashes at most the first limitSize bytes; otherwise the whole file
     * is hashed. Returns null for a missing path, a directory, or an I/O
     * error.
     */
    public static String encodeFile(String filePath, int limitSize)
    {
        String resultString = null;
        FileInputStream fis = null;
        try
        {
            File tempFile = new File(filePath);
            if (!tempFile.isFile())
            {
                return resultString;
            }
            byte[] buffer = new byte[1024];
            int len;
            
            long totalCount = limitSize > 0 ? limitSize : tempFile
                    .length();
            int readCount;
            java.security.MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            
            fis = new FileInputStream(tempFile);
            while (totalCount > 0)
            {
                if (totalCount > 1024)
                {
                    readCount = 1024;
                }
                else
                {
                    readCount = (int) totalCount;
                }
                // Each read is capped at the 1024-byte buffer. EOF before totalCount reaches zero
                // simply ends the loop, so a short file hashes what it has.
                len = fis.read(buffer, 0, readCount);
                if (len != -1)
                {
                    totalCount -= len;
                    digest.update(buffer, 0, len);
                }
                else
                {
                    break;
                }
            }
            fis.close();
            fis = null;
            
            byte[] md = digest.digest();
            int j = md.length;
            char[] strBuf = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++)
            {
                byte byte0 = md[i];
                strBuf[k++] = hexDigits[byte0 >>> 4 & 0xf];
                strBuf[k++] = hexDigits[byte0 & 0xf];
            }
            resultString = new String(strBuf);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The stream is still open here only when an exception skipped the close inside the
            // try.
            if (fis != null)
            {
                try
                {
                    fis.close();
                    fis = null;
                }
                catch (Exception e)
                {
                }
            }
        }
        return resultString;
    }
}
