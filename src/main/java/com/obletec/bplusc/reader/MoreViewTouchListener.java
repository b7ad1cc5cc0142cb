/*
 * Touch listener giving MoreView tool icons a pressed background while the finger is down or
 * moving. It picks the night or day drawable from the theme preference and clears the background
 * on any other action.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

import com.obletec.common.R;
import com.obletec.utils.preferences.AppPreferences;

/**
 * 更多栏监听事件
 */
final class MoreViewTouchListener implements View.OnTouchListener {
	/**
	 * 构造方法
	 * @param moreView
	 */
	MoreViewTouchListener(MoreView moreView) {
		owner = moreView;
	}

	/**
	 * owner
	 */
	final MoreView owner;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Actions 0 and 2 are MotionEvent.ACTION_DOWN and ACTION_MOVE. Up and cancel fall to the
		// else branch and drop the highlight.
		if ((event.getAction() == 0) || (event.getAction() == 2)) {
			boolean isNightTheme = AppPreferences.isNightTheme();
			int id = isNightTheme ? R.drawable.tools_bar_icon_bg_pressed_night
					: R.drawable.tools_bar_icon_bg_pressed;

			v.setBackgroundDrawable(owner.context.getResources().getDrawable(
					id));
		} else {
			v.setBackgroundDrawable(null);
		}
		// Returning false leaves the event unconsumed, so the view's click handling still runs.
		return false;
	}
}
