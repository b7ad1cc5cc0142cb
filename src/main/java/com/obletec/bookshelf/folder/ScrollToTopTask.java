/*
 * Scrolls the folder-list dialog's outer scroll view back to the top. onCreate posts it so it runs
 * after layout.
 */
package com.obletec.bookshelf.folder;

/**
 * 滚动到顶部执行任务
 *
 */
final class ScrollToTopTask implements Runnable {
	final FolderSelectDialog folderDialog;

	ScrollToTopTask(FolderSelectDialog folderDialog) {
		this.folderDialog = folderDialog;
	}

	public void run() {
		this.folderDialog.scrollView.scrollTo(0, 0);
	}
}
