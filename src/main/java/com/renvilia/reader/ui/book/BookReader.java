package com.renvilia.reader.ui.book;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.neusoft.reader.ui.pageflip.PageFlipObserver;
import com.neusoft.reader.ui.pageflip.PageLayout;
import com.neusoft.reader.ui.pageview.BookInfo;
import com.neusoft.reader.ui.pageview.ParsingStatusObserver;
import com.neusoft.reader.ui.pageview.ReadPanel;
import com.renvilia.reader.data.BookMarkDAO;
import com.renvilia.reader.data.Reader;
import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.drm.ShowErrorMessage;
import com.renvilia.reader.meb.MebService;
import com.renvilia.reader.meb.model.Chapter;
import com.renvilia.reader.meb.model.PageInfo;
import com.renvilia.reader.meb.observer.MebObserver;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.BookAbstract;
import com.renvilia.reader.ui.BookChapterList;
import com.renvilia.reader.ui.BookMoreWonderFul;
import com.renvilia.reader.ui.CenterMenuItem;
import com.renvilia.reader.ui.CenterMenuPanel;
import com.renvilia.reader.ui.ChapterProductInfo;
import com.renvilia.reader.ui.CommentIssue;
import com.renvilia.reader.ui.ErrorDialog;
import com.renvilia.reader.ui.Loading;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.NewMainScreen;
import com.renvilia.reader.ui.PresentBook;
import com.renvilia.reader.ui.ProgressAlertDialog;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.ReaderExitHint;
import com.renvilia.reader.ui.RecommendBook;
import com.renvilia.reader.ui.ScreenManager;
import com.renvilia.reader.ui.SettingCustomer;
import com.renvilia.reader.ui.book.views.ReadingStatusBar;
import com.renvilia.reader.ui.common.AbsScrollableIndicatorBar;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.common.BakDownloadImageUtil;
import com.renvilia.reader.ui.common.NightSeekbar;
import com.renvilia.reader.ui.common.OfflineUtil;
import com.renvilia.reader.ui.common.SettingsOffIntervalTime;
import com.renvilia.reader.ui.common.TagDef;
import com.renvilia.reader.ui.content.ChapterInfo2Rsp;
import com.renvilia.reader.ui.content.ChapterInfo2Rsp_PageInfo;
import com.renvilia.reader.ui.content.ChapterInfo2Rsp_XMLDataParser;
import com.renvilia.reader.ui.content.ContentProductInfo_XMLDataParser;
import com.renvilia.reader.ui.content.ReloadChapterInfoRsp_XMLDataParser;
import com.renvilia.reader.ui.content.SubmitVoteRsp_XMLDataParser;
import com.renvilia.reader.wlan.ErrorDialogCallback;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
/**
 * Implements PageFlipObserver so the PageLayout can ask getPageBitmap for snapshots while a page
 * is dragged, and can report dropped and finished flips back to this activity.
 */
public class BookReader extends ScreenManager implements PageFlipObserver {
	private final static String TAG = "BookReader";
	/**
	 * The single live reader. onCreate finishes any other instance before replacing it, and
	 * onDestroy clears the field only if it still points at the instance being destroyed, so a
	 * newer reader is not lost.
	 */
	public static BookReader mSelf = null;
	private static String mCatalogType = null;
	/**
	 * When false, every saved position (server bookmark, local bookmark, chapter list extras) uses
	 * the previous chapter's id, name and offset captured in updateUI instead of the page on
	 * screen; onResume sets it from needCharge, and charge failures clear it before finishing.
	 */
	public static boolean ADD_SYSBOOKMARK = true;

	private final static int DELAY = 300000; // 5 分钟

	/**
	 * Marks mPendingOffset as empty. Several checks compare against the literal -1 instead of this
	 * constant, so the two must keep the same value.
	 */
	final private static int INVALID_PENDING_OFFSET = -1;

	private final static int CHAPTERTYPE_CURRENT = 100;

	private final static int CHAPTERTYPE_PREV = 101;

	private final static int CHAPTERTYPE_NEXT = 102;

	private static final int DAYMODE_TEXTCOLOR = 0xFF4A3831;
	private static final int NIGHTMODEL_TEXTCOLOR = 0xFF424542;

	private PageLayout mContentView;
	private ReadingStatusBar mStatusBar;
	private TextView mTitle;
	private ShareToolBar mShareToolBar;
	private TopToolbar mTopToolbar;
	private BookScrollableIndicatorBar mScrollableIndicatorBar;

	/**
	 * Measured in the first global layout pass and swapped with mContentViewHeight on a
	 * configuration change; the flip size, the corner drag rects and the toolbar tap rect are all
	 * derived from these two values.
	 */
	private int mContentViewWidth;

	private int mContentViewHeight;

	private ReadPanel mReaderPannel;


	private BookReaderToolbar mBookReaderToolBar;
	private BottomToolbar mBottomToolbar;


	private CenterMenuItem mCenterMenuItem;
	private CenterMenuPanel mCenterMenuPanel;
	
	/**
	 * Dispatches taps on center-menu items by the numeric tag of the tapped view; the tags come
	 * from CenterMenuItem, so a tag with no case here is ignored, and a non-numeric tag would make
	 * Integer.parseInt throw.
	 */
	protected View.OnClickListener mPopupMenuClickListener =  new View.OnClickListener() {
        public void onClick(View v) {
        	// Every case hides the popup itself, except the share case, which also removes the
        	// panel from the window manager after switching into share mode.
        	switch(Integer.parseInt(v.getTag().toString()))
            {
                 case 4:
                    {
                   	 mCenterMenuPanel.hidePopMenu();
	                    Intent intent = new Intent(mContext, SettingCustomer.class);
	                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    
	                    // Without a network connection the settings screen is told it was opened
	                    // from offline reading.
	                    if(!AirplaneMode.isNetworkAvailable(mContext)){
	                        //离线阅读时跳转进个人设置界面
	                        	intent.putExtra("COME_FROM_OFFLINE",true);	                            
	                     }
	                    startActivity(intent);
                   }
                break;
                case 10:
                    {
                    	mCenterMenuPanel.hidePopMenu();
                    	Intent intent = new Intent(mContext, CommentIssue.class);
                    	intent.putExtra("CONTENTID", mContentID);
                    	startActivity(intent);
                    	break;
                    }
                case 11: {
                    	mCenterMenuPanel.hidePopMenu();
                    	Intent intent = new Intent(mContext, RecommendBook.class);
                    	intent.putExtra("BOOKNAME", mBookName);
                    	intent.putExtra("CONTENTID", mContentID);
                    	intent.putExtra("CHAPTERID", mChapterID);
                    	startActivity(intent);
                    	break;
                    }
                    case 12: {
                    	mCenterMenuPanel.hidePopMenu();
                    	showProgressDialog();
                     // The spinner shown just above stays up until the response to request 62
                     // reaches handleResult, which dismisses it before showing the outcome.
                     CM_Utility.Get(62, CM_Utility.buildSubmitVoteParam(mContentID, "1"),  CM_ActivityList.READ_ONLINE);
                    	break;
                    }
                    case 13: {
                    	mCenterMenuPanel.hidePopMenu();
                    	showProgressDialog();
                    	// Same pattern as the vote: the spinner is dismissed by the request-45
                    	// branch of handleResult.
                    	CM_Utility.Get(45,  CM_Utility.buildAddFavoriteParam(mContentID), CM_ActivityList.READ_ONLINE);
                    	break;
                    }  
                 	case 14: {
                 		mCenterMenuPanel.hidePopMenu();
	                    	// The reader finishes first. With network and a main screen instance,
	                    	// that screen opens its home page and the method returns, so the
	                    	// loading screen below is not started.
	                    	finish();
	                    	if(AirplaneMode.isNetworkAvailable(BookReader.this) && (NewMainScreen.Instance_2() != null)){
	                    		NewMainScreen.Instance_2().startHomePage("book");
	                    		return;
	                     }
	                     // Otherwise the loading screen is brought to the front of its task and
	                     // the main screen, if one exists, is asked to quit.
	                     Intent i = new Intent(mContext, Loading.class);
	                     i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	                     startActivity(i);
	                     if(NewMainScreen.Instance_2() != null){
	                    	 NewMainScreen.Instance_2().toQuit();
	                     }
                    	break;
                    }
                 	case 16: {
                 		mCenterMenuPanel.hidePopMenu();
                 		finish();
                    	// The abstract screen receives the page and block ids so it can return to
                    	// the same entry point; the reader is finished before it starts.
                    	Intent abstractIntent = new Intent(mContext, BookAbstract.class);
                    	abstractIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    	abstractIntent.putExtra("CONTENT_ID_TAG", mContentID);
                    	abstractIntent.putExtra("PAGE_ID_TAG", mPageId);
                    	abstractIntent.putExtra("BLOCK_ID_TAG", mBlockId);
                    	startActivity(abstractIntent);
                    	break;
                 	}
                 	case 17: { 
	                    mCenterMenuPanel.hidePopMenu();
	                    Intent presentIntent = new Intent(mContext,PresentBook.class);
	                    presentIntent.putExtra("book_name", mBookName);
	                    presentIntent.putExtra("book_id", mContentID);
	                    startActivity(presentIntent);
	                    break;
                 	}
                 	case 18:{
                 		mCenterMenuPanel.hidePopMenu();
                 		// Cleared so no half-finished page or chapter action is left behind when
                 		// the chapter list opens.
                 		actionNumber = 0;
                 		BookReader.this.finish();
                 		startChapterListActivity();
                 		
                 		break;
                 	}
                 	case 24: {
                 		// Entering share mode hides the toolbar, disables flipping and makes text
                 		// selectable through allowShare; the guide toast tells the user to select
                 		// text, and notifySelected then shows the share bar.
                 		if (mBookReaderToolBar.getVisibility() == View.VISIBLE) {
                 			mBookReaderToolBar.switchShowing();
        				}
                 		allowShare(true);
                 		// The panel was added to the window manager by the MENU button or
                 		// onPrepareOptionsMenu; removing it here closes the menu while share mode
                 		// stays on.
                 		wm.removeView(mCenterMenuPanel);
                 		mCenterMenuPanel.hidePopMenu();
                    	Toast.makeText(mContext, R.string.bookreader_share_guide, Toast.LENGTH_SHORT).show();
                 		break;
                 	}
                 	case 31: {
                 		mCenterMenuPanel.hidePopMenu();
		                	// A user bookmark is only sent with network; offline the tap just
		                	// closes the menu.
		                	if(AirplaneMode.isNetworkAvailable(mContext)){
		                		
		                		addUserBookmark();
		                	}
		                	break;
                 	}
            }
        }
    };


	/**
	 * Chapter responses for the offline three-slot window: previous, current and next chapter.
	 * getLocalChapterInfo rotates them when the reader moves by one chapter, and
	 * updateOfflineChapterInfo fills the slot named by the chapter type.
	 */
	private ChapterInfo2Rsp mPrevPageRsp = null;

	private ChapterInfo2Rsp mCurrentPageRsp = null;

	private ChapterInfo2Rsp mNextPageRsp = null;

	/**
	 * getIntentData gives both ids defaults when they are missing, so every request builder below
	 * can call Integer.parseInt(mBlockId) on a numeric value.
	 */
	private String mBlockId = null;
	private String mPageId = null;
	private String mTmpChapterId;
	/**
	 * Screen number stored when a drag starts (getPageBitmap with 0); flipOverNotify seeks back to
	 * it if the flip was dropped.
	 */
	private int mPageOffsetCache;
	/**
	 * Set by gotoPrevChapter and gotoNextChapter; the next successful parse then shows screen 1 of
	 * the new chapter and clears the flag, taking priority over every other positioning rule.
	 */
	private boolean mPrevChapter;
	private boolean mNextChapter;
	private float mLineSpacing;


	/**
	 * Cache of parsed offline layouts keyed by chapter id. It is read and written from the UI
	 * thread and from the parsing threads, so each access synchronizes on the map itself.
	 */
	private HashMap<String, BookInfoNode> mBookInfoMap;

	/**
	 * Pairs a parsed layout with the font size it was built for; needRebuild and buildBookInfo
	 * compare that size with mFontSize to decide whether the cached layout is still usable.
	 */
	private final class BookInfoNode {
		public BookInfo mBookInfo;
		public int mFontSize;

	}

	/**
	 * Offline chapter jump deferred until both neighbour parses have finished; checkPeandingAction
	 * runs it when handler message 101 or 102 arrives. The initial CHAPTERTYPE_CURRENT has the
	 * value 100, the same as ACTION_NONE_PENDING, so nothing is pending at start.
	 */
	private int mPendingAction = CHAPTERTYPE_CURRENT;

	/**
	 * Source offset of the screen shown before a font or line-spacing change; after the reparse,
	 * parsingStatusNotify seeks to it once and resets it to -1, so the reader stays on the same
	 * text.
	 */
	private int mPendingOffset = INVALID_PENDING_OFFSET;

	/**
	 * When false, getPageBitmap returns null for turns and flips run without page snapshots; it is
	 * reloaded from preferences in onCreate and onResume.
	 */
	private boolean mAnimationOn = false;

	/**
	 * mDialog's cancel finishes the whole activity, while mNextDialog, shown during page and
	 * chapter fetches, calls cancelAction with the current actionNumber to roll back the move in
	 * progress.
	 */
	private ProgressAlertDialog mDialog = null;
	private ProgressAlertDialog mNextDialog = null;
	/**
	 * Created lazily by showProgressDialog and set back to null by dismissProgressDialog, so each
	 * user request gets a fresh spinner and a second request while one is showing does not stack
	 * another.
	 */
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
	 * Source offset saved on a configuration change; the next successful parse seeks to it unless
	 * a seek-bar jump is in progress, then resets it to -1.
	 */
	private int mOffset = -1;
	private String mBookName = null;
	private int mFontSize;
	private String mChargeMode = null;
	private String mPath = null;
	private String mProductID = null;
	/**
	 * Zero-based index of the server page within the current chapter. mLastPageIndex keeps the
	 * index from before a direct fetch so cancelAction(5) can restore it when the fetch is
	 * cancelled or fails.
	 */
	private int mCurrPageIndex = 0;
	private int mLastPageIndex = 0;
	/**
	 * Chapter id, name and offset captured in updateUI before the new page takes over; used for
	 * bookmarks and chapter-list extras whenever ADD_SYSBOOKMARK is false.
	 */
	private String mPreviousChapterID = null;
	private String mPreviousChapterName = null;
	private int mPreviousChapterOffset = 0;
	private boolean mShowHintWindow = false;
	private boolean isFirstIn = true;
	/**
	 * True on the last server page of a chapter that has no next chapter; gotoNextChapter then
	 * opens BookMoreWonderFul instead of loading another chapter.
	 */
	private boolean mUpdateButtonShow = false;
	/**
	 * URLs requested with resource request 30, in request order. handleResult has no URL to match
	 * on, so it pops the oldest CSS entry first and then the oldest image entry for each response.
	 */
	private LinkedList<String> mCSSPathLinkedList = new LinkedList<String>();
	private LinkedList<String> mImagePathLinkedList = new LinkedList<String>();
	private boolean mNightMode = false;
	private boolean mIsKeyDown = false;
	private boolean isOnLine = true;
	private boolean hasInitialized = false;
	/**
	 * Set when the user moves to the next chapter online and passed to ChapterProductInfo so that
	 * screen knows the request came from a chapter move; cleared once product info is opened.
	 */
	private boolean hadClickNextChapter = false;
	private boolean hadChapterInfo = false;
	/**
	 * Stops a second product info screen from opening while one is pending; it is re-armed only
	 * when onActivityResult receives result code 2.
	 */
	private boolean mStartChapterProductInfo = true;
	/**
	 * Stops a second exit hint from opening when back is pressed again before the hint returns.
	 */
	private boolean mStartReaderExitHint = true;

	private boolean mStartFromFascicleList = false;
	
	/**
	 * Haptic feedback setting read in onResume and written back in onPause; -1 means reading it
	 * failed, and then onPause leaves the setting alone.
	 */
	private int mIsFeedBackEnabled = 0;
	
	/**
	 * Prefetched first page of the next chapter; after a jump back to the previous chapter it
	 * holds the chapter that was current, swapped in by the reload handlers.
	 */
	private ChapterInfo2Rsp mPreparedDownloadNextChapterRsp = null;
	/**
	 * Prefetched page responses of the current chapter keyed by zero-based page index; on a
	 * chapter change it is cleared and seeded with page 0 so a move back to the first page needs
	 * no fetch.
	 */
	private HashMap<Integer, ChapterInfo2Rsp> mPreparedDownloadRsp = new HashMap<Integer, ChapterInfo2Rsp>();
	/**
	 * Keeps the next-chapter prefetch while a previous-chapter fetch is running, so
	 * cancelAction(1) can put it back if the move is cancelled.
	 */
	private ChapterInfo2Rsp mTempNextChapterRsp = null;
	/**
	 * Jump flags: set when the user moves to a page or chapter whose prefetch is still in flight.
	 * The matching response in handleReloadResult or handleResult completes the move and clears
	 * the flag; a failure rolls the move back through cancelAction.
	 */
	private boolean mJumpToNextPreparedDownloadPage = false;
	private boolean mJumpToPreviousPreparedDownloadPage = false;
	private boolean mJumpToNextPreparedDownloadChapter = false;
	private boolean mJumpToPreviousPreparedDownloadChapter = false;
	/**
	 * Set when the next-chapter prefetch ran into a subscription response; cancelAction(4) then
	 * does not re-queue the next page, and a successful chapter response clears it.
	 */
	private boolean mPreparedDownloadNextChapterSubscribeError = false;
	/**
	 * FIFO of outstanding prefetch requests, each a chapter id and a page index, with -1 meaning
	 * the next chapter's first page. Every prefetch response is compared with the head and removes
	 * it, whether or not it is used.
	 */
	private LinkedList<PreparedDownloadElement> mPreparedDownloadLinkedList = new LinkedList<PreparedDownloadElement>();
	/**
	 * Chapter ids with a subscription request 77 outstanding. While the list is not empty updateUI
	 * does no prefetching, and each 77 response removes the head to learn whether it belongs to a
	 * prefetched jump.
	 */
	private LinkedList<String> mSubscribeContentChapterIDLinkedList = new LinkedList<String>();
	private MebService mMebService = null;
	/**
	 * Chapter-wide start offset from the intent extra CHAPTER_NUM_TAG, 0 when absent.
	 * showInitializeUI uses it to pick the starting page and parsingStatusNotify to pick the
	 * screen, after which it is set to -1.
	 */
	private int mfirstOffset = 0;



	private final float mFullScreenFlipTriggleCoefficient = 0.3f;

	
	private Context mContext = null;

	/**
	 * Callbacks from ReadPanel: a finished pagination and a text selection made in share mode.
	 */
	private ParsingStatusObserver mReaderInterface = new ParsingStatusObserver() {
		
		@Override
		public void parsingStatusNotify(int stats) {
			// Status 0 means the panel finished paginating. The screen is chosen in priority
			// order: entry into a new chapter, the initial start offset, the offset saved on
			// rotation, then a seek-bar percent or the last page action. A pending font-change
			// offset is applied afterwards.
			if (0 == stats) {
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				mReaderPannel.switchDrawCache(false);
				mScrollableIndicatorBar.setTotalPageCount(mReaderPannel.getPageCount());
				// Without a current response the dialog is closed and the draw cache released, but
				// none of the positioning below runs.
				if (null != mCurrentPageRsp) {
					mScrollableIndicatorBar.setRspInfo(mCurrPageIndex, mCurrentPageRsp.getTotalCount(), mCurrentPageRsp.getPageInfoList());
				} else {
					return;
				}
				// A chapter move always lands on the first screen; the status bar shows that
				// screen's percentage next to the server page index.
				if (mPrevChapter) {
					BookReader.this.mReaderPannel.seekToPageByNum(1);
					String index = BookReader.this.mScrollableIndicatorBar.getScrollPercent(1);
					BookReader.this.mStatusBar.setPageIndicator(index, BookReader.this.mCurrPageIndex);
					mPrevChapter = false;
				} else if (mNextChapter) {
					BookReader.this.mReaderPannel.seekToPageByNum(1);
					String index = BookReader.this.mScrollableIndicatorBar.getScrollPercent(1);
					BookReader.this.mStatusBar.setPageIndicator(index, BookReader.this.mCurrPageIndex);
					mNextChapter = false;
				} else if (mfirstOffset >= 0) {
					// Online the start offset is chapter-wide, so it is mapped into the server
					// page whose range holds it and scaled to the parsed text length. Example:
					// page offset 1000 with count 500, content length 2000 and start offset 1250
					// give 1250 - 1000 = 250, then 2000 * 250 / 500 + 1 = 1001.
					if (isOnLine && (mCurrentPageRsp != null && mCurrentPageRsp.getPageInfoList() != null )) {
						ArrayList<ChapterInfo2Rsp_PageInfo>  mTempPageInfoList =  mCurrentPageRsp.getPageInfoList();
						for (ChapterInfo2Rsp_PageInfo pageinfo : mTempPageInfoList) {
							if (mfirstOffset >= pageinfo.getOffset() && mfirstOffset < pageinfo.getOffset()+pageinfo.getCount()) {
								mfirstOffset = mfirstOffset - pageinfo.getOffset(); 
								NLog.v("BookReader", "set offset:" + pageinfo.getOffset() + "+" + mfirstOffset);
								// Integer arithmetic; the +1 keeps the result off the page's very
								// first character. Offline pages are not remapped and the raw
								// offset is used.
								mfirstOffset = (mContentLength * mfirstOffset) / pageinfo.getCount() + 1;
								NLog.v("BookReader", "real offset:" + mfirstOffset);
								break;
							}
						}
					}
					
					BookReader.this.mReaderPannel.seekToPageBySrcOffset(mfirstOffset);
					BookReader.this.mReaderPannel.seekToPageByNum(BookReader.this.mReaderPannel.getCurrentPageNum());
					String index = BookReader.this.mScrollableIndicatorBar.getScrollPercent(BookReader.this.mReaderPannel.getCurrentPageNum());
					BookReader.this.mStatusBar.setPageIndicator(index, BookReader.this.mCurrPageIndex);
					mfirstOffset = -1;
				} else if (-1 != mOffset && !BookReader.this.jumpBySeek) {
					BookReader.this.mReaderPannel.seekToPageBySrcOffset(BookReader.this.mOffset);
					BookReader.this.mOffset = -1;
				} else {
					// The seek-bar percent picks a screen of the new page. Example: 40 percent of
					// 12 screens gives 40 * 12 / 100 + 1 = 5; values below 1 are raised to 1.
					int where = BookReader.this.newPercentInRsp * BookReader.this.mReaderPannel.getPageCount() / 100 + 1;
					if (where < 1) {
						where = 1;
					}
					
					if (BookReader.this.jumpBySeek) {
						BookReader.this.mReaderPannel.seekToPageByNum(where);
						
					} else {
						// Action 2 (previous page) opens at its last screen so reading continues
						// backwards, action 3 (next page) at its first, and action 5 at the
						// percent-based screen; any other action keeps the panel's current screen.
						switch(BookReader.this.actionNumber) {
						case 2:
							BookReader.this.mReaderPannel.seekToPageByNum(BookReader.this.mReaderPannel.getPageCount());
							break;
						case 3:
							BookReader.this.mReaderPannel.seekToPageByNum(1);
							break;
						case 5:
							BookReader.this.mReaderPannel.seekToPageByNum(where);
							break;
							default:
								break;
						}
						
					}
					
					BookReader.this.jumpBySeek = false;
					
					String index = BookReader.this.mScrollableIndicatorBar.getScrollPercent(BookReader.this.mReaderPannel.getCurrentPageNum());
					BookReader.this.mStatusBar.setPageIndicator(index, BookReader.this.mCurrPageIndex);	
					// Reset to 1 so a later percent-based jump without the seek bar lands near the
					// top: with fewer than 100 screens, 1 * N / 100 + 1 is 1.
					newPercentInRsp = 1;
				}
				
				// Applied after every branch above, so a font or spacing change returns to the
				// same text even if a branch already moved the panel.
				if (-1 != mPendingOffset) {
					BookReader.this.mReaderPannel.seekToPageBySrcOffset(mPendingOffset);
					BookReader.this.mReaderPannel.seekToPageByNum(BookReader.this.mReaderPannel.getCurrentPageNum());
					String index = BookReader.this.mScrollableIndicatorBar.getScrollPercent(BookReader.this.mReaderPannel.getCurrentPageNum());
					BookReader.this.mStatusBar.setPageIndicator(index, BookReader.this.mCurrPageIndex);	
					mPendingOffset = -1;
				}

			} else if (-1 == stats){
				Log.d("buildOverNoify", "Build Error!!");
			}
		}

		@Override
		public void notifySelected(String text) {
			// The selection is copied and stripped of newlines; touch is locked so the selection
			// stays while the share bar is visible, and the share bar's handler consumes
			// mShareableContent.
			mShareableContent = new String(text);
			mShareableContent = mShareableContent.replaceAll("\n", "");
			mReaderPannel.enableTouch(false);
			mShareToolBar.animationSetVisibility(View.VISIBLE);
		}
		
	};

