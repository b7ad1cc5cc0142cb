package com.obletec.bplusc.reader.fm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The schedule rules the radio picks a programme's address by: a live programme plays its live
 * stream, one that has not started is not on air, and a schedule of an earlier day is reloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioUtilsTest {
    private static final long HOUR = 3600000L;

    private static String at(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    @Test
    public void onlyAProgrammeBetweenItsStartAndEndIsLive() {
        long now = System.currentTimeMillis();
        assertTrue(RadioUtils.isLive(at(now - HOUR), at(now + HOUR)));
        assertFalse(RadioUtils.isLive(at(now - 2 * HOUR), at(now - HOUR)));
        assertFalse(RadioUtils.isLive(at(now + HOUR), at(now + 2 * HOUR)));
        // Over but started: it can be replayed; not yet started: not on air.
        assertTrue(RadioUtils.hasStarted(at(now - 2 * HOUR), at(now - HOUR)));
        assertFalse(RadioUtils.hasStarted(at(now + HOUR), at(now + 2 * HOUR)));
        assertFalse(RadioUtils.isLive(null, "garbage"));
    }

    @Test
    public void aScheduleOfAnEarlierDayIsExpired() {
        long now = System.currentTimeMillis();
        assertTrue(RadioUtils.isExpired(day(now - 24 * HOUR)));
        assertFalse(RadioUtils.isExpired(day(now)));
        assertFalse(RadioUtils.isExpired(null));
    }
}
