/*
 * A vertical layout that wraps one scrolling child, an AdapterView or a ScrollView, between an
 * inflated header and footer, and lets the user drag past either end. The header is hidden by a
 * negative top margin equal to its height, and both pull directions move that single margin, so
 * pulling up reveals the footer as the margin falls below -headerHeight. onInterceptTouchEvent
 * claims a drag only when the content sits at the matching edge; onTouchEvent then moves the
 * margin through computeTopMargin and, on release, either holds the revealed end in the refreshing
 * state or snaps the margin back.
 */
package com.obletec.bplusc.reader.stealbook;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

public class PullToRefreshView extends LinearLayout {

	private final String tag = "PullToRefreshView";

	/**
	 * Drag states shared by header and footer; both state fields start at 0, which matches none of
	 * them.
	 */
	private final int STATE_PULLING = 2;

	private final int STATE_READY = 3;

	private final int STATE_REFRESHING = 4;

	/**
	 * Values for pullDirection, which starts at 0 and so reads as DIRECTION_UP before any drag is
	 * intercepted.
	 */
	private final int DIRECTION_UP = 0;

	private final int DIRECTION_DOWN = 1;

	/**
	 * Measured once when the header is created; -headerHeight is the margin that keeps the header
	 * just out of view.
	 */
	private int headerHeight;

	private int footerHeight;

	/**
	 * Raw screen Y of the last touch point; it is set on touch-down during interception and
	 * advanced on every move.
	 */
	private int touchStartY;

	/**
	 * Set to refreshing on release; while either state is refreshing, no new drag is intercepted.
	 */
	private int headerState;

	private int footerState;

	private int pullDirection;

	private View headerView;

	private View footerView;

	private ScrollView contentScrollView;

	private AdapterView<?> contentAdapterView;

	/**
	 * When true, onTouchEvent consumes every event without moving anything.
	 */
	private boolean isBlocked;

	private long lastRefreshTime = 0;

	private LayoutInflater inflater;

	private TextView headerText;
	
	private TextView footerText;

	private ImageView headerProgress;
	
	private ImageView footerProgress;

	private AnimationDrawable headerAnimation;
	
	private AnimationDrawable footerAnimation;

