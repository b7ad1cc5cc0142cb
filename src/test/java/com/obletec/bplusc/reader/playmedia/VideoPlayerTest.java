package com.obletec.bplusc.reader.playmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.maning.mnvideoplayerlibrary.player.MNViderPlayer;
import com.obletec.utils.daoframework.PlayRecord;
import com.obletec.utils.db.PlayRecordStore;
import com.renvilia.reader.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The video screen keeps each video's position: it starts where the last viewing stopped and saves it on leaving. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    private static ActivityController<VideoPlayer> open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayer.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "Clip");
        return Robolectric.buildActivity(VideoPlayer.class, intent).setup();
    }

    @Test
    public void startsAtTheSavedPositionAndSavesItOnBack() {
        String url = "/sdcard/clip-a.mp4";
        PlayRecordStore.getInstance().insert(new PlayRecord(url, 12000L));
        ActivityController<VideoPlayer> controller = open(url);
        MNViderPlayer player = (MNViderPlayer) controller.get().findViewById(R.id.mn_videoplayer);
        assertEquals(12000, player.f());
        controller.pause().stop().destroy();

        String other = "/sdcard/clip-b.mp4";
        controller = open(other);
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        assertTrue(PlayRecordStore.getInstance().contains(other));
        assertEquals(0L, PlayRecordStore.getInstance().get(other).getPosition());
        controller.pause().stop().destroy();
    }

    /** A video's address that came back opens the video screen, from the app's own context too. */
    @Test
    public void aVideosAddressOpensTheVideoScreenFromTheAppsContext() {
        PlayVideo.getInstance(RuntimeEnvironment.getApplication()).startPlayVideo("/sdcard/clip-c.mp4");
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), started.getComponent().getClassName());
        assertEquals("/sdcard/clip-c.mp4", started.getStringExtra("url"));
    }
}
