/*
 * Shows a book's chapter catalogue as an Android activity, either fetched a page at a time
 * (pageSize chapters, 200 by default) through a chapter-list presenter or, for content type 3,
 * built from one content-info request. onCreate reads the launching intent, works out the starting
 * page and sends the first request, queuing a key for it in pendingRequests. Responses are handled
 * in handleResult2, which drops stale ones by comparing the polled key with the page now wanted,
 * builds the views on the first good response, then runs refreshContent and updatePageNavigation.
 * nextPage, previousPage, seekToPage and refreshChapters save lastPageNum before asking for
 * another page, so a failed response can put the earlier page back. For content types 2 and 5 a
 * select-all bar and a ReadingItemList let the user tick chapters, and downloadSelectedChapters
 * passes the ticked, not yet downloaded ones to DownloadContentController.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.appcore.AppConfig;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginHelper;
import com.obletec.bplusc.presenter.content.ContentInfoPresenter;
import com.obletec.bplusc.presenter.page.PagePresenterManager;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.pager.PageNavigatorView;
import com.obletec.bplusc.reader.ui.DialogUtil;
import com.obletec.bplusc.reader.ui.catalog.PageDataHolder.PageData;
import com.obletec.bplusc.reader.ui.mainscreen.ChapterMainScreen;
import com.obletec.bplusc.reader.ui.mainscreen.ChapterPagerListener;
import com.obletec.bplusc.reader.widget.ReaderWidgetListener;
import com.obletec.bplusc.view.CenterMenuPanel;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.common.model.reader.GetChapterListRsp;
import com.obletec.common.model.reader.GetContentInfoRsp;
import com.obletec.common.presenter.reader.GetChapterListPresenter;
import com.obletec.meb.event.ChapterEventDispatcher;
import com.obletec.meb.listener.ChapterRequestListener;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * 书本摘要/章节列表
 */
