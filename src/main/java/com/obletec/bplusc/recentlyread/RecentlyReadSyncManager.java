/*
 * Builds the recently-read list from two sources: system bookmarks in SystemBookmarkRepository and
 * serial books from BookDatabaseManager. getRecentlyRead simply joins and sorts them.
 * mergeRecentlyRead also reconciles local bookmarks with a remote list and fills in each
 * bookmark's progress text. It then writes the result back to the repository and to the shelf
 * bookmark store, and saves it through BookshelfSaveTask in the background. Both public methods
 * are synchronized on the instance, so two calls on one manager never interleave.
 */
package com.obletec.bplusc.recentlyread;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.obletec.bookshelf.task.BookshelfSaveTask;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.TimeFormatter;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.framework.entity.CacheRow;
import com.obletec.utils.database.framework.entity.SyncRow;
import com.obletec.utils.database.repository.ShelfBookmarkStore;
import com.obletec.utils.database.repository.SystemBookmarkRepository;
import com.obletec.utils.text.StringUtils2;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@NBSInstrumented
public final class RecentlyReadSyncManager {
    private final String tag;
    /**
     * One comparator instance is used for every sort in this class.
     */
    private Comparator<CacheRow> comparator;
    private BookDatabaseManager bookDatabaseManager;

    public RecentlyReadSyncManager() {
        tag = "RecentlyReadSync";
        comparator = new RecentlyReadComparator(this);
        bookDatabaseManager = BookDatabaseManager.getInstance();
    }

    // Removes the "now reading" prefix from a progress text
    private static String stripReadingPrefix(String progress) {
        // With prefix P and not-read text N, "P"+"N" becomes N and "Pchapter 3" becomes "chapter
        // 3"; N itself and text without P are returned unchanged. The whole-string checks ignore
        // case, the prefix check does not, and replaceFirst treats P as a regular expression.
        String noRead = AppConfig.getAppContext().getResources().getString(R.string.book_shelf_no_read);
        String nowRead = AppConfig.getAppContext().getResources().getString(R.string.book_shelf_now_read);
        if (!noRead.equalsIgnoreCase(progress)) {
            if ((nowRead + noRead).equalsIgnoreCase(progress)) {
                return noRead;
            }
            if (progress.startsWith(nowRead)) {
                return progress.replaceFirst(nowRead, "");
            }
            return progress;
        }
        return progress;
    }

    // Copies the whole reading progress of a bookmark into the shelf
    private void saveFullProgress(CacheRow bookmark) {
        // The shelf record is found by the bookmark's content id in text2; if none exists, only
        // the book rank below is updated.
        SyncRow shelfBookmark = ShelfBookmarkStore.getInstance().findBookmarkById(bookmark.getText2());
        if (shelfBookmark != null) {
            shelfBookmark.setText11(bookmark.getText11());
            shelfBookmark.setText8(bookmark.getText8());
            shelfBookmark.setText9(bookmark.getText9());
            shelfBookmark.setVersion(bookmark.getVersion());
            shelfBookmark.setText12(bookmark.getText12());
            // The bookmark's text18 is stored in the shelf record's extra3.
            shelfBookmark.setExtra3(bookmark.getText18());
            ShelfBookmarkStore.getInstance().saveBookmark(shelfBookmark);
        }
        bookDatabaseManager.updateBookRank(StringUtils2.parseInt(bookmark.getText11()), bookmark.getText2());
    }

    // Copies only the sort order of a bookmark into the shelf
    private void saveSortOrder(CacheRow bookmark) {
        // Unlike saveFullProgress, only text11 is copied, so the shelf keeps its own progress
        // fields.
        SyncRow shelfBookmark = ShelfBookmarkStore.getInstance().findBookmarkById(bookmark.getText2());
        if (shelfBookmark != null) {
            shelfBookmark.setText11(bookmark.getText11());
            ShelfBookmarkStore.getInstance().saveBookmark(shelfBookmark);
        }
        bookDatabaseManager.updateBookRank(StringUtils2.parseInt(bookmark.getText11()), bookmark.getText2());
    }

