package com.obletec.bplusc.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.utils.preferences.LoginPreferences;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import host.Waits;

/**
 * The share code of a book (the reader's share dialog): the F-code server is asked about the
 * user's order of the book; an order in status 0 or 2 gives its F-code, any other status none.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderClientTest {

    private HttpServer server;
    private final StringBuffer asked = new StringBuffer();
    private volatile String answer;

    @Before
    public void startServer() throws Exception {
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fcode_api/fcode/getFCode", exchange -> {
            asked.append(exchange.getRequestURI().getQuery());
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(com.obletec.utils.AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.loadEnvConfig();
    }

    @After
    public void stopServer() {
        server.stop(0);
        Waits.restoreServer();
        AppConfig.loadEnvConfig();
    }

    @Test
    public void anOrderGivesTheBooksShareCodeAndOtherStatusesNone() {
        answer = "{\"status\":2,\"FCode\":\"F-0042\",\"productID\":\"p7\"}";
        OrderStatus order = OrderClient.queryOrderStatus("b123");
        assertTrue(asked.toString(), asked.indexOf("bookID=b123") >= 0);
        assertEquals("F-0042", order.getFcode());
        assertEquals("p7", order.getProductId());

        answer = "{\"status\":1,\"FCode\":\"F-0042\",\"productID\":\"p7\"}";
        assertNull(OrderClient.queryOrderStatus("b123"));
    }
}
