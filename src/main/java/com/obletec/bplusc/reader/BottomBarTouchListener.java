/*
 * Touch listener that gives pressed feedback on the bottom bar. While a finger is down or moving,
 * it paints the pressed background on the layout that matches the touched button or layout. Any
 * other action clears the background of every layout the bar has. It returns false, so the touch
 * is not consumed and the view's click listener still runs.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

import com.obletec.common.R;
import com.obletec.utils.preferences.AppPreferences;

/**
 * 底栏按钮Touch监听
 */
final class BottomBarTouchListener implements View.OnTouchListener {
	final BottomBar bar;

	BottomBarTouchListener(BottomBar bottomBar) {
		bar = bottomBar;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_MOVE is included so the pressed look stays while the finger drags.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			// The night theme uses its own pressed drawable.
			int backgroudDrawableId = R.drawable.tools_bar_icon_bg_pressed;
			if (AppPreferences.isNightTheme()) {
				backgroudDrawableId = R.drawable.tools_bar_icon_bg_pressed_night;
			}

			// Either the button or the layout that wraps it may receive the touch. Both map to the
			// layout, which is the view that gets the background.
			if ((v.equals(bar.fontSizeButton))||(v.equals(bar.fontSizeLayout))) {
				bar.fontSizeLayout.setBackgroundDrawable(bar.context.getResources().getDrawable(backgroudDrawableId));
			} else if ((v.equals(bar.playButton))||(v.equals(bar.playLayout))) {
				bar.playLayout.setBackgroundDrawable(bar.context.getResources().getDrawable(backgroudDrawableId));
			} else if ((v.equals(bar.orientationButton))||(v.equals(bar.orientationLayout))) {
				bar.orientationLayout.setBackgroundDrawable(bar.context.getResources().getDrawable(backgroudDrawableId));
			} else if ((v.equals(bar.dayModeButton))||(v.equals(bar.dayLayout))) {
				bar.dayLayout.setBackgroundDrawable(bar.context.getResources().getDrawable(backgroudDrawableId));
			} else if ((v.equals(bar.contentsButton))||(v.equals(bar.contentsLayout))) {
				bar.contentsLayout.setBackgroundDrawable(bar.context.getResources().getDrawable(backgroudDrawableId));
			} else if (v.equals(bar.ttsButton)||(v.equals(bar.voiceLayout))) {
				bar.voiceLayout.setBackgroundDrawable(bar.context.getResources().getDrawable(backgroudDrawableId));
			}
		} else {
			// Release or cancel clears all layouts, not only the touched one, and skips any that
			// are null.
			if (bar.fontSizeLayout != null)
				bar.fontSizeLayout.setBackgroundDrawable(null);
			if (bar.playLayout != null)
				bar.playLayout.setBackgroundDrawable(null);
			if (bar.orientationLayout != null)
				bar.orientationLayout.setBackgroundDrawable(null);
			if (bar.dayLayout != null)
				bar.dayLayout.setBackgroundDrawable(null);
			if (bar.contentsLayout != null)
				bar.contentsLayout.setBackgroundDrawable(null);
			if (bar.voiceLayout != null)
				bar.voiceLayout.setBackgroundDrawable(null);
		}
		// False leaves the event unconsumed, so click handling goes on.
		return false;
	}
}
