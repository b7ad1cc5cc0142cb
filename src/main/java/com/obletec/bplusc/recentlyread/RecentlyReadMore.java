/*
 * A recently read screen placed in the host activity, showing the local reading history at once
 * and then asking the server for bookmarks through GetNewBookmarkPresenter. The constructor builds
 * the list, header, footer and swipe-refresh layout, then calls loadRecentlyRead to fill
 * RecentlyReadBlockAdapter from merged CacheRow records. onRefresh, onButtonClick and loadData
 * each destroy the current presenter before sending a new request, and callback objects built
 * around this view receive the results. pendingLoad, paused and touchBlocked pass state between
 * refresh, pause and the loading view. onDestroy releases views, the adapter, the dialog and the
 * presenter in turn.
 */
package com.obletec.bplusc.recentlyread;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.obletec.bookshelf.presenter.model.GetNewBookmarkRsp;
import com.obletec.bplusc.fasciclemanagement.DeleteDialog;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.ui.mainscreen.AbstractOverlayView;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.view.DataHolder;
import com.obletec.common.presenter.GetNewBookmarkPresenter;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.uilib.view.BlockListView;
import com.obletec.uilib.view.refreshLayout.MySwipeRefreshLayout;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.TimeFormatter;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.framework.entity.CacheRow;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 此类为 最近阅读中的查看更多视图  
 * <br>最近阅读统一使用这个类
 * </pre>
 */
public final class RecentlyReadMore extends AbstractOverlayView implements MySwipeRefreshLayout.OnRefreshListener
{
    /**
     * Each callback and listener is created once in the constructor and given this view.
     */
    private SuperAbstractActivity.Callback2 loadCallback;
    RequestCallback presenterCallback;
    private LoginCallback loginCallback;
    protected AdapterView.OnItemLongClickListener itemLongClickListener;

    RecentlyReadBlockAdapter adapter;
    ArrayList<DataHolder.Item2> items;

    private LayoutInflater inflater;
    private LinearLayout rootLayout;
    private BlockListView listView;
    private MySwipeRefreshLayout refreshLayout;
    /**
     * Set to true by onPause. The constructor checks it together with pendingLoad before showing
     * the loading view.
     */
    boolean paused;
    BookDatabaseManager database;
    private LinearLayout emptyLayout;
    GetNewBookmarkPresenter bookmarkPresenter;

    int selectedPosition;
    String pageId;
    String blockId;
    boolean isCancelled;

    /**
     * Set when a pull to refresh happens offline or the view pauses. onButtonClick then shows the
     * loading view with its request and clears the flag.
     */
    boolean pendingLoad;
    boolean dataLoaded;
    boolean isDestroyed;

    private final int mode;
    private final String tag = "RecentlyReadMore";

    DeleteDialog menuDialog;

