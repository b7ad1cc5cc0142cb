/*
 * Forwards lifecycle hooks, plain, labelled and parameterised events, custom error reports,
 * flushes and log lines to static calls on class b. Each call sits inside a try/catch, so a
 * failure prints a stack trace instead of reaching the caller. The public enabled flag turns every
 * such call into a no-op. Timers share the startTimes map: startTimer stores a millisecond start
 * per event id, and one of the three end methods later turns the elapsed time into a value for
 * trackEventWithParamsAndValue and removes the entry. logDnsExceptionDetail gathers host, local
 * and network details, sends them as a log line and counts the failure under event ids chosen by
 * its track type. Most methods lock on the class.
 */
package com.obletec.utils.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.obletec.utils.AppConfig;
import com.obletec.utils.model.UemCustomErrorInfo;
import com.obletec.utils.net.NetworkUtils;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.text.StringUtils2;
import com.d.a.b;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Description: 性能监控使用整理类</p>
 */
@NBSInstrumented
public final class PerformanceTracker {
    /**
     * 上报数据使用的开关
     */
    public static boolean enabled = true;

    // startTimes只保留毫秒级别， 秒只需要取成员变量再除以1000即可(注意单位)。
    private static Map<String, Long> startTimes = new HashMap<String, Long>();

    /**
     * Created lazily by getInstance. All working state is static, so the object itself carries
     * none.
     */
    private static PerformanceTracker instance;

    /** The one PerformanceTracker object, for callers that reach the statics through it. */
    public static synchronized PerformanceTracker getInstance() {
        if (instance == null) {
            instance = new PerformanceTracker();
        }
        return instance;
    }

