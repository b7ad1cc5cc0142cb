package com.obletec.common.audiofocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The audio focus: the player that starts (reading aloud or listening) takes the focus and the
 * other one is told to stop; when another app takes the focus, the app's players hear it.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioFocusManagerTest {

    private Application app;
    private AudioFocusManager manager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // One manager per process; an earlier test's application is gone.
        Field field = AudioFocusManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        manager = AudioFocusManager.getInstance();
    }

    @Test
    public void thePlayerThatStartsTakesTheFocusAndTheOtherIsToldToStop() {
        final List<String> told = new ArrayList<String>();
        manager.setPrimaryListener(() -> told.add("listening"));
        manager.setTertiaryListener(() -> told.add("reading aloud"));

        // reading aloud starts
        assertTrue(manager.setSecondaryPaused(true));
        assertEquals(Arrays.asList("listening"), told);

        // listening starts
        assertTrue(manager.setPrimaryPaused(true));
        assertEquals(Arrays.asList("listening", "reading aloud"), told);
    }

    @Test
    public void anotherAppTakingTheFocusAndGivingItBackIsBroadcast() {
        assertTrue(manager.requestFocus());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener listener = shadowOf(audio).getLastAudioFocusRequest().listener;

        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);

        List<String> actions = new ArrayList<String>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getAction() != null && intent.getAction().contains("audiofocusManager")) {
                actions.add(intent.getAction());
            }
        }
        assertEquals(Arrays.asList("com.renvilia.reader.ui.linsteningbook.audiofocusManager.losefocus_bplusc",
                "com.renvilia.reader.ui.linsteningbook.audiofocusManager.getfocus_bplusc"), actions);

        manager.abandonFocus();
        assertEquals(listener, shadowOf(audio).getLastAbandonedAudioFocusListener());
    }
}
