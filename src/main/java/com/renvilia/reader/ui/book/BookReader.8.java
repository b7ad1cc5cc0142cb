package com.renvilia.reader.ui.book;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.neusoft.reader.ui.pageflip.PageFlipObserver;
import com.neusoft.reader.ui.pageflip.PageLayout;
import com.neusoft.reader.ui.pageview.BookInfo;
import com.neusoft.reader.ui.pageview.ParsingStatusObserver;
import com.neusoft.reader.ui.pageview.ReadPanel;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.CenterMenuItem;
import com.renvilia.reader.ui.CenterMenuPanel;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.NewMainScreen;
import com.renvilia.reader.ui.ProgressAlertDialog;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.ReaderExitHint;
import com.renvilia.reader.ui.ScreenManager;
import com.renvilia.reader.ui.book.views.ReadingStatusBar;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.content.ChapterInfo2Rsp;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * This excerpt shows one section of the reader activity. It covers key handling,
 * the center menu, page turning and chapter navigation. Members used here but
 * declared in other sections are listed below:
 *   private void getLocalChapterInfo()
 *   private void updateUI()
 *   private void startNewActivity()
 *   public void setNeedCharge(boolean charge)
 */
public class BookReader extends ScreenManager implements PageFlipObserver {
    private ReadPanel mReaderPannel;
    private ChapterInfo2Rsp mCurrentPageRsp;
    private ProgressAlertDialog mNextDialog = null;
    private PageLayout mContentView;
    private Context mContext;

    // 本地解析未完成时挂起的章节跳转
    private static final int ACTION_NONE_PENDING = 100;
    private static final int ACTION_GOTO_PREV = 101;
    private static final int ACTION_GOTO_NEXT = 102;
    private int mPendingAction = ACTION_NONE_PENDING;

    private boolean mNextChapter;
    private boolean mPrevChapter;
    private ParsingStatusObserver mReaderInterface;

    private ProgressDialog mProgressDialog = null;
    private ProgressDialog mLoadingDialog = null;
    private CenterMenuPanel mCenterMenuPanel;
    private CenterMenuItem mCenterMenuItem;
    private ShareToolBar mShareToolBar;
    private ReadingStatusBar mStatusBar;

    private String mBookName = null;
    private String mContentID = null;
    private String mChapterID = null;
    private String mLastChapterID = null;
    private String mBlockId;
    private String mPageId;
    private String mChargeMode = null;
    private String mProductID = null;

    private int mCurrPageIndex = 0;
    private int mLastPageIndex = 0;

    private boolean mShowHintWindow = false;
    private boolean isFirstIn = true;
    private boolean mUpdateButtonShow = false;
    private boolean mPrevParsingOver;
    private boolean mNextParsingOver;
    private boolean mIsKeyDown = false;
    private boolean mIsInShareStatus;
    private boolean isOnLine = true;
    private boolean hadClickNextChapter = false;
    private boolean mStartChapterProductInfo = true;
    private boolean mStartReaderExitHint = true;
    
    private ChapterInfo2Rsp mPreparedDownloadNextChapterRsp = null;
    private HashMap<Integer, ChapterInfo2Rsp> mPreparedDownloadRsp = new HashMap<Integer, ChapterInfo2Rsp>();
    private ChapterInfo2Rsp mTempNextChapterRsp = null;    
    private boolean mJumpToNextPreparedDownloadPage = false;
    private boolean mJumpToPreviousPreparedDownloadPage = false;    
    private boolean mJumpToNextPreparedDownloadChapter = false;
    private boolean mJumpToPreviousPreparedDownloadChapter = false;
    private LinkedList<PreparedDownloadElement> mPreparedDownloadLinkedList = new LinkedList<PreparedDownloadElement>();
    private LinkedList<String> mSubscribeContentChapterIDLinkedList = new LinkedList<String>();    
    private boolean hadSubscribe = false;
    private boolean waitForReload = false;
       
    private int actionNumber = 0;
    private int status = 0;
    private boolean hadSubTemp = false;
    private static final int ACTION_PRE = 1;
    private static final int PREVIOUS_PAGE = 2;
    private static final int NEXT_BUTTON = 3;
    private static final int NEXT_CHAPTER = 4;
    private static final int ONLINE_CLICK = 5;
    
    private boolean mBackKeyDown = false;
    private WindowManager wm = null;
	private android.view.WindowManager.LayoutParams lp = null;
	private boolean isThisActivityFinish = false;
	private static String mCatalogType = null;
	protected View.OnClickListener mPopupMenuClickListener;

