package com.obletec.bplusc.presenter;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obletec.bplusc.bookshelf.HomePageGuideManager;
import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.web.model.NodeInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import host.Waits;

/**
 * The start asks the server for the home page's guide (getHomePageGuideConfig): the channels it
 * names are kept in their order for the featured page's channel bar.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageGuideConfigPresenterTest {

    private HttpServer server;
    private final StringBuffer asked = new StringBuffer();
    private final String channel = "c" + System.nanoTime();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (!"getHomePageGuideConfig".equals(exchange.getRequestHeaders().getFirst("Action"))) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            asked.append(exchange.getRequestHeaders().getFirst("x-obletec-login-type")).append(' ')
                    .append(body.toString("UTF-8"));
            byte[] bytes = gzip("<Response><GetHomePageGuideConfigRsp><NodeInfoList>"
                    + "<NodeInfo><name>" + channel + "-girls</name><order>2</order><url>http://127.0.0.1/girls</url></NodeInfo>"
                    + "<NodeInfo><name>" + channel + "-boys</name><order>1</order><url>http://127.0.0.1/boys</url></NodeInfo>"
                    + "</NodeInfoList></GetHomePageGuideConfigRsp></Response>");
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
        AppPreferences.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    private boolean channelsKept() {
        List<NodeInfo> nodes = HomePageGuideManager.getCachedNodeInfoList();
        return nodes != null && nodes.size() == 2 && nodes.get(0).getName().startsWith(channel);
    }

    @Test
    public void theGuidesChannelsAreKeptInTheirOrder() throws Exception {
        new HomePageGuideManager().loadGuideConfig();

        waitFor(this::channelsKept);
        List<NodeInfo> nodes = HomePageGuideManager.getCachedNodeInfoList();
        assertEquals(channel + "-boys", nodes.get(0).getName());
        assertEquals("http://127.0.0.1/girls", nodes.get(1).getUrl());
        // a visitor's request, for the second tab bar version
        assertTrue(asked.toString(), asked.toString().startsWith("4 "));
        assertTrue(asked.toString(), asked.toString().contains("<tabBarVersionId>2</tabBarVersionId>"));
    }

    /** A channel that came without a name is cached without the key: it and the channels after it are read back. */
    @Test
    public void aCachedChannelWithoutANameKeepsTheChannelsAfterIt() {
        AppPreferences.setNavigationConfig("{\"nodeInfoList\":[{\"order\":1,\"url\":\"http://127.0.0.1/boys\"},"
                + "{\"order\":2,\"name\":\"" + channel + "-girls\",\"url\":\"http://127.0.0.1/girls\"}]}");

        List<NodeInfo> nodes = HomePageGuideManager.getCachedNodeInfoList();
        assertEquals(2, nodes.size());
        assertEquals(channel + "-girls", nodes.get(1).getName());
    }
}
