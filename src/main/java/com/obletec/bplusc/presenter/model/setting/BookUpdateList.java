/*
 * Carries one book's update entry as a Serializable bean with no XML mapping, so it can travel
 * where Java serialization is used. Its eight fields have the same names as those of the setting
 * package's ContentInfo, which is parsed from XML. Every field starts as an empty string rather
 * than null.
 */
package com.obletec.bplusc.presenter.model.setting;

import java.io.Serializable;

public class BookUpdateList implements Serializable {
	
	/**
	 * Because of these defaults, a bean built with the no-argument constructor returns "" from
	 * each getter until a setter runs.
	 */
	private String contentID = "";
	private String contentType = "";
	private String contentName = "";
	private String lastChapterID = "";
	private String lastChapterName = "";
	private String lastChapterSort = "";
	private String authorName = "";
	private String bigLogo = "";
	
	/**
	 * Lets a bean be created empty and then filled field by field through the setters.
	 */
	public BookUpdateList() {}
	/**
	 * Copies each argument as given with no null check. Passing null replaces the empty-string
	 * default, and the matching getter then returns null.
	 */
	public BookUpdateList(String contentID, String contentType,String contentName,
			String lastChapterID,String lastChapterName, String lastChapterSort, String authorName,String bigLogo) {
		this.contentID = contentID;
		this.contentType = contentType;
		this.contentName = contentName;
		this.lastChapterID = lastChapterID;
		this.lastChapterName = lastChapterName;
		this.lastChapterSort = lastChapterSort;
		this.authorName = authorName;
		this.bigLogo = bigLogo;
	}
	public String getContentID() {
		return contentID;
	}
	public void setContentID(String contentID) {
		this.contentID = contentID;
	}
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public String getContentName() {
		return contentName;
	}
	public void setContentName(String contentName) {
		this.contentName = contentName;
	}
	public String getLastChapterID() {
		return lastChapterID;
	}
	public void setLastChapterID(String lastChapterID) {
		this.lastChapterID = lastChapterID;
	}
	public String getLastChapterName() {
		return lastChapterName;
	}
	public void setLastChapterName(String lastChapterName) {
		this.lastChapterName = lastChapterName;
	}
	public String getLastChapterSort() {
		return lastChapterSort;
	}
	public void setLastChapterSort(String lastChapterSort) {
		this.lastChapterSort = lastChapterSort;
	}
	public String getAuthorName() {
		return authorName;
	}
	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}
	public String getBigLogo() {
		return bigLogo;
	}
	public void setBigLogo(String bigLogo) {
		this.bigLogo = bigLogo;
	}
	
}
