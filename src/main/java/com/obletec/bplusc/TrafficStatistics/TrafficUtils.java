/*
 * Static helpers behind the traffic statistics: typed shared-preference reads and writes, clock
 * and end-of-day values, network type lookup through the application-wide ConnectivityManager, and
 * the reporting step. reportTraffic drives a TrafficRecorder update and sends the Wi-Fi and
 * non-Wi-Fi bytes since the last report as an analytics event. It then moves the Last* marks,
 * running totals and startTime forward, so the next report covers only new traffic. Writes go
 * through EditorCompat, which prefers the asynchronous apply and falls back to commit.
 */
package com.obletec.bplusc.TrafficStatistics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obletec.utils.analytics.StatisticsReporter;
import com.renvilia.reader.ui.ObletecApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 流量提取，日志上报。<br>
 * 所有一切工具类。
 */
@SuppressLint("SimpleDateFormat")
public final class TrafficUtils
{

    private static String statsName = "流量统计";
    /**
     * Reassigned by reportTraffic, which switches it to a compact pattern for the event and back
     * to this readable one for the log text.
     */
    static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 推送保存键值
     */
    public static void putPref(Context context, String name, String key,
            Object value)
    {
        SharedPreferences ps = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = ps.edit();
        // Dispatches on the runtime type so each value lands in the matching typed slot; any other
        // type is stored as its toString text, and a null value reaches that branch and throws
        // NullPointerException.
        if (value instanceof String)
        {
            localEditor.putString(key, (String) value);
        }
        else if (value instanceof Integer)
        {
            localEditor.putInt(key, (Integer) value);
        }
        else if (value instanceof Boolean)
        {
            localEditor.putBoolean(key, (Boolean) value);
        }
        else if (value instanceof Float)
        {
            localEditor.putFloat(key, (Float) value);
        }
        else if (value instanceof Long)
        {
            localEditor.putLong(key, (Long) value);
        }
        else
        {
            localEditor.putString(key, value.toString());
        }
        EditorCompat.applyEditor(localEditor);
    }

    /**
     * 获取保存键值
     */
    public static Object getPref(Context context, String name, String key,
            Object defaultValue)
    {
        Object obj = null;
        SharedPreferences ps = context.getSharedPreferences(name,
                Context.MODE_MULTI_PROCESS);

        // The default's type picks the typed getter, so callers must pass a default of the stored
        // type; a default of any other type returns null.
        if (defaultValue instanceof String)
        {
            obj = ps.getString(key, (String) defaultValue);
        }
        else if (defaultValue instanceof Integer)
        {
            obj = ps.getInt(key, (Integer) defaultValue);
        }
        else if (defaultValue instanceof Boolean)
        {
            obj = ps.getBoolean(key, (Boolean) defaultValue);
        }
        else if (defaultValue instanceof Float)
        {
            obj = ps.getFloat(key, (Float) defaultValue);
        }
        else if (defaultValue instanceof Long)
        {
            obj = ps.getLong(key, (Long) defaultValue);
        }
        return obj;
    }

