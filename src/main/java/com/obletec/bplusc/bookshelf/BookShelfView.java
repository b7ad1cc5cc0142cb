/*
 * Builds the local bookshelf screen: a ListView whose header holds an optional reading layout and
 * a divider, filled from a BookShelfSource and shown through either a cover-grid adapter or a list
 * adapter, chosen by AppPreferences.isCoverMode. Clicks are routed by item type to the guide web
 * page, the bookstore tab, a folder popup, or a book, and each book's branch depends on its
 * groupId, bookType and download state. Download state changes reach the view through a registered
 * receiver and through static helpers that take the view as an argument. These changes update
 * bookItemMap entries and pendingBooks, and they set needSort, which updateBookState consumes by
 * reloading and rebinding. Arrange mode is a stored preference, and updateSelectionUi keeps the
 * title and bottom bars in step with the checked count. The constructor registers two receivers
 * that only release unregisters.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.obletec.bookshelf.BookShelfManager;
import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.bookshelf.ShelfDialogHolder;
import com.obletec.bookshelf.UserGuide;
import com.obletec.bookshelf.folder.BookFolder;
import com.obletec.bookshelf.folder.FolderSelectDialog;
import com.obletec.bookshelf.folder.NewFolderDialog;
import com.obletec.bookshelf.layout.ArrangerBookshelfBottomBar;
import com.obletec.bookshelf.layout.ArrangerBookshelfTitleBar;
import com.obletec.bookshelf.layout.BookGridAdapter;
import com.obletec.bookshelf.layout.BookItemActions;
import com.obletec.bookshelf.layout.BookListModeAdapter;
import com.obletec.bookshelf.layout.BookShelfCallback;
import com.obletec.bookshelf.layout.ShelfDimens;
import com.obletec.bookshelf.model.BookItem;
import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.bookshelf.operation.ReadingAndOperationLayout;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.reader.bridge.ReaderCheck;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.uilib.utils.statusbar.StatusBarCompat;
import com.obletec.utils.FileUtils;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.analytics.StatisticsReporter;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.framework.entity.SyncRow;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.database.repository.ShelfBookmarkStore;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.sms.SystemInfo;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.CMTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bookshelf view controller: builds the shelf list and handles item clicks,
 * downloads and arrange mode.
 */
public final class BookShelfView {

    /** Bookshelf data source for loading items. */
    public interface BookShelfSource {
        /**
         * loadBooks passes its forceRefresh argument here as inCreateMode, and restoreFolder
         * always passes false. The returned list replaces shelfItems. If it is null, loadBooks
         * skips indexing, pending-state merging and the selection update.
         */
        List<BookShelfItem> loadItems(int folderId, boolean inCreateMode);
    }

