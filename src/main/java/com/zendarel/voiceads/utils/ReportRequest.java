package com.zendarel.voiceads.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One monitor report of the voice ad SDK: a GET of the report URL that the ad carries, sent on
 * its own thread; the answer is not read.
 */
public class ReportRequest {
    private static final int TIMEOUT = 20000;

    private String url;
    private boolean prepared;

    /** Readies the request for a new URL. */
    public void prepare() {
        url = null;
        prepared = true;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void send() {
        final String target = url;
        if (!prepared || target == null || target.length() == 0) {
            return;
        }
        prepared = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(target).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    connection.setRequestMethod("GET");
                    DebugLog.trace("Ad_Android_SDK", "report " + target + " -> " + connection.getResponseCode());
                } catch (IOException e) {
                    DebugLog.error("Ad_Android_SDK", "report failed: " + e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
