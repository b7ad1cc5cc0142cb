/*
 * Shows the books stored on the device, with recently read entries first and downloaded books
 * after them, as a grid or a list, and lets the user search, sort, multi-select, delete, open,
 * pause and resume them. It also runs login and authentication, shows a timed progress dialog, and
 * handles the mandatory, optional and platform update prompts and the update download. At start,
 * onCreate initialises services and preferences, then initData and refreshData fill mBookList,
 * initView binds the widgets, and aotoLogin may start a background authentication. Network replies
 * arrive in handleResult(int), which either acts at once or parks the outcome in mLoadingStatus
 * for login() to act on later. Download progress for the update arrives in
 * handleResult(CM_FeedBackBase). Both adapters share mBookList, and every view change goes through
 * refreshData followed by refreshView or refreshItemView, driven by the flags longClickFlag,
 * mSearchButtonClickFlag, mShowSearchLayout, mSortord and the static mViewFlag.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.drm.RegCodeService;
import com.renvilia.reader.meb.observer.MebObserver;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef.CM_CommandDef;
import com.renvilia.reader.midlayer.CM_ConstDef.CM_FeedBack;
import com.renvilia.reader.midlayer.CM_ConstDef.CM_ProxyType;
import com.renvilia.reader.midlayer.CM_FeedBackBase;
import com.renvilia.reader.midlayer.CM_FeedBackDownload;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.common.ApnOperationUtil;
import com.renvilia.reader.ui.common.OfflineUtil;
import com.renvilia.reader.ui.common.PinyinUtil;
import com.renvilia.reader.ui.common.SendNotificationUtil;
import com.renvilia.reader.ui.common.SendNotificationUtil.NOTIFICATION_TYPE;
import com.renvilia.reader.ui.testInnerService.DownloadInfoInner;
import com.renvilia.reader.wlan.AesEncryptReader;
import com.renvilia.reader.wlan.CM_Wlan;

import java.io.File;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * An activity that keeps a static reference to its most recently created instance, so getInstance
 * and Instance can hand that instance to other code; the reference is set in initData.
 */
public class Loading extends ScreenManager implements MebObserver{
    private static final boolean DEBUG = false;
    private String TAG = "Loading";
    /**
     * Set in initData and never cleared, so it is null only until the first onCreate reaches
     * initData.
     */
    private static Loading mSelf;
    public Context mContext;
    /**
     * The combined display list: recent-read entries, then downloaded books, then (in grid mode
     * only) blank filler items. Both adapters are built over this list, and the click handlers
     * index into it by position.
     */
    public List<DownloadInfoInner> mBookList;
    /**
     * Replaced on every refreshData by the helper's query result for the current keyword and sort
     * order.
     */
    private List<DownloadInfoInner> mDwnloadBookList;
    private View mContentView;
    private OfflineUtil offlineDataHelper;
    public OfflineOperation mOfflineOperation;
    private GridView mGridView;
    private ListView mListView;
    private OfflineGridViewAdapter mGridViewadapter;
    private OfflineListViewAdapter mListViewAdapter;

    private RelativeLayout bottomLayout;
    private Button deleteButton;
    private Button cancelSelectButton;
    private Button selectAllButton;
    private ImageButton searchButton;
    private ImageButton mLoginButton;
    private ImageButton mViewChangeButton;
    private ImageButton topSearchButton;
    private View mSearchView;
    private EditText editText;
    private TextView mTextView;

    /**
     * Static, so the chosen layout outlives this activity: true shows the grid, false shows the
     * list. The viewChangeButton listener flips it.
     */
    public static boolean mViewFlag = true;
    /**
     * Search keyword passed to getBookData. The search button sets it from the trimmed edit box,
     * and every way out of search resets it to an empty string.
     */
    private String mKeyWord = "";
    /**
     * Set to 1 by initData and back to 0 by onDestroy. Outside code reads it through status().
     */
    private int status = 0;
    public int status() {
        return status;
    }

    /**
     * Number of real entries in mBookList before any filler is added. selectALL, cancelSelectALL
     * and controlBottomButton loop only up to this count, so filler items are never checked.
     */
    private int mTotalRecordCount = 0;
    /**
     * Serves both as the dialog id of the login progress dialog and as the message code of
     * mHandler, so removeMessages(STARTLOADING) stops the progress ticks.
     */
    private final int STARTLOADING = 0;
    private Handler mHandler;
    private int defaultColor;

    /**
     * Counts 401 results in errorHandler. A new registration-code request is made only while the
     * count is below 3, and getRegCode resets it to 0.
     */
    private int DRM_RETRYNUM = 0;
    private CenterMenuPanel mCenterMenuPanel;
    private CenterMenuItem mCenterMenuItem;
    /**
     * Set when the registration reply carried update information. The later authentication reply
     * then skips its own update parsing.
     */
    private boolean mRegisterUpdate = false;
    /**
     * Number of downloaded books, not counting recent-read entries, from the last refresh. It
     * decides whether the search toast appears and whether the sort bar is shown.
     */
    private int downLoadBooksSize = 0;
    private String mOldVersion = "";
    private String mNewVersion = "";
    private String userId = "";
    /**
     * Tick counter of the login progress bar; a tick at or above MAX_PROGRESS ends the dialog.
     */
    private int mProgress = 0;
    private ProgressBar mProgressBar;
    /**
     * Set by a successful authentication. It makes the progress handler tick with no delay and
     * change its welcome text ten times less often until the bar is full.
     */
    private boolean mIsCompleted = false;
    private TextView welcomeText;
    /**
     * Placeholder user id sent while the device has no registered user.
     */
    private String ERROR_USERID = "00000";

    /**
     * True when no user id is stored, or when authentication returned an id different from the
     * current one. It selects the registration path in postAuthenticateRequest and lets getRegCode
     * run.
     */
    private boolean mIsNewUser;
    private ProgressBar mProgressBarForUpdate;
    private TextView mDownloadsize;
    private TextView mDownloadpercent;
    /**
     * Set by the Cancel button of the progress dialog. While it is set, handleResult(int) only
     * resets mLoadingStatus and ignores the reply; the login button clears it.
     */
    protected boolean mCancelLoadingFlag = false;
    private WindowManager.LayoutParams lp;
    private WindowManager wm;
    private AuthenticateXmlParse mAuthenticateParser;
    private boolean mShowSearchLayout = false;
    /**
     * Becomes true at the first onPause, so onResume reloads the list only after the activity has
     * actually been paused once.
     */
    private boolean mFlag = false;
    /**
     * True while search results are shown. Results then leave out the recent-read entries and all
     * separators, and the sort bar stays hidden.
     */
    private boolean mSearchButtonClickFlag = false;
    /**
     * Set from outside through setStartReader. When true, login outcomes are reported by closing
     * the connect alert and showing toasts, instead of through the progress dialog.
     */
    private boolean startReader = false;

    private static final String SETTING_STORE_PHONE = "phone";
    private static final String SETTING_STORE_SDCARD = "sdcard";
    /**
     * The store position as it was before getDownloadFile forced sdcard storage;
     * changeStorePosition uses it to put phone storage back.
     */
    private String mPath = "";
    private int count = 0;
    private String sendURL = null;
    /**
     * True while the multi-select delete mode is active. Adapters then show checkboxes, clicks
     * toggle selection, the sort bar and the menu panel are suppressed, and Back leaves the mode.
     */
    private boolean longClickFlag;

    /**
     * Makes sure the weak-signal toast during the update download is shown at most once for each
     * activity instance.
     */
    private boolean isShowWeakSignal = true;

    /**
     * Number of ticks that fill the login progress bar. At one tick per second, an unanswered
     * login gives up after about 45 seconds.
     */
    private static final int MAX_PROGRESS = 45;
    /**
     * Sentinel _id that marks recent-read entries. Such entries open the reader straight away and
     * are deleted through delRecentReadBook instead of as downloads.
     */
    public static String RECENTREADFLAG = "recentreadflag";

    /**
     * Dialog ids passed to showDialog and onCreateDialog; they must differ from STARTLOADING (0)
     * and from each other.
     */
    private final int UPDATEDIALOG = 1;
    private final int CANCELDIALOG = 3;
    private String mCurrentApn = null;

    // -1 mean nothing to do
    // 0 mean auto login is running in background
    // 1 mean login success or authenticate success
    // 2 mean must to update
    // 3 mean show nonmandatory  update Dialog
    // 4 mean show platform update Dialog
    protected int mLoadingStatus = -1;
    private final int GRIDVIEW_DEFAULT_DATA_SIZE = 9;

    /**
     * The item touched last in either view. handleResult(int) and login() check whether it is a
     * recent-read entry to decide between the main screen and a toast.
     */
    private DownloadInfoInner mContent_temp;

    /**
     * Sort order passed to getBookData: 1 default, 2 by pinyin initial of the name, 3 by content
     * type. Switching to grid mode forces it back to 1.
     */
    private int mSortord = 1;
    private RelativeLayout mSortordLayout = null;
    private Button mDefaultButton;
    private Button mBookNameButton;
    private Button mTypeButton;
    /**
     * Selection states understood by setBottomButtonEnable.
     */
    private final int SELECT_ALL = 1;
    private final int CANCEL_SELECT = 2;
    private final int NOT_SELECT_ALL = 3;

