package com.obletec.bplusc.daoframework;

import com.obletec.utils.database.framework.entity.ChapterInfo;

/**
 * A local book (a file imported to the shelf, a PDF or office file) as its download row keeps it:
 * where the reader left it (the page) and the content id it is read under.
 */
public class LocalBook {

    private final ChapterInfo row;

    public LocalBook(ChapterInfo row) {
        this.row = row;
    }

    /** The page the reader left the book at; null when it was never read. */
    public Long getLastPage() {
        return row.getPage();
    }

    public String getContentId() {
        return row.getContentId();
    }

    public String getContentName() {
        return row.getContentName();
    }

    public String getFilePath() {
        return row.getFilePath();
    }

    public String getChapterId() {
        return row.getChapterId();
    }

    /** The progress text, e.g. "12.5%". */
    public String getReadProgress() {
        return row.getReadProgress();
    }

    /** The download row behind the book. */
    public ChapterInfo getRow() {
        return row;
    }
}
