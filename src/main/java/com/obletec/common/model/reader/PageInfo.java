/*
 * Maps a PageInfo XML element to four optional strings: the page content plus count, offset and
 * order values, none of which is parsed.
 */
package com.obletec.common.model.reader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "PageInfo", strict = false)
public class PageInfo
{
    @Element(required = false)
    private String pageContent;
    /**
     * count, offset and order are all strings, so any numeric use needs parsing by the caller.
     * Each is null when its element is absent.
     */
    @Element(required = false)
    private String count;
    @Element(required = false)
    private String offset;
    @Element(required = false)
    private String order;

    public String getOrder()
    {
        return order;
    }

    public void setOrder(String order)
    {
        this.order = order;
    }

    public String getOffset()
    {
        return offset;
    }

    public void setOffset(String offset)
    {
        this.offset = offset;
    }

    public String getPageContent()
    {
        return pageContent;
    }

    public void setPageContent(String pageContent)
    {
        this.pageContent = pageContent;
    }

    public String getCount()
    {
        return count;
    }

    public void setCount(String count)
    {
        this.count = count;
    }

}
