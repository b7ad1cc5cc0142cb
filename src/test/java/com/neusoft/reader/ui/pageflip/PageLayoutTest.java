package com.neusoft.reader.ui.pageflip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The old reader's page flip: a press on a corner of the page turns it to the previous or the next
 * page, the page being turned shows its back and the page beneath, and the reader hears when the
 * flip is dropped and when it is over.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageLayoutTest {

    private static final int BACK = 0xff000000;

    private PageLayout layout;
    private int width;
    private int height;
    private final List<String> calls = new ArrayList<String>();
    private boolean atHead;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new PageLayout(activity);
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        width = layout.getWidth();
        height = layout.getHeight();
        layout.setBackPageColor(BACK);
        // the corner rects the reader gives: 0.3 of the width and the height
        int w = (int) (width * 0.3f);
        int h = (int) (height * 0.3f);
        layout.setPageDragTriggerRect(new Rect(0, 0, w, h), new Rect(0, height - h, w, height),
                new Rect(width - w, 0, width, h), new Rect(width - w, height - h, width, height));
        layout.setPageListener(new PageFlipObserver() {
            @Override
            public void dropFlip() {
                calls.add("drop");
            }

            @Override
            public void flipOverNotify() {
                calls.add("over");
            }

            @Override
            public Bitmap getPageBitmap(int pageIndex) {
                calls.add("page" + pageIndex);
                if (pageIndex == PageFlipObserver.PREPAGE && atHead) {
                    return null;
                }
                Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                page.eraseColor(pageIndex == 0 ? Color.RED : pageIndex == 1 ? Color.GREEN : Color.BLUE);
                return page;
            }
        });
    }

    private boolean touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean handled = layout.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    private PageFlipView flipView() {
        return (PageFlipView) layout.getChildAt(0);
    }

    private Bitmap drawn() {
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(screen));
        return screen;
    }

    private void runFlip() {
        for (int i = 0; i < 40 && flipView().isFlipping(); i++) {
            drawn();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertFalse(flipView().isFlipping());
    }

    @Test
    public void draggingTheRightCornerTurnsToTheNextPage() {
        assertTrue(touch(MotionEvent.ACTION_DOWN, width - 5, height - 5));
        touch(MotionEvent.ACTION_MOVE, width / 2, height - 1);
        assertEquals("[page0, page2]", calls.toString());
        assertTrue(flipView().isFlipping());

        // the corner pulled to the middle folds the page at three quarters of the width
        Bitmap screen = drawn();
        assertEquals(Color.RED, screen.getPixel(width / 4, height / 2));
        assertEquals(BACK, screen.getPixel(width * 5 / 8, height / 2));
        assertEquals(Color.BLUE, screen.getPixel(width * 7 / 8, height / 2));

        touch(MotionEvent.ACTION_UP, width / 2, height - 1);
        runFlip();
        assertEquals("[page0, page2, over]", calls.toString());
    }

    @Test
    public void draggingFromTheLeftBringsThePreviousPageBack() {
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        touch(MotionEvent.ACTION_MOVE, width * 3 / 4, 0);
        assertEquals("[page0, page1]", calls.toString());
        // the previous page has come back over the left half, its folded part over the middle
        Bitmap screen = drawn();
        assertEquals(Color.GREEN, screen.getPixel(width / 8, height / 2));
        assertEquals(BACK, screen.getPixel(width * 5 / 8, height / 2));
        assertEquals(Color.RED, screen.getPixel(width * 15 / 16, height / 2));
        touch(MotionEvent.ACTION_UP, width * 3 / 4, 0);
        runFlip();
        assertEquals("[page0, page1, over]", calls.toString());
    }

    @Test
    public void shortDragIsDroppedUnlessDropIsDisabled() {
        touch(MotionEvent.ACTION_DOWN, width - 5, height - 5);
        touch(MotionEvent.ACTION_MOVE, width - 25, height - 5);
        touch(MotionEvent.ACTION_UP, width - 25, height - 5);
        assertEquals("[page0, page2, drop]", calls.toString());
        runFlip();
        assertEquals("[page0, page2, drop, over]", calls.toString());

        calls.clear();
        layout.setDisableFlipDrop(true);
        touch(MotionEvent.ACTION_DOWN, width - 5, height - 5);
        touch(MotionEvent.ACTION_MOVE, width - 25, height - 5);
        touch(MotionEvent.ACTION_UP, width - 25, height - 5);
        runFlip();
        assertEquals("[page0, page2, over]", calls.toString());
    }

    @Test
    public void tapOnACornerFlipsAtOnceAndNoPageMeansNoFlip() {
        touch(MotionEvent.ACTION_DOWN, width - 5, 5);
        touch(MotionEvent.ACTION_UP, width - 5, 5);
        assertTrue(flipView().isFlipping());
        runFlip();
        assertEquals("[page0, page2, over]", calls.toString());

        calls.clear();
        atHead = true;
        touch(MotionEvent.ACTION_DOWN, 5, height - 5);
        touch(MotionEvent.ACTION_UP, 5, height - 5);
        assertFalse(flipView().isFlipping());
        assertEquals("[page0, page1, over]", calls.toString());
    }

    @Test
    public void middleOfThePageAndDisabledFlipLeaveTouchesAlone() {
        assertFalse(touch(MotionEvent.ACTION_DOWN, width / 2, height / 2));
        layout.disableFlip(true);
        assertFalse(touch(MotionEvent.ACTION_DOWN, width - 5, height - 5));
        assertTrue(calls.isEmpty());
    }
}
