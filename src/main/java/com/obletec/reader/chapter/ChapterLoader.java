package com.obletec.reader.chapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.meb.ImageDownloader;
import com.obletec.meb.ProgressReporter;
import com.obletec.meb.callback.PageListener;
import com.obletec.meb.model.MebEntry;
import com.obletec.meb.model.MebIndexEntry;
import com.obletec.meb.model.MebMetaInfo;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.network.presenter.RequestPresenter;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.reader.BookReader;
import com.obletec.reader.bridge.ReaderService;
import com.obletec.reader.cache.ChapterCacheManager;
import com.obletec.reader.chapter2.ChapterCallback;
import com.obletec.reader.presenter.GetChapterInfo2Presenter;
import com.obletec.reader.presenter.QueryNextChapterInfoPresenter;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp_PageInfo;
import com.obletec.reader.presenter.model.GetReloadChapterInfoRsp;
import com.obletec.reader.presenter.xmlparser.GetReloadChapterInfoPresenter;
import com.obletec.reader.presenter.xmlparser.ReloadChapterInfoRsp_XMLDataParser;
import com.obletec.reader.ui.chapterlist.ChapterListCache;
import com.obletec.utils.ChapterSource;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.framework.entity.BookChapter;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.model.BaseItem;
import com.obletec.utils.model.ItemList;
import com.obletec.utils.model.ResponseInfo;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.storage.StorageManager;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.CMTrackLog;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.neusoft.html.page.MainThreadHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@NBSInstrumented
public final class ChapterLoader {
    /**
     * Chapter source chosen by loadBook and refreshChapterCache: 1 fetches over the network, 2
     * reads a package file at bookCache.updateText, 3 reads from the record's chapter file list,
     * and 4 is used whenever the record also lists meb files or cached chapters. It starts at 1
     * and reverts to 1 when no download record exists.
     */
    int bookResourceType = 1;
    /**
     * Set through setCustomCache. When true, loadBook ignores the database record and the jsonUrl
     * and opens customCachePath as a finished package.
     */
    private boolean isCustomCache = false;
    private String customCachePath = null;
    /**
     * Chapter requested by loadBook. When it is non-null and offlineChapterId is null, the book is
     * read over the network even if a download exists.
     */
    String initialChapterId = null;
    String bookName = null;
    private String chapterImagePath = null;
    /**
     * True only when loadBook opened a package whose record has errorCode -1 and whose start
     * chapter matches offlineChapterId, or offlineChapterId is null.
     */
    private boolean isOfflineReady = false;
    /**
     * When true, getChapterInfo2 looks in both local chapter caches before going to the network,
     * and only if willCache is also set.
     */
    private boolean isOnlineFlag = true;
    /**
     * Taken from the last chapter served by the network: false only when its isFinished is "0", so
     * null or any other value counts as finished.
     */
    boolean finished = false;
    boolean noticeShown = false;
    boolean singleChapter = false;
    private String catalogId = null;
    /**
     * The jsonUrl given to loadBook, or null under a custom cache. When non-null, the package is
     * opened even if a start chapter was requested.
     */
    private String offlineChapterId = null;
    /**
     * Next chapter that loadNextChapter is fetching. It stops a second fetch of the same id, and
     * only a -1 or -2 network result for that id clears it.
     */
    String downloadingChapterId = null;
    private String pageTag = null;
    /**
     * Learned once per book, from the first served chapter that carries it, and reset by loadBook.
     * "1", or null, lets requests ask for chargeOrAd "2". canPreloadNext and isWholeChapterFetch
     * also accept "1".
     */
    String bookLevel = null;
    /**
     * nodeFeeUrl and chargeMode are overwritten by every chapter served, whether from a cache or
     * from the network.
     */
    String nodeFeeUrl = null;
    String chargeMode = null;
    String isSerial = null;
    /**
     * First value seen from a network chapter. It is copied into reload responses that lack one.
     */
    String isPrePackFinished = null;
    /**
     * Listener passed to the constructor. startChapter calls onLoadingChanged(true) on it before a
     * page download starts.
     */
    ChapterListener fileBaseFlag = null;
    /**
     * First chapter id of the list built by refreshPageList, or else of the cached chapter list.
     * getCurChapter uses it for type 4 when no chapter id is given.
     */
    private String firstChapterId = null;
    /**
     * First non-null download attribute from a network chapter. It is copied into reload responses
     * whose own value is empty.
     */
    String downloadAttribute = null;

    /**
     * pageId and blockId are stored by loadBook and sent with every network chapter request.
     */
    private String pageId;
    private String blockId;
    private int bookResourceSource;

    /**
     * Source of UI state. Without one, isDestroyed and isNetworkUnavailable report true and
     * isFreeMode reports false, so result handlers drop every response until setStateProvider is
     * called.
     */
    ChapterStateProvider stateProvider;
    /**
     * Set by markChapterWaiting and cleared by loadBook. While it is true, requests ask for
     * chargeOrAd "1", and canPreloadNext and isWholeChapterFetch return false.
     */
    boolean isFetchDisabled = false;
    /** Set once an offline read failure (102) made the loader re-read the download record. */
    boolean retryQueued = false;

    Context context;

    /**
     * Chapter list for the current book. For type 4, refreshPageList may replace it with a cached
     * offline or online list.
     */
    ResponseInfo chapterList;
    /**
     * Maps a chapter id (BaseItem.image) to its list item, with prev/next ids and rank filled in
     * by refreshPageList. fillChapterOrderInfo reads it.
     */
    HashMap<String, BaseItem> chapterIdMap;
    /**
     * Fallback used by fillChapterOrderInfo when there is no chapter list or map. loadBook clears
     * it.
     */
    HashMap<String, BaseItem> backupChapterMap;

    /**
     * Position recorded by startChapter. requestAfterFee reuses currentOffset when the paid
     * download resumes.
     */
    int currentPageIndex;
    int currentOffset;
    boolean pageReady = false;

    /**
     * Callback from the last fillNextChapter call, stored even when no new query is sent.
     */
    ProgressReporter fillCallback;
    /**
     * Next-chapter query in flight. While it is non-null, fillNextChapter sends nothing. It is
     * destroyed on success or on any failure except 7071.
     */
    QueryNextChapterInfoPresenter nextChapterQuery;
    private String nextProductId;
    /**
     * Page download for the chapter opened by startChapter. Every path that starts a new one
     * clears the old one first, so at most one is held.
     */
    ChapterRequestManager pageDownloader;
    /**
     * Set by requestAfterFee once a fee check lets the download go on. isPageReady also needs
     * pendingChapterId to be set.
     */
    boolean isPageStateDone = false;
    /**
     * True from the moment startChapter finds a node fee URL until requestAfterFee, startChapter
     * or cancelDownload resets it.
     */
    boolean isNodeFee = false;
    /**
     * Chapter opened by startChapter. markChapterWaiting and cancelDownload clear it.
     */
    String pendingChapterId = null;
    /**
     * Most recently constructed loader. release clears it only if it still points at the releasing
     * instance.
     */
    private static ChapterLoader sInstance;

    /**
     * Download record from BookDatabaseManager, or a record built for a custom cache. It is null
     * when the book has no record.
     */
    private DownloadItem bookCache;
    /**
     * Book id. setChapterList, getChapterList and refreshChapterCache ignore calls for any other
     * id.
     */
    String contentId;
    /**
     * Open reader over the downloaded package. It is closed before being replaced and on release.
     */
    private ImageDownloader mebReader;
    private String currentChapterId;

    /**
     * Handler for the notify methods. release sets it to null, after which those calls post
     * nothing.
     */
    private MainThreadHandler handler;
    /**
     * The one chapter handed off to ReaderService for purchase or reload. A later 2016 result for
     * that id is ignored.
     */
    String preloadingChapterId;
    /**
     * Ids with a request in flight. getCurChapter refuses to start another request for a listed
     * id. Changes are made while holding this list's lock.
     */
    private LinkedList<String> preloadingChapterIds = new LinkedList<String>();

    private PageListener mebCallback;
    private ChapterCallback mebChapterCallback;

    /**
     * Receives chapter results, errors, cancellation and loading changes for the reader screen.
     */
    public interface ChapterListener {
        void onChapterLoaded(String chapterId, ChapterInfo2Rsp item, boolean isNext);

