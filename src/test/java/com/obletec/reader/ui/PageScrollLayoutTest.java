package com.obletec.reader.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The chapter list page slides over the reader page with the finger. */
@RunWith(RobolectricTestRunner.class)
public class PageScrollLayoutTest {

    @Test
    public void theSecondPageMovesAsFarAsTheFinger() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageScrollLayout layout = new PageScrollLayout(activity, 400, true);
        layout.addView(new View(activity));
        layout.addView(new View(activity));
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
        layout.setIntercepting(true);

        long t = SystemClock.uptimeMillis();
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 300, 0));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        layout.computeScroll();

        assertEquals(50, layout.getChildAt(1).getLeft());
    }
}
