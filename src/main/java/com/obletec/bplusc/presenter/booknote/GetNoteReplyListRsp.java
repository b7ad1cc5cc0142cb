/*
 * Maps the GetNoteReplyRsp XML reply into a list of NoteReplyInfo entries plus a total count. Both
 * are optional, and unknown elements are ignored.
 */
package com.obletec.bplusc.presenter.booknote;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "GetNoteReplyRsp", strict = false)
public class GetNoteReplyListRsp
{
    /**
     * Filled from a NoteReplyInfoList wrapper element, this list is null when the reply has none.
     */
    @ElementList(name = "NoteReplyInfoList", required = false)
    private List<NoteReplyInfo> noteReplyInfoList;

    @Element(required = false)
    private String totalCount;

    public List<NoteReplyInfo> getNoteReplyInfoList()
    {
        return noteReplyInfoList;
    }

    public void setNoteReplyInfoList(List<NoteReplyInfo> noteReplyInfoList)
    {
        this.noteReplyInfoList = noteReplyInfoList;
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
