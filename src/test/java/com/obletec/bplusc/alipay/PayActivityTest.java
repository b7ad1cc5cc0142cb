package com.obletec.bplusc.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obletec.utils.ActivityUtil;
import com.obletec.utils.AppConfig;
import com.obletec.utils.crypto.CryptoUtil;
import com.obletec.utils.preferences.LoginPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.zip.GZIPOutputStream;
import host.Waits;

/**
 * A web page's Alipay order that lacks one of its six fields closes the pay page before any request.
 * A whole one: the server signs it (answer 139), the page pays the signed order with
 * Alipay on a thread of its own and hands the status back in the "payback" address. Alipay cannot
 * be had here, so the status is its failure (4000).
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    private static final String ORDER_INFO = "out_trade_no=\"42\"&total_fee=\"5.00\"";
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String answer = "";
            if ("securitySignForClient".equals(exchange.getRequestHeaders().getFirst("Action"))) {
                answer = "<SecuritySignForClientResp><resultCode>200</resultCode><signResult>"
                        + CryptoUtil.encryptWithPassword(URLEncoder.encode(ORDER_INFO, "UTF-8"), ActivityUtil.UserAccount.getUserKey())
                        + "</signResult></SecuritySignForClientResp>";
            }
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(answer.getBytes("UTF-8"));
            }
            byte[] bytes = zipped.toByteArray();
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
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    @Test
    public void aSignedOrderIsPaidAndItsStatusGoesBackToThePage() throws Exception {
        Intent order = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("subject", "Monthly pack").putExtra("total_fee", "5.00").putExtra("body", "30 days")
                .putExtra("notify_url", "http://127.0.0.1:1/notify").putExtra("result_url", "http://127.0.0.1:1/paid?o=42")
                .putExtra("orderid", "42");
        PayActivity page = Robolectric.buildActivity(PayActivity.class, order).setup().get();
        // the signed state closes the page when its waiting dialog goes (PayDismissListener), which may come
        // before or after Alipay's answer on the pay thread: wait for the answer
        for (int i = 0; i < 200 && shadowOf(page).getResultIntent() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(page.isFinishing());
        assertEquals("signed", page.stateSigned, page.state);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("http://127.0.0.1:1/paid?o=42&retCode=4000",
                shadowOf(page).getResultIntent().getStringExtra("payback"));
    }

    @Test
    public void anIncompleteOrderClosesThePageWithoutAskingForASignature() {
        Intent order = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("subject", "Monthly pack").putExtra("total_fee", "5.00").putExtra("body", "30 days")
                .putExtra("result_url", "http://127.0.0.1:1/paid?o=42").putExtra("orderid", "42");
        PayActivity page = Robolectric.buildActivity(PayActivity.class, order).setup().get();

        assertTrue(page.isFinishing());
        assertEquals("no sign request", 0, page.state);
        assertNull("nothing goes back to the page", shadowOf(page).getResultIntent());
    }
}