    /**
     * The order matters: views and the adapter must exist before the first loadRecentlyRead, and
     * the local list is shown before any network request goes out.
     */
    public RecentlyReadMore(SuperAbstractActivity act)
    {
        super(act, act);
        mode = 0;
        isCancelled = false;
        dataLoaded = false;
        pageId = "-15";
        blockId = "-1";
        pendingLoad = false;
        paused = false;
        items = new ArrayList<DataHolder.Item2>();
        itemLongClickListener = new RecentlyReadItemLongClickListener(this);
        presenterCallback = new BookmarkLoadCallback(this);
        loadCallback = new ActivityRefreshHandler(this);
        loginCallback = new LoginRetryTask(this);
        inflater = LayoutInflater.from(activity);
        // Inflated without a parent; it becomes this view's only child further down.
        rootLayout = (LinearLayout) inflater.inflate(R.layout.bookstore_montly_pay_more, null);
        listView = (BlockListView) rootLayout.findViewById(R.id.bookstore_monthly_pay_more_list);
        refreshLayout = (MySwipeRefreshLayout) rootLayout.findViewById(R.id.recently_read_swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(new int[] { com.obletec.bookshelf.R.color.swipe_refresh_layout_progress_color });
        refreshLayout.setOnRefreshListener(this);
        database = BookDatabaseManager.getInstance();

        // 通过反射设置 FLAG_NEEDS_MENU_KEY，系统不支持时忽略
        try
        {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
        }
        catch (NoSuchFieldException e)
        {

        }
        catch (IllegalAccessException e)
        {

        }

        isCancelled = false;
        listView = (BlockListView) rootLayout.findViewById(R.id.bookstore_monthly_pay_more_list);
        LinearLayout paddingLayout = new LinearLayout(this.getContext());
        // The header and footer are empty views of this height, so they leave space above the
        // first row and below the last row.
        int paddingTopBottom = (int) this.getContext().getResources()
                .getDimension(com.obletec.bookshelf.R.dimen.recently_read_listview_padding_top_bottom);
        paddingLayout.addView(new View(this.getContext()), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, paddingTopBottom));
        listView.addHeaderView(paddingLayout, null, true);
        LinearLayout footerLayout = new LinearLayout(this.getContext());
        footerLayout.addView(new View(this.getContext()), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, paddingTopBottom));
        listView.addFooterView(footerLayout, null, true);
        listView.setOnItemClickListener(new RecentlyReadItemClickListener(this));
        listView.setOnItemLongClickListener(itemLongClickListener);

        if (adapter != null)
        {
            listView.setAdapter(adapter);
        }
        // This lets the list's long press reach onCreateContextMenu and onContextItemSelected.
        activity.registerForContextMenu(listView);

        emptyLayout = (LinearLayout) rootLayout.findViewById(R.id.data_empty_layout);

        removeAllViews();
        addView(rootLayout);

        bindActionButton();
        clearState();
        refreshContent();

        // A null input still yields rows, because the sync manager merges it with local history,
        // so the list shows before the server answers.
        loadRecentlyRead((List<CacheRow>) null);

