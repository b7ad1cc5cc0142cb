/*
 * Gives title-bar buttons pressed feedback. While a finger is down or moving on one of five known
 * icons, that icon's surrounding layout gets the pressed background, or its night variant under
 * the night theme. Any other action clears all five layouts. Returning false lets the touch go on
 * to the view's own click handling.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

import com.obletec.common.R;
import com.obletec.utils.preferences.AppPreferences;

final class TitleBarTouchListener implements View.OnTouchListener {
	final TitleBar titleBar;
	
	TitleBarTouchListener(final TitleBar titleBar) {
		this.titleBar = titleBar; 
	}
	
	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			int backgroundIndex = R.drawable.tools_bar_icon_bg_pressed;
			if (AppPreferences.isNightTheme()) {
				backgroundIndex = R.drawable.tools_bar_icon_bg_pressed_night;
			}
			
			// Views are matched against the bar's fields by object identity; a view that matches
			// none gets no highlight.
			if (v.equals(titleBar.goBackIcon)) {
				titleBar.backLayout.setBackgroundDrawable(titleBar.context.getResources().getDrawable(backgroundIndex));
			} else if (v.equals(titleBar.addToBookshelfButton)) {
				titleBar.addToBookshelfLayout.setBackgroundDrawable(titleBar.context.getResources().getDrawable(backgroundIndex));
			} else if (v.equals(titleBar.bookmarkIcon)) {
				titleBar.bookmarkLayout.setBackgroundDrawable(titleBar.context.getResources().getDrawable(backgroundIndex));
			} else if (v.equals(titleBar.moreIcon)) {
				titleBar.moreLayout.setBackgroundDrawable(titleBar.context.getResources().getDrawable(backgroundIndex));
			} else if (v.equals(titleBar.interactionIcon)) {
				titleBar.interactionLayout.setBackgroundDrawable(titleBar.context.getResources().getDrawable(backgroundIndex));
			}
		} else {
			// Clearing every layout, not only the touched one, removes any leftover highlight;
			// each layout is checked for null because a bar may lack that button.
			if (titleBar.backLayout != null) {
				titleBar.backLayout.setBackgroundDrawable(null);
			}
			if (titleBar.addToBookshelfLayout != null) {
				titleBar.addToBookshelfLayout.setBackgroundDrawable(null);
			}
			if (titleBar.bookmarkLayout != null) {
				titleBar.bookmarkLayout.setBackgroundDrawable(null);
			}
			if (titleBar.moreLayout != null) {
				titleBar.moreLayout.setBackgroundDrawable(null);
			}
			if (titleBar.interactionLayout != null) {
				titleBar.interactionLayout.setBackgroundDrawable(null);
			}
		}
		return false;
	}
}
