/*
 * Turns touches on the result page into numbered messages for the voice button's handler, but only
 * while the network is connected; offline, a press shows a connection-error toast and every event
 * is consumed. A press records its time and position and sends code 6, which goes through
 * requestRecordPermission instead when audio recording permission is missing. Moves send code 9 or
 * 2, and a release sends 7, 4 or 8 depending on how long the press lasted and how far it moved.
 * Every message carries half the header height in arg1 and 1 in arg2.
 */
package com.obletec.bplusc.websearch;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.obletec.web.R;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.uilib.permission.PermissionUtils;
import com.obletec.utils.ToastUtil;

final class PageTouchListener implements View.OnTouchListener {
	final WebSearchResultPage page;

	/**
	 * Press time in milliseconds, set on down and reset to 0 on up.
	 */
	long downTime;
	float downY;
	/**
	 * Vertical distance from the press point; negative means the finger moved up.
	 */
	float moveDeltaY;

	PageTouchListener(WebSearchResultPage page) {
		this.page = page;
		downTime = 0;
		downY = 0;
		moveDeltaY = 0;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Header offset plus the toolbar's measured height when the toolbar is shown, for example
		// 100 + 48 = 148, so arg1 becomes 74.
		int mWH = 0;
		int action = event.getAction();
		if (page.toolbar.isShown()) {
			mWH = page.headerOffset
				+ page.toolbar.getMeasuredHeight();
		} else {
			mWH = page.headerOffset;
		}
		
		if(NetworkMonitor.getInstance().isConnected()) {
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					downTime = System.currentTimeMillis();
					downY = event.getY();
	
					Message msg = page.voiceButton.handler.obtainMessage();
					msg.what = 6;
					msg.arg1 = mWH / 2;
					msg.arg2 = 1;
					if (!PermissionUtils.hasPermission(page,
							"android.permission.RECORD_AUDIO")) {
						page.requestRecordPermission(msg);
					} else {
						page.voiceButton.handler.sendMessage(msg);
					}
					// Returning true on ACTION_DOWN lets this view receive the MOVE and UP events
					// of the gesture.
					return true;
	
				case MotionEvent.ACTION_MOVE:
					moveDeltaY = event.getY() - downY;
					// Moving more than 50 pixels up, for example from y=500 to y=440 (delta -60),
					// selects code 9; anything else, including moving down, selects code 2.
					if (moveDeltaY < -50) {
						Message smsg = page.voiceButton.handler.obtainMessage();
						smsg.what = 9;
						smsg.arg1 = mWH / 2;
						smsg.arg2 = 1;
						page.voiceButton.handler.sendMessage(smsg);
					} else {
						Message smsg = page.voiceButton.handler.obtainMessage();
						smsg.what = 2;
						smsg.arg1 = mWH / 2;
						smsg.arg2 = 1;
						page.voiceButton.handler.sendMessage(smsg);
					}
					break;
	
	
				case MotionEvent.ACTION_UP:
					// A press of at most 1000 ms counts as short and posts code 7 one second
					// later; longer presses choose 4 or 8 by the same 50-pixel upward threshold as
					// the move step.
					if (System.currentTimeMillis() - downTime <= 1000) {
						Message smsg0 = page.voiceButton.handler.obtainMessage();
						smsg0.arg1 = mWH / 2;
						smsg0.arg2 = 1;
						smsg0.what = 7;
						page.voiceButton.handler.sendMessageDelayed(smsg0, 1000);
					} else {
						/**
						 * 离语音识别距离
						 */
	
						if (moveDeltaY >= -50) {
							Message smsg = page.voiceButton.handler.obtainMessage();
							smsg.arg1 = mWH / 2;
							smsg.arg2 = 1;
							smsg.what = 4;
							page.voiceButton.handler.sendMessage(smsg);
						} else {
							Message smsg = page.voiceButton.handler.obtainMessage();
							smsg.arg1 = mWH / 2;
							smsg.arg2 = 1;
							smsg.what = 8;
							page.voiceButton.handler.sendMessage(smsg);
						}
					}
					// Clears the gesture state so the next press starts with no leftover movement.
					downTime = 0;
					moveDeltaY = 0;
					break;

				default:
					break;
			}
		} else {
			if(action == MotionEvent.ACTION_DOWN) {
				ToastUtil.showToast(page, page.getResources().getString(R.string.error_connect_update_dialog_msg));
			}
			// Offline, every event is consumed, but the toast shows only once per press.
			return true;
		}
		// Move and up events fall through to false, so other handlers may still see them.
		return false;
	}
}
