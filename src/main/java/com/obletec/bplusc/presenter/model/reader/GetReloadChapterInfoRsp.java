package com.obletec.bplusc.presenter.model.reader;

import com.obletec.utils.text.StringUtils2;

import com.obletec.reader.presenter.model.ChapterInfo2;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 获取重载的章信息响应消息
 */
@Root(name = "GetReloadChapterInfoRsp", strict = false)
public class GetReloadChapterInfoRsp {
	/**
	 * 章节详细信息
	 */
	@Element(name = "chapterInfo", required = false)
	private ChapterInfo2 chapterInfo;

	/**
	 * 计费方式
	 */
	@Element(required = false)
	private String contentChargeMode;

	/**
	 * 是否已完结
	 */
	@Element(required = false)
	private String isFinished;

	/**
	 * 是否为混合资源 0，否 1，是
	 */
	@Element(required = false)
	private String isMixed;
	
	/**
	 * 订购号
	 */
	@Element(required = false)
	private String orderNum;

	/**
	 * 获取时间降级的弱版本号
	 */
	@Element(required = false)
	private String weakVersion;

	/**
	 * 满足条件的电子图书内容总数
	 */
	@Element(required = false)
	private String totalRecordCount;


	public ChapterInfo2 getChapterInfo() {
		return chapterInfo;
	}

	public void setChapterInfo(ChapterInfo2 chapterInfo) {
		this.chapterInfo = chapterInfo;
	}

	public String getContentChargeMode() {
		return contentChargeMode;
	}

	public void setContentChargeMode(String contentChargeMode) {
		this.contentChargeMode = contentChargeMode;
	}

	/**
	 * An empty or missing value reads as "1". Any other string is passed through unchanged.
	 */
	public String getIsFinished() {
		return StringUtils2.isEmpty(isFinished) ? "1" : isFinished;
	}

	public void setIsFinished(String isFinished) {
		this.isFinished = isFinished;
	}

	/**
	 * Returns an int while the setter takes a string. Empty or non-numeric input gives 0, and "1"
	 * gives 1. Only StringUtils2.isDigits strings reach parseInt.
	 */
	public int getIsMixed() {
		if (StringUtils2.isEmpty(isMixed) || !StringUtils2.isDigits(isMixed)) {
			return 0;
		} else {
			return Integer.parseInt(isMixed);
		}
	}

	public void setIsMixed(String isMixed) {
		this.isMixed = isMixed;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getWeakVersion() {
		return weakVersion;
	}

	public void setWeakVersion(String weakVersion) {
		this.weakVersion = weakVersion;
	}

	/**
	 * Same rule as getIsMixed: a null, empty or non-numeric count reads as 0, indistinguishable
	 * from a real zero.
	 */
	public int getTotalRecordCount() {
		if (StringUtils2.isEmpty(totalRecordCount) || !StringUtils2.isDigits(totalRecordCount)) {
			return 0;
		} else {
			return Integer.parseInt(totalRecordCount);
		}
	}

	public void setTotalRecordCount(String totalRecordCount) {
		this.totalRecordCount = totalRecordCount;
	}
}
