/*
 * Static checks around intents and URLs: whether some activity can handle an intent, whether a
 * string starts like an http address, and whether an exception came from an unhandled deep link.
 */
package com.obletec.uilib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

public final class IntentUtils {
    /**
     * 判断是否能够解析该Intent参数
     * @param context
     * @param intent
     * @return
     */
    public static boolean canResolveIntent(Context context,
            Intent intent) {
        boolean bolCanResolve = false;
        try {
         PackageManager pckManager = context.getPackageManager();
        // Flags 0 lists the matching activities, and one match is enough for true; a
        // NullPointerException on the way, as from a null context, gives false.
        List<ResolveInfo>localList = pckManager.queryIntentActivities(intent, 0);
        bolCanResolve = !localList.isEmpty();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        
        
        return bolCanResolve;
    }
    /**
     * 判断url是否以http或https开头
     * @param url
     * @return
     */
    public static boolean isHttpUrl(String url) {
        boolean isHttpUrl = false;
        if (TextUtils.isEmpty(url)) {
            return isHttpUrl;
        }

        // Any string beginning with http counts, which already covers https; null or empty gives
        // false.
        if (url.startsWith("http") || url.startsWith("https")) {
            isHttpUrl = true;
        }

        return isHttpUrl;
    }
    public static boolean isDeepLinkError(Exception e){
        String EXCEPTION_MESSAGE = "No Activity found to handle Intent";
        String SCHEME_OBLETEC = "amber_deeplink";
        String exceptionMessage = e.getMessage();
        // Both texts must appear in the message; an exception with no message gives false.
        return !TextUtils.isEmpty(exceptionMessage) && exceptionMessage.contains(EXCEPTION_MESSAGE) && exceptionMessage.contains(SCHEME_OBLETEC);
    }


}
