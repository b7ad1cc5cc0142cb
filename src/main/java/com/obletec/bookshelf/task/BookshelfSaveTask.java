package com.obletec.bookshelf.task;

import com.obletec.utils.database.framework.entity.CacheRow;

import java.util.List;

/**
 * Logs the system bookmarks (the recently read books kept for the user) before they are merged or
 * replaced: content id, name, type and chapter of each.
 */
public class BookshelfSaveTask extends RowLogTask<CacheRow> {

    public BookshelfSaveTask(List<CacheRow> rows) {
        super(rows);
    }

    @Override
    String describe(CacheRow row) {
        return row.getText2() + ", " + row.getText3() + ", type " + row.getText4() + ", chapter " + row.getText8();
    }
}
