package com.renvilia.reader.data.form;

import java.util.ArrayList;

/** The bookmarks of a user, one entry a book, with the count the server reported. */
public class Bookmark extends ArrayList<BookmarkInfo> {
    private static final long serialVersionUID = 1L;

    public String user;
    public int totalRecordCount;

    /** The user bookmark entry of the book, added when the list has none for it yet. */
    public UserBookmarkInfo find(String contentID) {
        for (BookmarkInfo info : this) {
            if (info instanceof UserBookmarkInfo && info.contentID != null && info.contentID.equals(contentID)) {
                return (UserBookmarkInfo) info;
            }
        }
        UserBookmarkInfo info = new UserBookmarkInfo();
        info.contentID = contentID;
        add(info);
        return info;
    }
}
