/*
 * Touch listener for the emoticon edit field. On a press, when the function container is hidden,
 * it re-enables auto-fixing and switches the container to the key that OnSoftPop also uses.
 */
package com.obletec.emoticonkeyboard;

import android.view.MotionEvent;
import android.view.View;

/**
 * 输入框按下时, 若功能区隐藏则切换为仅显示软键盘
 */
final class KeyboardTouchListener implements View.OnTouchListener {

	final MiguEmoticonsKeyBoard board;
	
	KeyboardTouchListener(MiguEmoticonsKeyBoard b) {
		board = b;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && View.GONE == board.mKeyboardContainer.getVisibility()) {
            board.allowAutoFix = true;
			
            board.mKeyboardContainer.showFuncView(Integer.MIN_VALUE);
        }
        // Returning false leaves the event unconsumed, so the edit field still handles focus and
        // cursor placement.
        return false;
	}

}
