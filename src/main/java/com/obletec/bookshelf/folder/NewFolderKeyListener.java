/*
 * Key listener for the new-folder dialog.
 */
package com.obletec.bookshelf.folder;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 按键监听器
 */
final class NewFolderKeyListener implements DialogInterface.OnKeyListener {
	final NewFolderDialog folderNewDialog;

	NewFolderKeyListener(NewFolderDialog folderNewDialog) {
		this.folderNewDialog = folderNewDialog;
	}

	// 屏蔽搜索键
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning true consumes the search key. All other keys return false, so back and typing
		// work as usual.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return false;
	}
}
