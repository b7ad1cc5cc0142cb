package com.obletec.utils.crypto;

import java.io.IOException;

/**
 * 十六进制编码: 字节 <-> 小写十六进制字符串.
 */
public final class HexCodec {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexCodec() {
    }

    /** 前 length 个字节的十六进制串 */
    public static String encode(byte[] data, int length) {
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = 0; i < length; i++) {
            sb.append(DIGITS[(data[i] >> 4) & 0x0F]).append(DIGITS[data[i] & 0x0F]);
        }
        return sb.toString();
    }

    /** 十六进制串的前 length 个字符解成字节; 长度为奇数或有非十六进制字符时抛出 IOException */
    public static byte[] decode(String hex, int length) throws IOException {
        if (length % 2 != 0) {
            throw new IOException("odd hex length: " + length);
        }
        byte[] out = new byte[length / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IOException("not a hex digit at " + (2 * i));
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    public static byte[] decode(String hex) throws IOException {
        return decode(hex, hex.length());
    }
}
