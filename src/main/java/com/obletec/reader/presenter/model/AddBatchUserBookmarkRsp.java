/*
 * Response holder for a batch bookmark sync, carrying the bookmarks whose add failed.
 */
package com.obletec.reader.presenter.model;

import com.obletec.common.bookmark.BookMark;

import java.util.List;

/**
 * 
 * 批量书签同步应答对象.
 *
 */
public class AddBatchUserBookmarkRsp {    

    /**
     * Null until setAddFailedList runs; both accessors share the caller's list instance.
     */
    List<BookMark> addFailedList;

    public void setAddFailedList(List<BookMark> addFailedList) {
        this.addFailedList = addFailedList;
    }
    
    public List<BookMark> getAddFailedList () {
        return this.addFailedList;
    }

}
