/*
 * Plain holder pairing a chapter ID with a page number, in public mutable fields.
 */
package com.renvilia.reader.ui.book;

public class PreparedDownloadElement{
    public String chapterID;
    public int pageNumber;
    public PreparedDownloadElement(String chapterID, int pageNumber){
        this.pageNumber = pageNumber;
        this.chapterID = chapterID;
    }
}
