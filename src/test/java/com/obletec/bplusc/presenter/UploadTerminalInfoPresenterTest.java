package com.obletec.bplusc.presenter;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.obletec.utils.AppConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import host.AppLauncher;
import host.BindingContextShadow;
import host.Waits;

/** The first start of the main screen tells the server about the phone (uploadTerminalInfo). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = BindingContextShadow.class)
public class UploadTerminalInfoPresenterTest {

    private HttpServer server;
    private final StringBuffer uploads = new StringBuffer();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            if (!"uploadTerminalInfo".equals(exchange.getRequestHeaders().getFirst("Action"))) {
                // the start's other requests (the public config among them) go unanswered
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            uploads.append(body.toString("UTF-8"));
            byte[] bytes = gzip("<Response/>");
            exchange.getResponseHeaders().add("result-code", "0");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
    }

    @After
    public void stopServer() {
        AppLauncher.closeAll();
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    @Test
    public void theMainScreensFirstStartUploadsThePhonesData() throws Exception {
        AppLauncher.start(null, Collections.<String, String>emptyMap());

        waitFor(() -> uploads.length() > 0);
        String body = uploads.toString();
        assertTrue(body, body.contains("<UploadTerminalInfoReq><TerminalInfoList><TerminalInfo><brand>"
                + Build.MANUFACTURER + "</brand><model>" + Build.MODEL + "</model><os>Android</os>"));
        assertTrue(body, body.matches(".*<resolution>\\d+\\*\\d+</resolution>.*"));
        assertTrue(body, body.contains("<osVersion>" + Build.VERSION.RELEASE + "</osVersion>"));
    }
}
