package com.renvilia.reader.midlayer;

/** The XML character entities of the requests the midlayer builds, and back. */
public final class CM_TextUtils {

    private CM_TextUtils() {
    }

    /** Replaces &amp;, &lt; and &gt; by their entities, so that the text can stand in an element. */
    public static String replaceCharWithEntity(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** As replaceCharWithEntity, quotes and apostrophes too. */
    public static String replaceAllCharWithEntity(String text) {
        if (text == null) {
            return null;
        }
        return replaceCharWithEntity(text).replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** Replaces the five XML entities by their characters. */
    public static String restoreEntityToChar(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }
}
