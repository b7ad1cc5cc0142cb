package com.obletec.common.thread;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Runs one download of url on the thread that runs it: the callback's onFinish does the download
 * and reports its end; without a network connection onProgress(-1) reports the failure instead.
 */
public class DownloadRunnable implements Runnable {
    private final Context context;
    private final String url;
    private final TaskCallback callback;

    public DownloadRunnable(Context context, String url, TaskCallback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback == null) {
            return;
        }
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (url == null || info == null || !info.isConnected()) {
            callback.onProgress(-1);
        } else {
            callback.onFinish();
        }
    }
}
