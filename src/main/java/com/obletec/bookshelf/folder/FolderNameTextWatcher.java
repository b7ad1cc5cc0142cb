/*
 * Keeps the new-folder input's look in step with its text. After every edit it recolours the input
 * frame, toggles the clear button, and shows a message and icon once the name gets long.
 */
package com.obletec.bookshelf.folder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obletec.bookshelf.R;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.text.StringUtils2;

/**
 * 文本框输入内容变更时监听器
 *
 */
final class FolderNameTextWatcher implements TextWatcher {
	final NewFolderDialog folderNewDialog;

	FolderNameTextWatcher(NewFolderDialog folderNewDialog) {
		this.folderNewDialog = folderNewDialog;
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		/* intentionally blank */
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		/* intentionally blank */
	}

	/**
	 * 清除按钮与长度提示的显示设置
	 * @param s
	 */
	public void afterTextChanged(Editable s) {
		String folderName = this.folderNewDialog.folderNameEdit.getText().toString();
		// Empty text gives the neutral background and removes the clear button from the layout
		// (GONE). Any text gives the blue background and shows the button.
		if (StringUtils2.isEmpty(folderName)) {
			this.folderNewDialog.inputLayoutInner.setBackgroundColor(ResourceHelper.getResourceColor(R.color.radio_clear_color));
			this.folderNewDialog.clearButton.setVisibility(View.GONE);
		} else {
			this.folderNewDialog.inputLayoutInner.setBackgroundColor(ResourceHelper.getResourceColor(R.color.line_color_blue));
			this.folderNewDialog.clearButton.setVisibility(View.VISIBLE);
		}
		
		// The threshold is 10 characters: "abcdefghij" (10) shows the message and icon, and
		// "abcdefghi" (9) hides them. INVISIBLE keeps their space, so the layout does not shift.
		if (this.folderNewDialog.folderNameEdit.getText().toString().length() >= 10) {
			this.folderNewDialog.messageText.setVisibility(View.VISIBLE);
			this.folderNewDialog.iconImage.setVisibility(View.VISIBLE);
		} else {
			this.folderNewDialog.messageText.setVisibility(View.INVISIBLE);
			this.folderNewDialog.iconImage.setVisibility(View.INVISIBLE);
		}
	}
}
