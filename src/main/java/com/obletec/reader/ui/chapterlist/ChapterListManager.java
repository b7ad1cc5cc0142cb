/*
 * Fetches a book's chapter list from the server in batches through GetChapterListPresenter and
 * keeps the merged result. The first load (sendGetChapterListRequest, then onChapterListLoaded)
 * fills chapterList. If the server total is larger, later batches of at most 1000 chapters collect
 * in pendingList through onMoreChaptersLoaded and are merged only when getCurrentChapter() is
 * read. clearCache starts a full reload into tempChapterList, which replaces chapterList once it
 * is complete. Results leave as Messages on handler: what 1 after success and 2 after a failure
 * code, with arg1 4, 5, 7 or 100 naming the first load, load-more, reload or update check.
 */
package com.obletec.reader.ui.chapterlist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.common.model.reader.GetChapterListRsp;
import com.obletec.common.presenter.reader.GetChapterListPresenter;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.reader.bridge.ReaderService;
import com.obletec.utils.model.BaseItem;
import com.obletec.utils.model.ItemList;
import com.obletec.utils.model.ResponseInfo;
import com.obletec.utils.net.RequestCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ChapterListManager implements ChapterListController {
    boolean loaded;
    boolean loading;
    ChapterDataListener listener;
    /**
     * Number of chapters held in chapterList; a load-more starts at offset + 1. The constructor
     * sets it to -2 until a load sets it.
     */
    int offset;
    /**
     * The merged list; the code reads its getCode() as the server's total chapter count and its
     * setTotal as the count of chapters held.
     */
    ResponseInfo chapterList;
    private Handler handler = new ChapterListHandler( this );
    private RequestCallback loadCallback = new BookNoteSuccessHandler( this );
    private RequestCallback loadMoreCallback = new ChapterInfoSuccessHandler( this );
    private RequestCallback refreshCallback = new ChapterSuccessHandler( this );
    String contentId;
    /**
     * Set only by refresh(), which releases the manager.
     */
    boolean released;
    boolean loadingMore;
    boolean pendingDone;
    /**
     * Set by setLoading and returned by isLoading(); a true value makes setLoading cancel a
     * running reload and check the network first.
     */
    boolean refreshing;
    int pendingCount;
    /**
     * Load-more buffer: chapters fetched after offset that are not yet merged; pendingCount counts
     * them and getCurrentChapter() folds them in.
     */
    ResponseInfo pendingList;
    /**
     * True while clearCache's full reload runs; load-more answers are dropped while it is set, and
     * reload answers are dropped once it is cleared.
     */
    boolean reloading;
    /**
     * Full-reload buffer; tempOffset counts the chapters gathered and tempTotal holds the server
     * total from the latest batch.
     */
    ResponseInfo tempChapterList;
    Context context;
    int totalCount;
    int tempOffset;
    int tempTotal;
    RequestCallback presenterCallback = new ChapterDownloadSuccessHandler( this );
    /**
     * Holds only the latest request's presenter; every send replaces it, so destroy() reaches only
     * the most recent request.
     */
    GetChapterListPresenter presenter;

    /**
     * Static bridges that let the package's callback classes reach private steps; they forward
     * their arguments unchanged.
     */
    static void requestRefreshChapterList( ChapterListManager manager, int start, int count ) {
        manager.sendRefreshChapterList( start, count );
    }

    static void dispatchResult( ChapterListManager manager, int what, int arg1, Object obj ) {
        manager.postResult( what, arg1, obj );
    }

    static void requestChapterList( ChapterListManager manager, int start, int count, boolean is_update ) {
        manager.sendGetChapterListRequest( start, count, is_update );
    }

    /**
     * Collects one load-more batch into pendingList and keeps asking for the next batch until the
     * server total is reached, then posts the buffer with what 1, arg1 5.
     */
    static void onMoreChaptersLoaded( ChapterListManager manager, String code, Object result ) {
        // A full reload supersedes load-more, so the batch is dropped and the buffer emptied.
        if ( manager.reloading ) {
            manager.loadingMore = false;
            manager.pendingDone = false;
            manager.pendingList = null;
            manager.pendingCount = 0;
        } else {
            try {
                if ( code != null && code.equals( "0" ) ) {
                    ResponseInfo response_info = (ResponseInfo) result;
                    int count = countChapters( response_info );
                    if ( manager.pendingList == null ) {
                        manager.pendingList = response_info;
                        manager.pendingCount = count;
                        // An empty first batch ends load-more at once and posts a null list.
                        if ( count <= 0 ) {
                            manager.loadingMore = false;
                            manager.pendingDone = true;
                            manager.pendingList = null;
                            manager.postResult( 1, 5, null );
                            return;
                        }
                    } else {
                        manager.pendingCount += count;
                        joinChapterList( manager.pendingList, response_info );
                    }
                    int total = manager.pendingList.getCode();
                    int loadedCount = manager.pendingCount + manager.offset;
                    // Example: offset 1000 and total 2500 with a first batch of 1000 give
                    // loadedCount 2000, so start 2001 is requested with count 500 (remaining,
                    // capped at 1000). After that batch loadedCount is 2500 and the loop ends. The
                    // count > 0 test also ends it when the server returns nothing.
                    if ( loadedCount < total && count > 0 ) {
                        int remaining = total - loadedCount;
                        manager.requestMoreChapters( loadedCount + 1, remaining >= 1000 ? 1000 : remaining );
                    } else {
                        // pendingCount comes from the total here, so in the example it becomes
                        // 2500 - 1000 = 1500.
                        manager.pendingCount = total - manager.offset;
                        manager.loadingMore = false;
                        manager.pendingDone = true;
                        manager.postResult( 1, 5, manager.pendingList );
                    }
                } else if ( code != null && code.equals( "7071" ) ) {
                    if ( ReaderService.getInstance() != null ) {
                        ReaderService.getInstance().queryStatus( manager.context, new MoreChaptersRetryCallback( manager ) );
                    }
                } else {
                    // Any other code drops the buffer and posts the code itself with what 2, arg1
                    // 5.
                    manager.loadingMore = false;
                    manager.pendingDone = false;
                    manager.pendingList = null;
                    manager.postResult( 2, 5, code );
                }
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gathers full-reload batches into tempChapterList until tempTotal is reached, then swaps the
     * result in as chapterList.
     */
    static void onReloadResult( ChapterListManager manager, String code, Object result ) {
        // setLoading(true) or a failure clears reloading, so an answer that arrives afterwards
        // only empties the buffer.
        if ( !manager.reloading ) {
            manager.tempChapterList = null;
            manager.tempTotal = 0;
            manager.tempOffset = 0;
        } else {
            try {
                if ( code != null && code.equals( "0" ) ) {
                    ResponseInfo response_info = (ResponseInfo) result;
                    int count = countChapters( response_info );
                    if ( manager.tempChapterList == null ) {
                        manager.tempChapterList = response_info;
                        manager.tempOffset = count;
                    } else {
                        manager.tempOffset += count;
                        joinChapterList( manager.tempChapterList, response_info );
                    }
                    manager.tempTotal = manager.tempChapterList.getCode();
                    // Example: tempTotal 1800 and a first batch of 1000 request start 1001 with
                    // count 800. Unlike load-more, this count is not capped at 1000.
                    if ( manager.tempOffset < manager.tempTotal && count > 0 ) {
                        manager.sendRefreshChapterList( manager.tempOffset + 1, manager.tempTotal - manager.tempOffset );
                    } else {
                        // The complete list replaces the current one
                        manager.tempOffset = manager.tempTotal;
                        // The total is set to the chapters held, and the loading flags, totalCount
                        // and offset are updated before the list is posted with what 1, arg1 7, so
                        // readers of the fields match the message.
                        manager.tempChapterList.setTotal( manager.tempOffset );
                        manager.reloading = false;
                        manager.chapterList = manager.tempChapterList;
                        manager.loading = false;
                        manager.loaded = true;
                        manager.totalCount = manager.tempTotal;
                        manager.offset = manager.tempOffset;
                        manager.postResult( 1, 7, manager.chapterList );
                        manager.tempChapterList = null;
                        manager.tempOffset = 0;
                        manager.tempOffset = 0;
                        new ReloadCompleteThread( manager ).start();
                    }
                } else if ( code != null && code.equals( "7071" ) ) {
                    if ( ReaderService.getInstance() != null ) {
                        ReaderService.getInstance().queryStatus( manager.context, new ReloadRetryCallback( manager ) );
                    }
                } else {
                    // A failure ends the reload and posts the code with what 2, arg1 7;
                    // chapterList is left as it was.
                    manager.reloading = false;
                    manager.tempChapterList = null;
                    manager.tempTotal = 0;
                    manager.tempOffset = 0;
                    manager.postResult( 2, 7, code );
                }
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only when a list is held and the answer has code "0" with a ResponseInfo result; any
     * other answer is ignored.
     */
    static void onUpdateCheckResult( ChapterListManager manager, String code, Object result ) {
        if ( manager.chapterList != null && "0".equalsIgnoreCase( code ) && result != null && result instanceof ResponseInfo ) {
            ResponseInfo response_info = (ResponseInfo) result;
            // A changed update mark means the list on the server has changed
            if ( !TextUtils.isEmpty( response_info.getLastUpdate() ) && !response_info.getLastUpdate().equals( manager.chapterList.getLastUpdate() ) ) {
                // Posts true with what 1, arg1 100; nothing is refetched here.
                manager.postResult( 1, 100, true );
            }
        }
    }

    /**
     * Each clear* helper from here on sets one field to its reset value and returns that same
     * value.
     */
    static boolean clearLoading( ChapterListManager manager ) {
        manager.loading = false;
        return false;
    }

    /**
     * Asks only for chapter 1 with count 1, through presenterCallback rather than loadCallback.
     * Like every other request it replaces presenter.
     */
    static void sendUpdateCheckRequest( ChapterListManager manager ) {
        manager.presenter = new GetChapterListPresenter( 67, manager.presenterCallback, GetChapterListRsp.class );
        Bundle bundle = new Bundle();
        bundle.putString( "contentId", manager.contentId );
        bundle.putInt( "start", 1 );
        bundle.putInt( "count", 1 );
        manager.presenter.sendRequest( bundle );
    }

    static ResponseInfo clearTempChapterList( ChapterListManager manager ) {
        manager.tempChapterList = null;
        return null;
    }

    static int clearTempTotal( ChapterListManager manager ) {
        manager.tempTotal = 0;
        return 0;
    }

    static int clearTempOffset( ChapterListManager manager ) {
        manager.tempOffset = 0;
        return 0;
    }

    static boolean clearReloading( ChapterListManager manager ) {
        manager.reloading = false;
        return false;
    }

    static boolean clearLoadingMore( ChapterListManager manager ) {
        manager.loadingMore = false;
        return false;
    }

    static boolean clearPendingDone( ChapterListManager manager ) {
        manager.pendingDone = false;
        return false;
    }

    static ResponseInfo clearPendingList( ChapterListManager manager ) {
        manager.pendingList = null;
        return null;
    }

    static int clearPendingCount( ChapterListManager manager ) {
        manager.pendingCount = 0;
        return 0;
    }

    /**
     * offset and tempOffset start at -2; the flags all start false.
     */
    public ChapterListManager( Context context_1, String content_id, ChapterDataListener listener_1 ) {
        totalCount = 0;
        offset = -2;
        loaded = false;
        pendingCount = 0;
        loading = false;
        released = false;
        loadingMore = false;
        pendingDone = false;
        refreshing = false;
        tempTotal = 0;
        tempOffset = -2;
        reloading = false;
        contentId = content_id;
        listener = listener_1;
        loaded = false;
        loading = false;
        released = false;
        context = context_1;
    }

    /**
     * Packs the values into a Message (what, arg1, obj) and queues it on handler instead of acting
     * inside the network callback.
     */
    private void postResult( int i, int j, Object obj ) {
        Message message = new Message();
        message.what = i;
        message.arg1 = j;
        message.obj = obj;
        handler.sendMessage( message );
    }

    /**
     * Starts the first load: loading is true and loaded false until onChapterListLoaded settles
     * them. end is sent as the count, and isUpdateForCheck travels on the presenter, not in the
     * bundle.
     */
    private void sendGetChapterListRequest( int start, int end, boolean is_update ) {
        new StringBuilder( "zxc sendGetChapterListRequest() mContentId = " ).append( contentId );
        loading = true;
        loaded = false;
        presenter = new GetChapterListPresenter( 67, loadCallback, GetChapterListRsp.class );
        Bundle bundle = new Bundle();
        bundle.putString( "contentId", contentId );
        bundle.putInt( "start", start );
        bundle.putInt( "count", end );
        presenter.setBundleParamBoolean( "isUpdateForCheck", is_update );
        presenter.sendRequest( bundle );
    }

    /**
     * Used by the full reload. It sets no flags, so clearCache must set reloading first or
     * onReloadResult drops the answer.
     */
    private void sendRefreshChapterList( int start, int end ) {
        new StringBuilder( "zxc sendRefreshChapterList() mContentId = " ).append( contentId );
        presenter = new GetChapterListPresenter( 67, refreshCallback, GetChapterListRsp.class );
        Bundle bundle = new Bundle();
        bundle.putString( "contentId", contentId );
        bundle.putInt( "start", start );
        bundle.putInt( "count", end );
        presenter.sendRequest( bundle );
    }

    /**
     * Sets loadingMore, which hasNext() reports, and clears pendingDone before sending through
     * loadMoreCallback.
     */
    final void requestMoreChapters( int start, int count ) {
        loadingMore = true;
        pendingDone = false;
        presenter = new GetChapterListPresenter( 67, loadMoreCallback, GetChapterListRsp.class );
        Bundle bundle = new Bundle();
        bundle.putString( "contentId", contentId );
        bundle.putInt( "start", start );
        bundle.putInt( "count", count );
        presenter.sendRequest( bundle );
    }

    /**
     * Starts a load-more from offset + 1 with count 1000 after discarding any pending buffer. With
     * b true it also cancels a running reload, and when offline it posts what 2, arg1 5 instead of
     * sending. With b false there is no network check.
     */
    @Override
    public final void setLoading( boolean b ) {
        pendingCount = 0;
        pendingList = null;
        refreshing = b;
        if ( refreshing && reloading ) {
            reloading = false;
            tempChapterList = null;
            tempTotal = 0;
            tempOffset = 0;
            if ( presenter != null ) {
                presenter.destroy();
                presenter = null;
            }
        }
        if ( refreshing && !NetworkMonitor.getInstance().isConnected() ) {
            postResult( 2, 5, null );
        } else {
            requestMoreChapters( offset + 1, 1000 );
        }
    }

    @Override
    public final boolean isLoading() {
        return refreshing;
    }

    /**
     * Merges pendingList into chapterList when read: offset grows by pendingCount (1000 + 1500 =
     * 2500), setTotal records it, the buffer is cleared and ChapterCacheSaveThread starts. With no
     * pending data it just returns chapterList, which may be null.
     */
    @Override
    public final ResponseInfo getCurrentChapter() {
        if ( pendingList != null ) {
            joinChapterList( chapterList, pendingList );
            totalCount = chapterList.getCode();
            offset = offset + pendingCount;
            chapterList.setTotal( offset );
            pendingList = null;
            pendingCount = 0;
            pendingDone = false;
            new ChapterCacheSaveThread( this ).start();
        }
        return chapterList;
    }

    /**
     * Reports whether a first load or full reload has finished successfully.
     */
    @Override
    public final boolean hasPrevious() {
        return loaded;
    }

    /**
     * True while a load-more batch is outstanding.
     */
    @Override
    public final boolean hasNext() {
        return loadingMore;
    }

    /**
     * Releases the manager: it drops the listener, the data and every callback, destroys the
     * presenter and sets released.
     */
    @Override
    public final void refresh() {
        released = true;
        listener = null;
        contentId = null;
        chapterList = null;
        pendingList = null;
        if ( presenter != null ) {
            presenter.destroy();
            presenter = null;
        }
        refreshCallback = null;
        loadMoreCallback = null;
        loadCallback = null;
        presenterCallback = null;
    }

    // Appends the second list to the first; a volume split across both is merged into one.
    private static void joinChapterList( ResponseInfo response_info, ResponseInfo response_info_1 ) {
        // The first list is changed in place and takes the second list's code, which is the new
        // total, and its detail item.
        if ( response_info != null && response_info_1 != null ) {
            response_info.setCode( response_info_1.getCode() );
            response_info.setDetailItem( response_info_1.getDetailItem() );
            ArrayList<ItemList> arraylist = response_info.getItemLists();
            ArrayList<ItemList> arraylist1 = response_info_1.getItemLists();
            if ( arraylist != null && arraylist.size() > 0 && arraylist1 != null && arraylist1.size() > 0 ) {
                ItemList lastVolume = arraylist.get( arraylist.size() - 1 );
                String s = lastVolume.getGroupName();
                ItemList firstVolume = arraylist1.get( 0 );
                String s1 = firstVolume.getGroupName();
                StringBuilder stringbuilder = new StringBuilder( "zxc joinChapterList() oldLastVolumeName = " );
                stringbuilder.append( s ).append( " volumeName = " ).append( s1 );
                // Example: the old list ends with group "Vol 2" holding chapters 9 and 10, and the
                // new list starts with "Vol 2" holding chapter 11. Chapter 11 joins the old group,
                // and that group is removed from the second list so it isn't added twice. A null
                // name on the new group never matches.
                if ( s1 != null && s1.equals( s ) ) {
                    if ( lastVolume != null && firstVolume != null ) {
                        lastVolume.addAllGroupItems( (List) firstVolume.getGroupItems() );
                    }
                    arraylist1.remove( firstVolume );
                }
            }
            if ( arraylist != null && arraylist1 != null && arraylist1.size() > 0 ) {
                arraylist.addAll( arraylist1 );
            }
        }
    }

    /**
     * Adds up the item counts of all groups, so groups of 12 and 8 give 20. A null response, null
     * group list or null item list counts as 0.
     */
    static int countChapters( ResponseInfo response_info ) {
        int k = 0;
        if ( response_info != null ) {
            ArrayList<ItemList> arraylist = response_info.getItemLists();
            if ( arraylist != null ) {
                Iterator<ItemList> iterator = arraylist.iterator();
                k = 0;
                while ( iterator.hasNext() ) {
                    ItemList itemlist = iterator.next();
                    ArrayList<BaseItem> arraylist1 = itemlist.getGroupItems();
                    k = arraylist1 != null ? arraylist1.size() + k : k;
                }
            }
        }
        return k;
    }

    /**
     * Posts what 0, arg1 4 and starts ChapterCacheLoadThread; the return value here is always
     * null.
     */
    @Override
    public final ResponseInfo getLastChapter() {
        postResult( 0, 4, null );
        new ChapterCacheLoadThread( this ).start();
        return null;
    }

    /**
     * Ends load-more: the flags and pending buffer are cleared and the presenter is destroyed.
     * reloading and the temp buffer are left untouched.
     */
    @Override
    public final void stopLoading() {
        refreshing = false;
        loadingMore = false;
        pendingDone = false;
        pendingList = null;
        pendingCount = 0;
        if ( presenter != null ) {
            presenter.destroy();
            presenter = null;
        }
    }

    /**
     * Starts a full reload from start -1 with count 1000. Any load-more is cancelled first so its
     * answer is not merged. When offline it posts what 2, arg1 7 and sends nothing.
     */
    @Override
    public final void clearCache() {
        if ( refreshing || loadingMore ) {
            refreshing = false;
            loadingMore = false;
            pendingDone = false;
            pendingList = null;
            pendingCount = 0;
            if ( presenter != null ) {
                presenter.destroy();
                presenter = null;
            }
        }
        if ( NetworkMonitor.getInstance().isConnected() ) {
            new StringBuilder( "zxc sendGetChapterListRequest() mContentId = " ).append( contentId );
            tempChapterList = null;
            tempTotal = 0;
            tempOffset = 0;
            reloading = true;
            if ( presenter != null ) {
                presenter.destroy();
                presenter = null;
            }
            sendRefreshChapterList( -1, 1000 );
        } else {
            postResult( 2, 7, null );
        }
    }

    /**
     * With replace set, or with no list yet, the batch becomes the new list; otherwise it is
     * appended and offset grows by its count.
     */
    static void onChapterListLoaded( ChapterListManager manager, String code, Object result, boolean replace ) {
        try {
            if ( code != null && code.equals( "0" ) ) {
                ResponseInfo response_info = (ResponseInfo) result;
                int count = countChapters( response_info );
                if ( manager.chapterList != null && !replace ) {
                    manager.offset += count;
                    joinChapterList( manager.chapterList, response_info );
                } else {
                    manager.chapterList = response_info;
                    manager.offset = count;
                }
                manager.totalCount = manager.chapterList.getCode();
                // If the server holds more, setLoading(false) starts the next batch before this
                // page is posted; for example, 1000 of 3000 requests start 1001.
                if ( manager.offset < manager.totalCount && count > 0 ) {
                    manager.setLoading( false );
                }
                // setTotal records the chapters held; the server total stays in getCode().
                manager.chapterList.setTotal( manager.offset );
                manager.loading = false;
                manager.loaded = true;
                manager.postResult( 1, 4, manager.chapterList );
                new LoadCompleteThread( manager ).start();
            } else if ( code != null && code.equals( "7071" ) ) {
                if ( ReaderService.getInstance() != null ) {
                    ReaderService.getInstance().queryStatus( manager.context, new LoadRetryCallback( manager, replace ) );
                }
            } else {
                // A failure drops the list and posts the code with what 2, arg1 4.
                manager.loading = false;
                manager.loaded = false;
                manager.chapterList = null;
                manager.postResult( 2, 4, code );
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }
}