	/**
	 * Offline only: whether the current, previous and next chapter parses have reported back.
	 * Chapter moves run only when both neighbour flags are set and are otherwise deferred through
	 * mPendingAction.
	 */
	private boolean mCurrentParsingOver;
	private boolean mPrevParsingOver;
	private boolean mNextParsingOver;

	/**
	 * Parsing workers for the three offline slots; the current one is also used for online pages.
	 * getLocalChapterInfo swaps them together with the responses so each worker stays with its
	 * chapter.
	 */
	private ParsingContentThread mCurrentParsingThread = null;
	private ParsingContentThread mPrevParsingThread = null;
	private ParsingContentThread mNextParsingThread = null;
	
	

	/**
	 * Set by any back press; once set, gotoChapterProductInfo no longer opens the product info
	 * screen.
	 */
	private boolean mBackKeyDown = false;

	private boolean mComeFromOffline = false;

	/**
	 * Both are assigned in setCenterMenuPanel, so they stay null until the center menu has been
	 * built at least once; every addView or removeView of the panel relies on that.
	 */
	private WindowManager wm = null;
	private WindowManager.LayoutParams lp = null;
	private int mBrightNess;

	private int mSystemIntervalTime = 0;

	private DisplayMetrics mMetrics;

	private int mMebStatus;

	private boolean isThisActivityFinish = false;

	private String mShareableContent;

	private boolean mIsInShareStatus = false;

