package com.obletec.listenbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The sleep timer of the listening screen: it counts down each second and reports its end. */
@RunWith(RobolectricTestRunner.class)
public class CountdownTimerTest {

    static final class Recorder implements PlaybackController {
        final List<Long> ticks = new ArrayList<Long>();
        int starts;
        CountdownTimer ended;

        @Override
        public void start() {
            starts++;
        }

        @Override
        public void seekTo(long positionMs) {
            ticks.add(positionMs);
        }

        @Override
        public void setListener(CountdownTimer listener) {
            ended = listener;
        }
    }

    @Test
    public void ticksEverySecondAndReportsTheEnd() {
        CountdownTimer timer = new CountdownTimer();
        Recorder recorder = new Recorder();
        timer.setCallback(recorder);
        timer.start(3000);
        ShadowLooper looper = ShadowLooper.shadowMainLooper();
        looper.idleFor(Duration.ofMillis(1000));
        looper.idleFor(Duration.ofMillis(1000));
        assertEquals(2, recorder.ticks.size());
        assertEquals(2000L, (long) recorder.ticks.get(0));
        assertEquals(1000L, (long) recorder.ticks.get(1));
        looper.idleFor(Duration.ofMillis(1000));
        assertSame(timer, recorder.ended);
        // nothing more after the end
        looper.idleFor(Duration.ofMillis(3000));
        assertEquals(2, recorder.ticks.size());
    }

    @Test
    public void stoppingCancelsTheCountdownAndResumesThePlayer() {
        CountdownTimer timer = new CountdownTimer();
        Recorder recorder = new Recorder();
        timer.setCallback(recorder);
        timer.start(60000);
        timer.stop();
        assertEquals(1, recorder.starts);
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(5000));
        assertTrue(recorder.ticks.isEmpty());
        assertEquals(null, recorder.ended);
        assertTrue(Looper.getMainLooper() != null);
    }

    @Test
    public void aReleasedTimerNoLongerTicks() {
        CountdownTimer timer = new CountdownTimer();
        Recorder recorder = new Recorder();
        timer.setCallback(recorder);
        timer.start(60000);
        timer.release();
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(5000));
        assertTrue(recorder.ticks.isEmpty());
    }
}
