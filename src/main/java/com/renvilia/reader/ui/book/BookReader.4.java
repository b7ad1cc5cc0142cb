package com.renvilia.reader.ui.book;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.neusoft.reader.ui.pageflip.PageFlipObserver;
import com.neusoft.reader.ui.pageview.ReadPanel;
import com.renvilia.reader.data.Reader;
import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.meb.MebService;
import com.renvilia.reader.meb.observer.MebObserver;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.CenterMenuPanel;
import com.renvilia.reader.ui.ScreenManager;
import com.renvilia.reader.ui.book.views.ReadingStatusBar;
import com.renvilia.reader.ui.common.AbsScrollableIndicatorBar;
import com.renvilia.reader.ui.common.TagDef;
import com.renvilia.reader.ui.content.ChapterInfo2Rsp;

import java.io.File;
import java.util.HashMap;

public class BookReader extends ScreenManager implements PageFlipObserver {
	/**
	 * 当前activity的单例
	 */
	public static BookReader mSelf = null;

	private ReadPanel mReaderPannel;
	
	private Rect mShowToolbarRect;

	/**
	 * 当前页面的ChapterInfo2Rsp实体
	 */
	private ChapterInfo2Rsp mCurrentPageRsp;

	/**
	 * 当前页面的解析线程
	 */
	private ParsingContentThread mCurrentParsingThread;

	/**
	 * 当前页面的解析是否完成的标识
	 */
	private boolean mCurrentParsingOver;

	/**
	 * 下一页的ChapterInfo2Rsp实体
	 */
	private ChapterInfo2Rsp mNextPageRsp;

	/**
	 * 下一页是否需要切换到下一章节的标识
	 */
	private boolean mNextChapter;

	/**
	 * 下一页的解析线程
	 */
	private ParsingContentThread mNextParsingThread;

	/**
	 * 下一页的解析是否完成的标识
	 */
	private boolean mNextParsingOver;

	/**
	 * 上一页的ChapterInfo2Rsp实体
	 */
	private ChapterInfo2Rsp mPrevPageRsp;

	private boolean mPrevChapter;

	/**
	 * 上一页的解析线程
	 */
	private ParsingContentThread mPrevParsingThread;

	/**
	 * 上一页的解析是否完成的标识
	 */
	private boolean mPrevParsingOver;

	/**
	 * 当前阅读到的位置(-1表示无)
	 */
	private int mPendingOffset = -1;

	/**
	 * 小说大logo
	 */
	private String mBigLogo = null;

	/**
	 * 当前页面的大图
	 */
	private String mContentImage = null;

	/**
	 * 当前书籍的ID
	 */
	private String mContentID = null;

	/**
	 * 当前阅读的章节的ChapterID
	 */
	private String mChapterID = null;

	/**
	 * 上一章节的ChapterID
	 */
	private String mLastChapterID = null;

	/**
	 * 书籍名称
	 */
	private String mBookName = null;

	/**
	 * 计费方式
	 */
	private String mChargeMode = null;

	/**
	 * meb文件路径
	 */
	private String mPath = null;
	private int mCurrPageIndex = 0;
	private int mLastPageIndex = 0;
	private int mFontSize;
	private int mBrightNess;
	private float mLineSpacing;
	private boolean mNightMode = false;
	private boolean isOnLine = true;
	private boolean hadChapterInfo = false;

	private ChapterInfo2Rsp mPreparedDownloadNextChapterRsp = null;
	/**
	 * 保存预读的<页索引, ChapterInfo2Rsp>
	 */
	private HashMap<Integer, ChapterInfo2Rsp> mPreparedDownloadRsp = new HashMap<Integer, ChapterInfo2Rsp>();
	private ChapterInfo2Rsp mTempNextChapterRsp = null;

	private ReadingStatusBar mStatusBar;
	private BookScrollableIndicatorBar mScrollableIndicatorBar;
	private BookReaderToolbar mBookReaderToolBar;
	private TopToolbar mTopToolbar;
	private BottomToolbar mBottomToolbar;
	private ShareToolBar mShareToolBar;

	private CenterMenuPanel mCenterMenuPanel;

	private int mMebStatus;

	private boolean mJumpToNextPreparedDownloadPage = false;
	private boolean mJumpToPreviousPreparedDownloadPage = false;
	private boolean mJumpToNextPreparedDownloadChapter = false;
	private boolean mJumpToPreviousPreparedDownloadChapter = false;

