/*
 * Lets the user dismiss a screen by dragging it upward. Touches go through a GestureDetector whose
 * scroll callback feeds small deltas into a Scroller, and computeScroll applies the Scroller's
 * position on each frame. On release, a scroll of under 300 px animates back to rest. A longer one
 * animates to the full height, marks the layout finished and notifies the listener, after which
 * touches get plain LinearLayout handling.
 */
package com.obletec.bplusc.reader.listeningbook.lock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class SildingFinishLayout extends LinearLayout {
    private Scroller scroller;
    private GestureDetector gestureDetector;
    /**
     * Y of the last ACTION_DOWN, used to tell upward drags from downward ones.
     */
    private float touchDownY = 0.0F;
    private boolean finished = false;
    /**
     * Height from the measure spec, which is the distance slid out on finish.
     */
    private int viewHeight = 0;
    private SildingFinishLayout.FinishListener finishListener;
    private View contentView;

    public SildingFinishLayout(Context context) {
        this(context, (AttributeSet)null);
    }

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SildingFinishLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.scroller = new Scroller(context);
        this.gestureDetector = new GestureDetector(context, new SildingFinishLayout.ScrollGestureListener());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public void computeScroll() {
        if(this.scroller.computeScrollOffset()) {
            this.scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            this.postInvalidate();
        }

        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        if(!this.finished) {
            switch(event.getAction()) {
                // ACTION_DOWN: remember where the touch started and let the detector begin
                // tracking.
                case 0:
                    this.touchDownY = event.getY();
                    handled = this.gestureDetector.onTouchEvent(event);
                    break;
                case 1:
                    // Released below 300px: snap back; otherwise slide out and finish
                    if(this.getScrollY() < 300) {
                        this.scrollToOffset(0);
                    } else {
                        this.scrollToOffset(this.viewHeight);
                        // Nothing here clears finished, so the listener fires only for the first
                        // completed swipe.
                        this.finished = true;
                        if(this.finishListener != null) {
                            this.finishListener.onFinish();
                        }
                    }
                    handled = super.onTouchEvent(event);
                    break;
                case 2:
                    // ACTION_MOVE: an upward drag from the down point, or any drag once the
                    // content is already raised, reaches the detector; a downward pull at rest is
                    // dropped.
                    if(event.getY() - this.touchDownY < 0.0F) {
                        handled = this.gestureDetector.onTouchEvent(event);
                    } else if(this.getScrollY() > 0) {
                        handled = this.gestureDetector.onTouchEvent(event);
                    }
                    break;
                default:
                    handled = this.gestureDetector.onTouchEvent(event);
            }
        } else {
            handled = super.onTouchEvent(event);
        }

        return handled;
    }

    /**
     * Targets an absolute Y, measured from where the last scroll ends rather than from getScrollY,
     * so a running animation is continued: a final Y of 180 with target 0 gives dy -180.
     */
    private void scrollToOffset(int offset) {
        this.startScrollBy(0 - this.scroller.getFinalX(), offset - this.scroller.getFinalY());
    }

    /**
     * Each call starts the Scroller from its previous target, so successive drag deltas add up
     * instead of cancelling each other.
     */
    protected final void startScrollBy(int dx, int dy) {
        this.scroller.startScroll(this.scroller.getFinalX(), this.scroller.getFinalY(), dx, dy);
        this.invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        if(this.contentView == null) {
            super.setBackgroundColor(color);
            return;
        }
        this.contentView.setBackgroundColor(color);
    }

    @Override
    public void setBackground(Drawable background) {
        // The View constructor can call this before this class's fields are set, while contentView
        // is still null, so that case falls back to the layout's own background.
        if(this.contentView == null) {
            super.setBackground(background);
            return;
        }
        this.contentView.setBackground(background);
    }

    @Override
    public void setBackgroundResource(int resid) {
        if(this.contentView == null) {
            super.setBackgroundResource(resid);
            return;
        }
        this.contentView.setBackgroundResource(resid);
    }

    public final void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface FinishListener {
        void onFinish();
    }

    final class ScrollGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public final boolean onDown(MotionEvent event) {
            return true;
        }

        @Override
        public final void onShowPress(MotionEvent event) {
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent event) {
            return false;
        }

        @Override
        public final boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
            // distanceY is positive when the finger moves up. It is reduced by 0.5 and halved, so
            // a 20 px move scrolls 9 px.
            SildingFinishLayout.this.startScrollBy(0, (int)((distanceY - 0.5D) / 2.0D));
            return false;
        }

        @Override
        public final void onLongPress(MotionEvent event) {
        }

        @Override
        public final boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
            return false;
        }
    }
}
