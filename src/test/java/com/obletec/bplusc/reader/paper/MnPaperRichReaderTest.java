package com.obletec.bplusc.reader.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
