/*
 * A LinearLayout that shows a book's table of contents, bookmarks and reader notes as three tabs,
 * loads the chapter catalog through ChapterLoader instances and passes the flattened chapters to
 * the current BookReader. Callers supply sources with bindSources and then call loadIntent, which
 * reads the book's identity from an Intent, sets initialized, and starts or reuses a loader.
 * Loader callbacks and the reader route results back through onMessage, which ignores everything
 * until initialized is true. The currentTab field decides which list onMessage refreshes, which
 * list isAtTop inspects and which tab applyTabColors highlights. dispatchTouchEvent adds a pull
 * gesture that shifts the container's top padding and springs back through a Scroller in
 * computeScroll. release tears down views, bitmaps, loaders and the broadcast receiver and nulls
 * the context, so the view must not be used afterwards.
 */
package com.obletec.bplusc.reader;

import com.obletec.utils.text.StringUtils2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.download.Downloader;
import com.obletec.bplusc.httpservice.network.NetworkState;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginListener;
import com.obletec.bplusc.mark.BookMark;
import com.obletec.bplusc.note.BookNote;
import com.obletec.bplusc.presenter.note.DeleteUserNoteRequest;
import com.obletec.bplusc.reader.adapter.BookmarkAdapter;
import com.obletec.bplusc.reader.book.BookDetailHolder;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.BookmarkHelper;
import com.obletec.bplusc.reader.book.BookmarkListener;
import com.obletec.bplusc.reader.book.CatalogCallback;
import com.obletec.bplusc.reader.book.ChapterColors;
import com.obletec.bplusc.reader.book.booknote.BooknoteListener;
import com.obletec.bplusc.reader.book.booknote.NoteAdapter;
import com.obletec.bplusc.reader.book.booknote.NoteDialog;
import com.obletec.bplusc.reader.book.chapter.ChapterCallback;
import com.obletec.bplusc.reader.book.chapter.ChapterListLayout;
import com.obletec.bplusc.reader.book.chapter.ChapterLoader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.config.UrlConfig;
import com.obletec.uilib.dialog.DialogUtils;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.view.BlockListView;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.bitmap.BitmapUtil;
import com.obletec.utils.chapter.ChapterCache;
import com.obletec.utils.chapter.ChapterCatalog;
import com.obletec.utils.chapter.ChapterEntry;
import com.obletec.utils.chapter.ChapterGroup;
import com.obletec.utils.listener.ChapterStateListener;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.stat.EventTracker;

import java.util.ArrayList;
import java.util.List;

public class ChapterListViewBook extends LinearLayout implements ChapterLoadCallback
{
    /**
     * Static, so one value is shared by every instance; dispatchTouchEvent sets it true on each
     * ACTION_DOWN and false once a pull takes over the drag or ends.
     */
    public static boolean touchEnabled = true;

    /**
     * Codes passed as the what argument of onMessage, each selecting one branch of its switch; the
     * chapter-loaded code is private and reached only through loadChapter, preloadNextChapter and
     * the message dispatcher.
     */
    protected static final int READ_BOOK_NOTE_LIST_LOAD = 91;
    protected static final int READ_BOOK_BOOKMARK_LIST_LOAD = 68;
    private static final int READ_CHAPTER_LOADED = 67;
    protected static final int READ_DELETE_SINGLE_NOTE = 90;

    /** 日志tag */
    private final String tag = "ChapterListViewBook";
    /**
     * Base URL that goToBookstore appends contentId to, used only when contentType is "1".
     */
    private final String bookstoreUrl = UrlConfig.BOOK_DETAIL_URL;
    private final int chapterGroupSize = 200;

    /** 上下文 */
    protected Context context;

    /** Inflater */
    protected LayoutInflater inflater;

    /** 广播接口 */
    private BroadcastReceiver receiver = new ChapterListReceiver(this);

    /** 各种颜色 */
    private int backgroundColor;
    /**
     * Text color for the current theme, taken from ChapterColors.contentColors; it keeps its old
     * value when theme is past the end of that array, and is handed to the bookmark adapter and
     * the chapter list.
     */
    protected int contentColor;

    /** 屏幕的尺寸信息 */
    protected DisplayMetrics metrics;

    /** 页面的整体背景 */
    private RelativeLayout localMainLayout;
    private RelativeLayout chapterContainer;
    private RelativeLayout bookNameLayout;

    /** 依次是返回按钮，书名，三个Tab */
    private ImageView backButton;
    private TextView bookNameView;
    protected TextView chapterListButton;
    protected TextView bookmarkButton;
    protected TextView booknoteButton;

    /** TAB0对应的所有View */
    protected RelativeLayout mainPage;
    private LinearLayout chapterBaseline;
    protected ChapterListLayout chapterListLayout;
    /** TAB1对应的所有View */
    protected LinearLayout bookmarkLayout;
    private LinearLayout bookmarkBaseline;
    protected BlockListView bookmarkList;
    /** TAB2对应的所有View */
    protected LinearLayout booknoteLayout;
    private LinearLayout booknoteBaseline;
    protected BlockListView booknoteList;

    private ImageView bookNameUnderline;
    private LinearLayout titleBarTopLine;
    private LinearLayout titleLine1;
    private LinearLayout titleLine2;

    public ArrayList<ChapterEntry> chapterItems;
    protected ChapterCatalog chapterInfo;

    /**
     * Possible values of currentTab; isAtTop, applyTabColors and onMessage branch on them.
     */
    protected final int TAB_CHAPTER = 0;
    protected final int TAB_BOOKMARK = 1;
    protected final int TAB_BOOKNOTE = 2;

    /**
     * Index of the visible tab; onMessage drops bookmark and note results for a tab that is not
     * current.
     */
    protected int currentTab = 0;
    protected boolean nightMode = false;

    protected ChapterCache chapterCache = null;

    protected LoadingDialog loadingDialog;
    protected LoadingDialog progressDialog = null;

    protected int pendingState = 0;
    /**
     * Set true only by readIntentData on a non-null Intent and reset to false at the end of
     * initViews; while false, onMessage and loadChapterList return without acting.
     */
    protected boolean initialized = false;

    /**
     * State of the spring-back after a downward pull: while scrolling is true, dispatchTouchEvent
     * returns false without delivering events, and computeScroll drives the padding back using
     * scroller over scrollDistance pixels.
     */
    private boolean scrolling = false;
    private Scroller scroller;
    private int scrollDistance;

    /**
     * pulling is true once a vertical drag has been claimed for the pull gesture; touchDownX and
     * touchDownY hold the reference point, which is rebased when the pull starts, and touchSlop is
     * refreshed from ViewConfiguration on every dispatched event.
     */
    private boolean pulling = false;
    private int touchSlop = 10;
    private int touchDownX;
    private int touchDownY;

    /**
     * Measured height of the title bar; the pull can move the container up by at most this many
     * pixels, which hides the title.
     */
    private int titleHeight = 0;

    /**
     * Current top padding of chapterContainer in pixels: positive while pulled down, negative down
     * to -titleHeight when pushed up, and set back to 0 when the spring-back finishes.
     */
    private int pullOffset = 0;

    /**
     * When touchDispatchEnabled is false, events go straight to the children with no pull
     * handling. pullDispatched records that CANCEL copies were sent to localMainLayout, so a fresh
     * DOWN is sent once the title is fully hidden and the list takes the drag again.
     */
    private boolean touchDispatchEnabled = true;
    private boolean pullDispatched = false;

    protected IntentFilter filter;

    protected TextView bottomText;

    protected BookDetailHolder bookDetail;

    ChapterStateListener updateListener = new ChapterListStateListener(this);

    protected String contentId; // 图书对应的ID
    protected String contentType; // 对应的图书类型
    protected String bigLogo;
    protected String bookName;
    String authorName;

    private CatalogCallback catalogCallback;

    protected List<BookMark> bookmarks;
    protected BookmarkAdapter bookmarkAdapter;

    protected AdapterView.OnItemLongClickListener noteLongClick = new NoteLongClickListener(this);
    protected AdapterView.OnItemClickListener bookmarkItemClick = new BookmarkItemClickListener(this);
    protected AdapterView.OnItemClickListener noteItemClick = new NoteItemClickListener(this);
    private AdapterView.OnItemLongClickListener bookmarkLongClick = new BookmarkLongClickListener(this);

    /** 读者感言 **/
    protected NoteDialog noteDialog;
    protected DeleteUserNoteRequest presenter;
    protected List<BookNote> booknotes;

    /** 读者感言的Adapter */
    protected NoteAdapter noteAdapter;
    /** 当前选中的读者感言 */
    protected BookNote selectedNote;

    /**
     * Created on first use by showBookmarkDialog and released in release.
     */
    BookmarkHelper bookmarkHelper;

    /** 目前已经加载了的章节表的页数 */
    protected int chapterPage = 1;
    /**
     * Reset to 1 by readIntentData on every new Intent.
     */
    protected int loadedPage = 1;

    /** 目前的章节组 */
    protected int chapterGroup = 1;

    /** 上次加载章节成功时的章节组 */
    protected int lastGroup = 1;

    /**
     * Set to 1 by loadIntent, whether or not the Intent was valid.
     */
    protected int initState = 0;

