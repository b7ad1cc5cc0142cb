package com.renvilia.reader.ui.book;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.reader.ui.pageflip.PageFlipObserver;
import com.neusoft.reader.ui.pageflip.PageLayout;
import com.neusoft.reader.ui.pageview.BookInfo;
import com.neusoft.reader.ui.pageview.ParsingStatusObserver;
import com.neusoft.reader.ui.pageview.ReadPanel;
import com.renvilia.reader.meb.MebService;
import com.renvilia.reader.meb.observer.MebObserver;
import com.renvilia.reader.ui.CenterMenuItem;
import com.renvilia.reader.ui.CenterMenuPanel;
import com.renvilia.reader.ui.ProgressAlertDialog;
import com.renvilia.reader.ui.ScreenManager;
import com.renvilia.reader.ui.book.views.ReadingStatusBar;
import com.renvilia.reader.ui.common.SettingsOffIntervalTime;
import com.renvilia.reader.ui.content.ChapterInfo2Rsp;
import java.util.HashMap;
import java.util.LinkedList;

public class BookReader extends ScreenManager implements PageFlipObserver {
	private final static String TAG = "BookReader";
	public static BookReader mSelf = null;
	private static String mCatalogType = null;
	/**
	 * Static and mutable, so a change made through one reader is seen by every other instance.
	 */
	public static boolean ADD_SYSBOOKMARK = true;

	private final static int DELAY = 300000; // 5 分钟

	final private static int INVALID_PENDING_OFFSET = -1;

	/**
	 * These three slot codes must stay distinct, or mPendingAction could not tell them apart.
	 */
	private final static int CHAPTERTYPE_CURRENT = 100;

	private final static int CHAPTERTYPE_PREV = 101;

	private final static int CHAPTERTYPE_NEXT = 102;

	/**
	 * Colors are ARGB ints, and the leading 0xFF makes both text colors fully opaque.
	 */
	private static final int DAYMODE_TEXTCOLOR = 0xFF4A3831;
	private static final int NIGHTMODEL_TEXTCOLOR = 0xFF424542;

	private PageLayout mContentView;
	private ReadingStatusBar mStatusBar;
	private TextView mTitle;
	private ShareToolBar mShareToolBar;
	private TopToolbar mTopToolbar;
	private BookScrollableIndicatorBar mScrollableIndicatorBar;

	private int mContentViewWidth;

	private int mContentViewHeight;

	private ReadPanel mReaderPannel;


	private BookReaderToolbar mBookReaderToolBar;
	private BottomToolbar mBottomToolbar;


	private CenterMenuItem mCenterMenuItem;
	private CenterMenuPanel mCenterMenuPanel;
	
	protected View.OnClickListener mPopupMenuClickListener;


	private ChapterInfo2Rsp mPrevPageRsp;

	private ChapterInfo2Rsp mCurrentPageRsp;

	private ChapterInfo2Rsp mNextPageRsp;

	private String mBlockId;
	private String mPageId;
	private String mTmpChapterId;
	private int mPageOffsetCache;
	private boolean mPrevChapter;
	private boolean mNextChapter;
	private float mLineSpacing;


	private HashMap<String, BookInfoNode> mBookInfoMap;

	/**
	 * This is a non-static inner class, so each node keeps a reference to its enclosing
	 * BookReader, and every entry in mBookInfoMap keeps that reader reachable.
	 */
	private final class BookInfoNode {
		public BookInfo mBookInfo;
		public int mFontSize;

	}

	/**
	 * Holds one of the three CHAPTERTYPE codes and defaults to the current chapter.
	 */
	private int mPendingAction = CHAPTERTYPE_CURRENT;

	/**
	 * Starts at the -1 sentinel, so until an offset is stored this field points to no real
	 * position.
	 */
	private int mPendingOffset = INVALID_PENDING_OFFSET;

	private boolean mAnimationOn = false;

	private ProgressAlertDialog mDialog = null;
	private ProgressAlertDialog mNextDialog = null;
	private ProgressDialog mSpinnerProgressDialog = null;
	private ProgressDialog mProgressDialog = null;
	private ProgressDialog mLoadingDialog = null;
	private SettingsOffIntervalTime mIntervalTime;
	private RelativeLayout mReadonlineLayout = null;
	private LinearLayout mReadonlineBodyBlock = null;
	private ImageView mGuideView = null;

