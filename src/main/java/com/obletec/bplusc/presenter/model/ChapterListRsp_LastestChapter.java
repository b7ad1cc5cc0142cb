/*
 * Newest-chapter entry: the constructor sets the inherited mChapterInfo_Type to 1, and the class
 * declares its own public fields for ID, name, volume name, update time, size and download flag.
 */
package com.obletec.bplusc.presenter.model;

public class ChapterListRsp_LastestChapter extends ChapterListRsp_ChapterInfo
{
    /**
     * 章节ID
     */
    public String chapterId;

    /**
     * 章节名称
     */
    public String chapterName;

    /**
     * 卷名称
     */
    public String volumnName;

    /**
     * 更新时间
     */
    public String updateTime;

    /**
     * 章节大小
     */
    public String chapterSize;

    /**
     * 是否下载
     */
    public boolean isDownLoad;

    public ChapterListRsp_LastestChapter()
    {
        super();
        this.mChapterInfo_Type = 1;
    }

    /* (non-Javadoc)
     * @see com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo#getChapterID()
     */
    @Override
    public String getChapterID()
    {
        // Reads this class's chapterId, not the inherited chapterID that setChapterID writes, so
        // the ID must be assigned to chapterId for this getter to return it.
        return this.chapterId;
    }

    /**
     * Nulls the five String fields declared here; isDownLoad and all inherited fields keep their
     * values.
     */
    public void clear() {
        chapterId = null;
        chapterName = null;
        updateTime = null;
        volumnName = null;
        chapterSize = null;
    }
}
