/*
 * Dialog-created hook that marks each CommonReaderDialog it is handed as cancelable as soon as the
 * dialog is built.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 对话框创建后设为可取消
 * 
 */
final class CancelableDialogListener implements CommonReaderDialog.DialogCreatedListener {
	
	final LocalMainActivity activity;
	
	CancelableDialogListener (LocalMainActivity topActivity) {
		activity = topActivity;
	}
	
	@Override
	public void onDialogCreated(CommonReaderDialog dialog) {
		dialog.setCancelable(true);
	}
}
