/*
 * Dialog click handler whose only action is to dismiss the dialog that was clicked. The held
 * activity is not involved.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 点击后关闭对话框的监听
 * 
 */
final class DismissDialogListener implements CommonReaderDialog.DialogClickListener {
	
	final LocalMainActivity activity;
	
	DismissDialogListener (LocalMainActivity topActivity) {
		activity = topActivity;
	}
	
	@Override
	public void onClick(CommonReaderDialog dialog) {
		dialog.dismiss();
	}
}
