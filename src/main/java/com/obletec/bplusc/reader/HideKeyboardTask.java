package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Single-shot task that hides the soft keyboard for editText and then stops its own Timer.
 */
final class HideKeyboardTask extends TimerTask {
	final Context context;
	final EditText editText;
	final Timer timer;

	HideKeyboardTask(Context context, EditText editText, Timer timer) {
		this.context = context;
		this.editText = editText;
		this.timer = timer;
	}

	@Override
	public final void run() {
		// Exceptions are caught so that timer.cancel() below always runs and the timer thread ends
		// after this one run.
		try {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		timer.cancel();
	}
}
