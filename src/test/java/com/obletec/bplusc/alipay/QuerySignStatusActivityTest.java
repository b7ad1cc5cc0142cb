package com.obletec.bplusc.alipay;

import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.obletec.bplusc.presenter.model.pay.QuerySignStatusRsp;
import com.obletec.utils.ActivityUtil;
import com.obletec.utils.AppConfig;
import com.obletec.utils.crypto.CryptoUtil;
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

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;
import host.Waits;

/**
 * Signing the Alipay agreement (paying without a password): the page asks the server whether the
 * account has signed; if not, it asks the server to sign the request and opens the signing address
 * in Alipay; back from Alipay it asks again and hands the signed status back (result 101).
 */
@RunWith(RobolectricTestRunner.class)
public class QuerySignStatusActivityTest {

    private static final String SIGN_URL = "alipays://platformapi/startapp?appId=20000067&sign=abc";

    private HttpServer server;
    private final StringBuffer received = new StringBuffer();
    private volatile String signed = "F";
    private volatile String queryCode = "0";

    @Before
    public void startServer() throws Exception {
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            received.append(action).append('\n');
            String answer = "";
            String code = "0";
            if ("querySignStatus".equals(action)) {
                code = queryCode;
                answer = "<QuerySignStatusResp><resultCode>200</resultCode><isSuccess>" + signed
                        + "</isSuccess><alipayAccount>reader@example.com</alipayAccount></QuerySignStatusResp>";
            } else if ("securitySignForClient".equals(action)) {
                answer = "<SecuritySignForClientResp><resultCode>200</resultCode><signResult>"
                        + CryptoUtil.encryptWithPassword(SIGN_URL, ActivityUtil.UserAccount.getUserKey())
                        + "</signResult></SecuritySignForClientResp>";
            }
            // the pay requests take their answers compressed
            java.io.ByteArrayOutputStream zipped = new java.io.ByteArrayOutputStream();
            try (java.util.zip.GZIPOutputStream gzip = new java.util.zip.GZIPOutputStream(zipped)) {
                gzip.write(answer.getBytes("UTF-8"));
            }
            byte[] bytes = zipped.toByteArray();
            exchange.getResponseHeaders().add("result-code", code);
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
    public void anUnsignedAccountSignsInAlipayAndTheSignedStatusGoesBack() throws Exception {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);

        ActivityController<QuerySignStatusActivity> controller = Robolectric.buildActivity(QuerySignStatusActivity.class).setup();
        QuerySignStatusActivity page = controller.get();
        waitFor(() -> page.awaitingAlipay);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(SIGN_URL, opened.getDataString());

        // the user signs in Alipay and comes back
        signed = "T";
        controller.pause().resume();
        waitFor(page::isFinishing);

        assertEquals(page.getString(R.string.bind_alipay_success), toast());
        assertEquals(101, shadowOf(page).getResultCode());
        QuerySignStatusRsp status = (QuerySignStatusRsp) shadowOf(page).getResultIntent().getSerializableExtra("querySignStatusRsp");
        assertEquals("T", status.getIsSuccess());
        assertEquals("querySignStatus\nsecuritySignForClient\nquerySignStatus\n", received.toString());
    }

    @Test
    public void withoutAlipayOrWhenTheQueryFailsThePageCloses() throws Exception {
        QuerySignStatusActivity noAlipay = Robolectric.buildActivity(QuerySignStatusActivity.class).setup().get();
        waitFor(noAlipay::isFinishing);
        assertEquals(noAlipay.getString(R.string.alipay_start_fail), toast());
        assertEquals("the unsigned status goes back", "F",
                ((QuerySignStatusRsp) shadowOf(noAlipay).getResultIntent().getSerializableExtra("querySignStatusRsp")).getIsSuccess());
        assertTrue("no signing without Alipay", received.indexOf("securitySignForClient") < 0);

        queryCode = "2016";
        QuerySignStatusActivity failed = Robolectric.buildActivity(QuerySignStatusActivity.class).setup().get();
        waitFor(failed::isFinishing);
        assertNotNull(toast());
        assertTrue(toast(), toast().endsWith("(2016)"));
    }

    /** The text of the app's last toast (ToastUtil shows it in a view of its own). */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.obletec.utils.R.id.toast_text)).getText().toString();
    }
}
