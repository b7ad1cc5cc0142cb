/*
 * Hosts the book reading screen and manages its setup, layout, reader settings and chapter
 * navigation. onCreate checks storage and phone-state permissions and the entry handler's
 * readiness, then goes one of three ways. Each way ends in initMainView2, which builds the view
 * tree and registers receivers, and initReaderViews, which loads saved typesetting and starts
 * loading a chapter. initReadPanel runs once chapters are loaded and attaches the layout panel.
 * Once-only flags such as mainViewInitialized, launchedDetail, panelInitialized and resumed let
 * these steps be reached from several paths but run at most once. The static helpers take the
 * reader as an argument, change its fields, persist the value through ReaderSettings and refresh
 * the page.
 */
package com.obletec.reader;

import com.obletec.uilib.permission.PermissionHelper;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import com.obletec.common.model.reader.AddUserBookMarkRsp;
import com.obletec.config.app.ReaderTheme;
import com.obletec.config.setting.ReaderSettingItem;
import com.obletec.reader.cache.ChapterCache;
import com.obletec.reader.data.BookDataSource;
import com.obletec.reader.data.OnlineChapterLoader;
import com.obletec.reader.entry.ActivityResultHandler;
import com.obletec.reader.entry.ReaderEntryProvider;
import com.obletec.reader.loader.BookLoader;
import com.obletec.reader.loader.ChapterContent;
import com.obletec.reader.page.PageBitmapCache;
import com.obletec.reader.page.PageContainer;
import com.obletec.reader.page.ReaderPageFlipper;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.reader.screen.ScreenUtil;
import com.obletec.reader.session.BookSession;
import com.obletec.reader.style.ReaderStyleManager;
import com.obletec.reader.tts.TtsController;
import com.obletec.reader.tts.TtsSession;
import com.obletec.reader.ui.BookBottomMrc;
import com.obletec.reader.ui.BookLoadingAnimationLayout;
import com.obletec.reader.ui.BottomBar2;
import com.obletec.reader.ui.GestureOverlay;
import com.obletec.reader.ui.PageTurnView;
import com.obletec.reader.ui.PullAddBookMarkView;
import com.obletec.reader.ui.ReaderCallback;
import com.obletec.reader.ui.ReaderLayoutUtils;
import com.obletec.reader.ui.ReaderLightSettingView;
import com.obletec.reader.ui.ReaderPopupView;
import com.obletec.reader.ui.ReaderProgressView;
import com.obletec.reader.ui.ReaderResources;
import com.obletec.reader.ui.ReaderToolsBar;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.ErrorMessages;
import com.obletec.utils.PageModeUtil;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.stat.EventTracker;
import com.obletec.utils.storage.StorageListener;
import com.obletec.utils.storage.StoragePaths;
import com.neusoft.html.LayoutView;
import com.neusoft.html.MebReadPannel;
import java.util.HashMap;
import java.util.Map;

