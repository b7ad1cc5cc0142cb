package com.renvilia.reader.data.form;

/** One place in a book: the chapter and the position in it. */
public class UserBookmarkItem {
    public String bookmarkID;
    public String chapterID;
    public String chapterName;
    public int position;
    public String updateDate;
}
