/*
 * Base for page-turn renderers that gates touch, asks the listener whether a turn is allowed, and
 * runs a built-in cross-fade turn. startPageTurn takes the current and next page bitmaps from the
 * PageDisplayMode singleton and starts a linear scroller that runs from 255 down to 0. Each
 * drawPage call then blends the two bitmaps by that value and fires onPageChanged so the host
 * draws again, until the scroller ends and finishTurn resets the state. Outside that animation,
 * drawPage hands drawing to the subclass's drawContent. Subclasses supply drawContent,
 * getPageCount and onTurnRequested.
 */
package com.obletec.reader.flip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.obletec.reader.flip.PageDisplayMode.PageDirection;

public abstract class PageTurnView {

    public interface PageTurnListener {
        void onDrawContent(Canvas canvas);
        void onStartTurn(PageDirection direction, int targetIndex);
        void onTurnReverted(PageDirection direction);
        void onFinishTurn(PageDirection direction, Boolean success);
        Boolean onCheckTurn(PageDirection direction);
        void onTouchUp(int x, int y);
        void onNextPageBlocked();
        void onPageChanged();
    }

    /**
     * turnState values set by requestTurn: CENTER when the listener gave an answer, LEFT or RIGHT
     * when it returned null for a previous or next turn.
     */
    static final int STATE_LEFT = 1;
    static final int STATE_RIGHT = 2;
    static final int STATE_CENTER = 0;

    // Attributes
    protected Context context;
    protected PageTurnListener listener;
    
    // Tracking
    protected boolean dragging;
    protected boolean scrolling = false;
    protected boolean touchEnabled = true;
    
    protected int pendingState;
    protected PageDirection turnDirection = PageDirection.CUR_PAGE;
    
    // Layout
    protected final int backgroundColor = 0xFF1C1C1C;
    protected int foregroundColor = 0xFFAAAAAA;
    
    protected int screenWidth = 480;
    protected int screenHeight = 800;
    protected int windowWidth;
    protected int windowHeight;
    
    // Gestures
    protected int mode;
    protected int downX = 0;
    protected int downY = 0;
    protected int tapSlop = 10;

    // Animation
    protected Scroller animScroller;
    protected Scroller flingScroller;
    protected Paint paint;
    protected int animDuration = 600;
    private int targetPage;

    // Buffers
    protected Bitmap curBitmap = null;
    protected Bitmap nextBitmap = null;
    protected PointF touchPoint = new PointF();
    
    protected int flingSlop = 0;
    protected float progress;
    protected int turnState;
    
    // Status tracking
    private boolean animating = false;
    /**
     * Alpha for the current bitmap during the cross-fade; the next bitmap gets 255 minus this
     * value.
     */
    private int animOffset = 1;
    protected boolean pendingResult = false;

    public PageTurnView(Context ctx, PageTurnListener l) {
        context = ctx;
        listener = l;
        // Tap slop is twice the platform touch slop and fling slop four times, so a fling needs a
        // longer movement than a tap tolerates.
        tapSlop = ViewConfiguration.get(ctx).getScaledTouchSlop() * 2;
        flingSlop = ViewConfiguration.get(ctx).getScaledTouchSlop() * 4;
        animScroller = new Scroller(context, new LinearInterpolator());
        paint = new Paint();
    }

    public void onFrameDrawn() { }

    public final void drawPage(Canvas canvas) {
        if (animating) {
            // Cross-fade between the current and the next page
            if (curBitmap != null && nextBitmap != null) {
                // Example: halfway through the 900 ms run the offset is about 127, so the current
                // page draws at alpha 127 and the next at 128, and the next page takes over as the
                // offset falls.
                paint.setAlpha(animOffset);
                canvas.drawBitmap(curBitmap, 0f, 0f, paint);
                paint.setAlpha(255 - animOffset);
                canvas.drawBitmap(nextBitmap, 0f, 0f, paint);
                paint.reset();
            }

            // Each frame advances the scroller and requests another frame through onPageChanged;
            // the frame after the scroller ends finishes the turn, even when a bitmap was missing
            // and nothing was drawn.
            if (animating && animScroller != null && animScroller.computeScrollOffset()) {
                animOffset = animScroller.getCurrX();
                notifyListener();
            } else if (animating) {
                finishTurn(pendingResult);
            }
        } else {
            drawContent(canvas);
            onFrameDrawn();
        }
    }

    protected abstract void drawContent(Canvas canvas);