    /**
     * 当天截止时间
     */
    @SuppressLint("SimpleDateFormat")
    public static long getTodayEndMillis()
    {
        // Stays -1 only if parsing the just-formatted date fails.
        long endTime = -1;
        String dataFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(dataFormat);

        long millis = System.currentTimeMillis();
        String date = sdf.format(millis);
        try
        {
            Date parseDate = sdf.parse(date);

            millis = parseDate.getTime();
            // Local midnight of today plus one day minus one millisecond: parsing today's date
            // gives 00:00:00.000, and adding 86,399,999 ms gives 23:59:59.999.
            endTime = millis + 24 * 3600 * 1000 - 1;
            new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return endTime;
    }

    /**
     * 当前时间
     */
    public static long currentMillis()
    {
        return System.currentTimeMillis();
    }

    /**
     * 提取流量，上报日志
     */
    public static void reportTraffic(Context context)
    {

        // The new recorder reads the same preferences as the service's static one; its constructor
        // resets the counters if the "isOpen" switch is 0.
        TrafficRecorder recorder = new TrafficRecorder(context);
        recorder.updateTraffic();
        // Bytes since the last report: wifiByteCount 600 with LastWifi 450 gives 150. The absolute
        // value keeps the size non-negative even if a counter fell below its mark.
        long wifiSzie = Math.abs(recorder.getStoredBytes("wifiByteCount")
                - recorder.getStoredBytes("LastWifi"));
        long unwifi_Szie = Math.abs(recorder.getStoredBytes("unWifiByteCount")
                - recorder.getStoredBytes("LastUnWifi"));
        long endTime = System.currentTimeMillis();

        timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Map<String, String> xParams = new HashMap<String, String>();
        xParams.put("wifiByteCount", String.valueOf(wifiSzie));
        xParams.put("unWifiByteCount", String.valueOf(unwifi_Szie));
        // Timestamps are sent as yyyyMMddHHmmss; startTime is the previous report's end time, or
        // the time the constructor last reset the counters.
        xParams.put("startTime",
                timeFormat.format(recorder.getStoredBytes("startTime")));
        xParams.put("endTime", timeFormat.format(endTime));

        // Sent before the marks move, so if this call throws, the lines below never run and the
        // next report covers the same bytes again.
        StatisticsReporter.reportEvent(3130001l, xParams);

        long totalUnwifi = recorder.getStoredBytes("totalUnWifiSize");
        long totalWifi = recorder.getStoredBytes("totalWifiSize");
        totalWifi += wifiSzie;
        timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StringBuilder log_traffic = new StringBuilder();

        log_traffic.append("wifiSzie:").append(wifiSzie).append(" unwifi_Szie:")
                .append(unwifi_Szie).append(" startTime:")
                .append(recorder.getStoredBytes("startTime")).append("(")
                .append(timeFormat.format(recorder.getStoredBytes("startTime")))
                .append(")").append(" endTime:").append(endTime).append("(")
                .append(timeFormat.format(endTime)).append(")");
        
        // Moves the marks to the current counts so the next report measures from here; the sizes
        // above must be computed first, against the old marks.
        recorder.putStoredBytes("LastWifi",
                recorder.getStoredBytes("wifiByteCount"));
        recorder.putStoredBytes("LastUnWifi",
                recorder.getStoredBytes("unWifiByteCount"));
        recorder.putStoredBytes("totalUnWifiSize", totalUnwifi + unwifi_Szie);
        recorder.putStoredBytes("totalWifiSize", totalWifi);
        // This report's end time becomes the next report's start, so consecutive reports cover
        // adjacent intervals.
        recorder.putStoredBytes("startTime", endTime);
    }

    /**
     * 网络类型编码
     */
    private static int getNetworkTypeCode()
    {
        // -1 means there is no manager or no active network; otherwise the value is the active
        // network's ConnectivityManager type constant.
        int netType = -1;
        ConnectivityManager cw = getConnectivityManager();
        if (cw == null)
        {
            return netType;
        }
        NetworkInfo active = cw.getActiveNetworkInfo();
        if (active == null)
        {
            return netType;
        }
        try
        {
            netType = active.getType();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return netType;
    }

    /**
     * 网络类型
     */
    public static String getNetworkType()
    {
        String networktype = null;
        // Type 1 is ConnectivityManager.TYPE_WIFI and type 0 is TYPE_MOBILE; other types, and no
        // network at all, yield null.
        if (getNetworkTypeCode() != -1)
        {
            if (getNetworkTypeCode() == 1)
            {
                networktype = "wifi";
            }
            else if (getNetworkTypeCode() == 0)
            {
                networktype = "unwifi";
            }
        }
        return networktype;
    }

    /**
     * 是否有网络
     */
    public static boolean isConnected()
    {
        boolean checkConnected = false;
        NetworkInfo[] networkInfo = null;
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        if (getConnectivityManager() == null)
        {
            return checkConnected;
        }
        // Reports connected if any network, not just the active one, is in the CONNECTED state; a
        // null or empty array gives false.
        networkInfo = getConnectivityManager().getAllNetworkInfo();
        if (networkInfo != null && networkInfo.length > 0)
        {
            for (int i = 0; i < networkInfo.length; i++)
            {
                // 判断当前网络状态是否为连接状态
                if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED)
                {
                    checkConnected = true;
                    break;
                }
            }
        }
        return checkConnected;
    }

    private static ConnectivityManager getConnectivityManager()
    {

        // Depends on ObletecApplication.instance being set, since no Context is passed in.
        return (ConnectivityManager) ObletecApplication.instance.getSystemService(
                Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Calls Editor.apply by reflection where the platform has it, which writes to disk
     * asynchronously, and otherwise commits synchronously.
     */
    private static final class EditorCompat
    {
        /**
         * Looked up once when the class loads; null means apply is not available.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod()
        {
            try
            {
                Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            }
            catch (NoSuchMethodException unused)
            {
                return null;
            }
        }

        public static void applyEditor(SharedPreferences.Editor editor)
        {
            try
            {
                if (applyMethod != null)
                {
                    applyMethod.invoke(editor);
                    return;
                }
            }
            catch (IllegalArgumentException ignored)
            {
            }
            catch (IllegalAccessException ignored)
            {
            }
            catch (InvocationTargetException ignored)
            {
            }
            // Reached when apply is missing or the reflective call failed, so the edit is still
            // written.
            editor.commit();
        }


    }
}
