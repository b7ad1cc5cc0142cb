/*
 * Describes one chapter inside a volume: its ID, its name and an integer type code. The parser
 * sets these once for each ChapterInfo element, and readers get them back through the getters.
 */
package com.renvilia.reader.ui.content;

/**
 * <p>
 * 描述: 章节信息实体
 * </p>
 * 
 */
public class ChapterListRsp_ChapterInfo
{
    // 章节ID
    private String chapterID;
    // 章节名称
    private String chapterName;
    // 章节类型
    private int type;
    
    /**
     * 设置章节ID
     */
    public void setChapterID(String data)
    {
        chapterID = data;
    }
    
    /**
     * 设置章节名称
     */
    public void setChapterName(String data)
    {
        chapterName = data;
    }
    
    /**
     * 设置章节类型
     */
    public void setType(int data)
    {
        type = data;
    }
    
    /**
     * 获取章节ID
     */
    public String getChapterID()
    {
        return chapterID;
    }
    
    /**
     * 获取章节名称
     */
    public String getChapterName()
    {
        return chapterName;
    }
    
    /**
     * 获取章节类型
     */
    public int getType()
    {
        // Returns 0 when the element carried no type value.
        return type;
    }
}