public class BookReader extends CMActivity
        implements BookDataSource.ReaderEventListener, TtsController.TtsListener, ReaderCallback {
    /**
     * Set to the activity in onCreate; a different earlier instance is finished and replaced
     * there.
     */
    public static BookReader instance = null;

    ChapterInfo2Rsp previousChapter;

    /**
     * Must be non-null when jumpToChapter runs, since its chapter id is read without a null check.
     */
    ChapterInfo2Rsp currentChapter;

    ChapterInfo2Rsp nextChapter;

    int chapterCount;

    String pageId;

    String blockId;

    DisplayMetrics displayMetrics;

    PageContainer pageController;

    PageTurnView pageView;

    PullAddBookMarkView bookmarkView;

    int marginTop;

    int lineSpacing;

    int marginLeft;

    int fontSize;

    /**
     * Chapter content given to the page container in initMainView2.
     */
    int fontSize2;

    private AddUserBookMarkRsp userBookMarkRsp;

    BottomBar2 bottomBar;

    boolean activityFinished;

    Context appContext;

    BookSession currentPage;

    BookLoader bookLoader;

    /**
     * Width and height of the page area, copied from the bottom bar's measured size in
     * onGlobalLayoutChanged and passed to the page view and bitmap cache.
     */
    int viewWidth;

    int viewHeight;

    float brightness;

    ReaderProgressView progressView;

    ReaderLightSettingView lightSettingView;

    int bookOpenState;

    /**
     * Holds the page-turn mode: 0 to 4 from changePageTurnMode, or a saved value from
     * ReaderSettings, where 5 is kept only in night mode.
     */
    int currentPage2;

    float lineSpacing2;

    float lineSpacingPercent;

    /**
     * Filled from the saved vertical space, or from the reader_common_vertical_space dimension
     * when none is saved.
     */
    float brightness2;

    float horizontalSpace;

    int chapterIndex;

    OnlineChapterLoader chapterLoader2;

    ReaderPopupView bookMarkPullHelper;

    /**
     * Interval for automatic page turning in milliseconds, read as seconds from the settings in
     * initMainView2.
     */
    private long autoPageDelay;

    private long lastTouch;

    /**
     * Makes resumeLoad run its body at most once.
     */
    private boolean resumed;

    private GestureOverlay gestureOverlay;

    boolean nightMode;

    BookBottomMrc bottomMenu;

    TtsController ttsController;

    boolean pendingVersionCheck;

    ActivityResultHandler activityResultHandler;

    LayoutView layoutView;

    public ReaderToolsBar toolsBar;

    private boolean backPressed;

    private boolean downloadFlag = false;

    public boolean dialogShowing = false;

    /**
     * When already true as the main view is built, the loading animation is hidden and reset
     * instead of started.
     */
    boolean dialogShown = false;

    private Dialog dialog = null;

    LoadingDialog progressDialog2 = null;

    BookLoadingAnimationLayout loadingAnimation = null;

    protected Thread loadThread = null;

    String contentName = null;

    String contentId2 = null;

    String lastChapterId = null;

    ChapterInfo2Rsp cachedChapter = null;

    ChapterInfo2Rsp cachedNextChapter = null;

    private String extraInfo = null;

    String bookTypeFlag = "0";

    String tag = "BookReader";

    String targetChapterId;

    /**
     * Together with targetChapterId and targetOffset, describes the chapter position sent to
     * dataSource.requestChapter.
     */
    int targetPageType;

    int targetOffset;

    int chapterOffset;

    private boolean layoutReady;

    int loadMode;

    boolean reloadPending;

    private String catalogId;

    /**
     * When true, a layout change marks pendingResize and, if the page is ready, resumes the page
     * after resizing.
     */
    boolean hasRenderedPage;

    private boolean paused;

    private boolean stopped;

    boolean tocShown;

    boolean settingsChanged;

    boolean pendingRefresh;

    BookDataSource dataSource;

    /**
     * Set in onCreate when permissions are missing; resumeLoad then tells the handler about the
     * grant before loading.
     */
    private boolean enterWithoutPermission;

    boolean isVoiceSupported;

    private StorageListener cacheListenerUnused;

    /**
     * Guards initReaderViews so settings are read and the book loader is built only once.
     */
    private boolean launchedDetail;

    boolean mainViewInitialized;

    /**
     * Set by markChaptersLoaded; finishCreate only builds the read panel after this is true.
     */
    boolean chaptersLoaded;

    boolean panelInitialized;

    private OnlineChapterLoader.LoadListener chapterLoaderListener;

    private PageTurnView.MoreListener moreListener;

    boolean menuRequested;

    private ReaderPageFlipper bookMarkListener;

    private PageContainer.ChapterListener chapterListener;

    private PullAddBookMarkView.BookmarkListener bookmarkListener;

    private BroadcastReceiver batteryReceiver;

    private BroadcastReceiver authReceiver;

    /**
     * False until the first relayout in onGlobalLayoutChanged, which forces that first pass to run
     * regardless of height changes.
     */
    boolean firstLayoutDone;

    boolean pendingResize;

    private BookDataSource.ChapterCallback bookControllerCallback;

    private PageTurnView.LightListener lightListener2;

    ChapterContent chapterContent;

    /**
     * Load states used for loadMode; MODE_VALUES lists the four constants in ascending order, 1 to
     * 4.
     */
    static final class ReaderMode {
        public static final int LOADING = 1;

        public static final int STATE_LOADING = 2;

        public static final int FLIP = 3;

        public static final int STATE_ERROR = 4;

        private static final int[] MODE_VALUES = {
            LOADING, STATE_LOADING, FLIP, STATE_ERROR
        };

        protected ReaderMode() {
            super();
        }
    }

    /**
     * Field setters for callers outside this method body; each returns the value just stored, so
     * this one always returns false.
     */
    static boolean clearPendingRefresh(BookReader reader) {
        reader.pendingRefresh = false;
        return false;
    }

    /**
     * Does nothing when the value equals the saved percent, so repeated slider events with the
     * same value cause no relayout; otherwise the view, the stored setting and the page are
     * updated in that order.
     */
    static void changeLineSpacingPercent(BookReader reader, float value) {
        if (value != ReaderSettings.getLineSpacingPercent()) {
            reader.pageView.setLineSpacingPercent(value);
            ReaderSettings.setLineSpacingPercent(value);
            ReaderSettings.save();
            reader.updateReadingPage();
        }
    }

    /**
     * Maps a spacing preset to a line spacing and matching percent: small gives 1.14 and 0.2,
     * large gives 1.54 and 0.6, and any other item keeps 1.34 and 0.4. Margins always come from
     * the common dimension resources.
     */
    static void applyLineSpacingPreset(BookReader reader, ReaderSettingItem item) {
        float spacing = 1.34F;
        float spacingPercent = 0.4F;
        float verticalSpace = reader.getResources().getDimension(R.dimen.reader_common_vertical_space);
        float horizontalSpace = reader.getResources().getDimension(R.dimen.reader_common_horizontal_space);
        switch (item) {
            case LINE_SPACING_SMALL:
                spacing = 1.14F;
                spacingPercent = 0.2F;
                break;
            case LINE_SPACING_LARGE:
                spacing = 1.54F;
                spacingPercent = 0.6F;
                break;
            default:
                break;
        }
        reader.applyTypesetting(spacing, spacingPercent, verticalSpace, horizontalSpace);
    }

    static boolean clearPendingVersionCheck(BookReader reader) {
        reader.pendingVersionCheck = false;
        return false;
    }

    /**
     * Items outside the five page-turn modes leave currentPage2 unchanged, so a saved mode 5
     * survives the switch and takes the first branch below.
     */
    static void changePageTurnMode(BookReader reader, ReaderSettingItem item) {
        switch (item) {
            case PAGE_TURN_MODE_0:
                reader.currentPage2 = 0;
                break;
            case PAGE_TURN_MODE_1:
                reader.currentPage2 = 1;
                break;
            case PAGE_TURN_MODE_2:
                reader.currentPage2 = 2;
                break;
            case PAGE_TURN_MODE_3:
                reader.currentPage2 = 3;
                break;
            case PAGE_TURN_MODE_4:
                reader.currentPage2 = 4;
                break;
            default:
                break;
        }
        boolean isNightMode = ReaderSettings.isNightMode();
        // Reapplies layout when the mode differs from the saved one, or always while night mode is
        // on. Mode 5 turns day/night, scroll layout and scroll menu handling on; every other mode
        // turns them off before the reading mode is switched.
        if (reader.currentPage2 != ReaderSettings.getPageTurnMode() || isNightMode) {
            if (reader.currentPage2 == 5) {
                reader.applyDayNightMode(true);
                reader.applyScrollLayout(true);
                reader.applyScrollMenu(true);
            } else {
                reader.applyDayNightMode(false);
                reader.applyScrollLayout(false);
                reader.applyScrollMenu(false);
            }
            reader.switchReadingMode();
            if (reader.progressView != null) {
                ReaderProgressView.refreshProgress();
            }
        }
    }

    static void changeVerticalSpace(BookReader reader, float value) {
        if (value != ReaderSettings.getVerticalSpace()) {
            reader.pageView.setVerticalSpace(value);
            ReaderSettings.setVerticalSpace(value);
            ReaderSettings.save();
            reader.updateReadingPage();
        }
    }

    /**
     * Jumping to the chapter already shown does nothing. Otherwise TTS progress for the current
     * chapter is saved first, so the offset is read before the new request changes it.
     */
    static void jumpToChapter(BookReader reader, String chapterId) {
        if (!reader.currentChapter.getChapterID().equals(chapterId)) {
            if (reader.ttsController != null && reader.dataSource != null) {
                reader.ttsController.saveProgress(reader.contentId2, reader.lastChapterId, reader.contentName,
                        reader.dataSource.getCurrentOffset());
            }
            // Requests the start of the target chapter: page type -2 with offset 0, along with the
            // page and block id values set below.
            reader.targetPageType = -2;
            reader.targetOffset = 0;
            reader.targetChapterId = chapterId;
            reader.pageId = "-99";
            reader.blockId = "-1";
            reader.loadMode = BookReader.ReaderMode.STATE_LOADING;
            reader.showLoadingView();
            if (reader.dataSource != null) {
                reader.dataSource.requestChapter(reader.targetChapterId, reader.targetPageType, reader.targetOffset,
                        true, true);
            }
        }
    }

    /**
     * Returns null when there is no bitmap cache or the cached bitmap is missing or recycled. An
     * entry that belongs to another session is rebound to the current one before use, and
     * pull-to-bookmark is disabled while the network is available.
     */
    static Bitmap getPageBitmap(BookReader reader, int index) {
        Bitmap bitmap = null;
        if (PageBitmapCache.getInstance() != null) {
            PageBitmapCache.Entry entry = PageBitmapCache.getInstance().getPage(index);
            Bitmap pageBitmap = entry.getBitmap();
            if (pageBitmap != null && !pageBitmap.isRecycled()) {
                if (entry.getSession() != reader.currentPage && reader.pageView != null) {
                    reader.pageView.bindPage(entry, reader.currentPage, true);
                }
                if (ErrorMessages.isNetworkAvailable(DeviceInfo.getContext())) {
                    reader.bookmarkView.setPullEnabled(false);
                }
                bitmap = pageBitmap;
            }
        }
        return bitmap;
    }

    static void changeHorizontalSpace(BookReader reader, float value) {
        if (value != ReaderSettings.getHorizontalSpace()) {
            reader.pageView.setHorizontalSpace(value);
            ReaderSettings.setHorizontalSpace(value);
            ReaderSettings.save();
            reader.updateReadingPage();
        }
    }

    /**
     * Clamps the level to the range 30 to 255 before use: 10 becomes 30, giving a window
     * brightness of 30/255, about 0.118, and 300 becomes 255, giving 1.0. The clamped value is
     * then broadcast with the auto-brightness flag, saved and reported as a click event.
     */
    static void setScreenBrightness(BookReader reader, int level) {
        int clamped = 255;
        int atLeastMin = 30;
        if (level > 30) {
            atLeastMin = level;
        }
        if (atLeastMin <= 255) {
            clamped = atLeastMin;
        }
        WindowManager.LayoutParams attributes = reader.getWindow().getAttributes();
        attributes.screenBrightness = clamped / 255.0F;
        reader.getWindow().setAttributes(attributes);
        Intent intent = new Intent("pdf_broadcast_receivercom.ophone.reader.ui");
        intent.putExtra("BRIGHTNESS", clamped);
        intent.putExtra("ISAUTOBRIGHT", ReaderSettings.isAutoBrightness());
        reader.sendBroadcast(intent);
        ReaderSettings.setBrightness(clamped);
        ReaderSettings.save();
        Map<String, String> map = new HashMap<>();
        map.put("Birightness_click", String.valueOf(clamped));
        EventTracker.onEvent(reader, "bookReaderPage_clickBirightness", map, 0);
    }

    static boolean clearMenuRequested(BookReader reader) {
        reader.menuRequested = false;
        return false;
    }

    /**
     * Relayout resizes the page view, the bitmap cache, the touch areas and the page renderer from
     * the bottom bar's size. Example: with a 96 pixel navigation bar, a height change from 1920 to
     * 1824 triggers it, but a change to 1800 does not once the first layout is done.
     */
    static void onGlobalLayoutChanged(BookReader reader) {
        if (reader.bottomBar != null) {
            int navigationBarHeight = ScreenUtil.getNavigationBarHeight(reader.appContext);
            int oldHeight = reader.viewHeight;
            int height = reader.bottomBar.getHeight();
            // relayout on the first pass, or when the height changed by exactly the navigation bar
            int i = navigationBarHeight > 0 && oldHeight != height
                    && Math.abs(oldHeight - height) == navigationBarHeight || !reader.firstLayoutDone ? 1 : 0;
            // Layout changes while the app is in the background are ignored, and viewHeight keeps
            // its old value.
            if (reader.isAppOnForeground() && i != 0) {
                if (reader.pageController != null) {
                    // The running page animation is cancelled before any size changes, so it does
                    // not draw with the old dimensions.
                    reader.pageController.cancelAnimation();
                }
                if (reader.hasRenderedPage) {
                    reader.pendingResize = true;
                }
                reader.viewWidth = reader.bottomBar.getWidth();
                reader.viewHeight = reader.bottomBar.getHeight();
                if (reader.pageView != null) {
                    reader.pageView.setLayoutParams(new LinearLayout.LayoutParams(reader.viewWidth, reader.viewHeight));
                }
                if (PageBitmapCache.getInstance() != null) {
                    PageBitmapCache.getInstance().resize(reader.viewWidth, reader.viewHeight);
                }
                reader.layoutTouchAreas();
                if (reader.pageView != null) {
                    reader.pageView.resize(reader.viewWidth, reader.viewHeight);
                }
                // The current page is redrawn only if one has already been rendered and the
                // container reports it ready.
                if (reader.hasRenderedPage && reader.pageController != null && reader.pageController.isPageReady()) {
                    reader.resumePage();
                }
                reader.firstLayoutDone = true;
                if (reader.progressView != null && reader.toolsBar != null) {
                    reader.toolsBar.refreshLayout();
                }
            }
        }
    }

    static boolean markChaptersLoaded(BookReader reader) {
        reader.chaptersLoaded = true;
        return true;
    }

    static boolean clearReloadPending(BookReader reader) {
        reader.reloadPending = false;
        return false;
    }

    /**
     * True only when menus are enabled, the bottom menu is shown, the bottom bar is not expanded
     * and the loading animation is neither shown nor running. When bookMarkPullHelper is null, the
     * grouping of the || skips the TTS and tools bar checks; otherwise the helper must be hidden,
     * TTS must be silent with its panel closed, and the tools bar must be idle.
     */
    static boolean isBottomMenuOnlyVisible(BookReader reader) {
        return !ReaderSettings.isMenuDisabled() && reader.bottomMenu != null && reader.bottomMenu.isShown()
                && (reader.bottomBar == null || !reader.bottomBar.isExpanded())
                && (reader.loadingAnimation == null
                        || !reader.loadingAnimation.isShown() && !reader.loadingAnimation.isAnimating())
                && (reader.bookMarkPullHelper == null || !reader.bookMarkPullHelper.isShown()
                        && (reader.ttsController == null
                                || !reader.ttsController.isSpeaking() && !reader.ttsController.isPanelShown())
                        && (reader.toolsBar == null || reader.toolsBar.isIdle()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without an entry handler the activity still calls super.onCreate before finishing, since
        // Android requires the superclass call in onCreate.
        activityResultHandler = ReaderEntryProvider.get();
        if (activityResultHandler == null) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        activityResultHandler.attach(this);
        if (activityResultHandler.shouldReportRead()) {
            isVoiceSupported = true;
            pendingVersionCheck = true;
        }
        // Other reader instances are closed before super.onCreate, and any earlier BookReader is
        // finished so that only this one stays in instance.
        closeReaderInstances();
        super.onCreate(savedInstanceState);
        if (instance != null && instance != this) {
            instance.finish();
            instance = null;
        }
        instance = this;

        appContext = this;
        hasRenderedPage = false;

        EventTracker.onEvent(this, "bookReaderPage_enterReaderPage");
        TtsSession.reset();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        resumed = false;
        // Missing permissions take the first branch. A ready handler builds the reader views,
        // reports the read, then the main view. Anything else goes through initFallback.
        if (!PermissionHelper.hasPermissions(this)) {
            enterWithoutPermission = true;
        }
        new StringBuilder("onCreate, enterWithoutPermisssion = ")
                .append(enterWithoutPermission);
        if (enterWithoutPermission) {
            initMainView2();
            PermissionHelper.requestPermissions(this, new PermissionCallback(this),
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (activityResultHandler != null
                && activityResultHandler.isReady()) {
            if (!launchedDetail) {
                initReaderViews();
            }
            if (isVoiceSupported && pendingVersionCheck) {
                Intent intent = getIntent();
                // Without an intent, the content id falls back to contentId2; pendingVersionCheck
                // is cleared so the report is sent once.
                String contentId =
                        intent == null ? contentId2
                                : intent.getStringExtra("CONTENT_ID_TAG");
                reportReadEvent(contentId);
                pendingVersionCheck = false;
            }

            if (!activityFinished && !mainViewInitialized) {
                initMainView2();
            }
        } else {
            initFallback();
        }

        StoragePaths.register(cacheListenerUnused);
    }

    /**
     * Builds the main view first, so a screen exists while the handler finishes initializing. An
     * initialized handler is completed and creation finished right away; otherwise a
     * ResultCallback is handed to the handler instead.
     */
    private void initFallback() {
        initMainView2();
        if (activityResultHandler != null && activityResultHandler
                .isInitialized()) {
            activityResultHandler.onInitialized();
            if (isVoiceSupported && pendingVersionCheck) {
                Intent intent = getIntent();
                String contentId =
                        intent == null ? contentId2
                                : intent.getStringExtra("CONTENT_ID_TAG");
                reportReadEvent(contentId);
                pendingVersionCheck = false;
            }
            finishCreate();
        } else if (activityResultHandler != null) {
            activityResultHandler.setInitCallback(new ResultCallback(this));
        }
    }

    /**
     * Returns early once the activity has finished or before appContext is set. The read panel is
     * built here only if chapters were already loaded.
     */
    final void finishCreate() {
        if (activityFinished || appContext == null) {
            return;
        }
        if (!launchedDetail) {
            initReaderViews();
        }
        if (chaptersLoaded && !panelInitialized) {
            initReadPanel();
        }
        new StringBuilder("zxc_opt: ").append(this.getClass().getSimpleName())
                .append(" onCreate() end");
    }

    /**
     * Runs once per activity; on the permission path the handler is told of the grant before
     * readiness is checked, and an unready handler falls back to initFallback.
     */
    final void resumeLoad() {
        if (resumed) {
            return;
        }
        resumed = true;
        if (enterWithoutPermission) {
            if (activityResultHandler != null) {
                activityResultHandler.onPermissionsGranted();
            }
            if (activityResultHandler == null
                    || activityResultHandler
                    .isReady()) {
                if (!launchedDetail) {
                    if (isVoiceSupported && pendingVersionCheck) {
                        Intent intent = getIntent();
                        String contentId =
                                intent == null ? contentId2 : intent.getStringExtra("CONTENT_ID_TAG");
                        reportReadEvent(contentId);
                        pendingVersionCheck = false;
                    }
                    initReaderViews();
                }
            } else {
                initFallback();
            }
        } else {
            if (!launchedDetail) {
                initReaderViews();
            }
        }
    }

    private void initReaderViews() {
        if (launchedDetail) {
            return;
        }
        launchedDetail = true;
        initDurationTracker();
        // Resets an invalid saved page-turn mode to 0 and persists it.
        int savedPage = ReaderSettings.getPageTurnMode();
        // mode 5 is only kept while night mode is on
        if (!PageModeUtil.isValid(savedPage) || !ReaderSettings.isNightMode() && savedPage == 5) {
            ReaderSettings.setPageTurnMode(0);
            ReaderSettings.save();
        }
        PageTurnView.init(this);
        ChapterCache.setDataDirectory(DeviceInfo.getDataDirectory());
        ChapterCache.setNetworkType(ErrorMessages.getNetworkType(DeviceInfo.getContext()));
        ReaderResources.init();
        bookOpenState = ReaderSettings.getBookOpenState();
        currentPage2 = ReaderSettings.getPageTurnMode();
        lineSpacing2 = ReaderSettings.getLineSpacing();
        lineSpacingPercent = ReaderSettings.getLineSpacingPercent();
        // -1 means unset; older spacing values are mapped to the current presets
        if (lineSpacing2 != -1.0F) {
            if (lineSpacingPercent == -1.0F) {
                if (lineSpacing2 == 1.0F) {
                    lineSpacing2 = 1.14F;
                } else if (lineSpacing2 == 1.5F) {
                    lineSpacing2 = 1.54F;
                } else {
                    lineSpacing2 = 1.34F;
                }
            }
        } else {
            lineSpacing2 = 1.34F;
        }
        // A saved percent is kept as is, and a percent is only derived from the spacing when none
        // was saved.
        if (lineSpacingPercent == -1.0F) {
            if (lineSpacing2 == 1.14F) {
                lineSpacingPercent = 0.2F;
            } else if (lineSpacing2 == 1.54F) {
                lineSpacingPercent = 0.6F;
            } else {
                lineSpacingPercent = 0.4F;
            }
        }
        brightness2 = ReaderSettings.getVerticalSpace();
        if (brightness2 == -1.0F) {
            brightness2 = appContext.getResources().getDimension(
                    R.dimen.reader_common_vertical_space);
        }
        horizontalSpace = ReaderSettings.getHorizontalSpace();
        if (horizontalSpace == -1.0F) {
            horizontalSpace = appContext.getResources().getDimension(
                    R.dimen.reader_common_horizontal_space);
        }
        chapterIndex = ReaderSettings.getChapterIndex();
        // For each of these four layout values, -1 means unset and is replaced by the recommended
        // value for index 0 to 3.
        if (chapterIndex == -1) {
            chapterIndex =
                    ReaderLayoutUtils.getRecommendedValue(appContext, 0);
        }
        marginTop = ReaderSettings.getMarginTop();
        if (marginTop == -1) {
            marginTop =
                    ReaderLayoutUtils.getRecommendedValue(appContext, 1);
        }
        lineSpacing = ReaderSettings.getLineSpacingPixels();
        if (lineSpacing == -1) {
            lineSpacing =
                    ReaderLayoutUtils.getRecommendedValue(appContext, 2);
        }
        marginLeft = ReaderSettings.getMarginLeft();
        if (marginLeft == -1) {
            marginLeft =
                    ReaderLayoutUtils.getRecommendedValue(appContext, 3);
        }
        fontSize = ReaderSettings.getFontSize();
        fontSize2 = ReaderSettings.getSecondaryFontSize();
        nightMode = ReaderSettings.isNightMode();
        catalogId = ReaderSettings.getCatalogId();
        // The intent is applied after the settings are read, so its values can override them
        // before the book loader is built.
        applyIntent();
        // Any previous loader is released before a new one is made, so two loaders never hold the
        // book at once.
        if (bookLoader != null) {
            bookLoader.release();
            bookLoader = null;
        }
        bookLoader = new BookLoader(this);
        if (ReaderSettings.isNightMode()) {
            bookLoader.applyNightMode();
        } else {
            bookLoader.applyDayMode();
        }

        // The chapter loader must exist before loadChapter starts the first load.
        chapterLoader2 = new OnlineChapterLoader(this, chapterLoaderListener);
        loadChapter();
    }

    /**
     * Builds the view tree once: receivers, display metrics, the page view and its container, the
     * bottom bar root with the pull-to-bookmark view, the loading dialog and the loading
     * animation.
     */
    final void initMainView2() {
        if (mainViewInitialized) {
            return;
        }
        new StringBuilder("zxc_opt: ").append(this.getClass().getSimpleName())
                .append(" initMainView() start");
        mainViewInitialized = true;

        IntentFilter filter = new IntentFilter();
        filter.addAction("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("PLAY_MEDIAPLAYERcom.ophone.reader.ui");
        filter.addAction("action_download_finishcom.ophone.reader.ui");
        filter.addAction("tts_plugin_update_checkedcom.ophone.reader.ui");
        registerReceiver(batteryReceiver, filter);

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("AUTHENTICATE_SUCCESScom.ophone.reader.ui");
        registerReceiver(authReceiver,
                filter1);

        new StringBuilder("zxc sdkVersion = ").append(ReaderSettings.getSdkVersion());

        ReaderSettings.setSdkFlag("1");
        ReaderSettings.save();

        // A stored process id is cleared only when it is set and matches this process; -99 is
        // treated as unset.
        if (ReaderSettings.getProcessId() != -99 && ReaderSettings.getProcessId() == Process.myPid()) {
            ReaderSettings.clearProcessId();
        }

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        ReaderStyleManager.getInstance().setTheme(ReaderTheme.DEFAULT);

        pageView = new PageTurnView(appContext, displayMetrics);
        pageView.setBackgroundColor(Color.TRANSPARENT);
        pageView.setMoreListener(moreListener);
        pageView.setLightListener(lightListener2);
        // pageController is taken from the page view, so it shares that view's container and
        // listeners.
        pageController = pageView.pageContainer;
        PageTurnView view = pageView;
        ChapterContent content = this.chapterContent;
        if (view.pageContainer != null) {
            view.pageContainer.setChapterContent(content);
        }
        pageView.setTouchListener(new PageTouchListener(this));

        pageController.setChapterListener(chapterListener);
        pageController.setPageFlipper(bookMarkListener);

        bottomBar = new BottomBar2(this, displayMetrics.widthPixels, true);
        bottomBar.initLayout();

        bookmarkView = new PullAddBookMarkView(this);
        bookmarkView.setBookmarkListener(bookmarkListener);
        bookmarkView.setPageView(pageView);
        bookmarkView.setPageFlipper(bookMarkListener);
        bottomBar.addView(bookmarkView);
        bottomBar.setLayoutListener(new LayoutListener(this));
        // Building the loading dialog is best effort: an Error or Exception is printed and the
        // reader continues, possibly with progressDialog2 still null.
        try {
            progressDialog2 = new LoadingDialog(BookReader.this,
                    false, false, false);
            progressDialog2.setMessage(getString(R.string.loading_inprocess));
            progressDialog2.setCancelable(true);
            if (progressDialog2.getDialog() != null) {
                progressDialog2.getDialog().setCanceledOnTouchOutside(false);
            }
            progressDialog2.setOnDismissListener(new DismissListener(this));
            progressDialog2.setOnCancelListener(new CancelListener(this));
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadingAnimation = new BookLoadingAnimationLayout(this);
        pageView.addView(loadingAnimation, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!dialogShown) {
            loadingAnimation.startAnimation();
        } else {
            loadingAnimation.setVisibility(View.GONE);
            loadingAnimation.stopAnimation();
            loadingAnimation.reset();
        }

        // The global layout listener is attached before setContentView, so the first layout pass
        // of the bottom bar reaches onGlobalLayoutChanged.
        bottomBar.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
        setContentView(bottomBar);
        try {
            // The setting is in seconds: "5" gives 5000 ms.
            autoPageDelay = Long.parseLong(ReaderSettings.getAutoPageInterval()) * 1000L;
        } catch (NumberFormatException e) {
            // an invalid interval leaves the delay unchanged
        }
    }

    /**
     * Builds the layout panel once and shares it, with a gesture overlay over the page view,
     * between the book loader and the page view at the current view size.
     */
    final void initReadPanel() {
        if (panelInitialized) {
            return;
        }

        panelInitialized = true;

        layoutView = new MebReadPannel(appContext);

        bookLoader.setLayoutView(layoutView);

        gestureOverlay = new GestureOverlay(this, pageView, pageView, pageView, displayMetrics);

        bookLoader.setGestureOverlay(gestureOverlay);
        pageView.setLayoutView(layoutView, viewWidth, viewHeight);

        // Applies the day or night mode stored in nightMode, which initReaderViews read from
        // settings.
        applyDayNightMode(nightMode);

        // A chapter loaded before the panel existed is passed to the chapter callback again, so
        // the callback also sees chapters that arrived before the panel was built.
        if (currentChapter != null && bookControllerCallback != null) {
            bookControllerCallback.onChapterLoaded(currentChapter.getChapterID(), currentChapter,
                    currentChapter.isOnlineChapter());
        }
    }
}
