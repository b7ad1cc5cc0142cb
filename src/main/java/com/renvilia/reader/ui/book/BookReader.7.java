package com.renvilia.reader.ui.book;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.neusoft.reader.ui.pageflip.PageFlipObserver;
import com.renvilia.reader.data.BookMarkDAO;
import com.renvilia.reader.meb.model.Chapter;
import com.renvilia.reader.meb.model.PageInfo;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.BookChapterList;
import com.renvilia.reader.ui.ChapterProductInfo;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.ProgressAlertDialog;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.ScreenManager;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.common.OfflineUtil;
import com.renvilia.reader.ui.content.ChapterInfo2Rsp;
import com.renvilia.reader.ui.content.ChapterInfo2Rsp_PageInfo;
import com.renvilia.reader.ui.content.ContentProductInfo_XMLDataParser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class BookReader extends ScreenManager implements PageFlipObserver {
	public static BookReader mSelf = null;

	public static boolean ADD_SYSBOOKMARK = true;

	/**
	 * Returns the static handle, which is null until mSelf is assigned.
	 */
	public static BookReader Instance() {
		return mSelf;
	}

	private ChapterInfo2Rsp mCurrentPageRsp = null;

	private ChapterInfo2Rsp mPrevPageRsp = null;

	private ChapterInfo2Rsp mNextPageRsp = null;

	private ParsingContentThread mCurrentParsingThread = null;

	private ParsingContentThread mPrevParsingThread = null;

	private ParsingContentThread mNextParsingThread = null;

	private Context mContext = null;

	private ProgressAlertDialog mDialog = null;

	private ProgressAlertDialog mNextDialog = null;

	private ProgressDialog mSpinnerProgressDialog = null;

	private ProgressDialog mProgressDialog = null;

	private ProgressDialog mLoadingDialog = null;

	private String mBigLogo = null;

	private String mContentImage = null;

	private String mContentID = null;

	private String mChapterID = null;

	private String mBookName = null;

	private String mChargeMode = null;

	private String mPath = null;

	private String mProductID = null;

	private String mBlockId = null;

	private String mPageId = null;

	private int mCurrPageIndex = 0;

	private String mPreviousChapterID = null;

	private String mPreviousChapterName = null;

	private int mPreviousChapterOffset = 0;

	private boolean isOnLine = true;

	private boolean hasInitialized = false;

	private boolean hadClickNextChapter = false;

	private boolean mStartChapterProductInfo = true;

	private ChapterInfo2Rsp mPreparedDownloadNextChapterRsp = null;

	/**
	 * Prefetched page responses of the current chapter, keyed by page index.
	 */
	private HashMap<Integer, ChapterInfo2Rsp> mPreparedDownloadRsp = new HashMap<Integer, ChapterInfo2Rsp>();

	private LinkedList<PreparedDownloadElement> mPreparedDownloadLinkedList = new LinkedList<PreparedDownloadElement>();

	private int mfirstOffset = 0;

	private boolean needAddLocalPageNum = false;

	private boolean hadSubscribe = false;

	private boolean waitForReload = false;

	private boolean needCharge = false;

	private boolean mSubscribeDelayed = false;

	private boolean mBackKeyDown = false;

	private boolean mComeFromOffline = false;

	protected void showInitializeUI() {
		mCurrPageIndex = 0;
		if (mCurrentPageRsp != null && mCurrentPageRsp.getPageInfoList() != null) {
			ArrayList<ChapterInfo2Rsp_PageInfo> mTempPageInfoList = mCurrentPageRsp
					.getPageInfoList();
			Iterator<ChapterInfo2Rsp_PageInfo> iterator = mTempPageInfoList.iterator();
			while (iterator.hasNext()) {
				ChapterInfo2Rsp_PageInfo pageInfo = iterator.next();
				// Picks the page whose half-open range [offset, offset + count) holds
				// mfirstOffset. For example, offset 200 and count 100 cover 200 to 299. If no page
				// matches, the index stays 0.
				if (mfirstOffset >= pageInfo.getOffset()
						&& mfirstOffset < pageInfo.getOffset()
								+ pageInfo.getCount()) {
					// set the mCurrPageIndex to the pageinfo index
					mCurrPageIndex = pageInfo.getOrder();
					break;
				}
			}
		}
		updateUI();
		dismissDialogs();
		hasInitialized = true;
	}

	private void addSystemBookMark() {
		if (mCurrentPageRsp != null) {
			int offset;
			String tempChapterID;
			String tempChaterName;
			// When ADD_SYSBOOKMARK is false, the position saved for the previous chapter is stored
			// instead of the current page.
			if (ADD_SYSBOOKMARK) {
				offset = getPageCurrentOffset();
				tempChapterID = mCurrentPageRsp.getChapterID();
				tempChaterName = mCurrentPageRsp.getChapterName();
			} else {
				tempChapterID = mPreviousChapterID;
				tempChaterName = mPreviousChapterName;
				offset = mPreviousChapterOffset;
			}

			if (tempChapterID != null) {
				// The server bookmark is posted only with a network, but the local record and the
				// chapter list are updated either way.
				if (AirplaneMode.isNetworkAvailable(this)) {
					CM_Utility.Post(
							36,
							CM_Utility.buildAddSystemBookmarkParam(mContentID,
									tempChapterID, offset, 0),
							CM_ActivityList.READ_ONLINE);
				}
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
		showProgressDialog();
		try {
			int offset = getPageCurrentOffset();
			String chapterID = mCurrentPageRsp.getChapterID();
			// Falls back to the reader's chapter id when the response carries a blank one.
			if (chapterID == null || chapterID.trim().length() == 0) {
				chapterID = mChapterID;
			}

			CM_Utility.Post(35,
					CM_Utility.buildAddUserBookmarkParam(mContentID,
							chapterID, offset), CM_ActivityList.READ_ONLINE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateOfflineChapterInfo(Chapter chapter, int chapterType) {
		String chapterPath = null;
		if (chapter != null) {
			try {
				chapterPath = chapter.pages.elementAt(mCurrPageIndex).src;
				// Keeps the directory part of the current page source, including the trailing
				// slash. For example, "a/b/p1.html" becomes "a/b/".
				chapterPath = chapterPath.substring(0, chapterPath
						.lastIndexOf("/") + 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 100 parses the current chapter, 101 the previous one, and any other value the next
			// one, which is started with 102.
			if (100 == chapterType) {
				if (mCurrentPageRsp == null) {
					mCurrentPageRsp = new ChapterInfo2Rsp();
				}
				fillPageRspInfo(mCurrentPageRsp, chapter);
				// Only the current chapter updates mChapterID, and a null id is stored as "".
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
				// Neighbouring chapters parse at minimum priority so the current chapter is not
				// slowed down.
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
		pageRsp.setChapterID(chapter.chapterId);
		pageRsp.setChapterName(chapter.chapterName);
		if (chapter.content != null) {
			pageRsp.setContent(new String(chapter.content));
		}
		pageRsp.setNextChapterID(chapter.nextChapterId);
		pageRsp.setNextChapterName(chapter.nextChapterName);
		pageRsp.setPrevChapterID(chapter.previousChapterId);
		pageRsp.setPrevChapterName(chapter.previousChapterName);
		// With no pages, the page list and total count are left unchanged, but the single-page
		// totals below are still set.
		if (chapter.pages != null && chapter.pages.size() > 0) {
			chapter.totalPages = chapter.pages.size();
			ArrayList<ChapterInfo2Rsp_PageInfo> pageInfoList = new ArrayList<ChapterInfo2Rsp_PageInfo>();
			PageInfo lastPage = chapter.pages.get(chapter.pages.size() - 1);
			ChapterInfo2Rsp_PageInfo pageInfo = new ChapterInfo2Rsp_PageInfo();
			pageInfo.setOffset(0);
			// The whole chapter becomes a single page spanning 0 to the end of the last page. For
			// example, a last page at offset 4800 with count 200 gives count 5000, and the same
			// 5000 becomes the total count.
			pageInfo.setCount(lastPage.offset + lastPage.count);
			pageInfo.setOrder(0);
			// Marks the reader initialized here when the start offset already falls inside this
			// single page, so the offset lookup is satisfied without waiting for the page list.
			if (!hasInitialized && mfirstOffset >= pageInfo.getOffset()
					&& mfirstOffset < pageInfo.getOffset()+pageInfo.getCount()) {
				hasInitialized = true;
			}
			pageInfoList.add(pageInfo);
			pageRsp.setPageInfoList(pageInfoList);
			pageRsp.setTotalCount(lastPage.offset + lastPage.count);
		}
		// Offline chapters always report one page with order 1, whatever the number of source
		// pages.
		pageRsp.setTotalPage(1);
		pageRsp.orderNum = 1;
		pageRsp.isMixed = 1;

	}

	private void startChapterListActivity() {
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
		// Path and charge mode are passed only for offline reading.
		if (!isOnLine) {
			intent.putExtra("PATH", mPath);
			intent.putExtra("CHARGEMODE", mChargeMode);
		}
		int tempOffset;
		String tempChapterID;
		String tempChaterName;
		// Falls back to the saved previous-chapter position when there is no current response or
		// system bookmarks are off.
		if (ADD_SYSBOOKMARK && mCurrentPageRsp != null) {
			tempOffset = getPageCurrentOffset();
			tempChapterID = mCurrentPageRsp.getChapterID();
			tempChaterName = mCurrentPageRsp.getChapterName();
		} else {
			tempChapterID = mPreviousChapterID;
			tempChaterName = mPreviousChapterName;
			tempOffset = mPreviousChapterOffset;
		}

		// The reading position is passed only when a network is available.
		if (AirplaneMode.isNetworkAvailable(this)) {
			intent.putExtra("tempChapterID", tempChapterID);
			intent.putExtra("tempChaterName", tempChaterName);
			intent.putExtra("tempOffset", tempOffset);
		}
		startActivity(intent);
	}

	private void gotoChapterProductInfo() {
		if (mPreparedDownloadLinkedList != null
				&& mPreparedDownloadLinkedList.size() > 0) {
			// Pending prefetch requests are dropped before the product info screen takes over.
			mPreparedDownloadLinkedList.clear();
		}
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
			// Opens the product info screen at most once until mStartChapterProductInfo is set
			// again, and never while the back key is down.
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
				// Cleared after being passed so the next visit does not report a next-chapter
				// click.
				hadClickNextChapter = false;
				startActivityForResult(intent, 0);
				dismissDialogs();
				hadSubscribe = false;
				mSubscribeDelayed = true;
			}
		} else {
			// Without a network the purchase screen cannot load, so the reader closes.
			finish();
		}

	}

	private void getNextPreparedPageInfo() {
		if (mCurrentPageRsp != null
				&& mCurrPageIndex + 1 < mCurrentPageRsp.getTotalPage()) {
			// Prefetched pages are cached by page index. An entry cached for another chapter is
			// evicted and fetched again.
			ChapterInfo2Rsp next = mPreparedDownloadRsp
					.get(mCurrPageIndex + 1);
			if (next != null) {
				if (next.getChapterID()
						.equals(mCurrentPageRsp.getChapterID())) {
					return;
				} else {
					mPreparedDownloadRsp.remove(mCurrPageIndex + 1);
				}
			}
			if (mCurrPageIndex + 1 < mCurrentPageRsp.getTotalPage()) {
				PreparedDownloadElement mElement = new PreparedDownloadElement(
						mCurrentPageRsp.getChapterID(), mCurrPageIndex + 1);
				// Queued before the request so the response can be matched to its chapter and
				// page.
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
		if (mCurrentPageRsp != null && mCurrentPageRsp.getNextChapterID() != null) {
			// A prefetched next chapter that no longer matches the current chapter's next id is
			// dropped so it is fetched again.
			if (mPreparedDownloadNextChapterRsp != null
					&& !mPreparedDownloadNextChapterRsp.getChapterID().equals(
							mCurrentPageRsp.getNextChapterID())) {
				mPreparedDownloadNextChapterRsp = null;
			}
			// waitForReload blocks a second request until the pending one is handled.
			if (!waitForReload && mPreparedDownloadNextChapterRsp == null) {
				String nextChargeMode = mCurrentPageRsp.getNextChargeMode();
				// Free chapters, with charge mode null or "0", are fetched straight away. Page -1
				// in the queue entry marks the whole chapter, and page 0 is requested.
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
					String fascicleID = mCurrentPageRsp.getFascicleID();
					String nextFascicleID = mCurrentPageRsp.getNextFascicleID();
					// Charge mode "2" prefetches only inside the same fascicle (both ids null, or
					// equal ignoring case) and only after a subscription. Other charge modes are
					// never prefetched.
					if ((fascicleID == null && nextFascicleID == null)
							|| (fascicleID != null
									&& nextFascicleID != null && fascicleID
									.equalsIgnoreCase(nextFascicleID))) {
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
		// Nothing is fetched from the first page, since there is no page before it.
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

	/**
	 * Ignored while airplane mode is on. If the setting cannot be read, the flag is still set.
	 */
	public void setNeedCharge(boolean bo) {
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
		// At most one spinner exists. dismissProgressDialog nulls the field so the next call
		// creates a new one.
		if (mSpinnerProgressDialog == null) {
			mSpinnerProgressDialog = ProgressDialog.show(this, "",
					getString(R.string.boutique_reserve_progress_info), true,
					true);
		}
	}

	private void dismissProgressDialog() {
		if (mSpinnerProgressDialog != null) {
			mSpinnerProgressDialog.dismiss();
			mSpinnerProgressDialog = null;
		}
	}

	/**
	 * Dismisses whatever is showing but keeps the dialog fields, so the dialogs can be reused.
	 */
	private void dismissDialogs() {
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

}
