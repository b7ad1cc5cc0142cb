/*
 * Hides the soft keyboard when a drag starts on SupportActivity, using the activity's needHideImm
 * flag as shared state. A drag start hides the keyboard through the sliding view's window token,
 * but only while the flag is set and the input method is active, and then clears the flag. A drag
 * end sets the flag again, so the next drag may hide the keyboard.
 */
package com.obletec.uilib.dragview;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class SupportKeyboardListener implements ContentWraperView.ScrollListener {
	final SupportActivity activity;

	SupportKeyboardListener(SupportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDragEnd() {
		NBSEventTraceEngine.onPageSelectedEnter(0, this);
		this.activity.needHideImm = true;
		NBSEventTraceEngine.onPageSelectedExit();
	}

	@Override
	public final void onDragStart() {
		if (this.activity.needHideImm) {
			InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// An inactive input method leaves the flag set, so a later drag start retries.
			if (inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(this.activity.mSlidingView.getWindowToken(), 0);
				this.activity.needHideImm = false;
			}
		}

	}

}
