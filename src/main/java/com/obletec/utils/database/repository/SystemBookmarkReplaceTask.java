/*
 * Runnable that empties the system bookmark table and then inserts each item in list order.
 * SystemBookmarkRepository.replaceAll passes it to the session's runInTx, so the clear and the
 * inserts share one transaction.
 */
package com.obletec.utils.database.repository;

import com.obletec.utils.database.framework.entity.CacheRow;

import java.util.Iterator;
import java.util.List;

/**
 * 清空历史记录表后逐条插入新数据。
 */
final class SystemBookmarkReplaceTask implements Runnable {

    final SystemBookmarkRepository repository;

    final List items;

    SystemBookmarkReplaceTask(SystemBookmarkRepository repository, List items) {
        this.repository = repository;
        this.items = items;
    }

    @Override
    public final void run() {
        this.repository.clearAll();
        Iterator iterator = this.items.iterator();

        while(iterator.hasNext()) {
            // Each element must be a CacheRow; any other type throws ClassCastException out of
            // run.
            CacheRow systemBookmark = (CacheRow)iterator.next();
            this.repository.insert(systemBookmark);
        }
    }
}
