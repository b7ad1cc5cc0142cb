package com.obletec.utils.database.framework.model;

/** How far an online book has been read: the chapter and the position in it (BookDao). */
public class BookInfo {

    private final String chapterId;

    private final Integer offset;

    public BookInfo(String chapterId, Integer offset) {
        this.chapterId = chapterId;
        this.offset = offset;
    }

    public String getChapterId() {
        return chapterId;
    }

    /** The position in the chapter; null when none was kept. */
    public Integer getOffset() {
        return offset;
    }
}
