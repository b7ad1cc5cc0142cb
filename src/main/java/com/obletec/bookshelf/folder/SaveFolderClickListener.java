/*
 * Validates the typed folder name. If the name passes, it closes the dialog, shows a loading
 * dialog and hands creation to CreateFolderTask through LooperThread.
 */
package com.obletec.bookshelf.folder;

import android.view.View;
import android.widget.Toast;

import com.obletec.bookshelf.R;
import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.bookshelf.layout.LoadingDialog;
import com.obletec.utils.LooperThread;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.text.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 确定点击事件监听器
 */
@NBSInstrumented
final class SaveFolderClickListener implements View.OnClickListener {
	final NewFolderDialog folderNewDialog;

	SaveFolderClickListener(NewFolderDialog folderNewDialog) {
		this.folderNewDialog = folderNewDialog;
	}

	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Stays true only if every check passes. Any failure shows a toast and leaves the dialog
		// open.
		boolean info = true;
		String folderName = this.folderNewDialog.folderNameEdit.getText().toString();
		// The checks run in order: empty name, allowed characters, then duplicate name.
		if (StringUtils2.isEmpty(folderName)) {
			// 输入框请求焦点
			if (this.folderNewDialog.folderNameEdit != null) {
				this.folderNewDialog.folderNameEdit.requestFocus();
			}
			ToastUtil.showToast(this.folderNewDialog.context, this.folderNewDialog.context.getResources().getString(R.string.folder_name_unable_empty));
			info = false;
		} else {
			// The whole name must be ASCII letters, digits or CJK unified ideographs. For example,
			// "Novels2" passes, "My books" fails on the space, and "a_b" fails on the underscore.
			Pattern p = Pattern.compile("^[a-zA-Z0-9\u4e00-\u9fa5]+$");
			Matcher m = p.matcher(folderName);
			if (!m.matches()) {
				if (this.folderNewDialog.folderNameEdit != null) {
					this.folderNewDialog.folderNameEdit.requestFocus();
				}
				ToastUtil.showToast(this.folderNewDialog.context, this.folderNewDialog.context.getString(R.string.folder_name_hint));
				info = false;
			} else if (BookShelfManager2.getInstance().hasBookItem(folderName)) {
				// 提示框
				ToastUtil.showToastWithDuration(this.folderNewDialog.context, this.folderNewDialog.context.getString(R.string.folder_name_repeat), Toast.LENGTH_LONG);
				// A name already used by a shelf item is rejected with a long toast, and the field
				// is not refocused.
				info = false;
			}
		}

		if (info) {
			// The constructor sets dialogMode to 1, so this branch is the only path.
			if (this.folderNewDialog.dialogMode == 1) {
				// Dismissing first unregisters the receiver and hides the keyboard before the
				// loading dialog appears.
				this.folderNewDialog.dismiss();
				if (this.folderNewDialog.refreshHandler == null) {
					// Built here on the UI thread, so CreateFolderHandler runs there.
					this.folderNewDialog.refreshHandler = new CreateFolderHandler(folderNewDialog);
				}
				// A new loading dialog replaces any earlier one; CreateFolderHandler later
				// dismisses and nulls it.
				this.folderNewDialog.loadingDialog = new LoadingDialog(this.folderNewDialog.context);
				this.folderNewDialog.loadingDialog.showMessage(8);
				// 后台创建文件夹并移动图书
				LooperThread.getInstance().post(new CreateFolderTask(folderNewDialog, folderName));
			}
		}

		NBSEventTraceEngine.onClickEventExit();
	}
}
