package com.obletec.bplusc.presenter;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obletec.bplusc.gexin.GexinManager;
import com.obletec.bplusc.gexin.GexinRegistrar;
import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.AppPreferences;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import host.AppLauncher;
import host.BindingContextShadow;
import host.Waits;

/** The main screen's first start saves the push client id on the server (saveAOIToken). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = BindingContextShadow.class)
public class SaveAoiTokenPresenterTest {

    private HttpServer server;
    private final StringBuffer saves = new StringBuffer();

    @Before
    public void startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.obletec.bplusc.appcore.AppConfig.setAppContext(app);
        // the push objects keep the context of their first use; this test's app is a new one
        ReflectionHelpers.setStaticField(GexinManager.class, "instance", null);
        ReflectionHelpers.setStaticField(GexinRegistrar.class, "instance", null);
        AppPreferences.init(app);
        AppPreferences.setGexinCid("cid-4711");
        AppPreferences.setSendAoiTokenSuccessed(false);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            if (!"saveAOIToken".equals(exchange.getRequestHeaders().getFirst("Action"))) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] bytes = gzip("<Response/>");
            exchange.getResponseHeaders().add("result-code", "0");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            saves.append(body.toString("UTF-8"));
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
    public void theMainScreensFirstStartSavesThePushClientId() throws Exception {
        AppLauncher.start(null, Collections.<String, String>emptyMap());

        waitFor(() -> saves.length() > 0);
        String body = saves.toString();
        assertTrue(body, body.contains("<SaveAOITokenReq><token>cid-4711</token></SaveAOITokenReq>"));
        waitFor(AppPreferences::isSendAoiTokenSuccessed);
    }
}
