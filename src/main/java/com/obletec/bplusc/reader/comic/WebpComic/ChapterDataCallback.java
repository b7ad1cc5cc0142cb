/*
 * Answers the chapter loader's questions for the reader: where a chapter is cached, how to load a
 * chapter that has changed, and which order number a chapter ID has. Cache paths and loading go
 * straight to the reader, and loading fails at once when the network is down. The index lookup
 * searches the reader's cached chapter items, then the chapters in the grid view. If neither holds
 * the ID, it fetches chapter-list pages one after another through the reader, appending each page
 * to `reader.chapterItems` until the ID is found or the list runs out. It reads and writes the
 * reader's paging fields, so it depends on `requestChapterList` filling them before it returns.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import java.util.ArrayList;
import java.util.Iterator;

import com.obletec.bplusc.fasciclemanagement.ChapterItem;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.model.BaseItem;
import com.obletec.utils.model.ItemList;

/**
 * Supplies chapter paths, chapter loading and index lookups to the chapter loader (WebpComicLoader).
 */
final class ChapterDataCallback implements WebpComicLoader.PageListener {
    final ComicReaderWebp reader;

    ChapterDataCallback(ComicReaderWebp reader2) {
        this.reader = reader2;
    }

    @Override
    public final String getCachedPath(String chapterID, String regionPath) {
        return this.reader.getChapterCachePath(chapterID, regionPath);
    }

    @Override
    public final void onChapterChanged(String chapterID, String regionPath) {
        // When connected, the request is handed to the reader. Otherwise the shared chapter state
        // is marked as a chapter error without any network call.
        if (NetworkMonitor.getInstance().isConnected()) {
            this.reader.requestChapter(chapterID, regionPath);
            return;
        }
        this.reader.chapterState.setResponseType(WebpComicLoader.ResponseType.CHAPTER_ERROR);
        this.reader.chapterState.setErrorInfo("-1", 3, null, null);
    }

    @Override
    public final int getSubscribeIndex(String page) {
        // `chapterItems` may be null before any list page has been fetched, so this pass is
        // skipped then. A match returns the item's rank, not its position in the list.
        if (this.reader.chapterItems != null) {
            Iterator it = this.reader.chapterItems.iterator();
            while (it.hasNext()) {
                BaseItem localItem = (BaseItem) it.next();
                if (localItem.getId().equals(page)) {
                    return localItem.getRank();
                }
            }
        }
        // The grid's chapters are the second source, and here the answer is their order number.
        ArrayList<ChapterItem> cptList = this.reader.chapterGridView.getChapters();
        if (cptList != null) {
            Iterator<ChapterItem> it2 = cptList.iterator();
            while (it2.hasNext()) {
                ChapterItem item = it2.next();
                if (item.chapterId.equals(page)) {
                    return item.orderNum;
                }
            }
        }
        // Paging restarts at 1 on each call, and this start is queued in pageQueue.
        this.reader.chapterListStart = 1;
        this.reader.pageQueue.add(Integer.valueOf(this.reader.chapterListStart));
        // Counts the items this call has appended across all pages. It starts at zero on every
        // call, even when `chapterItems` already holds items from earlier calls.
        int fetched = 0;
        while (true) {
            // The loop reads chapterListResultCode and chapterListData as soon as this call
            // returns.
            ComicReaderWebp.requestChapterList(this.reader);
            if (this.reader.chapterListResultCode.equalsIgnoreCase("0")) {
                if (this.reader.chapterListData != null) {
                    this.reader.pageQueue.clear();
                    ArrayList<ItemList> itemLists = this.reader.chapterListData.getItemLists();
                    // Remembers the count before this page, so an empty page (fetched ==
                    // pageStart) stops the paging.
                    int pageStart = fetched;
                    if (this.reader.chapterItems == null) {
                        this.reader.chapterItems = new ArrayList<>();
                    }
                    if (itemLists != null) {
                        Iterator<ItemList> it3 = itemLists.iterator();
                        while (it3.hasNext()) {
                            ArrayList<BaseItem> baseItems = it3.next().getGroupItems();
                            if (baseItems != null) {
                                this.reader.chapterItems.addAll(baseItems);
                                fetched += baseItems.size();
                            }
                        }
                    }
                    // The search covers the whole accumulated list, including items added by
                    // earlier calls.
                    Iterator it = this.reader.chapterItems.iterator();
                    while (it.hasNext()) {
                        BaseItem localItem = (BaseItem) it.next();
                        if (localItem.getId().equals(page)) {
                            return localItem.getRank();
                        }
                    }
                    // Paging continues while this call has fetched fewer items than the total
                    // count and the last page was not empty. With
                    // a count of 20 and a total of 45, the starts are 1, 21 and 41, and after 45
                    // items the result is -1.
                    if (fetched > pageStart && fetched < this.reader.chapterListData.getTotalCount()) {
                        // 未找到且尚未取完，继续请求下一页
                        this.reader.chapterListStart += this.reader.chapterListCount;
                        continue;
                    } else {
                        return -1;
                    }
                }
                // A success code with no list data ends the lookup with -1, and the queued start
                // stays in `pageQueue`.
                return -1;
            }
            // On any result code other than "0", the queued start is taken off the head of
            // `pageQueue` before -1 is returned.
            if (this.reader.pageQueue.size() > 0) {
                this.reader.pageQueue.poll();
            }
            return -1;
        }
    }
}
