/*
 * Forwards deep-link and WebView calls by reflection to static methods of the same name on
 * DeepLinkAgent_Performer. The class and method are looked up by name on every call, so this class
 * needs no compile-time link to the performer. Each method passes its arguments on unchanged. Any
 * failure, including a missing class or method, is printed and swallowed, so callers get no sign
 * that nothing happened.
 */
package com.zendarel.uem.statistics.deeplink;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

public class DeepLinkAgent {
    private static final String PERFORMER_CLASS = "com.zendarel.uem.statistics.deeplink.DeepLinkAgent_Performer";

    public static void cleanWebView(WebView webView) {
        try {
            Class.forName(PERFORMER_CLASS).getMethod("cleanWebView", new Class[] {WebView.class}).invoke(null, new Object[] {webView});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void enableDeeplink() {
        try {
            Class.forName(PERFORMER_CLASS).getMethod("enableDeeplink", new Class[0]).invoke(null, new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleUrl(Activity activity) {
        try {
            Class.forName(PERFORMER_CLASS).getMethod("handleUrl", new Class[] {Activity.class}).invoke(null, new Object[] {activity});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void interactWithWebView(WebView webView) {
        try {
            Class.forName(PERFORMER_CLASS).getMethod("interactWithWebView", new Class[] {WebView.class}).invoke(null, new Object[] {webView});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter-type array must match the performer's openApp signature exactly: a Context
     * followed by four Strings. Otherwise getMethod throws and the call is dropped after printing
     * the trace.
     */
    public static void openApp(Context context, String appKey_i, String sdkVersion_i, String memo_i, String url_i) {
        try {
            Class.forName(PERFORMER_CLASS).getMethod("openApp", new Class[] {Context.class, String.class, String.class, String.class, String.class}).invoke(null, new Object[] {context, appKey_i, sdkVersion_i, memo_i, url_i});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null listener is ignored without any reflective lookup.
     */
    public static void setRestoreSceneListener(RestoreSceneListener restoreSceneListener_i) {
        if (restoreSceneListener_i != null) {
            try {
                Class.forName(PERFORMER_CLASS).getMethod("setRestoreSceneListener", new Class[] {RestoreSceneListener.class}).invoke(null, new Object[] {restoreSceneListener_i});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
