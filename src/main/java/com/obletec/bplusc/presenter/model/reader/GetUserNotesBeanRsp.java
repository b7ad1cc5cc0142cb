/*
 * Binds a GetUserNotesRsp reply to a total count and a list of ContentNoteInfo note entries, both
 * optional.
 */
package com.obletec.bplusc.presenter.model.reader;

import com.obletec.common.model.reader.ContentNoteInfo;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 
 * @Description 获取用户笔记列表的Rsp Root
 */
@Root(name = "GetUserNotesRsp", strict = false)
public class GetUserNotesBeanRsp
{

    /**
     * The total is kept as text from its own element, and nothing here ties it to the size of
     * contentNoteInfoList.
     */
    @Element(required = false)
    private String totalCount;

    @ElementList(name = "ContentNoteInfoList", required = false)
    private List<ContentNoteInfo> contentNoteInfoList;

    public List<ContentNoteInfo> getContentNoteInfoList()
    {
        return contentNoteInfoList;
    }

    public void setContentNoteInfoList(List<ContentNoteInfo> contentNoteInfoList)
    {
        this.contentNoteInfoList = contentNoteInfoList;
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
