/*
 * Finishes a folder creation on the thread that built the handler: it tells the bookshelf to
 * refresh, closes the loading dialog and runs the dialog's callback.
 */
package com.obletec.bookshelf.folder;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class CreateFolderHandler extends Handler {
	final NewFolderDialog folderNewDialog;

	CreateFolderHandler(NewFolderDialog folderNewDialog) {
		this.folderNewDialog = folderNewDialog;
	}

	@Override
	public void handleMessage(Message msg) {
		Intent intent = new Intent("refresh_bookshelf_broadcast");
		this.folderNewDialog.context.sendBroadcast(intent);
		this.folderNewDialog.loadingDialog.dismiss();
		this.folderNewDialog.loadingDialog = null;
		if (this.folderNewDialog.callback != null) {
			this.folderNewDialog.callback.onComplete();
		}
		// Cleared so that the next save builds a new handler.
		this.folderNewDialog.refreshHandler = null;
	}
}
