package com.renvilia.reader.ui.book;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.neusoft.reader.ui.pageflip.PageFlipObserver;
import com.neusoft.reader.ui.pageview.ParsingStatusObserver;
import com.neusoft.reader.ui.pageview.ReadPanel;
import com.renvilia.reader.drm.ShowErrorMessage;
import com.renvilia.reader.meb.MebService;
import com.renvilia.reader.meb.model.Chapter;
import com.renvilia.reader.meb.observer.MebObserver;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.BookAbstract;
import com.renvilia.reader.ui.BookChapterList;
import com.renvilia.reader.ui.CenterMenuPanel;
import com.renvilia.reader.ui.CommentIssue;
import com.renvilia.reader.ui.Loading;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.NewMainScreen;
import com.renvilia.reader.ui.PresentBook;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.RecommendBook;
import com.renvilia.reader.ui.ScreenManager;
import com.renvilia.reader.ui.SettingCustomer;
import com.renvilia.reader.ui.book.views.ReadingStatusBar;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.content.ChapterInfo2Rsp;
import com.renvilia.reader.ui.content.ChapterInfo2Rsp_PageInfo;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reading screen for one book chapter; it positions the page after parsing, shows the share and
 * center-menu actions, and fetches neighbouring chapter info.
 */
public class BookReader extends ScreenManager implements PageFlipObserver {

	private String mContentID = null;
	private String mChapterID = null;
	private int mOffset = -1;
	private int mPendingOffset = -1;
	private String mPageId; 
	private String mBlockId;

	private Context mContext;


	private String mBookName = null;
	private boolean mPrevChapter;
	private boolean mNextChapter;
	private int mCurrPageIndex = 0;
	
	private ReadPanel mReaderPannel;
	private CenterMenuPanel mCenterMenuPanel;
	private ImageView mGuideView = null;
	private BookReaderToolbar mBookReaderToolBar;
	private BookScrollableIndicatorBar mScrollableIndicatorBar;
	private ReadingStatusBar mStatusBar;
		
	
	private ShareToolBar			mShareToolBar;
	private String					mShareableContent;
				
	private boolean isFirstIn = true;
	private boolean isOnLine = true;	
    
	private	MebService			mMebService = null;
    
	private boolean mPrevParsingOver;
	private boolean mNextParsingOver;
	private boolean mCurrentParsingOver;

	private int mfirstOffset = 0;
	private ParsingContentThread mCurrentParsingThread;
	
	private int mContentLength;
	
	private int actionNumber = 0; // 2 last page 3 first page
	private int status = 0;

	private ProgressDialog mLoadingDialog = null;
	
	private WindowManager wm = null;
	public static BookReader mSelf = null;
	private ChapterInfo2Rsp mCurrentPageRsp;
	private int mMebStatus;
	private final float mFullScreenFlipTriggleCoefficient = 0.3f;

	private HashMap<String, BookInfoNode> mBookInfoMap;

	private int newPercentInRsp = 1;
	private boolean jumpBySeek = false;
	
	public BookReader() {
		mBookInfoMap = new HashMap<String, BookReader.BookInfoNode>();
	}


