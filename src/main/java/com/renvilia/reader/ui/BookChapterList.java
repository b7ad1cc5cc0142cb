/*
 * Shows one book's or comic's table of contents, twenty chapters per page. Pages are fetched
 * online through CM_Utility request 25, or read offline from a local file through MebService when
 * the intent carries a PATH. Online replies arrive in handleResult, which checks each one against
 * a static queue of "contentId_page" keys and then rebuilds the screen with updateChapterLists,
 * updateView, updateData and updateBlocks. A bookmark block, a latest-update block and one block
 * per volume are stacked in a scroll view, with a SeekControlPanel below it for paging. A
 * broadcast receiver and setReadingInfo let other screens change the page or the bookmark, and
 * onResume applies those changes.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.drm.ShowErrorMessage;
import com.renvilia.reader.meb.MebService;
import com.renvilia.reader.meb.model.Chapter;
import com.renvilia.reader.meb.observer.MebObserver;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.block.BaseBlock;
import com.renvilia.reader.ui.block.BookAbstractLatestBlock;
import com.renvilia.reader.ui.block.BookAbstractLatestUpdateBlock;
import com.renvilia.reader.ui.block.ChapterListWithOneIconTextBlock;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.common.SeekControlPanel;
import com.renvilia.reader.ui.common.SeekControlPanelListener;
import com.renvilia.reader.ui.content.ChapterListRsp;
import com.renvilia.reader.ui.content.ChapterListRsp_Bookmark;
import com.renvilia.reader.ui.content.ChapterListRsp_ChapterInfo;
import com.renvilia.reader.ui.content.ChapterListRsp_LastestChapter;
import com.renvilia.reader.ui.content.ChapterListRsp_VolumnInfo;
import com.renvilia.reader.ui.content.ChapterListRsp_XMLDataParser;
import com.renvilia.reader.ui.content.SubmitVoteRsp_XMLDataParser;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

/**
 * 目录列表
 */
public class BookChapterList extends ScreenManager implements SeekControlPanelListener, MebObserver
{
	public static final String TAG = "BookChapterList";

	public static final String CONTENT_TYPE_TAG = "CONTENT_TYPE_TAG";
	/**
	 * Normalized content type. getIntentData keeps "2" or "5", the comic types that switch
	 * CM_Activity to COMIC_CHAPTERLIST, and turns every other value, including a missing one, into
	 * "1". Because of that, the later equals checks never see null.
	 */
	private String mContentType="1";
	/**
	 * Raw content type from the same intent extra. It is not normalized and may be null, and it is
	 * the value the blocks receive.
	 */
	private String mContentType2=null;
	/**
	 * Static charge mode, copied from the CHARGEMODE extra on each getIntentData call, so the most
	 * recently created instance sets it for everyone.
	 */
	public static String CHARGE_MODE;
	/**
	 * Activity id sent with every CM_Utility request. getIntentData switches it to
	 * COMIC_CHAPTERLIST for types "2" and "5".
	 */
	private CM_ActivityList CM_Activity = CM_ActivityList.BOOK_CHAPTERLIST;
	// 记录请求顺序:返回先来后到的原则
	private static LinkedList<String> mRequestOrderList = new LinkedList<String>();
	/**
	 * Hint text on the loading view. It is hidden when the proxy type is WIFI or NET and shown
	 * otherwise.
	 */
	private TextView mCancelViewText = null;
	private String mBigLogo;

	// 电子书名字
	public static final String BOOK_NAME_TAG = "BOOK_NAME_TAG";
	// 电子书ID
	private String mContentID;
	private String mBookName;
	// 章节列表
	private ChapterListRsp mChapterListRsp;
	// 当前屏幕
	private DisplayMetrics mMetrics;

	// SeekControlPanel 翻页控件
	private SeekControlPanel mControlPanelV15;
	/**
	 * Blocks in display order. updateData refills it with the volume blocks, and updateBlocks
	 * moves the bookmark and latest-update blocks to the front before adding each block's view.
	 */
	private ArrayList<BaseBlock> mBlocks = new ArrayList<BaseBlock>();
	/**
	 * Starts at -1, but getIntentData replaces it from ORDER_NUM before any request is sent. For
	 * example, ORDER_NUM 45 gives (44/20)+1 = 3.
	 */
	private int mCurrPageIndex = -1; // 从1开始
	/**
	 * Page count. updateView derives it from the total record count only on the first load, and
	 * later pages keep that value.
	 */
	private int mTotalPageNum = 1;
	/**
	 * Page to roll back to when a page load is cancelled or fails. It is set before each page
	 * change and set to the current page after a successful online load.
	 */
	private int mOldPageNum;
	// 进度框
	private ProgressAlertDialog dialog;
	/**
	 * One block per volume on the current page, kept index-aligned with the response's volume
	 * list.
	 */
	private ArrayList<ChapterListWithOneIconTextBlock> mChapterListBlocks = new ArrayList<ChapterListWithOneIconTextBlock>();
	/**
	 * Created lazily by getChapterList for offline reading and closed in onDestroy.
	 */
	public MebService mMebService = null;

	// 根元素
	private RelativeLayout mRelativeLayout;
	private LinearLayout mLinearLayout;
	private ScrollView mScrollView;

	/**
	 * Set only when this activity sees the back-key down, so onKeyUp finishes only when the whole
	 * press happened here.
	 */
	private boolean mIsKeyDown = false;

	/**
	 * Local file path. A non-null value alone makes the screen offline.
	 */
	private String mPath;
	private boolean isOnLine = true;//true-在线阅读 ,false-离线阅读, 默认在线
	/**
	 * Gate for handleResult: while it is false, a reply only removes a queued key and nothing else
	 * happens. The paging, refresh, flower and favorite paths set it true before sending, and
	 * cancelling the dialog after the first load clears it.
	 */
	private boolean mNeedUpdate;
	
	/**
	 * Bookmark block shown at the top of the list. It is built by updateData or onResume and later
	 * refreshed in place from mBookMark.
	 */
	private BookAbstractLatestBlock mBookmarkBlock = null;
	private BookAbstractLatestUpdateBlock mLatestChapterBlock = null;
	// 历史最新阅读章节
	private ChapterListRsp_Bookmark mBookMark = null;
	/**
	 * Value of the DOWNLOAD_FLAG extra, passed unchanged to every block this screen builds.
	 */
	private boolean mDownloadFlag = false;
	/**
	 * Bookmark built from the tempChapterID extras. updateData uses it once for the bookmark block
	 * and then clears it.
	 */
	private ChapterListRsp_Bookmark intentBookMark = null;
	
	private CenterMenuPanel mCenterMenuPanel;
	private WindowManager wm;
	private WindowManager.LayoutParams lp;
	private CenterMenuItem mCenterMenuItem;
	private ProgressDialog mProgressDialog;
	
	// 书籍所在分类id
	private String mBlockId;
	// 书籍所在红字专区页面id
	private String mPageId;
	/**
	 * Set to 1 in onCreate and back to 0 in onDestroy; other code reads it through status().
	 */
	private int status = 0;
	/**
	 * Accessors for the COME_FROM_DOWNLOADCOMPLETED flag, which getIntentData stores through the
	 * setter.
	 */
	public boolean isMBooleanDownload() {
		return mBooleanDownload;
	}
	public void setMBooleanDownload(boolean booleanDownload) {
		mBooleanDownload = booleanDownload;
	}
	private boolean mBooleanDownload=false;
	/**
	 * True until the first page is shown. It decides whether a reply runs initView, whether
	 * updateView computes the page total, and whether a cancel or a failed retry closes the
	 * screen.
	 */
	private boolean mIsFirstIn = true;

