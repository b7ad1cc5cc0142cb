/*
 * Switches from the folder list to the new-folder dialog, passing on the same books and callback.
 */
package com.obletec.bookshelf.folder;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 新建文件夹点击事件
 *
 */
@NBSInstrumented
final class NewFolderClickListener implements View.OnClickListener {
	final FolderSelectDialog folderDialog;

	NewFolderClickListener(FolderSelectDialog folderDialog) {
		this.folderDialog = folderDialog;
	}

	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// The new dialog is shown before this one is dismissed. It uses the selection dialog's
		// context, and the book list is shared, not copied.
		new NewFolderDialog(this.folderDialog.context, this.folderDialog.bookItems, this.folderDialog.callback).show();
		this.folderDialog.dismiss();
		NBSEventTraceEngine.onClickEventExit();
	}
}
