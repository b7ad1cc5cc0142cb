package com.zendarel.voiceads.utils.download.file;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one URL over HTTP on its own thread and hands the response to its DownloadTarget:
 * prepare with the headers, write block by block, then completeDownload; a failure goes to
 * onFailed with its code.
 */
final class FileDownloader {
    /** The server could not be reached or answered with an error status. */
    static final int NETWORK_ERROR = 801801;
    private static final int TIMEOUT = 20000;

    private final DownloadTarget target;
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    FileDownloader(Context context, DownloadTarget target) {
        this.target = target;
    }

    /** Downloads url, asking for the bytes from offset on when offset is above 0. */
    void download(final String url, final long offset, final String cookies) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(url, offset, cookies, null);
            }
        }, "FileDownloader").start();
    }

    void downloadWithPostData(final String url, final byte[] postData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(url, 0, null, postData);
            }
        }, "FileDownloader").start();
    }

    void cancel() {
        canceled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    private void fetch(String url, long offset, String cookies, byte[] postData) {
        InputStream in = null;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            connection = c;
            c.setConnectTimeout(TIMEOUT);
            c.setReadTimeout(TIMEOUT);
            if (offset > 0) {
                c.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            if (cookies != null && cookies.length() > 0) {
                c.setRequestProperty("Cookie", cookies);
            }
            if (postData != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                OutputStream out = c.getOutputStream();
                out.write(postData);
                out.close();
            }
            int status = c.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
                fail(NETWORK_ERROR, "HTTP status " + status);
                return;
            }
            long length = c.getContentLength();
            boolean whole = offset > 0 && status == HttpURLConnection.HTTP_OK;
            int ret = target.prepare(length < 0 ? 0 : whole ? length : length + offset, c.getContentType(), url, null,
                    c.getHeaderField("Content-Disposition"), c.getHeaderField("Content-Location"));
            if (ret != 0) {
                fail(ret, target.getErrorMessage());
                return;
            }
            in = c.getInputStream();
            if (whole) {
                skipFully(in, offset);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                ret = target.write(buffer, n);
                if (ret != 0) {
                    fail(ret, target.getErrorMessage());
                    return;
                }
            }
            if (!canceled) {
                target.completeDownload();
            }
        } catch (IOException e) {
            fail(canceled ? -2 : NETWORK_ERROR, e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // closed already
                }
            }
            connection = null;
        }
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        byte[] skipBuffer = new byte[8192];
        while (count > 0) {
            int n = in.read(skipBuffer, 0, (int) Math.min(skipBuffer.length, count));
            if (n == -1) {
                throw new IOException("Unexpected end of stream");
            }
            count -= n;
        }
    }

    private void fail(int code, String message) {
        if (code != -2) {
            target.onFailed(code, message);
        } else {
            target.onFailed(code, "canceled");
        }
    }
}
