package com.obletec.bplusc.wechatpay;

import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.obletec.bplusc.presenter.model.pay.QueryWeChatSignResultRsp;
import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.web.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPOutputStream;
import host.Waits;

/**
 * Signing the WeChat pay agreement from the wallet: the page asks the server for the signing
 * address and opens it in WeChat; back from WeChat it asks for the sign status and hands it back
 * (result 201). Backing out of its waiting dialog closes the page, and the late answer is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryWeChatSignStatusActivityTest {

    private HttpServer server;
    private final StringBuffer received = new StringBuffer();
    private final CountDownLatch answerQuery = new CountDownLatch(1);
    private volatile boolean holdQuery = false;
    private volatile int unsignedAnswers = 0;

    @Before
    public void startServer() throws Exception {
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            received.append(action).append('\n');
            String answer = "";
            if ("getWeChatEntrustUrl".equals(action)) {
                answer = "<GetWeChatEntrustUrlRsp><text>https://wx.example/entrust?id=7</text></GetWeChatEntrustUrlRsp>";
            } else if ("queryWeChatSignResult".equals(action)) {
                if (holdQuery) {
                    try {
                        answerQuery.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                answer = "<QueryWeChatSignResultRsp><code>" + (unsignedAnswers-- > 0 ? "1" : "0") + "</code></QueryWeChatSignResultRsp>";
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
        answerQuery.countDown();
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    @Test
    public void theWalletSignsInWeChatAndTheSignedStatusGoesBack() throws Exception {
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), QueryWeChatSignStatusActivity.class)
                .putExtra("isBindWeChatPay", true);
        ActivityController<QueryWeChatSignStatusActivity> controller =
                Robolectric.buildActivity(QueryWeChatSignStatusActivity.class, bind).setup();
        QueryWeChatSignStatusActivity page = controller.get();
        waitFor(() -> page.fromEntrustUrl);
        assertFalse("the page waits for WeChat", page.isFinishing());

        // the user signs in WeChat and comes back
        controller.pause().resume();
        waitFor(page::isFinishing);

        assertEquals(page.getString(R.string.bind_wechat_pay_success), toast());
        assertEquals(201, shadowOf(page).getResultCode());
        QueryWeChatSignResultRsp status = (QueryWeChatSignResultRsp) shadowOf(page).getResultIntent()
                .getSerializableExtra("queryWeChatSignResultRsp");
        assertEquals("0", status.getReturnCode());
        assertEquals("getWeChatEntrustUrl\nqueryWeChatSignResult\n", received.toString());
    }

    @Test
    public void aNotYetSignedAnswerIsAskedAgainAndTheSignedStatusGoesBack() throws Exception {
        unsignedAnswers = 1;
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), QueryWeChatSignStatusActivity.class)
                .putExtra("isBindWeChatPay", true);
        ActivityController<QueryWeChatSignStatusActivity> controller =
                Robolectric.buildActivity(QueryWeChatSignStatusActivity.class, bind).setup();
        QueryWeChatSignStatusActivity page = controller.get();
        waitFor(() -> page.fromEntrustUrl);

        controller.pause().resume();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return page.isFinishing();
        });

        assertEquals(201, shadowOf(page).getResultCode());
        assertEquals("0", ((QueryWeChatSignResultRsp) shadowOf(page).getResultIntent()
                .getSerializableExtra("queryWeChatSignResultRsp")).getReturnCode());
        assertEquals("getWeChatEntrustUrl\nqueryWeChatSignResult\nqueryWeChatSignResult\n", received.toString());
    }

    @Test
    public void backingOutOfTheWaitClosesThePageAndTheLateAnswerIsDropped() throws Exception {
        holdQuery = true;
        QueryWeChatSignStatusActivity page = Robolectric.buildActivity(QueryWeChatSignStatusActivity.class).setup().get();
        waitFor(() -> received.length() > 0);
        assertTrue(page.progressDialog.isShowing());
        assertFalse(page.isFinishing());

        page.progressDialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.progressDialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        assertFalse(page.progressDialog.isShowing());
        assertTrue(page.needRefresh);

        answerQuery.countDown();
        waitFor(() -> !page.needRefresh);
        assertEquals("no result goes back", null, shadowOf(page).getResultIntent());
    }

    /** The text of the app's last toast (ToastUtil shows it in a view of its own). */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.obletec.utils.R.id.toast_text)).getText().toString();
    }
}