	/**
	 * The single live instance. onCreate finishes any other instance, onDestroy clears the field
	 * only if it still points here, and Instance() exposes it to other screens.
	 */
	private static BookChapterList mSelf;
	
	// 是否来自离线阅读
	private boolean mComeFromOffine = false; 
	/**
	 * Chapters per page. The online requests pass a literal 20 for both the offset step and the
	 * page size, so the two values must change together or the page math and request keys drift
	 * apart.
	 */
	private static final int DEFAULT_RECORD_NUM = 20;
	
	public static final String ONLINE_OFFILINE = "ONLINE_OFFILINE";
	
	/**
	 * Set by mOrderNumReceiver when the broadcast order number falls on another page. onResume
	 * then reloads that page and clears the flag.
	 */
	private boolean mIndexChanged = false;

	/**
	 * The receiver is registered before any early finish, so the unregister in onDestroy always
	 * has a match. Online, the screen shows a loading view, wires the dialog's cancel action, and
	 * either closes at once in airplane mode or sends the first request 25 and queues its key; the
	 * real layout appears only when handleResult gets the reply. Offline, the list read in
	 * getIntentData is drawn immediately.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		status = 1;
		if (mSelf != null && mSelf != this) {
			mSelf.finish();
			mSelf = null;
		}
		
		// Listens for BROADCAST_ORDER_NUM so another screen can move this list to the page that
		// holds a given chapter order.
		IntentFilter filter = new IntentFilter("BROADCAST_ORDER_NUM"); 
		registerReceiver(mOrderNumReceiver, filter); 
		
		mNeedUpdate = false;
		mOldPageNum = 1;
		
		// getIntentData returns false only on the offline path, when the local chapter list cannot
		// be read.
		if(!getIntentData())
		{
			if(isOnLine)
			{
				new ErrorDialog(BookChapterList.this).showErrorDialog(false);
			}
			finish();
		}
		else
		{
			if(isOnLine)
			{
				setContentView(R.layout.loading_data_cancel_view);
				mCancelViewText = (TextView) findViewById(R.id.loading_data_cancel_view2);

				if(CM_Utility.getProxyType()==CM_ConstDef.CM_ProxyType.PROXY_WIFI||CM_Utility.getProxyType()==CM_ConstDef.CM_ProxyType.PROXY_NET)
				{
					mCancelViewText.setVisibility(View.GONE);
				}
				else
				{
					mCancelViewText.setVisibility(View.VISIBLE);
				}
				dialog = new ProgressAlertDialog(BookChapterList.this);
				dialog.initDialog();

				// Cancelling the first load leaves the screen. Cancelling a later page load stops
				// its reply from being applied, because mNeedUpdate turns false, and puts the
				// panel back on the previous page.
				dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
					public void cacel() {
						if(mIsFirstIn)
						{
							BookChapterList.this.finish();
						}
						else
						{
							mNeedUpdate=false;
							mControlPanelV15.setPage(mOldPageNum);
							mCurrPageIndex = mOldPageNum;
							setSeekControlPanelButtonEnable();
						}
					}				
				});
				
				if(AirplaneMode.isAirplaneModeOn(BookChapterList.this))
				{
					Toast.makeText(BookChapterList.this, CM_Utility.getResponseInfo("-2"),Toast.LENGTH_SHORT).show();
					if(dialog != null && dialog.isShowing())
					{
						dialog.dismiss();
					}
					finish();
				}
				else
				{
					mSelf = BookChapterList.this;
					mNeedUpdate = true;
					// Asks for 20 records starting at (page-1)*20+1, so page 3 starts at record
					// 41. The key is queued right after the request, in the same order, so
					// handleResult can pair replies with requests.
					CM_Utility.Get(25, CM_Utility.buildGetChapterListParam(mContentID, (mCurrPageIndex-1)*20+1, 20), CM_Activity);
					mRequestOrderList.add(mContentID + "_" + mCurrPageIndex);
					dialog.show();
				}
			}
			else
			{
				mSelf = BookChapterList.this;
				// Offline, the response already exists, so the screen is built straight away.
				// initView must run first because the later steps use the panel and layout it
				// creates.
				initView();
				updateData();
				updateView();
				updateBlocks();
				mIsFirstIn = false;
			}
		}
	}
	
	
	/**
	 * Clears the static instance only if it is still this one, so a newer instance is not lost. It
	 * also dismisses the dialog, re-enables menu item 0 before dropping the panel, closes the
	 * offline service and unregisters the receiver registered in onCreate.
	 */
	@Override
	public void onDestroy()
	{
		status = 0;
		if (mSelf == this) {
			mSelf = null;
		}

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		if(mCenterMenuPanel != null)
		{
			mCenterMenuPanel.setMenuItemEnabled(0);
			mCenterMenuPanel = null;
		}
		
		if(mMebService != null)
		{
			mMebService.close();
		}
		
	    unregisterReceiver(mOrderNumReceiver);

	    mPageId = null;
	    mBlockId = null;
	    
		super.onDestroy();
	}

	
	/**
	 * Replaces the loading view with the real page layout and pins the SeekControlPanel to the
	 * bottom. The panel stays invisible until updateView knows the page count. It passes 2 to
	 * setButtonVisible in landscape and 1 in portrait, the same choice setScrollViewHeight makes.
	 */
	private void initView()
	{
		setContentView(R.layout.chapter_main_page);
		
		mMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mMetrics);

		mRelativeLayout = (RelativeLayout) findViewById(R.id.new_book_main_page);
		mLinearLayout = (LinearLayout) findViewById(R.id.book_main_page_layout);
		mScrollView = (ScrollView) findViewById(R.id.book_main_page_scrollview);
		
		TextView title = (TextView) findViewById(R.id.chapter_list_title);
		title.setText(getResources().getString(R.string.app_name));
		
		// 底部版式控制栏
		mControlPanelV15 = new SeekControlPanel(this, this);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(mControlPanelV15.getLayoutParams());
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mRelativeLayout.addView(mControlPanelV15, param);
		
