/*
 * Maps a GetNewBookmarkRsp XML element that holds two optional sub-responses, a GetUserBookmarkRsp
 * and a GetSystemBookmarkRsp, through Simple XML annotations. With strict set to false, elements
 * not declared here are ignored. Because both children are optional, either getter returns null
 * when its element is absent.
 */
package com.obletec.bookshelf.presenter.model;

import com.obletec.common.model.bookshelf.GetUserBookmarkRsp;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 书签查询接口响应们
 */
@Root(name = "GetNewBookmarkRsp", strict = false)
public class GetNewBookmarkRsp {
	//书签查询接口响应
	@Element(required = false, name = "GetUserBookmarkRsp")
	private GetUserBookmarkRsp getUserBookmarkRsp;

	//系统推荐阅读内容查询接口响应
	@Element(required = false, name = "GetSystemBookmarkRsp")
	private GetSystemBookmarkRsp getSystemBookmarkRsp;

	/**
	 * @return the getUserBookmarkRsp
	 */
	public GetUserBookmarkRsp getGetUserBookmarkRsp() {
		return getUserBookmarkRsp;
	}

	/**
	 * @param getUserBookmarkRsp the getUserBookmarkRsp to set
	 */
	public void setGetUserBookmarkRsp(GetUserBookmarkRsp getUserBookmarkRsp) {
		this.getUserBookmarkRsp = getUserBookmarkRsp;
	}

	/**
	 * @return the getSystemBookmarkRsp
	 */
	public GetSystemBookmarkRsp getGetSystemBookmarkRsp() {
		return getSystemBookmarkRsp;
	}

	/**
	 * @param getSystemBookmarkRsp the getSystemBookmarkRsp to set
	 */
	public void setGetSystemBookmarkRsp(GetSystemBookmarkRsp getSystemBookmarkRsp) {
		this.getSystemBookmarkRsp = getSystemBookmarkRsp;
	}

}
