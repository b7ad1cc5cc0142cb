package com.cmcc.migupaysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.cmcc.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mobile-pay page of a recharge loads the pay address that the recharge hands it. */
@RunWith(RobolectricTestRunner.class)
public class ChargeMiGuCMCCPayActivityTest {

    @Test
    public void loadsThePayAddressItIsGiven() {
        // the extras as ChargeMiguCMCCpayConfirm.onPay puts them
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeMiGuCMCCPayActivity.class)
                .putExtra("passId", "p1")
                .putExtra("url", "http://127.0.0.1:1/cmccpay?order=42")
                .putExtra("chargeAmount", "10")
                .putExtra("entrance_type", 2);
        ChargeMiGuCMCCPayActivity activity =
                Robolectric.buildActivity(ChargeMiGuCMCCPayActivity.class, intent).setup().get();

        WebView webView = (WebView) activity.findViewById(ResourceUtil.getId(activity, "mWebView"));
        assertEquals("http://127.0.0.1:1/cmccpay?order=42", shadowOf(webView).getLastLoadedUrl());
    }
}
