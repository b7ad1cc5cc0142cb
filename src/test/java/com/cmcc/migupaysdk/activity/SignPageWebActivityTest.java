package com.cmcc.migupaysdk.activity;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmcc.util.ResourceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

import app.pay.internal.AppConfig;

/** The bank's contract signing page: when the page reaches the return URL, the result goes back. */
@RunWith(RobolectricTestRunner.class)
public class SignPageWebActivityTest {

    @After
    public void clearReturnUrl() {
        AppConfig.getInstance().returnUrl = null;
    }

    private SignPageWebActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignPageWebActivity.class);
        intent.putExtra("appSignature", "<html><body>sign</body></html>");
        intent.putExtra("bankCode", "UP");
        return Robolectric.buildActivity(SignPageWebActivity.class, intent).setup().get();
    }

    @Test
    public void aPageThatTimesOutOffersOnlyToCloseAndConfirmingClosesIt() {
        SignPageWebActivity activity = open();
        // what the load timer (BaseWebTimerTask) posts after 15 s without the page
        BaseWebActivity.getHandler(activity).sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(ResourceUtil.getId(activity, "tv_secondary_choice")).getVisibility());
        AppLauncher.tap(dialog.findViewById(ResourceUtil.getId(activity, "tv_main_choice")));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theReturnUrlHandsTheSigningResultBackAndCloses() throws Exception {
        AppConfig.getInstance().returnUrl = "http://127.0.0.1/signReturn";
        SignPageWebActivity activity = open();
        WebView webView = (WebView) activity.findViewById(ResourceUtil.getId(activity, "mWebView"));
        WebViewClient client = shadowOf(webView).getWebViewClient();

        String result = URLEncoder.encode(
                "{\"status\":\"0\",\"resultMsg\":\"ok\",\"contractNo\":\"C1\",\"signDate\":\"20261214\"}", "UTF-8");
        client.onPageStarted(webView, "http://127.0.0.1/signReturn?signResult=" + result, null);

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(6, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        assertEquals("0", data.getStringExtra("status"));
        assertEquals("C1", data.getStringExtra("contractNo"));
        assertEquals("20261214", data.getStringExtra("signDate"));
        assertEquals("UP", data.getStringExtra("bankCode"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aReturnUrlWithoutAReadableResultClosesThePage() {
        AppConfig.getInstance().returnUrl = "http://127.0.0.1/signReturn";
        SignPageWebActivity activity = open();
        WebView webView = (WebView) activity.findViewById(ResourceUtil.getId(activity, "mWebView"));
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://127.0.0.1/signReturn?signResult=error", null);
        assertTrue(activity.isFinishing());
    }
}
