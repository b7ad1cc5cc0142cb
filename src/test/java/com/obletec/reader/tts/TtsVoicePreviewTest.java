package com.obletec.reader.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obletec.utils.preferences.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Reading aloud with a paid voice: the voice tables and the half hour a month that a paid voice
 * may be tried before it must be subscribed.
 */
@RunWith(RobolectricTestRunner.class)
public class TtsVoicePreviewTest {

    @Before
    public void setUp() {
        AppPreferences.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void voicesAreFoundByTypeAndPaidOnesCarryTheirAuthType() {
        assertEquals("xiaoyan", TtsVoiceConfig.findVoice(10).speaker);
        assertFalse(TtsVoiceConfig.isPaidVoice(10));
        assertTrue(TtsVoiceConfig.isPaidVoice(20));
        assertEquals("5", TtsVoiceConfig.findVoice(20).authType);
        assertTrue(TtsVoiceConfig.findVoice(23).requiresAuth());
        assertFalse(TtsVoiceConfig.findVoice(1).requiresAuth());
        assertNull(TtsVoiceConfig.findVoice(99));
    }

    @Test
    public void previewTimeIsCountedWhilePlayingAndStopsAtHalfAnHour() {
        TtsPlayTimeLimiter limiter = new TtsPlayTimeLimiter("5");
        assertTrue(limiter.isWithinLimit());
        assertTrue(limiter.tick());                 // starts the interval
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        assertTrue(limiter.tick());
        assertEquals(20 * 60 * 1000L, limiter.remainingMillis());

        // a pause is not counted: after reset the next tick only restarts the interval
        limiter.reset();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(60));
        assertTrue(limiter.tick());
        assertEquals(20 * 60 * 1000L, limiter.remainingMillis());

        // the count is kept across players of the same voice
        TtsPlayTimeLimiter again = new TtsPlayTimeLimiter("5");
        assertEquals(20 * 60 * 1000L, again.remainingMillis());
        assertTrue(again.tick());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(25));
        assertFalse(again.tick());
        assertFalse(again.isWithinLimit());
        assertEquals(0L, again.remainingMillis());

        // another voice has its own half hour
        assertEquals(30 * 60 * 1000L, new TtsPlayTimeLimiter("7").remainingMillis());
    }
}
