package com.obletec.bplusc.reader.book;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.config.AppConfig;
import com.obletec.bplusc.login.LoginChecker;
import com.obletec.bplusc.login.LoginHelper;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.ChapterContainer;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.ReaderHost;
import com.obletec.bplusc.reader.page.PageData;
import com.obletec.bplusc.reader.tts.TtsPlayer;
import com.obletec.bplusc.reader.tts.TtsUtils;
import com.obletec.bplusc.reader.widget.BookFlipAnimationLayout;
import com.obletec.config.reader.ReaderAction;
import com.obletec.config.type.ReaderType;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.permission.PermissionUtils;
import com.obletec.utils.ThemeChecker;
import com.obletec.utils.content.PageResponse;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.stat.StatReporter;
import com.obletec.utils.telephony.CallStateListener;
import com.obletec.utils.telephony.CallStateMonitor;
import com.neusoft.html.LayoutView;
import com.neusoft.html.MebReadPannel;
import com.neusoft.reader.ui.pageflip.FlipAnimator;
import com.neusoft.reader.ui.pageflip.PageCache;
import com.neusoft.reader.ui.pageflip.PageFlipView;
import java.util.HashMap;
import java.util.Map;

public class BookReader extends CMActivity implements ReaderHost, BookManager.BookManagerListener,
        TtsPlayer.Listener
{
    public static BookReader instance = null;
    PageResponse layoutChapter;
    PageResponse currentChapter;
    int currentState;
    String chapterIndexValue;
    String pageIndexValue;
    DisplayMetrics displayMetrics;
    PageFlipView pageFlipView;
    ContentDisplayView contentView;
    PullAddBookMarkView pullAddBookMarkView;
    int marginTop;
    int marginRight;
    int marginBottom;
    int marginLeft;
    ChapterContainer chapterContainer;
    int backgroundColor;
    int fontSize;
    boolean pendingResume;
    Context appContext;
    private String lastMessage;
    PageData currentPageData;
    ChapterNavigator chapterNavigator;
    int screenWidth;
    int screenHeight;
    float lastTouchX;
    float lastTouchY;
    ReaderProgressView progressView;
    MoreView moreView;
    int flipMode;
    int themeIndex;
    float lineSpacing;
    float paragraphSpacing;
    float verticalSpace;
    float horizontalSpace;
    ReadDuration readDuration;
    private long autoFlipInterval;
    private ActionHandler actionHandler;
    boolean nightMode;
    private boolean toolbarVisible;
    private boolean initialized;
    TtsPlayer ttsPlayer;
    boolean needsPermissionRetry;
    LayoutView readPanel;
    public ReaderToolsBar toolsBar;
    private boolean paused = false;
    public boolean loaded = false;
    boolean isFirstAnimationTranslated = false;
    LoadingDialog loadingDialog = null;
    BookFlipAnimationLayout animLayout = null;
    protected Thread workerThread = null;
    String bookName = null;
    String contentId = null;
    String chapterId = null;
    String chapterName = null;
    PageResponse textChapter = null;
    PageResponse cachedChapter = null;
    private String bookPath = null;
    String chargeMode = "0";
    String TAG = "BookReader";
    private final float baseScale;
    String targetChapterId;
    int targetPageIndex;
    int targetOffset;
    int chapterCount;
    boolean isScrolling;
    int readerMode;
    private boolean firstResume;
    boolean pendingOrder;
    private String lastFontName;
    boolean pageShown;
    boolean intentHandled;
    boolean waitingForIntent;
    Intent resumeIntent;
    BookManager bookManager;
    private boolean enteredWithoutPermission;
    boolean fromDeepLink;
    boolean isSwitching;
    private CallStateListener callStateListener;
    private boolean optionsLoaded;
    boolean mainViewInitialized;
    boolean loginChecked;
    boolean panelInitialized;
    private ReadDuration.Listener readDurationListener;
    private ContentDisplayView.DisplayListener displayListener;
    boolean isAutoFlipping;
    private FlipAnimator flipAnimator;
    private PageFlipView.FlipListener flipListener;
    private PullAddBookMarkView.Listener bookmarkListener;
    private BroadcastReceiver readerReceiver;
    private BroadcastReceiver authReceiver;
    boolean layoutInitialized;
    boolean needsRedraw;
    boolean chapterJumped;
    private BookManager.LayoutCallback layoutCallback;
    private ContentDisplayView.ContentListener contentListener;
    TextSelector textSelector;

    static final class ReaderMode {
        public static final int IDLE = 1;
        public static final int LOADING = 2;
        public static final int LOADED = 3;
        public static final int CLOSED = 4;

        private static final int[] VALUES = {IDLE, LOADING, LOADED, CLOSED};

        protected ReaderMode() {}
    }

    /**
     * Closes the reader menu. It is static so helper classes holding the reader can call it.
     */
    static void hideMenu(BookReader reader) {
        reader.setMenuVisible(false);
    }

    static void syncCurrentChapter(BookReader reader) {
        reader.bookManager.setChapter(reader.currentChapter);
    }

    static void applyLineSpacing(BookReader reader, float spacing) {
        if (spacing != ReaderSettings.getParagraphSpacing()) {
            reader.contentView.setLineSpacing(spacing);
            ReaderSettings.setLineSpacing(spacing);
            ReaderSettings.save();
            reader.relayoutContent();
        }
    }

    /**
     * Any action other than SPACING_SMALL or SPACING_LARGE gets the middle preset of 1.34 line
     * spacing and 0.4 paragraph spacing. These are the same three pairs that initReaderSettings
     * derives for stored settings.
     */
    static void applySpacingMode(BookReader reader, ReaderAction action) {
        float lineSpacing = 1.34F;
        float paragraphSpacing = 0.4F;
        float verticalSpace = reader.getResources().getDimension(com.obletec.web.R.dimen.reader_common_vertical_space);
        float horizontalSpace = reader.getResources().getDimension(com.obletec.web.R.dimen.reader_common_horizontal_space);
        switch (action) {
            case SPACING_SMALL:
                lineSpacing = 1.14F;
                paragraphSpacing = 0.2F;
                break;
            case SPACING_LARGE:
                lineSpacing = 1.54F;
                paragraphSpacing = 0.6F;
                break;
            default:
                break;
        }
        reader.applySpacing(lineSpacing, paragraphSpacing, verticalSpace, horizontalSpace);
    }

    /**
     * Only THEME_0 to THEME_4 change themeIndex. Any other action keeps the current index, so the
     * night branch runs only when the index is already 5.
     */
    static void applyTheme(BookReader reader, ReaderAction action) {
        switch (action) {
            case THEME_0:
                reader.themeIndex = 0;
                break;
            case THEME_1:
                reader.themeIndex = 1;
                break;
            case THEME_2:
                reader.themeIndex = 2;
                break;
            case THEME_3:
                reader.themeIndex = 3;
                break;
            case THEME_4:
                reader.themeIndex = 4;
                break;
            default:
                break;
        }
        boolean isNightMode = ReaderSettings.isNightMode();
        // The theme is reapplied when the index changed or when night mode is on, so leaving night
        // mode always goes through this block.
        if (reader.themeIndex != ReaderSettings.getThemeIndex() || isNightMode) {
            // theme 5 is the night theme
            if (reader.themeIndex == 5) {
                reader.applyNightMode(true);
                reader.applyNightBackground(true);
                reader.applyNightBrightness(true);
            } else {
                reader.applyNightMode(false);
                reader.applyNightBackground(false);
                reader.applyNightBrightness(false);
            }
            reader.refreshTheme();
            if (reader.progressView != null) {
                ReaderProgressView.refreshAll();
            }
        }
    }

    static void applyVerticalSpace(BookReader reader, float space) {
        if (space != ReaderSettings.getParagraphSpacing()) {
            reader.contentView.setVerticalSpace(space);
            ReaderSettings.setVerticalSpace(space);
            ReaderSettings.save();
            reader.relayoutContent();
        }
    }

    /**
     * currentChapter must be set before this is called. Nothing happens when the requested chapter
     * is already the current one.
     */
    static void jumpToChapter(BookReader reader, String newChapterId) {
        // The read-aloud position is saved under the chapter being left, so this must run before
        // targetChapterId is replaced.
        if (!reader.currentChapter.getChapterId().equals(newChapterId)) {
            if (reader.ttsPlayer != null && reader.bookManager != null) {
                reader.ttsPlayer.savePosition(reader.contentId, reader.chapterId, reader.bookName,
                        reader.bookManager.getReadPosition());
            }
            // The target fields are all reset before loadChapter reads them, so the load always
            // starts from this fresh state rather than an earlier jump.
            reader.targetPageIndex = -2;
            reader.targetOffset = 0;
            reader.targetChapterId = newChapterId;
            reader.chapterIndexValue = "-99";
            reader.pageIndexValue = "-1";
            // The mode is switched to LOADING and the loading dialog shown even when bookManager
            // is null and no load is started.
            reader.readerMode = BookReader.ReaderMode.LOADING;
            reader.showLoading();
            if (reader.bookManager != null) {
                reader.bookManager.loadChapter(reader.targetChapterId, reader.targetPageIndex, reader.targetOffset, true, true);
            }
        }
    }

    /**
     * Returns null when there is no page cache or the cached bitmap is missing or recycled. The
     * entry for the index is used without a null check.
     */
    static Bitmap getPageBitmap(BookReader reader, int index) {
        Bitmap bitmap = null;
        if (PageCache.getInstance() != null) {
            PageCache.Entry entry = PageCache.getInstance().getEntry(index);
            Bitmap cached = entry.getBitmap();
            if (cached != null && !cached.isRecycled()) {
                // A cached bitmap that belongs to a different page is redrawn with the current
                // page data before it is returned.
                if (entry.getPage() != reader.currentPageData && reader.contentView != null) {
                    reader.contentView.drawPage(entry, reader.currentPageData, true);
                }
                if (LoginHelper.isLoggedIn()) {
                    reader.pullAddBookMarkView.setPullEnabled(false);
                }
                bitmap = cached;
            }
        }
        return bitmap;
    }

    static void applyHorizontalSpace(BookReader reader, float space) {
        if (space != ReaderSettings.getParagraphSpacing()) {
            reader.contentView.setHorizontalSpace(space);
            ReaderSettings.setHorizontalSpace(space);
            ReaderSettings.save();
            reader.relayoutContent();
        }
    }

    /**
     * For example, 10 becomes 30, 300 becomes 255, and 128 stays 128, which gives a window
     * brightness of 128 / 255 ≈ 0.502.
     */
    static void setBrightness(BookReader reader, int level) {
        // keep the brightness within 30..255
        int brightness = 255;
        int clamped = 30;
        if (level > 30) {
            clamped = level;
        }
        if (clamped <= 255) {
            brightness = clamped;
        }
        WindowManager.LayoutParams attributes = reader.getWindow().getAttributes();
        attributes.screenBrightness = brightness / 255.0F;
        reader.getWindow().setAttributes(attributes);
        // The clamped value, not the requested level, is broadcast, stored and reported.
        Intent intent = new Intent("pdf_broadcast_receivercom.ophone.reader.ui");
        intent.putExtra("BRIGHTNESS", brightness);
        intent.putExtra("ISAUTOBRIGHT", ReaderSettings.isAutoBrightness());
        reader.sendBroadcast(intent);
        ReaderSettings.setBrightness(brightness);
        ReaderSettings.save();
        Map<String, String> map = new HashMap<>();
        map.put("Birightness_click", String.valueOf(brightness));
        StatReporter.onEventWithParams(reader, "bookReaderPage_clickBirightness", map, 0);
    }

    /**
     * Runs on layout changes of the container. Other changes in height are ignored once the first
     * layout has been handled.
     */
    static void onContainerLayoutChanged(BookReader reader) {
        if (reader.chapterContainer != null) {
            int navigationBarHeight = ScreenUtils.getNavigationBarHeight(reader.appContext);
            int oldHeight = reader.screenHeight;
            int height = reader.chapterContainer.getHeight();
            // react to the first layout and to the navigation bar showing or hiding
            if ((navigationBarHeight > 0 && oldHeight != height && Math.abs(oldHeight - height) == navigationBarHeight)
                    || !reader.layoutInitialized) {
                // Cached pages were drawn at the old size, so they are dropped before the new size
                // is applied.
                if (reader.pageFlipView != null) {
                    reader.pageFlipView.resetCache();
                }
                if (reader.pageShown) {
                    reader.needsRedraw = true;
                }
                reader.screenWidth = reader.chapterContainer.getWidth();
                reader.screenHeight = reader.chapterContainer.getHeight();
                if (reader.contentView != null) {
                    reader.contentView.setLayoutParams(new LinearLayout.LayoutParams(reader.screenWidth, reader.screenHeight));
                }
                if (PageCache.getInstance() != null) {
                    PageCache.getInstance().setSize(reader.screenWidth, reader.screenHeight);
                }
                reader.updatePageSize();
                if (reader.contentView != null) {
                    reader.contentView.resize(reader.screenWidth, reader.screenHeight);
                }
                // The page is redrawn only when no flip is running. Otherwise needsRedraw, set
                // above, stays true for later.
                if (reader.pageShown && reader.pageFlipView != null && reader.pageFlipView.isIdle()) {
                    reader.redrawPage();
                }
                // This is set only after the first full resize, so the first layout always passes
                // the check above.
                reader.layoutInitialized = true;
                if (reader.progressView != null && reader.toolsBar != null) {
                    reader.toolsBar.refreshProgress();
                }
            }
        }
    }

    /**
     * The only previous instance is finished, so two readers never stay open at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AppConfig.openedExternally) {
            fromDeepLink = true;
            needsPermissionRetry = true;
        }
        // This runs before super.onCreate.
        prepareReaderEnvironment();
        super.onCreate(savedInstanceState);

        // only one reader instance is kept alive
        if (instance != null && instance != this) {
            instance.finish();
            instance = null;
        }
        instance = this;

        appContext = this;
        pageShown = false;
        StatReporter.onEvent(this, "bookReaderPage_enterReaderPage");
        TtsUtils.reset();
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initialized = false;

        if (!PermissionUtils.hasPermissions(this)) {
            enteredWithoutPermission = true;
        }

        new StringBuilder("onCreate, enterWithoutPermisssion = ").append(enteredWithoutPermission);
        // Without the permissions, only the main view is built here. Reader settings and content
        // are not loaded on this path.
        if (enteredWithoutPermission) {
            initMainView();

            PermissionUtils.requestPermissions(
                    BookReader.this,
                    new PermissionCallback(this),
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            );

        }
        else if (!LoginHelper.hasLoginSetting()) {
            startWithLogin();
        }
        else {
            if (!optionsLoaded) {
            	initReaderSettings();
            }

            // The reading statistic for an externally opened book is recorded once. Clearing
            // needsPermissionRetry stops the other startup paths from recording it again.
            if (fromDeepLink && needsPermissionRetry) {
            	Intent intent = getIntent();
            	// When there is no intent, this falls back to the contentId field.
            	recordReadStat(intent == null ? contentId : intent.getStringExtra("CONTENT_ID_TAG"));
                needsPermissionRetry = false;
            }

            if (!pendingResume && !mainViewInitialized) {
                initMainView();
            }
        }

        // The call state listener is registered on every startup path.
        CallStateMonitor.register(callStateListener);

    }  //onCreate()


    /**
     * A login mode of -1 or 4 goes through the asynchronous login check. Any other mode refreshes
     * the session and finishes startup right away.
     */
    private void startWithLogin() {
        initMainView();

        int loginMode = ReaderSettings.getLoginMode();
        if ((loginMode != -1) && (loginMode != 4))
        {
            LoginManager.getInstance().refreshSession();
            if (fromDeepLink && needsPermissionRetry) {
            	Intent intent = getIntent();
            	recordReadStat(intent == null ? contentId : intent.getStringExtra("CONTENT_ID_TAG"));
                needsPermissionRetry = false;
            }
            finishCreate();
        }
        else {
            LoginChecker.checkLogin(
                    new LoginCallback(this)
            );
        }
    }


    /**
     * To be called when an overall onCreate() is completed
     */
    final void finishCreate() {
        // Does nothing while a resume is pending or before onCreate has set appContext.
        if (!pendingResume && appContext != null) {
            if (!optionsLoaded)
                initReaderSettings();

            // The read panel is built only after the login check has completed.
            if (loginChecked) {
                if (!panelInitialized) {
                    initReadPanel();
                }
            }

            new StringBuilder("zxc_opt: ")
                .append(this.getClass().getSimpleName())
                .append(" onCreate() end");
        }
    }


    /**
     * Continues the startup after the permission request has been answered.
     */
    final void resumeAfterPermission() {
        // This guard makes the method run at most once per activity, however many times the
        // permission answer arrives.
        if (initialized) {
            return;
        }

        initialized = true;

        if (enteredWithoutPermission) {
            if (LocalMainActivity.getInstance() != null) {
                LocalMainActivity.getInstance().pauseBackgroundWork();
                try {
                    // The bookshelf is told about the reader 100 ms later through its handler, or
                    // at once if it has no handler. Errors are only logged, so they never stop the
                    // reader from starting.
                    Handler handler = LocalMainActivity.getInstance().getHandler();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(LocalMainActivity.MSG_READER_OPENED, 100L);
                    } else {
                        LocalMainActivity.getInstance().onReaderOpened();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!LoginHelper.hasLoginSetting()) {
                startWithLogin();
            }
            else if (!optionsLoaded) {
                if (fromDeepLink && needsPermissionRetry) {
                	Intent intent = getIntent();
                	recordReadStat(intent == null ? contentId : intent.getStringExtra("CONTENT_ID_TAG"));
                    needsPermissionRetry = false;
                }
                initReaderSettings();
            }
        }
        else {
            if (!optionsLoaded) {
                initReaderSettings();
            }
        }

    } //resumeAfterPermission()


    private void initReaderSettings() {
        // Calls are idempotent. The flag is set before any work, so a nested call returns at once.
        if (optionsLoaded) {
            return;
        }

        optionsLoaded = true;

        initStatRecorder();

        int theme = ReaderSettings.getThemeIndex();
        // the night theme is only kept while night mode is on
        if (!ThemeChecker.isValid(theme) || !ReaderSettings.isNightMode() && theme == 5) {
            ReaderSettings.setThemeIndex(0);
            ReaderSettings.save();
        }
        ContentDisplayView.init(this);
        ReaderConfig.setChannel(AppConfig.getChannelId());
        ReaderConfig.setUserId(LoginHelper.getUserId());
        ReaderEngine.init();

        flipMode = ReaderSettings.getFlipMode();
        themeIndex = ReaderSettings.getThemeIndex();
        lineSpacing = ReaderSettings.getLineSpacing();
        paragraphSpacing = ReaderSettings.getParagraphSpacing();
        // convert the old spacing values to the current ones
        if (lineSpacing != -1.0F)
        {
            if (paragraphSpacing == -1.0F)
            {
                lineSpacing = lineSpacing == 1.0F ? 1.14F
                        : lineSpacing == 1.5F ? 1.54F : 1.34F;
            }
        }
        else
            lineSpacing = 1.34F;

        // An unset paragraph spacing follows the line spacing: 1.14 gives 0.2, 1.54 gives 0.6, and
        // anything else gives 0.4.
        if (paragraphSpacing == -1.0F) {
            paragraphSpacing = lineSpacing == 1.14F ? 0.2F
                    : lineSpacing == 1.54F ? 0.6F : 0.4F;
        }

        verticalSpace = ReaderSettings.getVerticalSpace();
        if (verticalSpace == -1.0F) {
            verticalSpace = appContext.getResources().
                    getDimension(com.obletec.web.R.dimen.reader_common_vertical_space);
        }

        horizontalSpace = ReaderSettings.getHorizontalSpace();
        if (horizontalSpace == -1.0F) {
            horizontalSpace = appContext.getResources().
                    getDimension(com.obletec.web.R.dimen.reader_common_horizontal_space);
        }

        // Each margin uses -1 as unset and falls back to the default for its side: index 0 for
        // top, 1 for right, 2 for bottom and 3 for left.
        marginTop = ReaderSettings.getMarginTop();
        if (marginTop == -1) {
            marginTop = ReaderPadding.getDefault(appContext, 0);
        }

        marginRight = ReaderSettings.getMarginRight();
        if (marginRight == -1) {
            marginRight = ReaderPadding.getDefault(appContext, 1);
        }

        marginBottom = ReaderSettings.getMarginBottom();
        if (marginBottom == -1) {
            marginBottom = ReaderPadding.getDefault(appContext, 2);
        }

        marginLeft = ReaderSettings.getMarginLeft();
        if (marginLeft == -1) {
            marginLeft = ReaderPadding.getDefault(appContext, 3);
        }

        backgroundColor = ReaderSettings.getBackgroundColor();
        fontSize = ReaderSettings.getFontSize();
        nightMode = ReaderSettings.isNightMode();
        lastFontName = ReaderSettings.getFontName();
        loadBookParams();

        // Any earlier navigator is released before it is replaced.
        if (chapterNavigator != null) {
            chapterNavigator.release();
            chapterNavigator = null;
        }
        chapterNavigator = new ChapterNavigator(this);
        if (ReaderSettings.isNightMode()) {
            chapterNavigator.setNightMode();
        }
        else {
            chapterNavigator.setDayMode();
        }

        readDuration = new ReadDuration(this, readDurationListener);

        // Content is loaded last, once every layout field above has its value.
        loadContent();

    } //initReaderSettings()


    final void initMainView() {
        // The flag is set before any work, so receivers and views are created only once.
        if (!mainViewInitialized) {
            new StringBuilder("zxc_opt: ")
               .append(this.getClass().getSimpleName())
               .append(" initMainView() start");

            mainViewInitialized = true;

            IntentFilter filter = new IntentFilter();
            filter.addAction("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("PLAY_MEDIAPLAYERcom.ophone.reader.ui");
            filter.addAction("action_download_finishcom.ophone.reader.ui");
            filter.addAction("tts_plugin_update_checkedcom.ophone.reader.ui");
            registerReceiver(readerReceiver, filter);

            IntentFilter loginFilter = new IntentFilter();
            loginFilter.addAction("AUTHENTICATE_SUCCESScom.ophone.reader.ui");
            registerReceiver(authReceiver, loginFilter);

            new StringBuilder("zxc sdkVersion = ")
                .append(ReaderSettings.getSdkVersion());
            ReaderSettings.setReaderStarted("1");
            ReaderSettings.save();
            // The stored reader pid is cleared only when it belongs to this process.
            if ((ReaderSettings.getReaderPid() != -99)
                 && (ReaderSettings.getReaderPid() == android.os.Process.myPid())) {
                ReaderSettings.clearReaderPid();
            }

            displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            ReaderFactory.getInstance().setReaderType(ReaderType.NORMAL);
            contentView = new ContentDisplayView(appContext, displayMetrics);
            contentView.setBackgroundColor(0x0);
            contentView.setDisplayListener(displayListener);
            contentView.setContentListener(contentListener);
            pageFlipView = contentView.pageContentView;
            ContentDisplayView view = contentView;
            TextSelector selector = this.textSelector;
            // The text selector is attached only when the content view has created its page view.
            if (view.pageContentView != null) {
                view.pageContentView.setTextSelector(selector);
            }
            contentView.setSelectListener(new ContentSelectListener(this));
            pageFlipView.setFlipListener(flipListener);
            pageFlipView.setFlipAnimator(flipAnimator);
            chapterContainer = new ChapterContainer(this, displayMetrics.widthPixels);
            chapterContainer.setup();

            pullAddBookMarkView = new PullAddBookMarkView(this);
            pullAddBookMarkView.setListener(bookmarkListener);
            pullAddBookMarkView.attachContentView(contentView);
            pullAddBookMarkView.setFlipAnimator(flipAnimator);
            chapterContainer.addView(pullAddBookMarkView);
            chapterContainer.setLoadListener(new ChapterLoadListener(this));

            // A failure while building the dialog, including an Error, is only logged. After that,
            // loadingDialog may be null or only partly set up.
            try {
                loadingDialog = new LoadingDialog(this, false, false);
                loadingDialog.setMessage(getString(com.obletec.web.R.string.loading_inprocess));
                loadingDialog.setCancelable(true);
                if (loadingDialog.getDialog() != null) {
                    loadingDialog.getDialog().setCanceledOnTouchOutside(false);
                }
                loadingDialog.setCancelListener(new DialogCancelListener(this));
                loadingDialog.setDismissListener(new DialogDismissListener(this));
            }
            catch (Error ex) {
                ex.printStackTrace();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

            animLayout = new BookFlipAnimationLayout(this, true);
            contentView.addView(animLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The opening book animation plays only when it has not already run. Otherwise it is
            // hidden and stopped.
            if (!isFirstAnimationTranslated) {
                animLayout.start();
            }
            else {
                animLayout.setVisibility(View.GONE);
                animLayout.reset();
                animLayout.stop();
            }

            // The layout listener is added before the container becomes the content view, so the
            // first layout pass is seen.
            chapterContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                    new LayoutListener(this));

            this.setContentView(chapterContainer);

            try {
                // The stored interval is in seconds, so "5" becomes 5000 ms. A value that is not a
                // number leaves the previous interval unchanged.
                autoFlipInterval = Long.parseLong(ReaderSettings.getAutoFlipInterval()) * 1000L;
            } catch (NumberFormatException e) {
            }

        }

    } //initMainView()


    final void initReadPanel() {
        // Needs chapterNavigator, contentView and displayMetrics, so it can only run after
        // initReaderSettings and initMainView.
        if (!panelInitialized) {
            panelInitialized = true;

            readPanel = new MebReadPannel(appContext);
            chapterNavigator.setLayoutView(readPanel);
            actionHandler = new ActionHandler(this, contentView,
                    contentView, contentView,
                    displayMetrics);
            chapterNavigator.setActionHandler(actionHandler);
            // Uses the width and height recorded by the last container layout.
            contentView.applyLayout(readPanel, screenWidth, screenHeight);
            applyNightMode(nightMode);
            // A chapter that was laid out before the panel existed is handed to the layout
            // callback now.
            if (layoutChapter != null && layoutCallback != null) {
                layoutCallback.onChapterLaidOut(layoutChapter.getChapterId(), layoutChapter, layoutChapter.getOffset());
            }
        }
    }

}
