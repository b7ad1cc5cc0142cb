package com.obletec.common.thread;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Activity;

/**
 * Sends one report: a GET of the report address, on the thread that runs it. The answer is read
 * and dropped; a failure is only logged. The activity is the screen that asked for the report.
 */
public final class ReportRunnable implements Runnable {

    private final Activity activity;

    private final String url;

    public ReportRunnable(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        if (url == null || url.length() == 0) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[1024];
            while (in.read(buffer) != -1) {
                // the answer carries nothing for the app
            }
            in.close();
        } catch (IOException e) {
            new StringBuilder("report failed from ").append(activity).append(": ").append(e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
