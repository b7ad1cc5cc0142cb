package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.obletec.bplusc.bookshelf.LocalMainActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A text file opened from another app ("open with"): while the app is not running, the loading
 * screen starts the main screen a second later and hands it the file's intent, to open after it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalBookDistributionTest {

    /**
     * The app is not running: a main screen that an earlier test opened and never closed (its
     * static instance outlives that test's app) is forgotten, as its own onDestroy would.
     */
    @Before
    public void noMainScreenIsOpen() throws Exception {
        Field instance = LocalMainActivity.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aFileOpenedFromOutsideStartsTheMainScreenWithTheFile() {
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/books/river.txt"), "text/plain")
                .setClass(RuntimeEnvironment.getApplication(), LocalBookDistribution.class);
        ActivityController<LocalBookDistribution> controller = Robolectric.buildActivity(LocalBookDistribution.class, open).setup();
        LocalBookDistribution page = controller.get();
        assertEquals(null, shadowOf(page).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(LocalMainActivity.class.getName(), started.getComponent().getClassName());
        Intent file = started.getParcelableExtra("SMS_wakeupintent");
        assertEquals("/sdcard/books/river.txt", file.getData().getPath());
        assertTrue(started.getBooleanExtra("SMS", false));
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
    }
}
