/*
 * Callback through which the bookmark dialog reports a delete request for a bookmark.
 */
package com.obletec.reader.ui;

import com.obletec.common.bookmark.BookMark;

public interface BookmarkOperateListener {
    /**
     * 删除标签
     */
    public void onBookmarkDelete(BookMark bookMark);

}
