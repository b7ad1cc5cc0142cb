/*
 * Closes the new-folder dialog when its cancel button is pressed. The close goes through
 * NewFolderDialog.dismiss, which also unregisters the dialog's receiver and hides the soft
 * keyboard.
 */
package com.obletec.bookshelf.folder;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 取消点击事件监听器
 */
@NBSInstrumented
final class CancelClickListener implements View.OnClickListener {
	final NewFolderDialog folderNewDialog;

	CancelClickListener(NewFolderDialog folderNewDialog) {
		this.folderNewDialog = folderNewDialog;
	}

	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		this.folderNewDialog.dismiss();
		NBSEventTraceEngine.onClickEventExit();
	}
}