	/**
	 * 当前页从菜单列表进入标识
	 */
	private boolean mStartFromFascicleList = false;

	/**
	 * 向后一页预下载订购失败的标识
	 */
	private boolean mPreparedDownloadNextChapterSubscribeError = false;

	/**
	 * 临时pageId和blockId
	 */
	private String mPageId;
	private String mBlockId;

	private MebService mMebService = null;
	
	private Context mContext;
	/**
	 * 需要跳到第几页,默认0:从头开始读
	 */
	private int mfirstOffset = 0;
	/**
	 * 需不需要把summary中的pageNum加到localPageNum
	 */
	private boolean needAddLocalPageNum = false;

	/**
	 * 当前的actionNumber,用于用户在订购回退后不需要响应且为取消action
	 */
	private int actionNumber = 0;

	/**
	 * 取消操作的次数
	 */
	private int cancelCount = 0;
	
	private boolean mComeFromOffline=false;

	private WindowManager wm=null;
	private WindowManager.LayoutParams lp=null;

	/**
	 * 本地预读章节时暂存的章节ID
	 */
	private String mTmpChapterId;
	private int newPercentInRsp;
	private boolean jumpBySeek;
	private MebObserver mMebObserver;
	
	/**
	 * 初始化toolBar的监听事件
	 */
	private void registerToolBarNotify() {
		mTopToolbar.registerButtonPressedObserver(new TopToolbar.ButtonPressedObserver() {
			@Override
			public void notifyButtonPressed(TopToolbar.ButtonType buttonType) {
				switch (buttonType) {
				case MENU:
					setCenterMenuPanel();
					// The menu panel is added to the window only while it has no parent, so a
					// second press does not add it twice.
					if(mCenterMenuPanel.getParent()==null)
					{
						wm.addView(mCenterMenuPanel, lp);
					}
					break;
				case TOC:
					actionNumber=0;
					// The action number is reset before leaving for the chapter list.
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
				// This local lp is the window attributes and is distinct from the field lp used
				// for the center menu.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				switch (buttonType) {
				case FONT_INCREASE:
					int fontSize=mReaderPannel.getFontSize();
					// Font size moves in steps of 5 within 16..35, for example 33 goes to 35 and
					// 18 goes to 16; the page is reparsed only when the size actually changes.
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
					// Brightness moves in steps of 30 within 30..255; the window takes a fraction,
					// for example 150 becomes 150/255 ≈ 0.588.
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

				// Preferences are saved after every button, including the font buttons.
				ReaderPreferences.save();
				
			}

			private void setFont(int FS) {
				// The offset of the current page is taken before the size changes, so the same
				// text can be found again after repagination.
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

		mScrollableIndicatorBar
				.registerScrollableIndicatorBarObserver(new AbsScrollableIndicatorBar.ScrollChangedObserver() {

					@Override
					public void notifyScrollChange(int pageIndex,
							int pageScrollPercent) {
						// A different index loads that page by number, index plus 1, and keeps the
						// percent for placement once it arrives; the same index only scrolls
						// within the loaded pages.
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
		boolean result = super.onTouchEvent(event);
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			if(mShowToolbarRect!=null)
			{
				if (mShowToolbarRect.contains((int)event.getX(), (int)event.getY()))
				{
					// Taps in the toolbar area toggle the toolbar only while the share bar is
					// hidden, and the event is then reported as handled.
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
		Intent intent = getIntent();
		mContentID = intent.getStringExtra("CONTENT_ID_TAG");
		mChapterID = intent.getStringExtra("CHAPTER_ID_TAG");
		mfirstOffset = intent.getIntExtra("CHAPTER_NUM_TAG", 0);

		mBookName = intent.getStringExtra("BOOKNAME_TAG");
		mChargeMode = intent.getStringExtra("CHARGEMODE");
		needAddLocalPageNum = intent.getBooleanExtra("DOWNLOAD_FLAG",
				false);
		hadChapterInfo = intent.getBooleanExtra("HAD_CHAPTERINFO", false);
		mBigLogo = intent.getStringExtra("BIG_LOGO_TAG");
		mContentImage = intent.getStringExtra("CONTENTIMAGE");
		mComeFromOffline = intent.getBooleanExtra("COME_FROM_OFFLINE", false);
		checkImage();
		

		mPageId = intent.getStringExtra("PAGE_ID_TAG");
		// Defaults keep the request parameters filled; mBlockId is later passed to
		// Integer.parseInt, so it must stay numeric.
		if (mPageId == null || mPageId.equals(""))
			mPageId = "-99";
		mBlockId = intent.getStringExtra("BLOCK_ID_TAG");
		if (mBlockId == null || mBlockId.equals(""))
			mBlockId = "-1";
		mStartFromFascicleList = intent.getBooleanExtra(
				"START_FROM_FASCICLE_LIST", false);
	}

	private void judgeOnline() {
		// A missing or blank chapter ID always reads online.
		if (mChapterID == null || mChapterID.trim().length() == 0) {
			isOnLine = true;
		} else {
			String path = null;
			int tempDownType = 0;
			try {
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

				// A missing row leaves path null, so new File throws and the catch below falls
				// back to online reading.
				File file = new File(path);
				// Only a download type of 3 with an existing file is read locally.
				if (file.exists()
						&& tempDownType == 3) {
					mPath = path;
					isOnLine = false;
					mMebService = new MebService(mPath, mMebObserver, mContext);
					mMebStatus = mMebService.judgeReserveAvaliable();
					// Status 0 reads locally, 2, 103 and 9 open the chapter list, and any other
					// status just closes the reader.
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

			// mSelf is set only on the online path.
			if (isOnLine) {
				mSelf = this;
				if (hadChapterInfo) {
					showInitializeUI();
					// The flag is consumed here so the prepared chapter info is shown only once.
					hadChapterInfo = false;
				} else {
					/** 发送恢复到某一页的请求 */
					if (mfirstOffset != 0) {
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
		switch (actionNumber) {
		// 回退上一章
		case 1:
			mPrevChapter = false;
			mJumpToPreviousPreparedDownloadChapter = false;
			mChapterID = mLastChapterID;
			mPreparedDownloadNextChapterRsp = mTempNextChapterRsp;
			// Cases 1, 4 and 5 count as cancellations; cases 2 and 3 only clear their jump flag.
			cancelCount++;
			// Neighbour pages missing from the cache are fetched again, and only when online.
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
			// A failed subscription for the next chapter suppresses the next-page prefetch.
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
		mCurrentPageRsp = newPageRsp;
		mCurrentParsingThread = newPasingThread;
		// 100 is the same code passed to getChapterInfo for the current page, so a thread moved in
		// from a neighbour slot is retagged as current.
		mCurrentParsingThread.setChapterType(100);
		// A page that is already parsed does not call back by itself, so its result is pushed
		// through notifyParsingResult to follow the same display path as a fresh parse.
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
		// Until the first parse finishes, only the current chapter is requested and the buffers
		// are left untouched.
		if (!mCurrentParsingOver) {
			mMebService.getChapterInfo(mChapterID, 100);
		} else {
			// 当前页为空时不处理
			if (mCurrentPageRsp == null) {
				return;
			}
			if (mPrevPageRsp != null
					&& mPrevPageRsp.getChapterID().equals(mChapterID)) {
				// 跳转到的上一页ID与当前章节ID相同
				if (mNextPageRsp != null) {
					mNextPageRsp.clear();
				}

				// The three page buffers rotate instead of being rebuilt: the current page moves
				// into the next slot, the previous page becomes current, and the old next buffer
				// (cleared above) is reused as the new previous slot.
				ChapterInfo2Rsp tmpRsp = mNextPageRsp;
				ParsingContentThread tmpThread = mNextParsingThread;
				mNextPageRsp = mCurrentPageRsp;
				mNextParsingThread = mCurrentParsingThread;
				mNextParsingOver = true;
				mTmpChapterId = mPrevPageRsp.getPrevChapterID();
				updateLocalCurrentPage(mPrevPageRsp, mPrevParsingThread);

				mPrevPageRsp = tmpRsp;
				mPrevParsingThread = tmpThread;
				// With no earlier chapter, the previous slot is marked finished so nothing waits
				// on it; otherwise it is refilled with code 101.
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
				// With no later chapter, the next slot is marked finished; otherwise it is
				// refilled with code 102.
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

}
