/*
 * Keeps this app's cumulative Wi-Fi and non-Wi-Fi byte counts in the "send_file" shared
 * preferences, built from the per-uid TrafficStats totals. The constructor seeds or resets the
 * stored counters. updateTraffic then charges the growth of the uid total since the last call to
 * whichever network type was recorded last, so it needs to run at each connectivity change.
 * getStoredBytes and putStoredBytes are long-valued wrappers used both here and by
 * TrafficUtils.reportTraffic.
 */
package com.obletec.bplusc.TrafficStatistics;

import android.content.Context;
import android.net.TrafficStats;

/**
 * 流量提取，日志上报。
 */
public final class TrafficRecorder
{

    private String  statsName   = "流量统计";
    private Context context = null;
    /**
     * Default and reset value for every stored counter; getStoredBytes passes it as the default,
     * and its Long type is what makes getPref read a long.
     */
    long initialBytes = 0l;

    public TrafficRecorder(Context context)
    {
        this.context = context;

        try
        {
            int send_switch = (Integer) TrafficUtils.getPref(context, "send_file",
                    "isOpen", 0);
            if (getStoredBytes("LastDate") == 0l || send_switch == 0) //时间为0或者开关关闭时重置流量
            {
                // The Last* marks, both counters and bootOffset are cleared together, so the next
                // update starts from the raw uid total. LastDate gets the end-of-today millis from
                // getTodayEndMillis.
                putStoredBytes("LastUnWifi", initialBytes);
                putStoredBytes("LastWifi", initialBytes);
                putStoredBytes("LastDate", TrafficUtils.getTodayEndMillis());

                putStoredBytes("unWifiByteCount", initialBytes);
                putStoredBytes("endTime", TrafficUtils.currentMillis());
                putStoredBytes("startTime", TrafficUtils.currentMillis());

                putStoredBytes("wifiByteCount", initialBytes);
                putStoredBytes("bootOffset", initialBytes);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Seeds the running totals that reportTraffic adds each report's sizes into.
        Object szie = TrafficUtils.getPref(context, "send_file",
                "totalUnWifiSize", 0l);
        if (szie == null)
        {
            // 流量
            TrafficUtils.putPref(context, "send_file", "totalUnWifiSize", 0l);
            TrafficUtils.putPref(context, "send_file", "totalWifiSize", 0l);
        }
    }

    /**
     * 获取流量，更新记录流量
     */
    public final synchronized void updateTraffic()
    {
        String network = TrafficUtils.getNetworkType();
        String recorderNetwork = (String) TrafficUtils.getPref(context, "send_file", "netWorkType", "");
        int uid = context.getApplicationInfo().uid;
        // Received plus sent bytes for this app's uid, as reported by TrafficStats since its
        // counters last started.
        long traffic = TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
        long wifiBytes = getStoredBytes("wifiByteCount");
        long unWifiBytes = getStoredBytes("unWifiByteCount");
        long bootOffset = getStoredBytes("bootOffset");
        if (traffic + bootOffset < wifiBytes + unWifiBytes)
        {
            // TrafficStats restarted (for example after a reboot); keep the earlier counts as a base.
            bootOffset = wifiBytes + unWifiBytes;
            putStoredBytes("bootOffset", bootOffset);
        }
        // Example: stored Wi-Fi 500 plus non-Wi-Fi 300 is 800, and the uid total after a reboot is
        // 100 with offset 0, so the offset becomes 800 and traffic becomes 900.
        traffic += bootOffset;

        // Writes only when the total moved. The new bytes go to the recorded network by setting
        // its counter to traffic minus the other counter: traffic 900, non-Wi-Fi 300 and recorded
        // "wifi" give wifiByteCount 600.
        if (traffic - (wifiBytes + unWifiBytes) != 0)
        {
            //间隔时切换网络，需要记录前一次网络名称和流量统计
            if (recorderNetwork.equals("")){
                // With no recorded type yet the current one is used; it is null when no network is
                // active, and that skips the write below.
                recorderNetwork = network;
            }
            if (recorderNetwork != null)
            {
                if (recorderNetwork.equals("wifi"))
                {
                    long valueF = traffic - unWifiBytes;
                    StringBuilder s = new StringBuilder("Math.abs(traffic - traffics_gprs):");
                    s.append(valueF);
                    // Math.abs keeps the counter non-negative; a restart of TrafficStats is
                    // handled by the base added to the uid total above.
                    putStoredBytes("wifiByteCount", Math.abs(valueF));
                }
                else
                {
                    // Any recorded type other than "wifi" is charged to the non-Wi-Fi counter.
                    long valueF = traffic - wifiBytes;
                    StringBuilder s = new StringBuilder("Math.abs(traffic - traffics_wifi):");
                    s.append(valueF);
                    putStoredBytes("unWifiByteCount", Math.abs(valueF));
                }
            }
        }
        
        // Runs after charging, so the bytes since the last call go to the previous network and the
        // next interval is charged to the current one.
        if (TrafficUtils.isConnected() && network != null) //只保存当前连接的网络类型
        {
            TrafficUtils.putPref(context, "send_file", "netWorkType", network);
        }

    }

    /**
     * 获取该key的上一次流量
     */
    public final long getStoredBytes(String key)
    {
        // The cast holds because the default is a long; a key stored under another type throws
        // ClassCastException here.
        return (Long) TrafficUtils.getPref(context, "send_file", key, initialBytes);
    }

    /**
     * 记录该key的流量
     */
    public final void putStoredBytes(String key, long bytes)
    {
        TrafficUtils.putPref(context, "send_file", key, bytes);
    }
}
