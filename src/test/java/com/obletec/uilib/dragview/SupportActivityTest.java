package com.obletec.uilib.dragview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/** The swipe-back gesture: a drag from the left edge slides the screen away and closes it. */
@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {

    private SupportActivity screen;
    private View content;

    private ContentWraperView open() {
        screen = Robolectric.buildActivity(SupportActivity.class).setup().get();
        content = new FrameLayout(screen);
        screen.setContentView(content);
        shadowOf(Looper.getMainLooper()).idle();
        return (ContentWraperView) content.getParent();
    }

    /** Drags from x=5 to toX in steps of 50 ms, lets go, and runs the settling animation. */
    private void drag(ContentWraperView wrapper, float toX) {
        View root = screen.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        float y = root.getHeight() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, y, 0));
        int steps = 4;
        for (int i = 1; i <= steps; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50 * i, MotionEvent.ACTION_MOVE,
                    5 + (toX - 5) * i / steps, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50 * steps, MotionEvent.ACTION_UP, toX, y, 0));
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            wrapper.computeScroll();
        }
    }

    @Test
    public void aDragFromTheLeftEdgeSlidesTheScreenAwayAndClosesIt() {
        ContentWraperView wrapper = open();
        int width = wrapper.getWidth();
        assertTrue(width > 0);

        drag(wrapper, width * 0.6f);

        assertEquals(-width, wrapper.getScrollX());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aShortDragFallsBackAndADragAwayFromTheEdgeMovesNothing() {
        ContentWraperView wrapper = open();

        drag(wrapper, 25);
        assertEquals(0, wrapper.getScrollX());
        assertFalse(screen.isFinishing());

        View root = screen.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        float x = wrapper.getWidth() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 200, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x + 100, 200, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x + 100, 200, 0));
        assertEquals(0, wrapper.getScrollX());
        assertFalse(screen.isFinishing());
    }
}
