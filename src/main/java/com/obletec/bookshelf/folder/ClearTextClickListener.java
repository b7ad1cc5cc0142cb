/*
 * Empties the folder-name field when the clear button is tapped.
 */
package com.obletec.bookshelf.folder;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * ClearTextListener
 */
@NBSInstrumented
final class ClearTextClickListener implements View.OnClickListener {
	final NewFolderDialog folderNewDialog;

	ClearTextClickListener(NewFolderDialog folderNewDialog) {
		this.folderNewDialog = folderNewDialog;
	}

	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Setting the text fires FolderNameTextWatcher, which then hides the clear button, resets
		// the input background and hides the length message.
		this.folderNewDialog.folderNameEdit.setText("");
		NBSEventTraceEngine.onClickEventExit();
	}
}
