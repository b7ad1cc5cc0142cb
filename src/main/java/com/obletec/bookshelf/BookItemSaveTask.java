/*
 * Saves a batch of shelf books as rows in the bookmark-sort repository when run, and does nothing
 * for a null or empty list. Each non-null book becomes a StatRow keyed 2 when its bookType is 2
 * and 3 otherwise, labelled by book name and carrying its recordTime. After the loop, deleteByKeys
 * runs with each key's collected names, and then a single insertAll runs, in that order.
 */
package com.obletec.bookshelf;

import com.obletec.bookshelf.model.BookItem;
import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.utils.database.repository.ShelfBookmarkSortRepository;
import com.obletec.utils.database.framework.entity.StatRow;

import java.util.ArrayList;
import java.util.List;

final class BookItemSaveTask implements Runnable {
    final BookShelfManager2 manager;
    final List items;

    BookItemSaveTask(BookShelfManager2 manager, List items) {
        this.manager = manager;
        this.items = items;
    }

    @Override
    public final void run() {
        if (this.items != null && this.items.size() != 0) {
            int size = this.items.size();
            ArrayList bookIdList = new ArrayList();
            ArrayList mookIdList = new ArrayList();
            ArrayList insertRows = new ArrayList();
            // Record ids start here and rise with the list index, so skipped entries leave gaps;
            // for example, base 100 with a null middle item gives ids 100 and 102.
            long currentSort = BookShelfManager2.getNextBookMarkSort();
            for (int i = 0; i < size; i++) {
                // Every non-null element must be a BookItem, or the cast throws.
                BookItem bookItem = (BookItem) ((BookShelfItem) this.items.get(i));
                if (!(bookItem == null || bookItem.book == null)) {
                    StatRow row = new StatRow();
                    row.setRecordId(Long.valueOf(((long) i) + currentSort));
                    if (bookItem.bookType == 2) {
                        mookIdList.add(bookItem.book.name);
                        row.setHitCount(Long.valueOf(2));
                    } else {
                        bookIdList.add(bookItem.book.name);
                        row.setHitCount(Long.valueOf(3));
                    }
                    row.setLabel(bookItem.book.name);
                    row.setTotalCount(Long.valueOf(bookItem.book.recordTime));
                    insertRows.add(row);
                }
            }
            if (mookIdList.size() != 0) {
                ShelfBookmarkSortRepository.getInstance().deleteByKeys(Long.valueOf(2), mookIdList);
            }
            if (bookIdList.size() != 0) {
                ShelfBookmarkSortRepository.getInstance().deleteByKeys(Long.valueOf(3), bookIdList);
            }
            if (insertRows.size() != 0) {
                ShelfBookmarkSortRepository.getInstance().insertAll(insertRows);
            }
        }
    }
}