	protected Thread textDelayThread = null;


	private String mBigLogo = null;
	private String mContentImage = null;
	private String mContentID = null;
	private String mChapterID = null;
	private String mLastChapterID = null;
	/**
	 * Stays -1 until a reading offset is assigned.
	 */
	private int mOffset = -1;
	private String mBookName = null;
	private int mFontSize;
	private String mChargeMode = null;
	private String mPath = null;
	private String mProductID = null;
	private int mCurrPageIndex = 0;
	private int mLastPageIndex = 0;
	private String mPreviousChapterID = null;
	private String mPreviousChapterName = null;
	private int mPreviousChapterOffset = 0;
	private boolean mShowHintWindow = false;
	private boolean isFirstIn = true;
	private boolean mUpdateButtonShow = false;
	/**
	 * Both path lists start empty rather than null.
	 */
	private LinkedList<String> mCSSPathLinkedList = new LinkedList<String>();
	private LinkedList<String> mImagePathLinkedList = new LinkedList<String>();
	private boolean mNightMode = false;
	private boolean mIsKeyDown = false;
	private boolean isOnLine = true;
	private boolean hasInitialized = false;
	private boolean hadClickNextChapter = false;
	private boolean hadChapterInfo = false;
	private boolean mStartChapterProductInfo = true;
	private boolean mStartReaderExitHint = true;

	private boolean mStartFromFascicleList = false;
	
	private int mIsFeedBackEnabled;
	
	private ChapterInfo2Rsp mPreparedDownloadNextChapterRsp = null;
	private HashMap<Integer, ChapterInfo2Rsp> mPreparedDownloadRsp = new HashMap<Integer, ChapterInfo2Rsp>();
	private ChapterInfo2Rsp mTempNextChapterRsp = null;
	private boolean mJumpToNextPreparedDownloadPage = false;
	private boolean mJumpToPreviousPreparedDownloadPage = false;
	private boolean mJumpToNextPreparedDownloadChapter = false;
	private boolean mJumpToPreviousPreparedDownloadChapter = false;
	private boolean mPreparedDownloadNextChapterSubscribeError = false;
	private LinkedList<PreparedDownloadElement> mPreparedDownloadLinkedList = new LinkedList<PreparedDownloadElement>();
	private LinkedList<String> mSubscribeContentChapterIDLinkedList = new LinkedList<String>();
	private MebService mMebService = null;
	private int mfirstOffset = 0;



	/**
	 * Final with no initializer here, so every constructor has to assign it exactly once or the
	 * class will not compile.
	 */
	private final float mFullScreenFlipTriggleCoefficient;

	
	private Context mContext;

	private ParsingStatusObserver mReaderInterface;

	/**
	 * There is one parse-done flag per chapter slot, matching the previous, current and next
	 * responses above and the parsing threads below.
	 */
	private boolean mCurrentParsingOver;
	private boolean mPrevParsingOver;
	private boolean mNextParsingOver;

	private ParsingContentThread mCurrentParsingThread;
	private ParsingContentThread mPrevParsingThread;
	private ParsingContentThread mNextParsingThread;
	
	

	private boolean mBackKeyDown = false;

	private boolean mComeFromOffline = false;

	private WindowManager wm = null;
	private WindowManager.LayoutParams lp = null;
	private int mBrightNess;

	private int mSystemIntervalTime = 0;

	private DisplayMetrics mMetrics;

	private int mMebStatus;

	private boolean isThisActivityFinish = false;

	private String mShareableContent;

	private boolean mIsInShareStatus = false;

	private boolean hasDelayed;
	private BroadcastReceiver systemTimeChangeReceiver;

	private boolean getBigLogo;

	private boolean mIsDrop;
	private int mContentLength;

	private Rect mShowToolbarRect;
	/**
	 * The same rule applies to this handler: each constructor must assign it exactly once.
	 */
	private final Handler mHandler;
	
	private boolean needAddLocalPageNum = false;


	private boolean hadSubscribe = false;
	private boolean waitForReload = false;
	
	private boolean needCharge = false;
	
	

	private int actionNumber = 0;
	
	private int cancelCount = 0;

	private int status = 0;

	private boolean mSubscribeDelayed = false;

	private boolean hadSubTemp = false;

	private int newPercentInRsp;
	private boolean jumpBySeek;
	private MebObserver mMebObserver;

	
}
