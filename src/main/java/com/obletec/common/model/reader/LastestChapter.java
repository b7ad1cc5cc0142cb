/*
 * Carries one chapter entry parsed by Simple XML from a LastestChapter element. Every value is
 * optional and kept as text.
 */
package com.obletec.common.model.reader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false ignores unknown children, and missing children leave their fields null. Element
 * names come from field names, so volumnName and chapterID must keep their exact spelling and case
 * to be read.
 */
@Root(name = "LastestChapter", strict = false)
public class LastestChapter
{

    /**
     * 章节大小
     */
    @Element(required = false)
    private String chapterSize;

    /**
     * 章节名称
     */
    @Element(required = false)
    private String chapterName;

    /**
     * 章节的卷名
     */
    @Element(required = false)
    private String volumnName;

    /**
     * 更新时间
     */
    @Element(required = false)
    private String updateTime;

    /**
     * 章节ID
     */
    @Element(required = false)
    private String chapterID;

    /**
     * The size is returned as a string, not a number, and is null when the element was absent.
     */
    public String getChapterSize()
    {
        return chapterSize;
    }

    public void setChapterSize(String chapterSize)
    {
        this.chapterSize = chapterSize;
    }

    public String getChapterName()
    {
        return chapterName;
    }

    public void setChapterName(String chapterName)
    {
        this.chapterName = chapterName;
    }

    public String getVolumnName()
    {
        return volumnName;
    }

    public void setVolumnName(String volumnName)
    {
        this.volumnName = volumnName;
    }

    /**
     * Returns the update time as the raw string received. No date parsing or format is applied
     * here.
     */
    public String getUpdateTime()
    {
        return updateTime;
    }

    public void setUpdateTime(String updateTime)
    {
        this.updateTime = updateTime;
    }

    public String getChapterID()
    {
        return chapterID;
    }

    public void setChapterID(String chapterID)
    {
        this.chapterID = chapterID;
    }
}