    /**
     * The int read from each item's tag decides the action: 4 settings (marked COME_FROM_OFFLINE
     * when there is no network), 5 help, 6 quit confirmation, 7 delete mode. Any other number does
     * nothing. A tag that is not numeric makes parseInt throw.
     */
    protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {//Menu弹出界面所有button的单击事件
        public void onClick(View v) {
            switch (Integer.parseInt(v.getTag().toString())) {
            case 4:
                mCenterMenuPanel.hidePopMenu();
                Intent intent = new Intent(mContext, SettingCustomer.class);
                if (!AirplaneMode.isNetworkAvailable(mContext)) {
                    intent.putExtra("COME_FROM_OFFLINE", true);
                }
                startActivity(intent);
                break;
            case 5:
                mCenterMenuPanel.hidePopMenu();
                Intent help = new Intent(Loading.this.mContext, HelpMainPage.class);
                Loading.this.startActivity(help);
                break;
            case 6:
                mCenterMenuPanel.hidePopMenu();
                showQuitAlert();
                break;
            case 7:
                mCenterMenuPanel.hidePopMenu();
                longClickFlag = true;
                showDeleteView();
                break;

            default:
                break;
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        NLog.e(TAG, "onCreate");
        // FEATURE_NO_TITLE must be requested before setContentView, which initView calls later in
        // this method.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A missing extra counts as a first login, so a plain launch initialises services and
        // tries the background login.
        boolean firstLogin = getIntent().getBooleanExtra("firstLogin", true);
        NLog.e(TAG, "firstLogin=" + firstLogin);
        // initService loads ReaderPreferences and starts the services that the following steps
        // rely on.
        if (firstLogin) {
            initService();
        }
        // initData must run before initView, because the adapters are built over the lists it
        // creates. It also adds the actions to filter before registerReceiver uses it.
        initPresetBooks();
        initData();
        initView();
        registerReceiver(mBroadcastReceiver, filter);
        // A rapid login after logout opens the progress dialog and authenticates at once.
        // Otherwise only a first login starts the silent background login, and mLoadingStatus
        // records its result.
        if (getIntent().getBooleanExtra("RAPID_LOGIN_FROM_LOGOUT", false)) {
            startLoading();
        } else if (firstLogin) {
            aotoLogin();
        }
        // Runs once after the first layout: the display height minus the content view's measured
        // height gives the height of the system bars, e.g. 800 − 750 = 50 pixels. The listener
        // then removes itself.
        ViewTreeObserver vto = mContentView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                int barsHeight = ((WindowManager) Loading.this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() - mContentView.getMeasuredHeight();
                ReaderPreferences.setStatusbarHeight(barsHeight);
                ReaderPreferences.save();
                mContentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /** The same as Instance(), under the name the newer screens use. */
    public static Loading getInstance() {
        return mSelf;
    }

    public static Loading Instance() {
        return mSelf;
    }

    /**
     * Startup work done only on the first login. It stores the process id, clears the log file,
     * gives CM_Utility the connectivity service, creates the temp folder, resets the login mode,
     * starts the CM_Utility and download services, and decides whether this is a new user.
     */
    private void initService() {
        NLog.e(TAG, "initService");
        NLog.i("wjd","CMReader's progress id = " + android.os.Process.myPid());
        ReaderPreferences.setMyProgressId(android.os.Process.myPid());
        ReaderPreferences.save();
        NLog.clearLogFile();
        CM_Utility.connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // mkdir creates only the last folder on the path and returns false, without throwing, when
        // it cannot.
        File dir = new File("/data/data/com.renvilia.reader.ui/temp");
        if (!dir.exists()) {
            dir.mkdir();
        }
        ReaderPreferences.load(this);
        // Marks the login mode as true until a successful authentication or startMainScreen sets
        // it to false.
        ReaderPreferences.setLoginMode(true);
        ReaderPreferences.save();

        Intent service = new Intent(this, CM_Utility.class);
        startService(service);
        Intent mDownloadingService = new Intent(this, testInnerService.class);
        startService(mDownloadingService);

        // With no stored id the user counts as new, and CM_Utility carries the placeholder id
        // until registration returns a real one.
        if (ReaderPreferences.getUserID() == null) {
            mIsNewUser = true;
            CM_Utility.setUserID(ERROR_USERID);
        } else {
            mIsNewUser = false;
        }

        ReaderPreferences.setUserType(mIsNewUser);
        ReaderPreferences.save();
        getContentResolver();
        // Runs after the services have started and the preferences have loaded.
        CM_Utility.initStaticVariable(this);

    }

    /**
     * Copies the bundled books once. The preference flag is cleared right after the copy starts,
     * so later launches skip it.
     */
    private void initPresetBooks() {
        if (ReaderPreferences.getPresetBooks()) {
            PresetBooks presetBooks = new PresetBooks(this);
            presetBooks.startCopyPresetBooks();
            ReaderPreferences.setPresetBooks(false);
            ReaderPreferences.save();
        }
    }

    /**
     * Sets mSelf, so getInstance returns this activity from here on. The lists must be created
     * before refreshData fills them.
     */
    private void initData() {
        mSelf = this;
        mContext = this;
        status = 1;
        mOfflineOperation = new OfflineOperation(mSelf);
        mBookList = new ArrayList<DownloadInfoInner> ();
        mDwnloadBookList = new ArrayList<DownloadInfoInner> ();
        refreshData();
        // Actions handled by mBroadcastReceiver. They must be in filter before onCreate calls
        // registerReceiver.
        filter.addAction("com.renvilia.reader.ui.WLANRAPIDLOGIN.READING");
        filter.addAction("com.renvilia.reader.ui.WLANRAPIDLOGIN.LOADING");
    }

    // 初始化窗体
    private void initView() {
        getWindow().setBackgroundDrawableResource(R.color.gravy);
        setContentView(R.layout.offline_main);
        mContentView = findViewById(R.id.offline_content_view);
        bottomLayout = (RelativeLayout) findViewById(R.id.offline_bottom_layout);
        deleteButton = (Button) findViewById(R.id.offline_delete_button);
        cancelSelectButton = (Button) findViewById(R.id.offline_cancelSelect_button);
        selectAllButton = (Button) findViewById(R.id.offline_selectAll_button);
        searchButton = (ImageButton) findViewById(R.id.offline_search);
        searchButton.setClickable(true);
        searchButton.setFocusable(false);
        mViewChangeButton = (ImageButton) findViewById(R.id.offline_view_change_button);
        mViewChangeButton.setFocusable(false);
        topSearchButton = (ImageButton) findViewById(R.id.offline_title_search_button);
        topSearchButton.setFocusable(false);
        mLoginButton = (ImageButton) findViewById(R.id.offline_title_login_button);
        mLoginButton.setFocusable(false);
        editText = (EditText) findViewById(R.id.offline_keyword);
        mSearchView = (View) findViewById(R.id.offline_search_layout);
        mTextView = (TextView) findViewById(R.id.offline_empty);
        // Read before any setTextColor call, so it holds the layout's own text colour;
        // setBottomButtonEnable uses it to show a button as enabled again.
        defaultColor = deleteButton.getTextColors().getDefaultColor();

        mSortordLayout = (RelativeLayout) findViewById(R.id.offline_sort_layout);
        mDefaultButton = (Button) findViewById(R.id.default_button);
        mBookNameButton = (Button) findViewById(R.id.bookName_button);
        mTypeButton = (Button) findViewById(R.id.type_button);

        // Both adapters start over the same mBookList object. refreshItemView later hands them the
        // list again through updateAdapterList.
        mGridViewadapter = new OfflineGridViewAdapter(this, mBookList);
        mGridView = (GridView) findViewById(R.id.offline_gridview);
        mGridView.setFocusable(false);
        mListView = (ListView) findViewById(R.id.offline_listview);
        mListViewAdapter = new OfflineListViewAdapter(this, mBookList);
        mListView.setFocusable(false);
        // Setting the divider to null together with a zero height removes the default separator
        // lines between rows.
        mListView.setDivider(null);
        mListView.setDividerHeight(0);


        deleteButton.setOnClickListener(deleteButtonClickListener);
        cancelSelectButton.setOnClickListener(cancelSelectButtonClickListener);
        selectAllButton.setOnClickListener(selectAllButtonClickListener);
        mViewChangeButton.setOnClickListener(viewChangeButtonClickListener);
        mLoginButton.setOnClickListener(loginButtonClickListener);
        searchButton.setOnClickListener(searchButtonClickListener);
        topSearchButton.setOnClickListener(topSearchButtonClickListener);
        editText.addTextChangedListener(changedWatcher);
        mGridView.setOnItemClickListener(gridViewClickListener);
        mGridView.setOnItemLongClickListener(gridViewLongClickListener);
        mListView.setOnItemClickListener(listViewClickListener);
        mListView.setOnItemLongClickListener(listViewLongClickListener);

        mDefaultButton.setOnClickListener(mDefaultButtonClickListener);
        mBookNameButton.setOnClickListener(mBookNameButtonClickListener);
        mTypeButton.setOnClickListener(mTypeButtonClickListener);

        // Attaches the adapter for the current mode and loads the data a second time, now that the
        // views exist.
        switchView();
    }

    /**
     * Rebuilds mBookList. It takes the downloaded books for the current keyword and sort, puts the
     * recent-read list in front unless a search is active, sets group separator labels, counts the
     * real entries, and in grid mode pads with filler items.
     */
    private void refreshData() {
        NLog.i(TAG, "initData");
        mBookList.clear();
        offlineDataHelper = OfflineUtil.getInstance(this);
        mDwnloadBookList.clear();
        // The clear above empties the old list object; this line then replaces it with the
        // helper's new result.
        mDwnloadBookList = offlineDataHelper.getBookData(mKeyWord, mSortord);
        int index = 0;
        if (!mSearchButtonClickFlag) {
            ArrayList<DownloadInfoInner> recentReadBooks = offlineDataHelper.getRecentReadBookList();
            if (recentReadBooks != null && recentReadBooks.size() > 0) {
                // Only the first recent-read entry gets the header label, so the whole recent
                // group shows one heading.
                recentReadBooks.get(0).separator = getString(R.string.new_reading);
                for (int i = 0; i < recentReadBooks.size(); i++) {
                    mBookList.add(recentReadBooks.get(i));
                }
            }
        }
        downLoadBooksSize = mDwnloadBookList.size();
        if (mDwnloadBookList != null && downLoadBooksSize > 0) {
            if (!mSearchButtonClickFlag) {
                // The first downloaded book always opens a group. Default order uses a fixed
                // local-books label, name order uses the converted pinyin initial, and type order
                // uses the content-type name.
                if (mSortord == 1) {
                    mDwnloadBookList.get(0).separator = getString(R.string.local_book);
                } else if (mSortord == 2) {
                    String alpha = PinyinUtil.stringToAlpha(mDwnloadBookList.get(0).name);
                    mDwnloadBookList.get(0).separator = mOfflineOperation.convertAlpha(alpha);
                } else if (mSortord == 3) {
                    mDwnloadBookList.get(0).separator = mOfflineOperation.getContentTypeName(mDwnloadBookList.get(0).contentType);
                }
            }
            for (index = 0; index < downLoadBooksSize; index++) {
                if (!mSearchButtonClickFlag) {
                    // In name order a new separator is set only when the pinyin initial differs
                    // from the previous book's. For example "Apple", "Axe", "Bee" gives labels at
                    // "Apple" and "Bee".
                    if (mSortord == 2 && index > 0) {
                        if (!PinyinUtil.stringToAlpha(mDwnloadBookList.get(index).name).equals(PinyinUtil.stringToAlpha(mDwnloadBookList.get(index - 1).name))) {
                            String alpha = PinyinUtil.stringToAlpha(mDwnloadBookList.get(index).name);
                            mDwnloadBookList.get(index).separator = mOfflineOperation.convertAlpha(alpha);
                        }
                    } else if (mSortord == 3 && index > 0) {
                        // In type order a separator is set each time the content type changes. A
                        // book with a null type gets none.
                        if (mDwnloadBookList.get(index).contentType != null && !mDwnloadBookList.get(index).contentType.equals(mDwnloadBookList.get(index - 1).contentType)) {
                            mDwnloadBookList.get(index).separator = mOfflineOperation.getContentTypeName(mDwnloadBookList.get(index).contentType);
                        }
                    }
                }
                mBookList.add(mDwnloadBookList.get(index));
            }
        }
        // Counted before padding, so filler never counts as a real entry.
        mTotalRecordCount = mBookList.size();
        NLog.e(TAG, "mTotalRecordCount =" + mTotalRecordCount);

        // Filler items have showBackGroudFlag false, which makes the click handlers ignore them.
        // Padding rounds the grid up to full rows of three and to at least nine cells: 4 entries
        // become 6 and then 9, 10 become 12, and 0 become 9.
        if (mViewFlag) {
            if (mBookList.size() % 3 == 1) {
                for (index = 0; index < 2; index++) {
                    DownloadInfoInner mBook = new DownloadInfoInner();
                    mBook.showBackGroudFlag=false;
                    mBookList.add(mBook);
                }
            } else if (mBookList.size() % 3 == 2) {
                DownloadInfoInner mBook = new DownloadInfoInner();
                mBook.showBackGroudFlag=false;
                mBookList.add(mBook);
            }
            while (mBookList.size() < 9) {
                DownloadInfoInner mBook = new DownloadInfoInner();
                mBook.showBackGroudFlag=false;
                mBookList.add(mBook);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // When coming back after a pause that was not caused by the screen turning on, the list is
        // reloaded so that download changes show up, unless delete mode is active. The shared
        // screen flags are cleared afterwards.
        if (!CM_Utility.isScreenOn && mFlag) {
            NLog.e(TAG, "onResume");
            if( !longClickFlag )switchView();
        }
        if (CM_Utility.isScreenOn) {
            CM_Utility.isScreenOn = false;
        }

        if (CM_Utility.mIsScreenOff) {
            CM_Utility.mIsScreenOff = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFlag = true;
        NLog.e(TAG, "onPause");
    }

    @Override
    protected void onDestroy() {
        // Drops the references to lists, views, adapters and helpers and resets status to 0. Any
        // callback that runs after this finds these fields null.
        super.onDestroy();
        if (mBookList != null) {
            mBookList.clear();
            mBookList = null;
        }
        if (mDwnloadBookList != null) {
            mDwnloadBookList.clear();
            mDwnloadBookList = null;
        }
        if (mCenterMenuPanel != null) {
            mCenterMenuPanel.clear();
            mCenterMenuPanel = null;
        }
        if (mCenterMenuItem != null) {
            mCenterMenuItem.clear();
            mCenterMenuItem = null;
        }
        mGridView = null;
        mListView = null;
        bottomLayout = null;
        deleteButton = null;
        cancelSelectButton = null;
        searchButton = null;
        mSortordLayout = null;
        status = 0;
        mHandler = null;
        mContext = null;
        offlineDataHelper = null;
        mOfflineOperation = null;
        mGridViewadapter = null;
        mListViewAdapter = null;
        NLog.e(TAG, "onDestroy");
        // Must pair with the registerReceiver call in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }

    protected View.OnClickListener deleteButtonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            deleteBooks();
        }
    };

    /**
     * Asks for confirmation, then deletes every checked entry. Recent-read entries are removed
     * from the recent list by contentID. Downloaded entries have their download notification
     * cancelled if it belongs to them, are stopped in the service if their status is 0, and then
     * lose their record and file. After that the screen leaves delete and search modes and
     * reloads.
     */
    public void deleteBooks() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.bookstore_dialog, null);
        TextView tv = (TextView) dialogView.findViewById(R.id.DialogText);
        String msg = mContext.getString(R.string.delete_current_downloading);
        tv.setText(msg + "     ");
        new AlertDialog.Builder(mContext).setView(dialogView).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The loop runs over the whole list, filler included; only entries with
                // isCheckFlag set are touched.
                int count = mBookList.size();
                for (int i = 0; i < count; i++) {
                    DownloadInfoInner tempBook = mBookList.get(i);
                    if (tempBook.isCheckFlag) {
                        if (tempBook._id.equals(RECENTREADFLAG)) {
                            offlineDataHelper.delRecentReadBook(tempBook.contentID);
                        } else {
                            if (SendNotificationUtil.mDownload_ID != null && SendNotificationUtil.mDownload_ID.equals(tempBook._id)) {
                                SendNotificationUtil.cancelNotificationByID(Loading.this, NOTIFICATION_TYPE.NOTIFICATION_DOWNLOAD.ordinal());
                            }
                            // Status 0 is the value that the click handlers pause and that
                            // isExistDownloading counts, so only those entries get the delete
                            // command and are removed from the service's list.
                            if (tempBook.status == 0) {
                                CM_Utility.sendCommand(CM_CommandDef.CM_DOWNLOAD_DELETE, tempBook.sendURL, CM_ActivityList.SERVICE_TEST);
                                testInnerService.Instance().deleteItem(tempBook._id);
                            }
                            offlineDataHelper.deleteBook(tempBook._id, tempBook.path);
                        }
                    }
                }
                deleteAfterSetView();
            }
        }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setCancelable(false).show();
    };

    protected View.OnClickListener cancelSelectButtonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            cancelSelectALL();
        }
    };

