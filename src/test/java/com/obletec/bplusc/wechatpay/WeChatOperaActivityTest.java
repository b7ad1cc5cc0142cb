package com.obletec.bplusc.wechatpay;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.zip.GZIPOutputStream;
import host.Waits;

/**
 * Unbinding WeChat pay from the wallet: the page of a signed account offers the unbind; once
 * confirmed it asks the server to end the agreement, counts down five seconds while the server
 * ends it, and hands the unsigned status back (result 201).
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatOperaActivityTest {

    private HttpServer server;
    private final StringBuffer received = new StringBuffer();
    private volatile String resultCode = "0";
    private volatile String answer = "<UnsignWeChatEntrustRsp><code>1</code></UnsignWeChatEntrustRsp>";

    @Before
    public void startServer() throws Exception {
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.append(exchange.getRequestHeaders().getFirst("Action"));
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                // 1: the agreement is being ended
                gzip.write(answer.getBytes("UTF-8"));
            }
            byte[] bytes = zipped.toByteArray();
            exchange.getResponseHeaders().add("result-code", resultCode);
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
    public void aSignedAccountUnbindsAndTheUnsignedStatusGoesBack() throws Exception {
        QueryWeChatSignResultRsp signed = new QueryWeChatSignResultRsp();
        signed.setReturnCode("0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeChatOperaActivity.class)
                .putExtra("queryWeChatSignResultRsp", signed);
        WeChatOperaActivity page = Robolectric.buildActivity(WeChatOperaActivity.class, intent).setup().get();
        assertEquals(page.getString(R.string.unbind_phone_number_title), page.operaView.getText().toString());

        AppLauncher.tap(page.operaView);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.unbind_wechat_check),
                ((TextView) confirm.findViewById(com.obletec.uilib.R.id.message)).getText().toString());
        AppLauncher.tap(confirm.findViewById(com.obletec.uilib.R.id.button_ok));
        assertTrue("the page waits for the server", page.loadingDialog.isShowing());

        for (int i = 0; i < 400 && !page.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        assertEquals("unsignWeChatEntrust", received.toString());
        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.unbind_alipay_success), toast());
        assertEquals(201, shadowOf(page).getResultCode());
        assertEquals("1", ((QueryWeChatSignResultRsp) shadowOf(page).getResultIntent()
                .getSerializableExtra("queryWeChatSignResultRsp")).getReturnCode());
    }

    /** A refusal with the server's reason shows the reason and hands the page back: no spinner, back leaves, unbind can be tapped again. */
    @Test
    public void aRefusedUnbindShowsTheReasonAndFreesThePage() throws Exception {
        resultCode = "4172";
        answer = "<UnsignWeChatEntrustRsp><detail>Pay the open order first</detail></UnsignWeChatEntrustRsp>";
        QueryWeChatSignResultRsp signed = new QueryWeChatSignResultRsp();
        signed.setReturnCode("0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeChatOperaActivity.class)
                .putExtra("queryWeChatSignResultRsp", signed);
        WeChatOperaActivity page = Robolectric.buildActivity(WeChatOperaActivity.class, intent).setup().get();
        AppLauncher.tap(page.operaView);
        shadowOf(Looper.getMainLooper()).idle();
        AppLauncher.tap(ShadowDialog.getLatestDialog().findViewById(com.obletec.uilib.R.id.button_ok));

        for (int i = 0; i < 400 && !"Pay the open order first".equals(toast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("Pay the open order first", toast());
        assertFalse(page.loadingDialog.isShowing());
        assertTrue(page.operaView.isClickable());
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    /** The text of the app's last toast (ToastUtil shows it in a view of its own). */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.obletec.utils.R.id.toast_text)).getText().toString();
    }
}
