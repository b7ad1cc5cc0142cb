package com.renvilia.reader.data.form;

/** What a reading record keeps of its book: the fields of the system and the user bookmarks. */
public class BookmarkInfo {
    public String contentID;
    public String contentName;
    public int contentType;
    public String bigLogo;
    public String smallLogo;
    public String authorName;
    public int isSerial;
    public String lastestChapterID;
    public String lastestChapterName;
}
