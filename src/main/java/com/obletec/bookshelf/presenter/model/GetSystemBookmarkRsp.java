/*
 * Maps the GetSystemBookmarkRsp XML element to an optional total record count and an optional
 * ContentInfoList. strict = false makes Simple XML ignore any other child elements.
 */
package com.obletec.bookshelf.presenter.model;

import com.obletec.common.model.bookshelf.ContentInfo;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 系统书签查询
 */
@Root(name = "GetSystemBookmarkRsp", strict = false)
public class GetSystemBookmarkRsp {
	
	/**
	 * The count is kept as text, not as a number, and is null when the element is missing.
	 */
	@Element(required = false)
	private String totalRecordCount;
	
	//系统推荐阅读内容列表
	@ElementList(required = false, name = "ContentInfoList")
	private List<ContentInfo> contentInfoList;

	/**
	 * 获取系统推荐阅读内容列表
	 *
	 * @return the contentInfoList
	 */
	public List<ContentInfo> getContentInfoList() {
		// Returns null, not an empty list, when the response has no ContentInfoList element.
		return contentInfoList;
	}

	/**
	 * 设置系统推荐阅读内容列表
	 *
	 * @param contentInfoList
	 */
	public void setContentInfoList(List<ContentInfo> contentInfoList) {
		this.contentInfoList = contentInfoList;
	}

	/**
	 * @return the totalRecordCount
	 */
	public String getTotalRecordCount() {
		return totalRecordCount;
	}

	/**
	 * @param totalRecordCount the totalRecordCount to set
	 */
	public void setTotalRecordCount(String totalRecordCount) {
		this.totalRecordCount = totalRecordCount;
	}

}
