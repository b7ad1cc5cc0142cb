package com.obletec.listenbook.lrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The lyrics of a listening book: read from an LRC file and followed as the chapter plays. */
@RunWith(RobolectricTestRunner.class)
public class LrcViewTest {

    private static final String LYRICS = "[00:00.00]第一句\n[00:05.00]第二句\n[00:09.00][00:12.50]第三句\n[ti:标题]\n";

    @Test
    public void linesAreParsedInTimeOrderAndTagOnlyLinesDropped() {
        List<LrcLine> lines = LrcLine.parseLyrics(LYRICS);
        assertEquals(4, lines.size());
        assertEquals(0L, lines.get(0).getTimeMs());
        assertEquals(9000L, lines.get(2).getTimeMs());
        assertEquals(12500L, lines.get(3).getTimeMs());
        assertNull(LrcLine.parseLyrics(""));
    }

    @Test
    public void theCurrentLineFollowsPlaybackAndNeverGoesBack() throws Exception {
        File file = File.createTempFile("chapter", ".lrc");
        FileOutputStream out = new FileOutputStream(file);
        out.write(LYRICS.getBytes("UTF-8"));
        out.close();

        LrcView view = new LrcView(RuntimeEnvironment.getApplication());
        assertFalse(view.hasLyrics());
        view.loadLyrics(file);
        for (int i = 0; i < 50 && !view.hasLyrics(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(view.hasLyrics());

        view.updateCurrentTime(6000);
        assertEquals(1, view.currentIndex);
        view.updateCurrentTime(10000);
        assertEquals(2, view.currentIndex);
        // a seek back does not move the highlighted line back
        view.updateCurrentTime(1000);
        assertEquals(2, view.currentIndex);
    }

    @Test
    public void lyricsLoadedBeforeTheViewIsLaidOutShowOnceItIs() throws Exception {
        File file = File.createTempFile("chapter", ".lrc");
        FileOutputStream out = new FileOutputStream(file);
        out.write(LYRICS.getBytes("UTF-8"));
        out.close();

        LrcView view = new LrcView(RuntimeEnvironment.getApplication());
        view.loadLyrics(file);
        for (int i = 0; i < 50 && !view.hasLyrics(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(view.hasLyrics());

        view.layout(0, 0, 480, 600);
        assertEquals(300, view.viewCenterY);
        assertTrue(view.lines.get(0).getHeight() > 0);
    }
}
