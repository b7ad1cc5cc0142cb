package com.renvilia.reader.data.form;

import java.util.ArrayList;

/** A book with the bookmarks the user set in it. */
public class UserBookmarkInfo extends BookmarkInfo {
    public ArrayList<UserBookmarkItem> bookmarkList = new ArrayList<UserBookmarkItem>();
}
