/*
 * Background job that creates a folder from the typed name, moves the dialog's books into it and
 * asks the dialog's handler to refresh the screen.
 */
package com.obletec.bookshelf.folder;

import android.os.Message;

import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.bookshelf.model.BookItem;
import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.utils.database.framework.entity.FolderEntity;
import com.obletec.utils.database.repository.FolderStore;

final class CreateFolderTask implements Runnable {
	final NewFolderDialog folderNewDialog;
	final String folderName;

	CreateFolderTask(NewFolderDialog folderNewDialog, String folderName) {
		this.folderNewDialog = folderNewDialog;
		this.folderName = folderName;
	}

	public void run() {
		FolderEntity folder = new FolderEntity();

		// 生成一个未被占用的文件夹ID
		String folderId = BookShelfManager2.getInstance().generateId();
		// Keeps drawing ids until FolderStore reports no folder with that id, so the new folder
		// never shares an existing folder's id.
		while (FolderStore.getInstance().hasFolderById(folderId)) {
			folderId = BookShelfManager2.generateId();
		}
		folder.setId(folderId);
		folder.setName(this.folderName);
		folder.setModifiedTime(Long.valueOf(System.currentTimeMillis()));
		BookShelfManager2.getInstance().addBookItem(folder);

		// Each item is cast to BookItem, so the list must hold only books. Each book's lastChapter
		// field gets the new folder id.
		for (BookShelfItem bookItem : this.folderNewDialog.bookItems) {
			((BookItem) bookItem).book.lastChapter = folder.getId();
		}

		// 移动图书到文件夹后
		BookShelfManager2.getInstance().removeShelfItems(this.folderNewDialog.bookItems);
		BookShelfManager2.getInstance().removeBookItemRecord(folder);
		// 移动图书之后更新
		if (this.folderNewDialog.refreshHandler != null) {
			// CreateFolderHandler ignores the message content, so an empty message only triggers
			// the refresh. When refreshHandler is null, no refresh is sent.
			Message message = new Message();
			this.folderNewDialog.refreshHandler.sendMessage(message);
		}

		// Runs after the refresh message is queued, so the refresh can happen before this call
		// returns.
		FolderManager.addBooksToFolder(folder, this.folderNewDialog.bookItems);
	}
}
