package com.obletec.uilib.utils;

import android.content.Context;
import android.webkit.WebView;

import com.obletec.uilib.view.AdvancedWebView;

/**
 * Pauses the web pages' timers while the app is in the background and starts them again when a
 * screen comes back. pauseTimers and resumeTimers act on every WebView of the process, so one
 * helper WebView is kept for them; the page of the screen stops and restarts its animations
 * through its stopAll(0|1) script.
 */
public final class WebViewUtils {

    private static WebView timerView;

    private static boolean paused;

    private WebViewUtils() {
    }

    /** The screen came to the front: timers run again (nothing to do unless they were paused). */
    public static synchronized void attachWebView(Context context, AdvancedWebView webView) {
        if (context == null || !paused) {
            return;
        }
        paused = false;
        try {
            if (timerView == null) {
                timerView = new WebView(context.getApplicationContext());
            }
            timerView.onResume();
            timerView.resumeTimers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (webView != null) {
            webView.loadUrl("javascript:stopAll(1)");
        }
    }

    /** The app went to the background: timers stop until attachWebView. */
    public static synchronized void detachWebView(AdvancedWebView webView) {
        if (paused) {
            return;
        }
        paused = true;
        if (webView != null) {
            webView.loadUrl("javascript:stopAll(0)");
        }
        try {
            if (timerView == null && webView != null) {
                timerView = new WebView(webView.getContext().getApplicationContext());
            }
            if (timerView != null) {
                timerView.onPause();
                timerView.pauseTimers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
