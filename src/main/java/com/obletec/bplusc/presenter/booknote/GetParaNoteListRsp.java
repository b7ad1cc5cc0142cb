/*
 * Maps the GetParaNoteListRsp XML reply into ParaNoteInfo entries and a total count. Both are
 * optional, and elements it does not know are ignored.
 */
package com.obletec.bplusc.presenter.booknote;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "GetParaNoteListRsp", strict = false)
public class GetParaNoteListRsp
{
    /**
     * The wrapper element is NoteInfoList, and ParaNoteInfo declares NoteInfo as its root name.
     */
    @ElementList(name = "NoteInfoList", required = false)
    private List<ParaNoteInfo> paraNoteInfoList;

    @Element(required = false)
    private String totalCount;

    public List<ParaNoteInfo> getParaNoteInfoList()
    {
        return paraNoteInfoList;
    }

    public void setParaNoteInfoList(List<ParaNoteInfo> paraNoteInfoList)
    {
        this.paraNoteInfoList = paraNoteInfoList;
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
