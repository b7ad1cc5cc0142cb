/*
 * Result of a book search: a total record count plus the list of matched entries, which
 * Search_XMLDataParser fills by calling addContent once per entry. The count is set separately
 * from the list, so it need not equal the list's size.
 */
package com.renvilia.reader.ui.content;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 搜索书籍返回的ContentList
 * 
 */
public class SearchContent implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 8692241781012597689L;

    private int totalRecordCount;

    private ArrayList<Search_ContentInfo> contentList;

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
    public void setContentList(ArrayList<Search_ContentInfo> contentList) {
        this.contentList = contentList;
    }

    /**
     * @return the contentList
     */
    public ArrayList<Search_ContentInfo> getContentList() {
        return contentList;
    }

    /**
     * 添加内容
     * 
     * @param mContent
     */
    public void addContent(Search_ContentInfo mContent) {
        // Null entries are dropped. The list is created on the first add, so getContentList
        // returns null until an entry is added or a list is set.
        if (mContent == null) {
            return;
        }
        if (this.contentList == null) {
            this.contentList = new ArrayList<Search_ContentInfo>();
        }

        this.contentList.add(mContent);
    }
}
