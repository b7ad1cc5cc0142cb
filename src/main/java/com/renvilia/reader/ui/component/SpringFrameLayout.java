/*
 * FrameLayout whose children are dragged upward by moving them with offsetTopAndBottom rather than
 * by scrolling the view, then pulled back toward top 0 when the finger lifts. Whether a gesture is
 * taken from the children is decided by LocalBookStore.canScrollDirection, given 1 for an upward
 * finger move and -1 otherwise. On ACTION_UP or ACTION_CANCEL the reference child's offset is
 * handed to the FlingScroller, whose listener depends on which constructor was used.
 */
package com.renvilia.reader.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.renvilia.reader.ui.R;

public class SpringFrameLayout extends FrameLayout {
    private String TAG = "ScrollLinearLayout";

    private int maxFlingVelocity;

    private Context appContext;
    private VelocityTracker velocityTracker;
    private float lastY;

    private boolean dragging = false;
    FlingScroller scroller;
    public boolean intercepting = false;

    public SpringFrameLayout(Context context) {
        super(context);
        scroller = new FlingScroller(getContext());
        appContext = context;
        setLongClickable(true);
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setWillNotDraw(false);
        final ViewConfiguration configuration = ViewConfiguration.get(appContext);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // This constructor attaches SpringTopListener; the XML constructor attaches
        // SpringBottomListener.
        scroller.setOnScrollListener(new SpringTopListener(this));
    }

    public SpringFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new FlingScroller(getContext());
        appContext = context;
        setLongClickable(true);
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setWillNotDraw(false);
        final ViewConfiguration configuration = ViewConfiguration.get(appContext);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        scroller.setOnScrollListener(new SpringBottomListener(this));

    }

    /**
     * Moves every child back to top 0 when the children's tops differ from the first child's.
     */
    protected final void alignChildrenTops()
    {
      // j becomes 1 when any child after the first has a different top.
      int j = 0;
      View firstChild = getChildAt(0);
      if (firstChild != null)
      {
        for (int i = getChildCount() - 1; i > 0; i--) {
          View child = getChildAt(i);
          if (firstChild.getTop() != child.getTop())
            j = 1;
        }
      }
      // Each child is shifted by minus its own top, which puts every top at 0.
      if (j != 0) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
	        View child = getChildAt(i);
	        getChildAt(i).offsetTopAndBottom(-child.getTop());
        }
        return;
      }
    }
  
    /**
     * Shifts every child vertically by offset pixels; negative values move them up.
     */
    public final void offsetChildren(int offset)
    {
      for (int i = getChildCount() - 1; i >= 0; i--) 
              getChildAt(i).offsetTopAndBottom(offset);
    }
    
    /**
     * lastY holds the previous event, so direction reflects only the latest move. ACTION_DOWN also
     * goes to onTouchEvent so drag state is ready if the gesture is claimed later.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int direction = -1;
        intercepting = false;
        final int action = event.getAction();
        float y = 0;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                y = event.getY();
                if (lastY > y) {
                    direction = 1;
                }
                lastY = y;
                break;
        }

        LocalBookStore store = LocalBookStore.getInstance();
        // LocalBookStore.getInstance() is used without a check, so it must exist whenever touches
        // arrive.
        this.intercepting = store.canScrollDirection(direction);
        return this.intercepting;

    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;

        final int action = event.getAction();
        // On release or cancel, the reference child's top goes to the scroller as start childTop
        // and distance -childTop; no scroll starts when it is already at 0.
        if ((action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) && this.getChildCount() != 0) {
            View bookshelfView = null;
            int i = this.getChildCount() - 1;
            // Scanning from the last index down and overwriting, the loop ends on the lowest-index
            // child whose id is not 4095.
            for (; i >= 0; i--) {
                if (this.getChildAt(i).getId() != 4095) {
                    bookshelfView = this.getChildAt(i);
                }
            }
            int childTop = 0;
            if (bookshelfView != null) {
                childTop = bookshelfView.getTop();
            }

            int dy = 0 - childTop;
            if (dy != 0) {
                scroller.startScroll(childTop, dy);
                invalidate();
            }

        }

        // Touches that start at a screen edge are refused.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {

                final int childCount = getChildCount();
                dragging = childCount != 0;
                if (dragging) {

                    if (!scroller.isFinished()) {

                        this.scroller.abort();

                    }

                    // Remember where the motion event started
                    this.lastY = event.getY();
                    break;
                }
                // With no children the gesture is declined.
                return false;
            }
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (velocityTracker != null) {

                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE: {
                // Before the move is applied, any child below top 0 is moved back to 0 and
                // mismatched tops are realigned, so no child starts the move below top 0.
                if (dragging) {

                    final float lastMotionY = event.getY();
                    int deltaY = 0;

                    int l = getChildCount() - 1;
                    View _gridView = null;
                    for (; l >= 0; l--) {

                        int temp = getChildAt(l).getTop();

                        if (temp > 0) {

                            getChildAt(l).offsetTopAndBottom(-temp);
                        }
                        _gridView = this.findViewById(R.id.offline_gridview);

                    }

                    if (_gridView != null) {
                        _gridView.getTop();
                    }
                    this.alignChildrenTops();

                    // Truncated to whole pixels, and lastY advances by that amount so the fraction
                    // carries into the next move. Example: lastY 300.0 and Y 287.6 give deltaY 12
                    // and lastY 288.0, and every child moves up 12 px.
                    deltaY = (int) (this.lastY - lastMotionY);

                    this.lastY -= deltaY;

                    float newScrollY = deltaY;

                    // Clamped to 0..748: a downward finger move gives a negative delta and becomes
                    // 0, so children are only moved up here, at most 748 px per event.
                    float leftBound = 0;
                    float rightBound = Math.max(0, 748);

                    if (newScrollY < leftBound) {

                        newScrollY = leftBound;
                    } else if (newScrollY > rightBound) {

                        newScrollY = rightBound;
                    }

                    this.offsetChildren(-(int) newScrollY);
                    invalidate();

                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the drag and releases the tracker; the return scroll was already
                // started at the top of this method.
                if (dragging && getChildCount() > 0) {
                    invalidate();
                    dragging = false;
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                break;
        }

        if (!handled) {
            // View.onTouchEvent reports long-clickable views as consuming the event.
            handled = super.onTouchEvent(event);
        }

        return handled;

    }

}
