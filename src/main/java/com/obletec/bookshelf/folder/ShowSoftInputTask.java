/*
 * Opens the soft keyboard for the folder-name field. NewFolderDialog.show posts it to that field,
 * so it runs once the view is attached.
 */
package com.obletec.bookshelf.folder;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ShowSoftInputTask implements Runnable {
	final NewFolderDialog folderNewDialog;

	ShowSoftInputTask(NewFolderDialog folderNewDialog) {
		this.folderNewDialog = folderNewDialog;
	}

	public void run() {
		InputMethodManager imm = (InputMethodManager) this.folderNewDialog.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED opens the keyboard even without an explicit user request.
		imm.showSoftInput(this.folderNewDialog.folderNameEdit, InputMethodManager.SHOW_FORCED);
	}
}
