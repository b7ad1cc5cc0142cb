package com.obletec.bplusc.database;

import com.obletec.bplusc.daoframework.BookRecord;
import com.obletec.utils.database.framework.entity.SyncRow;
import com.obletec.utils.database.repository.ShelfBookmarkStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The recently read books, kept in the shelf bookmark table (ShelfBookmarkStore).
 */
public final class RecentlyReadManager {

    private static RecentlyReadManager instance;

    private RecentlyReadManager() {
    }

    public static synchronized RecentlyReadManager getInstance() {
        if (instance == null) {
            instance = new RecentlyReadManager();
        }
        return instance;
    }

    /** The record of this book, or null when it was not read. */
    public BookRecord getRecord(String contentId) {
        SyncRow row = ShelfBookmarkStore.getInstance().findBookmarkById(contentId);
        return row == null ? null : new BookRecord(row);
    }

    /** The recently read books, the latest first. */
    public List<BookRecord> getRecords() {
        List<SyncRow> rows = ShelfBookmarkStore.getInstance().findRecentBookmarks();
        List<BookRecord> records = new ArrayList<BookRecord>(rows.size());
        for (SyncRow row : rows) {
            records.add(new BookRecord(row));
        }
        return records;
    }
}
