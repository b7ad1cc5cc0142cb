/*
 * Opens HTTP connections for the payment requests and turns their outcome into Android Handler
 * messages. openConnection2 picks a GET or POST connection, each routed through serverUrl so a
 * system property can redirect the host. handleResponse reads the status and posts the body under
 * the caller's what code, 2000 for a non-200 status, or 1000 for a missing connection or I/O
 * failure, disconnecting any open connection afterwards. executeGet and executePost hand the URL,
 * parameters, what code and handler to request tasks and start them through the instrumented
 * AsyncTask execute.
 */
package app.pay.internal;

import android.os.Handler;
import android.os.Message;

import com.cmcc.util.LogUtil;
import com.cmcc.migupaysdk.util.SignUtil;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@NBSInstrumented
public final class HttpHelper {
    // 0 opens a GET connection, 1 a POST connection carrying the body
    public static HttpURLConnection openConnection2(int method, String url, String body) {
        HttpURLConnection connection = null;
        switch (method) {
            case 0:
                connection = openGetConnection(url);
                break;
            case 1:
                connection = openPostConnection(url, body);
                break;
            default:
                break;
        }
        return connection;
    }

    /**
     * The address a request goes to: the code's, or, when the system property "reader.server"
     * (host:port) is set, that host under the same scheme and path.
     */
    static String serverUrl(String url) {
        String server = System.getProperty("reader.server");
        int hostStart = url.indexOf("://") + 3;
        if (server == null || server.length() == 0 || hostStart < 3) {
            return url;
        }
        int pathStart = url.indexOf('/', hostStart);
        return url.substring(0, hostStart) + server + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    /**
     * Any exception, including a malformed URL, is logged and yields null. Both timeouts are 15
     * seconds.
     */
    private static HttpURLConnection openGetConnection(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(serverUrl(url)).openConnection());
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            connection.setRequestMethod("GET");
            connection.setReadTimeout(15000);
            connection.setConnectTimeout(15000);
        } catch (Exception e) {
            LogUtil.error(TAG, e.getLocalizedMessage(), e);
            connection = null;
        }
        return connection;
    }

    /**
     * Writing the body here opens the connection and sends the request before the caller asks for
     * the response code. Only IOException is caught, and it yields null.
     */
    private static HttpURLConnection openPostConnection(String url, String body) {
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(serverUrl(url)).openConnection());
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setReadTimeout(15000);
            httpURLConnection.setConnectTimeout(15000);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] bytes = body.getBytes("utf-8");
            if (bytes != null) {
                OutputStream outputStream = httpURLConnection.getOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
                dataOutputStream.write(bytes);
                dataOutputStream.flush();
                dataOutputStream.close();
            }
        } catch (IOException e) {
            LogUtil.error("错误信息", e.getLocalizedMessage(), e);
            httpURLConnection = null;
        }
        return httpURLConnection;
    }

    // Sends the body with the given what on HTTP 200, 2000 on another status and 1000 on no connection or I/O failure
    static void handleResponse(int what, Handler handler, HttpURLConnection connection) {
        if (connection != null) {
            // Stays 0 if getResponseCode itself throws, so a 1000 message carries 0 in that case.
            // It carries the status, for example 200, when only reading the body failed.
            int responseCode = 0;
            try {
                LogUtil.error("responseCode is", String.valueOf(connection.getResponseCode()));
                responseCode = connection.getResponseCode();
                if (200 == responseCode) {
                    String response = SignUtil.getStringFromInputStream(connection.getInputStream());
                    // With a null handler the body is still read and then dropped, and the
                    // connection is still closed in finally.
                    if (handler != null) {
                        Message message = handler.obtainMessage(what);
                        message.obj = response;
                        handler.sendMessage(message);
                    }
                } else if (handler != null) {
                    Message message = handler.obtainMessage(2000);
                    message.obj = responseCode;
                    handler.sendMessage(message);
                }
            } catch (IOException e) {
                if (handler != null) {
                    Message message = handler.obtainMessage(1000);
                    message.obj = responseCode;
                    handler.sendMessage(message);
                }
            } finally {
                connection.disconnect();
            }
        } else if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1000));
        }
    }

    /**
     * Only creates and starts the task; nothing from the request is returned here.
     */
    public static void executeGet(String requestParams, String url, int what, Handler handler)
            throws PayException {
        GetRequestTask task = new GetRequestTask(url, requestParams, what, handler);
        Void[] params = new Void[0];
        NBSAsyncTaskInstrumentation.execute(task, params);
    }

    public static void executePost(String requestParams, String url, int what, Handler handler)
            throws PayException {
        PostRequestTask task = new PostRequestTask(url, requestParams, what, handler);
        Void[] params = new Void[0];
        NBSAsyncTaskInstrumentation.execute(task, params);
    }

    private static String TAG = "OkHttpUtil";

}
