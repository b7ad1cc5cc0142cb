package com.obletec.bplusc.reader.listeningbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import com.obletec.utils.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/** The headset and media keys while a book is listened to: a short press toggles the player. */
@RunWith(RobolectricTestRunner.class)
public class ListeningBookMediaButtonReceiverTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppConfig.setContext(app);
        Shadows.shadowOf(app).clearBroadcastIntents();
    }

    private void press(int keyCode, long downAt, long upAt) {
        ListeningBookMediaButtonReceiver receiver = new ListeningBookMediaButtonReceiver();
        Intent down = new Intent(Intent.ACTION_MEDIA_BUTTON);
        down.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(downAt, downAt, KeyEvent.ACTION_DOWN, keyCode, 0));
        receiver.onReceive(app, down);
        Intent up = new Intent(Intent.ACTION_MEDIA_BUTTON);
        up.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(downAt, upAt, KeyEvent.ACTION_UP, keyCode, 0));
        receiver.onReceive(app, up);
    }

    private List<Intent> sent() {
        return Shadows.shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void aShortHookPressTogglesPlayback() {
        press(KeyEvent.KEYCODE_HEADSETHOOK, 1000, 1200);
        assertEquals(1, sent().size());
        assertEquals("action_listen_book_headset_hook_play_pausecom.ophone.reader.ui", sent().get(0).getAction());
    }

    @Test
    public void playAndPauseKeysAskForThatState() {
        press(KeyEvent.KEYCODE_MEDIA_PLAY, 1000, 1100);
        press(KeyEvent.KEYCODE_MEDIA_PAUSE, 2000, 2100);
        assertEquals("action_listen_book_headset_hook_playcom.ophone.reader.ui", sent().get(0).getAction());
        assertEquals("action_listen_book_headset_hook_pausecom.ophone.reader.ui", sent().get(1).getAction());
    }

    @Test
    public void aLongPressOrAnotherKeySendsNothing() {
        press(KeyEvent.KEYCODE_HEADSETHOOK, 1000, 2500);
        press(KeyEvent.KEYCODE_VOLUME_UP, 3000, 3100);
        assertTrue(sent().isEmpty());
    }
}
