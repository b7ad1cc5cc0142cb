/*
 * Holds the parsed getOperationContent response as nine optional string elements, which Simple XML
 * matches by field name. strict = false lets the parser skip elements this class does not declare,
 * and required = false leaves any absent field null, so every getter may return null. Being
 * Serializable, an instance can be put into a Bundle or Intent.
 */
package com.obletec.bookshelf.presenter.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 获取运营内容接口响应
 */
@Root(name = "GetOperationContentResp", strict = false)
public class GetOperationContentResp implements Serializable{

	/**
	 * 运营类型
	 */
	@Element(required = false)
	private String type;
	
	/**
	 * 服务名称
	 */
	@Element(required = false)
	private String name;
	
	/**
	 * 内容ID
	 */
	@Element(required = false)
	private String contentId;
	
	/**
	 * 跳转页面URL
	 */
	@Element(required = false)
	private String activityUrl;
	
	/**
	 * 服务范围
	 */
	@Element(required = false)
	private String range;
	
	/**
	 * 有效起始时间
	 */
	@Element(required = false)
	private String validTime;
	
	/**
	 * 失效时间
	 */
	@Element(required = false)
	private String failureTime;
	
	/**
	 * 推荐语
	 */
	@Element(required = false)
	private String recWord;
	
	/**
	 * 书名
	 */
	@Element(required = false)
	private String bookName;

	/**
	 * get type
	 */
	public String getType() {
		return type;
	}

	/**
	 * set type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * get name
	 */
	public String getName() {
		return name;
	}

	/**
	 * set name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * get contentId
	 */
	public String getContentId() {
		return contentId;
	}

	/**
	 * set contentId
	 */
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	/**
	 * get activityUrl
	 */
	public String getActivityUrl() {
		// The URL is returned as received; nothing in this class checks its format.
		return activityUrl;
	}

	/**
	 * set activityUrl
	 */
	public void setActivityUrl(String activityUrl) {
		this.activityUrl = activityUrl;
	}

	/**
	 * get range
	 */
	public String getRange() {
		return range;
	}

	/**
	 * set range
	 */
	public void setRange(String range) {
		this.range = range;
	}

	/**
	 * get validTime
	 */
	public String getValidTime() {
		// validTime and failureTime are kept as the raw response text; no date parsing or range
		// check happens in this class.
		return validTime;
	}

	/**
	 * set validTime
	 */
	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}

	/**
	 * get failureTime
	 */
	public String getFailureTime() {
		return failureTime;
	}

	/**
	 * set failureTime
	 */
	public void setFailureTime(String failureTime) {
		this.failureTime = failureTime;
	}

	/**
	 * get recWord
	 */
	public String getRecWord() {
		return recWord;
	}

	/**
	 * set recWord
	 */
	public void setRecWord(String recWord) {
		this.recWord = recWord;
	}

	/**
	 * get bookName
	 */
	public String getBookName() {
		return bookName;
	}

	/**
	 * set bookName
	 */
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

}
