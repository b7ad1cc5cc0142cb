package com.obletec.bplusc.reader.comic;

import static host.Waits.waitFor;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obletec.utils.AppConfig;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import host.Waits;

/** An online comic chapter that could not load is asked for again when the phone's network comes back or the user signs in. */
@RunWith(RobolectricTestRunner.class)
public class ComicReaderConnectivityTest {

    private HttpServer server;

    private ActivityController<ComicReader> controller;

    private final AtomicInteger asked = new AtomicInteger();

    private ConnectivityManager connectivity;

    @After
    public void tearDown() {
        Waits.forgetNetwork();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    /** Opens chapter c1 of book C9 with no network: the chapter is asked for and does not load. */
    private ComicReader openChapterThatDoesNotLoad() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if ("getPartContent".equals(exchange.getRequestHeaders().getFirst("Action"))) {
                asked.incrementAndGet();
            }
            // the network is gone: no answer
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        Context app = RuntimeEnvironment.getApplication();
        AppConfig.setContext(app);
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent intent = new Intent(app, ComicReader.class)
                .putExtra("CONTENT_ID_TAG", "C9").putExtra("CHAPTER_ID_TAG", "c1").putExtra("BOOKNAME_TAG", "Comic C9");
        controller = Robolectric.buildActivity(ComicReader.class, intent).setup();
        ComicReader reader = controller.get();
        // the first request went out and found no answer
        waitFor(() -> asked.get() > 0);
        for (int i = 0; i < 10; i++) {
            waitFor(() -> true);
            Thread.sleep(50);
        }
        assertFalse(reader.hasInitialized);
        return reader;
    }

    @Test
    public void theChapterIsAskedForAgainWhenTheNetworkComesBack() throws Exception {
        openChapterThatDoesNotLoad();
        Context app = RuntimeEnvironment.getApplication();
        int before = asked.get();

        // a mobile network comes up (Robolectric's default network has no type name)
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        waitFor(() -> asked.get() > before);
    }

    /** A sign-in while the chapter has not loaded asks for it again. */
    @Test
    public void theChapterIsAskedForAgainAfterASignIn() throws Exception {
        ComicReader reader = openChapterThatDoesNotLoad();
        int before = asked.get();

        reader.sendBroadcast(new Intent("AUTHENTICATE_SUCCESScom.ophone.reader.ui"));

        waitFor(() -> asked.get() > before);
    }
}
