/*
 * Lays out children as horizontal pages, each one view width wide, and moves between them by drag,
 * fling and animated settle. Touches pass first through onInterceptTouchEvent, which decides when
 * a horizontal drag starts. They then go to onTouchEvent, which follows the finger, confines the
 * scroll to neighbouring pages and, on release, picks the page to settle on. scrollToPage starts a
 * Scroller animation that computeScroll advances frame by frame and completeScroll ends, and both
 * touch and animation report progress to tabMoveListener. currentPage, the scroll offset and the
 * drag flags are shared by all of these, and both page clamps derive the page count as the adapter
 * count divided by three, rounded up.
 */
package com.obletec.bplusc.controls;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager whose children are grouped three to a page, each page one view width wide.
 * Drags and flings move between pages, and touch events and scroll steps are reported to
 * tabMoveListener. That listener must be set before the first touch, since it is called there
 * without a null check.
 */
public class CMTopMoveTabView extends ViewGroup {
	
	/**
	 * Idle, following a finger, or animating to a page; a down that arrives while settling uses
	 * this to catch the animation instead of finishing it.
	 */
	private static final int SCROLL_STATE_IDLE = 0;
	private static final int SCROLL_STATE_DRAGGING = 1;
	private static final int SCROLL_STATE_SETTLING = 2;
	
	private static CMTopMoveTabView sInstance;
	/**
	 * Index of the page shown or being settled to; scrollToPage sets it before the animation runs,
	 * and onSizeChanged and the drag bounds derive scroll offsets from it as currentPage times the
	 * view width.
	 */
	private int currentPage;
	private TabDataSource pageAdapter;
	private ScrollTabLayout tabMoveListener;
	private PageChangeListener pageChangeListener;
	/**
	 * Exact child measure specs saved by the last onMeasure, reused by addView to measure children
	 * added during a layout pass.
	 */
	private int childWidthSpec;
	private int childHeightSpec;
	/**
	 * True while a scrollToPage animation runs; completeScroll only aborts the scroller and
	 * returns to idle when it is set.
	 */
	private boolean scrolling;
	private boolean inLayoutPass;
	private Scroller scroller;
	/**
	 * Direction last reported to tabMoveListener: true when the finger moves left, toward higher
	 * pages.
	 */
	private boolean movingForward = true;
	/**
	 * True when the current settle was started by a fling or a drag past a third of the width,
	 * false when it snaps back to the same page; passed to onTabScrolled and cleared on each
	 * intercepted down.
	 */
	private boolean settling = false;
	/**
	 * Id of the pointer that drives the drag, or -1 when no gesture is being tracked.
	 */
	private int activePointerId = -1;
	private VelocityTracker velocityTracker;
	/**
	 * X of the gesture's down event; on release it is compared with lastMotionX for both the
	 * distance threshold and the direction.
	 */
	private float downX;
	/**
	 * Last x used for scrolling; it also carries the sub-pixel remainder of each scroll step.
	 */
	private float lastMotionX;
	boolean hasPendingTouch = false;
	private int scrollState = SCROLL_STATE_IDLE;
	/**
	 * Each flag skips forwarding of exactly one event to the tab layout and is set back to true by
	 * that event.
	 */
	private boolean forwardIntercept = true;
	private boolean forwardTouch = true;
		
	private float lastMotionY;
	private int lastFlingVelocity;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	private int touchSlop;
	private boolean scrollingCacheEnabled;
	/**
	 * Selects the layout with one child per page; when false, onLayout places children in groups
	 * around a middle view on each page.
	 */
	private boolean linearPositions = false;
	
	public interface PageChangeListener {
	}
	
