/*
 * Root of a reply read with Simple XML: a ContentInfoList wrapper whose ContentInfo children fill
 * the list, plus a record count; unknown elements are skipped because strict is false.
 */
package com.obletec.common.model.bookshelf;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "GetUserBookmarkRsp", strict = false)
public class GetUserBookmarkRsp {

	@ElementList(name = "ContentInfoList", required = false)
	private List<ContentInfo> contentInfoList;

	/**
	 * Kept as text, and nothing here checks it against the list size.
	 */
	@Element(required = false)
	private String totalRecordCount;

	public List<ContentInfo> getContentInfoList() {
		return contentInfoList;
	}

	public void setContentInfoList(List<ContentInfo> contentInfoList) {
		this.contentInfoList = contentInfoList;
	}

	public String getTotalRecordCount() {
		return totalRecordCount;
	}

	public void setTotalRecordCount(String totalRecordCount) {
		this.totalRecordCount = totalRecordCount;
	}

}
