/*
 * Holds one book's chapter list and drives how it is filled. The first constructor reads the cache
 * on a CacheLoadThread and may go to the server; the second reads local sources on a
 * ChapterListFetchThread. Server answers go through the static on*Result methods, which update the
 * package-private fields shared with those threads and post messages to handler for the listener.
 * Extra pages started by setLoading collect in pendingList and join chapterList only when
 * getCurrentChapter runs, after which a ChapterListMergeThread rewrites the cache.
 */
package com.obletec.reader.ui.chapterlist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.common.model.reader.GetChapterListRsp;
import com.obletec.common.presenter.reader.GetChapterListPresenter;
import com.obletec.meb.ImageDownloader;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.reader.bridge.ReaderService;
import com.obletec.utils.model.BaseItem;
import com.obletec.utils.model.ItemList;
import com.obletec.utils.model.ResponseInfo;
import com.obletec.utils.net.RequestCallback;

import java.util.ArrayList;

public final class ChapterListLoader implements ChapterListController {
    Context context;
    String contentId;
    ChapterDataListener callback;
    /**
     * Usually the list's code, the chapter total the server reports. The local-file path stores
     * the counted chapters instead.
     */
    int totalCount = 0;
    /**
     * Number of chapters already in chapterList, so the next page starts at loadedOffset + 1. It
     * stays -2 until a load path sets it.
     */
    int loadedOffset = -2;
    boolean loaded = false;
    ResponseInfo chapterList;
    /**
     * Counts chapters fetched by paging that pendingList holds but chapterList does not yet
     * include. Both are cleared when getCurrentChapter merges them.
     */
    int pendingCount = 0;
    ResponseInfo pendingList;
    boolean requesting = false;
    /**
     * Set only by refresh(). After that, ChapterListHandler2 drops every message, including ones
     * posted later by worker threads.
     */
    boolean destroyed = false;
    boolean loadingMore = false;
    boolean loadDone = false;
    /**
     * Only stored by setLoading and returned by isLoading; the paging code never reads it.
     */
    boolean updateForCheck = false;
    GetChapterListPresenter presenter;
    /**
     * The no-argument Handler constructor binds to the current thread's Looper. The loader must
     * therefore be built on a Looper thread, and listener calls run there.
     */
    Handler handler = new ChapterListHandler2(this);
    /**
     * Each kind of request uses its own callback: chapterCallback for requestChapterList,
     * moreCallback for requestChapterPage and presenterCallback for the update check.
     */
    private RequestCallback chapterCallback = new CheckUpdateCallback(this);
    private RequestCallback moreCallback = new ChapterInfoCallback(this);
    RequestCallback presenterCallback = new ChapterErrorCallback(this);
    
