/*
 * Gives every stored download row that lacks a book id a bookmark id, then writes the whole batch
 * back with one replace call. Rows with an empty id seed get a random UUID string. Other rows get
 * the decimal hash code of their seed, so the same seed always yields the same id. mergeBookmarks
 * queues this on the looper thread.
 */
package com.obletec.bookshelf;

import android.text.TextUtils;

import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.repository.DownloadRepository;

import java.util.List;
import java.util.UUID;

final class BookmarkIdAssigner implements Runnable {
    final MergeBookmarkManager mergeManager;

    BookmarkIdAssigner(MergeBookmarkManager mergeBookmarkManager) {
        mergeManager = mergeBookmarkManager;
    }

    @Override
    public final void run() {
        List<ChapterInfo> lt = DownloadRepository.getInstance()
                .queryDownloadsWithoutBookId();
        if (lt == null || lt.size() == 0) {
            return;
        }

        int size = lt.size();
        for (int i = 0; i < size; i++) {
            ChapterInfo download = lt.get(i);
            if (download != null) {
                StringBuffer sb = new StringBuffer();
                if (TextUtils.isEmpty(download.getIdSeed())) {
                    sb.append(UUID.randomUUID().toString());
                } else {
                    // hashCode can be negative, so an id such as "-1234" is possible.
                    sb.append(download.getIdSeed().hashCode());
                }

                download.setBookmarkId(sb.toString());
            }
        }

        DownloadRepository.getInstance().replaceDownloads(lt);
    }

}
