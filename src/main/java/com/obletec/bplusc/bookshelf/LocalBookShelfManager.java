/*
 * Drives the local bookshelf screen. The constructor loads download records, builds a
 * BookShelfView fed by BookShelfDataProvider and BookShelfItemHandler, and registers
 * LocalBookShelfReceiver for shelf broadcasts. The helper classes in this package each keep a
 * back-reference to this manager and read or write its package-private fields directly, so
 * shelfView, handler, dialogHandler, loadingDialog, skippedCount and batchDownloading are shared
 * state. Menu clicks arrive in onMenuItemClick, which starts batch downloads, sorting, import,
 * arrange mode or cloud sync. Two Handler subclasses turn sync-dialog and download-result messages
 * back into calls on the manager, and onDestroy unregisters the receiver and drops pending
 * messages.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obletec.bookshelf.BookShelfManager;
import com.obletec.bookshelf.R;
import com.obletec.bookshelf.dialog.BookshelfMenuDialog;
import com.obletec.bookshelf.dialog.SortDialog;
import com.obletec.bookshelf.layout.BookShelfCallback;
import com.obletec.bookshelf.operation.ReadingAndOperationLayout;
import com.obletec.bplusc.bookshelf.wifitransfer.WifiTransferBooksActivity;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.ui.mainscreen.AbstractOverlayView;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.websearch.SearchCache;
import com.obletec.bplusc.websearch.SearchDefaults;
import com.obletec.bplusc.websearch.WebSearchActivity;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.uilib.utils.statusbar.StatusBarCompat;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.framework.dao.DownloadDao;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.net.Refreshable;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.track.CMTrack;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书架逻辑控制类
 */
public final class LocalBookShelfManager extends AbstractOverlayView implements BookshelfMenuDialog.OnMenuItemClickListener {

    /**
     * Public so helpers can start activities and read resources through it; onMenuItemClick falls
     * back to activity2 when it is null.
     */
    public Context context;

    private final String tag = "LocalBookShelf";

    private CMActivity activity2;

    /**
     * Filled lazily by openLocalSearch and reset in onDestroy.
     */
    private SearchCache webSearchHelper;

    /**
     * Inflated in the constructor and left null if inflation throws, which is why every user
     * checks it first.
     */
    private ReadingAndOperationLayout operationLayout;

    /**
     * Handed to BookShelfView in the constructor as its item callback.
     */
    public BookShelfCallback itemListener = new BookShelfItemHandler(this);

    /**
     * Built inside the constructor's try block, so it stays null when view setup fails; most
     * methods here check it before use.
     */
    BookShelfView shelfView;

    BookShelfManager shelfManager;

    /**
     * Its sync callbacks go to changeListener, and ShelfStartListener and ShelfStopListener start
     * and stop it after login.
     */
    CloudBookShelfSync downloadController;

    /**
     * Registered as the sync callback target in the constructor; every sync outcome reloads the
     * shelf.
     */
    public BookShelfCallbacks changeListener = new BookShelfChangeListener(this);

    /**
     * Set when a loaded task is paused; refreshTasks recomputes it and also counts failed tasks.
     */
    private boolean hasPausedTasks;

    /**
     * Flipped on every "download all" click: a click that makes it true starts a batch, and the
     * next click pauses all downloads.
     */
    private boolean downloadAllActive;

    BookDatabaseManager databaseManager;

    /**
     * Static and volatile because BatchDownloadRunnable writes it on its own thread while
     * onMenuItemClick reads it on the UI thread.
     */
    static volatile boolean batchDownloading = false;

    /**
     * The constructor fills it with unfinished tasks, but refreshTasks replaces it with every
     * record from the query; DownloadProgressHandler uses its size to tell when a batch is
     * complete.
     */
    private List<DownloadItem> pendingTasks;

    /**
     * Read only while the constructor splits records into pendingTasks.
     */
    private List<DownloadItem> allTasks;

