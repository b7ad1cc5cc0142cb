/*
 * Receives the text of a note reply through addNoteReply and is passed to AddNoteReplyDialog when
 * the dialog is built.
 */
package com.obletec.booknote.ui;

public interface AddReplyCallBack {

	public void addNoteReply(String content);
}
