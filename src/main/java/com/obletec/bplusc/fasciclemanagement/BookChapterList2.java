/*
 * Loads a book's full chapter list, either from a local cache when the validity checker accepts it
 * or from the network in pages of 200, and turns each returned item into a ChapterItem for a
 * ChapterListListener. load() is the entry point and picks the cache or the first page request.
 * handleResult takes a request status and result and shows an error dialog, reports failure, or
 * calls fillChapters. fillChapters either asks loadPage for the next page or hands the finished
 * list over. Between pages, startIndex, chapterItems and chapterMap build up state, which reset()
 * clears on the finishing and failure paths so the instance can be reused.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.content.Context;
import android.os.Bundle;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.common.model.reader.GetChapterListRsp;
import com.obletec.common.presenter.reader.GetChapterListPresenter;
import com.obletec.reader.ui.chapterlist.CacheValidityChecker;
import com.obletec.reader.ui.chapterlist.ChapterListCache;
import com.obletec.utils.model.BaseItem;
import com.obletec.utils.model.ItemList;
import com.obletec.utils.model.ResponseInfo;
import com.obletec.utils.net.RequestCallback;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BookChapterList2 {
    /**
     * 1-based start position of the page last requested; it grows by 200 for each full page and
     * goes back to 1 in reset().
     */
    int startIndex;
    /**
     * Expected chapter total, read from the response code in fillChapters; loading stops once
     * chapterItems reaches it or a short page arrives.
     */
    private int totalCount;
    private String contentId;
    Context context;
    RequestCallback presenterCallback;
    private GetChapterListPresenter presenter;
    ResponseInfo chapterList;
    ChapterListListener listener;
    /**
     * Item groups merged by group name across pages, in first-seen order; it is filled only for
     * network results and is used to rebuild the response that gets cached.
     */
    private LinkedHashMap<String, ItemList> chapterMap;
    /**
     * Chapters gathered across all pages of one load; each chapter's chapterIndex equals its
     * position in this list.
     */
    private ArrayList<ChapterItem> chapterItems;

    public interface ChapterListListener {
        void onChaptersLoaded(ArrayList<ChapterItem> chapters, String catalogName);

        void onLoadFailed();
    }

    /**
     * Clears per-load state but keeps contentId, listener, context and presenterCallback, so a
     * later load() starts again from the first page. Because the presenter is dropped, loadPage
     * sends nothing until load() creates a new one.
     */
    public final void reset() {
        this.startIndex = 1;
        this.totalCount = 0;
        this.chapterMap = null;
        this.chapterItems = null;
        this.presenter = null;
        this.chapterList = null;
    }

    public BookChapterList2() {
        this.startIndex = 1;
        this.totalCount = 0;
        // Created once per instance and reused for every page request of every load.
        this.presenterCallback = new DeleteResponseCallback(this);
        this.context = AppConfig.getAppContext();
    }

    /**
     * Package-level entry that requests a page again from the given start position.
     */
    static void retryFrom(BookChapterList2 bookChapterList, int start) {
        bookChapterList.loadPage(start);
    }

    /**
     * The cache is used only when the validity checker accepts this content id, and an invalid
     * entry is deleted first so a stale list is never read. A null from the cache also falls
     * through to the network path, which starts at startIndex (1 after construction or reset).
     */
    public final void load(String contentId, ChapterListListener listener) {
        this.contentId = contentId;
        this.listener = listener;
        ResponseInfo ri;
        if (!CacheValidityChecker.getInstance(this.context.getApplicationContext()).isCacheValid(contentId)) {
            ri = null;
            ChapterListCache.getInstance().deleteChapterList(contentId);
        } else {
            ri = ChapterListCache.getInstance().loadChapterList(contentId);
        }
        if (ri != null) {
            this.chapterList = ri;
            fillChapters(false);
        } else {
            // The presenter must exist before loadPage runs, because loadPage skips the request
            // when the presenter is null.
            this.presenter = new GetChapterListPresenter(67, this.presenterCallback, GetChapterListRsp.class);
            loadPage(this.startIndex);
        }
    }

    /**
     * Builds the request for one page of up to 200 chapters beginning at start. startIndex is
     * updated even when no presenter is set, so the next page is counted from here.
     */
    private void loadPage(int start) {
        Bundle bundle = new Bundle();
        bundle.putString("contentId", this.contentId);
        bundle.putInt("start", start);
        bundle.putInt("count", 200);
        if (this.presenter != null) {
            this.presenter.sendRequest(bundle);
        }
        this.startIndex = start;
    }

    private void fillChapters(boolean saveToCache) {
        // The response code is used as the expected chapter total and is compared with the parsed
        // count below (the parser stores totalRecordCount there).
        this.totalCount = this.chapterList.getCode();

        // Failure path: the listener is told, and every page gathered so far is dropped.
        if (this.chapterList == null || this.chapterList.getItemLists() == null) {
            this.listener.onLoadFailed();
            reset();
            return;
        }

        ArrayList<ItemList> itemLists = this.chapterList.getItemLists();
        // Created lazily so chapters from earlier pages of the same load are kept and this page is
        // appended to them.
        if (this.chapterItems == null) {
            this.chapterItems = new ArrayList<>();
        }

        // Counts only the chapters taken from this response, to tell a full page of 200 from the
        // last page.
        int pageCount = 0;
        for (ItemList itemList : itemLists) {
            // Only network pages are merged for caching; a cache hit is passed false so it is not
            // written back. Groups with the same name on different pages are merged into the
            // first-seen ItemList, so a group split over pages is stored once.
            if (saveToCache && itemList != null) {
                if (this.chapterMap == null) {
                    this.chapterMap = new LinkedHashMap<>();
                }
                String name = itemList.getGroupName();
                ArrayList<BaseItem> chapters = itemList.getGroupItems();
                ItemList l2 = this.chapterMap.get(name);
                if (l2 != null) {
                    if (l2.getGroupItems() == null) {
                        l2.setGroupItems(chapters);
                    } else {
                        l2.addAllGroupItems((List) chapters);
                    }
                    this.chapterMap.put(name, l2);
                } else {
                    this.chapterMap.put(name, itemList);
                }
            }
            if (itemList == null || itemList.getGroupItems() == null) {
                continue;
            }
            for (BaseItem val : itemList.getGroupItems()) {
                ChapterItem chapter = new ChapterItem();
                // The index is the running total across pages; for example, the first chapter of
                // the second page gets 200.
                chapter.chapterIndex = this.chapterItems.size();
                chapter.downloadStatus = 0;
                // the parser keeps the chapter's id as image and its name as identifier
                chapter.chapterId = val.image;
                // A label such as "1.5MB" becomes 1.5 * 1024 * 1024 = 1572864 bytes and "300KB"
                // becomes 307200; any other suffix gives 0.
                String totalSize = val.getLabel();
                int i;
                if (totalSize.endsWith("KB")) {
                    i = (int) (Float.parseFloat(totalSize.substring(0, totalSize.length() - 2)) * 1024.0f);
                } else if (totalSize.endsWith("MB")) {
                    i = (int) (Float.parseFloat(totalSize.substring(0, totalSize.length() - 2)) * 1024.0f * 1024.0f);
                } else {
                    i = 0;
                }
                chapter.chapterSize = i;
                String format = this.context.getString(R.string.comic_download_manager_chapter);
                // The rank fills progress, orderNum and the number placed into the localized
                // chapter name.
                chapter.progress = val.getRank();
                chapter.orderNum = val.getRank();
                chapter.chapterName = String.format(format, Integer.valueOf(val.getRank()));
                // bookId carries the chapter id, which the chapter grid and the reader match on
                chapter.bookId = val.image;
                // Level 0 marks a chapter as free.
                chapter.isFree = val.getLevel() == 0;
                this.chapterItems.add(chapter);
                pageCount++;
            }
        }

        // Loading is done when the collected count matches the expected total. The listener gets
        // the list before the cache is written and the state is reset.
        if (this.totalCount == this.chapterItems.size()) {
            this.listener.onChaptersLoaded(this.chapterItems, getCatalogName());
            if (saveToCache) {
                saveToCache();
            }
            reset();
        } else if (this.chapterItems.size() < this.totalCount) {
            // A page of fewer than 200 chapters is the last one; otherwise request the next page.
            if (pageCount != 200) {
                this.listener.onChaptersLoaded(this.chapterItems, getCatalogName());
                if (saveToCache) {
                    saveToCache();
                }
                reset();
            } else {
                // On a full page of 200, start 1 becomes 201. The next successful response enters
                // fillChapters again and appends to chapterItems.
                this.startIndex += 200;
                loadPage(this.startIndex);
            }
        }
    }

    /**
     * The catalog name is the detail item's title, or null when the response has no detail item.
     */
    private String getCatalogName() {
        return this.chapterList.getDetailItem() != null ? this.chapterList.getDetailItem().detailTitle : null;
    }

    /**
     * Rebuilds a response that holds the merged groups of all pages plus the metadata fields of
     * the last page received. It is stored under contentId so the next load() can skip the
     * network.
     */
    private void saveToCache() {
        ResponseInfo rsp = new ResponseInfo();
        Iterator<Map.Entry<String, ItemList>> it;
        Map.Entry<String, ItemList> entry;
        ItemList itemList;
        if (this.chapterMap != null) {
            it = this.chapterMap.entrySet().iterator();
            while (it.hasNext()) {
                entry = it.next();
                itemList = entry.getValue();
                if (itemList != null) {
                    rsp.addItemList(itemList);
                }
            }
        }
        rsp.setDetailItem(this.chapterList.getDetailItem());
        rsp.setMessage(this.chapterList.getMessage());
        rsp.setSessionId(this.chapterList.getSessionId());
        rsp.setNextToken(this.chapterList.getNextToken());
        rsp.setPageToken(this.chapterList.getPageToken());
        rsp.setToken(this.chapterList.getToken());
        rsp.setCursor(this.chapterList.getCursor());
        rsp.setCode(this.chapterList.getCode());
        rsp.setTotal(this.chapterList.getTotal());
        ChapterListCache.getInstance().saveChapterList(rsp, this.contentId);
    }

    // Handles a chapter list response: "-1" and "7071" show the error dialog, "0" fills the chapters.
    static void handleResult(BookChapterList2 bookChapterList, String status, int request, Object result) {
        new StringBuilder("BookChapterList.handleResult(request=").append(request).append(") entered, status=").append(status);
        // The error dialog is created only when ErrorDialogManager.dismissDialogs(null) returns
        // false. Its listener is bound to this instance, and state is not reset here, so a resend
        // carries on from the same startIndex.
        if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))) {
            if (!ErrorDialogManager.dismissDialogs(null)) {
                new ErrorDialogManager(bookChapterList.context).handleErrorStatus(status, new ResendRequestListener(bookChapterList));
            }
        } else if (status == null || !status.equalsIgnoreCase("0")) {
            bookChapterList.listener.onLoadFailed();
            bookChapterList.reset();
        } else {
            bookChapterList.chapterList = (ResponseInfo) result;
            // A success response without item lists is also treated as a failure, because
            // fillChapters needs them.
            if (bookChapterList.chapterList != null && bookChapterList.chapterList.getItemLists() != null) {
                bookChapterList.fillChapters(true);
            } else {
                bookChapterList.listener.onLoadFailed();
                bookChapterList.reset();
            }
        }
    }
}
