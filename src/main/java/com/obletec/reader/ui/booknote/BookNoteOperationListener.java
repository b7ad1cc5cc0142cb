/*
 * Receives the dialog's current note, possibly null, when share, edit or delete is tapped.
 */
package com.obletec.reader.ui.booknote;

import com.obletec.common.booknote.BookNote;

public interface BookNoteOperationListener {
	
	/**
	 * 点击分享按钮后触发此回调
	 */
	public void onShare(BookNote note);
	
	/**
	 * 点击编辑按钮后触发此回调
	 */
	public void onEdit(BookNote note);
	
	/**
	 * 点击删除按钮后触发此回调
	 */
	public void onDelete(BookNote note);

}