    public final void notifyListener() {
        if (listener != null) {
            listener.onPageChanged();
        }
    }

    /**
     * Returns false only while touch is disabled; an up or cancel that did not end a drag is
     * passed on as a tap position.
     */
    public boolean handleTouch(MotionEvent ev) {
        if (!touchEnabled) {
            return false;
        } else if ((ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL)
                && !dragging && listener != null) {
            listener.onTouchUp((int)ev.getX(), (int)ev.getY());
        }
        return true;
    }

    public final void stopScroll() {
        if (flingScroller != null && !flingScroller.isFinished()) {
            flingScroller.abortAnimation();
        }
        // Any active drag, scroll or fade is ended at once with the pending result instead of
        // being left to run.
        if (isRunning()) {
            finishTurn(pendingResult);
        }
    }

    /**
     * Drops the context, listener, bitmaps and paint; drawPage during a fade and every listener
     * callback depend on these, so this belongs at the end of the view's life.
     */
    public final void release() {
        context = null;
        listener = null;
        curBitmap = null;
        nextBitmap = null;
        paint = null;
        flingScroller = null;
        touchPoint = null;
    }

    public boolean isRunning() {
        return dragging || scrolling || animating;
    }

    public abstract int getPageCount();

    protected abstract void onTurnRequested(PageDirection direction);

    public static Bitmap renderPage(PageDirection direction) {
        return PageDisplayMode.getInstance().getPage(direction).getBitmap();
    }

    /**
     * With no listener every turn is allowed. A null answer blocks the turn and records which edge
     * was hit, also signalling onNextPageBlocked for a forward turn; a non-null answer is unboxed
     * and returned as is.
     */
    public final boolean requestTurn(PageDirection direction) {
        boolean allow = false;
        if (listener != null) {
            Boolean canTurn = listener.onCheckTurn(direction);
            if (canTurn == null) {
                if (direction == PageDirection.NEXT_PAGE) {
                    turnState = STATE_RIGHT;
                    listener.onNextPageBlocked();
                } else {
                    turnState = STATE_LEFT;
                }
            } else {
                turnState = STATE_CENTER;
                allow = canTurn;
            }
        } else {
            turnState = STATE_CENTER;
            allow = true;
        }
        return allow;
    }

    /**
     * Drag, scroll and touch gating are reset first, while animating is still read to pick the
     * callback: onTurnReverted when a fade was running, otherwise onFinishTurn with the given
     * result.
     */
    protected void finishTurn(Boolean success) {
        scrolling = false;
        touchEnabled = true;
        dragging = false;
        if (listener != null) {
            if (animating) {
                listener.onTurnReverted(turnDirection);
            } else {
                listener.onFinishTurn(turnDirection, success);
            }
        }
        turnDirection = PageDirection.CUR_PAGE;
        pendingResult = false;
        animating = false;
        notifyListener();
    }

    public final void setForegroundColor(int color) {
        foregroundColor = color;
    }

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    /**
     * Also clears dragging, so isRunning reflects only scrolling and animation until finishTurn
     * turns touch back on.
     */
    public final void disableTouch() {
        dragging = false;
        touchEnabled = false;
    }

    public final void setProgress(float value) {
        progress = value;
    }

    /**
     * The listener hears onStartTurn before either page is rendered, and the scroller runs the
     * offset from 255 to 0 over 900 ms, not animDuration.
     */
    public final void startPageTurn(int targetPageIndex) {
        targetPage = targetPageIndex;
        animOffset = 255;
        animating = true;
        turnDirection = PageDirection.NEXT_PAGE;
        pendingResult = false;
        if (listener != null) {
            listener.onStartTurn(turnDirection, targetPageIndex);
        }
        curBitmap = renderPage(PageDirection.CUR_PAGE);
        nextBitmap = renderPage(PageDirection.NEXT_PAGE);
        animScroller.startScroll(animOffset, 0, -animOffset, 0, 900);
        notifyListener();
    }

    public final boolean isAnimating() {
        return animating;
    }

    public final void setDownPosition(int x, int y) {
        downX = x;
        downY = y;
    }

    /** The ad bar of the page being turned; the reader clears it before it loads the next chapter. */
    private com.obletec.reader.ad.AdBarView adBar;

    /**
     * Only stores the reference; passing null clears it.
     */
    public final void setAdBar(com.obletec.reader.ad.AdBarView bar) {
        adBar = bar;
    }
}