    /** Set to request a refresh on the next resume. */
    public static boolean pendingRefresh;
    /** When set, hideBars() refreshes only in the root folder. */
    public static boolean suppressRefresh;
    /**
     * Lets resumeShelf run a pending refresh through hideBars even while arrange mode is on.
     * resumeShelf clears it right after that hideBars call. Because it is static, one value is
     * shared by every BookShelfView.
     */
    public static boolean forceRefresh;
    /** Set while the shelf's screen is paused. */
    public static boolean isPaused;
    /** Set once the shelf has been refreshed after a book was moved in it. */
    public static boolean isRefreshed;
    /** Set while the folder name's soft keyboard is shown. */
    public static boolean isSoftInputShown;
    /**
     * Book that completePendingBook marks as finished and pushes through updateBookState. While it
     * is null, completePendingBook does nothing.
     */
    private DownloadItem pendingBook;
    /**
     * Shown by showFolderDialog when BookShelfManager2.getBookItems() is empty; it receives the
     * checked items and arrangerListener.
     */
    NewFolderDialog emptyFolderDialog;
    /**
     * Set by checkSortNeeded, by updateBookState and by the pause branch of onItemClick.
     * updateBookState consumes it by reloading the folder, rebinding and then clearing it, so a
     * flag set elsewhere waits until the next updateBookState call.
     */
    boolean needSort;
    /**
     * Supplied through setOverlayLayout. enterArrangeMode hides it and exitArrangeMode shows it
     * again; when it is null, both steps are skipped.
     */
    private RelativeLayout overlayLayout;
    private BookShelfManager2 shelfManager;
    /**
     * Replaced by a new dialog on every long press of a book or guide item that gets a dialog.
     */
    private BookDetailDialog detailDialog;
    /**
     * Created by showProgress, and cleared by dismissProgress or dismissDialog.
     */
    private TimeoutDialogManager progressDialog;
    private ShelfDialogHolder dialogHolder;
    /**
     * Created anew for each folder click. While it is showing, isPopupShowing makes onItemClick
     * and onItemLongPress ignore input, and resumeShelf refreshes the popup instead of the shelf.
     */
    private FolderPopupWindow popupWindow;
    private final String tag = "BookShelf";
    int loadCount = 0;
    /**
     * This class never writes to it. Its current contents are handed to
     * bookOperator.setItemPosition on every book click, before the book is opened.
     */
    public int[] coordinates = new int[2];
    boolean loadingFlag = false;
    /**
     * Only consulted in folder mode: while it is true, onItemClick and onItemLongPress return at
     * once. It is set through setClickBlocked.
     */
    private boolean clickBlocked = false;
    private TextView titleText = null;
    /**
     * Shown by showFolderDialog when BookShelfManager2.getBookItems() is not empty.
     */
    FolderSelectDialog folderListDialog = null;
    /**
     * toggleListMode cancels loaderB when it is running. release cancels loaderC and clears
     * animations before dropping these references.
     */
    private ValueAnimator loaderA = null;
    private ValueAnimator loaderB = null;
    private AnimatorSet loaderC = null;
    /**
     * Status bar height that the constructor applied to the title bar, or 0 when that resize did
     * not succeed. getListTopOffset subtracts it from the status bar height it adds. When both are
     * 72, for example, they cancel out to 0.
     */
    private int statusBarOffset = 0;
    /**
     * Folder whose items are shown. restoreFolder reads it from the stored sort-type preference,
     * while loadBooks and exitFolder set it directly. getCheckedItems and showDeleteDialog query
     * BookShelfManager with it.
     */
    int currentFolderId = 0;
    /** Receives download state broadcasts. */
    private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);
    /**
     * One ArrangerActionListener holding this view is given to both bars, the delete dialog and
     * both folder dialogs, so every arrange-mode action calls back into the same view.
     */
    BookItemActions arrangerListener = new ArrangerActionListener(this);
    /**
     * Registered in the constructor for the "fascicle_activity_finish" action, and unregistered in
     * release.
     */
    private BroadcastReceiver finishReceiver = new FascicleFinishReceiver(this);
    public CMActivity activity;
    /** The activity, as the context that the shelf's broadcasts are sent from. */
    public Context context;
    private BookShelfSource dataSource;
    /**
     * Optional header pinned above the books. When it is null, the header skips it, collapse and
     * expand do nothing, and getListTopOffset counts its height as 0.
     */
    private ReadingAndOperationLayout readingLayout;
    /**
     * Passed to both adapters when they are built.
     */
    private BookShelfCallback layoutConfig;
    /**
     * When true, attachTo hides the divider, clicks and long presses honour clickBlocked, and
     * updateSelectionUi broadcasts to the folder popup instead of updating the bars.
     * clearFolderMode and exitFolder turn it off.
     */
    boolean inFolderMode;
    private BookshelfBookOpener bookOperator;
    List<BookShelfItem> shelfItems;
    /**
     * Keyed by book.name and filled by loadBooks with items of bookType 3 that have a book.
     * loadBooks adds entries but never clears the map, so entries from earlier loads stay.
     * updateBookState and pauseAllDownloads work only on the items found here.
     */
    private Map<String, BookItem> bookItemMap;
    /**
     * Download items whose new state is waiting to be applied, matched by sourceUrl. loadBooks
     * copies their statusIndex onto the reloaded items and then empties the list. release sets it
     * to null.
     */
    List<DownloadItem> pendingBooks;
    /**
     * setBookProgress forwards every download request to this dispatcher.
     */
    private ChapterDownloadDispatcher taskHelper;
    private BookDatabaseManager database;
    /**
     * Inflated in the constructor, and added to a container by attachTo.
     */
    View rootView;
    ArrangerBookshelfBottomBar bottomBar;
    ArrangerBookshelfTitleBar titleBar;
    /**
     * Exactly one of the two adapters is set on listView at a time, chosen by
     * AppPreferences.isCoverMode. Both are built on shelfItems and layoutConfig.
     */
    private BookGridAdapter gridAdapter;
    private BookListModeAdapter listAdapter;
    ListView listView;
    /**
     * List header content: the reading layout, if there is one, followed by a one-pixel divider.
     */
    public LinearLayout contentLayout;
    private ImageView dividerView;

    /**
     * Create a bookshelf view.
     * @param displayActivity Activity context.
     * @param dataSource Source for loading items.
     * @param readingLayout Optional top-pinned reading layout.
     * @param config Adapter configuration.
     * @param folderMode When true, start in folder detail mode.
     */
    public BookShelfView(final CMActivity displayActivity, final BookShelfSource dataSource,
            final ReadingAndOperationLayout readingLayout,
            final BookShelfCallback config, final boolean folderMode) {
        // activity and context refer to the same object.
        activity = displayActivity;
        context = displayActivity;
        this.dataSource = dataSource;
        this.readingLayout = readingLayout;
        layoutConfig = config;
        inFolderMode = folderMode;
        // Preferences must be initialised before the isCoverMode and arrange-state reads further
        // down.
        AppPreferences.init(activity);
        AppPreferences.init(activity);
        bookOperator = new BookshelfBookOpener(activity);
        // The collections are created before the adapters are built on shelfItems, and before
        // restoreFolder indexes books into bookItemMap.
        shelfItems = new ArrayList<BookShelfItem>();
        bookItemMap = new HashMap<String, BookItem>();
        pendingBooks = new ArrayList<DownloadItem>();
        taskHelper = new ChapterDownloadDispatcher(activity);
        database = BookDatabaseManager.getInstance();
        // register receivers
        IntentFilter finishFilter = new IntentFilter();
        // The finish receiver is registered before the view-building try block, so it stays
        // registered even if inflation throws; release unregisters it.
        finishFilter.addAction("fascicle_activity_finish");
        activity.registerReceiver(finishReceiver, finishFilter);
        // All view building is inside one try block. Any exception is reported as
        // "bookshelf_initview_exception" with a stack summary, and construction goes on, leaving
        // later view fields null. That is why the adapter step below checks the adapters for null.
        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(com.renvilia.reader.ui.R.layout.localbookshelf_main, null);
            bottomBar = (ArrangerBookshelfBottomBar)rootView.findViewById(com.renvilia.reader.ui.R.id.arranger_bookshelf_bottom_bar);
            bottomBar.setActions(arrangerListener);

            titleBar = (ArrangerBookshelfTitleBar)rootView.findViewById(com.obletec.bookshelf.R.id.arranger_bookshelf_title_bar);
            titleBar.setActions(arrangerListener);
            // Resizes the title bar to include the status bar height. Only when this reports
            // success is that height kept in statusBarOffset.
            boolean bSuccess  = StatusBarCompat.resizeViewForDrawerLayoutForImageView(activity, activity,
                    titleBar, StatusBarCompat.getStatusBarHeight(activity),
                    com.obletec.web.R.dimen.cm_title_bar_height);
            if (bSuccess) {
                statusBarOffset = StatusBarCompat.getStatusBarHeight(activity);
            }
            gridAdapter = new BookGridAdapter(activity, shelfItems, layoutConfig);
            // The cell size from ShelfDimens is set through a static call on BookGridAdapter,
            // before the grid adapter is used.
            BookGridAdapter.setSharedSize(ShelfDimens.getInstance().getInnerHeight(), ShelfDimens.getInstance().getInnerWidth());
            listAdapter = new BookListModeAdapter(activity, shelfItems, layoutConfig);
            listView = (ListView) rootView.findViewById(com.renvilia.reader.ui.R.id.local_listview);
            listView.setFocusable(false);
            
            // layoutNull wraps contentLayout so that the reading layout and divider are added to
            // the list as a single header view.
            LinearLayout layoutNull = new LinearLayout(activity);
            contentLayout = new LinearLayout(activity);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setBackgroundColor(ResourceHelper.getResourceColor(com.obletec.bookshelf.R.color.new_backgroud_color));
            // The reading layout goes in first and the divider after it, so the divider sits
            // between the reading layout and the books.
            if (null != this.readingLayout) {
                contentLayout.addView(this.readingLayout);
            }
            dividerView = new ImageView(activity);
            LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    1);
            dividerView.setBackgroundColor(ResourceHelper.getResourceColor(com.obletec.bookshelf.R.color.new_backgroud_color));
            contentLayout.addView(dividerView, dividerLayoutParams);
            // Cover mode and list mode use different divider dimensions. toggleListMode makes the
            // same choice each time it switches.
            if (AppPreferences.isCoverMode()) {
                listView.setDividerHeight((int)activity.getResources().getDimension(com.obletec.web.R.dimen.local_listview_dividerHeight));
            } else {
                listView.setDividerHeight(activity.getResources().getDimensionPixelSize(com.obletec.web.R.dimen.local_listview_dividerHeight_listMode));
            }
            // add header view
            LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutNull.addView(contentLayout, contentLayoutParams);
            // When the list is scrolled to the top, this header is visible child 0, so
            // getFirstItemX measures child 1 to find the first book.
            listView.addHeaderView(layoutNull, null, true);
            // add bottom views
            listView.addFooterView(new LinearLayout(activity), null, true);
            View footer = new View(activity);
            footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) activity.getResources().getDimension(com.obletec.web.R.dimen.dip_size_98px)));
            listView.addFooterView(footer);

        } catch (Exception e) {          
            HashMap<String, String> map = new HashMap<String, String>();
            String summary = StringUtils2.getStackSummary(e);
            map.put("exception", summary);
            PerformanceTracker.trackEventWithParams(activity, "bookshelf_initview_exception", map);
        }  

        // Data is loaded from the stored folder before an adapter is attached, so the first
        // setAdapter already holds the saved folder's items.
        restoreFolder();
        try {
            // The grid adapter is used in cover mode and the list adapter otherwise. The null
            // checks cover a failed inflate in the block above.
            if (AppPreferences.isCoverMode() && gridAdapter != null) {
                gridAdapter.setItems(shelfItems, AppPreferences.isArrangeBookshelfState());
                listView.setAdapter(gridAdapter);
            } else if (listAdapter != null) {
                listAdapter.setItems(shelfItems, AppPreferences.isArrangeBookshelfState());
                listView.setAdapter(listAdapter);
            }
        } catch (IncompatibleClassChangeError e) {
            e.printStackTrace();
        } catch (Exception e) {
			new StringBuilder("initBookShelf: ").append(e.getMessage());
		}

        // The download receiver is registered last, once the views and the first load exist.
        IntentFilter intentFilter = new IntentFilter("CLIENT_DOWNLOAD_BROADCASTcom.ophone.reader.ui");
        activity.registerReceiver(downloadReceiver, intentFilter);
    }

    /** Flags a re-sort when a matching pending book is starting or starts downloading. */
    void checkSortNeeded(final DownloadItem book) {
        // Only the first pending book with the same non-null sourceUrl is considered. A re-sort is
        // flagged when either the incoming copy or the pending copy is DOWNLOAD_STARTING. For
        // example, pending STARTING with incoming PAUSE sets needSort, while PAUSE with PAUSE
        // leaves it alone. With no match, nothing changes.
        if (pendingBooks != null) {
            for (int i = 0; i < pendingBooks.size(); i++) {
                DownloadItem item = pendingBooks.get(i);
                if (item.sourceUrl != null && item.sourceUrl.equals(book.sourceUrl)) {
                    if (book.statusIndex != DownloadState.DOWNLOAD_STARTING.ordinal()
                            && item.statusIndex != DownloadState.DOWNLOAD_STARTING.ordinal()) {
                        return;
                    }
                    needSort = true;
                    return;
                }
            }
        }
    }

    /** Removes the pending book with the same source URL. */
    void removePendingBook(final DownloadItem book) {
        // Removes the first entry whose sourceUrl equals the book's and returns at once, so the
        // index shift caused by remove never matters. A book with a null sourceUrl matches
        // nothing.
        if (pendingBooks != null) {
            for (int i = 0; i < pendingBooks.size(); i++) {
                DownloadItem item = pendingBooks.get(i);
                if (item.sourceUrl != null && item.sourceUrl.equals(book.sourceUrl)) {
                    pendingBooks.remove(i);
                    return;
                }
            }
        }
    }

    void sendDismissFolderPopupBroadcast() {
        // The broadcast goes out from the activity. exitFolder sends it after dismissing this
        // view's own popup.
        Intent intent = new Intent("dismiss_folder_popupwindow_broadcast");
        activity.sendBroadcast(intent);
    }

    /** Shows the delete dialog for the checked items. */
    void showDeleteDialog() {
        // The message depends on whether fewer items are checked than the current folder holds.
        // For example, 3 checked of 5 gives delete_current_downloading, and 5 of 5 gives
        // clear_download_list. The total counts every item type, while only books can be checked.
        List<BookShelfItem> checkedItems = getCheckedItems();
        int total = BookShelfManager.getInstance().getItems(currentFolderId).size();
        String message = checkedItems.size() < total
                ? activity.getString(com.obletec.web.R.string.delete_current_downloading)
                : activity.getString(com.obletec.web.R.string.clear_download_list);
        new BookshelfDeleter(activity, arrangerListener).showDeleteDialog(checkedItems, message);
    }

    /**
     * Clears loadingFlag and always returns false.
     */
    boolean resetLoadingFlag() {
        loadingFlag = false;
        return false;
    }

    /** Resume the bookshelf. */
    public final void resumeShelf() {
        // While the folder popup is open, only the popup's items are refreshed, and pendingRefresh
        // stays set for a later resume.
        if (isPopupShowing()) {
            // Refresh popup folder content on resume.
            popupWindow.refreshItems();
        } else {
            if (pendingRefresh) {
                // A pending refresh is skipped while arrange mode is on, unless forceRefresh is
                // set. pendingRefresh is cleared either way, so a refresh skipped in arrange mode
                // is dropped.
                if (!AppPreferences.isArrangeBookshelfState() || forceRefresh) {
                    hideBars();
                    forceRefresh = false;
                }
            }
            pendingRefresh = false;
        }
    }
    
    /** Release all resources. */
    public final void release() {
        // Most other methods dereference fields that this sets to null, so release has to be the
        // last call on the object. shelfItems is emptied but kept, while pendingBooks and
        // bookItemMap become null, which makes updateBookState, pauseAllDownloads and
        // syncDownloadItem return early.
        if (shelfItems != null) {
            shelfItems.clear();
        }
        if (pendingBooks != null) {
            pendingBooks.clear();
            pendingBooks = null;
        }
        if (shelfManager != null) {
            shelfManager = null;
        }
        if (bookItemMap != null) {
            bookItemMap.clear();
            bookItemMap = null;
        }
        if (listView != null) {
            // The adapter is detached before listView is dropped.
            listView.setAdapter(null);
            listView = null;
            
        }
        if (readingLayout != null) {
            readingLayout.release();
            readingLayout = null;
        }
        bottomBar = null;
        titleBar = null;
        gridAdapter = null;
        listView  = null;
        bookOperator = null;
        gridAdapter = null;
        detailDialog = null;
        taskHelper = null;
        if (dialogHolder != null) {
            dialogHolder.release();
            dialogHolder = null;
        }
        database = null;
        if (activity != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered. It is swallowed here, so a second release does not fail.
                activity.unregisterReceiver(downloadReceiver);
                activity.unregisterReceiver(finishReceiver);
            } catch (IllegalArgumentException e) {
            	// do nothing
            }

        }
        if (loaderC != null) {
            loaderC.cancel();
            loaderA = null;
        }
        if(loaderA != null)
        {
            ValueAnimator.clearAllAnimations();
            loaderA = null;
        }
        if(loaderB != null)
        {
            ValueAnimator.clearAllAnimations();
            loaderB = null;
        }
        overlayLayout = null;
    }

    /**
     * Attach index view to target view container, such as tabhost.
     * @param target Target layout.
     */
    public final void attachTo(final ViewGroup target) {
        // An exception from addView, such as the IllegalStateException thrown when rootView
        // already has a parent, or a null rootView after a failed inflate, is printed and ignored.
        try {
            target.addView(rootView);
            // The header divider is hidden while a folder is shown and visible on the main shelf.
            if (inFolderMode) {
                dividerView.setVisibility(View.GONE); 
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Restore folder to the current folder. */
    public final void restoreFolder() {
        // The folder id is stored as the sort-type string in the login preferences, and an empty
        // value means folder 0. A non-numeric value makes Integer.parseInt throw
        // NumberFormatException to the caller.
        String mSortType = LoginPreferences.getSortType();
        if (StringUtils2.isEmpty(mSortType)) {
            mSortType = "0";
        }
        currentFolderId = Integer.parseInt(mSortType);
        loadBooks(currentFolderId, false);
    }

    /**
     * Load bookshelf data for a given directory.
     * @param folderId Directory ID.
     * @param forceRefresh Passed through to the data source.
     */
    public final void loadBooks(final int folderId, final boolean forceRefresh) {
        // currentFolderId is set before the source is queried, even if the source returns null.
        currentFolderId = folderId;
        shelfItems = dataSource.loadItems(currentFolderId, forceRefresh);
        if (shelfItems != null) {
            final int size = shelfItems.size();
            for (int i = 0; i < size; i++) {
                BookShelfItem item = shelfItems.get(i);
                // Only type-0 items that really are BookItems, have bookType 3 and carry a book
                // are indexed by name for updateBookState.
                if (item.type == 0 && item instanceof BookItem) {
                    BookItem bookItem = (BookItem) item;
                    if (bookItem.bookType == 3
                            && bookItem.book != null) {
                        bookItemMap.put(bookItem.book.name, bookItem);
                    }
                }
            }
            // Each pending book's statusIndex is copied onto the first reloaded book of bookType 3
            // with the same sourceUrl. For example, a pending item with status 2 and URL u sets
            // status 2 on the shelf book with URL u. Pending items with a null sourceUrl are
            // skipped. The list is then emptied, so each pending state is applied once.
            if (pendingBooks != null) {
                for (int i = 0; i < pendingBooks.size(); i++) {
                    DownloadItem item = pendingBooks.get(i);
                    for (int k = 0; k < shelfItems.size(); k++) {
                        BookShelfItem shelfItem = shelfItems.get(k);
                        if (shelfItem.type == 0 && shelfItem instanceof BookItem) {
                            BookItem pendingItem = (BookItem) shelfItem;
                            if (pendingItem.bookType == 3) {
                                DownloadItem downloaded = pendingItem.book;
                                if (null != item.sourceUrl) {
                                    if (item.sourceUrl.equals(downloaded.sourceUrl)) {
                                        downloaded.statusIndex = item.statusIndex;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                pendingBooks.clear();
            }
            // Notifies the attached adapter and updates the bars. The adapter only receives the
            // new shelfItems list once rebindData runs, which refresh does next.
            updateSelectionUi();
        }
    }

    /** Refresh the bookshelf. */
    public final void refresh() {
        // restoreFolder reloads the folder named in the stored preference. That folder can differ
        // from one opened directly with loadBooks, such as folder 0 after exitFolder.
        restoreFolder();
        rebindData();
    }

    /** Rebind the adapter data. */
    public final void rebindData() {
        // Passes the current arrange state along with the items, using the same adapter choice as
        // the constructor.
        if (AppPreferences.isCoverMode() && gridAdapter != null) {
            gridAdapter.setItems(shelfItems, AppPreferences.isArrangeBookshelfState());
        } else if (listAdapter != null) {
            listAdapter.setItems(shelfItems, AppPreferences.isArrangeBookshelfState());
        }
        notifyAdapterChanged();
    }
    
    /** Notify adapter data changed. */
    public final void notifyAdapterChanged() {
        if (AppPreferences.isCoverMode() && gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        } else if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /** Enter batch mode. */
    public final void enterArrangeMode() {
        // The bars are reset and the title bar becomes the activity's support action bar. The
        // arrange-state preference is not set here, so refresh reads whatever is already stored.
        titleBar.reset();
        bottomBar.reset();
        activity.setSupportActionBar(titleBar);
        if (overlayLayout != null) {
            overlayLayout.setVisibility(View.GONE);
        }
        refresh();
        // A new Handler posts to the current thread's looper, so ScrollAdjustTask runs after the
        // current message, once refresh's adapter changes have been queued.
        Handler handler = new Handler();
        handler.post(new ScrollAdjustTask(this));
    }
    
    /** Exit batch mode. */
    public final void exitArrangeMode() {
        // The preference and the bars change only if arrange mode is actually on. The overlay is
        // shown again in either case.
        if (AppPreferences.isArrangeBookshelfState())
        {
            AppPreferences.setArrangeBookshelfState(false);
            titleBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        }
        if (overlayLayout != null) {
            overlayLayout.setVisibility(View.VISIBLE);
        }
        // the next Manage opens with nothing ticked
        for (BookShelfItem item : BookShelfManager.getInstance().getItems(currentFolderId)) {
            item.isCheckFlag = false;
        }
        // The reload and rebind come after the check flags are cleared, so the adapter redraws
        // every item unchecked.
        refresh();
        Handler handler = new Handler();
        handler.post(new ScrollOffsetTask(this));
    }

    /** Hide the arrange bars. */
    public final void hideBars() {
        // When LocalMainActivity has no instance, nothing happens, not even hiding the bars.
        LocalMainActivity tabActivity = LocalMainActivity.getInstance();
        if (tabActivity != null) {
            bottomBar.setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);
            if (!suppressRefresh || 0 == currentFolderId) {
                refresh();
            }
        }
    }
    /**
     * Report CMTrack event.
     * @param id Event ID.
     * @param label Event label.
     */
    private void logEvent(String id, String label) {
        CMTrack.getInstance();
        CMTrack.logEvent(activity, id, label);        
    }

    /**
     * Handle item click.
     * @param item Clicked item.
     * @param position Click position.
     */
    public final void onItemClick(final BookShelfItem item, final int position) {
        // Clicks are ignored while the folder popup is open, and in folder mode while clicks are
        // blocked.
        if (isPopupShowing()) {
            return;
        }
        if (inFolderMode && clickBlocked) {
            return;
        }
        // Guide item: the guide URL is refreshed if it has expired and then opened in
        // CommonWebPage. An empty URL does nothing, and a missing network shows a toast.
        if (item.type == 5) {
            PerformanceTracker.trackEvent(activity, "bookshelf_clickGuide");
            UserGuide.refreshIfExpired();
            if (NetworkMonitor.getInstance().isConnected()) {
                final String guideUrl = UserGuide.guideHostUrl;
                if (!guideUrl.equals("")) {
                    Intent viewIntent = new Intent(activity, CommonWebPage.class);
                    viewIntent.putExtra("URL", guideUrl);
                    viewIntent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
                    activity.startActivity(viewIntent);                        
                }
            } else {
                ToastUtil.showToast(activity, activity.getString(com.obletec.web.R.string.login_network_error_hint));
            }
        } else if (item.type == 3) {
            logEvent("bs_click_strollBooS", "");
            new Intent(activity, LocalMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            LocalMainActivity tabActivity = LocalMainActivity.getInstance();
            if (tabActivity != null) {
                tabActivity.switchToBookStore(false);
            }
        } else if (item.type == 1) {
            BookFolder folder = (BookFolder) item;
            popupWindow = new FolderPopupWindow(activity, folder);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    		popupWindow.show();
        } else {
            // batch mode
            if (AppPreferences.isArrangeBookshelfState()) {
                if (item.type == 0) {
                    if (item.isCheckFlag) {
                        item.isCheckFlag = false;
                    } else {
                        item.isCheckFlag = true;
                    }
                    updateSelectionUi();
                }
                return;
            }
            // Only books go further; any other item type ends the click with no action.
            if (item.type == 0) {
                final BookItem bookItem = (BookItem) item;
                DownloadItem book = null;
                book = bookItem.book;
                // The chapters are reloaded from the database by book name, and the click position
                // goes to setDisplayMode, before any branch picks how to open the book.
                bookOperator.setItemPosition(coordinates);
                book.chapters = database.getChapters(book.name);
                bookOperator.setDisplayMode(position);
                StatisticsReporter.reportBookClick(book.name);
                // For groupId "5", offline, a stored copy is looked up by name and keyword, then
                // by name through getBookByUrl if none is found or it has no updateText. A copy
                // with updateText opens in ListeningBookActivity. Otherwise bookType is forced to
                // 2, so the book later goes through openBookChecked unless its type is opened as a
                // local file.
                if (book.groupId.equals("5")) {
                    if (!NetworkMonitor.getInstance().isConnected() && book != null) {
                        DownloadItem downLoadItem = BookDatabaseManager.getInstance().getBookByKey(book.name, book.keyword);
                        if (downLoadItem == null || (downLoadItem != null && StringUtils2.isEmpty(downLoadItem.updateText))) {
                            downLoadItem = BookDatabaseManager.getInstance().getBookByUrl(book.name);
                        }
                        if (downLoadItem != null && !StringUtils2.isEmpty(downLoadItem.updateText)) {
                            Intent audioIntent = new Intent(activity, ListeningBookActivity.class);
                            audioIntent.putExtra("fromBookShelf", true); 
                            audioIntent.putExtra("isFromFascicle", true);
                            audioIntent.putExtra("CONTENT_ID_TAG", downLoadItem.name);
                            // Each optional extra is added only when its value is present: a
                            // non-empty keyword, an errorCode other than -1, a non-empty localId,
                            // a non-null title and a non-empty priceCode.
                            if (!"".equals(downLoadItem.keyword)) {
                                audioIntent.putExtra("CHAPTER_ID_TAG", downLoadItem.keyword);
                            }
                            if (downLoadItem.errorCode != -1) {
                                audioIntent.putExtra("CHAPTER_NUM_TAG", downLoadItem.errorCode);
                            }
                            if (!"".equals(downLoadItem.localId)) {
                                audioIntent.putExtra("BOOKNAME_TAG", downLoadItem.localId);
                            }
                            // LogoPath
                            if (downLoadItem.title != null) {
                                audioIntent.putExtra("BIG_LOGO_TAG", downLoadItem.title);
                            }
                            if (!StringUtils2.isEmpty(downLoadItem.priceCode)) {
                                audioIntent.putExtra("AUTHOR_NAME_TAG", downLoadItem.priceCode);
                            }
                            audioIntent.putExtra("TAG_FROM_BOOKSHELF_FROTRACK", true);
                            activity.startActivity(audioIntent);
                            return;
                        }
                    }
                    bookItem.bookType = 2;
                }

                // Book types that FileUtils supports are opened as local files first, whatever
                // their bookType.
                if (FileUtils.isSupportedBookType(book.groupId)) {
                    bookOperator.openLocalFile(book);
                    logReaderEntry(book.groupId);
                } else if (bookItem.bookType == 1) {
                    boolean nReturnLocalContent = false;
                    BookShelfManager2 manager2 = BookShelfManager2.getInstance();
                    DownloadItem offlineBook = manager2.getDownloadBook(book);
                    if (null != offlineBook) {
                        int nResult = bookOperator.openOfflineBook(offlineBook);
                        if (0 == nResult) {
                            nReturnLocalContent = true;
                        }
                    }
                    if (!nReturnLocalContent) {
                        bookOperator.openBook(book);
                    }
                    logReaderEntry(book.groupId);
                } else {
                    if ("2".equals(book.resourceType)) {
                        PerformanceTracker.trackEvent(activity, "bookshelf_recommended_books_click");
                    }
                    // bookType 2 is opened through the network and permission checks in
                    // openBookChecked.
                    if (bookItem.bookType == 2) {
                        openBookChecked(book);
                    } else {
                        // For groupId "2" or "6", a saved bookmark restores keyword, sortKey and
                        // errorCode (0 when the version is null). Then the chapter record supplies
                        // the download status and file path. A null record or a non-numeric status
                        // ends in the catch, which leaves statusIndex at 0 and updateText
                        // unchanged.
                        if ("2".equals(book.groupId) || "6".equals(book.groupId)) {
                            SyncRow bookmark = ShelfBookmarkStore.getInstance().findBookmarkById(book.name);
                            new StringBuilder("updateChapterInfoToOfflineReader, bookmark = ").append(
                                    bookmark == null ? "null" : bookmark.getText1());
                            if (bookmark != null) {
                                book.keyword = bookmark.getText8();
                                book.sortKey = bookmark.getText9();
                                book.errorCode = bookmark.getVersion() == null ? 0 : bookmark.getVersion().intValue();
                                ChapterInfo info = DownloadRepository
                                        .getInstance().findFirstByBookAndChapter(book.name, book.keyword);
                                int downlaodStatus = 0;
                                try {
                                    downlaodStatus = Integer.valueOf(info.status);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                book.statusIndex = downlaodStatus;
                                if (null != info) {
                                    book.updateText = info.getFilePath();
                                }

                            }
                        }
                        // statusIndex is used as an ordinal into DownloadState.values(), so a
                        // value outside the enum's range throws ArrayIndexOutOfBoundsException.
                        DownloadState state = DownloadState.values()[book.statusIndex];
                        // A finished download whose file is a .zip is unzipped first, its progress
                        // is reloaded, and then the book is opened from local content.
                        if (state == DownloadState.DOWNLOAD_FINISH) {
                            if (book.updateText != null
                                    && book.updateText.endsWith(".zip")) {
                                book.updateText = BookshelfBookOpener.unzipFile(book.updateText);
                                BookShelfManager2.getInstance().getBookProgress(book);
                            }
                            int nOpenStatus = bookOperator.openOfflineBook(book);
                            // When openOfflineBook returns -1, a message-only dialog is built from
                            // bookstore_dialog, with the title, line and checkbox area hidden. Its
                            // download button hands the book to DownloadConfirmListener, and its
                            // cancel button dismisses it.
                            if (nOpenStatus == -1) { // Local content lost
                                LayoutInflater inflater = LayoutInflater.from(activity);
                                View dialog = inflater.inflate(com.renvilia.reader.ui.R.layout.bookstore_dialog, null);
                                TextView TitleText = (TextView) dialog.findViewById(com.obletec.reader.R.id.TitleText);
                                TitleText.setText(com.obletec.web.R.string.book_reader_exit_remind);
                                TitleText.setVisibility(View.GONE);
                                LinearLayout lineLayout = (LinearLayout) dialog.findViewById(com.obletec.web.R.id.line_layout);
                                lineLayout.setVisibility(View.GONE);
                                TextView text = (TextView) dialog.findViewById(com.renvilia.reader.ui.R.id.DialogText);
                                text.setTextColor(ResourceHelper.getResourceColor(com.obletec.web.R.color.content_text_color));
                                RelativeLayout dialogLayout = (RelativeLayout) dialog
                                        .findViewById(com.renvilia.reader.ui.R.id.DialogLinearLayout_checkbox);
                                text.setText(activity.getResources().getString(
                                        com.obletec.web.R.string.download_complete_file_lost_alert_msg));
                                dialogLayout.setVisibility(View.GONE);
                                DownloadConfirmListener buttonOKListener = new DownloadConfirmListener(this,
                                        book);
                                DismissDialogListener2 buttonCancelListener = new DismissDialogListener2(this);
                                CommonDialogs.showTwoButtonViewDialog(
                                        activity,
                                        dialog,
                                        activity.getResources().getString(com.obletec.web.R.string.button_download),
                                        activity.getResources().getString(com.obletec.web.R.string.button_cancel),
                                        buttonOKListener, buttonCancelListener, null);
                            } else {
                                logReaderEntry(book.groupId);
                            }
                        } else { // Process download progress
                            // Unfinished books of groupId "2" or "6" open directly through
                            // openBookChecked.
                            if ("2".equals(book.groupId) || "6".equals(book.groupId)) {
                                openBookChecked(book);
                            } else if (bookItem.book.updateText == null
                                    && bookItem.book.sourceUrl == null && bookItem.book.isLocked) {
                                bookItem.book.isLocked = false;
                                ArrayList<DownloadItem> books = new ArrayList<DownloadItem>();
                                books.add(bookItem.book);
                                Bundle data = new Bundle();
                                data.putSerializable("datas", books);
                                data.putString("contentType", "1");
                                boolean isSerial = false;
                                if (bookItem.book.chapters.size() > 0) {
                                    com.obletec.utils.database.repository.model.ChapterInfo firstChapter = new com.obletec.utils.database.repository.model.ChapterInfo();
                                    firstChapter = bookItem.book.chapters.get(0);
                                    if (firstChapter.chapterId != null
                                            && firstChapter.chapterId.equals("99999")) {
                                        bookItem.book.chapters.clear();
                                    }
                                    isSerial = true;
                                }
                                if (isSerial) {
                                    data.putInt("DownloadType", 2);
                                } else {
                                    data.putInt("DownloadType", 1);
                                }
                                DownloadContentController.getInstance(NetworkConfig
                                        .getContext()).startDownload(data);
                            } else {
                                AppPreferences.init(activity);
                                // The remaining books need a network connection and a full or
                                // temporary login before their state is acted on. Without them,
                                // the user gets a toast or the login dialog, and the book is still
                                // recorded as pending below.
                                if (!NetworkMonitor.getInstance().isConnected()) {
                                    ToastUtil.showToast(activity,
                                            activity.getString(com.obletec.web.R.string.network_error_hint));
                                } else if (!LoginManager2.isLoggedIn() && !LoginManager2.isTempLoggedIn()) {
                                    LocalLoginUtil.getInstance().showLoginDialog(activity, null);
                                } else {
                                    boolean isSyncItem = false;
                                    switch (state) {
                                        // Tapping a waiting or starting download pauses it. The
                                        // status becomes DOWNLOAD_PAUSE, the label resets to
                                        // "0.0", the controller stops the download by book name,
                                        // the adapter redraws, and needSort asks the next
                                        // updateBookState to reorder the shelf.
                                        case DOWNLOAD_WAIT:
                                        case DOWNLOAD_STARTING:
                                            book.statusIndex = DownloadState.DOWNLOAD_PAUSE.ordinal();
                                            book.label = "0.0";
                                            new StringBuilder("at BookShelf data total is ")
                                                    .append(book.path);
                                            DownloadContentController.prepare();
                                            // Stop downloading immediately
                                            DownloadContentController.stopDownload(book.name);
                                            notifyAdapterChanged();
                                            needSort = true;
                                            break;
                                        case DOWNLOAD_FAIL:
                                        case DOWNLOAD_PAUSE:
                                            if (book.groupId.equals("2")) {
                                                bookOperator.openBook(book);
                                            }

                                            // Offline, all downloads are paused, but the toast
                                            // appears only in airplane mode.
                                            if (!NetworkMonitor.getInstance().isConnected()) {
                                                NetworkMonitor.getInstance();
                                                if (NetworkMonitor.isAirplaneModeOn(activity)) {
                                                    ToastUtil.showToast(
                                                            activity,
                                                            activity.getResources().getString(com.obletec.web.R.string.network_error_hint));
                                                }
                                                DownloadContentController.getInstance(activity).pauseAllDownloads();
                                            } else if (DownloadContentController.getInstance(activity).canDownload(book)
                                                    || book.statusIndex == DownloadState.DOWNLOAD_FINISH.ordinal()) {
                                                // An invisible book goes through the
                                                // download-permission check to setBookProgress with
                                                // 0. A visible one is marked DOWNLOAD_STARTING and
                                                // started directly, which is the only path here that
                                                // sets isSyncItem.
                                                if (!book.isVisible) {
                                                    // Check payment status
                                                    if (!LoginManager2.isDownloadAllowed()) {
                                                        ToastUtil.showToast(
                                                                activity,
                                                                activity.getResources().getString(com.obletec.web.R.string.can_not_download));
                                                    } else {
                                                        setBookProgress(book, 0);
                                                    }
                                                } else {
                                                    book.statusIndex = DownloadState.DOWNLOAD_STARTING.ordinal();
                                                    book.label = "0.0";
                                                    DownloadContentController.prepare();
                                                    DownloadContentController.startDownload(book);
                                                    notifyAdapterChanged();
                                                    isSyncItem = true;
                                                }
                                            }
                                            // A failed or paused book is recorded as pending only
                                            // when it was restarted directly. The other outcomes
                                            // of this case return without recording it.
                                            if (!isSyncItem) {
                                                return;
                                            }
                                            break;

                                        case DOWNLOAD_PROCESSING:
                                            if (book.groupId.equals("2")) {
                                                bookOperator.openBook(book);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                // If a pending copy with the same sourceUrl already exists, only
                                // its status is updated; otherwise the book itself is added. The
                                // next loadBooks applies the stored state to the reloaded items.
                                if (!syncPendingBook(book)) {
                                    pendingBooks.add(book);
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Open book according to network and reader permissions.
     * @param book Book to open.
     */
    private void openBookChecked(DownloadItem book) {
        // When offline, the book opens only if ReaderCheck allows it, or if the stored book detail
        // has categoryName "SERIAL". Otherwise a toast is shown and nothing is logged.
        if (NetworkMonitor.getInstance().isConnected()) {
            bookOperator.openBook(book);
            logReaderEntry(book.groupId);
        } else {
            if (!ReaderCheck.isAllowed(book.groupId, book.name, book.keyword)) {
                boolean isOffLineMode = false;
                String bookId = book.name;
                database = BookDatabaseManager.getInstance();
                DownloadItem bookByUrl = database.getBookDetail(bookId);
                if (bookByUrl != null && "SERIAL".equals(bookByUrl.categoryName)) {
                    isOffLineMode = true;
                }
                if (!isOffLineMode) {
                    ToastUtil.showToast(activity, activity.getString(com.obletec.web.R.string.network_error_hint));
                    return;
                }
            }
            bookOperator.openBook(book);
            logReaderEntry(book.groupId);
        }
    }

    /**
     * Forwards to the dispatcher with position unchanged. onItemClick passes 0, and the static
     * startDownload passes its type.
     */
    void setBookProgress(DownloadItem book, int position) {
        taskHelper.startDownload(book, position);
    }
    
    /**
     * Copy the status of the book to the matching pending book.
     * @param book Download item to sync.
     * @return True if a matching pending book was found.
     */
    private boolean syncPendingBook(final DownloadItem book) {
        // Copies the status onto the first pending item whose non-null sourceUrl equals the
        // book's, and reports whether one was found. pendingBooks must not be null here;
        // syncDownloadItem checks this.
        boolean pending = false;
        for (int i = 0; i < pendingBooks.size(); i++) {
            DownloadItem item = pendingBooks.get(i);
            if (item.sourceUrl != null) {
                if (item.sourceUrl.equals(book.sourceUrl)) {
                    pending = true;
                    item.statusIndex = book.statusIndex;
                    break;
                }
            }
        }
        return pending;
    }

    /**
     * The event is logged before any guard, so ignored long presses are counted too. Every path
     * returns true, so the long press is always consumed.
     */
    public final boolean onItemLongPress(final BookShelfItem item) {
        logEvent("bs_longPress_cover", "");
        if (isPopupShowing()) {
            return true;
        }
        if (AppPreferences.isArrangeBookshelfState()) {
            return true;
        }
        if (inFolderMode) {
            if (clickBlocked) {
                return true;
            }
        }
        // A long press on a folder resets the shelf through the manager of LocalMainActivity's
        // instance and shows no dialog.
        if (item.type == 1) {
            LocalBookShelfManager manager = LocalMainActivity.getInstance().getBookShelfManager();
            if (manager != null) {
                manager.resetShelf();
            }
            return true;
        }
        // Books and the guide item get a detail dialog; the guide gets a placeholder BookItem with
        // bookType 5. Books of bookType 1, and all other item types, get none.
        if (item.type == 0 || item.type == 5) {
            BookItem bookItem = null;
            if (item.type == 0) {
                bookItem = (BookItem) item;
            } else {
                bookItem = new BookItem();
                bookItem.bookType = 5;
            }
            if (bookItem.bookType == 1) {
                return true;
            }
            detailDialog = null;
            detailDialog = new BookDetailDialog(activity, bookItem,
                    new FolderPopupListener(this));
            // The dialog sits at the bottom with the mystyle animation and dims what is behind it.
            // Outside-touch cancelling is switched on after show.
            Window window = detailDialog.getWindow();
            WindowManager.LayoutParams lp = detailDialog.getWindow().getAttributes();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(com.obletec.web.R.style.mystyle);     		
            detailDialog.getWindow().setAttributes(lp);
            detailDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            detailDialog.show();
            detailDialog.setCanceledOnTouchOutside(true);
        }
        return true;
    }
    
    /** Dismiss progress dialog. */
    public final void dismissProgress() {
        // The reference is cleared only when dismiss succeeds. An IllegalArgumentException is
        // swallowed and leaves the field set.
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (IllegalArgumentException e) {
            	// do nothing 
            }
        }
    }

    /** Show progress dialog. */
    public final void showProgress() {
        // The dialog cannot be cancelled by the user. A later call replaces the stored reference.
        progressDialog = new TimeoutDialogManager(activity, false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Update book state and bind adapter data.
     * @param book New book state.
     */
    public final void updateBookState(final DownloadItem book) {
        // Nothing is updated for a null book, after release, while the deleter's progress is
        // showing, or for groupId "5" or "2".
        if (book == null) {
            return;
        }

        if (shelfItems == null) {
            return;
        }

        if (BookshelfDeleter.isProgressShowing()) {
            return;
        }

        if (bookItemMap == null) {
            return;
        }

        if ("5".equals(book.groupId) || "2".equals(book.groupId)) {
            return;
        }

        // The lookup uses bookItemMap, so only books of bookType 3 indexed by an earlier load are
        // updated. The update applies when the incoming keyword is null or equal to the stored
        // one, or when the category is "SERIAL".
        BookItem bookItem = bookItemMap.get(book.name);
        if (bookItem != null) {
            if (book.keyword == null || book.keyword.equals(bookItem.book.keyword) == true
                    || "SERIAL".equalsIgnoreCase(book.categoryName)) {
                bookItem.book.fileStatus = book.fileStatus;
                bookItem.book.path = book.path;
                // A re-sort is flagged when the status becomes 1 from another value, or goes from
                // 2 to 0. For example, stored 0 with new 1 flags it, stored 1 with new 1 does not,
                // and stored 2 with new 0 does.
                if (book.statusIndex == 1 && book.statusIndex != bookItem.book.statusIndex
                        || bookItem.book.statusIndex == 2 && book.statusIndex == 0) {
                    needSort = true;
                }
                bookItem.book.statusIndex = book.statusIndex;
                bookItem.book.sourceUrl = book.sourceUrl;
                bookItem.book.isVisible = book.isVisible;
                bookItem.book.chapters = book.chapters;
                bookItem.book.categoryName = book.categoryName;

                // Only the changed item is redrawn, through whichever adapter is active.
                if (AppPreferences.isCoverMode()) {
                    gridAdapter.refreshBookItem(bookItem);
                } else {
                    listAdapter.refreshBookItem(bookItem);
                }

            }
        }
        // Status 3 or a pending needSort triggers a full reload from the stored folder and a
        // rebind, even when no matching item was found. The clearing of needSort also consumes
        // flags set elsewhere.
        if (book.statusIndex == 3 || needSort) {
            new StringBuilder("updateGridView, mNeedSort = ").append(needSort);
            restoreFolder();
            rebindData();
            needSort = false;
        }

    }

    /**
     * Retrieve checked items in current view.
     *
     * @return All checked items in the current view controller.
     */
    final List<BookShelfItem> getCheckedItems() {
        // Checks are read from BookShelfManager's list for the current folder, not from
        // shelfItems, and only books are counted.
        List<BookShelfItem> checkedItems = new ArrayList<BookShelfItem>();
        BookShelfManager manager = BookShelfManager.getInstance();
        List<BookShelfItem> items = manager.getItems(currentFolderId);
        for (BookShelfItem item : items) {
            if (item.type == 0 && item.isCheckFlag) {
                checkedItems.add(item);
            }
        }
        return checkedItems;
    }

    /**
     * Retrieve a book item by content ID.
     * @param id Book content ID.
     * @return Book item, or null if not found.
     */
    public final BookItem findBookItem(final String id) {
        // Delegates to whichever adapter matches the current display mode.
        if (AppPreferences.isCoverMode()) {
            return gridAdapter.findBookById(id);
        } else {
            return listAdapter.findBookById(id);
        }
    }
    
    /**
     * Retrieve a book item by key.
     * @param key Book key.
     * @return Book item.
     */
    public final BookItem findBookItemByKey(String key) {
        if (AppPreferences.isCoverMode()) {
            return gridAdapter.findBookByKey(key);
        } else {
            return listAdapter.findBookByKey(key);
        }
    }
    
    /**
     * Only the first shelf item is checked. The result is true when it is a book of groupId "1" in
     * DOWNLOAD_STARTING. A null or empty list gives false.
     */
    public final boolean isDownloadingFirst() {
        if (shelfItems != null && shelfItems.size() > 0) {
            BookShelfItem item = shelfItems.get(0);
            if (item.type == 0) {
                BookItem bookItem = (BookItem) item;
                if ("1".equals(bookItem.book.groupId)
                        && bookItem.book.statusIndex == DownloadState.DOWNLOAD_STARTING.ordinal()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Dismiss the progress dialog if it is showing. */
    public final void dismissDialog() {
        // Acts only while the dialog is showing, and then also clears dialogHolder.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
            dialogHolder = null;
        }
    }
    
    /** Hide the reading layout. */
    public final void collapseReadingLayout() {
        if (null != readingLayout) {
            readingLayout.switchDisplayMode(false);
        }
    }
    
    /** Show the reading layout. */
    public final void expandReadingLayout() {
        if (null != readingLayout) {
            readingLayout.switchDisplayMode(true);
        }
    }
    
    /** Mark the pending book as downloaded. */
    public final void completePendingBook() {
        // The book is marked finished and its state is refreshed through BookShelfManager2.
        // updateBookState then redraws it and, because of the status, may reload the shelf; it
        // ignores groupIds "2" and "5".
        if (pendingBook != null) {
            pendingBook.statusIndex = DownloadState.DOWNLOAD_FINISH.ordinal();
            BookShelfManager2.getInstance().getBookState(pendingBook);					
            updateBookState(pendingBook);
        }								
    }
    
    /**
     * Query list top offset.
     * @param folderMode True if in folder mode.
     * @return Offset in pixels.
     */
    public final int getListTopOffset(boolean folderMode) {
        int result = 0;
        int readingViewHeight = 0;
        // A hidden or missing reading layout counts as 0.
        if (null != readingLayout && readingLayout.getVisibility() == View.VISIBLE) {
            readingViewHeight = readingLayout.getHeight();
        }
        int dividerHeight = (int) activity.getResources().getDimensionPixelSize(
                com.obletec.web.R.dimen.local_listview_dividerHeight);
        int paddingTop = (int) activity.getResources().getDimension(com.renvilia.reader.ui.R.dimen.book_icon_layout_padding_top);
        result = readingViewHeight + dividerHeight + paddingTop;
        // In list mode the divider is replaced by the item top margin, and folder mode adds one
        // cell width plus a divider. For example, with reading 0, padding 20, margin 10, cell 100
        // and divider 4 in folder mode, the result is 134.
        if (!AppPreferences.isCoverMode()) {
            int localGridViewHeight = (int) activity.getResources().getDimension(
                    com.obletec.bookshelf.R.dimen.bookshelf_item_margin_top);
            result = readingViewHeight + paddingTop +  localGridViewHeight;
            if (folderMode) {
                result += ShelfDimens.getInstance().getCellWidth() + dividerHeight;
            }
        }
        int statusBarHeight = 0;
        // All three branches read the same stored height, so any SDK from KitKat on adds it, and
        // older ones add 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            statusBarHeight = AppPreferences.getStatusBarHeight();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !SystemInfo.hasHuaweiEmui()) {
            statusBarHeight = AppPreferences.getStatusBarHeight();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = AppPreferences.getStatusBarHeight();
        }
        // statusBarOffset is subtracted because the constructor already grew the title bar by that
        // much. With both at 72, nothing is added.
        return result + (statusBarHeight - statusBarOffset);
    }
    
    /**
     * Query x coordinate of the first adapter item in screen coordinates.
     * @param folderMode True if already in folder mode.
     * @return X coordinate.
     */
    public final int getFirstItemX(boolean folderMode) {
        int x = 0;
        if (listView != null) {
            int[] location = new int[2];
            // Visible child 1 is used because, at the top of the list, child 0 is the header. When
            // there is no such child, the location stays at (0, 0).
            View child = listView.getChildAt(1);
            if (null != child) {
                child.getLocationOnScreen(location);
            }
            
            x = location[0];
        }
        int paddingTop = (int) activity.getResources().getDimension(com.renvilia.reader.ui.R.dimen.book_icon_layout_padding_top);
        int marginLeft;
        if (AppPreferences.isCoverMode()) {
        	if (folderMode) {
                marginLeft = ShelfDimens.getInstance().getRightEdge();
            } else {
                marginLeft = ShelfDimens.getInstance().getLeftMargin();
            }
            // In cover mode the margin is the right edge inside a folder and the left margin
            // otherwise, less half the top padding. For example, x 0, margin 30 and padding 20
            // give 20.
            x +=  marginLeft - paddingTop / 2;
        } else {
            x += (int) activity.getResources().getDimension(com.obletec.bookshelf.R.dimen.bookshelf_list_item_margin_left);
        }
        return x;
    }
    
    /**
     * Report different reader types.
     * @param groupId Content group ID.
     */
    void logReaderEntry(String groupId) {
        // Only groupIds "1", "2", "3", "5" and "6" are reported; any other value sends nothing.
        if ("1".equals(groupId)) {
            PerformanceTracker.trackEventWithLabel(activity, "bookshelf_clickBooks_enterReaderPage", 
            		"bookshelf_clickBooks_enterReaderPage_bookReader");
        } else if ("2".equals(groupId)) {
            PerformanceTracker.trackEventWithLabel(activity, "bookshelf_clickBooks_enterReaderPage", 
            		"bookshelf_clickBooks_enterReaderPage_comicReader");
        } else if ("3".equals(groupId)) {
            PerformanceTracker.trackEventWithLabel(activity, "bookshelf_clickBooks_enterReaderPage", 
            		"bookshelf_clickBooks_enterReaderPage_magazineReader");
        } else if ("5".equals(groupId)) {
            PerformanceTracker.trackEventWithLabel(activity, "bookshelf_clickBooks_enterReaderPage", 
            		"bookshelf_clickBooks_enterReaderPage_listenReader");
        } else if ("6".equals(groupId)) {
            PerformanceTracker.trackEventWithLabel(activity, "bookshelf_clickBooks_enterReaderPage", 
            		"bookshelf_clickBooks_enterReaderPage_imageReader");
        }
    }
    
    /**
     * A running loaderB is cancelled before the switch.
     */
    public final void toggleListMode() {
        if (loaderB != null && loaderB.isRunning()) {
            loaderB.cancel();
        }
        // The preference is flipped first, then the divider height and the adapter are swapped.
        // The new adapter is set anew with the current shelfItems and arrange state, instead of
        // being notified.
        if (AppPreferences.isCoverMode()) {
            AppPreferences.setCoverMode(false);
            listView.setDividerHeight(activity.getResources().getDimensionPixelSize(com.obletec.web.R.dimen.local_listview_dividerHeight_listMode));
            listAdapter.setItems(shelfItems, AppPreferences.isArrangeBookshelfState());
            listView.setAdapter(listAdapter);
        } else {
            AppPreferences.setCoverMode(true);
            listView.setDividerHeight((int)activity.getResources().getDimension(com.obletec.web.R.dimen.local_listview_dividerHeight));
            gridAdapter.setItems(shelfItems, AppPreferences.isArrangeBookshelfState());
            listView.setAdapter(gridAdapter);
        }
    }
    
    public final void clearFolderMode() {
        inFolderMode = false;
    }
    
    public final void updateSelectionUi() {
        notifyAdapterChanged();

        // In folder mode the bars are left alone, and two broadcasts ask the folder popup to
        // update its button text and the shelf to refresh.
        if (inFolderMode) {
            Intent btnIntent = new Intent("refresh_folder_popupwindow_button_text_broadcast");
            activity.sendBroadcast(btnIntent);
            Intent refreshBookShelf = new Intent("refresh_bookshelf_broadcast");
            activity.sendBroadcast(refreshBookShelf);
        } else {
            // The checked count comes from the current folder, while the total comes from
            // BookShelfManager.getBookCount. The select button shows the cancel text only when the
            // two are equal, for example 4 of 4.
            int checkedCount = getCheckedItems().size();
            int totalCount = BookShelfManager.getInstance().getBookCount();
            // When the bars are missing, as after release or a failed inflate, the method returns
            // after the adapter has already been notified.
            if (bottomBar == null || titleBar == null) {
                return ;
            }
            if (checkedCount > 0) {
                bottomBar.updateDeleteButton(checkedCount);
                bottomBar.updateClassifyButton(checkedCount);
            } else {
                bottomBar.updateDeleteButton(0);
                bottomBar.updateClassifyButton(0);
            }
            
            if (checkedCount == totalCount) {
                titleBar.setSelectText(activity.getResources().getString(com.obletec.web.R.string.arranger_bookshelf_cancel));
            } else {
                titleBar.setSelectText(activity.getResources().getString(com.obletec.web.R.string.arranger_bookshelf_select));
            }
        }
    }

    public final boolean isPopupShowing() {
        if (popupWindow != null && popupWindow.isShowing() == true) {
            return true;
        }
        return false;
    }
    
    public final void dismissPopup() {
        if (isPopupShowing()) {
            popupWindow.dismissPopup();
        }
    }
    
    public final ArrangerBookshelfBottomBar getBottomBar() {
        return this.bottomBar;
    }
    
    public final void selectAll(boolean flag) {
        // The flags are set on every item of shelfItems, the items of the folder now shown.
        int loadCount = shelfItems.size();
        if(flag) {
            for(int i = 0 ; i < loadCount; i++){
                shelfItems.get(i).isCheckFlag = true;
            }
        }else{  		
            for(int i = 0 ; i < loadCount; i++){
                shelfItems.get(i).isCheckFlag = false;
            }
        }
        // updateSelectionUi then recomputes the counts from BookShelfManager's list through
        // getCheckedItems.
        updateSelectionUi();
    }
    public final boolean setClickBlocked(boolean clickBlocked) {
        // Returns the value it was given.
        this.clickBlocked = clickBlocked;
        return clickBlocked;
    }
    
    public final ReadingAndOperationLayout getReadingLayout() {
        return this.readingLayout;
    }

    public final void setScrollListener(final AbsListView.OnScrollListener listener) {
        // listView must not be null, which rules out calls after release or after a failed
        // inflate.
        listView.setOnScrollListener(listener);
    }
    
    public final boolean isReadingLayoutExpanded() {
        return (readingLayout != null) ? readingLayout.hasVisibleContent() : false;
    }

    public final void setOverlayLayout(RelativeLayout overlayLayout) {
        this.overlayLayout = overlayLayout;
    }
    
    public final boolean isListScrolled() {
        boolean result = false;
        // The list counts as scrolled when the first visible position is past the header, or when
        // the first child's top is above the top padding. With no children, the result is false.
        if (listView != null && listView.getChildCount() > 0) {
            if (listView.getFirstVisiblePosition() > 0 || listView.getChildAt(0).getTop() < listView.getPaddingTop()) {
                result = true;
            }
        }
        return result;
    }

    /** Shows the new-folder dialog when no folder exists, else the folder selection dialog. */
    void showFolderDialog() {
        // The choice depends only on whether BookShelfManager2.getBookItems() is empty. Both
        // dialogs get the items checked at that moment, along with arrangerListener.
        BookShelfManager2.getInstance();
        if (BookShelfManager2.getBookItems().size() == 0) {
            emptyFolderDialog = new NewFolderDialog(activity, getCheckedItems(), arrangerListener);
            emptyFolderDialog.show();
        } else {
            folderListDialog = new FolderSelectDialog(activity, getCheckedItems(), arrangerListener);
            folderListDialog.show();
        }
    }
    

    /** Leaves the open folder: its popup closes and the shelf shows the root folder again. */
    static void exitFolder(BookShelfView view) {
        // The order matters: both popups close, folder mode is cleared, and then folder 0 is
        // loaded and rebound. loadBooks does not change the stored folder preference, so a later
        // refresh goes back to the stored folder.
        if (view == null) {
            return;
        }
        view.dismissPopup();
        view.sendDismissFolderPopupBroadcast();
        view.clearFolderMode();
        view.loadBooks(0, false);
        view.rebindData();
    }

    /** Whether the folder popup (the shelf's menu over the books) is showing. */
    public final boolean isMenuShowing() {
        return isPopupShowing();
    }

    public final void hideMenu() {
        dismissPopup();
    }

    /** Redraws the items and the arrange bars for the current state. */
    public final void updateShelfState() {
        notifyAdapterChanged();
        updateSelectionUi();
    }

    /** Reloads the current folder from the database (not the shelf's cached lists) and shows it. */
    public final void reloadBooks() {
        // The manager's cache is cleared before refresh, so restoreFolder's load cannot be served
        // from it.
        BookShelfManager.getInstance().clearCache();
        refresh();
    }

    public final void refreshBookmarks() {
        // Same reload as refresh: the stored folder is loaded again and rebound.
        refresh();
    }

    public final boolean isInEditMode() {
        // Arrange mode is a stored preference, so it is the same for every shelf instance.
        return AppPreferences.isArrangeBookshelfState();
    }

    public final boolean isFolderOpen() {
        // True in folder mode even when the popup is closed.
        return inFolderMode || isPopupShowing();
    }

    /** After a rotation the grid is laid out again for the new width; an open popup closes. */
    public final void onOrientationChanged() {
        dismissPopup();
        rebindData();
    }

    /** Shows every downloading or waiting book of the shelf as paused. */
    public final void pauseAllDownloads() {
        // Only books indexed in bookItemMap change, and only their displayed status does; no
        // download controller is called.
        if (bookItemMap == null) {
            return;
        }
        for (BookItem item : bookItemMap.values()) {
            if (item != null && item.book != null
                    && (item.book.statusIndex == DownloadState.DOWNLOAD_STARTING.ordinal()
                    || item.book.statusIndex == DownloadState.DOWNLOAD_WAIT.ordinal())) {
                item.book.statusIndex = DownloadState.DOWNLOAD_PAUSE.ordinal();
            }
        }
        notifyAdapterChanged();
    }

    /** Switches between the cover grid and the list. */
    public final void switchDisplayMode() {
        toggleListMode();
    }

    /** Opens a book or folder of the shelf; from tells where the click came from (1 shelf, 2 folder). */
    public final void openItem(BookShelfItem item, int from) {
        // The second argument reaches onItemClick as the position passed to
        // bookOperator.setDisplayMode.
        onItemClick(item, from);
    }

    public final boolean handleItemLongClick(BookShelfItem item) {
        // Always true, because onItemLongPress returns true on every path.
        return onItemLongPress(item);
    }

    /** In arrange mode books can be checked; folders and other entries cannot. */
    public final boolean isSelectable(BookShelfItem item) {
        return item != null && item.type == 0 && AppPreferences.isArrangeBookshelfState();
    }

    /** A fascicle download finished: the shelf shows the new state of its books. */
    public final void onFascicleFinished() {
        refresh();
    }

    /** Flags a re-sort when a download starts or stops (applied by updateBookState). */
    static void refreshDownloadItem(BookShelfView view, DownloadItem book) {
        if (view != null && book != null) {
            // Only flags the re-sort; nothing is redrawn until updateBookState next runs.
            view.checkSortNeeded(book);
        }
    }

    /** Copies a book's new download state to the same book waiting to be shown. */
    static void syncDownloadItem(BookShelfView view, DownloadItem book) {
        if (view != null && book != null && view.pendingBooks != null) {
            // Updates an existing pending copy only; a book with no pending copy is not added.
            view.syncPendingBook(book);
        }
    }

    /** Starts or resumes a book's download (type: 1 the whole book, 2 its chapters). */
    static void startDownload(BookShelfView view, DownloadItem book, int type) {
        if (view != null && book != null) {
            // The shelf item first takes the book's new state, which may trigger a reload, and
            // then the download is started with the given type.
            view.updateBookState(book);
            view.setBookProgress(book, type);
        }
    }

    /** Moves the checked books: to a new folder when none exists, else to a chosen one. */
    static void showMoveDialog(BookShelfView view) {
        if (view != null) {
            // Does nothing for a null view.
            view.showFolderDialog();
        }
    }
}
