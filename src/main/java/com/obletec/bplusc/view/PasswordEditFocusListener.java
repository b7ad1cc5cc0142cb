/*
 * Shows the clear icon of the password view while its input has focus, and hides it when focus is
 * lost.
 */
package com.obletec.bplusc.view;

import android.view.View;

/**
 * 密码控件焦点监听器
 */
final class PasswordEditFocusListener implements View.OnFocusChangeListener {
	final PasswordEditCombinationView passwordView;

	PasswordEditFocusListener(PasswordEditCombinationView view) {
		this.passwordView = view;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		PasswordEditCombinationView.setClearIconVisible(passwordView, hasFocus);
	}
}
