/*
 * Shows an audiobook's chapters as one flat list of heading rows and chapter rows built from the
 * book's groups. A chapter row's enabled flag is set when a stored download record or parameter
 * matches its text, and enabled rows show download status instead of a checkbox. The same
 * BlockListView swaps between the inner adapter (normal mode, every chapter) and a separately
 * defined ChapterListAdapter (select mode, only this book's download records, for selection and
 * deletion). loadDownloadData must run before anything that queries, because queryDownloads reads
 * the database field. setBookData must give a non-null bookInfo before the marking and refresh
 * methods do anything. Download broadcasts reach handleDownloadUpdate, which re-queries records
 * for the current bookId unless the list is hidden or throttled.
 */
package com.obletec.bplusc.reader.listeningbook.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.controls.BlockListView;
import com.obletec.bplusc.download.DownloadListener2;
import com.obletec.bplusc.download.DownloadUiHelper;
import com.obletec.bplusc.appcore.DisplayUtils;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.reader.ChapterDownloadParams;
import com.obletec.bplusc.reader.ReadingListListener;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.LooperThread;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.framework.dao.DownloadDao;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.model.BaseItem;
import com.obletec.utils.model.ItemList;
import com.obletec.utils.model.ResponseInfo;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * 功能：听书目录下载界面
 */

public class ListeningChapterListLayout extends LinearLayout implements DownloadListener2 {

    /**
     * One list view serves both modes; showChapterList and showDownloadedList swap its adapter and
     * item click listener.
     */
    private BlockListView chapterListView;
    private TextView pageBottomText;
    /** 显示书籍信息  */
    private ResponseInfo bookInfo;

    /**
     * Groups from bookInfo, kept after setBookData flattens them into chapterItems.
     */
    private ArrayList<ItemList> volumeList;
    /**
     * Flattened rows: a type 2 heading per group followed by that group's items. Null until
     * setBookData receives a non-null bookInfo.
     */
    ArrayList<BaseItem> chapterItems = null;
    private ChapterListAdapter adapter;
    /**
     * Normal-mode checkbox state keyed by adapter position, so heading positions can hold entries
     * too; getView reads it on every bind.
     */
    SparseBooleanArray checkedPositions = new SparseBooleanArray();
    /**
     * Matched against DownloadItem.name in broadcasts and against the contentId column in queries.
     */
    String bookId;
    /**
     * Passed to the inner adapter, whose constructor also writes it back to this field.
     */
    private String chapterId = null;
    private TimeoutDialogManager loadingDialog = null;
    /** 书籍的下载列表 */
    public List<DownloadItem> downloadList;

    ReadingListListener callback;
    Context context;
    /**
     * Set true by onStart and false by onComplete or onError; while false, handleDownloadUpdate
     * only records the time.
     */
    private boolean isVisibleToUser = true;
    private TimeoutDialogManager confirmDialog = null;
    private BookDatabaseManager database;
    String bookName;
    String author;
    String sourceId;
    String extraInfo;
    String coverUrl;
    /**
     * Values for listMode; handleDownloadUpdate compares against them to pick which adapter to
     * refresh.
     */
    public static int MODE_NORMAL = 1;
    public static int MODE_SELECT = 2;
    /**
     * Starts in normal mode; showChapterList sets normal and showDownloadedList sets select.
     */
    private int listMode = ListeningChapterListLayout.MODE_NORMAL;
    /** 章节选择的适配器 */
    com.obletec.bplusc.reader.listeningbook.download.ChapterListAdapter chapterSelectAdapter;
    /**
     * Time of the last broadcast that was handled or skipped for visibility, used by the
     * one-second throttle on starting broadcasts.
     */
    private long lastUpdateTime;
    /**
     * Only stored here; nothing else in this class reads it.
     */
    private ListeningDownloadController downloadController;
    /**
     * Both listeners get this layout, so they can call back into its public methods.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ChapterItemClickListener(this);
    private View.OnClickListener checkClickListener = new ChapterCheckListener(this);

    /**
     * Each constructor keeps the context for adapters, dialogs and string lookups; release sets it
     * to null.
     */
    public ListeningChapterListLayout(Context context) {
        super(context);
        this.context = context;
    }