    /**
     * Increased by refreshTasks for each finished task whose contentType is not "7".
     */
    private int finishedCount;

    /**
     * Reset together with handledCount before a batch starts; counts results whose "success" flag
     * is false.
     */
    private int failedCount;

    /**
     * Number of message-20 results received since the current batch started.
     */
    private int handledCount;

    /**
     * Dismissed when a download result arrives and cleared in onDestroy.
     */
    private TimeoutDialogManager progressDialog;

    /**
     * Counts records with contentType "7" seen by refreshTasks; nothing shown resets it between
     * calls.
     */
    int lockedCount = 0;

    /**
     * Written by BatchDownloadRunnable as the number of background records and subtracted from
     * pendingTasks' size to get the expected result count.
     */
    int skippedCount;

    /**
     * Created on the first sort click and reused after that.
     */
    private SortDialog sortDialog;

    /**
     * Created lazily by BookSortCallback and dismissed by BookSortRunnable once the reload is
     * done.
     */
    TimeoutDialogManager loadingDialog;

    /**
     * Created with no looper argument, so it binds to the looper of the thread building the
     * manager. It is passed to addDownloadTask, handles message 20 carrying a "success" flag, and
     * posts the delayed file import.
     */
    Handler handler = new DownloadProgressHandler(this);

    /**
     * Registered in the constructor and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new LocalBookShelfReceiver(this);

    /**
     * Passed to LoginManager.checkLogin; once the user is logged in it shows the cloud sync
     * dialog.
     */
    private LoginCallback loginAction = new CloudSyncLoginAction(this);

    private Refreshable shelfStartListener = new ShelfStartListener(this);

    private Refreshable shelfStopListener = new ShelfStopListener(this);

    /**
     * Given to CloudSyncDialog so that messages 2 and 3 start or stop the cloud sync.
     */
    Handler dialogHandler = new ShelfListenerHandler(this);

    private SortDialog.SortChangedListener sortCallback = new BookSortCallback(this);

