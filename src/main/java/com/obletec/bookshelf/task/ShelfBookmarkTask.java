package com.obletec.bookshelf.task;

import com.obletec.utils.database.framework.entity.SyncRow;

import java.util.List;

/** Logs the shelf bookmarks (the books on the cloud shelf) as they were read or received. */
public class ShelfBookmarkTask extends RowLogTask<SyncRow> {

    public ShelfBookmarkTask(List<SyncRow> rows) {
        super(rows);
    }

    @Override
    String describe(SyncRow row) {
        return row.getText2() + ", " + row.getText3() + ", type " + row.getText4() + ", folder " + row.getText13();
    }
}