    public ListeningChapterListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @SuppressLint("NewApi")
    public ListeningChapterListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Child views exist only after inflation, so the view lookups are done here and not in the
     * constructors.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();

    }

    /**
     * Also called from setBookData, so the two views are looked up again each time book data is
     * set.
     */
    private void initViews() {
        pageBottomText = (TextView) findViewById(R.id.book_chapterlist_page_bottom);
        chapterListView = (BlockListView) findViewById(R.id.chapter_list_view);

        // 列表外观设置 //
        chapterListView.setDivider(null);
        // Dividers are switched off because heading and chapter rows come from their own layouts.
        chapterListView.setDividerHeight(0);
        chapterListView.setFocusable(false);
        chapterListView.setFastScrollEnabled(true);
        chapterListView.setVerticalScrollBarEnabled(false);
        chapterListView.setSelector(new ColorDrawable(0)); // 去掉选择色
    }

    /**
     * 加载当前下载列表。
     */
    public final void loadDownloadData() {
        // Must run before refreshAndIsEmpty, handleDownloadUpdate, reloadList or
        // showDownloadedList, since each of them queries through this database.
        database = BookDatabaseManager.getInstance();
        downloadList = queryDownloads();
    }

    public final void setCallback(ReadingListListener callback) {
        this.callback = callback;
    }

    /**
     * 设置书籍信息
     */
    public final void setBookData(
        ResponseInfo bookInfo,
        String bookName,
        String bookId,
        String author,
        String coverUrl,
        String chapterId,
        String sourceId,
        String extraInfo
    ) {
        // The fields are stored even when bookInfo is null, but the method then returns before
        // building rows or an adapter. Example: two groups with three and two items give seven
        // rows: heading, three items, heading, two items.
        this.bookName = bookName;
        this.bookId = bookId;
        this.author = author;
        this.coverUrl = coverUrl;
        this.chapterId = chapterId;
        this.bookInfo = bookInfo;
        this.sourceId = sourceId;
        this.extraInfo = extraInfo;

        // A null bookInfo returns from the else branch below and leaves the old rows and adapter
        // as they are.
        if (this.bookInfo != null) {
            if (chapterItems == null) {
                chapterItems = null;
            }

            if (chapterItems == null) {
                chapterItems = new ArrayList<BaseItem>();
            }

            // The list object is reused and emptied, so the old rows are dropped before the groups
            // are appended again.
            chapterItems.clear();
            volumeList = this.bookInfo.getItemLists();
            if (volumeList != null) {
                int vlistSize = volumeList.size();
                for (int i = 0; i < vlistSize; i++) {
                    ItemList itemList = volumeList.get(i);
                    String name = itemList.getGroupName();
                    if (name == null) {
                        // A group with no name gets a generic contents heading from the web
                        // resources.
                        name = context.getString(com.obletec.web.R.string.abstract_contentlist);
                    }
                    // Type 2 is the heading row; getView draws it with the title layout and only
                    // its identifier text.
                    BaseItem item = new BaseItem(2, name);
                    chapterItems.add(item);
                    if (itemList.getGroupItems() != null) {
                        chapterItems.addAll(itemList.getGroupItems());
                    }
                }
            }
        } else {
            return;
        }

        // Re-runs the view lookups so chapterListView is set before the adapter is attached.
        initViews();

        // Together with the next check, this always builds a fresh adapter over the rebuilt rows
        // and the new chapterId.
        if (adapter != null) {
            adapter = null;
        }
        if (adapter == null) {
            // 初始化章节列表视图  //
            adapter = new ChapterListAdapter(context, chapterItems, this.chapterId);
            chapterListView.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 根据状态信息，计算尚未下载的章节的个数
     */
    public final int countNotDownloaded() {
        // Counts only type 3 rows whose enabled flag is false, skipping headings and null rows.
        // Example: rows heading, A(enabled), B, C gives 2.
        int notDownloadedCount = 0;

        if (chapterItems != null) {
            Iterator<BaseItem> iter = chapterItems.iterator();
            while (iter.hasNext()) {
                BaseItem item = iter.next();
                if (item != null && 3 == item.getItemType() && !item.isEnabled()) {
                    notDownloadedCount++;
                }
            }
        }
        return notDownloadedCount;
    }

    public final void setFooterVisible(boolean isVisible) {
        if (pageBottomText != null) {
            pageBottomText.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    /**
     * Walks every adapter position, headings included. Unchecking deletes the key instead of
     * storing false, so the array holds only checked positions.
     */
    public final void setAllChecked(boolean checked) {
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (checked) {
                    checkedPositions.put(i, checked);
                } else {
                    checkedPositions.delete(i);
                }

            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 标记指定章节的下载状态 //
     */
    public final void markChapterChecked(String chapterId) {
        // Sets the flag on the first row whose text equals chapterId, ignoring case. Existing
        // flags are never cleared here.
        if (chapterItems == null || adapter == null || TextUtils.isEmpty(chapterId)) {
            return;
        }

        for (int i = 0; i < chapterItems.size(); i++) {
            BaseItem downloadInfoHolder = chapterItems.get(i);
            // Row text holds the chapter's id; the same field is matched against
            // DownloadItem.chapterId in refreshAndIsEmpty.
            if (downloadInfoHolder != null && chapterId.equalsIgnoreCase(downloadInfoHolder.getText())) {
                downloadInfoHolder.setEnabled(true);
                break;
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 刷新下载状态信息       //
     */
    public final boolean refreshAndIsEmpty() {
        // Recomputes every row's enabled flag from a fresh query and redraws. Returns true when
        // the query gives null or an empty list, even if no rows or adapter exist to update.
        List<DownloadItem> downlist = queryDownloads();
        if (chapterItems != null && adapter != null && downlist != null) {
            for (int i = 0; i < chapterItems.size(); i++) {
                BaseItem downloadInfoHolder = chapterItems.get(i);
                if (downloadInfoHolder == null || TextUtils.isEmpty(downloadInfoHolder.getText())) {
                    continue;
                }

                // Each flag is reset first, so a chapter whose record is gone becomes not
                // downloaded again; a case-insensitive chapterId match sets it back.
                downloadInfoHolder.setEnabled(false);
                for (int j = 0; j < downlist.size(); j++) {
                    DownloadItem downloadItem = downlist.get(j);
                    if (downloadItem == null) {
                        continue;
                    }

                    if (downloadInfoHolder.getText().equalsIgnoreCase(downloadItem.chapterId)) {
                        downloadInfoHolder.setEnabled(true);
                        break;
                    }
                }
            }

            adapter.notifyDataSetChanged();
        }
        // Example: 0 records returns true; 3 records returns false; a null result also returns
        // true.
        boolean isEmptyDownloads = false;
        if (downlist != null) {
            if (downlist.size() == 0) {
                isEmptyDownloads = true;
            }
        } else {
            isEmptyDownloads = true;
        }
        return isEmptyDownloads;
    }

    /**
     * Sets the flag on rows whose text equals a parameter's chapterTitle, ignoring case. It only
     * adds flags and never clears them, and skips null entries on both sides.
     */
    public final void markDownloadedChapters(Vector<ChapterDownloadParams> chapterDownloadParamsList) {
        if (chapterItems == null || adapter == null || chapterDownloadParamsList == null) {
            return;
        }

        for (int i = 0; i < chapterItems.size(); i++) {
            BaseItem downloadInfoHolder = chapterItems.get(i);
            if (downloadInfoHolder == null || TextUtils.isEmpty(downloadInfoHolder.getText())) {
                continue;
            }

            for (int j = 0; j < chapterDownloadParamsList.size(); j++) {
                ChapterDownloadParams downloadParams = chapterDownloadParamsList.get(j);
                if (downloadParams == null) {
                    continue;
                }

                // The inner loop stops at the first matching parameter, since one match is enough
                // to mark the row.
                if (downloadInfoHolder.getText().equalsIgnoreCase(downloadParams.chapterTitle)) {
                    downloadInfoHolder.setEnabled(true);
                    break;
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 是否所有章节都已经下载
     */
    public final boolean isAllDownloaded() {
        // True when chapterItems is null or has no type 3 rows; otherwise false as soon as one
        // type 3 row is not enabled.
        boolean isAllDownloaded = true;
        if (chapterItems != null) {
            for (int i = 0; i < chapterItems.size(); i++) {
                BaseItem downloadInfoHolder = chapterItems.get(i);
                // Headings are type 2 and never count toward the result.
                if (downloadInfoHolder.getItemType() == 3) {
                    if (!downloadInfoHolder.isEnabled()) {
                        isAllDownloaded = false;
                        break;
                    }
                }

            }
        }
        return isAllDownloaded;
    }

    /** The monitor that stops this list following the download service when the screen goes. */
    public final void setDownloadController(ListeningDownloadController controller) {
        this.downloadController = controller;
    }

    /** Drops the downloaded list's pending redraws and the delete progress dialog. */
    public final void cancelTasks() {
        if (chapterSelectAdapter != null && chapterSelectAdapter.refreshHandler != null) {
            chapterSelectAdapter.refreshHandler.removeCallbacksAndMessages(null);
        }
        hideLoading();
    }

    /**
     * Redraws the normal list from the current rows, downloadList and checkedPositions without
     * querying again.
     */
    public final void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears references, dialogs, children and the select adapter. Afterwards the list view, rows
     * and checkedPositions are null, so the methods that use them must not be called again.
     */
    public final void release() {
        context = null;
        if (chapterListView != null) {
            chapterListView.destroyDrawingCache();
            chapterListView.setAdapter(null);
            chapterListView = null;
        }
        pageBottomText = null;
        bookInfo = null;
        volumeList = null;
        chapterItems = null;
        adapter = null;
        checkedPositions = null;
        callback = null;
        bookId = null;
        bookName = null;
        author = null;
        sourceId = null;
        extraInfo = null;
        coverUrl = null;
        chapterId = null;
        if (loadingDialog != null) {
            loadingDialog.release();
            loadingDialog = null;
        }
        // Child views are dropped after the list view's adapter has been detached above.
        removeAllViews();
        setBackgroundDrawable(null);
        if (downloadList != null) {
            downloadList.clear();
            downloadList = null;
        }
        database = null;
        if (confirmDialog != null) {
            confirmDialog.release();
        }
        if (chapterSelectAdapter != null) {
            chapterSelectAdapter.release();
            chapterSelectAdapter = null;
        }
    }

    /**
     * 查询该书的下载列表。
     */
    private List<DownloadItem> queryDownloads() {
        // Selects records whose contentId column equals bookId, using a bound argument instead of
        // building the value into the SQL.
        return database.queryBooks(DownloadDao.Properties.contentId.columnName + " = ? ", new String[] {
                bookId
        });
    }

    /**
     * 下载状态发生变化时，更新列表的显示。
     */
    public final void handleDownloadUpdate(Bundle data) {
        // A broadcast leads to a refresh when its single downloadData item names this book, or
        // when any item in downloadDataList names it. A starting-state item is throttled: with the
        // last update at 1000 ms, a starting broadcast at 1500 ms returns without touching
        // lastUpdateTime, and one at 2100 ms (1100 ms later) refreshes.
        boolean needRefresh = false;
        // While hidden, only the time is stamped; onStart reloads the records when the list shows
        // again.
        if (!isVisibleToUser) {
            lastUpdateTime = System.currentTimeMillis();
            return;
        }
        // The item's name field carries the book id, which is why it is compared with bookId.
        DownloadItem sentItem = (DownloadItem) data.getSerializable("downloadData");
        if (sentItem != null && sentItem.name != null) {
            if (sentItem.name.equals(this.bookId)) {
                // Only the starting state is throttled; every other state for this book refreshes
                // at once.
                if (sentItem.statusIndex == DownloadState.DOWNLOAD_STARTING.ordinal()) {
                    long currentTime = System.currentTimeMillis();
                    // The early return below leaves lastUpdateTime unchanged, so the gap is
                    // measured from the last broadcast that was handled.
                    if (currentTime - lastUpdateTime > 1000L) {
                        needRefresh = true;
                    } else {
                        return;
                    }
                } else {
                    needRefresh = true;
                }
            }
        }
        // A list broadcast is checked only when the single item did not already ask for a refresh.
        if (!needRefresh) {
            @SuppressWarnings("unchecked")
            ArrayList<DownloadItem> sentItems = (ArrayList<DownloadItem>) data
                    .getSerializable("downloadDataList");
            if (sentItems != null && sentItems.size() > 0) {
                boolean containsBook = false;
                for (DownloadItem item : sentItems) {
                    if (item != null && item.name != null && item.name.equals(this.bookId)) {
                        containsBook = true;
                        break;
                    }
                }
                if (containsBook) {
                    needRefresh = true;
                }
            }
        }
        if (needRefresh) {
            // Normal mode re-queries and redraws without clearing checks; select mode pushes fresh
            // records into the select adapter with false as its second argument.
            if (MODE_NORMAL == listMode) {
                reloadList(false);
            } else if (MODE_SELECT == listMode) {
                // In select mode nothing happens until showDownloadedList has created the select
                // adapter.
                if (chapterSelectAdapter != null) {
                    downloadList = null;
                    downloadList = queryDownloads();
                    chapterSelectAdapter.setChapters(downloadList, false);
                }
            }
        }
        // Stamped after any broadcast that gets this far, whether or not a refresh happened.
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Refreshes only downloadList and the drawing; it does not recompute the rows' enabled flags,
     * which refreshAndIsEmpty does.
     */
    private void reloadList(boolean setUnchecked) {
        downloadList = null;
        downloadList = queryDownloads();
        // Passing true drops every checked position, as showChapterList does on its way back to
        // normal mode.
        if (setUnchecked) {
            if (checkedPositions != null) {
                checkedPositions.clear();
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Changes which records queryDownloads returns and which broadcasts match this list.
     */
    public final void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * An item whose isVisible flag is false is added to the download controller as a new task and
     * newTaskFlag is reset; one already marked visible is resumed.
     */
    @Override
    public final void onItemStart(DownloadItem item) {
        if (!item.isVisible) {
            DownloadContentController.init(context);
            DownloadContentController.addTask(context, item, null, 1);
            DownloadContentController.getInstance();
            DownloadContentController.newTaskFlag = false;
        } else {
            DownloadContentController.getInstance();
            DownloadContentController.resumeTask(item);
        }
    }

    @Override
    public final void onItemComplete(DownloadItem item) {
        DownloadContentController.getInstance();
        DownloadContentController.pauseTask(item);
    }

    @Override
    public final void onStart() {
        isVisibleToUser = true;
        reloadList(false);
    }

    @Override
    public final void onComplete() {
        isVisibleToUser = false;
    }

    @Override
    public final void onError() {
        isVisibleToUser = false;
    }

    /**
     * 切换回章节列表
     */
    public final void showChapterList() {
        // Reuses the existing adapter so the rows from setBookData are kept; one is built only if
        // none exists.
        if (adapter == null) {
            adapter = new ChapterListAdapter(context, chapterItems, chapterId);
        }
        chapterListView.setAdapter(adapter);
        // Normal rows react through their checkboxes and progress views, so the list-level item
        // listener is removed.
        chapterListView.setOnItemClickListener(null);
        reloadList(true);
        listMode = MODE_NORMAL;
    }

    /**
     * 显示下载完的列表     ///
     */
    public final boolean showDownloadedList() {
        // Creates the select adapter once and afterwards feeds it fresh records with true as the
        // second argument. Returns false when this book has no records.
        boolean hasDownloaded = true;
        List<DownloadItem> items = queryDownloads();
        if (items != null && items.size() != 0) {
            if (chapterSelectAdapter == null) {
                chapterSelectAdapter = new com.obletec.bplusc.reader.listeningbook.download.ChapterListAdapter(context, items);
            }
            chapterListView.setAdapter(chapterSelectAdapter);
            chapterListView.setOnItemClickListener(itemClickListener);
            chapterSelectAdapter.setChapters(items, true);
            listMode = MODE_SELECT;
        } else {
            // The mode switches to select even when nothing is shown, so later broadcasts take the
            // select branch and skip the refresh while no select adapter exists.
            listMode = MODE_SELECT;
            hasDownloaded = false;
        }
        return hasDownloaded;
    }

    /**
     * 返回当前列表的显示模式    ///
     */
    public final int getListMode() {
        // One of MODE_NORMAL or MODE_SELECT, as set by showChapterList and showDownloadedList.
        return listMode;
    }

    /**
     * 获取下载列表个数    ///
     */
    public final int getDownloadCount() {
        // Zero until showDownloadedList has created the select adapter.
        int count = 0;
        if (chapterSelectAdapter != null) {
            count = chapterSelectAdapter.getCount();
        }
        return count;
    }

    /**
     * 获取选中列表的个数    ///
     */
    public final int getSelectedCount() {
        // Zero until showDownloadedList has created the select adapter.
        int count = 0;
        if (chapterSelectAdapter != null) {
            count = chapterSelectAdapter.getCheckedCount();
        }
        return count;
    }


    /**
     * 设置全选/不选       ///
     */
    public final void setSelectAll(boolean checked) {
        // Does nothing before the select adapter exists; normal-mode checks use setAllChecked
        // instead.
        if (chapterSelectAdapter != null) {
            chapterSelectAdapter.checkAll(checked);
        }
    }

    /**
     * 显示加载框     ///
     */
    public final void showLoading() {
        // Works only in select mode's adapter context; without a select adapter neither the dialog
        // nor the delete task starts.
        if (this.chapterSelectAdapter != null) {
            // The dialog is created once and kept; hideLoading only dismisses it so the next call
            // can show it again.
            if (loadingDialog == null) {
                loadingDialog = new TimeoutDialogManager(context, false);
                loadingDialog.setCancelable(false);
                if (loadingDialog.getDialog() != null) {
                    // Back presses while deleting go to BackKeyListener, because the dialog itself
                    // is not cancelable.
                    loadingDialog.getDialog().setOnKeyListener(new BackKeyListener(this));
                }
            }
            // Shown before the task is posted so the dialog is already visible while the deletion
            // runs on the looper thread.
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            com.obletec.bplusc.reader.listeningbook.download.ChapterListAdapter adapter = this.chapterSelectAdapter;
            // The delete task gets the select adapter itself and runs on the LooperThread instance
            // rather than on this caller.
            LooperThread.getInstance().post(new SelectedChapterDeleteTask(adapter));
        }
    }

    /**
     * 隐藏加载框         ///
     */
    public final void hideLoading() {
        // Also called from cancelTasks; dismisses without releasing, so the same dialog can be
        // shown later.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 设置已下载列表的监听       ///
     */
    public final void setSelectListener(com.obletec.bplusc.reader.listeningbook.download.ChapterListAdapter.SelectionListener l) {
        // Has no effect before showDownloadedList creates the select adapter, so it should be
        // called after that.
        if (chapterSelectAdapter != null) {
            chapterSelectAdapter.setSelectionListener(l);
        }
    }

    /**
     * Normal-mode adapter over the flattened rows. At bind time it reads the outer downloadList
     * and checkedPositions, so reloadList and setAllChecked take effect on the next notify.
     */
    final class ChapterListAdapter extends BaseAdapter {

        Context context;
        final ListeningChapterListLayout layout = ListeningChapterListLayout.this;
        private LayoutInflater inflater;
        // 章节列表视图 //
        private ArrayList<BaseItem> items;
        /**
         * Icon drawn to the right of the name for rows whose level is 0.
         */
        private Drawable downloadIcon;

        /**
         * Assigns the outer chapterId as a side effect, keeping it equal to the value the adapter
         * was built with.
         */
        public ChapterListAdapter(Context context, ArrayList<BaseItem> items, String currentChapterId) {
            this.context = context;
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 加载选中章节id //
            chapterId = currentChapterId;
            // 加载章节列表视图 //
            this.items = items;
            // 加载图标 //
            downloadIcon = ResourceHelper.getDrawable(R.drawable.listening_download_manager_free);
            // setCompoundDrawables uses the drawable's own bounds, so they are set here to 30 by
            // 16 dp.
            downloadIcon.setBounds(0, 0, DisplayUtils.dipToPx(this.context, 30.0f), DisplayUtils.dipToPx(this.context, 16.0f));
        }

        @Override
        public final int getCount() {
            // Counts heading and chapter rows alike, so positions match indexes in chapterItems.
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            // Returns null for any position outside the list instead of throwing.
            Object item = null;
            if (position >= 0 && items != null && items.size() > 0 && position < items.size()) {
                item = items.get(position);
            }
            return item;
        }

        @Override
        public final long getItemId(int position) {
            // The position is the id; rows have no other stable id here.
            return position;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only when its holder was made for the same item type;
            // otherwise a new row is inflated.
            View view = convertView;
            if (position < items.size()) {
                BaseItem item = items.get(position);
                // Type 2 draws a group heading and type 3 a chapter row; any other type returns
                // convertView unchanged.
                switch (item.getItemType()) {
                    case 2:

                        ChapterViewHolder chapterHolder = null;
                        // Every view made here carries a ChapterViewHolder tag, which is why the
                        // tag can be cast before checking the type.
                        if (view != null && ((ChapterViewHolder)view.getTag()).itemType == item.getItemType()) {
                            chapterHolder = (ChapterViewHolder)view.getTag();
                        } else {
                            view = inflater.inflate(R.layout.listening_book_chapter_title_item, null);
                            chapterHolder = new ChapterViewHolder(item.getItemType());
                            chapterHolder.chapterNameView = (TextView)view.findViewById(R.id.block_separator_comm);
                            view.setTag(chapterHolder);
                        }

                        if (chapterHolder.chapterNameView != null) {
                            // Headings show the identifier, which setBookData filled with the
                            // group name.
                            chapterHolder.chapterNameView.setText(item.getIdentifier());
                        }
                        break;

                    case 3:
                        if (item == null) {
                            break;
                        }

                        // Chapter rows bind name, size, checkbox, done icon and progress ring
                        // through one holder.
                        ChapterViewHolder chapterItemHolder = null;
                        if (view != null && ((ChapterViewHolder)view.getTag()).itemType == item.getItemType()) {
                            chapterItemHolder = (ChapterViewHolder)view.getTag();
                        } else {
                            view = inflater.inflate(R.layout.listening_book_chapter_list_item, null);
                            chapterItemHolder = new ChapterViewHolder(item.getItemType());
                            chapterItemHolder.chapterNameView = (TextView)view.findViewById(R.id.tv_chapter_name);
                            chapterItemHolder.sizeView = (TextView)view.findViewById(R.id.tv_totalSize);
                            chapterItemHolder.checkBox = (CheckBox)view.findViewById(R.id.checkbox_chapter_select);
                            chapterItemHolder.downloadIconView = (ImageView)view.findViewById(R.id.iv_have_download_icon);
                            chapterItemHolder.progressView = (CustomCircleProgress)view.findViewById(R.id.download_circle_progress);
                            view.setTag(chapterItemHolder);
                        }

                        // The label is shown as the size by default; the status branches below
                        // overwrite it for rows with a matching record.
                        String chapterName = item.getIdentifier();

                        if (chapterItemHolder.chapterNameView != null) {
                            chapterItemHolder.chapterNameView.setText(chapterName);
                        }

                        if (chapterItemHolder.sizeView != null) {
                            chapterItemHolder.sizeView.setText(item.getLabel());
                        }
                        // Hidden first because a recycled row may still show it from a finished
                        // chapter.
                        chapterItemHolder.downloadIconView.setVisibility(View.GONE);

                        // Enabled rows show status and hide the checkbox; other rows show a
                        // checkbox from checkedPositions.
                        boolean enabled = item.isEnabled();
                        if (enabled) {
                            chapterItemHolder.checkBox.setVisibility(View.GONE);
                            String downloadId = item.getText();
                            // The record is found by exact, case-sensitive chapterId equality with
                            // the row text, taking the first match.
                            if (downloadList != null && !TextUtils.isEmpty(downloadId)) {
                                DownloadItem downloadItem = null;
                                for (int i = 0; i < downloadList.size(); i++) {
                                    DownloadItem downlItem = downloadList.get(i);
                                    // Without a matching record the row keeps its label text and
                                    // no status or progress is set.
                                    if (downloadId.equals(downlItem.chapterId)) {
                                        downloadItem = downlItem;
                                        break;
                                    }
                                }
                                if (downloadItem != null) {
                                    int totalSize = 0;
                                    try {
                                        // path holds the file size as text; a size that is not a
                                        // number is logged and treated as 0.
                                        totalSize = Integer.parseInt(downloadItem.path);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    // Finished rows show the done icon and the total size in
                                    // megabytes, with the ring hidden.
                                    if (downloadItem.statusIndex == DownloadState.DOWNLOAD_FINISH.ordinal()) {
                                        chapterItemHolder.downloadIconView.setVisibility(View.VISIBLE);
                                        chapterItemHolder.sizeView.setText(DownloadUiHelper.getInstance().formatMegabytes(totalSize) + "M");
                                        chapterItemHolder.progressView.setVisibility(View.GONE);
                                    } else if (downloadItem.statusIndex == DownloadState.DOWNLOAD_STARTING.ordinal()) {
                                        String statusDesc = getContext().getString(R.string.downloading) + " "
                                                + DownloadUiHelper.getInstance().formatSizeProgress(downloadItem.fileStatus, totalSize);
                                        chapterItemHolder.sizeView.setText(statusDesc);
                                        setProgressState(chapterItemHolder.progressView, totalSize, downloadItem.fileStatus, CustomCircleProgress.Style.PAUSE);
                                    } else if (downloadItem.statusIndex == DownloadState.DOWNLOAD_PAUSE.ordinal()) {
                                        String statusDesc = getContext().getString(R.string.in_the_pause) + " "
                                                + DownloadUiHelper.getInstance().formatSizeProgress(downloadItem.fileStatus, totalSize);
                                        chapterItemHolder.sizeView.setText(statusDesc);
                                        setProgressState(chapterItemHolder.progressView, totalSize, downloadItem.fileStatus, CustomCircleProgress.Style.CHECK);
                                    } else if (downloadItem.statusIndex == DownloadState.DOWNLOAD_WAIT.ordinal()) {
                                        String statusDesc = getContext().getString(R.string.waiting) + " "
                                                + DownloadUiHelper.getInstance().formatSizeProgress(downloadItem.fileStatus, totalSize);
                                        chapterItemHolder.sizeView.setText(statusDesc);
                                        // A waiting row with no bytes yet hides the progress view;
                                        // with some bytes, the view shows this item's progress.
                                        if (downloadItem.fileStatus == 0) {
                                            chapterItemHolder.progressView.setVisibility(View.GONE);
                                        } else {
                                            setProgressState(chapterItemHolder.progressView, totalSize, downloadItem.fileStatus, CustomCircleProgress.Style.PAUSE);
                                        }
                                    } else if (downloadItem.statusIndex == DownloadState.DOWNLOAD_PROCESSING.ordinal()) {
                                        // 处理中时只显示进度
                                        chapterItemHolder.sizeView.setText(DownloadUiHelper.getInstance().formatSizeProgress(downloadItem.fileStatus, totalSize));
                                    } else {
                                        // Any other state counts as failed and shows the failure
                                        // text with the total size.
                                        String statusDesc = getContext().getString(R.string.download_fail) + " "
                                                + DownloadUiHelper.getInstance().formatMegabytes(totalSize) + "M";
                                        chapterItemHolder.sizeView.setText(statusDesc);
                                        chapterItemHolder.progressView.setVisibility(View.GONE);
                                    }
                                    // 添加进度条的点击事件
                                    chapterItemHolder.progressView.setOnClickListener(new ChapterActionClickListener(this, downloadItem));
                                }
                            }
                        } else {
                            // Focus is kept off the checkbox, and its checked state comes from
                            // checkedPositions for this position.
                            chapterItemHolder.checkBox.setVisibility(View.VISIBLE);
                            chapterItemHolder.checkBox.setFocusable(false);
                            // Missing positions read as false, matching setAllChecked deleting
                            // keys when unchecking.
                            chapterItemHolder.checkBox.setChecked(checkedPositions.get(position));
                            chapterItemHolder.progressView.setVisibility(View.GONE);
                        }

                        // 等级为0时在章节名右侧显示图标 //
                        if (item.getLevel() == 0) {
                            chapterItemHolder.chapterNameView.setCompoundDrawables(null, null, downloadIcon, null);
                        } else {
                            chapterItemHolder.chapterNameView.setCompoundDrawables(null, null, null, null);
                        }

                        // The position tag lets the one shared checkClickListener tell which row's
                        // checkbox was tapped.
                        if (chapterItemHolder.checkBox != null) {
                            chapterItemHolder.checkBox.setOnClickListener(checkClickListener);
                            chapterItemHolder.checkBox.setTag(position);
                        }
                        break;
                    default:
                        break;
                }
            }

            return view;
        }

        private void setProgressState(CustomCircleProgress loadingView, int totalSize, int downloadSize, int style) {
            // The max is set before the progress so the ring measures fileStatus against this
            // item's total.
            loadingView.setMax(totalSize);
            loadingView.setProgress(downloadSize);
            loadingView.setStyle(style);
            loadingView.setVisibility(View.VISIBLE);
        }

        /**
         * Holds one row's views; itemType records which layout was inflated, so getView reuses a
         * view only for the same type.
         */
        private final class ChapterViewHolder {
            TextView chapterNameView;
            // 大小或进度显示 //
            TextView sizeView;
            CheckBox checkBox;
            ImageView downloadIconView;
            CustomCircleProgress progressView;
            int itemType;

            ChapterViewHolder(int itemType) {
                this.itemType = itemType;
            }
        }
    }
}
