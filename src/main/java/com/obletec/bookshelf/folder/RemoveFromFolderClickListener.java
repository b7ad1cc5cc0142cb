/*
 * Takes books out of their folder by clearing the folder id held in lastChapter. It then refreshes
 * the shelf, closes the dialog and runs the callback.
 */
package com.obletec.bookshelf.folder;

import android.text.TextUtils;
import android.view.View;

import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.bookshelf.model.BookItem;
import com.obletec.bookshelf.model.BookShelfItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 从文件夹中移除点击事件监听器
 *
 */
@NBSInstrumented
final class RemoveFromFolderClickListener implements View.OnClickListener {
	final FolderSelectDialog folderDialog;

	RemoveFromFolderClickListener(FolderSelectDialog folderDialog) {
		this.folderDialog = folderDialog;
	}

	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Set first, whichever mode follows.
		this.folderDialog.removeRequested = true;
		// 从文件列表中移出
		if (!this.folderDialog.isBatchMode) {
			// Single-book mode uses only the first item. A book whose lastChapter is already empty
			// is left alone, and nothing is broadcast or submitted.
			BookItem bookItem = (BookItem) this.folderDialog.bookItems.get(0);
			if (!TextUtils.isEmpty(bookItem.book.lastChapter)) {
				bookItem.book.lastChapter = "";
				BookShelfManager2.getInstance().markItemRemoved(bookItem, true);

				this.folderDialog.sendRefreshBroadcast();
				FolderManager.submitFolderTask(3, null, this.folderDialog.bookItems);
			}
		} else {
			// Batch mode clears every book without checking whether it was in a folder.
			for (BookShelfItem bookItem : this.folderDialog.bookItems) {
				((BookItem) bookItem).book.lastChapter = "";
			}
			BookShelfManager2.getInstance().removeShelfItems(this.folderDialog.bookItems);
			this.folderDialog.sendRefreshBroadcast();

			FolderManager.submitFolderTask(3, null, this.folderDialog.bookItems);
		}

		// Dismiss and callback run in both modes, even when nothing changed.
		this.folderDialog.dismiss();
		if (this.folderDialog.callback != null) {
			this.folderDialog.callback.onComplete();
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
