package com.obletec.bplusc.web.hybrideimp;

import host.AppLauncher;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;

import com.obletec.bplusc.presenter.RequestServiceBinding;
import com.obletec.utils.AppConfig;
import com.obletec.utils.database.repository.ShelfBookmarkStore;
import com.obletec.utils.preferences.LoginPreferences;
import com.sun.net.httpserver.HttpServer;

import host.BindingContextShadow;
import host.SsoPages;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The page calls that ask the server: the unbind of the payment number (asked first, then sent, and
 * the server's answer clears the number), and the shelf's refresh after a page changed the cloud shelf.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BindingContextShadow.class)
public class PageCallsServerRequestsTest extends PageCallTestBase {

    private HttpServer server;
    private final StringBuffer actions = new StringBuffer();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            actions.append(action).append(' ');
            String answer = "unbindPayMsisdn".equals(action) ? "<Response><UnbindPayMsisdnRsp></UnbindPayMsisdnRsp></Response>"
                    : "getNewBookmark".equals(action) ? "<Response><GetNewBookmarkRsp><GetUserBookmarkRsp>"
                            + "<totalRecordCount>1</totalRecordCount><ContentInfoList><ContentInfo>"
                            + "<contentID>r100</contentID><contentName>Bought</contentName><contentType>1</contentType>"
                            + "<BookmarkList><Bookmark><bookmarkID>m1</bookmarkID><chapterID>ch1</chapterID>"
                            + "<position>0</position></Bookmark></BookmarkList></ContentInfo></ContentInfoList>"
                            + "</GetUserBookmarkRsp></GetNewBookmarkRsp></Response>"
                    : null;
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] bytes = gzip(answer);
            exchange.getResponseHeaders().add("result-code", "0");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        host.Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        RequestServiceBinding.bind();
        LoginPreferences.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        RequestServiceBinding.unbind();
        server.stop(0);
        ShelfBookmarkStore.getInstance().deleteBookmarksByKey("r100");
    }

    @Test
    public void aConfirmedUnbindClearsThePaymentNumber() throws Exception {
        LoginPreferences.setPayMsisdn("13800000000");

        call("startUnbindPaymentNumber");
        assertTrue(SsoPages.dialogShows(page.getString(com.obletec.web.R.string.unbind_phone_number)));
        AppLauncher.tap(ShadowDialog.getLatestDialog().findViewById(com.renvilia.reader.ui.R.id.button_ok));

        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return TextUtils.isEmpty(LoginPreferences.getPayMsisdn());
        });
        assertTrue(actions.toString(), actions.toString().contains("unbindPayMsisdn"));
        assertTrue(SsoPages.told(page.getString(com.obletec.web.R.string.unbind_success)));
    }

    @Test
    public void aBookBoughtOnAPageComesOntoTheShelf() throws Exception {
        call("refreshBookShelf");

        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return ShelfBookmarkStore.getInstance().findBookmarkById("r100") != null;
        });
        assertTrue(actions.toString(), actions.toString().contains("getNewBookmark"));
        assertEquals("Bought", ShelfBookmarkStore.getInstance().findBookmarkById("r100").getText3());
    }
}
