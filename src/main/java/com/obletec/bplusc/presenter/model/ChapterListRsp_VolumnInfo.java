/*
 * Groups one volume's name with its chapter list, which grows through single or batch adds and is
 * created lazily by the first add.
 */
package com.obletec.bplusc.presenter.model;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>类描述:分卷名
 */
public class ChapterListRsp_VolumnInfo
{
    /**
     * 卷名称
     */
    private String volumnName;

    /**
     * 卷的章节列表
     */
    private ArrayList<ChapterListRsp_ChapterInfo> mChapterInfoList;

    public void setVolumnName(String volumnName)
    {
        this.volumnName = volumnName;
    }

    public void setChapterInfoList(ArrayList<ChapterListRsp_ChapterInfo> chapterInfoList)
    {
        // Stores the caller's list itself, so later adds go into that same list; passing null
        // makes getChapterInfoList return null again until the next add.
        this.mChapterInfoList = chapterInfoList;
    }

    public void addChapterInfo(ChapterListRsp_ChapterInfo chapterInfo)
    {
        // A null chapter is skipped, and in that case no list is created.
        if (chapterInfo != null)
        {
            if (mChapterInfoList == null)
                mChapterInfoList = new ArrayList<ChapterListRsp_ChapterInfo>();
            mChapterInfoList.add(chapterInfo);
        }

    }

    public String getVolumnName()
    {
        return volumnName;
    }

    public ArrayList<ChapterListRsp_ChapterInfo> getChapterInfoList()
    {
        // Null until a list is set or an add creates one; addChapterInfoList creates it even for a
        // null or empty argument, so after addChapterInfoList(null) this returns an empty list.
        return mChapterInfoList;
    }

    /**
     * 批量添加章节
     */
    public void addChapterInfoList(List<ChapterListRsp_ChapterInfo> chapterList)
    {

        if (mChapterInfoList == null)
        {
            mChapterInfoList = new ArrayList<ChapterListRsp_ChapterInfo>();
        }

        if (chapterList != null && chapterList.size() > 0)
        {
            mChapterInfoList.addAll(chapterList);
        }
    }

}