    /**
     * Page that the last successful catalog load used: loadChapterList copies chapterPage here on
     * success and restores chapterPage from it after a failed result; loadIntent resets it to 1.
     */
    protected int currentIndex;
    protected String blockId;
    protected String pageId;
    protected String chapterId;
    protected String fascicleId;
    protected String extraString;
    protected String extraField;

    protected int listMode = 1;

    /**
     * Set on BACK key down and consumed on BACK key up, so onBack runs only for a press whose down
     * event also reached this view.
     */
    protected boolean backKeyPressed = false;
    protected boolean online = true;
    protected boolean downloadFlag = false;
    protected boolean fromOffline = false;

    /**
     * Set to 1 after a note deletion succeeds and whenever notes are reloaded on the notes tab.
     */
    protected int dataFlag;

    protected Downloader downloader = null;
    protected int readMode;

    /**
     * pendingChapterId and pendingOrder are stored by setContentInfo; restorePendingChapter copies
     * pendingChapterId into chapterId, and lastSelectedChapterId holds the last id passed to
     * updateChapterSelection.
     */
    protected String pendingChapterId;
    protected String lastSelectedChapterId;
    protected int pendingOrder;

    public int fontStyle;
    public int theme;

    private Bitmap bookmarkBitmapHolder;
    protected ImageView bookmarkFlag;
    protected Bitmap bookmarkBitmap;
    protected ImageView booknoteFlag;
    protected Bitmap noteBitmap;

    /**
     * Read from the isFinished extra and passed to the chapter list's setData.
     */
    private boolean bookFinished = false;

    /**
     * chapterLoader serves the catalog the user sees; prefetchLoader fetches the online catalog in
     * the background and becomes chapterLoader in preloadNextChapter once ready. Both are matched
     * to the current book by comparing getContentId with contentId, ignoring case.
     */
    ChapterLoader chapterLoader;
    ChapterLoader prefetchLoader;

    private View.OnClickListener backClick = new BackClickListener(this);
    private View.OnClickListener chapterListClick = new ChapterTabClickListener(this);
    private View.OnClickListener bookmarkClick = new BookmarkTabClickListener(this);
    private View.OnClickListener booknoteClick = new BooknoteTabClickListener(this);

    BookmarkListener bookmarkListener = new BookmarkResultListener(this);
    BooknoteListener booknoteListener = new BooknoteResultListener(this);
    LoginListener loginListener = new ChapterListLoginListener(this);

