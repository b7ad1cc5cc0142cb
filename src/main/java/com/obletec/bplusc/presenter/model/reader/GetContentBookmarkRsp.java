package com.obletec.bplusc.presenter.model.reader;

import com.obletec.common.model.reader.Bookmark;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 获取书签信息响应消息
 */
@Root(name = "GetContentBookmarkRsp", strict = false)
public class GetContentBookmarkRsp {
	@ElementList(name = "BookmarkList", required = false)
	private List<Bookmark> bookmarkList;// 结果显示
	@Element(required = false)
	private String totalRecordCount;// 书签总条数

	public List<Bookmark> getBookmarkList() {
		return bookmarkList;
	}

	public void setBookmarkList(List<Bookmark> bookmarkList) {
		this.bookmarkList = bookmarkList;
	}

	/**
	 * The count is returned as sent and is not checked against bookmarkList, which is null when
	 * its tag is absent.
	 */
	public String getTotalRecordCount() {
		return totalRecordCount;
	}

	public void setTotalRecordCount(String totalRecordCount) {
		this.totalRecordCount = totalRecordCount;
	}
}
