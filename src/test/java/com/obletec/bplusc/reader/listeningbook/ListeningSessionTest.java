package com.obletec.bplusc.reader.listeningbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obletec.listenbook.ListenBookInfo;
import com.obletec.listenbook.ListeningSessionCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ListeningSessionTest {

    private final List<ListenBookInfo> ready = new ArrayList<>();

    @After
    public void tearDown() {
        ListeningSession.getInstance().stopChapter();
        ListeningSession.getInstance().setCallback(null);
    }

    /** A downloaded chapter plays its audio file at once, from its offset, and the screen hears of it. */
    @Test
    public void aDownloadedChapterPlaysItsFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File audio = new File(app.getFilesDir(), "chapter-2.mp3");
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(new byte[] { 1, 2, 3 });
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ListenBookInfo chapter = new ListenBookInfo();
        chapter.setContentId("500");
        chapter.setChapterId("2");
        chapter.setOnline(false);
        chapter.setChapterUrl(audio.getPath());
        chapter.setOffset(15000);

        ListeningSession session = ListeningSession.getInstance();
        session.setContext(app);
        session.setCallback(new ListeningSessionCallback() {
            @Override
            public void onChapterReady(ListenBookInfo c) {
                ready.add(c);
            }

            @Override
            public void onNeedPurchase(ListenBookInfo c, String chapterId) {
            }

            @Override
            public void onChapterError(ListenBookInfo c, int code, String result, String chapterId) {
            }
        });
        session.playChapter(chapter, "2");
        shadowOf(Looper.getMainLooper()).idle();

        ListeningPlayer player = PlayerManager.getInstance().getPlayer();
        assertTrue(player.isPlaying());
        assertSame(chapter, player.getCurrentChapter());
        assertEquals(1, ready.size());
        assertTrue(PlayerManager.getInstance().isPlayStarted());
        assertTrue(player.getLocalTask().getPosition() >= 15000);
        boolean begun = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            begun |= ListeningPlayer.ACTION_BEGIN_PLAY.equals(sent.getAction());
        }
        assertTrue(begun);
    }
}
