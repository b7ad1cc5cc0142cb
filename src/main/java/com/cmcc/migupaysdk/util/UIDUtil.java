/*
 * Makes strings of random decimal digits of a requested length.
 */
package com.cmcc.migupaysdk.util;

import java.util.Random;

public class UIDUtil {
    public static final String numberChar = "0123456789";

    /**
     * 生成指定长度的随机数字串
     */
    public static String generateString(int length) {
        StringBuffer sb = new StringBuffer();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            // Each digit comes from a new Random made per call; leading zeros are kept, and a
            // length of zero or less gives an empty string.
            sb.append(numberChar.charAt(random.nextInt(10)));
        }
        return sb.toString();
    }
}