    /**
     * 构造函数，先从缓存读取章节列表，需要时再向服务器请求
     */
    public ChapterListLoader(Context context, String contentId,
            ChapterDataListener callback) {
        this.context = context;
        this.contentId = contentId;
        this.callback = callback;
        loaded = false;
        requesting = false;
        destroyed = false;
        try {
            // what 0 matches no case in ChapterListHandler2, so this message is ignored.
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = 4;
            handler.sendMessage(msg);
            // Read once here. Without a connection, CacheLoadThread never contacts the server and
            // reports failure when the cache is unusable.
            final boolean isNetConnected = NetworkMonitor.getInstance()
                    .isConnected();
            
            try {
                (new CacheLoadThread(this, isNetConnected)).start();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }
    
    /**
     * 构造函数，从本地文件加载章节列表
     */
    public ChapterListLoader(
            Context context,
            String contentId,
            ImageDownloader chapterLoader,
            ChapterDataListener callback) {
        this.context = context;
        this.contentId = contentId;
        this.callback = callback;
        this.loaded = false;
        this.requesting = false;
        this.destroyed = false;
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = 6;
        handler.sendMessage(msg);
        // This path makes no network check, because it only reads ChapterLoader or the given
        // downloader.
        try {
            (new ChapterListFetchThread(this, chapterLoader)).start();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
 
    /**
     * Each call replaces presenter, so stopLoading and refresh only destroy the latest request.
     * isUpdateForCheck is stored on the presenter with the range.
     */
    final void requestChapterList(int start, int count,boolean isUpdateForCheck) {
        StringBuilder sb = new StringBuilder("zxc ");
        sb.append("sendGetChapterListRequest() mContentId = ").append(contentId);
        // requesting stays true until a final answer or a failure clears it. Meanwhile loaded is
        // false, so hasPrevious reports false.
        this.requesting = true;
        this.loaded = false;
        presenter = new GetChapterListPresenter(
                67,chapterCallback,GetChapterListRsp.class);
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        bundle.putInt("start", start);
        bundle.putInt("count", count);
        
        presenter.setBundleParamBoolean("isUpdateForCheck", isUpdateForCheck);
        presenter.sendRequest(bundle);
    }
    
    /**
     * Unlike requestChapterList, this leaves requesting and loaded alone and sends no update flag.
     * Answers return through moreCallback.
     */
    void requestChapterPage (int start, int count) {
        loadingMore = true;
        loadDone = false;
        presenter = new GetChapterListPresenter(
                67, moreCallback, GetChapterListRsp.class);
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        bundle.putInt("start", start);
        bundle.putInt("count", count);
        presenter.sendRequest(bundle);
    }
    
    @Override
    public final void setLoading(boolean loading) {
        // Unmerged pages are dropped, so a new chain starts right after loadedOffset. For example,
        // loadedOffset 1000 requests chapters from 1001, 1000 at most.
        pendingCount = 0;
        pendingList = null;
        this.updateForCheck = loading;
        this.requestChapterPage(loadedOffset + 1, 1000);
    }

    @Override
    public final boolean isLoading() {
        return this.updateForCheck;
    }
    
    @Override
    public final boolean hasPrevious() {
        return loaded;
    }
    
    @Override
    public final boolean hasNext() {
        return loadingMore;
    }
    
    @Override
    public final void stopLoading() {
        // Discards pending pages and destroys the current presenter, so chapterList keeps only
        // what was already merged.
        loadingMore = false;
        pendingCount = 0;
        pendingList = null;
        if (null != presenter) {
            presenter.destroy();
            presenter = null;
        }
    }

    @Override
    public final void clearCache() {
        
    }
    
    @Override
    public final void refresh() {
        // Ends the loader rather than reloading it: from here on the handler ignores messages, and
        // no listener or list remains.
        destroyed = true;
        callback = null;
        contentId = null;
        chapterList = null;

        if (null != presenter) {
            presenter.destroy();
            presenter = null;
        }
    }

    @Override
    public final ResponseInfo getCurrentChapter() {
        // Pending pages are merged only when this is called, and chapterList must be set whenever
        // pendingList is. For example, loadedOffset 1000 plus pendingCount 1500 gives 2500, which
        // is stored as the list's total.
        if (pendingList != null) {
            mergeChapterLists(chapterList, pendingList);
            totalCount = chapterList.getCode();
            loadedOffset += pendingCount;
            chapterList.setTotal(loadedOffset);
            pendingList = null;
            pendingCount = 0;
            loadDone = false;
            // Saves the grown list in the background only if its counted chapters equal
            // loadedOffset.
            try {
                (new ChapterListMergeThread(this)).start();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        
        return chapterList;
    }

    @Override
    public final ResponseInfo getLastChapter() {
        return null;
    }
    
    /**
     * Appends origin's volumes to target and copies origin's code and detail item. When target's
     * last volume and origin's first share a group name, they are one volume split across pages,
     * and their items are joined. For example, target [A, B] plus origin [B', C], where B' has B's
     * name, gives [A, B+B', C]. origin's volume list is changed in place.
     */
    private static void mergeChapterLists(ResponseInfo target, ResponseInfo origin) {
        if (target == null || origin == null) {
            return;
        }
        
        target.setCode(origin.getCode());
        target.setDetailItem(origin.getDetailItem());
        
        final ArrayList<ItemList> targetVolumeList = target.getItemLists();
        final ArrayList<ItemList> originVolumeList = origin.getItemLists();
        
        if (targetVolumeList != null && targetVolumeList.size() > 0
                && originVolumeList != null && originVolumeList.size() > 0) {
            ItemList targetLastVolume;
            targetLastVolume = targetVolumeList.get(targetVolumeList.size() - 1);
            final String oldLastVolumeName = targetLastVolume.getGroupName();
            final ItemList originFirstVolume = originVolumeList.get(0);
            final String volumeName = originFirstVolume.getGroupName();
            StringBuilder sb = new StringBuilder();
            sb.append("zxc joinChapterList() ");
            sb.append("oldLastVolumeName = " ).append(oldLastVolumeName);
            sb.append(" volumeName = ").append(volumeName);
            // A null name on origin's first volume never causes a join.
            if (volumeName != null && volumeName.equals(oldLastVolumeName)) {
                if (targetLastVolume != null && originFirstVolume != null) {
                    targetLastVolume.addAllGroupItems(originFirstVolume.getGroupItems());
                }
                
                originVolumeList.remove(originFirstVolume);
            }
        }
        
        if (targetVolumeList != null && originVolumeList != null
                && originVolumeList.size() > 0) {
            targetVolumeList.addAll(originVolumeList);
        }
    }    
    
    /**
     * Sums the items of every volume. A null list, a null volume list or a volume without an item
     * list adds 0.
     */
    static int countChapters(ResponseInfo ri) {
        int count = 0;
        if (ri == null) {
            return 0;
        }
        
        ArrayList<ItemList> vols = ri.getItemLists();
        if (vols == null) {
            return 0;
        }
        
        for (ItemList il : vols) {
            ArrayList<BaseItem> items = il.getGroupItems();
            if (items == null) {
                continue;
            }
            
            count += items.size();
        }
        return count;
    }

    /** Answer of the whole-list request (CheckUpdateCallback). */
    final void handleChapterListForCheck(String code, Object data, boolean isUpdateForCheck) {
        onChapterListResult(this, code, data, isUpdateForCheck);
    }

    /** Answer of a following page request (ChapterInfoCallback). */
    final void handledChapterInfoCallback(String code, Object data) {
        onChapterPageResult(this, code, data);
    }

    /** Answer of the one-chapter update check (ChapterErrorCallback). */
    final void handleChapterErrorCallBack(String code, Object data) {
        onUpdateCheckResult(this, code, data);
    }

    /** A re-login that failed ends the whole-list request (ChapterSyncCallback). */
    final void sendSyncFailMessage() {
        requesting = false;
    }

    public final void setCallback(ChapterDataListener mCallBack) {
        this.callback = mCallBack;
    }
    
    public final ResponseInfo getChapterList() {
        return chapterList;
    }

    public final String getContentId() {
        return contentId;
    }
    
    public final boolean isRequesting() {
        return requesting;
    }

    /**
     * 只请求第一章，用于检查服务器上的目录是否有变化
     */
    static void sendUpdateCheckRequest(ChapterListLoader loader) {
        // Answers go to presenterCallback, so this check is handled apart from whole-list and page
        // answers.
        loader.presenter = new GetChapterListPresenter(67,
                loader.presenterCallback, GetChapterListRsp.class);
        Bundle bundle = new Bundle();
        bundle.putString("contentId", loader.contentId);
        bundle.putInt("start", 1);
        bundle.putInt("count", 1);
        loader.presenter.sendRequest(bundle);
    }

    /**
     * 目录与缓存不一致时重新拉取整本目录
     */
    static void onUpdateCheckResult(ChapterListLoader loader, String code, Object data) {
        // The server list counts as changed only when its extra value is non-empty and differs
        // from the cached one. A failed code or an empty extra keeps the cache.
        if (loader.chapterList != null && "0".equalsIgnoreCase(code) && data != null
                && data instanceof ResponseInfo) {
            ResponseInfo latest = (ResponseInfo) data;
            if (!TextUtils.isEmpty(latest.getExtra())
                    && !latest.getExtra().equals(loader.chapterList.getExtra())) {
                // isUpdateForCheck true makes onChapterListResult replace the cached list instead
                // of merging into it.
                loader.requestChapterList(1, 1000, true);
            }
        }
    }

    /**
     * 处理整本目录请求的结果，未取全时继续请求剩余章节
     */
    static void onChapterListResult(ChapterListLoader loader, String code, Object data,
            boolean isUpdateForCheck) {
        try {
            if (code != null && code.equals("0")) {
                ResponseInfo received = (ResponseInfo) data;
                int count = countChapters(received);
                // A follow-up part of a running download is merged, while a first answer or an
                // update-check answer replaces the list.
                if (loader.chapterList != null && !isUpdateForCheck) {
                    loader.loadedOffset += count;
                    mergeChapterLists(loader.chapterList, received);
                } else {
                    loader.chapterList = received;
                    loader.loadedOffset = count;
                }
                loader.totalCount = loader.chapterList.getCode();
                // count > 0 stops the chain when the server returns an empty part. The rest is
                // requested in one call, with no 1000 cap: totalCount 2500 after a first part of
                // 1000 requests start 1001, count 1500.
                if (loader.loadedOffset < loader.totalCount && count > 0) {
                    loader.requestChapterList(loader.loadedOffset + 1,
                            loader.totalCount - loader.loadedOffset, false);
                } else {
                    // loadedOffset is set to totalCount even if fewer chapters arrived. In that
                    // case the merge thread finds a mismatch and deletes the cache instead of
                    // saving it.
                    loader.loadedOffset = loader.totalCount;
                    loader.chapterList.setTotal(loader.loadedOffset);
                    loader.requesting = false;
                    loader.loaded = true;
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = loader.chapterList;
                    msg.arg1 = 4;
                    loader.handler.sendMessage(msg);
                    new ChapterListMergeThread(loader).start();
                }
            } else if (code != null && code.equals("7071")) {
                if (ReaderService.getInstance() != null) {
                    ReaderService.getInstance().registerCallback(loader.context,
                            new ChapterSyncCallback(loader, isUpdateForCheck));
                }
            } else {
                // Any other code drops the list and sends the code as the failure message.
                loader.requesting = false;
                loader.loaded = false;
                loader.chapterList = null;
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = 4;
                msg.obj = code;
                loader.handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理后续章节请求的结果，每次最多再请求1000章
     */
    static void onChapterPageResult(ChapterListLoader loader, String code, Object data) {
        try {
            if (code != null && code.equals("0")) {
                ResponseInfo received = (ResponseInfo) data;
                int count = countChapters(received);
                // The first page becomes pendingList, and later pages are merged into it.
                if (loader.pendingList == null) {
                    loader.pendingList = received;
                    loader.pendingCount = count;
                    // An empty first page means there is nothing more to fetch, so the listener
                    // gets a success with no list.
                    if (count <= 0) {
                        loader.loadingMore = false;
                        loader.loadDone = true;
                        loader.pendingList = null;
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = 5;
                        loader.handler.sendMessage(msg);
                        return;
                    }
                } else {
                    loader.pendingCount += count;
                    mergeChapterLists(loader.pendingList, received);
                }
                // For example, loadedOffset 1000, total 3500 and a first page of 1000 give loaded
                // 2000 and remaining 1500, so the next request is start 2001, count 1000.
                int total = loader.pendingList.getCode();
                int loaded = loader.pendingCount + loader.loadedOffset;
                if (loaded < total && count > 0) {
                    int remaining = total - loaded;
                    loader.requestChapterPage(loaded + 1, remaining >= 1000 ? 1000 : remaining);
                } else {
                    // Makes getCurrentChapter raise loadedOffset exactly to total, even if fewer
                    // chapters arrived.
                    loader.pendingCount = total - loader.loadedOffset;
                    loader.loadingMore = false;
                    loader.loadDone = true;
                    Message msg = new Message();
                    msg.obj = loader.pendingList;
                    msg.what = 1;
                    msg.arg1 = 5;
                    loader.handler.sendMessage(msg);
                }
            } else if (code != null && code.equals("7071")) {
                if (ReaderService.getInstance() != null) {
                    ReaderService.getInstance().registerCallback(loader.context,
                            new ChapterPageLoadCallback(loader));
                }
            } else {
                // Other codes end paging and drop the pages collected so far.
                loader.loadingMore = false;
                loader.loadDone = false;
                loader.pendingList = null;
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = 5;
                msg.obj = code;
                loader.handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
