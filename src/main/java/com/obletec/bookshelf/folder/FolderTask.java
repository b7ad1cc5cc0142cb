/*
 * Runs a queued folder change on LooperThread. It builds a BookmarkFolder list either from the
 * given books or, when none are given, from the bookmarks stored under the folder's id. If the
 * network is connected it sends the list with its action type; if not, it saves it locally.
 */
package com.obletec.bookshelf.folder;

import android.text.TextUtils;

import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.database.framework.entity.BookmarkFolder;
import com.obletec.utils.database.framework.entity.FolderEntity;
import com.obletec.utils.database.framework.entity.SyncRow;
import com.obletec.utils.database.repository.ShelfBookmarkStore;
import com.obletec.utils.sms.NetworkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 表示了对文件夹的修改任务
 * 
 */
final class FolderTask implements Runnable {

	/** 要被加载入Folder的书（为空时从书签库中查询） */
	final List items;
	/** 目标文件夹 */
	final FolderEntity folder;
	/** 文件夹操作的类型 */
	final int action;

	/**
	 * items may be null, which selects the lookup in the store; a null folder then yields an empty
	 * list and nothing is sent.
	 */
	FolderTask(List items, FolderEntity folder, int action) {
		this.items = items;
		this.folder = folder;
		this.action = action;
	}

	@Override
	public void run() {
		/* 如果未传入书，则从书签库中查询该文件夹下的书签 */
		ArrayList<BookmarkFolder> list = null;
		// A null list counts as the upload-cache case; an empty but non-null list goes through
		// buildBookmarkList and sends nothing.
		boolean isUploadCache = (items == null) ? true : false;

		if (isUploadCache) {
			list = new ArrayList<BookmarkFolder>();

			if (folder != null) {
				// Stored bookmarks are looked up by the folder id, and each row's getText7 value
				// becomes the bookmark key.
				List<SyncRow> rows = ShelfBookmarkStore.getInstance()
						.findBookmarksByKey(folder.getFolderId());
				if (rows != null && rows.size() > 0) {
					for (int i = 0; i < rows.size(); i++) {
						SyncRow row = rows.get(i);
						
						// Null rows, or rows with an empty getText7, are skipped.
						if (row != null && !TextUtils.isEmpty(row.getText7())) {
							BookmarkFolder bookmark = new BookmarkFolder(row
									.getText7(), LoginPreferences
									.getIdentityId(), folder.getFolderId(),
									folder.getFolderName(), String.valueOf(folder.getLastTime()));
	
							list.add(bookmark);
						}
					}
				}
			}
		} else {
			// buildBookmarkList applies its filters here: non-BookItems, missing books, empty
			// lastReadTime, and bookType 3 without a stored bookmark.
			list = FolderManager.buildBookmarkList(folder, items);
		}

		if (list != null && list.size() > 0) {
			// items is passed as-is, so in the upload-cache case the log lines have empty content
			// names.
			if (NetworkManager.getInstance().isConnected()) {
				// 有网, 经网络层提交, 失败时落地
				FolderManager.notifyFolderUpdate(action, list, items);
			} else {
				// 无网, 直接落地
				FolderManager.saveBookmarks(list);
			}
		}
	}

}
