/*
 * Holds the parsed getUserReadDuration response as three optional strings, which Simple XML fills
 * from elements named like the fields. Unknown elements are skipped, and missing ones leave their
 * field null. Being Serializable lets an instance be stored or passed along as a whole.
 */
package com.obletec.bookshelf.presenter.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 获取用户阅读时长接口响应
 */
@Root(name = "GetUserReadDurationResp", strict = false)
public class GetUserReadDurationResp implements Serializable{

	/**
	 * 阅读时长
	 */
	@Element(required = false)
	private String readDuration;
	
	/**
	 * 阅读时长详情页url
	 */
	@Element(required = false)
	private String readDurationUrl;
	
	/**
	 * 是否存在未领取阅读时长
	 */
	@Element(required = false)
	private String unclaimed;

	/**
	 * get readDuration
	 */
	public String getReadDuration() {
		// Returned as the raw element text; this class does no unit conversion or number parsing.
		return readDuration;
	}

	/**
	 * set readDuration
	 */
	public void setReadDuration(String readDuration) {
		this.readDuration = readDuration;
	}

	/**
	 * get readDurationUrl
	 */
	public String getReadDurationUrl() {
		return readDurationUrl;
	}

	/**
	 * set readDurationUrl
	 */
	public void setReadDurationUrl(String readDurationUrl) {
		this.readDurationUrl = readDurationUrl;
	}

	/**
	 * get unclaimed
	 */
	public String getUnclaimed() {
		// unclaimed stays a string; this class never turns it into a boolean.
		return unclaimed;
	}

	/**
	 * set unclaimed
	 */
	public void setUnclaimed(String unclaimed) {
		this.unclaimed = unclaimed;
	}
	
}
