package com.obletec.bplusc.bookstore;

import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.websearch.SearchCache;
import com.obletec.utils.AppConfig;
import com.renvilia.reader.ui.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import host.AppLauncher;
import host.BindingContextShadow;
import host.Waits;

/**
 * The store fetches its default searches and hands the first to the search page. The store's
 * addresses (UrlConfig) are fixed when that class loads, so this test asks for a sandbox of its own
 * (its instrumentedPackages differ from the other tests'), where UrlConfig loads after reader.server
 * names the test's server.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = BindingContextShadow.class, instrumentedPackages = "com.obletec.config")
public class StoreSearchDefaultsTest {

    private HttpServer server;
    private final StringBuffer asked = new StringBuffer();
    private ActivityController<LocalMainActivity> screen;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (!exchange.getRequestURI().getPath().endsWith("/rbc/p/search_and.jsp")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = ("{\"searchParams\":[{\"searchType\":\"2\",\"searchTitle\":\"Three Body\","
                    + "\"searchUrl\":\"http://127.0.0.1:1/s?kw=3\"}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            asked.append(exchange.getRequestURI());
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        SearchCache.instance = null;
        // an earlier run's saved defaults would show before the server answers
        new java.io.File("/data/data/com.renvilia.reader.ui/Reader/Online/BookstoreSearch/searchCacheFile").delete();
    }

    @After
    public void stopServer() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    @Test
    public void theStoresDefaultSearchGoesToTheSearchPage() throws Exception {
        AppLauncher.application();
        com.obletec.bplusc.appcore.AppConfig.setAppContext(RuntimeEnvironment.getApplication());
        screen = Robolectric.buildActivity(LocalMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocalMainActivity.class)
                        .putExtra("BOTTOM_TAB_TAG_KEY", BookStoreMainView.TAB_TAG_RECOMMEND)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Activity main = screen.get();
        AppLauncher.step(main, "call:startMainPage");

        waitFor(() -> SearchCache.getInstance().getState() == 2 && SearchCache.getInstance().currentParam != null);
        assertTrue(asked.toString(), asked.indexOf("/rbc/p/search_and.jsp?vt=9&") == 0);
        assertTrue(asked.toString(), asked.indexOf("&cm=" + AppConfig.getChannelId()) > 0);
        AppLauncher.tap(main.findViewById(R.id.bookstore_search_layout));
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Three Body", search.getStringExtra("bookstore_default_search_word"));
        assertEquals("http://127.0.0.1:1/s?kw=3", search.getStringExtra("bookstore_default_search_url"));
    }
}
