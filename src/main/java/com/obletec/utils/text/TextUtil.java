package com.obletec.utils.text;

/** The string helpers (com.obletec.utils.text.StringUtils2) under the name some callers use. */
public final class TextUtil extends com.obletec.utils.text.StringUtils2 {

    private TextUtil() {
    }

    /** 为写入记录转义名称中的单引号; null 原样返回 */
    public static String normalize(String text) {
        return encode(text);
    }

    public static String escape(String text) {
        return encode(text);
    }

    /** 显示用: 把 &amp;xxx; 换成标点 */
    public static String filterText(String text) {
        return unescapeTypography(text);
    }

    /** 显示用: 去掉首尾空白 */
    public static String formatText(String text) {
        return trimName(text);
    }
}
