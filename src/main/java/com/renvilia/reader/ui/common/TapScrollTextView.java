/*
 * Turns taps on text inside a BookReaderScrollView into scrolling by one screen, page turns or a
 * full-screen toggle. onTouchEvent scrolls the given scroll view, calls the listener, and tracks
 * lastScrollY to tell when a scroll did not move. setText and onLayout together record whether new
 * text is shorter than the scroll view. setScrollView must be called before layout, and
 * setListener before any tap.
 */
package com.renvilia.reader.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.renvilia.reader.ui.NLog;

/**
 * 用于图书阅读页面的滚动文本类
 * 
 */
public class TapScrollTextView extends TextView {

	private BookReaderScrollView mScrollView;

	private TapScrollListener mListener;

	private boolean lastScrolled = false;

	private int lastScrollY;

	private int scrollStep = 0;

	private boolean afterSetText = false;

	private boolean isNotFull = false;

	public TapScrollTextView(Context context) {
		super(context);
	}

	public TapScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollView(BookReaderScrollView sv) {
		mScrollView = sv;
	}

	public void setListener(TapScrollListener ll) {
		mListener = ll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		NLog.d("liuby", "TapScrollTextView onTouchEvent: " + event.getAction());
		if (mScrollView == null) {
			return true;
		}

		// One step is the scroll view height less two text sizes, e.g. 900 - 2 × 40 = 820 px, so
		// consecutive screens overlap by that margin.
		scrollStep = (int) (mScrollView.getHeight() - TapScrollTextView.super
				.getTextSize() * 2);

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			NLog.d("liuby", "lastScrolled: " + lastScrolled);
			// Event y is in text coordinates; subtracting the scroll offset gives the tap's height
			// within the visible area. The top 40% goes back, the bottom 40% goes forward and the
			// middle toggles full screen.
			float y = event.getY() - mScrollView.getScrollY();
			// After an ACTION_CANCEL the scroll view has taken a drag, so lastScrollY is resynced
			// to where the drag left it.
			if (lastScrolled) {
				lastScrollY = mScrollView.getScrollY();
			}
			if (y < mScrollView.getHeight() * 0.4) {
				// 上
				mScrollView.scrollTo(0, mScrollView.getScrollY() - scrollStep);
				// previous fires only when the view was already at the top before this tap, so a
				// tap that just reaches the top only scrolls.
				if (lastScrollY == 0 && mScrollView.getScrollY() == 0) {
					mListener.previous();
				} else {
					lastScrollY = mScrollView.getScrollY();
				}
			} else if (y > mScrollView.getHeight() * 0.6) {
				// 下
				mScrollView.scrollTo(0, mScrollView.getScrollY() + scrollStep);
				// An unchanged offset means the bottom was already reached, so the page turns and
				// lastScrollY resets for the new page.
				if (mScrollView.getScrollY() == lastScrollY) {
					mListener.next();
					lastScrollY = 0;
				} else {
					lastScrollY = mScrollView.getScrollY();
				}
			} else {
				// 中
				mListener.switchFullScreen();
				lastScrollY = mScrollView.getScrollY();
			}
			mListener.fontSeekbarHide();
			mListener.nightSeekBarHide();
			lastScrolled = false;
			break;

		case MotionEvent.ACTION_CANCEL:
			lastScrolled = true;
			break;
		}
		return true;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		afterSetText = true;
		isNotFull = false;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		NLog.d("liuby", "onLayout TextHeight: " + getHeight());
		NLog.d("liuby", "onLayout ScrollHeight: " + mScrollView.getHeight());
		// Only the first layout after setText decides isNotFull, which then holds until the next
		// setText.
		if (afterSetText) {
			if (getHeight() < mScrollView.getHeight()) {
				NLog.d("liuby", "Bingo!");
				isNotFull = true;
			}
		}
		afterSetText = false;
	}

	public boolean isNotFull() {
		return isNotFull;
	}
}
