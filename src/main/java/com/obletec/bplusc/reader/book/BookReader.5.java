package com.obletec.bplusc.reader.book;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.batchchapterdownload.BatchDownloadPickActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.net.NetworkState;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.presenter.content.GetContentPresenter;
import com.obletec.bplusc.presenter.model.AddUserBookMarkRsp;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.ReaderHost;
import com.obletec.bplusc.reader.model.ReaderPage;
import com.obletec.bplusc.reader.paper.PaperUrlBuilder;
import com.obletec.bplusc.reader.tts.TtsPlayer;
import com.obletec.bplusc.reader.widget.BookFlipAnimationLayout;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.config.button.ButtonType;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.utils.LogConfig;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.content.PageResponse;
import com.obletec.utils.device.MemoryUtil;
import com.obletec.utils.download.DownloadRecords;
import com.obletec.utils.download.model.DownloadContent;
import com.obletec.utils.log.FileLogger;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.stat.PageSource;
import com.obletec.utils.stat.StatUtil;
import com.obletec.utils.text.TextUtil;
import java.util.ArrayList;
import java.util.HashMap;

public class BookReader extends CMActivity implements ReaderHost, MiguBookChapterProvider.Callback,
        TtsPlayer.Listener {
    public static BookReader instance = null;

    PageResponse chapterA;

    PageResponse currentChapter;

    PageResponse cachedPageRsp;

    String pageId;

    String blockId;

    com.neusoft.reader.ui.pageflip.i pageFlipView;

    ContentDisplayView contentView;

    PullAddBookMarkView bookmarkView;

    Rect contentRect;

    private String contentId2;

    private String bookPath2;

    String bookId;

    int pageOffset;

    int fontSize;

    private AddUserBookMarkRsp bookMarkRsp;

    Context appContext;

    private String pendingContentId;

    ReaderPage currentPage;

    private ReaderPage nextPage;

    PageNavigator chapterNavigator;

    private Toast toast;

    float touchDownX;

    ReaderDisplaySettingView displaySettingView;

    ReaderProgressView progressView;

    MoreView moreView;

    int marginLeft;

    int marginRight;

    float downY;

    BookBottomMrc bottomMenu;

    AdPageController adController;

    private PageActionHandler actionHandler;

    TtsPlayer ttsController;

    public ReaderToolsBar toolsBar;

    boolean dataLoaded;

    private boolean downloadFlag = false;

    public boolean autoFlip = false;

    BookFlipAnimationLayout flipLayout = null;

    protected Thread loadThread = null;

    String bookPath = null;

    /** 书籍页面的唯一标示内容编号ContentId */
    String contentId = null;

    String chapterId2 = null;

    String bookName2 = null;

    /** 计费模式 */
    private String chargeMode = null;

    String authorName = null;

    String authorName2 = null;

    private String catalogId = null;

    /** 是否预置 */
    String isPrePackFinished = "0";

    private final float pageScale;

    private int chapterIndex;

    String cacheKey;

    int offsetA;

    int chapterNum;

    int displayPage;

    GestureDetector gestureDetector;

    boolean isPageFlipping;

    int readerState;

    boolean chaptersReady;

    private boolean hasPendingTurn;

    private boolean hasPendingRefresh;

    private boolean pendingRedraw;

    private boolean chapterDirty;

    private Boolean needsAnimRefresh;

    int flipMode2;

    private boolean isPreset;

    boolean pendingTapHint;

    boolean isOnlineLoadTimed;

    boolean needsRelayout;

    String hintFlag;

    private int pageTurnCount;

    MiguBookChapterProvider bookManager;

    boolean tapHintAllowed;

    boolean isResetting;

    boolean isTurning;

    boolean isNavigatingBack;

    boolean needsMemCheck;

    PageResponse otherBookRsp;

    boolean isRequestingRemaining;

    Handler mainHandler;

    boolean pendingAdRefresh;

    boolean adShown;

    boolean adClosed;

    /** 阅读器加载状态 */
    static final class ReaderMode {
        public static final int IDLE = 1;
        public static final int LOADING = 2;
        public static final int LOADED = 3;
        public static final int FAILED = 4;
        private static final int[] VALUES = {IDLE, LOADING, LOADED, FAILED};
    }

    /**
     * Shows currentPage and runs the per-page side effects: bookmark pull state, annotations, TTS,
     * read record, ads and stats. Exceptions in the main body are swallowed, but the memory-check
     * refresh and the tap hint below still run.
     */
    final void refreshPage() {
        try {
            isTurning = true;
            // The stored TTS progress is reset because the spoken page changes.
            if (ttsController != null && ttsController.isSpeaking()) {
                ReaderSettings.resetTtsProgress();
                ReaderSettings.save();
            }
            // The online-load timer ends on the first page shown. The flag is cleared so the timer
            // ends only once.
            if (isOnlineLoadTimed) {
                StatUtil.onTimeEnd(appContext, "time_bookReadOnlineLoad");
                isOnlineLoadTimed = false;
            }

            // An empty text page is logged with the book and chapter ids but is still rendered.
            if (currentPage != null && currentPage.isTextPage()
                    && currentPage.isEmpty()) {
                String appndInfo = (currentPage == null) ? "null"
                        : currentPage.getPageType() + "";
                FileLogger
                        .getInstance()
                        .write(LogConfig.LOG_DIR
                                        + (LogConfig.LOG_ID + 30),
                                "showScreenPageContent() is Empty page contentId = "
                                        + contentId
                                        + " bookName = "
                                        + bookName2
                                        + " chapterId= "
                                        + chapterId2
                                        + ", pageType = " + appndInfo);
            }

            if (currentPage != null && contentView != null) {
                if (actionHandler != null) {
                    actionHandler.setPage(currentPage);
                    actionHandler.setBookInfo(bookName2, bookPath, authorName2);
                }
                // 封面、广告页和无内容页不允许下拉添加书签
                if ((currentPage != null && (currentPage.isCoverPage() || currentPage.isAdPage() ||
                        currentPage.isNoContentPage())) || bookmarkView == null) {
                    if (bookmarkView != null) {
                        bookmarkView.setPullDisabled(true);
                    }
                } else {
                    if (bookmarkView != null) {
                        bookmarkView.setPullDisabled(false);
                    }
                }
                // chaptersReady is set whenever a page reaches the view.
                chaptersReady = true;
                if (contentView != null && isPageFlipping) {
                    isPageFlipping = contentView.isFlipping();
                }
                boolean result = false;
                com.neusoft.reader.a.g bookNode = currentPage.getPageNode();
                if (bookNode != null) {

                    // Extra annotations are filled once per node. result tells setPage that the
                    // node changed and must be laid out again.
                    if (!bookNode.hasFillExtraAnt()) {
                        fillExtraAnnotations(bookNode);
                        result = true;
                    }
                }

                contentView.setPage(com.neusoft.reader.ui.pageflip.g.a()
                        .a(flipMode2), currentPage, result);
                boolean isFinish = (bottomMenu != null)
                        && (bottomMenu.isShowing())
                        && (bottomMenu.isBookFinished()) ? true : false;
                updatePageInfo(currentPage, chapterIndex, false);
                contentView.render(currentPage, isFinish,
                        needsRelayout, chapterNavigator.getDisplayMode());
                // A pending animation takes precedence, so TTS is not told of the page change on
                // that call.
                if (needsAnimRefresh) {
                    playPendingAnimation();
                    needsAnimRefresh = false;
                } else if (ttsController != null) {
                    ttsController.onPageChanged(currentPage);
                }
            }

            // All three flags must be set. pendingRedraw is cleared here, so the read record is
            // saved and progress reported once per redraw request. If a chapter's first page has
            // no content, the reader steps back one page and returns early. That skips the
            // invalidate, the ad handling and the loading reset below, which the nested
            // refreshPage call runs instead.
            if (hasPendingTurn && pendingRedraw && hasPendingRefresh) {
                pendingRedraw = false;
                saveReadRecord(false);
                reportReadProgress();
                if (currentChapter != null && currentPage != null
                        && currentPage.pageIndex == 0 && currentChapter.getContent() == null) {
                    flipPrevPage();
                    return;
                }
            }

            pendingRedraw = false;
            if (pageFlipView != null) {
                pageFlipView.invalidate();
            }

            if (pendingAdRefresh) {
                refreshPendingAd();
            }

            // Ad shown and closed flags start fresh for each displayed page.
            adShown = false;
            adClosed = false;

            // An ad page is reported once per display and forces the tools bar to be visible.
            if (currentPage != null && adController != null
                    && currentPage.isAdPage()) {
                adController.onAdPageShown();
                StatUtil.onEvent(appContext, "bookReaderPage_adPageDisplay");
                currentPage.reportAdShown(contentId);
                if (toolsBar != null) {
                    if (!toolsBar.isShowing()) {
                        toolsBar.show();
                    }
                }
            }

            // The loading state is cleared only when the body above completes without an
            // exception.
            if (chapterNavigator != null) {
                chapterNavigator.setLoading(false);
            }

        } catch (Exception e) {
        }

        if (needsMemCheck) {
            refreshViews();
            if (flipMode2 == com.neusoft.reader.ui.pageflip.g.b_2.b) {
                refreshAdPage(false);
            }
            if (currentChapter != null && !chaptersReady && currentChapter.isOnlineBook()) {
                StatUtil.onEvent(appContext, "successRate_book_online", "true");
            }
        }
        if (flipMode2 == com.neusoft.reader.ui.pageflip.g.b_2.b
                && ReaderSettings.isTapHintEnabled() && tapHintAllowed
                && pendingTapHint) {
            showTapHint();
        }
        // The tap hint request is one-shot. It is cleared whether or not the hint was shown.
        if (pendingTapHint) {
            pendingTapHint = false;
        }
    }

    /**
     * Returns true, meaning hide the download button, in two cases: the book is not prepacked
     * ("0") and authorName is "0", or it is prepacked ("1") and its per-chapter attribute is "0".
     * authorName holds the downloadAttribute copied in updateDownloadButton.
     */
    final boolean isDownloadButtonGone() {

        StringBuilder append1 = new StringBuilder("isDownloadButtonGone------>mDisplayedPageRsp.getBookLevel()=");
        append1.append(currentChapter.getBookLevel());
        if (currentChapter != null
                && ((("0").equalsIgnoreCase(currentChapter.isPrePackFinished) && ("0")
                        .equals(authorName)) || (("1")
                        .equalsIgnoreCase(currentChapter.isPrePackFinished) && ("0")
                        .equalsIgnoreCase(currentChapter.downloadAttributeByChapters)))) {
            return true;
        }
        return false;
    }

    // 下载图书按钮是否显示
    final void updateDownloadButton() {
        if (currentChapter != null) {
            // authorName is reused to hold downloadAttribute. pendingContentId only takes the
            // values "0", "1" and "2", so any other value keeps the previous one.
            authorName = currentChapter.downloadAttribute;
            new StringBuilder("bookreader...1419..mDisplayedPageRsp.downloadAttribute=")
                    .append(currentChapter.downloadAttribute);
            if ("1".equals(authorName) || "2".equals(authorName)
                    || "0".equals(authorName)) {
                pendingContentId = authorName;
            }

            new StringBuilder("bookreader...2138..validDownloadAttribute=")
                    .append(pendingContentId);
            if (moreView != null) {

                // Serial and online-only books always show the download button, whatever their
                // attributes.
                if (bookManager != null
                        && ((bookManager.isSerialBook() || bookManager
                                .isOnlineOnly()))) {

                    moreView.setButtonVisibility(ButtonType.DOWNLOAD, View.VISIBLE);

                } else {
                    // Mode 1 is used when an attribute exists and the book is not preset. Mode 0
                    // is used for preset books or books with downloadable chapters.
                    if ((authorName != null) && (!currentChapter.isPresetBook)) {
                        boolean isDownloadButtonGone = isDownloadButtonGone();
                        if (!isDownloadButtonGone) {
                            moreView.setButtonVisibility(ButtonType.DOWNLOAD, View.VISIBLE);
                            moreView.setDownloadMode(1);
                        } else {
                            moreView.setButtonVisibility(ButtonType.DOWNLOAD, View.GONE);
                        }
                    } else {
                        if (currentChapter != null
                                && (currentChapter.hasDownloadableChapters() || currentChapter.isPresetBook)) {
                            moreView.setButtonVisibility(ButtonType.DOWNLOAD, View.VISIBLE);
                            moreView.setDownloadMode(0);
                        } else {
                            moreView.setButtonVisibility(ButtonType.DOWNLOAD, View.GONE);
                        }
                    }
                }
            }
        }

    }

    /**
     * Redraws currentPage with relayout forced and no stat, TTS or ad side effects. Unlike
     * refreshPage, it still invalidates when currentPage is null.
     */
    final void redrawPage() {
        try {
            if (currentPage != null) {
                contentView.setPage(com.neusoft.reader.ui.pageflip.g.a()
                        .a(flipMode2), currentPage, true);
                boolean isFinish = (bottomMenu != null)
                        && (bottomMenu.isShowing())
                        && (bottomMenu.isBookFinished()) ? true : false;
                updatePageInfo(currentPage, chapterIndex, true);
                contentView.render(currentPage, isFinish, false,
                        chapterNavigator.getDisplayMode());
            }

            if (pageFlipView != null) {
                pageFlipView.invalidate();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the chapter picker with download type 5. The current chapterIndex is passed as
     * CurrentChapterNum.
     */
    private void openChapterPicker(DownloadContent downloadContent) {
        int downloadType = 5;
        HashMap<String, String> bookData = new HashMap<String, String>();
        if (downloadContent != null) {
            bookData.put("contentID", downloadContent.contentId);
            bookData.put("authorName", "");
            bookData.put("catalogId", downloadContent.catalogId);
            bookData.put("contentName", downloadContent.contentName);
            bookData.put("bigLogo", downloadContent.bigLogo);
            bookData.put("chargeMode",
                    String.valueOf(downloadContent.chargeMode));
            bookData.put("contentType", "1");
            bookData.put("isSerial", hintFlag);
            bookData.put("isPrePackFinished", downloadContent.isPrePackFinished);
            bookData.put("chapterID", getChapterId());
            // Prepacked content ("1") uses the prepack download attribute.
            if (("1").equals(downloadContent.isPrePackFinished)) {
                bookData.put("downloadAttribute",
                        downloadContent.prePackDownloadAttribute);
            } else {
                bookData.put("downloadAttribute",
                        downloadContent.downloadAttribute);
            }

        } else {
            bookData.put("contentID", contentId);
            bookData.put("authorName", "");
            bookData.put("catalogId", catalogId);
            bookData.put("contentName", bookName2);
            bookData.put("bigLogo", bookPath);
            bookData.put("chargeMode", chargeMode);
            bookData.put("contentType", "1");
            bookData.put("isSerial", hintFlag);
            bookData.put("isPrePackFinished", isPrePackFinished);
            bookData.put("chapterID", getChapterId());
            // When isPrePackFinished is "1", currentChapter must be non-null here.
            if (("1").equals(isPrePackFinished)) {
                bookData.put("downloadAttribute", currentChapter.downloadAttributeByChapters);
            } else {
                bookData.put("downloadAttribute", authorName);
            }

        }

        ArrayList downloadList = new ArrayList();

        Intent intent = new Intent(appContext, BatchDownloadPickActivity.class);
        Bundle bundle = new Bundle();
        downloadList.add(DownloadContentController.createContent(
                bookData, downloadType));
        bundle.putSerializable("datas", downloadList);
        bundle.putInt("DownloadType", downloadType);

        bundle.putString("imageUrl",
                bookData.get("bigLogo"));
        bundle.putString("contentType",
                bookData.get("contentType"));
        bundle.putBoolean(
                "isFromBookReader", true);
        bundle.putInt("CurrentChapterNum",
                chapterIndex);
        if (("0").equalsIgnoreCase(bookData.get("is_have_ordered"))) {
            bundle.putBoolean("is_have_ordered", false);
        }

        intent.putExtras(bundle);
        PageSource.setSource("BOOKREADER");
        appContext.startActivity(intent);

    }

    /**
     * isRequestingRemaining is set before the request is sent. The request always starts at page
     * order 0 and offset 0, and ContentRequestCallback handles the response.
     */
    final void requestBookContent() {
        isRequestingRemaining = true;
        GetContentPresenter getContentPresenter = new GetContentPresenter(null);

        Bundle params = new Bundle();
        params.putString("fetchRemaining", "0");
        params.putString("catalogID", catalogId);
        params.putString("contentId", contentId);
        params.putString("chapterId", getChapterId());
        params.putInt("pageOrder", 0);
        params.putInt("offset", 0);
        params.putString("pageId", pageId);
        params.putString("blockId", blockId);
        params.putString("chargeOrAd", "2");

        getContentPresenter
                .setCallback(new ContentRequestCallback(this));
        getContentPresenter.sendRequest(params);
    }

    /**
     * Online-only books without otherBookRsp must fetch content first. That needs a network;
     * otherwise only an error toast is shown.
     */
    final void onDownloadClick() {

        boolean bookLoadFailed = (bookManager != null
                && bookManager.isOnlineOnly() && otherBookRsp == null) ? true
                : false;
        if (bookLoadFailed) {
            if (NetworkState.getInstance().isAvailable()) {
                hideProgressDialog();
                requestBookContent();
            } else {
                ToastUtil.show(
                        this, getString(com.obletec.web.R.string.network_error_hint),
                        Toast.LENGTH_LONG);
            }

        } else {
            PageResponse chapterRsp = currentChapter;
            // Online-only books take the attribute from otherBookRsp, overriding the value set in
            // updateDownloadButton.
            if (bookManager != null && bookManager.isOnlineOnly()
                    && otherBookRsp != null) {
                chapterRsp = otherBookRsp;
                pendingContentId = otherBookRsp.downloadAttribute;
            }
            DownloadContent preCacheContent = null;
            // Preset books always take the whole-book path with attribute "2". The pre-cache
            // lookup is skipped, so preCacheContent stays null for them.
            if (isPreset) {
                pendingContentId = "2"; // 预置直接批量下载
            } else {
                preCacheContent = loadPreCache();
            }

            boolean handled = false;
            DownloadContent cacheItem = DownloadRecords
                    .getInstance().findByContentId(
                            contentId);

            // 查询下载表中已有的批量或连载下载记录
            if ((cacheItem != null
                    && (cacheItem.batchChapters.size() != 0) && (cacheItem.downloadState != 3))
                    && (cacheItem.waitingChapters != null)
                    && (cacheItem.waitingChapters.size() == 0)) {
                downloadChapters(preCacheContent);
            } else if ((cacheItem != null
                    && (cacheItem.downloadState != 3)
                    && (!TextUtil.isEmpty(cacheItem.serialId)) && (cacheItem.waitingChapters != null))
                    && ((cacheItem.waitingChapters.size() == 0))) {
                downloadWholeBook(preCacheContent);
            } else if (DownloadRecords.isDownloading(contentId)) {
                ToastUtil.show(
                        this, bookName2 + " "
                                + getString(com.obletec.web.R.string.book_downloading),
                        Toast.LENGTH_LONG);
            } else {
                // This local shadows the field of the same name. It is read from chapterRsp, which
                // is otherBookRsp for online-only books once that response exists, and
                // currentChapter otherwise.
                String isPrePackFinished = chapterRsp.isPrePackFinished;

                new StringBuilder(
                        "---downloadPrePackBook--isPrePackFinished=").append(
                        isPrePackFinished).append(
                        ",mDisplayedPageRsp.downloadAttribueByChapters=")
                        .append(chapterRsp.downloadAttributeByChapters);

                if ((bookManager != null)
                        && (bookManager.isSerialBook())) {
                    new StringBuilder(
                            "---downloadPrePackBook--mMiguBookChapterProvider.isSerialBook()=")
                            .append(bookManager.isSerialBook());
                    openChapterPicker(preCacheContent);
                    handled = true;
                } else if (("1")
                        .equalsIgnoreCase(isPrePackFinished)) { // 已经初始化预置包
                    String downloadattributy = chapterRsp.downloadAttributeByChapters;
                    // An attribute of "0" counts as handled but starts nothing and shows no toast,
                    // so the fallback below is skipped.
                    if (("0")
                            .equalsIgnoreCase(downloadattributy)) {
                        handled = true;
                    } else if (("1")
                            .equalsIgnoreCase(downloadattributy)) {
                        openChapterPicker(preCacheContent);
                        handled = true;
                    } else if (("2")
                            .equalsIgnoreCase(downloadattributy)) {
                        downloadWholeBook(preCacheContent);
                        handled = true;
                    }
                }

                // The fallback follows pendingContentId: "2" downloads the whole book and "1"
                // downloads chapters. Anything else shows a toast, whose text differs for
                // online-only books.
                if (!handled) {
                    if (("2").equals(pendingContentId)) {
                        downloadWholeBook(preCacheContent);
                    } else if (("1")
                            .equals(pendingContentId)) {
                        downloadChapters(preCacheContent);
                    }

                    else {
                        try {
                            if (bookManager != null
                                    && bookManager.isOnlineOnly()) {
                                if (appContext != null) {
                                    ToastUtil.show(this,
                                            getString(com.obletec.web.R.string.book_downloading),
                                            Toast.LENGTH_LONG);
                                }
                            } else {

                                if (appContext != null) {
                                    ToastUtil.show(this,
                                            getString(com.obletec.web.R.string.no_download_chapter),
                                            Toast.LENGTH_LONG);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Download type 1. A pre-cache entry is reused with chapterAttribute cleared. Otherwise an
     * entry is built from the fields, with pendingContentId as its downloadAttribute.
     */
    private void downloadWholeBook(DownloadContent preCacheContent) {
        CMActivity activity = this;

        ArrayList downloadList = new ArrayList();
        if (preCacheContent != null) {
            preCacheContent.chapterAttribute = null;
            downloadList.add(preCacheContent);
        } else {
            HashMap<String, String> bookData = new HashMap<String, String>();
            bookData.put("contentID", contentId);
            bookData.put("authorName", "");
            bookData.put("catalogId", catalogId);
            bookData.put("contentName", bookName2);
            bookData.put("bigLogo", bookPath);
            bookData.put("chargeMode", chargeMode);
            bookData.put("contentType", "1");

            bookData.put("chapterID", getChapterId());
            bookData.put("downloadAttribute", pendingContentId);
            downloadList.add(DownloadContentController.createContent(
                    bookData, 1));
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("datas", downloadList);
        bundle.putString("imageUrl", bookPath);

        bundle.putInt("DownloadType", 1);

        bundle.putBoolean("IS_PRESET", isPreset);

        // The controller is bound to LocalMainActivity's instance when one exists, so it does not
        // depend on this reader activity alone.
        DownloadContentController helper = DownloadContentController
                .getInstance(LocalMainActivity
                        .getInstance() != null ? LocalMainActivity
                        .getInstance() : activity);
        helper.startDownload(bundle);
    }

    /**
     * Download type 2. Field values come from downloadContent when given, otherwise from this
     * activity.
     */
    private void downloadChapters(DownloadContent downloadContent) {
        CMActivity activity = this;

        int downloadType = 2;
        HashMap<String, String> bookData = new HashMap<String, String>();
        if (downloadContent != null) {
            bookData.put("contentID", downloadContent.contentId);
            bookData.put("authorName", "");
            bookData.put("catalogId", downloadContent.catalogId);
            bookData.put("contentName", downloadContent.contentName);
            bookData.put("bigLogo", downloadContent.bigLogo);
            bookData.put("chargeMode",
                    String.valueOf(downloadContent.chargeMode));
            bookData.put("contentType", "1");
            bookData.put("chapterID", getChapterId());

        } else {
            bookData.put("contentID", contentId);
            bookData.put("authorName", "");
            bookData.put("catalogId", catalogId);
            bookData.put("contentName", bookName2);
            bookData.put("bigLogo", bookPath);
            bookData.put("chargeMode", chargeMode);
            bookData.put("contentType", "1");
            bookData.put("chapterID", getChapterId());

        }

        ArrayList downloadList = new ArrayList();
        // A stored pre-cache entry replaces the entry built from bookData, even when the caller
        // passed its own downloadContent. bookData is still used for imageUrl and contentType.
        DownloadContent preCacheContent = loadPreCache();
        if (preCacheContent != null) {
            preCacheContent.chapterAttribute = null;
            downloadList.add(preCacheContent);
        } else {
            downloadList.add(DownloadContentController.createContent(
                    bookData, downloadType));
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("datas", downloadList);
        bundle.putInt("DownloadType", downloadType);

        bundle.putString("imageUrl",
                bookData.get("bigLogo"));
        bundle.putString("contentType",
                bookData.get("contentType"));
        if (("0").equalsIgnoreCase(bookData.get("is_have_ordered"))) {
            bundle.putBoolean("is_have_ordered", false);
        }
        DownloadContentController helper = DownloadContentController
                .getInstance(LocalMainActivity
                        .getInstance() != null ? LocalMainActivity
                        .getInstance() : activity);
        helper.startDownload(bundle);
    }

    // ==================================== 页面渲染辅助 ============================

    final void syncPageState() {
        // Cover and ad pages are redrawn in place after the navigator reset. An ad page first
        // jumps back to the last content page's order and offset. Other pages take the navigator's
        // current page, preload neighbours and get a full refresh.
        if (chapterNavigator != null) {
            if ((currentPage != null)
                    && (currentPage.isCoverPage() || currentPage.isAdPage())) {
                disableChapters();
                chapterNavigator.resetPages();
                if (currentPage.isAdPage()) {
                    // 广告页回到之前的内容页位置
                    ReaderPage prevPage = chapterNavigator.getLastContentPage();
                    if (prevPage != null) {
                        chapterNavigator.jumpTo(prevPage.pageOrder,
                                prevPage.offset);
                    }
                }
                redrawPage();
            } else {
                disableChapters();
                currentPage = chapterNavigator.getCurrentPage();
                chapterNavigator.preloadAdjacentPages();
                refreshPage();
                refreshAdPage(true);
            }
        }
    }

    /**
     * An ongoing state of the flip view is ended first, then the navigator switches to scroll or
     * page mode as stored in settings. isResetting is set only after the redraw.
     */
    final void resetPageMode() {
        if (pageFlipView != null) {
            if (pageFlipView.g()) {
                pageFlipView.k();
            }
        }
        if (chapterNavigator != null) {
            enableChapters();
            if (ReaderSettings.isScrollMode()) {
                chapterNavigator.switchToScrollMode();
            } else {
                chapterNavigator.switchToPageMode();
            }
            if (com.neusoft.reader.ui.pageflip.g.a() != null) {
                com.neusoft.reader.ui.pageflip.g.a()
                        .c();
            }

            redrawPage();
            refreshAdPage(true);
            isResetting = true;
        }
    }

    /*
     * ==================================== 显示设定 ============================
     */

    final void applyDisplaySettings(float lineSpaceRatio, float letterSpaceRatio,
            float topMarginRatio, float bottomMarginRatio) {
        // Each ratio is applied and saved only when it differs from the stored value.
        // syncPageState runs in every case.
        if (lineSpaceRatio != ReaderSettings.getLineSpaceRatio()) {
            contentView.setLineSpaceRatio(lineSpaceRatio);
            ReaderSettings.setLineSpaceRatio(lineSpaceRatio);
            ReaderSettings.save();
        }
        if (letterSpaceRatio != ReaderSettings.getLetterSpaceRatio()) {
            contentView.setLetterSpaceRatio(letterSpaceRatio);
            ReaderSettings.setLetterSpaceRatio(letterSpaceRatio);
            ReaderSettings.save();
        }
        if (topMarginRatio != ReaderSettings.getLetterSpaceRatio()) {
            contentView.setTopMarginRatio(topMarginRatio);
            ReaderSettings.setTopMarginRatio(topMarginRatio);
            ReaderSettings.save();
        }
        if (bottomMarginRatio != ReaderSettings.getLetterSpaceRatio()) {
            contentView.setBottomMarginRatio(bottomMarginRatio);
            ReaderSettings.setBottomMarginRatio(bottomMarginRatio);
            ReaderSettings.save();
        }
        syncPageState();
    }

    /**
     * Clamps fontSize into 12..35, both bounds inclusive, and disables the button that would leave
     * the range. For example, 36 becomes 35 with increase disabled, and 12 stays 12 with decrease
     * disabled.
     */
    public final void updateFontSizeButtons() {
        if (fontSize >= 35) {
            fontSize = 35;
            displaySettingView.setFontButtonEnabled(
                    ButtonType.INCREASEBUTTON, false);
        } else {
            displaySettingView.setFontButtonEnabled(
                    ButtonType.INCREASEBUTTON, true);
        }

        if (fontSize <= 12) {
            fontSize = 12;
            displaySettingView.setFontButtonEnabled(
                    ButtonType.DECREASEBUTTON, false);
        } else {
            displaySettingView.setFontButtonEnabled(
                    ButtonType.DECREASEBUTTON, true);
        }
    }

    /**
     * displayPage is 1 for forward turns and 2 for backward turns. pageTurnCount grows even when
     * no page follows. When the chapter runs out, the next chapter is shown from cache or
     * requested asynchronously. dataLoaded is only true when loadNextChapter reports success.
     */
    public final void flipNextPage() {
        boolean nextChapterLoaded = false;
        boolean bReader = chapterNavigator != null
                ? chapterNavigator.isTtsSyncEnabled() : false;
        if (bReader && isTtsPlaying()) {
            chapterNavigator.setTtsSync(true);
        } else {
            chapterNavigator.setTtsSync(false);
        }
        if (currentPage != null && currentPage.isCoverPage()) {
            currentPage.onCoverClosed();
            if (pageFlipView != null) {
                com.neusoft.reader.ui.pageflip.i.j();
            }
        }
        displayPage = 1;
        nextPage = chapterNavigator.nextPage();
        pageTurnCount++;
        if (nextPage != null) {
            currentPage = nextPage;
            refreshPage();
        } else {
            if (currentChapter != null) {
                // The current chapter is the last one. For example, with a chapter count of 10,
                // index 9 moves on to loadNextChapter.
                if (currentChapter.chapterIndex >= (currentChapter.getChapterCount() - 1)) {
                    nextChapterLoaded = loadNextChapter();
                } else {
                    // 当前章节之后还有章节，加载下一章
                    cacheKey = currentChapter.getContentId();
                    offsetA = currentChapter.chapterIndex + 1;
                    chapterNum = currentChapter.getChapterOffset(offsetA);
                    chapterA = currentChapter;
                    if (chapterA.isChapterLoaded(offsetA)) {
                        showPage();
                    } else {
                        readerState = ReaderMode.LOADING;
                        hideProgressDialog();
                        // The fourth argument is true for forward loads and false for backward
                        // loads (see flipPrevPage).
                        bookManager.loadChapter(cacheKey, offsetA, chapterNum, true,
                                false);
                    }
                }
            }
            dataLoaded = nextChapterLoaded;
        }
    }

    final void flipPrevPage() {
        boolean previousChapterLoaded = false;
        pageTurnCount++;

        boolean bReader2 = chapterNavigator != null
                ? chapterNavigator.isTtsSyncEnabled() : false;
        if (bReader2 && isTtsPlaying()) {
            chapterNavigator.setTtsSync(true);
        } else {
            chapterNavigator.setTtsSync(false);
        }
        // On the cover, nothing moves. dataLoaded is set true and only a toast is shown.
        if ((currentPage != null) && currentPage.isCoverPage()) {
            dataLoaded = true;
            ToastUtil.show(
                    this, getString(com.obletec.web.R.string.bookreader_reach_cover));

        } else {
            displayPage = 2;
            nextPage = chapterNavigator.previousPage();

            if (nextPage != null) {
                currentPage = nextPage;
                refreshPage();
            } else {

                // A negative chapterIndex loads nothing, and dataLoaded ends up false.
                if (currentChapter != null && currentChapter.chapterIndex >= 0) {
                    if (currentChapter.chapterIndex == 0) {
                        // Before the first chapter, both markers are set to -1 ahead of
                        // loadPreviousChapter.
                        offsetA = -1;
                        chapterNum = -1;
                        previousChapterLoaded = loadPreviousChapter();
                    } else {

                        cacheKey = currentChapter.getContentId();
                        offsetA = currentChapter.chapterIndex - 1;
                        chapterNum = -1;
                        chapterA = currentChapter;
                        if (chapterA.isChapterLoaded(offsetA)) {
                            showPage();
                        } else {
                            hideProgressDialog();
                            readerState = ReaderMode.LOADING;
                            bookManager.loadChapter(cacheKey, offsetA,
                                    chapterNum, false, false);
                        }
                    }
                }

                dataLoaded = previousChapterLoaded;
            }
        }
    }

    
    /**
     * Promotes the chapter loaded into chapterA to the displayed chapter. offsetA and chapterNum
     * are set to -2, which differs from the -1 used when stepping before the first chapter.
     * chapterDirty and the LOADED state are set even when chapterA is null.
     */
    public final void commitPendingPage() {
        dismissDialogs();
        chapterDirty = true;
        readerState = ReaderMode.LOADED;
        if (chapterA != null) {
            currentChapter = chapterA;
            if (cachedPageRsp != null) {
                cachedPageRsp = null;
            }
            chargeMode = currentChapter.chargeMode;
            chapterA = null;
            offsetA = -2;
            chapterNum = -2;
            isNavigatingBack = true;
        }
    }

    // ========================= 内存回收 =========================

    /**
     * 检查剩余内存是否不足（精简版低于5M，其他低于20M），不足时交给主线程处理.
     */
    public final void checkLowMemory() {
        // Thresholds in bytes: 5 * 1024 * 1024 = 5,242,880 and 20 * 1024 * 1024 = 20,971,520.
        long defaultSize = MemoryUtil
                .isLiteVersion() ? 5 * 1024 * 1024 : 20 * 1024 * 1024;
        // Without mainHandler no check is made. Each call below the threshold posts another
        // LowMemoryTask.
        if (mainHandler != null) {
            long availSize = MemoryUtil.getAvailableMemory();
            if (availSize < defaultSize) {
                mainHandler.post(new LowMemoryTask(this));
            }
        }

    }

    /**
     * Does nothing when currentChapter is null. Otherwise it opens the web page built for
     * contentId and closes the reader.
     */
    private void openBookMoreWebPage() {
        if (currentChapter != null) {
            Intent intent = new Intent(appContext, CommonWebPage.class);
            intent.putExtra("URL", PaperUrlBuilder
                    .buildUrl(1, contentId));
            intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
            intent.putExtra("isBookMoreWonderFullPage", true);
            appContext.startActivity(intent);
            finish();
        }
    }
}
