/*
 * Holds a batch identifier and a list of batch chapter beans on top of the chapter list response
 * it extends; both are set from outside, and only the chapter list can be read back from this
 * class.
 */
package com.obletec.bplusc.presenter.download;

import com.obletec.bplusc.presenter.model.BatchChapterInfoBean;
import com.obletec.bplusc.presenter.response.ChapterListResponse;

import java.util.ArrayList;

/**
 * 批量信息数据
 */
public final class BatchChapterInfoHolder extends ChapterListResponse {

	/**
	 * 批量下载批次标识
	 */
    private String batchId;
    /**
     * 批量下载的章节信息列表
     */
    private ArrayList<BatchChapterInfoBean> chapterInfos;

    /**
     * 设置批量下载批次标识号
     * 
     * @param aBatchId
     *            String
     */
    public void setBatchId(String aBatchId) {
        this.batchId = aBatchId;
    }

    /**
     * 获取批量下载的章节信息列表
     * 
     * @return ArrayList<BatchChapterInfoBean>
     */
    public ArrayList<BatchChapterInfoBean> getChapterInfos() {
        return chapterInfos;
    }

    /**
     * 设置批量下载的章节信息列表
     * 
     * @param aChapterInfos
     *            ArrayList<BatchChapterInfoBean>
     */
    public void setChapterInfos(
            ArrayList<BatchChapterInfoBean> aChapterInfos) {
        // The list is kept by reference, so later changes the caller makes to it show through
        // getChapterInfos.
        this.chapterInfos = aChapterInfos;
    }
}
