package com.obletec.network.core.task;

import java.util.ArrayList;
import java.util.List;

/**
 * The download of several chapters of one book, requested together.
 */
public class BatchChapterTask extends ChapterTask {
    private String bookId;
    private List<String> chapterIds = new ArrayList<String>();

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChapterIds(List chapterIds) {
        this.chapterIds = chapterIds == null ? new ArrayList<String>() : new ArrayList<String>(chapterIds);
    }

    @Override
    public String getContentId() {
        return bookId != null ? bookId : super.getContentId();
    }

    /** Queues the chapters of the book. */
    @Override
    public void prepare() {
        startBatch();
    }
}
