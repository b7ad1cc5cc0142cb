/*
 * Loads a book's chapter list in pages and keeps three working lists. chapterList holds what is
 * already merged, pendingList holds load-more pages not yet merged, and refreshList holds a full
 * reload in progress. loadChapterList starts CacheLoadThread, whose network path goes through
 * InitialLoadCallback; setLoading drives load-more through LoadMoreCallback, and clearCache drives
 * a full refresh through RefreshCallback. Each callback keeps asking for chapters from offset + 1
 * until its count reaches the total in the list's code value. Results reach the listener as
 * handler messages with arg1 4 for loading and merging, 5 for load-more and 7 for refresh.
 */
package com.obletec.reader.chapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.obletec.common.model.reader.GetChapterListRsp;
import com.obletec.common.presenter.reader.GetChapterListPresenter;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.reader.ui.chapterlist.ChapterDataListener;
import com.obletec.reader.ui.chapterlist.ChapterListController;
import com.obletec.utils.model.BaseItem;
import com.obletec.utils.model.ItemList;
import com.obletec.utils.model.ResponseInfo;
import com.obletec.utils.net.RequestCallback;
import com.neusoft.html.page.MainThreadHandler;

import java.util.ArrayList;

/**
 * 目录加载控制器，实现ChapterListController接口
 * 处理目录数据的加载和刷新
 * 在后台线程中处理数据
 *
 */
public final class ChapterListLoader implements ChapterListController {
    /**
     * Merge chapter volumes
     * Merge volumes if the last volume in the first reponse and the first volume
     * in the second response are the same, where :
     *
     * @param list1 the first response
     * @param list2 the second reponse
     */
    static void mergeChapterLists(ResponseInfo list1, ResponseInfo list2) {
        if (list1 == null || list2 == null) {
            return;
        }
        // list1 takes list2's code, which is the total count, and its detail item, so the merged
        // list reports the newest total.
        list1.setCode(list2.getCode());
        list1.setDetailItem(list2.getDetailItem());
        ArrayList<ItemList> volumes1 = list1.getItemLists();
        ArrayList<ItemList> volumes2 = list2.getItemLists();
        // Example: list1 volumes [A, B] and list2 volumes [B, C] give [A, B with list2's B
        // chapters appended, C]. list2's B is removed from volumes2 before the append, so list2 is
        // changed too.
        if (volumes1 != null && volumes1.size() > 0 && volumes2 != null && volumes2.size() > 0) {
            ItemList volume1 = volumes1.get(volumes1.size() - 1);
            String volumeName1 = volume1.getGroupName();
            ItemList volume2 = volumes2.get(0);
            String volumeName2 = volume2.getGroupName();
            new StringBuilder("zxc joinChapterList() oldLastVolumeName = ").append(volumeName1)
                    .append(" volumeName = ").append(volumeName2);
            if (volumeName2 != null && volumeName2.equals(volumeName1)) {
                if (volume1 != null && volume2 != null) {
                    volume1.addAllGroupItems(volume2.getGroupItems());
                }
                volumes2.remove(volume2);
            }
        }
        // When volumes1 is null, list2's volumes are not copied, so only the code and detail item
        // carry over.
        if (volumes1 != null && volumes2 != null && volumes2.size() > 0) {
            volumes1.addAll(volumes2);
        }
    }

    /**
     * 计算章节的个数，各个卷中chapter个数的和
     */
    public static int countChapters(ResponseInfo list) {
        int c = 0;
        // A null list, null volume list or null chapter list each count as zero.
        if (list != null) {
            ArrayList<ItemList> volumes = list.getItemLists();
            if (volumes != null) {
                for (ItemList vol : volumes) {
                    ArrayList<BaseItem> chapters = vol.getGroupItems();
                    if (chapters != null) {
                        c += chapters.size();
                    }
                }
            }
        }
        return c;
    }

    ChapterDataListener listener;

    String contentId;

