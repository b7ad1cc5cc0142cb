/*
 * Worker-thread job that writes the chosen folder's id into each book's lastChapter, passes the
 * books to removeShelfItems, and stamps the folder's modified time. It then signals
 * RefreshHandler.
 */
package com.obletec.bookshelf.folder;

import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.bookshelf.model.BookItem;
import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.utils.database.framework.entity.FolderEntity;

/**
 * 将图书移动到目标文件夹，完成后通知刷新
 */
final class MoveToFolderTask implements Runnable {
	final FolderSelectDialog folderDialog;
	final FolderEntity folder;

	MoveToFolderTask(FolderSelectDialog folderDialog, FolderEntity folderEntity) {
		this.folderDialog = folderDialog;
		this.folder = folderEntity;
	}

	public void run() {
		for (BookShelfItem bookItem : this.folderDialog.bookItems) {
			((BookItem) bookItem).book.lastChapter = this.folder.getId();
		}

		BookShelfManager2.getInstance().removeShelfItems(this.folderDialog.bookItems);
		this.folder.setModifiedTime(Long.valueOf(System.currentTimeMillis()));
		BookShelfManager2.getInstance().removeBookItemRecord(this.folder);
		if (this.folderDialog.refreshHandler != null) {
			// RefreshHandler does not read the what value, so any message triggers the refresh.
			// Nothing is sent if refreshHandler is null.
			this.folderDialog.refreshHandler.sendEmptyMessage(8);
		}
	}
}
