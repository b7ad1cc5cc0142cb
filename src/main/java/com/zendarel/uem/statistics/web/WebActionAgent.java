/*
 * Passes a WebView to the cleanWebView or interactWithWebView static method of
 * WebActionAgent_Performer by reflection. If the class or method cannot be found, or the call
 * throws, the stack trace is printed and nothing else happens.
 */
package com.zendarel.uem.statistics.web;

import android.webkit.WebView;

public class WebActionAgent {
    private static final String PERFORMER_CLASS = "com.zendarel.uem.statistics.web.WebActionAgent_Performer";

    public static void cleanWebView(WebView webView) {
        try {
            Class.forName(PERFORMER_CLASS).getMethod("cleanWebView", new Class[] {WebView.class}).invoke(null, new Object[] {webView});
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
}
