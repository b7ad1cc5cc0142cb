package com.obletec.common.model.bookshelf;

import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The answer to adding user bookmarks: the bookmarks as the server stored them.
 */
@Root(name = "AddUserBookmarkRsp", strict = false)
public class AddUserBookmarkRsp {

    @ElementList(name = "BookmarkList", entry = "Bookmark", required = false)
    private List<Bookmark> bookmarkList;

    public List<Bookmark> getBookmarkList() {
        return bookmarkList;
    }

    public void setBookmarkList(List<Bookmark> bookmarkList) {
        this.bookmarkList = bookmarkList;
    }
}
