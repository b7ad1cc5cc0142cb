/*
 * Maps a GetUserBookmarkRsp XML element with the same shape as GetSystemBookmarkRsp: an optional
 * record count as text and an optional ContentInfoList.
 */
package com.obletec.bplusc.presenter.model.bookshelf;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "GetUserBookmarkRsp", strict = false)
public class GetUserBookmarkRsp
{
    @Element(required = false)
    private String totalRecordCount;

    /**
     * Left null, not empty, when the ContentInfoList element is missing, so callers check for null
     * before iterating.
     */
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
