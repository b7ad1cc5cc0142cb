/*
 * Holds a parsed chapter-list response: author fields, a total record count, one bookmark, one
 * latest-chapter record and a list of volumes, each volume holding its own chapters.
 * ChapterListRsp_XMLDataParser builds it through the setters, and readers take values back through
 * the getters. Any value the parser did not find keeps its default of null or 0.
 */
package com.renvilia.reader.ui.content;

import java.util.ArrayList;

/**
 * <p>
 * 描述: 获得章节列表响应data
 * </p>
 * 
 */

public class ChapterListRsp
{
    // 作者ID
    private String             authorID;
    // 作者名称
    private String             authorName;
    // 小图标
    private String             smallLogo;
    // 大图标
    private String             bigLogo;
    // 作者简介
    private String             description;
    // 记录总数
    private int                totalRecordCount;
    // 书签
    private ChapterListRsp_Bookmark mBookmard;
    // 最新章节
    private ChapterListRsp_LastestChapter mLastestChapter;
    // 分卷信息列表
    private ArrayList<ChapterListRsp_VolumnInfo> mVolumnInfoList;
    /**
     * 设置作者ID
     * <p>
     */
    public void setAuthorID(String data)
    {
        authorID = data;
    }
    
    /**
     * 设置作者名称
     */
    public void setAuthorName(String data)
    {
        authorName = data;
    }
    
    /**
     * 设置小图标
     */
    public void setSmallLogo(String data)
    {
        smallLogo = data;
    }
    
    /**
     * 设置大图标
     */
    public void setBigLogo(String data)
    {
        bigLogo = data;
    }
    
    /**
     * 设置作者简介
     */
    public void setDescription(String data)
    {
        description = data;
    }
    
    /**
     * 设置记录总数
     */
    public void setTotalRecordCount(int data)
    {
        totalRecordCount = data;
    }
    
    /**
     * 设置书签
     */
    public void setBookmark(ChapterListRsp_Bookmark data)
    {
        mBookmard = data;
    }
    
    /**
     * 设置最新章节
     */
    public void setLastestChapter(ChapterListRsp_LastestChapter data)
    {
        mLastestChapter = data;
    }
    
    /**
     * 设置分卷信息列表
     */
    public void setVolumnInfoList(ArrayList<ChapterListRsp_VolumnInfo> list)
    {
        // Stores the given list reference as is, so a later addVolumnInfo appends to that same
        // list; passing null makes the next addVolumnInfo start a fresh list.
        mVolumnInfoList = list;
    }

    /**
     * 添加分卷信息到列表
     */
    public void addVolumnInfo(ChapterListRsp_VolumnInfo data)
    {
        // A null volume is ignored rather than stored, so this method never puts null into the
        // list.
        if(data != null)
        {
            // The list is created lazily on the first add, so getVolumnInfoList returns null until
            // a volume is added or a list is set.
            if(mVolumnInfoList == null)
            {
                mVolumnInfoList = new ArrayList<ChapterListRsp_VolumnInfo>();
            }
            
            mVolumnInfoList.add(data);
        }
    }
    
    /**
     * 获取作者ID
     */
    public String getAuthorID()
    {
        return authorID;
    }
    
    /**
     * 获取作者名称
     */
    public String getAuthorName()
    {
        return authorName;
    }
    
    /**
     * 获取小图标
     */
    public String getSmallLogo()
    {
        return smallLogo;
    }
    
    /**
     * 获取大图标
     */
    public String getBigLogo()
    {
        return bigLogo;
    }
    
    /**
     * 获取作者简介
     */
    public String getDescription()
    {
        return description;
    }
    
    /**
     * 获取记录总数
     */
    public int getTotalRecordCount()
    {
        // Stays 0 when the response carried no count or the count element had no value.
        return totalRecordCount;
    }
    
    /**
     * 获取书签
     */
    public ChapterListRsp_Bookmark getBookmark()
    {
        // Null when the response had no Bookmark element, so callers must check before reading its
        // fields.
        return mBookmard;
    }
    
    /**
     * 获取最新章节
     */
    public ChapterListRsp_LastestChapter getLastestChapter()
    {
        // Null when the response had no LastestChapter element.
        return mLastestChapter;
    }
    
    /**
     * 获取分卷信息列表
     */
    public ArrayList<ChapterListRsp_VolumnInfo> getVolumnInfoList()
    {
        // Returns the live list, not a copy, or null when nothing was set or added; callers must
        // check for null before iterating.
        return mVolumnInfoList;
    }
}
