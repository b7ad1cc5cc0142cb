/*
 * Maps the SyncCloudBookShelfRsp XML element to a list of ContentInfo plus two int fields. Because
 * both int fields are optional, an absent onlineOrdownload or totalRecordCount reads as 0, the
 * same as a real 0. An absent list reads as null.
 */
package com.obletec.bookshelf.presenter.model;

import com.obletec.common.model.bookshelf.ContentInfo;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 增量同步云书架请求的返回结果实体
 */
@Root(name = "SyncCloudBookShelfRsp", strict = false)
public class SyncCloudBookShelfRsp {

	//内容信息列表
	@ElementList(required = false, name = "ContentInfoList")
	private List<ContentInfo> contentInfoList;

	@Element(required = false)
	private int onlineOrdownload;
	
	//总记录数
	@Element(required = false)
	private int totalRecordCount;

	public List<ContentInfo> getContentInfoList() {
		// Returns null when the response had no ContentInfoList element.
		return contentInfoList;
	}

	public void setContentInfoList(List<ContentInfo> contentInfoList) {
		this.contentInfoList = contentInfoList;
	}

	public int getOnlineOrdownload() {
		return onlineOrdownload;
	}

	public void setOnlineOrdownload(int onlineOrdownload) {
		this.onlineOrdownload = onlineOrdownload;
	}

	public int getTotalRecordCount() {
		return totalRecordCount;
	}

	public void setTotalRecordCount(int totalRecordCount) {
		this.totalRecordCount = totalRecordCount;
	}
   
}
