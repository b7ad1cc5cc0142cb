/*
 * Maps one Bookmark XML element to fields through Simple XML annotations, with a getter and setter
 * per field. Every element is optional, so a missing one leaves a String field null and an int
 * field 0. Element names are taken from the field names exactly as written. Most values stay as
 * text; only position, isFascicle and bookLevel are parsed as numbers.
 */
package com.obletec.common.model.bookshelf;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Because strict is false, reading skips any child element or attribute that has no matching field
 * instead of failing.
 */
@Root(name = "Bookmark", strict = false)
public class Bookmark {
	// 书签ID
	@Element(required = false)
	private String	bookmarkID;

	// 章节ID
	@Element(required = false)
	private String	chapterID;

	// 章节名称
	@Element(required = false)
	private String	chapterName;
	
	@Element(required = false)
	private String isUpdate;
	
	@Element(required = false)
	private String bookmarkType;
	
	@Element(required = false)
	private String time;
	
	@Element(required = false)
	private String readSchedule;
	
	@Element(required = false)  
	private String fascicleID;

	@Element(required = false)
	private String folderId;
	
	@Element(required = false)
	private String folderName;
	
	@Element(required = false)
	private String folderLastTime;
	
	@Element(required = false)
	private String timeStamp;
	
	/**
	 * Parsed as an int, so an absent element and an explicit 0 read the same, and element text
	 * that is not a whole number makes the read fail.
	 */
	@Element(required = false)
	private int position;
	
	@Element(required = false)
	private String isSteal;
	
	/**
	 * Unlike isUpdate and isSteal, this value is an int, so compare it as a number rather than as
	 * text.
	 */
	@Element(required = false)
	private int isFascicle;
	
	/**
	 * ContentInfo holds a bookLevel too, but as a String, so copying the value between the two
	 * classes needs a parse or a format step.
	 */
	@Element(required = false)
	private int bookLevel;
	
	@Element(required = false)
	private String remainDay;

	public String getBookmarkID() {   
		return bookmarkID;
	}

	public void setBookmarkID(String bookmarkID) {
		this.bookmarkID = bookmarkID;
	}

	public String getChapterID() {
		return chapterID;
	}

	public void setChapterID(String chapterID) {
		this.chapterID = chapterID;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getBookmarkType() {
		return bookmarkType;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setBookmarkType(String bookmarkType) {
		this.bookmarkType = bookmarkType;
	}

	public String getReadSchedule() {
		return readSchedule;
	}

	public void setReadSchedule(String readSchedule) {
		this.readSchedule = readSchedule;
	}
	
	public String getFascicleID() {
		return fascicleID;
	}

	public void setFascicleID(String fascicleID) {
		this.fascicleID = fascicleID;
	}

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getFolderLastTime() {
		return folderLastTime;
	}

	public void setFolderLastTime(String folderLastTime) {
		this.folderLastTime = folderLastTime;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getIsSteal() {
		return isSteal;
	}

	public void setIsSteal(String isSteal) {
		this.isSteal = isSteal;
	}

	public int getIsFascicle() {
		return isFascicle;
	}

	public void setIsFascicle(int isFascicle) {
		this.isFascicle = isFascicle;
	}

	public int getBookLevel() {
		return bookLevel;
	}

	public void setBookLevel(int bookLevel) {
		this.bookLevel = bookLevel;
	}
	public String getRemainDay() {
		return remainDay;
	}

	public void setRemainDay(String remainDay) {
		this.remainDay = remainDay;
	}
}
