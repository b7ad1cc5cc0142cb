/*
 * Shows the chapter list of one listening book page by page, lets the user pick chapters to
 * download, and switches to a second mode that lists downloaded chapters for deletion. onCreate
 * reads the book from the Intent, closes other reader screens and any older instance, and
 * registers two receivers. It then either requests the first page from GetChapterListPresenter as
 * request type 67 or, when offline, builds the views and opens the downloaded list at once. Each
 * page request pushes a key of the form contentId + "_" + page onto pendingRequests, and
 * handleResult applies a response only when the key it polls matches the current page. Paging
 * keeps lastPage so a failed or offline request can roll back, and downloads go to
 * DownloadContentController as a Bundle after chapters already recorded in DownloadDao2 are
 * dropped.
 */
package com.obletec.bplusc.reader.listeningbook.download;

import com.obletec.bplusc.appcore.AppConfig;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.controls.BlockListView;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginHelper;
import com.obletec.bplusc.reader.ChapterDownloadParams;
import com.obletec.bplusc.reader.ReadingItemList;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.ui.DialogUtil;
import com.obletec.bplusc.reader.widget.ProgressCallback;
import com.obletec.bplusc.reader.widget.ReaderWidgetListener;
import com.obletec.bplusc.view.CenterMenuPanel;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.common.model.reader.GetChapterListRsp;
import com.obletec.common.presenter.reader.GetChapterListPresenter;
import com.obletec.meb.listener.ChapterRequestListener;
import com.obletec.meb.event.ChapterEventDispatcher;
import com.obletec.message.view.RefreshLayout;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.reader.LocalBookReader;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.chapter.ChapterGroup;
import com.obletec.utils.chapter.ChapterInfo2;
import com.obletec.utils.chapter.ChapterInfo3;
import com.obletec.utils.chapter.ChapterListData;
import com.obletec.utils.chapter.ChapterLocator;
import com.obletec.utils.db.DownloadDao2;
import com.obletec.utils.db.model.ApkDownloadData;
import com.renvilia.reader.ui.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class ListeningDownloadManagerActivity extends SupportActivity implements ChapterListAdapter.SelectionListener, ReaderWidgetListener, ProgressCallback, ChapterRequestListener
{
    /**
     * When false, handleResult throws away an incoming response after removing its queued key.
     * Each paging and reload method sets it to true before it sends a request.
     */
    boolean mNeedUpdate;
    /**
     * The page shown before the latest paging step. pageNum is set back to it when a request fails
     * or no network is available.
     */
    int lastPage;
    private GetChapterListPresenter chapterPresenter;
    /**
     * Start index of the most recent chapter-list request, exactly as it was passed to
     * requestChapterList.
     */
    int requestStart;
    private DisplayMetrics displayMetrics;
    private RelativeLayout topLayout;
    private LinearLayout bottomLayout;
    private RelativeLayout contentLayout;
    TextView selectAllView;
    private TextView downloadButton;
    /**
     * Holds the chapters chosen for download. getBooks and getIds supply the rows and ids that
     * downloadSelectedChapters and getSelectedChapterRanges use. It is created in initViews and
     * stays null until then.
     */
    ReadingItemList chapterListData;
    ListeningChapterListLayout chapterListLayout;
    public ArrayList<ChapterInfo2> chapterItems;
    ChapterListData chapterInfo;
    private LoadingDialog loadingDialog;
    private Dialog progressDialog;
    private boolean loading;
    String contentId;
    String bookName;
    private String pageId;
    private String blockId;
    ListeningSeekPanel downloadBar;
    private ChapterInfo3 chapterRange;
    private ChapterLocator firstChapter;
    private ChapterLocator tempChapter;
    /**
     * 1 from onCreate onward, and 0 once onDestroy has run.
     */
    private int activityState;
    /**
     * True until the first chapter-list response succeeds. While it is true, handleResult builds
     * the views and computes pageCount, and a failed response closes the screen.
     */
    boolean firstLoad;
    private boolean comeFromOffline;
    /**
     * Set through requestReload. onResume then re-requests the current page once and clears the
     * flag.
     */
    boolean needReload;
    boolean selectable;
    /**
     * Number of pages of pageSize chapters each. It is computed only on the first load, and a
     * value of 1 hides the page bar.
     */
    int pageCount;
    public int pageSize;
    String contentType;
    private String rawContentType;
    String bigLogo;
    private String fascicleId;
    String chargeMode;
    private LogionLoadingHintView loadingView;
    private ListView chapterListView;
    /**
     * The live instance of this screen. onCreate finishes a previous instance, and onDestroy
     * clears this field only if it still points to the object being destroyed.
     */
    static ListeningDownloadManagerActivity instance;
    int selectedCount; // -1 means not initialized
    
    /**
     * Ids of the chapters on the current page that are not yet downloaded. refreshChapterList
     * refills it.
     */
    private ArrayList<String> selectedIds;
    /**
     * Ids of every chapter on the current page, in list order. getSelectedChapterRanges walks it
     * to build id ranges, and it stops at the first null or empty id.
     */
    private ArrayList<String> allIds;
    /**
     * downloadSelectedChapters adds to these three counters but never resets them. The static
     * reset helpers set each one back to 0.
     */
    int invalidCount;
    int validCount;
    int pendingCount;
    
    private final String defaultTag;
    int pageNum;
    private boolean backPressed;
    String authorName;
    private RefreshLayout refreshLayout;
    private LinearLayout emptyView;
    /**
     * FIFO queue of request keys (contentId + "_" + page), one pushed per request and one polled
     * per response or discard.
     */
    LinkedList<String> pendingRequests;
    private boolean downloadFlag;
    private CenterMenuPanel popupView;
    RequestCallback chapterCallback;
    private View.OnClickListener selectAllListener;
    private View.OnClickListener cancelAllListener;
    private View.OnClickListener downloadListener;
    private View.OnClickListener deleteListener;
    private BroadcastReceiver orderReceiver;
    /**
     * stopDownloadMonitor stops it only for content types "2" and "5". refreshChapterList hands it
     * to the list layout.
     */
    ListeningDownloadController downloadMonitor;
    private BroadcastReceiver downloadReceiver;
    /** Set when chapters were added to the download service; its next broadcast refreshes the list of tasks. */
    boolean pendingRefresh;
    /** The level (charge) of the last chapter that select-all put in the download list. */
    String currentLevel;
    
    public ListeningDownloadManagerActivity()
    {
        defaultTag = "BookAbstract";
        
        contentType = "1";
        rawContentType = null;
        // Each request asks for 200 chapters. pageNum stays -1 until onCreate derives it from
        // ORDER_NUM.
        pageSize = 200;
        pageNum = -1;
        pageCount = 1;
        backPressed = false;
        chapterRange = null;
        firstChapter = null;
        downloadFlag = false;
        tempChapter = null;
        activityState = 0;
        firstLoad = true;
        comeFromOffline = false;
        needReload = false;
        pendingRequests = new LinkedList<String>();
        // -1 marks the count as not computed yet. updateSelectedCount leaves it at -1 until
        // chapter groups are available.
        selectedCount = -1;
        invalidCount = 0;
        validCount = 0;
        pendingCount = 0;
        selectable = true;
        chapterCallback = new DownloadRequestCallback(this);
        // selectAllListener and downloadListener are attached to the two bottom buttons in
        // chapter-list mode. cancelAllListener and deleteListener replace them in downloaded-list
        // mode; see onPersonalCloseClickListener.
        selectAllListener = new DownloadAllClickListener(this);
        cancelAllListener = new SelectAllClickListener(this);
        downloadListener = new BatchDownloadClickListener(this);
        deleteListener = new DeleteClickListener(this);
        selectedIds = new ArrayList<String>();
        allIds = new ArrayList<String>();
        orderReceiver = new OrderNumReceiver(this);
        downloadMonitor = new ListeningDownloadController(this);
        downloadReceiver = new DownloadStatusReceiver(this);
    }
    
    /**
     * These static entry points take the activity explicitly and forward to its package or private
     * members.
     */
    static ArrayList markDownloaded(ListeningDownloadManagerActivity activity, ArrayList list)
    {
        return activity.markDownloadedChapters(list);
    }
    
    static void setAllChaptersSelected(ListeningDownloadManagerActivity activity, boolean selected)
    {
        activity.chapterListLayout.setAllChecked(selected);
    }
    
    static void setDownloadButtonState(ListeningDownloadManagerActivity activity, boolean enable, String text)
    {
        activity.updateDownloadButton(enable, text);
    }
    
    // updates the list entries of selected chapters that are recorded as downloaded for the given content
    static void updateDownloadedChapters(ListeningDownloadManagerActivity activity, String downloadContentId)
    {
        List<ApkDownloadData> records = activity.queryDownloadedChapters();
        Vector<ChapterDownloadParams> selected = activity.chapterListData.getBooks();
        // queryDownloadedChapters returns null rather than an empty list when no record exists, so
        // both null checks are required.
        if (records != null && selected != null)
        {
            for (int i = 0; i < records.size(); i++)
            {
                ApkDownloadData record = records.get(i);
                if (record.contentId.equals(downloadContentId))
                {
                    for (int j = 0; j < selected.size(); j++)
                    {
                        // The row's chapterTitle field is compared with the record's chapterId.
                        // downloadSelectedChapters sends this same field as chapterID. Each match
                        // checks that chapter in the list layout.
                        if (record.chapterId.equals(selected.get(j).chapterTitle))
                        {
                            String chapterId = record.chapterId;
                            if (activity.chapterListLayout != null)
                            {
                                activity.chapterListLayout.markChapterChecked(chapterId);
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Each reset helper clears its field and returns the value it just assigned.
     */
    static boolean resetNeedUpdate(ListeningDownloadManagerActivity activity)
    {
        activity.mNeedUpdate = false;
        return false;
    }
    
    static int resetInvalidCount(ListeningDownloadManagerActivity activity)
    {
        activity.invalidCount = 0;
        return 0;
    }
    
    static int resetPendingCount(ListeningDownloadManagerActivity activity)
    {
        activity.pendingCount = 0;
        return 0;
    }
    
    static int resetValidCount(ListeningDownloadManagerActivity activity)
    {
        activity.validCount = 0;
        return 0;
    }
    
    /**
     * Returns true only when a Bundle of download tasks was handed to DownloadContentController.
     * With no network, or with nothing left after filtering, it shows a toast and returns false.
     */
    static boolean downloadSelectedChapters(ListeningDownloadManagerActivity activity)
    {
        boolean started = false;
        if ( !NetworkManager.getInstance().isNetworkAvailable())
        {
            ToastUtils.show(instance, activity.getString(com.obletec.web.R.string.network_error_hint));
        }
        else
        {
            // The removals below act on the Vector returned by getBooks, so every later step in
            // this method sees only the filtered rows.
            Vector<ChapterDownloadParams> selected = activity.chapterListData.getBooks();
            List<ApkDownloadData> records = activity.queryDownloadedChapters();
            // drop chapters that are already downloaded
            if (records != null && selected != null && selected.size() != 0)
            {
                for (int i = 0; i < records.size(); i++)
                {
                    ApkDownloadData record = records.get(i);
                    if (record.contentId.equals(activity.contentId))
                    {
                        // An Iterator is used so rows can be removed during the walk; removing
                        // inside a for-each loop would throw ConcurrentModificationException.
                        Iterator<ChapterDownloadParams> iterator = selected.iterator();
                        while (iterator.hasNext())
                        {
                            ChapterDownloadParams item = iterator.next();
                            if (record.chapterId.equals(item.chapterTitle))
                            {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
            int size;
            if (selected != null)
            {
                size = selected.size();
            }
            else
            {
                size = 0;
            }
            // After filtering, size 0 means every selected chapter is already downloaded or
            // nothing was selected, and both cases show the no-selection toast.
            if (selected != null && size != 0)
            {
                ArrayList<Object> datas = new ArrayList<Object>();
                for (int i = 0; i < size; i++)
                {
                    // a chapter the list gives no size label has none, like an empty one
                    if (TextUtils.isEmpty(selected.get(i).subtitle))
                    {
                        activity.invalidCount++;
                        activity.pendingCount++;
                    }
                    else
                    {
                        // Rows that have a subtitle become download entries. Each entry's map
                        // carries the book fields of this activity plus the row's id, title and
                        // page values.
                        activity.validCount++;
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("contentID", activity.contentId);
                        map.put("authorName", activity.authorName);
                        map.put("catalogId", "");
                        map.put("contentName", activity.bookName);
                        map.put("", selected.get(i).getStartPage());
                        // The row's getEndPage value is sent under chargeMode, and its
                        // chapterTitle field is sent as chapterID.
                        map.put("chargeMode", selected.get(i).getEndPage());
                        map.put("contentType", activity.contentType);
                        map.put("chapterID", selected.get(i).chapterTitle);
                        map.put("chapterName", selected.get(i).getTitle());
                        datas.add(DownloadContentController.createDownloadData(map, 1));
                    }
                    // Provided the counters start at 0, invalid + valid equals the rows processed
                    // so far, so this test passes only on the last row and only if at least one
                    // row had no subtitle. For example, with 3 rows where the first lacks a
                    // subtitle, the last pass gives invalid 1 and valid 2; 1 == 3 - 2 and pending
                    // 1, so the toast reports 1.
                    if (activity.invalidCount == selected.size() - activity.validCount && activity.pendingCount > 0)
                    {
                        ToastUtils.show(instance,
                            instance.getString(com.obletec.web.R.string.add_book) + activity.pendingCount
                                + instance.getString(com.obletec.web.R.string.book_downloading_list));
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("datas", datas);
                // The first remaining row's getStartPage value is used as imageUrl. The id ranges
                // from getSelectedChapterRanges go with the tasks.
                bundle.putString("imageUrl", selected.get(0).getStartPage());
                bundle.putInt("DownloadType", 3);
                bundle.putSerializable("chapterIdRangeList", activity.getSelectedChapterRanges());
                DownloadContentController.getInstance(activity).addDownloadTasks(bundle);
                started = true;
            }
            else
            {
                ToastUtils.show(instance, activity.getString(com.obletec.web.R.string.chapterlist_download_no_selected));
            }
        }
        return started;
    }
    
    static void refreshSelectedCount(ListeningDownloadManagerActivity activity)
    {
        activity.updateSelectedCount(true);
    }
    
    static boolean requestReload(ListeningDownloadManagerActivity activity)
    {
        activity.needReload = true;
        return true;
    }
    
    static void disableSelectAll(ListeningDownloadManagerActivity activity)
    {
        activity.updateSelectAllState(false);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Starts every creation with no chapters marked as not downloaded.
        selectedIds.clear();
        
        // Any open comic, magazine or local book reader is finished before this screen builds its
        // layout.
        ComicReader comicReader = ComicReader.getInstance();
        if(comicReader != null)
        {
            comicReader.finish();
        }
        MagazineReader mag = MagazineReader.getInstance();
        if(mag != null)
        {
            mag.finish();
        }

        LocalBookReader normalBookReader = LocalBookReader.getInstance();
        if (normalBookReader != null)
        {
            normalBookReader.finish();
        }
        // Marks the activity as created; onDestroy sets it back to 0.
        activityState = 1;
        
        // A second instance finishes the older one, so the static instance field refers to only
        // one screen.
        if (instance != null && instance != this)
        {
            instance.finish();
        }
        instance = this;
        
        setContentView(R.layout.listening_download_manager_layout);
        
        loadingView = (LogionLoadingHintView)findViewById(R.id.logion_loading_data_view_layout);
        
        // Both receivers are unregistered in onDestroy. The download receiver listens for two
        // actions: a client download broadcast and the add-task success broadcast.
        IntentFilter filter = new IntentFilter("BROADCAST_ORDER_NUM");
        registerReceiver(orderReceiver, filter);
        
        IntentFilter filter2 =
            new IntentFilter("CLIENT_DOWNLOAD_BROADCASTcom.ophone.reader.ui");
        filter2.addAction("ADD_LISTENING_DOWNLOAD_TASK_SUCCESScom.ophone.reader.ui");
        
        registerReceiver(downloadReceiver, filter2);
        
        mNeedUpdate = false;
        lastPage = 1;
        
        // Discards one queued key, if there is any, before the first request is queued.
        dropPendingRequest();
        
        Intent intent = getIntent();
        String tempChapterID = intent.getStringExtra("tempChapterID");
        String tempChaterName = intent.getStringExtra("tempChaterName");
        int tempOffset = intent.getIntExtra("tempOffset", 0);
        comeFromOffline = intent.getBooleanExtra("COME_FROM_OFFLINE", false);
        
        // A temporary chapter locator is built only when the Intent carries a non-empty chapter
        // id.
        if (tempChapterID != null && ( !"".equals(tempChapterID)))
        {
            tempChapter = new ChapterLocator();
            tempChapter.setChapterId(tempChapterID);
            tempChapter.setChapterName(tempChaterName);
            tempChapter.setOffset(tempOffset);
        }
        
        fascicleId = intent.getStringExtra("FASCICLE_ID_TAG");
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        bookName = intent.getStringExtra("BOOK_NAME_TAG");
        downloadFlag = intent.getBooleanExtra("DOWNLOAD_FLAG", false);
        
        contentType = intent.getStringExtra("CONTENT_TYPE_TAG");
        // Type "6" is stored as "2", so stopDownloadMonitor and the list layout treat it like type
        // "2".
        if ("6".equals(contentType))
        {
            contentType = "2";
        }
        
        rawContentType = intent.getStringExtra("CONTENT_TYPE_TAG");
        if ("6".equals(rawContentType))
        {
            rawContentType = "2";
        }
        
        chargeMode = intent.getStringExtra("CHARGE_MODE_TAG");
        bigLogo = intent.getStringExtra("BIG_LOGO_TAG");
        authorName = intent.getStringExtra("authorName");
        
        // ORDER_NUM defaults to 1, which opens page 1.
        int orderNum = intent.getIntExtra("ORDER_NUM", 1);
        pageId = intent.getStringExtra("PAGE_ID_TAG");
        if (pageId == null || pageId.equals(""))
        {
            pageId = "-99";
        }
        blockId = intent.getStringExtra("BLOCK_ID_TAG");
        if (blockId == null || blockId.equals(""))
        {
            blockId = "-1";
        }
        
        // Converts a 1-based chapter position into a page. For example, orderNum 450 gives 449 /
        // 200 = 2, plus 1, so page 3. orderNum 200 gives page 1, and 201 gives page 2.
        pageNum = (orderNum - 1) / pageSize + 1;
        loadingDialog = new LoadingDialog(this, false);

        loadingDialog.setCancelListener(new ExitConfirmListener(this));
        loadingView.setBackgroundColor(ResourceUtils.getColor(com.obletec.uilib.R.color.background_color_oct));
        
        if (loadingView != null)
        {
            loadingView.start();
        }
        
        mNeedUpdate = true;
        // Request type 67 is the value handleResult checks to recognise a chapter-list response.
        chapterPresenter = new GetChapterListPresenter(
            67, chapterCallback, GetChapterListRsp.class);
        // Offline, the views are built without any data, the close button is hidden, and
        // onPersonalCloseClickListener switches straight to the downloaded list.
        if ( !NetworkManager.getInstance().isNetworkAvailable())
        {
            initViews();
            setTitleBarPersonalCloseVisibility(View.GONE);
            onPersonalCloseClickListener();
        }
        else
        {
            // For page 3 this requests 200 chapters starting at (3 - 1) * 200 + 1 = 401. The
            // matching key is queued so handleResult can match the response to the page.
            requestChapterList((pageNum - 1) * pageSize + 1, pageSize);
            pendingRequests.add(contentId + "_" + pageNum);
        }
        // The window flag is looked up by reflection. If the field is missing or inaccessible, the
        // exception is swallowed and the window stays unchanged.
        Field flagNeedsMenuKey = null;
        try
        {
            flagNeedsMenuKey = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
            getWindow().addFlags(flagNeedsMenuKey.getInt(null));
        }
        catch (NoSuchFieldException e)
        {
        }
        catch (IllegalAccessException e)
        {
        }
    }
    
    /**
     * Sends a chapter-list request for count chapters starting at startIndex. Paging callers pass
     * 1-based positions, and reloadChapters passes -1 for page 1. Callers push the matching
     * pendingRequests key themselves. Without a presenter nothing is sent, but requestStart is
     * still updated.
     */
    public final void requestChapterList(int startIndex, int count)
    {
        Bundle rqst = new Bundle();
        rqst.putString("contentId", contentId);
        rqst.putInt("start", startIndex);
        rqst.putInt("count", count);
        if (chapterPresenter != null)
        {
            chapterPresenter.sendRequest(rqst);
        }
        requestStart = startIndex;
    }
    
    @Override
    public void onDestroy()
    {
        if (chapterListLayout != null)
        {
            // Teardown depends on its order here: stopDownloadMonitor reads contentType, so it
            // runs before contentType is nulled, and both receivers from onCreate are unregistered
            // first.
            chapterListLayout.cancelTasks();
        }
        
        // With the callback reference dropped, any later response cannot reach this activity
        // through this field.
        chapterCallback = null;
        activityState = 0;
        dropPendingRequest();
        unregisterReceiver(orderReceiver);
        orderReceiver = null;
        
        if (downloadReceiver != null)
        {
            unregisterReceiver(downloadReceiver);
        }
        downloadReceiver = null;
        
        stopDownloadMonitor();
        
        if (loadingView != null)
        {
            loadingView.release();
            loadingView = null;
        }
        
        contentType = null;
        rawContentType = null;
        if (chapterItems != null)
        {
            chapterItems.clear();
            chapterItems = null;
        }
        
        chapterInfo = null;
        if (loadingDialog != null)
        {
            loadingDialog.reset();
            loadingDialog = null;
        }
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        
        // Clears the static field only if no newer instance has already replaced it.
        if (instance == this)
        {
            instance = null;
        }
        
        contentId = null;
        bookName = null;
        
        if (downloadBar != null)
        {
            downloadBar.release();
            downloadBar = null;
        }
        chapterRange = null;
        firstChapter = null;
        tempChapter = null;
        
        if (popupView != null)
        {
            popupView.dismiss();
            popupView = null;
        }
        
        bigLogo = null;
        pageId = null;
        blockId = null;
        
        if (pendingRequests != null)
        {
            pendingRequests.clear();
            pendingRequests = null;
        }
        displayMetrics = null;
        
        chargeMode = null;
        // Destroys the presenter so it sends no further requests; requestChapterList then skips
        // sending because the field is null.
        if  (this.chapterPresenter != null) {
        this.chapterPresenter.destroy();
        this.chapterPresenter = null;
        }
        
        if (topLayout != null)
        {
            topLayout.removeAllViews();
            topLayout.setBackgroundDrawable(null);
            topLayout = null;
        }
        
        if (bottomLayout != null)
        {
            bottomLayout.removeAllViews();
            bottomLayout.setBackgroundDrawable(null);
            bottomLayout = null;
        }
        
        if (contentLayout != null)
        {
            contentLayout.removeAllViews();
            contentLayout.setBackgroundDrawable(null);
            contentLayout = null;
        }
        
        selectAllView = null;
        downloadButton = null;
        chapterListData = null;
        authorName = null;
        if (chapterListLayout != null)
        {
        	chapterListLayout.release();
            chapterListLayout = null;
        }
        
        downloadMonitor = null;
        
        // Clears the base class state before the framework's onDestroy.
        super.clear();
        super.onDestroy();
    }
    
    /**
     * Builds the list, the buttons and the page bar. It runs once, either from onCreate when
     * offline or on the first successful chapter-list response. chapterListData,
     * chapterListLayout, downloadBar and refreshLayout are null until it runs.
     */
    private void initViews()
    {
        contentLayout = (RelativeLayout)this.findViewById(com.obletec.web.R.id.content_layout);
        
        selectAllView = (TextView)this.findViewById(R.id.tv_select_all);
        selectAllView.setOnClickListener(selectAllListener);
        
        downloadButton = (TextView)this.findViewById(R.id.tv_download);
        downloadButton.setOnClickListener(downloadListener);
        
        chapterListData = new ReadingItemList();
        chapterListView = (BlockListView)this.findViewById(R.id.chapter_list_view);
        
        refreshLayout = (RefreshLayout)this.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(new int[] { com.obletec.bookshelf.R.color.color_3778FF });
        refreshLayout.attachListView(chapterListView);
        // Only pull-to-refresh is enabled; further pages come through the page bar instead.
        refreshLayout.disableLoadMore();
        refreshLayout.setOnRefreshListener(new ListRefreshListener(this));  
        
        emptyView = (LinearLayout)findViewById(R.id.linear_empty);
        
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        chapterListLayout = (ListeningChapterListLayout)findViewById(R.id.chapterlist_layout);
        chapterListLayout.setFooterVisible(false);
        chapterListLayout.setSelectListener(this);
        chapterListLayout.setCallback(new ChapterSelectionListener(this));
        chapterListLayout.setBookId(contentId);
        // The layout loads the download records for this book id, which must be set on the line
        // before.
        chapterListLayout.loadDownloadData();
        
        setTitleBarBookStoreVisibility(View.GONE);
        
        // The page bar starts invisible. updatePageBar shows it only when pageCount is greater
        // than 1.
        downloadBar = new ListeningSeekPanel(this, this);
        downloadBar.showButtons();
        downloadBar.setVisibility(View.INVISIBLE);
        
        downloadBar.setParentWidth(displayMetrics.widthPixels);
        
        // Copies the bar's own layout params and anchors the bar above the bottom divider line.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(downloadBar.getLayoutParams());
        params.addRule(RelativeLayout.ABOVE, this.findViewById(R.id.line_bottom).getId());
        contentLayout.addView(downloadBar, params);
        
        // The loading animation started in onCreate stops once the views exist.
        loadingView.stop();
        loadingView.setVisibility(View.GONE);
        
        // In chapter-list mode the close button reads "delete"; onPersonalCloseClickListener swaps
        // it with "complete" when the mode changes.
        setTitleBarPersonalCloseVisibility(View.VISIBLE);
        updateCloseText(getString(R.string.delete));
    }
    
    /**
     * Only content types "2" and "5" stop the monitor. contentType must be non-null here, which is
     * why onDestroy calls this before nulling it.
     */
    private void stopDownloadMonitor()
    {
        if (contentType.equals("2")
            || contentType.equals("5"))
        {
            downloadMonitor.stop();
        }
    }
    
    /**
     * Sets selectedCount to the number of chapters on the page that are not downloaded. For
     * example, groups of 10 and 5 chapters with 3 downloaded give 12. When chapter data or groups
     * are missing it returns early and leaves the previous value.
     */
    private void updateSelectedCount(boolean justZero)
    {
        if (chapterInfo == null)
        {
            return;
        }
        
        ArrayList<ChapterGroup> groups = chapterInfo.getChapterGroups();
        if (groups == null)
        {
            return;
        }
        selectedCount = 0;
        int groupSz = groups.size();
        for (int i = 0; i < groupSz; ++i)
        {
            ArrayList<ChapterInfo2> chps = groups.get(i).getChapters();
            selectedCount += chps.size();
            for (ChapterInfo2 chp : chps)
            {
                if (chp.isDownloaded())
                {
                    --selectedCount;
                }
            }
        }
        
        // Only when justZero is true does the select-all text turn grey at 0 and dark otherwise.
        // The enabled state is left unchanged here.
        if (justZero && selectAllView != null)
        {
            if (selectedCount == 0)
            {
                selectAllView.setTextColor(ResourceUtils.getColor(com.obletec.settings.R.color.color_C3CED9));
            }
            else
            {
                selectAllView.setTextColor(ResourceUtils.getColor(com.obletec.reader.R.color.color_464C56));
            }
        }
    }
    
    //标记已下载的列表项
    private ArrayList<ChapterInfo2> markDownloadedChapters(ArrayList<ChapterInfo2> chapterInfo2s)
    {
    	// For each download record of this book, marks the first chapter with the same id as
    	// downloaded; the break ends the scan after that first match. The list passed in is
    	// modified and returned.
    	List<ApkDownloadData> list = queryDownloadedChapters();
    	ApkDownloadData apkDownloadData;
    	if (null != list && 0 != list.size()) {
			for (int i = 0; i < list.size(); i++) {
				apkDownloadData = list.get(i);
				if (apkDownloadData.contentId.equals(contentId)) {
					for (int j = 0; j < chapterInfo2s.size(); j++) {
						if (apkDownloadData.chapterId.equals(chapterInfo2s.get(j).getChapterId())) {
							try {
								chapterInfo2s.get(j).setDownloaded(true);
								break;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
        return chapterInfo2s;
    }
    
    /**
     * Returns the DownloadDao2 rows whose content_id equals contentId, or null when there are
     * none. Callers must test for null, not for an empty list.
     */
    final List<ApkDownloadData> queryDownloadedChapters()
    {
    	DownloadDao2 downloadDao = DownloadDao2.getInstance();
    	List<ApkDownloadData> apkDownLoaded = downloadDao.query("content_id = ?", new String[]{ contentId }, null);
    	if (0 != apkDownLoaded.size()) {
			return apkDownLoaded;
		}
		return null;
    }
    
    /**
     * Compresses the selected ids into runs of consecutive chapters in allIds order, using
     * "first-last" for a run and a bare id for a single chapter. For example, allIds [a,b,c,d,e]
     * with a, b and d selected gives ["a-b","d"]. It returns null when allIds or the selection is
     * null.
     */
    final ArrayList<String> getSelectedChapterRanges()
    {
        ArrayList<String> selectedIdRanges = new ArrayList<String>();
        ArrayList<String> selectedChapterIds = chapterListData.getIds();
        String firstId = null;
        String lastId = null;
        int rangeIdx = 0;
        if (allIds == null || selectedChapterIds == null)
        {
            return null;
        }
        for (int i = 0; i < allIds.size(); ++i)
        {
            String currentId = allIds.get(i);
            if (currentId == null || currentId.equalsIgnoreCase(""))
            {
                // The walk stops at the first null or empty id, so any ids after it never appear
                // in a range.
                break;
            }
            else if (selectedChapterIds.contains(currentId))
            {
                // selected chapter: start or extend the current range
                if (lastId == null)
                {
                    firstId = currentId;
                }
                lastId = currentId;
                // A run that reaches the last id is closed here, because no unselected id follows
                // to close it.
                if (i == allIds.size() - 1)
                {
                    String tempId = firstId;
                    if (tempId != null && ( !tempId.equalsIgnoreCase(lastId)))
                    {
                        tempId += "-" + lastId;
                    }
                    else
                    {
                        tempId = lastId;
                    }
                    selectedIdRanges.add(rangeIdx, tempId);
                }
            }
            else
            {
                // unselected chapter: close the current range, if any
                if (lastId != null)
                {
                    String tempId = firstId;
                    if (tempId != null && ( !tempId.equalsIgnoreCase(lastId)))
                    {
                        tempId += "-" + lastId;
                    }
                    selectedIdRanges.add(rangeIdx, tempId);
                    ++rangeIdx;
                    firstId = null;
                    lastId = null;
                }
            }
        }
        return selectedIdRanges;
    }
    
    /**
     * Rebuilds the list from chapterInfo: it stops the monitor, marks downloaded chapters, refills
     * selectedIds and allIds, and passes the data to the list layout. It then updates the page
     * buttons and the select-all colour.
     */
    private void refreshChapterList()
    {
        stopDownloadMonitor();
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        if (chapterInfo != null)
        {
            // The last-read chapter is taken only once, from the first data that supplies one.
            if (firstChapter == null)
            {
                firstChapter = chapterInfo.getLastReadChapter();
            }
            
            // The latest chapter is read again on every refresh.
            chapterRange = chapterInfo.getLatestChapter();
            
            ArrayList<ChapterGroup> groups = chapterInfo.getChapterGroups();
            if (groups != null)
            {
                int groupSize = groups.size();
                // This local variable hides the field of the same name. Only the pass over the
                // last group sets it, to the latest chapter's id.
                String fascicleId = null;
                
                selectedIds.clear();
                if (allIds == null)
                {
                    allIds = new ArrayList<String>();
                }
                else
                {
                    allIds.clear();
                }
                
                for (int i = 0; i < groupSize; i++)
                {
                    if (i == groupSize - 1 && chapterRange != null)
                    {
                        fascicleId = chapterRange.chapterId;
                    }
                    
                    // Downloaded flags must be set before the loop below, because only chapters
                    // not downloaded go into selectedIds.
                    ArrayList<ChapterInfo2> chapters = markDownloadedChapters(groups.get(i).getChapters()); 
                    for (ChapterInfo2 chp : chapters)
                    {
                    	if (!chp.isDownloaded())
                    	{
                    		selectedIds.add(chp.getChapterId());
                    	}
                    	allIds.add(chp.getChapterId());
                    }
                    
                    // These calls run once per group, and each resets all check marks. The last
                    // pass is the only one that passes the latest chapter's id.
                    chapterListLayout.setBookData(chapterInfo, bookName, contentId,
                        contentType, bigLogo, fascicleId, authorName, chargeMode);
                    chapterListLayout.setAllChecked(false);
                    chapterListLayout.setDownloadController(downloadMonitor);
                }
            }
        }
        
        updatePageButtons();
        updateSelectedCount(true);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * With more than one page the bar and the list footer are shown; otherwise both are hidden.
     */
    private void updatePageBar()
    {
        if (pageCount > 1)
        {
            downloadBar.setVisibility(View.VISIBLE);
            chapterListLayout.setFooterVisible(true);
        }
        else
        {
            downloadBar.setVisibility(View.GONE);
            chapterListLayout.setFooterVisible(false);
        }
    }
    
    /**
     * Shows the loading dialog if it still exists; it is null after onDestroy.
     */
    public final void showProgressDialog()
    {
        if (loadingDialog != null)
        {
            loadingDialog.show();
        }
    }
    
    /**
     * Handles every presenter response, where ret is the result code and reqType is the request
     * type: 67 is the chapter list, and 8 shows a success toast, an alert or a failure toast.
     * Every response that consumes a queued key polls exactly one.
     */
    protected final void handleResult(String ret, int reqType, Object result)
    {
        // When no update is expected, the response's key is dropped and the data ignored.
        if ( !mNeedUpdate)
        {
            if (pendingRequests != null)
            {
                pendingRequests.poll();
            }
            return;
        }
        
        // For codes "-1" and "7071", the page rolls back to lastPage after the first load (except
        // for type "3"). A new error dialog with a retry listener for the same reqType is built
        // only when dismissDialogs reports false.
        if (ret != null && (ret.equalsIgnoreCase("-1") || ret.equalsIgnoreCase("7071")))
        {
            if (pendingRequests != null)
            {
                pendingRequests.poll();
            }
            
            if (loadingDialog != null)
            {
                loadingDialog.dismiss();
            }
            
            stopRefreshing();
            
            if ( !firstLoad && contentType != null && !contentType.equalsIgnoreCase("3"))
            {
                pageNum = lastPage;
                downloadBar.setCurrentChapter(pageNum);
                updatePageButtons();
            }
            
            if ( !ErrorDialogManager.dismissDialogs(null))
            {
                final ErrorDialogManager errorDialogHelper = new ErrorDialogManager(this);
                errorDialogHelper.handleErrorStatus(ret, new RetryRequestListener(this, reqType));
            }
        }
        else if (ret != null && ret.equals("-2"))
        {
            if (pendingRequests != null)
            {
                pendingRequests.poll();
            }
            
            if (loadingDialog != null)
            {
                loadingDialog.dismiss();
            }
            
            stopRefreshing();
            
            ToastUtils.show(this, AppConfig.getMessage(ret));
            finish();
        }
        else if ("7187".equals(ret))
        {
            if (loadingDialog != null)
            {
                loadingDialog.dismiss();
            }
            LoginHelper.startLogin(this);
        }
        else if (reqType == 67)
        {
            // A non-zero result on the first load closes the screen. On later loads pageNum goes
            // back to lastPage and the buttons are refreshed.
            if ( !ret.equalsIgnoreCase("0"))
            {
                if (firstLoad)
                {
                    ToastUtils.show(this, AppConfig.getMessage(ret));
                    finish();
                }
                else
                {
                    downloadBar.setCurrentChapter(pageNum);
                    pageNum = lastPage;
                    updatePageButtons();
                }
            }
            else
            {
                String pendingStr = "";
                if (pendingRequests != null)
                {
                    pendingStr = pendingRequests.poll();
                }
                
                // The polled key must equal the current page key. For page 2 that is contentId +
                // "_2". Otherwise the response is stale: the dialog and refresh stop, one more key
                // is dropped, and the data is ignored.
                if (pendingStr == null || !pendingStr.equalsIgnoreCase(contentId + "_" + pageNum))
                {
                    if (loadingDialog != null && loadingDialog.isShowing())
                    {
                        loadingDialog.dismiss();
                    }
                    
                    stopRefreshing();
                    dropPendingRequest();
                    return;
                }
                
                // initViews must run before the steps below, because downloadBar,
                // chapterListLayout and selectAllView exist only after it.
                if (firstLoad)
                {
                    initViews();
                }
                
                updatePageButtons();
                chapterInfo = (ChapterListData)result;
                
                // A successful code with no data shows an error toast and closes the screen.
                if (chapterInfo == null)
                {
                    loadingDialog.dismiss();
                    stopRefreshing();
                    final ErrorDialogManager errorDialogHelper = new ErrorDialogManager(this);
                    errorDialogHelper.showErrorToast();
                    finish();
                }
                else
                {
                    if (bigLogo == null)
                    {
                        bigLogo = chapterInfo.getBigLogo();
                    }
                    
                    // Type "3" skips all paging, so the page bar keeps its hidden state.
                    if ( !contentType.equalsIgnoreCase("3"))
                    {
                        if (firstLoad)
                        {
                            // This is ceiling division, done only once. For example, 450 chapters
                            // give 450 / 200 = 2 with remainder 50, so pageCount is 3. Exactly 400
                            // chapters give 2.
                            pageCount = chapterInfo.getTotalCount() / pageSize;
                            if (chapterInfo.getTotalCount() % pageSize != 0)
                            {
                                ++pageCount;
                            }
                        }
                        downloadBar.setChapterCount(pageCount);
                        downloadBar.setCurrentChapter(pageNum);
                        updatePageBar();
                        updatePageButtons();
                    }
                    
                    // The page now shown becomes the fallback for the next paging attempt.
                    lastPage = pageNum;
                    refreshChapterList();
                    if (loadingDialog.isShowing())
                    {
                        loadingDialog.dismiss();
                    }
                    
                    stopRefreshing();
                    // From here on, errors roll the page back instead of closing the screen.
                    firstLoad = false;
                    selectAllView.setText(com.obletec.web.R.string.chapterlist_download_select_all);
                    updateSelectAllState(true);
                }
            }
        }
        else if (reqType == 8)
        {
            if (ret != null && ret.equalsIgnoreCase("0"))
            {
                ToastUtils.show(this, getString(com.obletec.web.R.string.boutique_reserve_success));
            }
            else if (ret != null && ret.equalsIgnoreCase("2049"))
            {
                DialogUtil.showAlert(this, getString(com.obletec.web.R.string.consume_warning_title), AppConfig.getMessageByCode(2049));
            }
            else
            {
                ToastUtils.show(this, getString(com.obletec.web.R.string.boutique_reserve_failed));
            }
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        if (chapterListLayout != null)
        {
            // The list layout is told the screen is visible again; onStop calls its onComplete.
            chapterListLayout.onStart();
        }
        
        updatePageButtons();
        // A reload requested through requestReload re-fetches the current page once and shows the
        // loading dialog.
        if (needReload)
        {
            requestChapterList(((pageNum - 1) * pageSize) + 1, pageSize);
            pendingRequests.add(contentId + "_" + pageNum);
            showProgressDialog();
            needReload = false;
        }
        
        if (chapterListLayout != null)
        {
            chapterListLayout.refreshAndIsEmpty();
        }
    }
    
    @Override
    public final void onNextPage()
    {
        // A pageNum still at its initial -1 or at 0 is treated as page 1 before stepping.
        if (pageNum <= 0)
        {
            pageNum = 1;
        }
        
        lastPage = pageNum;
        mNeedUpdate = true;
        ++pageNum;
        
        if (pageNum > pageCount)
        {
            pageNum = pageCount;
            return;
        }
        
        downloadBar.setCurrentChapter(pageNum);
        
        if ( !NetworkManager.getInstance().isNetworkAvailable())
        {
            ToastUtils.show(this, AppConfig.getMessage(""));
            if (loadingDialog != null && loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }
            pageNum = lastPage;
            downloadBar.setCurrentChapter(pageNum);
        }
        else
        {
            requestChapterList((pageNum - 1) * pageSize + 1, pageSize);
            pendingRequests.add(contentId + "_" + pageNum);
            showProgressDialog();
        }
    }
    
    @Override
    public final void onPrevPage()
    {
        lastPage = pageNum;
        mNeedUpdate = true;
        --pageNum;
        
        if (pageNum <= 0)
        {
            pageNum = 1;
            return;
        }
        
        downloadBar.setCurrentChapter(pageNum);
        
        if ( !NetworkManager.getInstance().isNetworkAvailable())
        {
            ToastUtils.show(this, AppConfig.getMessage(""));
            if (loadingDialog != null && loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }
            pageNum = lastPage;
            downloadBar.setCurrentChapter(pageNum);
        }
        else
        {
            requestChapterList((pageNum - 1) * pageSize + 1, pageSize);
            pendingRequests.add(contentId + "_" + pageNum);
            showProgressDialog();
        }
    }
    
    @Override
    public final void onSeekToPage(int page, int last)
    {
        if (pageNum == page)
        {
            return;
        }
        
        updatePageButtons();
        
        lastPage = pageNum;
        mNeedUpdate = true;
        pageNum = page;
        
        if ( !NetworkManager.getInstance().isNetworkAvailable())
        {
            ToastUtils.show(this, AppConfig.getMessage(""));
            if (loadingDialog != null && loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }
            
            pageNum = lastPage;
            downloadBar.setCurrentChapter(lastPage);
        }
        else
        {
            // The start index and queued key use the requested page, which is also the new
            // pageNum.
            requestChapterList((page - 1) * pageSize + 1, pageSize);
            pendingRequests.add(contentId + "_" + page);
            
            showProgressDialog();
        }
    }
    
    /** The page bar (ListeningSeekPanel) reports a seek to a page. */
    @Override
    public final void onProgressUpdate(int page, int last)
    {
        onSeekToPage(page, last);
    }

    /** The page bar's next button. */
    @Override
    public final void onTouchStart()
    {
        onNextPage();
    }

    /** The page bar's previous button. */
    @Override
    public final void onTouchEnd()
    {
        onPrevPage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Back is handled in two halves: onKeyDown sets backPressed, and the matching key-up
        // finishes the screen. A key-up without a preceding down is consumed and does nothing.
        boolean continueProcess = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            if (event.getAction() == KeyEvent.ACTION_UP)
            {
                if (backPressed)
                {
                    backPressed = false;
                    finish();
                }
            }
        }
        else
        {
            continueProcess = super.onKeyUp(keyCode, event);
        }
        return continueProcess;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean continueProcess = true;
        // A back key-down only records the press; every other key goes to the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            backPressed = true;
        }
        else
        {
            continueProcess = super.onKeyDown(keyCode, event);
        }
        return continueProcess;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Menu key-down events are consumed here and never reach the base class. Back key-down
        // first dismisses a visible loading dialog and is then dispatched normally.
        boolean continueProcess = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            continueProcess = true;
        }
        else
        {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            {
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    if (loadingDialog != null && loadingDialog.isShowing())
                    {
                        loadingDialog.dismiss();
                    }
                }
            }
            continueProcess = super.dispatchKeyEvent(event);
        }
        return continueProcess;
    }
    
    final void updatePageButtons()
    {
        if (downloadBar != null)
        {
            if (pageNum <= 1)
            {
                downloadBar.setButtonsEnabled(false, true);
            }
            else if (pageNum == pageCount)
            {
                downloadBar.setButtonsEnabled(true, false);
            }
            else
            {
                downloadBar.setButtonsEnabled(true, true);
            }
        }
    }

    @Override
    public final void reloadPage(int currentVolume)
    {
        if (NetworkManager.getInstance().isNetworkAvailable())
        {
            if (firstLoad)
            {
                return;
            }
            requestChapterList((pageNum - 1) * pageSize + 1, pageSize);
            pendingRequests.add(contentId + "_" + pageNum);
        }
        else
        {
            ChapterEventDispatcher.getInstance(ListeningDownloadManagerActivity.instance).dispatch(currentVolume);
        }
    }
    
    /**
     * Removes only the oldest queued key, and only when the queue exists and is not empty.
     */
    private void dropPendingRequest()
    {
        if (pendingRequests != null && pendingRequests.size() > 0)
        {
            pendingRequests.poll();
        }
    }
    
    public final void reloadChapters()
    {
        loading = true;
        lastPage = pageNum;
        refreshLayout.setRefreshing(true);
        
        if ( !NetworkManager.getInstance().isNetworkAvailable())
        {
            ToastUtils.show(this, AppConfig.getMessage(""));
            if (loadingDialog != null && loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }
            stopRefreshing();
        }
        else
        {
            if (loadingDialog != null && !loading)
            {
                loading = false;
                showProgressDialog();
            }
            mNeedUpdate = true;
            // Pages below 2 request with start -1 and queue the key for page 1, which matches the
            // current page only when pageNum is 1.
            if (pageNum < 2)
            {
                requestChapterList(-1, pageSize);
                pendingRequests.add(contentId + "_1");
            }
            else
            {
                requestChapterList((pageNum - 1) * pageSize + 1, pageSize);
                pendingRequests.add(contentId + "_" + pageNum);
            }
        }
    }
    
    public final void stopRefreshing()
    {
        if (refreshLayout != null)
        {
            refreshLayout.setRefreshing(false);
        }
        loading = false;
    }
    
    @Override
    public void onPersonalCloseClickListener()
    {
        if (chapterListLayout != null)
        {
            int displayStatus = chapterListLayout.getListMode();
            if (displayStatus == ListeningChapterListLayout.MODE_NORMAL)
            {
                // When the layout reports no downloaded list to show, the empty view replaces the
                // list and select-all is disabled.
                if (chapterListLayout.showDownloadedList() == false)
                {
                    refreshLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    updateSelectAllState(false);
                }
                else
                {
                    updateSelectAllState(true);
                }
                
                if (downloadBar.isShown())
                {
                    downloadBar.setVisibility(View.GONE);
                    chapterListLayout.setFooterVisible(false);
                }
                
                selectAllView.setText(com.obletec.web.R.string.chapterlist_download_select_all);
                // The delete button starts disabled until onSelectionChanged reports a selection.
                updateDownloadButton(false, getString(R.string.delete));
                updateCloseText(getString(com.obletec.web.R.string.complete));
                
                selectAllView.setOnClickListener(cancelAllListener);
                downloadButton.setOnClickListener(deleteListener);
                
                chapterListLayout.setSelectListener(this);
                refreshLayout.setSwipeEnabled(false);
                chapterListData.clear();
                // justZero is false here, so the count is refreshed without touching the
                // select-all colour set above.
                updateSelectedCount(false);
            }
            else if (displayStatus == ListeningChapterListLayout.MODE_SELECT)
            {
                chapterListLayout.showChapterList();
                
                emptyView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                
                selectAllView.setText(com.obletec.web.R.string.chapterlist_download_select_all);
                updatePageBar();
                
                updateCloseText(getString(R.string.delete));
                updateSelectAllState(true);
                updateDownloadButton(false, getString(R.string.download));
                
                selectAllView.setOnClickListener(selectAllListener);
                downloadButton.setOnClickListener(downloadListener);
                refreshLayout.setSwipeEnabled(true);
                // When every chapter is already downloaded, select-all stays disabled even in
                // chapter-list mode.
                if (chapterListLayout.isAllDownloaded())
                {	
                	updateSelectAllState(false);
                }
            }
        }
    }
    
    private void updateSelectAllState(boolean bEnable)
    {
        if (bEnable)
        {
            selectAllView.setTextColor(ResourceUtils.getColor(com.obletec.reader.R.color.color_464C56));
        }
        else
        {
            selectAllView.setTextColor(ResourceUtils.getColor(com.obletec.settings.R.color.color_C3CED9));
        }
        
        selectAllView.setEnabled(bEnable);
    }
    
    private void updateDownloadButton(boolean bEnable, String text)
    {
        if (bEnable)
        {
            downloadButton.setBackgroundColor(ResourceUtils.getColor(com.obletec.bookshelf.R.color.color_3778FF));
        }
        else
        {
            downloadButton.setBackgroundColor(ResourceUtils.getColor(com.obletec.settings.R.color.color_C3CED9));
        }
        
        downloadButton.setEnabled(bEnable);
        downloadButton.setText(text);
    }
    
    @Override
    protected void onRestart()
    {
        super.onRestart();
    }
    
    @Override
    protected void onStop()
    {
        if (chapterListLayout != null)
        {
            // The list layout is told the screen is no longer visible before the base class stops.
            chapterListLayout.onComplete();
        }
        
        super.onStop();
    }
    
    @Override
    public final void onDataChanged(int selectionCount)
    {
        selectAllView.setText(com.obletec.web.R.string.chapterlist_download_select_all);
        updateDownloadButton(false, getString(R.string.delete));
        
        if (chapterListLayout != null)
        {
            if (chapterListLayout.getDownloadCount() == 0 && selectionCount == 0)
            {
                refreshLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                updateSelectAllState(false);
            }
            chapterListLayout.refreshAdapter();
        }
        
        updateSelectedCount(false);
    }
    
    @Override
    public final void onSelectionChanged(int selectionCount, int unselectionCount)
    {
        if (selectionCount == 0)
        {
            updateDownloadButton(false, getString(R.string.delete));
        }
        else
        {
            updateDownloadButton(true, getString(R.string.delete) + "(" + selectionCount + ")");
        }
        
        // When the two counts reported by the list are equal, the select-all control offers
        // cancel-all instead.
        if (selectionCount == unselectionCount)
        {
            selectAllView.setText(com.obletec.web.R.string.chapterlist_download_cacel_all);
        }
        else
        {
            selectAllView.setText(com.obletec.web.R.string.chapterlist_download_select_all);
        }
    }
}
