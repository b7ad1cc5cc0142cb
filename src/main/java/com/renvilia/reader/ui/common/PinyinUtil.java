package com.renvilia.reader.ui.common;

/**
 * The alphabet group of a name, for the local shelf sorted by name: the upper-case letter of a
 * Latin first character, the pinyin initial of a Chinese one (by its GB2312 code, which orders
 * the common characters by pinyin), "#" for anything else.
 */
public final class PinyinUtil {

    /** The GB2312 codes at which the characters of each initial start, A to Z. */
    private static final int[] BOUNDS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
            0xB9FE, 0xBBF7, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB,
            0xC8F6, 0xCBFA, 0xCDDA, 0xCDDA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };

    private static final String INITIALS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private PinyinUtil() {
    }

    public static String stringToAlpha(String name) {
        if (name == null || name.trim().length() == 0) {
            return "#";
        }
        char first = name.trim().charAt(0);
        if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
            return String.valueOf(Character.toUpperCase(first));
        }
        try {
            byte[] gb = String.valueOf(first).getBytes("GB2312");
            if (gb.length == 2) {
                int code = ((gb[0] & 0xFF) << 8) | (gb[1] & 0xFF);
                if (code >= BOUNDS[0] && code < BOUNDS[BOUNDS.length - 1]) {
                    for (int i = INITIALS.length() - 1; i >= 0; i--) {
                        if (code >= BOUNDS[i] && BOUNDS[i] != BOUNDS[i + 1]) {
                            return String.valueOf(INITIALS.charAt(i));
                        }
                    }
                }
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // no GB2312 here: the name goes to the "#" group
        }
        return "#";
    }
}
