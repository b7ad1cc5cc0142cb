package com.zendarel.voiceads.utils.browser;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MIGUBrowserTest {

    @Test
    public void aFailedLoadOffersARetryThatShowsThePageAgain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MIGUBrowser.class);
        intent.putExtra("url_ad", "http://127.0.0.1:9/ad");
        MIGUBrowser browser = Robolectric.buildActivity(MIGUBrowser.class, intent).setup().get();

        browser.webViewClient.onReceivedError(browser.webView, -2, "unreachable", "http://127.0.0.1:9/ad");
        assertEquals(View.VISIBLE, browser.refreshView.getVisibility());
        assertEquals(View.GONE, browser.webView.getVisibility());

        browser.refreshView.performClick();
        assertEquals(View.GONE, browser.refreshView.getVisibility());
        assertEquals(View.VISIBLE, browser.webView.getVisibility());
    }

    @Test
    public void aPageThatLoadedAlmostNothingCountsAsFailed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MIGUBrowser.class);
        intent.putExtra("url_ad", "http://127.0.0.1:9/ad");
        MIGUBrowser browser = Robolectric.buildActivity(MIGUBrowser.class, intent).setup().get();

        browser.webViewClient.onLoadResource(browser.webView, "http://127.0.0.1:9/ad");
        browser.webViewClient.onPageFinished(browser.webView, "http://127.0.0.1:9/ad");
        assertEquals(View.VISIBLE, browser.refreshView.getVisibility());
    }
}
