package com.obletec.utils.display;


/** Screen size (sms.DisplayUtils) under the name some callers use. */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static com.obletec.utils.sms.DisplayUtils getInstance() {
        return com.obletec.utils.sms.DisplayUtils.getInstance();
    }

    /** "宽*高" */
    public static String getResolution() {
        return com.obletec.utils.sms.DisplayUtils.getScreenSize();
    }
}
