package com.renvilia.reader.drm;

import com.renvilia.reader.drm.model.Request;
import com.renvilia.reader.drm.model.Response;
import com.renvilia.reader.meb.observer.HttpObserver;
import com.renvilia.reader.ui.NLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Sends the DRM's requests to the DRM server and hands each answer to the request's HttpObserver
 * before it returns (the callers read the result right after sending). A transport failure is
 * answered with ERROR, a timeout with TIMEOUT.
 */
public final class NetworkService {

    private static final String TAG = "NetworkService";
    private static final int TIMEOUT_MS = 20000;

    private static NetworkService instance;

    private NetworkService() {
    }

    public static synchronized NetworkService getInstance() {
        if (instance == null) {
            instance = new NetworkService();
        }
        return instance;
    }

    public void sendRequest(Request request) {
        Response response = new Response();
        response.request = request;
        response.sign = request.sign;
        HttpURLConnection conn = null;
        try {
            String url = request.url.startsWith("http") ? request.url : "http://" + request.url;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            for (int i = 0; request.headInfo != null && i + 1 < request.headInfo.length; i += 2) {
                conn.setRequestProperty(request.headInfo[i], request.headInfo[i + 1]);
            }
            response.httpResponseCode = conn.getResponseCode();
            response.resultcode = conn.getHeaderField("resultcode");
            if (request.needbackHeads != null) {
                response.backHeads = new String[request.needbackHeads.length];
                for (int i = 0; i < request.needbackHeads.length; i++) {
                    response.backHeads[i] = conn.getHeaderField(request.needbackHeads[i]);
                }
            }
            if (response.httpResponseCode == HttpURLConnection.HTTP_OK) {
                response.data = read(conn.getInputStream());
                response.status = HttpObserver.OK;
            } else {
                response.status = HttpObserver.ERROR;
            }
        } catch (SocketTimeoutException e) {
            response.status = HttpObserver.TIMEOUT;
        } catch (Exception e) {
            NLog.e(TAG, "request failed: " + e);
            response.status = HttpObserver.ERROR;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        try {
            if (request.httpHandler != null) {
                request.httpHandler.response(response);
            }
        } catch (Exception e) {
            NLog.e(TAG, "response handler failed: " + e);
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
