package com.obletec.web.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.obletec.web.controls.HeaderViewPagerHelper;

/**
 * A vertical layout whose first child is a header over a pager: dragging the pages up first
 * scrolls the header away (up to its height), dragging down brings it back once the current
 * page's content is at its top. The pager gets the screen's height less what stays of the
 * header, so it fills the screen when the header is gone.
 */
public class HeaderViewPagerLayout extends LinearLayout {

    /** Hears the header's scrolling and the end of each drag. */
    public interface OnScrollListener {
        /** The header is scrolled currentY of maxY pixels away. */
        void onScroll(int currentY, int maxY);

        /** A drag ended; fingerDirect is DIRECTION_UP (1) or DIRECTION_DOWN (2). */
        void onUpOrCancelMotionEvent(int fingerDirect);
    }

    public static final int DIRECTION_UP = 1;
    public static final int DIRECTION_DOWN = 2;

    private final HeaderViewPagerHelper helper = new HeaderViewPagerHelper();
    private Scroller scroller;
    private int touchSlop;
    private OnScrollListener onScrollListener;
    private ViewPager viewPager;
    private int maxY;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean scrollingHeader;
    private int direction = DIRECTION_DOWN;

    public HeaderViewPagerLayout(Context context) {
        super(context);
        init(context);
    }

    public HeaderViewPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setScrollViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setCurrentScrollableContainer(HeaderViewPagerHelper.ScrollableContainer container) {
        helper.setCurrentScrollableContainer(container);
    }

    /** Scrolls the header from startY by distance pixels (negative: back towards shown). */
    public void startHeaderScrollAnim(int startY, int distance) {
        scroller.abortAnimation();
        scroller.startScroll(0, startY, 0, distance, 250);
        invalidate();
    }

    public void releaseResource() {
        scroller.abortAnimation();
        onScrollListener = null;
        viewPager = null;
        helper.setCurrentScrollableContainer(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        maxY = getChildCount() > 1 ? getChildAt(0).getMeasuredHeight() : 0;
        if (maxY > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                lastY = y;
                dragging = false;
                scrollingHeader = false;
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - y;
                lastY = y;
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging && dy != 0) {
                    direction = dy > 0 ? DIRECTION_UP : DIRECTION_DOWN;
                    boolean moveHeader = (dy > 0 && getScrollY() < maxY)
                            || (dy < 0 && getScrollY() > 0 && helper.isTop());
                    if (moveHeader) {
                        if (!scrollingHeader) {
                            // The pages lose this gesture while the header moves.
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                            scrollingHeader = true;
                        }
                        scrollBy(0, (int) dy);
                        return true;
                    }
                    if (scrollingHeader) {
                        // The header is at an end: the pages take the drag from here.
                        scrollingHeader = false;
                        MotionEvent down = MotionEvent.obtain(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        super.dispatchTouchEvent(down);
                        down.recycle();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onScrollListener != null && dragging) {
                    onScrollListener.onUpOrCancelMotionEvent(direction);
                }
                if (scrollingHeader) {
                    scrollingHeader = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        int target = Math.max(0, Math.min(y, maxY));
        super.scrollTo(0, target);
        if (onScrollListener != null) {
            onScrollListener.onScroll(target, maxY);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }
}
