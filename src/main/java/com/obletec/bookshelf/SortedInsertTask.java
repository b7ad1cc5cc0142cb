/*
 * Writes bookmark-sort rows with key 2 for a list of SyncRow items ordered by ShelfSorter's
 * recordTimeComparator. It sorts a copy, so the caller's list keeps its order. It then walks the
 * copy from last to first and collects one StatRow per item before a single insertAll.
 */
package com.obletec.bookshelf;

import com.obletec.bookshelf.util.ShelfSorter;
import com.obletec.utils.database.repository.ShelfBookmarkSortRepository;
import com.obletec.utils.database.framework.entity.StatRow;
import com.obletec.utils.database.framework.entity.SyncRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class SortedInsertTask implements Runnable {
    final BookShelfManager2 manager;
    final List shelfItems;

    SortedInsertTask(BookShelfManager2 manager, List shelfItems) {
        this.manager = manager;
        this.shelfItems = shelfItems;
    }

    @Override
    public final void run() {
        List lastItems = new ArrayList();
        lastItems.addAll(this.shelfItems);
        Collections.sort(lastItems, ShelfSorter.getInstance().recordTimeComparator);
        List insertRows = new ArrayList();
        int count = lastItems.size();
        long currentSort = BookShelfManager2.getNextBookMarkSort();
        int i = count;
        while (true) {
            int j = i;
            if (j <= 0) {
                break;
            }
            int currentIndex = j - 1;
            SyncRow lastItem;
            try {
                lastItem = (SyncRow) lastItems.get(currentIndex);
            } catch (IndexOutOfBoundsException e) {
                StringBuilder stringBuilder = new StringBuilder("insertInTxForBookShelfmark IndexOutOfBoundsException:");
                stringBuilder.append(e.getMessage());
                break;
            }
            StatRow row = new StatRow();
            row.setHitCount(Long.valueOf(2));
            row.setLabel(lastItem.getText2());
            row.setTotalCount(lastItem.getCreatedTime());
            // count - j grows as the walk moves backwards, so the last sorted item gets the base
            // id; with count 3 and base 10, indexes 2, 1, 0 get 10, 11, 12.
            row.setRecordId(Long.valueOf(((long) (count - j)) + currentSort));
            insertRows.add(row);
            i = currentIndex;
        }
        ShelfBookmarkSortRepository.getInstance().insertAll(insertRows);
    }
}
