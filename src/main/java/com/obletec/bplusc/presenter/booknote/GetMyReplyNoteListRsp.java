/*
 * Holds the parsed reply to the user's reply-note request. Simple XML reads a list of
 * ReplyNoteModel entries and a total count from the GetMyReplyNoteRsp root element, and ignores
 * any other elements because strict is false.
 */
package com.obletec.bplusc.presenter.booknote;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "GetMyReplyNoteRsp", strict = false)
public class GetMyReplyNoteListRsp
{
    /**
     * When the wrapper element is absent, this list stays null rather than empty.
     */
    @ElementList(name = "MyReplyNoteList", required = false)
    private List<ReplyNoteModel> myReplyNotesList;
    @Element(required = false)
    private String totalCount;

    public List<ReplyNoteModel> getMyReplyNotesList()
    {
        return myReplyNotesList;
    }

    public void setMyReplyNotesList(List<ReplyNoteModel> myReplyNotesList)
    {
        this.myReplyNotesList = myReplyNotesList;
    }

    public String getTotalCount()
    {
        return totalCount;
    }

    public void setTotalCount(String totalCount)
    {
        this.totalCount = totalCount;
    }
}