	/**
	 * Inflates the header, measures it without limits to learn its natural height, and adds it as
	 * the first child with a top margin of minus that height; e.g. a 60-pixel header gets
	 * topMargin -60.
	 */
	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(getContext());
		headerView = (View) inflater.inflate(R.layout.refresh_header, this,
				false);
		headerText = (TextView) headerView
				.findViewById(R.id.pull_to_refresh_text);
		headerProgress = (ImageView) headerView
				.findViewById(R.id.pull_to_refresh_progress);
		// The progress image's background must be an AnimationDrawable, or this cast throws.
		headerAnimation = (AnimationDrawable)headerProgress.getBackground();
		measureHeaderView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		LayoutParams headerLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, headerHeight);
		headerLayoutParams.topMargin = -(headerHeight);
		addView(headerView, headerLayoutParams);
		lastRefreshTime = System.currentTimeMillis();
	}

	/**
	 * Runs after the XML children are added, so the footer lands after them as the last child
	 * before the content child is looked up.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		footerView = (View) inflater.inflate(R.layout.refresh_footer, this,
				false);
		footerText = (TextView) footerView
				.findViewById(R.id.pull_to_load_text);

		footerProgress = (ImageView) footerView
				.findViewById(R.id.pull_to_load_progress);

		footerAnimation = (AnimationDrawable)footerProgress.getBackground();

		measureHeaderView(footerView);
		footerHeight = footerView.getMeasuredHeight();
		LayoutParams footerLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, footerHeight);

		addView(footerView, footerLayoutParams);
		updateChildViews();
	}

	private void updateChildViews() {
		int childCount = getChildCount();
		if (childCount < 3) {// header、footer 加上至少1个content
			return;
		}
		// Scans every child except the last, the footer; if several match, the last AdapterView or
		// ScrollView found is kept.
		for (int i = 0; i < childCount - 1; i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView<?>) {
				this.contentAdapterView = (AdapterView<?>) child;
			}
			if (child instanceof ScrollView) {
				this.contentScrollView = (ScrollView) child;
			}
		}
	}

	/**
	 * Measures a view with no parent limits: width comes from its layout params against a size of
	 * 0, and height is exact when a positive height is set, otherwise unspecified. This gives its
	 * natural measured height, and a view with no params is treated as match-parent wide and
	 * wrap-content tall.
	 */
	private static void measureHeaderView(View v) {

		ViewGroup.LayoutParams p = v.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		}
		else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		v.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Claims a move only when neither end is refreshing and the content is at the edge matching
	 * the drag, recording the pull direction; down only records the start Y, and all other events
	 * go to the child.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean shouldIntercept = false;
		int y = (int) ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Record start point
			this.touchStartY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive dltY means the finger moved down since the recorded point.
			int dltY = y - this.touchStartY;
			// only when neither header nor footer is refreshing
			if (headerState != STATE_REFRESHING && footerState != STATE_REFRESHING) {
				if (this.contentAdapterView != null) {
					if (dltY > 0) {
						View childView = contentAdapterView.getChildAt(0);
						if (childView != null) {
							// if at top
							if (contentAdapterView.getFirstVisiblePosition() == 0
									&& childView.getTop() == 0) {
								pullDirection = DIRECTION_DOWN;
								shouldIntercept = true;
							}
							else {
								// The list also counts as at the top when the first row is within
								// 8 pixels of its top padding; e.g. top 10 with padding 4 differs
								// by 6 and qualifies.
								int top = childView.getTop();
								int padding = contentAdapterView.getPaddingTop();
								if (contentAdapterView.getFirstVisiblePosition() == 0
										&& Math.abs(top - padding) <= 8) {
									pullDirection = DIRECTION_DOWN;
									shouldIntercept = true;
								}
							}
						}
					}
					else if (dltY < 0) {
						// At the bottom when the last laid-out row ends inside this view and is
						// the adapter's final item.
						View lastChild = contentAdapterView.getChildAt(contentAdapterView.getChildCount() - 1);
						if (lastChild != null) {
							int b = lastChild.getBottom();
							int bottom = this.getHeight();
							if (b <= bottom
									&& contentAdapterView.getLastVisiblePosition() == contentAdapterView.getCount() - 1) {
								pullDirection = DIRECTION_UP;
								shouldIntercept = true;
							}
						}
					}
				}
				// 监听ScrollView滑动
				if (this.contentScrollView != null) {
					// This check runs after the list check and can overwrite its direction. The
					// upward case reads the ScrollView's first child, so one must exist, and it
					// counts as the bottom when the child's height is at most the view height plus
					// scrollY; e.g. child 1500, view 1000, scrollY 500.
					View child = contentScrollView.getChildAt(0);
					if (dltY > 0 && contentScrollView.getScrollY() == 0) {
						pullDirection = DIRECTION_DOWN;
						shouldIntercept = true;
					}
					else if (dltY < 0 && child.getMeasuredHeight() <= getHeight()
							+ contentScrollView.getScrollY()) {
						pullDirection = DIRECTION_UP;
						shouldIntercept = true;
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			break;
		}
		if (shouldIntercept) {
			return true;
		}
		else {
			return false; // Do not intercept touch event, let the child handle it
		}
	}

	/**
	 * Handles the moves after interception: each move shifts the margin and marks the header or
	 * footer as pulling or ready. Release or cancel either holds the fully revealed end in the
	 * refreshing state or returns the margin to -headerHeight. The event then also goes to
	 * LinearLayout's own handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.isBlocked) {
			return true;
		}
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The header margin measures both pulls: 0 means the whole header shows, and
			// -(headerHeight + footerHeight) means the whole footer shows.
			int margin = ((LinearLayout.LayoutParams)this.headerView.getLayoutParams()).topMargin;
			if (pullDirection == DIRECTION_DOWN) {
				if (margin >= 0) {//已经完全看到			
					headerState = STATE_REFRESHING;
					setHeaderTopMargin(0);// keep displaying
					if (headerAnimation != null && !headerAnimation.isRunning()) {
						headerAnimation.start();
                    }
					
					this.lastRefreshTime = System.currentTimeMillis();
				}
				else {// restore to previous position
					setHeaderTopMargin(-headerHeight);
				}
			}
			else if (pullDirection == DIRECTION_UP) {
				// E.g. with a 60-pixel header and a 50-pixel footer, a margin of -110 or lower
				// holds the footer and starts its animation, while -100 snaps back to -60.
				if (Math.abs(margin) >= (headerHeight + footerHeight)) {
					footerState = STATE_REFRESHING;
					setHeaderTopMargin(-(headerHeight + footerHeight));// keep displaying
					if (footerAnimation != null && !footerAnimation.isRunning()) {
						footerAnimation.start();
                    }
				}
				else {// restore to previous position
					setHeaderTopMargin(-headerHeight);
				}
			}
			break;
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			int dltY = y - touchStartY;

			if (pullDirection == DIRECTION_DOWN) {
				int topMargin = computeTopMargin(dltY);
				if (topMargin >= 0 && headerState != STATE_READY) {// 下拉显示所有的刷新头部
					if (headerAnimation != null) {
						headerAnimation.start();	
					}	
					headerState = STATE_READY;
				}
				else if (topMargin < 0 && topMargin > -headerHeight) {// 没有完全看到
					if (headerAnimation != null) {
						headerAnimation.start();	
					}			
					headerState = STATE_PULLING;
				}
			}
			else if (pullDirection == DIRECTION_UP) {
				int topMargin = computeTopMargin(dltY);
				if (Math.abs(topMargin) >= (headerHeight + footerHeight)
						&& footerState != STATE_READY) {
					if (footerAnimation != null) {
						footerAnimation.start();	
					}	
					footerState = STATE_READY;
				}
				else if (Math.abs(topMargin) < (headerHeight + footerHeight)) {
					if (footerAnimation != null) {
						footerAnimation.start();
					}	
					footerState = STATE_PULLING;
				}
			}
			// Moving the start point to the current Y makes each move's dltY only the new step,
			// and half of each step is added to the margin.
			touchStartY = y;
			break;
		}
		return super.onTouchEvent(event);
	}

	// Moves the header by half the finger distance and returns its new top margin
	private int computeTopMargin(int dltY) {
		LayoutParams headerLayoutParams = (LayoutParams) headerView.getLayoutParams();
		float exactTopMargin = ((float) headerLayoutParams.topMargin) + 0.5f * dltY;
		// While pulling up, a downward finger step leaves the margin alone once it is at or above
		// -headerHeight; the check uses the old margin, so a single large step can still cross
		// that line.
		if (dltY > 0 && pullDirection == DIRECTION_UP
				&& Math.abs(headerLayoutParams.topMargin) <= headerHeight) {
			return headerLayoutParams.topMargin;
		}
		else if (dltY < 0 && pullDirection == DIRECTION_DOWN
				&& Math.abs(headerLayoutParams.topMargin) >= headerHeight) {
			return headerLayoutParams.topMargin;
		}
		// The cast truncates toward zero; e.g. margin -60 with dltY 25 gives -47.5, stored as -47.
		headerLayoutParams.topMargin = (int) (exactTopMargin);
		headerView.setLayoutParams(headerLayoutParams);
		invalidate();
		return headerLayoutParams.topMargin;
	}

	/**
	 * Sets the margin directly with no halving; it is used on release to hold an end in view or to
	 * snap back.
	 */
	private void setHeaderTopMargin(int topMargin) {
		LayoutParams headerLayoutParams = (LayoutParams) headerView.getLayoutParams();
		headerLayoutParams.topMargin = topMargin;
		headerView.setLayoutParams(headerLayoutParams);
		invalidate();
	}

}
