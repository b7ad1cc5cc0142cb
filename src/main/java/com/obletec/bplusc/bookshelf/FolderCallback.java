/*
 * Forwards the completion signal to the detail dialog's own folderCallback, read when onComplete
 * runs.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bookshelf.folder.Callback2;

final class FolderCallback implements Callback2 {
	final BookDetailDialog dialog;

	FolderCallback(BookDetailDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onComplete() {
		dialog.folderCallback.onComplete();
	}

}
