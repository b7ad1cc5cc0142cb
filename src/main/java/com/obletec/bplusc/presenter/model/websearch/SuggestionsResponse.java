/*
 * Parses a SuggestionsRsp reply into a list of RecordInfo suggestions, a count and a sid, all
 * optional.
 */
package com.obletec.bplusc.presenter.model.websearch;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 根据关键字下拉框提示返回列表
 *
 */
@Root(name = "SuggestionsRsp", strict = false)
public class SuggestionsResponse {

    /**
     * 下拉框提示词列表
     */
    @ElementList(name = "RecordList", required = false)
    private List<RecordInfo> recordList;

    @Element(required = false)
    private String count;

    @Element(required = false)
    private String sid;

    public void setCount(String count) {
        this.count = count;
    }

    public void setRecordList(List<RecordInfo> recordList) {
        this.recordList = recordList;
    }

    /**
     * The count is text and is never checked against the size of the record list.
     */
    public String getCount() {
        return count;
    }

    public List<RecordInfo> getRecordList() {
        return recordList;
    }

    /**
     * Returns an empty string instead of null when the reply had no sid, so callers can use it
     * without a null check. The other getters may still return null.
     */
    public String getSid() {
        return sid == null ? "" : sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