    /**
     * The total chapter count the server reports, read from chapterList's code value.
     */
    int totalCount = 0;
    /**
     * Stays -2 until a list is loaded; afterwards it is the number of chapters merged into
     * chapterList, and the next request starts at loadedOffset + 1.
     */
    int loadedOffset = -2;
    boolean loaded = false;

    ResponseInfo chapterList;
    /**
     * pendingList and pendingCount hold load-more pages and their chapter count until
     * getCurrentChapter merges them into chapterList.
     */
    ResponseInfo pendingList;
    int pendingCount = 0;

    boolean requesting = false;

    /**
     * Set by refresh; the three request callbacks and LoadHandler return early once it is true, so
     * late replies are dropped.
     */
    boolean released = false;

    /**
     * loadingMore is true while a load-more runs and is what hasNext reports; loadFinished is true
     * once the pending pages cover the total; fromCache is the flag setLoading stores and
     * isLoading returns.
     */
    boolean loadingMore = false;
    boolean loadFinished = false;
    boolean fromCache = false;

    /**
     * The refresh state mirrors totalCount, loadedOffset and chapterList for a full reload, which
     * replaces chapterList only when it is complete.
     */
    int refreshTotal = 0;
    int refreshOffset = -2;
    boolean refreshing = false;
    ResponseInfo refreshList;

    MainThreadHandler handler;

    Context context;

    /**
     * Only the latest request's presenter is kept; each send replaces it, and it is destroyed when
     * loading stops or a refresh takes over.
     */
    private GetChapterListPresenter presenter;
    private RequestCallback loadCallback;
    private RequestCallback loadMoreCallback;
    private RequestCallback refreshCallback;

    public ChapterListLoader(Context context, String contentId, ChapterDataListener listener) {
        // Each handler and callback object holds this loader, so replies update its fields
        // directly.
        handler = new LoadHandler(this);
        loadCallback = new InitialLoadCallback(this);
        loadMoreCallback = new LoadMoreCallback(this);
        refreshCallback = new RefreshCallback(this);
        this.contentId = contentId;
        this.listener = listener;
        loaded = false;
        requesting = false;
        released = false;
        this.context = context;
    }

    /**
     * Load chapter list
     * Data will be loaded in a background thread, the results will be returned through ChapterDataListener
     */
    public final void loadChapterList() {
        postMessage(0, 4, null);
        (new CacheLoadThread(this)).start();
    }

    /**
     * A what 1 message delivers a list to onChapterFetched and a what 2 message delivers a message
     * string to onChapterMessage, both through LoadHandler, with arg1 passed on as the result
     * code.
     */
    final void postMessage(int what, int arg1, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = obj;
        handler.sendMessage(msg);
    }


    /**
     * Marks the loader as requesting and not loaded, then sends request 67 through a new presenter
     * whose replies go to InitialLoadCallback; start -1 is used for the first page.
     */
    final void sendGetChapterListRequest2(int start, int count) {
        new StringBuilder("zxc sendGetChapterListRequest() mContentId = ").append(contentId);
        requesting = true;
        loaded = false;
        presenter = new GetChapterListPresenter(67, loadCallback,
                GetChapterListRsp.class);
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        bundle.putInt("start", start);
        bundle.putInt("count", count);
        presenter.sendRequest(bundle);
    }

    /**
     * Send chapter list refresh request
     * @param start start index
     * @param count chapter count
     */
    void sendRefreshChapterList2(int start, int count) {
        new StringBuilder("zxc sendRefreshChapterList() mContentId = ").append(contentId);
        // Unlike the initial request, this leaves requesting and loaded alone, so chapterList
        // stays usable while the refresh runs; replies go to RefreshCallback.
        presenter = new GetChapterListPresenter(67, refreshCallback,
                GetChapterListRsp.class);
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        bundle.putInt("start", start);
        bundle.putInt("count", count);
        presenter.sendRequest(bundle);
    }

