package com.renvilia.reader.data.form;

/** A book's reading record kept by the system: the last place read and whether it was updated. */
public class SystemBookmarkInfo extends BookmarkInfo {
    public UserBookmarkItem bookMarkItem = new UserBookmarkItem();
    /** 1 when the book has new chapters since it was read. */
    public int isUpdate;
}
