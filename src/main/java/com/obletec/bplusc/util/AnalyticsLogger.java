package com.obletec.bplusc.util;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obletec.utils.analytics.PerformanceTracker;

import java.util.Map;

/**
 * User-behaviour events of the app's screens, recorded by PerformanceTracker: an event by id,
 * an event with a label or parameters, a timed event, and the page pause and resume. The other
 * event helpers of the app are this one under the names their callers use.
 */
public class AnalyticsLogger {

    /** Whether the screens report their events; both flags follow the tracker. */
    public static boolean isEnabled = PerformanceTracker.enabled;

    public static boolean trackEnabled = PerformanceTracker.enabled;

    protected AnalyticsLogger() {
    }

    private static AnalyticsLogger instance;

    public static AnalyticsLogger getInstance() {
        if (instance == null) {
            instance = new AnalyticsLogger();
        }
        return instance;
    }

    public static void onEvent(Context context, String eventId) {
        PerformanceTracker.trackEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        PerformanceTracker.trackEventWithLabel(context, eventId, label);
    }

    public static void logEvent(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void logEvent(Context context, String eventId, Map<String, String> params, int value) {
        PerformanceTracker.trackEventWithParamsAndValue(context, eventId, params, value);
    }

    public static void trackEvent(Context context, String eventId) {
        onEvent(context, eventId);
    }

    /** An event whose label is the outcome, e.g. "true" or "false". */
    public static void trackEventResult(Context context, String eventId, String result) {
        onEvent(context, eventId, result);
    }

    public static void onEventWithValue(Context context, String eventId, String value) {
        onEvent(context, eventId, value);
    }

    public static void recordEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    /** Starts timing an event; the page that ends it reports the duration. */
    public static void startTiming(String eventId) {
        PerformanceTracker.startTimer(eventId);
    }

    /** Ends a timed event and records its duration. */
    public static void endTiming(Context context, String eventId) {
        PerformanceTracker.endTimerWithRange(context, eventId);
    }

    public static void logTimeEvent(String eventId) {
        startTiming(eventId);
    }

    public static void onTimeEvent(String eventId) {
        startTiming(eventId);
    }

    public static void onPageResume(Context context) {
        PerformanceTracker.onResumeTracking(context);
    }

    public static void onPagePause(Context context) {
        PerformanceTracker.onPauseTracking(context);
    }

    /** Hands the page's chrome client to its web view, where page loads are timed. */
    public static void setWebChromeClient(Context context, WebView webView, WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    /** Sends the events recorded so far. */
    public static void init() {
        PerformanceTracker.flushEvents();
    }
}