    /**
     * Registers the receiver and reads the theme settings before inflating, because initViews
     * picks the back button drawable from theme and nightMode; any exception during inflation is
     * printed and swallowed, which can leave later view fields null.
     */
    public ChapterListViewBook(Context context)
    {
        super(context);
        this.context = context;
        initViewsAndReceiver();
        try
        {
            initViews();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same sequence as the one-argument constructor, with XML attributes passed to the superclass.
     */
    public ChapterListViewBook(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initViewsAndReceiver();
        try
        {
            initViews();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same sequence as the one-argument constructor, with attributes and a default style passed to
     * the superclass.
     */
    @SuppressLint("NewApi")
    public ChapterListViewBook(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initViewsAndReceiver();
        try
        {
            initViews();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Night mode forces theme 5, otherwise the saved theme is used. Each color is read only when
     * theme lies inside its ChapterColors array, so an out-of-range theme leaves the colors at
     * their defaults of 0.
     */
    private void initViewsAndReceiver()
    {
        /** 注册广播接收器 */
        filter = new IntentFilter();
        filter.addAction("READER_PAGEcom.ophone.reader.ui");
        filter.addAction("CHAPTER_LIST_PAGEcom.ophone.reader.ui");
        // The registration stays active until release calls unregisterReceiver.
        context.registerReceiver(receiver, filter);

        nightMode = ReaderSettings.isNightMode();

        if(nightMode) {
            theme = 5;
        } else {
            theme = ReaderSettings.getTheme();
        }

        // 字体颜色
        fontStyle = ReaderSettings.getFontStyle();

        try
        {
            if (theme < ChapterColors.backgroundColors.length)
            {
                backgroundColor = ChapterColors.backgroundColors[theme];
            }

            // 字体颜色
            if(theme < ChapterColors.contentColors.length)
            {
                contentColor = ChapterColors.contentColors[theme];
            }
        }
        catch (Exception e)
        {
           e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    private void initViews()
    {
        /** 将LayoutInflater与PageLayout相关联 */
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(com.renvilia.reader.ui.R.layout.book_chapterlist_mark_note, this);

        /** 系统常量数据初始化 */
        metrics = new DisplayMetrics();
        ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        /** 获取页面的相关View */
        localMainLayout = (RelativeLayout)findViewById(com.renvilia.reader.ui.R.id.local_main_layout);
        chapterContainer = (RelativeLayout)findViewById(com.renvilia.reader.ui.R.id.chapterlist_container_layout);
        bookNameLayout = (RelativeLayout)findViewById(com.renvilia.reader.ui.R.id.book_name_layout);

        // The title bar is measured before any layout pass so titleHeight, the pull limit, is
        // known at once; readIntentData measures it again after the book name is set.
        measureView(bookNameLayout);
        titleHeight = bookNameLayout.getMeasuredHeight();

        backButton = (ImageView)findViewById(com.renvilia.reader.ui.R.id.back_to_reader);
        backButton.setOnClickListener(backClick);

        if (theme == 4 || nightMode) {
            backButton.setBackgroundResource(com.renvilia.reader.ui.R.drawable.back_to_reader_night);
        } else {
            backButton.setBackgroundResource(com.renvilia.reader.ui.R.drawable.back_to_reader_day);
        }

        bookNameView = (TextView)findViewById(com.renvilia.reader.ui.R.id.book_name);
        // Limits the book name to the screen width minus the view's own horizontal padding.
        // Example: a 720 px screen with 20 px padding on each side gives a maximum of 680 px.
        int maxWidth = metrics.widthPixels - (bookNameView.getPaddingLeft() + bookNameView.getPaddingRight());
        bookNameView.setMaxWidth(maxWidth);

        // Chapter
        chapterListButton = (TextView)findViewById(com.renvilia.reader.ui.R.id.read_chapter_list);
        chapterListButton.setBackgroundDrawable(null);
        chapterListButton.setOnClickListener(chapterListClick);
        chapterBaseline = (LinearLayout)findViewById(com.renvilia.reader.ui.R.id.read_chapter_list_baseline);

        // Bookmark
        bookmarkButton = (TextView)findViewById(com.renvilia.reader.ui.R.id.bookmark);
        bookmarkButton.setOnClickListener(bookmarkClick);
        bookmarkBaseline = (LinearLayout)findViewById(com.renvilia.reader.ui.R.id.read_bookmark_baseline);

        // Booknote
        booknoteButton = (TextView)findViewById(com.renvilia.reader.ui.R.id.booknote);
        booknoteButton.setOnClickListener(booknoteClick);
        booknoteBaseline = (LinearLayout)findViewById(com.renvilia.reader.ui.R.id.read_booknote_baseline);

        // ChapterList Page
        mainPage = (RelativeLayout)findViewById(com.renvilia.reader.ui.R.id.book_main_page);
        mainPage.setBackgroundColor(Color.TRANSPARENT);

        // Bookmark Page
        bookmarkLayout = (LinearLayout)findViewById(com.renvilia.reader.ui.R.id.bookmark_layout);

        // Booknote Page
        booknoteLayout = (LinearLayout)findViewById(com.renvilia.reader.ui.R.id.booknote_layout);

        bookmarkList = (BlockListView)findViewById(com.renvilia.reader.ui.R.id.bookmark_list);
        bookmarkList.setVerticalScrollBarEnabled(false);
        bookmarkList.setSelector(context.getResources().getDrawable(com.obletec.web.R.drawable.blocklist_item_bg));
        bookmarkList.setOnItemClickListener(bookmarkItemClick);
        bookmarkList.setOnItemLongClickListener(bookmarkLongClick);

        booknoteList = (BlockListView)findViewById(com.renvilia.reader.ui.R.id.booknote_list);
        booknoteList.setVerticalScrollBarEnabled(false);
        booknoteList.setSelector(context.getResources().getDrawable(com.obletec.web.R.drawable.blocklist_item_bg));
        booknoteList.setOnItemClickListener(noteItemClick);
        booknoteList.setOnItemLongClickListener(noteLongClick);

        // ChapterList
        chapterListLayout = (ChapterListLayout)findViewById(com.renvilia.reader.ui.R.id.chapterlist_layout);
        // Registers this view as the chapter list's listener; reload and scrollToCurrentChapter
        // are the callback methods it implements for that list.
        chapterListLayout.setListener(this);

        bottomText = (TextView)findViewById(com.renvilia.reader.ui.R.id.book_notes_page_bottom);

        bookmarkFlag = (ImageView)findViewById(com.renvilia.reader.ui.R.id.bookmark_flag);
        booknoteFlag = (ImageView)findViewById(com.renvilia.reader.ui.R.id.booknote_flag);

        bookNameUnderline = (ImageView)findViewById(com.renvilia.reader.ui.R.id.book_name_underline);

        titleBarTopLine = (LinearLayout)findViewById(com.renvilia.reader.ui.R.id.title_bar_layout_top_line);
        titleLine1 = (LinearLayout)findViewById(com.renvilia.reader.ui.R.id.clvb_title_line1);
        titleLine2 = (LinearLayout)findViewById(com.renvilia.reader.ui.R.id.clvb_title_line2);

        // Only the two reader activities get the notes tab; any other host hides the notes tab,
        // its list and its empty-state icon.
        if(!(context instanceof BookReader) && !(context instanceof LocalBookReader))
        {
            booknoteButton.setVisibility(View.GONE);
            booknoteList.setVisibility(View.GONE);
            this.hideNoteIcon();
        }

        updateTabColorsAndBackButton();
        // Stays false until loadIntent supplies an Intent.
        initialized = false;
    }

    /**
     * 从Intent中读取需要的数据
     * @param intent
     * @return 如果是正常的Intent值，返回true，反之，返回false
     */
    private boolean readIntentData(Intent intent)
    {
        if (intent == null)
        {
            return false;
        }

        // Marked initialized before the extras are read, so onMessage starts accepting results
        // even if some extras turn out to be missing.
        initialized = true;
        //读取章节位置
        int order = intent.getIntExtra("CURRENT_CHAPTER_NUM_TAG", 1);
        fromOffline = intent.getBooleanExtra("COME_FROM_OFFLINE", false);
        fascicleId = intent.getStringExtra("FASCICLE_ID_TAG");
        //是否是在线阅读
        online = intent.getBooleanExtra("isonline", false);
        //章节内容ID
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        //图书名称
        bookName = intent.getStringExtra("BOOK_NAME_TAG");
        downloadFlag = intent.getBooleanExtra("DOWNLOAD_FLAG", false);

        contentType = intent.getStringExtra("CONTENT_TYPE_TAG");
        bigLogo = intent.getStringExtra("BIG_LOGO_TAG");
        chapterId = intent.getStringExtra("CHAPTER_ID_TAG");

        authorName = intent.getStringExtra("AUTHOR_NAME_TAG");

        bookFinished = intent.getBooleanExtra("isFinished", false);

        new StringBuilder("zxc getIntentData() mContentID = ").append(contentId);
        //读取章节的orderNum
        int orderNum = intent.getIntExtra("ORDER_NUM", 1);

        // Online reading takes the position from ORDER_NUM instead of CURRENT_CHAPTER_NUM_TAG;
        // both default to 1.
        if(online)
        {
            order = orderNum;
        }

        pageId = intent.getStringExtra("PAGE_ID_TAG");
        // Missing or empty page and block ids are replaced with fixed placeholders, so both fields
        // hold a non-empty value after this call.
        if(pageId == null || pageId.equals(""))
        {
            pageId = "-99";
        }
        blockId = intent.getStringExtra("BLOCK_ID_TAG");
        if(blockId == null || blockId.equals(""))
        {
            blockId = "-1";
        }
        // 初始化章节组
        chapterPage = (order - 1) / 200 + 1;
        loadedPage = 1;

        if (bookNameView != null) {
            bookNameView.setText(bookName);
        }

        // Measured again because the new book name text can change the title bar's height.
        measureView(bookNameLayout);
        titleHeight = bookNameLayout.getMeasuredHeight();
        return true;
    }

    /**
     * Dispatches loader and reader results: orderNum carries a result code as a string, with "0"
     * treated as success in every branch, and what picks the branch. Returns false without acting
     * until initialized, otherwise true whether or not a branch did anything.
     */
    public final boolean onMessage(String orderNum, int what, Object obj)
    {
        if (!initialized){
            return false;
        }

        switch (what)
        {
            // Delegates with isOnLine true, so a successful result also reselects the current
            // chapterId.
            case READ_CHAPTER_LOADED:
                loadChapterList(orderNum, obj, true);
                break;

            case READ_BOOK_BOOKMARK_LIST_LOAD:
            {
                // Codes "0" and "9009" are both treated as a loaded list; any other code, null
                // included, does nothing in this branch and leaves the loading dialog as it is.
                if (orderNum != null && (orderNum.equals("0") || orderNum.equals("9009")))
                {
                    dismissLoadingDialog();
                    if (this.currentTab == TAB_BOOKMARK)
                    {
                        // A null list clears the adapter and shows the empty-bookmark icon;
                        // refreshBookmarks and onBookmarkRemoved turn an empty list into null so
                        // it reaches this path.
                        if(bookmarks == null)
                        {
                            if(bookmarkAdapter != null)
                            {
                                bookmarkAdapter.clear();
                                bookmarkAdapter.notifyDataSetChanged();
                            }
                            hideNoteIcon();
                            showNoBookmarkIcon();
                            break;
                        }
                        // The adapter is created once and attached to the list; later loads only
                        // swap its bookmarks and notify.
                        if (bookmarkAdapter == null)
                        {
                            bookmarkAdapter = new BookmarkAdapter(context, bookmarks, contentType);
                            bookmarkAdapter.setTheme(contentColor);
                            bookmarkList.setAdapter(bookmarkAdapter);
                        }
                        else
                        {
                            bookmarkAdapter.setBookmarks(bookmarks);
                            bookmarkAdapter.notifyDataSetChanged();
                        }

                        hideNoteIcon();
                        hideBookmarkIcon();
                    }
                }
                break;
            }

            case READ_DELETE_SINGLE_NOTE:
            {
                // Success shows a toast, sets dataFlag and removes selectedNote from the reader.
                // Code "7071" opens the error dialog with a relogin callback unless
                // dismissDialogs(null) returns true. Any other code with a non-empty message from
                // AppConfig is shown as a long toast and dismisses the dialog.
                if(orderNum != null && orderNum.equalsIgnoreCase("0"))
                {
                    String msg = getResources().getString(com.obletec.web.R.string.note_manager_delete_success3);
                    ToastUtils.show(context, msg);
                    dataFlag = 1;

                    if(BookReader.getInstance() != null)
                    {
                        BookReader.getInstance().deleteNote(selectedNote);
                    }
                }
                else if (orderNum != null && orderNum.equalsIgnoreCase("7071"))
                {
                    if(!ErrorDialogManager.dismissDialogs(null))
                    {
                        new ErrorDialogManager(context).handleErrorStatus(orderNum, new ReloginCallback(this));
                    }
                }
                else if(AppConfig.getErrorMessage(orderNum) != null &&
                        !"".equals(AppConfig.getErrorMessage(orderNum)))
                {
                    String errorString = AppConfig.getErrorMessage(orderNum);
                    ToastUtils.showWithDuration(context, errorString, Toast.LENGTH_LONG);
                    dismissLoadingDialog();
                }
                break;
            }

            case READ_BOOK_NOTE_LIST_LOAD:
            {
                // Note results are ignored unless the notes tab is showing.
                if (this.currentTab != TAB_BOOKNOTE)
                {
                    break;
                }

                dismissLoadingDialog();
                // A null code is a failed request; the network error toast is suppressed when the
                // host BookReader already has a chapter loaded.
                if(orderNum == null)
                {
                    if(context != null && context instanceof BookReader && ((BookReader)context).hasChapterLoaded())
                    {
                        break;
                    }
                    ToastUtils.showWithDuration(context, getResources().getString(com.obletec.web.R.string.network_error_hint), Toast.LENGTH_LONG);
                    break;
                }
                // On success a non-empty list fills or refreshes the adapter and hides both empty
                // icons; an empty or null list clears the adapter and shows the empty-note icon.
                if (orderNum != null && orderNum.equals("0"))
                {
                    if(booknotes != null && booknotes.size() != 0)
                    {
                        if (noteAdapter == null)
                        {
                            noteAdapter = new NoteAdapter(context, booknotes);
                            noteAdapter.notifyDataSetChanged();
                            booknoteList.setAdapter(noteAdapter);
                        }
                        else
                        {
                            noteAdapter.setNotes(booknotes);
                            noteAdapter.notifyDataSetChanged();
                        }

                        this.hideBookmarkIcon();
                        this.hideNoteIcon();
                        break;
                    }
                    if(noteAdapter != null)
                    {
                       noteAdapter.clear();
                       noteAdapter.notifyDataSetChanged();
                    }

                    hideBookmarkIcon();
                    this.showNoNoteIcon();
                    break;
                }
                if(context != null && context instanceof BookReader && ((BookReader)context).hasChapterLoaded())
                {
                    break;
                }
                // Codes "-1" and "-2" get the generic network error text; any other failure code
                // is shown with its message from AppConfig.
                if(orderNum != null && (orderNum.equalsIgnoreCase("-1") || orderNum.equalsIgnoreCase("-2")))
                {
                    ToastUtils.showWithDuration(context,
                            getResources().getString(com.obletec.web.R.string.network_error_hint), Toast.LENGTH_LONG);
                    break;
                }
                // 加载图书点评失败显示错误码
                ToastUtils.show(context, AppConfig.getErrorMessage(orderNum));
                break;
            }
            default:
                break;
        }

        return true;
    }

    /**
     * Applies one catalog result. A null code or any code other than "0" dismisses the dialog and
     * toasts unless the host reader already has a chapter loaded; a non-null failure code also
     * rolls chapterPage back to currentIndex. Success with a non-null catalog stores it, resets
     * readMode and the group counters, records the page and rebuilds the list; "0" with a null obj
     * changes nothing.
     */
    private void loadChapterList(String orderNum, Object obj, boolean isOnLine)
    {
        if (!initialized)
        {
            return;
        }
        if (orderNum == null)
        {
            dismissLoadingDialog();
            if (context == null || !(context instanceof BookReader) || !((BookReader)context).hasChapterLoaded())
            {
                ToastUtils.showWithDuration(context, getResources().getString(com.obletec.web.R.string.network_error_hint), Toast.LENGTH_LONG);
            }
        }
        else if(!orderNum.equalsIgnoreCase("0"))
        {
            dismissLoadingDialog();
            if (context == null || !(context instanceof BookReader) || !((BookReader)context).hasChapterLoaded())
            {
                // 加载章节表失败显示错误码
                ToastUtils.show(context, AppConfig.getErrorMessage(orderNum));
            }

            // 加载章节表失败时重置章节组
            chapterPage = currentIndex;
        }
        else
        {
            chapterInfo = (ChapterCatalog)obj;
            if (chapterInfo != null)
            {
                // A cover URL from the Intent wins; the catalog's cover is used only when none was
                // supplied.
                if(bigLogo == null)
                {
                    bigLogo = chapterInfo.getCoverUrl();
                }

                // readMode is set to 1 just before updateChapterData, which hands readMode != 2 to
                // the chapter list.
                readMode = 1;
                chapterGroup = 1;
                lastGroup = chapterGroup;
                // Remembers the page that loaded, so a later failed load can restore chapterPage
                // to it.
                currentIndex = chapterPage;
                updateChapterData();

                // When isOnLine is false the catalog is shown without reselecting chapterId here.
                if(isOnLine)
                {
                    updateChapterSelection(chapterId);
                }

                dismissLoadingDialog();
            }
        }
    }

    /**
     * BACK is consumed whatever its state: the host's onBack runs only when onKeyDown saw the
     * matching press, and clearing the flag makes one press trigger one onBack. The context must
     * implement ReaderHost for the cast. Other keys get the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
           if (event.getAction() == KeyEvent.ACTION_UP && backKeyPressed == true)
            {
                backKeyPressed = false;
                ((ReaderHost)context).onBack();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // BACK on key down is only recorded and consumed; the action happens on key up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            backKeyPressed = true;
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Every key, MENU included, still goes to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
        {
            event.getAction();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Switches the main page background for night mode, sets both list dividers to 0, shows the
     * current tab's empty icon if its list is empty, and recolors the chapter list. The
     * title-click color follows theme == 5 rather than cMode, and contentColor is not recomputed
     * here, so both keep the values from the last setTheme or from construction.
     */
    @SuppressWarnings("deprecation")
    public final void setNightMode(boolean cMode)
    {
        nightMode = cMode;

        if(nightMode) {

            // main page
            if(mainPage != null)
            {
                mainPage.setBackgroundColor(-14737373);
            }

            if(bookNameUnderline != null)
            {
                bookNameUnderline.setBackgroundDrawable(getResources().getDrawable(com.renvilia.reader.ui.R.drawable.book_content_name_underline));
            }
        } else {
            // main page
            if(mainPage != null)
            {
                mainPage.setBackgroundColor(Color.TRANSPARENT);
            }

            if(bookNameUnderline != null)
            {
                bookNameUnderline.setBackgroundDrawable(getResources().getDrawable(com.renvilia.reader.ui.R.drawable.book_content_name_underline));
            }
        }

        // unify divider height to 0
        if (booknoteList != null)
        {
            booknoteList.setDividerHeight(0);
        }
        if (bookmarkList != null)
        {
            bookmarkList.setDividerHeight(0);
        }

        // refresh data if data changed
        if(currentTab == TAB_BOOKMARK && (bookmarks == null || bookmarks.size() == 0))
        {
            // Hiding first recycles any cached bitmap, so the show call that follows reloads the
            // drawable matching the new mode.
            hideNoteIcon();
            hideBookmarkIcon();
            showNoBookmarkIcon();
        }
        if(currentTab == TAB_BOOKNOTE && (booknotes == null || booknotes.size() == 0))
        {
            hideBookmarkIcon();
            hideNoteIcon();
            showNoNoteIcon();
        }

        // Example: theme 5 passes the night click color, any other theme the day click color,
        // together with contentColor.
        if (chapterListLayout != null)
        {
            int color1 = 0;
            if (theme == 5) {
                color1 = context.getResources().getColor(com.obletec.web.R.color.booklist_title_click_night_color);
            } else {
                color1 = context.getResources().getColor(com.obletec.web.R.color.booklist_title_click_color);
            }

            chapterListLayout.setColors(contentColor, color1);
            chapterListLayout.refresh();
        }

        updateTabColorsAndBackButton();
    }

    /**
     * Without a network connection only a toast is shown. Otherwise it opens CommonWebPage with
     * the book detail URL for content type "1" and an empty URL for any other type, then finishes
     * the current BookReader instance if there is one.
     */
    public final void goToBookstore()
    {
        if (!NetworkState.getInstance().isConnected())
        {
            dismissLoadingDialog();
            ToastUtils.showWithDuration(context, getResources().getString(com.obletec.web.R.string.network_error_hint), Toast.LENGTH_LONG);
        }
        else
        {
            Intent intent = new Intent(context, CommonWebPage.class);
            intent.putExtra("URL", "1".equals(contentType) ? bookstoreUrl + contentId : "");
            intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
            intent.putExtra("contentType", contentType);
            context.startActivity(intent);

            if(BookReader.getInstance() != null)
            {
                BookReader.getInstance().finish();
            }
        }
    }

    /**
     * Refreshes the bookmark rows and picks the back button drawable; theme 4 or night mode uses
     * the night image, as in initViews.
     */
    private void updateTabColorsAndBackButton()
    {
        if (bookmarkAdapter != null)
        {
            bookmarkAdapter.notifyDataSetChanged();
        }

        if (backButton != null)
        {
            if (theme == 4 || nightMode) {
                backButton.setBackgroundResource(com.renvilia.reader.ui.R.drawable.back_to_reader_night);
            } else {
                backButton.setBackgroundResource(com.renvilia.reader.ui.R.drawable.back_to_reader_day);
            }
        }
    }

    /**
     * 标题栏下拉：在列表到顶时拖动整个容器，松手后回弹
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        boolean handled = false;
        // While the spring-back runs, or after release has nulled context, events are not
        // delivered to children and false is returned.
        if (context != null && !scrolling)
        {
            if (!touchDispatchEnabled)
            {
                handled = super.dispatchTouchEvent(event);
            }
            else
            {
                touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

                int x = (int)event.getX();
                int y = (int)event.getY();

                switch (event.getAction())
                {
                // Each gesture starts fresh: no pull yet, child touches allowed, and no CANCEL
                // copy sent.
                case MotionEvent.ACTION_DOWN:
                {
                    touchDownX = x;
                    touchDownY = y;
                    pulling = false;
                    touchEnabled = true;
                    pullDispatched = false;
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                {
                    // Releasing a downward pull starts a 200 ms scroll from 0 to pullOffset that
                    // computeScroll turns into shrinking padding; a negative offset is kept, so a
                    // hidden title stays hidden until a later drag pulls it back.
                    if (pulling)
                    {
                        if (pullOffset > 0)
                        {
                            scrolling = true;
                            scrollDistance = pullOffset;

                            if(scroller == null)
                            {
                                scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
                            }
                            // Example: pullOffset 60 moves curY from 0 to 60, so computeScroll
                            // shrinks the top padding from 60 to 0 over 200 ms.
                            scroller.startScroll(0, 0, 0, scrollDistance, 200);

                            postInvalidate();
                        }
                        pulling = false;
                        touchEnabled = false;
                    }
                    chapterContainer.postInvalidate();
                    postInvalidate();
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                {
                    int diffY = y - touchDownY;

                    // Before a pull has begun, moves shorter than the touch slop or more
                    // horizontal than vertical go straight to the children. Example: with slop 16,
                    // dy 10 is passed on, and so is dy 30 with dx 40.
                    if(!pulling && (Math.abs(diffY) < touchSlop || Math.abs(diffY) < Math.abs(x - touchDownX)))
                    {
                        return super.dispatchTouchEvent(event);
                    }

                    // With the title already fully hidden and the list scrolled down, the list
                    // keeps the drag.
                    if (pullOffset == -titleHeight && !isAtTop())
                    {
                        chapterContainer.postInvalidate();
                        postInvalidate();
                        return super.dispatchTouchEvent(event);
                    }

                    // A downward drag only becomes a pull when the current tab's list is at its
                    // top; otherwise the list scrolls.
                    if (diffY > 0 && !isAtTop())
                    {
                        return super.dispatchTouchEvent(event);
                    }

                    // On the first claimed move the origin is shifted by the current offset, so y
                    // - touchDownY starts equal to pullOffset and the container does not jump.
                    if (!pulling)
                    {
                        touchDownX = x;
                        touchDownY = y - pullOffset;
                        pulling = true;
                    }
                    touchEnabled = false;

                    diffY = y - touchDownY;

                    // Maps the drag to padding: a downward drag moves a third as far, with a
                    // matching negative bottom padding so the content slides rather than grows; an
                    // upward drag follows one to one and is clamped at -titleHeight. Example: with
                    // titleHeight 90, diffY 150 gives 50, diffY -40 gives -40, and diffY -120
                    // gives -90.
                    if (diffY > -titleHeight)
                    {
                        if (diffY > 0)
                        {
                            pullOffset = diffY / 3;
                            chapterContainer.setPadding(0, pullOffset, 0, -pullOffset);
                        }
                        else
                        {
                            pullOffset = diffY;
                            chapterContainer.setPadding(0, pullOffset, 0, 0);
                        }
                    }
                    else
                    {
                        pullOffset = -titleHeight;
                        chapterContainer.setPadding(0, pullOffset, 0, 0);
                    }

                    chapterContainer.postInvalidate();
                    postInvalidate();

                    // Once the title is fully hidden the drag goes back to the children; if CANCEL
                    // copies were sent earlier, a DOWN copy of this event restarts their gesture
                    // first.
                    if (pullOffset == -titleHeight)
                    {
                        if (pullDispatched)
                        {
                            pullDispatched = false;

                            MotionEvent motionEvent = MotionEvent.obtain(event);
                            motionEvent.setAction(MotionEvent.ACTION_DOWN);
                            localMainLayout.dispatchTouchEvent(motionEvent);
                        }
                        return super.dispatchTouchEvent(event);
                    }

                    // While the pull owns the drag, each move sends a CANCEL copy to
                    // localMainLayout and the real event is consumed, so list rows do not react to
                    // it.
                    pullDispatched = true;

                    MotionEvent motionEvent = MotionEvent.obtain(event);
                    motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                    localMainLayout.dispatchTouchEvent(motionEvent);

                    return true;
                }
                default:
                    break;
                }
                handled = super.dispatchTouchEvent(event);
            }
        }
        return handled;
    }

    /**
     * Measures a view before layout so its measured height can be read: the width spec comes from
     * getChildMeasureSpec with a parent size of 0 and the view's own width parameter, and the
     * height is EXACTLY the layout height when positive, otherwise UNSPECIFIED so the content
     * decides. A view without layout params is treated as full width and wrap-content height;
     * measurement exceptions are swallowed.
     */
    private static void measureView(View view)
    {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null)
        {
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        if (lpHeight > 0)
        {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        }
        else
        {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        try
        {
            view.measure(childWidthSpec, childHeightSpec);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Reports whether the current tab's list is scrolled to its top, which decides whether a
     * downward drag becomes a pull; a missing list or an unknown tab counts as at top.
     */
    private boolean isAtTop()
    {
        boolean retVal = true;
        switch (currentTab)
        {
            case TAB_CHAPTER:
                if (chapterListLayout != null)
                {
                    retVal = chapterListLayout.isAtTop();
                }
                break;
            case TAB_BOOKMARK:
                if (bookmarkList != null && !isListAtTop(bookmarkList))
                {
                    retVal = false;
                }
                break;
            case TAB_BOOKNOTE:
                if (booknoteList != null && !isListAtTop(booknoteList))
                {
                    retVal = false;
                }
                break;
            default:
                break;
        }

        return retVal;
    }

    /**
     * An empty list counts as at top. Otherwise the first visible position must be 0 and the first
     * child must be fully visible on screen. Example: a 100 px first row with only 70 px visible
     * returns false.
     */
    private static boolean isListAtTop(ListView lv)
    {
        boolean retVal = true;
        if (lv.getChildCount() > 0)
        {
            int firstPos = lv.getFirstVisiblePosition();
            Rect rect = new Rect();
            View firstView = lv.getChildAt(0);
            firstView.getGlobalVisibleRect(rect);

            if (firstPos != 0 || (rect.bottom - rect.top) < firstView.getHeight())
            {
                retVal = false;
            }
        }

        return retVal;
    }

    /**
     * Runs on each redraw while scrolling: the top padding is pullOffset - curY and the bottom
     * padding its negative, reaching zero as the scroller ends. When the scroller is done,
     * pullOffset returns to 0 and scrolling clears, so dispatchTouchEvent accepts input again;
     * each step posts invalidations so the next frame calls back here.
     */
    @Override
    public void computeScroll()
    {
        if (scrolling)
        {
            if(scroller != null && scroller.computeScrollOffset())
            {
                int curY = scroller.getCurrY();

                if(pullOffset > 0)
                {
                    chapterContainer.setPadding(0, pullOffset - curY, 0, curY - pullOffset);
                }
            }
            else
            {
                pullOffset = 0;
                scrolling = false;
            }

            chapterContainer.postInvalidate();
            postInvalidate();
        }
    }

    /**
     * Stores the theme and refreshes every color that depends on it: background and content colors
     * from ChapterColors when the index is in range, transparent child backgrounds over the themed
     * root, the title, tab and line colors, the adapters and the chapter list. Exceptions are
     * printed rather than thrown; the inner try blocks keep a failing view update from skipping
     * the later steps.
     */
    public final void setTheme(int theme)
    {
        try
        {
            this.theme = theme;
            try
            {
                if (this.theme < ChapterColors.backgroundColors.length)
                {
                    backgroundColor = ChapterColors.backgroundColors[this.theme];
                }
                if (this.theme < ChapterColors.contentColors.length)
                {
                    contentColor = ChapterColors.contentColors[this.theme];
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                localMainLayout.setBackgroundColor(backgroundColor);
                mainPage.setBackgroundColor(0);
                booknoteLayout.setBackgroundColor(0);
                bookmarkLayout.setBackgroundColor(0);
                chapterListLayout.setBackgroundColor(0);
                if (this.theme < ChapterColors.titleColors.length)
                {
                    bookNameView.setTextColor(ChapterColors.titleColors[this.theme].intValue());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (bookmarkAdapter != null)
            {
                bookmarkAdapter.setTheme(contentColor);
            }
            if (noteAdapter != null)
            {
                noteAdapter.notifyDataSetChanged();
            }
            applyTabColors(this.theme);
            bookmarkList.setDividerHeight(0);
            booknoteList.setDividerHeight(0);
            if (chapterListLayout != null)
            {
                // Theme 5 takes the night click color, as in setNightMode.
                int color1 = this.theme == 5
                        ? context.getResources().getColor(com.obletec.web.R.color.booklist_title_click_night_color)
                        : context.getResources().getColor(com.obletec.web.R.color.booklist_title_click_color);
                chapterListLayout.setColors(contentColor, color1);
                chapterListLayout.refresh();
            }
            new StringBuilder("setTheme() contentColor = ").append(contentColor);
            if (this.theme < ChapterColors.lineColors.length)
            {
                titleBarTopLine.setBackgroundColor(ChapterColors.lineColors[this.theme]);
                titleLine1.setBackgroundColor(ChapterColors.lineColors[this.theme]);
                titleLine2.setBackgroundColor(ChapterColors.lineColors[this.theme]);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final boolean isOnline()
    {
        return online;
    }

    /**
     * Only stores the values; restorePendingChapter applies pendingChapterId later.
     */
    public final void setContentInfo(String chapterId, int order)
    {
        pendingChapterId = chapterId;
        this.pendingOrder = order;
    }

    /**
     * 按当前Tab设置三个Tab的文字和底线颜色
     */
    private void applyTabColors(int theme)
    {
        int selectedColor = 0;
        int normalColor = 0;
        try
        {
            // An out-of-range theme leaves both colors at 0.
            if (theme < ChapterColors.tabNormalColors.length)
            {
                normalColor = ChapterColors.tabNormalColors[theme];
            }
            else
            {
                normalColor = 0;
            }
            if (theme < ChapterColors.tabSelectedColors.length)
            {
                selectedColor = ChapterColors.tabSelectedColors[theme];
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The current tab gets the selected color for its text and underline; the other two get
        // the normal text color and the theme's line color, and the line color is skipped when
        // theme is past lineColors.
        if (currentTab == TAB_BOOKMARK)
        {
            bookmarkButton.setTextColor(selectedColor);
            bookmarkBaseline.setBackgroundColor(selectedColor);
            try
            {
                if (theme < ChapterColors.lineColors.length)
                {
                    booknoteBaseline.setBackgroundColor(ChapterColors.lineColors[theme]);
                    chapterBaseline.setBackgroundColor(ChapterColors.lineColors[theme]);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            booknoteButton.setTextColor(normalColor);
            chapterListButton.setTextColor(normalColor);
        }
        else if (currentTab == TAB_BOOKNOTE)
        {
            booknoteButton.setTextColor(selectedColor);
            booknoteBaseline.setBackgroundColor(selectedColor);
            try
            {
                if (theme < ChapterColors.lineColors.length)
                {
                    bookmarkBaseline.setBackgroundColor(ChapterColors.lineColors[theme]);
                    chapterBaseline.setBackgroundColor(ChapterColors.lineColors[theme]);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            bookmarkButton.setTextColor(normalColor);
            chapterListButton.setTextColor(normalColor);
        }
        else if (currentTab == TAB_CHAPTER)
        {
            chapterListButton.setTextColor(selectedColor);
            chapterBaseline.setBackgroundColor(selectedColor);
            try
            {
                if (theme < ChapterColors.lineColors.length)
                {
                    booknoteBaseline.setBackgroundColor(ChapterColors.lineColors[theme]);
                    bookmarkBaseline.setBackgroundColor(ChapterColors.lineColors[theme]);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            bookmarkButton.setTextColor(normalColor);
            booknoteButton.setTextColor(normalColor);
        }
    }

    /**
     * Reloads bookmarks from the host only when the bookmark tab is showing, contentType is "1"
     * and the host is a BookReader; an empty list becomes null so onMessage shows the empty icon.
     */
    public final void refreshBookmarks()
    {
        if (currentTab == TAB_BOOKMARK && contentType != null && "1".equalsIgnoreCase(contentType) && context instanceof BookReader)
        {
            List<BookMark> list = ((BookReader)context).getBookmarks();
            bookmarks = list != null && list.size() == 0 ? null : list;
            onMessage("0", READ_BOOK_BOOKMARK_LIST_LOAD, null);
        }
    }

    /**
     * True while either the loading dialog or the note dialog is on screen; && binds tighter than
     * ||, so each null check guards its own isShowing call.
     */
    public final boolean isDialogShowing()
    {
        return loadingDialog != null && loadingDialog.isShowing() || noteDialog != null && noteDialog.isShowing();
    }

    /**
     * Tears down this view: unregisters the receiver, releases adapters, cache, catalog, dialogs,
     * loaders and helpers, recycles the empty-state bitmaps, strips child views and drawables, and
     * nulls the context and listeners. Most other methods use fields cleared here, so none should
     * be called afterwards.
     */
    @SuppressWarnings("deprecation")
    public final void release()
    {
        if (receiver != null)
        {
            // Android throws if a receiver is unregistered twice; nulling receiver right after
            // keeps a second call from reaching this line.
            context.unregisterReceiver(receiver);
        }
        receiver = null;
        if (bookmarks != null)
        {
            bookmarks = null;
        }
        contentType = null;
        contentId = null;
        bookName = null;
        fascicleId = null;
        bigLogo = null;
        authorName = null;
        pageId = null;
        blockId = null;
        extraString = null;
        extraField = null;
        if (bookmarkAdapter != null)
        {
            bookmarkAdapter.release();
            bookmarkAdapter = null;
        }
        if (noteAdapter != null)
        {
            noteAdapter.release();
            noteAdapter = null;
        }
        if (chapterCache != null)
        {
            chapterCache.release();
            chapterCache = null;
        }
        if (chapterInfo != null)
        {
            chapterInfo.release();
            chapterInfo = null;
        }
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog.release();
            loadingDialog = null;
        }
        metrics = null;
        inflater = null;
        filter = null;
        if (bookmarkLayout != null)
        {
            bookmarkLayout.removeAllViews();
            bookmarkLayout.setBackgroundDrawable(null);
            bookmarkLayout = null;
        }
        if (booknoteLayout != null)
        {
            booknoteLayout.removeAllViews();
            booknoteLayout.setBackgroundDrawable(null);
            booknoteLayout = null;
        }
        if (mainPage != null)
        {
            mainPage.removeAllViews();
            mainPage.setBackgroundDrawable(null);
            mainPage = null;
        }
        chapterListButton = null;
        bookmarkButton = null;
        booknoteButton = null;
        bottomText = null;
        if (bookmarkFlag != null)
        {
            bookmarkFlag.setImageDrawable(null);
            bookmarkFlag.setBackgroundDrawable(null);
            bookmarkFlag = null;
        }
        // Each bitmap is recycled only while it is still live, since the hide methods may already
        // have recycled and dropped it.
        if (bookmarkBitmap != null && !bookmarkBitmap.isRecycled())
        {
            bookmarkBitmap.recycle();
        }
        bookmarkBitmap = null;
        if (booknoteFlag != null)
        {
            booknoteFlag.setImageDrawable(null);
            booknoteFlag.setBackgroundDrawable(null);
            booknoteFlag = null;
        }
        if (noteBitmap != null && !noteBitmap.isRecycled())
        {
            noteBitmap.recycle();
        }
        noteBitmap = null;
        if (chapterListLayout != null)
        {
            chapterListLayout.release();
            chapterListLayout = null;
        }
        if (bookmarkList != null)
        {
            bookmarkList.destroyDrawingCache();
            bookmarkList.setAdapter(null);
            bookmarkList = null;
        }
        if (booknoteList != null)
        {
            booknoteList.destroyDrawingCache();
            booknoteList.setAdapter(null);
            booknoteList = null;
        }
        if (bookmarks != null)
        {
            bookmarks = null;
        }
        if (booknotes != null)
        {
            booknotes = null;
        }
        if (downloader != null)
        {
            downloader.release();
            downloader = null;
        }
        chapterId = null;
        if (presenter != null)
        {
            presenter.release();
            presenter = null;
        }
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog.release();
            progressDialog = null;
        }
        pendingChapterId = null;
        lastSelectedChapterId = null;
        if (chapterItems != null)
        {
            chapterItems.clear();
            chapterItems = null;
        }
        if (backButton != null)
        {
            backButton.setImageDrawable(null);
            backButton.setBackgroundDrawable(null);
            backButton = null;
        }
        bookNameView = null;
        if (localMainLayout != null)
        {
            localMainLayout.removeAllViews();
            localMainLayout.setBackgroundDrawable(null);
            localMainLayout = null;
        }
        if (bookNameUnderline != null)
        {
            bookNameUnderline.setImageDrawable(null);
            bookNameUnderline.setBackgroundDrawable(null);
            bookNameUnderline = null;
        }
        if (chapterContainer != null)
        {
            chapterContainer.removeAllViews();
            chapterContainer.setBackgroundDrawable(null);
            chapterContainer = null;
        }
        if (bookNameLayout != null)
        {
            bookNameLayout.removeAllViews();
            bookNameLayout.setBackgroundDrawable(null);
            bookNameLayout = null;
        }
        if (scroller != null)
        {
            scroller.abortAnimation();
            scroller = null;
        }
        if (chapterBaseline != null)
        {
            chapterBaseline.setBackgroundDrawable(null);
            chapterBaseline = null;
        }
        if (bookmarkBaseline != null)
        {
            bookmarkBaseline.setBackgroundDrawable(null);
            bookmarkBaseline = null;
        }
        if (booknoteBaseline != null)
        {
            booknoteBaseline.setBackgroundDrawable(null);
            booknoteBaseline = null;
        }
        if (chapterLoader != null)
        {
            chapterLoader.cancel();
            chapterLoader = null;
        }
        if (prefetchLoader != null)
        {
            prefetchLoader.cancel();
            prefetchLoader = null;
        }
        if (bookmarkHelper != null)
        {
            bookmarkHelper.release();
            bookmarkHelper = null;
        }
        // context is cleared late because the steps above still use it; from here on
        // dispatchTouchEvent returns false at once.
        context = null;
        removeAllViews();
        setBackgroundDrawable(null);
        backClick = null;
        updateListener = null;
        chapterListClick = null;
        bookmarkClick = null;
        booknoteClick = null;
        noteLongClick = null;
        bookmarkItemClick = null;
        noteItemClick = null;
        booknoteListener = null;
        loginListener = null;
    }

    /**
     * Reads the Intent, then starts the catalog load unless the host BookReader already has a
     * chapter loaded; a null Intent skips the load but still sets initState and currentIndex.
     */
    public final void loadIntent(Intent intent)
    {
        boolean valid = readIntentData(intent);
        initState = 1;
        currentIndex = 1;
        if ((context == null || !(context instanceof BookReader) || !((BookReader)context).hasChapterLoaded()) && valid)
        {
            loadChapter();
        }
    }

    /**
     * Highlights chapterId in the chapter list. If it is not in the loaded list, online mode with
     * a ready, idle loader shows the loading dialog and calls load(false), while offline mode
     * posts SelectChapterRunnable to this view's handler.
     */
    public final void updateChapterSelection(String chapterId)
    {
        this.chapterId = chapterId;
        lastSelectedChapterId = chapterId;
        if (chapterListLayout != null)
        {
            boolean selected = chapterListLayout.selectChapter(chapterId);
            if (!selected && online && chapterLoader != null && chapterLoader.isReady() && !chapterLoader.isLoading())
            {
                new StringBuilder("updateCurChapterColor() 2 mChapterList = ").append(chapterInfo);
                showLoadingDialog();
                chapterLoader.load(false);
            }
            else if (!selected && !online)
            {
                getHandler().post(new SelectChapterRunnable(this));
            }
        }
    }

    /**
     * Rebuilds the chapter list from chapterInfo: clears it, passes the book info, notifies
     * catalogCallback, sets the data and pushes the flattened chapters to the current reader.
     * Content type "3" skips all of this, and a null catalog leaves the list cleared.
     */
    protected final void updateChapterData()
    {
        new StringBuilder("updateData mContentType= ").append(contentType);
        // 漫画格式不显示章节表
        if (!"3".equals(contentType) && chapterListLayout != null)
        {
            chapterListLayout.clear();
            if (chapterInfo != null)
            {
                chapterListLayout.setBookInfo(contentId, bigLogo, authorName, bookName);
                if (catalogCallback != null)
                {
                    catalogCallback.onCatalogLoaded(chapterInfo);
                }
                chapterListLayout.setData(chapterInfo, online, bookFinished, readMode != 2);
                populateReaderChapters();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Creates the dialog on first use with a dismiss listener and shows it only when it is not
     * already showing, so repeated calls show one dialog; any failure is printed and ignored.
     */
    protected final void showLoadingDialog()
    {
        try {
            if(loadingDialog == null) {
                loadingDialog = new LoadingDialog(context, false, (byte) 0);
                loadingDialog.setDismissListener(new LoadingDismissListener(this));
            }

            if (!loadingDialog.isShowing()){
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses, detaches the listener from, releases and drops the dialog, so the next
     * showLoadingDialog builds a new one; a dialog that exists but is not showing is kept.
     */
    protected final void dismissLoadingDialog()
    {
        if ( loadingDialog != null && loadingDialog.isShowing()){
            try
            {
                loadingDialog.dismiss();
                loadingDialog.setDismissListener((LoadingDialog.DismissListener) null);
                loadingDialog.release();
                loadingDialog = null;
            }
            catch(IllegalArgumentException e)
            {
                new StringBuilder("IllegalArgumentException").append(e.toString());
            }
        }
    }

    /**
     * Supplies the catalog callback, the downloader that offline loaders use and the read mode; it
     * has to run before loadIntent for loadChapter to build an offline loader with the downloader.
     */
    public final void bindSources(CatalogCallback callback, Downloader downloader, int readMode)
    {
        catalogCallback = callback;
        this.downloader = downloader;
        this.readMode = readMode;
    }

    /**
     * Loads the empty-bookmark image only when no live bitmap exists, taking the night variant in
     * night mode and passing 2 instead of 1 to loadBitmap on screens narrower than 480 px. On
     * OutOfMemoryError the bitmap is dropped and the flag is left as it was.
     */
    private void showNoBookmarkIcon()
    {
        if(bookmarkBitmap == null || bookmarkBitmap.isRecycled())
        {
            int resId = com.renvilia.reader.ui.R.drawable.no_bookmark;
            try
            {
                if(nightMode) {
                    resId = com.renvilia.reader.ui.R.drawable.night_no_bookmark;
                }

                if(AppConfig.getScreenWidth() < 480)
                {
                    bookmarkBitmap = BitmapUtil.loadBitmap(getContext(), resId, 2);
                }
                else
                {
                    bookmarkBitmap = BitmapUtil.loadBitmap(getContext(), resId, 1);
                }
            }
            catch (OutOfMemoryError e)
            {
                if(bookmarkBitmap != null && !bookmarkBitmap.isRecycled())
                {
                    bookmarkBitmap.recycle();
                }
                bookmarkBitmap = null;
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (bookmarkBitmap != null)
        {
            bookmarkFlag.setImageBitmap(bookmarkBitmap);
            bookmarkFlag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The image is detached from the flag before the bitmap is recycled, so the view no longer
     * refers to it, and the flag is then hidden.
     */
    protected final void hideBookmarkIcon()
    {
        bookmarkFlag.setImageBitmap(null);
        if(bookmarkBitmap != null && !bookmarkBitmap.isRecycled())
        {
            bookmarkBitmap.recycle();
            bookmarkBitmap = null;
        }
        bookmarkFlag.setVisibility(View.GONE);
    }

    /**
     * Same steps as showNoBookmarkIcon for the empty-note image, using the context field where the
     * bookmark version uses getContext().
     */
    private void showNoNoteIcon()
    {
        if(noteBitmap == null || noteBitmap.isRecycled())
        {
            int resId = com.renvilia.reader.ui.R.drawable.no_note;
            try
            {
                if(nightMode) {
                    resId = com.renvilia.reader.ui.R.drawable.night_no_note;
                }

                if(AppConfig.getScreenWidth() < 480)
                {
                    noteBitmap = BitmapUtil.loadBitmap(context, resId, 2);
                }
                else
                {
                    noteBitmap = BitmapUtil.loadBitmap(context, resId, 1);
                }
            }
            catch (OutOfMemoryError e)
            {
                if(noteBitmap != null && !noteBitmap.isRecycled())
                {
                    noteBitmap.recycle();
                }
                noteBitmap = null;
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (noteBitmap != null)
        {
            booknoteFlag.setImageBitmap(noteBitmap);
            booknoteFlag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same order as hideBookmarkIcon: detach the image, recycle, then hide the flag.
     */
    protected final void hideNoteIcon()
    {
        booknoteFlag.setImageBitmap(null);
        if(noteBitmap != null && !noteBitmap.isRecycled())
        {
            noteBitmap.recycle();
            noteBitmap = null;
        }
        booknoteFlag.setVisibility(View.GONE);
    }

    /**
     * Chapter list callback: starts or reuses a background online load without showing the loading
     * dialog.
     */
    @Override
    public final void reload()
    {
        preloadNextChapter(false);
    }

    /**
     * With no network: a toast and scrollTo(-1). Online with a loader: load(true) only if it is
     * ready and idle, otherwise nothing. Offline mode with a network, or no loader: scrollTo(-1).
     */
    @Override
    public final void scrollToCurrentChapter()
    {
        if(!NetworkState.getInstance().isConnected())
        {
            ToastUtils.show(context, getResources().getString(com.obletec.web.R.string.network_error_hint));
            chapterListLayout.scrollTo(-1);
        }
        else if(online && chapterLoader != null)
        {
            if(chapterLoader.isReady() && !chapterLoader.isLoading()) {
                chapterLoader.load(true);
            }
        }
        else {
            chapterListLayout.scrollTo(-1);
        }
    }

    public final boolean isInitialized()
    {
        return initialized;
    }

    protected final void recordStat(String eventId, String eventKey)
    {
        // init runs before every record call.
        EventTracker.init();
        EventTracker.record(context, eventId, eventKey);
    }

    /**
     * Acts only on the notes tab: takes the notes from the BookReader instance, which must exist,
     * updates an existing adapter and reattaches it when newThread is true, then lets onMessage
     * handle the result code.
     */
    public final void onBookNotesLoaded(String orderNum, boolean newThread)
    {
        if(currentTab == TAB_BOOKNOTE)
        {
            booknotes = BookReader.getInstance().getNotes();
            dataFlag = 1;
            if(noteAdapter != null)
            {
                noteAdapter.updateNotes(booknotes);
                noteAdapter.notifyDataSetChanged();
                if(newThread && booknoteList != null)
                {
                    booknoteList.setAdapter(noteAdapter);
                }
            }

            onMessage(orderNum, READ_BOOK_NOTE_LIST_LOAD, null);
        }
    }

    /**
     * 清理不可用的Loader
     * @return 当前没有Loader时返回true
     */
    public final boolean isChapterLoaderReset()
    {
        // A loader for this book is kept only while ready or pending; a loader for any other book
        // is cancelled.
        if(chapterLoader != null && contentId != null && contentId.equalsIgnoreCase(chapterLoader.getContentId())) {
            if(!chapterLoader.isReady() && !chapterLoader.isPending()) {
                chapterLoader.cancel();
                chapterLoader = null;
            }
        }
        else if(chapterLoader != null) {
            chapterLoader.cancel();
            chapterLoader = null;
        }
        return chapterLoader == null;
    }

    /**
     * 根据当前阅读器在线/离线状态启动Loader 如果之前启动过Loader则向之前的Loader查询加载结果，或根据状况重新创建Loader
     */
    final void loadChapter()
    {
        if(chapterLoader != null && contentId != null && contentId.equalsIgnoreCase(chapterLoader.getContentId())) {
            // A loader that already finished is replayed through onMessage as a success, without a
            // new request.
            if(chapterLoader.isReady()) {
                // 预加载成功的情况
                onMessage("0", READ_CHAPTER_LOADED, chapterLoader.getResult());
            }
            else if(chapterLoader.isPending()) {
                // 已经有Loader在加载用户的请求 显示Dialog等待结果
                showLoadingDialog();
            }
            else {
                // 之前的Loader出错或其他原因不可用 重新创建一个Loader
                chapterLoader.cancel();
                chapterLoader = null;
            }
        }
        else if(chapterLoader != null) {
            chapterLoader.cancel();
            chapterLoader = null;
        }

        // Any path that dropped the loader, or found none, creates a new one; offline mode builds
        // it with the downloader from bindSources.
        if(chapterLoader == null) {
            if(!online) {
                // 离线模式
                createChapterLoaderWithCallback(false);
            }
            else {
                // 在线模式
                createChapterLoader(false);
            }
        }
    }

    /**
     * Like loadChapter, but a ready loader is kept without being replayed, and any new loader is
     * created without the loading dialog.
     */
    public final void refreshChapters()
    {
        if(chapterLoader != null && contentId != null && contentId.equalsIgnoreCase(chapterLoader.getContentId())) {
            if(!chapterLoader.isReady() && !chapterLoader.isPending()) {
                chapterLoader.cancel();
                chapterLoader = null;
            }
        }
        else if(chapterLoader != null) {
            chapterLoader.cancel();
            chapterLoader = null;
        }

        if(chapterLoader == null) {
            if(!online) {
                // 离线模式
                createChapterLoaderWithCallback(true);
            }
            else {
                // 在线模式
                createChapterLoader(true);
            }
        }
    }

    /**
     * 在线模式的处理 启动章节表加载
     */
    private void createChapterLoader(boolean silent)
    {
        if(!silent)
            showLoadingDialog();
        // The loader is stored in chapterLoader, and its results come back through the callback
        // from createChapterCallback.
        chapterLoader = new ChapterLoader(context, contentId, createChapterCallback());
    }

    final ChapterCallback createChapterCallback()
    {
        return new OnlineChapterCallback(this);
    }

    /**
     * 离线模式的处理 启动章节表加载
     */
    private void createChapterLoaderWithCallback(boolean silent)
    {
        if(!silent)
            showLoadingDialog();
        chapterLoader = new ChapterLoader(context, contentId, downloader, new OfflineChapterCallback(this));
    }

    /**
     * 恢复加载 如果加载出错原因已经消除 可以继续之前的加载任务
     */
    public final void resumeChapterLoad()
    {
        // Only an online loader that is ready and not loading is restarted, with load(true).
        if(online && chapterLoader != null && chapterLoader.isReady() && !chapterLoader.isLoading())
        {
            chapterLoader.load(true);
        }
    }

    /**
     * 在线预加载章节表，加载完成后切换为在线状态
     */
    public final void preloadNextChapter(boolean showLoading)
    {
        if(showLoading)
            showLoadingDialog();
        if(prefetchLoader != null && contentId != null && contentId.equalsIgnoreCase(prefetchLoader.getContentId())) {
            // A ready prefetch becomes the main loader, switches to online, delivers its catalog
            // through onMessage and scrolls the chapter list.
            if(prefetchLoader.isReady()) {
                chapterLoader = prefetchLoader;
                online = true;
                onMessage("0", READ_CHAPTER_LOADED, prefetchLoader.getResult());
                prefetchLoader = null;

                if(chapterListLayout != null)
                {
                    chapterListLayout.scrollTo(-1);
                }
            }
            else if(prefetchLoader.isPending()) {
                if(showLoading)
                    showLoadingDialog();
            }
            else {
                prefetchLoader.cancel();
                prefetchLoader = null;
            }
        }
        else if(prefetchLoader != null) {
            prefetchLoader.cancel();
            prefetchLoader = null;
        }

        // A new prefetch is created whenever the old one was used, dropped or belonged to another
        // book; a pending one is left running.
        if(prefetchLoader == null) {
            prefetchLoader = new ChapterLoader(context, contentId, new PrefetchChapterCallback(this, showLoading));
        }
    }

    /**
     * 集合所有章表 如果有分组则加入 ChapterEntry的GroupTitle字段（用于阅读器目录）
     */
    private void populateReaderChapters()
    {
        if (chapterInfo != null)
        {
            // A flat chapter list goes to the current reader as it is.
            if(chapterInfo.getChapters() != null)
            {
                List<ChapterEntry> cList = chapterInfo.getChapters();
                BookReader reader = BookReader.getCurrentReader();
                if(reader != null) {
                    reader.setCatalog(cList);
                }
            }
            else {
                ArrayList<ChapterGroup> gList = chapterInfo.getGroups();
                List<ChapterEntry> cList = new ArrayList<ChapterEntry>();
                if(gList != null)
                {
                    int groupSize = gList.size();

                    for(int g = 0; g < groupSize; g++)
                    {
                        ChapterGroup group = gList.get(g);
                        // Chapters in untitled groups are added unchanged; chapters in titled
                        // groups first get that title and the 1-based group index as a string.
                        // Example: the second group, titled "Part II", tags each chapter with
                        // "Part II" and "2".
                        if(StringUtils2.isEmpty(group.getTitle())) {
                            if(group.getChapters() != null) {
                                cList.addAll(group.getChapters());
                            }
                        }
                        else if(group.getChapters() != null) {
                            int chapterSize = group.getChapters().size();
                            for(int i = 0;i<chapterSize;i++)
                            {
                                ChapterEntry groupChapter = group.getChapters().get(i);
                                groupChapter.setGroupTitle(group.getTitle());
                                groupChapter.setGroupNumber(String.valueOf(g + 1));
                            }
                            cList.addAll(group.getChapters());
                        }
                    }
                    // An empty flattened list is not sent to the reader.
                    if(cList.size() != 0) {
                        BookReader reader = BookReader.getCurrentReader();
                        if(reader != null) {
                            reader.setCatalog(cList);
                        }
                    }
               }
            }
        }
    }

    /**
     * Shows a tip dialog whose confirm and cancel buttons go to TipConfirmListener and
     * TipCancelListener.
     */
    private void showErrorDialog(String msg)
    {
         DialogUtils.showConfirm(
                    context,
                    context.getResources().getString(com.renvilia.reader.ui.R.string.tip), msg,
                    context.getResources().getString(com.renvilia.reader.ui.R.string.positive),
                    context.getResources().getString(com.renvilia.reader.ui.R.string.negative),
                    new TipConfirmListener(this),
                    new TipCancelListener(this),
                    null);
    }

    /**
     * Package-level static bridges that give other classes in this package access to private
     * members such as applyTabColors, showErrorDialog and loadChapterList.
     */
    static void refreshTabColors(ChapterListViewBook book, int theme)
    {
        book.applyTabColors(theme);
    }

    static void showNoteDialog(ChapterListViewBook book, BookNote note)
    {
        // The note dialog is created once and reused for later notes.
        if (book.noteDialog == null)
        {
            book.noteDialog = new NoteDialog(book.context, book.booknoteListener);
        }
        book.noteDialog.show(note);
    }

    static void showTipDialog(ChapterListViewBook book, String msg)
    {
        book.showErrorDialog(msg);
    }

    static void deliverChapterList(ChapterListViewBook book, String orderNum, Object obj, boolean isOnLine)
    {
        book.loadChapterList(orderNum, obj, isOnLine);
    }

    /**
     * Moves pendingChapterId into chapterId; when a chapter was selected before, it selects the
     * pending one directly, otherwise it reloads the catalog through loadChapter.
     */
    static void restorePendingChapter(ChapterListViewBook book)
    {
        book.chapterId = book.pendingChapterId;
        int page = book.chapterPage;
        if (book.lastSelectedChapterId != null && book.chapterPage == page)
        {
            book.updateChapterSelection(book.pendingChapterId);
        }
        else
        {
            book.chapterPage = page;
            book.loadChapter();
        }
    }

    static void showBookmarkDialog(ChapterListViewBook book, BookMark mark)
    {
        // The bookmark helper is created once and reused.
        if (book.bookmarkHelper == null)
        {
            book.bookmarkHelper = new BookmarkHelper(book.context, book.bookmarkListener);
        }
        book.bookmarkHelper.show(mark);
    }

    static void showBookmarkLimitDialog(ChapterListViewBook book)
    {
        DialogUtils.showAlert(book.context,
                book.context.getResources().getString(com.renvilia.reader.ui.R.string.bookmark_reach_limit),
                book.context.getResources().getString(com.renvilia.reader.ui.R.string.bookmark_reach_limit_tip),
                book.context.getResources().getString(com.renvilia.reader.ui.R.string.bookmark_reach_limit_confirm));
    }

    /**
     * Deletes the bookmark through the current reader, then refetches the list from the context
     * cast to BookReader, so the host must be a BookReader; an empty list becomes null for the
     * empty-state path in onMessage.
     */
    static void onBookmarkRemoved(ChapterListViewBook book, BookMark mark)
    {
        if (BookReader.getCurrentReader() != null)
        {
            BookReader.getCurrentReader().deleteBookmark(mark);
            List<BookMark> list = ((BookReader)book.context).getBookmarks();
            book.bookmarks = list != null && list.size() == 0 ? null : list;
            book.onMessage("0", READ_BOOK_BOOKMARK_LIST_LOAD, null);
        }
    }

    /**
     * Drops the prefetch loader without cancelling it and always returns null.
     */
    static ChapterLoader clearPrefetchLoader(ChapterListViewBook book)
    {
        book.prefetchLoader = null;
        return null;
    }

    static void onIgnoredEvent()
    {
    }

    /**
     * 跳转到书签所在的章节，离线且章节不可用时提示连接网络
     */
    static void openBookmark(ChapterListViewBook book, BookMark mark)
    {
        String contentId = mark.getContentId();
        String chapterId = mark.getChapterId();
        int position = mark.getPosition();
        // With no network and the chapter unavailable in the current reader, shows a tip dialog.
        // Otherwise asks the host to open the chapter with an Intent carrying the bookmark's ids
        // and position, using the same "-1" block id that readIntentData uses as its default, then
        // closes the list; the host context must implement ReaderHost.
        if (!NetworkState.getInstance().isConnected() && !BookReader.getCurrentReader().isChapterAvailable(chapterId, position))
        {
            book.showErrorDialog(book.context.getString(com.renvilia.reader.ui.R.string.bookmark_connect_wifi));
        }
        else
        {
            Intent intent = new Intent();
            intent.putExtra("CONTENT_ID_TAG", contentId);
            intent.putExtra("CHAPTER_ID_TAG", chapterId);
            intent.putExtra("BLOCK_ID_TAG", "-1");
            intent.putExtra("CHAPTER_NUM_TAG", position);
            intent.putExtra("AUTHOR_NAME_TAG", book.authorName);
            intent.putExtra("BIG_LOGO_TAG", book.bigLogo);
            intent.putExtra("isFromBookMarkList", true);
            ((ReaderHost)book.context).openChapter(intent);
            ((ReaderHost)book.context).closeChapterList();
        }
    }
}
