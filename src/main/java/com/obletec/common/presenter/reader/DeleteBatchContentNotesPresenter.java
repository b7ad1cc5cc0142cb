/*
 * Builds the body of the "deleteBatchContentNotes" request from a list of note ids taken from the
 * Bundle. getParamsBody emits optional chapterid and contentid tags, written only when those
 * fields are non-null, followed by a noteidList with one noteid element per id. setRequestParams
 * assigns only the id list and leaves both id fields untouched. Equality is by identity only,
 * while hashCode combines all three fields.
 */
package com.obletec.common.presenter.reader;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

import java.util.ArrayList;

public class DeleteBatchContentNotesPresenter extends XmlPresenter {

	private ArrayList<String> mDeleteBooknotes = null;
	private String mChapterId, mContentId;

	public DeleteBatchContentNotesPresenter(int requestType, RequestCallback uiCallback, Class<?> clazz) {
		super(requestType, uiCallback, clazz);
	}

	@Override
	public String getReqName() {
		return "deleteBatchContentNotes";	
	}

	@Override
	public void setRequestParams(Bundle params) {
		// A null Bundle leaves the list null. getStringArrayList also yields null for a missing
		// key, and the body then carries an empty noteidList.
		if(params != null){
			this.mDeleteBooknotes = params.getStringArrayList("deleteBookNotes");
		}
	}

	@Override
	public String getParamsBody() {
		StringBuilder formData = new StringBuilder();
		formData.append("<Request>");
		formData.append("<DeleteBatchContentNotesReq>");
		if (mChapterId != null) {
			formData.append("<chapterid>").append(mChapterId).append("</chapterid>");
		}
		if (mContentId != null) {
			formData.append("<contentid>").append(mContentId).append("</contentid>");
		}
		formData.append("<noteidList>");
		if (mDeleteBooknotes != null) {
			// Ids are written in list order and unescaped; a null entry becomes the text "null".
			for (String str : mDeleteBooknotes) {
				formData.append("<noteid>").append(str).append("</noteid>");
			}			
		}
		formData.append("</noteidList>");
		formData.append("</DeleteBatchContentNotesReq>");
		formData.append("</Request>");

		return formData.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mContentId == null) ? 0 : mContentId.hashCode());
		result = prime * result + ((mChapterId == null) ? 0 : mChapterId.hashCode());
		result = prime * result + ((mDeleteBooknotes == null) ? 0 : mDeleteBooknotes.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Only the very same instance compares equal, so two presenters holding identical id lists
		// are still distinct.
		if (this == obj)
			return true;
		return false;
	}

}
