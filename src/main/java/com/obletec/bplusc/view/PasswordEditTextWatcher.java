/*
 * Watches the password input of a PasswordEditCombinationView. It strips non-printable characters
 * from the text, forwards each finished edit to the view's optional listener, and refreshes the
 * clear icon.
 */
package com.obletec.bplusc.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 密码控件输入检查监听器
 */
final class PasswordEditTextWatcher implements TextWatcher {
	final PasswordEditCombinationView passwordView;

	PasswordEditTextWatcher(PasswordEditCombinationView view) {
		this.passwordView = view;
	}

	public void afterTextChanged(Editable arg0) {
		if (passwordView.listener != null) {
			passwordView.listener.onTextChanged(arg0);
		}
	}

	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// deal with password length and character filter
		String text = s.toString();
		// Filtering runs only for text of 1 to 20 characters while the view is enabled, so longer
		// text is left as typed.
		if (text.length() > 0
				&& text.length() <= 20
				&& passwordView.enabled) {
			String password = PasswordEditCombinationView.removeNonPrintableChars(
					text);
			if (!password.equals(text)) {
				// setText fires this watcher again with the filtered text, and it resets the
				// cursor, so the next line moves the cursor back to the end.
				passwordView.passwordEdit.setText(password);
				passwordView.passwordEdit.setSelection(password.length());
			}
		}
		// Runs on every change, filtered or not, so the clear icon follows both the text and the
		// input's focus.
		PasswordEditCombinationView.setClearIconVisible(passwordView,
				passwordView.passwordEdit.hasFocus());
	}
}
