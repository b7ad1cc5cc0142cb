package com.cmcc.migupaysdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The pay settings' on/off switch: a tap slides it to the other side, where its state changes. */
@RunWith(RobolectricTestRunner.class)
public class SlideSwitchTest {

    private static void tap(SlideSwitch slideSwitch) {
        long now = SystemClock.uptimeMillis();
        slideSwitch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        slideSwitch.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void aTapSlidesItOpenAndAnotherClosesIt() {
        SlideSwitch slideSwitch = new SlideSwitch(RuntimeEnvironment.getApplication());
        slideSwitch.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        slideSwitch.layout(0, 0, 100, 40);
        assertFalse(slideSwitch.isOpen);

        tap(slideSwitch);
        assertFalse(slideSwitch.isOpen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(slideSwitch.isOpen);
        assertEquals(slideSwitch.max_left, slideSwitch.frontRect_left);
        assertEquals(255, slideSwitch.alpha);

        tap(slideSwitch);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(slideSwitch.isOpen);
        assertEquals(slideSwitch.min_left, slideSwitch.frontRect_left);
    }

    @Test
    public void aTouchThatAScrollingParentTakesOverLeavesItAsItWas() {
        SlideSwitch slideSwitch = new SlideSwitch(RuntimeEnvironment.getApplication());
        slideSwitch.layout(0, 0, 100, 40);
        long now = SystemClock.uptimeMillis();
        slideSwitch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        slideSwitch.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(slideSwitch.isOpen);
    }
}
