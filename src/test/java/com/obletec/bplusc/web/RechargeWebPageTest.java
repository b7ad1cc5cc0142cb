package com.obletec.bplusc.web;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.obletec.common.presenter.GetDescriptionsPresenter;
import com.obletec.bplusc.web.hybrideimp.PageCallTestBase;
import com.obletec.utils.AppConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import host.Waits;

/** The recharge page opened for a payment (as the chapter lists and readers open it) asks the portal for its address. */
@RunWith(RobolectricTestRunner.class)
public class RechargeWebPageTest {

    private HttpServer server;
    private String base;
    /** The request bodies the portal received, by action. */
    private final Map<String, String> received = new ConcurrentHashMap<String, String>();
    private ActivityController<RechargeWebPage> controller;
    /** The recharge address the portal gives. */
    private volatile String rechargeAddress;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        rechargeAddress = base + "recharge.jsp?cm=1";
        server.createContext("/", exchange -> {
            String action = String.valueOf(exchange.getRequestHeaders().getFirst("Action"));
            ByteArrayOutputStream request = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(request);
            }
            received.put(action, request.toString("UTF-8"));
            boolean descriptions = "getDescriptions".equals(action);
            byte[] body = gzip(descriptions ? "<Response><GetDescriptionsRsp><ParameterList>"
                    + "<Parameter><key>pub_rechargeable_bc_id</key><value>" + rechargeAddress.replace("&", "&amp;") + "</value></Parameter>"
                    + "</ParameterList></GetDescriptionsRsp></Response>" : "");
            exchange.getResponseHeaders().add("result-code", descriptions ? "0" : "9000");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        GetDescriptionsPresenter.setmRechargeableId(null); // no address known yet in this process
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
        GetDescriptionsPresenter.setmRechargeableId(null);
    }

    @Test
    public void theRechargeAddressComesFromThePortalAndOpens() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeWebPage.class).putExtra("PAYMENT_LINK_TYPE", 4);
        controller = Robolectric.buildActivity(RechargeWebPage.class, intent).setup();
        WebView webView = PageCallTestBase.webViewOf(controller.get());

        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertTrue(received.get("getDescriptions"), received.get("getDescriptions").contains("<key>pub_rechargeable_bc_id</key>"));
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(base + "recharge.jsp?cm=1&fsrc=3"));
    }

    @Test
    public void aRechargeAddressThatNamesItsSourceOpensAsItIs() throws Exception {
        rechargeAddress = base + "recharge.jsp?fsrc=5";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeWebPage.class).putExtra("PAYMENT_LINK_TYPE", 4);
        controller = Robolectric.buildActivity(RechargeWebPage.class, intent).setup();
        WebView webView = PageCallTestBase.webViewOf(controller.get());

        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null || controller.get().isFinishing());
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(String.valueOf(url), url != null && url.startsWith(base + "recharge.jsp?fsrc=5"));
        assertFalse(controller.get().isFinishing());
    }
}
