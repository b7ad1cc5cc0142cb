package com.obletec.utils.database.dao;

import com.obletec.utils.database.framework.entity.SyncRow;
import com.obletec.utils.database.framework.model.BookInfo;
import com.obletec.utils.database.repository.ShelfBookmarkStore;

/**
 * The reading progress of the online books, kept in the shelf's reading records (the
 * shelfbookmark table: CHAPTER_ID and POSITION of the row of the book's content id).
 */
public final class BookDao {

    private static final BookDao INSTANCE = new BookDao();

    private BookDao() {
    }

    public static BookDao getInstance() {
        return INSTANCE;
    }

    /** The book's progress, or null when it has no reading record. */
    public BookInfo getBookInfo(String contentId) {
        SyncRow row = ShelfBookmarkStore.getInstance().findBookmarkById(contentId);
        if (row == null) {
            return null;
        }
        Long position = row.getVersion();
        return new BookInfo(row.getText8(), position == null ? null : Integer.valueOf(position.intValue()));
    }
}
