/*
 * Holds the parameters for one chapter download. The click handlers fill it field by field, and
 * other code reads it through its getters. Most fields are package-private, so code in the same
 * package can also read them directly; only chapterTitle and subtitle are public.
 */
package com.obletec.bplusc.reader;

/**
 * @function: 章节下载参数封装
 * 
 */
public final class ChapterDownloadParams
{

    public ChapterDownloadParams()
    {
    }

    /**
     * Set only through setSourceUrl; the chapter click handlers never set it, so their params
     * leave it null.
     */
    String      sourceUrl;
    /**下载的内容Id*/
	String		bookId;
    /**
     * The chapter click handlers set this to an empty string and carry the chapter identifier in
     * extraInfo instead.
     */
    String		chapterId;
    /**内容名字*/
    String		title;
    /**内容类型*/
    String		orderId;
    /**作者昵称*/
    String		startRange;
    /**内容封面*/
    String		startPage;
    /**章节名称*/
    public String		chapterTitle;
    public String subtitle;
    /**
     * The click handlers store the chapter's level string here, or "1" when that level is empty or
     * "null".
     */
    String		endPage;
    /**章节编号*/
    String		extraInfo;
    /**
     * Defaults to false and is reset to false by resetPaid; status and mode default to 0 until
     * their setters run.
     */
    boolean		paid;
    /**状态(下载ready为1)*/
    int			status;
    /** 当前的显示模式*/
    int			mode;

    /**status设置为1*/
    public final void setStatusReady()
    {
        status = 1;
    }

    /**paid设置为false*/
    public final void resetPaid()
    {
        paid = false;
    }

    public final void setEndPage(String endPage)
    {
        this.endPage = endPage;
    }

    /**getTitle*/
    public final String getTitle()
    {
        return title;
    }
    /**设置title*/
    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final void setBookId(String bookId)
    {
        this.bookId = bookId;
    }
    
    public final String getExtraInfo()
    {
        return extraInfo;
    }

    public final void setExtraInfo(String extraInfo)
    {
        this.extraInfo = extraInfo;
    }

    public final void setChapterId(String chapterId)
    {
        this.chapterId = chapterId;
    }

    public final void setStartRange(String startRange)
    {
        this.startRange = startRange;
    }

    public final String getStartPage()
    {
        return startPage;
    }
	public final void setStartPage(String startPage) {
        this.startPage = startPage;
	}

    public final String getEndPage()
    {
        return endPage;
    }
    
    public final String getSourceUrl()
    {
        return sourceUrl;
    }

    public final void setSourceUrl(String sourceUrl)
    {
        this.sourceUrl = sourceUrl;
    }

    public final void setMode(int mode)
    {
        this.mode = mode;
    }
    public final void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }
}
