/*
 * Binds a GetChapterShowADRsp root holding one optional isFreeWithAD string. Without strict =
 * false, Simple XML rejects any other child element.
 */
package com.obletec.reader.presenter.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 
 * 获取是否显示阅读开头广告
 */
@Root(name = "GetChapterShowADRsp")
public class GetChapterShowADRsp {

	@Element(required = false)
	private String isFreeWithAD;

	public String getIsFreeWithAD() {
		return isFreeWithAD;
	}

	public void setIsFreeWithAD(String isFreeWithAD) {
		this.isFreeWithAD = isFreeWithAD;
	}
	
}
