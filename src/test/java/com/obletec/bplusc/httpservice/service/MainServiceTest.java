package com.obletec.bplusc.httpservice.service;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.common.presenter.AddSystemBookmarkPresenter;
import com.obletec.utils.AppConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import host.Waits;

/**
 * The request service sends again the requests kept for later (a reader's reading place saved
 * offline) once the user's sign-in has gone through, or once a signed-in user's network is back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    private HttpServer server;
    private final AtomicInteger sent = new AtomicInteger();
    private final String chapter = "c" + System.nanoTime();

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
            if (!"addSystemBookmark".equals(exchange.getRequestHeaders().getFirst("Action"))) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            if (body.toString("UTF-8").contains("<chapterID>" + chapter + "</chapterID>")) {
                sent.incrementAndGet();
            }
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
        LoginManager2.clearLoginState();
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    /** The service runs; a reader keeps the reading place when it closes offline (sent once, kept). */
    private void keepAReadingPlace() throws Exception {
        Robolectric.buildService(MainService.class).create();
        Bundle place = new Bundle();
        place.putString("contentID", "B1");
        place.putString("chapterID", chapter);
        place.putInt("position", 3);
        new AddSystemBookmarkPresenter(5, null, null).sendDelayedRequest(place);
        waitFor(() -> sent.get() == 1);
    }

    @Test
    public void aKeptRequestIsSentAgainWhenTheSignInSucceeds() throws Exception {
        keepAReadingPlace();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("AUTHENTICATE_SUCCESScom.ophone.reader.ui"));
        waitFor(() -> sent.get() == 2);
    }

    @Test
    public void aKeptRequestIsSentAgainWhenASignedInUsersNetworkComesBack() throws Exception {
        keepAReadingPlace();

        LoginManager2.setLoginType(3);
        LoginManager2.getInstance().onLoginSuccess();
        // the system's broadcast when the (connected) network changes, as the service's receiver takes it
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (registered.broadcastReceiver instanceof NetworkChangeReceiver) {
                registered.broadcastReceiver.onReceive(registered.context, change);
            }
        }
        waitFor(() -> sent.get() == 2);
    }
}
