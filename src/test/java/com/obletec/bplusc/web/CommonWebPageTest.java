package com.obletec.bplusc.web;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.utils.AppConfig;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import host.Waits;

/** The web pages: a page opens the address it is given, and the page's calls reach the app (new pages, event pages). */
@RunWith(RobolectricTestRunner.class)
public class CommonWebPageTest {

    private String base;
    private ActivityController<CommonWebPage> controller;

    @Before
    public void setUp() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // the pages' requests go to this machine, where nothing answers
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + port);
        AppConfig.applyEnvironmentConfig();
        base = "http://127.0.0.1:" + port + "/";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    private CommonWebPage open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebPage.class);
        intent.putExtra("URL", url);
        controller = Robolectric.buildActivity(CommonWebPage.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void aPageOpensTheAddressItIsGiven() {
        CommonWebPage page = open(base + "store/index.html?id=7");

        AdvancedWebView webView = page.getWebView();
        assertNotNull(webView);
        String loaded = shadowOf((WebView) webView).getLastLoadedUrl();
        assertNotNull(loaded);
        assertTrue(loaded, loaded.startsWith(base + "store/index.html?id=7"));
    }

    @Test
    public void aCallFromThePageOpensTheAddressItNamesInANewPage() {
        CommonWebPage page = open(base + "store/index.html");
        WebView webView = page.getWebView();

        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "obletec://call/c_startCommonWebPage?data=%7B%22URL%22%3A%22" + base.replace(":", "%3A").replace("/", "%2F")
                        + "book%2F42.html%22%7D");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(handled);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(NewCommonWebPage.class.getName(), next.getComponent().getClassName());
        assertEquals(base + "book/42.html", next.getStringExtra("URL"));
    }

    @Test
    public void aFetchFromThePageIsAnsweredThroughTheMethodItNames() {
        // on Wi-Fi
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        CommonWebPage page = open(base + "store/index.html");
        WebView webView = page.getWebView();

        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "obletec://fetch/getClientValue?data=%7B%22key%22%3A%22networkType%22%7D&retMethod=onNetwork");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(handled);
        // "0": Wi-Fi
        assertEquals("onNetwork('0')", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void theEmoticonKeyboardThePageAsksForShowsItsDeleteKeyWhole() {
        CommonWebPage page = open(base + "store/index.html");
        WebView webView = page.getWebView();
        // the page's own comment field asks for the emoticons (type 4)
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "obletec://fetch/c_publishComment?data=%7B%22type%22%3A%224%22%7D&retMethod=onComment");
        shadowOf(Looper.getMainLooper()).idle();

        View window = page.getWindow().getDecorView();
        java.util.ArrayList<View> keys = new java.util.ArrayList<>();
        window.findViewsWithText(keys, com.obletec.emoticonkeyboard.Constants.DELETE_CONTENT, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        int[] at = new int[2];
        keys.get(0).getLocationInWindow(at); // the first page's
        assertTrue(keys.get(0).isShown());
        assertTrue("delete key's right edge " + (at[0] + keys.get(0).getWidth()) + " of " + window.getWidth(),
                at[0] >= 0 && at[0] + keys.get(0).getWidth() <= window.getWidth());
        // the third row (the delete key's) sits as far below the second as the second below the first
        android.widget.GridLayout grid = (android.widget.GridLayout) keys.get(0).getParent();
        int firstRow = grid.getChildAt(0).getTop();
        int secondRow = grid.getChildAt(grid.getColumnCount()).getTop();
        int thirdRow = keys.get(0).getTop();
        assertTrue("rows at " + firstRow + ", " + secondRow + ", " + thirdRow, // a pixel's rounding apart at most
                Math.abs((thirdRow - secondRow) - (secondRow - firstRow)) <= 1);
    }

    @Test
    public void aCallFromThePageOpensAnEventPageWithoutTitleBarThatItsCloseButtonEnds() {
        CommonWebPage page = open(base + "store/index.html");
        WebView webView = page.getWebView();
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "obletec://call/startEventWebPage?data=%7B%22URL%22%3A%22" + base.replace(":", "%3A").replace("/", "%2F")
                        + "event%2F9.html%22%7D");
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(EventsWebPage.class.getName(), next.getComponent().getClassName());

        ActivityController<EventsWebPage> events = Robolectric.buildActivity(EventsWebPage.class, next).setup();
        try {
            EventsWebPage event = events.get();
            shadowOf(Looper.getMainLooper()).idle();
            String loaded = shadowOf((WebView) event.getWebView()).getLastLoadedUrl();
            assertTrue(loaded, loaded.startsWith(base + "event/9.html"));
            // the event page fills the screen: no title bar, a close button of its own
            assertEquals(View.GONE, titleBar(event.getWindow().getDecorView()).getVisibility());

            AppLauncher.tap(event.findViewById(com.renvilia.reader.ui.R.id.eventswebview_img_close));
            assertTrue(event.isFinishing());
        } finally {
            events.pause().stop().destroy();
        }
    }

    @Test
    public void aVoiceSearchOpensTheSearchAddressWithTheSpokenWordsEncoded() {
        CommonWebPage page = open(base + "store/index.html");

        // the voice search on this page heard two words
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("VOICESEARCH")
                .putExtra("KEYWORD", "three body").putExtra("URL", base + "search.jsp?ot=1"));
        shadowOf(Looper.getMainLooper()).idle();

        String loaded = shadowOf((WebView) page.getWebView()).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(base + "search.jsp?ot=1&kw=three%20body"));
    }

    @Test
    public void theSessionTokenGoesWithTheAppsOwnPagesOnly() {
        String token = AppConfig.getSessionId();
        AppConfig.setTokenId("T42"); // signed in
        try {
            CommonWebPage page = open(base + "store/index.html");
            WebView webView = page.getWebView();
            String loaded = shadowOf(webView).getLastLoadedUrl();
            assertTrue(loaded, loaded.contains("tokenid=T42"));

            // a page of another site, on this machine under another name
            webView.loadUrl(base.replace("127.0.0.1", "localhost") + "partner/offer.html");
            loaded = shadowOf(webView).getLastLoadedUrl();
            assertTrue(loaded, loaded.contains("partner/offer.html") && !loaded.contains("tokenid"));
        } finally {
            AppConfig.setTokenId(token);
        }
    }

    private static View titleBar(View view) {
        if (view instanceof Toolbar) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = titleBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