		mRelativeLayout.setBackgroundColor(getResources().getColor(R.color.new_background_color));
		
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			mControlPanelV15.setButtonVisible(2);
		}
		else
		{
			mControlPanelV15.setButtonVisible(1);
		}
		mControlPanelV15.setNightMode(false);
		mControlPanelV15.setVisibility(View.INVISIBLE);
		 mControlPanelV15.setScreenSize(mMetrics.widthPixels, mMetrics.density);
	}

	/**
	 * 解析数据
	 */
	private void updateData()
	{
		// Rebuilds every block from mChapterListRsp: the bookmark block, the latest-update block
		// and one ChapterListWithOneIconTextBlock per volume. mBookMark takes the response's
		// bookmark only while it is still null, so a bookmark set by setReadingInfo survives a
		// page change. Types "2" and "5" pass true in the flag position where other types pass
		// false. With a null response, only the button states are refreshed.
		mBlocks.clear();

		if (mChapterListRsp != null)
		{
			if (mBookMark == null)
			{
				mBookMark = mChapterListRsp.getBookmark();
			}
			
			// The intent bookmark wins exactly once. It becomes mBookMark, and both it and the
			// response's bookmark are cleared, so later pages fall back to mBookMark.
			if (intentBookMark != null)
			{
					if(!mContentType.equals("2")&&!mContentType.equals("5"))
					{
						mBookmarkBlock = new BookAbstractLatestBlock(this,
								getString(R.string.abstract_readlatest),
								mBookName, mContentID,
								intentBookMark,
								false,
								false,
								mDownloadFlag, mContentType2, mBigLogo, mPageId,mBlockId);
						setValueForDownload(mBookmarkBlock);
					}
					else
					{
						mBookmarkBlock = new BookAbstractLatestBlock(this,
								getString(R.string.abstract_readlatest),
								mBookName, mContentID,
								intentBookMark,
								true,
								false,
								mDownloadFlag, mContentType2, mBigLogo, mPageId,mBlockId);
						setValueForDownload(mBookmarkBlock);
					}
					mBookmarkBlock.mIsBookChapterList=true;
					mBookMark=intentBookMark;
					intentBookMark=null;
					mChapterListRsp.setBookmark(null);

			} else if (mBookMark != null) {

				if(!mContentType.equals("2")&&!mContentType.equals("5"))
				{
					mBookmarkBlock = new BookAbstractLatestBlock(this,
							getString(R.string.abstract_readlatest),
							mBookName, mContentID,
							mBookMark,
							false,
							false,
							mDownloadFlag, mContentType2, mBigLogo, mPageId, mBlockId);

				}
				else
				{
					mBookmarkBlock = new BookAbstractLatestBlock(this,
							getString(R.string.abstract_readlatest),
							mBookName, mContentID,
							mBookMark,
							true,
							false,
							mDownloadFlag, mContentType2, mBigLogo, mPageId, mBlockId);
					setValueForDownload(mBookmarkBlock);
					
				}
				mBookmarkBlock.mIsBookChapterList=true;
			}

			// The latest-update block comes from the response's latest chapter. For types "2" and
			// "5", it also receives download values together with that chapter's id.
			ChapterListRsp_LastestChapter mLastestChapter = mChapterListRsp
					.getLastestChapter();
			if (mLastestChapter != null)
			{
				if(!mContentType.equals("2")&&!mContentType.equals("5"))
				{
					mLatestChapterBlock = new BookAbstractLatestUpdateBlock(
							this,
							getString(R.string.abstract_updatelatest),
							mBookName, mContentID,
							mLastestChapter, false, mDownloadFlag,
							mContentType2, mBigLogo, mPageId, mBlockId);
					mLatestChapterBlock.mIsBookChapterList = true;
				}
				else
				{
					mLatestChapterBlock = new BookAbstractLatestUpdateBlock(
							this,
							getString(R.string.abstract_updatelatest),
							mBookName, mContentID,
							mLastestChapter, true, mDownloadFlag,
							mContentType2, mBigLogo, mPageId, mBlockId);
					mLatestChapterBlock.mIsBookChapterList = true;
					setValueForDownload(mLatestChapterBlock,mLastestChapter.chapterId);
				}
			}

			mChapterListBlocks.clear();
			ChapterListWithOneIconTextBlock chapterListBlock;

			// One block per volume. A volume with no name gets the generic contents title.
			ArrayList<ChapterListRsp_VolumnInfo> mVolumnInfoList = mChapterListRsp
					.getVolumnInfoList();
			if (mVolumnInfoList != null)
			{
				int size = mVolumnInfoList.size();
				String title=null;
				for (int i = 0; i < size; i++)
				{
					title=mVolumnInfoList.get(i).getVolumnName();
					if(title==null)
					{
						title=getString(R.string.abstract_contentlist);
					}
					if(!mContentType.equals("2")&&!mContentType.equals("5"))
					{
						chapterListBlock = new ChapterListWithOneIconTextBlock(
								this, mBookName, title,
								mVolumnInfoList.get(i).getChapterInfoList(),
								mContentID, false, isOnLine, false, mDownloadFlag,
								mContentType2, mBigLogo, mComeFromOffine, mPageId, mBlockId);
						chapterListBlock.mIsBookChapterList = true;
						setValueForDownload(chapterListBlock);
					}else
					{
						chapterListBlock = new ChapterListWithOneIconTextBlock(
								this, mBookName, title,
								mVolumnInfoList.get(i).getChapterInfoList(),
								mContentID, false, isOnLine, true, mDownloadFlag,
								mContentType2, mBigLogo, mComeFromOffine, mPageId, mBlockId);
						chapterListBlock.mIsBookChapterList=true;
						setValueForDownload(chapterListBlock);
					}
					mChapterListBlocks.add(chapterListBlock);
					mBlocks.add(chapterListBlock);
				}
			}
		}
		// 设置按钮状态
		setSeekControlPanelButtonEnable();
	}
	/**
	 * Fixes the scroll view height to a per-orientation dimension only when there is more than one
	 * page, which leaves room for the paging panel. A single page keeps the layout's own height.
	 */
	private void setScrollViewHeight()
	{
		// 如果是横屏情况下,ChapterListWithOneIconTextBlock 的高度将调整为 book_chapter_list_layout_height2
		// 且翻页控件将横着显示
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			if(mTotalPageNum > 1)
				mScrollView.getLayoutParams().height = (int) getResources().getDimension(R.dimen.book_chapter_list_layout_height2);
			if(mControlPanelV15 != null)
				mControlPanelV15.setButtonVisible(2);
		}
		else
		{
			if(mTotalPageNum > 1)
				mScrollView.getLayoutParams().height = (int) getResources().getDimension(R.dimen.book_chapter_list_layout_height);
			if(mControlPanelV15 != null)mControlPanelV15.setButtonVisible(1);
		}
	}
	/**
	 * When this callback runs, only the scroll height and the panel's button mode are redone; the
	 * list data stays as it is.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		setScrollViewHeight();
	}
	
	/**
	 * On the first load, the page count comes from ceiling division: 45 records give 45/20 = 2,
	 * plus 1 for the remainder of 5, so 3 pages, while 40 records give exactly 2. The title then
	 * switches from the app name to the book name, and the panel is shown only when there is more
	 * than one page.
	 */
	private void updateView()
	{
		if(mIsFirstIn)
		{
			mTotalPageNum = mChapterListRsp.getTotalRecordCount() / DEFAULT_RECORD_NUM; //每页20章
			if (mChapterListRsp.getTotalRecordCount() % DEFAULT_RECORD_NUM != 0)
			{
				mTotalPageNum = mTotalPageNum + 1;
			}
		}
		
		TextView title = (TextView) findViewById(R.id.chapter_list_title);
		title.setText(mBookName);
		mControlPanelV15.setMTotalPage(mTotalPageNum);
		mControlPanelV15.setPage(mCurrPageIndex);

		if(mTotalPageNum > 1)
		{
			mControlPanelV15.setVisibility(View.VISIBLE);
			setScrollViewHeight();
		}
		else
		{
			mControlPanelV15.setVisibility(View.GONE);
		}
		setSeekControlPanelButtonEnable();
	}
	
	

	/**
	 * 获取Intent中的数据
	 */
	private boolean getIntentData()
	{
		// Copies the launch extras into fields. It returns false only offline, when the local
		// chapter list cannot be read.
		Intent intent = getIntent();
		this.setMBooleanDownload(intent.getBooleanExtra("COME_FROM_DOWNLOADCOMPLETED", false));
		String tempChapterID=intent.getStringExtra("tempChapterID");
		String tempChaterName=intent.getStringExtra("tempChaterName");
		int tempOffset=intent.getIntExtra("tempOffset", 0);
		mComeFromOffine = intent.getBooleanExtra("COME_FROM_OFFLINE", false);
		// A non-empty temporary chapter id from the caller becomes a one-shot bookmark, which
		// updateData shows before any saved bookmark.
		if(tempChapterID!=null&&!"".equals(tempChapterID))
		{
			intentBookMark=new ChapterListRsp_Bookmark();
			intentBookMark.setCatalogID(tempChapterID);
			intentBookMark.setCatalogName(tempChaterName);
			intentBookMark.setPosition(tempOffset);
		}

		// A PATH extra means offline reading from a local file; no PATH means online reading.
		mPath = intent.getStringExtra("PATH");
		if(mPath == null)
		{
			isOnLine = true;
		}
		else
		{
			isOnLine = false;
		}
		mContentID = intent.getStringExtra("CONTENT_ID_TAG");
		mBookName = intent.getStringExtra(BOOK_NAME_TAG);
		CHARGE_MODE = intent.getStringExtra("CHARGEMODE");
		
		mDownloadFlag = intent.getBooleanExtra("DOWNLOAD_FLAG", false);
		mContentType=intent.getStringExtra(BookChapterList.CONTENT_TYPE_TAG);
		mContentType2=intent.getStringExtra(BookChapterList.CONTENT_TYPE_TAG);
		mBigLogo = intent.getStringExtra("BIG_LOGO_TAG");
		
		int orderNum = intent.getIntExtra("ORDER_NUM", 1);
		mPageId=intent.getStringExtra("PAGE_ID_TAG");
		// Missing or empty page and block ids get the defaults "-99" and "-1". These values are
		// passed on to the blocks and to BookAbstract.
		if (mPageId == null || mPageId.equals(""))
			mPageId = "-99";			
		mBlockId=intent.getStringExtra("BLOCK_ID_TAG");
		if (mBlockId == null || mBlockId.equals(""))
			mBlockId = "-1";	
		
		// Maps a 1-based chapter order to its 1-based page: orders 1 to 20 give page 1, 21 gives
		// page 2, and 45 gives (44/20)+1 = 3.
		mCurrPageIndex = (orderNum-1)/DEFAULT_RECORD_NUM + 1;
		if(mContentType!=null&&(mContentType.equals("2")||mContentType.equals("5")))
		{
			CM_Activity=CM_ActivityList.COMIC_CHAPTERLIST;
		}
		else
		{
			if(mBookName==null)
				mBookName = intent.getStringExtra("BOOKNAME_TAG");
			
			mContentType="1";
			CM_Activity=CM_ActivityList.BOOK_CHAPTERLIST;
		}
		if(!isOnLine)
		{
			// Offline reads use a zero-based start, so page 3 starts at 40, whereas the online
			// offset for the same page is the 1-based 41.
			mChapterListRsp = getChapterList((mCurrPageIndex-1)*DEFAULT_RECORD_NUM, DEFAULT_RECORD_NUM);
			if(mChapterListRsp == null)
			{
				return false;
			}			
			// Holds the raw record count until updateView, which runs on the first offline load,
			// turns it into a page count.
			mTotalPageNum = mChapterListRsp.getTotalRecordCount();
		}
		return true;
	}
	
	/**
	 * Lets the caller mark a reply as comic. The type becomes "2" unless it is already "5", and
	 * then the normal handling runs.
	 */
	public boolean handleResult(int request , boolean isComic)
	{
		if(isComic)
		{
			if(mContentType.equals("5"))
			{
				mContentType = "5";
			}
			else
			{
				mContentType = "2";
			}
		}
		return handleResult(request);
	}
	
	/**
	 * Dispatches a finished request by its code: 25 is the chapter list, 62 is the flower vote and
	 * 45 is the favorite. Statuses "-1" and "7071" open the disconnect dialog, while "-2" shows
	 * its message text and closes the screen. The method returns true on every path.
	 */
	public boolean handleResult(final int request)
	{
		// A reply that arrives after the user cancelled is discarded, but it still removes one key
		// from the queue.
		if(!mNeedUpdate)
		{
			mRequestOrderList.poll();
		}
		else
		{
			String status = CM_Utility.getResponseCode(request);
			
			if (status != null
					&& (status.equalsIgnoreCase("-1") || status
							.equalsIgnoreCase("7071")))
			{
				// A failed chapter reply still consumes one queued key so later replies stay aligned,
				// and when the list is already shown its page control rolls back to mOldPageNum.
				if (request == 25)
					mRequestOrderList.poll();
				if (dialog != null)
					dialog.dismiss();
				if (request == 25 && !mIsFirstIn)
				{
					mControlPanelV15.setPage(mOldPageNum);
					mCurrPageIndex = mOldPageNum;
					setSeekControlPanelButtonEnable();
				}
				// 不正常网络
				if (!ErrorDialog.isDisconnectDialogShowing())
				{
					// At most one disconnect dialog is shown at a time. Its retry callback resends
					// only during the first load, queuing the key before sending. A failed
					// reconnect during the first load closes the screen, because there is nothing
					// yet to show.
					new ErrorDialog(BookChapterList.this).showDisconnectDialog(true, status, new ErrorDialogCallback() {
						
						public void resendRequest(boolean isConnectOk) {
							if(isConnectOk)
							{
								if(request == 25  && mIsFirstIn)
								{									
									mRequestOrderList.add(mContentID + "_" + mCurrPageIndex);
									dialog.show();
									CM_Utility.Get(25, CM_Utility.buildGetChapterListParam(mContentID, (mCurrPageIndex-1)*20+1, 20), CM_Activity);
								}
							}
							else
							{
								if(request == 25 && mIsFirstIn)
									finish();
							}
						}
					});
				}
			} else if (status != null
					&& status.equals("-2"))
			{
				// This status closes the screen outright, after removing its key and showing the
				// matching message text.
				mRequestOrderList.poll();
				if (dialog != null)
					dialog.dismiss();
				Toast.makeText(BookChapterList.this, CM_Utility.getResponseInfo(status),Toast.LENGTH_SHORT).show();
				finish();
			}
			else if(request == 25)
			{
				// For example, requests for pages 2 and then 3 queue "id_2" and "id_3". The page-2
				// reply polls "id_2" while mCurrPageIndex is 3, so it is ignored, and the page-3
				// reply matches and is drawn. This pairing depends on replies arriving in request
				// order.
				String id = mRequestOrderList.poll();
				if(id != null && id.equalsIgnoreCase(mContentID + "_" + mCurrPageIndex))
				{
					if(mIsFirstIn)
					{
						// The real layout is inflated only on the first matching reply, so the
						// loading view stays until data exists. The steps below use the panel and
						// the views that initView creates.
						initView();
					}
					setSeekControlPanelButtonEnable();
					ChapterListRsp_XMLDataParser xmlParser = new ChapterListRsp_XMLDataParser(
							CM_Utility.getSaxData(request, "null"));
					mChapterListRsp = xmlParser.getChapterListRsp();
					// A reply that cannot be parsed into a response closes the screen after
					// showing an error dialog.
					if(mChapterListRsp == null)
					{	
						dialog.dismiss();
						new ErrorDialog(BookChapterList.this).showErrorDialog(false);
						finish();
					}
					else
					{
						// A big logo passed in the intent takes precedence over the one in the
						// response.
						if(mBigLogo == null)mBigLogo = mChapterListRsp.getBigLogo();
						updateChapterLists();		
						updateView();	
						// Only at this point does the newly shown page become the roll-back target
						// for later cancels or failures.
						mOldPageNum=mCurrPageIndex;
						//为了初始化mBookMark
						updateData();
						updateBlocks();
						if(dialog.isShowing())
						{
							dialog.dismiss();
						}
						// Every newly drawn page starts scrolled to the top.
						mScrollView.scrollTo(0, 0);

						mIsFirstIn = false;
					}
				}
			}
			else if(request == 62)
			{
				// Request 62 is the flower vote from menu item 12. A null or "0" status counts as
				// success, and the flower count parsed from the reply is pushed into BookAbstract
				// when that screen exists. A failure while parsing or updating is only logged.
				dismissProgressDialog();
				
				if (status != null
						&& !status
								.equalsIgnoreCase("0")) {
					Toast.makeText(BookChapterList.this, CM_Utility.getResponseInfo(status),Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(BookChapterList.this,
							getString(R.string.uilit_send_flower)
									+ getString(R.string.success),Toast.LENGTH_SHORT).show();
					
					try
					{
						if (BookAbstract.Instance() != null) 
						{
						    SubmitVoteRsp_XMLDataParser xmlParser = new SubmitVoteRsp_XMLDataParser(
								CM_Utility.getSaxData(request, "null"));
						    BookAbstract.Instance().updateVoteNum(xmlParser.getSubmitVoteRsp().getFlowerValue());
						}
					}
					catch(Exception e)
					{
						NLog.e(TAG, "update Flower failed");
					}
				}
			}
			else if(request == 45)
			{				
				dismissProgressDialog();
				// Request 45 is the favorite from menu item 13. Status "7018" gets a dedicated
				// dialog, any other non-"0" status gets a toast, and success increments
				// BookAbstract's favorite count when that screen exists.
				if(status!=null && status.equalsIgnoreCase("7018"))
				{
					LayoutInflater inflater = LayoutInflater.from(BookChapterList.this);   
					View view = inflater.inflate(R.layout.overranging_dialog, null);   
					
					new AlertDialog.Builder(this)
					.setView(view)
					.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					})
					.show();
				}
				else if (status != null
						&& !status
								.equalsIgnoreCase("0")) {
					Toast.makeText(BookChapterList.this, CM_Utility.getResponseInfo(status),Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(BookChapterList.this,
							getString(R.string.abstract_favoriate)
									+ getString(R.string.success) + getString(R.string.abstract_favoriate2), Toast.LENGTH_SHORT).show();
					
					if (BookAbstract.Instance() != null) {
						BookAbstract.Instance().updateFavNum();
					}
				}
			}
	    }
		return true;
	}

	
	/**
	 * Applies changes made while the screen was in the background. A page change from the
	 * order-number broadcast is reloaded, online through request 25 or offline from the file. A
	 * bookmark from setReadingInfo either creates the bookmark block, making an empty response to
	 * hold it if there is none, or updates the existing block in place when the bookmark has a
	 * chapter name.
	 */
	protected void onResume() {
		super.onResume();
		setSeekControlPanelButtonEnable();
		
		NLog.e(TAG, "onResume123");
		if (mIndexChanged) {
			if (isOnLine) {
				CM_Utility.Get(25,
						CM_Utility.buildGetChapterListParam(mContentID,
								(mCurrPageIndex - 1) * 20 + 1, 20),
						CM_Activity);
				mRequestOrderList.add(mContentID + "_" + mCurrPageIndex);
				dialog.show();
			} else {
				mChapterListRsp = getChapterList((mCurrPageIndex - 1)
						* DEFAULT_RECORD_NUM, DEFAULT_RECORD_NUM);
				if (mChapterListRsp == null) {
					new ErrorDialog(BookChapterList.this)
							.showErrorDialog(false);
					finish();
					return;
				} else {
					updateView();
					updateChapterLists();
					updateData();
					updateBlocks();
					mScrollView.scrollTo(0, 0);
				}
			}
			mIndexChanged = false;
		}
		
		if(mBookMark !=null){
			if (mBookmarkBlock == null) {
				if (mChapterListRsp == null)
					mChapterListRsp = new ChapterListRsp();
				mChapterListRsp.setBookmark(mBookMark);
				if (!mContentType.equals("2") && !mContentType.equals("5")) {
					mBookmarkBlock = new BookAbstractLatestBlock(this,
							getString(R.string.abstract_readlatest),
							mBookName, mContentID, mBookMark, false, false,
							mDownloadFlag, mContentType2, mBigLogo);
					mBookmarkBlock.mIsBookChapterList = true;
				} else {
					mBookmarkBlock = new BookAbstractLatestBlock(this,
							getString(R.string.abstract_readlatest),
							mBookName, mContentID, mBookMark, true, false,
							mDownloadFlag, mContentType2, mBigLogo);
					mBookmarkBlock.mIsBookChapterList = true;
					setValueForDownload(mBookmarkBlock);
				}
				updateBlocks();
			} else {
				if (mBookMark.getCatalogName() != null)
					mBookmarkBlock.updateBookMark(mBookMark);
			}
		}
	}
	
	/**
	 * Cancelable spinner shown during flower and favorite requests. dismissProgressDialog nulls
	 * the field, so a second dismiss does nothing.
	 */
	private void showProgressDialog()
	{
		mProgressDialog = ProgressDialog.show(this, "",
				getString(R.string.boutique_reserve_progress_info), true, true);
	}
	
	private void dismissProgressDialog(){
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	/**
	 * Returns the live instance, or null once it has been destroyed.
	 */
	public static BookChapterList Instance() {
		return mSelf;
	}

	/**
	 * Records where reading stopped, but only for this book (matched by id, case-insensitively)
	 * and only when the screen did not come from offline reading. bookId must be non-null. The
	 * change reaches the screen in onResume, and a null bigLogo keeps the current logo.
	 */
	public void setReadingInfo(String bookId, String bookName,
			String chapterId, String chapterName, int offset,
			String bigLogo) {
		if(!mComeFromOffine &&bookId.equalsIgnoreCase(mContentID))
		{
			if(mBookMark == null)
			{
				mBookMark = new ChapterListRsp_Bookmark();
			}
			mBookMark.setCatalogID(chapterId);
			mBookMark.setCatalogName(chapterName);
			mBookMark.setPosition(offset);
			if(bigLogo != null)
				mBigLogo = bigLogo;
		}
	}
	
	/**
	 * Fits the volume blocks to the new page's volumes. Existing blocks are updated in place by
	 * index. Extra volumes get a new block, and a separator plus the block's item views are
	 * appended straight to the layout. Blocks beyond the volume count are dropped from
	 * mChapterListBlocks. Every caller here follows this with updateData and updateBlocks, which
	 * rebuild the blocks and redraw the layout.
	 */
	private void updateChapterLists()
	{
		ArrayList<ChapterListRsp_VolumnInfo> mVolumnInfoList =
				mChapterListRsp.getVolumnInfoList();
		if (mVolumnInfoList != null)
		{	
			String title = null;			
			for (int i = 0; i < mVolumnInfoList.size(); i++)
			{
				title = mVolumnInfoList.get(i).getVolumnName();
				if(title == null)
				{
					title = getString(R.string.abstract_contentlist);
				}
				if(mChapterListBlocks == null || i < mChapterListBlocks.size())
				{
					mChapterListBlocks.get(i).updateChapterList(
							mChapterListRsp.getVolumnInfoList().get(i).getChapterInfoList(),
							(mContentType.equals("2") || mContentType.equals("5")), title);
				}
				else
				{
					ChapterListWithOneIconTextBlock chapterListBlock =
							new ChapterListWithOneIconTextBlock(
						this, mBookName, title,
						mVolumnInfoList.get(i).getChapterInfoList(), mContentID, false,
						isOnLine, (mContentType.equals("2") || mContentType.equals("5")), mDownloadFlag, mContentType2, mBigLogo, mComeFromOffine);
					chapterListBlock.mIsBookChapterList = true;
					setValueForDownload(chapterListBlock);
					mChapterListBlocks.add(chapterListBlock);
					mBlocks.add(chapterListBlock);
					
					LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View mSeparator = mInflater.inflate(R.layout.block_item_separator, null);
					mLinearLayout.addView(mSeparator);
					TextView separatorText = (TextView)mSeparator.findViewById(R.id.block_separator_comm);
					separatorText.setText(chapterListBlock.mBlockName);
					ListAdapter adapter = chapterListBlock.mAdapter;
					for (int ii = 0; ii < adapter.getCount(); ii++)
					{
						View view = adapter.getView(ii, null, null);
						view.setFocusable(false);
						mLinearLayout.addView(view);
					}
				}
			}

			//为了去除空页情况下mBlocks和mChapterListBlocks里面多余的元素
			int i = 0;
			// The index advances only when nothing was removed, because a removal shifts the next
			// block into slot i.
			while (i < mChapterListBlocks.size())
			{
				if(i >= mVolumnInfoList.size())
				{
					mBlocks.remove(mChapterListBlocks.get(i).getBlockView());
					
					ListAdapter adapter = mChapterListBlocks.get(i).mAdapter;
					for (int ii = 0; ii < adapter.getCount(); ii++)
					{
						View view = adapter.getView(ii, null, null);
						mLinearLayout.removeView(view);
					}
					mChapterListBlocks.remove(i);
					continue;
				}
				i++;
			}
			setSeekControlPanelButtonEnable();
		}
	}

	/**
	 * All three overloads follow one rule: download values come from the intent's CONTENTNAME,
	 * AUTHORNAME, CONTENTIMAGE and CHARGEMODE extras, with the book name and the big logo used
	 * when the name or the image is missing.
	 */
	private void setValueForDownload(ChapterListWithOneIconTextBlock block)
	{
		String contentName = getIntent().getStringExtra("CONTENTNAME");
		if (contentName == null)
			contentName = mBookName;
		String authorName = getIntent().getStringExtra("AUTHORNAME");

		String contentImage = getIntent().getStringExtra("CONTENTIMAGE");
		if (contentImage == null)
			contentImage = mBigLogo;
		String chargeMode = getIntent().getStringExtra("CHARGEMODE");
		block.setValueForDownload(contentName, authorName, contentImage,
				chargeMode);
	}
	private void setValueForDownload(BookAbstractLatestUpdateBlock block,String chapterID) {
		String contentName = getIntent().getStringExtra("CONTENTNAME");
		if (contentName == null)
			contentName = mBookName;
		String authorName = getIntent().getStringExtra("AUTHORNAME");

		String contentImage = getIntent().getStringExtra("CONTENTIMAGE");
		if (contentImage == null)
			contentImage = mBigLogo;
		String chargeMode = getIntent().getStringExtra("CHARGEMODE");
		block.setValueForDownload(contentName, authorName, contentImage,
				chargeMode);
	}
	private void setValueForDownload(BookAbstractLatestBlock block) {
		String contentName = getIntent().getStringExtra("CONTENTNAME");
		if (contentName == null)
			contentName = mBookName;
		String authorName = getIntent().getStringExtra("AUTHORNAME");

		String contentImage = getIntent().getStringExtra("CONTENTIMAGE");
		if (contentImage == null)
			contentImage = mBigLogo;
		String chargeMode = getIntent().getStringExtra("CHARGEMODE");
		block.setValueForDownload(contentName, authorName, contentImage,
				chargeMode);
	}
	
	/**
	 * Redraws the whole list. After both moves, the order is bookmark, then latest update, then
	 * the volumes. Removing before inserting keeps each block in the list only once across
	 * repeated calls, and null entries are skipped.
	 */
	private void updateBlocks()
	{
		mLinearLayout.removeAllViews();
		if(mLatestChapterBlock != null)
		{
			mBlocks.remove(mLatestChapterBlock);
			mBlocks.add(0, mLatestChapterBlock);
		}
		if(mBookmarkBlock != null)
		{
			mBlocks.remove(mBookmarkBlock);
			mBlocks.add(0, mBookmarkBlock);
		}
		for (int i = 0; i < mBlocks.size(); i++)
		{
			if(mBlocks.get(i) == null)continue;
			mLinearLayout.addView(mBlocks.get(i).getBlockView());
		}		
	}
	
	public int status()
	{
		return status;
	}
	
	/**
	 * 下一页
	 */
	public void gotoNextChapter() {
		// Moves one page forward. The index is first lifted to at least 1; on the last page it is
		// clamped back and nothing is requested. Online, the panel moves at once and the list
		// follows when the reply arrives, while in airplane mode the panel moves back. Offline,
		// the page is read and drawn synchronously.
		if(mCurrPageIndex < 1)
		{
			mCurrPageIndex = 1;
		}
		mOldPageNum = mCurrPageIndex;
		mNeedUpdate = true;
		++mCurrPageIndex;
		if (mCurrPageIndex > mTotalPageNum) {
			mCurrPageIndex = mTotalPageNum;
		} else {
			mControlPanelV15.setPage(mCurrPageIndex);
			if (isOnLine)
			{
				if(AirplaneMode.isAirplaneModeOn(BookChapterList.this))
				{
					Toast.makeText(BookChapterList.this, CM_Utility.getResponseInfo("-2"),Toast.LENGTH_SHORT).show();
					if(dialog != null && dialog.isShowing())
					{
						dialog.dismiss();
					}
					mCurrPageIndex = mOldPageNum;
					mControlPanelV15.setPage(mCurrPageIndex);
				}
				else
				{
					CM_Utility.Get(25,
							CM_Utility.buildGetChapterListParam(mContentID, (mCurrPageIndex-1)*20+1, 20), CM_Activity);
					mRequestOrderList.add(mContentID + "_" + mCurrPageIndex);
					dialog.show();
				}
			} else {
				mChapterListRsp = getChapterList((mCurrPageIndex-1)*DEFAULT_RECORD_NUM, DEFAULT_RECORD_NUM);
				if(mChapterListRsp == null)
				{
					new ErrorDialog(BookChapterList.this).showErrorDialog(false);
					finish();
				}
				else 
				{
					updateChapterLists();
					updateData();
					updateBlocks();
					mScrollView.scrollTo(0, 0);
				}
			}
		}
	}
	
	/**
	 * 上一页
	 */
	public void gotoPrevChapter() {
		// Works like gotoNextChapter in the other direction. On page 1 the index stays at 1 and
		// nothing is requested.
		mOldPageNum = mCurrPageIndex;
		mNeedUpdate = true;
		--mCurrPageIndex;
		if(mCurrPageIndex < 1)
		{
			mCurrPageIndex = 1;
		}
		else
		{
			mControlPanelV15.setPage(mCurrPageIndex);
			if (isOnLine)
			{
				if(AirplaneMode.isAirplaneModeOn(BookChapterList.this))
				{
					Toast.makeText(BookChapterList.this, CM_Utility.getResponseInfo("-2"),Toast.LENGTH_SHORT).show();
					if(dialog != null && dialog.isShowing())
					{
						dialog.dismiss();
					}
					mCurrPageIndex = mOldPageNum;
					mControlPanelV15.setPage(mCurrPageIndex);
				}
				else
				{
					CM_Utility.Get(25,
							CM_Utility.buildGetChapterListParam(mContentID, (mCurrPageIndex-1)*20+1, 20), CM_Activity);
					mRequestOrderList.add(mContentID + "_" + mCurrPageIndex);
					dialog.show();
				}
			} else {

				mChapterListRsp = getChapterList((mCurrPageIndex-1)*DEFAULT_RECORD_NUM, DEFAULT_RECORD_NUM);
				if(mChapterListRsp == null)
				{
					new ErrorDialog(BookChapterList.this).showErrorDialog(false);
					finish();
				}
				else 
				{
					updateChapterLists();
					updateData();
					updateBlocks();
					mScrollView.scrollTo(0, 0);
				}
			}
		} 
	}

	/**
	 * 跳转到指定页
	 * 
	 * @param pageNum
	 *            目标页码，从1开始
	 * @param lastNum
	 *            未使用
	 */
	public void seekToPage(int pageNum, int lastNum) {
		
		// Jumps straight to pageNum, and queues the key using pageNum itself. A seek to the
		// current page does nothing. For example, page 7 requests 20 records starting at record
		// 121, so records 121 to 140.
		if (mCurrPageIndex != pageNum)
		{
			setSeekControlPanelButtonEnable();
			mOldPageNum = mCurrPageIndex;
			mNeedUpdate = true;
			mCurrPageIndex = pageNum;
			
			
			if (isOnLine)
			{
				if(AirplaneMode.isAirplaneModeOn(BookChapterList.this))
				{
					Toast.makeText(BookChapterList.this, CM_Utility.getResponseInfo("-2"),Toast.LENGTH_SHORT).show();
					if(dialog != null && dialog.isShowing())
					{
						dialog.dismiss();
					}
					mCurrPageIndex = mOldPageNum;
					mControlPanelV15.setPage(mCurrPageIndex);
				}
				else
				{
					CM_Utility.Get(25,
							 CM_Utility.buildGetChapterListParam(mContentID,(pageNum-1)*20+1,DEFAULT_RECORD_NUM),CM_Activity);
					mRequestOrderList.add(mContentID + "_" + pageNum);
					dialog.show();
				}
			} else {
				mChapterListRsp = getChapterList((mCurrPageIndex-1)*DEFAULT_RECORD_NUM, DEFAULT_RECORD_NUM);
				if(mChapterListRsp == null)
				{
					new ErrorDialog(BookChapterList.this).showErrorDialog(false);
					finish();
				}
				else 
				{
					updateChapterLists();
					updateData();
					updateBlocks();
					mScrollView.scrollTo(0, 0);
				}
			}

		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Back finishes the screen only on the key-up that follows this activity's own key-down, and
	 * the event is consumed either way. The menu key is swallowed when the screen came from
	 * offline reading.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// 条件1:按键
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			// 条件2:弹起
			if (event.getAction() == KeyEvent.ACTION_UP)
			{
				if (mIsKeyDown)
				{// 监听的keydown是返回键
					mIsKeyDown = false;
					finish();
				}
			}
			return true;
		}
		else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU && mComeFromOffine)
		{
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Marks the start of a back press so the matching key-up can finish the screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			mIsKeyDown = true;
			return true;
		}
		else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU && mComeFromOffine)
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Refresh from menu item 0, which reloads the current page. Below page 2 it sends start -1 and
	 * queues page 1's key, so the reply matches while the index is 1. Other pages use the usual
	 * 1-based offset.
	 */
	private void sendRequest()
	{
		if(AirplaneMode.isAirplaneModeOn(BookChapterList.this))
		{
			Toast.makeText(BookChapterList.this, CM_Utility.getResponseInfo("-2"),Toast.LENGTH_SHORT).show();
			if(dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
			}
		}
		else
		{
			if(isOnLine && dialog != null)
			{
				dialog.show();
			}
			mNeedUpdate = true;
			if(mCurrPageIndex < 2)
			{
				CM_Utility.Get(25,
						CM_Utility.buildGetChapterListParam(mContentID, -1, 20), CM_Activity);
				mRequestOrderList.add(mContentID + "_" + 1);
			}
			else
			{
				CM_Utility.Get(25,
						CM_Utility.buildGetChapterListParam(mContentID, (mCurrPageIndex-1)*20+1, 20), CM_Activity);
				mRequestOrderList.add(mContentID + "_" + mCurrPageIndex);
			}
		}	
	}
	
	/**
	 * Builds a fresh panel on every call from initMenuItem(15). Item 0, the refresh, is disabled
	 * when offline. The window params give a centered application panel as wide as the panel
	 * adapter reports.
	 */
	private void setCenterMenuPanel()
	{
		if(mCenterMenuPanel != null)
		{
			mCenterMenuPanel = null;
		}
		
	    if (mCenterMenuPanel == null) {
            mCenterMenuItem = new CenterMenuItem();
            mCenterMenuItem.initMenuItem(15);
            mCenterMenuPanel = new CenterMenuPanel(mContext, mCenterMenuItem.getCenterMenuImageIds(), mCenterMenuItem.getCenterMenuNameIds(), mCenterMenuItem.getMenuTag());
            mCenterMenuPanel.setVisibility(View.VISIBLE);
            
            if(!isOnLine)
            {
            	mCenterMenuPanel.setMenuItemDisabled(0);
            }
            else
            {
            	mCenterMenuPanel.setMenuItemEnabled(0);
            }
            
            wm = getWindowManager();
            mCenterMenuPanel.setWM(wm);
  			
    		lp = new WindowManager.LayoutParams(
    				mCenterMenuPanel.getCenterMenuAdapterWidth(mContext),
    				WindowManager.LayoutParams.WRAP_CONTENT, 
    				0,
    				0, 
    				WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, 
    				android.view.WindowManager.LayoutParams.FLAG_DITHER | android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
    				WindowManager.LayoutParams.WRAP_CONTENT);	            

            lp.gravity = Gravity.CENTER;   //设置弹出位置，相对屏幕
            mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
        }		
	}

	/**
	 * Shows the center panel as a window, adding it only when it is not already attached. The
	 * whole step is skipped when the screen came from offline reading.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if(!mComeFromOffine)
		{
			setCenterMenuPanel();
			if (mCenterMenuPanel.getParent() == null) {
				wm.addView(mCenterMenuPanel, lp);
			}			
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Menu items are told apart by their view tag parsed as an int, so every item view needs a
	 * numeric tag. Each handled case hides the panel before acting.
	 */
	protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int index = Integer.parseInt(v.getTag().toString());
            switch(index)
            {
	           case 0:
	        	   mCenterMenuPanel.hidePopMenu();
	        	   if(isOnLine)
	        	   {
	        		   mOldPageNum=mCurrPageIndex;
	        		   sendRequest();
	        	   }
	        	   break;
	           case 11:
	        	   mCenterMenuPanel.hidePopMenu();
	      		   Intent intent = new Intent(mContext, RecommendBook.class);
	      		   intent.putExtra("BOOKNAME", mBookName);
	      		   intent.putExtra("CONTENTID", mContentID);
	      		   startActivity(intent);
	        	   break;
	           case 10:
	        	   mCenterMenuPanel.hidePopMenu();
	      		   Intent intent0 = new Intent(mContext, CommentIssue.class);
	      		   intent0.putExtra("CONTENTID", mContentID);
	      		   startActivity(intent0);
	      		   break;
	           case 12://送花
	      		   // Flower and favorite requests turn updates on so handleResult processes their
	      		   // replies. No key is queued for them, because only request 25 pairs replies
	      		   // with keys.
	      		   mNeedUpdate=true;
	      		   mCenterMenuPanel.hidePopMenu();
	      		   showProgressDialog();
	      		   CM_Utility.Get(62,
	      				   CM_Utility.buildSubmitVoteParam(mContentID,"1"), CM_Activity);
	      		   break;
	          case 13://收藏
	      		   mNeedUpdate=true;
	      		   mCenterMenuPanel.hidePopMenu();
	      		   showProgressDialog();
	      		   CM_Utility.Get(45,
	      				   CM_Utility.buildAddFavoriteParam(mContentID), CM_Activity);
	      		   break;
	          // Home: closes this screen and, if no main screen exists, starts one brought to the
	          // front; otherwise the existing main screen opens its book home page.
	          case 14:
	        	   mCenterMenuPanel.hidePopMenu();
	        	   finish();
	        	   //还没有NewMainScreen的实例时，需要重新启动NewMainScreen
	        	   if (NewMainScreen.Instance_2() == null) {
	        		   Intent intent1 = new Intent(mContext, NewMainScreen.class);
	        		   intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	        		   startActivity(intent1);
	        	   } else {
	        		   NewMainScreen.Instance_2().startHomePage("book");
	        	   }
	        	   break;
	           // Closes this screen and brings Loading to the front with firstLogin set to false.
	           case 15:
	        	   mCenterMenuPanel.hidePopMenu();
	        	   finish();
	               intent = new Intent(mContext, Loading.class);
	         	   intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);             
	         	   intent.putExtra("firstLogin", false);
	         	   startActivity(intent);
	        	   break;
	           case 1:
	        	   mCenterMenuPanel.hidePopMenu();
				   //如果飞行模式中，则需提示用户，而不是直接进入搜索页面
					if(AirplaneMode.isAirplaneModeOn(mContext))
					{
						Toast.makeText(mContext, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
						 if(dialog != null && dialog.isShowing())
							{
								dialog.dismiss();
							}
					}
					else
					{
						intent = new Intent(mContext,SearchMainPage.class);
						intent.putExtra("CATALOGID", "0");
						startActivity(intent);
					}
	        	   break;
	           // Opens the book's abstract with the same content, page and block ids.
	           case 16:
	        	   mCenterMenuPanel.hidePopMenu();
	        	   intent = new Intent(BookChapterList.this,BookAbstract.class);
	        	   intent.putExtra("CONTENT_ID_TAG", mContentID);
	        	   intent.putExtra("PAGE_ID_TAG", mPageId);
	        	   intent.putExtra("BLOCK_ID_TAG", mBlockId);
					startActivity(intent);
	        	   break;
	           default:
	               break;
			}
		}
	};
	
	