	/**
	 * 返回按键是否按下
	 */
	public boolean getBackKeyDownFlag(){
		// Set by every back press in onKeyDown and not cleared in this section.
		return mBackKeyDown;
	}

    /**
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
    	// Only resultCode is examined, so results from any request are handled alike. 0 is
    	// Activity.RESULT_CANCELED, so a cancelled child activity also finishes this reader.
    	switch(resultCode)
		{
		    case 0:
		    	finish();	
		    	break;
		    case 1:
		    	setNeedCharge(true);
		    	break;
		    case 2:
		    	// mProgressDialog must already exist here.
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
		// Static, so the value is shared by every instance.
		mCatalogType = catalogType;
	}
 
    public int status() {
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
        // The observer gets 0 on success and -1 on failure; the parsed info reaches the panel only
        // on success.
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
        // This replays the pending jump but does not clear mPendingAction. The chapter methods
        // reset it to ACTION_NONE_PENDING once both parsing flags are set, or set it again while
        // parsing continues.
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
		// While isFirstIn is true no options menu is created, so the center panel is not shown.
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
			mCenterMenuPanel = null;
		}

		// 重新初始化
		if (mCenterMenuPanel == null) {
			// 获取图片和名称资源
			mCenterMenuItem = new CenterMenuItem();
			// 有网络且主界面实例存在时使用另一组菜单项
			if (AirplaneMode.isNetworkAvailable(this) && NewMainScreen.Instance_2() != null) {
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
				mCenterMenuPanel.setMenuItemEnabled(4);
				// Item 4 stays enabled only for charge mode "1", compared ignoring case; a null
				// mode disables it. Without network or a main screen instance, its state is left
				// as initMenuItem set it.
				if (mChargeMode != null && mChargeMode.equalsIgnoreCase("1")) {
					// 计费方式为"1"时保持可用
				} else {
					// 否则禁用该菜单项
					mCenterMenuPanel.setMenuItemDisabled(4);
				}
			}

			// 面板退出时取消分享状态
			mCenterMenuPanel.registerNoitfy(new CenterMenuPanel.OperationNotify() {
				@Override
				public void NotifyOnExit() {
					// This restores flipping and selection but, unlike allowShare(false), leaves
					// the status bar's share hint as it is.
					if (mIsInShareStatus) {
						mContentView.disableFlip(false);
						mReaderPannel.setSelectAble(false);
						mIsInShareStatus = false;
					}
				}
			});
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
		// Opening the menu always leaves share mode first.
		allowShare(false);
		
		if(mShareToolBar.getVisibility() == View.VISIBLE)
		{
			mShareToolBar.animationSetVisibility(View.GONE);
		}
		// The panel is rebuilt on every menu press so its item set and enabled state follow
		// current network availability and charge mode.
		setCenterMenuPanel();

		// 显示面板
		if (mCenterMenuPanel.getParent() == null) {
			// Adding a view that is already attached to the window manager throws, so addView is
			// skipped when the panel has a parent.
			wm.addView(mCenterMenuPanel, lp);
		}

		return super.onPrepareOptionsMenu(menu);
	}

    
    private void allowShare(boolean flag)
	{
		// The four settings change together: share mode disables page flipping and enables text
		// selection and the hint, and false reverses all four.
		mIsInShareStatus = flag;
		mContentView.disableFlip(flag);
		mReaderPannel.setSelectAble(flag);
		mStatusBar.setShareHintVisible(flag);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 页面已在结束时直接消费返回键
			if (isThisActivityFinish) {
				return true;
			}

			// 按键抬起进行的操作
			if (event.getAction() == KeyEvent.ACTION_UP) {

				// Share mode takes priority: a back release here only leaves share mode and hides
				// the toolbar.
				if (mIsInShareStatus) {
					allowShare(false);

					if (mShareToolBar.getVisibility() == View.VISIBLE) {
						mShareToolBar.animationSetVisibility(View.GONE);
					}
					// 处于分享状态时只退出分享
					return true;
				}
				if (mIsKeyDown) {
					mIsKeyDown = false;
					launchMenuBar();
					return true;
				}
				// Back releases are always consumed, so the platform default never finishes the
				// activity; leaving goes only through launchMenuBar.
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
    		// The order number is broadcast on every exit path, whether the hint is shown or the
    		// activity finishes.
    		Intent intent = new Intent("BROADCAST_ORDER_NUM");
    		intent.putExtra("ORDER_NUM", mCurrentPageRsp.orderNum);  
        	sendBroadcast(intent);
         }
        
        if (mShowHintWindow && AirplaneMode.isNetworkAvailable(this) && !isFirstIn) {
            // 防止按两次返回键，弹出两次阅读提示页面
            if (mStartReaderExitHint) {
                // Cleared before ReaderExitHint starts; nothing in this section sets it back to
                // true.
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
        	// Set before finish() so back events arriving while the activity closes are consumed
        	// by onKeyDown and onKeyUp.
        	isThisActivityFinish = true;
            finish();
        }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 页面已在结束时直接消费返回键
			if (isThisActivityFinish) {
				result = true;
			} else {
				// mIsKeyDown pairs this press with the following release. onKeyUp launches the
				// menu bar only after a press seen here, so a lone release is ignored.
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
        // Chapter boundary: with getTotalPage() of 10, index 9 or higher goes to the next chapter,
        // while index 8 fetches page 9. This check runs before the network check.
        if ((null != mCurrentPageRsp) && (mCurrPageIndex >= mCurrentPageRsp.getTotalPage() - 1)) { // 最后一页进入下一章
            gotoNextChapter();
        }
        else if((isOnLine && !AirplaneMode.isNetworkAvailable(this))){            
            Toast.makeText(mContext, getString(R.string.sendRequest_Error), Toast.LENGTH_LONG).show(); 
        	return;
        }
        else {
        	actionNumber = NEXT_BUTTON;
            // With no current page response nothing happens here.
            if ((null != mCurrentPageRsp) && ((mCurrPageIndex + 1) < mCurrentPageRsp.getTotalPage())) {
                if (isOnLine) {
                	if(mPreparedDownloadRsp.get(mCurrPageIndex + 1) == null){
                		mNextDialog.show();
                		// A page already in the prefetch list has been requested. Only the jump
                		// flag is set, and the method returns with the dialog still showing; no
                		// duplicate request is sent.
                		for(int i=0;i<mPreparedDownloadLinkedList.size();i++){
            				PreparedDownloadElement preparedDownloadElement = mPreparedDownloadLinkedList.get(i);
            				if(preparedDownloadElement.pageNumber == mCurrPageIndex + 1){
            					mJumpToNextPreparedDownloadPage = true;
            					// 如果已经请求下载了
            					return;
            				}
            			}
                        
                    	// actionNumber moves from NEXT_BUTTON to ONLINE_CLICK only when a network
                    	// request is actually issued. Cache hits and already-requested pages keep
                    	// NEXT_BUTTON.
                    	actionNumber = ONLINE_CLICK;
                		// The index before the move is kept so a failed fetch can restore it.
                		mLastPageIndex = mCurrPageIndex;
                        mCurrPageIndex += 1;
                        // Precondition: mBlockId must hold a decimal integer. Integer.parseInt
                        // throws NumberFormatException on null or non-numeric text, and then this
                        // request is never sent.
                        CM_Utility.Get(32, CM_Utility
                                .buildGetChapterInfo2Param(null, mContentID, mChapterID, mCurrPageIndex, -1, mPageId,
                                        Integer.parseInt(mBlockId)), CM_ActivityList.READ_ONLINE);
                    } else {
                    	mCurrentPageRsp = mPreparedDownloadRsp.get(mCurrPageIndex + 1);
                        updateUI();
                    }
                }
                else {                	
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
        // Index 0 or below goes to the previous chapter; from index 3 the request is for page 2.
        if (mCurrPageIndex <= 0) { // 第一页进入上一章
            gotoPrevChapter();
        }
        else {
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
    	mNextChapter = true;
        // With an update pending, this goes to startNewActivity, and no chapter state changes
        // apart from mNextChapter.
        if (mUpdateButtonShow) {
        	// 需要更新
        	startNewActivity();
        }
        else {
        	// A subscription held in hadSubTemp takes effect at the next chapter change and is
        	// then cleared, so it is applied once.
        	if(hadSubTemp){
        		hadSubscribe = hadSubTemp;
        		hadSubTemp = false;
        	}
      	
        	actionNumber = NEXT_CHAPTER;
        	// mLastChapterID is saved even when there is no next chapter; mChapterID then stays
        	// unchanged.
        	mLastChapterID = mChapterID;
            if (null != mCurrentPageRsp && null != mCurrentPageRsp.getNextChapterID()) {
                mChapterID = mCurrentPageRsp.getNextChapterID();
                // If the next chapter has no product ID, the previous mProductID is kept.
                if(mCurrentPageRsp.getNextProductID() != null){
                	mProductID = mCurrentPageRsp.getNextProductID();
                }
                if (isOnLine) {
                	hadClickNextChapter = true;
                	String fascicleId = mCurrentPageRsp.getFascicleID();
                	String nextFascicleId = mCurrentPageRsp.getNextFascicleID();
                	String nextChargeMode = mCurrentPageRsp.getNextChargeMode();
                	if(nextChargeMode != null && nextChargeMode.equalsIgnoreCase("2")){
                		// Same fascicle means both IDs are null, or both are non-null and equal
                		// ignoring case. One null and one set counts as different and falls to a
                		// plain fetch of page 0.
                		if(((fascicleId == null) && (nextFascicleId == null)) 
                				|| ((fascicleId != null) && (nextFascicleId != null)
                				&& fascicleId.equalsIgnoreCase(nextFascicleId))){
	                		if(!hadSubscribe){
	                			mNextDialog.show();
	                            CM_Utility.Get(32, CM_Utility
	                                    .buildGetChapterInfo2Param(null, mContentID, mChapterID, 0, -1, mPageId,
	                                            Integer.parseInt(mBlockId)), CM_ActivityList.READ_ONLINE);
	                		} else {
		                		// This covers a next chapter under charge mode "2" in the same
		                		// fascicle that is already subscribed. With no reload outstanding
		                		// and nothing prepared, a reload is started. With a reload
		                		// outstanding, only the dialog and jump flag are set and no second
		                		// request goes out. Otherwise the prepared chapter is used at
		                		// once.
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
		        					// Each subscribe request appends its chapter ID, so the list
		        					// grows by one per request, in request order.
		        					mSubscribeContentChapterIDLinkedList.add(mChapterID);
		                    		CM_Utility.Get(77, //提交满足订阅信息
		    	    	                    CM_Utility.buildSubscribeContentParam2(
		    	    	                    			mProductID, mContentID, mChapterID, null, null, 0), 
		    	    	                    			CM_ActivityList.READ_ONLINE);		                    		
		                		// The prepared response is used once. It becomes the current page
		                		// and the field is nulled, so a later tap fetches again instead of
		                		// reusing it.
		                		mCurrentPageRsp = mPreparedDownloadNextChapterRsp;
		                		mPreparedDownloadNextChapterRsp = null;
		                		// The page cache is keyed by page index within one chapter. It is
		                		// emptied on a chapter switch and reseeded with page 0 of the new
		                		// chapter, so nextPage and previousPage cannot serve pages of the
		                		// old chapter.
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
        				// For other charge modes a prepared next chapter is used directly; with a
        				// reload outstanding only the jump flag is set.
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
        					mCurrentPageRsp = mPreparedDownloadNextChapterRsp;
        					mPreparedDownloadNextChapterRsp = null;
        					mPreparedDownloadRsp.clear();
        					mPreparedDownloadRsp.put(0, mCurrentPageRsp);
                    		updateUI();
        				}
        			}
                }
                else {
                    // Local chapters open only once both parsing flags are set. Otherwise the jump
                    // is parked in mPendingAction for checkPeandingAction, and the loading dialog
                    // is shown only if not already showing.
                    if (mNextParsingOver && mPrevParsingOver) {
                        mPendingAction = ACTION_NONE_PENDING;
                        mCurrPageIndex = 0;
                        getLocalChapterInfo();
                    }
                    else {
                        if (!mLoadingDialog.isShowing()) {
                            mLoadingDialog.show();
                        }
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
            	// The prepared next chapter belongs to the chapter being left. It is moved to
            	// mTempNextChapterRsp and cleared, so gotoNextChapter cannot serve it as the
            	// successor of the earlier chapter.
            	mTempNextChapterRsp = mPreparedDownloadNextChapterRsp;
            	mPreparedDownloadNextChapterRsp = null;
            	String fascicleId = mCurrentPageRsp.getFascicleID();
            	String prevFascicleId = mCurrentPageRsp.getPrevFascicleID();
            	String prevChargeMode = mCurrentPageRsp.getPrevChargeMode();
            	if(prevChargeMode != null && prevChargeMode.equalsIgnoreCase("2")){
                		if((fascicleId == null && prevFascicleId == null) 
                				|| (fascicleId != null && prevFascicleId != null
            						&& fascicleId.equalsIgnoreCase(prevFascicleId))){	                		
	                		// Unlike gotoNextChapter, a subscribed move back always sends a
	                		// reload, whether or not one is already outstanding.
	                		if(!hadSubscribe){
	                			mNextDialog.show();
	                            CM_Utility.Get(32, CM_Utility
	                                    .buildGetChapterInfo2Param(null, mContentID, mChapterID, 0, -1, mPageId,
	                                            Integer.parseInt(mBlockId)), CM_ActivityList.READ_ONLINE);
	                		} else {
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
}
