/*
 * Asks the input method manager to show the soft keyboard for SignatureDialog's editText.
 * SignatureDialog.show posts it on that field, so it runs after the dialog has been shown.
 */
package com.obletec.bplusc.personal.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardTask implements Runnable {
	
	final SignatureDialog dialog;

	ShowKeyboardTask(SignatureDialog dialog) {
		this.dialog =  dialog;
	}

	@Override
	public void run() {
		InputMethodManager inputManager = (InputMethodManager) dialog
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(dialog.editText, 0);
	}

}
