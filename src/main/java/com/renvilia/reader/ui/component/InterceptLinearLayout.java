/*
 * Watches touches on their way to the children and records in the static
 * ScrollLinearLayout.consumeFlag whether the current gesture has become a vertical drag beyond the
 * touch_up_down_gap dimension. It never takes the events itself.
 */
package com.renvilia.reader.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.renvilia.reader.ui.R;

public class InterceptLinearLayout extends LinearLayout {
	/** 垂直滑动方向：1 上移，2 下移，-1 无 **/
	private int scrollDirection = -1;
	/** 保存初始点下降的位置 **/
	private int touchDownY;

	public InterceptLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InterceptLinearLayout(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownY = (int) ev.getY();
			// falls through: a new gesture resets the direction
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollDirection = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			float touchMoveY = ev.getY();
			// With a gap of 20 pixels and a press at 300, moving to 270 is an upward drag, while
			// moving to 290 stays inside the gap and clears the direction.
			if (touchDownY - touchMoveY > getResources().getDimension(
					R.dimen.touch_up_down_gap)) {
				scrollDirection = 1;// 上移
			} else if (touchDownY - touchMoveY < -getResources().getDimension(
					R.dimen.touch_up_down_gap)) {
				scrollDirection = 2;// 下移
			} else {
				scrollDirection = -1;
			}
			break;
		}
		if (scrollDirection != 2
				&& scrollDirection != 1) {
			ScrollLinearLayout.consumeFlag = false;
		} else {
			ScrollLinearLayout.consumeFlag = true;
		}
		// Returning false leaves every event with the children.
		return false;
	}
}
