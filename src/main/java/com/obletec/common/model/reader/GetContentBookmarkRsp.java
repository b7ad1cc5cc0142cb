/*
 * Holds a bookmark list response that Simple XML reads from a BookmarkList wrapper and a
 * totalRecordCount element; both are optional and null when absent.
 */
package com.obletec.common.model.reader;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 简介：<br>
 * 获取书签列表接口返回的实体
 */
@Root(name = "GetContentBookmarkRsp", strict = false)
public class GetContentBookmarkRsp {

    /**
     * 书签列表。
     */
    @ElementList(name = "BookmarkList", required = false)
    private List<Bookmark> bookmarkList;
    
    /**
     * 总记录数。
     */
    @Element(required = false)
    private String totalRecordCount;
    
    
    /**
     * Has no Simple XML annotation, so parsing does not fill it; it holds a value only after
     * setDownMaxVersion is called.
     */
    private String downMaxVersion;


    public List<Bookmark> getBookmarkList() {
        return bookmarkList;
    }

    public void setBookmarkList(List<Bookmark> bookmarkList) {
        this.bookmarkList = bookmarkList;
    }

    /**
     * Returns the raw count text, with no numeric fallback.
     */
    public String getTotalRecordCount() {
        return totalRecordCount;
    }
    

    public String getDownMaxVersion() {
		return downMaxVersion;
	}

	public void setDownMaxVersion(String downMaxVersion) {
		this.downMaxVersion = downMaxVersion;
	}

	public void setTotalRecordCount(String totalRecordCount) {
        this.totalRecordCount = totalRecordCount;
    }

}
