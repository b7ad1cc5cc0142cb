package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import com.obletec.bplusc.TrafficStatistics.TrafficService;
import com.obletec.bplusc.appcore.BookReaderLauncher;
import com.obletec.bplusc.bookstore.BookStoreMainView;
import com.obletec.bplusc.reader.listeningbook.ListeningBookManager;
import com.obletec.bplusc.reader.listeningbook.PlayerEngine;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.recentlyread.RecentlyReadBlock;
import com.obletec.bplusc.view.BookStoreBottomNavigationBar;
import com.obletec.bplusc.websearch.WebSearchActivity;
import com.obletec.listenbook.BookInfo;
import com.obletec.mypage.presenter.PersonPageView;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.permission.PermissionHelper;
import com.obletec.utils.LooperThread;
import com.obletec.utils.analytics.PerformanceTracker;
import com.renvilia.reader.ui.R;

import java.util.HashMap;
import java.util.Timer;

/**
 * The app's main screen: the bookshelf and the store's tabs (BookStoreMainView) with the bottom
 * navigation bar, the personal center in a side drawer, and the welcome page over them at start.
 * It is the first screen, and the one that the others return to: an intent that reaches it
 * carries the tab to show or the screen to open once it is up ("SMS_wakeupintent").
 */
public class LocalMainActivity extends SuperAbstractActivity {

    /** Messages of the main handler; LocalMainActivityHandler handles the first five. */
    public static final int MSG_AD_REPORT = 1;
    public static final int MSG_SHELF_REFRESH = 2;
    public static final int MSG_RELOAD_TAB = 3;
    public static final int MSG_SHOW_GUIDE = 4;
    public static final int MSG_RESTART = 5;
    /** Uploads the exposure codes of the welcome ad: the ad report. */
    public static final int MSG_UPLOAD_EXPOSURE = MSG_AD_REPORT;
    /** Ends the welcome page and shows the shelf and tabs. */
    public static final int MSG_START_MAIN = MSG_SHELF_REFRESH;
    /** Reloads the bottom tabs. */
    public static final int MSG_RESET_TABS = MSG_RELOAD_TAB;
    public static final int MSG_INIT_DATA = 10;
    public static final int MSG_UPGRADE_DISMISS = 11;
    public static final int MSG_READER_OPENED = 12;

    /** Intent extras that pick what the main screen shows or opens. */
    static final String EXTRA_PENDING_INTENT = "SMS_wakeupintent";
    static final String EXTRA_TAB = "BOTTOM_TAB_TAG_KEY";
    static final String EXTRA_CHANNEL = "CHANNEL_TAG_KEY";

    /** Set while an upgrade is offered; the upgrade dialog clears it when it closes. */
    public static boolean upgradeFlag = false;

    private static LocalMainActivity instance;

    /** The personal center in the side drawer. */
    final class PersonPanel {
        final PersonPageView page;
        boolean opened;

        PersonPanel(PersonPageView page) {
            this.page = page;
        }

        void setOpened(boolean opened) {
            this.opened = opened;
            page.setGuideEnabled(opened);
        }

        void updateUserInfo() {
            page.refresh();
        }

        void updateRedPoints() {
            page.updateRedPoint();
        }

        void updateEntries() {
            page.updateDayNightText();
        }
    }

    /** Which tab of the main view is showing. */
    public final class TabManager {
        public boolean isBookstoreTab() {
            return tabView != null && !tabView.isBookshelfTab();
        }

        public boolean isBookshelfTab() {
            return tabView != null && tabView.isBookshelfTab();
        }
    }

    /** Whether the screens' timing statistics are collected. */
    public static final class Statistics {
        public boolean isEnabled() {
            return PerformanceTracker.enabled;
        }
    }

    /** The member tab's page. */
    public final class MemberPage {
        public void refreshMemberPage() {
            if (tabView != null) {
                if (tabView.getTabIndex() == 2) {
                    tabView.refreshCurrentTab();
                } else {
                    tabView.refreshOtherTab();
                }
            }
        }
    }

    /** The page of the current tab. */
    public final class CurrentPage {
        public void refresh() {
            if (tabView != null) {
                tabView.refreshCurrentTab();
            }
        }
    }

    /** The message center's red points in the drawer and on the title bar. */
    public final class InfoCenter {
        public void refresh() {
            if (personPanel != null) {
                personPanel.updateRedPoints();
            }
        }
    }

    /** The shelf's header with the recently read block. */
    public final class BookshelfHeader {
        public RecentlyReadBlock getRecentBlock() {
            return bookShelfView == null ? null : bookShelfView.getRecentBlock();
        }
    }

