package com.obletec.bplusc.reader.comic.WebpComic;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.obletec.bookshelf.BookshelfManager;
import com.obletec.bplusc.login.LoginHelper4;
import com.obletec.bplusc.login.LoginListener;
import com.obletec.bplusc.presenter.chapter.ChapterContentPresenter;
import com.obletec.bplusc.presenter.info.ChapterInfoPresenter;
import com.obletec.bplusc.presenter.model.pay.SubscribeContentRsp;
import com.obletec.bplusc.presenter.subscribe.ContentRequestPresenter;
import com.obletec.bplusc.presenter.subscribe.SubscribePresenter;
import com.obletec.bplusc.reader.ChapterGridView;
import com.obletec.bplusc.reader.DisplayView;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.ReaderPageListener;
import com.obletec.bplusc.reader.book.BookDownloadDialog;
import com.obletec.bplusc.reader.comic.ComicReaderHelper;
import com.obletec.bplusc.reader.comic.ComicToolsBar;
import com.obletec.bplusc.reader.comic.dialog.ComicBuyDialog;
import com.obletec.bplusc.reader.comic.dialog.ComicOptionsDialog;
import com.obletec.bplusc.reader.recentlyread.RecentReadRecord;
import com.obletec.bplusc.reader.widget.ReaderWidgetListener;
import com.obletec.bplusc.reader.widget.ScrollableIndicatorBar;
import com.obletec.bplusc.recentlyread.RecentlyReadMoreActivity;
import com.obletec.bplusc.stat.ReadingStats;
import com.obletec.bplusc.sunshinepay.SunShinePayHelper;
import com.obletec.bplusc.view.FlipView;
import com.obletec.bplusc.view.PageView;
import com.obletec.common.model.bookshelf.AddUserBookmarkRsp;
import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.common.presenter.AddSystemBookmarkPresenter;
import com.obletec.common.presenter.AddUserBookmarkPresenter;
import com.obletec.common.presenter.xmlparser.AddUserBookMarkNewRsp;
import com.obletec.reader.ui.ReaderCallback;
import com.obletec.config.AppConfig;
import com.obletec.config.menu.MoreButton;
import com.obletec.network.monitor.NetworkManager;
import com.obletec.network.presenter.request.ImageDownloadRequest;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.dialog.ReaderProgressDialog;
import com.obletec.uilib.view.LoadingHintView;
import com.obletec.utils.chapter.ChapterInfo;
import com.obletec.utils.daoframework.SystemBookmark;
import com.obletec.utils.db.BookDaoManager;
import com.obletec.utils.db.SystemBookmarkDao;
import com.obletec.utils.image.ImageLoadListener;
import com.obletec.utils.image.ImageLoaderManager;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.text.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Comic reader screen. It also receives pay results and pay state changes, widget events and
 * reader callbacks. The most recently set instance is kept in a static field.
 */
