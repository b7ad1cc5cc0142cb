/*
 * Holds the getMyAbetNoteList response. Simple XML reads the MyAbetNoteList element into a list of
 * AbetNoteModel entries and an optional totalCount string from a GetMyAbetNoteRsp root, ignoring
 * other elements.
 */
package com.obletec.bplusc.presenter.booknote;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "GetMyAbetNoteRsp")
public class GetMyAbetNoteListRsp {

    /**
     * 笔记列表
     */
    @ElementList(required = false, name = "MyAbetNoteList")
    private List<AbetNoteModel> myAbetNotesList;
    /**
     * 总数
     */
    @Element(required = false)
    private String totalCount;

    /** 笔记列表 **/
    public List<AbetNoteModel> getMyAbetNotesList() {
        // Null when the response has no MyAbetNoteList element.
        return myAbetNotesList;
    }
    public void setMyAbetNotesList(List<AbetNoteModel> myAbetNotesList) {
        this.myAbetNotesList = myAbetNotesList;
    }

    /**
     * The total is the server's string, not a parsed number.
     */
    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
}
