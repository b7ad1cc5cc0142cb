/*
 * Turns taps on a WebView page into scrolling by one screen, page turns or a full-screen toggle.
 * Every event is still passed to WebView, so drags scroll as usual. ACTION_DOWN records where the
 * touch began, and ACTION_UP acts only when the finger moved less than the touch slop. The down,
 * the move and a tap each hide the font and night seek bars. scrollTo is overridden to cap the
 * offset at the bottom of the content.
 */
package com.renvilia.reader.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.book.BookReader;

/**
 * 用于图书阅读页面的滚动文本类
 * 
 */
public class TapScrollWebView extends WebView {

	private static final String tag = "TapScrollWebView";

	private TapScrollListener mListener;

	private int scrollStep = 0;

	private float downX = 0;

	private float downY = 0;

	private int scrollY = 0;

	public TapScrollWebView(Context context) {
		super(context);
	}

	public TapScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(TapScrollListener ll) {
		mListener = ll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		NLog.d(tag, "MotionEvent: " + event.getAction());
		if (mListener == null) {
			return true;
		}
		// The step is the view height less twice the reader's font size, e.g. 800 - 2 × 30 = 740
		// px; BookReader.Instance() must be available whenever a touch arrives.
		scrollStep = Math.round((float) (getHeight() - 2.0
				* BookReader.Instance().getFontSize()));

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			NLog.d(tag, "MotionEvent.ACTION_DOWN");
			if (mListener != null) {
				mListener.fontSeekbarHide();
				mListener.nightSeekBarHide();
			}

			downX = event.getX();
			downY = event.getY();
			break;

		case MotionEvent.ACTION_UP:
			NLog.d(tag, "MotionEvent.ACTION_UP");
			// A gesture counts as a tap when it moves less than the touch slop, the distance at
			// which the web view starts scrolling; a drag along one axis moves further, so it does
			// not count.
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// Compares squared distances, e.g. slop 8 with a move of 3 and 4 gives 25 < 64, which
			// counts as a tap.
			if (dx * dx + dy * dy < slop * slop) {
				NLog.d(tag, "Scroll");
				scrollY = 0;
				float y = event.getY();
				// The top 40% goes back, the bottom 40% goes forward and the middle 20% toggles
				// full screen.
				if (y < getHeight() * 0.4) {
					// 上
					if (getScrollY() <= 0) {
						// Only a tap already at the top turns back; otherwise it scrolls up one
						// step, stopping at 0 when the step would overshoot, e.g. 500 - 740 ends
						// at 0.
						mListener.previous();
					} else if (getScrollY() - scrollStep < 0) {
						scrollTo(0, 0);
					} else {
						scrollTo(0, getScrollY() - scrollStep);
					}
				} else if (y > getHeight() * 0.6) {
					// 下
					int YMax = computeVerticalScrollRange()
							- computeVerticalScrollExtent();
					// The maximum offset is the content range minus the visible extent; a tap
					// already there turns forward, otherwise the scroll stops at that maximum.
					if (getScrollY() >= YMax) {
						mListener.next();
					} else if (getScrollY() + scrollStep > YMax) {
						scrollTo(0, YMax);
					} else {
						scrollTo(0, getScrollY() + scrollStep);
					}
				} else {
					// 中
					mListener.switchFullScreen();
				}
				mListener.fontSeekbarHide();
				mListener.nightSeekBarHide();
			}

			break;

		case MotionEvent.ACTION_MOVE:
			if (mListener != null) {
				mListener.fontSeekbarHide();
				mListener.nightSeekBarHide();
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Always reports true.
	 */
	public boolean isNotFull() {
		return true;
	}

	/**
	 * Stores the offset and scrolls there at once, capped by scrollTo below.
	 */
	public void setScrollY(int scrollY) {
		NLog.d(tag, "setScrollY: " + scrollY);
		this.scrollY = scrollY;
		scrollTo(0, scrollY);
	}

	@Override
	public void scrollTo(int x, int y) {
		NLog.d(tag, "scrollTo: " + y);
		int YMax = computeVerticalScrollRange() - computeVerticalScrollExtent();
		// Only the upper end is capped here; the tap handling above clamps the top itself.
		y = y > YMax ? YMax : y;
		super.scrollTo(x, y);
	}
}
