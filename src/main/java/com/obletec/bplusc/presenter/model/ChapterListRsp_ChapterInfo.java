/*
 * Holds one chapter's data for a chapter list: its own ID and its neighbours' IDs, names, type,
 * size, order number, and download and playback flags. It extends ao, and the two-argument
 * constructor passes an id and a name up to it; everything else is plain getters and setters over
 * this class's own fields. chapterID, mNextChapterId and mPreChapterId are public and may be set
 * directly, while the other fields go through accessors.
 */
package com.obletec.bplusc.presenter.model;

import com.obletec.bplusc.reader.ao;

/**
 * <br>类描述:章节信息
 */
public class ChapterListRsp_ChapterInfo extends ao
{

    private String catalogName;
    /**
     * 序号
     */
    private String catalogIndex;

    /**
     * 下一个章节的id
     */
    public String mNextChapterId;

    /**
     * 上一个章节的id
     */
    public String mPreChapterId;

    /**
     * 章节ID
     */
    public String chapterID;

    /**
     * 章节名称
     */
    private String chapterName;

    /**
     * 章节类型
     */
    private int type;

    /**
     * 章节大小
     */
    private String chapterSize;

    /**
     * 章节是否已下载
     */
    private boolean isDownLoaded;

    /**
     * 下载状态
     */
    private int downloadStatus = 0;

    /**
     * 章节播放状态(true:播放;false:暂停)
     */
    private boolean isPlaying;

    /**
     * 章节orderNum
     */
    private int orderNum;
    
    public ChapterListRsp_ChapterInfo()
    {
        super();
    }
    
    /**
     * Passes id and name to the superclass constructor and also stores name as chapterName, so
     * getChapterName returns it without a separate setChapterName call.
     */
    public ChapterListRsp_ChapterInfo(int id, String name)
    {
        super(id, name);
        chapterName = name;
    }
    
    public String getCatalogName()
    {
        return catalogName;
    }

    public void setCatalogName(String catalogName)
    {
        this.catalogName = catalogName;
    }

    public String getCatalogIndex()
    {
        return catalogIndex;
    }

    public void setCatalogIndex(String catalogIndex)
    {
        this.catalogIndex = catalogIndex;
    }

    public void setChapterID(String chapterID)
    {
        this.chapterID = chapterID;
    }

    public void setChapterName(String chapterName)
    {
        this.chapterName = chapterName;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setChapterSize(String chapterSize)
    {
        this.chapterSize = chapterSize;
    }

    public String getChapterID()
    {
        return chapterID;
    }

    public String getChapterName()
    {
        return chapterName;
    }

    public int getType()
    {
        return type;
    }

    public String getChapterSize()
    {
        return chapterSize;
    }

    public boolean isDownLoaded()
    {
        return isDownLoaded;
    }

    public void setDownLoaded(boolean isDownLoaded)
    {
        this.isDownLoaded = isDownLoaded;
    }

    public void setDownloadStatus(int downloadStatus)
    {
        this.downloadStatus = downloadStatus;
    }

    public int getDownloadStatus()
    {
        return downloadStatus;
    }
    
    
    @Override
    public int getChapterInfoType()
    {
        // Returns exactly what the superclass method returns; no field of this class affects the
        // result.
        return super.getChapterInfoType();
    }

    public void setPlayStatus(boolean isPlay) {
        isPlaying = isPlay;
    }
    
    public boolean getPlayStatus() {
        return isPlaying;
    }
    
    public void setOrderNum(int orderNum){
    	this.orderNum = orderNum;
    }
    
    public int getOrderNum(){
    	return this.orderNum;
    }
}
