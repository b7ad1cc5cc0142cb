package com.renvilia.reader.ui.common;

import com.renvilia.reader.midlayer.CM_TextUtils;

import java.math.BigDecimal;

/** The string helpers of the old screens and the midlayer. */
public final class StringUtil {

    /** The escape character of the LIKE clauses built with InsertEscChar ("... escape '\n'"). */
    public static final char ESCAPE = '\n';

    private StringUtil() {
    }

    /** Null or empty. */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNullOrEmpty(String str) {
        return isEmpty(str);
    }

    /** The int in the text, or -1 when it holds none. */
    public static int parseInt(String str) {
        return parseInt(str, -1);
    }

    /** The int in the text, or defaultValue when it holds none. */
    public static int parseInt(String str, int defaultValue) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** The number in the text, or defaultValue when it holds none. */
    public static double parseDouble(String str, double defaultValue) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * A price the server gives in fen, in yuan with two decimals ("1234" is "12.34"); text that is
     * no number comes back as it is.
     */
    public static String unitConversion(String fen) {
        if (isEmpty(fen)) {
            return fen;
        }
        try {
            return new BigDecimal(fen.trim()).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return fen;
        }
    }

    /**
     * Escapes each c in the text for a LIKE pattern: a wildcard gets the ESCAPE character before
     * it, a quote is doubled as SQL text needs.
     */
    public static String InsertEscChar(String text, char c) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length() + 8);
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == c) {
                out.append(c == '\'' ? '\'' : ESCAPE);
            }
            out.append(ch);
        }
        return out.toString();
    }

    /** The text ready to stand in an element of a request (its XML characters as entities). */
    public static String encode(String text) {
        return CM_TextUtils.replaceAllCharWithEntity(text);
    }
}
