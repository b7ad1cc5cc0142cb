/*
 * Holds a book entry parsed from a ListeningBook element: name, content and chapter ids, an offset
 * and a cover reference, all as optional strings.
 */
package com.obletec.common.model.reader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * This root name matches the element that QueryPubReadingNumBeanRsp reads into its listeningBook
 * field. strict = false skips extra children.
 */
@Root(name = "ListeningBook", strict = false)
public class ListeningBook
{
    /**
     * 书籍名
     */
    @Element(required = false)
    private String contentName;

    /**
     * 书籍ID
     */
    @Element(required = false)
    private String contentID;

    /**
     * 章节ID
     */
    @Element(required = false)
    private String chapterID;

    /**
     * 偏移量
     */
    @Element(required = false)
    private String offset;

    /**
     * 书籍封面
     */
    @Element(required = false)
    private String bigLogo;

    public String getContentName()
    {
        return contentName;
    }

    public void setContentName(String contentName)
    {
        this.contentName = contentName;
    }

    public String getContentID()
    {
        return contentID;
    }

    public void setContentID(String contentID)
    {
        this.contentID = contentID;
    }

    public String getChapterID()
    {
        return chapterID;
    }

    public void setChapterID(String chapterID)
    {
        this.chapterID = chapterID;
    }

    /**
     * The offset is returned as text, so callers must parse it and handle null when the element is
     * missing.
     */
    public String getOffset()
    {
        return offset;
    }

    public void setOffset(String offset)
    {
        this.offset = offset;
    }

    public String getBigLogo()
    {
        return bigLogo;
    }

    public void setBigLogo(String bigLogo)
    {
        this.bigLogo = bigLogo;
    }
}
