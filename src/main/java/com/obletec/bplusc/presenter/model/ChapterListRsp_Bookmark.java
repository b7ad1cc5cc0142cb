/*
 * Plain holder for one bookmark entry of a chapter list: a catalog ID and name, a chapter size
 * kept as text, and an int position. The setters and getters only store and return fields, and
 * clear() resets the three strings.
 */
package com.obletec.bplusc.presenter.model;

public class ChapterListRsp_Bookmark
{
    /**
     * 目录id
     */
    private String catalogID; 

    /**
     * 目录名称
     */
    private String catalogName;
    
    /**
    * 章节大小
    */
    private String chapterSize; 

    /**
     * 位置
     */
    private int position; 
    
    public void setCatalogID(String catalogID)
    {
        this.catalogID = catalogID;
    }

    public void setCatalogName(String catalogName)
    {
        this.catalogName = catalogName;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    
    public String getCatalogID()
    {
        return catalogID;
    }

    public String getCatalogName()
    {
        return catalogName;
    }

    public int getPosition()
    {
        return position;
    }

    public void setChapterSize(String chapterSize)
    {
        this.chapterSize = chapterSize;
    }

    public String getChapterSize()
    {
        return chapterSize;
    }
    
    /**
     * Nulls the three String fields so the object can be reused; position keeps its last value and
     * is not reset to zero.
     */
    public void clear() {
        catalogID = null;
        catalogName = null;
        chapterSize = null;
    }
}
