/*
 * Maps the GetNotePraiseListRsp XML reply into a list of RecentAbet entries and a total count.
 * Unknown elements are ignored, and either part may be absent.
 */
package com.obletec.bplusc.presenter.booknote;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 笔记的赞列表Response
 */
@Root(name = "GetNotePraiseListRsp", strict = false)
public class GetNotePraiseListRsp
{

    /**
     * Read from a RecentAbetsList wrapper element, it stays null, not empty, when that element is
     * missing.
     */
    @ElementList(name = "RecentAbetsList", required = false)
    private List<RecentAbet> recentAbetsList;

    /**
     * The count is kept as text, so callers must parse it themselves and handle null.
     */
    @Element(required = false)
    private String totalCount;

    public GetNotePraiseListRsp()
    {
        super();
    }

    public List<RecentAbet> getRecentAbetsList()
    {
        return recentAbetsList;
    }

    public void setMyNotesDetailsList(List<RecentAbet> recentAbetsList)
    {
        this.recentAbetsList = recentAbetsList;
    }

    /**
     * @return the totalCount
     */
    public String getTotalCount()
    {
        return totalCount;
    }

    /**
     * @param totalCount
     *            the totalCount to set
     */
    public void setTotalCount(String totalCount)
    {
        this.totalCount = totalCount;
    }

}