    /**
     * Send chapter list load more request
     * @param start start index
     * @param count chapter count
     */
    final void sendLoadMoreRequest(int start, int count) {
        // loadFinished stays false until LoadMoreCallback has gathered every remaining page.
        loadingMore = true;
        loadFinished = false;
        presenter = new GetChapterListPresenter(67, loadMoreCallback,
                GetChapterListRsp.class);
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        bundle.putInt("start", start);
        bundle.putInt("count", count);
        presenter.sendRequest(bundle);
    }

    @Override
    public final void setLoading(boolean f) {
        // Any unmerged load-more pages are discarded before loading starts again from loadedOffset
        // + 1.
        pendingCount = 0;
        pendingList = null;
        fromCache = f;
        // With f true, a running refresh is cancelled: its state is cleared and its presenter
        // destroyed, and RefreshCallback then ignores late replies because refreshing is false.
        if (fromCache && refreshing) {
            refreshing = false;
            refreshList = null;
            refreshTotal = 0;
            refreshOffset = 0;
            if (presenter != null) {
                presenter.destroy();
                presenter = null;
            }
        }

        // With f false the request is sent without checking the network; with f true and no
        // connection, arg1 5 is posted instead. Example: loadedOffset 300 asks for up to 1000
        // chapters starting at 301.
        if (!fromCache || NetworkMonitor.getInstance().isConnected()) {
            sendLoadMoreRequest(loadedOffset + 1, 1000);    // Send load more request
        } else {    // Connection is lost
            postMessage(2, 5, null);
        }
    }

    @Override
    public final boolean isLoading() {
        return fromCache;
    }

    /**
     * Get current chapter list
     */
    @Override
    public final ResponseInfo getCurrentChapter() {
        // Merging runs on MergeThread, so the returned list does not yet include the pending
        // pages. Afterwards a what 1, arg1 4 message is posted with no list attached.
        if (pendingList != null) {
            (new MergeThread(this)).start();
        }
        return chapterList;
    }

    @Override
    public final boolean hasPrevious() {
        return loaded;
    }

    @Override
    public final boolean hasNext() {
        return loadingMore;
    }

    /**
     * Release references and destroy resources
     */
    @Override
    public final void refresh() {
        // Setting released first makes the callbacks and LoadHandler ignore any reply that arrives
        // after this.
        released = true;
        listener = null;
        contentId = null;
        chapterList = null;
        pendingList = null;
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }

        refreshCallback = null;
        loadMoreCallback = null;
        loadCallback = null;
    }

    @Override
    public final ResponseInfo getLastChapter() {
        // Restarts the whole load and returns null; the list arrives later through the listener.
        loadChapterList();
        return null;
    }

    @Override
    public final void stopLoading() {
        // Drops unmerged pages and destroys the presenter; loadFinished and chapterList are kept.
        loadingMore = false;
        pendingList = null;
        pendingCount = 0;
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }

    @Override
    public final void clearCache() {
        // A running load-more is cancelled first; LoadMoreCallback also discards its replies while
        // refreshing is true.
        if (fromCache) {
            fromCache = false;
            loadingMore = false;
            loadFinished = false;
            pendingList = null;
            pendingCount = 0;
            if (presenter != null) {
                presenter.destroy();
                presenter = null;
            }
        }

        if (NetworkMonitor.getInstance().isConnected()) {
            new StringBuilder("zxc sendGetChapterListRequest() mContentId = ").append(contentId);
            // refreshList starts null and the counters start at 0, so RefreshCallback treats the
            // first reply as the base list; -1 with count 1000 requests the first page.
            refreshList = null;
            refreshTotal = 0;
            refreshOffset = 0;
            refreshing = true;
            if (presenter != null) {
                presenter.destroy();
                presenter = null;
            }
            sendRefreshChapterList2(-1, 1000);
        } else {
            // When offline, arg1 7 reports that the refresh did not start, and refreshing is not
            // set.
            postMessage(2, 7, null);
        }
    }
}