        void onChapterError(String chapterId, boolean isNext, int code, String msg);

        void onChapterResult(ChapterInfo2Rsp item);

        void onCancelled();

        void onLoadingChanged(boolean loading);
    }

    /**
     * Supplies UI and session state that the loader cannot see on its own. Each query falls back
     * to a fixed answer when no provider is set.
     */
    public interface ChapterStateProvider {
        ChapterInfo2Rsp getCurrentChapter();
        boolean isNetworkUnavailable(String chapterId);
        boolean isFreeMode();
        boolean isMenuShown();
        boolean isPreloadBlocked();
        boolean isDestroyed();
    }

    // ============= 构造函数 =============

    public ChapterLoader(Context context, ChapterListener listener) {
        // The callback adapters are built around this loader before the listener is stored, and
        // the instance then becomes the static singleton, replacing any earlier loader.
        mebCallback = new EmptyProgressCallback(this);
        this.handler = new ReaderMessageHandler(this);
        this.mebChapterCallback = new ReaderChapterCallback(this);
        this.context = context;
        this.fileBaseFlag = listener;
        this.singleChapter = false;
        sInstance = this;
    }

    /**
     * Returns null before any loader is built or after the current one is released.
     */
    public static ChapterLoader getInstance() {
        return sInstance;
    }

    /**
     * Lists for another book are dropped, and so is every list before loadBook has set contentId.
     * For type 4, refreshPageList may then swap the given list for a cached one that is present or
     * has more chapters.
     */
    public final void setChapterList(String mBookID, ResponseInfo mbookChapterList) {
        if (contentId == null || !contentId.equals(mBookID)) {
            return;
        }
        this.chapterList = mbookChapterList;
        refreshPageList();
    }

    /**
     * Returns null for any other book id, or when no list is held.
     */
    public final ResponseInfo getChapterList(String mBookID) {
        if (contentId != null && contentId.equals(mBookID)) {
            return chapterList;
        } else {
            return null;
        }
    }

    /**
     * Marks every listed chapter as downloaded (enabled) or not. Nothing changes for shielded lists or
     * when no reader is open.
     */
    public final void updateChapterStates(ResponseInfo byItem) {
        if (byItem == null || byItem.isOfflineShieldErrorCode == true) {
            return;
        }
        // With no package open there is nothing to check against, so item states stay as they
        // were.
        if (mebReader == null) {
            return;
        }
        ArrayList<ItemList> rspList = byItem.getItemLists();
        if (rspList != null) {
            int size =  rspList.size();
            for (int i = 0; i < size; i++) {
                ItemList item = rspList.get(i);
                if (item.getGroupItems() == null) {
                    continue;
                }
                int jSize = item.getGroupItems().size();
                for (int j = 0; j < jSize; j++) {
                    BaseItem mBaseItem = item.getGroupItems().get(j);
                    // BaseItem.image carries the chapter id here, the same key refreshPageList
                    // uses for chapterIdMap.
                    boolean isLoaded = isChapterDownloaded(mBaseItem.image);
                    mBaseItem.setEnabled(isLoaded);
                }
            }
        }
    }

