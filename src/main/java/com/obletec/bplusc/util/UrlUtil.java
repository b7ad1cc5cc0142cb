package com.obletec.bplusc.util;

import com.obletec.utils.text.StringUtils2;

/**
 * String and URL checks of the web pages and account screens, answered by StringUtils2.
 */
public final class UrlUtil {

    private UrlUtil() {
    }

    public static boolean isEmpty(String str) {
        return StringUtils2.isEmpty(str);
    }

    public static boolean isBlank(String str) {
        return StringUtils2.isEmpty(str);
    }

    /** True when the input holds digits only. */
    public static boolean isAllDigits(String str) {
        return str != null && StringUtils2.isDigits(str);
    }

    /** The charge mode of a content, 0 when it is not a number. */
    public static int parseChargeMode(String chargeMode) {
        return StringUtils2.parseIntOr(chargeMode, 0);
    }

    /**
     * A page counts as loaded once its first image arrives: such a resource ends the loading hint
     * and the timeout before onPageFinished.
     */
    public static boolean isPageFinishedUrl(String url) {
        return url != null && StringUtils2.isImageFile(url);
    }

    public static boolean isLoadCompleteUrl(String url) {
        return isPageFinishedUrl(url);
    }

    public static boolean isPageEndResource(String url) {
        return isPageFinishedUrl(url);
    }

    public static boolean shouldStopTimeout(String url) {
        return isPageFinishedUrl(url);
    }
}