//	1.一个ChapterListRsp包含很多ChapterListRsp_VolumnInfo
//	2.一个ChapterListRsp_VolumnInfo包含很多ChapterListRsp_ChapterInfo
	private ChapterListRsp getChapterList(int start, int number)
	{
		// Reads one slice offline through MebService and expects a two-element vector: the Chapter
		// array and the total count as a String. Consecutive chapters with the same volume id form
		// one volume, named after that volume's last chapter. For example, volume ids A, A, B give
		// volume A with two chapters and volume B with one. Any other vector shape, or any
		// exception, returns null.
		if(mMebService == null)
		{
			mMebService = new MebService(mPath, this, this);
		}
		try
		{
			NLog.e(TAG, "getChapterList start: "+start+" number: "+number);
			Vector<?> vc = mMebService.getChapterList(start, number);
			if(vc != null && vc.size() == 2)
			{
				ChapterListRsp mChapterListRsp = new ChapterListRsp();
				mChapterListRsp.setTotalRecordCount(Integer.valueOf((String)vc.elementAt(1)));
				Chapter[] mChapterList = (Chapter[])vc.elementAt(0);
				int size = mChapterList.length;
				String id = null;
				ChapterListRsp_VolumnInfo mVolumnInfo = new ChapterListRsp_VolumnInfo();
				for(int i = 0; i < size; i++)
				{
					ChapterListRsp_ChapterInfo mChapterInfo = new ChapterListRsp_ChapterInfo();
					NLog.e(TAG, "getChapterList,mChapterInfo---"+mChapterList[i].chapterId);
					mChapterInfo.setChapterID(mChapterList[i].chapterId);
					mChapterInfo.setChapterName(mChapterList[i].chapterName);
					mChapterInfo.setType(100);
					if(id == null) id = mChapterList[i].volumnID;
					if(!mChapterList[i].volumnID.equalsIgnoreCase(id))
					{
						id = mChapterList[i].volumnID;
						mVolumnInfo.setVolumnName(mChapterList[i-1].volumnName);
						mChapterListRsp.addVolumnInfo(mVolumnInfo);
						mVolumnInfo = new ChapterListRsp_VolumnInfo();
					}
					mVolumnInfo.addChapterInfo(mChapterInfo);
				}
				mVolumnInfo.setVolumnName(mChapterList[size-1].volumnName);
				mChapterListRsp.addVolumnInfo(mVolumnInfo);
				return mChapterListRsp;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Sets the panel's two button flags from the position: the first is false at page 1 or below,
	 * the second is false on the last page, and both are true in between.
	 */
	private void setSeekControlPanelButtonEnable()
	{
		if (mControlPanelV15 != null)
		{
			if (mCurrPageIndex <= 1)
			{
				mControlPanelV15.setButtonEnable(false, true);
			}
			else if (mCurrPageIndex == mTotalPageNum)
			{
				mControlPanelV15.setButtonEnable(true, false);
			}
			else
			{
				mControlPanelV15.setButtonEnable(true, true);
			}
		}
	}

	public void notifyRes(int status, Object obj, int usrCode) {
	}

	/**
	 * Error callback from the offline service. With a network available, the screen switches to
	 * online and, if a page is already shown, re-requests it through request 25. Otherwise the
	 * service's result code is shown through ShowErrorMessage.
	 */
	public void errorHandler(final int resultCode) {
		if (AirplaneMode.isNetworkAvailable(BookChapterList.this))
		{
			isOnLine = true;
			if (!mIsFirstIn)
			{
				CM_Utility.Get(25,
						CM_Utility.buildGetChapterListParam(mContentID, (mCurrPageIndex-1)*20+1, 20), CM_Activity);
				mRequestOrderList.add(mContentID + "_" + mCurrPageIndex);
			}
		}
		else {				
			ShowErrorMessage.getInstance(mSelf).showErrString(resultCode);
		}
	}
	
	/**
	 * Only records the target page; the reload waits for onResume. For example, ORDER_NUM 61 gives
	 * (60/20)+1 = 4.
	 */
	private BroadcastReceiver mOrderNumReceiver = new BroadcastReceiver() { 
	    public void onReceive(Context context, Intent intent) { 
	    	NLog.d(TAG, "onReceive");
	    	int orderNum = intent.getIntExtra("ORDER_NUM", 1);
	    	int newPageIndex = (orderNum-1)/DEFAULT_RECORD_NUM + 1;
	    	if(newPageIndex != mCurrPageIndex) {
	    		mCurrPageIndex = newPageIndex;
	    		mIndexChanged = true;
	    	}
	    	
	    }
	}; 
	
	/**
	 * Removes the oldest queued key, if there is one. The queue is static, so this affects every
	 * instance.
	 */
	public static void pollRequestOrderList() {
		if (mRequestOrderList != null && mRequestOrderList.size() > 0) {
			mRequestOrderList.poll();
		}
	}
}
