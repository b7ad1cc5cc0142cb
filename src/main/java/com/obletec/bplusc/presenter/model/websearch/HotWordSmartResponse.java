/*
 * Parses a GetHotwordsResponse reply into a total count and a list of this package's ContentInfo
 * entries, both optional.
 */
package com.obletec.bplusc.presenter.model.websearch;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 智能推荐返回
 *
 */
@Root(name = "GetHotwordsResponse", strict = false)
public class HotWordSmartResponse {

    /**
     * 关键字总数
     */
    @Element(required = false)
    private int totalRecordCount;

    /**
     * 关键字说明列表
     */
    @ElementList(name = "contentInfoList", required = false)
    private List<ContentInfo> contentInfoList;

    public void setTotalRecordCount(int totalRecordCount)
    {
        this.totalRecordCount = totalRecordCount;
    }

    public void setContentInfoList(List<ContentInfo> contentInfoList)
    {
        this.contentInfoList = contentInfoList;
    }

    /**
     * Because the count is an int, a reply without the element leaves it at 0 rather than null. It
     * is not checked against the length of the list.
     */
    public int getTotalRecordCount()
    {
        return totalRecordCount;
    }

    /**
     * Returns null, not an empty list, when the contentInfoList element is absent.
     */
    public List<ContentInfo> getContentInfoList()
    {
        return contentInfoList;
    }
}
