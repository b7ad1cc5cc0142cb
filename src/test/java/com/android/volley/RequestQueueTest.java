package com.android.volley;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.cache.DiskBasedCache;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorType;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.obletec.network.request.JsonHeaderRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ServerSocket server;
    private final StringBuilder received = new StringBuilder();

    /** Answers one request on this machine with the status and body, and keeps what it read. */
    private String serveOnce(final int status, final String body) throws Exception {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket socket = server.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    int length = 0;
                    String line;
                    while ((line = in.readLine()) != null && line.length() > 0) {
                        synchronized (received) {
                            received.append(line).append('\n');
                        }
                        if (line.toLowerCase().startsWith("content-length:")) {
                            length = Integer.parseInt(line.substring(15).trim());
                        }
                    }
                    char[] chars = new char[length];
                    int read = 0;
                    while (read < length) {
                        read += in.read(chars, read, length - read);
                    }
                    synchronized (received) {
                        received.append(new String(chars));
                    }
                    byte[] bytes = body.getBytes("UTF-8");
                    OutputStream out = socket.getOutputStream();
                    out.write(("HTTP/1.1 " + status + " X\r\nContent-Length: " + bytes.length
                            + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                    out.write(bytes);
                    out.flush();
                    socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/portal";
    }

    @After
    public void closeServer() throws Exception {
        if (server != null) {
            server.close();
        }
    }

    private static final class Outcome {
        ResponseResult result;
        VolleyError error;
    }

    private Outcome send(String url) throws Exception {
        final Outcome outcome = new Outcome();
        RequestQueue queue = new RequestQueue(new DiskBasedCache(folder.newFolder()), new BasicNetwork(new HurlStack()), 1);
        queue.start();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Action", "getUserInfo");
        JsonHeaderRequest<ResponseResult> request = new JsonHeaderRequest<ResponseResult>(Request.Method.POST, url,
                headers, "{\"id\":1}", new Response.Listener<ResponseResult>() {
                    @Override
                    public void onResponse(ResponseResult response) {
                        outcome.result = response;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        outcome.error = error;
                    }
                });
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
        queue.add(request);
        long end = System.currentTimeMillis() + 10000;
        while (outcome.result == null && outcome.error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        queue.stop();
        return outcome;
    }

    @Test
    public void aQueuedRequestIsSentAndItsAnswerDeliveredOnTheMainThread() throws Exception {
        Outcome outcome = send(serveOnce(200, "{\"ok\":true}"));

        assertNotNull(outcome.result);
        assertEquals(200, outcome.result.getRspStatusCode());
        assertEquals("{\"ok\":true}", outcome.result.getRspStr());
        synchronized (received) {
            assertTrue(received.toString().startsWith("POST /portal"));
            assertTrue(received.toString().contains("Action: getUserInfo"));
            assertTrue(received.toString().endsWith("{\"id\":1}"));
        }
    }

    @Test
    public void serverAndConnectionFailuresComeBackAsTypedErrors() throws Exception {
        Outcome failed = send(serveOnce(500, "busy"));
        assertEquals(VolleyErrorType.SERVER_ERROR, failed.error.volleyErrorType);
        assertEquals("busy", new String(failed.error.networkResponse.data, "UTF-8"));

        server.close();
        Outcome refused = send("http://127.0.0.1:" + server.getLocalPort() + "/portal");
        assertEquals(VolleyErrorType.NO_CONNECTION_ERROR, refused.error.volleyErrorType);
    }

    @Test
    public void cachedAnswersFollowTheServersHeadersAndSurviveOnDisk() throws Exception {
        Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        headers.put("Cache-Control", "no-store");
        assertNull(HttpHeaderParser.parseCacheHeaders(new NetworkResponse(new byte[0], headers)));

        headers.put("Cache-Control", "max-age=60");
        headers.put("ETag", "v1");
        Cache.EntryX entry = HttpHeaderParser.parseCacheHeaders(new NetworkResponse(new byte[] {1, 2}, headers));
        assertTrue(entry.softTtl > System.currentTimeMillis() + 50000);

        File dir = folder.newFolder();
        DiskBasedCache cache = new DiskBasedCache(dir);
        cache.initialize();
        cache.put("http://example.com/a", entry);
        DiskBasedCache reopened = new DiskBasedCache(dir);
        reopened.initialize();
        Cache.EntryX read = reopened.get("http://example.com/a");
        assertArrayEquals(new byte[] {1, 2}, read.data);
        assertEquals("v1", read.etag);
        assertEquals("max-age=60", read.responseHeaders.get("cache-control"));
        assertNull(reopened.get("http://example.com/b"));
    }
}