    /**
     * 构造函数
     */
    public LocalBookShelfManager(Context context, SuperAbstractActivity parent) {
        super(parent, parent);

        this.context = context;
        this.activity2 = parent;

        // 初始化数据库和配置文件
        AppPreferences.init(context);
        databaseManager = BookDatabaseManager.getInstance();
        AppPreferences.init(context);

        shelfManager = BookShelfManager.getInstance();
        if (null == pendingTasks) {
            pendingTasks = new ArrayList<DownloadItem>();
        }

        // Every task that is not finished becomes pending, and any paused task sets
        // hasPausedTasks.
        allTasks = loadDownloadTasks();
        for (int ix = 0; ix < allTasks.size(); ++ix) {
            DownloadItem task = allTasks.get(ix);
            if (task.statusIndex != DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal()) {
                pendingTasks.add(task);
            }
            if (task.statusIndex == DownloadTypes.DownloadState.DOWNLOAD_PAUSE.ordinal()) {
                hasPausedTasks = true;
            }
        }

        downloadController = new CloudBookShelfSync(context);
        downloadController.setCallbacks(changeListener);
        // View setup errors are caught and printed, which leaves shelfView or operationLayout
        // null; the receiver and window flag below are still set up.
        try {
            // 加载view资源
            operationLayout = (ReadingAndOperationLayout) LayoutInflater.from(context).inflate(
                    R.layout.reading_and_operation_layout, null);

            shelfView = new BookShelfView(this.activity2, new BookShelfDataProvider(this),
                    operationLayout, itemListener, false);
            // Called only after shelfView exists because refreshTasks checks whether its menu is
            // showing; it replaces pendingTasks with the full record list.
            refreshTasks();
            if (null != operationLayout) {
                StatusBarCompat.resizeViewForDrawerLayoutForImageView(this.activity2, getContext(),
                        operationLayout.getReadTimeLayout(), 0, R.dimen.book_read_time_height);
                StatusBarCompat.resizeViewForDrawerLayoutForImageView(this.activity2, getContext(),
                        operationLayout.getTitleBarBg(), 0, com.obletec.web.R.dimen.search_layout_height);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        // 根据action注册消息接受器
        IntentFilter intFilter = new IntentFilter();
        intFilter.addAction("refresh_bookshelf_broadcast");
        intFilter.addAction("change_bookshelf_mode_broadcast");
        intFilter.addAction("action_localbookmark_update_datacom.ophone.reader.ui");
        context.registerReceiver(receiver, intFilter);

        // The flag is static and can outlive an earlier manager instance, so each new manager
        // clears it.
        batchDownloading = false;
        try {
            // The menu-key flag is read by reflection; if the field is missing or inaccessible,
            // the exception is ignored and no flag is added.
            Field ff = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
            this.activity2.getWindow().addFlags(ff.getInt(null));
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

    @Override
    public final void onResume() {
        // Logs the shelf entry on every resume, even when shelfView is null.
        logEvent("bs_enter", "");
        if (null != this.shelfView) {
            this.shelfView.resumeShelf();
        }
    }

    @Override
    public final void onPause() {
        if (null != this.shelfView) {
            // These flags are static, so they affect every BookShelfView, not just this one;
            // nothing here runs when shelfView is null.
            BookShelfView.isPaused = true;
            BookShelfView.isSoftInputShown = false;
            Intent notificationIntent = new Intent("hide_folder_soft_input_broadcast");
            this.shelfView.context.sendBroadcast(notificationIntent);
        }
    }

    @Override
    public final void onDestroy() {
        // The receiver is unregistered first so no broadcast reaches the views released below; an
        // IllegalArgumentException means it was not registered and is ignored.
        if (this.context != null) {
            try {
                this.context.unregisterReceiver(this.receiver);
            } catch (IllegalArgumentException e) {
            }
        }

        this.databaseManager = null;
        if (this.downloadController != null) {
            this.downloadController.release();
            this.downloadController = null;
        }

        this.changeListener = null;
        this.progressDialog = null;

        if (this.shelfManager != null) {
            this.shelfManager.release();
        }

        if (this.pendingTasks != null) {
            this.pendingTasks.clear();
            this.pendingTasks = null;
        }
        if (null != this.shelfView) {
            this.shelfView.release();
        }
        // A null token removes every pending message and posted runnable, including a file import
        // still waiting out its 250 ms delay.
        handler.removeCallbacksAndMessages(null);
        dialogHandler.removeCallbacksAndMessages(null);
        if (null != this.webSearchHelper) {
            this.webSearchHelper.reset();
            this.webSearchHelper = null;
        }
        this.sortCallback = null;
        this.loadingDialog = null;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Back-key presses are always consumed: they close the menu first, else leave arrange
        // mode, else pass to the main activity. Every other event, including the back key's
        // release, returns false.
        boolean eventHandled = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (this.isMenuShowing()) {
                this.closeBottomMenu();
            } else if (AppPreferences.isArrangeBookshelfState()) {
                if (LocalMainActivity.getInstance() != null) {
                    LocalMainActivity mainActivity = LocalMainActivity.getInstance();
                    if (mainActivity.arrangeController != null) {
                        mainActivity.arrangeController.exitArrangeMode();
                    }
                }
            } else {
                if (LocalMainActivity.getInstance() != null) {
                    LocalMainActivity.getInstance().onShelfBackPressed();
                }
            }
        } else {
            eventHandled = false;
        }
        return eventHandled;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * Clears the manager cache so that loadBooks(order, true) reads fresh data, then rebinds the
     * view; BookSortRunnable calls it with the chosen sort option.
     */
    public final void reloadShelf(int order) {
        if (shelfView != null) {
            BookShelfManager.getInstance().clearCache();
            this.shelfView.loadBooks(order, true);
            this.shelfView.rebindData();
        }
    }

    /**
     * A null container is ignored, and attach errors are printed, not rethrown.
     */
    public final void attachLayout(ViewGroup container) {
        if (container != null) {
            try {
                this.shelfView.attachTo(container);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Any Throwable is swallowed, so a failure leaves the shelf as it is; SearchCache state 2 adds
     * the default search type, word and URL to the intent.
     */
    public final void openLocalSearch() {
        try {
            logEvent("bs_menu_localSearch", "");
            int section = 0;
            if (webSearchHelper == null) {
                webSearchHelper = SearchCache.getInstance();
            }
            section = webSearchHelper.getState();

            Intent intent = new Intent(context, WebSearchActivity.class);
            intent.putExtra("channel", "0");
            intent.putExtra("fromBookstoreSearch", true);
            // 带上默认搜索词
            if (section == 2) {
                if (webSearchHelper != null) {
                    SearchDefaults adSearchDefaults = webSearchHelper.currentParam;
                    String defaultType = adSearchDefaults.getType();
                    String defaultWord = adSearchDefaults.getWord();
                    String defaultUrl = adSearchDefaults.getUrl();
                    intent.putExtra("bookstore_default_search_type", defaultType);
                    intent.putExtra("bookstore_default_search_word", defaultWord);
                    intent.putExtra("bookstore_default_search_url", defaultUrl);
                }
            }

            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(com.renvilia.reader.ui.R.anim.websearch_in_from_right,
                    com.renvilia.reader.ui.R.anim.websearch_out_to_left);
            PerformanceTracker.trackEvent(context, "bookshelf_search");
        } catch (Throwable ex) {
        }
    }

    public final BookShelfView getShelfView() {
        return this.shelfView;
    }

    /**
     * Returns all records whose type column is not 3, ordered by orderNum; BatchDownloadRunnable
     * runs the same query.
     */
    private List<DownloadItem> loadDownloadTasks() {
        List<DownloadItem> items = databaseManager.getBooks(
                DownloadDao.Properties.type.columnName + " <> 3 ", null, DownloadDao.Properties.orderNum.columnName);

        return items;
    }

    void logEvent(String key, String value) {
        CMTrack.getInstance();
        CMTrack.logEvent(this.context, key, value);
    }

    /**
     * 隐藏菜单
     */
    public final void closeBottomMenu() {
        // Hides only a menu that is showing, then lets the shelf update its state.
        if (shelfView != null && shelfView.isMenuShowing()) {
            shelfView.hideMenu();
            shelfView.updateShelfState();
        }
    }

    /**
     * 判断菜单是否显示
     */
    public final boolean isMenuShowing() {
        if (shelfView == null) {
            return false;
        }
        return shelfView.isMenuShowing();
    }

    /**
     * Runs only outside arrange mode and while no menu is showing. It rescans all records and
     * recomputes hasPausedTasks from scratch, while finishedCount and lockedCount are added to
     * their earlier values.
     */
    public final void refreshTasks() {
        if (!AppPreferences.isArrangeBookshelfState() && (shelfView == null || !shelfView.isMenuShowing())) {
            closeBottomMenu();
            PerformanceTracker.trackEvent(context, "bookshelf_bottomMenu_menuKey");

            pendingTasks = loadDownloadTasks();
            hasPausedTasks = false;
            if (null != pendingTasks && pendingTasks.size() > 0) {
                for (int x = 0; x < pendingTasks.size(); x++) {
                    DownloadItem task = pendingTasks.get(x);
                    // Records with contentType "7" count only as locked, never as finished or
                    // paused.
                    if (!"7".equalsIgnoreCase(task.contentType)) {
                        if (task.statusIndex == DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal()) {
                            finishedCount++;
                        }
                        if (task.statusIndex == DownloadTypes.DownloadState.DOWNLOAD_PAUSE.ordinal()
                                || task.statusIndex == DownloadTypes.DownloadState.DOWNLOAD_FAIL.ordinal()) {
                            hasPausedTasks = true;
                        }
                    } else {
                        lockedCount++;
                    }
                }
            }
        }
    }

    /**
     * 进入书架整理状态
     */
    public final void resetShelf() {
        // The preference is set first so that dispatchKeyEvent and LocalBookShelfReceiver see
        // arrange mode; shelfView must already exist.
        AppPreferences.setArrangeBookshelfState(true);
        if (LocalMainActivity.getInstance() != null) {
            LocalMainActivity.getInstance().showArrangeTitle();
            LocalMainActivity mainActivity = LocalMainActivity.getInstance();
            if (mainActivity.bottomView != null) {
                mainActivity.bottomView.setVisibility(View.GONE);
            }
            LocalMainActivity.getInstance().updateTabState();
        }
        this.shelfView.enterArrangeMode();
    }

    @Override
    public final void onDimensionsChanged(int changedDimension, int lo) {
        // Only dimension 15 with a value of 1 or 3 re-lays out the shelf; every other change is
        // ignored.
        if (changedDimension == 15) {
            if (lo == 1 || lo == 3) {
                shelfView.onOrientationChanged();
            }
        }
    }

    @Override
    public final void onMenuItemClick(int position) {
        // A null context is replaced by the activity before any case uses it.
        if (this.context == null) {
            this.context = this.activity2;
        }
        // Each handled case stores a "topMenu" label here; an unknown position sends an empty map.
        Map<String, String> dimenMap = new HashMap<String, String>();
        switch (position) {
            case 92:
                // 点击跳转wifi传书
                logEvent("bs_menu_wifi_transfer", "");
                this.context.startActivity(new Intent(this.context, WifiTransferBooksActivity.class));
                dimenMap.put("topMenu", "wifi_transfer");
                break;
            case 91:
                logEvent("bs_menu_booksort", "");
                if (null == sortDialog) {
                    sortDialog = new SortDialog(context);
                    sortDialog.setOnSortChangedListener(sortCallback);
                }
                if ("".equals(LoginPreferences.getSortType())) {
                    sortDialog.selectSavedSort();
                }
                sortDialog.show();
                dimenMap.put("topMenu", "booksort");
                break;
            case 39:
                logEvent("bs_menu_localImport", "");
                // Posted with a delay through handler, so onDestroy can still cancel it.
                this.handler.postDelayed(new OpenLocalFileRunnable(this), 250);
                dimenMap.put("topMenu", "import");
                break;
            case 86:
                logEvent("bs_menu_download", "");
                downloadAllActive = !downloadAllActive;
                if (downloadAllActive) {
                    if (NetworkMonitor.getInstance().isConnected()) {
                        // If a batch is still running, nothing new starts, but downloadAllActive
                        // stays flipped.
                        if (!batchDownloading) {
                            // Result counters start from zero for DownloadProgressHandler's
                            // completion check.
                            handledCount = 0;
                            failedCount = 0;
                            Thread cmdThread = new Thread(new BatchDownloadRunnable(this));
                            cmdThread.setName("LOCALBOOKSHELF_BATCH_DOWNLOAD_ALL_START");
                            cmdThread.start();
                        }
                    } else {
                        if (null != this.context) {
                            Toast.makeText(this.context,
                                    this.context.getResources().getString(com.obletec.web.R.string.network_error_hint),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    this.logEvent("bs_menu_dlAllPause", "");
                    this.shelfView.pauseAllDownloads();
                    DownloadContentController.getInstance(context);
                    DownloadContentController.pauseAllDownloads();
                }
                dimenMap.put("topMenu", "download");
                break;
            case 83:
                logEvent("bs_menu_clearShelf", "");
                // Arrange mode opens only when the shelf holds at least one book.
                if (shelfManager.getBookCount() > 0) {
                    this.resetShelf();
                }
                dimenMap.put("topMenu", "sort_bookShelf");
                break;
            case 82:
                this.logEvent("bs_menu_cloudSync", "");
                // CloudSyncLoginAction shows the sync dialog once login succeeds.
                LoginManager.checkLogin(this.activity2, loginAction);
                dimenMap.put("topMenu", "cloud");
                break;
            case 90:
                // The mode is switched before isCoverMode is read, so the label reports the new
                // mode.
                shelfView.switchDisplayMode();
                if (AppPreferences.isCoverMode()) {
                    dimenMap.put("topMenu", "display_cover");
                } else {
                    dimenMap.put("topMenu", "display_list");
                }
                break;
            default:
                break;
        }
        // Sent for every position, including unhandled ones.
        PerformanceTracker.trackEventWithParamsAndValue(context, "bookshelf_bottomMenu_detail", dimenMap, 0);
    }

    public final void attachLayoutListener(AbsListView.OnScrollListener listener) {
        if (shelfView != null) {
            this.shelfView.setScrollListener(listener);
        }
    }

    public final boolean isInEditMode() {
        if (shelfView != null) {
            return this.shelfView.isInEditMode();
        }
        return false;
    }

    public final ReadingAndOperationLayout getOperationLayout() {
        return operationLayout;
    }

    public final void setOverlayLayout(RelativeLayout layout) {
        if (shelfView != null) {
            this.shelfView.setOverlayLayout(layout);
        }
    }

    public final void showOperationLayout() {
        if (null != operationLayout) {
            operationLayout.switchDisplayMode(false);
        }
    }

    public final boolean isFolderOpen() {
        if (null == shelfView) {
            return false;
        }
        return shelfView.isFolderOpen();
    }

    public final void setOperationVisible(boolean isVisible) {
        if (null != operationLayout) {
            // switchDisplayMode takes the inverse of visibility, so showOperationLayout's false
            // matches passing true here.
            operationLayout.switchDisplayMode(!isVisible);
        }
    }

    // 消息处理器
    static final class ShelfListenerHandler extends Handler {

        LocalBookShelfManager owner;

        ShelfListenerHandler(LocalBookShelfManager manager) {
            this.owner = manager;
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 2 from the sync dialog logs in and then starts syncing through
            // ShelfStartListener; message 3 stops it through ShelfStopListener.
            switch (msg.what) {
                case 2: {
                    CMActivity activity = owner.activity2;
                    LocalLoginUtil.getInstance().loginWithCallback(owner.shelfStartListener);
                    break;
                }
                case 3: {
                    CMActivity activity = owner.activity2;
                    LocalLoginUtil.getInstance().loginWithCallback(owner.shelfStopListener);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Counts download results for the running batch on the manager's thread and warns once the
     * count reaches the expected total.
     */
    static final class DownloadProgressHandler extends Handler {

        LocalBookShelfManager owner;

        DownloadProgressHandler(LocalBookShelfManager manager) {
            this.owner = manager;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 20:

                    if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
                        owner.progressDialog.dismiss();
                    }
                    // Example: with 12 pending tasks and skippedCount 2, the check passes on the
                    // tenth result, and the toast shows only if failedCount is above zero.
                    boolean result = msg.getData().getBoolean("success");
                    owner.handledCount++;
                    if (!result) {
                        owner.failedCount++;
                    }
                    new StringBuilder("position = ").append(owner.handledCount);
                    if (null != owner.pendingTasks
                            && owner.handledCount == (owner.pendingTasks.size() - owner.skippedCount)) {
                        if (owner.failedCount > 0) {
                            ToastUtil.showToastWithDuration(owner.context, owner.context.getResources().getString(
                                    com.renvilia.reader.ui.R.string.have_unorder_book), Toast.LENGTH_LONG);
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }
}
