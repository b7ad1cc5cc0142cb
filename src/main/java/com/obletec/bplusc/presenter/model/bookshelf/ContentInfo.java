/*
 * Simple XML mapping of one ContentInfo element: a book's identity, author and logos, the chapter
 * last read, status flags kept as strings, download attributes, a nested list of Bookmark entries
 * and a LastestChapter element. Every element is optional and unknown elements are ignored, so any
 * field may be null after parsing. GetUserBookmarkRsp, GetSystemBookmarkRsp and
 * SyncCloudBookShelfRsp each hold a list of these, and the accessors do nothing beyond storing and
 * returning fields.
 */
package com.obletec.bplusc.presenter.model.bookshelf;

import com.obletec.common.model.reader.LastestChapter;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ContentInfo", strict = false)
public class ContentInfo
{
    /**
     * Element names come from the field names, so renaming a field changes which XML element it
     * reads unless a name is given in the annotation.
     */
    @Element(required = false)
    private String contentType;

    /**
     * Flags such as isOffTheShelf, isUpdate, isFinished, isPrePackFinished and isSerial are
     * Strings, not booleans, so callers compare the raw text; an absent element gives null, not
     * false.
     */
    @Element(required = false)
    private String isOffTheShelf;

    @Element(required = false)
    private String contentName;

    @Element(required = false)
    private String contentID;

    @Element(required = false)
    private String authorName;

    @Element(required = false)
    private String chapterName;

    @Element(required = false)
    private String chapterID;

    @Element(required = false)
    private String time;

    @Element(required = false)
    private String isUpdate;

    @Element(required = false)
    private String isFinished;

    @Element(required = false)
    private String updateTime;

    @Element(required = false)
    private String smallLogo;

    @Element(required = false)
    private String bigLogo;

    @Element(required = false)
    private String isPrePackFinished;

    @Element(required = false)
    private String bookmarkID;

    @Element(required = false)
    private String isSerial;

    /**
     * Text here, while Bookmark parses its own position as an int; an absent element leaves null.
     */
    @Element(required = false)
    private String position;

    /**
     * Also text, unlike the int bookLevel in Bookmark.
     */
    @Element(required = false)
    private String bookLevel;

    @Element(required = false)
    private String chargeMode;

    @Element(required = false)
    private String downloadAttribute;

    @Element(required = false)
    private String downloadAttributeByChapters;

    /**
     * Reads a BookmarkList wrapper element holding Bookmark entries; the name is given explicitly,
     * so the upper-case field name has no effect on the XML, and an absent wrapper leaves the list
     * null rather than empty.
     */
    @ElementList(name = "BookmarkList", required = false)
    private List<Bookmark> BookmarkList;

    /**
     * Bound to an element named lastestChapter and parsed as the LastestChapter type from the
     * common reader model, not as ChapterListRsp_LastestChapter.
     */
    @Element(required = false)
    private LastestChapter lastestChapter;

    @Element(required = false)
    private String speaker;

    @Element(required = false)
    private String speakerID;
    
    @Element(required = false)
    private String description;

    public String getIsSerial()
    {
        return isSerial;
    }

    public void setIsSerial(String isSerial)
    {
        this.isSerial = isSerial;
    }

    public List<Bookmark> getBookmarkList()
    {
        // Returns the parsed list itself, or null when the response had no BookmarkList, so
        // callers must check for null before iterating.
        return BookmarkList;
    }

    public void setBookmarkList(List<Bookmark> bookmarkList)
    {
        // Replaces the whole list with the caller's reference; later changes to that list show
        // through getBookmarkList.
        BookmarkList = bookmarkList;
    }

    public String getBigLogo()
    {
        return bigLogo;
    }

    public void setBigLogo(String bigLogo)
    {
        this.bigLogo = bigLogo;
    }

    public LastestChapter getLastestChapter()
    {
        // Null when no lastestChapter element was sent.
        return lastestChapter;
    }

    public void setLastestChapter(LastestChapter lastestChapter)
    {
        this.lastestChapter = lastestChapter;
    }

    public String getAuthorName()
    {
        return authorName;
    }

    public void setAuthorName(String authorName)
    {
        this.authorName = authorName;
    }

    public String getBookLevel()
    {
        return bookLevel;
    }

    public void setBookLevel(String bookLevel)
    {
        this.bookLevel = bookLevel;
    }

    public String getContentID()
    {
        return contentID;
    }

    public void setContentID(String contentID)
    {
        this.contentID = contentID;
    }

    public String getSmallLogo()
    {
        return smallLogo;
    }

    public void setSmallLogo(String smallLogo)
    {
        this.smallLogo = smallLogo;
    }

    public String getIsPrePackFinished()
    {
        return isPrePackFinished;
    }

    public void setIsPrePackFinished(String isPrePackFinished)
    {
        this.isPrePackFinished = isPrePackFinished;
    }

    public String getContentType()
    {
        return contentType;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    public String getContentName()
    {
        return contentName;
    }

    public void setContentName(String contentName)
    {
        this.contentName = contentName;
    }

    public String getBookmarkID()
    {
        return bookmarkID;
    }

    public void setBookmarkID(String bookmarkID)
    {
        this.bookmarkID = bookmarkID;
    }

    public String getPosition()
    {
        // Returns the raw text; convert it before any arithmetic and expect null when the element
        // was absent.
        return position;
    }

    public void setPosition(String position)
    {
        this.position = position;
    }

    public String getChapterName()
    {
        return chapterName;
    }

    public void setChapterName(String chapterName)
    {
        this.chapterName = chapterName;
    }

    public String getChapterID()
    {
        return chapterID;
    }

    public void setChapterID(String chapterID)
    {
        this.chapterID = chapterID;
    }

    public String getIsUpdate()
    {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate)
    {
        this.isUpdate = isUpdate;
    }

    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public String getSpeaker()
    {
        return speaker;
    }

    public void setSpeaker(String speaker)
    {
        this.speaker = speaker;
    }

    public String getSpeakerID()
    {
        return speakerID;
    }

    public void setSpeakerID(String speakerID)
    {
        this.speakerID = speakerID;
    }

    public String getChargeMode()
    {
        return chargeMode;
    }

    public void setChargeMode(String chargeMode)
    {
        this.chargeMode = chargeMode;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getIsFinished()
    {
        return isFinished;
    }

    public void setIsFinished(String isFinished)
    {
        this.isFinished = isFinished;
    }

    public String getIsOffTheShelf()
    {
        return isOffTheShelf;
    }

    public void setIsOffTheShelf(String isOffTheShelf)
    {
        this.isOffTheShelf = isOffTheShelf;
    }

    public String getUpdateTime()
    {
        return updateTime;
    }

    public void setUpdateTime(String updateTime)
    {
        this.updateTime = updateTime;
    }

    public String getDownloadAttribute()
    {
        // downloadAttribute and downloadAttributeByChapters are separate elements kept as raw
        // text; nothing here relates one to the other.
        return downloadAttribute;
    }

    public void setDownloadAttribute(String downloadAttribute)
    {
        this.downloadAttribute = downloadAttribute;
    }

    public String getDownloadAttributeByChapters()
    {
        return downloadAttributeByChapters;
    }

    public void setDownloadAttributeByChapters(String downloadAttributeByChapters)
    {
        this.downloadAttributeByChapters = downloadAttributeByChapters;
    }
}