    protected View.OnClickListener selectAllButtonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            selectALL();
        }
    };

    /**
     * Resets the flags that an earlier reading-triggered login or a cancelled dialog may have
     * left, then acts on the state stored in mLoadingStatus.
     */
    protected View.OnClickListener loginButtonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            startReader = false;
            mCancelLoadingFlag = false;
            mProgress = 0;
            login();
        }
    };

    protected View.OnClickListener topSearchButtonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // With no downloaded books and no active search there is nothing to search, so only a
            // toast appears.
            if (downLoadBooksSize == 0 && !mSearchButtonClickFlag) {
                Toast.makeText(mContext, getString(R.string.offline_main_search_empty_toast), Toast.LENGTH_SHORT).show();
            } else {
                // Toggles the search bar. Closing it while results are shown also clears the
                // keyword and reloads the full list. The keyboard is hidden whenever the bar
                // closes.
                if (mShowSearchLayout) {
                    if (mSearchButtonClickFlag) {
                        mKeyWord = "";
                        mSearchButtonClickFlag = false;
                        refreshData();
                        refreshView();
                    }
                    mShowSearchLayout = false;
                } else {
                    mShowSearchLayout = true;
                }
                if (mShowSearchLayout) {
                    mSearchView.setVisibility(View.VISIBLE);
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    mSearchView.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * hadText remembers whether the box held text before each change. When results are shown and
     * the box goes from text to empty, for example by deleting the last letter of "a", search mode
     * ends and the full list comes back, the same as closing the bar.
     */
    protected TextWatcher changedWatcher = new TextWatcher() {
        boolean hadText = false;
        public void afterTextChanged(Editable s) {
            if (mSearchButtonClickFlag && hadText) {
                String afterText = editText.getText().toString();
                if (afterText == null || "".equals(afterText)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    mSearchButtonClickFlag = false;
                    mShowSearchLayout = false;
                    mKeyWord = "";
                    refreshData();
                    refreshView();
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            String text = editText.getText().toString();
            if (text != null && text.length() > 0) {
                hadText = true;
            } else {
                hadText = false;
            }
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Searches with the trimmed text of the box. A blank keyword shows an information dialog and
     * leaves the list as it is; any other keyword turns on search mode and reloads.
     */
    protected View.OnClickListener searchButtonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            mKeyWord = editText.getText().toString().trim();
            if (mKeyWord.equalsIgnoreCase("")) {
                View dialogView = LayoutInflater.from(mContext).inflate(R.layout.error_dialog, null);
                TextView tv = (TextView) dialogView.findViewById(R.id.DialogText);
                String msg = getResources().getString(R.string.edit_box_blank);
                tv.setText(msg + "     ");
                ImageView mImageView = (ImageView) dialogView.findViewById(R.id.DialogImage);
                mImageView.setImageResource(R.drawable.cmcc_dialog_information);
                new AlertDialog.Builder(mContext)
                .setView(dialogView)
                .setPositiveButton(getString(R.string.button_confirm),
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
            } else {
                mSearchButtonClickFlag = true;
                refreshData();
                refreshView();
            }
        }
    };

    /**
     * Filler cells are ignored. In delete mode a click toggles the check and updates the bottom
     * buttons. Otherwise recent-read and status-3 entries open the reader; all other entries need
     * a network and then change download state through the service.
     */
    protected AdapterView.OnItemClickListener gridViewClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // mContent_temp is set even for filler cells and in delete mode.
            DownloadInfoInner tempBook = (DownloadInfoInner) mGridViewadapter.getItem(position);
            mContent_temp = tempBook;
            if (tempBook.showBackGroudFlag) {
                if (longClickFlag) {
                    CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.mCheckBox);
                    if (mCheckBox.isChecked()) {
                        mBookList.get(position).isCheckFlag = false;
                        mCheckBox.setChecked(false);
                    } else {
                        mBookList.get(position).isCheckFlag = true;
                        mCheckBox.setChecked(true);
                    }
                    NLog.e(TAG, "short click");
                    controlBottomButton();
                } else {
                    if (tempBook._id != null && (tempBook._id.equals(RECENTREADFLAG) || tempBook.status == 3)) {
                        DownloadInfoInner mContent = (DownloadInfoInner) mGridViewadapter.getItem(position);
                        mOfflineOperation.startReader(mContent);
                    } else {
                        ReaderPreferences.load(Loading.this);
                        if( AirplaneMode.isNetworkAvailable(mContext)){

                            // The disk-space check is skipped for status 0, because that click
                            // only pauses and needs no space.
                            if (DownloadNewTest.Instance(Loading.this).JudgeDiskSpace() || tempBook.status == 0) {
                                testInnerService.Instance().setMSpaceFlag(false);
                                switch (tempBook.status) {
                                // Status 0 or 2 becomes 1: the speed is reset, the service moves
                                // the item from playing to paused, the record is saved, and a
                                // notification of kind 1 is posted.
                                case 0:
                                case 2:
                                    tempBook.status = 1;
                                    tempBook.speed="0.0";
                                    testInnerService.Instance().updateDownloadListPlayToPause(tempBook._id);
                                    testInnerService.Instance().updateDB(tempBook);
                                    mGridViewadapter.notifyDataSetChanged();
                                    SendNotificationUtil.sendNotificationNow(Loading.this, tempBook, 1,NOTIFICATION_TYPE.NOTIFICATION_DOWNLOAD);

                                    break;
                                case 1:
                                    // Resuming happens only when the network state matches the
                                    // login mode; otherwise the disconnect dialog appears and the
                                    // item stays unchanged.
                                    if( !CM_Wlan.isNetworkStateMatchingLoginMode() ) {
                                        DownloadNewTest.Instance(Loading.this).showDisconnectDialog();
                                        break;
                                    }

                                    // Checked before this item turns to 0, so the item does not
                                    // count itself. Kind 2 is posted when another download is
                                    // already running, kind 0 when none is.
                                    if (isExistDownloading()) {

                                        SendNotificationUtil.sendNotificationNow(Loading.this, tempBook, 2,NOTIFICATION_TYPE.NOTIFICATION_DOWNLOAD);
                                    } else {
                                        SendNotificationUtil.sendNotificationNow(Loading.this, tempBook, 0,NOTIFICATION_TYPE.NOTIFICATION_DOWNLOAD);

                                    }

                                    DownloadNewTest.Instance(Loading.this).displayToastForStorageChanged();
                                    tempBook.status = 0;
                                    tempBook.speed = "0.0";
                                    testInnerService.updateDownloadListPauseToPlay(tempBook);
                                    testInnerService.Instance().updateDB(tempBook);
                                    NLog.e("sunyu_4", "into ClickListener");
                                    mGridViewadapter.notifyDataSetChanged();

                                    break;
                                case 3:

                                    DownloadInfoInner mContent = (DownloadInfoInner) mGridViewadapter.getItem(position);
                                    mOfflineOperation.startReader(mContent);
                                    break;
                                // Status 4 is resumed the same way as status 1.
                                case 4:
                                    if( !CM_Wlan.isNetworkStateMatchingLoginMode() ) {
                                        DownloadNewTest.Instance(Loading.this).showDisconnectDialog();
                                        break;
                                    }
                                    if (isExistDownloading()) {
                                        SendNotificationUtil.sendNotificationNow(Loading.this, tempBook, 2,NOTIFICATION_TYPE.NOTIFICATION_DOWNLOAD);
                                    } else {
                                        SendNotificationUtil.sendNotificationNow(Loading.this, tempBook, 0,NOTIFICATION_TYPE.NOTIFICATION_DOWNLOAD);
                                    }
                                    if( !CM_Wlan.isNetworkStateMatchingLoginMode() ) {
                                        DownloadNewTest.Instance(Loading.this).showDisconnectDialog();
                                    }
                                    DownloadNewTest.Instance(Loading.this).displayToastForStorageChanged();
                                    tempBook.status = 0;
                                    tempBook.speed = "0.0";
                                    testInnerService.updateDownloadListPauseToPlay(tempBook);
                                    testInnerService.Instance().updateDB(tempBook);
                                    mGridViewadapter.notifyDataSetChanged();

                                    break;
                                default:
                                    break;
                                }
                            }
                        } else {
                            // Without a network no download state changes and the offline alert
                            // appears instead.
                            CommonAlertDialog.createOfflineAlertDialog(mContext, CM_ActivityList.LOADING);
                        }
                    }
                }
            }
        }
    };

    /**
     * Checks the pressed real item and enters delete mode. Returning true consumes the long press,
     * so the item click does not also run.
     */
    protected AdapterView.OnItemLongClickListener gridViewLongClickListener = new AdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            DownloadInfoInner tempBook = (DownloadInfoInner) mGridViewadapter.getItem(position);
            if (tempBook.showBackGroudFlag) {
                mBookList.get(position).isCheckFlag = true;
                showDeleteView();
            }
            return true;
        }

    };

    /**
     * Works like the grid handler but reads the entry straight from mBookList. Differences:
     * pausing saves the record only when both downloadSize and fullSize are nonzero, and when
     * resuming, the notification is posted before the login-mode check.
     */
    protected AdapterView.OnItemClickListener listViewClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DownloadInfoInner mContent = mBookList.get(position);
            mContent_temp = mContent;
            if (mContent.showBackGroudFlag) {
                if (longClickFlag) {
                    // The list row's checkbox has a different id from the grid cell's.
                    CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.offline_checkbox);
                    if (mCheckBox.isChecked()) {
                        mContent.isCheckFlag = false;
                        mCheckBox.setChecked(false);
                    } else {
                        mContent.isCheckFlag = true;
                        mCheckBox.setChecked(true);
                    }
                    controlBottomButton();
                } else {
                    if (mContent._id != null && (mContent._id.equals(RECENTREADFLAG) || mContent.status == 3)) {
                        mOfflineOperation.startReader(mContent);
                    } else {
                        ReaderPreferences.load(Loading.this);
                        if( AirplaneMode.isNetworkAvailable(mContext)){
                            if (DownloadNewTest.Instance(Loading.this).JudgeDiskSpace() || mContent.status == 0) {
                                testInnerService.Instance().setMSpaceFlag(false);
                                switch (mContent.status) {
                                case 0:
                                case 2:
                                    mContent.status = 1;
                                    mContent.speed = "0.0";
                                    testInnerService.Instance().updateDownloadListPlayToPause(mContent._id);
                                    // An item with no size information is paused in memory and in
                                    // the service but not written to the database.
                                    if (mContent.downloadSize != 0 && mContent.fullSize != 0) {
                                        testInnerService.Instance().updateDB(mContent);
                                    }
                                    mListViewAdapter.notifyDataSetChanged();
                                    SendNotificationUtil.sendNotificationNow(Loading.this, mContent, 1,NOTIFICATION_TYPE.NOTIFICATION_DOWNLOAD);
                                    break;
                                case 1:
                                    // The notification goes out before the login-mode check below,
                                    // so it is posted even when that check then refuses to resume.
                                    if (isExistDownloading()) {
                                         SendNotificationUtil.sendNotificationNow(Loading.this, mContent, 2,NOTIFICATION_TYPE.NOTIFICATION_DOWNLOAD);
                                        } else {
                                         SendNotificationUtil.sendNotificationNow(Loading.this, mContent, 0,NOTIFICATION_TYPE.NOTIFICATION_DOWNLOAD);
                                        }
                                    if( !CM_Wlan.isNetworkStateMatchingLoginMode() ) {
                                        DownloadNewTest.Instance(Loading.this).showDisconnectDialog();
                                        break;
                                    }
                                    DownloadNewTest.Instance(Loading.this).displayToastForStorageChanged();
                                    mContent.status = 0;
                                    mContent.speed = "0.0";
                                    testInnerService.updateDownloadListPauseToPlay(mContent);
                                    testInnerService.Instance().updateDB(mContent);
                                    NLog.e("sunyu_4", "into ClickListener");
                                    mListViewAdapter.notifyDataSetChanged();

                                    break;
                                case 3:
                                    mOfflineOperation.startReader(mContent);
                                    break;
                                case 4:
                                    if (isExistDownloading()) {
                                        SendNotificationUtil.sendNotificationNow(Loading.this, mContent, 2,NOTIFICATION_TYPE.NOTIFICATION_DOWNLOAD);
                                    } else {
                                        SendNotificationUtil.sendNotificationNow(Loading.this, mContent, 0,NOTIFICATION_TYPE.NOTIFICATION_DOWNLOAD);
                                    }
                                    if( !CM_Wlan.isNetworkStateMatchingLoginMode() ) {
                                        DownloadNewTest.Instance(Loading.this).showDisconnectDialog();
                                        break;
                                    }
                                    DownloadNewTest.Instance(Loading.this).displayToastForStorageChanged();
                                    mContent.status = 0;
                                    mContent.speed = "0.0";
                                    testInnerService.updateDownloadListPauseToPlay(mContent);
                                    testInnerService.Instance().updateDB(mContent);
                                    mListViewAdapter.notifyDataSetChanged();

                                    break;
                                default:
                                    break;
                                }
                            }
                        } else {
                            CommonAlertDialog.createOfflineAlertDialog(mContext, CM_ActivityList.LOADING);
                        }
                    }
                }
            }
        }

    };

    /**
     * Same as the grid long press: checks the real item and enters delete mode.
     */
    protected AdapterView.OnItemLongClickListener listViewLongClickListener = new AdapterView.OnItemLongClickListener() {

        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            DownloadInfoInner mContent = mBookList.get(position);
            if (mContent.showBackGroudFlag) {
                mContent.isCheckFlag = true;
                showDeleteView();
            }
            return true;
        }
    };

    /**
     * Checks only the first mTotalRecordCount entries, so filler stays unchecked and deleteBooks
     * never sees it.
     */
    private void selectALL() {
        for (int i = 0; i < mTotalRecordCount; i++) {
            mBookList.get(i).isCheckFlag = true;
        }
        setBottomButtonEnable(SELECT_ALL);
        refreshItemView();
    }

    private void cancelSelectALL() {
        for (int i = 0; i < mTotalRecordCount; i++) {
            mBookList.get(i).isCheckFlag = false;
        }
        setBottomButtonEnable(CANCEL_SELECT);
        refreshItemView();
    }

    /**
     * A button is shown disabled by a grey colour and by turning off clicks. SELECT_ALL disables
     * only Select All, CANCEL_SELECT disables Delete and Cancel, NOT_SELECT_ALL enables all three.
     */
    private void setBottomButtonEnable(int selectFlag) {
        if (selectFlag == SELECT_ALL) {
            deleteButton.setTextColor(defaultColor);
            deleteButton.setClickable(true);
            cancelSelectButton.setTextColor(defaultColor);
            cancelSelectButton.setClickable(true);
            selectAllButton.setTextColor(Color.GRAY);
            selectAllButton.setClickable(false);
        } else if (selectFlag == CANCEL_SELECT) {
            deleteButton.setTextColor(Color.GRAY);
            deleteButton.setClickable(false);
            cancelSelectButton.setTextColor(Color.GRAY);
            cancelSelectButton.setClickable(false);
            selectAllButton.setTextColor(defaultColor);
            selectAllButton.setClickable(true);
        } else if (selectFlag == NOT_SELECT_ALL) {
            deleteButton.setTextColor(defaultColor);
            deleteButton.setClickable(true);
            cancelSelectButton.setTextColor(defaultColor);
            cancelSelectButton.setClickable(true);
            selectAllButton.setTextColor(defaultColor);
            selectAllButton.setClickable(true);
        }
    }

    /**
     * Counts checked real entries and picks the state. With 5 real entries, 5 checked gives
     * SELECT_ALL, 2 checked gives NOT_SELECT_ALL, and 0 checked gives CANCEL_SELECT.
     */
    private void controlBottomButton() {
        int selectCount = 0;
        for (int i = 0; i < mTotalRecordCount; i++) {
            if (mBookList.get(i).isCheckFlag) {
                selectCount++;
            }
        }
        if (selectCount > 0) {
            if (selectCount >= mTotalRecordCount) {
                setBottomButtonEnable(SELECT_ALL);
            } else {
                setBottomButtonEnable(NOT_SELECT_ALL);
            }
        } else {
            setBottomButtonEnable(CANCEL_SELECT);
        }
    }

    /**
     * Attaches the adapter of the active mode and detaches the other. Grid mode has no sort bar,
     * so it returns to the default sort; list mode redraws the sort buttons for the sort kept in
     * mSortord. It then reloads in that order.
     */
    private void switchView() {
        NLog.e(TAG, "mViewFlag = " + mViewFlag);
        if (mViewFlag) {
            mGridView.setAdapter(mGridViewadapter);
            mGridView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mListView.setAdapter(null);
            mListViewAdapter.notifyDataSetChanged();
            mViewChangeButton.setImageResource(R.drawable.offline_title_listview);
            mSortord = 1;
        } else {
            mListView.setAdapter(mListViewAdapter);
            mListView.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
            mGridView.setAdapter(null);
            mGridViewadapter.notifyDataSetChanged();
            mViewChangeButton.setImageResource(R.drawable.offline_title_gridview);
            setSortButtonBackground();
        }
        refreshData();
        refreshView();
    }

    /**
     * Chooses the list or the empty message from the real-entry count; filler alone still counts
     * as empty.
     */
    private void refreshView() {
        if (mTotalRecordCount > 0) {
            refreshItemView();
            setSortView();
        } else {
            setEmptyView();
        }
    }

    /**
     * Called after a deletion. It leaves delete and search modes, hides both bars and reloads.
     */
    private void deleteAfterSetView() {
        longClickFlag = false;
        mKeyWord = "";
        // Runs while the search flag may still be true, so during an active search the text
        // watcher already ends search and reloads before the reload below runs.
        editText.setText("");
        mSearchButtonClickFlag = false;
        mShowSearchLayout = false;
        mSearchView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        refreshData();
        refreshView();
    }

    /**
     * The message depends on whether a search is active. Grid mode uses a background image with
     * top padding, list mode uses plain centred text.
     */
    private void setEmptyView() {
        mTextView.setVisibility(View.VISIBLE);
        mSortordLayout.setVisibility(View.GONE);
        if (mSearchButtonClickFlag) {
            mTextView.setText(R.string.search_result_empty);
        } else {
            mTextView.setText(R.string.offline_downloaded_empty);
        }
        if (mViewFlag) {
            mGridView.setVisibility(View.GONE);
            mTextView.setBackgroundResource(R.drawable.offline_gridview_empty_bg);
            int top = (int) getResources().getDimension(R.dimen.offline_gridView_empty_marginTop);
            mTextView.setPadding(0, top, 0, 0);
            mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            mListView.setVisibility(View.GONE);
            mTextView.setBackgroundDrawable(null);
            mTextView.setPadding(0, 0, 0, 0);
            mTextView.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Hides the sort bar while selecting and sets the bottom buttons from whatever is already
     * checked, e.g. the item that was long-pressed.
     */
    private void showDeleteView() {
        longClickFlag = true;
        bottomLayout.setVisibility(View.VISIBLE);
        mSortordLayout.setVisibility(View.GONE);
        controlBottomButton();
        refreshItemView();
    }

    /**
     * Resets search and delete modes, then reloads through switchView. Called for Back and for a
     * change of layout.
     */
    private void backToInitView() {
        mKeyWord = "";
        mShowSearchLayout = false;
        mSearchButtonClickFlag = false;
        longClickFlag = false;
        mTextView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        switchView();
    }

    /**
     * Gives the adapter the current list together with the delete-mode flag, so checkboxes show or
     * hide, and refreshes the bottom buttons while selecting.
     */
    public void refreshItemView() {

        if (mViewFlag) {
            mGridView.setVisibility(View.VISIBLE);
            mGridViewadapter.updateAdapterList(mBookList, longClickFlag);
            mGridViewadapter.notifyDataSetChanged();
        } else {
            mListView.setVisibility(View.VISIBLE);
            mListViewAdapter.updateAdapterList(mBookList, longClickFlag);
            mListViewAdapter.notifyDataSetChanged();
        }
        mTextView.setVisibility(View.GONE);

        if (mShowSearchLayout) {
            mSearchView.setVisibility(View.VISIBLE);
        } else {
            mSearchView.setVisibility(View.GONE);
        }
        if (longClickFlag) {
            controlBottomButton();
        }

    }

    /**
     * The sort bar shows only in list mode, when downloaded books exist and neither search nor
     * delete mode is active.
     */
    private void setSortView() {
        if (mViewFlag) {
            mSortordLayout.setVisibility(View.GONE);
        } else {
            if (downLoadBooksSize > 0 && !mSearchButtonClickFlag && !longClickFlag) {
                mSortordLayout.setVisibility(View.VISIBLE);
            } else {
                mSortordLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Flips the static layout flag; backToInitView then rebuilds the screen in the other layout.
     */
    protected View.OnClickListener viewChangeButtonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            mViewFlag = !mViewFlag;
            backToInitView();
        }
    };

    /**
     * Each sort button stores its order, marks itself selected and reloads.
     */
    protected View.OnClickListener mDefaultButtonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            mSortord = 1;
            setSortButtonBackground();
            refreshData();
            refreshView();
        }
    };

    protected View.OnClickListener mBookNameButtonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            mSortord = 2;
            setSortButtonBackground();
            refreshData();
            refreshView();
        }
    };

    protected View.OnClickListener mTypeButtonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            mSortord = 3;
            setSortButtonBackground();
            refreshData();
            refreshView();
        }
    };

    /**
     * The selected sort button is made unclickable, so pressing the current order again does not
     * reload.
     */
    private void setSortButtonBackground() {
        if (mSortord == 1) {
            mDefaultButton.setBackgroundResource(R.drawable.offline_button_bg_select);
            mBookNameButton.setBackgroundResource(R.drawable.offline_btn_custom);
            mTypeButton.setBackgroundResource(R.drawable.offline_btn_custom);
            mDefaultButton.setClickable(false);
            mBookNameButton.setClickable(true);
            mTypeButton.setClickable(true);
        } else if (mSortord == 2) {
            mDefaultButton.setBackgroundResource(R.drawable.offline_btn_custom);
            mBookNameButton.setBackgroundResource(R.drawable.offline_button_bg_select);
            mTypeButton.setBackgroundResource(R.drawable.offline_btn_custom);
            mDefaultButton.setClickable(true);
            mBookNameButton.setClickable(false);
            mTypeButton.setClickable(true);
        } else {
            mDefaultButton.setBackgroundResource(R.drawable.offline_btn_custom);
            mBookNameButton.setBackgroundResource(R.drawable.offline_btn_custom);
            mTypeButton.setBackgroundResource(R.drawable.offline_button_bg_select);
            mDefaultButton.setClickable(true);
            mBookNameButton.setClickable(true);
            mTypeButton.setClickable(false);
        }
    }

    /**
     * Menu is swallowed in delete mode so the menu panel stays closed. Back first leaves search or
     * delete mode and otherwise asks to quit; Back is always consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
            if (longClickFlag) {
                return true;
            }
            break;
        case KeyEvent.KEYCODE_BACK:
            if (mShowSearchLayout || longClickFlag) {
                backToInitView();
            } else {
                showQuitAlert();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a new panel on every call, because the first check nulls any old one. The first menu
     * item is enabled only when real entries exist. Size, window type and flags come from the
     * fixed numbers passed to the layout params.
     */
    private void setCenterMenuPanel() {
        if (mCenterMenuPanel != null) {
            mCenterMenuPanel = null;
        }
        if (mCenterMenuPanel == null) {
            mCenterMenuItem = new CenterMenuItem();
            mCenterMenuItem.initMenuItem(31);
            mCenterMenuPanel = new CenterMenuPanel(this, mCenterMenuItem.getCenterMenuImageIds(), mCenterMenuItem.getCenterMenuNameIds(), mCenterMenuItem.getMenuTag());
            if (mTotalRecordCount > 0) {
                mCenterMenuPanel.setMenuItemEnabled(0);
            } else {
                mCenterMenuPanel.setMenuItemDisabled(0);
            }
            mCenterMenuPanel.setVisibility(View.VISIBLE);
            wm = getWindowManager();
            mCenterMenuPanel.setWM(wm);
            lp = new WindowManager.LayoutParams(mCenterMenuPanel.getCenterMenuAdapterWidth(this), WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
                                                135168, PixelFormat.TRANSPARENT);

            lp.gravity = Gravity.CENTER;
            mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Adds the panel as a window only when it has no parent and delete mode is off.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        setCenterMenuPanel();
        if (mCenterMenuPanel.getParent() == null && !longClickFlag) {
            wm.addView(mCenterMenuPanel, lp);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * After confirmation, every real downloaded entry with status 0 or 2 is set to 1 and saved
     * before the app quits, so running downloads are stored as paused.
     */
    protected void showQuitAlert() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.alert_dialog_no_title, null);
        TextView message = (TextView) dialogView.findViewById(R.id.alert_text);
        ImageView icon = (ImageView) dialogView.findViewById(R.id.alert_icon);
        message.setText(" " + mContext.getString(R.string.alert_quit_confirm) + "\n www.books.example");
        icon.setImageResource(R.drawable.cmcc_dialog_question);
        new AlertDialog.Builder(mContext).setView(dialogView).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                for (int i = 0;i < mBookList.size(); i++) {
                    DownloadInfoInner dInfoInner = mBookList.get(i);
                    if (( dInfoInner.status == 0 || dInfoInner.status == 2) && dInfoInner._id != null && !dInfoInner._id.equals(RECENTREADFLAG) ) {
                        mBookList.get(i).status = 1;
                        testInnerService.Instance().updateDB(mBookList.get(i));
                    }
                }
                mOfflineOperation.quitApp();
            }
        }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {}
        }).setCancelable(true).show();
    }

    /**
     * Returns true when the grid adapter's list holds any downloaded entry with status 0;
     * recent-read entries and filler with a null id are skipped.
     */
    private boolean isExistDownloading() {
        List<DownloadInfoInner> mlist = null;
        if (mGridViewadapter != null) {
            mlist = mGridViewadapter.getmBooks();
        }
        if (mlist != null) {
            for (DownloadInfoInner downloadInfoInner : mlist) {
                if (downloadInfoInner._id != null && !downloadInfoInner._id.equals(RECENTREADFLAG) && downloadInfoInner.status == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Handles the reply to request id request. While the background login is running
     * (mLoadingStatus 0), outcomes are parked as -1, 1, 2, 3 or 4 for login(); otherwise they are
     * acted on at once. Id 90 carries both the registration and the authentication replies, told
     * apart by CommonAlertDialog.mRegisterFlag.
     */
    public boolean handleResult(int request) {
        if (mCancelLoadingFlag) {
            mLoadingStatus = -1;
        } else {
            String status = CM_Utility.getResponseCode(request);
            // A response code other than "0" and "7070" counts as failure. The background login
            // drops it silently; an interactive login calls loadingFaild.
            if ((status != null) && (!status.equalsIgnoreCase("0")) && (!status.equals("7070"))) {
                if (mLoadingStatus != 0) {
                    loadingFaild();
                } else {
                    mLoadingStatus = -1;
                }
            } else if (status != null && status.equals("7070")) { // 平台升级
                if (mLoadingStatus != 0) {
                    mOfflineOperation.showPlatformUpgradeDialog();
                    removeDialog();
                } else {
                    mLoadingStatus = 4;
                }
            } else if (request == 0) { // 接口返回NULL时执行
                if (mLoadingStatus != 0) { // 自动登录时不提示 其他提示
                    loadingFaild();
                } else {
                    mLoadingStatus = -1;
                }
            } else {
                // Registration branch: no user id in the reply means it may carry update
                // information instead. A mandatory update shows its dialog at once or is parked as
                // 2; a reply with no update information just ends.
                if (request == 90) {
                    if (CommonAlertDialog.mRegisterFlag) {
                        CommonAlertDialog.mRegisterFlag = false;
                        try {
                            XML.Doc doc = CM_Utility.getDocFromAuthenFile();
                            mAuthenticateParser = new AuthenticateXmlParse(this, doc);
                            userId = mAuthenticateParser.parseRegisterUserIDFromXml();
                            if (userId == null) { // 触发自动更新功能
                                boolean haveUpdateInfo = mAuthenticateParser.parseRegistUpdateInfoFromXml();
                                if (haveUpdateInfo) { // 获取更新信息
                                    mRegisterUpdate = true;
                                    if (ReaderPreferences.getUpdateMust()) { //强制更新
                                        if (mLoadingStatus != 0) {
                                            showUpadteDialog();
                                            removeDialog();
                                        } else {
                                            mLoadingStatus = 2;
                                        }
                                        return true;
                                    }
                                } else {
                                    return true;
                                }
                            } else { //注册成功
                                CM_Utility.setUserID(userId);
                                ReaderPreferences.setUserID(userId);
                                ReaderPreferences.save();
                                String clientHash = new String(RegCodeService.getInstance(this).getRegReqDigest());
                                CM_Utility.Post(90, CM_Utility.buildAuthenticate4Param(clientHash, true, false, ReaderPreferences.getTimestamp(), true, null), CM_ActivityList.LOADING);
                                return true;
                            }
                        } catch (Exception e) {
                            showConnectFailedToast();
                            e.printStackTrace();
                        } finally {
                            mAuthenticateParser = null;
                        }
                    } else {
                        // Authentication branch. The old update version is read before parsing, so
                        // a new version can be detected by comparing it with the value after
                        // parsing.
                        try {
                            mOldVersion = ReaderPreferences.getUpdateVison();
                            XML.Doc doc = CM_Utility.getDocFromAuthenFile();
                            if (doc == null) {
                                showConnectFailedToast();
                                return true;
                            }
                            mAuthenticateParser = new AuthenticateXmlParse(this, doc);
                            userId = mAuthenticateParser.parseAuthenUserIDFromXml();
                            String pageId = mAuthenticateParser.parseUserPageIdFromXML(doc);
                            ReaderPreferences.setPageIdForLocal(pageId);
                            ReaderPreferences.save();
                            // Skipped when registration already reported an update. An optional
                            // update is offered when the version changed, or when it did not
                            // change but the not-prompt preference is off; the optional dialog
                            // returns early.
                            if (!mRegisterUpdate) {
                                try {
                                    if (mAuthenticateParser.parseUpdateInfoFromXml()) { //获取更新信息
                                        if (ReaderPreferences.getUpdateMust()) { //强制更新
                                            if (mLoadingStatus != 0) {
                                                showUpadteDialog();
                                                removeDialog();
                                            } else {
                                                mLoadingStatus = 2;
                                            }
                                        } else {
                                            mNewVersion = ReaderPreferences.getUpdateVison();
                                            if (!mOldVersion.equals(mNewVersion)) {
                                                mAuthenticateParser.parseTabFromXml();
                                                mAuthenticateParser.parseClassicFromXml();
                                                if (mLoadingStatus != 0) {
                                                    // Stops the progress ticks so the dialog does not
                                                    // time out while the user decides.
                                                    if (mHandler != null) {
                                                        mHandler.removeMessages(STARTLOADING);
                                                    }
                                                    CommonAlertDialog.stopConnectNetworkAlertDialog();
                                                    showNonMandatoryUpdateDialog();
                                                    return true;
                                                } else {
                                                    mLoadingStatus = 3;
                                                    return true;
                                                }
                                            } else {
                                                boolean prompt = ReaderPreferences.getNotPrompt();
                                                if (!prompt) {
                                                    mAuthenticateParser.parseTabFromXml();
                                                    mAuthenticateParser.parseClassicFromXml();
                                                    if (mLoadingStatus != 0) {
                                                        if (mHandler != null) {
                                                            mHandler.removeMessages(STARTLOADING);
                                                        }
                                                        CommonAlertDialog.stopConnectNetworkAlertDialog();
                                                        showNonMandatoryUpdateDialog();
                                                        return true;
                                                    } else {
                                                        mLoadingStatus = 3;
                                                        return true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    showConnectFailedToast();
                                    e.printStackTrace();
                                }
                            }
                            // On a valid id: an id different from the current one is stored and
                            // the user marked new, the tab and classic data are parsed, and the
                            // online login mode is recorded. Then the background login parks 1, a
                            // reading-triggered login of a recent-read book opens the main screen,
                            // and any other case lets the progress handler finish.
                            userId = mAuthenticateParser.parseAuthenUserIDFromXml();
                            if (userId != null && userId.length() > 0) {
                                if (!CM_Utility.getUserID().equals(userId)) {
                                    CM_Utility.setUserID(userId);
                                    mIsNewUser = true;
                                    ReaderPreferences.setUserID(userId);
                                    ReaderPreferences.save();
                                }
                                ReaderPreferences.setUserType(mIsNewUser);
                                ReaderPreferences.save();
                                mAuthenticateParser.parseTabFromXml();
                                mAuthenticateParser.parseClassicFromXml();
                                ReaderPreferences.setIsOfflineReadLogin(false);
                                ReaderPreferences.setLoginMode(false);
                                ReaderPreferences.save();
                                if (mLoadingStatus == 0) {
                                    mLoadingStatus = 1;
                                    return true;
                                } else {
                                    if (startReader && mContent_temp != null && mContent_temp._id.equals(RECENTREADFLAG)) {
                                        startMainScreen();
                                    } else {
                                        // The handler then ticks without delay up to MAX_PROGRESS
                                        // and opens the main screen.
                                        mIsCompleted = true;
                                        startReader = false;
                                    }
                                    showConnectSuccessToast();
                                    return true;
                                }
                            }
                        } catch (Exception e) {
                            showConnectFailedToast();
                            e.printStackTrace();
                        } finally {
                            mAuthenticateParser = null;
                        }
                    }
                }
            }
        }
        return true;
    }

    public boolean getStartReader() {
        return startReader;
    }

    public void setStartReader(boolean reader) {
        startReader = reader;
    }

    public OfflineOperation getOfflineOperation() {
        return mOfflineOperation;
    }

    private void showConnectSuccessToast() {
        CommonAlertDialog.stopConnectNetworkAlertDialog();
        String text = getString(R.string.toast_connected);
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    private void showConnectFailedToast() {
        CommonAlertDialog.stopConnectNetworkAlertDialog();
        String text = getString(R.string.toast_connected_failed);
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }


    /**
     * Status 0 is ignored. A 401 asks for a registration code again while the retry count is below
     * 3, then falls through to the error toast. Trace: 1 retries, 2 retries, 3 shows the toast.
     */
    public void errorHandler(int status) {
        switch (status) {
        case 0:
            break;
        case 401:
            DRM_RETRYNUM++;
            if (DRM_RETRYNUM < 3) {
                RegCodeService.getInstance(this).getRegCode(this);
                break;
            }
        default:
            Toast.makeText(this, mOfflineOperation.getErrStringByStatus(status), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the tick handler for the progress dialog. It needs mProgressBar and welcomeText,
     * which onCreateDialog creates, so showDialog(STARTLOADING) must come first. Before completion
     * it ticks once a second; at MAX_PROGRESS it shows the failure dialog, or after success opens
     * the main screen.
     */
    private void waitForLoad() {
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                NLog.e(TAG, "progress=" + mProgress);
                mProgressBar.setProgress(++mProgress);
                int offset = 1;
                int showTextNum = 4;
                if (mIsCompleted) {
                    offset = 10;
                }
                if (CM_Utility.getProxyType() != CM_ProxyType.PROXY_MOBILE_WAP) {
                    showTextNum = 3;
                }
                // The welcome text cycles through showTextNum messages, one every offset ticks.
                // For a WAP proxy before completion, progress 5 gives 5 % 4 = 1 (text 1) and 8
                // gives 0 (text 4). For other proxies 3 % 3 = 0 shows text 3, so text 4 never
                // appears. After completion, with offset 10, the text changes only every 10 ticks.
                if (mProgress % (showTextNum * offset) == (offset * 1)) {
                    welcomeText.setText(R.string.loading_welcome_text1);
                } else if (mProgress % (showTextNum * offset) == (offset * 2)) {
                    welcomeText.setText(R.string.loading_welcome_text2);
                } else if (mProgress % (showTextNum * offset) == (offset * 3)) {
                    welcomeText.setText(R.string.loading_welcome_text3);
                } else if (mProgress % (showTextNum * offset) == 0) {
                    if (CM_Utility.getProxyType() == CM_ProxyType.PROXY_MOBILE_WAP) {
                        welcomeText.setText(R.string.loading_welcome_text4);
                    } else {
                        welcomeText.setText(R.string.loading_welcome_text3);
                    }
                }
                if ((mProgress >= MAX_PROGRESS) && (!mIsCompleted)) {
                    showFaildDNSAlertDialog();
                    removeDialog(STARTLOADING);
                } else if ((mProgress >= MAX_PROGRESS) && (mIsCompleted)) { //登录成功
                    mHandler.removeMessages(STARTLOADING);
                    // Even after success, airplane mode at the end shows the failure dialog
                    // instead of the main screen.
                    if (AirplaneMode.isAirplaneModeOn(mContext)) {
                        showFaildDNSAlertDialog();
                        removeDialog(STARTLOADING);
                    } else {
                        startMainScreen();
                        removeDialog(STARTLOADING);
                    }
                } else if ((mProgress < MAX_PROGRESS) && (mIsCompleted)) {
                    mHandler.sendEmptyMessageDelayed(STARTLOADING, 0);
                } else if ((mProgress < MAX_PROGRESS) && (!mIsCompleted)) {
                    mHandler.sendEmptyMessageDelayed(STARTLOADING, 1000);
                }
            }

        };
        mHandler.sendEmptyMessage(STARTLOADING);
    }

    /**
     * A reading-triggered login only reports failure by toast. Otherwise the bar is jumped to
     * MAX_PROGRESS, so the next tick, now at 46 and not completed, shows the failure dialog.
     */
    private void loadingFaild() {
        if (startReader) {
            CommonAlertDialog.stopConnectNetworkAlertDialog();
            showConnectFailedToast();
            startReader = false;
        } else {
            mIsCompleted = false;
            mProgress = MAX_PROGRESS;
        }
    }

    /**
     * Stops the ticks and removes the cached progress dialog only if the handler was created, and
     * always closes the connect alert.
     */
    private void removeDialog() {
        if (mHandler != null) {
            mHandler.removeMessages(STARTLOADING);
            removeDialog(STARTLOADING);
        }
        CommonAlertDialog.stopConnectNetworkAlertDialog();
    }

    /**
     * Records the online login mode, brings the main screen forward, reusing an existing instance
     * because of REORDER_TO_FRONT, then asks for a registration code for new users.
     */
    protected void startMainScreen() {
        ReaderPreferences.setIsOfflineReadLogin(false);
        ReaderPreferences.setLoginMode(false);
        ReaderPreferences.save();
        Intent intent = new Intent(mContext, NewMainScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        getRegCode();
    }

    private void getRegCode() {
        if (mIsNewUser) {
            try {
                DRM_RETRYNUM = 0;
                RegCodeService.getInstance(this).getRegCode(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts on the result the background login left in mLoadingStatus. -1: go to the main screen if
     * the network is up, otherwise choose a network and log in. 0: still running, so show the
     * progress dialog and reset to -1, which makes the coming reply act interactively. 1: success.
     * 2, 3, 4: show the parked update dialog.
     */
    protected void login() {
        NLog.e(TAG, "mLoadingStatus = " + mLoadingStatus);
        switch (mLoadingStatus) {
        case -1:
            if (AirplaneMode.isNetworkAvailable(mContext)) { // 判断是否有网络 有网络进入主界面
                startMainScreen();
            } else {
                loginModeAutomation();
            }
            break;
        case 0:
            mLoadingStatus = -1;
            if (!startReader) {
                showDialog(STARTLOADING);
                waitForLoad();
            }
            break;
        case 1:
            if (startReader) {
                CommonAlertDialog.stopConnectNetworkAlertDialog();
            }
            // A reading-triggered login of a downloaded book only confirms by toast and stays
            // here; other cases open the main screen.
            if (startReader && mContent_temp != null && !mContent_temp._id.equals(RECENTREADFLAG)) { //进入本地书的阅读界面接口返回成功
                startReader = false;
                mLoadingStatus = -1;
                showConnectSuccessToast();
            } else {
                startMainScreen();
            }
            break;
        case 2:
            if (startReader) {
                CommonAlertDialog.stopConnectNetworkAlertDialog();
            }
            showUpadteDialog();
            break;
        case 3:
            if (startReader) {
                CommonAlertDialog.stopConnectNetworkAlertDialog();
            }
            showNonMandatoryUpdateDialog();
            break;
        case 4:
            if (startReader) {
                CommonAlertDialog.stopConnectNetworkAlertDialog();
            }
            mOfflineOperation.showPlatformUpgradeDialog();
            break;
        default:
            break;
        }
    }

    /**
     * Rounds half up to two decimals, e.g. 1.23456 gives 1.23 and 0.125 gives 0.13. BigDecimal
     * works on the exact binary value of the double.
     */
    private double Number2(double pDouble) {
        BigDecimal bd1 = new BigDecimal(pDouble);
        bd1 = bd1.setScale(2, bd1.ROUND_HALF_UP);
        return bd1.doubleValue();
    }

    /**
     * Opens the downloaded package file with a VIEW intent of the package-archive type, removes
     * the update progress dialog and finishes this activity.
     */
    public void startUpdateCMReader(String filePath) {
        String fullPath = filePath;
        File file = new File(fullPath);
        Uri packageUri = Uri.fromFile(file);
        Intent i = new Intent(Intent.ACTION_VIEW, packageUri);
        i.setDataAndType(packageUri, "application/vnd.android.package-archive");
        startActivity(i);
        removeDialog(UPDATEDIALOG);
        finish();
    }

    /**
     * Mandatory update prompt. Confirming needs an SD card with enough free space, then opens the
     * progress dialog and starts the download; the dialog cannot be cancelled by Back. Windows
     * line breaks in the message become plain line breaks.
     */
    public void showUpadteDialog() {
        String msg = ReaderPreferences.getUpdateMessage();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.update_dialog, null);
        TextView tv = (TextView) dialogView.findViewById(R.id.dialog_text);
        if (msg != null) {
            tv.setText(msg.replace("\r\n", "\n") + "\n");
        }
        new AlertDialog.Builder(this).setView(dialogView).setPositiveButton(R.string.update_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (mOfflineOperation.checkSDCard()) { // 存在sd卡
                    if (!mOfflineOperation.checkFreeSpace()) {
                        String message = getString(R.string.no_free_space_alert);
                        mOfflineOperation.showNoSDCardAlert(message);
                    } else {
                        showDialog(UPDATEDIALOG);
                        getDownloadFile();
                    }
                } else {
                    mOfflineOperation.showNoSDCardAlert();
                }
            }
        }).setNegativeButton(R.string.button_quit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {}
        }).setCancelable(false).show();
    }

    /**
     * Starts the update download from the URL stored in the preferences; a missing URL only shows
     * a toast. A malformed URL leaves url null, and the exception from openConnection is caught,
     * so the stored string is sent as it is.
     */
    public void getDownloadFile() {
        sendURL = ReaderPreferences.getUpdateUrl();
        if (sendURL == null) {
            Toast.makeText(this, this.getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
        } else {
            URL url = null;
            try {
                url = new URL(sendURL);
            } catch (Exception e) {
                e.printStackTrace();
            }

            CM_ProxyType mProxyType = CM_Utility.getProxyType();
            switch (mProxyType) {
            // With the WAP proxy type, the host and port are written to the JVM-wide http proxy
            // properties, which affects later HttpURLConnection use in the whole process.
            case PROXY_MOBILE_WAP:
                String proxy;
                String port;
                proxy = "10.0.0.172";
                port = "80";
                Properties systemProperties = System.getProperties();
                systemProperties.setProperty("http.proxyHost", proxy);
                systemProperties.setProperty("http.proxyPort", port);
                break;
            default:
                break;
            }

            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                sendURL = conn.getURL().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The previous store position is saved in mPath before sdcard is forced, so
            // changeStorePosition can put phone storage back once the download ends or is
            // cancelled.
            mPath = ReaderPreferences.getStorePosition();
            if (!mPath.equals(SETTING_STORE_SDCARD)) {
                ReaderPreferences.setStorePosition(SETTING_STORE_SDCARD);
                ReaderPreferences.save();
            }
            CM_Utility.sendCommand(CM_CommandDef.CM_DOWNLOAD_START, sendURL, CM_ActivityList.LOADING);
        }
    }

    /**
     * Activity caches each dialog by id until removeDialog(id). That is why the cancel path
     * removes STARTLOADING: the next showDialog then builds a fresh dialog with the bar at 0.
     */
    protected Dialog onCreateDialog(int id) {
        final AlertDialog alertDialog;
        switch (id) {
        case STARTLOADING:
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.loading_alertdialog, null);
            mProgressBar = (ProgressBar) dialogView.findViewById(R.id.progress);
            mProgressBar.setMax(MAX_PROGRESS);
            mProgressBar.setProgress(0);
            mProgress = 0;
            welcomeText = (TextView) dialogView.findViewById(R.id.welcome_text);
            String cancel = mContext.getString(R.string.cancel_start_loading);
            // Cancel marks the login as abandoned, restores the login mode, stops the ticks, drops
            // the dialog and issues request 3 through CM_Utility.Get.
            alertDialog = new AlertDialog.Builder(mContext).setView(dialogView).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    NLog.e("STARTLOADING", "STARTLOADING cacel");
                    mLoadingStatus = -1;
                    mCancelLoadingFlag = true;
                    ReaderPreferences.load(mContext);
                    ReaderPreferences.setLoginMode(true);
                    ReaderPreferences.save();
                    mProgress = 0;
                    if (mHandler != null) {
                        mHandler.removeMessages(STARTLOADING);
                    }
                    removeDialog(STARTLOADING);
                    CM_Utility.Get(3, null, CM_ActivityList.LOADING);
                }
            }).setCancelable(false).create();
            return alertDialog;
        case UPDATEDIALOG:
            View dialogView1 = LayoutInflater.from(this).inflate(R.layout.update, null);
            mProgressBarForUpdate = (ProgressBar) dialogView1.findViewById(R.id.progress_update);
            mDownloadsize = (TextView) dialogView1.findViewById(R.id.download_size);
            mDownloadpercent = (TextView) dialogView1.findViewById(R.id.download_percent);
            mProgressBarForUpdate.setMax(100);
            mProgressBarForUpdate.setProgress(0);
            // Progress runs from 0 to 100 percent. The button opens a confirmation instead of
            // stopping the download at once.
            alertDialog = new AlertDialog.Builder(this).setView(dialogView1).setPositiveButton(R.string.boutique_reserve_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    showDialog(CANCELDIALOG);
                }
            }).setCancelable(false).create();
            return alertDialog;
        case CANCELDIALOG:
            View dialogView2 = LayoutInflater.from(this).inflate(R.layout.error_dialog, null);
            TextView tv = (TextView) dialogView2.findViewById(R.id.DialogText);
            tv.setText(R.string.cancel_update_dialog_msg);
            // Confirming deletes the download by its URL and restores the store position;
            // declining shows the progress dialog again.
            alertDialog = new AlertDialog.Builder(this).setView(dialogView2).setPositiveButton(R.string.bookstore_reserve_confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // 删除
                    CM_Utility.sendCommand(CM_CommandDef.CM_DOWNLOAD_DELETE, sendURL, CM_ActivityList.LOADING);
                    changeStorePosition();
                }
            }).setNegativeButton(R.string.bookstore_reserve_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    showDialog(UPDATEDIALOG);
                }
            }).setCancelable(false).create();
            return alertDialog;
        default:
            alertDialog = null;
            break;
        }

        return alertDialog;
    }

    // Restores the store position saved in mPath before the update download switched it to sdcard
    private void changeStorePosition() {
        {
            // Only a previous phone position is written back; any other value leaves the forced
            // sdcard setting in place.
            if (mPath.equals(SETTING_STORE_PHONE)) {
                ReaderPreferences.setStorePosition(SETTING_STORE_PHONE);
                ReaderPreferences.save();
            }
        }
    }

    /**
     * Optional update prompt. Updating ends with the loading dialog and connect alert closed,
     * except when free space is short, which returns before that. Choosing not to be reminded
     * stores that choice, and if a user id was parsed it saves the id and then opens the main
     * screen or lets the progress handler finish.
     */
    private void showNonMandatoryUpdateDialog() {
        String msg = ReaderPreferences.getUpdateMessage();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.update_dialog, null);
        TextView tv = (TextView) dialogView.findViewById(R.id.dialog_text);
        if (msg != null) {
            tv.setText(msg.replace("\r\n", "\n") + "\n");
        }
        new AlertDialog.Builder(this).setView(dialogView).setPositiveButton(R.string.update_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (mOfflineOperation.checkSDCard()) {
                    if (!mOfflineOperation.checkFreeSpace()) {
                        String message = getString(R.string.no_free_space_alert);
                        mOfflineOperation.showNoSDCardAlert(message);
                        return;
                    } else {
                        showDialog(UPDATEDIALOG);
                        getDownloadFile();
                    }
                } else {
                    mOfflineOperation.showNoSDCardAlert();
                }
                removeDialog();
            }
        }).setNegativeButton(R.string.not_prompt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ReaderPreferences.setNotPrompt(true);
                if (userId != null) {
                    if (!CM_Utility.getUserID().equals(userId)) {
                        CM_Utility.setUserID(userId);
                        mIsNewUser = true;
                        ReaderPreferences.setUserID(userId);
                        ReaderPreferences.save();
                    }
                    ReaderPreferences.setUserType(mIsNewUser);
                    ReaderPreferences.save();
                    if (startReader) {
                        startMainScreen();
                    } else {
                        // With a running progress handler the login is marked complete and ticking
                        // resumes after one second; otherwise the main screen opens at once.
                        if (mHandler != null) {
                            mIsCompleted = true;
                            mHandler.sendEmptyMessageDelayed(STARTLOADING, 1000);
                        } else {
                            startMainScreen();
                        }
                    }
                }
            }
        }).setCancelable(false).show();
    }

    /**
     * Updates the update-download dialog. Bytes become megabytes with two decimals and a whole
     * percentage: 3,145,728 of 10,485,760 bytes shows "3.0M/10.0M" and 30%. Finishing installs the
     * package; connection errors and a full card delete the download, show a toast, close the
     * dialog and restore storage.
     */
    public boolean handleResult(CM_FeedBackBase Info) {
        CM_FeedBackDownload feedback = (CM_FeedBackDownload) Info;
        long filesize = feedback.info.totalSize;
        long downsize = feedback.info.downloadedSize;
        double downloadSizeOfDouble = (Double.valueOf(String.valueOf(downsize)) / (1024 * 1024));
        double downloadFullSizeOfDouble = (Double.valueOf(String.valueOf(filesize)) / (1024 * 1024));

        double hasDownloadSize = Number2(downloadSizeOfDouble);
        double fullSizeM = Number2(downloadFullSizeOfDouble);

        // The percentage uses integer long maths and falls back to 0 when either size is still 0,
        // so it never divides by zero.
        if (downsize != 0 && filesize != 0) {
            long size = 100 * downsize / filesize;
            count = (int) size;
        } else {
            count = 0;
        }
        if (count <= 100) {
            // Without an update progress dialog there is nothing to show, so the download is
            // deleted, storage restored and false returned.
            if (mProgressBarForUpdate == null) {
                CM_Utility.sendCommand(CM_CommandDef.CM_DOWNLOAD_DELETE, feedback.info.url, CM_ActivityList.LOADING);
                removeDialog(UPDATEDIALOG);
                changeStorePosition();
                return false;
            }
            mProgressBarForUpdate.setProgress(count);
        }
        // The weak-signal toast can appear only while the percentage is below 3.
        if (count < 3) {
            if (isShowWeakSignal && CM_Utility.mWeekSignal) {
                Toast.makeText(this, R.string.show_weak_signal, Toast.LENGTH_LONG).show();
                isShowWeakSignal = false;
            }
        }
        String downloadSize = hasDownloadSize + "M" + "/" + fullSizeM + "M" + "   ";
        mDownloadsize.setText(downloadSize);
        String percent = count + "%";
        mDownloadpercent.setText(percent);
        if (feedback.feedback == CM_FeedBack.CM_DOWNLOAD_FINISH) {
            try {
                String downloadFilePath = feedback.info.filename;
                startUpdateCMReader(downloadFilePath);
                changeStorePosition();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (feedback.feedback == CM_FeedBack.CM_DOWNLOAD_ERROR_CONNECT) {
            CM_Utility.sendCommand(CM_CommandDef.CM_DOWNLOAD_DELETE, feedback.info.url, CM_ActivityList.LOADING);
            Toast.makeText(this, this.getString(R.string.client_tip_message_6), Toast.LENGTH_SHORT).show();
            removeDialog(UPDATEDIALOG);
            changeStorePosition();
            return true;
        } else if (feedback.feedback == CM_FeedBack.CM_DOWNLOAD_ERROR_SDCARD_FULL) {
            CM_Utility.sendCommand(CM_CommandDef.CM_DOWNLOAD_DELETE, feedback.info.url, CM_ActivityList.LOADING);
            Toast.makeText(this, this.getString(R.string.no_free_space_alert), Toast.LENGTH_SHORT).show();
            removeDialog(UPDATEDIALOG);
            changeStorePosition();
            return true;
        }
        return true;
    }

    /**
     * Sends authentication request 90 with the registration digest. A new user sends the
     * placeholder id and sets mRegisterFlag, so handleResult treats the reply as a registration; a
     * known user sends the stored id.
     */
    private void postAuthenticateRequest() {
        BookMainPage.isFirst = true;
        if (mIsNewUser) {
            CM_Utility.setUserID(ERROR_USERID); // 首次发送验证请求，使用默认
            String clientHash = new String(RegCodeService.getInstance(Loading.this).getRegReqDigest());
            CM_Utility.Post(90, CM_Utility.buildAuthenticate4Param(clientHash, true, false, ReaderPreferences.getTimestamp(), true, null), CM_ActivityList.LOADING);
            CommonAlertDialog.mRegisterFlag = true;
        } else {
            CM_Utility.setUserID(ReaderPreferences.getUserID());
            String clientHash = new String(RegCodeService.getInstance(Loading.this).getRegReqDigest());
            CM_Utility.Post(90, CM_Utility.buildAuthenticate4Param(clientHash, true, false, ReaderPreferences.getTimestamp(), true, null), CM_ActivityList.LOADING);
        }
    }

    /**
     * Chooses the network path when the user logs in with no parked result. An attached Wi-Fi
     * connection, or a selected APN that is not WAP, hands over to WLanLogin; a selected WAP APN,
     * or no APN at all, uses the WAP proxy and starts the loading dialog here. Without an APN, a
     * WAP APN may be created but is not made current.
     */
    private void loginModeAutomation() {
        if( CM_Wlan.Instance(this).getWifiEnabled()  && CM_Wlan.Instance(this).isAttachedToAnyAPs() ) {
            NLog.i("zzh", "Loading WLAN ...");
            CM_Utility.setProxyType(CM_ProxyType.PROXY_WIFI);
            Intent intent = new Intent(this, WLanLogin.class);
            startActivity(intent);
        } else if ((mCurrentApn = getCurrentApn()) != null) {
            NLog.i("zzh", "current APN: " + getCurrentApn());
            if (ApnOperationUtil.checkSelectWapApn(this)) {
                NLog.i("zzh", "Loading CMWAP 111...");
                CM_Utility.setProxyType(CM_ProxyType.PROXY_MOBILE_WAP);
                startLoading();
            } else {
                NLog.i("zzh", "Loading CMNET...");
                CM_Utility.setProxyType(CM_ProxyType.PROXY_NET);
                Intent intent = new Intent(this, WLanLogin.class);
                startActivity(intent);
            }
        } else {
            if (ApnOperationUtil.isPhoneIMSI(mContext) && !ApnOperationUtil.checkHasDefaultWapApn(mContext)) {
                int wapApn = ApnOperationUtil.createCMWapApn(mContext);
                NLog.i("zzh", "Loading wapApn =>" + wapApn);
            }
            NLog.i("zzh", "Loading CMWAP 222...");
            CM_Utility.setProxyType(CM_ProxyType.PROXY_MOBILE_WAP);
            startLoading();
        }
    }

    /**
     * The dialog must exist before waitForLoad uses its widgets, and the request goes out last so
     * the ticks are already running when the reply arrives.
     */
    private void startLoading() {
        showDialog(STARTLOADING);
        waitForLoad();
        postAuthenticateRequest();
    }

    /**
     * The reading action opens the connect alert; the loading action starts the full loading
     * sequence.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.renvilia.reader.ui.WLANRAPIDLOGIN.READING")) {
                CommonAlertDialog.createConnectNetworkAlertDialog(context, CM_ActivityList.LOADING);
            } else if (action.equals("com.renvilia.reader.ui.WLANRAPIDLOGIN.LOADING")) {
                startLoading();
            }
        }
    };

    /**
     * Filled with actions in initData and passed to registerReceiver in onCreate.
     */
    IntentFilter filter = new IntentFilter();

    /**
     * Silent login at first launch. It picks the proxy type, creating and selecting a WAP APN when
     * needed. WAP sends authentication at once; other networks do so only when auto login is on
     * and both saved encrypted credentials are non-empty. Both cases set mLoadingStatus to 0;
     * otherwise it stays -1.
     */
    private void aotoLogin() {
        NLog.e(TAG, "aoto login begin");
        if (CM_Wlan.Instance(this).getWifiEnabled() && CM_Wlan.Instance(this).isAttachedToAnyAPs()) {
            CM_Utility.setProxyType(CM_ProxyType.PROXY_WIFI);
            NLog.e(TAG, "The current network model is wlan");
        } else if ((mCurrentApn = getCurrentApn()) != null) {
            if (ApnOperationUtil.checkSelectWapApn(this)) {
                if (!ApnOperationUtil.checkHasCMwapApn(mContext)) {
                    int wapApn = ApnOperationUtil.createCMWapApn(mContext);
                    ApnOperationUtil.setCurrentAPN(wapApn, mContext);
                }
                CM_Utility.setProxyType(CM_ProxyType.PROXY_MOBILE_WAP);
                NLog.e(TAG,"The current network model is cmwap");
            } else {
                CM_Utility.setProxyType(CM_ProxyType.PROXY_NET);
                NLog.e(TAG,"The current network model is cmnet");
            }
        } else {
            if (ApnOperationUtil.isPhoneIMSI(mContext) && !ApnOperationUtil.checkHasDefaultWapApn(mContext)) {
                int wapApn = ApnOperationUtil.createCMWapApn(mContext);
                ApnOperationUtil.setCurrentAPN(wapApn, mContext);
            }
            CM_Utility.setProxyType(CM_ProxyType.PROXY_MOBILE_WAP);
            NLog.e(TAG,"The current network model is cmwap");
        }

        if (CM_ProxyType.PROXY_MOBILE_WAP.equals(CM_Utility.getProxyType())) {
            mLoadingStatus = 0;
            postAuthenticateRequest();
            NLog.e(TAG,"Automatic login mode for cmwap");
        } else if (ReaderPreferences.getAutoLogin()) {
            String eptAccountnumber = ReaderPreferences.getEptAccountnumber();
            String eptPassword = ReaderPreferences.getEptPassword();
            if (!"".equals(eptAccountnumber) && !"".equals(eptPassword)) {
                mLoadingStatus = 0;
                // The account and password are decrypted with AES using the bytes of
                // CM_Utility.getPassword() as the key, then handed to CM_Utility before
                // buildPassword builds the value sent.
                String mAccountNumber = AesEncryptReader.decrypt(eptAccountnumber, CM_Utility.getPassword().getBytes());
                String mPassword = AesEncryptReader.decrypt(eptPassword, CM_Utility.getPassword().getBytes());
                CM_Utility.setNetworkAccessChangedFlag();
                CM_Utility.setLoginPhoneNumber(mAccountNumber);
                CM_Utility.setLoginPassword(mPassword);
                String password = CM_Utility.buildPassword();
                String clientHash = new String(RegCodeService.getInstance(Loading.this).getRegReqDigest());
                CM_Utility.Post(90, CM_Utility.buildAuthenticate4Param(clientHash, true, false, ReaderPreferences.getTimestamp(), true, password),
                                CM_ActivityList.LOADING);
                NLog.e(TAG,"Automatic login mode for wlan or cmnet");
            }
        }
        NLog.e(TAG, "aoto login end");
    }

    /**
     * Pushes a list supplied by the caller to an adapter without changing mBookList or
     * mTotalRecordCount.
     */
    public void updateListView(List<DownloadInfoInner> list) {
        mListViewAdapter.updateAdapterList(list, longClickFlag);
        mListViewAdapter.notifyDataSetChanged();
    }

    public void updateGridView(List<DownloadInfoInner> list) {
        NLog.e("sunyu_3","updateList size is "+list.size());
        mGridViewadapter.updateAdapterList(list, longClickFlag);
        mGridViewadapter.notifyDataSetChanged();
    }

    /**
     * Reloads mBookList and pushes it to the active adapter. Unlike refreshView, it does not
     * switch to the empty message or change the sort bar.
     */
    public void updateUI () {
        refreshData();
        if (mViewFlag) {
            mGridViewadapter.updateAdapterList(mBookList, longClickFlag);
            mGridViewadapter.notifyDataSetChanged();
        } else {
            mListViewAdapter.updateAdapterList(mBookList, longClickFlag);
            mListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 连接失败 提示打开网络或DNS设置
     */
    private void showFaildDNSAlertDialog() {
        // The clickable ranges are fixed character offsets into the string resources, 3 to 7 and 3
        // to 8, so they depend on the text of those strings. LinkMovementMethod is needed for the
        // spans to receive clicks.
        LayoutInflater factory = LayoutInflater.from(Loading.this);
        View titleView = factory.inflate(R.layout.dns_dialog_title, null);
        View dialogView = factory.inflate(R.layout.dns_dialog_content, null);
        TextView networkTextView = (TextView) dialogView.findViewById(R.id.alert_offline_text);
        SpannableString networkSpan = new SpannableString(this.getString(R.string.offline_network_content));
        networkSpan.setSpan(new MyURLSpan(), 3, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        networkTextView.setText(networkSpan);
        networkTextView.setMovementMethod(LinkMovementMethod.getInstance());
        TextView dnsTextView = (TextView) dialogView.findViewById(R.id.alert_dns_text);
        SpannableString dnsSpan = new SpannableString(this.getString(R.string.offline_dns_content));
        dnsSpan.setSpan(new MyURLSpan() {}, 3, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        dnsTextView.setText(dnsSpan);
        dnsTextView.setMovementMethod(LinkMovementMethod.getInstance());

        new AlertDialog.Builder(this).setCustomTitle(titleView)
        .setView(dialogView)
        .setPositiveButton(R.string.button_retry, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Retry runs the whole loading sequence again with a freshly built progress
                // dialog.
                startLoading();
            }
        })
        .setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
            // Cancel stops any pending ticks and puts the login mode back to true.
            public void onClick(DialogInterface dialog, int whichButton) {
                if (mHandler != null) {
                    mHandler.removeMessages(STARTLOADING);
                }
                ReaderPreferences.setLoginMode(true);
                ReaderPreferences.save();
            }
        }).setCancelable(false).show();

    }

    /**
     * Chooses its target from the id of the clicked text view: the network text opens
     * airplane-mode settings, and the DNS text opens a settings activity named by class, launched
     * only if it resolves, which avoids an ActivityNotFoundException.
     */
    private class MyURLSpan extends ClickableSpan {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.alert_offline_text) {
                startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
            } else {
                Intent intent = new Intent();
                intent.setClassName("com.android.settings", "com.android.settings.RadioInfo");
                if (getPackageManager().resolveActivity(intent, 0) != null) {
                    startActivity(intent);
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the link in the dialog's link colour without the underline a ClickableSpan has
            // by default.
            ds.setColor(getResources().getColor(R.color.offline_dns_dialog_link_color));
            ds.setUnderlineText(false);
        }

    }

    /**
     * The MebObserver callback has an empty body, so notifications sent through it have no effect
     * on this screen.
     */
    @Override
    public void notifyRes(int id, Object Param, int errCode) {
    }

}
