/*
 * Stand-in for the dynamic-dex loader's download task (com.gartatra.AppState) of a map SDK, which
 * is not in the sources: fetches the chunk's file from its url, writes it through the chunk, and
 * has the chunk verify and install it (DexChunk.finishDownload).
 */
package com.gartatra;

import android.content.Context;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class AppState extends Thread {
    private final Context context;
    private final DexChunk chunk;
    private final AppConfig config;

    AppState(Context context, DexChunk chunk, AppConfig config) {
        this.context = context.getApplicationContext();
        this.chunk = chunk;
        this.config = config;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(chunk.url).openConnection();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            long position = 0;
            int n;
            while ((n = in.read(buffer)) > 0) {
                byte[] part = new byte[n];
                System.arraycopy(buffer, 0, part, 0, n);
                chunk.writeChunk(context, part, position);
                position += n;
            }
            in.close();
            chunk.finishDownload(context, config);
        } catch (Exception e) {
            chunk.closeFile();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