public class ComicReaderWebp extends CMActivity
        implements ReaderWidgetListener, SunShinePayHelper.PayResultListener,
        SunShinePayHelper.PayStateListener, ReaderCallback {
    /**
     * Static handle to a live reader. onDestroy clears it only while it still points at the
     * activity being destroyed, so a newer reader is not unset by an older one.
     */
    protected static ComicReaderWebp instance;
    public static final String DEFAULT_SOURCE_ID = AppConfig.DEFAULT_SOURCE_ID;
    /**
     * Shared by every reader instance. When it is false, initializeViews loads pages from local
     * data instead of waiting for a network response.
     */
    public static boolean isOnline = true;
    public CommonReaderDialog readerDialog;
    public RelativeLayout currentLayout;
    public ComicReaderWebp.ComicMessageHandler mHandler;
    public FrameLayout contentFrame;
    public RelativeLayout rootLayout;
    private AudioManager audioManager;
    private FlipView flipView;
    private PageView pageView;
    private String pageId;
    private String blockId;
    private DisplayMetrics displayMetrics;
    private Intent launchIntent;
    RecentReadRecord recentReadRecord;
    private String accountId;
    ContentProductInfo productInfo;
    private boolean fullScreenMode;
    private String cachedImagePath;
    private Animation titleShowAnim;
    private Animation titleHideAnim;
    private Animation bottomBarShowAnim;
    private Animation bottomBarHideAnim;
    float titleHeight;
    private float bottomBarHeight;
    private ChapterContentPresenter chapterContentPresenter;
    private ContentRequestPresenter contentRequestPresenter;
    private SubscribePresenter subscribePresenter;
    private AddSystemBookmarkPresenter systemBookmarkPresenter;
    AddUserBookmarkPresenter userBookmarkPresenter;
    private ChapterInfoPresenter chapterInfoPresenter;
    DisplayView displayView;
    ChapterGridView chapterGridView;
    private String bookTitle;
    private ImageDownloadRequest networkPresenter;
    int retryCount;
    String pendingChapterId;
    ArrayList<AddUserBookMarkNewRsp> bookmarks;
    private PowerManager.WakeLock wakeLock;
    SunShinePayHelper mPayHelper;
    com.mitemex.comicplayer.view.b.a.a_2 comicPlayer;
    private ComicChapterState comicChapterState;
    String cachedUrl;
    ComicReaderHelper readerHelper;
    ComicOptionsDialog optionsDialog;
    boolean isNightMode;
    ComicBuyDialog buyDialog;
    protected Context mContext;
    public CommonReaderDialog chapterDialog;
    ScrollableIndicatorBar leftIndicator;
    ScrollableIndicatorBar bottomIndicatorBar;
    public boolean altDialogStyle;
    protected ReaderProgressDialog progressDialog;
    String contentId;
    protected String chapterId;
    protected String bookName;
    protected String chapterName;
    protected String chapterNumText;
    protected String bigLogo;
    protected String authorName;
    protected boolean contentLoaded;
    protected ChapterInfo chapterInfo;
    protected Dialog dialog;
    String filePath;
    private boolean bookmarkEnabled;
    boolean autoPlayActive;
    boolean isBuying;
    int lastPageIndex;
    public boolean isEnabled;
    private LinkedList<String> historyStack;
    BookDownloadDialog bookMenu;
    String pendingUrl;
    private String mBookmarkToken;
    String shareText;
    protected String chapterDescription;
    public ComicToolsBar toolsBar;
    MoreView moreView;
    List<String> favoriteIds;
    private boolean isDestroying;
    private int currentPage;
    int pageCount;
    public boolean isDayMode;
    boolean contentUpdated;
    private boolean hasSavedProgress;
    String cartoonOrderType;
    private ImageLoadListener imageLoadListener;
    boolean hasPendingDownload;
    boolean isReleased;
    protected View.OnClickListener optionsClickListener;
    protected View.OnClickListener backClickListener;
    protected View.OnClickListener fontClickListener;
    protected View.OnClickListener fontClickListener2;
    protected View.OnClickListener bookmarkClickListener;
    protected View.OnClickListener commentClickListener;
    protected View.OnClickListener shareClickListener;
    protected View.OnClickListener chapterClick;
    protected View.OnClickListener buyClickListener;
    protected View.OnClickListener downloadClickListener;
    protected View.OnClickListener addBookmarkClickListener;
    protected View.OnClickListener backClickListener2;
    LoginListener loginHandler;
    protected View.OnClickListener chapterClickListener;
    Handler handler;
    LoginListener bookmarkLoginListener;
    LoginListener pageLoginListener;
    LoginListener downloadLoginListener;
    public ReaderPageListener pageListener;
    DisplayView.DisplayListener displayListener;
    private BroadcastReceiver networkReceiver;
    LoginListener chargeCallback;
    LoginListener orderLoginListener;
    public LoginListener loginCallback2;
    LoginListener commentLoginListener;
    private BroadcastReceiver batteryReceiver;
    private boolean isStatisticsReceiverRegister;
    private Animation.AnimationListener animationListener;
    private GestureDetector gestureDetector;
    GestureDetector.OnGestureListener gestureListener;

    // Modal loading indicator handed to the comic player
    private final class LoadingDialog implements com.mitemex.comicplayer.view.b.a.c_2 {

        private Context mContext;
        private Dialog dialog;
        private LoadingHintView hintView;

        /**
         * The inflated root view is cast straight to LoadingHintView, so the layout's root must be
         * that type. Touching outside the dialog does not dismiss it; only b() does.
         */
        public LoadingDialog(Context context) {
            super();
            this.mContext = context;
            dialog = new Dialog(mContext, com.renvilia.reader.ui.R.style.comic_dialog);
            View contentView = LinearLayout.inflate(mContext,
                    com.obletec.web.R.layout.loading_data_hint, null);
            hintView = (LoadingHintView) contentView;
            dialog.setContentView(contentView);
            dialog.setCanceledOnTouchOutside(false);
        }

        /**
         * Shows the dialog only when it is not already up, so repeated calls neither restart the
         * animation nor stack windows. Exceptions from showing are swallowed, so this call never
         * throws.
         */
        @Override
        public final void a() {
            if (dialog != null && !dialog.isShowing()) {
                try {
                    hintView.startLoading();
                    dialog.show();
                } catch (Exception e) {

                }
            }
        }

        /**
         * Stops the animation and dismisses only when the dialog is showing. Calling this twice,
         * or before a() was called, does nothing.
         */
        @Override
        public final void b() {
            if (dialog != null && dialog.isShowing()) {
                try {
                    hintView.stopLoading();
                    dialog.dismiss();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Saves reading state as the screen leaves the foreground. It stops auto play, writes the
     * server and local bookmarks, updates the shelf entry and saves progress. All of this is
     * skipped while isStatisticsReceiverRegister is true.
     */
    @Override
    protected void onPause() {
        ReadingStats.pause();
        super.onPause();
        // hasSavedProgress is set only inside this branch. If the flag is set, the pause is not
        // recorded as saved.
        if (!isStatisticsReceiverRegister) {
            // Progress is saved before the display view closes. autoPlayActive is then cleared so
            // the next pause does not run this again.
            if (autoPlayActive && !isEnabled) {
                saveProgress(false);
                closeDisplayView();
                autoPlayActive = false;
            }

            // Bookmark and shelf updates happen only outside full screen mode. The progress save
            // further down runs in either mode.
            if (!fullScreenMode) {
                // Runs only after content has loaded, with bookmarks enabled and isEnabled false.
                if (bookmarkEnabled && contentLoaded && !isEnabled) {
                    buildPageName(currentPage + 1, pageCount);
                    // chapterId and chapterName fall back to chapterInfo when unset. If
                    // chapterName stays null, no server or local bookmark is written.
                    if (chapterId == null && chapterInfo != null) {
                        chapterId = chapterInfo.getChapterId();
                    }
                    if (chapterName == null && chapterInfo != null) {
                        chapterName = chapterInfo.getChapterName();
                    }
                    if (chapterName != null) {
                        // 更新服务器书签
                        if (LoginHelper4.isLoggedIn()) {
                            if (NetworkManager.getInstance().isConnected()) {
                                sendBookmarkRequest(currentPage, false);
                            } else {
                                sendBookmarkRequest(currentPage, true);
                            }
                        }
                        // 添加到最近阅读列表
                        if (RecentlyReadMoreActivity.recentCountSnapshot == RecentlyReadMoreActivity.recentCount) {
                            RecentlyReadMoreActivity.recentCount++;
                        }
                        // chapterDescription "1" maps to source type "2", "2" maps to "6", and
                        // anything else, including null, maps to "0". This mapping must match
                        // shelfSourceType below.
                        String SourceType = "0";
                        if (chapterDescription != null
                                && chapterDescription.equalsIgnoreCase("1")) {
                            SourceType = "2";
                        } else if (chapterDescription != null
                                && chapterDescription.equalsIgnoreCase("2")) {
                            SourceType = "6";
                        }
                        // Fallback user id, used when nobody is logged in.
                        String userId = "00001";
                        if (LoginHelper4.isLoggedIn()) {
                            userId = ReaderSettings.getUserId();
                        }
                        // The page index is stored zero-based, while the mark name shows it
                        // one-based. For example, currentPage 4 gives a name containing 5. The
                        // mark name is set only when bookTitle is non-null, but its text comes
                        // from chapterName.
                        SystemBookmark systembookmark = new SystemBookmark();
                        if (accountId != null) {
                            systembookmark.setAccountId(accountId);
                        }
                        if (bigLogo != null) {
                            systembookmark.setBigLogo(bigLogo);
                        }
                        if (chapterId != null) {
                            systembookmark.setChapterId(chapterId);
                        }
                        if (chapterName != null) {
                            systembookmark.setChapterName(StringUtils2.normalize(chapterName));
                        }
                        systembookmark.setContentId(contentId);
                        if (bookName != null) {
                            systembookmark.setBookName(StringUtils2.normalize(bookName));
                        }
                        systembookmark.setSourceType(SourceType);
                        systembookmark.setShelfType("0");
                        systembookmark.setPageIndex(Long.valueOf(currentPage));
                        if (bookTitle != null) {
                            systembookmark.setMarkName(chapterName + " "
                                    + getString(com.obletec.web.R.string.book_mark_page_name_1)
                                    + (currentPage + 1)
                                    + getString(com.obletec.web.R.string.book_mark_page_name_2));
                        }
                        if (authorName != null) {
                            systembookmark.setAuthorName(authorName);
                        }
                        systembookmark.setUpdateTime(Long.valueOf(System.currentTimeMillis()));
                        systembookmark.setUserId(userId);
                        systembookmark.setVersion("2.0");
                        // The local bookmark is saved whether or not the user is logged in or
                        // online.
                        SystemBookmarkDao.getInstance().save(systembookmark);

                        // Clones the launch intent so its original extras are returned along with
                        // the chapter fields. CHAPTER_NUM_TAG carries the zero-based page index
                        // currentPage.
                        Intent data = (Intent) getIntent().clone();
                        data.putExtra("CHAPTER_ID_TAG", chapterId);
                        data.putExtra("CHAPTER_NAME_TAG", chapterName);
                        data.putExtra("CHAPTER_NUM_TAG", currentPage);
                        setResult(RESULT_OK, data);
                        if (chapterGridView != null) {
                            chapterGridView.updateReadingPosition(contentId, chapterId, chapterName,
                                    currentPage, bigLogo);
                        }
                    }

                    // The fallbacks are repeated because the shelf update below runs even when
                    // chapterName was null above.
                    buildPageName(currentPage + 1, pageCount);
                    if (chapterId == null && chapterInfo != null) {
                        chapterId = chapterInfo.getChapterId();
                    }
                    if (chapterName == null && chapterInfo != null) {
                        chapterName = chapterInfo.getChapterName();
                    }
                    // Integer form of the SourceType mapping above: 1 becomes 2, 2 becomes 6, and
                    // anything else becomes 0.
                    int shelfSourceType = chapterDescription != null && chapterDescription.equalsIgnoreCase("1") ? 2
                            : chapterDescription != null && chapterDescription.equalsIgnoreCase("2") ? 6 : 0;
                    String chapterPageName = chapterName + " "
                            + getString(com.obletec.web.R.string.book_mark_page_name_1)
                            + (currentPage + 1)
                            + getString(com.obletec.web.R.string.book_mark_page_name_2);
                    BookshelfManager.getInstance().updateReadingProgress(shelfSourceType, contentId,
                            chapterId, chapterName, currentPage, chapterPageName);
                }

                // The shelf entry is refreshed only for a book known to BookDaoManager, and only
                // once the player and tools bar exist. This is independent of the bookmark
                // conditions above.
                if (contentId != null && BookDaoManager.getInstance().contains(contentId)
                        && comicPlayer != null && toolsBar != null) {
                    buildPageName(currentPage + 1, pageCount);
                    if (chapterId == null && chapterInfo != null) {
                        chapterId = chapterInfo.getChapterId();
                    }
                    if (chapterName == null && chapterInfo != null) {
                        chapterName = chapterInfo.getChapterName();
                    }
                    // cartoonOrderType is overwritten only for descriptions "1" and "2". Any other
                    // description keeps the value it already had.
                    if (chapterName != null) {
                        if (chapterDescription != null
                                && chapterDescription.equalsIgnoreCase("1")) {
                            cartoonOrderType = "2";
                        } else if (chapterDescription != null
                                && chapterDescription.equalsIgnoreCase("2")) {
                            cartoonOrderType = "6";
                        }
                        addToShelf();
                    }
                }
            }
            // Progress is saved for any stored book, even in full screen mode.
            if (contentId != null && BookDaoManager.getInstance().contains(contentId)) {
                saveReadingProgress(false);
            }
            hasSavedProgress = true;
        }
    }

    /**
     * Releases everything the reader holds. Pending tasks are cancelled and the night mode setting
     * is persisted before any field is nulled. isDestroying and isReleased are set before teardown
     * starts.
     */
    @Override
    public void onDestroy() {
        cancelPendingTasks();
        ReaderSettings.setNightMode(isNightMode);
        isDestroying = true;
        isReleased = true;
        if (instance == this) {
            instance = null;
        }
        if (chapterContentPresenter != null) {
            chapterContentPresenter.destroy();
            chapterContentPresenter = null;
        }

        if (contentRequestPresenter != null) {
            contentRequestPresenter.destroy();
            contentRequestPresenter = null;
        }

        if (subscribePresenter != null) {
            subscribePresenter.destroy();
            subscribePresenter = null;
        }

        if (systemBookmarkPresenter != null) {
            systemBookmarkPresenter.destroy();
            systemBookmarkPresenter = null;
        }

        if (userBookmarkPresenter != null) {
            userBookmarkPresenter.destroy();
            userBookmarkPresenter = null;
        }

        if (chapterInfoPresenter != null) {
            chapterInfoPresenter.destroy();
            chapterInfoPresenter = null;
        }
        // All queued messages and callbacks are removed before the handler is dropped, so none of
        // them runs against the torn-down fields.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }

        if (titleShowAnim != null) {
            titleShowAnim.cancel();
            titleShowAnim = null;
        }
        if (titleHideAnim != null) {
            titleHideAnim.cancel();
            titleHideAnim = null;
        }
        if (bottomBarShowAnim != null) {
            bottomBarShowAnim.cancel();
            bottomBarShowAnim = null;
        }
        if (bottomBarHideAnim != null) {
            bottomBarHideAnim.cancel();
            bottomBarHideAnim = null;
        }

        // Each indicator bar has its background, internal state and child views released before
        // the reference is dropped.
        if (leftIndicator != null) {
            leftIndicator.setBackgroundDrawable(null);
            leftIndicator.release();
            leftIndicator.removeAllViews();
            leftIndicator = null;
        }
        if (bottomIndicatorBar != null) {
            bottomIndicatorBar.setBackgroundDrawable(null);
            bottomIndicatorBar.release();
            bottomIndicatorBar.removeAllViews();
            bottomIndicatorBar = null;
        }
        networkPresenter = null;

        if (currentLayout != null) {
            currentLayout.removeAllViews();
            currentLayout = null;
        }
        if (displayView != null) {
            displayView.setBackgroundDrawable(null);
            displayView.release();
            displayView.removeAllViews();
            displayView = null;
        }
        if (moreView != null) {
            moreView.setBackgroundDrawable(null);
            moreView.removeAllViews();
            moreView = null;
        }
        isBuying = false;
        pendingUrl = null;
        lastPageIndex = 0;
        if (flipView != null) {
            flipView.release();
            flipView = null;
        }
        if (pageView != null) {
            pageView.release();
            pageView = null;
        }
        filePath = null;
        if (toolsBar != null) {
            toolsBar.dismissPopups();
            toolsBar.release();
            toolsBar = null;
        }
        cachedImagePath = null;
        contentId = null;
        chapterId = null;
        bookName = null;
        chapterName = null;
        chapterNumText = null;
        bigLogo = null;
        chapterInfo = null;
        contentUpdated = false;
        audioManager = null;
        hasSavedProgress = false;
        bookTitle = null;
        mBookmarkToken = null;
        chapterDescription = null;
        pendingChapterId = null;
        shareText = null;
        cartoonOrderType = null;
        accountId = null;
        authorName = null;
        pageId = null;
        blockId = null;

        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        launchIntent = null;
        unregisterReceiver(networkReceiver);
        networkReceiver = null;

        if (chapterGridView != null) {
            chapterGridView.release();
            chapterGridView = null;
        }
        if (favoriteIds != null) {
            favoriteIds.clear();
            favoriteIds = null;
        }
        if (bookmarks != null) {
            bookmarks.clear();
            bookmarks = null;
        }
        if (loginHandler != null) {
            loginHandler = null;
        }
        if (pageLoginListener != null) {
            pageLoginListener = null;
        }
        if (loginCallback2 != null) {
            loginCallback2 = null;
        }
        if (chargeCallback != null) {
            chargeCallback = null;
        }
        if (orderLoginListener != null) {
            orderLoginListener = null;
        }
        if (downloadLoginListener != null) {
            downloadLoginListener = null;
        }
        if (bookmarkLoginListener != null) {
            bookmarkLoginListener = null;
        }
        if (commentLoginListener != null) {
            commentLoginListener = null;
        }
        if (recentReadRecord != null) {
            recentReadRecord = null;
        }
        // The battery receiver is unregistered only when it exists.
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
        if (productInfo != null) {
            productInfo = null;
        }
        if (historyStack != null) {
            historyStack.clear();
            historyStack = null;
        }
        if (chapterDialog != null) {
            if (chapterDialog.getDialog() != null
                    && chapterDialog.getDialog().isShowing()) {
                chapterDialog.dismiss();
            }
            chapterDialog.release();
            chapterDialog = null;
        }
        if (readerDialog != null) {
            if (readerDialog != null && readerDialog.getDialog() != null
                    && readerDialog.getDialog().isShowing()) {
                readerDialog.dismiss();
            }
            readerDialog.release();
            readerDialog = null;
        }
        if (bookMenu != null) {
            if (bookMenu.isShowing()) {
                bookMenu.dismiss();
            }
            bookMenu.release();
            bookMenu = null;
        }
        if (displayMetrics != null) {
            displayMetrics = null;
        }
        if (wakeLock != null) {
            wakeLock = null;
        }
        // Drops everything queued on the message handler before releasing it.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;

        if (optionsClickListener != null) {
            optionsClickListener = null;
        }
        gestureDetector = null;
        pageListener = null;
        chapterClick = null;
        shareClickListener = null;
        bookmarkClickListener = null;
        animationListener = null;
        backClickListener = null;
        fontClickListener = null;
        backClickListener2 = null;
        fontClickListener2 = null;
        chapterClickListener = null;
        commentClickListener = null;
        displayListener = null;
        gestureListener = null;
        addBookmarkClickListener = null;
        buyClickListener = null;
        downloadClickListener = null;

        if (mPayHelper != null) {
            mPayHelper.release();
            mPayHelper = null;
        }

        if (mContext != null) {
            mContext = null;
        }

        // Detaches the listener from the static image loader so it stops calling back into this
        // activity.
        if (imageLoadListener != null) {
            ImageLoaderManager.removeListener(imageLoadListener);
            imageLoadListener = null;
        }
        if (optionsDialog != null) {
            if (optionsDialog.isShowing()) {
                optionsDialog.dismiss();
            }
            optionsDialog.release();
            optionsDialog = null;
        }
        if (buyDialog != null) {
            if (buyDialog.isShowing()) {
                buyDialog.dismiss();
            }
            buyDialog.release();
            buyDialog = null;
        }

        getWindow().getDecorView().setBackgroundDrawable(null);

        // "-1" is stored as the current reading id after the reader closes. Day mode is persisted
        // alongside it.
        ReaderSettings.setCurrentReadingId("-1");
        ReaderSettings.setDayMode(isDayMode);

        cachedUrl = null;
        hasPendingDownload = false;
        // Sums the sizes of the direct entries of the webp cache directory. At or above 480 × 1024
        // × 1024 = 503,316,480 bytes, every direct entry is deleted. Any exception is swallowed so
        // super.onDestroy always runs.
        try {
            // Clear the webp image cache once it has grown to 480 MB
            File file = new File("/data/data/com.renvilia.reader.ui/cache/images/webp/");
            long total = 0;
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File temFile : files) {
                        total = total + temFile.length();
                    }
                    if (total >= 503316480L) {
                        for (File temFile : files) {
                            temFile.delete();
                        }
                    }
                }
            }

        } catch (Exception e) {
        }
        // The superclass is called last, after all fields are released.
        super.onDestroy();

    }

    /**
     * Builds the reader's views, dialogs, animations and presenters. initializeComponent3 controls
     * whether the navigation, the previous-indicator bar and the tools bar are created. The
     * progress dialog is created only once, but its listener is replaced on every call.
     */
    private void initializeViews(boolean initializeComponent3) {
        if (progressDialog == null) {
            if (!altDialogStyle) {
                progressDialog = new ReaderProgressDialog(this, true);
            } else {
                progressDialog = new ReaderProgressDialog(this, false);
            }
        }
        progressDialog.setListener(new ProgressDialogListener(this));
        comicContentView = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.comic_content_view);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The retry count starts at 1 on every initialization.
        retryCount = 1;

        pendingChapterId = ReaderSettings.getPendingChapterId();
        // The same flag gates the tools bar block below, which adds bottomIndicatorBar and
        // leftIndicator into the bottom bar's containers.
        if (initializeComponent3) {
            initNavigation();
            initPrevIndicatorBar();
        }

        displayView = new DisplayView(this);
        moreView = new MoreView(this);
        moreView.setButtonVisibility(MoreButton.DETAILBUTTON, 0);
        moreView.setBrightnessClickListener(brightnessClick);
        moreView.setCommentClickListener(commentClickListener);
        moreView.setShareClickListener(shareClickListener);
        moreView.setDownloadClickListener(downloadClickListener);
        moreView.setBuyClickListener(buyClickListener);
        moreView.setAddBookmarkClickListener(addBookmarkClickListener);

        readerHelper = new ComicReaderHelper(mContext);

        // Must be read before the options dialog is built, because the dialog takes this value
        // when it is constructed.
        isNightMode = ReaderSettings.isNightMode();

        optionsDialog = new ComicOptionsDialog(mContext,
                comicClickListener, pageStateListener, isNightMode
        );

        optionsDialog.setReadingDirection(readingDirection);

        if (initializeComponent3) {
            toolsBar = new ComicToolsBar(this);
            if (toolsBar != null) {
                toolsBar.setPageListener(pageListener);
                // The title bar and bottom bar start INVISIBLE and are shown later through the
                // slide animations.
                toolsBar.titleBar.prepare();
                toolsBar.titleBar.setVisibility(View.INVISIBLE);
                toolsBar.titleBar.refresh();
                toolsBar.bottomBar.setVisibility(View.INVISIBLE);
                toolsBar.bottomBar.setDayMode(isDayMode);
                comicContentView.addView(toolsBar);
                toolsBar.bottomBar.firstIndicatorContainer.addView(bottomIndicatorBar);
                toolsBar.bottomBar.secondIndicatorContainer.addView(leftIndicator);
                toolsBar.bottomBar.setOnTouchListener(new ToolsBarTouchListener(this));
            }
        }

        comicContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ComicLayoutListener(this));
        isChapterLocked = false;

        lastScrollPos = 0;
        // If the measured status bar height is 0, the height stored in ReaderSettings is used
        // instead.
        Resources presentation = getResources();
        titleHeight = presentation.getDimension(com.obletec.web.R.dimen.title_height);
        bottomBarHeight = presentation.getDimension(com.obletec.web.R.dimen.readerpage_bottom_navigation_height);
        statusBarHeight = getStatusBarHeight();
        if (statusBarHeight == 0) {
            statusBarHeight = ReaderSettings.getDefaultStatusBarHeight();
        }
        // The title slides in from above by its own height plus the status bar. For example, a 48
        // px title and a 24 px status bar slide from -72 to 0. The bottom bar slides in from below
        // by its own height. The third argument is true for the show animations.
        titleShowAnim = createFadeSlideAnimation(-titleHeight - statusBarHeight, 0.0F, true);
        titleHideAnim = createFadeSlideAnimation(0.0F, -titleHeight - statusBarHeight, false);
        bottomBarShowAnim = createFadeSlideAnimation(bottomBarHeight, 0.0F, true);
        bottomBarHideAnim = createFadeSlideAnimation(0.0F, bottomBarHeight, false);

        // Any presenter left from an earlier call is destroyed before being replaced, so repeated
        // initialization never keeps two alive.
        if (contentRequestPresenter != null) {
            contentRequestPresenter.destroy();
            contentRequestPresenter = null;
        }
        contentRequestPresenter = new ContentRequestPresenter(onFailTask);

        if (subscribePresenter != null) {
            subscribePresenter.destroy();
            subscribePresenter = null;
        }
        subscribePresenter = new SubscribePresenter(chapterTask,
                SubscribeContentRsp.class);

        if (systemBookmarkPresenter != null) {
            systemBookmarkPresenter.destroy();
            systemBookmarkPresenter = null;
        }
        systemBookmarkPresenter = new AddSystemBookmarkPresenter(
                5, chapterTask, null);

        if (userBookmarkPresenter != null) {
            userBookmarkPresenter.destroy();
            userBookmarkPresenter = null;
        }
        userBookmarkPresenter = new AddUserBookmarkPresenter(
                4, chapterTask, AddUserBookmarkRsp.class);

        if (chapterInfoPresenter != null) {
            chapterInfoPresenter.destroy();
            chapterInfoPresenter = null;
        }
        chapterInfoPresenter = new ChapterInfoPresenter(chapterTask);
        // Reader state is reset after the presenters are recreated and before the tools bar
        // refresh.
        ReaderSettings.resetReaderState();

        if (toolsBar != null) {
            toolsBar.refresh();
        }

        downloadCoverImage();

        // Offline path: pages are loaded locally only when offline, not yet loaded, and
        // chapterInfo is known. In paging mode the player jumps to chapterNum; otherwise the
        // chapter is loaded by id. contentLoaded then blocks a second load.
        if (!isOnline && !contentLoaded && chapterInfo != null) {
            loadComicPages();
            comicChapterState.setOnline(isOnline);
            if (isPaging) {
                comicPlayer.c(chapterNum);
            } else {
                loadChapter(chapterId);
            }
            contentLoaded = true;
        }

    }

    /**
     * Content info is fetched only when a connection exists. The title text and network name are
     * refreshed either way.
     */
    private void initializeService() {
        new StringBuilder("initializeService() entered isOnLine=").append(
                isOnline);
        if (NetworkManager.getInstance().isConnected()) {
            fetchContentInfo();
        }
        refreshTitleText();

        if (toolsBar != null && toolsBar.statusBar != null
                && toolsBar.statusBar.networkText != null) {
            toolsBar.statusBar.networkText
                    .setText(NetworkManager.getInstance()
                            .getNetworkName());
        }
    }

    /**
     * Writes the formatted chapter name to both the status bar and the title bar. When chapterName
     * is null or formatting returns null, both keep their current text.
     */
    final void refreshTitleText() {
        if (toolsBar != null && toolsBar.statusBar != null
                && toolsBar.statusBar.titleText != null) {
            String chapterTitle = null;
            if (chapterName != null) {
                chapterTitle = formatTitle(chapterName);
            }
            if (chapterTitle != null) {
                toolsBar.statusBar.titleText
                        .setText(chapterTitle);
                toolsBar.titleBar.setTitle(chapterTitle);
            }
        }
    }

    /**
     * Builds the chapter content request. catalogId is always empty and version is always null.
     * chapterNum is sent as text under "parameters". The msisdn header is placed under the key
     * "hesders" exactly as written. Any previous content presenter is destroyed first, so only one
     * exists at a time.
     */
    public final void requestChapterContent() {
        Bundle requestParam = new Bundle();
        requestParam.putString("catalogId", "");
        requestParam.putString("contentId", contentId);
        requestParam.putString("chapterId", chapterId);
        requestParam.putString("parameters", String.valueOf(chapterNum));
        requestParam.putString("version", null);
        requestParam.putString("versionCartoon", cartoonVersion);
        requestParam.putString("pageId", pageId);
        requestParam.putString("blockId", blockId);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("x-obletec-msisdn",
                LoginHelper4.getMsisdn());
        requestParam.putSerializable("hesders",
                headers);
        if (chapterContentPresenter != null) {
            chapterContentPresenter.destroy();
            chapterContentPresenter = null;
        }
        chapterContentPresenter = new ChapterContentPresenter(
                chapterCallback);
        chapterContentPresenter.sendRequest(requestParam);
    }
}
