/*
 * Simple XML mapping of one Bookmark element: each field binds to the child element named after
 * it, and every element is optional, so an absent one leaves the field null, 0 or false. Text
 * values such as time, isUpdate and readSchedule stay strings for callers to interpret. position,
 * isFascicle and bookLevel are converted to int and isSteal to boolean during parsing. Getters and
 * setters only read and write the fields.
 */
package com.obletec.bplusc.presenter.model.bookshelf;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false lets the XML carry elements with no matching field without failing the parse.
 */
@Root(name = "Bookmark", strict = false)
public class Bookmark
{
    @Element(required = false)
    private String bookmarkID;

    @Element(required = false)
    private String chapterID;

    @Element(required = false)
    private String chapterName;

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
     * Parsed as an int, so an absent element leaves 0, and 0 cannot be told apart from no
     * position; text that is not a whole number cannot be converted to this int.
     */
    @Element(required = false)
    private int position;
    
    /**
     * The element name is isSteal, taken from the field; the accessors isSteal() and setSteal()
     * play no part in parsing because the annotation sits on the field.
     */
    @Element(required = false)
    private boolean isSteal;
    
    @Element(required = false)
    private int isFascicle;
    
    /**
     * An int here, while ContentInfo carries its own bookLevel and position as Strings, so values
     * moved between the two need converting.
     */
    @Element(required = false)
    private int bookLevel;
    
    /**
     * remainDay stays text; nothing here parses it as a number.
     */
    @Element(required = false)
    private String remainDay;
    
    public String getBookmarkID()
    {
        return bookmarkID;
    }

    public void setBookmarkID(String bookmarkID)
    {
        this.bookmarkID = bookmarkID;
    }

    public String getChapterID()
    {
        return chapterID;
    }

    public void setChapterID(String chapterID)
    {
        this.chapterID = chapterID;
    }

    public String getChapterName()
    {
        return chapterName;
    }

    public void setChapterName(String chapterName)
    {
        this.chapterName = chapterName;
    }

    public String getIsUpdate()
    {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate)
    {
        this.isUpdate = isUpdate;
    }

    public String getBookmarkType()
    {
        return bookmarkType;
    }

    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public void setBookmarkType(String bookmarkType)
    {
        this.bookmarkType = bookmarkType;
    }

    public String getReadSchedule()
    {
        return readSchedule;
    }

    public void setReadSchedule(String readSchedule)
    {
        this.readSchedule = readSchedule;
    }
    
    public String getFascicleID()
    {
        return fascicleID;
    }

    public void setFascicleID(String fascicleID)
    {
        this.fascicleID = fascicleID;
    }

    public String getFolderId()
    {
        return folderId;
    }

    public void setFolderId(String folderId)
    {
        this.folderId = folderId;
    }

    public String getFolderName()
    {
        return folderName;
    }

    public void setFolderName(String folderName)
    {
        this.folderName = folderName;
    }

    public String getFolderLastTime()
    {
        return folderLastTime;
    }

    public void setFolderLastTime(String folderLastTime)
    {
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

	public boolean isSteal() {
		return isSteal;
	}

	public void setSteal(boolean isSteal) {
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
