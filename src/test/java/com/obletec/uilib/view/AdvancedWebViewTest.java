package com.obletec.uilib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvancedWebViewTest {

    static final class Events implements AdvancedWebView.WebViewListener {
        String external;
        String error;

        @Override
        public void onPageStarted(String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(String url) {
        }

        @Override
        public void onPageError(int errorCode, String description, String failingUrl) {
            error = failingUrl;
        }

        @Override
        public void onDownloadRequested(String url, String fileName, String mimeType, long contentLength,
                String contentDisposition, String userAgent) {
        }

        @Override
        public void onExternalPageRequest(String url, boolean isUserGesture) {
            external = url;
        }
    }

    @Test
    public void linksToHostsOutsideThePermittedOnesAreStoppedAndReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdvancedWebView view = new AdvancedWebView(activity);
        Events events = new Events();
        view.setListener(activity, events);
        view.addPermittedHostname("reader.example");
        WebViewClient client = shadowOf(view).getWebViewClient();

        assertFalse(client.shouldOverrideUrlLoading(view, "https://m.reader.example/book?id=1"));
        assertTrue(client.shouldOverrideUrlLoading(view, "https://elsewhere.example/ad"));
        assertEquals("https://elsewhere.example/ad", events.external);
    }

    @Test
    public void aFailedPageIsReportedAndTheBackKeyIsLeftToTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdvancedWebView view = new AdvancedWebView(activity);
        Events events = new Events();
        view.setListener(activity, events);
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "offline", "https://reader.example/");

        assertEquals("https://reader.example/", events.error);
        assertTrue(view.hasError());
        assertTrue(view.onBackPressed());
        view.loadUrl("https://reader.example/", true);
        assertFalse(view.hasError());
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("ftl_nocache="));
    }
}
