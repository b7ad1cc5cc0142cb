/*
 * FrameLayout that claims every touch gesture from its children. onInterceptTouchEvent always
 * returns true and forwards ACTION_DOWN to onTouchEvent, so drag state starts before the rest of
 * the gesture arrives. onTouchEvent tracks horizontal drag state with a VelocityTracker, stops any
 * running FlingScroller on a new touch, and releases the tracker when the gesture ends. These
 * handlers do not change the view's scroll position.
 */
package com.renvilia.reader.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlideShadowView extends FrameLayout {
	private String TAG = "ScrollLinearLayout";
	private int direction;

	private float lastX;
	private int maxFlingVelocity, minFlingVelocity;

	private Context appContext;
	private VelocityTracker velocityTracker;
	/**
	 * True from an ACTION_DOWN with children until ACTION_UP or ACTION_CANCEL.
	 */
	private boolean dragging = false;
	private final int CONST_37 = 37;
	private final int CONST_149 = 149;
	FlingScroller scroller;
	public boolean intercepting = false;

	public SlideShadowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new FlingScroller(getContext());
		appContext = context;
		setLongClickable(true);
		setFocusable(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setWillNotDraw(false);
		final ViewConfiguration configuration = ViewConfiguration
				.get(appContext);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();


	}


	/**
	 * Returning true on every action routes the whole gesture to this view's onTouchEvent instead
	 * of its children.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		intercepting = false;
		final int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				// ACTION_DOWN is passed on by hand so dragging and the tracker are set up.
				onTouchEvent(event);
				break;
			case MotionEvent.ACTION_MOVE:
				lastX = event.getX();
				break;
		}

		return true;
	}


	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		// Touches that start at a screen edge are refused.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& event.getEdgeFlags() != 0) {
			return false;
		}

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		final int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				final int childCount = getChildCount();
				dragging = childCount != 0;
				if (dragging) {
					if (!scroller.isFinished()) {
						this.scroller.abort();
					}
					// Remember where the motion event started
					lastX = event.getX();
					break;
				}
				// With no children the gesture is declined.
				return false;
			}
			case MotionEvent.ACTION_UP:

				if (dragging) {
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

					// Ends the drag and returns the tracker to its pool; a later ACTION_DOWN
					// obtains a new one.
					direction = -1;
					dragging = false;
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragging) {
					float delta = 0.0f;
					try {
						delta = event.getX();
					} catch (final Exception e) {
					}

					// lastX moves to the current X on every move, so distance is the change since
					// the previous event.
					final float distance = lastX - delta;
					lastX = delta;

					float xWithDelta = getScrollX() + distance;
					final float leftBound = 0;
					final float rightBound = Math.max(0, 480);
					if (xWithDelta < leftBound) {
						xWithDelta = leftBound;
					} else if (xWithDelta > rightBound) {
						xWithDelta = rightBound;
					}

				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (dragging && getChildCount() > 0) {
					invalidate();
					direction = -1;
					dragging = false;
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;
			default:
				break;
		}

		if (!handled) {
			// View.onTouchEvent counts the event as consumed because the view is long-clickable.
			handled = super.onTouchEvent(event);
		}

		return handled;
	}

}