	public CMTopMoveTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
        // Each construction or attach replaces the static reference, and detaching clears it, so
        // it points at the most recently built or attached view while that view is attached.
        sInstance = this;
		setWillNotDraw(false);
		scroller = new Scroller(getContext());
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		// The paging touch slop is the distance a finger must travel horizontally before a drag
		// starts.
		touchSlop = ViewConfigurationCompat.getPagingTouchSlop(configuration);
		// Fling velocities in pixels per second, scaled for the screen; the maximum caps the
		// tracker, and the minimum helps decide between settling to a neighbour and snapping back.
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}
	
	public final int getCurrentPage() {
		return currentPage;
	}
	
	 /**
     * Skips forwarding the next intercepted touch event to the tab layout.
     */
    public final void disableInterceptForwarding() {
        forwardIntercept = false;
    }

    public final void disableTouchForwarding() {
    	forwardTouch = false;
    }
    
	private void setScrollState(int newState) {
        // Records the state only; setting the same state again is ignored.
        if (scrollState == newState) {
            return;
        }

        scrollState = newState;
    }
	
	private void scrollToPage(int item) {
        // With no adapter or no items, currentPage is left unchanged; with no children,
        // currentPage is updated but nothing scrolls.
        if (pageAdapter == null || pageAdapter.getCount() <= 0) {
            setScrollingCacheEnabled(false);
            return;
        }

        // Pages hold three children each; clamp to the existing pages.
        if (item < 0) {
        	item = 0;
        } else if (item >= ((pageAdapter.getCount() + 2) / 3)) {
        	item = (pageAdapter.getCount() + 2) / 3 - 1;
        }

        currentPage = item;
        int dest = item * getWidth();

        if (getChildCount() == 0) {
            // No children to scroll.
            setScrollingCacheEnabled(false);
        } else {
            final int startX = getScrollX();
            final int startY = getScrollY();
            final int dx = dest - startX;
            // dy returns any vertical offset to 0, so the animation ends with the page aligned at
            // the top.
            final int dy = 0 - startY;

            // Already at the target: end any leftover animation state instead of starting a
            // zero-length scroll.
            if (dx == 0 && dy == 0) {
                completeScroll();
            } else {
                setScrollingCacheEnabled(true);
                scrolling = true;
                setScrollState(SCROLL_STATE_SETTLING);
                int duration = 1000;
                scroller.startScroll(startX, startY, dx, dy, duration);
                // The redraw calls computeScroll, which steps the 1000 ms animation frame by
                // frame.
                invalidate();
            }
        }
    }
	
	@Override
	public void addView(View child, int index, LayoutParams params) {
		// During a layout pass the child is attached with addViewInLayout, which does not request
		// another layout, and is measured at once with the saved specs so it has a size before
		// onLayout places it.
		if (inLayoutPass) {
			addViewInLayout(child, index, params);
			child.measure(childWidthSpec, childHeightSpec);
		} else {
			super.addView(child, index, params);
		}
	}
    
	@Override
	protected void onAttachedToWindow () {
		super.onAttachedToWindow();
		sInstance = this;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (sInstance == this) {
			sInstance = null;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// getDefaultSize with 0 takes the spec's size for EXACTLY and AT_MOST and 0 for
			// UNSPECIFIED, so the pager fills whatever space its parent offers.
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	
			// Children are just made to fill our space.
			childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
			childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() -  getPaddingBottom(),MeasureSpec.EXACTLY);
			final int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View child = getChildAt(i);
				// GONE children are skipped and keep their previous measurement.
				if (child.getVisibility() != GONE) {
					new StringBuilder("Measuring #").append(i).append(" ").append(child).append(": ").append(childWidthSpec);
					child.measure(childWidthSpec, childHeightSpec);
				}
			}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Make sure scroll position is set correctly.
		final int xpos = currentPage * w;
		if (xpos != getScrollX()) {
			completeScroll();
			scrollTo(xpos, getScrollY());
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		final int width = r - l;
		new StringBuilder("#onLayout in ----changed== "). append(changed).append(" l# ").append(l).append(" t# ").append(t).append(" r# ").append(r).append(" b# ").append(b).append(" #width= ").append(width);
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int middleViewWidth = 0;
		if (linearPositions) {
			for (int i = 0; i < count; i++) {
				final View child = getChildAt(i);
				if (child.getVisibility() != GONE) {
					// In linear mode child i starts at i times the width, so each child is a page
					// of its own.
					int childLeft = (width) * i + paddingLeft;
					int childTop = paddingTop;
					new StringBuilder("Positioning #").append(i).append("  l# ").append(childLeft).append(" t# ").append(childTop).append(" r# ").append(childLeft).append(child.getMeasuredWidth()).append(" b# ").append(child.getMeasuredHeight() + childTop);
					child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
				}
			}
		}else {
			// In grouped mode a child's page is (i + 1) / 3, so page 0 holds children 0 and 1, and
			// every later page p holds children 3p - 1, 3p and 3p + 1; with width 1000, child 2
			// starts from 1000 and child 5 from 2000.
			for (int i = 0; i < count; i++) {
				final View child = getChildAt(i);
				if (child.getVisibility() != GONE) {
					int childLeft = (((i + 1) / 3) * width);
					int childTop = 0;
					if (i % 3 == 0) { // aligned to the page's left edge
						// This child was measured to the full inner size, so it fills its page.
						childLeft = childLeft + paddingLeft;
						childTop = paddingTop;
						child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
					}else if (i % 3 == 1) { // right of the middle view
						// The middle view is found by view id i - 1, not by child index, so the
						// children's ids have to match their positions for this lookup to find it.
						middleViewWidth = findViewById(i - 1).getMeasuredWidth();
						// Places this child a quarter width beyond the right edge of the centred
						// middle view: width 1000 and middle width 200 give 400 + 200 + 250 = 850
						// from the page's left.
						int left = (width - middleViewWidth) / 2 + middleViewWidth + width / 4; 
						childLeft = childLeft + left + paddingLeft;
						childTop = paddingTop;
						new StringBuilder("i=").append(i).append("#middleViewWidth=").append(middleViewWidth).append("#child.getMeasuredWidth()=").append(child.getLayoutParams().width).append("#leftDiff=").append(left);
						// Side views are sized from their layout params rather than their measured
						// size, since onMeasure forces every child to the full inner size.
						child.layout(childLeft, childTop, childLeft + child.getLayoutParams().width, childTop + child.getLayoutParams().height);
					}else if (i % 3 == 2) { // left of the middle view
						// Looked up by id i + 1; if no such view exists, the middle width counts
						// as 0.
						final View middleView = findViewById(i + 1);
						middleViewWidth = middleView != null ? middleView.getMeasuredWidth() : 0;
						
						// Ends this child a quarter width before the left edge of the centred
						// middle view: width 1000, middle 200 and child width 100 give 400 - 100 -
						// 250 = 50.
						int left = (width - middleViewWidth) / 2  - child.getLayoutParams().width - width / 4; 
						childLeft = childLeft + left + paddingLeft;
						childTop = paddingTop;
						new StringBuilder("i=").append(i).append("#middleViewWidth=").append(middleViewWidth).append("#child.getMeasuredWidth()=").append(child.getLayoutParams().width).append("#leftDiff=").append(left);
						child.layout(childLeft, childTop, childLeft + child.getLayoutParams().width, childTop + child.getLayoutParams().height);
					}
				}
			}
			// Lets the tab layout adjust its rightmost tab after each grouped layout; nothing is
			// called while no listener is set.
			if (tabMoveListener != null) {
				tabMoveListener.restoreRightmostTab();
			}
		}
	}
	
	@Override
	public void computeScroll() {
		if (!scroller.isFinished()) {
			// left becomes the fraction of the animation's horizontal distance already covered,
			// e.g. start 0, final 1080 and current 540 give 0.5; it stays -1 when start and final
			// are equal.
			float left = -1;
			int finalX = scroller.getFinalX();
			int startX = scroller.getStartX();
			if (!scroller.isFinished() && (finalX - startX) != 0) {
				int currX = scroller.getCurrX();
				left = (currX - startX) * 1.0f / (finalX - startX * 1.0f);
				if (left < 0) {
					left = -left;
				}
				
			}
			// The second argument is true here for animation frames, while drag steps in
			// onTouchEvent pass false.
			tabMoveListener.onTabScrolled(movingForward, true, settling, left);
			
			// While the scroller still runs, move to its current position and invalidate to get
			// another frame; once it has finished, control falls through to completeScroll.
			if (scroller.computeScrollOffset()) {
				int oldX = getScrollX();
	            int oldY = getScrollY();
	            int x = scroller.getCurrX();
	            int y = scroller.getCurrY();
	            
	            if (oldX != x || oldY != y) {
	                scrollTo(x, y);
	            }
	            
	            if (pageChangeListener != null) {
	            	getWidth();
	            }
	            
	            invalidate();
	            return;
			}
		}
		completeScroll();
	}

	private void completeScroll() {
		if (scrolling) {
            // Done with scroll, no longer want to cache view drawing.
            setScrollingCacheEnabled(false);
            // Aborting jumps the scroller to its final position, so the view lands exactly on the
            // target page before the state returns to idle.
            scroller.abortAnimation();
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            if (oldX != x || oldY != y) {
                scrollTo(x, y);
            }
            setScrollState(SCROLL_STATE_IDLE);
        }
		
		if (!linearPositions) {
			scrolling = false;
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every event goes to the tab layout first unless disableInterceptForwarding skipped this
		// one.
		if (forwardIntercept) {
        	tabMoveListener.interceptScrollTouch(ev);
        } else {
        	forwardIntercept = true;
        }
		
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		
		// End of gesture: clear the drag decision and leave the up or cancel to the children.
		if (action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_UP) {
			beingDragged = false;
            unableToDrag = false;
            activePointerId = -1;
			return false;
		}
		
		// Once this gesture is decided, later events return the decision directly: true keeps
		// taking events for onTouchEvent, false leaves them to the children until the next down.
		if (action != MotionEvent.ACTION_DOWN) {
            if (beingDragged) {
                return true;
            }
            
            if (unableToDrag) {
                return false;
            }
        }
		
		switch (action) {
            case MotionEvent.ACTION_MOVE: {
                /*
                * beingDragged is false here, otherwise the early return would have caught it.
                * Check whether the user has moved far enough from the original down touch.
                */

                /*
                * Locally do absolute value. lastMotionY is set to the y value
                * of the down event.
                */
            	final int activePointerId = this.activePointerId;
                if (activePointerId == -1 && Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
                	break;
                }

                final int pointerIndex = MotionEventCompat2.findPointerIndex(ev, activePointerId);
                final float x = MotionEventCompat2.getX(ev, pointerIndex);
                final float dx = Math.abs(x - lastMotionX);
                final float y = MotionEventCompat2.getY(ev, pointerIndex);
                final float dy = Math.abs(y - lastMotionY);
                new StringBuilder("Moved x to ").append(x).append(",").append(y).append(" diff=").append(dx).append(",").append(dy).append(", mLastMotionX=#").append(lastMotionX);

                // A drag starts only when horizontal travel passes the slop and exceeds vertical
                // travel; lastMotionX is reset to x so scrolling begins here without jumping by
                // the slop distance.
                if (dx > touchSlop && dx > dy) {
                    beingDragged = true;	
                    setScrollState(SCROLL_STATE_DRAGGING);
                    lastMotionX = x;
                    setScrollingCacheEnabled(true);
                } else {
                    // Vertical travel beyond the slop rules out a drag for the rest of this
                    // gesture.
                    if (dy > touchSlop) {
                        // Scroll is heading vertically.
                        unableToDrag = true;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                /*
                * Remember location of down touch.
                * ACTION_DOWN always refers to pointer index 0.
                */
                settling = false;
                lastMotionX = downX = ev.getX();
                lastMotionY = ev.getY();
                activePointerId = MotionEventCompat2.getPointerId(ev, 0);

                if (scrollState == SCROLL_STATE_SETTLING) {
                    // Let the user 'catch' the pager as it animates.
                    beingDragged = true;
                    unableToDrag = false;
                    setScrollState(SCROLL_STATE_DRAGGING);
                } else {
                    // Not settling: finish any leftover scroll and start the gesture undecided.
                    completeScroll();
                    beingDragged = false;
                    unableToDrag = false;
                }

                new StringBuilder("Down at ").append(lastMotionX).append(",").append(lastMotionY).append(" mIsBeingDragged=").append(beingDragged).append("mIsUnableToDrag=").append(unableToDrag);
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(ev);
                break;
        }

        new StringBuilder("TopMoveTabView onInterceptTouchEvent ").append(beingDragged);
      
        // Returning true sends the rest of the gesture to onTouchEvent and cancels it for the
        // children.
        return beingDragged;
	}

	/**
	 * Set when a horizontal drag is recognised and cleared at the end of the gesture; unableToDrag
	 * marks a gesture judged vertical.
	 */
	private boolean beingDragged;
	private boolean unableToDrag;
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Same one-shot forwarding rule as in onInterceptTouchEvent, applied to the tab layout's
		// touch handler.
		if (forwardTouch) {
        	tabMoveListener.scrollTouch(ev);
        } else {
        	forwardTouch = true;
        }

         boolean handle = false;

        // A down that starts on a screen edge, or any event while no adapter is set, is not
        // handled and returns false, so the pager receives no more of that gesture.
        if ((ev.getAction() != MotionEvent.ACTION_DOWN || ev.getEdgeFlags() == 0)  && pageAdapter != null) {
            if (pageAdapter.getCount() == 0) {
                // Nothing to present or scroll; nothing to touch.
                return false;
            }

            // The tracker is obtained lazily and recycled by resetTouchState after an up or cancel
            // that ends a drag.
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(ev);
            final int action = ev.getAction();

            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    /*
                    * If being flinged and user touches, stop the fling. isFinished
                    * will be false if being flinged.
                    */
                    completeScroll();
                    // Remember where the motion event started
                    lastMotionX = downX = ev.getX();
                    activePointerId = MotionEventCompat2.getPointerId(ev, 0);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // The drag can also start here when onInterceptTouchEvent never saw a move;
                    // the test matches the one used there.
                    if (!beingDragged) {
                        final int pointerIndex = MotionEventCompat2.findPointerIndex(ev, activePointerId);
                        final float x = MotionEventCompat2.getX(ev, pointerIndex);
                        final float xDiff = Math.abs(x - lastMotionX);
                        final int pointerIndex1 =  MotionEventCompat2.findPointerIndex(ev, activePointerId);
                        final float y = MotionEventCompat2.getY(ev, pointerIndex1);
                        final float yDiff = Math.abs(y - lastMotionY);
                        new StringBuilder("Moved x to ").append(x).append(",").append(y).append(" diff=").append(xDiff).append(",").append(yDiff);

                        if (xDiff > touchSlop && xDiff > yDiff) {
                        	beingDragged = true;
                            lastMotionX = x;
                            setScrollState(SCROLL_STATE_DRAGGING);
                            setScrollingCacheEnabled(true);
                        }
                    }
                    if (beingDragged) {
                        // Scroll to follow the motion event
                        final int activePointerIndex = MotionEventCompat2.findPointerIndex(ev, activePointerId);
                        final float x = MotionEventCompat2.getX(ev, activePointerIndex);
                        // A finger moving left gives a positive delta, which increases the scroll
                        // offset toward higher pages.
                        float deltaX = lastMotionX - x;
                        if (lastMotionX > x) { // slide left;
                        	movingForward = true;
                        } else {
                        	movingForward = false;
                        }
                        lastMotionX = x;
                        float oldScrollX = getScrollX();
                        float scrollX = oldScrollX + deltaX;
                        final int width = getWidth();

                        // A drag reaches at most one page either side of currentPage and never
                        // goes past the first or last page: width 1000, currentPage 1 and 7 items
                        // give bounds 0 and 2000.
                        final float leftBound = Math.max(0, (currentPage - 1) * width);
                        final float rightBound = Math.min(currentPage + 1, (pageAdapter.getCount() + 2) / 3 - 1) * width;
                        if (scrollX < leftBound) {
                            scrollX = leftBound;
                        } else if (scrollX > rightBound) {
                            scrollX = rightBound;
                        }

                        // Don't lose the rounded component
                        lastMotionX += scrollX - (int) scrollX;
                        scrollTo((int) scrollX, getScrollY());
                        tabMoveListener.onTabScrolled(movingForward, false, false, -1);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                    if (beingDragged) {
                        final VelocityTracker velocityTracker = this.velocityTracker;
                        // Velocity in pixels per second, capped at maxFlingVelocity; only its
                        // magnitude is used, and the direction comes from the drag displacement.
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        int initialVelocity = (int) velocityTracker.getXVelocity(activePointerId);
                        this.lastFlingVelocity = initialVelocity;
                        // Snap back only when the fling is slow and the finger moved less than a
                        // third of the width: with width 900, a slow 250 px drag returns to
                        // currentPage, while 300 px or a fast fling moves one page, backward if
                        // the finger ended right of the down point and forward otherwise.
                        if ((Math.abs(initialVelocity) <= minFlingVelocity) && !(Math.abs(downX - lastMotionX) >= getWidth() / 3)) {
                            settling = false;
                            scrollToPage(currentPage);
                        } else {
                            if (lastMotionX > downX) { // slide right;
                        	    movingForward = false;
                        	    settling = true;
                        	    scrollToPage(currentPage - 1);
                            } else {
                        	    movingForward = true;
                        	    settling = true;
                        	    scrollToPage(currentPage + 1);
                            }
                        }
                        // Ends the gesture, so the next down starts undecided with a fresh
                        // tracker.
                        activePointerId = -1;
                        resetTouchState();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled drag always snaps back to the current page.
                    if (beingDragged) {
                   	    settling = false;
                        scrollToPage(currentPage);
                        activePointerId = -1;
                        resetTouchState();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN: {
                    // A second finger takes over the drag, and lastMotionX is reset to it so the
                    // scroll does not jump by the distance between fingers.
                    final int index = MotionEventCompat2.getActionIndex(ev);
                    lastMotionX = MotionEventCompat2.getX(ev, index);
                    activePointerId = MotionEventCompat2.getPointerId(ev, index);
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP:
                    handlePointerUp(ev);
                    // After a possible pointer switch, the next delta is measured from the pointer
                    // that is still active.
                    lastMotionX = MotionEventCompat2.getX(ev, MotionEventCompat2.findPointerIndex(ev, activePointerId));
                    break;
            }
            // Every event processed here, including moves before a drag starts, is reported
            // handled so the rest of the gesture keeps arriving.
            handle = true;
        }
        
        return handle;
	}
	
	 private void handlePointerUp(MotionEvent ev) {
	        final int pointerIndex = MotionEventCompat2.getActionIndex(ev);
	        final int pointerId = MotionEventCompat2.getPointerId(ev, pointerIndex);
	        // When the active pointer lifts, the other of the first two pointers takes over, and
	        // the velocity samples are cleared so the release velocity reflects only the new
	        // pointer.
	        if (pointerId == activePointerId) {
	            // This was our active pointer going up. Choose a new
	            // active pointer and adjust accordingly.
	            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
	            lastMotionX = MotionEventCompat2.getX(ev, newPointerIndex);
	            activePointerId = MotionEventCompat2.getPointerId(ev, newPointerIndex);
	            if (velocityTracker != null) {
	                velocityTracker.clear();
	            }
	        }
	    }
	 
	 private void resetTouchState() {
	        // Clears both drag decisions and recycles the tracker; onTouchEvent obtains a new one
	        // on the next handled event.
	        beingDragged = false;
	        unableToDrag = false;
	        if (velocityTracker != null) {
	            velocityTracker.recycle();
	            velocityTracker = null;
	        }
	    }
	 
	private void setScrollingCacheEnabled(boolean enabled) {
        if (scrollingCacheEnabled != enabled) {
            scrollingCacheEnabled = enabled;
        }
    }
	
}
