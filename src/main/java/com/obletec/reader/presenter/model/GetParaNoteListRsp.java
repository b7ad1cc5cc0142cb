/*
 * Binds a GetParaNoteListRsp root into ParaNoteInfo entries taken from NoteInfoList, plus a
 * totalCount string. Both are optional, and nothing here ties totalCount to the size of the list.
 */
package com.obletec.reader.presenter.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "GetParaNoteListRsp", strict = false)
/**
 * 段内消息list
 */
public class GetParaNoteListRsp {

    @ElementList(name = "NoteInfoList" , required = false)
    private List<ParaNoteInfo> paraNoteInfoList;

    @Element(required = false)
    private String totalCount;

    public List<ParaNoteInfo> getParaNoteInfoList() {
        return paraNoteInfoList;
    }

    public void setParaNoteInfoList(List<ParaNoteInfo> paraNoteInfoList) {
        this.paraNoteInfoList = paraNoteInfoList;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

}
