/*
 * Shows a book's chapters as a grid and, as a second mode chosen by listMode, its bookmarks,
 * inside a LinearLayout that inflates its own layout. Construction inflates the views, wires the
 * listeners and registers two broadcast receivers. applyIntentExtras then sets the book identity
 * and page number and starts a load through BookChapterList2 when a network is present.
 * bindChapterList merges download state from the database, splits lists of more than 100 chapters
 * into groups and scrolls to the current chapter; curChapterOrderNum, reversedOrder, grouped,
 * visibleChapters and selectedGroupItem are shared state that those steps keep consistent.
 * Responses reach onRequestResult, which matches them against requestQueue keys, and release()
 * must run last because it unregisters the receivers and nulls context.
 */
package com.obletec.bplusc.reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.controls.BlockListView;
import com.obletec.bplusc.fasciclemanagement.BookChapterList2;
import com.obletec.bplusc.fasciclemanagement.ChapterGridAdapter2;
import com.obletec.bplusc.fasciclemanagement.ChapterItem;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.comic.WebpComic.ComicReaderWebp;
import com.obletec.bplusc.reader.recentlyread.BookmarkLoader;
import com.obletec.bplusc.reader.widget.ProgressCallback;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.common.bookmark.BookMark;
import com.obletec.common.model.reader.GetChapterListRsp;
import com.obletec.common.presenter.reader.GetChapterListPresenter;
import com.obletec.common.reader.IntentCallback;
import com.obletec.config.UrlConfig;
import com.obletec.meb.ImageDownloader;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.reader.ui.BookmarkOperateDialog;
import com.obletec.reader.ui.BookmarkOperateListener;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.utils.ImageViewUtil;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.framework.dao.DownloadDao;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.graphics.BitmapUtil;
import com.obletec.utils.model.ResponseInfo;
import com.obletec.utils.model.SubInfo;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.sms.DisplayUtils;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChapterGridView extends LinearLayout {
    public static final String CONTENT_URL_PREFIX = UrlConfig.bookVideoUrl;
    
    public static final String BOOKMARK_ACTION = UrlConfig.mbcBookVideoUrl;
    
    /**
     * ONLINE_URL_PREFIX and OFFLINE_URL_PREFIX hold the same UrlConfig value, so openWebPage
     * builds the same URL for content type 2 and content type 6.
     */
    public static final String ONLINE_URL_PREFIX = UrlConfig.cbcBookVideoUrl;
    
    public static final String OFFLINE_URL_PREFIX = UrlConfig.cbcBookVideoUrl;

    /** 当前章节序号在Intent中的键 */
    private final String currentChapterNumKey = "CURRENT_CHAPTER_NUM_TAG";

    /** 网络请求队列 */
    protected LinkedList<String> requestQueue = new LinkedList<String>();

    protected final int initialPage = 0;

    protected final int initialPageSize = 1;

    /** 从服务器端获取数据的页码 */
    protected int currentPageNum = 1;

    /** 书籍的章节总页数 */
    protected int pageCount = 1;

    /** 上次计算的总页数 */
    protected int lastPageCount = 1;

    protected int dataReady = 0;

    /** 当前模式 0为书籍目录，1为书签列表 */
    protected int listMode = 0;

    /** 记录网络请求前的页码，错误处理时使用 */
    protected int previousPageNum;

    /** 请求章节列表的起始位置 */
    protected int requestStart = 1;

    /** 当前是否处于列表编辑模式 */
    protected boolean editMode = false;

    /** 是否点返回 */
    protected boolean backPressed = false;

    /** 是否是在线阅读 */
    protected boolean online = true;
    
    /** 是否已经请求中 */
    protected boolean requesting = false;

    /** 章节列表是否加载成功 */
    protected boolean chapterListLoaded = false;
    
    /** 书籍ID */
    protected String contentId = null;

    /** 书籍名称 */
    protected String bookName = null;
    
    /** 计费模式 */
    protected String chargeMode = null;
    
    /** 书籍类型 */
    protected String contentType = null;

    /** 书籍分册ID */
    protected String fascicleId = null;

    /** 书籍大图标 */
    protected String bigLogo = null;

    /** 当前阅读章节Id */
    protected String currentChapterId = null;

    /** 页面ID */
    protected String pageId = null;

    /** 区块ID */
    protected String blockId = null;

    /** Context */
    protected Context context = null;

    /** 目录返回结果数据 */
    protected ResponseInfo chapterModel = null;

    /** 章节信息 */
    protected SubInfo readProgress = null;

    /** 加载框 */
    protected TimeoutDialogManager loadingDialog = null;

    /** 获取当前屏幕分辨率的对象 */
    protected DisplayMetrics displayMetrics = null;

    /** 获取适配的布局 */
    protected LayoutInflater inflater = null;

    /** 网络请求类 */
    protected GetChapterListPresenter chapterListPresenter = null;

    protected IntentFilter intentFilter = null;

    protected ImageDownloader mebService = null;

    /** 标题栏 */
    protected View titleBar;
    /** 主页面 */
    protected View mainPage;

    /** 书签布局 */
    protected LinearLayout bookmarkLayout = null; 
    protected TextView chapterListButton = null;//目录
    protected TextView bookmarkTab = null;//书签
    
    protected RelativeLayout chapterListButtonLayout = null;
    protected RelativeLayout bookmarkButtonLayout = null;
    protected ImageView bookmarkFlag = null;//书签 
    protected Bitmap bookmarkFlagBitmap = null;
    
    /**书签列表*/
    protected BlockListView bookmarkList = null;
    
    /** 书签列表数据 */
    protected ArrayList<Map<String, Object>> bookmarkData = null;
    
    /** 书签列表适配器 */
    protected BookmarkListAdapter bookmarkAdapter = null;
    
    /** 用于获取书签列表数的对象类 */
    protected BookmarkLoader recentRead = null;
    
    /** 当前选中章节 */
    protected String selectedChapterId = null;
    
    protected TimeoutDialogManager errorDialog = null;
    
    /** 是否显示错误提示Toast */
    protected boolean showErrorToast = false;
    
    /**
     * Set to null by release() along with the other click listeners.
     */
    ProgressCallback pageListener = new ChapterGridViewPageListener(this);
    
    /** 显示偏移量 */
    protected int displayOffset;
    
    // 书签列表点击事件
    protected AdapterView.OnItemClickListener bookmarkItemClickListener = new BookmarkItemClickListener(this);

    /**
     * Shared by the chapter-list presenter and each BookmarkLoader, so both kinds of response
     * arrive in onRequestResult and are told apart by requestKey 67 or 68.
     */
    RequestCallback chapterCallback = new ChapterGridViewCallback(this);

    /**
     * Registered in registerReceivers for the two reader actions; release() unregisters it and
     * nulls the field, so a later release skips it.
     */
    private BroadcastReceiver readerReceiver = new ChapterListReceiver(this);
    
    /** 目录结构 */
    LinearLayout chapterLayout = null;
    TextView totalNumberText = null; // 总章节数
    // 章节分组相关组件 
    HorizontalScrollView groupScrollView;
    LinearLayout groupItemsLayout;
    View selectedGroupItem;
    /** 当前状态的章节列表是否分组显示 */
    boolean grouped;
    /**
     * When grouped, this holds the slice of at most 100 chapters that the grid adapter shows; it
     * is rebuilt in place rather than replaced once created.
     */
    ArrayList<ChapterItem> visibleChapters;
    // 章节按钮列表 
    GridView chaptersGrid;
    /** 是否处于横屏 */
    private boolean landscape;
    ChapterGridAdapter2 chapterAdapter;
    /** 章节排列顺序，true - 降序，false - 正序 */
    boolean reversedOrder;
    /** 排序相关的组件 */
    private LinearLayout orderLayout;
    TextView orderText;
    ImageView orderIcon;
    /** 目录正文 */
    LinearLayout chapterCatalogLayout;
    /** 划线 */
    View chapterListLine = null;
    View bookmarkLine = null;

    /** 下载按钮布局 */
    LinearLayout downloadButtonLayout = null;

    /** 加载框布局 */
    private RelativeLayout loadingLayout;
    private ImageView loadingIcon;
    private AnimationDrawable loadingAnimation;

    /** 缓存区的章节列表 */
    ArrayList<ChapterItem> chapters;
    /** 当前阅读的章节顺序号（从1开始） */
    int curChapterOrderNum;
    /** 更新时间文字 */
    String lastUpdateText;
    /** 为false时丢弃下一次请求结果 */
    boolean idle = true;
    /** 数据库管理 */
    BookDatabaseManager dbManager;
    /** 已经下载好的图书列表 */
    List<DownloadItem> downloadedChapters;
    /** 是否来自离线区 */
    protected boolean comeFromOffline = false;
    /** 书签列表为空提示 */
    private LinearLayout emptyBookmarkHint = null;
    private TextView bookmarkHintText = null;
    private BroadcastReceiver downloadReceiver = new ChapterGridViewReceiver(this);
    
    /** 是否需要刷新章节页数 */
    protected boolean needRefresh = true;
    /** 是否直接进入下载阅读 */
    protected boolean downloadFlag = false;

    RelativeLayout loadFailedLayout = null;
    private TextView loadFailedButton = null;

	private View.OnClickListener chapterListClickListener = new ChapterGridViewClickListener(this); 
    private AdapterView.OnItemLongClickListener bookmarkLongClickListener = new BookmarkLongClickListener(this);
    private View.OnClickListener downloadClickListener = new ComicDownloadClickListener(this); 
    private View.OnClickListener bookmarkClickListener = new ChapterGridViewLoginClickListener(this);
    LoginCallback loginCallback = new ChapterGridViewLoadTask(this);

    /** 书签操作对话框 */
    BookmarkOperateDialog bookmarkOperateDialog;
    BookmarkOperateListener bookmarkOperateListener = new BookMarkAddCallback(this);

    /**
     * Returns false in every case; the caller gets that constant while the next request result is
     * marked for discarding.
     */
    static boolean clearIdle(ChapterGridView view) {
        view.idle = false;
        return false;
    }

    /**
     * 根据下载记录初始化章节列表，超过100章时按组显示
     */
    static void bindChapterList(ChapterGridView view) {
        // The database manager is fetched here because queryDownloadedChapters reads dbManager and
        // fails if it is still null.
        view.dbManager = BookDatabaseManager.getInstance();
        view.downloadedChapters = view.queryDownloadedChapters();
        // Each chapter is marked selected when its bookId equals currentChapterId, and that
        // chapter's progress becomes curChapterOrderNum, which drives the group choice and scroll
        // target below.
        for (int i = 0; i < view.chapters.size(); i++) {
            ChapterItem chapter = view.chapters.get(i);
            if (chapter.bookId.equals(view.currentChapterId)) {
                chapter.isSelected = true;
                view.curChapterOrderNum = chapter.progress;
            }
            // index is the position of the matching download row; when no row matches, the
            // chapter's status, wordCount and lastReadOffset stay as they were.
            int index = 0;
            for (DownloadItem item : view.downloadedChapters) {
                if (!TextUtils.isEmpty(chapter.bookId) && chapter.bookId.equals(item.keyword)) {
                    chapter.setStatusFromDownloadState(item.statusIndex);
                    chapter.wordCount = item.fileStatus;
                    chapter.lastReadOffset = index;
                    break;
                }
                index++;
            }
        }
        // Grouping starts only above 100 chapters: exactly 100 shows as one flat grid, while 101
        // gives the groups "1-100" and "101-101".
        if (view.chapters.size() > 100) {
            view.grouped = true;
            view.groupScrollView.setVisibility(View.VISIBLE);
            view.selectedGroupItem = null;
            view.groupItemsLayout.removeAllViews();
            List<String> groupLabels = view.buildGroupLabels();
            int gap = view.getGroupPadding();
            for (String label : groupLabels) {
                TextView groupItem = (TextView) view.inflater.inflate(R.layout.comic_group_list_item_black,
                        null);
                groupItem.setHeight((int) view.getResources().getDimension(R.dimen.obletec_dip_43));
                groupItem.setPadding(gap, 0, gap, 0);
                groupItem.setText(label);
                groupItem.setOnClickListener(new ChapterFilterClickListener(view));
                view.groupItemsLayout.addView(groupItem);
            }
            // Chapter 250 gives (250 - 1) / 100 = 2, the third group. With reversed labels and
            // three groups, the child index becomes 3 - 2 - 1 = 0, because the newest group is
            // listed first.
            int groupIndex = (view.curChapterOrderNum - 1) / 100;
            int childIndex = view.reversedOrder ? view.groupItemsLayout.getChildCount() - groupIndex - 1 : groupIndex;
            // getChildAt returns null for an index outside the children, so the null check below
            // is what falls back to the first group, for example when curChapterOrderNum is 0.
            try {
                view.selectedGroupItem = view.groupItemsLayout.getChildAt(childIndex);
            } catch (Exception e) {
                view.selectedGroupItem = null;
                new StringBuilder("createGroupListItems, get group item failed, ").append(e.getMessage());
            }
            if (view.selectedGroupItem == null) {
                view.selectedGroupItem = view.groupItemsLayout.getChildAt(0);
            }
            view.selectedGroupItem.setActivated(true);
        }
        // A grouped grid gets an adapter over the visible 100-chapter slice; otherwise it gets one
        // over the full list. setReversed then flips the display order inside the adapter, not in
        // the lists.
        if (view.grouped) {
            view.updateVisibleChapters();
            view.chapterAdapter = new ChapterGridAdapter2(view.context, view.visibleChapters, '\0');
        } else {
            view.chapterAdapter = new ChapterGridAdapter2(view.context, view.chapters, '\0');
        }
        view.chapterAdapter.setReversed(view.reversedOrder);
        view.chaptersGrid.setAdapter(view.chapterAdapter);
        view.chaptersGrid.setOnItemClickListener(new ChapterListItemClickListener(view));
        // The scroll target is zero-based within what the adapter holds: chapter 250 grouped gives
        // 249 % 100 = 49, and when reversed in a 100-item grid it becomes 100 - 49 - 1 = 50.
        int toIndex = view.curChapterOrderNum - 1;
        if (view.grouped) {
            toIndex %= 100;
        }
        if (view.reversedOrder) {
            toIndex = view.chaptersGrid.getCount() - toIndex - 1;
        }
        view.chaptersGrid.setSelection(toIndex);
        view.chaptersGrid.smoothScrollToPosition(toIndex);
    }

    /**
     * Creates the dialog on first use and reuses it afterwards, so the same listener instance
     * handles every bookmark shown.
     */
    static void showBookmarkOperateDialog(ChapterGridView view, BookMark mark) {
        if (view.bookmarkOperateDialog == null) {
            view.bookmarkOperateDialog = new BookmarkOperateDialog(view.context, view.bookmarkOperateListener);
        }
        view.bookmarkOperateDialog.showBookmark(mark);
    }

    /**
     * Returns -1 for null or non-numeric text, which cannot be told apart from a literal "-1".
     */
    static int parseNumber(String str) {
        return parseIntSafe(str);
    }

    /**
     * 按分组标签（如"1-100"）更新显示的章节
     */
    static void updateChapterListViewByGroup(ChapterGridView view, String label) {
        // Labels come from buildGroupLabels as inclusive one-based ranges. "101-200" becomes
        // indices 100..199, and a reversed label such as "200-101" is swapped to the same range.
        // Labels without exactly one dash are ignored.
        String[] bounds = label.split("-");
        if (bounds != null && bounds.length == 2) {
            int start = Integer.parseInt(bounds[0]) - 1;
            int end = Integer.parseInt(bounds[1]) - 1;
            if (start >= end) {
                int temp = start;
                start = end;
                end = temp;
            }
            new StringBuilder("updateChapterListViewByGroup, start = ").append(start).append(", end = ").append(end);
            if (view.visibleChapters != null) {
                view.visibleChapters.clear();
            } else {
                view.visibleChapters = new ArrayList<ChapterItem>();
            }
            for (; start <= end; start++) {
                view.visibleChapters.add(view.chapters.get(start));
            }
            // chapterAdapter must already exist, which bindChapterList ensures before any group
            // label can be clicked.
            view.chapterAdapter.updateList(view.visibleChapters);
        }
    }

    static void updateOrderViews(ChapterGridView view) {
        // In ascending order the reverse text and icon are shown, and in descending order the
        // order text and icon. The adapter is told the new direction in both cases.
        if (!view.reversedOrder) {
            view.orderText.setText(R.string.comic_download_manager_reverse);
            ImageViewUtil.setImageResource(view.orderIcon, R.drawable.rd_ic_reverse_n);
        } else {
            view.orderText.setText(R.string.comic_download_manager_order);
            ImageViewUtil.setImageResource(view.orderIcon, R.drawable.rd_ic_order_n);
        }
        view.chapterAdapter.setReversed(view.reversedOrder);
    }

    /**
     * 排序改变后重建分组标签，并选中对应的分组
     */
    static void reCreateGroupListItems(ChapterGridView view) {
        // Captures the selected group's position before the labels are rebuilt in the opposite
        // direction. If selectedGroupItem is not a child, indexOfChild gives -1, the mirrored
        // index equals the child count, getChildAt returns null and the first group is chosen.
        int selectedIndex;
        try {
            selectedIndex = view.groupItemsLayout.indexOfChild(view.selectedGroupItem);
        } catch (Exception e) {
            new StringBuilder("reCreateGroupListItems failed, ").append(e.getMessage());
            selectedIndex = 0;
        }
        view.selectedGroupItem = null;
        view.groupItemsLayout.removeAllViews();
        List<String> groupLabels = view.buildGroupLabels();
        int gap = view.getGroupPadding();
        for (String label : groupLabels) {
            TextView groupItem = (TextView) view.inflater.inflate(R.layout.comic_group_list_item_black, null);
            groupItem.setHeight((int) view.getResources().getDimension(R.dimen.obletec_dip_43));
            groupItem.setPadding(gap, 0, gap, 0);
            groupItem.setText(label);
            groupItem.setOnClickListener(new ChapterFilterTextClickListener(view));
            view.groupItemsLayout.addView(groupItem);
        }
        // Mirrors the old position because flipping the order reverses the label list: with three
        // groups, old index 0 becomes 3 - 0 - 1 = 2, the same chapter range.
        int childIndex = view.groupItemsLayout.getChildCount() - selectedIndex - 1;
        try {
            view.selectedGroupItem = view.groupItemsLayout.getChildAt(childIndex);
        } catch (Exception e) {
            view.selectedGroupItem = null;
            new StringBuilder("createGroupListItems, get group item failed, ").append(e.getMessage());
        }
        if (view.selectedGroupItem == null) {
            view.selectedGroupItem = view.groupItemsLayout.getChildAt(0);
        }
        view.selectedGroupItem.setActivated(true);
    }

    /**
     * Hands the adapter whichever list it should currently display, so callers need not check
     * grouped themselves.
     */
    static void refreshChapterAdapter(ChapterGridView view) {
        if (view.grouped) {
            view.chapterAdapter.updateList(view.visibleChapters);
        } else {
            view.chapterAdapter.updateList(view.chapters);
        }
    }

    /**
     * True for both a list not yet loaded (null) and a loaded empty list.
     */
    static boolean isChapterListEmpty(ChapterGridView view) {
        return view.chapters == null || view.chapters.size() == 0;
    }

    /**
     * Called only for grouped lists: it reactivates the current chapter's label, rebuilds the
     * visible slice and scrolls using the same zero-based target as bindChapterList.
     */
    static void jumpToCurrentGroup(ChapterGridView view) {
        view.updateGroupListItem();
        view.updateVisibleChapters();
        view.chapterAdapter.updateList(view.visibleChapters);
        int toIndex = view.curChapterOrderNum - 1;
        if (view.grouped) {
            toIndex %= 100;
        }
        if (view.reversedOrder) {
            toIndex = view.chaptersGrid.getCount() - toIndex - 1;
        }
        view.chaptersGrid.setSelection(toIndex);
        view.chaptersGrid.smoothScrollToPosition(toIndex);
    }

    boolean nightMode;

    /**
     * Every constructor runs initViews before registerReceivers; initViews casts context to
     * Activity, so these views need an Activity context.
     */
    public ChapterGridView(Context context) {
        super(context);
        this.context = context;
        initViews();
        registerReceivers();
    }

    public ChapterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        registerReceivers();
    }

    @SuppressLint("NewApi")
	public ChapterGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
        registerReceivers();
    }

	public final HorizontalScrollView getGroupScrollView() {
		return groupScrollView;
	}

	/**
     * 注册监听
     */
    private void registerReceivers() {
        // The two reader actions feed readerReceiver and the download action feeds
        // downloadReceiver. Nothing is registered when context is null, and release() assumes
        // registration happened.
        intentFilter = new IntentFilter();
        intentFilter.addAction("READER_PAGEcom.ophone.reader.ui");
        intentFilter.addAction("CHAPTER_LIST_PAGEcom.ophone.reader.ui");
        if (context != null) {
            context.registerReceiver(readerReceiver, intentFilter);
            
            IntentFilter actionFilter = new IntentFilter("CLIENT_DOWNLOAD_BROADCASTcom.ophone.reader.ui");
            context.registerReceiver(downloadReceiver, actionFilter);
        }
    }
    
    /**
     * Offline, this shows a short toast and shows the failure layout only when no chapters are
     * cached, so an existing list stays visible. Online, the spinner appears only for an empty
     * list before BookChapterList2 loads with ChapterDownloadCallback.
     */
    final void loadChapterList() {
        if(!NetworkMonitor.getInstance().isConnected()){
            ToastUtil.showToastWithDuration(context, 
                    AppConfig.getStringByName(""), 
                    Toast.LENGTH_SHORT);
            
            if (chapters == null || chapters.size() == 0) {
                loadFailedLayout.setVisibility(View.VISIBLE);
            }
        }else{
        	if (chapters == null || chapters.size() == 0) {
        		showLoading();
        	} else {
        		hideLoading();
        	}
            BookChapterList2 bookChapterList = new BookChapterList2();
            bookChapterList.load(contentId, new ChapterDownloadCallback(this));
        }
    }

	/**
	 * Hides the failure layout so the spinner and the retry prompt are never both visible.
	 */
	final void showLoading() {
    	// start loading animation
    	if (loadingAnimation != null) {
    		loadingAnimation.start();
    	}
		loadingLayout.setVisibility(View.VISIBLE);
		loadFailedLayout.setVisibility(View.GONE);
    }

	final void hideLoading() {
		if (loadingAnimation != null) {
			loadingAnimation.stop();
		}
		loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Selects the download rows whose content-id column equals contentId. dbManager must be set,
     * which bindChapterList does.
     */
    final List<DownloadItem> queryDownloadedChapters() {
    	return dbManager.getBooks(DownloadDao.Properties.contentId.columnName + " = ? ",
    							  new String[]{ contentId },
    							  DownloadDao.Properties.chapterId.columnName);
	}

    /**
     * For 250 chapters, ascending gives "1-100", "101-200", "201-250" and descending gives
     * "250-201", "200-101", "100-1". A remainder group appears only when the count is not a
     * multiple of 100, so 300 chapters gives exactly three labels.
     */
    final List<String> buildGroupLabels() {
		List<String> groupLabels = new ArrayList<String>();
		int totalCount = chapters.size();
		int validGroup = totalCount / 100;
		if (reversedOrder) {
			if (totalCount != (validGroup * 100)) {
				groupLabels.add(totalCount + "-" + (validGroup * 100 + 1));
			}
			for (int i = 0; i < validGroup; i++){
				groupLabels.add((validGroup - i) * 100 + "-" + ((validGroup - i - 1) * 100 + 1));
			}
		} else {
			for (int i = 0; i < validGroup; i++) {
				groupLabels.add(i * 100 + 1 + "-" + (i + 1) * 100);
			}
			if (totalCount != (validGroup * 100)) {
				groupLabels.add(validGroup * 100 + 1 + "-" + totalCount);
			}
		}
		return groupLabels;
	}

    /**
     * Chapter 250 of 250 gives start 200 and end 299, which is clamped to 249, leaving 50
     * chapters. The slice is always ascending; reversal is left to the adapter.
     */
    final void updateVisibleChapters() {
    	int startIndex = (curChapterOrderNum - 1) / 100 * 100;
		int endIndex = ((curChapterOrderNum - 1) / 100 + 1) * 100 - 1;
		if (endIndex > chapters.size() - 1) {
			endIndex = chapters.size() - 1;
		}
		if (visibleChapters != null) {
			visibleChapters.clear();
		} else {
			visibleChapters = new ArrayList<ChapterItem>();
		}
		for (int i = startIndex; i <= endIndex; i++) {
			visibleChapters.add(chapters.get(i));
		}
    }

    /**
     * A chapter's bookId travels as the chapter id. The intent goes to context through
     * IntentCallback instead of starting an activity, so context must implement that interface or
     * the cast throws.
     */
    public final void openChapter(ChapterItem chapter) {
		Intent intent = new Intent();
		intent.putExtra("CONTENT_ID_TAG", contentId);
		intent.putExtra("CHAPTER_ID_TAG", chapter.bookId);
		intent.putExtra("BOOKNAME_TAG", bookName);
		intent.putExtra("DOWNLOAD_FLAG", chapter.isDownloaded());
		intent.putExtra("BIG_LOGO_TAG", bigLogo);
		intent.putExtra("COME_FROM_OFFLINE", comeFromOffline);
		intent.putExtra("PAGE_ID_TAG", pageId);
		intent.putExtra("BLOCK_ID_TAG", blockId);
		intent.putExtra("FASCICLE_ID_TAG", fascicleId);
        IntentCallback callbackActivity = (IntentCallback) context;
        callbackActivity.onIntent(intent);
	}

    /**
     * Receivers are unregistered while context is still set, and context is nulled near the end;
     * after this the view has no children and should not be used again.
     */
    public final void release() {
		if (readerReceiver != null) {
			context.unregisterReceiver(readerReceiver);
			readerReceiver = null;
		}
		
		if (downloadReceiver != null) {
			context.unregisterReceiver(downloadReceiver);
		}
		downloadReceiver = null;
		
		if (requestQueue != null) {
			requestQueue.clear();
			requestQueue = null;
		}
		
		if (bookmarkData != null) {
			bookmarkData.clear();
			bookmarkData = null;
		}
		
		contentId = null;
		bookName = null;
		fascicleId = null;
		bigLogo = null;
		pageId = null;
		blockId = null;
		
		if (bookmarkAdapter != null) {
			bookmarkAdapter.release();
			bookmarkAdapter = null;
		}
		
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog.release();
			loadingDialog = null;
		}

		recentRead = null;
		readProgress = null;
		chapterModel = null;
		displayMetrics = null;
		chapterListPresenter = null;
		inflater = null;
		intentFilter = null;
		
		if (bookmarkLayout != null) {
			bookmarkLayout.setBackgroundDrawable(null);
			bookmarkLayout.removeAllViews();
			bookmarkLayout = null;
		}
		
		if (chapterListButton != null) {
			chapterListButton.setBackgroundDrawable(null);
			chapterListButton = null;
		}

		if (bookmarkTab != null) {
			bookmarkTab.setBackgroundDrawable(null);
			bookmarkTab = null;
		}

		if (chapterListButtonLayout != null) {
			chapterListButtonLayout.setBackgroundDrawable(null);
			chapterListButtonLayout.removeAllViews();
			chapterListButtonLayout = null;
		}

		if (bookmarkButtonLayout != null) {
			bookmarkButtonLayout.setBackgroundDrawable(null);
			bookmarkButtonLayout.removeAllViews();
			bookmarkButtonLayout = null;
		}

		if (bookmarkFlag != null) {
			// hideBookmarkFlag clears the ImageView and recycles the bitmap before the field is
			// dropped.
			hideBookmarkFlag();
			bookmarkFlag = null;
		}
		
		bookmarkList = null;
		if (bookmarkData != null) {
			bookmarkData.clear();
			bookmarkData = null;
		}
		
		if (mebService != null) {
			mebService.release();
			mebService = null;
		}
		
		currentChapterId = null;
		context = null;
		
		chapterListClickListener = null;
		bookmarkClickListener = null;
		pageListener = null;
		bookmarkItemClickListener = null;
		
		removeAllViews();
	}

    public final void applyIntentExtras(Intent intent) {
        // The number must be set before the page calculation below, which converts it to
        // zero-based.
        int num = intent.getIntExtra(currentChapterNumKey, 1);
        comeFromOffline = intent.getBooleanExtra("COME_FROM_OFFLINE", false);
        fascicleId = intent.getStringExtra("FASCICLE_ID_TAG");
        online = intent.getBooleanExtra("isonline", false);
        
		contentId = intent.getStringExtra("CONTENT_ID_TAG");
		bookName = intent.getStringExtra("BOOK_NAME_TAG");
		chargeMode = intent.getStringExtra("CHARGEMODE");
		downloadFlag = intent.getBooleanExtra("DOWNLOAD_FLAG", false);
		contentType = intent.getStringExtra("CONTENT_TYPE_TAG");
		bigLogo = intent.getStringExtra("BIG_LOGO_TAG");
		currentChapterId = intent.getStringExtra("CHAPTER_ID_TAG");
		
		int orderNum = intent.getIntExtra("ORDER_NUM", 1);
		// Online books take their position from ORDER_NUM, and offline ones from the
		// current-chapter key.
		if (online) {
			num = orderNum;
		}
        pageId = intent.getStringExtra("PAGE_ID_TAG");
        // A missing or empty page id becomes "-99" and a missing or empty block id becomes "-1",
        // so openChapter never forwards null for them.
        if (pageId == null || pageId.equals("")) {
            pageId = "-99";
        }
        blockId = intent.getStringExtra("BLOCK_ID_TAG");
        if (blockId == null || blockId.equals("")) {
            blockId = "-1";
        }

        // Chapter 1 gives page 1, chapter 200 gives 199 / 200 + 1 = 1, and chapter 201 gives page
        // 2.
        num = num - 1;// 转为从0开始的序号后计算页码
        currentPageNum = num / 200 + 1;
        dataReady = 1;
		previousPageNum = 1;
		
        // Offline, only the failure layout is shown here, with no toast, and only when nothing is
        // cached yet.
        if(NetworkMonitor.getInstance().isConnected()){
            loadChapterList();
        }else{
        	if (chapters == null || chapters.size() == 0) {
                loadFailedLayout.setVisibility(View.VISIBLE);
        	}
        }
    }

    private void initViews() {
        // LAYOUT_INFLATER_SERVICE is fetched first because inflation and every findViewById below
        // depend on it.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Key 67 is the requestKey that onRequestResult treats as a chapter-list response.
        chapterListPresenter = new GetChapterListPresenter(67, chapterCallback,
                GetChapterListRsp.class);
        
        // Inflating with this as the root attaches the layout directly, which is what lets
        // findViewById below find the children.
        inflater.inflate(R.layout.book_chapter_grid_and_mark, this);
        
        displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        
        // 初始化标题栏
        titleBar = findViewById(R.id.title_bar_layout);
        // 主页面
        mainPage = findViewById(R.id.new_book_main_page);
        
        chapterListButton = (TextView) findViewById(R.id.read_chapter_list);
        chapterListButton.setOnClickListener(chapterListClickListener);
        chapterListLine = this.findViewById(R.id.chapterlist_line);
        chapterListLine.setVisibility(View.VISIBLE);
        bookmarkTab = (TextView) findViewById(R.id.bookmark);
        bookmarkTab.setOnClickListener(bookmarkClickListener);
        bookmarkLine = this.findViewById(R.id.bookmark_line);
        bookmarkLine.setVisibility(View.GONE);
       
        chapterListButtonLayout = (RelativeLayout) findViewById(R.id.read_chapter_list_layout);
        chapterListButtonLayout.setOnClickListener(chapterListClickListener);
       
        bookmarkButtonLayout = (RelativeLayout) findViewById(R.id.read_bookmark_layout);
        bookmarkButtonLayout.setOnClickListener(bookmarkClickListener);
          
        // 目录正文
        chapterCatalogLayout = (LinearLayout) findViewById(R.id.chapter_catalog_layout);
        // 加载框
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        // 加载动画效果
        loadingIcon = (ImageView) findViewById(R.id.loading_icon);
		// The loading icon's background must be an AnimationDrawable or this cast throws;
		// showLoading and hideLoading null-check the result.
		loadingAnimation = (AnimationDrawable) loadingIcon.getBackground();
        // 目录列表 
        chaptersGrid = (GridView) findViewById(R.id.chapters_list);
        // 获取总数信息 
        totalNumberText = (TextView) findViewById(R.id.total_number);
        // Shows 0 while chapters has not been filled.
        int totalCount = chapters != null ? chapters.size() : 0;
        totalNumberText.setText(String.format(context.getString(R.string.comic_download_manager_count),
												 totalCount));
        
        // 按100章编组显示章节 
        groupScrollView = (HorizontalScrollView) findViewById(R.id.group_scroll_layout);
        groupItemsLayout = (LinearLayout) findViewById(R.id.group_items_layout);

        orderLayout = (LinearLayout) findViewById(R.id.layout_change_order);
        orderText = (TextView) findViewById(R.id.list_order);
        orderIcon = (ImageView) findViewById(R.id.list_order_icon);
        orderLayout.setOnClickListener(new ChapterOrderToggleListener(this));

        // 底部下载 
        downloadButtonLayout = (LinearLayout) findViewById(R.id.button_download);
        downloadButtonLayout.setOnClickListener(downloadClickListener);
        
        bookmarkLayout = (LinearLayout) findViewById(R.id.bookmark_layout);
		chapterLayout = (LinearLayout) findViewById(R.id.chapter_layout);
		if (chapterLayout != null) {
	    	chapterLayout.setVisibility(View.VISIBLE);
	    }
		bookmarkList = (BlockListView) findViewById(R.id.bookmark_list);
        // 设置分割线
        bookmarkList.setDivider(new ColorDrawable(0x1A000000));
        bookmarkList.setDividerHeight(1);
        // 不显示滑动条
        bookmarkList.setVerticalScrollBarEnabled(false);
        bookmarkList.setOnItemClickListener(bookmarkItemClickListener);
        bookmarkList.setOnItemLongClickListener(bookmarkLongClickListener);
        
        bookmarkFlag = (ImageView) findViewById(R.id.bookmark_flag);
        emptyBookmarkHint = (LinearLayout) findViewById(R.id.empty_bookmark_hint);
        bookmarkHintText = (TextView) findViewById(R.id.book_mark_hint);
        
        loadFailedLayout = (RelativeLayout) findViewById(R.id.load_failed_layout);
        loadFailedButton = (TextView) findViewById(R.id.load_failed_button);
        loadFailedButton.setOnClickListener(new ChapterRetryClickListener(this));
        
		// The status-bar height becomes the offset that updateBookmarkMargins applies to the left
		// edge in landscape or the top of the title bar in portrait; mainPage and titleBar must
		// already be found.
		displayOffset = DisplayUtils.getStatusBarHeight(context); 
		updateBookmarkMargins();
    }

    /**
     * 夜间模式: the list's background darkens at night, as the book reader's chapter list does.
     */
    public final void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        // A color of 0 is fully transparent, so day mode shows whatever is behind this view.
        setBackgroundColor(nightMode ? -14737373 : 0);
    }

    /**
     * The drawer holding this list was opened: a grouped list jumps to the current chapter's group.
     */
    public final void onShown() {
        // The empty and grouped checks come first because jumpToCurrentGroup indexes into the
        // group labels and chapters.
        if (grouped && !isChapterListEmpty(this)) {
            jumpToCurrentGroup(this);
        }
    }

    public final void setLandscape(boolean isLandscape) {
        landscape = isLandscape;
		// 目录分组成员组间间距变化 
		if (chapters != null && chapters.size() > 100) {
			int gap = getGroupPadding();
			if (groupItemsLayout != null && groupItemsLayout.getChildCount() > 0) {
				for (int i = 0; i < groupItemsLayout.getChildCount(); i++) {
					groupItemsLayout.getChildAt(i).setPadding(gap, 0, gap, 0);
				}
			}
		}
        
        // The empty-bookmark text is updated only in bookmark mode with no bookmarks, the one case
        // where that hint is on screen.
        if (listMode == 1 && (bookmarkData == null
                || bookmarkData.size() == 0)) {
            showBookmarkEmptyHint(isLandscape);
        }
        
        if (isLandscape) {
            // Seven columns in landscape and four in portrait; the adapter is kept, so only the
            // layout changes.
            chaptersGrid.setNumColumns(7);
        } else {
            chaptersGrid.setNumColumns(4);
        }
        
        updateBookmarkMargins();
    }

    private void updateBookmarkMargins() {
        // Both branches replace the margins on mainPage and titleBar; their layout params must be
        // RelativeLayout.LayoutParams or the casts throw.
        if (landscape) {
            // 横屏时主页面左侧留出偏移
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainPage.getLayoutParams();
            params.setMargins(displayOffset, params.topMargin, params.rightMargin, params.bottomMargin);
            mainPage.setLayoutParams(params);
            // 标题根据位置调整边距 
            RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
            layoutparams.setMargins(layoutparams.leftMargin, 0, layoutparams.rightMargin, layoutparams.bottomMargin);
            titleBar.setLayoutParams(layoutparams);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainPage.getLayoutParams();
            params.setMargins(0, params.topMargin, params.rightMargin, params.bottomMargin);
            mainPage.setLayoutParams(params);
            // 竖屏时标题栏顶部留出偏移
            RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
            layoutparams.setMargins(layoutparams.leftMargin, displayOffset, layoutparams.rightMargin, layoutparams.bottomMargin);
            titleBar.setLayoutParams(layoutparams);
        }
	}

    private void showBookmarkEmptyHint(boolean isLandscape) {
        // Does nothing if the hint text view was not found in the layout.
        if (bookmarkHintText != null) {
            if (isLandscape) {
                bookmarkHintText.setText(R.string.comic_catalog_bookmark_empty_hint_landscape);
            } else {
                bookmarkHintText.setText(R.string.comic_catalog_bookmark_empty_hint);
            }
        }
    }

	final void updateGroupListItem() {
    	// Clears the old highlight before choosing the new one, so at most one label is activated.
    	new StringBuilder("updateGroupListItem, mCurChapterOrderNum = ").append(curChapterOrderNum); 
		if (selectedGroupItem != null) {
			selectedGroupItem.setActivated(false);
		}
		
    	// Same mapping as bindChapterList: chapter 150 is group 1; reversed with three labels it
    	// is child 3 - 1 - 1 = 1.
    	int groupIndex = (curChapterOrderNum - 1) / 100;
		if (reversedOrder) {
			groupIndex = groupItemsLayout.getChildCount() - groupIndex - 1;
		}
		try {
			selectedGroupItem = groupItemsLayout.getChildAt(groupIndex);
		} catch (Exception e) {
			new StringBuilder("createGroupListItems, get group item failed, ").append(e.getMessage()); 
		}
		// When the index is outside the labels, getChildAt yields null and no label stays
		// highlighted.
		if (selectedGroupItem != null) {
			selectedGroupItem.setActivated(true);
		}
	}

    final int getGroupPadding() {
		// Landscape and portrait use separate padding dimensions; setLandscape re-applies this to
		// existing labels.
		return landscape ? (int) getResources().getDimension(R.dimen.comic_catalog_group_padding_landscape)
						 : (int) getResources().getDimension(R.dimen.comic_catalog_group_padding_normal);
	}

    public final void refresh() {
        loadChapterList();
    }

    public final void setCurrentChapter(String bookId) {
    	// A null id is ignored and the previous selection is kept.
    	if (bookId == null) {
    		return;
    	}
    	currentChapterId = bookId;
    	selectedChapterId = bookId;
		// The old group is recorded before the loop changes curChapterOrderNum. Moving from
		// chapter 99 to 101 changes the group from 0 to 1 and rebuilds the slice, while 101 to 150
		// only redraws.
		int oldGroupIndex = (curChapterOrderNum - 1) / 100;
		// chapterAdapter must exist whenever chapters is set, since both branches below use it.
		if (chapters != null) {
			for (ChapterItem i : chapters) {
				if (i.bookId.equals(currentChapterId)) {
					i.isSelected = true;
					curChapterOrderNum = i.progress;
					new StringBuilder("updateCurChapterColor, mCurChapterOrderNum = ").append(curChapterOrderNum); 
				} else {
					i.isSelected = false;
				}
			}
			if (grouped && oldGroupIndex != (curChapterOrderNum - 1) / 100) {
				updateGroupListItem();
				updateVisibleChapters();
				chapterAdapter.updateList(visibleChapters);
			} else {
				chapterAdapter.notifyDataSetChanged();
			}
			// The scroll target is computed as in bindChapterList: zero-based, taken modulo 100
			// when grouped, and mirrored when reversed.
			int toIndex = (curChapterOrderNum - 1);
			if (grouped) {
				toIndex = toIndex % 100;
			}
			if (reversedOrder) {
				toIndex = chaptersGrid.getCount() - toIndex - 1;
			}
			chaptersGrid.setSelection(toIndex);
			chaptersGrid.smoothScrollToPosition(toIndex);
		}
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

	final void refreshPageCount() {
        // Content type "3" skips page counting entirely, and contentType must be non-null here.
        if (!contentType.equalsIgnoreCase("3")) {
            if (listMode == 0) {
                if (needRefresh && chapterModel != null) {
                    // getCode() is used as the item total: 450 gives 450 / 200 = 2 plus 1 for the
                    // remainder, so 3 pages.
                    pageCount = chapterModel.getCode() / 200;
                    if (chapterModel.getCode() % 200 != 0) {
                        pageCount++;
                    }
                    lastPageCount = pageCount;
                } else {
                    pageCount = lastPageCount;
                }

                if (chapters != null && chapters.size() > 0) {
                    loadFailedLayout.setVisibility(View.GONE);
                }
            } else if (listMode == 1) {
                // 一页200条记录，分页
                if (recentRead != null) {
                    // Bookmarks are paged 200 per page as well; without a loader the page count is
                    // 0.
                    pageCount = recentRead.getTotalCount() / 200;
                    if (recentRead.getTotalCount() % 200 != 0) {
                        pageCount++;
                    }
                } else {
                    pageCount = 0;
                }
                
                if (bookmarkData != null && bookmarkData.size() > 0) {
                    loadFailedLayout.setVisibility(View.GONE);
                }
            }
        }
	}

    /**
     * 请求的回调方法 根据接口返回的结果进行相应的业务处理
     */
	public final boolean onRequestResult(String requestId, int requestKey, Object resultObj) {
		// The request is no longer in flight whichever branch handles the result.
		requesting = false;
		// Branch order matters: a result marked by clearIdle is dropped before its status is
		// examined, then shared error statuses, then per-request handling by requestKey. The
		// method returns true in every case.
		if (!idle) {
			// 返回后到达的结果直接出队
			idle = true;
			requestQueue.poll();
		} else if (requestId != null && (requestId.equalsIgnoreCase("-1")
									  || requestId.equalsIgnoreCase("7071"))) {
            requestQueue.poll();
			dismissLoadingDialog();
			hideLoading();
			
			// After a failure, the page is rolled back only once a list has loaded (needRefresh
			// false), for non-type-3 content in chapter mode.
			if (!needRefresh && !contentType.equalsIgnoreCase("3")
					 && this.listMode == 0) {
				// 恢复原页码 
				currentPageNum = previousPageNum;
			}

            // Status "7071" opens an error dialog offering a resend of the same requestKey unless
            // ErrorDialogManager.dismissDialogs reports that it closed existing dialogs; "-1"
            // shows a toast only when showErrorToast is set.
            if (requestId.equalsIgnoreCase("7071")
            		&& !ErrorDialogManager.dismissDialogs(context)) {
            	
				ErrorDialogManager pisDialog = new ErrorDialogManager(context);
				pisDialog.handleErrorStatus(requestId, new ResendRequestCallback2(this, requestKey));
			} else if (requestId.equalsIgnoreCase("-1") && showErrorToast) {
				ToastUtil.showToast(context, AppConfig.getStringByName(requestId));
			}
		} else if (requestId != null && requestId.equals("-2")) {
			dismissLoadingDialog();
			hideLoading();
            requestQueue.poll();
            
			if (showErrorToast) {
				ToastUtil.showToast(context, AppConfig.getStringByName(requestId));
			}
		} else if (requestKey == 67) {
            // A non-"0" chapter-list status keeps the old page. While no list has loaded, the page
            // is rolled back only when no toast is shown.
            if (!requestId.equalsIgnoreCase("0")) {
                dismissLoadingDialog();
                if (needRefresh) {
                	if (showErrorToast) {
                		ToastUtil.showToast(context, AppConfig.getStringByName(requestId));
                	} else {
                		currentPageNum = previousPageNum;
                	}
                } else {
                	currentPageNum = previousPageNum;
                }
            } else {
				// 移除对请求缓存队列 
				String head = requestQueue.poll();
				if (head != null && head.equalsIgnoreCase(contentId + "_" + currentPageNum)) {
                    chapterModel = (ResponseInfo) resultObj;
                    if (chapterModel == null) {
                        dismissLoadingDialog();
                        ErrorDialogManager errDialogManager = new ErrorDialogManager(context);
                        errDialogManager.showErrorToast();
                    } else {
                        // A cover already passed in the intent is kept; the response fills it only
                        // when missing.
                        if (bigLogo == null) {
                            bigLogo = chapterModel.getNextToken();
                        }
                        
                        // 一页200条记录，分页 
                        pageCount = chapterModel.getCode() / 200;
                        if (chapterModel.getCode() % 200 != 0) {
                            pageCount++;
                        }
                        lastPageCount = pageCount;
                        // needRefresh is still true here, so refreshPageCount recomputes the same
                        // count and also hides the failure layout when chapters exist.
                        refreshPageCount();
                        previousPageNum = currentPageNum;
                        // 目录列表章节初始设置
                        setCurrentChapter(currentChapterId);
                        
                        dismissLoadingDialog();
                        // Later refreshPageCount calls reuse lastPageCount until needRefresh is
                        // set again.
                        needRefresh = false;
                        chapterListLoaded = true;
                    }
                } else {
                    dismissLoadingDialog();
                }
            }
        } else if (requestKey == 68) {
            // Statuses "0" and "9009" both count as success for bookmarks; recentRead is the
            // loader that issued this request, so it is non-null here.
            if (requestId != null && (requestId.equals("0") || requestId.equals("9009"))) {
                dismissLoadingDialog();
			    hideLoading();
                loadFailedLayout.setVisibility(View.GONE);
                
            	bookmarkData = recentRead.parseBookmarks(resultObj);
                // Bookmarks are parsed in either mode, but the list UI changes only in bookmark
                // mode.
                if (listMode == 1) {
                    if (bookmarkData == null || bookmarkData.size() == 0) {
                        if (bookmarkAdapter != null) {
                            bookmarkAdapter.clearData();
                            bookmarkAdapter.notifyDataSetChanged();
                        } else {
                            // An adapter is still attached for an empty result so later results
                            // can reuse it through setData.
                            bookmarkAdapter = new BookmarkListAdapter(context, bookmarkData,
                                    contentType);
                            bookmarkList.setAdapter(bookmarkAdapter);
                        }
                        showEmptyBookmark();
                    } else {
                        refreshPageCount();
                        if (bookmarkAdapter == null) {
                            bookmarkAdapter = new BookmarkListAdapter(context, bookmarkData,
                                    contentType);
                            bookmarkList.setAdapter(bookmarkAdapter);
                        } else {
                            bookmarkAdapter.setData(bookmarkData);
                            bookmarkAdapter.notifyDataSetChanged();
                        }
                        hideBookmarkFlag();
                    }
                }
            }
        }
		return true;
    }

	/**
     * 解析字符串为Integer型,默认返回-1.
     */
    private static int parseIntSafe(String str) {
        // Any parse failure, including null input, leaves the -1 default.
        int result = -1;
        try {
            result = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected final void showLoadingDialog() {

        // Created lazily and never after release(), because context is then null.
        if (loadingDialog == null && context != null) {
            loadingDialog = new TimeoutDialogManager(context, false);
            loadingDialog.setMessage(context.getString(R.string.comic_loading_chapter_list));
            loadingDialog.setCallback(new ChapterGridViewDialogListener(this));
        }

        if (loadingDialog != null && loadingDialog.isShowing() == false) {
            loadingDialog.show();
        }
    }

	protected final void dismissLoadingDialog() {
        // The dialog is released and nulled after dismissal, so the next showLoadingDialog builds
        // a fresh one. An IllegalArgumentException from dismiss is caught and the dialog is left
        // as it was.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
            	loadingDialog.dismiss();
            	loadingDialog.release();
                loadingDialog = null;
            } catch (IllegalArgumentException e) {
                new StringBuilder("IllegalArgumentException").append(e.toString());
            }
        }
    }

	protected static void emptyHook() {
	}

	/**
     * 供父容器调用，更新章节信息
     */
    public final void updateChapterInfo(String mainId, String subject, String subId,
            int chapterCount, String bigLogo) {
        // Applies only to the book this view shows, compared case-insensitively; mainId must be
        // non-null. A null bigLogo keeps the current cover.
        if (mainId.equalsIgnoreCase(contentId)) {
            if (readProgress == null) {
                readProgress = new SubInfo();
            }

            readProgress.setTitle(subject);
            readProgress.setSubtitle(subId);
            readProgress.setCount(chapterCount);
            if (bigLogo != null) {
            	this.bigLogo = bigLogo;
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        // BACK is always consumed; the key-up only clears the flag that onKeyDown set, so a stray
        // up without a down changes nothing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && backPressed) {
                backPressed = false;
            }
        } else {
            ret = super.onKeyUp(keyCode, event);
        }

        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Only the BACK press is consumed here, and the flag it sets is what onKeyUp clears.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            backPressed = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            event.getAction();
        }
        // The dialog is dismissed on BACK down and dispatch continues, so onKeyDown still receives
        // the same event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            dismissLoadingDialog();
        }

        return super.dispatchKeyEvent(event);
    }
    
    /**
     * 请求目录
     */
    final void requestChapterList() {
        Bundle bundle = null;
        // Does nothing after release(), which nulls the presenter; requesting becomes true only
        // when a request is actually sent.
        if (chapterListPresenter != null) {
            bundle = new Bundle();
            bundle.putString("contentId", contentId);
            bundle.putInt("start", requestStart);
            bundle.putInt("count", 200);

            chapterListPresenter.sendRequest(bundle);
            requesting = true;
        }
    }
    
    /**
     * 设置编辑模式
     * @param isEditMode
     */
    public final void setBookmarkEditMode(boolean isEditMode) {
        editMode = isEditMode;
        // The divider is re-applied on each mode switch, and an empty bookmark list keeps its
        // empty-state picture and hint.
        bookmarkList.setDividerHeight(1);
        bookmarkList.setDivider(new ColorDrawable(0x1A000000));
        
        if (listMode == 1 && (bookmarkData == null 
                || bookmarkData.size() == 0)) {
            hideBookmarkFlag();
            showEmptyBookmark();
        }
    }
    
    public final void openWebPage(Activity activity) {
        // Offline, the loading dialog is dismissed and a toast shown. Online, the URL is left
        // empty for content types other than 2 and 6.
        if (!NetworkMonitor.getInstance().isConnected()) {
            dismissLoadingDialog();
            ToastUtil.showToast(context, AppConfig.getStringByName(""));
        } else {
            Intent intent = new Intent(context, CommonWebPage.class);

            String url = "";
            if ("2".equals(contentType)) {
                url = ONLINE_URL_PREFIX + contentId;
            } else if ("6".equals(contentType)) {
                url = OFFLINE_URL_PREFIX + contentId;
            }

            intent.putExtra("URL", url);
            intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
            
            context.startActivity(intent);
            
            // The calling activity is finished after the page starts; any exception from finish is
            // swallowed so the new page still opens.
            try {
                activity.finish();
            }catch (Exception e) {
            }
        }

    }

    /**
     * 显示空书签界面
     */
    private void showEmptyBookmark() {
        // Any existing bitmap is recycled first, so the second check is always true and the image
        // is decoded again for the current configuration.
        if (bookmarkFlagBitmap != null && !bookmarkFlagBitmap.isRecycled()) {
            bookmarkFlagBitmap.recycle();
            bookmarkFlagBitmap = null;
        }
        
        if (bookmarkFlagBitmap == null || bookmarkFlagBitmap.isRecycled()) {
            try {
                boolean isPortrait = (getResources()
                        .getConfiguration().orientation 
                        == Configuration.ORIENTATION_PORTRAIT) ? true : false;
                
                // Both orientations pass the same arguments: 2 when the display is narrower than
                // 480, otherwise 1.
                if (isPortrait) {
                    if (AppConfig.getDisplayWidth() < 480) {
                        bookmarkFlagBitmap = 
                            BitmapUtil.loadCompressedResource(getContext(),
                                R.drawable.rd_img_bookmark_d, 2);
                    } else {
                        bookmarkFlagBitmap = 
                            BitmapUtil.loadCompressedResource(getContext(), 
                                R.drawable.rd_img_bookmark_d, 1);
                    }
                } else {
                    if (AppConfig.getDisplayWidth() < 480) {
                        bookmarkFlagBitmap = 
                            BitmapUtil.loadCompressedResource(getContext(),
                                R.drawable.rd_img_bookmark_d, 2);
                    } else {
                        bookmarkFlagBitmap = 
                            BitmapUtil.loadCompressedResource(getContext(),
                                R.drawable.rd_img_bookmark_d, 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // If decoding failed, the picture stays hidden but the hint text and its layout are still
        // shown below.
        if (bookmarkFlagBitmap != null) {
            bookmarkFlag.setImageBitmap(bookmarkFlagBitmap);
            bookmarkFlag.setVisibility(View.VISIBLE);
        }
        // 横竖屏更新提示文字
        showBookmarkEmptyHint(landscape);
        if (emptyBookmarkHint != null) {
            emptyBookmarkHint.setVisibility(View.VISIBLE);
        }
        
        if (bookmarkList != null) {
            bookmarkList.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏书签标签界面
     */
	protected final void hideBookmarkFlag() {
        // The ImageView lets go of the bitmap before it is recycled, because drawing a recycled
        // Bitmap throws.
        bookmarkFlag.setImageBitmap(null);
        if (bookmarkFlagBitmap != null && !bookmarkFlagBitmap.isRecycled()) {
            bookmarkFlagBitmap.recycle();
            bookmarkFlagBitmap = null;
        }

        bookmarkFlag.setVisibility(View.GONE);
        if (emptyBookmarkHint != null) {
            emptyBookmarkHint.setVisibility(View.GONE);
        }
        
        if (bookmarkList != null) {
            bookmarkList.setVisibility(View.VISIBLE);
        }
    }

    public final void loadRecentlyRead() {
        // The first call only creates the loader; the loading dialog and loadBookmarks run on
        // later calls. A missing contentId is taken from the hosting ComicReader or
        // ComicReaderWebp.
        if (recentRead == null) {
            if (contentId == null && context != null) {
                if (context instanceof ComicReader) {
                    contentId = ((ComicReader) context).getContentId();
                } else if (context instanceof ComicReaderWebp) {
                    contentId = ((ComicReaderWebp) context).getContentId();
                }
            }
            recentRead = new BookmarkLoader(contentId, chapterCallback);
        } else {
            showLoadingDialog();
            recentRead.loadBookmarks();
        }
        
        // The offline toast appears only when no bookmarks are already shown.
        if(!NetworkMonitor.getInstance().isConnected()){
            if (bookmarkData == null || bookmarkData.size() == 0) {
                ToastUtil.showToastWithDuration(context, 
                        AppConfig.getStringByName(""), 
                        Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Returns the live list, so callers see and cause the same changes as this view.
     */
    public final ArrayList<ChapterItem> getChapters() {
        return chapters;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        new StringBuilder("onTouchEvent, event = ").append(event);
        return super.onTouchEvent(event);
    }

	/**
	 * 刷新目录中章节的下载状态
	 */
	public final void refreshDownloadStatus() {
        // Runs only in chapter mode with a loaded list. Each chapter is reset to lastReadOffset
        // -1, status 0 and wordCount 0 before matching, so a removed download clears its old
        // state, which bindChapterList does not do.
        if (listMode == 0 && chapters != null && chapters.size() > 0) {
        	downloadedChapters = queryDownloadedChapters();
        	
            for (int i = 0; i < chapters.size(); i++) {
                ChapterItem r = chapters.get(i);
                r.lastReadOffset = -1;
                r.downloadStatus = 0;
                r.wordCount = 0;
                for (int j = 0; j < downloadedChapters.size(); j++) {
                	DownloadItem st = downloadedChapters.get(j);
                    if (!TextUtils.isEmpty(r.bookId) && r.bookId.equals(st.keyword)) {
                    	r.setStatusFromDownloadState(st.statusIndex);
                    	r.wordCount = st.fileStatus;
                        r.lastReadOffset = j;
                        break;
                    }
                }
            }
            // The same item objects are changed in place, so a redraw is enough for both the full
            // list and the grouped slice.
            chapterAdapter.notifyDataSetChanged();
        }
    }

    static void updateTotalNumber(ChapterGridView view) {
        int size;
        if (view.chapters != null) {
            size = view.chapters.size();
        } else {
            size = 0;
        }
        // With lastUpdateText set, the count is formatted with the last-update string and appended
        // after that text; otherwise only the plain count is shown.
        if (TextUtils.isEmpty(view.lastUpdateText)) {
            view.totalNumberText.setText(String.format(view.context.getString(R.string.comic_download_manager_count),
                    size));
        } else {
            view.totalNumberText.setText(view.lastUpdateText
                    + String.format(view.context.getString(R.string.comic_download_manager_last_update_time),
                    size));
        }
    }

    static void retryLoadBookmarks(ChapterGridView view) {
        // Offline, the failure layout stays visible with a toast. Online, this mirrors
        // loadRecentlyRead but uses the inline spinner instead of the loading dialog.
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtil.showToastWithDuration(view.context, AppConfig.getStringByName(""), Toast.LENGTH_SHORT);
            view.loadFailedLayout.setVisibility(View.VISIBLE);
        } else {
            if (view.recentRead == null) {
                if (view.contentId == null && view.context != null) {
                    if (view.context instanceof ComicReader) {
                        view.contentId = ((ComicReader) view.context).getContentId();
                    } else if (view.context instanceof ComicReaderWebp) {
                        view.contentId = ((ComicReaderWebp) view.context).getContentId();
                    }
                }
                view.recentRead = new BookmarkLoader(view.contentId, view.chapterCallback);
            } else {
                view.recentRead.loadBookmarks();
            }
            view.loadFailedLayout.setVisibility(View.GONE);
            view.showLoading();
        }
    }

    /**
     * 按当前页码请求章节列表
     */
    static void requestChapters(ChapterGridView view) {
        // Offline, the dialog closes, a toast is shown only if showErrorToast is set, and the
        // failure layout is shown only when no chapters are cached.
        if (!NetworkMonitor.getInstance().isConnected()) {
            view.dismissLoadingDialog();
            if (view.showErrorToast) {
                ToastUtil.showToast(view.context, AppConfig.getStringByName(""));
            }
            if (view.chapters == null || view.chapters.size() == 0) {
                view.loadFailedLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (view.showErrorToast) {
                // For content types 2 and 6, the loading dialog appears only while a
                // ComicReaderWebp or ComicReader instance is active; other types show it whenever
                // showErrorToast is set.
                if (view.contentType != null
                        && (view.contentType.equalsIgnoreCase("2") || view.contentType.equalsIgnoreCase("6"))) {
                    if (ComicReaderWebp.getInstance() != null && ComicReaderWebp.getInstance().isActive
                            || ComicReader.getInstance() != null && ComicReader.getInstance().isActive) {
                        view.showLoadingDialog();
                    }
                } else {
                    view.showLoadingDialog();
                }
            }
            // Pages below 2 send start -1 and queue the key contentId + "_1". Page 3 sends start
            // (3 - 1) * 200 + 1 = 401 and queues contentId + "_3", which is what onRequestResult
            // compares against.
            if (view.currentPageNum < 2) {
                view.requestStart = -1;
                view.requestChapterList();
                view.requestQueue.add(view.contentId + "_1");
            } else {
                view.requestStart = (view.currentPageNum - 1) * 200 + 1;
                view.requestChapterList();
                view.requestQueue.add(view.contentId + "_" + view.currentPageNum);
            }
        }
    }

    /**
     * 删除书签：交给当前打开的漫画阅读器（与 openBookmark 相同的顺序）
     */
    static void deleteBookmark(BookMark mark) {
        // The WebP reader wins when both instances exist; with neither open, the bookmark is left
        // as it is.
        if (ComicReaderWebp.getInstance() != null) {
            ComicReaderWebp.getInstance().deleteBookmark(mark);
        } else if (ComicReader.getInstance() != null) {
            ComicReader.getInstance().deleteBookmark(mark);
        }
    }

    static void openBookmark(BookMark mark) {
        // Uses the same priority as deleteBookmark, so a bookmark opens in the reader that would
        // also delete it.
        if (ComicReaderWebp.getInstance() != null) {
            ComicReaderWebp.getInstance().jumpToBookmark(mark);
        } else if (ComicReader.getInstance() != null) {
            ComicReader.getInstance().jumpToBookmark(mark);
        }
    }
}
