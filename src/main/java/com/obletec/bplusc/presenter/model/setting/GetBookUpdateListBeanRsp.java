package com.obletec.bplusc.presenter.model.setting;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The books with an update reminder: one page of them and the count of all.
 */
@Root(name = "GetBookUpdateListRsp", strict = false)
public class GetBookUpdateListBeanRsp {

    @Element(required = false)
    private int totalRecordCount;

    @ElementList(name = "ContentInfoList", required = false)
    private List<ContentInfo> contentInfoList;

    public int getTotalRecordCount() {
        return totalRecordCount;
    }

    public List<ContentInfo> getContentInfoList() {
        return contentInfoList;
    }
}
