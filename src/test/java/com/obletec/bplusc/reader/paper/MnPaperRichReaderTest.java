package com.obletec.bplusc.reader.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MnPaperRichReaderTest {

    private static MnPaperRichReader open(Intent intent) {
        return Robolectric.buildActivity(MnPaperRichReader.class, intent).setup().get();
    }

    /** The paper reader opens the issue page it is given in its web view. */
    @Test
    public void theIssuePageOpens() {
        String page = "http://127.0.0.1:9/paper/viewnews_paper?id=1";
        MnPaperRichReader reader = open(new Intent(RuntimeEnvironment.getApplication(), MnPaperRichReader.class)
                .putExtra("URL", page));

        assertFalse(reader.isFinishing());
        assertEquals(page, shadowOf(reader.webView).getLastLoadedUrl());
    }

    /** Without a page to show, the reader closes. */
    @Test
    public void withoutAPageTheReaderCloses() {
        MnPaperRichReader reader = open(new Intent(RuntimeEnvironment.getApplication(), MnPaperRichReader.class));

        assertTrue(reader.isFinishing());
    }

    /** After a sign-in elsewhere (the web pages' refresh broadcast), the page loads again, uncached, once the reader is back in front. */
    @Test
    public void afterASignInThePageLoadsAgainUncached() {
        String page = "http://127.0.0.1:9/paper/viewnews_paper?id=2";
        ActivityController<MnPaperRichReader> controller = Robolectric.buildActivity(MnPaperRichReader.class,
                new Intent(RuntimeEnvironment.getApplication(), MnPaperRichReader.class).putExtra("URL", page)).setup();
        MnPaperRichReader reader = controller.get();
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, reader.webView.getSettings().getCacheMode());

        controller.pause();
        reader.sendBroadcast(new Intent("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui"));
        shadowOf(Looper.getMainLooper()).idle();
        controller.resume();

        assertEquals(WebSettings.LOAD_NO_CACHE, reader.webView.getSettings().getCacheMode());
        assertEquals(page, shadowOf(reader.webView).getLastLoadedUrl());
    }
}
