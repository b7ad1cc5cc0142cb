/*
 * Implements a slide-style page turn on top of PageTurnView. A horizontal drag past tapSlop asks
 * the listener whether the turn is allowed, then captures the current and target page bitmaps and
 * follows the finger, while onTurnRequested performs the same turn from code. The inherited mode
 * and pendingState fields store the touch-down X and Y, and dragging and touchEnabled gate the
 * gesture across down, move and up events. drawContent picks which captured bitmap to draw from
 * turnDirection.
 */
package com.obletec.reader.flip;

import com.obletec.reader.flip.PageDisplayMode.PageDirection;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Implements simple animation of page turn.
 *
 */
public final class SlidePageTurn extends PageTurnView {

	public SlidePageTurn(Context context, PageTurnListener listener) {
		super(context, listener);
		touchPoint.x = 0.01f;
		touchPoint.y = 0.01f;
	}

	@Override
	public final int getPageCount() {
		return AnimationType.SLIDE;
	}

	/**
	 * Handles touch event, triggers page turn if doing page turn gesture.
	 */
	@Override
	public final boolean handleTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			stopScroll();
			touchPoint.x = event.getX();
			touchPoint.y = event.getY();
			mode = x; //Save original X position
			pendingState = y; //Save original Y position
			dragging = false;
			touchEnabled = true;
		} else
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// After a refused turn, moves are ignored until the next down event re-enables touch.
			if (!touchEnabled) {
				return false;
			}
			if (!dragging) {
                if (Math.abs(mode - x) < tapSlop) {
                    return true;
                }
                // The finger moved left by at least tapSlop. For example, with a down at x=300,
                // tapSlop=20 and a move to x=270, mode - x is 30, so the next page is requested.
                if ((mode - x) >= tapSlop) {
                	if (!requestTurn(PageDirection.NEXT_PAGE)) {
                		touchEnabled = false;
                		return false;
                	}
                	turnDirection = PageDirection.NEXT_PAGE; //Start drag animation
                    dragging = true;
                    setBitmaps(renderPage(PageDirection.CUR_PAGE), renderPage(turnDirection));
                } else
                if ((mode - x) <= -tapSlop) {
                	if (!requestTurn(PageDirection.PRE_PAGE)) {
                		touchEnabled = false;
                		return false;
                	}
                	dragging = true;
                	turnDirection = PageDirection.PRE_PAGE;
                    // For the previous page the incoming page is the first bitmap and the current
                    // page the second, the reverse of the next-page order.
                    setBitmaps(renderPage(turnDirection), renderPage(PageDirection.CUR_PAGE));
                }
             }
			touchPoint.x = event.getX();
			touchPoint.y = event.getY();
			notifyListener();
		} else
		if ((event.getAction() == MotionEvent.ACTION_UP) ||
			(event.getAction() == MotionEvent.ACTION_CANCEL)) {
			// A drag is completed with finishTurn(false); without a drag, the release falls
			// through to the superclass handling.
			if (dragging) {
				finishTurn(false);
				notifyListener();
				dragging = false;
				touchEnabled = true;
			} else {
				return super.handleTouch(event);
			}
		}
		return true;
	}
	/**
	 * Sets bitmap pair for page turn animation.
	 */
	private void setBitmaps(Bitmap cur, Bitmap next) {
		curBitmap = cur;
		nextBitmap = next;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void drawContent(Canvas canvas) {
		if (turnDirection == PageDirection.NEXT_PAGE) {
			canvas.drawBitmap(nextBitmap, 0, 0, paint);
		} else {
			canvas.drawBitmap(curBitmap, 0, 0, paint);
		}
	}

	/**
	 * Starts a page turn in the given direction without a touch gesture.
	 */
	@Override
	protected final void onTurnRequested(PageDirection dir) {
		if (dir != PageDirection.CUR_PAGE) {
			if (listener != null) {
				Boolean allowTurn = listener.onCheckTurn(dir);
				//Skip turn if it is not allowed
				if (allowTurn == null || !allowTurn) {
					return;
				}
			}
			turnDirection = dir;
			switch (dir) {
			case NEXT_PAGE:
				mode = screenWidth; // Save original X position
				touchPoint.x = mode;
				setBitmaps(renderPage(PageDirection.CUR_PAGE), renderPage(turnDirection));
				finishTurn(false);
				notifyListener();
				break;
			case PRE_PAGE:
				mode = 0; // Save original X position
				touchPoint.x = mode;
				setBitmaps(renderPage(turnDirection), renderPage(PageDirection.CUR_PAGE));
				finishTurn(false);
				notifyListener();
				break;
			default:
				break;
			}
		}
	}

}
