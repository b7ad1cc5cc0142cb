package com.obletec.bplusc.reader.listeningbook.lock;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obletec.bplusc.reader.listeningbook.ListeningSession;
import com.obletec.bplusc.reader.listeningbook.PlayerManager;
import com.obletec.bplusc.reader.listeningbook.PlayerService;
import com.obletec.listenbook.ListenBookInfo;
import com.renvilia.reader.ui.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import host.AppLauncher;

/** The lock screen of a listening book: what plays, and a play button that pauses it through the listening service and then offers to play. */
@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {

    @After
    public void tearDown() {
        ListeningSession.getInstance().stopChapter();
        // the player keeps its chapter for the process: a later screen asked for a chapter of the
        // same id would resume this one (it compares the ids only)
        PlayerManager.getInstance().getPlayer().setCurrentChapter(null);
    }

    @Test
    public void theLockScreenShowsWhatPlaysAndSendsPlayPause() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File audio = new File(app.getFilesDir(), "lock-1.mp3");
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(new byte[] { 1, 2, 3 });
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        ListenBookInfo chapter = new ListenBookInfo();
        chapter.setContentId("900");
        chapter.setChapterId("1");
        chapter.setOnline(false);
        chapter.setChapterUrl(audio.getPath());
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class).create();
        ListeningSession.getInstance().setContext(app);
        ListeningSession.getInstance().playChapter(chapter, "1");
        // the service plays it (Robolectric only records the session's start of the service; the
        // process's first app also starts its request service before)
        Intent play;
        do {
            play = shadowOf(app).getNextStartedService();
        } while (!"play".equals(play.getAction()));
        service.withIntent(play).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = new Intent(app, LockActivity.class).putExtra("BOOKNAME_TAG", "Sea Stories")
                .putExtra("CHAPTER_NAME_TAG", "Dawn");
        ActivityController<LockActivity> controller = Robolectric.buildActivity(LockActivity.class, intent).setup();
        try {
            LockActivity lock = controller.get();
            assertEquals("Sea Stories", ((TextView) lock.findViewById(R.id.lock_contentName)).getText().toString());
            assertEquals("Dawn", ((TextView) lock.findViewById(R.id.lock_chapterName)).getText().toString());
            // playing: the button offers to pause
            assertEquals(R.drawable.listening_lock_pause_icon,
                    shadowOf(lock.findViewById(R.id.lock_play).getBackground()).getCreatedFromResId());

            AppLauncher.tap(lock.findViewById(R.id.lock_play));

            boolean sent = false;
            for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
                sent |= "action_notifaction_play_b+ccom.ophone.reader.ui".equals(broadcast.getAction());
            }
            assertTrue(sent);
            // the service's receiver pauses the chapter that plays
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(PlayerManager.getInstance().getPlayer().isPlaying());
            // paused: the button offers to play
            assertEquals(R.drawable.listening_lock_play_icon,
                    shadowOf(lock.findViewById(R.id.lock_play).getBackground()).getCreatedFromResId());
        } finally {
            controller.pause().stop().destroy();
            service.destroy();
        }
    }
}
