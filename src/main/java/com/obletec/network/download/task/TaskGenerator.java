/*
 * Chooses and builds the download task for a book from its stored details. The details are loaded
 * by the book's name; if none are found, null is returned. Group "1" items with pictures or
 * related books get a serial head task, those with chapters a fascicle list task, and the rest a
 * plain task. Items in any other group go to DownloadTaskFactory. Subclasses override createTask
 * to build one kind of task directly.
 */
package com.obletec.network.download.task;

import com.obletec.network.download.DownloadTask;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.repository.model.ChapterInfo;
import com.obletec.utils.database.repository.model.DownloadItem;

import java.util.List;

public class TaskGenerator {
    /**
     * @param book
     * @return DownloadTask
     */
    public DownloadTask createTask(DownloadItem book) {
        String contentId = book.localId;
        new StringBuilder("generateTask, book is ").append(contentId);

        DownloadTask downloadTask = null;
        // The lookup uses name, not localId, and a missing record gives a null task.
        DownloadItem item = BookDatabaseManager.getInstance().getBookDetail(book.name);
        if (item != null) {
            if ("1".equals(item.groupId)) {
                List files = item.pictures;
                List books = item.relatedBooks;
                // Pictures and related books win over chapters; both lists are cleared on the item
                // before the head task gets it.
                if ((files != null && files.size() > 0) || (books != null && books.size() > 0)) {
                    item.statusIndex = DownloadState.DOWNLOAD_STARTING.ordinal();
                    item.label = "0.0";
                    item.isLocked = true;
                    item.imageUrl = "DOWNLOAD_FLAG_HEAD";
                    item.pictures = null;
                    item.relatedBooks = null;

                    HeadTaskGenerator headGenerator = new HeadTaskGenerator();
                    downloadTask = headGenerator.createTask(item);
                } else {
                    List<ChapterInfo> full = item.chapters;
                    // chapters must be non-null here, because size() is called on it directly.
                    if (full.size() > 0) {
                        item.statusIndex = DownloadState.DOWNLOAD_STARTING.ordinal();
                        item.label = "0.0";
                        item.isLocked = true;

                        ListTaskGenerator listGenerator = new ListTaskGenerator();
                        downloadTask = listGenerator.createTask(item);
                    } else {
                        item.isLocked = true;
                        SingleTaskGenerator singleGenerator = new SingleTaskGenerator();
                        downloadTask = singleGenerator.createTask(item);
                    }
                }
            } else {
                // Other groups pass the original argument, not the item loaded from the database.
                downloadTask = new DownloadTaskFactory().create(book);
            }
        }
        return downloadTask;
    }
}
