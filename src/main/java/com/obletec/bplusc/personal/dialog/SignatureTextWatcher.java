/*
 * Restyles SignatureDialog after each edit. Empty text gives the clear-color background and a
 * hidden clear button; non-empty text gives the theme-color background and a visible clear button.
 * OK stays enabled in both cases. The message text and icon appear once the text reaches 30
 * characters.
 */
package com.obletec.bplusc.personal.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obletec.utils.ResourceHelper;
import com.obletec.utils.text.StringUtils2;
import com.obletec.web.R;

final class SignatureTextWatcher implements TextWatcher {

	final SignatureDialog dialog;

	SignatureTextWatcher(SignatureDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String signature = dialog.editText.getText().toString();
		if (StringUtils2.isEmpty(signature)) {
			dialog.inputLayout
					.setBackgroundColor(ResourceHelper
							.getResourceColor(R.color.radio_clear_color));
			dialog.clearButton.setVisibility(View.GONE);
			// 设置为可用
			dialog.okButton.setEnabled(true);
		} else {
			dialog.inputLayout
					.setBackgroundColor(ResourceHelper
							.getResourceColor(R.color.main_theme_color));
			dialog.clearButton.setVisibility(View.VISIBLE);
			// 设置为可用
			dialog.okButton.setEnabled(true);
		}
		// The hint appears from 30 characters, e.g. 30 shows it while OkListener still accepts 30,
		// and 31 is rejected there.
		if (dialog.editText.getText().toString().length() >= 30) {
			dialog.messageText.setVisibility(View.VISIBLE);
			dialog.iconView.setVisibility(View.VISIBLE);
		} else {
			dialog.messageText.setVisibility(View.INVISIBLE);
			dialog.iconView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
