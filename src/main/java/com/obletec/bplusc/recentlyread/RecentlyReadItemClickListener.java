/*
 * Opens the right reader for a tapped recently-read row. It maps the list position to an adapter
 * index, reads the item's ids and chapter number, and logs the entry. It then branches on the
 * item's format string: comic, magazine and listening formats each get their own activity, an
 * empty content id opens a local file, and anything else opens a book reader. That book reader is
 * chosen by whether the downloaded copy is a .txt file. Every reader intent carries the same core
 * extras, including RECENTLYREAD_FLAG and the screen's page and block ids.
 */
package com.obletec.bplusc.recentlyread;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.bookshelf.BookshelfBookOpener;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.comic.WebpComic.ComicReaderWebp;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.view.DataHolder;
import com.obletec.reader.BookReader;
import com.obletec.reader.LocalBookReader;
import com.obletec.utils.FileUtils;
import com.obletec.utils.IntentKeys;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.analytics.StatisticsReporter;
import com.obletec.utils.common.NotificationUtils;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class RecentlyReadItemClickListener implements AdapterView.OnItemClickListener {
    final RecentlyReadMore recentlyRead;

    RecentlyReadItemClickListener(RecentlyReadMore recentlyRead) {
        this.recentlyRead = recentlyRead;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Paired with onItemClickExit at the end of the method for the tracing agent.
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // The first row of the list is its header
        int index = position > 0 ? position - 1 : position;
        // Position 0 (the header) and position 1 both map to adapter index 0; position 5 maps to
        // 4.
        DataHolder.Item2 item = (DataHolder.Item2) recentlyRead.adapter.getItem(index);
        // The item reuses generic fields: bookId holds the content id, status holds the chapter
        // id, and price holds the chapter number as text.
        String contentId = item.bookId;
        String chapterId = item.status;
        String chapterNumText = item.price;
        // clearState runs before any reader starts, whichever branch is taken.
        recentlyRead.clearState();
        int chapterNum = 0;
        StatisticsReporter.reportBookShow(contentId);
        try {
            // A null or non-numeric chapter text throws here and leaves chapterNum at 0.
            chapterNum = Integer.parseInt(chapterNumText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String contentName = item.bookName;
        String logCode = ReturnCodes.code19 + (ReturnCodes.rangeStart1 + 1);
        String message = "BookReader/ComicReader/MagazineReader/ListeningBookActivity entered: mContentID=" + contentId + ", mchapterID=" + chapterId + ", mcontentName=" + contentName + ", mUpdateOrder=" + item.timestamp;
        CMTrackLog trackLog = CMTrackLog.getInstance();
        SuperAbstractActivity activity = recentlyRead.activity;
        trackLog.logEvent(new TrackEvent("Service", logCode), null, message);
        // A null format becomes "", so the equals checks below don't throw and fall through to the
        // content id checks.
        String contentType = "";
        String format = item.format;
        String authorName = item.author;
        if (format != null) {
            contentType = format;
        }
        // Formats "2" and "6" open a comic reader, and an extra of exactly "4.0" picks the WebP
        // variant.
        if (contentType.equals("2") || contentType.equals("6")) {
            Intent intent = "4.0".equals(item.extra) ? new Intent(recentlyRead.activity, ComicReaderWebp.class) : new Intent(recentlyRead.activity, ComicReader.class);
            // Brings an already running instance of that comic activity to the front instead of
            // stacking a new one; the other branches set no flags.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("CONTENT_ID_TAG", contentId);
            intent.putExtra("CHAPTER_ID_TAG", chapterId);
            intent.putExtra("CHAPTER_NUM_TAG", chapterNum);
            intent.putExtra("BOOKNAME_TAG", contentName);
            intent.putExtra("SMALL_LOGO_TAG", item.coverUrl);
            intent.putExtra("BIG_LOGO_TAG", item.url);
            intent.putExtra("RECENTLYREAD_FLAG", true);
            intent.putExtra("PAGE_ID_TAG", recentlyRead.pageId);
            intent.putExtra("BLOCK_ID_TAG", recentlyRead.blockId);
            intent.putExtra("AUTHOR_NAME_TAG", authorName);
            recentlyRead.activity.startActivity(intent);
        } else if (contentType.equals("3")) {
            Intent magazineIntent = new Intent(recentlyRead.activity, MagazineReader.class);
            magazineIntent.putExtra("CONTENT_ID_TAG", contentId);
            magazineIntent.putExtra("CHAPTER_ID_TAG", chapterId);
            magazineIntent.putExtra("CHAPTER_NUM_TAG", chapterNum);
            magazineIntent.putExtra("BOOKNAME_TAG", contentName);
            magazineIntent.putExtra("SMALL_LOGO_TAG", item.coverUrl);
            magazineIntent.putExtra("BIG_LOGO_TAG", item.url);
            magazineIntent.putExtra("RECENTLYREAD_FLAG", true);
            magazineIntent.putExtra("PAGE_ID_TAG", recentlyRead.pageId);
            magazineIntent.putExtra("BLOCK_ID_TAG", recentlyRead.blockId);
            magazineIntent.putExtra("AUTHOR_NAME_TAG", authorName);
            recentlyRead.activity.startActivity(magazineIntent);
        } else if (contentType.equals("5")) {
            Intent listeningIntent = new Intent(recentlyRead.activity, ListeningBookActivity.class);
            SuperAbstractActivity listeningActivity = recentlyRead.activity;
            // The description is looked up by content, chapter and type, and is added only when
            // non-empty.
            String bookDesc = NotificationUtils.queryContentField(contentId, chapterId, contentType);
            if (bookDesc != null && !bookDesc.equals("")) {
                listeningIntent.putExtra("BOOK_DESC_TAG", bookDesc);
            }
            listeningIntent.putExtra("CONTENT_ID_TAG", contentId);
            listeningIntent.putExtra("CHAPTER_ID_TAG", chapterId);
            listeningIntent.putExtra("CHAPTER_NUM_TAG", chapterNum);
            listeningIntent.putExtra("BOOKNAME_TAG", contentName);
            listeningIntent.putExtra("SMALL_LOGO_TAG", item.coverUrl);
            listeningIntent.putExtra("BIG_LOGO_TAG", item.url);
            listeningIntent.putExtra("RECENTLYREAD_FLAG", true);
            listeningIntent.putExtra("PAGE_ID_TAG", recentlyRead.pageId);
            listeningIntent.putExtra("BLOCK_ID_TAG", recentlyRead.blockId);
            listeningIntent.putExtra("AUTHOR_NAME_TAG", authorName);
            recentlyRead.activity.startActivity(listeningIntent);
        } else if (contentId == null || contentId.equals("")) {
            // No content id: the entry is a local file
            BookshelfBookOpener bookshelfBookOpener = new BookshelfBookOpener(recentlyRead.activity);
            // For local entries coverUrl holds the file path and status holds the chapter id; the
            // file suffix is taken from that path.
            DownloadItem downloadItem = new DownloadItem();
            downloadItem.filePath = item.coverUrl;
            downloadItem.chapterId = item.status;
            downloadItem.chapterNum = chapterNum;
            downloadItem.fileSuffix = FileUtils.getSuffix(item.coverUrl);
            bookshelfBookOpener.openLocalFile(downloadItem);
        } else {
            try {
                // The downloaded record decides the reader: a file path ending in ".txt" goes to
                // LocalBookReader, and anything else (no record, no path, other suffix) goes to
                // BookReader.
                DownloadItem book = recentlyRead.database.getBook(contentId);
                if (book == null || book.filePath == null || !book.filePath.endsWith(".txt")) {
                    Intent bookIntent = new Intent(recentlyRead.activity, BookReader.class);
                    bookIntent.putExtra("CONTENT_ID_TAG", contentId);
                    bookIntent.putExtra("CHAPTER_ID_TAG", chapterId);
                    bookIntent.putExtra("CHAPTER_NUM_TAG", chapterNum);
                    bookIntent.putExtra("BOOKNAME_TAG", contentName);
                    bookIntent.putExtra("AUTHOR_NAME_TAG", authorName);
                    bookIntent.putExtra("SMALL_LOGO_TAG", item.coverUrl);
                    bookIntent.putExtra("BIG_LOGO_TAG", item.url);
                    bookIntent.putExtra("RECENTLYREAD_FLAG", true);
                    bookIntent.putExtra("PAGE_ID_TAG", recentlyRead.pageId);
                    bookIntent.putExtra("BLOCK_ID_TAG", recentlyRead.blockId);
                    // contains("") is true for any non-null string, so any presetTag marks the
                    // book as preset and also adds the name under IntentKeys.bookNameKey.
                    if (book != null && book.presetTag != null && book.presetTag.contains("")) {
                        bookIntent.putExtra("IS_PRESET", true);
                        bookIntent.putExtra(IntentKeys.bookNameKey, contentName);
                    }
                    recentlyRead.activity.startActivity(bookIntent);
                } else {
                    Intent localBookIntent = new Intent(recentlyRead.activity, LocalBookReader.class);
                    // The local reader is told the file came from a local import and is given its
                    // path directly.
                    localBookIntent.putExtra(LocalBookReader.EXTRA_FROM, LocalBookReader.EXTRA_LOCAL_FILE_IMPORT);
                    localBookIntent.putExtra(LocalBookReader.EXTRA_FILE_PATH, book.filePath);
                    localBookIntent.putExtra("CONTENT_ID_TAG", contentId);
                    localBookIntent.putExtra("CHAPTER_ID_TAG", chapterId);
                    localBookIntent.putExtra("CHAPTER_NUM_TAG", chapterNum);
                    localBookIntent.putExtra("BOOKNAME_TAG", contentName);
                    localBookIntent.putExtra("AUTHOR_NAME_TAG", authorName);
                    localBookIntent.putExtra("SMALL_LOGO_TAG", item.coverUrl);
                    localBookIntent.putExtra("BIG_LOGO_TAG", item.url);
                    localBookIntent.putExtra("RECENTLYREAD_FLAG", true);
                    localBookIntent.putExtra("PAGE_ID_TAG", recentlyRead.pageId);
                    localBookIntent.putExtra("BLOCK_ID_TAG", recentlyRead.blockId);
                    recentlyRead.activity.startActivity(localBookIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        NBSEventTraceEngine.onItemClickExit();
    }
}
