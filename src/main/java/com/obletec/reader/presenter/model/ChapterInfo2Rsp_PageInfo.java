/*
 * Holds one chapter's order, offset, count, raw page text, storage path and the paginated
 * PageContent built from that text. The two dirty methods only raise flags on the held PageContent
 * and do nothing when none is set. clear asks the PageContent to clear itself and then drops it
 * and the path, but leaves order, offset, count and the page text as they were.
 */
package com.obletec.reader.presenter.model;

import com.neusoft.html.page.PageContent;

/**
 * GetChapterInfo2Rsp类PageInfo对应的类
 */
public class ChapterInfo2Rsp_PageInfo {
    private int order;// 章节的顺序
    private int offset;// 偏移
    private int count;

    // 读入的内容
    private String pageContent;

    public void setOrder(int order) {
        this.order = order;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getOrder() {
        return order;
    }

    public int getOffset() {
        return offset;
    }

    public int getCount() {
        return count;
    }

    public String getPageContent() {
        return pageContent;
    }

    /**
     * 设置单章节内容
     *
     * @param pageContent
     */
    public void setPageContent(String pageContent) {
        this.pageContent = pageContent;
    }

    /** 分页结果
     * @param mHtmlModel
     */
    public void setHtmlModel(PageContent mHtmlModel) {
        this.mHtmlModel = mHtmlModel;
    }

    /** 获取分页结果
     * @return
     */
    public PageContent getHtmlModel() {
        return mHtmlModel;
    }
    
    /**
     * Null until setHtmlModel is called, and null again after clear, so each method here checks it
     * before use.
     */
    private PageContent mHtmlModel;
    
    /** 标记分页结果脏
     */
    public void dirtyHtmlModelPages() {
        // With no paginated result yet there is nothing to flag, so the call is skipped rather
        // than failing.
        if (mHtmlModel != null) {
            mHtmlModel.setIsDirty(true);
        }
    }
    
    /** 标记配色更换脏
     */
    public void dirtyHtmlModelColor() {
        if (mHtmlModel != null) {
            mHtmlModel.setIsColorDirty(true);
        }
    }
    
    public void clear() {
        if (mHtmlModel != null) {
            // The PageContent is asked to clear itself before the reference is dropped, so callers
            // that still hold it see the cleared state.
            mHtmlModel.clear();
            mHtmlModel = null;
        }
        // Reset even when no PageContent was held, so clear always leaves the path null.
        chapterPath = null;
    }
    
    /** 设置该章节在sd卡中的路径
     * @param cpt
     */
    public void setChapterPath(String cpt){
        chapterPath = cpt;
    }
    /** 返回该章节在sd卡中的路径
     * @return
     */
    public String getChapterPath(){
        return chapterPath;
    }
    /** 章节在sd卡中的地址*/
    private String chapterPath ;

}
