package com.obletec.bplusc.recentlyread;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.obletec.bookshelf.task.BookshelfSaveTask;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.TimeFormatter;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.framework.entity.CacheRow;
import com.obletec.utils.database.framework.entity.ShelfBookmark;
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
    private Comparator<CacheRow> comparator;
    private BookDatabaseManager bookDatabaseManager;

    public RecentlyReadSyncManager() {
        tag = "RecentlyReadSync";
        comparator = new RecentlyReadComparator(this);
        bookDatabaseManager = BookDatabaseManager.getInstance();
    }

    // Removes the "now reading" prefix from a progress text
    private static String stripReadingPrefix(String progress) {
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
        ShelfBookmark shelfBookmark = ShelfBookmarkStore.getInstance().findBookmarkById(bookmark.getContentId());
        if (shelfBookmark != null) {
            shelfBookmark.setSortOrder(bookmark.getSortOrder());
            shelfBookmark.setChapterId(bookmark.getChapterId());
            shelfBookmark.setChapterName(bookmark.getChapterName());
            shelfBookmark.setReadPosition(bookmark.getReadPosition());
            shelfBookmark.setProgressDesc(bookmark.getProgressDesc());
            shelfBookmark.setExtraInfo(bookmark.getExtraInfo());
            ShelfBookmarkStore.getInstance().saveBookmark(shelfBookmark);
        }
        bookDatabaseManager.updateBookRank(StringUtils2.parseInt(bookmark.getSortOrder()), bookmark.getContentId());
    }

    // Copies only the sort order of a bookmark into the shelf
    private void saveSortOrder(CacheRow bookmark) {
        ShelfBookmark shelfBookmark = ShelfBookmarkStore.getInstance().findBookmarkById(bookmark.getContentId());
        if (shelfBookmark != null) {
            shelfBookmark.setSortOrder(bookmark.getSortOrder());
            ShelfBookmarkStore.getInstance().saveBookmark(shelfBookmark);
        }
        bookDatabaseManager.updateBookRank(StringUtils2.parseInt(bookmark.getSortOrder()), bookmark.getContentId());
    }

    public final synchronized List<CacheRow> getRecentlyRead() {
        List list = new ArrayList<>();
        try {
            List<CacheRow> bookmarks = SystemBookmarkRepository.getInstance().getAll();
            List<CacheRow> bookInfos = BookDatabaseManager.getInstance().getBookInfos();
            list.addAll(bookmarks);
            list.addAll(bookInfos);
        } catch (Throwable th) {
            th.printStackTrace();
        }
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
        BookshelfSaveTask saveLocalTask = new BookshelfSaveTask(localList);
        String[] saveLocalParams = {ReturnCodes.code19 + (ReturnCodes.rangeStart1 + 5)};
        NBSAsyncTaskInstrumentation.execute((AsyncTask) saveLocalTask, saveLocalParams);
        if (remoteList == null) {
            remoteList = new ArrayList<>();
        }
        int size = localList.size();
        for (int i = 0; i < size; i++) {
            CacheRow local = localList.get(i);
            String contentId = local.getContentId();
            if ("1".equals(local.getContentType())) {
                local.setProgressText("");
            } else if ("5".equals(local.getContentType())) {
                if (StringUtils2.isEmpty(local.getProgressDesc())) {
                    int position = local.getReadPosition() == null ? 0 : local.getReadPosition().intValue();
                    if (position > 0) {
                        String chapterName = local.getChapterName();
                        AppConfig.getAppContext();
                        local.setProgressText(chapterName + "   " + TimeFormatter.formatTime(position / 1000));
                    } else if (StringUtils2.isEmpty(local.getChapterName())) {
                        local.setProgressText(noRead);
                    } else {
                        local.setProgressText(local.getChapterName());
                    }
                } else {
                    local.setProgressText(stripReadingPrefix(StringUtils2.nullToEmpty(local.getProgressDesc())));
                }
            } else if ("3".equals(local.getContentType())) {
                if (StringUtils2.isEmpty(local.getProgressDesc())) {
                    int page = local.getReadPosition() == null ? 0 : local.getReadPosition().intValue();
                    if (page < 0) {
                        local.setProgressText(noRead);
                    } else {
                        local.setProgressText(pagePrefix + page + pageSuffix);
                    }
                } else {
                    local.setProgressText(stripReadingPrefix(StringUtils2.nullToEmpty(local.getProgressDesc())));
                }
            } else if ("2".equals(local.getContentType()) || "6".equals(local.getContentType())) {
                if (StringUtils2.isEmpty(local.getProgressDesc())) {
                    int page = local.getReadPosition() == null ? 0 : local.getReadPosition().intValue() + 1;
                    if (page > 0) {
                        local.setProgressText(local.getChapterName() + " " + pagePrefix + page + pageSuffix);
                    } else if (StringUtils2.isEmpty(local.getChapterName())) {
                        local.setProgressText(noRead);
                    } else {
                        local.setProgressText(local.getChapterName());
                    }
                } else {
                    local.setProgressText(stripReadingPrefix(StringUtils2.nullToEmpty(local.getProgressDesc())));
                }
            } else if (StringUtils2.isEmpty(local.getProgressDesc())) {
                if (StringUtils2.isEmpty(local.getChapterName())) {
                    local.setProgressText(noRead);
                } else {
                    local.setProgressText(local.getChapterName());
                }
            } else {
                local.setProgressText(stripReadingPrefix(StringUtils2.nullToEmpty(local.getProgressDesc())));
            }
            // Look for the remote record of the same content
            int remoteSize = remoteList.size();
            int j = 0;
            CacheRow remote;
            while (true) {
                if (TextUtils.isEmpty(contentId) || j >= remoteSize) {
                    remote = null;
                    break;
                }
                remote = remoteList.get(j);
                if (contentId.equals(remote.getContentId())) {
                    break;
                }
                j++;
            }
            if (remote != null) {
                long localTime = local.getUpdateTime();
                long remoteTime = remote.getUpdateTime();
                // A remote record newer by more than a minute replaces the local one
                if (remoteTime - localTime > 60000) {
                    merged.add(remote);
                    saveFullProgress(remote);
                } else {
                    if (StringUtils2.isEmpty(local.getBookName())) {
                        local.setBookName(remote.getBookName());
                    }
                    if (StringUtils2.isEmpty(local.getAuthorName())) {
                        local.setAuthorName(remote.getAuthorName());
                    }
                    if (!StringUtils2.isEmpty(remote.getCoverUrl()) && !remote.getCoverUrl().equals(local.getCoverUrl())) {
                        local.setCoverUrl(remote.getCoverUrl());
                    }
                    local.setExtraInfo(remote.getExtraInfo());
                    local.setSortOrder(remote.getSortOrder());
                    merged.add(local);
                    saveSortOrder(local);
                }
                remoteList.remove(remote);
            } else {
                merged.add(local);
                saveSortOrder(local);
            }
        }
        int remainingSize = remoteList.size();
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
            merged = merged.subList(0, 30);
        }
        SystemBookmarkRepository.getInstance().replaceAll(merged);
        List<CacheRow> bookInfos = BookDatabaseManager.getInstance().getBookInfos();
        // Fill up to 100 entries with local books
        int freeSlots = 100 - merged.size();
        if (bookInfos.size() > freeSlots) {
            subList = bookInfos.subList(0, freeSlots);
        } else {
            subList = bookInfos;
        }
        merged.addAll(subList);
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
