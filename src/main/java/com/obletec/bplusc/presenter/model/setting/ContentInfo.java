/*
 * Maps one book update record from a ContentInfo XML element through Simple XML. Each element name
 * is spelled out and matches its field, and every element is optional, so a missing element leaves
 * its field null. Unknown children are ignored because strict is false. BookUpdateList in the same
 * package has the same fields but defaults them to empty strings, so copying from this class into
 * it can carry nulls across.
 */
package com.obletec.bplusc.presenter.model.setting;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** 书籍更新信息对象 */
@Root(name = "ContentInfo", strict = false)
public class ContentInfo {

	/**
	 * With the name given explicitly, renaming the field does not change which XML element fills
	 * it.
	 */
	@Element(name = "contentID", required = false)
	private String contentID;

	@Element(name = "contentType", required = false)
	private String contentType;

	@Element(name = "contentName", required = false)
	private String contentName;

	@Element(name = "lastChapterID", required = false)
	private String lastChapterID;

	@Element(name = "lastChapterName", required = false)
	private String lastChapterName;

	/**
	 * The chapter sort value is read as plain text; no number parsing happens here.
	 */
	@Element(name = "lastChapterSort", required = false)
	private String lastChapterSort;

	@Element(name = "authorName", required = false)
	private String authorName;

	@Element(name = "bigLogo", required = false)
	private String bigLogo;

	/**
	 * Each getter returns null for any element that was missing from the reply.
	 */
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
