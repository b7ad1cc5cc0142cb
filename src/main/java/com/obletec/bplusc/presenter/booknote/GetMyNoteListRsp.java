/*
 * Holds the getMyNoteList response. Simple XML reads the MyNotesDetailList element into a list of
 * PublishNoteModel entries and an optional count element, ignoring any other elements under
 * GetMyNoteListRsp.
 */
package com.obletec.bplusc.presenter.booknote;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 获取笔记列表返回信息
 */
@Root(strict = false, name = "GetMyNoteListRsp")
public class GetMyNoteListRsp {
    /**
     * 笔记列表
     */
    @ElementList(required = false, name = "MyNotesDetailList")
    private List<PublishNoteModel> myNotesDetailsList;
    /**
     * 总数
     */
    @Element(required = false)
    private String count;

    /** 笔记列表 **/
    public List<PublishNoteModel> getMyNotesDetailsList() {
        // Null when the response has no MyNotesDetailList element.
        return myNotesDetailsList;
    }
    public void setMyNotesDetailsList(List<PublishNoteModel> myNotesDetailsList) {
        this.myNotesDetailsList = myNotesDetailsList;
    }

    /** 笔记总数 **/
	public String getTotalCount() {
		// Returns the count field, which holds the value of the count element.
		return count;
	}
	public void setTotalCount(String count) {
		this.count = count;
	}
    
}
