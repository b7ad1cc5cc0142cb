/*
 * Touch listener that highlights one of the four paper bottom bar sections (font size, comment,
 * share, voice) while it is pressed. Touching either a section's button or its layout paints that
 * layout with the pressed drawable. Any other action clears all four layouts, and the event is
 * never consumed.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

import com.renvilia.reader.ui.R;

/**
 * 纸书底部栏监听类
 */
final class PaperBottomBarTouchListener implements View.OnTouchListener {
	/**
	 * 构造方法
	 * @param paperBottomBar
	 */
	PaperBottomBarTouchListener(PaperBottomBar paperBottomBar) {
		owner = paperBottomBar;
	}

	/**
	 * owner
	 */
	final PaperBottomBar owner;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 0 is ACTION_DOWN and 2 is ACTION_MOVE. For example, pressing voiceButton sets
		// voiceLayout's background, and lifting the finger (ACTION_UP) clears it along with the
		// other three.
		if (event.getAction() == 0 || (event.getAction() == 2)) {
			// The matched section's layout must be non-null here, as it is used without a check. A
			// view matching none of the four changes nothing.
			if (v.equals(owner.fontSizeButton) || v.equals(owner.fontSizeLayout)) {
				owner.fontSizeLayout.setBackgroundDrawable(owner.context.getResources().getDrawable(
						R.drawable.paper_toolsbar_icon_bg_pressed));
			} else if (v.equals(owner.commentButton) || v.equals(owner.commentLayout)) {
				owner.commentLayout.setBackgroundDrawable(owner.context.getResources().getDrawable(
						R.drawable.paper_toolsbar_icon_bg_pressed));
			} else if (v.equals(owner.shareButton) || v.equals(owner.shareLayout)) {
				owner.shareLayout.setBackgroundDrawable(owner.context.getResources().getDrawable(
						R.drawable.paper_toolsbar_icon_bg_pressed));
			} else if (v.equals(owner.voiceButton) || v.equals(owner.voiceLayout)) {
				owner.voiceLayout.setBackgroundDrawable(owner.context.getResources().getDrawable(
						R.drawable.paper_toolsbar_icon_bg_pressed));
			}
		} else {
			// Each layout is null-checked, so sections the bar lacks are skipped while the rest
			// are cleared.
			if (owner.fontSizeLayout != null) {
				owner.fontSizeLayout.setBackgroundDrawable(null);
			}
			if (owner.commentLayout != null) {
				owner.commentLayout.setBackgroundDrawable(null);
			}
			if (owner.shareLayout != null) {
				owner.shareLayout.setBackgroundDrawable(null);
			}
			if (owner.voiceLayout != null) {
				owner.voiceLayout.setBackgroundDrawable(null);
			}
		}
		// false lets the view still receive its click after the highlight changes.
		return false;
	}
}
