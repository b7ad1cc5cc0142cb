/*
 * Replaces the bookmark-sort rows for a list of labels under one shelf key: deleteByKeys with the
 * shelf id and labels, then insertAll of one StatRow per label stamped with the current time.
 */
package com.obletec.bookshelf;

import com.obletec.utils.database.repository.ShelfBookmarkSortRepository;
import com.obletec.utils.database.framework.entity.StatRow;

import java.util.ArrayList;
import java.util.List;

final class ShelfInsertTask implements Runnable {
    final BookShelfManager2 manager;
    final Long shelfId;
    final List items;

    ShelfInsertTask(BookShelfManager2 manager, Long shelfId, List items) {
        this.manager = manager;
        this.shelfId = shelfId;
        this.items = items;
    }

    @Override
    public final void run() {
        // There is no null or empty guard here, so items must be non-null, and an empty list still
        // reaches both repository calls.
        ShelfBookmarkSortRepository.getInstance().deleteByKeys(this.shelfId, this.items);
        List insertRows = new ArrayList();
        int count = this.items.size();
        Long currentSort = BookShelfManager2.getNextBookMarkSort();
        for (int i = 0; i < count; i++) {
            StatRow row = new StatRow();
            row.setHitCount(this.shelfId);
            row.setLabel((String) this.items.get(i));
            row.setTotalCount(Long.valueOf(System.currentTimeMillis()));
            // Ids run consecutively from the next sort value; for example, base 50 with three
            // labels gives 50, 51, 52.
            row.setRecordId(Long.valueOf(currentSort.longValue() + ((long) i)));
            insertRows.add(row);
        }
        ShelfBookmarkSortRepository.getInstance().insertAll(insertRows);
    }
}
