/*
 * Keeps the delete and left icons of a NewEditTextWithDel in step with its focus. It first stores
 * the new focus state in the view's focusTouched field. On focus gain, the delete icon shows only
 * when the trimmed text is non-empty, and the cleared flag adds the user_name drawable on the
 * left. On focus loss, the view's resetDrawables decides the icons.
 */
package com.obletec.bplusc.view;

import android.view.View;

import com.obletec.utils.text.StringUtils2;
import com.renvilia.reader.ui.R;

/**
 * 输入框焦点切换监听器
 */
final class NewEditTextFocusListener implements View.OnFocusChangeListener {
	final NewEditTextWithDel editText;

	NewEditTextFocusListener(NewEditTextWithDel view) {
		this.editText = view;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		editText.focusTouched = hasFocus;
		if (hasFocus) {
			String content = editText != null ? editText.getText()
					.toString().trim() : "";
			if (!StringUtils2.isEmpty(content)) {
				if (editText.cleared) {
					editText.setDrawables(
							editText.getResources().getDrawable(
									R.drawable.user_name),
							editText.deleteIcon);
				} else {
					editText.setRightDrawable(editText.deleteIcon);
				}
			} else {
				if (editText.cleared) {
					editText.setDrawables(editText.getResources()
							.getDrawable(R.drawable.user_name), null);
				} else {
					editText.setCompoundDrawables(null, null, null, null);
				}
			}
		} else {
			editText.resetDrawables();
		}
	}
}
