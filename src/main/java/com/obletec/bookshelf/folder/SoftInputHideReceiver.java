/*
 * Hides the new-folder dialog's keyboard when the hide_folder_soft_input_broadcast action arrives.
 * NewFolderDialog registers it in onCreate and unregisters it in dismiss.
 */
package com.obletec.bookshelf.folder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 软键盘隐藏监听器,目的是为了隐藏软键盘
 *
 */
final class SoftInputHideReceiver extends BroadcastReceiver {
	final NewFolderDialog folderNewDialog;

	SoftInputHideReceiver(NewFolderDialog folderNewDialog) {
		this.folderNewDialog = folderNewDialog;
	}

	// 在收到通知时，隐藏软键盘
	public void onReceive(Context context, Intent intent) {
		// The filter already limits delivery to this action; the check makes sure no other intent
		// hides the keyboard.
		if ("hide_folder_soft_input_broadcast".equals(intent.getAction())) {
			this.folderNewDialog.hideSoftInput();
		}
	}
}
