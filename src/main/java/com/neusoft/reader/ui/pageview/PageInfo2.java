package com.neusoft.reader.ui.pageview;

import java.util.ArrayList;

/**
 * One page that BookInfo lays out: its text, the images placed on it and the offset in the source
 * text where it starts.
 */
public class PageInfo2
{
    private final String text;

    private final int pageNum;

    private final int offset;

    /**
     * ImageInfo entries, or null when the page holds no image
     */
    private ArrayList images = null;

    public PageInfo2(String text, int pageNum, int offset)
    {
        this.text = text;
        this.pageNum = pageNum;
        this.offset = offset;
    }

    public String getText()
    {
        return text;
    }

    public int getOffset()
    {
        return offset;
    }

    public ArrayList getImages()
    {
        return images;
    }

    public void setImages(ArrayList images)
    {
        this.images = images;
    }
}
