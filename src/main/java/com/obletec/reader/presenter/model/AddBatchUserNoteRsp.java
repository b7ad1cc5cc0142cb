/*
 * Maps a batch note sync response, read from an XML root named GetUserNotesRsp, to its user note
 * entries.
 */
package com.obletec.reader.presenter.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 
 * 批量想法同步应答对象.
 *
 */
@Root(name = "GetUserNotesRsp", strict = false)
public class AddBatchUserNoteRsp {

	/**
	 * Optional, so the getter returns null when UserNoteInfoList is absent.
	 */
	@ElementList(name="UserNoteInfoList", required=false)
	private List<UserNoteInfo> userNoteInfoList;
	
	public List<UserNoteInfo> getUserNoteInfoList() {
		return userNoteInfoList;
	}

}
