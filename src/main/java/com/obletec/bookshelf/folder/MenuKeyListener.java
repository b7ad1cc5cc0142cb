/*
 * Key listener for the folder-list dialog.
 */
package com.obletec.bookshelf.folder;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 按键监听器
 */
final class MenuKeyListener implements DialogInterface.OnKeyListener {
	final FolderSelectDialog folderDialog;

	MenuKeyListener(FolderSelectDialog folderDialog) {
		this.folderDialog = folderDialog;
	}

	// 屏蔽搜索键
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning true consumes the search key. Every other key, including back, returns false
		// and keeps its normal handling.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return false;
	}
}
