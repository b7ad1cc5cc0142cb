/*
 * Two-page horizontal container: child 0 stays fixed at the left with firstPageWidth, and child 1
 * lies over it, shifted right by currentOffset. With custom scrolling enabled, horizontal drags
 * move child 1 between minOffset and maxOffset. On release, a Scroller animates child 1 to one
 * end, and computeScroll lays it out again on each frame. A snap broadcasts a page action only
 * when the end it reaches differs from the last one broadcast. While a comic reader menu is
 * showing, a touch hides the menu and falls back to default handling.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.obletec.bplusc.reader.comic.ComicReader;

public final class SlidingPageLayout extends ViewGroup {
	private Context context;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int minFlingVelocity;
	private int maxVelocity;
	private int touchSlop; // 滑动最小距离
	private float lastX;
	private float lastY;
	/**
	 * 0 until a move classifies the gesture, then DRAW_DRAGSTATE_HORIZONTAL or
	 * DRAW_DRAGSTATE_VERTICAL until the next down or up in onInterceptTouchEvent.
	 */
	private int dragState = 0;
	/**
	 * False after a snap that broadcasts; computeScroll sets it true once the scroller finishes,
	 * and a down that aborts an animation also sets it true.
	 */
	private boolean scrollDone;
	private float minOffset; // 向左滚动的最小距离
	private float maxOffset; // 向右滚动的最大距离
	private float currentOffset; // 当前滚动距离
	/**
	 * Last page action sent by snapToPage; a snap to the same end does not send it again.
	 */
	private String lastBroadcastAction;
	private int firstPageWidth = 0; // 第一页宽度
	/**
	 * When false, all touch handling falls through to the ViewGroup defaults.
	 */
	private boolean customScrollEnabled = false;
	/**
	 * Action that computeScroll sends once when a scroll finishes, then clears; snapToPage resets
	 * it to null.
	 */
	private String pendingBroadcastAction;
	/**
	 * True from an up until the next down.
	 */
	private boolean released;

	private static final int DRAW_DRAGSTATE_HORIZONTAL = 1;
	private static final int DRAW_DRAGSTATE_VERTICAL = 2;

	protected SlidingPageLayout(Context context) {
		super(context);
		this.context = context;
		scroller = new Scroller(context);
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the parent's sizes as they are, whatever the spec mode; every child gets the full
		// height exactly.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec
				.getSize(heightMeasureSpec));

		int height = getMeasuredHeight();
		int heightSpec = MeasureSpec.makeMeasureSpec(height,
				MeasureSpec.EXACTLY);

		int count = getChildCount();
		// children after the second one reuse the previous width spec
		int widthSpec = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Child 0 is forced to firstPageWidth and child 1 to the container's full measured
			// width.
			if (i == 0) {
				widthSpec = MeasureSpec.makeMeasureSpec(firstPageWidth,
						MeasureSpec.EXACTLY);
			} else if (i == 1) {
				widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
						MeasureSpec.EXACTLY);
			}
			child.measure(widthSpec, heightSpec);
		}
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {

		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			if (i == 0) {
				child.layout(0, 0, child.getMeasuredWidth(), child
						.getMeasuredHeight());
			} else if (i == 1) {
				// With a positive offset the right edge is offset plus width: offset 200 and width
				// 1080 give a frame from 200 to 1280. At 0 or below, the right edge is just the
				// measured width.
				int w = 0;

				if (Math.round(currentOffset) > 0) {
					w = Math.round(currentOffset)
							+ child.getMeasuredWidth();
				} else {
					w = child.getMeasuredWidth();
				}

				child.layout(Math.round(currentOffset), 0, w, child
						.getMeasuredHeight());

			}
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {

		boolean intercepted = true;

		if (customScrollEnabled) {

			// A null ComicReader instance is handled like a hidden menu, so custom handling runs.
			if (ComicReader.getInstance() == null || !ComicReader.getInstance().menuController.isShowing()) {
				int action = event.getAction();
				// Once a gesture is classified, later moves are decided at once: horizontal ones
				// are taken from the children, vertical ones are left to them.
				if (action == MotionEvent.ACTION_MOVE) {
					if (dragState == DRAW_DRAGSTATE_HORIZONTAL) {
						return true;
					}
					if (dragState == DRAW_DRAGSTATE_VERTICAL) {
						return false;
					}
				}

				float x = event.getX();
				float y = event.getY();

				switch (action) {
				case MotionEvent.ACTION_DOWN: {
					dragState = 0;
					lastX = x;
					lastY = y;
					released = false;
					break;
				}
				case MotionEvent.ACTION_UP: {
					dragState = 0;
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					float dx = Math.abs(lastX - x);
					float dy = Math.abs(lastY - y);

					// Travel is measured from the down point, since lastX and lastY are not
					// updated on moves here. A move becomes horizontal when dx exceeds touchSlop
					// and beats dy: with slop 8, dx 20 and dy 5 give horizontal. Otherwise it
					// becomes vertical once dy alone exceeds slop.
					if (dx > touchSlop && dx > dy) {
						dragState = DRAW_DRAGSTATE_HORIZONTAL;
					} else if (dy > touchSlop) {
						dragState = DRAW_DRAGSTATE_VERTICAL;
					}
				}
				}

				intercepted = dragState == DRAW_DRAGSTATE_HORIZONTAL;
			} else {
				// While the menu is showing, the result of default touch handling decides
				// interception.
				intercepted = super.onTouchEvent(event);
			}
		} else {
			lastX = event.getX();
			intercepted = super.onInterceptTouchEvent(event);

		}

		return intercepted;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {

		boolean scrolled = true;

		if (customScrollEnabled) {
			if (ComicReader.getInstance() == null || !ComicReader.getInstance().menuController.isShowing()) {
				// The tracker is obtained on the first event and recycled at ACTION_UP, so each
				// gesture gets a fresh one.
				if (velocityTracker == null) {
					velocityTracker = VelocityTracker.obtain();
				}

				velocityTracker.addMovement(event);

				float touchX = event.getX();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// A touch during a snap animation stops it in place; scrollDone is set so that
					// computeScroll does not treat the aborted animation as a finished snap.
					if (!scroller.isFinished()) {
						scroller.abortAnimation();
						scrollDone = true;
					}

					lastX = touchX;

					released = false;
					break;
				}

				case MotionEvent.ACTION_UP: {
					// The velocity is in pixels per second and is capped at maxVelocity.
					velocityTracker.computeCurrentVelocity(1000, maxVelocity);
					int velocityX = (int) velocityTracker.getXVelocity();
					released = true;
					// A fast fling picks the end by direction: rightward goes to maxOffset,
					// leftward to minOffset. A slow release compares the position with half the
					// range: with min 0, max 600 and offset 350, it snaps to 600.
					if (Math.abs(velocityX) > minFlingVelocity) {
						if (velocityX > 0) {
							snapToPage((int) maxOffset);
						} else {
							snapToPage((int) minOffset);
						}
					} else {
						if (currentOffset > (maxOffset - minOffset) / 2) {
							snapToPage((int) maxOffset);
						} else {
							snapToPage((int) minOffset);
						}
					}

					if (velocityTracker != null) {
						velocityTracker.recycle();
					}
					velocityTracker = null;

					break;
				}
				case MotionEvent.ACTION_MOVE: {

					// Movement since the previous event, positive when the drag goes right.
					float offsetX = touchX - lastX;

					lastX = touchX;

					currentOffset += offsetX;

					boolean shouldScroll;
					// Offsets below 0 clamp to 0 and still scroll, offsets in [0, minOffset) jump
					// to minOffset without a scroll, and offsets above maxOffset clamp to
					// maxOffset. With max 600, an offset of 580 plus a 40-pixel drag becomes 600.
					if (currentOffset < 0.0f) {
						currentOffset = 0.0f;
						shouldScroll = true;
					} else if (currentOffset < minOffset
							&& currentOffset >= 0.0f) {
						currentOffset = minOffset;
						shouldScroll = false;
					} else {
						if (currentOffset > maxOffset) {
							currentOffset = maxOffset;
						}
						shouldScroll = true;
					}

					if (shouldScroll) {

						// The scroller starts at the new offset and runs the drag delta with its
						// default duration; computeScroll then reads positions from it and lays
						// out child 1 again.
						scroller.startScroll(Math.round(currentOffset), 0, Math
								.round(offsetX), 0);
						postInvalidate();
					}

					break;
				}

				default:
					break;
				}
			} else {
				// A touch while the comic menu is up hides the menu and uses default handling.
				ComicReader.getInstance().menuController.hide();
				scrolled = super.onTouchEvent(event);
			}
		} else {
			scrolled = super.onTouchEvent(event);
		}

		return scrolled;
	}

	private void snapToPage(int offset) {
		// Clearing this means computeScroll sends nothing extra when this snap ends.
		pendingBroadcastAction = null;

		int currentX = Math.round(currentOffset);

		// Animates over 300 ms from the rounded current offset to the target; from 350 to 600,
		// that is a 250-pixel scroll.
		scroller.startScroll(currentX, 0, offset - currentX, 0, 300);

		String action;

		// An end at or below minOffset counts as the reader page, and any other end as the chapter
		// list page.
		if (offset <= minOffset) {
			action = "READER_PAGEcom.ophone.reader.ui";
		} else {
			action = "CHAPTER_LIST_PAGEcom.ophone.reader.ui";
		}

		// The broadcast, the scrollDone reset and the invalidate happen only when the end differs
		// from the last one broadcast. A repeat snap to the same end animates with none of them.
		if (lastBroadcastAction == null
				|| !action.equalsIgnoreCase(lastBroadcastAction)) {
			lastBroadcastAction = action;
			if (context != null) {
				context.sendBroadcast(new Intent(action));
			}
			scrollDone = false;
			postInvalidate();
		}
	}

	@Override
	public final void computeScroll() {
		// While the scroller runs, each frame copies its x into currentOffset, places child 1
		// there with the same right-edge rule as onLayout, and requests another frame.
		if (scroller.computeScrollOffset()) {
			currentOffset = scroller.getCurrX();

			// Child 1 must exist whenever a scroll is running.
			View v = getChildAt(1);

			int w = 0;

			if (Math.round(currentOffset) > 0) {
				w = Math.round(currentOffset) + v.getMeasuredWidth();
			} else {
				w = v.getMeasuredWidth();
			}

			v.layout(Math.round(currentOffset), 0, w, v.getMeasuredHeight());

			postInvalidate();
		} else {

			// The first call after a broadcasting snap finishes sends any pending action once;
			// scrollDone then blocks repeats.
			if (!scrollDone) {
				scrollDone = true;
				if (context != null) {
					if (pendingBroadcastAction != null) {
						Intent intent = new Intent(pendingBroadcastAction);
						context.sendBroadcast(intent);
						pendingBroadcastAction = null;
					}
				}
			}
		}
	}
}
