/*
 * Binds a GetUserNotesRsp root: an optional totalCount string and an optional NoteInfoList of
 * NoteInfo entries from the common model package. Either is null when its element is absent.
 */
package com.obletec.reader.presenter.model;

import com.obletec.common.model.reader.NoteInfo;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "GetUserNotesRsp", strict = false)
public class GetUserNotesRsp {
	
	/**
	 * Read separately from the list, so the two may disagree, and the value is left as text.
	 */
	@Element(required = false)
	private String totalCount;
	
	@ElementList(name = "NoteInfoList" , required = false)
	private List<NoteInfo> noteInfoList;

	public List<NoteInfo> getNoteInfoList() {
		return noteInfoList;
	}

	public void setNoteInfoList(List<NoteInfo> noteInfoList) {
		this.noteInfoList = noteInfoList;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

}
