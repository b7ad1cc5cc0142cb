package com.cmcc.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** 
 * <p>文件名称：                   Base64Utils.java    
 * <p>文件标识：                    
 * <p>内容摘要：                   Base64编码/解码工具类     
 */
public class Base64Utils {

    /**
     * Base64 alphabet
     */
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    /**
     * Translates the specified character, which is assumed to be in the "Base 64
     * Alphabet" into its equivalent 6-bit positive integer.
     * 
     * @param c
     * @return
     */
    private static int decodeChar(char c) {
        if (c >= 'A' && c <= 'Z') {
            // Maps 'A'-'Z' to 0-25, 'a'-'z' to 26-51 and '0'-'9' to 52-61.
            return ((int) c) - 65;
        } else if (c >= 'a' && c <= 'z') {
            return ((int) c) - 97 + 26;
        } else if (c >= '0' && c <= '9') {
            return ((int) c) - 48 + 26 + 26;
        } else {
            switch (c) {
            case '+':
                return 62;
            case '/':
                return 63;
            case '=':
                // Padding decodes as 0, so a padded group still builds a full 24-bit value. Any
                // other character throws.
                return 0;
            default:
                throw new RuntimeException("unexpected code: " + c);
            }
        }
    }

    /**
     * Decodes the given Base64 encoded String and writes the decoded bytes
     * to the given stream.
     * 
     * @param s
     * @param os
     * @throws java.io.IOException
     */
    private static void decodeTo(String s, OutputStream os) throws IOException {
        int i = 0;
        int len = s.length();
        while (true) {
            // Characters at or below a space, including the blanks that encode inserts, are
            // skipped only between 4-character groups. A group itself must be contiguous and
            // complete, or charAt throws.
            while (i < len && s.charAt(i) <= ' ')
                i++;
            if (i == len) {
                break;
            }
            // Example: "AAE=" gives 0, 0, 4, 0, so tri is 256 and the bytes written are 0x00 and
            // 0x01.
            int tri = (decodeChar(s.charAt(i)) << 18) + (decodeChar(s.charAt(i + 1)) << 12)
                    + (decodeChar(s.charAt(i + 2)) << 6) + (decodeChar(s.charAt(i + 3)));
            os.write((tri >> 16) & 255);
            // Decoding stops at the first padded group; anything after it is ignored.
            if (s.charAt(i + 2) == '=')
                break;
            os.write((tri >> 8) & 255);
            if (s.charAt(i + 3) == '=') {
                break;
            }
            os.write(tri & 255);
            i += 4;
        }
    }

    /**
     * Decodes the given Base64 encoded String to a new byte array. The byte
     * array holding the decoded data is returned.
     * 
     * @param s
     * @return
     */
    public static byte[] decode(String s) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            decodeTo(s, bos);
        } catch (IOException e) {
            // The original IOException is not kept as the cause.
            throw new RuntimeException();
        }
        byte[] decodedBytes = bos.toByteArray();
        try {
            bos.close();
        } catch (IOException ex) {
            System.err.println("Error while decoding BASE64: " + ex.toString());
        }
        return decodedBytes;
    }

    /** Decodes a Base64 encoded image (e.g. the pay bar code) to a bitmap; null if it is none. */
    public static android.graphics.Bitmap base64ToBitmap(String s) {
        byte[] bytes = decode(s);
        return android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Decodes the given Base64 encoded String to a new string.
     * 
     * @param s
     * @return
     */
    public static String decodeToString(String s) {
        if (s != null) {
            byte[] temp = s.getBytes();
            // This uses the platform decoder, and the platform default charset in both directions.
            return new String(Base64.decode(temp, Base64.NO_WRAP));
        }
        return null;
    }

    /**
     * Encodes a byte array into Base64 format. A blank is inserted after
     * every 60 output characters.
     * 
     * @param in
     * @return
     */
    public static String encode(byte[] in) {
        int iLen = in.length;
        int line = 0;
        // This is only the initial capacity. Output grows to 4 characters per 3 bytes, plus
        // blanks.
        StringBuffer out = new StringBuffer(iLen * 3 / 2);
        int end = iLen - 3;
        int i = 0;
        for (; i <= end;) {
            int d = ((((int) in[i]) & 0xff) << 16) | ((((int) in[i + 1]) & 0xff) << 8)
                    | (((int) in[i + 2]) & 0xff);
            out.append(ALPHABET[(d >> 18) & 63]);
            out.append(ALPHABET[(d >> 12) & 63]);
            out.append(ALPHABET[(d >> 6) & 63]);
            out.append(ALPHABET[d & 63]);
            i += 3;
            // Because of the post-increment, a blank follows every 15th group, i.e. every 60
            // characters. For example, 45 input bytes give 60 characters and a trailing blank.
            if (line++ >= 14) {
                line = 0;
                out.append(" ");
            }
        }
        // Two leftover bytes give three characters and "=". One leftover byte gives two characters
        // and "==". Empty input returns "".
        if (i == iLen - 2) {
            int d = ((((int) in[i]) & 0xff) << 16) | ((((int) in[i + 1]) & 255) << 8);
            out.append(ALPHABET[(d >> 18) & 63]);
            out.append(ALPHABET[(d >> 12) & 63]);
            out.append(ALPHABET[(d >> 6) & 63]);
            out.append("=");
        } else if (i == iLen - 1) {
            int d = (((int) in[i]) & 0xff) << 16;
            out.append(ALPHABET[(d >> 18) & 63]);
            out.append(ALPHABET[(d >> 12) & 63]);
            out.append("==");
        }
        return out.toString();
    }

    /**
     * Encodes the given string into a Base64 encoded String.
     * 
     * @param s
     * @return
     */
    public static String encodeToString(String s) {
        if (s != null) {
            // Unlike encode, this output has no blanks or line breaks.
            return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
        }
        return null;
    }

}
