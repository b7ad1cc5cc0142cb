/*
 * Holds a ranking result: a total record count, set independently of the entries, and a list of
 * RankContent built through addContent. addContent skips null entries and creates the list on
 * first use, so getContentList returns null until an entry is added or setContentList supplies a
 * list.
 */
package com.renvilia.reader.ui.content;

import java.util.ArrayList;

public class SpecialRankContent {
    private int totalRecordCount;

    private ArrayList<RankContent> contentList;

    /**
     * @param totalRecordCount
     *            the totalRecordCount to set
     */
    public void setTotalRecordCount(int totalRecordCount) {
        this.totalRecordCount = totalRecordCount;
    }

    /**
     * @return the totalRecordCount
     */
    public int getTotalRecordCount() {
        return totalRecordCount;
    }

    /**
     * @param contentList
     *            the contentList to set
     */
    public void setContentList(ArrayList<RankContent> contentList) {
        this.contentList = contentList;
    }

    /**
     * @return the contentList
     */
    public ArrayList<RankContent> getContentList() {
        return contentList;
    }

    /**
     * 添加内容
     * 
     * @param mContent
     */
    public void addContent(RankContent mContent) {
        if (mContent == null) {
            return;
        }
        if (this.contentList == null) {
            this.contentList = new ArrayList<RankContent>();
        }

        this.contentList.add(mContent);
    }
}