    /**
     * Looks for the id first among the entries of the package's first entry group, then in the
     * download record's cached chapters. It returns false when no package is open, even if the
     * record lists the chapter.
     */
    public final boolean isChapterDownloaded(String chapterId) {
        if (mebReader == null || chapterId == null) {
            return false;
        }
        List<MebEntry> meblist = mebReader.getEntryGroups().elementAt(0);
        // 检查mebreader中是否存在
        if (meblist != null) {
            for (MebEntry mebEntry : meblist) {
                if (chapterId.equals(mebEntry.id))
                    return true;
            }
        }

        // 检查数据库中的chapterCache中是否存在
        if (bookCache != null && bookCache.chapterCacheList != null && bookCache.chapterCacheList.size() > 0) {
            for (BookChapter bc_temp : bookCache.chapterCacheList) {
                if (chapterId.equals(bc_temp.getChapterId()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Resets all per-book state and picks the chapter source from the download record. Example: a
     * record with statusIndex 3, an existing file at updateText, no meb files or cached chapters,
     * and a null initialChapterId opens that file as type 2. The same record with five cached
     * chapters gives type 4. If the record also has errorCode -1 and offlineChapterId is null,
     * isOfflineReady becomes true.
     */
    public final void loadBook(String bookName, String contientId, String jsonUrl,
            String initialChapterId, int source, String pageId, String blockId, String pageTag) {

        this.bookName = bookName;
        // A custom cache drops the jsonUrl, so the package is opened whatever start chapter is
        // passed, and isOfflineReady needs no id match.
        this.offlineChapterId = isCustomCache ? null : jsonUrl;
        this.initialChapterId = initialChapterId;
        this.contentId = contientId;
        bookResourceSource = source;
        this.pageId = pageId;
        this.blockId = blockId;
        this.pageTag = pageTag;
        downloadAttribute = null;
        isPrePackFinished = null;
        backupChapterMap = null;
        retryQueued = false;
        chapterList = null;
        // The previous book's reader is closed first, so that a failed open below leaves mebReader
        // null instead of pointing at the old book.
        closeMebReader();

        // 初始化通知回调
        if(ReaderService.getInstance() != null) {
            // Chapter notifications from ReaderService are routed to this loader's callback.
            ReaderService.getInstance().listener = mebChapterCallback;
        }

        this.isOfflineReady = false;

        boolean containMeb = false;
        bookCache = BookDatabaseManager.getInstance().getBookDetail(contentId);
        if (isCustomCache) {
            // The database record is replaced by one that meets the package branch below:
            // statusIndex 3 and updateText set to the custom path.
            bookCache = new DownloadItem();
            bookCache.statusIndex = 3;
            bookCache.updateText = customCachePath;
        }
        if (bookCache != null) {
            if ((bookCache.mebFileList != null && bookCache.mebFileList.size() > 0) ||
                    (bookCache.chapterCacheList != null && bookCache.chapterCacheList.size() > 0)) {
                containMeb = true;
            }
            // A requested start chapter with no offline id means the book is read online, even
            // when a download exists.
            if (this.initialChapterId == null || offlineChapterId != null) {
                if (!StringUtils2.isEmpty(bookCache.updateText)) {
                    // The package file is opened only for status 3 and only if the file exists on
                    // disk.
                    if (new File(bookCache.updateText).exists()
                            && bookCache.statusIndex == 3) {
                        mebReader = new ImageDownloader(bookCache.updateText, mebCallback);
                        bookResourceType = containMeb ? 4 : 2;
                        mebReader.getMetaInfo();
                        mebReader.setCoverPath(getChapterImagePath());
                        String chapterId = mebReader.getStartChapterId();
                        if (bookCache.errorCode == -1
                                && (offlineChapterId == null || offlineChapterId.equals(chapterId)))
                            isOfflineReady = true;
                    }
                } else if (bookCache.chapterFileList.size() > 0 && this.initialChapterId == null) {
                    mebReader = new ImageDownloader(bookCache, mebCallback);
                    bookResourceType = containMeb ? 4 : 3;
                } else if (containMeb) {
                    mebReader = new ImageDownloader(bookCache, mebCallback);
                    bookResourceType = 4;
                } else {
                    bookResourceType = 1;
                }
            } else {
                bookResourceType = 1;
            }
            // Only type 4 builds the chapter index; for other types the call does nothing.
            refreshPageList();
        } else {
            bookResourceType = 1;
        }
        // Fetch gating and the learned book level are reset for each new book.
        isFetchDisabled = false;
        bookLevel = null;
    }


    public final DownloadItem getBookCache() {
        return bookCache;
    }

    public final void setCustomCache(boolean isCustomCache, String pathCache) {
        this.isCustomCache = isCustomCache;
        this.customCachePath = pathCache;
    }

    public final boolean isPageFetchDisabled() {
        return isFetchDisabled;
    }

    /**
     * Re-reads the download record for the current book and reopens the package if the record has
     * changed. An open type-4 reader is kept as it is. Unlike loadBook, this closes the old reader
     * only when a new one is about to open, and it leaves isOfflineReady unchanged.
     */
    public final void refreshChapterCache(String contentId) {
        if (contentId == null || !contentId.equals(this.contentId)) {
            return;
        }
        if (mebReader != null && bookResourceType == 4) {
            return;
        }
        boolean containMeb = false;
        bookCache = BookDatabaseManager.getInstance().getBookDetail(this.contentId);
        if (bookCache != null) {
            if ((bookCache.mebFileList != null && bookCache.mebFileList.size() > 0) ||
                    (bookCache.chapterCacheList != null && bookCache.chapterCacheList.size() > 0)) {
                containMeb = true;
            }
            if (initialChapterId == null || offlineChapterId != null) {
                if (!StringUtils2.isEmpty(bookCache.updateText)) {
                    if (new File(bookCache.updateText).exists()
                            && bookCache.statusIndex == 3) {
                        closeMebReader();
                        mebReader = new ImageDownloader(bookCache.updateText, mebCallback);
                        bookResourceType = containMeb ? 4 : 2;
                        mebReader.getMetaInfo();
                        mebReader.setCoverPath(getChapterImagePath());
                    }
                } else if (bookCache.chapterFileList.size() > 0 && initialChapterId == null) {
                    closeMebReader();
                    mebReader = new ImageDownloader(bookCache, mebCallback);
                    bookResourceType = containMeb ? 4 : 3;
                } else if (containMeb) {
                    closeMebReader();
                    mebReader = new ImageDownloader(bookCache, mebCallback);
                    bookResourceType = 4;
                } else {
                    bookResourceType = 1;
                }
            } else {
                bookResourceType = 1;
            }
            refreshPageList();
        } else {
            bookResourceType = 1;
        }
    }

    /**
     * With no provider the loader counts as destroyed, so every process*Result method returns
     * early.
     */
    final boolean isDestroyed() {
        return stateProvider != null ? stateProvider.isDestroyed() : true;
    }

    /**
     * Checks whether the id has a request in flight. A null id is never counted as in flight.
     */
    private boolean isPreloading(String chapterId) {
        return (preloadingChapterIds != null && chapterId != null && preloadingChapterIds
                .contains(chapterId));
    }

    /**
     * The notify methods and loadChapter wrap their arguments in runnables that get this loader
     * and post them to the handler. After release they are dropped without any error.
     */
    public final void notifyChapterLoaded(final String requestId,
            final ChapterInfo2Rsp result, final boolean isNext) {
        if (handler != null) {
            handler.post(new NotifyChapterLoadedRunnable(this, requestId, result, isNext));
        }
    }

    public final void notifyLoadFinished(final String requestId,
            final boolean result, final String para) {
        if (handler != null) {
            handler.post(new NotifyLoadFinishedRunnable(this, requestId, result, para));
        }
    }

    public final void notifyChapter(String chapterId, ChapterInfo2Rsp result, boolean isNext) {
        if (handler != null) {
            handler.post(new NotifyChapterRunnable(this, chapterId, result, isNext));
        }
    }

    public final void notifyError(String chapterId, String errorCode) {
        if (handler != null) {
            handler.post(new NotifyErrorRunnable(this, chapterId, errorCode));
        }
    }

    public final void notifyChapterComplete(String chapterId, ChapterInfo2Rsp result) {
        if (handler != null) {
            handler.post(new NotifyChapterCompleteRunnable(this, chapterId, result));
        }
    }

    public final void loadChapter(String chapterId, String innerjson) {
        if (handler != null) {
            handler.post(new LoadChapterRunnable(this, chapterId, innerjson));
        }
    }

    public final void setStateProvider(ChapterStateProvider provider) {
        this.stateProvider = provider;
    }

    /**
     * Returns null when no provider is set.
     */
    public final ChapterInfo2Rsp getCurrentChapter() {
        return stateProvider != null ? stateProvider.getCurrentChapter() : null;
    }

    /**
     * Defaults to true without a provider. Failures are then logged to CMTrackLog, and the 2016
     * and 9009 results take their login or purchase branch.
     */
    public final boolean isNetworkUnavailable(String contentId) {
        return stateProvider != null ? stateProvider
                .isNetworkUnavailable(contentId) : true;
    }

    private boolean isFreeMode() {
        return stateProvider != null ? stateProvider.isFreeMode() : false;
    }

    /**
     * Entry point for opening a chapter. An id already in flight is only logged, and the caller
     * gets no callback. Type 1 fetches through getChapterInfo2. Other types read from the package:
     * an empty id falls back to firstChapterId for type 4, then to the package's start chapter,
     * and if it is still empty, load-finished is posted with "101". The offline read carries
     * pageorder, offset and fetchRemain in ChapterRetryCallback.
     */
    public final void getCurChapter(String chapterId, int pageorder, int offset,
            boolean fetchRemain, boolean willCache) {
        new StringBuilder().append("getCurChapter----chapterId=")
                .append(chapterId).append(",fetRemain=")
                .append(fetchRemain).append(",willCache=").append(willCache);
        if (isPreloading(chapterId)) {
            CMTrackLog.getInstance().logMessageSimple(ReturnCodes.serviceCode30006, "contentId = " + contentId
                    + ", bookName = " + bookName + ", chapterId = " + chapterId);
            return;
        }
        if (bookResourceType == 1) {
            getChapterInfo2(chapterId, pageorder, offset, fetchRemain,
                    willCache, new ChapterLoadCallback(this));
            return;
        }
        if (StringUtils2.isEmpty(chapterId)) {
            if (bookResourceType == 4 && firstChapterId != null)
                chapterId = firstChapterId;
            if (StringUtils2.isEmpty(chapterId) && mebReader != null)
                chapterId = mebReader.getStartChapterId();
            if (StringUtils2.isEmpty(chapterId)) {
                notifyLoadFinished(chapterId, false, "101");
                return;
            }
        }
        getChapterOffline(chapterId, 100, new ChapterRetryCallback(this, pageorder, offset, fetchRemain));
    }
    
    public final boolean isNoticeShown() {
    	return noticeShown;
    }

    /**
     * Only an online chapter that is not already in flight gets its remaining pages preloaded. A
     * null chapter does nothing.
     */
    public final void preloadCurChapterRemainPage(ChapterInfo2Rsp chapter) {
        if (chapter == null || chapter.getChapterID() == null
                || !isPreloading(chapter.getChapterID())) {
            if (chapter != null) {
                new StringBuilder().append(
                        "preloadCurChapterRemainPage-------------->curChapterID=")
                        .append(chapter.getChapterID()).append(",curChapterName=")
                        .append(chapter.getChapterName()).append(",curTotalPage=")
                        .append(chapter.getTotalPage()).append(",curpageOrder=")
                        .append(chapter.pageOrder);
            }
            if (chapter != null && chapter.isOnlineChapter()) {
                preloadCurChapterRemainPageOnline(chapter);
            }
        }
    }

    /**
     * If the next chapter id is known and not in flight, its content is preloaded. If it is
     * unknown, the server is asked for it, but only when connected and preload is not blocked.
     * Without a provider, that query is allowed for every type except 2.
     */
    public final void preloadNextChapter(ChapterInfo2Rsp chapter) {
        if (chapter != null) {
            new StringBuilder().append("----preloadNextChapter---NextChapterID=")
                    .append(chapter.getNextChapterID()).append(
                            ",NextChapterName=").append(
                            chapter.getNextChapterName());
        }
        if (chapter == null || chapter.getNextChapterID() == null
                || !isPreloading(chapter.getNextChapterID())) {
            if (chapter != null) {
                if (chapter.getNextChapterID() == null) {
                    if (NetworkMonitor.getInstance().isConnected()) {
                        if (stateProvider != null ? !stateProvider.isPreloadBlocked() : bookResourceType != 2) {
                            fillNextChapter(chapter, new NextChapterCallback(this, chapter));
                        }
                    }

                } else {
                    startPreloadNextChapter(chapter);
                }
            }
        }
    }

    // 下一章的内容预加载
    void startPreloadNextChapter(ChapterInfo2Rsp chapter) {
        new StringBuilder().append("startPreloadNextChapter-------NextChapterID=")
                .append(chapter.getNextChapterID()).append(
                        ",NextChapterName=").append(
                        chapter.getNextChapterName());
        new StringBuilder().append("mBookResourceType-------")
                .append(bookResourceType);
        // Kept so that a later ReaderService hand-off in preloadCurChapterRemainPageOnline can
        // name the product.
        nextProductId = chapter.getNextProductID();
        new StringBuilder().append("mNextProductionId=").append(nextProductId);
        // Type 1 fetches the next chapter over the network. Other types read it from the package,
        // with FallbackChapterCallback given the current chapter.
        if (bookResourceType == 1) {
            loadNextChapter(chapter, new ChapterInfoCallback(this));
        } else {
            getChapterOffline(chapter.getNextChapterID(), 102,
                    new FallbackChapterCallback(this, chapter));
        }
    }

    /**
     * Fetches the page after the current one when it is missing. Example: totalPage 5 and
     * pageOrder 4 give nextIndex 5 ≥ 5, so nothing happens. With pageOrder 2 and page 3 absent,
     * the chapter is requested again from page 3, or it is handed to ReaderService. When offline,
     * an error "-1" is posted.
     */
    private void preloadCurChapterRemainPageOnline(ChapterInfo2Rsp chapter) {
        String nextChapterId;
        String nextchapterName;
        String chapterId = chapter.getChapterID();
        int totalPage = chapter.getTotalPage();
        int curPageOrder = chapter.pageOrder;
        int nextIndex = curPageOrder + 1;
        if ((nextIndex) >= totalPage || chapter.isContainPageContent(nextIndex))
            return;

        if (NetworkMonitor.getInstance().isConnected()) {
            ChapterContentCallback sigCallback = new ChapterContentCallback(this);
            if (chapter != null) {

                int nextIndex2 = curPageOrder + 1;
                nextChapterId = chapter.getChapterID();
                nextchapterName = chapter.getChapterName();
                new StringBuilder().append(
                        "----preloadCurChapterRemainPageOnline-------nextPageIndex=")
                        .append(nextIndex2).append(",getTotalPage=").append(
                                totalPage).append(",requestChapterId=").append(
                                nextChapterId).append(",chapterName=").append(
                                nextchapterName);
                if (nextIndex2 < totalPage) {
                    if (!chapter.isContainPageContent(nextIndex2)) {
                        new StringBuilder().append(
                                "preloadCurChapterRemainPageOnline-----isGetReloadChapterInfo=")
                                .append(chapter.isGetReloadChapterInfo());
                        // A direct fetch is allowed when preloading is permitted outside free
                        // mode, or when the chapter did not come from the reload API. Otherwise
                        // the chapter is marked in flight and passed to ReaderService.
                        if ((canPreloadNext() && !isFreeMode())
                                || !chapter.isGetReloadChapterInfo()) {
                            getChapterInfo2(nextChapterId, nextIndex2, -1, true,
                                    true, new NullSafeCallback4(this, sigCallback));
                        } else {
                            if (context != null && ReaderService.getInstance() != null) {
                                markPreloading(nextChapterId);
                                preloadingChapterId = nextChapterId;
                                ReaderService.getInstance().onChapterLoaded(chapter, nextProductId);
                            }
                        }
                    }
                }

            }
        } else {
            notifyError(chapterId, "-1");
        }
    }

    /**
     * Asks the server for the current chapter's neighbour information. preloadNextChapter calls it
     * only when the next id is null, so the offline "-1" report carries a null id. While an
     * earlier query is pending, only the stored callback changes.
     */
    public final void fillNextChapter(ChapterInfo2Rsp chapter, ProgressReporter callback) {
        fillCallback = callback;
        if (chapter != null && nextChapterQuery == null) {
            if (!NetworkMonitor.getInstance().isConnected()) {
                if (callback != null) {
                    callback.notifyString(chapter.getNextChapterID(), "-1");
                }
                return;
            }
            nextChapterQuery = new QueryNextChapterInfoPresenter(13, null, GetReloadChapterInfoRsp.class);
            Bundle param = new Bundle();
            param.putString("contentId", contentId);
            param.putString("chapterId", chapter.getChapterID());
            // The current chapter travels with the query and its callback.
            // processQueryNextChapterInfoResult hands it back on success, together with its next
            // chapter id.
            nextChapterQuery.fillRsp = chapter;
            nextChapterQuery.setRequestCallBack(new ChapterInfoResultCallback(this, chapter));
            nextChapterQuery.sendRequest(param);
        }
    }

    /**
     * 下一章的内容填充
     */
    void loadNextChapter(ChapterInfo2Rsp chapter, ProgressReporter callback) {
        // Picks one of three routes for the next chapter. A free next chapter (charge mode "0") is
        // fetched at once. A chapter that preloading allows, or that is unbought by a logged-out
        // user, or that ReaderService reports as cached, is fetched once per id. Anything else
        // goes to the reload API. Example: next charge mode "1", bookLevel "2", bought, logged in
        // and not cached takes the reload route.
        if (chapter == null) {
            return;
        }
        if (chapter.getNextChapterID() == null) {
            return;
        }
        String nextChapterId = chapter.getNextChapterID();
        String nextChargeMode = chapter.getNextChargeMode();
        new StringBuilder().append("nextChapterId-=").append(nextChapterId)
                .append(",NextChapterName=").append(
                        chapter.getNextChapterName()).append(
                        ",nextChargeMode=").append(nextChargeMode);
        if ("0".equalsIgnoreCase(nextChargeMode)) {
            // This route sets downloadingChapterId without checking it, so a repeated call fetches
            // again.
            downloadingChapterId = nextChapterId;
            getChapterInfo2(nextChapterId, 0, -1, true, true, new NullSafeCallback(this, callback));
        } else if ((canPreloadNext() && !isFreeMode())
                || (!chapter.isBuyed
                        && (ReaderService.getInstance() == null || !ReaderService
                                .getInstance().isLoggedIn()))
                || (ReaderService.getInstance() != null && ReaderService
                        .getInstance().isChapterCached(chapter,
                                chapter.getNextChapterID()))) {
            // The guard keeps repeated preload calls from sending a second request for a chapter
            // that is already downloading.
            if (downloadingChapterId == null
                    || !downloadingChapterId.equals(nextChapterId)) {
                downloadingChapterId = nextChapterId;
                getChapterInfo2(nextChapterId, 0, -1, true, true, new NullSafeCallback3(this, callback));
            }
        } else {
            NullSafeCallback2 pcallback = new NullSafeCallback2(this, callback);
            // The id is marked in flight before the reload request.
            // processGetReloadChapterInfoResult clears it for every status except 7071.
            markPreloading(nextChapterId);
            GetReloadChapterInfoPresenter presenter = new GetReloadChapterInfoPresenter(
                    13, null, GetReloadChapterInfoRsp.class);
            Bundle param = new Bundle();
            param.putString("catalogId", null);
            param.putString("contentId", contentId);
            param.putString("chapterId", nextChapterId);
            presenter.setRequestCallBack(new ReloadChapterInfoCallback(this, presenter, nextChapterId, pcallback));
            presenter.sendRequest(param);
        }
    }

    // 章节内容拉取
    final void getChapterInfo2(String chapterId, int pageOrder, int offset,
            boolean fetchRemain, boolean willCache,
            ProgressReporter callback) {
        // Fetches a chapter from the local caches or the network. A blank id returns without
        // calling the callback. Cache hits are delivered synchronously through notifyObject, and
        // network results come later through ChapterInfoRequestCallback.
        new StringBuilder().append("---getChapterInfo2--------chapterId-")
                .append(chapterId).append(",pageIndex=").append(pageOrder)
                .append(",willCache=").append(willCache).append(
                        ",bFetchRemain=").append(fetchRemain);
        ChapterInfo2Rsp localChapter = null;
        if (chapterId == null || chapterId.trim().length() <= 0) {
            return;
        }
        if (isOnlineFlag && willCache) {
            // A hit in the first cache is used as it is. The second cache is used only if it holds
            // the page for the requested offset.
            localChapter = ChapterCache.loadChapterInfo("1", contentId,
                    chapterId);
            if (localChapter == null) {
                localChapter = null;
            }
            if (localChapter == null) {
                String bookId = contentId;
                new StringBuilder().append("zxc readChapterFromBookCache() contentId = ").append(bookId)
                        .append(" chapterId = ").append(chapterId);
                localChapter = ChapterCacheManager.readChapterCache2(bookId, chapterId);
                if (localChapter != null) {
                    int pageOrderValue;
                    // Maps a character offset to a page. Example: totalCount 3000, totalPage 3 and
                    // offset 5000 gives the last page, 2. An offset of 0 or -1 gives page 0. A
                    // failed lookup (a negative result) also falls back to the last page. If that
                    // page has no content, the cached chapter is ignored and the network is used.
                    if (offset <= 0) {
                        pageOrderValue = 0;
                    } else if (offset >= localChapter.getTotalCount()) {
                        pageOrderValue = localChapter.getTotalPage() - 1;
                    } else {
                        pageOrderValue = localChapter
                                .getPageIndexByCharactorOffset(offset);
                    }

                    if (pageOrderValue < 0) {
                        pageOrderValue = localChapter.getTotalPage() - 1;
                    }
                    if (!localChapter.isContainPageContent(pageOrderValue)) {
                        localChapter = null;
                    }
                } else {
                    localChapter = null;
                }
            }
        }

        if (localChapter != null) {
            // A cache hit updates the book-wide values as a network hit would: bookLevel only
            // while it is unknown, the fee URL and charge mode every time.
            if (bookLevel == null) {
                bookLevel = localChapter.getBookLevel();
            }
            nodeFeeUrl = localChapter.mNodeFeeUrl;
            chargeMode = localChapter.contentChargeMode;
            if (callback != null) {
                callback.notifyObject(localChapter, chapterId);
            }
        } else {
            // Without a connection the caller gets "-1", and the failure is logged only when the
            // provider reports the network as unavailable.
            if (!NetworkMonitor.getInstance().isConnected()) {
                if (isNetworkUnavailable(chapterId)) {
                    CMTrackLog.getInstance().logMessageSimple(ReturnCodes.serviceCode10031, "contentId = " + contentId
                            + ", bookName = " + bookName + ", chapterId = " + chapterId
                            + " , resultCode = -1, exral =  net is not connected!");
                }
                if (null != callback) {
                    callback.notifyString(chapterId, "-1");
                }
            } else {
                NullSafeCallback5 callback1 = new NullSafeCallback5(this, callback);
                String pageIndex = String.valueOf(pageOrder);
                new StringBuilder().append("-----sendGetChapterInfo2Request--chapterId=")
                    .append(chapterId).append(",pageOrder=").append(pageIndex).append(",fetchRemain=").append(fetchRemain);
                // The id is marked in flight here and cleared by processGetChapterInfo2Result,
                // except for 7071, the 9009 login path and some 2016 outcomes.
                markPreloading(chapterId);
                GetChapterInfo2Presenter presenter = new GetChapterInfo2Presenter(14, null, null);
                Bundle param = new Bundle();
                // The request asks for the whole chapter from page 0, offset 0. The caller's
                // pageOrder and offset go only to the callback.
                param.putString("fetchRemaining", "1");
                param.putString("catalogID", catalogId);
                param.putString("contentId", this.contentId);
                param.putString("chapterId", chapterId);
                param.putInt("pageOrder", 0);
                param.putInt("offset", 0);
                param.putString("pageId", pageId);
                param.putString("blockId", blockId);
                // Same rule as getFetchMode: "2" when fetching is enabled, the loader is not in
                // free mode, and the book level is unknown or "1". Otherwise "1".
                boolean isUserLevel = !isFetchDisabled && !isFreeMode()
                        && (bookLevel == null || "1".equals(bookLevel));
                param.putString("chargeOrAd", isUserLevel ? "2" : "1");
                // The send time lets processGetChapterInfo2Result record how long the request
                // took.
                long lTime = System.currentTimeMillis();
                presenter.setRequestCallBack(new ChapterInfoRequestCallback(this, presenter, chapterId, pageOrder, offset, callback1, lTime));
                presenter.sendRequest(param);
            }
        }
    }

    // 章节内容离线拉取
    private void getChapterOffline(String chapterId, final int offset,
            final ProgressReporter callback) {
        // Reads a chapter from the open package and marks it in flight. Without a package, "101"
        // is reported synchronously, so callback must not be null.
        new StringBuilder().append("------getChapterOffline---chapterId=")
                .append(chapterId);
        if (mebReader != null) {
            markPreloading(chapterId);
            mebReader.readChapter(chapterId, offset, new ChapterInfoListener(this, callback));
        } else {
            callback.notifyString(chapterId, "101");
        }
    }

    /**
     * Handles the answer to fillNextChapter. It is ignored when no query is pending or the loader
     * is destroyed. A status that is not numeric is parsed as -1 and treated as a failure. 0
     * delivers the chapter with its next id. 7071 registers a ConfirmRetryListener and keeps the
     * query, which blocks new fillNextChapter requests. Any other status reports a failure with a
     * null id.
     */
    final void processQueryNextChapterInfoResult(XmlPresenter presenter, ChapterInfo2Rsp chapter,
            String status, ProgressReporter callback) {
        if (nextChapterQuery != null && !isDestroyed()) {
            int code = -1;
            try {
                code = Integer.parseInt(status);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (code == 0) {
                if (nextChapterQuery != null) {
                    nextChapterQuery.destroy();
                    nextChapterQuery = null;
                }
                if (callback != null) {
                    callback.notifyObject(chapter, chapter.getNextChapterID());
                }
            } else if (code == 7071) {
                if (context != null && ReaderService.getInstance() != null) {
                    ReaderService.getInstance().registerCallback(context,
                            new ConfirmRetryListener(this, presenter, callback, status));
                }
            } else {
                if (callback != null) {
                    callback.notifyString(null, status);
                }
                if (nextChapterQuery != null) {
                    nextChapterQuery.destroy();
                    nextChapterQuery = null;
                }
            }
        }
    }

    /**
     * Maps a chapter request's status to the caller's callback. When the loader is destroyed it
     * returns before anything is cleared or reported.
     */
    final void processGetChapterInfo2Result(XmlPresenter presenter, String chapterId, int pageOrder,
            int offset, String status, Object result, ProgressReporter callback, long requestTime) {
        new StringBuilder().append("processGetChapterInfo2Result---------> status = ").append(status)
                .append(", contentId = ").append(contentId).append(", requestChapterId = ").append(chapterId);
        if (isDestroyed()) {
            return;
        }
        switch (StringUtils2.toInt(status)) {
            case -2:
            case -1:
                removePreloading(chapterId);
                if (isNetworkUnavailable(chapterId)) {
                    CMTrackLog.getInstance().logMessageSimple(ReturnCodes.serviceCode10031,
                            "contentId = " + contentId + ", bookName = " + bookName + ", chapterId = " + chapterId
                            + ", offset = " + offset + " , resultCode = " + status
                            + ", exral = processGetChapterInfo2Result\uff08...\uff09");
                }
                // Clearing the download guard lets loadNextChapter ask again for the same next
                // chapter after a failure.
                if (downloadingChapterId != null && downloadingChapterId.equals(chapterId)) {
                    downloadingChapterId = null;
                }
                if (callback != null) {
                    callback.notifyString(chapterId, status);
                }
                break;
            case 0: {
                removePreloading(chapterId);
                ChapterInfo2Rsp chapter = (ChapterInfo2Rsp) result;
                // A success with no body is still delivered through notifyObject, with a null
                // chapter.
                if (chapter == null) {
                    if (isNetworkUnavailable(chapterId)) {
                        CMTrackLog.getInstance().logMessageSimple(ReturnCodes.serviceCode10031,
                                "contentId = " + contentId + ", bookName = " + bookName + ", chapterId = " + chapterId
                                + ", offset = " + offset + " , resultCode = " + status
                                + ", exral = processGetChapterInfo2Result\uff08...\uff09 requestedChapterRsp = null");
                    }
                    if (callback != null) {
                        callback.notifyObject(chapter, chapterId);
                    }
                    break;
                }
                // Example: a request sent at 1000 ms and answered at 1350 ms stores "350" on a
                // chapter that has a uuid.
                if (requestTime > 0L) {
                    String uuid = chapter.getUuid();
                    if (!TextUtils.isEmpty(uuid)) {
                        long timeInterval = System.currentTimeMillis() - requestTime;
                        new StringBuilder().append("processGetChapterInfo2Result, uuid: ").append(uuid)
                                .append(", timeInterval: ").append(timeInterval);
                        chapter.setTimeInterval(String.valueOf(timeInterval));
                    }
                }
                // The first value wins for downloadAttribute, bookLevel and isPrePackFinished. The
                // fee URL, charge mode, serial flag and finished state are overwritten by every
                // chapter.
                chapter.setIsWholeChapter(true);
                if (downloadAttribute == null) {
                    downloadAttribute = chapter.downloadAttribute;
                }
                if (bookLevel == null) {
                    bookLevel = chapter.getBookLevel();
                }
                nodeFeeUrl = chapter.mNodeFeeUrl;
                chargeMode = chapter.contentChargeMode;
                if (chapter.isFinished != null && chapter.isFinished.equalsIgnoreCase("0")) {
                    finished = false;
                } else {
                    finished = true;
                }
                isSerial = chapter.isSerial;
                if (isPrePackFinished == null) {
                    isPrePackFinished = chapter.isPrePackFinished;
                }
                if (callback != null) {
                    callback.notifyObject(chapter, chapterId);
                }
                break;
            }
            case 2016: {
                // A 2016 for the chapter already handed to ReaderService is dropped without a
                // callback.
                boolean isPreloadingRequest = !StringUtils2.isEmpty(preloadingChapterId)
                        && preloadingChapterId.equals(chapterId);
                if (!isPreloadingRequest) {
                    // When the provider reports the network unavailable, the result is read as
                    // product info. An owned product opens the product page at page 0 from
                    // initialChapterId; otherwise the product itself is opened at the requested
                    // page and offset. In both cases the id stays in flight as
                    // preloadingChapterId, and the callback is not told.
                    if (isNetworkUnavailable(chapterId)) {
                        ContentProductInfo productInfo = (ContentProductInfo) result;
                        if (productInfo == null) {
                            if (isNetworkUnavailable(chapterId)) {
                                CMTrackLog.getInstance().logMessageSimple(ReturnCodes.serviceCode10031,
                                        "contentId = " + contentId + ", bookName = " + bookName + ", chapterId = "
                                        + chapterId + ", offset = " + offset + " , resultCode = " + status
                                        + ", exral = processGetChapterInfo2Result\uff08...\uff09chapterInfo2Doc = null");
                            }
                            removePreloading(chapterId);
                            if (callback != null) {
                                callback.notifyString(chapterId, status);
                            }
                            break;
                        }
                        if (context != null && ReaderService.getInstance() != null
                                && ReaderService.getInstance().isProductOwned(productInfo)) {
                            if (context != null && ReaderService.getInstance() != null) {
                                preloadingChapterId = chapterId;
                                ReaderService.getInstance().openProductPage(productInfo, chapterId,
                                        initialChapterId, 0, offset);
                            }
                            break;
                        }
                        if (context != null && ReaderService.getInstance() != null) {
                            preloadingChapterId = chapterId;
                            ReaderService.getInstance().openProduct(productInfo, chapterId, pageOrder, offset);
                        }
                        break;
                    }
                    removePreloading(chapterId);
                    if (callback != null) {
                        callback.notifyString(chapterId, status);
                    }
                }
                break;
            }
            // Login is requested and the chapter stays marked in flight. The callback is not told
            // here; the outcome goes through RetryFailureListener.
            case 7071:
                CMTrackLog.getInstance().logMessageSimple(ReturnCodes.serviceCode10031,
                        "contentId = " + contentId + ", bookName = " + bookName + ", chapterId = " + chapterId
                        + ", offset = " + offset + " , resultCode = " + status
                        + ", exral = processGetChapterInfo2Result\uff08...\uff09");
                if (context != null && ReaderService.getInstance() != null) {
                    ReaderService.getInstance().registerCallback(context,
                            new RetryFailureListener(this, presenter, chapterId, callback, status));
                }
                break;
            case 9009:
                // When the provider reports the network unavailable, a login listener is
                // registered and the id stays in flight. Otherwise the status is reported as a
                // failure.
                if (isNetworkUnavailable(chapterId)) {
                    if (context != null && ReaderService.getInstance() != null) {
                        ReaderService.getInstance().registerListener(context,
                                new ChapterLoginCallback(this, presenter, chapterId, offset, status, callback));
                    }
                    break;
                }
                removePreloading(chapterId);
                if (callback != null) {
                    callback.notifyString(chapterId, status);
                }
                break;
            default:
                if (isNetworkUnavailable(chapterId)) {
                    CMTrackLog.getInstance().logMessageSimple(ReturnCodes.serviceCode10031,
                            "contentId = " + contentId + ", bookName = " + bookName + ", chapterId = " + chapterId
                            + ", offset = " + offset + " , resultCode = " + status
                            + ", exral = processGetChapterInfo2Result\uff08...)");
                }
                removePreloading(chapterId);
                if (callback != null) {
                    callback.notifyString(chapterId, status);
                }
                break;
        }
    }

    /**
     * Maps a reload-API status to the caller's callback. Unlike the chapter handler, it never
     * touches downloadingChapterId, because the reload route does not set it.
     */
    final void processGetReloadChapterInfoResult(XmlPresenter presenter, String chapterId, String status,
            Object result, ProgressReporter callback) {
        new StringBuilder().append("processGetReloadChapterInfoResult-----requestChapterId=").append(chapterId)
                .append(",status=").append(status);
        if (isDestroyed()) {
            return;
        }
        switch (StringUtils2.toInt(status)) {
            case -2:
            case -1:
                removePreloading(chapterId);
                if (isNetworkUnavailable(chapterId)) {
                    CMTrackLog.getInstance().logMessageSimple(ReturnCodes.serviceCode10031,
                            "contentId = " + contentId + ", bookName = " + bookName + ", chapterId = " + chapterId
                            + ", offset = 0 , resultCode = " + status
                            + ", exral = processGetReloadChapterInfoResult\uff08...\uff09");
                }
                if (callback != null) {
                    callback.notifyString(chapterId, status);
                }
                break;
            case 0: {
                removePreloading(chapterId);
                // A reload response is marked as reload-sourced and unbought. Missing book level,
                // download attribute and pre-pack flag are filled from the loader's learned
                // values.
                ChapterInfo2Rsp chapter = new ReloadChapterInfoRsp_XMLDataParser().getChapterInfo2Rsp(result);
                if (chapter != null) {
                    chapter.setIsGetReloadChapterInfo(true);
                    chapter.isBuyed = false;
                    if (chapter != null && chapter.getBookLevel() == null && bookLevel != null) {
                        chapter.setBookLevel(bookLevel);
                    }
                    if (chapter.downloadAttribute == null || chapter.downloadAttribute.length() == 0) {
                        chapter.downloadAttribute = downloadAttribute;
                    }
                    if (chapter.isPrePackFinished == null || chapter.isPrePackFinished.length() == 0) {
                        chapter.isPrePackFinished = isPrePackFinished;
                    }
                }
                // A success whose body does not parse is reported as "-1", not "0".
                if (chapter == null) {
                    if (isNetworkUnavailable(chapterId)) {
                        CMTrackLog.getInstance().logMessageSimple(ReturnCodes.serviceCode10031,
                                "contentId = " + contentId + ", bookName = " + bookName + ", chapterId = "
                                + chapterId + ", offset = 0 , resultCode = " + status
                                + ", exral = processGetReloadChapterInfoResult\uff08...\uff09");
                    }
                    if (callback != null) {
                        callback.notifyString(chapterId, "-1");
                    }
                    break;
                }
                if (callback != null) {
                    callback.notifyObject(chapter, chapterId);
                }
                break;
            }
            // As with chapter requests, the id stays in flight while ReloadLoginCallback waits for
            // the login outcome.
            case 7071:
                if (context != null && ReaderService.getInstance() != null) {
                    ReaderService.getInstance().registerCallback(context,
                            new ReloadLoginCallback(this, presenter, chapterId, status, callback));
                }
                break;
            default:
                removePreloading(chapterId);
                if (isNetworkUnavailable(chapterId)) {
                    CMTrackLog.getInstance().logMessageSimple(ReturnCodes.serviceCode10031,
                            "contentId = " + contentId + ", bookName = " + bookName + ", chapterId = " + chapterId
                            + ", offset = 0 , resultCode = " + status
                            + ", exral = processGetReloadChapterInfoResult\uff08...\uff09");
                }
                if (callback != null) {
                    callback.notifyString(chapterId, status);
                }
                break;
        }
    }

    // 按章节列表补全上下章与序号
    final void fillChapterOrderInfo(ChapterInfo2Rsp chapter) {
        // Fills prev/next ids and rank from the chapter index, for type 4 only. Rank 0 marks the
        // first chapter, whose previous chapter is then taken as confirmed. A single-chapter
        // package entry that is missing from the index marks the cached chapter list for this book
        // as invalid. With no list, backupChapterMap is tried, but only when it holds entries.
        if (bookResourceType == 4 && chapter.getChapterID() != null) {
            if (chapterList != null && chapterIdMap != null) {
                BaseItem item = chapterIdMap.get(chapter.getChapterID());
                if (item != null) {
                    chapter.setPrevChapterID(item.prevChapterId);
                    chapter.setNextChapterID(item.nextChapterId);
                    chapter.orderNum = item.getRank();
                    if (chapter.orderNum == 0) {
                        chapter.mPreChapterConfirmed = true;
                    }
                } else if (chapter.mIsSingleChapterMed) {
                    ChapterListCacheManager.getInstance().setChapterListValid(contentId, false);
                }
            } else if (backupChapterMap != null && backupChapterMap.size() > 0) {
                BaseItem item = backupChapterMap.get(chapter.getChapterID());
                if (item != null) {
                    chapter.setPrevChapterID(item.prevChapterId);
                    chapter.setNextChapterID(item.nextChapterId);
                    chapter.orderNum = item.getRank();
                    if (chapter.orderNum == 0) {
                        chapter.mPreChapterConfirmed = true;
                    }
                }
            }
        }
    }

    /**
     * Builds a one-page chapter from a package entry. The entry's language, version, url and
     * summary fields supply the next id, next name, previous id and previous name. Any exception
     * is printed, and the partly filled item is still returned. mebReader must be open.
     */
    ChapterInfo2Rsp buildChapterFromMeb(MebEntry chapter) {
        ChapterInfo2Rsp item = null;
        if (chapter != null) {
            String mChapterPath = null;
            try {
                // The chapter path is the folder of the first file. Example: "a/b/c.jpg" gives
                // "a/b/". With no files it stays null.
                mChapterPath = chapter.files.elementAt(0).name;
                mChapterPath = mChapterPath.substring(0, mChapterPath
                        .lastIndexOf("/") + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                item = new ChapterInfo2Rsp();
                item.setChapterID(chapter.id);
                item.setChapterName(chapter.title);
                if (chapter.data != null) {
                    item.setContent(new String(chapter.data));
                    // The entry's data, and later its labels, are cleared after copying, so the
                    // entry no longer holds them.
                    chapter.data = null;
                }
                item.setNextChapterID(chapter.language);
                item.setNextChapterName(chapter.version);
                item.setPrevChapterID(chapter.url);
                item.setPrevChapterName(chapter.summary);

                if (chapter.files != null && chapter.files.size() > 0) {
                    chapter.width = chapter.files.size();
                    ArrayList<ChapterInfo2Rsp_PageInfo> piList = new ArrayList<ChapterInfo2Rsp_PageInfo>();
                    MebIndexEntry iEntry = chapter.files.get(chapter.files.size() - 1);
                    ChapterInfo2Rsp_PageInfo pageInfo = new ChapterInfo2Rsp_PageInfo();
                    pageInfo.setOffset(0);
                    // Example: a last file at offset 900 with length 100 gives a total of 1000
                    // characters.
                    pageInfo.setCount(iEntry.offset + iEntry.length);
                    pageInfo.setOrder(0);
                    String imgname = chapter.files.elementAt(0).name;
                    int pos = imgname.lastIndexOf("/");
                    // A name whose only slash is at index 0 is kept whole, not trimmed to "/".
                    if (pos > 0) {
                        imgname = imgname.substring(0, imgname.lastIndexOf("/") + 1);
                    }
                    pageInfo.setChapterPath(imgname);
                    pageInfo.setPageContent(item.getContent());
                    piList.add(pageInfo);
                    item.setPageInfoList(piList);
                    item.setTotalCount(iEntry.offset + iEntry.length);
                }
                item.setTotalPage(1);
                item.orderNum = chapter.sortIndex;
                item.isMixed = 1;
                item.pageOrder = 0;
                item.pageContents = chapter.getLabels();
                chapter.setLabels(null);
                MebMetaInfo metaInfo = mebReader.getMetaInfo();
                if (metaInfo != null) {
                    item.contentChargeMode = String.valueOf(metaInfo.chargeMode);
                }
                item.setWeakVersion(mebReader.getWeakVersion());
                item.mSourceType = ChapterSource.meb;
                item.mChapterPath = mChapterPath;
                item.mIsSingleChapterMed = chapter.selected;
                item.setIsWholeChapter(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    /**
     * Builds the type-4 chapter index. A cached offline list is preferred; without one, a load is
     * requested from ChapterListCacheManager and chapterList keeps its current value. A cached
     * online list replaces it when it has more chapters, for example 42 online against 40 offline.
     */
    private void refreshPageList() {
        if (bookResourceType == 4) {
            ResponseInfo offlineInfo = ChapterListCache.getInstance().loadBookChapterList(this.contentId);
            if (offlineInfo != null) {
                chapterList = offlineInfo;
            } else {
                ChapterListCacheManager.getInstance().loadChapterList(contentId, new ReaderDataCallback(this));
            }
            ResponseInfo onlineInfo = ChapterListCache.getInstance().loadChapterList(this.contentId);
            if (chapterList == null) {
                chapterList = onlineInfo;
            } else {
                int offlineCount = ChapterListLoader.countChapters(chapterList);
                int onlineCount = ChapterListLoader.countChapters(onlineInfo);
                if (offlineCount < onlineCount) {
                    new StringBuilder().append("parseChapterListOffline to onlineChapterListRsp, mSerialChapterListRsp == null-> ").append(chapterList == null);
                    chapterList = onlineInfo;
                }
            }
            // 预处理章节列表
            if (chapterList != null) {
                chapterIdMap = new HashMap<String, BaseItem>();
                ArrayList<ItemList> rspList = chapterList.getItemLists();
                if (rspList != null) {
                    BaseItem preChapter = null;
                    int size = rspList.size();
                    int outlineIndex = 0;
                    ArrayList<BaseItem> dataList = new ArrayList<BaseItem>();
                    for (int i = 0; i < size; i++) {
                        ItemList item = rspList.get(i);
                        ArrayList<BaseItem> list = item.getGroupItems();
                        String outlineName = item.getGroupName();
                        StringUtils2.isEmpty(outlineName);
                        if (list != null) {
                            // Chapters are linked across group boundaries in reading order.
                            // Example: groups A {c1, c2} and B {c3} give c2 prev c1 next c3, ranks
                            // 0, 1, 2 and captions "1", "1", "2".
                            Iterator<BaseItem> chapters = list.iterator();
                            while (chapters.hasNext()) {
                                BaseItem chapter = chapters.next();
                                if (firstChapterId == null) {
                                    firstChapterId = chapter.image;
                                }
                                if (preChapter != null) {
                                    chapter.prevChapterId = preChapter.image;
                                    preChapter.nextChapterId = chapter.image;
                                }
                                preChapter = chapter;
                                chapter.setRank(outlineIndex);
                                outlineIndex++;
                                chapterIdMap.put(chapter.image, chapter);
                                chapter.setIcon(outlineName);
                                chapter.setCaption(String.valueOf(i + 1));
                            }
                            dataList.addAll(list);
                        }
                    }
                    BookReader instance = BookReader.getInstance();
                    if (instance != null) {
                        instance.setChapterItems(dataList);
                    }
                }
            }
            // bookCache is non-null here, because loadBook and refreshChapterCache set type 1
            // whenever the record is missing.
            if (bookCache.chapterCacheList != null && bookCache.chapterCacheList.size() > 0) {
                BookChapter firstBookChapter = bookCache.chapterCacheList.get(0);
                if (firstChapterId == null) {
                    firstChapterId = firstBookChapter.getChapterId();
                }
                firstOfflineChapterId = firstBookChapter.getChapterId();
            }
        }
    }

    /**
     * Path of the book's cover image in the images folder, named after the book id. Only the first
     * path computed is stored in chapterImagePath, and each call returns a freshly built path.
     */
    private String getChapterImagePath() {
        String iPath = StorageManager.getImagesDir() + contentId + ".jpg";
        if (chapterImagePath == null) {
            chapterImagePath = iPath;
        }
        return iPath;
    }

    private void closeMebReader() {
        if (mebReader != null) {
            mebReader.close();
            mebReader = null;
        }
    }

    private String firstOfflineChapterId;

    /**
     * Reads only the image bounds, not the pixels. The cut-off is 480 × 360 = 172800 pixels: 400 ×
     * 400 = 160000 gives false, 600 × 400 = 240000 gives true. Any exception or OutOfMemoryError
     * gives false.
     */
    public final boolean isCacheImageLarge() {
        boolean flag = false;
        try {
            String iPath = getChapterImagePath();
            BitmapFactory.Options optionsData = new BitmapFactory.Options();
            optionsData.inJustDecodeBounds = true;
            NBSBitmapFactoryInstrumentation.decodeFile(iPath, optionsData);
            int maxSize = optionsData.outWidth * optionsData.outHeight;
            if (maxSize < 480 * 360) {
                flag = false;
            } else {
                flag = true;
            }
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        }
        return flag;
    }

    // ============= 生命周期方法 =============
    public final void release() {
        // 下载请求中断
        if (pageDownloader != null) {
            // Stops the page download, clears the page flags, drops the singleton and the handler,
            // and closes the package. The in-flight id list is kept.
            pageDownloader.clear();
            pageDownloader = null;
        }
        isPageStateDone = false;
        pageReady = false;
        isNodeFee = false;

        // 清除实例引用
        if (sInstance == this) {
            sInstance = null;
        }

        // 清空 handler
        this.handler = null;

        if (mebReader != null) {
            mebReader.close();
            mebReader = null;
        }

    }

    /**
     * Also clears preloadingChapterId when it names the same chapter.
     */
    public final void removePreloading(String chapterId) {
        if (preloadingChapterId != null
                && preloadingChapterId.equals(chapterId)) {
            preloadingChapterId = null;
        }
        synchronized (preloadingChapterIds) {
            if (preloadingChapterIds != null
                    && preloadingChapterIds.contains(chapterId)) {
                preloadingChapterIds.remove(chapterId);
            }
        }
    }

    /**
     * Leaves preloadingChapterId as it is.
     */
    public final void clearPreloading() {
        synchronized (preloadingChapterIds) {
            if (preloadingChapterIds != null) {
                preloadingChapterIds.clear();
            }
        }
    }

    /**
     * Adds each id once, so a single removePreloading call clears it.
     */
    private void markPreloading(String chapterId) {
        synchronized (preloadingChapterIds) {
            if (preloadingChapterIds != null
                    && !preloadingChapterIds.contains(chapterId)) {
                preloadingChapterIds.add(chapterId);
            }
        }
    }

    // ============= 公开查询方法 =============

    public final boolean isChapterOffline() {
        // True only when loadBook found a usable package. refreshChapterCache does not change it.
        return isOfflineReady;
    }

    public final ImageDownloader getMebReader() {
        return mebReader;
    }

    /**
     * Each mode query compares bookResourceType with one value. Type 2 answers false to all three.
     */
    public final boolean isOfflineMode() {
        return bookResourceType == 1;
    }

    public final boolean isOnlineMode() {
        return bookResourceType == 3;
    }

    public final boolean isLocalMode() {
        return bookResourceType == 4;
    }

    public final int getBookResourceType() {
        return bookResourceType;
    }

    /**
     * Opens a chapter for page download and cancels any previous download first. A chapter with a
     * node fee URL does not download yet: isNodeFee is set, ReaderService checks the URL, and
     * requestAfterFee resumes the download. Otherwise loading is signalled and a
     * ChapterRequestManager starts, reporting to pageDownloadCallback, a single adapter shared by
     * every manager this loader creates. chapter must not be null.
     */
    public final void startChapter(ChapterInfo2Rsp chapter, int pageorder, int offset) {
        currentChapterId = chapter.getChapterID();
        currentPageIndex = pageorder;
        currentOffset = offset;
        pageReady = true;
        isPageStateDone = false;
        isNodeFee = false;
        pendingChapterId = chapter.getChapterID();

        if (pageDownloader != null) {
            pageDownloader.clear();
            pageDownloader = null;
        }
        if (!TextUtils.isEmpty(chapter.mNodeFeeUrl)) {
            pageReady = false;
            isNodeFee = true;
            checkNodeFee(chapter.mNodeFeeUrl);
        } else {
            if (fileBaseFlag != null) {
                fileBaseFlag.onLoadingChanged(true);
            }
            pageDownloader = new ChapterRequestManager(context, pageDownloadCallback);
            pageDownloader.requestChapter(bookName, contentId,
                    chapter.getChapterID(), pageorder, offset);
        }
    }

    final void checkNodeFee(String feeUrl) {
        if (ReaderService.getInstance() != null) {
            ReaderService.getInstance().checkVersion(context, feeUrl);
        }
    }

    /**
     * Does nothing unless startChapter is waiting on a fee. It resumes with the caller's page and
     * the offset recorded by startChapter.
     */
    public final void requestAfterFee(String chapterId, int pageorder) {
        if (!isNodeFee) {
            return;
        }
        isPageStateDone = true;
        isNodeFee = false;
        if (pageDownloader != null) {
            pageDownloader.clear();
            pageDownloader = null;
        }
        pageDownloader = new ChapterRequestManager(context, pageDownloadCallback);
        pageDownloader.requestChapter(bookName, contentId, chapterId, pageorder,
                currentOffset);
    }

    public final boolean hasCurrentChapter() {
        return pendingChapterId != null;
    }

    /**
     * True only while startChapter's download waits for requestAfterFee.
     */
    public final boolean isDownloading() {
        return isNodeFee;
    }

    // ============= 业务回调委托 =============

    ChapterRequestManager.ChapterRequestCallback pageDownloadCallback = new ContentPurchaseCallback(this);

    /**
     * Example: bookLevel "2", chargeMode "0" and a read-mode switch of "1" give true. Switch "0"
     * gives false, whereas isWholeChapterFetch needs the switch to be "0".
     */
    public final boolean canPreloadNext() {
        boolean isLevelAllowed = "1".equals(bookLevel)
                || "0".equals(chargeMode);
        boolean isContentAllowed = !"0".equals(AppPreferences.getReadModeSwitch());
        return !isFetchDisabled && isLevelAllowed && isContentAllowed;
    }

    public final boolean isPageReady() {
        return isPageStateDone && pendingChapterId != null;
    }

    /**
     * Blocks preloading and asks for chargeOrAd "1" until the next loadBook clears
     * isFetchDisabled.
     */
    public final void markChapterWaiting() {
        pendingChapterId = null;
        isPageStateDone = false;
        isFetchDisabled = true;
    }

    public final void cancelDownload() {
        if (pageDownloader != null) {
            pageDownloader.clear();
            pageDownloader = null;
        }
        pageReady = false;
        isPageStateDone = false;
        isNodeFee = false;
        pendingChapterId = null;
    }

    /**
     * Uses the package's start chapter, or else the first cached chapter recorded by
     * refreshPageList, and returns null when neither exists.
     */
    public final String getCurrentChapterId() {
        String chapterId = null;
        if (mebReader != null) {
            chapterId = mebReader.getStartChapterId();
        }
        if (chapterId == null && firstOfflineChapterId != null) {
            chapterId = firstOfflineChapterId;
        }
        return chapterId;
    }

    public final String getFetchMode() {
        return (!isFetchDisabled && !isFreeMode() && (bookLevel == null || "1".equals(bookLevel))) ? "2" : "1";
    }

    /**
     * Needs fetching enabled, a book level of "1" or a free charge mode, and the read-mode switch
     * set to "0".
     */
    public final boolean isWholeChapterFetch() {
        return !isFetchDisabled && ("1".equals(bookLevel) || "0".equals(chargeMode))
                && "0".equals(AppPreferences.getReadModeSwitch());
    }

}
