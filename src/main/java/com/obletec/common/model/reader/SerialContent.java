/*
 * Describes one serial content item from a SerialContent element: its id, its name and two "0"/"1"
 * flags, all kept as optional text.
 */
package com.obletec.common.model.reader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false skips unknown children. Field names double as element names, so they must match
 * the XML exactly.
 */
@Root(name = "SerialContent", strict = false)
public class SerialContent
{

    // 连载内容Id
    @Element(required = false)
    private String contentID;

    /*
     * 连载内容名称
     */
    @Element(required = false)
    private String contentName;

    /**
     * 是否最新一期书籍0-否；1--是
     */
    @Element(required = false)
    private String isLastest;

    /**
     * 是否包含更多的相关副刊0-否；1-是
     */
    @Element(required = false)
    private String isMore;

    public String getContentID()
    {
        return contentID;
    }

    public void setContentID(String contentID)
    {
        this.contentID = contentID;
    }

    public String getContentName()
    {
        return contentName;
    }

    public void setContentName(String contentName)
    {
        this.contentName = contentName;
    }

    /**
     * The element name keeps the isLastest spelling. Returns "0" or "1" as text, or null when the
     * element was absent.
     */
    public String getIsLastest()
    {
        return isLastest;
    }

    public void setIsLastest(String isLastest)
    {
        this.isLastest = isLastest;
    }

    /**
     * Returns "0" or "1" as text, or null. Nothing here checks it against the content id.
     */
    public String getIsMore()
    {
        return isMore;
    }

    public void setIsMore(String isMore)
    {
        this.isMore = isMore;
    }

}
