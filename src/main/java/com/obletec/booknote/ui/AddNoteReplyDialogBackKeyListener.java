/*
 * Key listener that dismisses the wrapped dialog when the back key arrives; onKey receives both
 * the key-down and the key-up event, so dismiss runs for each.
 */
package com.obletec.booknote.ui;

import android.view.KeyEvent;
import android.view.View;

final class AddNoteReplyDialogBackKeyListener implements View.OnKeyListener {
	final AddNoteReplyDialog dialog;
	 AddNoteReplyDialogBackKeyListener(AddNoteReplyDialog dialog){
		 this.dialog = dialog;
	 }
	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 点击back键时关闭对话框
			dialog.dismiss();
		}
		// Returning false leaves the back event unconsumed, so other handlers still receive it.
		return false;
	}

}
