package com.obletec.utils.database.framework.model;

/** How far a book file has been read: the chapter and the position in it (LocalBookDao). */
public class ReaderRecord {

    private final String chapterId;

    private final Integer offset;

    public ReaderRecord(String chapterId, Integer offset) {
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
