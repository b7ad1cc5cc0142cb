package com.obletec.bplusc.web;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.obletec.bplusc.web.hybrideimp.PageCallTestBase;
import com.obletec.utils.AppConfig;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import host.Waits;

/** The other web pages (each in a fragment of its own) open the address they are started with. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private String base;
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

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
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    private String loaded(Class<? extends Activity> page, String extra, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra(extra, url);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(page, intent);
        controllers.add(controller);
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = PageCallTestBase.webViewOf(controller.get());
        assertNotNull(page.getSimpleName() + " has no web view", webView);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void eachPageOpensTheAddressItIsStartedWith() {
        String[][] pages = {
                {SimpleWebPage.class.getName(), "URL", base + "simple.html"},
                {ExternalWebPage.class.getName(), "LOADING_URL_TAG", base + "external.html"},
                {MonthlyWebPage.class.getName(), "URL", base + "monthly.html"},
                {RechargeWebPage.class.getName(), "LOADING_URL_TAG", base + "recharge.html"},
                {TheThirdPartLoginWebPage.class.getName(), "URL", base + "thirdlogin.html"},
        };
        for (String[] page : pages) {
            String url;
            try {
                url = loaded(Class.forName(page[0]).asSubclass(Activity.class), page[1], page[2]);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            assertNotNull(page[0], url);
            assertTrue(page[0] + ": " + url, url.startsWith(page[2]));
        }
    }

    @Test
    public void theMonthlyPageDoesNotOpenAnotherHost() {
        // the app's own portal is this machine (reader.server): another host is refused (nothing is fetched here)
        assertNull(loaded(MonthlyWebPage.class, "URL", "http://m.elsewhere.localhost/monthly.html"));
    }

    @Test
    public void theThirdPartySignInPageClosedByItsTitleBarBackIsCancelled() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TheThirdPartLoginWebPage.class)
                .putExtra("URL", base + "thirdlogin.html");
        ActivityController<TheThirdPartLoginWebPage> controller = Robolectric.buildActivity(TheThirdPartLoginWebPage.class, intent);
        controllers.add(controller);
        TheThirdPartLoginWebPage page = controller.setup().get();

        AppLauncher.tap(page.findViewById(com.obletec.uilib.R.id.titlebar_level_2_back_button));

        assertTrue(page.isFinishing());
        assertEquals(TheThirdPartLoginWebPage.TP_LOGIN_RESULT_CANCEL, shadowOf(page).getResultCode());
    }

    @Test
    public void aLinkWhoseQueryNamesAnSmsNumberOpensInTheMonthlyPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonthlyWebPage.class).putExtra("URL", base + "monthly.html");
        ActivityController<MonthlyWebPage> controller = Robolectric.buildActivity(MonthlyWebPage.class, intent);
        controllers.add(controller);
        MonthlyWebPage page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = PageCallTestBase.webViewOf(page);

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, base + "order.jsp?pay=sms:10658");
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(page).getNextStartedActivity());
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(base + "order.jsp?pay=sms:10658"));
    }

    @Test
    public void aLinkWhoseQueryNamesAPhoneNumberStaysInTheOutsidePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExternalWebPage.class).putExtra("LOADING_URL_TAG", base + "external.html");
        ActivityController<ExternalWebPage> controller = Robolectric.buildActivity(ExternalWebPage.class, intent);
        controllers.add(controller);
        ExternalWebPage page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = PageCallTestBase.webViewOf(page);

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, base + "contact.jsp?call=tel:10086");
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
