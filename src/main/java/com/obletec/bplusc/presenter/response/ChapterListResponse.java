package com.obletec.bplusc.presenter.response;

import com.obletec.bplusc.presenter.model.BatchChapterInfoBean;

import java.util.ArrayList;

/**
 * A page of the chapter list for a batch download, with the discount the batch gets.
 */
public class ChapterListResponse {

    private String discount;

    private ArrayList<BatchChapterInfoBean> chapters;

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setChapterList(ArrayList<BatchChapterInfoBean> chapters) {
        this.chapters = chapters;
    }

    /** The chapters of the page; null when the answer listed none. */
    public ArrayList<BatchChapterInfoBean> getChapters() {
        return chapters;
    }
}
