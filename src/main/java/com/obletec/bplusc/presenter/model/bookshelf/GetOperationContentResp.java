/*
 * Simple XML mapping of a GetOperationContentResp reply with nine optional text elements: type,
 * name, contentId, activityUrl, range, validTime, failureTime, recWord and bookName. It implements
 * Serializable, and because every field is a String, default Java serialization covers the whole
 * object.
 */
package com.obletec.bplusc.presenter.model.bookshelf;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false ignores reply elements that have no matching field.
 */
@Root(name = "GetOperationContentResp", strict = false)
public class GetOperationContentResp implements Serializable
{
    @Element(required = false)
    private String type;
    
    @Element(required = false)
    private String name;

    @Element(required = false)
    private String contentId;

    /**
     * activityUrl is stored as received; no check is made here that it is a well-formed address.
     */
    @Element(required = false)
    private String activityUrl;

    @Element(required = false)
    private String range;

    /**
     * validTime and failureTime are kept as raw text; nothing here parses or compares them, so any
     * time check happens in the caller.
     */
    @Element(required = false)
    private String validTime;

    @Element(required = false)
    private String failureTime;

    @Element(required = false)
    private String recWord;
    
    @Element(required = false)
    private String bookName;

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getContentId()
    {
        return contentId;
    }

    public void setContentId(String contentId)
    {
        this.contentId = contentId;
    }

    public String getActivityUrl()
    {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl)
    {
        this.activityUrl = activityUrl;
    }

    public String getRange()
    {
        return range;
    }

    public void setRange(String range)
    {
        this.range = range;
    }

    public String getValidTime()
    {
        return validTime;
    }

    public void setValidTime(String validTime)
    {
        this.validTime = validTime;
    }

    public String getFailureTime()
    {
        return failureTime;
    }

    public void setFailureTime(String failureTime)
    {
        this.failureTime = failureTime;
    }

    public String getRecWord()
    {
        return recWord;
    }

    public void setRecWord(String recWord)
    {
        this.recWord = recWord;
    }

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
}
