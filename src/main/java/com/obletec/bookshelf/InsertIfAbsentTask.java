/*
 * Runnable that drops a book's bookmark-sort row under key 3 once the download repository holds no
 * chapters for its id.
 */
package com.obletec.bookshelf;

import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.database.repository.ShelfBookmarkSortRepository;
import com.obletec.utils.database.framework.entity.ChapterInfo;

import java.util.List;

final class InsertIfAbsentTask implements Runnable {
    final BookShelfManager2 manager;
    final String bookId;

    InsertIfAbsentTask(BookShelfManager2 manager, String bookId) {
        this.manager = manager;
        this.bookId = bookId;
    }

    @Override
    public final void run() {
        List<ChapterInfo> chapters = DownloadRepository.getInstance().queryDownloadsByBookId(this.bookId);
        // A null result and an empty list both count as no downloads; any chapter keeps the row.
        if (chapters == null || chapters.size() == 0) {
            ShelfBookmarkSortRepository.getInstance().deleteByKey(Long.valueOf(3), this.bookId);
        }
    }
}
