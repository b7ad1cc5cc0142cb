/*
 * Holds one bookmark from the chapter-list response: a chapter ID, its name and an integer
 * position. The parser's bookmark step fills it, and readers use the getters.
 */
package com.renvilia.reader.ui.content;

/**
 * <p>
 * 描述: 书签实体
 * </p>
 * 
 */
public class ChapterListRsp_Bookmark
{
    // 章节ID
    private String catalogID;
    // 章节名称
    private String catalogName;
    // 位置
    private int position;
    
    /**
     * 设置章节ID
     */
    public void setCatalogID(String data)
    {
        catalogID = data;
    }
    
    /**
     * 设置章节名称
     */
    public void setCatalogName(String data)
    {
        catalogName = data;
    }
    
    /**
     * 设置位置
     */
    public void setPosition(int data)
    {
        position = data;
    }
    
    /**
     * 获取章节ID
     */
    public String getCatalogID()
    {
        // Filled from the response's chapterID tag, not from a tag named catalogID.
        return catalogID;
    }
    
    /**
     * 获取章节名称
     */
    public String getCatalogName()
    {
        return catalogName;
    }
    
    /**
     * 获取位置
     */
    public int getPosition()
    {
        // Stays 0 when the response gave no position value.
        return position;
    }
}
