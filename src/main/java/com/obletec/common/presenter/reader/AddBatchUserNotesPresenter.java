/*
 * Builds the body of the "addBatchUserNotes" request. setRequestParams stores one caller-supplied
 * string of note entries taken from the Bundle. getParamsBody wraps that string, unchanged, in
 * fixed Request/AddBatchUserNoteReq/NoteInfoList tags with returnFlag set to 0. equals and
 * hashCode compare only that stored string.
 */
package com.obletec.common.presenter.reader;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

public class AddBatchUserNotesPresenter extends XmlPresenter {

	private String mAddBooknotes = null;

	public AddBatchUserNotesPresenter(int requestType, RequestCallback uiCallback, Class<?> clazz) {
		super(requestType, uiCallback, clazz);
	}

	@Override
	public String getReqName() {
		return "addBatchUserNotes";	
	}

	@Override
	public void setRequestParams(Bundle params) {
		if(params != null){
			// The string is later inserted as-is, with no escaping, so the caller must supply
			// ready-made NoteInfo XML fragments.
			this.mAddBooknotes = params.getString("addBookNotes");
		}
	}

	@Override
	public String getParamsBody() {
		StringBuilder formData = new StringBuilder();
		formData.append("<Request>");
		formData.append("<AddBatchUserNoteReq>");
		formData.append("<returnFlag>0</returnFlag>");
		formData.append("<NoteInfoList>");
		// A null Bundle or a missing key leaves the field null, and the body then carries an empty
		// NoteInfoList element.
		if (mAddBooknotes != null) {
			formData.append(mAddBooknotes);
		}
		formData.append("</NoteInfoList>");
		formData.append("</AddBatchUserNoteReq>");
		formData.append("</Request>");

		return formData.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mAddBooknotes == null) ? 0 : mAddBooknotes.hashCode());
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
		AddBatchUserNotesPresenter other = (AddBatchUserNotesPresenter) obj;
		if (mAddBooknotes == null) {
			if (other.mAddBooknotes != null)
				return false;
		} else if (!mAddBooknotes.equals(other.mAddBooknotes))
			return false;
		return true;
	}
}
