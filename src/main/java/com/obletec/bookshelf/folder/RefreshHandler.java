/*
 * Receives the move-finished signal on the thread that created it, the UI thread in onItemClick,
 * and refreshes the shelf.
 */
package com.obletec.bookshelf.folder;

import android.os.Handler;
import android.os.Message;

/**
 * 移动操作后刷新处理
 *
 */
final class RefreshHandler extends Handler {
	final FolderSelectDialog folderDialog;

	RefreshHandler(FolderSelectDialog folderDialog) {
		this.folderDialog = folderDialog;
	}

	@Override
	public void handleMessage(Message msg) {
		// 更新或移动文件夹后，书架做出刷新
		this.folderDialog.sendRefreshBroadcast();
		if (this.folderDialog.loadingDialog != null) {
			this.folderDialog.loadingDialog.dismiss();
		}
		// Nulled so the next move creates a fresh handler.
		this.folderDialog.refreshHandler = null;
	}
}
