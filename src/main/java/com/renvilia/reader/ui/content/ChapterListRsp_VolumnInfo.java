/*
 * Groups one volume's name with the chapters it contains. The parser builds one instance per
 * VolumnInfo element and hands it the finished chapter list through setChapterInfoList.
 */
package com.renvilia.reader.ui.content;

import java.util.ArrayList;

/**
 * <p>
 * 描述: 分卷信息
 * </p>
 * 
 */
public class ChapterListRsp_VolumnInfo
{
    // 分卷名称
    private String volumnName;
    // 章节信息列表
    private ArrayList<ChapterListRsp_ChapterInfo> mChapterInfoList;
    
    /**
     * 设置分卷名称
     */
    public void setVolumnName(String data)
    {
        volumnName = data;
    }
    
    /**
     * 设置章节信息列表
     */
    public void setChapterInfoList(ArrayList<ChapterListRsp_ChapterInfo> list)
    {
        // Stores the reference as given; the parser passes null when the volume has no chapters.
        mChapterInfoList = list;
    }
    
    /**
     * 添加章节信息到列表
     */
    public void addChapterInfo(ChapterListRsp_ChapterInfo data)
    {
        // Null chapters are dropped, and the list is made on the first add, so a volume that never
        // received a chapter returns null here.
        if(data != null)
        {
            if(mChapterInfoList == null)
            {
                mChapterInfoList = new ArrayList<ChapterListRsp_ChapterInfo>();
            }
            
            mChapterInfoList.add(data);
        }
    }
    
    /**
     * 获取分卷名称
     */
    public String getVolumnName()
    {
        return volumnName;
    }
    
    /**
     * 获取章节信息列表
     */
    public ArrayList<ChapterListRsp_ChapterInfo> getChapterInfoList()
    {
        // Returns the live list or null; callers must check for null before iterating.
        return mChapterInfoList;
    }
}
