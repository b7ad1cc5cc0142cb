package com.obletec.reader.flip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.obletec.reader.flip.PageDisplayMode.PageDirection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Turning pages: a drag across the page turns to the next or the previous page buffer. */
@RunWith(RobolectricTestRunner.class)
public class SlidePageTurnTest {

    private final List<String> events = new ArrayList<String>();
    private Boolean allowTurn = Boolean.TRUE;
    private PageDisplayMode pages;
    private PageTurnView turn;

    private final PageTurnView.PageTurnListener listener = new PageTurnView.PageTurnListener() {
        @Override public void onDrawContent(Canvas canvas) { events.add("draw"); }
        @Override public void onStartTurn(PageDirection direction, int targetIndex) { events.add("start " + direction); }
        @Override public void onTurnReverted(PageDirection direction) { events.add("reverted " + direction); }
        @Override public void onFinishTurn(PageDirection direction, Boolean success) {
            events.add("finish " + direction);
            // success true: the turn was taken back (the reader's callbacks revert it)
            if (direction != PageDirection.CUR_PAGE && !Boolean.TRUE.equals(success)) {
                pages.setForward(direction == PageDirection.NEXT_PAGE);
            }
        }
        @Override public Boolean onCheckTurn(PageDirection direction) { events.add("check " + direction); return allowTurn; }
        @Override public void onTouchUp(int x, int y) { events.add("tap " + x); }
        @Override public void onNextPageBlocked() { events.add("blocked"); }
        @Override public void onPageChanged() { }
    };

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        pages = new PageDisplayMode();
        turn = new SlidePageTurn(context, listener);
        turn.setScreenSize(480, 800);
    }

    @After
    public void tearDown() {
        pages.release();
    }

    private void touch(int action, int x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, 400, 0);
        turn.handleTouch(ev);
        ev.recycle();
    }

    @Test
    public void dragLeftTurnsToTheNextPage() {
        Bitmap next = pages.getPage(PageDirection.NEXT_PAGE).getBitmap();
        Bitmap current = pages.getPage(PageDirection.CUR_PAGE).getBitmap();
        touch(MotionEvent.ACTION_DOWN, 400);
        touch(MotionEvent.ACTION_MOVE, 200);
        assertTrue(turn.isRunning());
        assertTrue(events.contains("check NEXT_PAGE"));
        touch(MotionEvent.ACTION_UP, 100);
        assertFalse(turn.isRunning());
        assertEquals("finish NEXT_PAGE", events.get(events.size() - 1));
        // the buffers rotated: the page that was next is the current one now
        assertSame(next, pages.getPage(PageDirection.CUR_PAGE).getBitmap());
        assertSame(current, pages.getPage(PageDirection.PRE_PAGE).getBitmap());
    }

    @Test
    public void dragRightTurnsBack() {
        Bitmap previous = pages.getPage(PageDirection.PRE_PAGE).getBitmap();
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_MOVE, 300);
        touch(MotionEvent.ACTION_UP, 300);
        assertTrue(events.contains("check PRE_PAGE"));
        assertSame(previous, pages.getPage(PageDirection.CUR_PAGE).getBitmap());
    }

    @Test
    public void aTurnRefusedAtTheLastPageIsReportedAndTheGestureIgnored() {
        allowTurn = null;
        Bitmap current = pages.getPage(PageDirection.CUR_PAGE).getBitmap();
        touch(MotionEvent.ACTION_DOWN, 400);
        touch(MotionEvent.ACTION_MOVE, 200);
        touch(MotionEvent.ACTION_MOVE, 100);
        touch(MotionEvent.ACTION_UP, 100);
        assertTrue(events.contains("blocked"));
        assertFalse(events.toString().contains("finish"));
        assertSame(current, pages.getPage(PageDirection.CUR_PAGE).getBitmap());
    }

    @Test
    public void aTapIsNotATurn() {
        touch(MotionEvent.ACTION_DOWN, 240);
        touch(MotionEvent.ACTION_MOVE, 242);
        touch(MotionEvent.ACTION_UP, 242);
        assertEquals("tap 242", events.get(events.size() - 1));
        assertFalse(events.toString().contains("check"));
    }

    @Test
    public void aTurnCanBeRequestedWithoutTouch() {
        Bitmap next = pages.getPage(PageDirection.NEXT_PAGE).getBitmap();
        turn.onTurnRequested(PageDirection.NEXT_PAGE);
        assertSame(next, pages.getPage(PageDirection.CUR_PAGE).getBitmap());
        allowTurn = Boolean.FALSE;
        turn.onTurnRequested(PageDirection.NEXT_PAGE);
        assertSame(next, pages.getPage(PageDirection.CUR_PAGE).getBitmap());
        assertEquals(SlidePageTurn.class, turn.getClass());
        assertEquals(AnimationType.SLIDE, turn.getPageCount());
    }

    @Test
    public void aTouchWhileThePageSlidesBackKeepsTheCurrentPage() {
        turn = new ScrollPageView(RuntimeEnvironment.getApplication(), listener);
        turn.setScreenSize(480, 800);
        Bitmap current = pages.getPage(PageDirection.CUR_PAGE).getBitmap();
        // a drag to the left that the finger takes back: the page slides back to where it was
        touch(MotionEvent.ACTION_DOWN, 400);
        touch(MotionEvent.ACTION_MOVE, 200);
        touch(MotionEvent.ACTION_MOVE, 350);
        touch(MotionEvent.ACTION_UP, 350);
        touch(MotionEvent.ACTION_DOWN, 300);
        assertSame(current, pages.getPage(PageDirection.CUR_PAGE).getBitmap());
    }
}