	private ParsingStatusObserver mReaderInterface = new ParsingStatusObserver() {
		
		@Override
		public void parsingStatusNotify(int stats) {
			// A status of 0 means the current chapter finished parsing; -1 is only logged.
			if (0 == stats) {
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				mReaderPannel.switchDrawCache(false);
				mScrollableIndicatorBar.setTotalPageCount(mReaderPannel.getPageCount());
				if (null != mCurrentPageRsp) {
					mScrollableIndicatorBar.setRspInfo(mCurrPageIndex, mCurrentPageRsp.getTotalCount(), mCurrentPageRsp.getPageInfoList());
				} else {
					// Without page info from the response, none of the positioning below runs, not
					// even a pending offset.
					return;
				}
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
					if (isOnLine && (mCurrentPageRsp != null && mCurrentPageRsp.getPageInfoList() != null )) {
						ArrayList<ChapterInfo2Rsp_PageInfo>  mTempPageInfoList =  mCurrentPageRsp.getPageInfoList();
						for (ChapterInfo2Rsp_PageInfo pageinfo : mTempPageInfoList) {
							// The offset is matched to the page-info entry whose range [offset,
							// offset + count) contains it, then rescaled from that entry's units
							// to the local content length. For example, with offset 1250, entry
							// offset 1000, count 500 and mContentLength 2000, the result is 2000 *
							// 250 / 500 + 1 = 1001.
							if (mfirstOffset >= pageinfo.getOffset() && mfirstOffset < pageinfo.getOffset()+pageinfo.getCount()) {
								mfirstOffset = mfirstOffset - pageinfo.getOffset(); 
								NLog.v("BookReader", "set offset:" + pageinfo.getOffset() + "+" + mfirstOffset);
								mfirstOffset = (mContentLength * mfirstOffset) / pageinfo.getCount() + 1;
								NLog.v("BookReader", "real offset:" + mfirstOffset);
								break;
							}
						}
					}
					
					BookReader.this.mReaderPannel.seekToPageBySrcOffset(mfirstOffset);
					// After the offset seek, this seeks by number to the page the offset landed
					// on, and the indicator is read from that same page.
					BookReader.this.mReaderPannel.seekToPageByNum(BookReader.this.mReaderPannel.getCurrentPageNum());
					String index = BookReader.this.mScrollableIndicatorBar.getScrollPercent(BookReader.this.mReaderPannel.getCurrentPageNum());
					BookReader.this.mStatusBar.setPageIndicator(index, BookReader.this.mCurrPageIndex);
					// Reset to -1 so later parse notifications fall through to the other branches.
					mfirstOffset = -1;
				} else if (-1 != mOffset && !BookReader.this.jumpBySeek) {
					BookReader.this.mReaderPannel.seekToPageBySrcOffset(BookReader.this.mOffset);
					BookReader.this.mOffset = -1;
				} else {
					// The percentage maps to a 1-based page. For example, 50% of 40 pages gives 50
					// * 40 / 100 + 1 = 21. The default of 1% on a short chapter gives page 1.
					int where = BookReader.this.newPercentInRsp * BookReader.this.mReaderPannel.getPageCount() / 100 + 1;
					if (where < 1) {
						where = 1;
					}
					
					if (BookReader.this.jumpBySeek) {
						BookReader.this.mReaderPannel.seekToPageByNum(where);
						
					} else {
						// Action 5 jumps to the percentage page; any other value leaves the panel
						// where it is.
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
					
					// The seek flag is cleared only in this branch.
					BookReader.this.jumpBySeek = false;
					
					String index = BookReader.this.mScrollableIndicatorBar.getScrollPercent(BookReader.this.mReaderPannel.getCurrentPageNum());
					BookReader.this.mStatusBar.setPageIndicator(index, BookReader.this.mCurrPageIndex);	
					newPercentInRsp = 1;
				}
				
				// A pending offset is applied last, so it overrides whatever page the branches
				// above chose.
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
			mShareableContent = new String(text);
			// Newlines are stripped before sharing, and touch stays off while the share toolbar is
			// shown.
			mShareableContent = mShareableContent.replaceAll("\n", "");
			mReaderPannel.enableTouch(false);
			mShareToolBar.animationSetVisibility(View.VISIBLE);
		}
		
	};
		
	private MebObserver mMebObserver = new MebObserver() {

		@Override
		public void errorHandler(int errorCode) {
			
			mMebStatus = errorCode;
			
			switch(errorCode) {
			case 2:
				if (AirplaneMode.isNetworkAvailable(BookReader.this)) {
					isOnLine = true;
					if (!isFirstIn) {
						// Chapter info is refetched only after the first entry has completed.
						// parseInt throws if mBlockId is null or not numeric.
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
			// Type 0 carries an offline Chapter. Any other type goes online, unless a chapter-list
			// download is running.
			if (0 == type) { 
				updateOfflineChapterInfo((Chapter)rsp, param1);
			} else {
					if (BookChapterList.Instance() == null || !BookChapterList.Instance().isMBooleanDownload()) {
						isOnLine = true;
						CM_Utility.Get(32,CM_Utility.buildGetChapterInfo2Param(null, mContentID, mChapterID, mCurrPageIndex, -1, mPageId, Integer.parseInt(mBlockId)),CM_ActivityList.READ_ONLINE);
					}
				mCurrentPageRsp = null;
			}
		}
	};

	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 100 means the current chapter was parsed. On the first entry it queues
			// message 0 to hide the guide after one second and requests the previous and next
			// chapter info as 101 and 102. mCurrentPageRsp must be non-null here.
			if (100 == msg.what) {
				notifyParsingResult(mCurrentParsingThread.getBookInfo(), mCurrentParsingThread.getPasingResult());
				if (isFirstIn && !mCurrentParsingOver) {
					mCurrentParsingOver = true;
					mHandler.sendEmptyMessageDelayed(0, 1000);
					// Both flags are set before the requests, so a missing neighbour does not keep
					// the loading dialog open.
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
				mPrevParsingOver = true;
				// The loading dialog closes only once both neighbour results are in.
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
				if (null != mGuideView) {
					// The drawable is detached before its bitmap is recycled, so the view never
					// draws a recycled bitmap.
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
				// From here on, error code 2 triggers a refetch of chapter info.
				isFirstIn = false;
			}
		}
		
	};
	
	private BroadcastReceiver systemTimeChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateStatusTime();
		}
		
	};
	
	protected View.OnClickListener mPopupMenuClickListener =  new View.OnClickListener() {
        public void onClick(View v) {
        	// Every menu view must carry a numeric tag; a missing or non-numeric tag throws.
        	switch(Integer.parseInt(v.getTag().toString()))
            {
                 case 4:
                    {
                   	 mCenterMenuPanel.hidePopMenu();
	                    Intent intent = new Intent(mContext, SettingCustomer.class);
	                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    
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
                     CM_Utility.Get(62, CM_Utility.buildSubmitVoteParam(mContentID, "1"),  CM_ActivityList.READ_ONLINE);
                    	break;
                    }
                    case 13: {
                    	mCenterMenuPanel.hidePopMenu();
                    	showProgressDialog();
                    	CM_Utility.Get(45,  CM_Utility.buildAddFavoriteParam(mContentID), CM_ActivityList.READ_ONLINE);
                    	break;
                    }  
                 	case 14: {
                 		mCenterMenuPanel.hidePopMenu();
	                    	finish();
	                    	// With a network and a live main screen, the home page is opened
	                    	// instead. Otherwise Loading is brought up and the main screen is told
	                    	// to quit.
	                    	if(AirplaneMode.isNetworkAvailable(BookReader.this) && (NewMainScreen.Instance_2() != null)){
	                    		NewMainScreen.Instance_2().startHomePage("book");
	                    		return;
	                     }
	                     Intent i = new Intent(mContext, Loading.class);
	                     // 131072 is FLAG_ACTIVITY_REORDER_TO_FRONT.
	                     i.setFlags(131072);
	                     startActivity(i);
	                     if(NewMainScreen.Instance_2() != null){
	                    	 NewMainScreen.Instance_2().toQuit();
	                     }
                    	break;
                    }
                 	case 16: {
                 		mCenterMenuPanel.hidePopMenu();
                 		finish();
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
                 		// Clearing the action keeps the chapter list return from reusing a first
                 		// or last page jump.
                 		actionNumber = 0;
                 		BookReader.this.finish();
                 		startChapterListActivity();
                 		
                 		break;
                 	}
                 	case 24: {
                 		if (mBookReaderToolBar.getVisibility() == View.VISIBLE) {
                 			mBookReaderToolBar.switchShowing();
        				}
                 		allowShare(true);
                 		// The panel is removed from the window manager so the page can take touch
                 		// input for text selection.
                 		wm.removeView(mCenterMenuPanel);
                 		mCenterMenuPanel.hidePopMenu();
                    	Toast.makeText(mContext, R.string.bookreader_share_guide, Toast.LENGTH_SHORT).show();
                 		break;
                 	}
                 	case 31: {
                 		mCenterMenuPanel.hidePopMenu();
		                	if(AirplaneMode.isNetworkAvailable(mContext)){
		                		
		                		addUserBookmark();
		                	}
		                	break;
                 	}
            }
        }
    };

}
