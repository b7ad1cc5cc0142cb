/*
 * Maps a GetSystemBookmarkRsp XML element: a record count kept as text and a ContentInfoList
 * wrapper of ContentInfo entries, both optional.
 */
package com.obletec.bplusc.presenter.model.bookshelf;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "GetSystemBookmarkRsp", strict = false)
public class GetSystemBookmarkRsp
{
    /**
     * A String, unlike the int count in SyncCloudBookShelfRsp; parse it before comparing it with
     * the list size, and expect null when it is absent.
     */
    @Element(required = false)
    private String totalRecordCount;

    @ElementList(name = "ContentInfoList", required = false)
    private List<ContentInfo> contentInfoList;

    public List<ContentInfo> getContentInfoList()
    {
        return contentInfoList;
    }

    public void setContentInfoList(List<ContentInfo> contentInfoList)
    {
        this.contentInfoList = contentInfoList;
    }

    public String getTotalRecordCount()
    {
        return totalRecordCount;
    }

    public void setTotalRecordCount(String totalRecordCount)
    {
        this.totalRecordCount = totalRecordCount;
    }
}
