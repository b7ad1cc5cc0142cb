package com.obletec.bplusc.share;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obletec.bplusc.reader.ui.share.LoadLibaryCallBack;
import com.obletec.utils.AppConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import host.Waits;

/**
 * A finished share is reported to the server once (what was shared, on which channel); a second
 * report without a new share sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackShareManagerTest {

    private HttpServer server;
    private final List<String> received = new ArrayList<String>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            synchronized (received) {
                received.add(exchange.getRequestHeaders().getFirst("Action") + " " + exchange.getRequestURI().getQuery());
            }
            byte[] bytes = gzip("");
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
        FeedbackShareManager.getInstance().setShareInfo(null);
        FeedbackShareManager.getInstance().setShareResult(FeedbackShareManager.STATE_IDLE);
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    @Test
    public void aFinishedShareIsReportedOnce() throws Exception {
        FeedbackShareManager shares = FeedbackShareManager.getInstance();
        shares.setShareInfo(new LoadLibaryCallBack("wechat", "book-42", "1", "p9", "timeline", "c42"));
        shares.setShareResult(FeedbackShareManager.STATE_SHARED);

        shares.reportShare();
        shares.reportShare();
        waitFor(() -> {
            synchronized (received) {
                return !received.isEmpty();
            }
        });
        Thread.sleep(300);
        synchronized (received) {
            assertEquals(received.toString(), 1, received.size());
            assertTrue(received.get(0), received.get(0).startsWith("feedbackShare "));
            assertTrue(received.get(0), received.get(0).contains("book-42") && received.get(0).contains("wechat"));
        }
    }
}
