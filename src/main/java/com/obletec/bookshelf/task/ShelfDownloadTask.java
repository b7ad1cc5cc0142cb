package com.obletec.bookshelf.task;

import com.obletec.utils.database.framework.entity.ChapterInfo;

import java.util.List;

/** Logs the download rows that the shelf read: book, chapter, state and file of each. */
public class ShelfDownloadTask extends RowLogTask<ChapterInfo> {

    public ShelfDownloadTask(List<ChapterInfo> rows) {
        super(rows);
    }

    @Override
    String describe(ChapterInfo row) {
        return row.getContentId() + ", chapter " + row.getChapterId() + ", state " + row.status + ", " + row.getFilePath();
    }
}
