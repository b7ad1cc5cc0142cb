package com.renvilia.reader.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Message;
import com.renvilia.reader.midlayer.CM_MessageQueue;
import com.renvilia.reader.midlayer.CM_Utility;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import host.AppLauncher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import host.Waits;

/**
 * For the old screens' tests: the service that their requests go to (a local server that the
 * setting reader.server names; it answers each action, named in the request's Action header,
 * with a result code and a gzip-compressed XML body, as the service does; the DRM server there
 * refuses every registration), a phone on a WLAN as
 * Loading finds it, the process id that Loading saves, and the request service CM_Utility that
 * Loading starts.
 */
public final class OldUiService {

    /** Result code and body per action; an action not set here gets result code -1. */
    private final Map<String, String[]> answers = new ConcurrentHashMap<>();

    /** The last request's number header and address, per action. */
    public final Map<String, String> msisdn = new ConcurrentHashMap<>();

    public final Map<String, String> uri = new ConcurrentHashMap<>();

    /** The last request's body, per action. */
    public final Map<String, String> body = new ConcurrentHashMap<>();

    /** Each request's action, in the order received. */
    public final List<String> actions = new CopyOnWriteArrayList<>();

    /** The paths asked of the DRM server, which refuses each. */
    public final List<String> drm = new CopyOnWriteArrayList<>();

    private final HttpServer server;

    private final ServiceController<CM_Utility> requestService;

    public OldUiService() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/drmc/", (HttpExchange exchange) -> {
            // the DRM server: it grants no registration code, whatever is asked
            drm.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
        });
        server.createContext("/", (HttpExchange exchange) -> {
            String action = String.valueOf(exchange.getRequestHeaders().getFirst("Action"));
            actions.add(action);
            msisdn.put(action, String.valueOf(exchange.getRequestHeaders().getFirst("x-obletec-msisdn")));
            uri.put(action, exchange.getRequestURI().toString());
            body.put(action, new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            String[] answer = answers.getOrDefault(action, new String[] {"-1", "<Response/>"});
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(answer[1].getBytes(StandardCharsets.UTF_8));
            }
            byte[] body = zipped.toByteArray();
            exchange.getResponseHeaders().add("result-code", answer[0]);
            exchange.getResponseHeaders().add("TimeStamp", "20261215063000");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty("reader.server", "127.0.0.1:" + server.getAddress().getPort());

        Context app = AppLauncher.application();
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        CM_Utility.setProxyType(CM_ConstDef.CM_ProxyType.PROXY_WIFI);
        CM_Utility.setNetworkAccessChangedFlag();
        ReaderPreferences.load(app);
        ReaderPreferences.setMyProgressId(android.os.Process.myPid());
        ReaderPreferences.save();
        // the queue is the process's: an earlier test's screen may have left a request there (Loading's sign-in)
        CM_Utility.clearMessageQueue();
        requestService = Robolectric.buildService(CM_Utility.class).create();
    }

    private static byte[] readAll(java.io.InputStream in) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            all.write(buffer, 0, n);
        }
        return all.toByteArray();
    }

    public void answer(String action, String resultCode, String xml) {
        answers.put(action, new String[] {resultCode, xml});
    }

    /** Serves the bytes at the path: the part of them that a request's Range (bytes=FROM-TO) asks for. */
    public void content(String path, byte[] bytes) {
        server.createContext(path, (HttpExchange exchange) -> {
            String[] range = exchange.getRequestHeaders().getFirst("Range").substring(6).split("-");
            int from = Math.min(Integer.parseInt(range[0]), bytes.length);
            int to = Math.min(Integer.parseInt(range[1]) + 1, bytes.length);
            exchange.sendResponseHeaders(200, to > from ? to - from : -1);
            exchange.getResponseBody().write(bytes, from, to - from);
            exchange.close();
        });
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most a minute. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // the screens' clock moves 60 s at most; the app's threads get 30 s (a busy machine runs them slowly)
        long end = System.currentTimeMillis() + 30000;
        for (int i = 0; System.currentTimeMillis() < end && !done.getAsBoolean(); i++) {
            if (i < 300) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(20);
        }
    }

    /** Whether the screen shows the text: in a view of its window or in a row of one of its lists. */
    public static boolean shows(android.app.Activity page, String text) {
        return shows(page.getWindow().getDecorView(), text);
    }

    private static boolean shows(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view;
            android.widget.Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (shows(adapter.getView(i, null, list), text)) {
                    return true;
                }
            }
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes the page-cache files of an action (CM_Utility.getTempPath(): a screen shows a cached
     * page without asking the service, and the files outlive a test).
     */
    public static void forgetCachedPages(String action) {
        java.io.File[] cached = new java.io.File(CM_Utility.getTempPath()).listFiles();
        for (int i = 0; cached != null && i < cached.length; i++) {
            if (cached[i].getName().startsWith(action + "_")) {
                cached[i].delete();
            }
        }
    }

    public void stop() {
        // the request thread leaves its loop on request -1
        CM_MessageQueue.appendMessage(new CM_Message(-1, (CM_ActivityList) null));
        CM_Utility service = requestService.get();
        synchronized (service) {
            service.notifyAll();
        }
        // the thread clears CM_Utility.thr as it leaves: let it go before onDestroy reads the field,
        // and let a request it is still making end before the server stops (on a busy machine that
        // took over 2 s, and the failure it then posted reached the next test's start)
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("CM_StateMachineService.".equals(t.getName())) {
                try {
                    t.join(30000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        // the HTTP client makes each request on a thread of its own, which posts the answer (or the failure
        // of a request the stopped server cut) as it ends: one that ended later reached the next test's start
        Thread http = org.robolectric.util.ReflectionHelpers.getStaticField(com.renvilia.reader.midlayer.CM_HttpClient.class, "HttpThread");
        if (http != null) {
            try {
                http.join(30000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        requestService.destroy();
        Waits.restoreServer();
        server.stop(0);
    }
}
