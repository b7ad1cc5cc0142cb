package com.renvilia.reader.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The full-screen loading block: it gives up as cancelled after 45 seconds (not before 40), or at once on back. */
@RunWith(RobolectricTestRunner.class)
public class BlockDialogActivityTest {

    @Test
    public void theBlockClosesAsCancelledAfterFortyFiveSecondsOrOnBack() {
        ActivityController<BlockDialogActivity> waiting = Robolectric.buildActivity(BlockDialogActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertFalse(waiting.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(waiting.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(waiting.get()).getResultCode());
        waiting.pause().stop().destroy();

        ActivityController<BlockDialogActivity> backed = Robolectric.buildActivity(BlockDialogActivity.class).setup();
        backed.get().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(backed.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(backed.get()).getResultCode());
        backed.pause().stop().destroy();
    }
}
