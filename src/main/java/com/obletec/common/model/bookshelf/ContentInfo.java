/*
 * Maps one ContentInfo XML element, read with Simple XML, to a content item's details, its latest
 * chapter and the Bookmark elements nested under it. Every field is optional: a missing element
 * leaves its field null, and element names come from the field names as written. Unlike Bookmark,
 * no value here is parsed as a number. GetUserBookmarkRsp holds a list of these objects.
 */
package com.obletec.common.model.bookshelf;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Because strict is false, unknown child elements or attributes in the input are skipped rather
 * than failing the read.
 */
@Root(name = "ContentInfo", strict = false)
public class ContentInfo {
	@Element(required = false)
	private String	contentID;

	@Element(required = false)
	private String	downMaxVersion;

	@Element(required = false)
	private String	smallLogo;

	@Element(required = false)
	private String	isPrePackFinished;

	@Element(required = false)
	private String	contentType;

	@Element(required = false)
	private String	contentName;

	@Element(required = false)
	private String	bookmarkID;

	/**
	 * Kept as text, so no number check happens on read, unlike the int position in Bookmark.
	 */
	@Element(required = false)
	private String	position;

	@Element(required = false)
	private String	chapterName;

	@Element(required = false)
	private String	chapterID;

	@Element(required = false)
	private String	isUpdate;
	
	@Element(required = false)
	private String time;
	
	@Element(required = false)
	private String speaker;
	
	@Element(required = false)
	private String speakerID;
	
	@Element(required = false)
	private String chargeMode;
	
	@Element(required = false)
	private String description;
	
	@Element(required = false)
	private String isFinished;
	
	@Element(required = false)
	private String isOffTheShelf;
	
	@Element(required = false)
	private String updateTime;
	
	@Element(required = false)
	private String isSerial;
	
	@Element(required = false)
	private String downloadAttribute;
	
	@Element(required = false)
	private String downloadAttributeByChapters;

    /**
     * Read from a BookmarkList wrapper element whose children are matched as Bookmark entries by
     * that class's root name; when the wrapper is absent the field stays null rather than an empty
     * list.
     */
    @ElementList(name = "BookmarkList", required = false)
    private List<Bookmark> BookmarkList;
    
    @Element(required = false)
	private String	bigLogo;
    
 // 最新章节
 	@Element(required = false)
 	private LastestChapter lastestChapter;
 	
 	@Element(required = false)
 	private String	authorName;
 	
 	/**
 	 * Held as a String here but as an int in Bookmark, so moving the value between the two classes
 	 * needs a conversion.
 	 */
 	@Element(required = false)
 	private String	bookLevel;
 	
    public String getIsSerial() {
        return isSerial;
    }

    public void setIsSerial(String isSerial) {
        this.isSerial = isSerial;
    }

	/**
	 * Returns the list held by this object, not a copy, so changes made through it show here too;
	 * it is null when no BookmarkList element was read and none was set.
	 */
	public List<Bookmark> getBookmarkList() {
		return BookmarkList;
	}

	/**
	 * The field name is capitalized, so the assignment needs no this prefix; the annotation's
	 * name, not the field name, decides which XML element fills it.
	 */
	public void setBookmarkList(List<Bookmark> bookmarkList) {
		BookmarkList = bookmarkList;
	}

	public String getBigLogo() {
		return bigLogo;
	}

	public void setBigLogo(String bigLogo) {
		this.bigLogo = bigLogo;
	}

	/**
	 * Returns the nested element named lastestChapter, spelled exactly as the field is; it is null
	 * when the input has no such element.
	 */
	public LastestChapter getLastestChapter() {
		return lastestChapter;
	}

	public void setLastestChapter(LastestChapter lastestChapter) {
		this.lastestChapter = lastestChapter;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getBookLevel() {
		return bookLevel;
	}

	public void setBookLevel(String bookLevel) {
		this.bookLevel = bookLevel;
	}

	/**
	 * contentID is a plain optional element like the rest, so nothing on read ensures it is
	 * present, and a caller keying items by it must handle null.
	 */
	public String getContentID() {
		return contentID;
	}

	public void setContentID(String contentID) {
		this.contentID = contentID;
	}

	public String getDownMaxVersion() {
		return downMaxVersion;
	}

	public void setDownMaxVersion(String downMaxVersion) {
		this.downMaxVersion = downMaxVersion;
	}

	public String getSmallLogo() {
		return smallLogo;
	}

	public void setSmallLogo(String smallLogo) {
		this.smallLogo = smallLogo;
	}

	public String getIsPrePackFinished() {
		return isPrePackFinished;
	}

	public void setIsPrePackFinished(String isPrePackFinished) {
		this.isPrePackFinished = isPrePackFinished;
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

	public String getBookmarkID() {
		return bookmarkID;
	}

	public void setBookmarkID(String bookmarkID) {
		this.bookmarkID = bookmarkID;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getChapterID() {
		return chapterID;
	}

	public void setChapterID(String chapterID) {
		this.chapterID = chapterID;
	}

	public String getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
	
	public String getSpeaker() {
		return speaker;
	}

	public void setSpeaker(String speaker) {
		this.speaker = speaker;
	}

	public String getSpeakerID() {
		return speakerID;
	}

	public void setSpeakerID(String speakerID) {
		this.speakerID = speakerID;
	}

	public String getChargeMode() {
		return chargeMode;
	}

	public void setChargeMode(String chargeMode) {
		this.chargeMode = chargeMode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIsFinished() {
		return isFinished;
	}

	public void setIsFinished(String isFinished) {
		this.isFinished = isFinished;
	}

	public String getIsOffTheShelf() {
		return isOffTheShelf;
	}

	public void setIsOffTheShelf(String isOffTheShelf) {
		this.isOffTheShelf = isOffTheShelf;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getDownloadAttribute() {
		return downloadAttribute;
	}

	public void setDownloadAttribute(String downloadAttribute) {
		this.downloadAttribute = downloadAttribute;
	}

	public String getDownloadAttributeByChapters() {
		return downloadAttributeByChapters;
	}

	public void setDownloadAttributeByChapters(String downloadAttributeByChapters) {
		this.downloadAttributeByChapters = downloadAttributeByChapters;
	}
}
