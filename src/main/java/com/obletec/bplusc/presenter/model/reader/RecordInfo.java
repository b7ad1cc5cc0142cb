/*
 * Binds one RecordInfo XML element describing a content record: its ID, name, author, small and
 * large image addresses, and a set of status and type values. Every field is an optional string
 * that the Simple XML framework fills by field name, ignoring undeclared elements. The getters and
 * setters only pass the values through, without parsing or checking them.
 */
package com.obletec.bplusc.presenter.model.reader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "RecordInfo", strict = false)
public class RecordInfo {
	
	@Element(required = false)
	private String contentID; //内容ID

	@Element(required = false)
	private String contentName;	//内容名称
	
	@Element(required = false)
	private String authorName; //作者
	
	@Element(required = false)
	private String smallLogo; //小图地址
	
	@Element(required = false)
	private String bigLogo; //大图地址
	
	/**
	 * Flag-like values such as chargeMode, isSerial, fasciculeStatus and isFinish are strings
	 * rather than booleans or numbers, so callers compare text as sent; a missing element gives
	 * null, not false.
	 */
	@Element(required = false)
	private String chargeMode; 

	@Element(required = false)
	private String isSerial;
	
	@Element(required = false)
	private String fasciculeStatus;
	
	@Element(required = false)
	private String isFinish; 
	
	@Element(required = false)
	private String recordType;
	
	/**
	 * Read from the firstChapterId element and kept separate from contentID; either may be null.
	 */
	@Element(required = false)
	private String firstChapterId;
	
	@Element(required = false)
	private String isPrePackFinished;
	
	/**
	 * Read like the others and null when absent.
	 */
	@Element(required = false)
	private String bookLevel;
	

	public String getContentID() {
		return contentID;
	}

	public void setContentID(String contentID) {
		this.contentID = contentID;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getSmallLogo() {
		return smallLogo;
	}

	public void setSmallLogo(String smallLogo) {
		this.smallLogo = smallLogo;
	}

	public String getBigLogo() {
		return bigLogo;
	}

	public void setBigLogo(String bigLogo) {
		this.bigLogo = bigLogo;
	}

	public String getChargeMode() {
		return chargeMode;
	}

	public void setChargeMode(String chargeMode) {
		this.chargeMode = chargeMode;
	}

	public String getIsSerial() {
		return isSerial;
	}

	public void setIsSerial(String isSerial) {
		this.isSerial = isSerial;
	}

	public String getFasciculeStatus() {
		return fasciculeStatus;
	}

	public void setFasciculeStatus(String fasciculeStatus) {
		this.fasciculeStatus = fasciculeStatus;
	}

	public String getIsFinish() {
		return isFinish;
	}

	public void setIsFinish(String isFinish) {
		this.isFinish = isFinish;
	}

	public String getRecordType() {
		return recordType;
	}

	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}

	public String getFirstChapterId() {
		return firstChapterId;
	}

	public void setFirstChapterId(String firstChapterId) {
		this.firstChapterId = firstChapterId;
	}

	public String getIsPrePackFinished() {
		return isPrePackFinished;
	}

	public void setIsPrePackFinished(String isPrePackFinished) {
		this.isPrePackFinished = isPrePackFinished;
	}

	public String getBookLevel()
	{
		return bookLevel;
	}

	public void setBookLevel(String bookLevel)
	{
		this.bookLevel = bookLevel;
	}
}
