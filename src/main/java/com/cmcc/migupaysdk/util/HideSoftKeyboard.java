/*
 * Makes touching a view hide the soft keyboard.
 */
package com.cmcc.migupaysdk.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class HideSoftKeyboard {

	public static void hideSoftKeyboard(final Context context, View view) {

		// This replaces any touch listener already set on the view.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View hideInputMethodView, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(hideInputMethodView
						.getWindowToken(), 0);
				// Returning false leaves the touch unconsumed, so the view still handles it
				// normally.
				return false;
			}
		});
	}
}
