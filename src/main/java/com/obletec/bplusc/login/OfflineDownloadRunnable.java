/*
 * Background task that sets the statistics flag, logs the click, prepares a Looper on the current
 * thread, and starts the paused downloads of the listener's alert.
 */
package com.obletec.bplusc.login;

import android.os.Looper;

import com.obletec.bplusc.appcore.AppConfig;

final class OfflineDownloadRunnable implements Runnable {
    final OfflineDownloadAlert.StartAllClickListener listener;
    
    OfflineDownloadRunnable(
            final OfflineDownloadAlert.StartAllClickListener listener)
    {
        super();
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        AppConfig.statisticsEnabled = true;
        com.neusoft.track.util.Logger.error("流量统计", "点击继续");
        // Looper.prepare throws if the thread already has a Looper, so this task must run on a
        // fresh thread.
        Looper.prepare();
        OfflineDownloadAlert.startPausedDownloads(this.listener.alert);
    }
}