	/**
	 * Set by TextDelayRunnable on its own thread one second after onCreate; checkFirstIn waits for
	 * it before scheduling the guide image to hide.
	 */
	private boolean hasDelayed;
	/**
	 * Registered in onCreate for clock ticks and time changes and unregistered in onDestroy; keeps
	 * the status-bar clock current.
	 */
	private BroadcastReceiver systemTimeChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateStatusTime();
		}
		
	};

	/**
	 * True while the cover request from checkImage is outstanding, so the next request-30 response
	 * stores the cover path instead of popping the CSS and image queues.
	 */
	private boolean getBigLogo;

	/**
	 * Set by dropFlip when animation is on; flipOverNotify seeks back to mPageOffsetCache and
	 * clears it.
	 */
	private boolean mIsDrop;
	/**
	 * Length of the text last handed to the panel. getPageCurrentOffset and parsingStatusNotify
	 * use it to convert between chapter offsets from the server and panel offsets; 0 skips that
	 * conversion.
	 */
	private int mContentLength;

	/**
	 * Central area between the four corner drag rects, built in configTirggerRect; a tap inside it
	 * toggles the toolbar.
	 */
	private Rect mShowToolbarRect;
	/**
	 * Runs on the UI thread. Messages 100, 101 and 102 are parse completions posted by
	 * buildBookInfo for the current, previous and next chapter; any other message, 0 in practice,
	 * removes the first-entry guide image.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The parsing thread posts instead of touching views itself, so the panel is updated
			// here on the UI thread.
			if (100 == msg.what) {
				notifyParsingResult(mCurrentParsingThread.getBookInfo(), mCurrentParsingThread.getPasingResult());
				// On the first offline parse both neighbour flags are set before their chapters
				// are requested, so a chapter move is not held back while they load; the guide
				// image is scheduled to hide a second later.
				if (isFirstIn && !mCurrentParsingOver) {
					mCurrentParsingOver = true;
					mHandler.sendEmptyMessageDelayed(0, 1000);
					mPrevParsingOver = true;
					mNextParsingOver = true;
					
					if (mCurrentPageRsp.getPrevChapterID() != null) {
						mMebService.getChapterInfo(mCurrentPageRsp.getPrevChapterID(), 101);
					}
				
					if (mCurrentPageRsp.getNextChapterID() != null) {
						mMebService.getChapterInfo(mCurrentPageRsp.getNextChapterID(), 102);
					}
				}
			} else if (101 == msg.what) {
				// A neighbour finished. The loading dialog closes only once both neighbours are
				// done, and any chapter move deferred meanwhile runs now.
				mPrevParsingOver = true;
				if (mNextParsingOver) {
					if (mLoadingDialog.isShowing())
					mLoadingDialog.dismiss();
				}
				checkPeandingAction();
				
			} else if (102 == msg.what) {
				mNextParsingOver = true;
				if (mPrevParsingOver) {
					if (mLoadingDialog.isShowing())
					mLoadingDialog.dismiss();
				}
				checkPeandingAction();
			} else {
				// The guide bitmap is detached and recycled before the view is hidden; clearing
				// isFirstIn also lets onCreateOptionsMenu show the menu.
				if (null != mGuideView) {
					BitmapDrawable bd = (BitmapDrawable)mGuideView.getDrawable();
					mGuideView.setImageDrawable(null);
					if (null != bd) {
						Bitmap b = bd.getBitmap();
						if (null != b && !b.isRecycled()) {
							b.recycle();
						}
					}
					mGuideView.setVisibility(View.GONE);
				}
				isFirstIn = false;
			}
		}
		
	};
	
	/**
	 * From the intent extra DOWNLOAD_FLAG; when true, onPause also writes the position to the
	 * offline download database.
	 */
	private boolean needAddLocalPageNum = false;


	/**
	 * Whether a subscription succeeded during this session. For chapters with charge mode 2 in the
	 * same fascicle, chapter moves then go through the reload request 79 or the prefetched chapter
	 * instead of a plain fetch.
	 */
	private boolean hadSubscribe = false;
	/**
	 * True while a next-chapter prefetch or a reload request 79 is outstanding;
	 * getNextPreparedChapterInfo and gotoNextChapter start no second one, and a chapter move made
	 * meanwhile waits for the answer.
	 */
	private boolean waitForReload = false;
	
	/**
	 * Set through setNeedCharge when a child screen returns result code 1. onResume then drops
	 * reload state and the next-chapter prefetch, and updateUI finishes the reader.
	 */
	private boolean needCharge = false;
	
	

	/**
	 * Last navigation: 1 previous chapter, 2 previous page, 3 next page, 4 next chapter, 5 direct
	 * page fetch or seek, 0 none. updateUI moves mCurrPageIndex by it, cancelAction undoes it and
	 * parsingStatusNotify picks the screen by it.
	 */
	private int actionNumber = 0;
	
	/**
	 * Number of late responses to ignore. cancelAction adds one for each cancelled chapter or page
	 * fetch, and the response handlers subtract one instead of acting on the response.
	 */
	private int cancelCount = 0;

	/**
	 * Set to 1 in onCreate and exposed through status().
	 */
	private int status = 0;

	/**
	 * Set once product info has been opened; checkFirstIn then waits one second instead of half a
	 * second before posting the guide-hide message.
	 */
	private boolean mSubscribeDelayed = false;

	/**
	 * Copied into hadSubscribe and cleared at the start of every chapter move.
	 */
	private boolean hadSubTemp = false;

	/**
	 * Set by the seek bar when it targets another server page: after that page parses,
	 * parsingStatusNotify shows the screen at that percent and clears jumpBySeek.
	 */
	private int newPercentInRsp = 1;
	private boolean jumpBySeek = false;
	/**
	 * Callbacks from MebService while reading a downloaded package.
	 */
	private MebObserver mMebObserver = new MebObserver() {

		@Override
		public void errorHandler(int errorCode) {
			
			mMebStatus = errorCode;
			
			// Code 2 with network switches to online reading and, after the first entry, requests
			// the current page; without network the error text is shown. Any other code drops the
			// current response and also marks the reader online.
			switch(errorCode) {
			case 2:
				if (AirplaneMode.isNetworkAvailable(BookReader.this)) {
					isOnLine = true;
					if (!isFirstIn) {
						CM_Utility.Get(32,CM_Utility.buildGetChapterInfo2Param(null, mContentID, mChapterID, mCurrPageIndex, -1, mPageId, Integer.parseInt(mBlockId)),CM_ActivityList.READ_ONLINE);
					}	
				} else {
					ShowErrorMessage.getInstance(BookReader.mSelf).showErrString(errorCode);
				}
				break;
				
				default:
					mCurrentPageRsp = null;
					isOnLine = true;
			}
		
				
		}

		@Override
		public void notifyRes(int type, Object rsp, int param1) {
			// Type 0 carries a parsed Chapter, and param1 is the chapter type (100, 101 or 102)
			// that was passed to getChapterInfo. Any other type falls back to an online request.
			if (0 == type) { 
				updateOfflineChapterInfo((Chapter)rsp, param1);
			} else {
					// The fallback request is skipped while the chapter list reports a download in
					// progress; the current response is dropped either way.
					if (BookChapterList.Instance() == null || !BookChapterList.Instance().isMBooleanDownload()) {
						isOnLine = true;
						CM_Utility.Get(32,CM_Utility.buildGetChapterInfo2Param(null, mContentID, mChapterID, mCurrPageIndex, -1, mPageId, Integer.parseInt(mBlockId)),CM_ActivityList.READ_ONLINE);
					}
				mCurrentPageRsp = null;
			}
		}
	};
	
	/**
	 * The layout cache exists from construction on, so getBookInfo and needRebuild can synchronize
	 * on it at any time.
	 */
	public BookReader() {
		mBookInfoMap = new HashMap<String, BookReader.BookInfoNode>();
	}

    // Waits one second after start-up, then marks the delay as elapsed
    private class TextDelayRunnable implements Runnable
    {
        @Override
        public void run()
        {
            NLog.v("BookReader", "TextDelayRunnable run");
            try
            {
                Thread.sleep(1000L);
            }
            catch (InterruptedException e)
            {
                // Restores the interrupt flag; hasDelayed is still set afterwards, so an interrupt
                // only shortens the wait.
                Thread.currentThread().interrupt();
                e.printStackTrace();
            }
            hasDelayed = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Order matters: preferences load before the font size and spacing are read, the intent is
        // read before the layout because the first layout pass uses the content and chapter ids,
        // and the receiver registered here is unregistered in onDestroy.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mContext = getApplicationContext();
        mIntervalTime = new SettingsOffIntervalTime(mContext);
        ReaderPreferences.load(this);
        mAnimationOn = ReaderPreferences.getBookReaderAnimOn();

        status = 1;

        // Only one reader is kept: an older instance is finished before mSelf points at this one.
        if (mSelf != null && mSelf != this)
        {
            mSelf.finish();
        }

        mSelf = this;
        mFontSize = ReaderPreferences.getFontSize();
        mLineSpacing = ReaderPreferences.getLineSpace();
        // Get bookinfo from intent, and init them
        getIntentData();
        // Set view of this activity
        setContentView(R.layout.readonline);
        initView();

        // Listen for system time changes
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(systemTimeChangeReceiver, intentFilter);
        updateStatusTime();

        // The progress dialog stays up until judgeOnline, run from the first layout pass, reaches
        // showInitializeUI and dismisses the dialogs.
        if (hadChapterInfo)
        {
            mProgressDialog.show();
        }

        // Starts the one-second timer that checkFirstIn polls on the first entry.
        textDelayThread = new Thread(new TextDelayRunnable());
        textDelayThread.start();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The current system screen-off interval is kept in mSystemIntervalTime so onPause and
        // onDestroy can restore it after the reader replaced it.
        if (mIntervalTime != null)
        {
            mSystemIntervalTime = mIntervalTime.getOffIntervalTime();
            mIntervalTime.setOffIntervalTime(300000, mSystemIntervalTime);
        }

        // After a charge prompt the reload state and the next-chapter prefetch are dropped, and
        // saved positions use the previous chapter until a later resume finds needCharge cleared.
        if (needCharge) {
            hadSubscribe = false;
            waitForReload = false;

            mPreparedDownloadNextChapterRsp = null;

            ADD_SYSBOOKMARK = false;
        } else {
            ADD_SYSBOOKMARK = true;
        }

        float newLineSpacing = ReaderPreferences.getLineSpace();
        int newFontSize = ReaderPreferences.getFontSize();
        boolean needRefresh = false;
        if (newLineSpacing != mLineSpacing
                || newFontSize != mFontSize) {
            mLineSpacing = newLineSpacing;
            mFontSize = newFontSize;
            needRefresh = true;
        }

        // Font or spacing changed in another screen. The current screen's source offset goes into
        // mPendingOffset, the draw cache holds the old picture during the reparse, and
        // parsingStatusNotify seeks back to the same text.
        if (needRefresh) {
            mPendingOffset = mReaderPannel
                    .getOffsetByPage(mReaderPannel.getCurrentPageNum());
            mReaderPannel.switchDrawCache(true);
            mReaderPannel.setFontSize(mFontSize);
            mReaderPannel.setLineSpace(mLineSpacing);
            mCurrentParsingThread.reParseBookInfo();
        }

        setToolbarFontButton();
        mShowHintWindow = ReaderPreferences.getShowHintWindow();
        mNightMode = ReaderPreferences.getReaderModeValue();
        setNightMode();
        mAnimationOn = ReaderPreferences.getBookReaderAnimOn();
        mReadonlineLayout.invalidate();
        try
        {
            // Haptic feedback is turned off while reading. Reading or writing the system setting
            // can throw; -1 then tells onPause not to restore anything.
            mIsFeedBackEnabled = Settings.System.getInt(getContentResolver(),
                    Settings.System.HAPTIC_FEEDBACK_ENABLED);
            Settings.System.putInt(getContentResolver(),
                    Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
        }
        catch (Exception e)
        {
            mIsFeedBackEnabled = -1;
        }

        // The reader's brightness is applied only when getSystemNinghtStatus returns 0; otherwise
        // both brightness buttons are disabled.
        if (NightSeekbar.getSystemNinghtStatus(this) == 0) {
            mBrightNess = ReaderPreferences.getNightValue();
            setToolbarBrightnessButton();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The stored value runs from 30 to 255 and the window expects a fraction: 153 becomes
            // 153 / 255 = 0.6.
            lp.screenBrightness = (float)mBrightNess / (float)255f;
            getWindow().setAttributes(lp);
        } else {
            mBottomToolbar.setButtonEnabled(BottomToolbar.ButtonType.LIGHT_UP, false);
            mBottomToolbar.setButtonEnabled(BottomToolbar.ButtonType.LIGHT_DOWN, false);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Gives the system its screen-off interval back as soon as the reader leaves the
        // foreground.
        if (mIntervalTime != null)
        {
            mIntervalTime.setBackSystemTime(mSystemIntervalTime);
        }

        dismissDialogs();
        // Saving happens on every pause, so the position survives even if the activity is later
        // killed without onDestroy.
        addSystemBookMark();
        if (needAddLocalPageNum) {
            addLocalBookMark();
        }

        if (mContentView != null) {
            mContentView.reset();
        }

        // Only a value read successfully in onResume is written back.
        if (-1 != mIsFeedBackEnabled)
        {
            Settings.System.putInt(getContentResolver(),
                    Settings.System.HAPTIC_FEEDBACK_ENABLED, mIsFeedBackEnabled);
        }
    }

    @Override
    public void onDestroy()
    {
        // Releases in rough reverse order of creation; observers are unregistered at the end so
        // late callbacks do not reach a destroyed activity.
        super.onDestroy();

        if (mIntervalTime != null)
        {
            mIntervalTime.setBackSystemTime(mSystemIntervalTime);;
        }

        unregisterReceiver(systemTimeChangeReceiver);
        try
        {
            dismissDialogs();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (mReadonlineLayout != null)
        {
            mReadonlineLayout.removeAllViews();
        }
        if (mReadonlineBodyBlock != null)
        {
            mReadonlineBodyBlock.removeAllViews();
        }

        if (mContentView != null) {
            mContentView.reset();
            mContentView.setPageListener(null);
        }

        if (mCenterMenuPanel != null)
        {
            mCenterMenuPanel.clear();
        }
        if (mCenterMenuItem != null)
        {
            mCenterMenuItem.clear();
        }

        if (mImagePathLinkedList != null) {
            mImagePathLinkedList.clear();
        }
        if (mCSSPathLinkedList != null) {
            mCSSPathLinkedList.clear();
        }

        if (mPreparedDownloadLinkedList != null)
        {
            mPreparedDownloadLinkedList.clear();
        }
        if (mSubscribeContentChapterIDLinkedList != null)
        {
            mSubscribeContentChapterIDLinkedList.clear();
        }

        // Removes a pending guide-hide message posted with what 0.
        mHandler.removeMessages(0);
        // Stops the offline parsing loops through mBreak and interrupts their threads if they are
        // still alive.
        if (mCurrentParsingThread != null) {
            mCurrentParsingThread.clear();
        }
        if (mPrevParsingThread != null) {
            mPrevParsingThread.clear();
        }
        if (mNextParsingThread != null) {
            mNextParsingThread.clear();
        }

        if (mCurrentPageRsp != null) {
            mCurrentPageRsp.clear();
        }
        if (mPrevPageRsp != null) {
            mPrevPageRsp.clear();
        }
        if (mNextPageRsp != null) {
            mNextPageRsp.clear();
        }
        if (mPreparedDownloadRsp != null) {
            mPreparedDownloadRsp.clear();
        }
        if (mPreparedDownloadNextChapterRsp != null) {
            mPreparedDownloadNextChapterRsp.clear();
        }
        if (mTempNextChapterRsp != null) {
            mTempNextChapterRsp.clear();
        }
        if (mBookInfoMap != null) {
            // Locked because a parsing thread may still be reading or writing the cache.
            synchronized (mBookInfoMap) {
                mBookInfoMap.clear();
            }
        }
        if (mMebService != null) {
            mMebService.close();
        }

        // Unhooks observers last so nothing calls back into views that were just cleared.
        mTopToolbar.registerButtonPressedObserver(null);
        mBottomToolbar.registerButtonPressedObserver(null);
        mReaderPannel.registerParsingStatusObserver(null);

        // A newer reader may already have replaced mSelf in its onCreate; clearing it only here
        // keeps that reader reachable.
        if (this == mSelf)
        {
            mSelf = null;
        }
    }

    // Init views at reading activity
    private void initView()
    {
        // Init ReadPanel
        mReadonlineLayout = (RelativeLayout) findViewById(R.id.readonline_layout);

        // Finds the views and wires observers and dialogs. The content size, touch rects and the
        // first load wait for the first global layout pass, because view sizes are still zero
        // here.
        mReadonlineBodyBlock = (LinearLayout) mReadonlineLayout.findViewById(R.id.readonline_text_layout);

        mMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mMetrics);

        mReaderPannel = (ReadPanel) findViewById(R.id.mreadpaneltext);
        // The panel reports finished pagination and text selection through mReaderInterface; the
        // flip view asks this activity for page bitmaps.
        mReaderPannel.registerParsingStatusObserver(mReaderInterface);
        mReaderPannel.setCSS(null);
        mReaderPannel.setHightlightColor(Color.rgb(0xae, 0xe7, 0xe8));
        mContentView = (PageLayout) findViewById(R.id.pageflip);
        mContentView.setPageListener(this);

        // Init share toolbar and its buttons

        mShareToolBar = (ShareToolBar) findViewById(R.id.sharetoolbar);
        // SHARE with text opens the share dialog with prefix, text and suffix and leaves share
        // mode; RESET clears the selection and re-enables touch but stays in share mode; CANCEL
        // leaves it.
        mShareToolBar.registerButtonPressedObserver(new ShareToolBar.ButtonPressedObserver() {
            @Override
            public void notifyButtonPressed(ShareToolBar.ButtonType buttonType) {
                switch (buttonType) {
                    case SHARE:
                        // SHARE without a selection returns early after the guide toast, so the
                        // bar stays visible; every other case hides it.
                        if (mShareableContent != null) {
                            String sharePrefix = getString(R.string.share_prefix);
                            String shareableContent = mShareableContent;
                            String shareSuffix = getString(R.string.share_suffix);
                            new ShareListDialog(BookReader.this, mContentID, sharePrefix + shareableContent + shareSuffix).show();
                            allowShare(false);
                            mShareableContent = null;
                        } else {
                            Toast.makeText(mContext, R.string.bookreader_share_guide, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    // Share mode stays on, so the user can select a different passage.
                    case RESET:
                        mReaderPannel.clearSelected();
                        mReaderPannel.enableTouch(true);
                        mShareableContent = null;
                        break;
                    case CANCEL:
                        allowShare(false);
                        mShareableContent = null;
                        break;
                }
                mShareToolBar.animationSetVisibility(ShareToolBar.GONE);
            }
        });

        // Init readPanel's status bar
        mStatusBar = (ReadingStatusBar)findViewById(R.id.status_bar);

        // Starts outside share mode, so flipping works and text cannot be selected.
        allowShare(false);

        ViewTreeObserver vto = mContentView.getViewTreeObserver();
        // Runs once: the listener removes itself at the end, so judgeOnline and the first load
        // happen on the first layout only.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                mContentViewWidth = mContentView.getWidth();
                mContentViewHeight = mContentView.getHeight();

                configTirggerRect(0.3F);
                // The flip area is the view width minus 12 density-scaled pixels; at density 2.0 a
                // 720-pixel-wide view flips over 720 - 24 = 696 pixels.
                mContentView.setFlipScreenSize((int)((float)mContentViewWidth - 12.0f
                        * mMetrics.density), mContentViewHeight);

                ViewTreeObserver obs = mContentView.getViewTreeObserver();

                judgeOnline();

                mReaderPannel.setFontSize(mFontSize);
                mReaderPannel.setLineSpace(mLineSpacing);

                // Removed after the first call; later size changes go through
                // onConfigurationChanged instead.
                obs.removeGlobalOnLayoutListener(this);
            }
        });

        // Cancelling this dialog closes the reader.
        mDialog = new ProgressAlertDialog(this);
        mDialog.initDialog();

        mDialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
            @Override
            public void cacel() {
                finish();
            }
        });

        mNextDialog = new ProgressAlertDialog(this);
        mNextDialog.initDialog();

        // Cancelling this dialog rolls back whichever page or chapter move is in progress.
        mNextDialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
            @Override
            public void cacel() {
                cancelAction(actionNumber);
            }
        });

        // Used for subscription waits and shown again when a child screen returns result code 2.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.boutique_reserve_progress_info));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setMax(5);

        mLoadingDialog = new ProgressDialog(this);
        mLoadingDialog.setMessage(getString(R.string.loading_inprocess));
        mLoadingDialog.setIndeterminate(true);
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setMax(5);

        mNightMode = ReaderPreferences.getReaderModeValue();

        mGuideView = (ImageView) mReadonlineLayout.findViewById(R.id.readonline_guide_layout);
        // The guide image swallows every touch, so the page below cannot be turned while it is
        // shown.
        mGuideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mTitle = (TextView)findViewById(R.id.chapter_title);

        mBookReaderToolBar = (BookReaderToolbar) findViewById(R.id.readerToolbar);
        mTopToolbar = (TopToolbar) mBookReaderToolBar.findViewById(R.id.toptoolbar);

        mBottomToolbar = (BottomToolbar) mBookReaderToolBar.findViewById(R.id.bottomtoolbar);

        mScrollableIndicatorBar = (BookScrollableIndicatorBar) mBookReaderToolBar.findViewById(R.id.indicatorbar);
        mScrollableIndicatorBar.setScreenSize(mMetrics.widthPixels, mMetrics.density);

        registerToolBarNotify();

        // When getLoginMode returns true the bookmark button is disabled from the start.
        if (ReaderPreferences.getLoginMode())
        {
            mTopToolbar.setButtonEnabled(TopToolbar.ButtonType.BOOK_MARK, false);
        }

        updateGuideView();
    }
	
	/**
	 * 初始化toolBar的监听事件
	 */
	private void registerToolBarNotify() {
		// MENU builds a fresh center panel and adds it to the window only if it is not attached;
		// TOC finishes and opens the chapter list; NEXT_PAGE and PREV_PAGE move by whole chapters,
		// not pages.
		mTopToolbar.registerButtonPressedObserver(new TopToolbar.ButtonPressedObserver() {
			@Override
			public void notifyButtonPressed(TopToolbar.ButtonType buttonType) {
				switch (buttonType) {
				case MENU:
					// setCenterMenuPanel must run first, because it assigns wm and lp used by
					// addView.
					setCenterMenuPanel();
					if(mCenterMenuPanel.getParent()==null)
					{
						wm.addView(mCenterMenuPanel, lp);
					}
					break;
				case TOC:
					// Cleared so the chapter list starts with no page action pending.
					actionNumber=0;
					finish();
					startChapterListActivity();
					break;
				case BOOK_MARK:
					addUserBookmark();
					break;
				case NEXT_PAGE:
					gotoNextChapter();
					break;
				case PREV_PAGE:
					gotoPrevChapter();
					break;
				default:
					break;
				}
			}
		});

		mBottomToolbar.registerButtonPressedObserver(new BottomToolbar.ButtonPressedObserver() {
			@Override
			public void notifyButtonPressed(BottomToolbar.ButtonType buttonType) {
				// Taken for every button but only written back by the brightness cases.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				switch (buttonType) {
				case FONT_INCREASE:
					int fontSize=mReaderPannel.getFontSize();
					// The font changes in steps of 5 within 16 to 35: 33 up gives 35, 20 down
					// gives 16. When the size would not change, the reparse is skipped but the
					// buttons are still refreshed.
					int FS=Math.min(fontSize + 5, 35);
					if(FS!=fontSize)
					{
						setFont(FS);
					}
					setToolbarFontButton();
					
					break;
				case FONT_DECREASE:
					fontSize=mReaderPannel.getFontSize();
					FS=Math.max(fontSize - 5, 16);
					if(FS!=fontSize)
					{
						setFont(FS);
					}
					setToolbarFontButton();
					
					break;
				case NIGHT_MODE:
					mNightMode = !mNightMode;
					setNightMode();
					ReaderPreferences.setReaderModeValue(mNightMode);
					break;
				case LIGHT_UP:
					// Brightness changes in steps of 30 within 30 to 255: 240 up gives 255 and 50
					// down gives 30. The window value is that number divided by 255, and the value
					// is stored for the next resume.
					mBrightNess = Math.min(mBrightNess + 30, 255);
					BookReader.this.setToolbarBrightnessButton();
					lp.screenBrightness = (float) (mBrightNess / 255.f);
					BookReader.this.getWindow().setAttributes(lp);
					ReaderPreferences.setNightValue(mBrightNess);
					break;
				case LIGHT_DOWN:
					mBrightNess = Math.max(mBrightNess - 30, 30);
					BookReader.this.setToolbarBrightnessButton();
					lp.screenBrightness = (float) (mBrightNess / 255.f);
					BookReader.this.getWindow().setAttributes(lp);
					ReaderPreferences.setNightValue(mBrightNess);
					break;
				}

				// Preferences are saved after every button, including ones that changed nothing.
				ReaderPreferences.save();
				
			}

			// Same as the re-layout in onResume: remember the current screen's offset, hold the
			// draw cache, reparse with the new size, then store it.
			private void setFont(int FS) {
				mPendingOffset = mReaderPannel
						.getOffsetByPage(mReaderPannel
								.getCurrentPageNum());
				mReaderPannel.switchDrawCache(true);

				mReaderPannel.setFontSize(FS);
				mReaderPannel.setLineSpace(mLineSpacing);
				mCurrentParsingThread.reParseBookInfo();
				ReaderPreferences.setFontSize(FS);
				mFontSize = FS;
			}
		});

		// A position inside another server page fetches that page through seekToPage, which takes
		// one-based numbers, and leaves the screen choice to parsingStatusNotify via
		// newPercentInRsp; within the current page the panel seeks at once.
		mScrollableIndicatorBar
				.registerScrollableIndicatorBarObserver(new AbsScrollableIndicatorBar.ScrollChangedObserver() {

					@Override
					public void notifyScrollChange(int pageIndex,
							int pageScrollPercent) {
						// jumpBySeek is set before the fetch so the rotation offset is ignored
						// when the fetched page parses.
						if (pageIndex != mCurrPageIndex) {
							newPercentInRsp=pageScrollPercent;
							jumpBySeek=true;
							seekToPage(pageIndex + 1);
						} else {
							mReaderPannel
									.seekToPageByNum(computePage(pageScrollPercent));
							String realPercent = mScrollableIndicatorBar
									.getScrollPercent(computePage(pageScrollPercent));
							mStatusBar.setPageIndicator(realPercent,
									mCurrPageIndex);
						}
					}

					private int computePage(int pageScrollPercent) {
						// Example: 10 screens at 55 percent gives 10 * 55 / 100 + 1 = 6; 0 percent
						// gives 1, and the lower clamp covers negative input.
						int pageNumber = mReaderPannel.getPageCount()
								* pageScrollPercent / 100 + 1;
						pageNumber = pageNumber < 1 ? 1 : pageNumber;
						return pageNumber;
					}
				});
	}

	/**
	 * 点击指定区域时切换工具栏的显示
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN inside the central rect toggles the toolbar, and only while the share
		// bar is hidden; other touches keep the superclass result.
		boolean result = super.onTouchEvent(event);
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			if(mShowToolbarRect!=null)
			{
				// The rect is null until the first layout pass has run configTirggerRect.
				if (mShowToolbarRect.contains((int)event.getX(), (int)event.getY()))
				{
					if(mShareToolBar.getVisibility()!=View.VISIBLE)
					{
						mBookReaderToolBar.switchShowing();
						result=true;
					}
						 
				}
			}
				
		}
		return result;
	}

	/**
	 * 获得打开后首页信息
	 */
	private void getIntentData() {
		// Reads how the reader was opened; every key has a default, so a missing extra leaves its
		// field null, false or 0.
		Intent intent = getIntent();
		mContentID = intent.getStringExtra("CONTENT_ID_TAG");
		mChapterID = intent.getStringExtra("CHAPTER_ID_TAG");
		// 0 when absent, which still counts as a valid start offset: parsingStatusNotify treats
		// any value of 0 or more as a position to seek to.
		mfirstOffset = intent.getIntExtra("CHAPTER_NUM_TAG", 0);

		mBookName = intent.getStringExtra("BOOKNAME_TAG");
		mChargeMode = intent.getStringExtra("CHARGEMODE");
		needAddLocalPageNum = intent.getBooleanExtra("DOWNLOAD_FLAG",
				false);
		hadChapterInfo = intent.getBooleanExtra("HAD_CHAPTERINFO", false);
		mBigLogo = intent.getStringExtra("BIG_LOGO_TAG");
		mContentImage = intent.getStringExtra("CONTENTIMAGE");
		mComeFromOffline = intent.getBooleanExtra("COME_FROM_OFFLINE", false);
		// Runs before the page and block ids are read; it uses only the cover fields set above.
		checkImage();
		

		mPageId = intent.getStringExtra("PAGE_ID_TAG");
		// Missing or empty ids get numeric defaults, so later calls to Integer.parseInt(mBlockId)
		// parse this value without throwing.
		if (mPageId == null || mPageId.equals(""))
			mPageId = "-99";
		mBlockId = intent.getStringExtra("BLOCK_ID_TAG");
		if (mBlockId == null || mBlockId.equals(""))
			mBlockId = "-1";
		mStartFromFascicleList = intent.getBooleanExtra(
				"START_FROM_FASCICLE_LIST", false);
	}

	/**
	 * Chooses between a downloaded package and the server. Offline reading needs a download row
	 * for this content whose file exists and whose type column parses to 3; everything else,
	 * including any exception, reads online.
	 */
	private void judgeOnline() {
		// Without a chapter id the reader is marked online and no request is sent from here.
		if (mChapterID == null || mChapterID.trim().length() == 0) {
			isOnLine = true;
		} else {
			String path = null;
			int tempDownType = 0;
			try {
				// Columns are read by their position in TagDef.PROJECTION, so a change to that
				// projection changes what is read here.
				Cursor myCursor = this.getContentResolver()
						.query(Reader.Download.CONTENT_URI,
								TagDef.PROJECTION,
								"content_id=?",
								new String[] { mContentID }, null);

				if (myCursor != null) {
					if (myCursor.moveToNext()) {
						// 从cursor中获取相应的列的内容
						path = myCursor.getString(8);

						if (myCursor.getString(2) != null
								&& myCursor.getString(2).trim().length() != 0) {
							tempDownType = Integer.parseInt(myCursor
									.getString(2));
						}
					}

					myCursor.close();
				}

				// With no row, path is still null, the File constructor throws, and the catch
				// below falls back to online reading.
				File file = new File(path);
				if (file.exists()
						&& tempDownType == 3) {
					mPath = path;
					isOnLine = false;
					mMebService = new MebService(mPath, mMebObserver, mContext);
					// Status 0 opens the package locally; 2, 103 and 9 open the chapter list and
					// close the reader; any other status only closes it.
					mMebStatus = mMebService.judgeReserveAvaliable();
					if (mMebStatus == 0) {
						getLocalChapterInfo();
					} else if (mMebStatus == 2
							|| mMebStatus == 103
							|| mMebStatus == 9) {
						// 跳到章节列表
						startChapterListActivity();
						finish();
					} else {
						finish();
					}
				} else {
					isOnLine = true;
				}
			} catch (Exception e) {
				isOnLine = true;
			}

			// Online: with HAD_CHAPTERINFO the existing response is shown directly; otherwise page
			// 0 is requested, or page -1 with the start offset so the server picks the page, and
			// handleResult takes over.
			if (isOnLine) {
				mSelf = this;
				if (hadChapterInfo) {
					showInitializeUI();
					hadChapterInfo = false;
				} else {
					/** 发送恢复到某一页的请求 */
					if (mfirstOffset != 0) {
						// The -1 page index together with mfirstOffset makes the server return the
						// page containing that offset.
						CM_Utility.Get(32, CM_Utility
								.buildGetChapterInfo2Param(null, mContentID,
										mChapterID, -1, mfirstOffset, mPageId,
										Integer.parseInt(mBlockId)),
								CM_ActivityList.READ_ONLINE);
					} else {
						CM_Utility.Get(32, CM_Utility
								.buildGetChapterInfo2Param(null, mContentID,
										mChapterID, 0, -1, mPageId,
										Integer.parseInt(mBlockId)),
								CM_ActivityList.READ_ONLINE);
					}
				}
			}
		}
	}

	private void cancelAction(int actionNumber) {
		// Undoes what a navigation changed before its fetch completed. Chapter and page fetches
		// add one to cancelCount so their late response is skipped, and prefetches missing for the
		// restored position are queued again.
		switch (actionNumber) {
		// 回退上一章
		case 1:
			mPrevChapter = false;
			mJumpToPreviousPreparedDownloadChapter = false;
			mChapterID = mLastChapterID;
			// Restores the next-chapter prefetch that gotoPrevChapter moved aside.
			mPreparedDownloadNextChapterRsp = mTempNextChapterRsp;
			// The response to the cancelled fetch may still arrive; the handlers subtract it from
			// cancelCount instead of showing it.
			cancelCount++;
			if (mPreparedDownloadRsp.get(mCurrPageIndex + 1) == null
					&& isOnLine) {
				getNextPreparedPageInfo();
			}

			if (mPreparedDownloadRsp.get(mCurrPageIndex - 1) == null
					&& isOnLine) {
				getPreviousPreparedPageInfo();
			}
			break;
		// 回退向前一页
		case 2:
			mJumpToPreviousPreparedDownloadPage = false;
			break;
		// 回退向后一页
		case 3:
			mJumpToNextPreparedDownloadPage = false;
			break;
		// 回退向后一章
		case 4:
			mNextChapter = false;
			mJumpToNextPreparedDownloadChapter = false;
			mChapterID = mLastChapterID;
			cancelCount++;
			// After a subscription error on the next chapter, the next page is not prefetched
			// again.
			if (mPreparedDownloadRsp.get(mCurrPageIndex + 1) == null
					&& !mPreparedDownloadNextChapterSubscribeError && isOnLine) {
				getNextPreparedPageInfo();
			}

			if (mPreparedDownloadRsp.get(mCurrPageIndex - 1) == null
					&& isOnLine) {
				getPreviousPreparedPageInfo();
			}
			break;
		// 回退分页
		case 5:
			mJumpToPreviousPreparedDownloadPage = false;
			mJumpToNextPreparedDownloadPage = false;
			// The direct fetch already advanced the index, so the value saved before it is
			// restored.
			mCurrPageIndex = mLastPageIndex;
			cancelCount++;
			if (mPreparedDownloadRsp.get(mCurrPageIndex + 1) == null
					&& isOnLine) {
				getNextPreparedPageInfo();
			}

			if (mPreparedDownloadRsp.get(mCurrPageIndex - 1) == null
					&& isOnLine) {
				getPreviousPreparedPageInfo();
			}
			break;
		}
	}

	private void updateLocalCurrentPage(ChapterInfo2Rsp newPageRsp,
			ParsingContentThread newPasingThread) {
		// Makes a neighbour slot current; its cached layout is reused unless needRebuild reports
		// the chapter missing from the cache or built for another font size.
		mCurrentPageRsp = newPageRsp;
		mCurrentParsingThread = newPasingThread;
		mCurrentParsingThread.setChapterType(100);
		// Both paths end in notifyParsingResult: the reparse posts message 100 to the handler, the
		// cached path calls it directly.
		if (mCurrentParsingThread.needRebuild()) {
			// 需要重新解析的，执行重新解析的操作
			mCurrentParsingThread.reParseBookInfo();
		} else {
			// 已经解析过了，手动调用notify
			notifyParsingResult(mCurrentParsingThread.getBookInfo(),
					mCurrentParsingThread.getPasingResult());
		}
	}

	private void getLocalChapterInfo() {
		// Before the first offline parse the package is asked for the current chapter. Afterwards
		// the three slots rotate by one chapter, and the one newly exposed neighbour is requested
		// if it exists.
		if (!mCurrentParsingOver) {
			mMebService.getChapterInfo(mChapterID, 100);
		} else {
			// 当前页为空时不处理
			if (mCurrentPageRsp == null) {
				return;
			}
			// Moving back: the current slot becomes next, the old previous becomes current, and
			// the old next slot is reused for the new previous chapter.
			if (mPrevPageRsp != null
					&& mPrevPageRsp.getChapterID().equals(mChapterID)) {
				// 跳转到的上一页ID与当前章节ID相同
				if (mNextPageRsp != null) {
					// Cleared because its slot and worker are about to hold the new previous
					// chapter.
					mNextPageRsp.clear();
				}

				ChapterInfo2Rsp tmpRsp = mNextPageRsp;
				ParsingContentThread tmpThread = mNextParsingThread;
				mNextPageRsp = mCurrentPageRsp;
				mNextParsingThread = mCurrentParsingThread;
				mNextParsingOver = true;
				// Read before updateLocalCurrentPage, while mPrevPageRsp still refers to the
				// chapter being opened.
				mTmpChapterId = mPrevPageRsp.getPrevChapterID();
				updateLocalCurrentPage(mPrevPageRsp, mPrevParsingThread);

				mPrevPageRsp = tmpRsp;
				mPrevParsingThread = tmpThread;
				if (mTmpChapterId != null) {
					mPrevParsingOver = false;
					mMebService.getChapterInfo(mTmpChapterId,
							101);
				} else {
					mPrevParsingOver = true;
				}
			} else if (mNextPageRsp != null
					&& mNextPageRsp.getChapterID().equals(mChapterID)) {
				// 跳转到的下一页ID与当前章节ID相同
				if (mPrevPageRsp != null) {
					// Mirror of the backward rotation: the current slot becomes previous and the
					// old previous slot is reused for the new next chapter.
					mPrevPageRsp.clear();
				}

				ChapterInfo2Rsp tmpRsp = mPrevPageRsp;
				ParsingContentThread tmpThread = mPrevParsingThread;
				mPrevPageRsp = mCurrentPageRsp;
				mPrevParsingThread = mCurrentParsingThread;
				mPrevParsingOver = true;
				mTmpChapterId = mNextPageRsp.getNextChapterID();
				updateLocalCurrentPage(mNextPageRsp, mNextParsingThread);

				mNextPageRsp = tmpRsp;
				mNextParsingThread = tmpThread;
				if (mTmpChapterId != null) {
					mNextParsingOver = false;
					mMebService.getChapterInfo(mTmpChapterId,
							102);
				} else {
					mNextParsingOver = true;
				}
			}
		}
	}

    private void updateUI() {

        // 需要计费时销毁当前界面
        if (needCharge) {
            // A pending charge closes the reader and hides the current page from the saved
            // position.
            ADD_SYSBOOKMARK = false;
            finish();
        }

        if (mCurrentPageRsp == null || mCurrentPageRsp.getContent() == null
                || mCurrentPageRsp.getChapterID() == null) {
            return;
        }
        NLog.d("BookReader", "mCurrentPageRsp.orderNum: " + mCurrentPageRsp.orderNum);

        // The first response defines the chapter when the intent carried none.
        if (mChapterID == null) {
            mChapterID = mCurrentPageRsp.getChapterID();
        }
        mChargeMode = mCurrentPageRsp.getContentChargeMode();
        mPreviousChapterID = mCurrentPageRsp.getChapterID();
        mPreviousChapterName = mCurrentPageRsp.getChapterName();
        // 设置当前页数: 1 上一章, 2 上一页, 3 下一页, 4 下一章
        if (actionNumber == 1) {
            // Chapter moves start at page 0, and page actions move the index by one only inside
            // the chapter's range. Example: at index 2 of 5 pages, action 3 gives 3; at index 4 it
            // stays, because 5 is not below 5. Direct fetches (action 5) have already moved the
            // index themselves.
            mCurrPageIndex = 0;

        } else if (actionNumber == 2 && mCurrPageIndex > 0) {
            mCurrPageIndex = mCurrPageIndex - 1;
        } else if (actionNumber == 3 && (mCurrPageIndex + 1) < mCurrentPageRsp.getTotalPage()) {
            mCurrPageIndex = mCurrPageIndex + 1;
        } else if (actionNumber == 4) {
            mCurrPageIndex = 0;
        } else {
            NLog.d("BookReader", "Cancel Nothing");
        }
        // Before initialization the intent's start offset is used as the previous position,
        // because the panel has not been positioned yet.
        if (hasInitialized) {
            mPreviousChapterOffset = this.getPageCurrentOffset();

        } else {
            mPreviousChapterOffset = mfirstOffset;
        }
        // A failed offline open drops the response and resets the status so the next load is not
        // refused.
        if (!isOnLine && mMebStatus != 0) {
            // 文件打开失败，文件不存在
            mCurrentPageRsp = null;
            mMebStatus = 0;
            return;
        }
        mTitle.setText(mCurrentPageRsp.getChapterName());
        // Online text is parsed synchronously on the calling thread through run(); offline text
        // was already parsed by the background worker before this call.
        if (isOnLine) {
            // 只有在线的情况下才进行解析
            if (mCurrentParsingThread == null) {
                mCurrentParsingThread = new ParsingContentThread();
            }
            mCurrentParsingThread.init(mCurrentPageRsp, null, 100);
            mCurrentParsingThread.run();
        }

        // The chapter buttons are disabled when the response names no previous or next chapter.
        if (mTopToolbar != null) {
            boolean prevChapterEnable = true;
            boolean nextChapterEnable = true;
            if (mCurrentPageRsp != null) {
                if (mCurrentPageRsp.getPrevChapterID() == null) {
                    prevChapterEnable = false;
                }
                if (mCurrentPageRsp.getNextChapterID() == null) {
                    nextChapterEnable = false;
                }
            }
            mTopToolbar
                    .setButtonEnabled(TopToolbar.ButtonType.PREV_PAGE, prevChapterEnable);
            mTopToolbar
                    .setButtonEnabled(TopToolbar.ButtonType.NEXT_PAGE, nextChapterEnable);
        }
        mUpdateButtonShow = false;
        // The last page of the final chapter turns the next-chapter action into the more-books
        // screen.
        if (null != mCurrentPageRsp && mCurrentPageRsp.getNextChapterID() == null) { // 当前为最后一章
            if (mCurrPageIndex >= mCurrentPageRsp.getTotalPage() - 1) { // 最后一页
                mUpdateButtonShow = true;
            }
        }
        boolean getNextPage, getPrevPage;
        // 有付费章节不能进行预下载
        if ((mSubscribeContentChapterIDLinkedList == null || mSubscribeContentChapterIDLinkedList
                .size() == 0) && isOnLine && AirplaneMode.isNetworkAvailable(BookReader.this)) {
            // Prefetching needs no pending subscription, an online reader and a network
            // connection; pages of this chapter already in the queue are not requested again.
            getNextPage = true;
            getPrevPage = true;
            for (PreparedDownloadElement item : mPreparedDownloadLinkedList) {
                if (item.chapterID.equals(mChapterID)) {
                    if (item.pageNumber == mCurrPageIndex + 1) {
                        getNextPage = false;
                    } else if (item.pageNumber == mCurrPageIndex - 1) {
                        getPrevPage = false;
                    }
                }
            }
            getNextPreparedChapterInfo();
            if (getNextPage)
                this.getNextPreparedPageInfo();
            if (getPrevPage)
                this.getPreviousPreparedPageInfo();
        }

        // Online, each page shown after initialization also saves the position, so a crash loses
        // at most one page.
        if (hasInitialized && isOnLine) {
            addSystemBookMark();
        }
    }

    private void cacheOfflineImages(String assets, String contentID,
            String chapterID, String imgURL) {
        byte[] data = null;
        FileOutputStream fo = null;
        // ImageLoader passes the chapter id as contentID and the chapter path as chapterID, so the
        // file name is chapter id plus URL hash plus .jpg, the name parsingContent wrote into the
        // text, and the package lookup uses path plus URL.
        String fileName = contentID + imgURL.hashCode();
        File file = new File(assets + fileName + ".jpg");
        if (file.exists()) {
            // 图片已经存在，不需要再读取
            return;
        }
        // Only warns when space is low; the copy is still attempted.
        verifyStorage(true);
        try {
            if (mMebService != null) {
                data = mMebService.getResources(chapterID + imgURL);
            }
            if (data == null) {
                return;
            }
            fo = new FileOutputStream(file, false);
            fo.write(data);
            fo.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fo != null) {
                    fo.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    private void verifyStorage(boolean isThreadFromUI) {
        // The free-space threshold is smaller when CM_Utility reports phone storage than
        // otherwise.
        long val = CM_Utility.isPhoneStorage() ? 5242880L : 20971520L;

        // The toast is posted to the handler because this can run on a parsing thread.
        if (mHandler != null && CM_Utility.getFreeSpace() < val) {
            // 通过mHandler在UI线程中弹出提示
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    CM_Utility.showSpaceNotEnoughToast(
                            getString(R.string.download_notenough_space), BookReader.this);
                }
            });
        }
    }

    private void checkFirstIn() {
        if (isFirstIn) {
            // Online first entry only: the calling thread sleeps in half-second steps until the
            // one-second timer has fired, then the guide-hide message is posted. Offline the call
            // does nothing.
            if (isOnLine) {
                // 等待延时结束
                while (!hasDelayed) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (textDelayThread != null) {
                    textDelayThread.interrupt();
                }
                // After product info was opened the guide stays a little longer: one second
                // instead of half a second.
                if (mSubscribeDelayed) {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(0, 1 * 1000);
                    }
                    return;
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(0, 500);
                }
            }
        }
    }

    private void startNewActivity() {
        if (mCurrentPageRsp == null) {
            return;
        }
        // The more-books screen opens only when the response carries a finished flag; it replaces
        // the reader, and actionNumber is cleared first.
        String isFinish = mCurrentPageRsp.getIsFinished();
        if (isFinish == null) {
            return;
        }
        actionNumber = 0;
        Intent intent = new Intent(BookReader.this, BookMoreWonderFul.class);
        intent.putExtra("ContentId", mContentID);
        intent.putExtra("ISFINISH", isFinish);

        intent.putExtra("PAGE_ID_TAG", mPageId);
        intent.putExtra("BLOCK_ID_TAG", mBlockId);

        startActivity(intent);
        if (BookReader.Instance() != null) {
            BookReader.Instance().finish();
        }
    }

    /**
     * 处理预下载返回
     */
    public boolean handleReloadResult(int requestAction) {
        // Handles prefetch responses. Each response is matched with the head of
        // mPreparedDownloadLinkedList and removes it; a match becomes the next-chapter prefetch or
        // an adjacent page, and becomes current at once if a jump is waiting on it. Always returns
        // true.
        String responseCode = CM_Utility.getResponseCode(requestAction);

        if (requestAction == 32) {
            if (responseCode != null
                    && (responseCode.equalsIgnoreCase("0") || responseCode.equalsIgnoreCase("2016"))) {
                NLog.i("BookReader", "1974 handle preload");
                // 预下载的内容没有等到返回，此时选择跳转的话，执行跳转
                if (mPreparedDownloadLinkedList != null
                        && mPreparedDownloadLinkedList.size() > 0) {
                    // 只要有一个返回了数据，先从队列中把它删除
                    ChapterInfo2Rsp_XMLDataParser xmlParser = new ChapterInfo2Rsp_XMLDataParser(
                            CM_Utility.getSaxData(requestAction, "null"));

                    // An unreadable body drops the head; a waiting jump is rolled back and the
                    // user sees a format error.
                    if (null == xmlParser.getChapterInfo2Rsp()) {
                        waitForReload = false;
                        mPreparedDownloadLinkedList.removeFirst();
                        if (cancelCount > 0) {
                            cancelCount--;
                        }
                        if (mJumpToNextPreparedDownloadPage
                                || mJumpToPreviousPreparedDownloadPage
                                || mJumpToNextPreparedDownloadChapter
                                || mJumpToPreviousPreparedDownloadChapter) {
                            dismissDialogs();
                            Toast.makeText(mContext,
                                    getString(R.string.format_error),
                                    Toast.LENGTH_SHORT).show();

                            if (mJumpToPreviousPreparedDownloadPage) {
                                // 预取页之前回退
                                cancelAction(2);
                            } else if (mJumpToNextPreparedDownloadPage) {
                                // 预取页之后前进
                                cancelAction(3);
                            } else if (mJumpToNextPreparedDownloadChapter) {
                                // 预取章节前进
                                cancelCount--;
                                // The decrement just above balances the increment inside
                                // cancelAction, because this response is the one that would
                                // otherwise be skipped.
                                cancelAction(4);
                            } else if (mJumpToPreviousPreparedDownloadChapter) {
                                // 预取章节之前回退
                                cancelCount--;
                                cancelAction(1);
                            } else {
                                NLog.d("BookReader", "Cancel Nothing");
                            }
                        }
                    } else {
                        NLog.d("BookReader",
                                "mPreparedDownloadLinkedList.getFirst().pageNumber: "
                                        + mPreparedDownloadLinkedList.getFirst().pageNumber);
                        NLog.d("BookReader",
                                "mPreparedDownloadLinkedList.getFirst().chapterID: "
                                        + mPreparedDownloadLinkedList.getFirst().chapterID);
                        NLog.d("BookReader", "xmlParser.getChapterInfo2Rsp().getChapterID(): "
                                + xmlParser.getChapterInfo2Rsp().getChapterID());
                        NLog.d("BookReader", "mCurrPageIndex: "
                                + mCurrPageIndex);
                        // 请求队列中的第一项章节号与返回的章节号一致
                        if (mPreparedDownloadLinkedList.getFirst().chapterID
                                .equals(xmlParser.getChapterInfo2Rsp().getChapterID())) {
                            // 如果第一个指定页码为-1，说明将要预下载的为下一章的第一页
                            if (waitForReload
                                    && mPreparedDownloadLinkedList.getFirst().pageNumber == -1) {
                                // Page -1 while waitForReload is set identifies the next-chapter
                                // prefetch.
                                NLog.d("BookReader", "to case 1: 1331");
                                waitForReload = false;
                                mPreparedDownloadNextChapterSubscribeError = false;
                                this.mPreparedDownloadLinkedList.removeFirst();
                                mPreparedDownloadNextChapterRsp = xmlParser
                                        .getChapterInfo2Rsp();
                                if (cancelCount > 0) {
                                    cancelCount--;
                                }
                                // 跳转到下一章 并且是预下载的下一章或是跳转到上一章 并且是预下载的上一章
                                if ((mJumpToNextPreparedDownloadChapter && mPreparedDownloadNextChapterRsp
                                        .getChapterID().equals(
                                                mCurrentPageRsp.getNextChapterID()))
                                        || (mJumpToPreviousPreparedDownloadChapter && mPreparedDownloadNextChapterRsp
                                                .getChapterID().equals(
                                                        mCurrentPageRsp
                                                                .getPrevChapterID()))) {
                                    // 跳转到前一章的情况下需要把预下载的上一章和将要显示的上一章互换
                                    if (mJumpToPreviousPreparedDownloadChapter) {
                                        // Moving back swaps: the fetched previous chapter becomes
                                        // current and the old current is kept as the next-chapter
                                        // prefetch, so returning forward needs no fetch.
                                        ChapterInfo2Rsp temp = mCurrentPageRsp;
                                        mCurrentPageRsp = mPreparedDownloadNextChapterRsp;
                                        mPreparedDownloadNextChapterRsp = temp;
                                    } else {
                                        mCurrentPageRsp = mPreparedDownloadNextChapterRsp;
                                        mPreparedDownloadNextChapterRsp = null;
                                    }
                                    mJumpToNextPreparedDownloadChapter = false;
                                    mJumpToPreviousPreparedDownloadChapter = false;

                                    // Page prefetches belonged to the old chapter, so they are
                                    // dropped and page 0 is seeded with the new response.
                                    mPreparedDownloadRsp.clear();
                                    mPreparedDownloadRsp.put(0, mCurrentPageRsp);
                                    dismissDialogs();
                                    updateUI();
                                }
                                return true;
                            } else if (mPreparedDownloadLinkedList.getFirst().chapterID
                                    .equals(mChapterID)
                                    && mPreparedDownloadLinkedList.getFirst().pageNumber == mCurrPageIndex + 1) {

                                // 预加载到了下一页，放到预加载章节中
                                NLog.d("BookReader", "to case 2: 1360");
                                mPreparedDownloadLinkedList.removeFirst();
                                // An existing entry for that page is kept and the new response is
                                // discarded.
                                if (mPreparedDownloadRsp.get(mCurrPageIndex + 1) == null)
                                    mPreparedDownloadRsp.put(mCurrPageIndex + 1,
                                            xmlParser.getChapterInfo2Rsp());
                                if (mJumpToNextPreparedDownloadPage) {
                                    mJumpToNextPreparedDownloadPage = false;
                                    mCurrentPageRsp = mPreparedDownloadRsp
                                            .get(mCurrPageIndex + 1);

                                    dismissDialogs();
                                    updateUI();
                                }
                                return true;
                            } else if (mPreparedDownloadLinkedList.getFirst().chapterID
                                    .equals(mChapterID)
                                    && mPreparedDownloadLinkedList.getFirst().pageNumber == mCurrPageIndex - 1) {

                                // 预加载到了上一页，放到预加载章节中
                                NLog.d("BookReader", "to case 3: 1380");
                                mPreparedDownloadLinkedList.removeFirst();
                                if (mPreparedDownloadRsp.get(mCurrPageIndex - 1) == null)
                                    mPreparedDownloadRsp.put(mCurrPageIndex - 1,
                                            xmlParser.getChapterInfo2Rsp());
                                if (mJumpToPreviousPreparedDownloadPage) {
                                    // 如果跳转到上一页，在这里进行跳转
                                    mJumpToPreviousPreparedDownloadPage = false;
                                    mCurrentPageRsp = mPreparedDownloadRsp
                                            .get(mCurrPageIndex - 1);

                                    dismissDialogs();
                                    updateUI();
                                }
                                return true;
                            }
                            // 否则的话取消预下载的请求
                            else {
                                NLog.d("BookReader", "to case 4: 1399");
                                mPreparedDownloadLinkedList.removeFirst();
                            }
                        }
                        // 章节号不一致且返回2016时，未订购则转到订购信息
                        else if (waitForReload && responseCode.equalsIgnoreCase("2016")) {
                            // Status 2016 with a mismatched chapter while the next-chapter
                            // prefetch waits: without a subscription the error is recorded and a
                            // waiting chapter jump opens product info; with one, the head stays in
                            // the queue.
                            if (!hadSubscribe) {
                                if (cancelCount > 0) {
                                    cancelCount--;
                                }
                                waitForReload = false;
                                mPreparedDownloadNextChapterSubscribeError = true;
                                this.mPreparedDownloadLinkedList.removeFirst();
                                if (mJumpToNextPreparedDownloadChapter
                                        || mJumpToPreviousPreparedDownloadChapter)
                                    gotoChapterProductInfo();
                                return true;
                            } else {
                                NLog.e("BookReader", "jump");
                            }
                        } else {
                            // 章节号不一致，只从队列中删除
                            NLog.d("BookReader", "chapterID is not match: 1422");
                            this.mPreparedDownloadLinkedList.removeFirst();
                        }
                    }
                }
            }
            // 请求失败
            else if (mPreparedDownloadLinkedList != null
                    && mPreparedDownloadLinkedList.size() > 0) {
                // Any status other than 0 or 2016 drops the head and stops waiting for a reload.
                waitForReload = false;

                this.mPreparedDownloadLinkedList.removeFirst();
                if (cancelCount > 0) {
                    cancelCount--;
                }
                if (mJumpToPreviousPreparedDownloadPage
                        || mJumpToNextPreparedDownloadPage
                        || mJumpToNextPreparedDownloadChapter
                        || mJumpToPreviousPreparedDownloadChapter) {
                    dismissDialogs();
                    // With -1 or 7071 and no responses left to skip, the waiting move is rolled
                    // back and the disconnect dialog offers network settings; other codes show
                    // their text or a format error and roll back.
                    if (responseCode != null
                            && (responseCode.equalsIgnoreCase("-1") || responseCode.equalsIgnoreCase("7071"))
                            && cancelCount <= 0) {
                        dismissDialogs();
                        // cancel all
                        if (mJumpToPreviousPreparedDownloadPage) {
                            cancelAction(2);
                        } else if (mJumpToNextPreparedDownloadPage) {
                            // 预取页之后前进
                            cancelAction(3);
                        } else if (mJumpToNextPreparedDownloadChapter) {
                            // 预取章节前进
                            cancelAction(4);
                        } else if (mJumpToPreviousPreparedDownloadChapter) {
                            // 预取章节之前回退
                            cancelAction(1);
                        }
                        // 网络设置页
                        if (!ErrorDialog.isDisconnectDialogShowing())
                            new ErrorDialog(this).showDisconnectDialog(true,
                                    responseCode, new ErrorDialogCallback() {

                                        @Override
                                        public void resendRequest(
                                                boolean connectSucess) {
                                        }
                                    });
                    } else {
                        if (responseCode == null) {
                            Toast.makeText(mContext,
                                    getString(R.string.format_error),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(
                                    mContext,
                                    CM_Utility.getResponseInfo(responseCode),
                                    Toast.LENGTH_SHORT).show();
                        }
                        if (mJumpToPreviousPreparedDownloadPage) {
                            // 预取页之前回退
                            cancelAction(2);
                        } else if (mJumpToNextPreparedDownloadPage) {
                            // 预取页之后前进
                            cancelAction(3);
                        } else if (mJumpToNextPreparedDownloadChapter) {
                            // 预取章节前进
                            cancelCount--;
                            cancelAction(4);
                        } else if (mJumpToPreviousPreparedDownloadChapter) {
                            // 预取章节之前回退
                            cancelCount--;
                            cancelAction(1);
                        } else {
                            NLog.d("BookReader", "Cancel Nothing");
                        }
                    }
                }
            }
        }
        return true;
    }

	public boolean handleResult(int requestCode) {
		
		// Entry point for responses to this activity's requests, chosen by request code; each
		// branch reads the body back from CM_Utility with the same code. Always returns true.
		if (0 == requestCode) {
			return true;
		}
		String status = CM_Utility.getResponseCode(requestCode);
		
		// image download
		if (30 == requestCode) {
			
			String imagepath = "";
			// Resource responses carry no URL, so order decides: the cover first while getBigLogo
			// is set, then the oldest CSS, then the oldest image.
			if (getBigLogo == true) {
				mContentImage = CM_Utility.getImagePath()
						+ CM_Utility.getImageName(mBigLogo);
				getBigLogo = false;
			} else {
				
				if (mCSSPathLinkedList.size() > 0) {
					imagepath = mCSSPathLinkedList.removeFirst();
				} else if (mImagePathLinkedList.size() > 0) {
					imagepath = mImagePathLinkedList.removeFirst();
				}
				// When both queues are empty the generic error text for -2 is shown.
				if (imagepath == null || imagepath.equals("")) {
					Toast.makeText(mContext, CM_Utility.getResponseInfo("-2"),
							Toast.LENGTH_SHORT).show();
				} else if (mReaderPannel.imageInCurrentScreen(CM_Utility
						.getImageName(imagepath))) {
					mReaderPannel.seekToPageByNum(mReaderPannel
							.getCurrentPageNum());
				}
			}
		} 
		else if (79 == requestCode) {

			NLog.i("BookReader",
					"2166 handle CM_GETREQUEST_GET_RELOADCHAPTERINFO");
			// The reload answers whatever request 79 was waiting for; the reader stops waiting
			// either way.
			waitForReload = false;
			if (cancelCount > 0) {
				cancelCount--;
				mJumpToNextPreparedDownloadChapter = false;
				mJumpToPreviousPreparedDownloadChapter = false;
			}
			if (null != status
					&& status.equalsIgnoreCase("0")) {
				
				ReloadChapterInfoRsp_XMLDataParser xmlRsp = new ReloadChapterInfoRsp_XMLDataParser(
						CM_Utility.getSaxData(requestCode, "null"));
				mPreparedDownloadNextChapterRsp = xmlRsp
						.getChapterInfo2Rsp();

				// A cancelled reload still stores its response as the next-chapter prefetch, but
				// with both jump flags cleared above it is not shown.
				if (null == mPreparedDownloadNextChapterRsp) {
					
					mJumpToNextPreparedDownloadChapter = false;
					mJumpToPreviousPreparedDownloadChapter = false;
					
				} else if ((mJumpToNextPreparedDownloadChapter && mPreparedDownloadNextChapterRsp
						.getChapterID().equals(
								mCurrentPageRsp.getNextChapterID()))
						|| (mJumpToPreviousPreparedDownloadChapter && mPreparedDownloadNextChapterRsp
								.getChapterID().equals(
										mCurrentPageRsp.getPrevChapterID()))) {
					
					// The chapter id is queued before request 77 so its handler knows this
					// subscription belongs to a chapter already shown and only prefetches.
					mSubscribeContentChapterIDLinkedList.add(mChapterID);

					CM_Utility
							.Get(77,
									CM_Utility
											.buildSubscribeContentParam2(
													mProductID,
													mContentID,
													mChapterID, null, null,
													0),
									CM_ActivityList.READ_ONLINE);

					NLog.e("BookReader",
							"handleResult subscribe 2224: mChapterID = "
									+ mChapterID);
					
					// Moving back swaps the two responses, so the old current chapter becomes the
					// next-chapter prefetch.
					if (mJumpToPreviousPreparedDownloadChapter) {
						
						ChapterInfo2Rsp temp = mCurrentPageRsp;
						mCurrentPageRsp = mPreparedDownloadNextChapterRsp;
						mPreparedDownloadNextChapterRsp = temp;
					} else {
						
						mCurrentPageRsp = mPreparedDownloadNextChapterRsp;
						mPreparedDownloadNextChapterRsp = null;
					}
					
					mJumpToNextPreparedDownloadChapter = false;
					mJumpToPreviousPreparedDownloadChapter = false;
					
					mPreparedDownloadRsp.clear();
					
					mPreparedDownloadRsp.put(0, mCurrentPageRsp);
					
					updateUI();
					dismissDialogs();
				}
			} else {
				
				mPreparedDownloadNextChapterRsp = null;
				mJumpToNextPreparedDownloadChapter = false;
				mJumpToPreviousPreparedDownloadChapter = false;
			}

		} else if (32 == requestCode) {

			NLog.i("BookReader",
					"2212 handle CM_GETREQUEST_GET_CHAPTERINFO2");
			// A response to a cancelled fetch is only counted off after the dialogs are closed.
			if (cancelCount > 0) {
				cancelCount--;
				dismissDialogs();
			}

			else if (null != status
					&& status
							.equalsIgnoreCase("2016")) {
				NLog.v("BookReader", "SUBSCRIBE ERROR 1557!");
				// 2016 is handled here, so only status 0 reaches the parsing branch below.
				gotoChapterProductInfo();
				
			} else if (null != status
					&& (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))) {
				// The failed chapter or direct-page move is rolled back; the dialog's retry
				// repeats only the first load, and without a connection a reader that never showed
				// a page closes.
				dismissDialogs();
				if (actionNumber == 1
						|| actionNumber == 4
						|| actionNumber == 5) {
					cancelAction(actionNumber);
				}

				if (!ErrorDialog.isDisconnectDialogShowing()) {
					ErrorDialog errDialog = new ErrorDialog(this);
					errDialog.showDisconnectDialog(true, status,
							new ErrorDialogCallback() {

								@Override
								public void resendRequest(boolean connected) {

									if (connected) {// 如果网络连接正常，则重新发起请求
										if (!hasInitialized) {
											// 书签功能实现需处理初始值
											if (mfirstOffset != 0) {
												CM_Utility
														.Get(32,
																CM_Utility
																		.buildGetChapterInfo2Param(
																				null,
																				mContentID,
																				mChapterID,
																				-1,
																				mfirstOffset,
																				mPageId,
																				Integer.parseInt(mBlockId)),
																CM_ActivityList.READ_ONLINE);

											} else {
												CM_Utility
														.Get(32,
																CM_Utility
																		.buildGetChapterInfo2Param(
																				null,
																				mContentID,
																				mChapterID,
																				0,
																				-1,
																				mPageId,
																				Integer.parseInt(mBlockId)),
																CM_ActivityList.READ_ONLINE);
											}
										}
									} else {// 如果连接失败，则关闭窗口
										if (!hasInitialized) {
											finish();
										}
									}
								}
							});
				}
			}
			else if (null != status
					&& (status.equalsIgnoreCase("0") || status
							.equalsIgnoreCase("2016"))) {

				// A readable chapter answer clears any earlier subscription error on the next
				// chapter.
				mPreparedDownloadNextChapterSubscribeError = false;
				ChapterInfo2Rsp_XMLDataParser xmlRsp = new ChapterInfo2Rsp_XMLDataParser(
						CM_Utility.getSaxData(requestCode, "null"));

				// An unreadable body closes a reader that never showed a page, otherwise it rolls
				// back the move that asked for it.
				if (xmlRsp.getChapterInfo2Rsp() == null) {
					dismissDialogs();
					Toast.makeText(mContext, getString(R.string.format_error),
							Toast.LENGTH_SHORT).show();
					if (!hasInitialized) {
						finish();
					} else if (actionNumber == 1
							|| actionNumber == 4
							|| actionNumber == 5) {
						// Balances the increment inside cancelAction, since this response has
						// already been handled.
						cancelCount--;
						cancelAction(actionNumber);
					}
				} else {
					mCurrentPageRsp = xmlRsp.getChapterInfo2Rsp();

					// The first response opens the reader through showInitializeUI; later ones
					// replace the current page.
					if (!hasInitialized) {
						showInitializeUI();
					} else {
						dismissDialogs();
						updateUI();
					}
				}
			} else {
				// Other codes show their text, close a reader that never showed a page, or roll
				// back the move.
				dismissDialogs();
				if (status == null) {
					ErrorDialog errDialog = new ErrorDialog(this);
					errDialog.showErrorDialog(false);
				} else {
					if (CM_Utility.getResponseInfo(status) != null) {
						Toast.makeText(mContext,
								CM_Utility.getResponseInfo(status),
								Toast.LENGTH_SHORT).show();
					}
				}
				if (!hasInitialized) {
					finish();
				} else if (actionNumber == 1
						|| actionNumber == 4
						|| actionNumber == 5) {
					// Same balancing as above: this failed response was the one cancelAction would
					// have skipped.
					cancelCount--;
					cancelAction(actionNumber);
				}
			}
		// vote (send flowers)
		} else if (62 == requestCode) {

			// The spinner from the menu is closed before the outcome is shown.
			dismissProgressDialog();
			if (status == null) {
				ErrorDialog errDialog = new ErrorDialog(this);
				errDialog.showErrorDialog(false);
			} else if (null != status
					&& (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))) {
				if (!ErrorDialog.isDisconnectDialogShowing()) {
					ErrorDialog errDialog = new ErrorDialog(this);
					errDialog.showDisconnectDialog(true, status,
							new ErrorDialogCallback() {

								@Override
								public void resendRequest(boolean connected) {
								}
							});
				}
			} else if (!status.equalsIgnoreCase("0")) {
				if (CM_Utility.getResponseInfo(status) != null) {
					Toast.makeText(mContext,
							CM_Utility.getResponseInfo(status),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(
						mContext,
						getString(R.string.uilit_send_flower)
								+ getString(R.string.success),
						Toast.LENGTH_SHORT).show();

				// Updating the vote count on an open abstract screen is optional; a parse failure
				// only prints the trace.
				try {
					if (BookAbstract.Instance() !=null) {
						SubmitVoteRsp_XMLDataParser xmlRsp = new SubmitVoteRsp_XMLDataParser(
								CM_Utility.getSaxData(requestCode, "null"));
						BookAbstract.Instance().updateVoteNum(
								xmlRsp.getSubmitVoteRsp().getFlowerValue());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		} else if (51 == requestCode) {

			NLog.i("BookReader", "2386 handle CM_GETREQUEST_SUBSCRIBE_CONTENT");
			// A cancelled request is only counted off; otherwise the outcome is shown.
			if (cancelCount > 0) {
				cancelCount--;
			} else {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}

				if (status == null) {
					ErrorDialog errDialog = new ErrorDialog(this);
					errDialog.showErrorDialog(false);
				}

				else if (status.equalsIgnoreCase("-1")
						|| status.equalsIgnoreCase("-2")) {
					Toast.makeText(mContext, CM_Utility.getResponseInfo(status),
							Toast.LENGTH_SHORT).show();
				} else if (status.equalsIgnoreCase("0")) {// 订阅成功
					// Success clears the charge flag and reloads page 0 of the current chapter.
					needCharge = false;
					Toast.makeText(mContext,
							getString(R.string.boutique_reserve_success),
							Toast.LENGTH_SHORT).show();

					CM_Utility
							.Get(32,
									CM_Utility.buildGetChapterInfo2Param(null,
											mContentID, mChapterID, 0, 0,
											mPageId, Integer.parseInt(mBlockId)),
									CM_ActivityList.READ_ONLINE);

				} else if (status.equalsIgnoreCase("2022")) {
					needCharge = false;
					Toast.makeText(mContext, CM_Utility.getResponseInfo(status),
							Toast.LENGTH_SHORT).show();
				}

				else if (null != status && status.equalsIgnoreCase("2049")) {
					Toast.makeText(mContext,
							mContext.getString(R.string.server_response_2049),
							Toast.LENGTH_LONG).show();
					// Saved positions then point at the previous chapter instead of the unpaid
					// one, before the reader closes.
					ADD_SYSBOOKMARK = false; 
					this.finish();
				} else {
					Toast.makeText(mContext,
							getString(R.string.boutique_reserve_failed),
							Toast.LENGTH_SHORT).show();

					ADD_SYSBOOKMARK = false;
					this.finish();
				}
			}

		} else if ((77 == requestCode)) {

			NLog.i("BookReader", "2440 handle CM_GETREQUEST_SUBSCRIBE_CONTENT2");
			String subscribeChapterID = null;
			// The head of the subscription queue tells whether this answer belongs to a chapter
			// already shown (a queued id) or to a view waiting for content (no id).
			if (mSubscribeContentChapterIDLinkedList != null
					&& mSubscribeContentChapterIDLinkedList.size() > 0) {
				subscribeChapterID = mSubscribeContentChapterIDLinkedList
						.getFirst();
				mSubscribeContentChapterIDLinkedList.removeFirst();
			}
			
			// While cancels are pending only answers without a queued chapter count down.
			if (cancelCount > 0) {
				if (subscribeChapterID == null) {
					cancelCount--;
				}
			} else {
				// Dialogs stay up on success because the branch below may still call updateUI,
				// which dismisses them itself.
				if (status == null
						|| !status.equalsIgnoreCase("0")) {
					dismissDialogs();
				}
				if (status == null) {
					ErrorDialog errDialog = new ErrorDialog(this);
					errDialog.showErrorDialog(false);
					
				} else if (status.equalsIgnoreCase("-1")
						|| status.equalsIgnoreCase("-2")) {
					Toast.makeText(mContext, CM_Utility.getResponseInfo(status),
							Toast.LENGTH_SHORT).show();
				} else if (status.equalsIgnoreCase("0")
						|| status.equalsIgnoreCase("2022")
						|| status.equalsIgnoreCase("2017")) {

					ChapterInfo2Rsp_XMLDataParser xmlRsp = new ChapterInfo2Rsp_XMLDataParser(
							CM_Utility.getSaxData(requestCode, "null"));

					if (xmlRsp.getChapterInfo2Rsp() == null) {
						dismissDialogs();
						Toast.makeText(mContext,
								getString(R.string.format_error),
								Toast.LENGTH_SHORT).show();
						
					} else {
						mCurrentPageRsp = xmlRsp.getChapterInfo2Rsp();
						needCharge = false;
						// The 2022 notice is not shown when the reader was opened from the
						// fascicle list; that exemption applies once.
						if (status.equalsIgnoreCase("2022")) {

							if (mStartFromFascicleList != true) {
								Toast.makeText(
										mContext,
										CM_Utility.getResponseInfo(status),
										Toast.LENGTH_LONG).show();
							}
							mStartFromFascicleList = false;
							
						}
						if (status.equalsIgnoreCase("0")) {
							if (!hadSubscribe) {
								Toast.makeText(
										mContext,
										getString(R.string.boutique_reserve_success),
										Toast.LENGTH_SHORT).show();
							}
						}
						hadSubscribe = true;
						// For a chapter already on screen nothing is reloaded; on its first page
						// with no jump waiting, prefetching starts now that the subscription
						// exists.
						if (subscribeChapterID != null) {
							
							if (subscribeChapterID.equalsIgnoreCase(mCurrentPageRsp.getChapterID())) {

								if (mCurrPageIndex == 0
										&& !mJumpToNextPreparedDownloadChapter
										&& !mJumpToPreviousPreparedDownloadChapter) {
									NLog.d("BookReader", "getNextPreparedChapterInfo() 1695");
                                    getNextPreparedPageInfo();
									getNextPreparedChapterInfo();
								}
							}

						} else {
							// Without a queued chapter the response is shown, opening the reader
							// on the first response.
							if (!hasInitialized) {
								showInitializeUI();
							} else {
								dismissDialogs();
								updateUI();
							}
						}
					}
				}

				else if (status.equalsIgnoreCase("2004")) {
					needCharge = false;

					Toast.makeText(mContext, CM_Utility.getResponseInfo(status),
							Toast.LENGTH_SHORT).show();
				}

				else if (null != status && status.equalsIgnoreCase("2049")) {
					Toast.makeText(mContext,
							getString(R.string.server_response_2049),
							Toast.LENGTH_LONG).show();
					ADD_SYSBOOKMARK = false; 
					this.finish();
				} else {

					Toast.makeText(mContext,
							getString(R.string.boutique_reserve_failed),
							Toast.LENGTH_SHORT).show();

					ADD_SYSBOOKMARK = false;
					this.finish();
				}
			}

		// add to favorites
		} else if (45 == requestCode) {
			// The favourites spinner is closed before the outcome is shown.
			dismissProgressDialog();
			if (status == null) {
				ErrorDialog errDialog = new ErrorDialog(this);
				errDialog.showErrorDialog(false);
			} else if (null != status
					&& (status.equalsIgnoreCase("-1") || status
							.equalsIgnoreCase("7071"))) {
				if (!ErrorDialog.isDisconnectDialogShowing()) {
					ErrorDialog errDialog = new ErrorDialog(this);
					errDialog.showDisconnectDialog(true, status,
							new ErrorDialogCallback() {

								@Override
								public void resendRequest(boolean connected) {
								}
							});
				}
			} else if (null != status && status.equalsIgnoreCase("7018")) {
				// 7018 shows a dialog instead of a toast; its confirm button only closes it.
				LayoutInflater inflater = LayoutInflater.from(mContext);
				View view = inflater.inflate(R.layout.overranging_dialog, null);
				new AlertDialog.Builder(this)
						.setView(view)
						.setPositiveButton(
								R.string.button_confirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).show();
			} else if (null != status && !status.equalsIgnoreCase("0")) {
				if (CM_Utility.getResponseInfo(status) != null) {
					Toast.makeText(mContext,
							CM_Utility.getResponseInfo(status),
							Toast.LENGTH_SHORT).show();
				}
			} else if (null != status && status.equalsIgnoreCase("0")) {
				Toast.makeText(
						mContext,
						getString(R.string.abstract_favoriate)
								+ getString(R.string.success)
								+ getString(R.string.abstract_favoriate2),
						Toast.LENGTH_SHORT).show();
				BookAbstract tmp = BookAbstract.Instance();
				if (tmp != null) {
					tmp.updateFavNum();
				}
			}
		// add bookmark
		} else if (35 == requestCode) {
			// 3125 shows a dialog with the overwrite text, 3109 fails silently, other failures
			// show their text and 0 shows success.
			dismissProgressDialog();
			if (status == null) {
				ErrorDialog errDialog = new ErrorDialog(this);
				errDialog.showErrorDialog(false);
			} else if (null != status
					&& (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))) {
				if (!ErrorDialog.isDisconnectDialogShowing()) {
					ErrorDialog errDialog = new ErrorDialog(this);
					errDialog.showDisconnectDialog(true, status,
							new ErrorDialogCallback() {

								@Override
								public void resendRequest(boolean connected) {
								}
							});
				}
			}

			else if (status.equalsIgnoreCase("3125")) {
				// Reuses the overranging layout with the overwrite text.
				LayoutInflater inflater = LayoutInflater.from(mContext);
				View view = inflater.inflate(R.layout.overranging_dialog, null);
				TextView tv = (TextView) view.findViewById(R.id.DialogText);
				tv.setText(R.string.abstract_addbookmark_overwrite);
				new AlertDialog.Builder(this)
						.setView(view)
						.setPositiveButton(
								R.string.button_confirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										
									}
								}).show();
			}

			else if (!status.equalsIgnoreCase("0")) {

				// 3109 is the one failure shown without any message.
				if (!status.equalsIgnoreCase("3109")) {
					if (CM_Utility.getResponseInfo(status) != null) {
						Toast.makeText(mContext,
								CM_Utility.getResponseInfo(status),
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				if (status.equalsIgnoreCase("0")) {
					Toast.makeText(
							mContext,
							getString(R.string.abstract_addbookmark) + mBookName
									+ getString(R.string.abstract_addbookmark2),
							Toast.LENGTH_SHORT).show();
				}
			}

		// chapter product subscription
		} else if (52 == requestCode) {
			// Success broadcasts to other screens and then reloads the current page, now that it
			// is paid for.
			dismissProgressDialog();
			if (status == null) {
				ErrorDialog errDialog = new ErrorDialog(this);
				errDialog.showErrorDialog(false);
			} else if (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("-2")) {
				Toast.makeText(mContext, CM_Utility.getResponseInfo(status),
						Toast.LENGTH_SHORT).show();
			} else if (!status.equalsIgnoreCase("0")) {

				String errorStr = CM_Utility.getResponseInfo(status);
				// 2049 closes the reader after its toast.
				if (null != status && status.equalsIgnoreCase("2049")) {
					Toast.makeText(mContext,
							getString(R.string.server_response_2049),
							Toast.LENGTH_LONG).show();
					this.finish();
				} else if (errorStr != null && errorStr.length() > 0) {
					Toast.makeText(mContext, errorStr, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(mContext,
							getString(R.string.boutique_reserve_failed),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// Catalog types 3 and 4 name the catalog in the success message, when the product
				// info screen still exists.
				Intent intent = new Intent(
						"com.renvilia.reader.ui.BOUTIQUEMONTHDETAIL_NEW");
				sendBroadcast(intent);
				
				if (ChapterProductInfo.Instance() != null 
						&& (("3".equals(mCatalogType)) || ("4".equals(mCatalogType)))) {
					Toast.makeText(
							mContext,
							getString(R.string.boutique_reserve_success1) 
							+ ChapterProductInfo.Instance().getCatalogName()
									+ getString(R.string.boutique_reserve_success2),
							Toast.LENGTH_SHORT).show();
				} else {
					
				Toast.makeText(mContext,
						getString(R.string.boutique_reserve_success),
						Toast.LENGTH_SHORT).show();
				}
				// Refetches the current page with the subscription in place.
				CM_Utility
				.Get(32,
						CM_Utility.buildGetChapterInfo2Param(null,
								mContentID, mChapterID, mCurrPageIndex, -1,
								mPageId, Integer.parseInt(mBlockId)),
								CM_ActivityList.READ_ONLINE);
			}
		}
		return true;
	}

	/** The same as Instance(), under the name the newer screens use. */
	public static BookReader getInstance() {
		return Instance();
	}

	/**
	 * Returns the live reader, or null once it has been destroyed.
	 */
	public static BookReader Instance() {
		return mSelf;
	}

	protected void showInitializeUI() {
		// Starts at page 0, so a start offset outside every page range keeps the first page.
		mCurrPageIndex = 0;
		// Finds the server page whose range holds the start offset. Example: ranges [0, 800) and
		// [800, 1700) with start offset 1000 select the second page's order as the index.
		if (mCurrentPageRsp != null && mCurrentPageRsp.getPageInfoList() != null) {
			ArrayList<ChapterInfo2Rsp_PageInfo> mTempPageInfoList = mCurrentPageRsp
					.getPageInfoList();
			Iterator<ChapterInfo2Rsp_PageInfo> iterator = mTempPageInfoList.iterator();
			while (iterator.hasNext()) {
				ChapterInfo2Rsp_PageInfo pageInfo = iterator.next();
				if (mfirstOffset >= pageInfo.getOffset()
						&& mfirstOffset < pageInfo.getOffset()
								+ pageInfo.getCount()) {
					// set the mCurrPageIndex to the pageinfo index
					mCurrPageIndex = pageInfo.getOrder();
					break;
				}
			}
		}
		// updateUI runs while hasInitialized is still false, so the previous offset it records is
		// the intent's start offset.
		updateUI();
		dismissDialogs();
		hasInitialized = true;
	}

	private void addSystemBookMark() {
		// Sends the position to the server only with network, always writes it to the local
		// bookmark table when a chapter id is known, and updates an open chapter list.
		if (mCurrentPageRsp != null) {
			int offset;
			String tempChapterID;
			String tempChaterName;
			// ADD_SYSBOOKMARK false makes the saved position the chapter shown before the last
			// change.
			if (ADD_SYSBOOKMARK) {
				offset = getPageCurrentOffset();
				tempChapterID = mCurrentPageRsp.getChapterID();
				tempChaterName = mCurrentPageRsp.getChapterName();
			} else {
				tempChapterID = mPreviousChapterID;
				tempChaterName = mPreviousChapterName;
				offset = mPreviousChapterOffset;
			}

			// Without a chapter id nothing is saved.
			if (tempChapterID != null) {
				if (AirplaneMode.isNetworkAvailable(this)) {
					CM_Utility.Post(
							36,
							CM_Utility.buildAddSystemBookmarkParam(mContentID,
									tempChapterID, offset, 0),
							CM_ActivityList.READ_ONLINE);
				}
				// The local record keeps book name, chapter and cover path, so the bookshelf can
				// resume without the server.
				BookMarkDAO dao = new BookMarkDAO(BookReader.this);
				NLog.v("BookReader", "mContentImage=" + mContentImage);
				dao.updateSystemBookmarkFromLocal(mContentID, mBookName,
						1, tempChapterID,
						tempChaterName, null, mContentImage, offset);
				if (BookChapterList.Instance() != null) {
					BookChapterList.Instance().setReadingInfo(mContentID,
							mBookName, tempChapterID, tempChaterName, offset,
							mContentImage);
				}
			}
		}
	}

	private void addLocalBookMark() {
		// For downloaded books the same position, chosen the same way, goes to the offline
		// database.
		if (mCurrentPageRsp != null) {
			int offset;
			String tempChapterID;
			if (ADD_SYSBOOKMARK) {
				offset = getPageCurrentOffset();
				tempChapterID = mCurrentPageRsp.getChapterID();
			} else {
				tempChapterID = mPreviousChapterID;
				offset = mPreviousChapterOffset;
			}
			OfflineUtil.getInstance(mContext).updateDB(1,
					mContentID, tempChapterID, offset);
		}
	}

	private void addUserBookmark() {
		// The spinner is closed by the request-35 result, or below if building the request throws,
		// for example when there is no current response.
		showProgressDialog();
		try {
			int offset = getPageCurrentOffset();
			String chapterID = mCurrentPageRsp.getChapterID();
			// An empty chapter id in the response falls back to the reader's own chapter id.
			if (chapterID == null || chapterID.trim().length() == 0) {
				chapterID = mChapterID;
			}

			CM_Utility.Post(35,
					CM_Utility.buildAddUserBookmarkParam(mContentID,
							chapterID, offset), CM_ActivityList.READ_ONLINE);
		} catch (Exception e) {
			e.printStackTrace();
			dismissProgressDialog();
		}
	}

	private void updateOfflineChapterInfo(Chapter chapter, int chapterType) {
		// The directory of the page at mCurrPageIndex becomes the base for CSS and image lookups
		// in the package.
		String chapterPath = null;
		if (chapter != null) {
			try {
				// An index past the page list leaves chapterPath null; a src without a slash gives
				// an empty path.
				chapterPath = chapter.pages.elementAt(mCurrPageIndex).src;
				chapterPath = chapterPath.substring(0, chapterPath
						.lastIndexOf("/") + 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The slot is chosen by chapter type: 100 current, 101 previous, anything else next; a
			// response object is created only the first time.
			if (100 == chapterType) {
				if (mCurrentPageRsp == null) {
					mCurrentPageRsp = new ChapterInfo2Rsp();
				}
				fillPageRspInfo(mCurrentPageRsp, chapter);
				mChapterID = (chapter.chapterId == null ? "" : chapter.chapterId);
				if (mCurrentParsingThread == null) {
					mCurrentParsingThread = new ParsingContentThread();
				}
				mCurrentParsingThread.init(mCurrentPageRsp, chapterPath, 100);
				mCurrentParsingThread.start();
			} else if (101 == chapterType) {
				if (mPrevPageRsp == null) {
					mPrevPageRsp = new ChapterInfo2Rsp();
				}
				fillPageRspInfo(mPrevPageRsp, chapter);
				if (mPrevParsingThread == null) {
					mPrevParsingThread = new ParsingContentThread();
				}
				mPrevParsingThread.init(mPrevPageRsp, chapterPath, 101);
				// Neighbour chapters parse at minimum priority so the current chapter is not
				// slowed.
				mPrevParsingThread.setPriority(Thread.MIN_PRIORITY);
				mPrevParsingThread.start();
			} else {
				if (mNextPageRsp == null) {
					mNextPageRsp = new ChapterInfo2Rsp();
				}
				fillPageRspInfo(mNextPageRsp, chapter);
				if (mNextParsingThread == null) {
					mNextParsingThread = new ParsingContentThread();
				}
				mNextParsingThread.init(mNextPageRsp, chapterPath, 102);
				mNextParsingThread.setPriority(Thread.MIN_PRIORITY);
				mNextParsingThread.start();
			}
		}
	}

	private void fillPageRspInfo(ChapterInfo2Rsp pageRsp, Chapter chapter) {
		// An offline chapter becomes one server page covering the whole chapter.
		pageRsp.setChapterID(chapter.chapterId);
		pageRsp.setChapterName(chapter.chapterName);
		if (chapter.content != null) {
			pageRsp.setContent(new String(chapter.content));
		}
		pageRsp.setNextChapterID(chapter.nextChapterId);
		pageRsp.setNextChapterName(chapter.nextChapterName);
		pageRsp.setPrevChapterID(chapter.previousChapterId);
		pageRsp.setPrevChapterName(chapter.previousChapterName);
		if (chapter.pages != null && chapter.pages.size() > 0) {
			// The last page's offset plus count is the chapter length: a last page at 3000 with
			// 400 characters gives one page of 3400.
			chapter.totalPages = chapter.pages.size();
			ArrayList<ChapterInfo2Rsp_PageInfo> pageInfoList = new ArrayList<ChapterInfo2Rsp_PageInfo>();
			PageInfo lastPage = chapter.pages.get(chapter.pages.size() - 1);
			ChapterInfo2Rsp_PageInfo pageInfo = new ChapterInfo2Rsp_PageInfo();
			// Offsets here start at 0 and span the whole chapter.
			pageInfo.setOffset(0);
			pageInfo.setCount(lastPage.offset + lastPage.count);
			pageInfo.setOrder(0);
			// Marks the reader initialized once a chapter containing the start offset is filled,
			// so updateUI then records real reading offsets.
			if (!hasInitialized && mfirstOffset >= pageInfo.getOffset()
					&& mfirstOffset < pageInfo.getOffset()+pageInfo.getCount()) {
				hasInitialized = true;
			}
			pageInfoList.add(pageInfo);
			pageRsp.setPageInfoList(pageInfoList);
			pageRsp.setTotalCount(lastPage.offset + lastPage.count);
		}
		// Always a single page, so nextPage and previousPage offline go straight to chapter moves.
		pageRsp.setTotalPage(1);
		pageRsp.orderNum = 1;
		pageRsp.isMixed = 1;

	}

	private void startChapterListActivity() {
		// Passes book, cover and entry ids, plus path and charge mode when offline, so the chapter
		// list can reopen this reader.
		Intent intent = new Intent(this, BookChapterList.class);
		intent.putExtra("CONTENT_ID_TAG", mContentID);
		intent.putExtra("BOOK_NAME_TAG", mBookName);
		intent.putExtra("CONTENT_TYPE_TAG", "1");
		intent.putExtra("DOWNLOAD_FLAG", needAddLocalPageNum);
		intent.putExtra("BIG_LOGO_TAG", mBigLogo);
		intent.putExtra("CONTENTIMAGE", mContentImage);
		intent.putExtra("COME_FROM_OFFLINE", mComeFromOffline);
		if (mCurrentPageRsp != null) {
			intent.putExtra("ORDER_NUM", mCurrentPageRsp.orderNum);
		}
		intent.putExtra("PAGE_ID_TAG", mPageId);
		intent.putExtra("BLOCK_ID_TAG", mBlockId);
		if (!isOnLine) {
			intent.putExtra("PATH", mPath);
			intent.putExtra("CHARGEMODE", mChargeMode);
		}
		int tempOffset;
		String tempChapterID;
		String tempChaterName;
		// The resume position is the page on screen, or the previous chapter when ADD_SYSBOOKMARK
		// is false or no response exists.
		if (ADD_SYSBOOKMARK && mCurrentPageRsp != null) {
			tempOffset = getPageCurrentOffset();
			tempChapterID = mCurrentPageRsp.getChapterID();
			tempChaterName = mCurrentPageRsp.getChapterName();
		} else {
			tempChapterID = mPreviousChapterID;
			tempChaterName = mPreviousChapterName;
			tempOffset = mPreviousChapterOffset;
		}

		// The position extras go along only with network.
		if (AirplaneMode.isNetworkAvailable(this)) {
			intent.putExtra("tempChapterID", tempChapterID);
			intent.putExtra("tempChaterName", tempChaterName);
			intent.putExtra("tempOffset", tempOffset);
		}
		startActivity(intent);
	}

	private void gotoChapterProductInfo() {
		// All queued prefetches are dropped; their answers would no longer match anything.
		if (mPreparedDownloadLinkedList != null
				&& mPreparedDownloadLinkedList.size() > 0) {
			mPreparedDownloadLinkedList.clear();
		}
		// Product id and charge mode are read from the last request-32 body; a body without
		// product info only prints the trace.
		ContentProductInfo_XMLDataParser xmlParser = new ContentProductInfo_XMLDataParser(
				CM_Utility.getSaxData(32,
						"null"));
		try {
			mProductID = xmlParser.getContentProductInfo().getProductID();
			mChargeMode = xmlParser.getContentProductInfo().getChargeMode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (AirplaneMode.isNetworkAvailable(this)) {
			// Opens product info at most once per arming, and not after a back press; the answer
			// comes back through onActivityResult.
			if (mStartChapterProductInfo && !mBackKeyDown) {
				mStartChapterProductInfo = false;
				Intent intent = new Intent(this, ChapterProductInfo.class);
				intent.putExtra("CONTENT_ID_TAG", mContentID);
				intent.putExtra("CHAPTER_ID_TAG", mChapterID);
				intent.putExtra("CONTENT_TYPE_TAG", "1");
				intent.putExtra("REQUEST_TAG", 32);
				intent.putExtra("COME_FROM_BOOKREADER_TAG", hadClickNextChapter);
				intent.putExtra("BOOKNAME_TAG", mBookName);
				intent.putExtra("PAGE_ID_TAG", mPageId);
				intent.putExtra("BLOCK_ID_TAG", mBlockId);
				hadClickNextChapter = false;
				startActivityForResult(intent, 0);
				dismissDialogs();
				hadSubscribe = false;
				// Makes checkFirstIn wait longer before hiding the guide.
				mSubscribeDelayed = true;
			}
		} else {
			finish();
		}

	}

	private void getNextPreparedPageInfo() {
		// Queues a prefetch of the next page unless the cache already has it for this chapter; an
		// entry left from another chapter is discarded first.
		if (mCurrentPageRsp != null
				&& mCurrPageIndex + 1 < mCurrentPageRsp.getTotalPage()) {
			ChapterInfo2Rsp next = mPreparedDownloadRsp
					.get(mCurrPageIndex + 1);
			if (next != null) {
				// An entry belonging to this chapter means the page is already prefetched.
				if (next.getChapterID()
						.equals(mCurrentPageRsp.getChapterID())) {
					return;
				} else {
					mPreparedDownloadRsp.remove(mCurrPageIndex + 1);
				}
			}
			// The queue entry is added before the request, so handleReloadResult can match the
			// answer with the queue head.
			if (mCurrPageIndex + 1 < mCurrentPageRsp.getTotalPage()) {
				PreparedDownloadElement mElement = new PreparedDownloadElement(
						mCurrentPageRsp.getChapterID(), mCurrPageIndex + 1);
				mPreparedDownloadLinkedList.add(mElement);
				CM_Utility.Get(32,
						CM_Utility.buildGetChapterInfo2Param(null, mContentID,
								mCurrentPageRsp.getChapterID(), mCurrPageIndex
										+ 1, -1, mPageId, Integer.parseInt(mBlockId)),
						CM_ActivityList.READ_ONLINE_RELOAD);
				NLog
						.d(
								"BookReader",
								"getNextPreparedChapterInfo case 1: mChapterID = "
										+ mChapterID + " page: "
										+ (mCurrPageIndex + 1));
				NLog.d("BookReader",
						"getNextPreparedChapterInfo case 1: mCurrentPageRsp.getChapterID() = "
								+ mCurrentPageRsp.getChapterID() + " page: "
								+ (mCurrPageIndex + 1));
			}
		}
	}

	private void getNextPreparedChapterInfo() {
		// Only when the current response names a next chapter.
		if (mCurrentPageRsp != null && mCurrentPageRsp.getNextChapterID() != null) {
			// A prefetch for any other chapter is stale and is dropped.
			if (mPreparedDownloadNextChapterRsp != null
					&& !mPreparedDownloadNextChapterRsp.getChapterID().equals(
							mCurrentPageRsp.getNextChapterID())) {
				mPreparedDownloadNextChapterRsp = null;
			}
			if (!waitForReload && mPreparedDownloadNextChapterRsp == null) {
				String nextChargeMode = mCurrentPageRsp.getNextChargeMode();
				// Free chapters, charge mode null or 0, are prefetched as page 0 with request 32
				// and queue page -1 so the answer is recognised as the next chapter.
				if (nextChargeMode == null
						|| nextChargeMode
								.equalsIgnoreCase("0")) {
					waitForReload = true;
					PreparedDownloadElement mElement = new PreparedDownloadElement(
							mCurrentPageRsp.getNextChapterID(), -1);
					mPreparedDownloadLinkedList.add(mElement);
					CM_Utility.Get(32,
							CM_Utility.buildGetChapterInfo2Param(null,
									mContentID,
									mCurrentPageRsp.getNextChapterID(), 0, -1,
									mPageId, Integer.parseInt(mBlockId)),
							CM_ActivityList.READ_ONLINE_RELOAD);
					NLog.d("BookReader",
							"getNextPreparedChapterInfo case 3:");
				} else if (nextChargeMode
						.equalsIgnoreCase("2")) {
					// Charge mode 2 in the same fascicle (both ids null or equal ignoring case) is
					// prefetched through reload request 79, and only after a subscription; other
					// charge modes are not prefetched.
					String fascicleID = mCurrentPageRsp.getFascicleID();
					String nextFascicleID = mCurrentPageRsp.getNextFascicleID();
					if ((fascicleID == null && nextFascicleID == null)
							|| (fascicleID != null
									&& nextFascicleID != null && fascicleID
									.equalsIgnoreCase(nextFascicleID))) {
						// Request 79 is not queued in mPreparedDownloadLinkedList; its answer goes
						// to handleResult instead.
						if (hadSubscribe) {
							waitForReload = true;
							CM_Utility.Get(
									79,
									CM_Utility.buildGerReloadChapterInfoParam(
											null, mContentID, mCurrentPageRsp
													.getNextChapterID()),
									CM_ActivityList.READ_ONLINE);
							NLog
									.d("BookReader",
											"getNextPreparedChapterInfo case 2:");
						}
					}
				}
			}
		}
	}

	private void getPreviousPreparedPageInfo() {
		// Queues a prefetch of the previous page, with the same stale-entry rule as the next page.
		if (mCurrentPageRsp != null && mCurrPageIndex - 1 >= 0) {
			ChapterInfo2Rsp prev = mPreparedDownloadRsp
					.get(mCurrPageIndex - 1);
			if (prev != null) {
				if (prev.getChapterID()
						.equals(mCurrentPageRsp.getChapterID())) {
					return;
				} else {
					mPreparedDownloadRsp.remove(mCurrPageIndex - 1);
				}
			}
			// Repeats the index check above before building the request.
			if (mCurrPageIndex > 0) {
				PreparedDownloadElement mElement = new PreparedDownloadElement(
						mCurrentPageRsp.getChapterID(), mCurrPageIndex - 1);
				mPreparedDownloadLinkedList.add(mElement);
				CM_Utility.Get(32,
						CM_Utility.buildGetChapterInfo2Param(null, mContentID,
								mCurrentPageRsp.getChapterID(), mCurrPageIndex
										- 1, -1, mPageId, Integer.parseInt(mBlockId)),
						CM_ActivityList.READ_ONLINE_RELOAD);
			}
		}
	}

	public void setNeedCharge(boolean bo) {
		// While airplane mode is on the flag is left unchanged; if reading that setting throws,
		// the flag is set anyway.
		try {
			// charging is not needed while airplane mode is on
			if (android.provider.Settings.System.getInt(getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0) != 0) {
				return;
			}
		} catch (Exception e) {

		}
		needCharge = bo;

	}

	private void showProgressDialog() {
		// A spinner already created is not replaced; it is cancellable by the user.
		if (mSpinnerProgressDialog == null) {
			mSpinnerProgressDialog = ProgressDialog.show(this, "",
					getString(R.string.boutique_reserve_progress_info), true,
					true);
		}
	}

	private void dismissProgressDialog() {
		// Dropping the reference lets the next showProgressDialog create a new spinner.
		if (mSpinnerProgressDialog != null) {
			mSpinnerProgressDialog.dismiss();
			mSpinnerProgressDialog = null;
		}
	}

	private void dismissDialogs() {
		// Closes every dialog the reader may show; each is checked so the call is harmless when
		// none is up.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (mNextDialog != null && mNextDialog.isShowing()) {
			mNextDialog.dismiss();
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (mSpinnerProgressDialog != null && mSpinnerProgressDialog.isShowing()) {
			mSpinnerProgressDialog.dismiss();
		}
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

    // 本地解析未完成时挂起的章节跳转
    private static final int ACTION_NONE_PENDING = 100;
    /**
     * 101 and 102 match the chapter types of the neighbour slots.
     */
    private static final int ACTION_GOTO_PREV = 101;
    private static final int ACTION_GOTO_NEXT = 102;
    /**
     * The values ACTION_PRE through ONLINE_CLICK are the actionNumber codes; several places
     * compare actionNumber against the literals, so these numbers must not change.
     */
    private static final int ACTION_PRE = 1;
    private static final int PREVIOUS_PAGE = 2;
    private static final int NEXT_BUTTON = 3;
    private static final int NEXT_CHAPTER = 4;
    private static final int ONLINE_CLICK = 5;

	/**
	 * 返回按键是否按下
	 */
	public boolean getBackKeyDownFlag(){
		// Lets other screens see whether the user has pressed back in this reader.
		return mBackKeyDown;
	}

    /**
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
    	// Result codes from screens started with request code 0: 0 closes the reader, 1 marks the
    	// chapter as needing a charge, 2 shows the progress dialog and allows product info to open
    	// again.
    	switch(resultCode)
		{
		    case 0:
		    	finish();	
		    	break;
		    case 1:
		    	setNeedCharge(true);
		    	break;
		    case 2:
		    	mProgressDialog.show();
		    	mStartChapterProductInfo = true;
		    	break;
		}
        super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 区分当前调用阅读页面的类型
	 * @param catalogType
	 */
	public static void setCatalogType(String catalogType) {
		// Stored statically for the request-52 handler, which names the catalog for types 3 and 4.
		mCatalogType = catalogType;
	}
 
    public int status() {
    	// Returns 1 once onCreate has run.
    	return status;
    }
    
    /***********************************************************************************************************************
     * Function name: notifyParsingResult
     * Description: 通知呈现面板DOM树解析结果
     * Parameters:
     *     bean - 解析到的信息
     *     result - 解析的结果，成功或者失败
     **********************************************************************************************************************/
    private void notifyParsingResult(BookInfo bean, boolean result) {
        // A successful parse installs the layout and runs parsingStatusNotify(0) for positioning;
        // a failure only logs.
        if (result) {
            mReaderPannel.setParsedBookInfo(bean);
            mReaderInterface.parsingStatusNotify(0);
        } else {
            mReaderInterface.parsingStatusNotify(-1);
        }

        // 成功或者失败，都调用updateUI
        updateUI();
    }
    
    /***********************************************************************************************************************
     * Function name: checkPeandingAction
     * Description: 检测是否有挂起的章节跳转，有则执行
     **********************************************************************************************************************/
    private void checkPeandingAction() {
        // Re-runs the deferred move; if a neighbour is still loading, the move defers itself
        // again.
        if (ACTION_NONE_PENDING != mPendingAction) {
            if (ACTION_GOTO_PREV == mPendingAction) {
                gotoPrevChapter();
            } else {
                gotoNextChapter();
            }
        }
    }


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No options menu while the first-entry guide is still shown.
		if(isFirstIn){
			return false;
		}else{
			return super.onCreateOptionsMenu(menu);
		}

	}

	/***
	 * 初始化设置菜单
	 */
	private void setCenterMenuPanel() {

		// 先将面板去除
		if (mCenterMenuPanel != null) {
			// A new panel and item set are built on every call, so network state and charge mode
			// are current each time.
			mCenterMenuPanel = null;
		}

		// 重新初始化
		if (mCenterMenuPanel == null) {
			// 获取图片和名称资源
			mCenterMenuItem = new CenterMenuItem();
			// 有网络且主界面实例存在时使用另一组菜单项
			if (AirplaneMode.isNetworkAvailable(this) && NewMainScreen.Instance_2() != null) {
				// Item set 19 is used with network and a main screen instance, item set 26
				// otherwise.
				mCenterMenuItem.initMenuItem(19);
			} else {
				mCenterMenuItem.initMenuItem(26);
			}
			// 初始化面板
			mCenterMenuPanel = new CenterMenuPanel(mContext, 
				mCenterMenuItem.getCenterMenuImageIds(),
				mCenterMenuItem.getCenterMenuNameIds(), 
				mCenterMenuItem.getMenuTag());
			// 设置可见
			mCenterMenuPanel.setVisibility(View.VISIBLE);

			if (AirplaneMode.isNetworkAvailable(this) && NewMainScreen.Instance_2() != null)
			{
				// With that item set, item 4 stays enabled only for charge mode 1.
				mCenterMenuPanel.setMenuItemEnabled(4);
				if (mChargeMode != null && mChargeMode.equalsIgnoreCase("1")) {
					// 计费方式为"1"时保持可用
				} else {
					// 否则禁用该菜单项
					mCenterMenuPanel.setMenuItemDisabled(4);
				}
			}

			// 面板退出时取消分享状态
			mCenterMenuPanel.registerNoitfy(new CenterMenuPanel.OperationNotify() {
				// Closing the panel ends share mode if it was left on.
				@Override
				public void NotifyOnExit() {
					if (mIsInShareStatus) {
						mContentView.disableFlip(false);
						mReaderPannel.setSelectAble(false);
						mIsInShareStatus = false;
					}
				}
			});
			// wm and lp are first set here; code that adds or removes the panel depends on this
			// method having run.
			wm = this.getWindowManager();
			
	        mCenterMenuPanel.setWM(wm);

			// 面板弹出
			lp = new android.view.WindowManager.LayoutParams(mCenterMenuPanel.getCenterMenuAdapterWidth(this),
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
							| WindowManager.LayoutParams.FLAG_DITHER,
					PixelFormat.TRANSPARENT);

			// 居中显示
			lp.gravity = Gravity.CENTER;

			// 注册监听事件

			mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
		}
	}

    /**
     * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
     */
    @Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The menu key leaves share mode, hides the share bar and shows the center panel over the
		// reader.
		allowShare(false);
		
		if(mShareToolBar.getVisibility() == View.VISIBLE)
		{
			mShareToolBar.animationSetVisibility(View.GONE);
		}
		setCenterMenuPanel();

		// 显示面板
		if (mCenterMenuPanel.getParent() == null) {
			wm.addView(mCenterMenuPanel, lp);
		}

		return super.onPrepareOptionsMenu(menu);
	}

    
    /**
     * Share mode disables page flipping, makes text selectable and shows the share hint, all in
     * one step so they stay consistent.
     */
    private void allowShare(boolean flag)
	{
		mIsInShareStatus = flag;
		mContentView.disableFlip(flag);
		mReaderPannel.setSelectAble(flag);
		mStatusBar.setShareHintVisible(flag);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Back is acted on at release: it first leaves share mode, otherwise, if the matching
		// press was seen, exits through launchMenuBar. The key is consumed in every case.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 页面已在结束时直接消费返回键
			if (isThisActivityFinish) {
				return true;
			}

			// 按键抬起进行的操作
			if (event.getAction() == KeyEvent.ACTION_UP) {

				if (mIsInShareStatus) {
					allowShare(false);

					if (mShareToolBar.getVisibility() == View.VISIBLE) {
						mShareToolBar.animationSetVisibility(View.GONE);
					}
					// 处于分享状态时只退出分享
					return true;
				}
				// The press flag makes sure a release without a press seen by this activity does
				// nothing.
				if (mIsKeyDown) {
					mIsKeyDown = false;
					launchMenuBar();
					return true;
				}
				return true;
			}
		}

		return super.onKeyUp(keyCode, event);
	}

    /***********************************************************************************************************************
     * Function name: launchMenuBar
     * Description: 按钮操作完毕进入退出阅读界面按钮提示
     **********************************************************************************************************************/
    private void launchMenuBar() {

        // 广播当前章节序号
    	if (mCurrentPageRsp != null)
        {
    		// The chapter order is broadcast so other screens can mark the chapter being read.
    		Intent intent = new Intent("BROADCAST_ORDER_NUM");
    		intent.putExtra("ORDER_NUM", mCurrentPageRsp.orderNum);  
        	sendBroadcast(intent);
         }
        
        // With the hint setting on, network available and the guide gone, the exit hint opens
        // once; otherwise the reader closes at once.
        if (mShowHintWindow && AirplaneMode.isNetworkAvailable(this) && !isFirstIn) {
            // 防止按两次返回键，弹出两次阅读提示页面
            if (mStartReaderExitHint) {
                // Cleared before the hint starts, so a second back press does not open another
                // one.
                mStartReaderExitHint = false; 
                Intent intent = new Intent(this, ReaderExitHint.class);
                intent.putExtra("BOOKNAME_TAG", mBookName);
                intent.putExtra("CONTENT_ID_TAG", mContentID);
                intent.putExtra("CHAPTER_ID_TAG", mChapterID);
                intent.putExtra("CHARGEMODE", mChargeMode); 
                startActivityForResult(intent, 0);
            }
        }
        else {
        	// Marks the reader as closing, so further back events are swallowed.
        	isThisActivityFinish = true;
            finish();
        }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses are consumed here and handled on release; other keys go to the superclass.
		boolean result = false;

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 页面已在结束时直接消费返回键
			if (isThisActivityFinish) {
				result = true;
			} else {
				// mBackKeyDown stays true for the rest of the session and blocks product info.
				mIsKeyDown = true;
				mBackKeyDown = true;
				result = true;
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Clearing focus first stops a focused child from consuming back before the activity
		// handles it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && getCurrentFocus() != null) {
			getCurrentFocus().clearFocus();
		}
		return super.dispatchKeyEvent(event);
	}
    /***********************************************************************************************************************
     * Function name: nextPage
     * Description: 翻到下一页
     **********************************************************************************************************************/
    public void nextPage() {
        // Moves to the next server page: from the last page it goes to the next chapter; online
        // without network it shows an error.
        if ((null != mCurrentPageRsp) && (mCurrPageIndex >= mCurrentPageRsp.getTotalPage() - 1)) { // 最后一页进入下一章
            gotoNextChapter();
        }
        else if((isOnLine && !AirplaneMode.isNetworkAvailable(this))){            
            // Only online reading needs the network here; offline continues.
            Toast.makeText(mContext, getString(R.string.sendRequest_Error), Toast.LENGTH_LONG).show(); 
        	return;
        }
        else {
        	// Set before the lookups so updateUI advances the index when a prefetched page is
        	// used.
        	actionNumber = NEXT_BUTTON;
            if ((null != mCurrentPageRsp) && ((mCurrPageIndex + 1) < mCurrentPageRsp.getTotalPage())) {
                if (isOnLine) {
                	// No prefetched page: the wait dialog shows, and if a prefetch for that page
                	// is already queued the move waits for it.
                	if(mPreparedDownloadRsp.get(mCurrPageIndex + 1) == null){
                		mNextDialog.show();
                		// The queue is searched by page number alone.
                		for(int i=0;i<mPreparedDownloadLinkedList.size();i++){
            				PreparedDownloadElement preparedDownloadElement = mPreparedDownloadLinkedList.get(i);
            				if(preparedDownloadElement.pageNumber == mCurrPageIndex + 1){
            					mJumpToNextPreparedDownloadPage = true;
            					// 如果已经请求下载了
            					return;
            				}
            			}
                        
                    	// A direct fetch advances the index before the request and records the old
                    	// one, so cancelAction(5) can roll it back.
                    	actionNumber = ONLINE_CLICK;
                		mLastPageIndex = mCurrPageIndex;
                        mCurrPageIndex += 1;
                        CM_Utility.Get(32, CM_Utility
                                .buildGetChapterInfo2Param(null, mContentID, mChapterID, mCurrPageIndex, -1, mPageId,
                                        Integer.parseInt(mBlockId)), CM_ActivityList.READ_ONLINE);
                    } else {
                    	// A prefetched page is shown at once; updateUI then advances
                    	// mCurrPageIndex because actionNumber is 3.
                    	mCurrentPageRsp = mPreparedDownloadRsp.get(mCurrPageIndex + 1);
                        updateUI();
                    }
                }
                else {                	
                    // Offline chapters are a single page, so moving on means moving to the next
                    // chapter.
                    gotoNextChapter();
                }
            }
        }
    }

    /***********************************************************************************************************************
     * Function name: previousPage
     * Description: 翻到上一页
     **********************************************************************************************************************/
    private void previousPage() {
        // From the first page the reader goes to the previous chapter.
        if (mCurrPageIndex <= 0) { // 第一页进入上一章
            gotoPrevChapter();
        }
        else {
        	// Mirror of nextPage: prefetched page, queued prefetch, or direct fetch with the old
        	// index saved.
        	actionNumber = PREVIOUS_PAGE;
            if ((null != mCurrentPageRsp) && (mCurrPageIndex > 0)) {
                if (isOnLine) {
            		if(mPreparedDownloadRsp.get(mCurrPageIndex - 1) == null){
            			mNextDialog.show();
            			for(int i=0;i<mPreparedDownloadLinkedList.size();i++){
            				PreparedDownloadElement preparedDownloadElement = mPreparedDownloadLinkedList.get(i);
            				if(preparedDownloadElement.pageNumber == mCurrPageIndex - 1){
            					mJumpToPreviousPreparedDownloadPage = true;
            					// 如果已经请求下载了
            					return;
            				}
            			}            			
                    	// The direct fetch moves the index first; updateUI leaves it alone for
                    	// action 5.
                    	actionNumber = ONLINE_CLICK;
                        mLastPageIndex = mCurrPageIndex; // 记录之前索引，下载失败的时候再用
                        mCurrPageIndex -= 1;
                        CM_Utility.Get(32, CM_Utility
                                .buildGetChapterInfo2Param(null, mContentID, mChapterID, mCurrPageIndex, -1, mPageId,
                                        Integer.parseInt(mBlockId)), CM_ActivityList.READ_ONLINE);	
                    }
                    else{
                    	mCurrentPageRsp = mPreparedDownloadRsp.get(mCurrPageIndex - 1);
                        updateUI();
                    }
                }
                else {
                    gotoPrevChapter();
                }
            }
        }
    }

	 /***********************************************************************************************************************
     * Function name: gotoNextChapter
     * Description: 进入下一章
     **********************************************************************************************************************/
    private void gotoNextChapter() {
    	// Sets mNextChapter so the next parse opens at screen 1, then chooses how to load the next
    	// chapter.
    	mNextChapter = true;
        // Past the final page of the final chapter the more-books screen opens instead.
        if (mUpdateButtonShow) {
        	// 需要更新
        	startNewActivity();
        }
        else {
        	// A subscription recorded in hadSubTemp takes effect here.
        	if(hadSubTemp){
        		hadSubscribe = hadSubTemp;
        		hadSubTemp = false;
        	}
      	
        	// mLastChapterID lets cancelAction(4) return to the current chapter.
        	actionNumber = NEXT_CHAPTER;
        	mLastChapterID = mChapterID;
            // Without a next chapter only the flags change and nothing loads.
            if (null != mCurrentPageRsp && null != mCurrentPageRsp.getNextChapterID()) {
                mChapterID = mCurrentPageRsp.getNextChapterID();
                if(mCurrentPageRsp.getNextProductID() != null){
                	mProductID = mCurrentPageRsp.getNextProductID();
                }
                if (isOnLine) {
                	// Passed to product info if the next chapter asks for a subscription.
                	hadClickNextChapter = true;
                	String fascicleId = mCurrentPageRsp.getFascicleID();
                	String nextFascicleId = mCurrentPageRsp.getNextFascicleID();
                	String nextChargeMode = mCurrentPageRsp.getNextChargeMode();
                	// Charge mode 2 in the same fascicle: without a subscription, a plain fetch
                	// whose 2016 answer opens product info; with one, a reload, a wait for a
                	// running prefetch, or the prefetched chapter plus a background subscription.
                	if(nextChargeMode != null && nextChargeMode.equalsIgnoreCase("2")){
                		if(((fascicleId == null) && (nextFascicleId == null)) 
                				|| ((fascicleId != null) && (nextFascicleId != null)
                				&& fascicleId.equalsIgnoreCase(nextFascicleId))){
	                		// The plain fetch lets the server answer 2016 for unpaid chapters.
	                		if(!hadSubscribe){
	                			mNextDialog.show();
	                            CM_Utility.Get(32, CM_Utility
	                                    .buildGetChapterInfo2Param(null, mContentID, mChapterID, 0, -1, mPageId,
	                                            Integer.parseInt(mBlockId)), CM_ActivityList.READ_ONLINE);
	                		} else {
		                		// Nothing prefetched and nothing in flight: reload the next
		                		// chapter and mark the jump as waiting for it.
		                		if(!waitForReload && mPreparedDownloadNextChapterRsp == null){
		                			mNextDialog.show();                			
		                			mJumpToNextPreparedDownloadChapter = true;
		                			waitForReload = true;
		        					CM_Utility.Get(79, 
		        							CM_Utility.buildGerReloadChapterInfoParam(null, mContentID, mChapterID), 
		        							CM_ActivityList.READ_ONLINE);
		        					NLog.d("BookReader", "gotoNextChapterForTap case 1:");
		                		} else if(waitForReload){
		                			// 仍在等待重新加载的回复
		                			mNextDialog.show();
		                			mJumpToNextPreparedDownloadChapter = true;
		                			NLog.d("BookReader", "gotoNextChapterForTap case 2:");
		                		}else {//直接订阅
		        					// Queued before request 77 so its handler treats the answer as
		        					// belonging to the chapter already shown.
		        					mSubscribeContentChapterIDLinkedList.add(mChapterID);
		                    		CM_Utility.Get(77, //提交满足订阅信息
		    	    	                    CM_Utility.buildSubscribeContentParam2(
		    	    	                    			mProductID, mContentID, mChapterID, null, null, 0), 
		    	    	                    			CM_ActivityList.READ_ONLINE);		                    		
		                		// The prefetched chapter becomes current at once; page prefetches
		                		// of the old chapter are dropped and page 0 is seeded.
		                		mCurrentPageRsp = mPreparedDownloadNextChapterRsp;
		                		mPreparedDownloadNextChapterRsp = null;
		                		mPreparedDownloadRsp.clear();
		                		mPreparedDownloadRsp.put(0, mCurrentPageRsp);
		                		
		                		updateUI();
		                		NLog.d("BookReader", "gotoNextChapterForTap case 3:");
		                		}
	                		}
                		}
                		else{
                			mNextDialog.show();                			
                            CM_Utility.Get(32, CM_Utility
                                    .buildGetChapterInfo2Param(null, mContentID, mChapterID, 0, -1, mPageId,
                                            Integer.parseInt(mBlockId)), CM_ActivityList.READ_ONLINE);
                		}
                	}
                	else{
        				// Other charge modes: fetch if nothing is prefetched or pending, wait for
        				// a pending prefetch, or use the prefetched chapter directly.
        				if(!waitForReload && mPreparedDownloadNextChapterRsp == null){
        					mNextDialog.show();
                                CM_Utility.Get(32, CM_Utility
                                        .buildGetChapterInfo2Param(null, mContentID, mChapterID, 0, -1, mPageId,
                                                Integer.parseInt(mBlockId)), CM_ActivityList.READ_ONLINE);
        				}
        				else if(waitForReload){
	                			// 仍在等待重新加载的回复
	                			mNextDialog.show();
	                			mJumpToNextPreparedDownloadChapter = true;
	                			
	                	}
        				else {
        					// The prefetched chapter is shown without a request.
        					mCurrentPageRsp = mPreparedDownloadNextChapterRsp;
        					mPreparedDownloadNextChapterRsp = null;
        					mPreparedDownloadRsp.clear();
        					mPreparedDownloadRsp.put(0, mCurrentPageRsp);
                    		updateUI();
        				}
        			}
                }
                else {
                    // Offline moves run only when both neighbours have finished parsing; otherwise
                    // the move waits for checkPeandingAction.
                    if (mNextParsingOver && mPrevParsingOver) {
                        mPendingAction = ACTION_NONE_PENDING;
                        mCurrPageIndex = 0;
                        getLocalChapterInfo();
                    }
                    else {
                        if (!mLoadingDialog.isShowing()) {
                            mLoadingDialog.show();
                        }
                        // The loading dialog is closed by the handler once both neighbours report.
                        mPendingAction = ACTION_GOTO_NEXT;
                    }
                }
            }
        }
    }
    
	 /***********************************************************************************************************************
     * Function name: gotoPrevChapter
     * Description: 进入上一章
     **********************************************************************************************************************/
    private void gotoPrevChapter() {
    	// Sets mPrevChapter so the next parse opens at screen 1, then chooses how to load the
    	// previous chapter.
    	mPrevChapter = true;
    	if(hadSubTemp){
    		hadSubscribe = hadSubTemp;
    		hadSubTemp = false;
    	}
    	actionNumber = ACTION_PRE;
    	mLastChapterID = mChapterID;
        if (null != mCurrentPageRsp && null != mCurrentPageRsp.getPrevChapterID()) {
            mChapterID = mCurrentPageRsp.getPrevChapterID();
            if(mCurrentPageRsp.getPrevProductID() != null){
            	mProductID =  mCurrentPageRsp.getPrevProductID();
            }
            if (isOnLine) {
            	// The next-chapter prefetch belongs to the old position and is moved aside;
            	// cancelAction(1) restores it.
            	mTempNextChapterRsp = mPreparedDownloadNextChapterRsp;
            	mPreparedDownloadNextChapterRsp = null;
            	String fascicleId = mCurrentPageRsp.getFascicleID();
            	String prevFascicleId = mCurrentPageRsp.getPrevFascicleID();
            	String prevChargeMode = mCurrentPageRsp.getPrevChargeMode();
            	// Charge mode 2 in the same fascicle: without a subscription a plain fetch; with
            	// one a reload request 79, whose answer swaps the chapters.
            	if(prevChargeMode != null && prevChargeMode.equalsIgnoreCase("2")){
                		if((fascicleId == null && prevFascicleId == null) 
                				|| (fascicleId != null && prevFascicleId != null
            						&& fascicleId.equalsIgnoreCase(prevFascicleId))){	                		
	                		// The plain fetch lets the server answer 2016 for unpaid chapters.
	                		if(!hadSubscribe){
	                			mNextDialog.show();
	                            CM_Utility.Get(32, CM_Utility
	                                    .buildGetChapterInfo2Param(null, mContentID, mChapterID, 0, -1, mPageId,
	                                            Integer.parseInt(mBlockId)), CM_ActivityList.READ_ONLINE);
	                		} else {
		                		// Marks the jump as waiting for the reload answer in handleResult.
		                		mNextDialog.show();			                		
		            			mJumpToPreviousPreparedDownloadChapter = true;
		            			waitForReload = true;	  
		            			NLog.e("BookReader", "4008 mChapterID: " + mChapterID);
			        			CM_Utility.Get(79, 
			        					CM_Utility.buildGerReloadChapterInfoParam(null, mContentID, mChapterID), 
			        					CM_ActivityList.READ_ONLINE);
	                		}
                	} else {
                			mNextDialog.show();
                            CM_Utility.Get(32, CM_Utility
                                    .buildGetChapterInfo2Param(null, mContentID, mChapterID, 0, -1, mPageId,
                                            Integer.parseInt(mBlockId)), CM_ActivityList.READ_ONLINE);
                	}
                } else {
                	mNextDialog.show();
                    CM_Utility.Get(32, CM_Utility
                            .buildGetChapterInfo2Param(null, mContentID, mChapterID, 0, -1, mPageId,
                                    Integer.parseInt(mBlockId)), CM_ActivityList.READ_ONLINE);
                }
            }
            else {
                // Offline: same rule as gotoNextChapter, both neighbours must be done.
                if (mPrevParsingOver && mNextParsingOver) {
                    mPendingAction = ACTION_NONE_PENDING;
                    mCurrPageIndex = 0;
                    getLocalChapterInfo();
                }
                else {
                    if (!mLoadingDialog.isShowing()) {
                        mLoadingDialog.show();
                    }
                    mPendingAction = ACTION_GOTO_PREV;
                }
            }
        }
    }

    private void seekToPage(int page) {
        // Takes a one-based page number. Out-of-range values are clamped: with 8 pages, 12 becomes
        // 8 and index 7, and 0 becomes 1 and index 0.
        if (null == mCurrentPageRsp) {
            return;
        }
        // The lower clamp keeps the index from going negative.
        if (page < 1) {
            page = 1;
        } else if (page > mCurrentPageRsp.getTotalPage()) {
            page = mCurrentPageRsp.getTotalPage();
        }
        mLastPageIndex = mCurrPageIndex;
        mLastChapterID = mChapterID;
        // Rollback data and action 5 are set first; the branches below adjust actionNumber when
        // they reuse a prefetch.
        actionNumber = 5;
        if (isOnLine) {
            // The same page does nothing and clears the action.
            if (page - 1 == mCurrPageIndex) {
                // Do nothing.
                actionNumber = 0;
                return;
            } else if (page - 1 == mCurrPageIndex - 1) {
                // Go to the previous page.
                actionNumber = 2;
                // An adjacent page reuses a prefetch with action 2 or 3, so updateUI moves the
                // index by one.
                if (mPreparedDownloadRsp
                        .get(Integer.valueOf(mCurrPageIndex - 1)) != null) {
                    mCurrentPageRsp = mPreparedDownloadRsp
                            .get(Integer.valueOf(mCurrPageIndex - 1));
                    updateUI();
                } else {
                    mNextDialog.show();
                    for (int i = 0; i < mPreparedDownloadLinkedList.size(); i++) {
                        if (mPreparedDownloadLinkedList.get(i).pageNumber == (mCurrPageIndex - 1)) {
                            mJumpToPreviousPreparedDownloadPage = true;
                            return;
                        }
                    }
                    // A direct fetch uses action 5 and moves the index itself before the request.
                    actionNumber = 5;
                    mLastPageIndex = mCurrPageIndex;
                    mCurrPageIndex--;
                    CM_Utility
                            .Get(32,
                                    CM_Utility.buildGetChapterInfo2Param(
                                            null, mContentID, mChapterID,
                                            mCurrPageIndex, -1, mPageId, Integer
                                                    .parseInt(mBlockId)),
                                    CM_ActivityList.READ_ONLINE);
                }
            } else if (page - 1 == mCurrPageIndex + 1) {
                // Go to the next page.
                actionNumber = 3;
                if (mPreparedDownloadRsp
                        .get(Integer.valueOf(mCurrPageIndex + 1)) != null) {
                    mCurrentPageRsp = mPreparedDownloadRsp
                            .get(Integer.valueOf(mCurrPageIndex + 1));
                    updateUI();
                } else {
                    mNextDialog.show();
                    for (int i = 0; i < mPreparedDownloadLinkedList.size(); i++) {
                        if (mPreparedDownloadLinkedList.get(i).pageNumber == (mCurrPageIndex + 1)) {
                            mJumpToNextPreparedDownloadPage = true;
                            return;
                        }
                    }
                    actionNumber = 5;
                    mLastPageIndex = mCurrPageIndex;
                    mCurrPageIndex++;
                    CM_Utility
                            .Get(32,
                                    CM_Utility.buildGetChapterInfo2Param(
                                            null, mContentID, mChapterID,
                                            mCurrPageIndex, -1, mPageId, Integer
                                                    .parseInt(mBlockId)),
                                    CM_ActivityList.READ_ONLINE);
                }
            } else {
                // Jump to another page.
                mCurrPageIndex = page - 1;
                // A distant page has already moved the index, so a prefetched entry for that index
                // is shown as is.
                if (mPreparedDownloadRsp
                        .get(Integer.valueOf(mCurrPageIndex)) != null) {
                    mCurrentPageRsp = mPreparedDownloadRsp
                            .get(Integer.valueOf(mCurrPageIndex));
                    updateUI();
                } else {
                    mNextDialog.show();
                    CM_Utility
                            .Get(32,
                                    CM_Utility.buildGetChapterInfo2Param(
                                            null, mContentID, mChapterID,
                                            mCurrPageIndex, -1, mPageId, Integer
                                                    .parseInt(mBlockId)),
                                    CM_ActivityList.READ_ONLINE);
                }
            }
        } else {
            // Offline only the index changes; the single offline page means nothing else needs
            // loading.
            if (page - 1 != mCurrPageIndex) {
                mCurrPageIndex = page - 1;
            }
        }
    }

    /**
     * Zero-based index of the server page on screen.
     */
    public int getCurrPageIndex() {
        return mCurrPageIndex;
    }

    /** The font size the pages are laid out with (from the reader settings). */
    public int getFontSize() {
        // The font size the pages are laid out with, as last applied.
        return mFontSize;
    }

    private void setNightMode() {
        // Night and day mode switch backgrounds and text colours of the body, the flip back side,
        // the title and the status bar together.
        if (mNightMode) {
            // Set background color for the night mode.
            mReadonlineBodyBlock.setBackgroundResource(R.drawable.cmcc_reader_bg_night);
            mContentView.setBackPageColor(0xff000000);
            // Set text color for the night mode.
            mReaderPannel.setTextColor(0xff424542);
            mTitle.setTextColor(0xff424542);
            mStatusBar.setTextColor(0xff424542);

        } else {
            // Set background color for the day mode.
            mReadonlineBodyBlock.setBackgroundResource(R.drawable.cmcc_reader_bg);
            mContentView.setBackPageColor(0xffdbdbdb);
            // Set text color for the day mode.
            mReaderPannel.setTextColor(0xff4a3831);
            mTitle.setTextColor(0xff4a3831);
            mStatusBar.setTextColor(0xff4a3831);

        }
        // Padding is reset after the background change, which can carry padding of its own.
        mReadonlineBodyBlock.setPadding(0, 0, 0, 0);
        mBottomToolbar.setNightModeButton(mNightMode);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Saves the current screen's offset in mOffset, swaps the stored width and height instead
        // of measuring, resizes the flip area and the text layout, rebuilds the touch rects and
        // reparses so the next parse returns to the same text.
        super.onConfigurationChanged(newConfig);
        getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        mScrollableIndicatorBar.setScreenSize(mMetrics.widthPixels,
                mMetrics.density);
        // The visible guide image is recycled and decoded again for the new orientation.
        if (mGuideView.getVisibility() == View.VISIBLE) {
            BitmapDrawable bd = (BitmapDrawable) mGuideView.getDrawable();
            mGuideView.setImageDrawable(null);
            if (bd != null) {
                Bitmap bt = bd.getBitmap();
                if (bt != null && !bt.isRecycled()) {
                    bt.recycle();
                }
            }
            updateGuideView();
        }

        // Read before the re-layout; parsingStatusNotify seeks to it after the reparse.
        mOffset = mReaderPannel.getOffsetByPage(mReaderPannel.getCurrentPageNum());
        // Orientation changed: swap the content view's width and height
        int factor = mContentViewHeight;
        // Swapping assumes the change is a rotation of the same screen.
        mContentViewHeight = mContentViewWidth;
        mContentViewWidth = factor;
        mContentView.setFlipScreenSize((int) (mContentViewWidth - 12 * mMetrics.density),
                mContentViewHeight);
        // Text margins in density-scaled pixels: at density 2.0 a width of 1280 gives 1280 - 24 -
        // 74 = 1182 and a height of 720 gives 720 - 140 = 580.
        mReaderPannel.layoutChanged((int) (mContentViewWidth - 12 * mMetrics.density - 37 * mMetrics.density),
                (int) (mContentViewHeight - 70 * mMetrics.density));
        configTirggerRect(0.3f);
        // Without a worker there is nothing to reparse yet; the first load will use the new size.
        if (mCurrentParsingThread != null) {
        	mCurrentParsingThread.reParseBookInfo();
        }
        
    }

    private void updateGuideView() {
        // RGB_565 uses two bytes per pixel instead of the four of ARGB_8888, halving the size of
        // the full-screen guide image.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.outWidth = getWindowManager().getDefaultDisplay().getWidth();
        opt.outHeight = getWindowManager().getDefaultDisplay().getHeight();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap stockImage = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.comic_wholescreen, opt);
        mGuideView.setImageBitmap(stockImage);
    }

    private void checkImage() {
        // Only an http cover URL is handled; an existing local file is used directly.
        if (mBigLogo != null && mBigLogo.startsWith("http://")) {
            String fileName = CM_Utility.getImageName(mBigLogo);
            if (fileName != null) {
                fileName = CM_Utility.getImagePath() + fileName;
                // A cover already on disk needs no request.
                if (BakDownloadImageUtil.checkImageFile(fileName)) {
                    mContentImage = fileName;
                    return;
                }
                // Otherwise the cover is requested with request 30, and getBigLogo tells
                // handleResult the next resource answer is this cover.
                if (AirplaneMode.isNetworkAvailable(this)) {
                    getBigLogo = true;
                    CM_Utility.Post(
                            30,
                            CM_Utility.buildGetResourcesParam(mBigLogo),
                            CM_ActivityList.READ_ONLINE, false, null, 5);
                }
            }
        }
    }

    private void nextScreen() {
        // Moves by one screen within the parsed page; the indicator shows the screen's percentage
        // next to the server page index.
        int nextPageNum = mReaderPannel.getCurrentPageNum() + 1;
        mReaderPannel.seekToPageByNum(nextPageNum);
        String strPercentage = mScrollableIndicatorBar
                .getScrollPercent(nextPageNum);
        mStatusBar.setPageIndicator(strPercentage, mCurrPageIndex);
    }

    private void previousScreen() {
        // Mirror of nextScreen for the screen before.
        int preNum = mReaderPannel.getCurrentPageNum() - 1;
        mReaderPannel.seekToPageByNum(preNum);
        String strPercentage = mScrollableIndicatorBar.getScrollPercent(preNum);
        mStatusBar.setPageIndicator(strPercentage, mCurrPageIndex);
    }

    private int getPageCurrentOffset() {

        // Online, the panel offset is converted to a chapter offset; offline the panel offset is
        // already chapter-wide.
        int offset = 0;
        // Needs a page list entry for the current index; otherwise the raw panel offset is used.
        if (isOnLine // Online read
                && mCurrPageIndex >= 0
                && mCurrentPageRsp != null
                && mCurrentPageRsp.getPageInfoList() != null
                && mCurrPageIndex < mCurrentPageRsp.getPageInfoList().size()) {

            ChapterInfo2Rsp_PageInfo pi = (ChapterInfo2Rsp_PageInfo) mCurrentPageRsp.getPageInfoList().get(
                    mCurrPageIndex);
            offset += pi.getOffset();
            // ...+current offset in this page*page length/total page length
            if (mContentLength > 0) {
                // Example: a page at 1000 with count 500, panel offset 800 and text length 2000
                // give 1000 + 500 * 800 / 2000 = 1200, the reverse of the mapping in
                // parsingStatusNotify.
                int cof = pi.getCount()
                        * mReaderPannel.getOffsetByPage(mReaderPannel
                                .getCurrentPageNum()) / mContentLength;
                offset += cof;
                NLog.v("BookReader", "get offset:" + pi.getOffset() + "+" + cof + "="
                        + offset);
                NLog.v("BookReader", "real offset:"
                        + mReaderPannel.getOffsetByPage(mReaderPannel
                                .getCurrentPageNum()));
            }
        } else {
            // Otherwise use the real offset from the reader
            offset = mReaderPannel.getOffsetByPage(mReaderPannel.getCurrentPageNum());
        }
        return offset;
    }

    @Override
    public Bitmap getPageBitmap(int pg) {

        // Called by PageLayout: 0 when a drag starts, 1 to turn back, 2 to turn forward. The
        // reader moves first, then a snapshot of the body is returned for the start, or for turns
        // when animation is on.
        if (mCurrentPageRsp == null) {
            return null;
        }

        // The screen number before any move, stored for a dropped flip and used to decide between
        // screen and page moves.
        int preOrNextPageNum = mReaderPannel.getCurrentPageNum();
        switch (pg) {
            // Start of a drag: only the screen number is kept.
            case 0:
                // The animation is started, store the current page number
                mPageOffsetCache = preOrNextPageNum;
                break;

            case 1:
                // Can't drag any more
                if (mCurrentPageRsp.getPrevChapterID() == null
                        && preOrNextPageNum == 1 && mCurrPageIndex == 0) {
                    // At the very beginning of the book nothing turns; a toast is shown and null
                    // returned.
                    Toast.makeText(mContext,
                            getString(R.string.bookreader_reach_head),
                            Toast.LENGTH_SHORT).show();
                    return null;
                }

                // Chapter id and page index are compared after the move to tell whether a turn
                // actually happened.
                String tmpId = new String(mCurrentPageRsp.getChapterID());
                int tmpPageIndex = mCurrPageIndex;

                // Screens before the first one move to the previous server page or chapter.
                if (preOrNextPageNum > 1) {
                    previousScreen();
                } else {
                    previousPage();
                }
                if (mCurrentPageRsp == null) {
                    return null;
                }

                String tmpId2 = new String(mCurrentPageRsp.getChapterID());
                // A real turn calls setDisableFlipDrop(true); flipOverNotify sets it back to
                // false.
                if (tmpId.equals(tmpId2) && tmpPageIndex == mCurrPageIndex) {
                    // Page not turned, don't disable flip and drop
                } else {
                     mContentView.setDisableFlipDrop(true);
                }
                break;

            case 2:
                // Can't drag any more
                if (mCurrentPageRsp.getNextChapterID() == null
                        && preOrNextPageNum == mReaderPannel.getPageCount()
                        && mCurrPageIndex >= mCurrentPageRsp.getTotalPage() - 1) {
                   // At the very end offline readers see a toast, online readers go to the
                   // more-books screen.
                   if(!isOnLine)
                       Toast.makeText(mContext,getString(R.string.bookreader_reach_end),
                                                       Toast.LENGTH_SHORT).show();
                    else
                      startNewActivity();
                    return null;
                }

                // Same before-and-after comparison as for turning back.
                String tmpId3 = new String(mCurrentPageRsp.getChapterID());
                int tmpPageIndex2 = mCurrPageIndex;
                if (preOrNextPageNum < mReaderPannel.getPageCount()) {
                    nextScreen();
                } else {
                    nextPage();
                }
                if (mCurrentPageRsp == null) {
                    return null;
                }
                String tmpId4 = new String(mCurrentPageRsp.getChapterID());
                if (tmpId3.equals(tmpId4) && tmpPageIndex2 == mCurrPageIndex) {
                    // Page not turned, don't disable flip and drop
                } else {
                     mContentView.setDisableFlipDrop(true);
                }
                break;

            default:
                break;
        }
        // The drag start always gets a snapshot; turns get one only when animation is on.
        if (mAnimationOn || pg == 0) {
            return getViewBitmap(mReadonlineBodyBlock);
        } else {
            return null;
        }
    }

    private Bitmap getViewBitmap(View layout) {
        // A new full-size ARGB_8888 bitmap per call, owned by the caller.
        Bitmap bm = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        layout.draw(canvas);
        return bm;
    }

    @Override
    public void dropFlip() {
        // Only remembered when animation is on; flipOverNotify then seeks back to the screen
        // stored at drag start.
        if (mAnimationOn) {
            mIsDrop = true;
        }
    }

    @Override
    public void flipOverNotify() {
        // A dropped flip returns to the screen stored when the drag began.
        if (mIsDrop) {
            mReaderPannel.seekToPageByNum(mPageOffsetCache);
            mIsDrop = false;
        }
         // Runs for every finished flip, so the next turn starts from the default setting.
         mContentView.setDisableFlipDrop(false);
    }

    private void configTirggerRect(float factor) {
        // left top
        Rect r1 = new Rect(0, 0, (int) (mContentViewWidth * factor),
                (int) (mContentViewHeight * factor));
        // left bottom
        Rect r2 = new Rect(0, (int) (mContentViewHeight * (1 - factor)),
                (int) (mContentViewWidth * factor), mContentViewHeight);
        // right top
        Rect r3 = new Rect((int) (mContentViewWidth * (1 - factor)), 0,
                mContentViewWidth, (int) (mContentViewHeight * factor));
        // right bottom
        Rect r4 = new Rect((int) (mContentViewWidth * (1 - factor)),
                (int) (mContentViewHeight * (1 - factor)), mContentViewWidth,
                mContentViewHeight);
        // Drags start only inside the four corner rects, each factor of the width and height; at
        // 720 by 1200 with 0.3 the top-left rect runs from 0,0 to 216,360.
        mContentView.setPageDragTriggerRect(r1, r2, r3, r4);
        // The tap area between the corners: from the top-left corner's far edge to the
        // bottom-right corner's near edge.
        mShowToolbarRect = new Rect(r1.right, r1.bottom, r3.left, r4.top);
        mBookReaderToolBar.setContentViewSize(mContentViewWidth,
                mContentViewHeight);
    }

    private void setToolbarFontButton() {
        // Also clamps mFontSize into 16 to 35 and disables the button that would leave that range.
        if (mFontSize >= 35) {
            mFontSize = 35;
            mBottomToolbar
                    .setButtonEnabled(BottomToolbar.ButtonType.FONT_INCREASE, false);
        } else {
            mBottomToolbar
                    .setButtonEnabled(BottomToolbar.ButtonType.FONT_INCREASE, true);
        }

         if (mFontSize <= 16) {
             mFontSize = 16;
             mBottomToolbar
                     .setButtonEnabled(BottomToolbar.ButtonType.FONT_DECREASE, false);
         } else {
            mBottomToolbar
                    .setButtonEnabled(BottomToolbar.ButtonType.FONT_DECREASE, true);
         }

    }

    private void setToolbarBrightnessButton() {
        // Also clamps mBrightNess into 30 to 255 and disables the button that would leave that
        // range.
        if (mBrightNess >= 255) {
            mBrightNess = 255;
            mBottomToolbar
                    .setButtonEnabled(BottomToolbar.ButtonType.LIGHT_UP, false);
        } else {
            mBottomToolbar
                    .setButtonEnabled(BottomToolbar.ButtonType.LIGHT_UP, true);
        }

        if (mBrightNess <= 30) {
            mBrightNess = 30;
            mBottomToolbar
                    .setButtonEnabled(BottomToolbar.ButtonType.LIGHT_DOWN, false);
        } else {
            mBottomToolbar
                    .setButtonEnabled(BottomToolbar.ButtonType.LIGHT_DOWN, true);
        }
    }

    private void updateStatusTime() {
        // Formats the device clock as 24-hour hours and minutes for the status bar.
        Date nowTime = new Date(System.currentTimeMillis());
        SimpleDateFormat sdFormatter = new SimpleDateFormat("HH:mm");
        String retStrFormatNowDate = sdFormatter.format(nowTime);
        mStatusBar.updateTime(retStrFormatNowDate);
    }

    private final class ImageLoader {
        /**
         * Copies the images collected by an offline parse out of the package through
         * cacheOfflineImages, on the parsing thread.
         */
        ArrayList<String> mImageUrlList;
        private String mPathBody;
        private String mChapterId;
        private String mChapterPath;

        public void Init(String pathBody, String chapterId, String chapterPath,
                ArrayList<String> imageUrlList) {
            mPathBody = pathBody;
            mChapterId = chapterId;
            mChapterPath = chapterPath;
            mImageUrlList = imageUrlList;
        }

        /**
         * The list is shared with the worker, which clears it when a new chapter is set.
         */
        public void Load() {
            if (null != mImageUrlList) {
                for (String url : mImageUrlList) {
                    cacheOfflineImages(mPathBody, mChapterId, mChapterPath, url);
                }
            }
        }
    }

	//后台处理线程
	private final class ParsingContentThread{

		/**
		 * One chapter's parsing pipeline. run() parses on the caller, used online; start() creates
		 * a loop thread that waits in steps of this interval and parses whenever mResume is set,
		 * until clear() sets mBreak.
		 */
		private static final int SLEEPINTERVAL = 500; // ms

		private ChapterInfo2Rsp mChapterRsp;

		/**
		 * Working text, rewritten step by step: HTML trimmed, CSS and image tags rewritten, queued
		 * URLs removed, then handed to the panel.
		 */
		private String mContent;

		private int mChapterType;

		private String mChapterPath;

		private Thread mThread;

		private int mPriority = Thread.NORM_PRIORITY;

		/**
		 * mBreak stops the loop and every pipeline step; once set by clear() the worker does not
		 * parse again.
		 */
		private boolean mBreak;

		/**
		 * Starts true so the first loop pass parses; start() sets it again to parse a new chapter.
		 */
		private boolean mResume = true;

		/**
		 * Makes the next loop pass rebuild the layout from the existing text instead of parsing
		 * again.
		 */
		private boolean mUpdateFontSize;

		/**
		 * Image URLs found in offline text, handed to ImageLoader; reParseBookInfo uses the list
		 * to choose between rebuilding on the caller and on the loop.
		 */
		private ArrayList<String> mImageList;

		private ImageLoader mImageLoader;

		/**
		 * Result of the last offline layout build, reported with the chapter's message.
		 */
		private boolean mParsingSuccessed;

		{
			// Instance initializer, so the list exists before init or clear runs.
			mImageList = new ArrayList<String>();
			mPriority = Thread.NORM_PRIORITY;

		}

		// 初始化
		public void init(ChapterInfo2Rsp chapterRsp, String chapterPath, int chapterType) {
			// Rebinds the worker to another chapter and forgets the previous chapter's images; the
			// layout is built on the next run or start.
			mChapterRsp = chapterRsp;
			mChapterType = chapterType;
			mChapterPath = chapterPath;
			mImageList.clear();			
		}

		public void clear() {
			// The flag stops the loop and every pipeline step; the interrupt wakes a sleeping
			// thread.
			mBreak = true;
			if (mThread != null ) {
				if (mThread.isAlive() && !mThread.isInterrupted()) {
					mThread.interrupt();
				}
			}
			mImageList.clear();
		}

		public void setChapterType(int chaptertype) {
			mChapterType = chaptertype;
		}

		public void setPriority(int value) {
			mPriority = value;
		}

		public void run()
		{
			parsingContent();
		}

		// 开始
		public void start() {
			// A second start only sets mResume (and the priority), so the running loop parses the
			// new chapter on its next wake instead of creating a new thread.
			if (mThread != null) { // 已经启动过,继续运行
				if (mThread.getPriority() != mPriority){
					mThread.setPriority(mPriority);
				}
				mResume = true;
			} else {
				// The loop thread is created once per worker and reused for every later chapter.
				mThread = new Thread(new Runnable() {
					@Override
					public void run() {
						// Checked once per interval: a request is handled at most SLEEPINTERVAL
						// after it was made.
						while (!mBreak) {
							if (mResume) {
								mResume = false;
								if(mUpdateFontSize)
								{								
									mUpdateFontSize = false;
									buildBookInfo(true);
								}
								else
								{
									parsingContent();
								}
							}
							// Sleeps between checks; an interrupt from clear() only shortens the
							// sleep, mBreak ends the loop.
							SystemClock.sleep(SLEEPINTERVAL);
						}
					}
				});
				mThread.setPriority(mPriority);
				mThread.start();
			}
		}

		// 字体大小改变后重新生成书籍信息；有图片时交给后台线程处理
		public void reParseBookInfo() {
			// Without images the layout is rebuilt on the caller; with images and a running loop
			// the rebuild goes to the loop, with the loading dialog shown until the result
			// arrives.
			if (mImageList.size() == 0) {
				buildBookInfo(true);
			} else {
				if (!mLoadingDialog.isShowing()) {
					mLoadingDialog.show();
				}
				// Without a loop thread the rebuild runs on the caller anyway.
				if (mThread != null) {
					mUpdateFontSize = true;
					mResume = true;
				} else {
					buildBookInfo(true);
				}
			}
		}

		public BookInfo getBookInfo() {
			BookInfoNode node;
			// Locked because the cache is shared with the UI thread and other workers.
			synchronized (mBookInfoMap) {
				node = mBookInfoMap.get(mChapterRsp.getChapterID());
			}
			return node != null ? node.mBookInfo : null;
		}

		public boolean getPasingResult() {
			return mParsingSuccessed;
		}

		// 缓存中没有该章信息或字体大小已改变时需要重建
		public boolean needRebuild() {
			BookInfoNode node;
			synchronized (mBookInfoMap) {
				node = mBookInfoMap.get(mChapterRsp.getChapterID());
			}
			// Rebuild when the chapter is missing from the cache or was built for another font
			// size.
			return node == null || node.mFontSize != mFontSize;
		}

		// 解析章节内容：分离CSS、处理图片，并生成书籍信息
		private void parsingContent() {
			// Order of steps: trim HTML and find the CSS link, handle the CSS, rewrite image tags,
			// strip queued URLs, then build the layout.
			if (mChapterRsp == null ||mBreak) {				
				return;		
			}		

			//解析HTML标签
			String cssURL = parsingHtmlTag();			
			
			//解析CSS
			parsingCss(cssURL);		

			// Missing content is reported offline as a failed parse.
			if (mContent == null) {
				// A missing text is still reported offline as a failed build, so the handler and
				// any deferred move still run; online nothing is reported.
				if (!mBreak && !isOnLine) {
					buildBookInfo(false);
				}
				return;
			}

			// Trailing newlines are removed so no blank screen is left at the end of a chapter.
			mContent = mContent.replaceAll("\\n+$","");
			//解析图片
			if(mChapterRsp.isMixed == 1)
			{			
				// Mixed content only: each image tag is rewritten to point at a local file named
				// by a hash, so the panel can draw images once they are on disk.
				StringBuilder buffer = new StringBuilder();

				String pathTitle = "";
				String pathBody = "";				
				// The image folder depends on whether CM_Utility reports phone storage.
				if (CM_Utility.isPhoneStorage()) {
					pathTitle = "";
					pathBody = "/data/data/com.renvilia.reader.ui/Reader/Images/";
				} else {
					pathTitle = "";
					pathBody = "/sdcard/Reader/Images/";
				}

				String imageURL;
				// first is where the current tag starts and last where the previous tag ended;
				// text between tags is copied into the buffer unchanged.
				int first = -1; // 用于记录本次查找到的位置
				int last = -1; //上次查找到的位置
				boolean bFirstFind = true;
				while(true)
				{
					// Searching resumes after the previous tag; case rules are those of
					// indexOfString.
					first = indexOfString(mContent, "<img", first);
					
					if(-1 != first) //寻找到图片头
					{
						bFirstFind = false;
						
						//在图片头中查找图片地址标签
						int ifirst = indexOfString(mContent, "src", first) + 3; 
						
						//寻到图片地址标签前尚未加入buffer的内容，并把以寻到的图地址标签加入至Buffer;
						buffer.append(mContent.substring(last+1,ifirst));
						
						// The tag runs to its first closing bracket.
						last = mContent.indexOf(">", first);
						
						// Holds the whole tag, from which the URL is cut out.
						imageURL = mContent.substring(first, last + 1);						
						
						// Online: the URL from http up to .jpg is queued and requested with
						// request 30, and the tag keeps the part after the URL's closing quote.
						if(isOnLine) //在线模式下从图片头中查找图片URL
						{							
							int ilast;
							ifirst = indexOfString(imageURL, "http://", 0);
							// A tag without an http URL ends the scan; since the buffer is never
							// copied back, mContent keeps the original text.
							if(ifirst == -1)
								break;
							// A tag whose URL has no .jpg is skipped, and nothing for it goes into
							// the buffer after the src attribute name.
							ilast = indexOfString(imageURL, ".jpg",ifirst);
							
							if(ilast != -1)
							{
								// ilast + 5 skips the four characters of .jpg and the closing
								// quote, keeping the rest of the tag.
								String subBuffer = imageURL.substring(ilast+5);
								imageURL = imageURL.substring(ifirst, ilast + 4);
								// The file name is the URL's hash plus .jpg.
								subBuffer = String.valueOf(imageURL.hashCode()) + ".jpg\"" + subBuffer;
								if(mImagePathLinkedList!=null){
									mImagePathLinkedList.add(imageURL);
								}
								CM_Utility.Post(30,
										CM_Utility.buildGetResourcesParam(imageURL),
										CM_ActivityList.READ_ONLINE);
								buffer.append("=\""+pathTitle+pathBody+subBuffer);
							
							}
						}
						else //离线模式下直接查找图片URL
						{
							// Offline: the value after src= becomes a package path; the tag is
							// replaced by a self-closing one pointing at chapter id plus URL hash
							// plus .jpg, the name cacheOfflineImages writes.
							ifirst = indexOfString(imageURL,"src",0);
							if(-1 == ifirst)
								break;
							int ilast = indexOfString(imageURL,".jpg",ifirst);
							
							if(-1 != ilast)
							{
								// ifirst + 5 skips src= and the opening quote; ilast + 4 keeps
								// .jpg.
								imageURL = imageURL.substring(ifirst + 5, ilast + 4);
								String reImageURL = mChapterRsp.getChapterID()
								+ imageURL.hashCode();
								mImageList.add(imageURL);
								// The rest of the original tag is dropped and the new tag is
								// closed here.
								buffer.append("=\""+pathTitle+pathBody+reImageURL + ".jpg\"/>");
								
							}
						}
						
						// The next search starts after this tag's closing bracket.
						first = last + 1;
						
					}
					else //未寻找到图片头，但之前找到过，从当前中止位置开始收集剩余缓冲
					{
						// No more tags: the tail after the last tag is appended and the rewritten
						// text replaces mContent; with no tag found at all, mContent stays
						// unchanged.
						if(!bFirstFind)
						{
							// A tag at the very end leaves no tail to append.
							if(last + 1 < mContent.length())
								buffer.append(mContent.substring(last + 1));
							mContent = buffer.toString();
						}						
						break;
					}
					
				}

				
				// Online the image list stays empty, so only offline images are copied.
				if(mImageLoader == null)
					mImageLoader = new ImageLoader();
				mImageLoader.Init(pathBody, mChapterRsp.getChapterID(),
						mChapterPath, mImageList);
				mImageLoader.Load();

			}

			//删除CSS和图片的网络和域名
			if(mCSSPathLinkedList == null || mImagePathLinkedList == null)
			{
				// With no queued CSS or image URL the layout is built now; the queues belong to
				// the activity and can still hold URLs from earlier chapters.
				buildBookInfo(false);
				return;
			}			
			else
			{
				// Both queues empty means there is nothing to strip.
				if(mCSSPathLinkedList.isEmpty() && mImagePathLinkedList.isEmpty())
				{
					buildBookInfo(false);
					return;
				}				
			}

			// Only the oldest queued CSS URL is removed from the text.
			if(mCSSPathLinkedList.size() > 0)
			{
				String cssPath = (String)mCSSPathLinkedList.getFirst();
				mContent = mContent.replaceAll(cssPath,"");
			}

			// Every queued image URL is removed from the text.
			for(int i = 0;i< mImagePathLinkedList.size();i++)
			{
				String imagepath = (String)mImagePathLinkedList.get(i);
				mContent = mContent.replaceAll(imagepath,"");
			}

			buildBookInfo(false);

		}

		//创建书籍信息		
		private void buildBookInfo(boolean reset)
		{
			// Online the text goes straight to the panel for pagination, and its completion comes
			// back through parsingStatusNotify. Offline a cached layout is reused or built, and
			// the chapter type is posted to mHandler.
			if(mReaderPannel == null)
				return;

					// mContentLength is set before pagination so offset conversions use this text.
					if(isOnLine){	
						mContentLength = mContent.length();
						mReaderPannel.startPageParsing(mContent);
						checkFirstIn();
					}
					else{						
						// A reset build, for a font or orientation change, drops the cached layout
						// so it is built again.
						if(reset)
						{					
							synchronized (mBookInfoMap) {
								mBookInfoMap.remove(mChapterRsp.getChapterID());
							}

						}

						// 查找生成的Bookinfo缓存
						BookInfoNode node;
						// Locked because other workers and the UI thread use the same cache.
						synchronized (mBookInfoMap) {
							node = mBookInfoMap.get(mChapterRsp
									.getChapterID());
						}
						// Creating a node here means the check below always finds the node set, so
						// it builds when the layout is missing or the font differs.
						if (node == null) {
							node = new BookInfoNode();
						}
						// A cached layout with the current font size is reused and counted as a
						// success without parsing.
						if (node == null || node.mBookInfo == null
								|| node.mFontSize != mFontSize) {
							Log.v("BookReader", "new BookInfo");
							node.mBookInfo = mReaderPannel
							.createBookInfo();
							node.mFontSize = mFontSize;
							mParsingSuccessed = false;
							if (node.mBookInfo != null && mContent != null) {
								mContentLength = mContent.length();
								mParsingSuccessed = node.mBookInfo
								.buildInfo(mContent);
							}
							// Only successful layouts are cached, so a failed chapter is built
							// again next time.
							if (mParsingSuccessed && mBookInfoMap != null) {
								synchronized (mBookInfoMap) {
									mBookInfoMap.put(mChapterRsp.getChapterID(), node);
								}
							}
						} else {
							mParsingSuccessed = true;
						}

							// For the current chapter the guide-hide check also runs; offline it
							// has no effect.
							if (100 == mChapterType) {
								checkFirstIn();
							}
							// 通知主线程
							Message msg = new Message();
							// The chapter type becomes the message code: 100, 101 or 102.
							msg.what = mChapterType;
							if (mHandler != null) {

								mHandler.sendMessage(msg);
							}

						
					}


		}

		private int indexOfString(String source,String str,int startindex)
		{
			// Tries the all-uppercase form, then the all-lowercase form. Mixed case such as Src is
			// not found, and when both forms exist the uppercase match wins even if it comes
			// later: lowercase at 5 and uppercase at 40 return 40.
			String tempString = "";
			int result = -1;
			if(source == null || str == null)
				return result;

			// Only for null input is -1 returned without searching.
			tempString = str.toUpperCase();

			result = source.indexOf(tempString, startindex);
			if(-1 == result)
			{
				tempString = str.toLowerCase();
				result = source.indexOf(tempString, startindex);
			}
			return result;
		}

		//删除HTML标签函数 （例如：<p>**，</p>）
		private String trimHTMLtags(String source)
		{			
			if(mBreak)
				return null;

			// Keeps text from each <p> through the </p> before a closing </body>; text with no
			// such pair yields an empty string.
			StringBuilder buffer = new StringBuilder();
			int offset = -1;
			while(true)
			{
				// The first search starts at -1, which indexOf treats as 0.
				int first = indexOfString(source,"<p>",offset);
				if(-1 != first)
				{
					offset = first + 1;
					// Each match of </p></body> ends one collected block.
					int last =  indexOfString(source,"</p></body>",offset);
					if(-1 != last)
					{
						offset = last + 1;
						// last + 4 keeps the </p> so it turns into a newline below.
						buffer.append(source.substring(first, last + 4));
					}
					else
					{
						break;
					}
				}
				else
					break;
			}

			// Paragraph starts become four spaces of indent and paragraph ends, with or without
			// CRLF, become newlines.
			return buffer.toString().replaceAll("<[P|p]>", "    ").replaceAll("</[P|p]>\r\n|</[P|p]>", "\n");
		}

		//解析HTML标签,分离CSS
		private String parsingHtmlTag()
		{	
			// Returns the first link tag of mixed content, with backslashes turned into slashes,
			// or an empty string; a failed content read nulls mContent and returns null.
			if(mBreak)
				return null;

			//删除HTML标签（例如：<p></p>）
			String cssURL = "";

			// The content read can throw, for example when the response has no content; mContent
			// is then null, which parsingContent checks.
			try{
				mContent = mChapterRsp.getContent().replaceAll("\\ue011"," ");
			}catch(Exception ex){
				ex.printStackTrace();
				mContent = null;
				return null;
			}
			
			//求出CSS文档URL
			if(mChapterRsp.isMixed == 1)
			{			
				// Only the first link tag is taken.
				int first = indexOfString(mContent,"<link",0);
				if(first != -1)					
				{						
					cssURL = mContent.substring(first,mContent.indexOf(">",first)+1);
					cssURL =  cssURL.replace('\\', '/');
				}
			}

			// The link tag is cut out together with the rest of the markup outside paragraphs, so
			// its URL is extracted first.
			mContent = trimHTMLtags(mContent);


			return cssURL;
		}

		//解析CSS：在线时请求资源，离线时写入本地缓存
		private void parsingCss(String cssURL)
		{

			// Online the CSS URL is queued and requested; offline the file is read from the
			// package, written to a hashed .css file, and its reference in the text points at that
			// file.
			if(mBreak)
				return;

			// An empty or null URL means the chapter has no stylesheet.
			if(cssURL != null && !cssURL.equals(""))
			{
				String cssURLFormat;
				if(isOnLine)
				{
					// The URL runs from http up to and including .css.
					int first = cssURL.indexOf("http://");

					if(first != -1)
					{
						int last = cssURL.indexOf(".css",first);
						if(last != -1)
						{
							cssURLFormat = cssURL.substring(first, last + 4);
							if(mCSSPathLinkedList != null)
								mCSSPathLinkedList.add(cssURLFormat);
							CM_Utility.Post(30,
									CM_Utility.buildGetResourcesParam(cssURLFormat),
									CM_ActivityList.READ_ONLINE);
						}

					}
				}
				else
				{
					// The value after href= up to .css is a path inside the package.
					int first = cssURL.indexOf("href=");

					if(first != -1)
					{
						int last = cssURL.indexOf(".css",first);
						if(last != -1)
						{
							// first + 6 skips href= and the opening quote.
							cssURLFormat = cssURL.substring(first + 6, last + 4);								

							// No package service means no file, and the text keeps its original
							// reference.
							byte[] cssFile = mMebService == null ?  null : mMebService.getResources(
									mChapterPath + cssURLFormat);


							if(cssFile != null)
							{
								String pathTitle;
								String pathBody;
								// The URI prefix and folder depend on whether CM_Utility reports
								// phone storage.
								if (CM_Utility.isPhoneStorage()){
									pathTitle = "file://";
									pathBody = "/data/data/com.renvilia.reader.ui/Reader/Images/";
								}else{
									pathTitle = "content://com.android.htmlfileprovider";
									pathBody = "/sdcard/Reader/Images/";
								}


								// The file name is the hash of the package path plus .css, so the
								// same stylesheet maps to the same file each time.
								File newFile = new File(pathBody
										+ String.valueOf(cssURLFormat.hashCode())
										+ ".css");

								FileOutputStream out = null;
								try {
									out = new FileOutputStream(newFile, false);
									out.write(cssFile);
									out.flush();
								} catch (IOException e) {
									e.printStackTrace();
								} finally {
									if (out != null) {
										try {
											out.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
								}

								// replaceFirst changes only the first occurrence of the path, and
								// only in mContent.
								mContent =  mContent.replaceFirst(cssURLFormat,pathTitle + pathBody
										+ String.valueOf(cssURLFormat.hashCode())
										+ ".css");
							}							
						}
					}
				}
			}

		}
	}

	
}
