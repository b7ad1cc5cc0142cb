/*
 * Binds a GetParaNotesCountRsp root into a total and an optional paraInfoList of per-paragraph
 * note counts.
 */
package com.obletec.reader.presenter.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "GetParaNotesCountRsp" , strict = false)
public class GetParaNoteNumRsp {

    /**
     * Has no required = false, so Simple XML fails the whole read if this element is missing or
     * not an integer; unlike the list, it can never be null.
     */
    @Element
	private int totalCount;
    
    @ElementList(name = "paraInfoList", required = false)
    private List<ParaNoteNumInfo> paraNoteNumInfoList;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
   
    public List<ParaNoteNumInfo> getParaNoteNumInfoList() {
        return paraNoteNumInfoList;
    }

    public void setParaNoteNumInfoList(List<ParaNoteNumInfo> paraNoteNumInfoList) {
        this.paraNoteNumInfoList = paraNoteNumInfoList;
    }

}
