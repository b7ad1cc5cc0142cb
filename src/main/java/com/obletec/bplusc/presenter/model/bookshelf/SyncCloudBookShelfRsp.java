/*
 * Maps a SyncCloudBookShelfRsp reply: a record count and an onlineOrdownload value parsed as ints,
 * plus an optional ContentInfoList of ContentInfo entries.
 */
package com.obletec.bplusc.presenter.model.bookshelf;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "SyncCloudBookShelfRsp", strict = false)
public class SyncCloudBookShelfRsp
{
    /**
     * Parsed as an int, so an absent element gives 0, which cannot be told apart from a reply that
     * reports zero records.
     */
    @Element(required = false)
    private int totalRecordCount;

    /**
     * Also an int that defaults to 0 when absent; this class only stores it.
     */
    @Element(required = false)
    private int onlineOrdownload;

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

    public int getOnlineOrdownload()
    {
        return onlineOrdownload;
    }

    public void setOnlineOrdownload(int onlineOrdownload)
    {
        this.onlineOrdownload = onlineOrdownload;
    }

    public int getTotalRecordCount()
    {
        return totalRecordCount;
    }

    public void setTotalRecordCount(int totalRecordCount)
    {
        this.totalRecordCount = totalRecordCount;
    }

}
