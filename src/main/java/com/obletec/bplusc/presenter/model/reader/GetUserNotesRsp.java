package com.obletec.bplusc.presenter.model.reader;

import com.obletec.common.model.reader.NoteInfo;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 查询读后感和笔记信息响应消息
 */
@Root(name = "GetUserNotesRsp", strict = false)
public class GetUserNotesRsp {
	@ElementList(name = "NoteInfoList", required = false)
	private List<NoteInfo> noteInfoList; //笔记列表
	@Element(required = false)
	private String totalCount; //查询的条数，若为空或0，则无信息

	public List<NoteInfo> getNoteInfoList() {
		return noteInfoList;
	}

	public void setNoteInfoList(List<NoteInfo> noteInfoList) {
		this.noteInfoList = noteInfoList;
	}

	/**
	 * Returned raw and possibly null. It is not compared with noteInfoList, which is null when
	 * NoteInfoList is absent.
	 */
	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
}