    /** Periodic work of the main view: a refresh of the current tab. */
    final class MainController {
        void refresh() {
            if (tabView != null) {
                tabView.refreshCurrentTab();
            }
        }
    }

    /** Holds the upgrade dialog's state for its listener. */
    final class UpgradeDialogOwner {
    }

    /** Dispatches the main handler's messages: its own here, the shelf's to LocalMainActivityHandler. */
    private final class MainCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_DATA:
                    initData();
                    break;
                case MSG_UPGRADE_DISMISS:
                    finish();
                    break;
                case MSG_READER_OPENED:
                    onReaderOpened();
                    break;
                default:
                    shelfHandler.handleMessage(msg);
                    break;
            }
            return true;
        }
    }

    Context context;
    BookShelfFragment bookShelfView;
    BookReaderLauncher bookLauncher;
    BookReaderLauncher.LaunchCallback bookOpenCallback;
    BookShelfView arrangeController;
    View bottomView;
    ViewAnimator contentHolder;
    Handler mainHandler;
    Runnable pendingPost;
    boolean officePaused;
    int playIndex;
    int playMode;
    ListenBookPlayListener playerControls;
    BookStoreBottomNavigationBar tabBar;
    TrafficService trafficService;
    PersonPanel personPanel;
    LoginListener loginTarget;
    public InfoCenter infoCenter = new InfoCenter();
    public boolean isRequestingPermission;

    BookStoreMainView tabView;
    private LocalMainActivityHandler shelfHandler;
    private DrawerLayout drawerLayout;
    private final TabManager tabManager = new TabManager();
    private final Statistics statistics = new Statistics();
    private final MemberPage memberPage = new MemberPage();
    private final CurrentPage currentPage = new CurrentPage();
    private final BookshelfHeader bookshelfHeader = new BookshelfHeader();
    private final MainController mainController = new MainController();
    private LocalMainActivityReceiver receiver;
    private TrafficServiceConnection trafficConnection;
    private WelcomePageFragment welcomePage;
    private Intent pendingIntent;
    BookInfo listeningBook;
    private boolean welcomeShowing;
    private boolean dataLoaded;
    private boolean active;
    private String currentTabTag = BookStoreMainView.TAB_TAG_BOOKSHELF;

    public static LocalMainActivity getInstance() {
        return instance;
    }

    public static LocalMainActivity getCurrentInstance() {
        return instance;
    }

    public static LocalMainActivity j() {
        return instance;
    }

    public static LocalMainActivity l() {
        return instance;
    }

    /** Whether the main screen is up and has loaded its data. */
    public static boolean isInitialized() {
        return instance != null && instance.dataLoaded;
    }

    /** Whether the shelf tab is the one showing, which is where the app may exit. */
    public static boolean isInBookshelf() {
        return instance != null && instance.tabManager.isBookshelfTab();
    }

    public static PlayerEngine getPlayerEngine() {
        return ListeningBookManager.getInstance().getController();
    }

    /** Refreshes the title bar and tabs after the shelf's pages were switched. */
    public static void updatePageState() {
        if (instance != null) {
            instance.refreshMenuState();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        context = this;
        shelfHandler = new LocalMainActivityHandler(this);
        mainHandler = new Handler(Looper.getMainLooper(), new MainCallback());
        playerControls = new ListenBookPlayListener(this);
        bookOpenCallback = new BookOpenCallback(this);
        // A login asked for by a web page or the reader goes through this screen's login.
        BookshelfManager.setLoginStarter(new BookshelfManager.LoginStarter() {
            @Override
            public void startLogin(LoginListener listener) {
                loginTarget = listener;
                LocalLoginUtil util = LocalLoginUtil.getInstanceCompat();
                if (util != null) {
                    util.loginWithCallback(null);
                }
            }
        });

        setContentView(R.layout.local_main_activity);
        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        drawerLayout.addDrawerListener(new LocalMainActivityDrawerListener(this));
        contentHolder = (ViewAnimator) findViewById(R.id.main_content_holder);
        bottomView = findViewById(R.id.bottom_navigation_bar_view);
        tabBar = (BookStoreBottomNavigationBar) bottomView;
        tabView = new BookStoreMainView(this);
        tabView.bindView(contentHolder);
        tabView.getTitleBar().setBackButtonLevel(R.styleable.CMTitleBar_isLevel0Title);

        PersonPageView page = new PersonPageView(this);
        personPanel = new PersonPanel(page);
        ((ViewGroup) findViewById(R.id.main_person_panel)).addView(page.getRootView());

        pendingIntent = getIntent();
        showWelcomePage();
        mainHandler.post(new ResumeRunnable(this));
        new Thread(new PrepareLooperRunnable(this, savedInstanceState == null)).start();
    }

    /** The welcome page and the tabs share this frame. */
    @Override
    protected ViewGroup getContainer() {
        return (ViewGroup) findViewById(R.id.main_frame);
    }

    /** The main screen's pages are the tabs' fragments: it switches no page of its own. */
    @Override
    protected void createPageLifecycle(HashMap<String, String> params) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        pendingIntent = intent;
        if (intent.getBooleanExtra("open_book_animation", false)) {
            mainHandler.post(new OpenBookRunnable(this, intent));
        }
        if (!welcomeShowing) {
            startIntentReceiver();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        if (tabView != null) {
            tabView.onResume();
            tabView.bindBookshelfContext(this);
        }
        if (bookLauncher != null) {
            bookLauncher.onResume();
        }
    }

    @Override
    protected void onPause() {
        active = false;
        if (tabView != null) {
            tabView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        BookshelfManager.setLoginStarter(null);
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (trafficConnection != null) {
            unbindService(trafficConnection);
            trafficConnection = null;
        }
        if (bookLauncher != null) {
            bookLauncher.onDestroy();
            bookLauncher = null;
        }
        if (tabView != null) {
            tabView.release();
        }
        mainHandler.removeCallbacksAndMessages(null);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (welcomeShowing) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && drawerLayout != null
                && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                hideSideMenu();
            }
            return true;
        }
        if (tabView != null && tabView.handleKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    // ---- start: welcome page, then the shelf and tabs

    private void showWelcomePage() {
        welcomeShowing = true;
        welcomePage = new WelcomePageFragment();
        welcomePage.setListener(new WelcomePageListener(this));
        getSupportFragmentManager().beginTransaction().add(R.id.welcome_container, welcomePage).commitAllowingStateLoss();
    }

    /** Closes the welcome page: the shelf and tabs show, and the intent that started the app runs. */
    void showMainContent() {
        if (welcomePage != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(welcomePage);
            transaction.commitAllowingStateLoss();
            welcomePage = null;
        }
        welcomeShowing = false;
        findViewById(R.id.welcome_container).setVisibility(View.GONE);
        startIntentReceiver();
        mainHandler.sendEmptyMessage(MSG_AD_REPORT);
    }

    /** The user skipped the welcome countdown. */
    void skipWelcomePage() {
        PerformanceTracker.trackEvent(this, "welcome_clickSkip");
        showMainContent();
    }

    public void startMainPage() {
        showMainContent();
    }

    public void onWelcomePageShown() {
        welcomeShowing = true;
    }

    public boolean isLoginSuppressed() {
        return welcomeShowing;
    }

    /** Shows the tab and opens the screen that the last intent asked for. */
    void startIntentReceiver() {
        Intent intent = pendingIntent;
        pendingIntent = null;
        if (intent == null) {
            return;
        }
        String tab = intent.getStringExtra(EXTRA_TAB);
        if (intent.getBooleanExtra("return_local_bookshelf", false)) {
            tab = BookStoreMainView.TAB_TAG_BOOKSHELF;
        } else if (intent.getBooleanExtra("return_bookstore", false)) {
            tab = BookStoreMainView.TAB_TAG_RECOMMEND;
        }
        if (tab != null && tabView != null) {
            tabView.selectTab(tab);
        }
        Intent target = intent.getParcelableExtra(EXTRA_PENDING_INTENT);
        if (target != null) {
            // A screen that is not exported opens only for this app's own senders, known by the
            // referrer that the system gives (another app can set the referrer extras).
            Uri sender = intent.hasExtra(Intent.EXTRA_REFERRER)
                    || intent.hasExtra(Intent.EXTRA_REFERRER_NAME) ? null : getReferrer();
            ActivityInfo info = target.resolveActivityInfo(getPackageManager(), 0);
            if (info != null && (info.exported
                    || sender != null && getPackageName().equals(sender.getHost()))) {
                target.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivity(target);
            }
        }
    }

    /** Work of the start that needs no screen: the login state, the terminal data and the config. */
    void runInitTask(boolean newSetting) {
        LocalLoginUtil util = LocalLoginUtil.getInstance();
        if (newSetting) {
            util.uploadTerminalInfo(true);
        }
        util.requestPublicConfig();
        pendingPost = new InitChapterListRunnable(this);
        new PostRunnable(this).run();
    }

    /** Registers for the listening, office, interest and tab-bar broadcasts. */
    void registerReceivers() {
        receiver = new LocalMainActivityReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_update_playinfo_b+ccom.ophone.reader.ui");
        filter.addAction("com.renvilia.reader.ui.listeningbook.playerstopseek");
        filter.addAction("com.renvilia.reader.ui.listeningbook.beginplay");
        filter.addAction("com.renvilia.reader.ui.listeningbook.servicepalyedcomplete");
        filter.addAction("office_onPause");
        filter.addAction("INTEREST_UPDATE_ACTIONcom.ophone.reader.ui");
        filter.addAction("update_bottom_navigation_barcom.ophone.reader.ui");
        registerReceiver(receiver, filter);
    }

    /** Binds the traffic statistics service and asks for the permissions the shelf needs. */
    void initServices(Context appContext) {
        trafficConnection = new TrafficServiceConnection(this);
        bindService(new Intent(appContext, TrafficService.class), trafficConnection, Context.BIND_AUTO_CREATE);
        ListeningBookManager.getInstance().bindBufferListener(playerControls);
        if (!PermissionHelper.hasRequiredPermissions(this)) {
            isRequestingPermission = true;
            PermissionHelper.request(this, new PermissionResultCallback(this));
        }
        if (Settings.Global.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 1) {
            CommonReaderDialog dialog = CommonReaderDialog.newInstance(this, 2);
            dialog.setMessageText(getString(R.string.main_dont_keep_activities));
            dialog.setPositiveButton(getString(R.string.main_open_dev_settings), new DevSettingsDialogListener(this));
            dialog.setNegativeButton(getString(R.string.main_ignore), new DismissDialogListener(this));
            dialog.setOnCreatedListener(new CancelableDialogListener(this));
            dialog.show(getSupportFragmentManager(), "dev_settings");
        }
    }

    /** After a permission answer: the shelf loads either way, a denial offers the settings. */
    void refreshPermissionState() {
        isRequestingPermission = false;
        if (!PermissionHelper.hasRequiredPermissions(this)) {
            CommonReaderDialog dialog = CommonReaderDialog.newInstance(this, 1);
            dialog.setMessageText(getString(R.string.main_permission_needed));
            dialog.setPositiveButton(getString(R.string.main_open_settings), new PermissionSettingsClickListener(this));
            dialog.show(getSupportFragmentManager(), "permission_settings");
        }
        refreshShelf();
    }

    void handlePendingTasks() {
        startIntentReceiver();
    }

    void onLoginSuccess() {
        if (personPanel != null) {
            personPanel.updateUserInfo();
        }
        refreshMenuState();
    }

    public void initData() {
        refreshData(false);
    }

    public void initBI() {
        PerformanceTracker.flushEvents();
    }

    // ---- tabs

    public TabManager getTabManager() {
        return tabManager;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public MemberPage getMemberFragment() {
        return memberPage;
    }

    public CurrentPage getCurrentPage() {
        return currentPage;
    }

    MainController getMainController() {
        return mainController;
    }

    public boolean isTabSwitchLocked() {
        return welcomeShowing || (tabView != null && tabView.isBookshelfEditing());
    }

    public void switchToBookStore(boolean animate) {
        if (tabView != null) {
            tabView.changeTab(BookStoreMainView.TAB_TAG_RECOMMEND, animate);
        }
    }

    public void backToBookshelf() {
        hideSideMenu();
        if (tabView != null) {
            tabView.changeTab(BookStoreMainView.TAB_TAG_BOOKSHELF, false);
        }
    }

    void showBookshelf() {
        backToBookshelf();
    }

    public void exitToShelf() {
        backToBookshelf();
    }

    public void backToMM() {
        backToBookshelf();
    }

    public void onShelfBackPressed() {
        backToBookshelf();
    }

    public void onBookshelfTabShown() {
        onTabShown(BookStoreMainView.TAB_TAG_BOOKSHELF);
    }

    public void onRecommendTabShown() {
        onTabShown(BookStoreMainView.TAB_TAG_RECOMMEND);
    }

    public void onMemberTabShown() {
        onTabShown(BookStoreMainView.TAB_TAG_MEMBER);
    }

    public void onClassificationTabShown() {
        onTabShown(BookStoreMainView.TAB_TAG_CLASSIFICATION);
    }

    public void onFindTabShown() {
        onTabShown(BookStoreMainView.TAB_TAG_FIND);
    }

    private void onTabShown(String tag) {
        currentTabTag = tag;
        refreshMenuState();
    }

    void reloadTabs() {
        if (tabBar != null) {
            tabBar.reloadTabs(currentTabTag);
        }
    }

    public void refreshTabs() {
        reloadTabs();
    }

    public void resetTabs() {
        reloadTabs();
    }

    public void updateTabState() {
        if (tabBar != null) {
            tabBar.setSelectedTag(currentTabTag);
        }
    }

    /** Shows the title and bottom bars as the current tab wants them. */
    public void refreshMenuState() {
        restoreBottomBar();
        updateTabState();
    }

    /** Hides the bottom bar while the shelf is being arranged. */
    public void showArrangeTitle() {
        arrangeController = bookShelfView == null ? null : bookShelfView.getBookShelfView();
        if (bottomView != null) {
            bottomView.setVisibility(View.GONE);
        }
    }

    public void restoreTitleBar() {
        arrangeController = null;
    }

    public void resetTitleBar() {
        restoreTitleBar();
    }

    public void restoreBottomBar() {
        if (bottomView != null) {
            bottomView.setVisibility(View.VISIBLE);
        }
    }

    public void resetBottomBar() {
        restoreBottomBar();
    }

    public void handleShelfClosed() {
        restoreTitleBar();
        restoreBottomBar();
    }

    public void handleShelfRefresh() {
        refreshShelf();
    }

    void showGuide() {
        new HomePageGuideManager().loadGuideConfig();
    }

    // ---- side menu

    public void openMainMenu() {
        if (drawerLayout != null && !welcomeShowing) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    public void showMenu() {
        openMainMenu();
    }

    public void openPersonalCenter() {
        openMainMenu();
    }

    public void hideSideMenu() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    void onPersonCenterOpened() {
        if (tabView != null) {
            tabView.pauseBookshelf();
        }
    }

    void onDrawerOpenFinished() {
        if (personPanel != null && personPanel.opened) {
            personPanel.page.showGuidePopup();
        }
    }

    public void onChildActivityChanged() {
        hideSideMenu();
    }

    public void requestVisitorNumber() {
        if (personPanel != null) {
            personPanel.updateUserInfo();
        }
    }

    public void updateVisitorNumber() {
        requestVisitorNumber();
    }

    public void refreshVisitorNumber() {
        requestVisitorNumber();
    }

    // ---- the shelf

    public BookShelfFragment getBookShelfFragment() {
        return bookShelfView;
    }

    /** The shelf fragment reports itself here when it is created and destroyed. */
    void setBookShelfFragment(BookShelfFragment fragment) {
        bookShelfView = fragment;
    }

    public BookshelfHeader getBookshelfHeader() {
        return bookshelfHeader;
    }

    public LocalBookShelfManager getBookShelfManager() {
        return tabView == null ? null : tabView.getBookshelfManager();
    }

    public LocalBookShelfManager getShelfManager() {
        return getBookShelfManager();
    }

    public void refreshShelf() {
        if (bookShelfView != null) {
            bookShelfView.refresh();
        }
        dataLoaded = true;
    }

    public void refresh() {
        refreshShelf();
    }

    /** Reloads the shelf; delayed, the reload runs after the screen settles. */
    public void refreshData(boolean delayed) {
        if (delayed) {
            new Timer().schedule(new ActivityRefreshTask(this), 500);
        }
        refreshShelf();
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public void showOfflineShelf() {
        if (tabView != null) {
            tabView.changeTab(BookStoreMainView.TAB_TAG_BOOKSHELF, false);
        }
        refreshShelf();
    }

    public void showOfflineState() {
        showOfflineShelf();
    }

    public boolean isActive() {
        return active;
    }

    public boolean isFinishingApp() {
        return isFinishing();
    }

    // ---- reading and listening

    public Handler getHandler() {
        return mainHandler;
    }

    /** The reader is opening: the shelf stops its animations until the user is back. */
    public void pauseBackgroundWork() {
        if (tabView != null) {
            tabView.pauseBookshelf();
            tabView.stopRecommendAnimation();
        }
    }

    /** The reader is up: the cover animation over the shelf is done. */
    public void onReaderOpened() {
        mainHandler.post(new ClearBookOpenRunnable(this));
    }

    public void onReaderPause() {
        if (tabView != null) {
            tabView.resumeBookshelf();
        }
    }

    public void closeOpenBookAnimation() {
        mainHandler.post(new StopBookOpenRunnable(this));
    }

    /** The book now playing in the listening service; the shelf marks it. */
    void play(BookInfo book) {
        listeningBook = book;
        if (tabView != null) {
            tabView.startRecommendAnimation();
        }
    }

    public void onUpgradeFinished() {
        upgradeFlag = false;
        handlePendingTasks();
    }

    public void launchWebSearch(boolean showRecommendPage) {
        Intent intent = new Intent(this, WebSearchActivity.class);
        intent.putExtra("channel", "0");
        intent.putExtra("fromBookstoreSearch", showRecommendPage);
        startActivity(intent);
    }
}