    public final synchronized List<CacheRow> getRecentlyRead() {
        List list = new ArrayList<>();
        try {
            // A failure in either read is printed, and the list keeps whatever was added before
            // it, possibly nothing.
            List<CacheRow> bookmarks = SystemBookmarkRepository.getInstance().getAll();
            List<CacheRow> bookInfos = BookDatabaseManager.getInstance().getSerialBooks();
            list.addAll(bookmarks);
            list.addAll(bookInfos);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // Requests the legacy merge sort before sorting; if the sort still throws, the exception
        // is dropped and the list is returned in its current order.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        try {
            Collections.sort(list, comparator);
        } catch (Exception e) {
        }
        return list;
    }

    public final synchronized List<CacheRow> mergeRecentlyRead(List<CacheRow> remoteList) {
        List<CacheRow> subList;
        String pagePrefix = AppConfig.getAppContext().getResources().getString(R.string.book_mark_page_name_1);
        String pageSuffix = AppConfig.getAppContext().getResources().getString(R.string.book_mark_page_name_2);
        String noRead = AppConfig.getAppContext().getResources().getString(R.string.book_shelf_no_read);
        List merged = new ArrayList<>();
        List<CacheRow> localList = SystemBookmarkRepository.getInstance().getAll();
        // The local list is handed to a background BookshelfSaveTask at once, while the loop below
        // goes on to change the same row objects.
        BookshelfSaveTask saveLocalTask = new BookshelfSaveTask(localList);
        String[] saveLocalParams = {ReturnCodes.code19 + (ReturnCodes.rangeStart1 + 5)};
        NBSAsyncTaskInstrumentation.execute((AsyncTask) saveLocalTask, saveLocalParams);
        // A null remote list is treated as empty, so every local bookmark is kept.
        if (remoteList == null) {
            remoteList = new ArrayList<>();
        }
        int size = localList.size();
        for (int i = 0; i < size; i++) {
            CacheRow local = localList.get(i);
            String contentId = local.getText2();
            // text4 selects how the progress text in text12 is built; type "1" always gets an
            // empty text.
            if ("1".equals(local.getText4())) {
                local.setText12("");
            } else if ("5".equals(local.getText4())) {
                if (StringUtils2.isEmpty(local.getText12())) {
                    // version is a position in milliseconds here: 95000 gives the chapter name,
                    // three spaces, then TimeFormatter.formatTime(95).
                    int position = local.getVersion() == null ? 0 : local.getVersion().intValue();
                    if (position > 0) {
                        String chapterName = local.getText9();
                        AppConfig.getAppContext();
                        local.setText12(chapterName + "   " + TimeFormatter.formatTime(position / 1000));
                    } else if (StringUtils2.isEmpty(local.getText9())) {
                        local.setText12(noRead);
                    } else {
                        local.setText12(local.getText9());
                    }
                } else {
                    local.setText12(stripReadingPrefix(StringUtils2.nullToEmpty(local.getText12())));
                }
            } else if ("3".equals(local.getText4())) {
                if (StringUtils2.isEmpty(local.getText12())) {
                    // version is the page: 12 gives pagePrefix + "12" + pageSuffix, a negative
                    // page gives the not-read text, and a null version gives page 0.
                    int page = local.getVersion() == null ? 0 : local.getVersion().intValue();
                    if (page < 0) {
                        local.setText12(noRead);
                    } else {
                        local.setText12(pagePrefix + page + pageSuffix);
                    }
                } else {
                    local.setText12(stripReadingPrefix(StringUtils2.nullToEmpty(local.getText12())));
                }
            } else if ("2".equals(local.getText4()) || "6".equals(local.getText4())) {
                if (StringUtils2.isEmpty(local.getText12())) {
                    // Pages are shown one-based, so version 0 gives page 1. A null version gives
                    // 0, which falls back to the chapter name in text9 or to the not-read text.
                    int page = local.getVersion() == null ? 0 : local.getVersion().intValue() + 1;
                    if (page > 0) {
                        local.setText12(local.getText9() + " " + pagePrefix + page + pageSuffix);
                    } else if (StringUtils2.isEmpty(local.getText9())) {
                        local.setText12(noRead);
                    } else {
                        local.setText12(local.getText9());
                    }
                } else {
                    local.setText12(stripReadingPrefix(StringUtils2.nullToEmpty(local.getText12())));
                }
            } else if (StringUtils2.isEmpty(local.getText12())) {
                if (StringUtils2.isEmpty(local.getText9())) {
                    local.setText12(noRead);
                } else {
                    local.setText12(local.getText9());
                }
            } else {
                local.setText12(stripReadingPrefix(StringUtils2.nullToEmpty(local.getText12())));
            }
            // Look for the remote record of the same content
            int remoteSize = remoteList.size();
            int j = 0;
            CacheRow remote;
            while (true) {
                // An empty content id never matches, and only the first remote row with the same
                // text2 is used.
                if (TextUtils.isEmpty(contentId) || j >= remoteSize) {
                    remote = null;
                    break;
                }
                remote = remoteList.get(j);
                if (contentId.equals(remote.getText2())) {
                    break;
                }
                j++;
            }
            if (remote != null) {
                // Example: created times of 1,000,000 locally and 1,070,000 remotely differ by
                // 70,000, so the remote row wins; at exactly 60,000 the local row is kept.
                long localTime = local.getCreatedTime();
                long remoteTime = remote.getCreatedTime();
                // A remote record newer by more than a minute replaces the local one
                if (remoteTime - localTime > 60000) {
                    merged.add(remote);
                    saveFullProgress(remote);
                } else {
                    // The local row is kept, taking the remote text3 and text14 where its own are
                    // blank, the remote text5 when that is non-empty and different, and always the
                    // remote text18 and text11.
                    if (StringUtils2.isEmpty(local.getText3())) {
                        local.setText3(remote.getText3());
                    }
                    if (StringUtils2.isEmpty(local.getText14())) {
                        local.setText14(remote.getText14());
                    }
                    if (!StringUtils2.isEmpty(remote.getText5()) && !remote.getText5().equals(local.getText5())) {
                        local.setText5(remote.getText5());
                    }
                    local.setText18(remote.getText18());
                    local.setText11(remote.getText11());
                    merged.add(local);
                    saveSortOrder(local);
                }
                // Removing the match from remoteList, which is the caller's own list when one was
                // given, leaves only unmatched remote rows for the loop below.
                remoteList.remove(remote);
            } else {
                merged.add(local);
                saveSortOrder(local);
            }
        }
        int remainingSize = remoteList.size();
        // Remote rows with no local counterpart are added, and their full progress is written to
        // the shelf.
        for (int i = 0; i < remainingSize; i++) {
            CacheRow remote = remoteList.get(i);
            merged.add(remote);
            saveFullProgress(remote);
        }
        // Keep at most 30 bookmarks, newest first
        if (merged.size() > 30) {
            try {
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                Collections.sort(merged, comparator);
            } catch (Exception e) {
            }
            // merged becomes a view of the first 30 sorted rows, and the addAll below writes
            // through it into the backing list.
            merged = merged.subList(0, 30);
        }
        // Only the bookmarks, at most 30, are stored back; local books are added afterwards for
        // the returned list only.
        SystemBookmarkRepository.getInstance().replaceAll(merged);
        List<CacheRow> bookInfos = BookDatabaseManager.getInstance().getSerialBooks();
        // Fill up to 100 entries with local books
        int freeSlots = 100 - merged.size();
        // merged holds at most 30 rows here, so freeSlots is at least 70: with 30 bookmarks and 85
        // books, the first 70 books are taken for 100 entries.
        if (bookInfos.size() > freeSlots) {
            subList = bookInfos.subList(0, freeSlots);
        } else {
            subList = bookInfos;
        }
        merged.addAll(subList);
        // The combined list is sorted once more, then saved in the background and returned.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        try {
            Collections.sort(merged, comparator);
        } catch (Exception e) {
        }
        BookshelfSaveTask saveMergedTask = new BookshelfSaveTask(merged);
        String[] saveMergedParams = {ReturnCodes.code19 + (ReturnCodes.rangeStart1 + 6)};
        NBSAsyncTaskInstrumentation.execute((AsyncTask) saveMergedTask, saveMergedParams);
        return merged;
    }
}
