package com.obletec.bplusc.presenter.model.reader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 判断是否显示阅读器章节内广告响应消息
 */
@Root(name = "GetChapterShowADRsp")
public class GetChapterShowADRsp {
	/**
	 * The root lacks strict = false, so any extra tag in this response fails parsing.
	 */
	@Element(required = false)
	private String isFreeWithAD;	/*是否显示广告  章节广告bidType=6  0-不显示；1-显示*/


	public String getIsFreeWithAD() {
		return isFreeWithAD;
	}

	public void setIsFreeWithAD(String isFreeWithAD) {
		this.isFreeWithAD = isFreeWithAD;
	}
}
