package com.obletec.utils.stat;

import android.content.Context;

import com.obletec.utils.AppConfig;
import com.obletec.utils.analytics.PerformanceTracker;

import java.util.Map;

/**
 * 用户行为统计: 事件, 带标签或参数的事件, 计时事件和页面的停留. 统计交给 PerformanceTracker.
 */
public class EventTracker {

    /** 统计开关 */
    public static boolean enabled = true;

    public static boolean isTrackEnabled = true;

    private static EventTracker instance;

    protected EventTracker() {
    }

    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    /** 取 PerformanceTracker 的开关 */
    public static void init() {
        enabled = PerformanceTracker.enabled;
        isTrackEnabled = PerformanceTracker.enabled;
    }

    public static void init(Context context) {
        init();
    }

    public static void onEvent(Context context, String event) {
        PerformanceTracker.trackEvent(context, event);
    }

    public static void onEvent(Context context, String event, String label) {
        PerformanceTracker.trackEventWithLabel(context, event, label);
    }

    public static void onEvent(Context context, String event, Map<String, String> params, int value) {
        PerformanceTracker.trackEventWithParamsAndValue(context, event, params, value);
    }

    @SuppressWarnings("unchecked")
    public static void onEventWithParams(Context context, String event, Map params, int value) {
        PerformanceTracker.trackEventWithParamsAndValue(context, event, params, value);
    }

    public static void logEvent(Context context, String event, Map<String, String> params, int value) {
        PerformanceTracker.trackEventWithParamsAndValue(context, event, params, value);
    }

    public static void onEventWithValue(Context context, String event, String label) {
        PerformanceTracker.trackEventWithLabel(context, event, label);
    }

    public static void trackEvent(Context context, String event) {
        PerformanceTracker.trackEvent(context, event);
    }

    public static void trackEvent(Context context, String event, String label) {
        PerformanceTracker.trackEventWithLabel(context, event, label);
    }

    public static void record(Context context, String event, String label) {
        PerformanceTracker.trackEventWithLabel(context, event, label);
    }

    public static void report(Context context, String event, String label) {
        PerformanceTracker.trackEventWithLabel(context, event, label);
    }

    public static void report(String event, String label) {
        PerformanceTracker.trackEventWithLabel(AppConfig.getContext(), event, label);
    }

    /** 计时事件开始 */
    public static void onTimeEvent(String event) {
        PerformanceTracker.startTimer(event);
    }

    public static void trackEvent(String event) {
        PerformanceTracker.startTimer(event);
    }

    public static void startTimeEvent(String event) {
        PerformanceTracker.startTimer(event);
    }

    public static void startTiming(String event) {
        PerformanceTracker.startTimer(event);
    }

    public static void markTime(String event) {
        PerformanceTracker.startTimer(event);
    }

    /** 计时事件结束 */
    public static void onTimeEnd(Context context, String event) {
        PerformanceTracker.endTimer(context, event);
    }

    public static void endTiming(Context context, String event) {
        PerformanceTracker.endTimer(context, event);
    }

    /** 页面停留 */
    public static void onPageResume(Context context) {
        PerformanceTracker.onResumeTracking(context);
    }

    public static void onPagePause(Context context) {
        PerformanceTracker.onPauseTracking(context);
    }

    public static void recordClick(Context context, String event) {
        PerformanceTracker.trackEvent(context, event);
    }
}
