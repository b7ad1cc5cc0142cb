/*
 * Bound service that creates the shared TrafficRecorder once per process and stamps the start
 * time. Between onCreate and onDestroy it keeps a connectivity receiver registered, so each
 * network change triggers updateTraffic. onUnbind runs TrafficUtils.reportTraffic, which builds
 * its own recorder over the same preferences. The binder hands clients this service instance
 * directly, so it only serves callers in the same process.
 */
package com.obletec.bplusc.TrafficStatistics;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

/**
 * 流量提取代码
 */
public class TrafficService extends Service {
    private ConnectivityReceiver connectivityReceiver;
    public static long totalBytes = 0l;
    public static long baseBytes = 0l;

    /**
     * 记录流量
     */
    public static TrafficRecorder recorder = null;

    private String trafficLabel  = "流量统计";
    private TrafficBinder binder = new TrafficBinder();

    /**
     * 返回服务实例的本地Binder
     */
    public final class TrafficBinder extends Binder
    {
        public final TrafficService getService()
        {
            return TrafficService.this;
        }
    }

    /**
     * 返回本地接口
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public void onCreate()
    {
        // Static, so the recorder outlives re-creation of the service within the process; its
        // constructor may reset the counters, so it is built only once.
        if (recorder == null) {
            recorder = new TrafficRecorder(this);
        }
        recorder.putStoredBytes("startApplicationTime", TrafficUtils.currentMillis());
        connectivityReceiver = new ConnectivityReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // CONNECTIVITY_CHANGE fires on each network switch, which is when updateTraffic must
        // attribute bytes to the previous network; onDestroy unregisters this same receiver.
        registerReceiver(connectivityReceiver, filter);
        super.onCreate();
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        // Reports before the base unbind, so the interval since the last report is logged once the
        // bound clients have left.
        TrafficUtils.reportTraffic(this);
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy()
    {
        unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    /**
     * 网络变化广播，更新流量
     */
    private final class ConnectivityReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            recorder.updateTraffic();
        }
    }
}
