/*
 * Runs on a background thread to collect the chapter ids of a book stored locally, then hands them
 * over by setting the activity's pendingChapterIds and sending message 170 to its resultHandler.
 * The ids come from an ImageDownloader opened either on the book's updateText path or on its
 * stored detail; with neither source the list stays empty.
 */
package com.obletec.bplusc.batchchapterdownload;

import com.obletec.meb.ImageDownloader;
import com.obletec.meb.model.MebEntry;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.text.StringUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

final class ChapterListLoader extends Thread {
    final BatchDownloadPickActivity activity;

    ChapterListLoader(final BatchDownloadPickActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        BatchDownloadPickActivity batchDownloadPickActivity = activity;
        String contentId = activity.contentId;
        List<String> chapterIds = new ArrayList<String>();

        // A missing book record sends an empty list with the same message.
        DownloadItem bookDetail = BookDatabaseManager.getInstance().getBookDetail(contentId);
        if (bookDetail != null) {
            ImageDownloader imageDownloader = null;
            if (!StringUtils2.isEmpty(bookDetail.updateText)) {
                imageDownloader = new ImageDownloader(bookDetail.updateText, null);
            } else if (bookDetail.chapterInfoList.size() > 0) {
                imageDownloader = new ImageDownloader(bookDetail, null);
            } else if ("SERIAL".equals(bookDetail.categoryName)) {
                batchDownloadPickActivity.pendingChapterIds = null;
                activity.resultHandler.sendEmptyMessage(170);
                return;
            }

            if (imageDownloader != null) {
                Vector vector = imageDownloader.loadEntries();
                // Element 0 of the loaded entries is taken as the chapter list, and the downloader
                // is closed only after the ids are copied out.
                List<MebEntry> chapterList = (List<MebEntry>) vector.elementAt(0);
                if (chapterList != null && chapterList.size() > 0) {
                    for (MebEntry mebEntry : chapterList) {
                        chapterIds.add(mebEntry.id);
                    }
                }

                imageDownloader.close();
            }
        }

        batchDownloadPickActivity.pendingChapterIds = chapterIds;
        activity.resultHandler.sendEmptyMessage(170);
    }
}