        if (NetworkManager.getInstance().isConnected())
        {
            if (pendingLoad && !paused)
            {
                registerCallback(loadCallback);
            }
            isCancelled = false;
            if (bookmarkPresenter != null)
            {
                bookmarkPresenter.destroy();
                bookmarkPresenter = null;
            }
            // The previous presenter is destroyed before a new one is made, so only the newest
            // request is kept. Its result reaches presenterCallback.
            bookmarkPresenter = new GetNewBookmarkPresenter(37, presenterCallback, GetNewBookmarkRsp.class);
            Bundle bundle = new Bundle();
            bookmarkPresenter.sendRequest(bundle);
            // 记录 trackLog
            StringBuilder sb = new StringBuilder();
            // The tracking code is built from ReturnCodes constants and logged with the request.
            sb.append(ReturnCodes.code19).append((ReturnCodes.rangeStart1 + 7));
            String codeInfo = sb.toString();
            CMTrackLog.getInstance().logEvent(new TrackEvent("Service", codeInfo), null,
                    "send GetNewBookmark for systembookmark");
            PerformanceTracker.startTimer("time_recentReadHomeLoad");
        }
        // The result stays cancelled unless something sets another one before the activity
        // finishes.
        activity.setResult(Activity.RESULT_CANCELED);
    }

    /**
     * Opens the delete dialog at the bottom of the window with the content behind it dimmed. The
     * dialog's result goes to a DeleteBookmarkListener built on this view.
     */
    public void showBottomDialog()
    {
        menuDialog = null;
        menuDialog = new DeleteDialog(activity, new DeleteBookmarkListener(this), (byte) 0);
        Window dialogWindow = menuDialog.getWindow();
        WindowManager.LayoutParams lp = menuDialog.getWindow().getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        menuDialog.getWindow().setAttributes(lp);
        menuDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        menuDialog.show();
        // After it is shown, a tap outside the dialog closes it.
        menuDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Shows the activity's loading view; cancelling it reaches loadCallback.
     */
    void showLoading()
    {
        registerCallback(loadCallback);
    }

    /**
     * Asks the server for the bookmarks again, as onRefresh and onButtonClick do.
     */
    void loadData()
    {
        // Follows the same destroy-then-send steps as onRefresh, but leaves pendingLoad and touch
        // blocking unchanged.
        isCancelled = false;
        if (bookmarkPresenter != null)
        {
            bookmarkPresenter.destroy();
            bookmarkPresenter = null;
        }
        bookmarkPresenter = new GetNewBookmarkPresenter(37, presenterCallback, GetNewBookmarkRsp.class);
        bookmarkPresenter.sendRequest(new Bundle());
    }

    void onBookmarksLoaded()
    {
        dataLoaded = true;
    }

    void closeDeleteDialog()
    {
        if (menuDialog != null)
        {
            menuDialog.dismiss();
        }
    }

    void dismissMenu()
    {
        if (activity != null)
        {
            activity.closeContextMenu();
        }
    }

    /**
     * Ends the refresh spinner and unblocks touches, then cycles the overlay shown and then
     * hidden.
     */
    public void clearState()
    {
        stopRefreshing();
        showOverlay();
        hideOverlay();
    }

    /**
     * Offline, this resets the view, shows a network toast, redraws from local history and returns
     * before super.onButtonClick. Online, it shows the loading view only if a load was pending,
     * then sends a fresh request.
     */
    @Override
    public void onButtonClick()
    {
        if (!NetworkManager.getInstance().isConnected())
        {
            clearState();
            ToastUtil.showToast(activity,
                    activity.getString(com.obletec.web.R.string.network_error_hint));
            loadRecentlyRead((List<CacheRow>) null);
            return;
        }
        else
        {
            hideOverlay();
            if (pendingLoad)
            {
                registerCallback(loadCallback);
            }
            else
            {
                unregisterCallback(loadCallback);
            }
            pendingLoad = false;
            isCancelled = false;
            if (bookmarkPresenter != null)
            {
                bookmarkPresenter.destroy();
                bookmarkPresenter = null;
            }
            bookmarkPresenter = new GetNewBookmarkPresenter(37, presenterCallback, GetNewBookmarkRsp.class);
            Bundle bundle = new Bundle();
            bookmarkPresenter.sendRequest(bundle);
        }
        super.onButtonClick();
    }

    /**
     * Rebuilds the adapter's rows from the merge of entries with local history, choosing the
     * second text line by book type. Any exception is printed and swallowed, so the empty or list
     * layout below is still chosen from whatever rows were added.
     */
    public void loadRecentlyRead(List<CacheRow> entries)
    {
        try
        {
            // Cleared in place rather than replaced, because the adapter holds this same list.
            if (items == null)
            {
                items = new ArrayList<DataHolder.Item2>();
            }
            else
            {
                items.clear();
            }
            String readNowStr = activity.getResources()
                    .getString(com.obletec.web.R.string.book_shelf_now_read);
            String noStr = activity.getResources()
                    .getString(com.obletec.web.R.string.book_shelf_no_read);
            List<CacheRow> block = new RecentlyReadSyncManager()
                    .mergeRecentlyRead(entries);
            for (int i = 0;
                 i < block.size();
                 i++)
            {
                DataHolder.Item2 tagItem = new DataHolder.Item2();
                CacheRow record = block.get(i);
                // An empty string replaces null so the key below does not contain the text "null".
                if (record.getText2() == null)
                {
                    record.setText2("");
                }
                // For example, text2 "123" and text7 "7" give the chapter key "123|7".
                String urlStr = record.getText2() + "|"
                        + record.getText7();

                String bookType = record.getText4();
                // Text that does not parse gives whatever parseInt returns and falls into the last
                // branch unless that value matches a type.
                int type = StringUtils2.parseInt(bookType);
                String catalogDescription = "";

                if (1 == type)
                {
                    // Type 1 uses text12, then text9, then the "not read" string.
                    if (StringUtils2.isEmpty(record.getText12()))
                    {
                        if(!TextUtils.isEmpty(record.getText9())){
                            catalogDescription = StringUtils2.nullToEmpty(record.getText9());
                        }else{
                            catalogDescription = getResources()
                                    .getString(com.obletec.web.R.string.book_shelf_no_read);

                        }
                    }
                    else
                    {
                        catalogDescription = StringUtils2.nullToEmpty(record.getText12());
                    }
                }
                else if (5 == type)
                {
                    // Type 5 uses text12 if present; otherwise a version of 0 or null shows the
                    // "not read" string. Any other version shows text9, three spaces and the time
                    // from the version divided by 1000, so 5000 formats 5.
                    if (StringUtils2.isEmpty(record.getText12()))
                    {
                        int versionInt = 0;
                        if (null == record.getVersion())
                        {
                            versionInt = 0;
                        }
                        else
                        {
                            versionInt = record.getVersion().intValue();
                        }
                        if (versionInt == 0)
                        {
                            catalogDescription = noStr;
                        }
                        else
                        {
                            catalogDescription = record.getText9() + "   "
                                    + TimeFormatter.formatTime(versionInt / 1000);
                        }
                    }
                    else
                    {
                        catalogDescription = record.getText12();
                    }

                }
                else if (3 == type)
                {
                    // Types 3, 2 and 6 and all other types use text12, or the "not read" string
                    // when it is empty.
                    if (StringUtils2.isEmpty(record.getText12()))
                    {
                        catalogDescription = noStr;
                    }
                    else
                    {
                        catalogDescription = record.getText12();
                        record.setVersion(record.getVersion());
                    }
                }
                else if (2 == type
                        || 6 == type)
                {
                    Long version = record.getVersion();
                    record.setVersion(version);
                    if (StringUtils2.isEmpty(record.getText12()))
                    {
                        catalogDescription = noStr;
                    }
                    else
                    {
                        catalogDescription = record.getText12();
                        record.setVersion(record.getVersion());
                    }
                }
                else
                {
                    if (StringUtils2.isEmpty(record.getText12()))
                    {
                        catalogDescription = activity.getResources()
                                .getString(com.obletec.web.R.string.book_shelf_no_read);
                    }
                    else
                    {
                        catalogDescription = record.getText12();
                    }
                }
                tagItem.chapterId = urlStr;
                tagItem.format = bookType;
                tagItem.bookName = record.getText3();
                tagItem.chapterName = catalogDescription;
                tagItem.bookId = record.getText2();

                tagItem.key = record.getText2();

                // A null value becomes the text "null" here and in price.
                tagItem.status = String.valueOf(record.getText8());
                tagItem.price = String.valueOf(record.getVersion());
                tagItem.coverUrl = record.getText6();
                tagItem.url = record.getText5();

                tagItem.updateFlag = StringUtils2.parseInt(record.getText11());

                tagItem.author = record.getText14();
                tagItem.timestamp = record.getCreatedTime();

                tagItem.bookLevel = record.getText15();
                tagItem.extra = record.getText18();

                // Rows whose type text is exactly "pdf" are left out of the list.
                if (!"pdf".equals(tagItem.format))
                {
                    items.add(tagItem);
                }

                new StringBuilder("<RecentlyReadMore> item name: ").append(record.getText3());
            }
            // The adapter is created on the first call and then reused with setItems.
            if (adapter == null)
            {
                adapter = new RecentlyReadBlockAdapter(activity, items);
            }
            else
            {
                adapter.setItems(items);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // With no rows, the whole refresh layout is hidden and the empty layout shows in its
        // place.
        if ((listView != null) && (emptyLayout != null) && (refreshLayout != null))
        {
            if (items == null || items.isEmpty())
            {
                refreshLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                emptyLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                listView.setAdapter(adapter);
            }
        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu)
    {
        // Adds one delete entry with item id 0.
        menu.add(0, 0, 0, com.obletec.web.R.string.bookmark_context_menu_delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        AdapterView.AdapterContextMenuInfo menuInfo;
        try
        {
            menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        }
        catch (ClassCastException e)
        {
            // A menu info of any other type is logged with its throwable and reported as not
            // handled.
            StringBuilder sb = new StringBuilder();
            sb.append(ReturnCodes.code19).append((ReturnCodes.rangeStart1 + 2));
            String codeInfo = sb.toString();
            CMTrackLog.getInstance().logErrorWithThrowable(new TrackEvent("Service", codeInfo), null, e);
            return false;
        }
        adapter.getItem(menuInfo.position);
        switch (item.getItemId())
        {
            case 0:
            {
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // The menu key returns false at once and is never passed on to the parent.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
        {
            event.getAction();
            return false;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            // The back key resets the refresh state and finishes the activity, then is still
            // dispatched to the parent.
            clearState();
            activity.finish();
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDimensionsChanged(int w, int h)
    {
    }

    /**
     * pendingLoad is set first so an offline pull leaves it true for the next onButtonClick. An
     * online pull clears it and blocks touches until stopRefreshing runs.
     */
    @Override
    public void onRefresh()
    {
        pendingLoad = true;
        if (!NetworkManager.getInstance().isConnected())
        {
            clearState();
            ToastUtil.showToast(activity,
                    activity.getString(com.obletec.web.R.string.network_error_hint));
            return;
        }
        else
        {
            pendingLoad = false;
            touchBlocked = true;
            isCancelled = false;
            if (bookmarkPresenter != null)
            {
                bookmarkPresenter.destroy();
                bookmarkPresenter = null;
            }
            bookmarkPresenter = new GetNewBookmarkPresenter(37, presenterCallback, GetNewBookmarkRsp.class);
            Bundle bundle = new Bundle();
            bookmarkPresenter.sendRequest(bundle);
        }
    }

    /**
     * True from an online pull to refresh until stopRefreshing. While true, dispatchTouchEvent
     * consumes every touch.
     */
    private boolean touchBlocked = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (touchBlocked == true)
        {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Tolerates a null refreshLayout, which is the case after onDestroy, and always clears the
     * touch block.
     */
    void stopRefreshing()
    {
        if (refreshLayout != null)
        {
            refreshLayout.finishRefresh();
        }
        touchBlocked = false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Marks a load as pending so that a later online onButtonClick shows the loading view.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (listView != null)
        {
            listView.destroyDrawingCache();
        }
        pendingLoad = true;
        paused = true;
    }

    /**
     * Releases in this order: the parent's resources, child views, the list adapter, the layouts,
     * the dialog, the data and then the presenter. The isDestroyed flag is set first. Fields
     * become null, so the view must not be used after this call.
     */
    @Override
    public void onDestroy()
    {
        isDestroyed = true;
        try
        {
            super.release();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        removeAllViews();


        if (listView != null)
        {
            listView.destroyDrawingCache();
            listView.setAdapter(null);
            listView = null;
        }

        if (adapter != null)
        {
            // The adapter shares items, so this also empties items before it is set to null below.
            adapter.release();
            adapter = null;
        }

        if (refreshLayout != null)
        {
            refreshLayout.removeAllViews();
            refreshLayout.setBackgroundDrawable(null);
            refreshLayout = null;
        }

        if (rootLayout != null)
        {
            rootLayout.removeAllViews();
            rootLayout.setBackgroundDrawable(null);
            rootLayout = null;
        }

        if (menuDialog != null)
        {
            menuDialog.dismiss();
            menuDialog.release();
            menuDialog = null;
        }

        if (items != null)
        {
            items.clear();
            items = null;
        }
        inflater = null;
        database = null;

        if (emptyLayout != null)
        {
            emptyLayout.removeAllViews();
            emptyLayout = null;
        }

        pageId = null;
        blockId = null;
        itemLongClickListener = null;
        setBackgroundDrawable(null);
        if(bookmarkPresenter!=null){
            bookmarkPresenter.destroy();
            bookmarkPresenter = null;
        }
        // Only asks the runtime to collect garbage; it does not force a collection.
        System.gc();
    }

}
