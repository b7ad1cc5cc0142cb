package app.pay.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import host.Waits;

/** The pay SDK's requests (HttpHelper): the server's answer reaches the caller's handler. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    private HttpServer server;
    private final List<String> received = new ArrayList<String>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pay-web/query", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            byte[] body = ("{\"got\":\"" + query + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/pay-web/broken", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("reader.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        Waits.restoreServer();
    }

    private Message awaitMessage(Handler handler, List<Message> messages) throws InterruptedException {
        for (int i = 0; i < 200 && messages.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, messages.size());
        return messages.get(0);
    }

    @Test
    public void getSendsTheParametersAndHandsBackTheAnswerUnderItsCode() throws Exception {
        final List<Message> messages = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        };
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/pay-web";

        HttpHelper.executeGet("a=1&b=2", base + "/query", 20005, handler);
        Message ok = awaitMessage(handler, messages);
        assertEquals(20005, ok.what);
        assertEquals("{\"got\":\"a=1&b=2\"}", ok.obj);

        messages.clear();
        HttpHelper.executeGet("", base + "/broken", 20005, handler);
        Message failed = awaitMessage(handler, messages);
        assertEquals(2000, failed.what);
        assertEquals(500, failed.obj);
    }
}
