/*
 * Sends a "deleteUserNotes" request for one note, identified by contentId, noteId and an int type,
 * then reports back to the UI. parseSuccessResultByCustom ignores the reply and returns null, so
 * the BookNoteRequestRsp built in callBackToUI carries the note given to setBookNote plus a null
 * result. Only the error code and that local note carry information to the UI. destroy releases
 * the local note.
 */
package com.obletec.common.presenter.reader;

import android.os.Bundle;

import com.obletec.common.booknote.BookNote;
import com.obletec.common.model.reader.BookNoteRequestRsp;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

public class DeleteUserNotePresenter extends XmlPresenter {

	public String contentId;

	public String noteId;
	
	public int type;

	private BookNote mBookNote;
	
	public DeleteUserNotePresenter(int requestType, RequestCallback uiCallback, Class<?> clazz) {
		super(requestType, uiCallback, clazz);
	}

	@Override
	public String getReqName() {
		return "deleteUserNotes";	
	}

	@Override
	public void setRequestParams(Bundle params) {
		// params must be non-null. Bundle.getInt returns 0 when "type" is missing, so the request
		// then sends type 0.
		this.contentId = params.getString("contentId");
		this.noteId = params.getString("noteId");
		this.type = params.getInt("type");
	}

	@Override
	public String getParamsBody() {
		StringBuilder formData = new StringBuilder();
		formData.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		formData.append("<Request>");
		formData.append("<DeleteUserNoteReq>");
		// All three elements are always written and unescaped; a null id appears as the text
		// "null".
		formData.append("<contentId>").append(contentId).append("</contentId>");
		formData.append("<type>").append(type).append("</type>");
		formData.append("<noteId>").append(noteId).append("</noteId>");
		formData.append("</DeleteUserNoteReq>");
		formData.append("</Request>");
		return formData.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
		result = prime * result + ((noteId == null) ? 0 : noteId.hashCode());
		// type is folded in directly as an int, matching the int comparison in equals.
		result = prime * result + type;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DeleteUserNotePresenter other = (DeleteUserNotePresenter) obj;
		if (contentId == null) {
			if (other.contentId != null)
				return false;
		} else if (!contentId.equals(other.contentId))
			return false;
		if (noteId == null) {
			if (other.noteId != null)
				return false;
		} else if (!noteId.equals(other.noteId))
			return false;
		if (type != other.type)
			return false;
		return true;
	}
	
	public void setBookNote(BookNote bookNote){
		this.mBookNote = bookNote;
	}
	
	@Override
	protected Object parseSuccessResultByCustom(String resultCode, String body) {
		// The reply body is never parsed, so every result passed on to callBackToUI is null.
		return null;
	}
	
	@Override
	protected void callBackToUI(String errorcode, Object result, boolean notifyResultInvalid) {
		// Wraps every outcome, including failures, together with the note given to setBookNote.
		super.callBackToUI(errorcode, new BookNoteRequestRsp(mBookNote, result), notifyResultInvalid);
	}

	@Override
	public void destroy() {
		super.destroy();
		this.mBookNote = null;
	}

}
