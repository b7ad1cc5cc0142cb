package com.obletec.bplusc.reader.listeningbook;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obletec.listenbook.ListenBookInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ListeningBookActivityTest {

    @After
    public void tearDown() {
        ListeningSession.getInstance().stopChapter();
        ListeningSession.getInstance().setCallback(null);
    }

    private static ListeningBookActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListeningBookActivity.class)
                .putExtra("CONTENT_ID_TAG", "100001").putExtra("BOOKNAME_TAG", "Book");
        return Robolectric.buildActivity(ListeningBookActivity.class, intent).setup().get();
    }

    /** Plays downloaded chapter 2 of book 100001 (next chapter: nextId) through the screen's session. */
    private static void playDownloadedChapter(String nextId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File audio = new File(app.getFilesDir(), "100001-2.mp3");
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(new byte[] { 1, 2, 3 });
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()),
                new ShadowMediaPlayer.MediaInfo(3600000, 0));
        ListenBookInfo chapter = new ListenBookInfo();
        chapter.setContentId("100001");
        chapter.setChapterId("2");
        chapter.setBookName("Book");
        chapter.setOnline(false);
        chapter.setChapterUrl(audio.getPath());
        chapter.setNextChapterId(nextId);
        ListeningSession.getInstance().playChapter(chapter, "2");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The play button pauses the chapter that plays, and a second press plays it on. */
    @Test
    public void thePlayButtonPausesAndResumes() throws Exception {
        ListeningBookActivity activity = open();
        playDownloadedChapter("3");
        assertTrue(PlayerManager.getInstance().getPlayer().isPlaying());

        activity.findViewById(com.renvilia.reader.ui.R.id.play).performClick();
        assertFalse(PlayerManager.getInstance().getPlayer().isPlaying());

        activity.findViewById(com.renvilia.reader.ui.R.id.play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlayerManager.getInstance().getPlayer().isPlaying());
    }

    /** "Next" on the last chapter of a downloaded book has nothing to play and closes the screen. */
    @Test
    public void nextOnTheLastDownloadedChapterClosesTheScreen() throws Exception {
        ListeningBookActivity activity = open();
        playDownloadedChapter(null);

        activity.findViewById(com.renvilia.reader.ui.R.id.next_image).performClick();

        assertTrue(activity.isFinishing());
    }

    /**
     * "Back to reading" on the listening screen, with nothing playing, leaves for the reader it came
     * from.
     */
    @Test
    public void backToReadingLeavesTheListeningScreen() {
        ListeningBookActivity activity = open();
        assertFalse(activity.isFinishing());

        activity.findViewById(com.renvilia.reader.ui.R.id.listening_btn_read).performClick();

        assertTrue(activity.isFinishing());
        // it goes back, and opens no book page on the way (that is the details button's job)
        for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null;
                started = shadowOf(activity).getNextStartedActivity()) {
            assertFalse(started.toString(), started.getComponent() != null
                    && started.getComponent().getClassName().endsWith("NewCommonWebPage"));
        }
    }
}
