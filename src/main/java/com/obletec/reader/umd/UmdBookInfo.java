package com.obletec.reader.umd;

/**
 * What a UMD file's header says about its book (sections 1 to 10), and its cover image
 * (section 130). UmdParser fills it while reading the file.
 */
public final class UmdBookInfo {

    /** Section 1: 1 for a text book, 2 for an image book. */
    public byte bookType;
    /** Section 1: the book's type code. */
    public short bookTypeCode;

    public String title;
    public String author;
    public String year;
    public String month;
    public String day;
    public String category;
    public String publisher;
    public String vendor;
    /** Section 10: the book's content id in the vendor's catalogue. */
    public int contentId;

    /** The cover image bytes, or null without a cover section. */
    public byte[] coverData;
    /** File name extension the cover is written with: ".jpg" when the file says so, else ".bmp". */
    public String coverExtension = ".bmp";
}