public class BookChapterList extends SupportActivity implements ChapterPagerListener, ReaderWidgetListener,
    ChapterRequestListener {

    private final String logTag = "BookAbstract";

    /**
     * Intent extra keys read in onCreate; the other extras there are read by literal names.
     */
    private static final String CONTENT_TYPE_TAG = "CONTENT_TYPE_TAG";

    private static final String DOWNLOAD_FLAG = "DOWNLOAD_FLAG";

    private static final String COME_FROM_OFFLINE = "COME_FROM_OFFLINE";
    
    private static final String PAGE_ID_TAG = "PAGE_ID_TAG";
    
    private static final String BLOCK_ID_TAG = "BLOCK_ID_TAG";

    private RelativeLayout rootLayout;

    private LinearLayout contentLayout;

    private View mainPageView;

    private View selectAllBar;

    private ChapterMainScreen mainScreen;

    public ArrayList<ChapterInfo2> chapters;

    /* 全选/反选按钮 */
    TextView selectAllText;

    /* 批量下载按钮 */
    TextView downloadButton;

    private LinearLayout internalLine;

    String contentId;

    private String fascicleId;

    String bookName;

    /**
     * Overwritten in onCreate by the CONTENT_TYPE_TAG extra, with "6" turned into "2"; "3" selects
     * the content-info path and "2" or "5" the multi-download path, and onDestroy nulls it only
     * after releaseDownloadController has read it.
     */
    String contentType = "1";

    /**
     * Read from the same extra with the same "6" to "2" mapping as contentType, but kept as a
     * separate field.
     */
    private String rawContentType = null;

    /**
     * Gate for handleResult2: while false, a response only pops the head of pendingRequests and is
     * dropped; every path that sends a request sets it to true first.
     */
    boolean needUpdate;

    String chargeMode;

    String bigLogoUrl;

    private String pageId;

    private String blockId;

    String authorName;

    ChapterListData chapterData;

    protected ChapterListLayoutCommon chapterLayout;

    /**
     * Created only in setupViews for content types 2 and 5, so it stays null for other types; the
     * download helpers below read it without a null check.
     */
    ReadingItemList chapterSelection;

    /**
     * Set by a back-key press and consumed by the matching release in onKeyUp, which then closes
     * the activity.
     */
    private boolean exitPending = false;

    private DisplayMetrics displayMetrics;

    private boolean downloadFlag = false;

    private LinearLayout topLayout;

    private boolean selectingAll;

    /**
     * 1 from onCreate until onDestroy sets it back to 0.
     */
    private int activeState = 0;

    /**
     * One-based number of the page shown or being requested; -1 until onCreate derives it from
     * ORDER_NUM.
     */
    int pageNum = -1;

    /**
     * Chapters per page and per request; page n starts at chapter (n - 1) * pageSize + 1, e.g.
     * page 3 starts at 401.
     */
    public int pageSize = 200;

    /**
     * Computed only while firstLoad is still true, from the total chapter count of the first list
     * response; stays 1 until then.
     */
    private int totalPages = 1;

    /**
     * FIFO of request keys, contentId + "_" + page for chapter-list requests and the bare
     * contentId for the content-info request; each handled response polls one key from the head.
     */
    LinkedList<String> pendingRequests = new LinkedList<String>();

    /**
     * When true, onResume requests the current page again and clears it.
     */
    boolean needReload = false;

    /**
     * True until the first successful response has built the views; while true, a failed
     * chapter-list response closes the activity instead of restoring the old page.
     */
    boolean firstLoad = true;

    private boolean fromOffline = false;

    private boolean fromDownloadCompleted = false;

    /**
     * Number of chapters in the loaded data that are not yet downloaded; -1 until
     * updateSelectAllText first counts them.
     */
    int pendingDownloadCount = -1;
    /**
     * Counters for downloadSelectedChapters; they are fields and that method does not reset them.
     */
    int skippedCount = 0;
    int queuedCount = 0;
    int addedCount = 0;

    /**
     * The page to return to when a page request fails or the device is offline.
     */
    int lastPageNum;

    /**
     * Start index of the last chapter-list request sent by loadChapters.
     */
    int requestStart;

    private ChapterInfo3 chapterInfo = null;

    private String sourceTag;

    private String startTime;

    /**
     * Chapter to highlight; refreshContent fills it from the data's last-read chapter only while
     * it is still null.
     */
    private ChapterLocator selectedChapter = null;

    /**
     * Built in onCreate from the tempChapterID extras when the id is non-empty.
     */
    private ChapterLocator startChapter = null;

    private CenterMenuPanel floatingPanel;

    private LoadingDialog loadingDialog;

    private Dialog dialog;

    PageNavigatorView pageNavigator;

    private ContentInfoPresenter contentInfoPresenter;
    
    private GetChapterListPresenter chapterListPresenter;
    
    private PageData pageData;

    private LogionLoadingHintView loadingView;
    
    /**
     * The live chapter list; onCreate finishes any previous instance before replacing it, and
     * onDestroy clears it only if it still points to this one.
     */
    static BookChapterList instance;

    /**
     * Callback that both presenters report to; onDestroy drops it first.
     */
    RequestCallback chapterListener = new ChapterListResultCallback(this);

    Handler handler = new ChapterListMessageHandler(this);

    /**
     * Ids of chapters not yet downloaded, rebuilt on each refreshContent for types 2 and 5.
     */
    private ArrayList<String> selectedIds = new ArrayList<String>();

    /**
     * Every chapter id of the loaded page in list order, rebuilt by refreshContent;
     * buildChapterRanges scans it to turn the ticked ids into ranges.
     */
    ArrayList<String> allIds = new ArrayList<String>();

    /**
     * Registered for "BROADCAST_ORDER_NUM" in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver orderReceiver = new ChapterOrderReceiver(this);

    /**
     * Set as the list's select listener for types 2 and 5; releaseDownloadController clears it
     * before each refresh and on destroy.
     */
    ReadingListListener downloadController = new DownloadStateListener(this);

    /**
     * Registered in onCreate for the client download broadcast; onDestroy unregisters it if not
     * null and then drops it.
     */
    private BroadcastReceiver downloadReceiver = new DownloadDataReceiver(this);

    /**
     * Forwards to the list layout; the id must belong to a chapter that the layout has bound.
     */
    final void checkChapter(String chapterId, boolean checked) {
        chapterLayout.setChapterChecked(chapterId, checked);
    }

    /**
     * Ticks or unticks every row in the list layout at once.
     */
    final void checkAllChapters(boolean checked) {
        chapterLayout.setAllChecked(checked);
    }

    /*
     * 将已下载并已勾选的章节在列表中更新
     */
    final ApkDownloadData updateDownloadedChapters(String downloadedContentId) {
        // Looks up this book's download records and, for each record of the given content whose
        // chapter id matches a ticked item's chapterTitle, marks that row as downloaded in the
        // list.
        List<ApkDownloadData> downloadedItems = queryDownloadedChapters();
        Vector<ChapterDownloadParams> selected = chapterSelection.getBooks();
        if (downloadedItems != null && selected != null) {
            for (int i = 0; i < downloadedItems.size(); i++) {
                ApkDownloadData item = downloadedItems.get(i);
                // The records are already filtered by the activity's contentId, so this also skips
                // every record when the argument names another content.
                if (item.contentId.equals(downloadedContentId)) {
                    for (int j = 0; j < selected.size(); j++) {
                        // The params' chapterTitle field is compared with chapter ids here, and
                        // downloadSelectedChapters sends it as chapterID.
                        if (item.chapterId.equals(selected.get(j).chapterTitle)) {
                            selectChapter(item.chapterId);
                        }
                    }
                }
            }
        }
        // Returns null on every path; callers only get the side effect on the list rows.
        return null;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Start with no pending ids; refreshContent fills the list again once data arrives.
        selectedIds.clear();

        // Closes any open comic, magazine or local-book reader, so this list is the reader screen
        // in front when it opens.
        if (ComicReader.getInstance() != null) {
            ComicReader.getInstance().finish();
        }
        if (MagazineReader.getInstance() != null) {
            MagazineReader.getInstance().finish();
        }
        
        if (LocalBookReader.getInstance() != null) {
            LocalBookReader.getInstance().finish();
        }

        // Marks the activity as active; onDestroy sets it back to 0.
        activeState = 1;

        // Only one chapter list stays alive: an earlier instance is finished before this one takes
        // the static slot.
        if(instance != null && instance != this){
            instance.finish();
        }
        instance = this;

        setContentView(com.renvilia.reader.ui.R.layout.activity_chapter_list);

        // 正在请求数据的view
        loadingView = (LogionLoadingHintView) findViewById(com.renvilia.reader.ui.R.id.logion_loading_data_view_layout);

        // 订购数量广播
        IntentFilter intentFilterOrderNum = new IntentFilter("BROADCAST_ORDER_NUM");
        // Both receivers are registered before any request goes out and unregistered in onDestroy.
        registerReceiver(orderReceiver, intentFilterOrderNum);

        // 章节下载广播
        IntentFilter filter = new IntentFilter("CLIENT_DOWNLOAD_BROADCASTcom.ophone.reader.ui");
        registerReceiver(downloadReceiver, filter);

        needUpdate = false;
        lastPageNum = 1;
        // A new activity starts with an empty queue, so this poll takes nothing here.
        pollPendingRequest();

        Intent intent = getIntent();
        fromDownloadCompleted = intent.getBooleanExtra("COME_FROM_DOWNLOADCOMPLETED", false);

        String fromChapterId = intent.getStringExtra("tempChapterID");
        String fromChapterName = intent.getStringExtra("tempChaterName");
        int tempOffset = intent.getIntExtra("tempOffset", 0);

        // 从本地章节列表跳转需要定位的页面
        fromOffline = intent.getBooleanExtra(COME_FROM_OFFLINE, false);

        // A start position is only kept when a chapter id came in; name and offset are taken as
        // given, and the offset defaults to 0.
        if (null != fromChapterId && !"".equals(fromChapterId)) {
            startChapter = new ChapterLocator();
            startChapter.setChapterId(fromChapterId);
            startChapter.setChapterName(fromChapterName);
            startChapter.setOffset(tempOffset);
        }

        fascicleId = intent.getStringExtra("FASCICLE_ID_TAG");
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        bookName = intent.getStringExtra("BOOK_NAME_TAG");

        downloadFlag = intent.getBooleanExtra(DOWNLOAD_FLAG, false);
        contentType = intent.getStringExtra(CONTENT_TYPE_TAG);
        // Type "6" is shown the same way as type "2", so the later "2"/"5" checks also cover it.
        if ("6".equals(contentType)) {
            contentType = "2";
        }

        rawContentType = intent.getStringExtra(CONTENT_TYPE_TAG);
        if ("6".equals(rawContentType)) {
            rawContentType = "2";
        }

        // 计费
        chargeMode = intent.getStringExtra("CHARGE_MODE_TAG");
        bigLogoUrl = intent.getStringExtra("BIG_LOGO_TAG");
        // 作者名称
        authorName = intent.getStringExtra("authorName");

        // ORDER_NUM defaults to 1, which gives page 1 below; order 450 with pageSize 200 gives 449
        // / 200 + 1 = 3, and that page's request starts at chapter 401.
        int orderNum = intent.getIntExtra("ORDER_NUM", 1);

        // 榜单PageID
        pageId = intent.getStringExtra(PAGE_ID_TAG);
        // Missing or empty ids fall back to "-99" and "-1", the same values the content-info
        // request uses.
        if (pageId == null || pageId.equals("")) {
            pageId = "-99";
        }

        // 榜单BlockID
        blockId = intent.getStringExtra(BLOCK_ID_TAG);
        if (blockId == null || blockId.equals("")) {
            blockId = "-1";
        }

        /**
         * 通过orderNum 得到所点击的章节所处的pageNum，每页pageSize章：
         * PageNum = (OrderNum - 1) / pageSize + 1
         */
        pageNum = (orderNum - 1) / pageSize + 1;

        // 初始化loaddialog的对象
        loadingDialog = new LoadingDialog(this, false);
        // The cancel listener is attached once here; showLoading and the response paths only show
        // and dismiss this same dialog.
        loadingDialog.setCancelListener(new DialogCancelListener(this));

        // Every content type except "3" loads the catalogue through paged chapter-list requests;
        // the views for that path are built only when the first good response arrives.
        if (!contentType.equalsIgnoreCase("3")) {
            // 加载数据时的底色
            loadingView.setBackgroundColor(ResourceUtils.getColor(com.obletec.uilib.R.color.background_color_oct));
            // 显示正在请求数据界面
            if (loadingView != null) {
                loadingView.start();
            }
            // With no network the activity shows a message and closes before any presenter is
            // created, so onDestroy finds both presenters null.
            if (!NetworkManager.getInstance().isConnected()) {
                //先判断是否有网络，如果没有网络直接提示无网络
                String prompt = AppConfig.getMessage("");
                ToastUtils.show(this, prompt);
                // 去掉等待的框
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // 退出Activity
                finish();
                return;
            }
            instance = this;
            needUpdate = true;
            // 67 is the request type that handleResult2 checks to route chapter-list responses.
            chapterListPresenter = new GetChapterListPresenter(67, 
                    chapterListener, GetChapterListRsp.class);
            
           // Asks for the page that holds the ordered chapter, e.g. start 401 and count 200 for
           // page 3.
           loadChapters((pageNum - 1) * pageSize + 1, pageSize);
           // The key must equal contentId + "_" + pageNum when the response arrives, or
           // handleResult2 treats the response as stale.
           pendingRequests.add(contentId + '_' + pageNum);
        } else {
            instance = this;
            needUpdate = true;
            // Type "3" builds its views at once: refreshContent has no data yet, and
            // updatePageNavigation does nothing for this type.
            contentInfoPresenter = new ContentInfoPresenter(
                    chapterListener, GetContentInfoRsp.class);
            setupViews();
            refreshContent();// 刷新目录内容
            updatePageNavigation();
            // 请求内容信息
            String contentId = this.contentId;

            Bundle bundle = new Bundle();
            // The content-info request always uses fixed catalog, block and page ids rather than
            // the intent values read above.
            bundle.putString("catalogId", "-99");
            bundle.putString("contentId", contentId);
            bundle.putString("blockId", "-1");
            bundle.putString("pageId", "-99");
            
            if (null != contentInfoPresenter) {
                contentInfoPresenter.sendRequest(bundle);
            }

            // The content-info response is matched against the bare contentId in the type 76
            // branch of handleResult2.
            pendingRequests.add(contentId);
            showLoading();
            // Cleared here although no response has arrived; the type 76 branch calls setupViews
            // again only while firstLoad is true.
            firstLoad = false;
        }
        try{
            // The window flag is looked up by name so the code still runs where the platform lacks
            // the constant; both exceptions are ignored and the window keeps its flags.
            final Field keyType= WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
            getWindow().addFlags(keyType.getInt(null));
        }catch(final NoSuchFieldException ex){

        }catch(final IllegalAccessException iae){

        }

    }
    
    /**
     * Sends one chapter-list request for count chapters from the one-based index start; it does
     * nothing while chapterListPresenter is null, which is the case for content type "3".
     */
    public final void loadChapters(int start, int count) {
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        bundle.putInt("start", start);
        bundle.putInt("count", count);

        if (null != chapterListPresenter) {
            chapterListPresenter.sendRequest(bundle);
        }
        // Recorded even when no request was sent.
        requestStart = start;
    }

    @Override
    public void onDestroy() {
        // The callback is dropped before anything else is torn down, and the head key is polled
        // from the queue.
        chapterListener = null;
        activeState = 0;
        pollPendingRequest();

        // orderReceiver is unregistered without a null check, since onCreate always registers it.
        unregisterReceiver(orderReceiver);
        orderReceiver = null;
        if(downloadReceiver != null)
            unregisterReceiver(downloadReceiver);
        downloadReceiver = null;

        // Must run before contentType is set to null below, because it reads contentType.
        releaseDownloadController();

        if (null != loadingView) {
            loadingView.release();
            loadingView = null;
        }

        contentType = null;
        rawContentType = null;

        if (null != chapters) {
            chapters.clear();
            chapters = null;
        }        
        chapterData = null;

        if (null != loadingDialog) {
            loadingDialog.reset();
            loadingDialog = null;
        }

        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
        // Another instance may already own the static slot, so it is cleared only when it still
        // points here.
        if(instance == this){
            instance = null;
        }

        contentId = null;
        bookName = null;

        if (null != pageNavigator) {
            pageNavigator.release();
            pageNavigator = null;
        }

        chapterInfo = null;
        selectedChapter = null;
        startChapter = null;

        if (null != floatingPanel) {
            floatingPanel.release();
            floatingPanel = null;
        }
        bigLogoUrl = null;
        pageId = null;
        blockId = null;

        if (null != pendingRequests) {
            pendingRequests.clear();
            pendingRequests = null;
        }

        displayMetrics = null;
        chargeMode = null;
        sourceTag = null;
        startTime = null;
        pageData = null;
        
        if (null != contentInfoPresenter) {
        	contentInfoPresenter.destroy();
        	contentInfoPresenter = null;
        }
        
        if (null != chapterListPresenter) {
        	chapterListPresenter.destroy();
        	chapterListPresenter = null;
        }
        
        if (null != rootLayout) {
            rootLayout.removeAllViews();
            rootLayout.setBackgroundDrawable(null);
            rootLayout = null;
        }

        if (null != mainPageView) {
            mainPageView.setBackgroundDrawable(null);
            mainPageView = null;
        }
        
        if (null != mainScreen) {
            mainScreen.release();
            mainScreen = null;
        }

        if (null != selectAllBar) {
            selectAllBar.setBackgroundDrawable(null);
            selectAllBar = null;
        }

        if (null != topLayout) {
            topLayout.removeAllViews();
            topLayout.setBackgroundDrawable(null);
            topLayout = null;
        }

        if (null != contentLayout) {
            contentLayout.removeAllViews();
            contentLayout.setBackgroundDrawable(null);
            contentLayout = null;
        }

        selectAllText = null;
        downloadButton = null;

        if (null != internalLine) {
            internalLine.setBackgroundDrawable(null);
            internalLine = null;
        }

        chapterSelection = null;
        authorName = null;
        
        if (null != chapterLayout) {
            chapterLayout.release();
            chapterLayout = null;
        }

        downloadController = null;
        handler = null;
        // The parent's clear runs before the parent's onDestroy.
        super.clear();
        super.onDestroy();
    }

    /**
     * Builds the page once: the select-all bar, the list inside ChapterMainScreen and a page
     * navigator at the bottom of a RelativeLayout, and then hides the loading view.
     */
    private void setupViews() {

        contentLayout = (LinearLayout) findViewById(com.obletec.web.R.id.content_layout);
        LayoutInflater inflater = LayoutInflater.from(this);
        mainPageView = inflater.inflate(com.renvilia.reader.ui.R.layout.chapterlist_main_page, null);
        selectAllBar = inflater.inflate(com.renvilia.reader.ui.R.layout.chapter_list_multidownload_select_all, null);
        if (null != selectAllBar) {
            // Only types 2 and 5 get the select-all and download buttons, and only they get a
            // chapterSelection object.
            if ("2".equals(contentType) || "5".equals(contentType)) {
                selectAllBar.setBackgroundColor(ResourceUtils.getColor(com.obletec.web.R.color.titlebar_bg_color));
                selectAllText = (TextView) selectAllBar.findViewById(com.obletec.meb.R.id.text);
                internalLine = (LinearLayout) selectAllBar.findViewById(com.renvilia.reader.ui.R.id.interal_line_top);
                
                internalLine.setVisibility(View.GONE);
                selectAllText.setOnClickListener(new SelectAllClickListener(
                        this));
                downloadButton = (TextView) selectAllBar.findViewById(com.renvilia.reader.ui.R.id.buttondownload);
                downloadButton.setOnClickListener(new DownloadClickListener(
                        this));

                selectAllBar.setVisibility(View.VISIBLE);

                // A new selection list per build; setupViews is only called while firstLoad is
                // true.
                chapterSelection = new ReadingItemList();
            } else {
                selectAllBar.setVisibility(View.GONE);
            }
        }

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        chapterLayout = (ChapterListLayoutCommon) mainPageView.findViewById(com.renvilia.reader.ui.R.id.chapterlist_layout);
        // Resets the layout class's shared state before this screen starts using the list.
        ChapterListLayoutCommon.reset();
        chapterLayout.setPageBottomVisible(false);
        setTitleBarBookStoreVisibility(View.GONE);
        setTitleBarText(getString(com.obletec.web.R.string.abstract_contentlist));
        StringBuilder str = new StringBuilder("setTitle : ");
        str.append(getClass());

        pageNavigator = new PageNavigatorView(this, this);
        Configuration config = getResources().getConfiguration();
        final int orientation = config.orientation;
        pageNavigator.init();
        // Kept invisible until updatePageNavigation knows the page count.
        pageNavigator.setVisibility(View.INVISIBLE);
        int widthPixels = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        pageNavigator.setScreenWidth(widthPixels);

        // Copies the navigator's own layout params and pins it to the bottom of the root layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pageNavigator.getLayoutParams());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mainScreen = new ChapterMainScreen(this, mainPageView, chapterLayout, this);
        rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(mainScreen);
        rootLayout.addView(pageNavigator, layoutParams);

        contentLayout.addView(selectAllBar);
        contentLayout.addView(rootLayout);
        
        // The loading view is assumed to exist here; onDestroy is the only place that nulls it.
        loadingView.stop();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Only types 2 and 5 use the selection listener, so other types leave it alone.
     */
    private void releaseDownloadController() {
        if (contentType.equals("2") || contentType.equals("5")) {
            downloadController.clear();
        }
    }

    /**
     * Counts the chapters not yet downloaded over all groups and greys the select-all text when
     * there are none; types 2, 5 and 6 qualify, though onCreate already maps 6 to 2.
     */
    final void updateSelectAllText() {
        if (contentType.equals("2") || contentType.equals("5")
                || contentType.equals("6")) {
            if (chapterData != null) {
                ArrayList<ChapterGroup> groups = chapterData.getGroups();
                if (null != groups) {
                    // Starts from the chapter count of each group and takes one off per downloaded
                    // chapter, e.g. groups of 120 and 80 chapters with 50 downloaded give 150.
                    pendingDownloadCount = 0;
                    int count = groups.size();
                    for (int i = 0; i < count; i++) {
                        ArrayList<ChapterInfo2> chapters = groups.get(i).getChapters();
                        pendingDownloadCount += chapters.size();
                        for (ChapterInfo2 item : chapters) {
                            if (item.isDownloaded()) {
                                pendingDownloadCount--;
                            }
                        }
                    }

                    if (null != selectAllText) {
                        // Zero remaining uses the first colour resource; any other count,
                        // including a count from a later, larger page, uses the second.
                        if (pendingDownloadCount == 0) {
                            selectAllText.setTextColor(
                                    ResourceUtils.getColor(com.obletec.reader.R.color.color_969FA9));
                        } else {
                            selectAllText.setTextColor(
                                    ResourceUtils.getColor(com.obletec.bookshelf.R.color.color_3778FF));
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the chapters of the given list that have a download record for this contentId, and
     * returns that same list.
     */
    private ArrayList<ChapterInfo2> markDownloadedChapters(ArrayList<ChapterInfo2> chapters) {
        List<ApkDownloadData> downloadedItems = queryDownloadedChapters();
        // 将已经下载的章节信息从章节列表中标注出来
        if (downloadedItems != null && downloadedItems.size() != 0) {
            for (int i = 0; i < downloadedItems.size(); i++) {
                ApkDownloadData item = downloadedItems.get(i);
                if (item.contentId.equals(contentId)) {
                    for (int j = 0; j < chapters.size(); j++) {
                        // Each record marks at most the first chapter with the same id, and the
                        // break then moves on to the next record.
                        if (item.chapterId.equals(chapters.get(j).getChapterId())) {
                            try {
                                chapters.get(j).setDownloaded(true);
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return chapters;
    }

    /**
     * Reads every download record for the current contentId and returns null instead of an empty
     * list, so each caller checks for null.
     */
    final List<ApkDownloadData> queryDownloadedChapters() {
        // 取出当前书所有下载记录
        List<ApkDownloadData> apkDownloadDatas = DownloadDao2.getInstance().query(
                "content_id = ?",
                new String[] { contentId }, null);

        if (apkDownloadDatas.size() != 0) {
            return apkDownloadDatas;
        } else {
            return null;
        }
    }

    /**
     * Lets the list layout update the row of the given chapter id to its download state.
     */
    final void selectChapter(String key) {
        if (chapterLayout != null) {
            chapterLayout.updateDownloadStatus(key);
        }
    }

    /**
     * Turns the ticked ids into ranges in list order: runs of adjacent ticked chapters become
     * "first-last", lone ones stay as one id. With allIds a, b, c, d and a, b, d ticked the result
     * is "a-b" then "d". Returns null when either id list is missing.
     */
    final ArrayList<String> buildChapterRanges() {
        ArrayList<String> chapterIdRangeList = new ArrayList<String>();
        ArrayList<String> ids = chapterSelection.getIds();
        if (allIds == null || ids == null) {
            return null;
        }

        int rangeIndex = 0;
        String startOfChapterRangeId = null;
        String endOfChapterRangeId = null;
        String currentId = null;
        for (int i = 0; i < allIds.size(); i++) {
            currentId = allIds.get(i);
            // A null or empty id ends the scan.
            if (null == currentId || currentId.equalsIgnoreCase("")) {
                break;
            }

            if (ids.contains(currentId)) {
                // No open run: the current id begins a new one.
                if (endOfChapterRangeId == null) {
                    startOfChapterRangeId = currentId;
                }
                // The last chapter is ticked, so the open run ends here, or it is a single id when
                // it began at this same chapter.
                if (i == allIds.size() - 1) {
                    String chapterRangeId = null;
                    if (startOfChapterRangeId != null
                            && !startOfChapterRangeId.equalsIgnoreCase(currentId)) {
                        chapterRangeId = startOfChapterRangeId + '-' + currentId;
                    } else {
                        chapterRangeId = currentId;
                    }
                    chapterIdRangeList.add(rangeIndex, chapterRangeId);
                }
            } else {
                // An unticked chapter ends the open run; the run goes into the list and the
                // markers are reset so the next ticked chapter starts a fresh one.
                if (endOfChapterRangeId != null) {
                    String chapterRangeId = null;
                    if (!endOfChapterRangeId.equalsIgnoreCase(startOfChapterRangeId)) {
                        chapterRangeId = startOfChapterRangeId + '-' + endOfChapterRangeId;
                    } else {
                        chapterRangeId = startOfChapterRangeId;
                    }
                    chapterIdRangeList.add(rangeIndex, chapterRangeId);
                    endOfChapterRangeId = null;
                    startOfChapterRangeId = null;
                    currentId = null;
                    rangeIndex++;
                } else {
                    // No run was open, so the end marker stays null for the next step.
                    currentId = endOfChapterRangeId;
                }
            }
            // The end marker follows the last ticked id of the open run; it is null after an
            // unticked chapter.
            endOfChapterRangeId = currentId;
        }

        return chapterIdRangeList;
    }

    /*
     * 刷新目录内容
     */
    private void refreshContent() {

        // Drops the old selection listener before the list is rebound.
        releaseDownloadController();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (chapterData != null) {
            // Only the first refresh takes the last-read chapter; a chapter already chosen stays.
            if (selectedChapter == null) {
                selectedChapter = chapterData.getLastReadChapter();
            }

            chapterInfo = chapterData.getLatestChapter();
            ArrayList<ChapterGroup> groups = chapterData.getGroups();
            if (null != groups) {
                int groupCount = groups.size();
                
                String finalUpdateChapterId = null;
                
                // Both id lists are emptied first, so they hold only the groups of the page bound
                // now.
                selectedIds.clear();
                if (allIds == null) {
                    allIds = new ArrayList<String>();
                } else {
                    allIds.clear();
                }
                for (int i = 0; i < groupCount; i++) {

                    final String title = groups.get(i).getTitle();
                    if (null == title) {
                        getString(com.obletec.web.R.string.abstract_contentlist);
                    }

                    // Only the last group passes the latest chapter's id to the layout; earlier
                    // groups pass null.
                    if (i == groupCount - 1 && chapterInfo != null) {
                        finalUpdateChapterId = chapterInfo.chapterId;
                    }
                    // Types other than 2 and 5 bind the whole data without checkboxes, once per
                    // group.
                    if (!contentType.equals("2")
                            && !contentType.equals("5")) {
                        chapterLayout.bindData(chapterData, bookName, contentId, downloadFlag, 
                                contentType, bigLogoUrl, fromOffline, pageId, blockId, 
                                finalUpdateChapterId, false, authorName, chargeMode);
                        chapterLayout.setFascicleId(fascicleId);
                    } else {
                        ArrayList<ChapterInfo2> chapters = groups
                                .get(i).getChapters();
                        // Download marks are set on the group's own chapter list before binding,
                        // so downloaded rows show as such.
                        ArrayList<ChapterInfo2> subChapters = markDownloadedChapters(chapters);
                        for (ChapterInfo2 chapter : subChapters) {
                            if (!(chapter).isDownloaded()) {
                                selectedIds.add(chapter.getChapterId());
                            }

                            // Every chapter goes into allIds, downloaded or not, while selectedIds
                            // gets only the chapters not yet downloaded.
                            allIds.add(chapter.getChapterId());
                        }
                        String contentName = getIntent().getStringExtra("CONTENTNAME");
                        chapterLayout.bindData(chapterData, bookName, contentId, downloadFlag, 
                                contentType, bigLogoUrl, fromOffline, pageId, blockId, 
                                finalUpdateChapterId, true, authorName, chargeMode);
                        // After binding with checkboxes nothing is ticked, and the listener
                        // receives the ticks from then on.
                        chapterLayout.setAllChecked(false);
                        chapterLayout.setSelectListener(downloadController);
                    }
                }
            }
        }

        // The page buttons and the select-all colour are refreshed even when there was no data to
        // bind.
        updatePageBar();
        updateSelectAllText();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Shows the navigator only when there is more than one page; the content-info type "3" has no
     * paging and is skipped.
     */
    private void updatePageNavigation() {

        if (!contentType.equalsIgnoreCase("3")) {
            if (firstLoad) {
                // Rounds up: 450 chapters at 200 per page give 2 plus 1 for the remainder of 50,
                // so 3 pages; 400 give exactly 2.
                totalPages = chapterData.getTotalCount() / pageSize;
                if ((chapterData.getTotalCount() % pageSize) != 0) {
                    totalPages += 1;
                }
            }

            pageNavigator.setTotalPages(totalPages);
            pageNavigator.setCurrentPage(pageNum);
            // With one page the navigator is gone and the list's bottom page area is hidden too.
            if (totalPages > 1) {
                pageNavigator.setVisibility(View.VISIBLE);
                chapterLayout.setPageBottomVisible(true);
            } else {
                pageNavigator.setVisibility(View.GONE);
                chapterLayout.setPageBottomVisible(false);
            }

            updatePageBar();
        }
    }

    /**
     * Shows the shared loading dialog if it still exists; onDestroy nulls it.
     */
    public final void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * Handles every presenter response by request type: 67 is a chapter-list page, 76 the
     * content-info request of type "3" and 8 a reserve result. Codes "-1", "7071", "-2" and "7187"
     * are checked first for any type.
     */
    protected final void handleResult2(String responeCode, int typMessage, Object message) {

        StringBuilder str = new StringBuilder("BookChapterList.handleResult(request=");
        str.append(typMessage).append(") entered, mNeedUpdate=");
        str.append(needUpdate).append(", status=").append(responeCode);

        // A response that arrives while needUpdate is false only removes its key from the queue.
        if (!needUpdate) {
            if (null != pendingRequests) {
                pendingRequests.poll();
            }
            // 请求已失效。
            return;
        }
        // For codes "-1" and "7071", after the first load the navigator goes back to the last good
        // page before the error handling starts.
        if (responeCode != null
                && (responeCode.equalsIgnoreCase("-1") || responeCode.equalsIgnoreCase("7071"))) {
            if (null != pendingRequests) {
                pendingRequests.poll();
            }
            if (null != loadingDialog) {
                loadingDialog.dismiss();
            }
            resetSelectAll();

            if (!firstLoad && null != contentType
                    && !contentType.equalsIgnoreCase("3")) {
                pageNum = lastPageNum;
                pageNavigator.setCurrentPage(pageNum);
                updatePageBar();
            }
            // A new error dialog, given a ResendRequestCallback built with this activity and the
            // request type, is shown only when dismissDialogs(null) returns false.
            if(!ErrorDialogManager.dismissDialogs(null)) {
                new ErrorDialogManager(this).handleErrorStatus(responeCode, new ResendRequestCallback(this, typMessage));
            }
        } else if (responeCode != null && responeCode.equals("-2")) {
            // Code "-2" closes the list after showing the message for that code.
            if (null != pendingRequests) {
                pendingRequests.poll();
            }
            if (null != loadingDialog) {
                loadingDialog.dismiss();
            }
            resetSelectAll();

            String prompt = AppConfig.getMessage(responeCode);
            ToastUtils.show(this, prompt);
            finish();
        } else if ("7187".equals(responeCode)) {
            // 需要重新登录
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // Code "7187" dismisses the dialog and starts a new login; the request key stays in
            // the queue.
            LoginHelper.relogin(this);
        } else if (typMessage == 67 && contentType != null && !contentType.equalsIgnoreCase("3")) {

            // A non-zero chapter-list code on the first load closes the activity; later it
            // restores lastPageNum and the page buttons.
            if (!responeCode.equalsIgnoreCase("0")) {

                if (firstLoad) {
                    String prompt = AppConfig.getMessage(responeCode);
                    ToastUtils.show(this, prompt);
                    finish();
                } else {
                    pageNavigator.setCurrentPage(pageNum);
                    pageNum = lastPageNum;
                    updatePageBar();
                }
            } else {
                // The polled key must equal contentId + "_" + pageNum, e.g. "123_3", for the page
                // the user now wants; any other key means an older request.
                String requestId = "";
                if (null != pendingRequests) {
                    requestId = pendingRequests.poll();
                }

                if (null == requestId || !requestId.equalsIgnoreCase(contentId + '_' + pageNum)) {
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    resetSelectAll();
                    // A stale response takes one more key from the queue and leaves the current
                    // data as it is.
                    pollPendingRequest();
                    return;

                } else {
                    // The views are built on the first good page only; later pages reuse them.
                    if (firstLoad) {
                        setupViews();
                    }
                    
                    updatePageBar();
                    // A null body counts as an error and closes the activity.
                    chapterData = (ChapterListData) message;
                    if (null == chapterData) {
                        loadingDialog.dismiss();
                        resetSelectAll();
                        new ErrorDialogManager(this).showErrorToast();
                        finish();
                    } else {
                        // The intent's logo wins; the response's logo fills it only when none came
                        // in.
                        if (bigLogoUrl == null) {
                            bigLogoUrl = chapterData.getBigLogo();
                        }
                        updatePageNavigation();
                        // This page now counts as the last good one to return to if a later
                        // request fails.
                        lastPageNum = pageNum;

                        refreshContent();
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        resetSelectAll();
                        firstLoad = false;
                    }
                }
            }
        } else if (typMessage == 76) {
            // The content-info path checks the network again before touching the response and
            // closes the activity when offline.
            if (!NetworkManager.getInstance().isConnected()) {
                // 直接提示无网络
                pollPendingRequest();
                ToastUtils.show(this, getString(com.obletec.web.R.string.network_error_hint));
                finish();
                return;
            }
            String id = "";
            if (null != pendingRequests) {
                id = pendingRequests.poll();
            }
            StringBuilder idStr = new StringBuilder("BookAbstract.java handleResult() !mContentID.equalsIgnoreCase(id) = ");
            idStr.append(!contentId.equalsIgnoreCase(id));
            // The key is the bare contentId sent in onCreate; a mismatch drops the response
            // quietly.
            if (!contentId.equalsIgnoreCase(id)) {
                loadingDialog.dismiss();
                resetSelectAll();
                return;
            } else if (responeCode != null && !responeCode.equalsIgnoreCase("0")) {
                loadingDialog.dismiss();
                resetSelectAll();
                String prompt;
                if (responeCode !=  null && responeCode.length() > 0) {
                    prompt = AppConfig.getMessage(responeCode);
                } else {
                    prompt = getString(com.obletec.web.R.string.network_error_hint);
                }
                ToastUtils.show(this, prompt);
                finish();
                return;
            }
            if (message == null) {
                // 请求章节列表出错,显示提示
                ToastUtils.show(this, getString(com.obletec.web.R.string.network_error_hint), 1);

                loadingDialog.dismiss();
                resetSelectAll();
                finish();
                return;
            } else {
            	// The parser is initialised before each parse; a null result closes the activity
            	// with an error toast.
            	PagePresenterManager.init();
            	pageData = PagePresenterManager.parse(message);
                if (null == pageData) {
                    loadingDialog.dismiss();
                    resetSelectAll();
                    new ErrorDialogManager(this).showErrorToast();
                    finish();
                } else {
                    if (firstLoad) {
                        setupViews();
                    }

                    refreshContent();// 刷新目录内容
                    updatePageNavigation();
                    firstLoad = false;
                    loadingDialog.dismiss();
                    resetSelectAll();
                }
            }
        } else if (typMessage == 8) {
            // Code "0" reports success, "2049" shows an alert with that code's message, and any
            // other code shows the failure text.
            if (null != responeCode && responeCode.equalsIgnoreCase("0")) {
                ToastUtils.show(
                        this,
                        getString(com.obletec.web.R.string.boutique_reserve_success));
            } else if (null != responeCode && responeCode.equalsIgnoreCase("2049")) {
                DialogUtil.showAlert(
                        this,
                        getString(com.obletec.web.R.string.consume_warning_title),
                        AppConfig.getMessage(2049));
            } else {
                ToastUtils.show(
                        this,
                        getString(com.obletec.web.R.string.boutique_reserve_failed));
            }
        }
    }

    /**
     * Refreshes the list's adapter, so rows show any changes made while the screen was away.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (chapterLayout != null) {
            chapterLayout.refreshAdapter();
        }

        // Type "3" rebuilds its content and scrolls to the top on every resume.
        if (contentType.equalsIgnoreCase("3")) {
            refreshContent();
            chapterLayout.scrollTo(0, 0);
        } else if (!contentType.equalsIgnoreCase("3")) {
            updatePageBar();
            
            // A set needReload sends one request for the current page and is cleared at once, so
            // the next resume does not reload.
            if (needReload) {
                loadChapters((pageNum - 1) * pageSize + 1, pageSize);
                pendingRequests.add(contentId + '_' + pageNum);
                showLoading();
                needReload = false;
            }
        }
    }

    /**
     * Returns the live list, or null once it has been destroyed.
     */
    public static BookChapterList getInstance() {
        return instance;
    }

    /** The page bar's buttons (ReaderWidgetListener) move the list as the pager does. */
    @Override
    public final void onNextPage() {
        nextPage();
    }

    @Override
    public final void onPrevPage() {
        previousPage();
    }

    @Override
    public final void onSeekToPage(int page, int last) {
        seekToPage(page, last);
    }

    /**
     * Moves one page forward; a page past totalPages is clamped back with no request, e.g. page 3
     * of 3 stays 3.
     */
    @Override
    public final void nextPage() {
        // A page of 0 or less counts as 1 before stepping forward.
        if (pageNum <= 0) {
            pageNum = 1;
        }
        lastPageNum = pageNum;
        needUpdate = true;
        ++pageNum;
        if (pageNum > totalPages) {
            pageNum = totalPages;
        } else {
            pageNavigator.setCurrentPage(pageNum);
            // Offline, the move is undone at once: pageNum and the navigator return to lastPageNum
            // and no key is queued.
            if (!NetworkManager.getInstance().isConnected()) {
                // 直接提示无网络
                String prompt = AppConfig.getMessage("");
                ToastUtils.show(this, prompt);
                // 去掉等待的框
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // 把之前显示的页面数重新显示
                pageNum = lastPageNum;
                pageNavigator.setCurrentPage(lastPageNum);
            } else {
                loadChapters((pageNum - 1) * pageSize + 1, pageSize);
                pendingRequests.add(contentId + '_' + pageNum);
                showLoading();
            }
        }
    }

    /**
     * Moves one page back; from page 1 it goes to 0, is clamped to 1 and sends nothing.
     */
    @Override
    public final void previousPage() {

        lastPageNum = pageNum;
        needUpdate = true;
        --pageNum;
        // The clamp skips the request, so the list stays on the first page.
        if (pageNum <= 0) {
            pageNum = 1;
        } else {
            pageNavigator.setCurrentPage(pageNum);
            if (!NetworkManager.getInstance().isConnected()) {
                // 直接提示无网络
                String prompt = AppConfig.getMessage("");
                ToastUtils.show(this, prompt);
                // 去掉等待显示框
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // 把之前显示的页面数重新显示
                pageNum = lastPageNum;
                pageNavigator.setCurrentPage(lastPageNum);
            } else {
                loadChapters((pageNum - 1) * pageSize + 1, pageSize);
                pendingRequests.add(contentId + '_' + pageNum);
                showLoading();
            }
        }
    }

    /**
     * Jumps to the given page; the same page as now does nothing, and the second argument is only
     * used in the log text.
     */
    @Override
    public final void seekToPage(int newPage, int lastNum) {
        if (this.pageNum != newPage) {
            // The buttons are refreshed here for the page being left; the response path refreshes
            // them again for the new page.
            updatePageBar();
            lastPageNum = this.pageNum;
            needUpdate = true;
            this.pageNum = newPage;
            // Offline, the navigator shows lastPageNum again and no request is sent.
            if (!NetworkManager.getInstance().isConnected()) {
                // 直接提示无网络
                String prompt = AppConfig.getMessage("");
                ToastUtils.show(this, prompt);
                // 去掉等待的框
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // 恢复之前的页码
                pageNavigator.setCurrentPage(lastPageNum);
            } else {
                loadChapters((newPage - 1) * pageSize + 1, pageSize);
                pendingRequests.add(contentId + '_' + newPage);
                StringBuilder str = new StringBuilder("BookChapterList.seekToPage(pageNum=");
                str.append(newPage).append(", lastNum=").append(lastNum);
                str.append("), send getchapterlist request by contentid=");
                str.append(contentId).append(", start=");
                str.append((newPage - 1) * pageSize + 1).append(", count=").append(pageSize);
                showLoading();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Back is finished here: the release closes the activity only if its press set exitPending,
     * and other keys go to the parent.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean bReturn = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // Cleared before finishing, so one press closes the screen only once.
                if (exitPending) {
                    exitPending = false;
                    finish();       
                }
            }
        } else
            bReturn = super.onKeyUp(keyCode, event);

        return bReturn;
    }

    /**
     * A back press only sets the flag; the activity closes when the key is released.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bReturn = true;

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
            && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 记录返回键已按下，抬起时退出
            exitPending = true;
        } else {
            bReturn = super.onKeyDown(keyCode, event);
        }

        return bReturn;
    }

    /**
     * Menu presses are consumed here and never reach the parent; a back press first dismisses the
     * loading dialog and is then passed on.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean bReturn = true;

        // 拦截menu键，bReturn = true表示事件已经消费
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Returning true without calling the parent keeps the menu key down event from going
            // any further.
            bReturn = true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 返回键按下时先关闭等待框
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            bReturn = super.dispatchKeyEvent(event);
        } else
            bReturn = super.dispatchKeyEvent(event);

        return bReturn;
    }

    /*
    * 更新翻页按钮状态
    */
    final void updatePageBar() {

        // Page 1 or below gives the first flag false and the second true, the last page the
        // reverse, and any other page both true; a single page takes the first branch.
        if (null != pageNavigator) {
            if (pageNum <= 1) {
                pageNavigator.setPageButtonsEnabled(false, true);
            } else if (pageNum == totalPages) {
                pageNavigator.setPageButtonsEnabled(true, false);
            } else {
                pageNavigator.setPageButtonsEnabled(true, true);
            }
        }
    }

    /**
     * Online, it requests the current page again once the first load is over; offline, it passes
     * the index to ChapterEventDispatcher instead.
     */
    @Override
    public final void reloadPage(int index) {
        if (NetworkManager.getInstance().isConnected()) {
            if (!firstLoad) {
                loadChapters((pageNum - 1) * pageSize + 1, pageSize);
                pendingRequests.add(contentId + '_' + pageNum);
            }
        } else {
            // The dispatcher is fetched with the static instance.
            ChapterEventDispatcher.getInstance(instance).dispatch(index);
        }
    }

    /**
     * Removes the head key if any; it does nothing on an empty or released queue.
     */
    private void pollPendingRequest() {
        if (null != pendingRequests && pendingRequests.size() > 0) {
            pendingRequests.poll();
        }
    }

    /**
     * Requests the current page again after a select-all refresh; offline, it resets the
     * select-all state instead.
     */
    @Override
    public final void refreshChapters() {

        selectingAll = true;
        lastPageNum = pageNum;
        if (!NetworkManager.getInstance().isConnected()) {
            String prompt = AppConfig.getMessage("");
            // 直接提示无网络
            ToastUtils.show(this, prompt);
            // 去掉等待显示框
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            resetSelectAll();
        } else {

            if (null != loadingDialog && !selectingAll) {
                selectingAll = false;
                showLoading();
            }
            needUpdate = true;

            // Pages below 2 send start -1 rather than 1, but are still queued as page 1, so the
            // response only matches while pageNum is 1.
            if (pageNum < 2) {
                loadChapters(-1, pageSize);
                pendingRequests.add(contentId + "_1");
            } else {
                loadChapters((pageNum - 1) * pageSize + 1, pageSize);
                pendingRequests.add(contentId + '_' + pageNum);
            }
        }
    }

    /**
     * 重置全选按钮状态
     */
    public final void resetSelectAll() {

        // Puts back the default select-all text, clears the selection in the main screen and
        // clears the selectingAll flag.
        if (null != selectAllText) {
            selectAllText.setText(com.obletec.web.R.string.chapterlist_download_select_all);
        }
        if (mainScreen != null) {
            mainScreen.resetSelection();
        }
        selectingAll = false;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /*
     * 批量下载已勾选且尚未下载的章节
     */
    final void downloadSelectedChapters() {
        // Does nothing beyond a message when offline.
        if (!NetworkManager.getInstance().isConnected()) {
            ToastUtils.show(instance, getString(com.obletec.web.R.string.network_error_hint));
        } else {
            Vector<ChapterDownloadParams> selected = chapterSelection.getBooks();
            List<ApkDownloadData> downloadedItems = queryDownloadedChapters();
            // 去掉已经下载过的章节
            if (downloadedItems != null && selected != null && selected.size() != 0) {
                // Ticked items whose chapter already has a download record for this content are
                // removed from the selection list before the count below.
                for (int i = 0; i < downloadedItems.size(); i++) {
                    ApkDownloadData item = downloadedItems.get(i);
                    if (item.contentId.equals(contentId)) {
                        Iterator<ChapterDownloadParams> iterator = selected.iterator();
                        while (iterator.hasNext()) {
                            ChapterDownloadParams chapter = iterator.next();
                            if (item.chapterId.equals(chapter.chapterTitle)) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
            // A null selection counts as empty and leads to the no-selection message.
            int size;
            if (selected != null) {
                size = selected.size();
            } else {
                size = 0;
            }
            if (selected != null && size != 0) {
                ArrayList<Object> downloads = new ArrayList<Object>();
                for (int i = 0; i < size; i++) {
                    // the chapter's download state is the params' status (1 once ticked, ready to download)
                    if (selected.get(i).status != 1) {
                        // Items with any status other than 1 are not queued; they add one to both
                        // skippedCount and addedCount.
                        skippedCount++;
                        addedCount++;
                    } else {
                        // Status 1 items get a download item built from the chapter's fields, the
                        // book's contentId, contentType and author.
                        queuedCount++;
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("contentID", contentId);
                        map.put("authorName", authorName);
                        map.put("catalogId", "");
                        map.put("contentName", selected.get(i).title);
                        map.put("", selected.get(i).startPage);
                        map.put("chargeMode", selected.get(i).endPage);
                        map.put("contentType", contentType);
                        map.put("chapterID", selected.get(i).chapterTitle);
                        map.put("chapterName", selected.get(i).extraInfo);
                        downloads.add(DownloadContentController.createDownloadItem(map, 1));
                    }
                    // On a first call, skipped plus queued equals i + 1, so this holds on the last
                    // item, and only if something was skipped: statuses 1, 0, 1 give 1 == 3 - 2
                    // and a toast with count 1.
                    if (skippedCount == selected.size() - queuedCount && addedCount > 0) {
                        ToastUtils.show(instance,
                                instance.getString(com.obletec.web.R.string.add_book) + addedCount
                                + instance.getString(com.obletec.web.R.string.book_downloading_list));
                    }
                }
                // The bundle carries the queued items, an image url taken from the first remaining
                // item, download type 3 and the id ranges.
                Bundle bundle = new Bundle();
                bundle.putSerializable("datas", downloads);
                // Index 0 exists here, since this branch needs a non-empty selection.
                bundle.putString("imageUrl", selected.get(0).startPage);
                bundle.putInt("DownloadType", 3);
                // The ranges come from all ticked ids in chapterSelection, built by
                // buildChapterRanges over allIds.
                bundle.putSerializable("chapterIdRangeList", buildChapterRanges());
                DownloadContentController.getInstance(this).startDownload(bundle);
            } else {
                // Shown when nothing is left to download after the already downloaded chapters
                // were removed.
                ToastUtils.show(instance, getString(com.obletec.web.R.string.chapterlist_download_no_selected));
            }
        }
    }

}
