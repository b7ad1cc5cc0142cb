package com.obletec.bplusc.activeinfo;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.presenter.model.ActiveAPPInfo;
import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.AppPreferences;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import host.Waits;

/**
 * The app reports its activation (uploadAppActive, sent over HTTPS) when a sign-in completes, and
 * on the router's background notice once a day, and when the activation starts after the
 * descriptions' answer. The server here is this machine's, with its own
 * certificate, which the phone trusts as a user-installed one.
 */
@RunWith(RobolectricTestRunner.class)
public class ActiveAppInfoManagerTest {

    private HttpsServer server;
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private SSLSocketFactory systemFactory;
    private HostnameVerifier systemVerifier;

    @Before
    public void startServer() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("local-server.p12")) {
            keys.load(in, "localtls".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "localtls".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        systemFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        systemVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> "127.0.0.1".equals(host));

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            if (!"uploadAppActive".equals(exchange.getRequestHeaders().getFirst("Action"))) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            reports.add(body.toString("UTF-8"));
            byte[] bytes = gzip("<Response/>");
            exchange.getResponseHeaders().add("result-code", "0");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        AppPreferences.init(RuntimeEnvironment.getApplication());
        // the preferences outlive a test in this JVM: no report made today yet
        AppPreferences.setUploadActiveAppInfoBackgroundNotifyTime("");
    }

    @After
    public void stopServer() {
        server.stop(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(systemFactory);
        HttpsURLConnection.setDefaultHostnameVerifier(systemVerifier);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
        LoginManager2.setLoginType(-1);
    }

    @Test
    public void aCompletedSignInReportsTheActivation() throws Exception {
        ActiveAppInfoManager.getInstance().activateInBackground();

        waitFor(() -> reports.size() == 1);
        String body = reports.get(0);
        assertTrue(body, body.contains("<UploadAppActiveReq><hashCode>"));
        assertTrue(body, body.contains("<osVersion>" + Build.VERSION.RELEASE + "</osVersion>"));
        assertTrue(body, body.contains("<activeType>0</activeType>"));
        assertTrue(body, body.matches(".*<activeTime>\\d{14}</activeTime>.*"));
    }

    @Test
    public void theBackgroundNoticeReportsOnceADay() throws Exception {
        LoginManager2.setLoginType(4);
        ActiveAppInfoManager.getInstance().activateOnLogin();
        waitFor(() -> reports.size() == 1);
        // the answer marks today's report
        waitFor(() -> !AppPreferences.getUploadActiveAppInfoBackgroundNotifyTime().isEmpty());

        ActiveAppInfoManager.getInstance().activateOnLogin();
        Thread.sleep(500);
        waitFor(() -> true);
        assertEquals(1, reports.size());
    }

    @Test
    public void aRecordKeptFromAFailedSendGoesAtOnceWhenTheActivationStarts() throws Exception {
        AppPreferences.setUploadActiveAppInfoState("0");
        AppPreferences.setAndroidActiveMinutes("30");
        // what onUsingResult keeps when a send fails ("-1")
        ActiveAPPInfo kept = ActiveAppInfoManager.createActiveInfo(ActiveAppInfoManager.loginActiveType);
        kept.setBrand("Kept");
        File file = new File("/data/data/com.renvilia.reader.ui/ActiveAppInfo/using/active");
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(kept.toJsonString());
        }
        ActiveAppInfoManager.starting = false;

        ActiveAppInfoManager.getInstance().startActive();

        // sent at once, not after the 30 minutes
        waitFor(() -> reports.size() == 1);
        assertTrue(reports.get(0), reports.get(0).contains("<brand>Kept</brand>"));
        assertTrue(reports.get(0), reports.get(0).contains("<activeType>1</activeType>"));
        // the answer marks the activation sent and drops the kept record
        waitFor(() -> "1".equals(AppPreferences.getUploadActiveAppInfoState()));
        assertFalse(file.exists());
    }
}
