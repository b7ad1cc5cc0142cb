package com.zendarel.voiceads.utils.browser;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.zendarel.voiceads.utils.download.task.DownloadController;
import com.zendarel.voiceads.utils.download.task.DownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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

        AppLauncher.tap(browser.refreshView);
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

    @Test
    public void comingBackKeepsThePageTheUserWentTo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MIGUBrowser.class);
        intent.putExtra("url_ad", "http://127.0.0.1:9/ad");
        ActivityController<MIGUBrowser> controller = Robolectric.buildActivity(MIGUBrowser.class, intent).setup();
        MIGUBrowser browser = controller.get();

        browser.webView.loadUrl("http://127.0.0.1:9/ad/details");
        controller.pause().resume();
        assertEquals("http://127.0.0.1:9/ad/details", browser.webView.getUrl());
    }

    /** A download that the ad page starts is asked for first; confirmed, the download service gets it. */
    @Test
    public void aDownloadFromTheAdPageIsConfirmedAndHandedToTheDownloadService() throws Exception {
        // the download manager and controller are kept for the process: take this test's application
        forgetInstance(DownloadManager.class);
        forgetInstance(DownloadController.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MIGUBrowser.class);
        intent.putExtra("url_ad", "http://127.0.0.1:9/ad");
        MIGUBrowser browser = Robolectric.buildActivity(MIGUBrowser.class, intent).setup().get();

        shadowOf(browser.webView).getDownloadListener().onDownloadStart("http://127.0.0.1:9/ad/game.apk",
                "agent", "attachment", "application/vnd.android.package-archive", 100);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        AppLauncher.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("http://127.0.0.1:9/ad/game.apk", started.getStringExtra("url"));
        assertEquals(1, started.getIntExtra("com.zendarel.download.action", 0));
        forgetInstance(DownloadManager.class);
        forgetInstance(DownloadController.class);
    }

    private static void forgetInstance(Class<?> singleton) throws Exception {
        java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
