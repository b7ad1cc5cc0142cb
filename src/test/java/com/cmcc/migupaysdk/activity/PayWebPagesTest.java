package com.cmcc.migupaysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pay SDK's web pages: the Migu money account's pages and the UnionPay payment page load the
 * address that the server named for them (here on this machine); an answer that is a page itself
 * is shown as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class PayWebPagesTest {

    private static WebView webViewOf(BaseWebActivity page) {
        return page.webView;
    }

    @Test
    public void theAccountsPagesLoadTheirAddressOrShowTheGivenPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiguManageWebActivity.class)
                .putExtra("pageType", "6").putExtra("appSignature", "https://127.0.0.1:1/activity.html");
        MiguManageWebActivity page = Robolectric.buildActivity(MiguManageWebActivity.class, intent).setup().get();
        assertEquals("https://127.0.0.1:1/activity.html", shadowOf(webViewOf(page)).getLastLoadedUrl());

        intent = new Intent(RuntimeEnvironment.getApplication(), MiguManageWebActivity.class)
                .putExtra("pageType", "7").putExtra("appSignature", "<html><body>details</body></html>");
        page = Robolectric.buildActivity(MiguManageWebActivity.class, intent).setup().get();
        assertEquals("<html><body>details</body></html>", shadowOf(webViewOf(page)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void theUnionPayPageLoadsThePaymentAddress() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnionPayWebActivity.class)
                .putExtra("url", "https://127.0.0.1:1/unionpay/pay.html").putExtra("bankCode", "UP");
        UnionPayWebActivity page = Robolectric.buildActivity(UnionPayWebActivity.class, intent).setup().get();
        assertEquals("https://127.0.0.1:1/unionpay/pay.html", shadowOf(webViewOf(page)).getLastLoadedUrl());
    }
}