    /**
     * 进入后台时需要进行的操作
     * @param context
     */
    public static synchronized void onPauseTracking(Context context) {
        if(!enabled){
            return;
        }

        // Unlike the other wrappers, this one also catches Error, so an Error thrown from the call
        // is printed as well.
        try {
            b.b(context);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * 进入前台时需要进行的操作
     * @param context
     */
    public static synchronized void onResumeTracking(Context context) {
        if(!enabled){
            return;
        }

        try {
            b.a(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 追踪事件，不包含value,key值
     * @param context context（api可能需要）
     * @param key  event id
     */
    public static synchronized void trackEvent(Context context, String key) {
        if(!enabled){
            return;
        }

        try {
            b.b(context, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 追踪带有标签的事件
     * @param context context（api可能需要）
     * @param key 事件key
     * @param tag 事件标签
     */
    public static synchronized void trackEventWithLabel(Context context, String key, String tag) {
        if(!enabled){
            return;
        }
        try {
            b.a(context, key, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 追踪带有参数的事件，此时的参数不同于label
     * @param context context（api可能需要）
     * @param key 事件key
     * @param params 事件参数
     */
    public static void trackEventWithParams(Context context, String key, HashMap<String, String> params) {
        if(enabled){
            try {
                b.a(context, key, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 追踪带有参数且带有数值的事件
     * @param context context（api可能需要）
     * @param key 事件Id
     * @param parameters 事件参数
     * @param value 事件值
     */
    public static synchronized void trackEventWithParamsAndValue(Context context, String key, Map<String, String> parameters, int value) {
        if(!enabled){
            return;
        }

        try {
            b.a(context, key, parameters, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 以普通场景类型提交配置 */
    public static synchronized void trackCustomEvent(Context context, String errorCode, String extraInfo) {
        if(!enabled){
            return;
        }
        try{
            b.a(new b.b_2(context,errorCode,extraInfo,b.a_2.E_UM_NORMAL));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动计时
     * @param eventId 计时的事件Id
     */
    public static synchronized void startTimer(String eventId) {
        if(!enabled){
            return;
        }

        if (startTimes != null) {
            try {
                // Keyed by event id: a second start for the same id before an end overwrites the
                // first. Only one measurement per id can therefore be in flight, and the entry
                // stays until an end method removes it.
                startTimes.put(eventId, System.currentTimeMillis());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 结束计时
     * @param context context
     * @param eventId
     */
    public static synchronized void endTimer(Context context, String eventId) {
        if(!enabled){
            return;
        }

        if (startTimes != null && startTimes.containsKey(eventId)) {
            // Elapsed wall-clock milliseconds, widened to float for Math.round, which returns an
            // int. For example, a start stored at 10000 and an end at 10350 gives 350, which is
            // sent as the event value with no parameters. A negative span, as when the clock is
            // set back, sends nothing.
            int duration = Math.round((System.currentTimeMillis() - startTimes.get(eventId)));
            if (duration >= 0) {
                try {
                    // Re-enters the class lock that this synchronized method already holds, which
                    // Java allows.
                    trackEventWithParamsAndValue(context, eventId, null, duration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Removal runs whether or not a value was sent, so each start yields at most one report;
        // removing an id that was never started does nothing.
        startTimes.remove(eventId);
    }

    /**
     * 结束计时, 主要针对于同eventId无并发耗时诉求的客户端操作耗时采集.
     * @param context context(API可能需要)
     * @param eventId 计时的事件Id
     * @param totalSize 采样数据总大小
     */
    public static synchronized void endTimerWithDuration(Context context, String eventId, long totalSize)
    {
        if(!enabled){
            return;
        }

        // The span is cut to whole seconds by integer division by 1000 before rounding, and
        // totalSize divided by 1000 gives the kb figure. Example: totalSize 3000000 and 2500 ms
        // elapsed give duration 2 and sample 3000, so the reported speed is 1500. Spans under one
        // second give 0 and report nothing.
        if (startTimes != null && startTimes.containsKey(eventId)) {
            // 计时结束.
            int duration = Math.round((System.currentTimeMillis() - startTimes.get(eventId)) / 1000L);

            // 单位(kb/s)
            long networkSpeedSample = totalSize / 1000;

            String accessNetwork = NetworkManager.getInstance().getNetworkGeneration();

            // Without a network generation the sample is discarded. The entry is removed here
            // because this early return skips the removal at the end.
            if (accessNetwork == null || accessNetwork.equals("")) // accessNetwork取不到的时候不入库
            {
                startTimes.remove(eventId);
                return;
            }

            // 按接入网络类型区分上报的事件名, 计时记录仍按原eventId移除
            String trackedEventId = eventId;
            // On "WIFI" the reported id gains the "_wifi" suffix; any other generation keeps the
            // id equal to eventId, while the start entry is always removed under eventId.
            if(accessNetwork.equals("")) {
                trackedEventId += "";
            }
            else if(accessNetwork.equals("")) {
                trackedEventId += "";
            }
            else if(accessNetwork.equals("")) {
                trackedEventId += "";
            }
            else if(accessNetwork.equals("WIFI"))
            {
                trackedEventId += "_wifi"; // Wifi网络自定义事件
            }


            // 采集网速值.
            if (duration > 0) {
                try {
                    // The duration > 0 check also keeps the divisor non-zero. The division is long
                    // division, so a sample of 3000 over 7 seconds is sent as 428.
                    trackEventWithParamsAndValue(context, trackedEventId, null, Math.round(networkSpeedSample / duration));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        startTimes.remove(eventId);
    }

    /**
     * 结束计时, 主要针对于同eventId无并发耗时诉求的客户端操作耗时采集,针对于启动耗时组自定义方案.
     * @param context context(API可能需要)
     * @param eventId 计时的事件Id
     */
    public static synchronized void endTimerWithRange(Context context, String eventId)
    {
        if(!enabled){
            return;
        }

        if (startTimes != null && startTimes.containsKey(eventId)) {
            String accessNetwork = NetworkManager.getInstance().getNetworkGeneration();

            // 计时结束.
            int duration = Math.round(System.currentTimeMillis() - startTimes.get(eventId));

            // Same early exit as endTimerWithDuration, except that the span here stays in
            // milliseconds: with no generation nothing is sent, so the entry must be removed here.
            if (accessNetwork == null || accessNetwork.equals("")) // accessNetwork取不到的时候不入库
            {
                startTimes.remove(eventId);
                return;
            }

            // 按接入网络类型区分上报的事件名, 计时记录仍按原eventId移除
            String trackedEventId = eventId;
            if(accessNetwork.equals("")) {
                trackedEventId += "";
            }
            else if(accessNetwork.equals("")) {
                trackedEventId += "";
            }
            else if(accessNetwork.equals("")) {
                trackedEventId += "";
            }
            else if(accessNetwork.equals("WIFI"))
            {
                trackedEventId += "_wifi"; // Wifi网络自定义事件
            }

            // 采集在xx ~ xx时间范围内的响应时间.
            if ((duration >= 1000) && duration <= 20000) {
                try {
                    // Spans from 1000 to 20000 ms inclusive go to the plain id; for example, 3200
                    // ms on WIFI is sent as eventId_wifi with value 3200.
                    trackEventWithParamsAndValue(context, trackedEventId, null, duration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 超过计时最大范围则放在 eventId + "_exception" 事件自定义组进行采集.
            else if (duration >= 0) {
                try {
                    // Spans of 0 to 999 ms, or above 20000 ms, go to an id with "_exception" added
                    // after any network suffix; for example, 25000 ms on WIFI becomes
                    // eventId_wifi_exception. Negative spans send nothing.
                    trackEventWithParamsAndValue(context, trackedEventId + "_exception", null, duration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        startTimes.remove(eventId);
    }

    /**
     * 刷新事件, 立即上报
     */
    public static synchronized void flushEvents() {
        if(!enabled){
            return;
        }

        try {
            b.a();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 错误上报, 不带详细错误信息
     * @param host
     * @param trackType
     */
    public static void logDnsException(String host, String trackType) {
        // Same as logDnsExceptionDetail with no detail text. The detail only matters when building
        // the JSON fails and the raw detail is logged instead.
        logDnsExceptionDetail(host, trackType, null);
    }

    /**
     * 错误上报，包括接口和DNS
     * @param host
     * @param trackType
     * @param detailError
     */
    public static void logDnsExceptionDetail(String host, String trackType, String detailError) {
        // Not gated by enabled itself: the lookups below always run, and only sendLog and
        // trackEvent check the flag.
        boolean isIpDomain = StringUtils2.isIpAddress(host);
        String errorInfo = "";

        Context context = AppConfig.getContext();
        // Each lookup falls back to a fixed placeholder, "unknown" for addresses and
        // "unknown_type" for the network generation, so the error record never carries an empty
        // value for them.
        String ip = NetworkUtils.resolveHostAddress(host);
        if (TextUtils.isEmpty(ip)) {
            ip = "unknown";
        }
        String localIp = NetworkUtils.getLocalIpAddress();
        if (TextUtils.isEmpty(localIp)) {
            localIp = "unknown";
        }
        String nettype = NetworkManager.getInstance().getNetworkGeneration();
        if (TextUtils.isEmpty(nettype)) {
            nettype = "unknown_type";
        }

        try {
            UemCustomErrorInfo error = new UemCustomErrorInfo(ip, localIp, nettype, trackType, host, detailError);
            // serializeNulls keeps a missing detailError as a key with a null value; HTML
            // characters are left unescaped and the output is pretty-printed.
            Gson g = new GsonBuilder().serializeNulls().disableInnerClassSerialization().generateNonExecutableJson()
            .disableHtmlEscaping().setPrettyPrinting().create();
            if (!(g instanceof Gson)) {
                errorInfo = g.toJson(error);
            } else { // NetworkBench的埋点工具类
                errorInfo = NBSGsonInstrumentation.toJson((Gson) g, error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String logMessage ="";

        // If serialization threw, errorInfo is still empty and the raw detailError is logged
        // instead; a null detail yields "logDnsException:null" through string concatenation.
        if (!TextUtils.isEmpty(errorInfo)) {
            // 根据Gson上报错误
            logMessage = "logDnsException:" + errorInfo;
            sendLog(context, logMessage);
        } else {
            logMessage = "logDnsException:" + detailError;
            sendLog(context, logMessage);
        }

        // trackType must not be null, because equalsIgnoreCase is called on it outside any try.
        // Type c always counts network_event_analysis. It adds httpclient_unknown_host_exception
        // when NetworkManager reports a connection, then splits by whether
        // StringUtils2.isIpAddress treats host as an IP literal.
        if (trackType.equalsIgnoreCase("network_exception_track_c")) {
            // 用来统计c类异常
            trackEvent(context, "network_event_analysis");
            if (NetworkManager.getInstance().isConnected()) {
                trackEvent(context, "httpclient_unknown_host_exception");
            }

            if (isIpDomain) {
                trackEvent(context, "network_unknow_host_exception_by_ip");
            } else {
                trackEvent(context, "network_unknow_host_exception_by_domain");
            }
        } else if (trackType.equalsIgnoreCase("network_exception_track_b")) { // B类异常
            trackEvent(context, "webview_unknown_host_exception");
        } else {
            // Any other track type is itself used as the event id.
            trackEvent(context, trackType);
        }
    }

    /**
     * 发送日志
     * @param context
     * @param log
     */
    private static void sendLog(Context context, String log) {
        if(!enabled){
            return;
        }

        try {
            b.a(context, log);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
