/*
 * Shows one block of newsletter items as a paged list. onCreate reads the block and catalog ids
 * from the intent, sends request 18 for the first 20 records and opens a progress dialog.
 * handleResult parses each reply into a BlockContent: the first successful reply builds the list
 * view, and each later one appends its page to it. More pages come from the block's next-page
 * button or from an upward swipe once the list is at its bottom. The flags mIsTurnPage, mIsRefresh
 * and mIsCancel link the dialog's cancel action, error handling and page index, so a page request
 * that is cancelled or fails to connect rolls the index back.
 */
package com.renvilia.reader.ui;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.block.BaseBlock;
import com.renvilia.reader.ui.block.NewsLetterListMoreBlock;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.content.BlockContent;
import com.renvilia.reader.ui.content.BlockContent_XMLDataParser;
import com.renvilia.reader.ui.content.CatalogInfo_Block;
import com.renvilia.reader.ui.content.CatalogInfo_ContentInfo;
import com.renvilia.reader.ui.content.CatalogInfo_ContentParam;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;

public class BoutiqueNewsletter extends ScreenManager {

	/**
	 * Set in onCreate and cleared in onDestroy, so Instance() returns null before creation and
	 * after destruction.
	 */
	private static BoutiqueNewsletter mSelf;
	private BlockContent mBlockContent;
	private CenterMenuPanel mCenterMenuPanel;
	private CenterMenuItem mCenterMenuItem;
	private WindowManager wm;
	private WindowManager.LayoutParams lp;
	private String mBlockID;
	private String mCatalogID;
	private LinearLayout mLinearLayout;
	private ArrayList<BaseBlock> mBlocks = new ArrayList<BaseBlock>();
	//单期请求条目
	private int DEFAULT_RECORD_NUM = 20;
	// 当前页索引
	private int mCurrPageIndex = -1;
	/**
	 * 1 once onCreate has sent the first request, and 0 after onDestroy; read through status().
	 */
	private int status = 0;
	/**
	 * Total record count from the latest reply built by initData; the swipe handler stops asking
	 * for pages once the loaded count reaches it.
	 */
	private int mTotalCount = 1;
	private ProgressAlertDialog mDialog;
	private NewsLetterListMoreBlock mNewsLetterListMoreBlock;
	/**
	 * Display names, one per entry of mContentInfoList when initData ran; its size is what the
	 * swipe handler compares with DEFAULT_RECORD_NUM and mTotalCount.
	 */
	ArrayList<String> mDataList = new ArrayList<String>();
	ArrayList<CatalogInfo_ContentInfo> mContentInfoList = new ArrayList<CatalogInfo_ContentInfo>();
	/**
	 * True once any request after the first load is made; it decides whether a cancel or a failure
	 * closes the screen or only undoes the paging.
	 */
	private boolean mIsTurnPage = false;
	/**
	 * Makes handleResult ignore every reply that arrives after the dialog was cancelled, until the
	 * next request clears it.
	 */
	private boolean mIsCancel = false;
	/**
	 * Marks a reload from page one, which empties the lists before the reply is added instead of
	 * appending to them.
	 */
	private boolean mIsRefresh = false;

	private AbsListView.OnScrollListener touchPageNextListener = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// True when the last row is visible, e.g. rows 10 to 19 shown out of 20 gives 10 + 10
			// == 20; dispatchTouchEvent only looks for a paging swipe while it holds.
			if (firstVisibleItem + visibleItemCount == totalItemCount)
				touchBottom = true;
			else
				touchBottom = false;
		}
	};
	/**
	 * Reloads from the first record: start -1 is the parameter the first load uses, and mIsRefresh
	 * makes handleResult clear the lists before adding the reply.
	 */
	protected View.OnClickListener mFirstPageListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    mCurrPageIndex=1;
		    mIsCancel=false;
		    mIsRefresh=true;
		    mIsTurnPage=true;

	        CM_Utility.Get(18, CM_Utility
	                .buildGetBlockContentParam(mBlockID, -1,
	                        DEFAULT_RECORD_NUM), CM_ActivityList.BOUTIQUE_NEWSLETTER);
	        mDialog.show();
		}
	};
	protected View.OnClickListener mNextPageListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    // In airplane mode no request is sent and the page index stays as it is; the toast
		    // shows the text for response code -2.
		    if (AirplaneMode.isAirplaneModeOn(BoutiqueNewsletter.this)) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                Toast.makeText(
                        BoutiqueNewsletter.this,
                        CM_Utility.getResponseInfo("-2"),
                        Toast.LENGTH_SHORT).show();
            } else {
    		    mIsTurnPage=true;
    		    mIsCancel = false;
                // Start is DEFAULT_RECORD_NUM * mCurrPageIndex + 1, so with one page loaded (index
                // 1) this asks for 20 records starting at 21.
                CM_Utility.Get(18, CM_Utility
                        .buildGetBlockContentParam(mBlockID, 
                        DEFAULT_RECORD_NUM * mCurrPageIndex+1,
                        DEFAULT_RECORD_NUM), CM_ActivityList.BOUTIQUE_NEWSLETTER);
                mDialog.show();
    			// The index advances as soon as the request is sent; the cancel action and the
    			// disconnect branch of handleResult step it back if the page never arrives.
    			mCurrPageIndex++;
            }
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the no-title feature to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.color.gravy);
		setContentView(R.layout.single_linearlayout);

		getIntentData();
		mSelf = BoutiqueNewsletter.this;

        CM_Utility.Get(18, CM_Utility
                .buildGetBlockContentParam(mBlockID, -1,
                        DEFAULT_RECORD_NUM), CM_ActivityList.BOUTIQUE_NEWSLETTER);
        mDialog=new ProgressAlertDialog(this);
        mDialog.initDialog();
        // Cancelling the first load closes the screen, since nothing is shown yet; cancelling a
        // refresh only clears the refresh flag, and cancelling a next-page request undoes the
        // index increment made when it was sent.
        mDialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
            
            @Override
            public void cacel() {
			    mIsCancel=true;
                if(!mIsTurnPage){
					finish();				
				}
				else{
					if(mIsRefresh){
						mIsRefresh=false;
					}
					else{
						mCurrPageIndex--;
					}
				}
            }
        });
        mDialog.show();
		status = 1;
	}
	
	/**
	 * Runs on the first successful reply. It takes the block's item list, derives one name per
	 * item, records the total count and adds a list block only when at least one row exists, so an
	 * empty reply leaves mBlocks empty. The page index becomes 1 in every case.
	 */
	private void initData() {

		if (mBlockContent != null) {

			CatalogInfo_Block mTempBlock = mBlockContent.getBlock();

			// 获取NewsLetterBlock
			if (mTempBlock != null) {

				mContentInfoList = mTempBlock.getContentInfoList();
			}
			// One row per item: the value of its last param named "name", case-insensitively, or
			// null without one, so that rows line up with mContentInfoList.
			if (mContentInfoList != null) {
				int number = mContentInfoList.size();
				for (int i = 0; i < number; i++) {
					ArrayList<CatalogInfo_ContentParam> mContentParamList = mContentInfoList
							.get(i).getContentParamList();
					String mName = null;
					if (mContentParamList != null) {
						int mContentParamListNumber = mContentParamList.size();
						for (int j = 0; j < mContentParamListNumber; j++) {
							if (mContentParamList.get(j).getName() != null
									&& mContentParamList.get(j).getName()
											.equalsIgnoreCase("name")) {
								mName = mContentParamList.get(j)
										.getValue();
							}
						}
					}
					mDataList.add(mName);
				}
			}
			mTotalCount = mBlockContent.getTotalRecordCount();
			if(mDataList!=null && mDataList.size()>0){
				mNewsLetterListMoreBlock = new NewsLetterListMoreBlock(this,
						mDataList, mCatalogID, mContentInfoList,
						touchPageNextListener, mNextPageListener,mTotalCount);	
				mBlocks.add(mNewsLetterListMoreBlock);				
			}
		}
		mCurrPageIndex = 1;
	}

	/**
	 * Shows the title when content was parsed and adds the view of each non-null block. It runs
	 * only while no list block exists, so later pages never add views twice.
	 */
	private void initView() {
		mLinearLayout = (LinearLayout) findViewById(R.id.single_linearlayout_layout);
		TextView title = (TextView) findViewById(R.id.new_view_title);
		if (mBlockContent != null) {
			CatalogInfo_Block mBlockData = mBlockContent.getBlock();
			title.setVisibility(View.VISIBLE);
			if (mBlockData != null)
				title.setText(mBlockData.getBlockName());
		}

		for (int i = 0; i < mBlocks.size(); ++i) {
			if (mBlocks.get(i) != null)
				mLinearLayout.addView(mBlocks.get(i).getBlockView());
		}
		mLinearLayout.requestFocus();
		// Only a refresh that was not cancelled scrolls back to the top.
		if (mIsRefresh && !mIsCancel) {
			mLinearLayout.scrollTo(0, 0);
		}
	}

	/**
	 * Releases the menu, blocks, dialog and lists and clears mSelf. mBlocks becomes null only when
	 * it held blocks; the request 30 branch of handleResult checks for null before using it.
	 */
	public void onDestroy() {
		super.onDestroy();

		mLinearLayout = null;
		status = 0;
		mBlockID = null;
		mCatalogID = null;
		wm = null;
		lp = null;
		if (mCenterMenuPanel != null) {
			mCenterMenuPanel.removeAllViews();
			mCenterMenuPanel.clear();
			mCenterMenuPanel = null;
		}

		if (mCenterMenuItem != null) {
			mCenterMenuItem.clear();
			mCenterMenuItem = null;
		}
		if(mNewsLetterListMoreBlock!=null){
			mNewsLetterListMoreBlock.clearDump();
		}
		mNewsLetterListMoreBlock=null;
		if (mBlockContent != null) {
			mBlockContent.clear();
		}
		mBlockContent = null;

		if (mBlocks != null && !mBlocks.isEmpty()) {
			for (int i = 0; i < mBlocks.size(); i++) {
				if (mBlocks.get(i) != null) {
					mBlocks.get(i).clearDump();
				}
			}
			mBlocks = null;
		}

		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mDialog.clear();
			mDialog = null;
		}

		if (mDataList != null && !mDataList.isEmpty()) {
			mDataList.clear();
		}
		mDataList = null;

		if (mContentInfoList != null && !mContentInfoList.isEmpty()) {

			for (int i = 0; i < mContentInfoList.size(); i++) {
				mContentInfoList.get(i).clear();
			}
		}
		mContentInfoList = null;
		mSelf = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If a ListView has focus on return, its first row is selected.
		View view = this.getCurrentFocus();
		if (view instanceof ListView) {
			if (view != null) {
				ListView listView = (ListView) view;
				listView.setSelection(0);
			}
		}
	}

	/**
	 * Handles the reply to a request id and returns true on every path. Id 0 and replies after a
	 * cancel are ignored. Codes -1 and 7071 open the disconnect dialog, -2 shows a message and
	 * closes, and any other non-zero code for request 18 shows its text and closes. A code of 0 or
	 * no code is parsed as block content. Request 30 only refreshes each block's view.
	 */
	public boolean handleResult(final int request) {

		if(request == 0 || mIsCancel){
			return true;
		}
		// This local status shadows the status field.
		String status = CM_Utility.getResponseCode(request);

		if (status != null
				&& (status.equalsIgnoreCase("-1") || status
						.equalsIgnoreCase("7071"))) {
			mDialog.dismiss();
			// A failed next-page request gives back the index it took; a failed first load or
			// refresh has no index to undo.
			if(mIsTurnPage && !mIsRefresh)
				mCurrPageIndex--;
			// Only one disconnect dialog is shown at a time.
			if(!ErrorDialog.isDisconnectDialogShowing()){
				ErrorDialog mErrorDialog=new ErrorDialog(this);
				mErrorDialog.showDisconnectDialog(true, status, new ErrorDialogCallback() {
					
					public void resendRequest(boolean resendRequest) {
						if (resendRequest) {
							// Resending repeats only a first load or refresh, from start -1; a
							// failed next page is not resent, and the next swipe or button press
							// asks for it again.
							if (request == 18
									&& (!mIsTurnPage || mIsRefresh)) {
								mDialog.show();
		                        CM_Utility.Get(18, CM_Utility
		                                .buildGetBlockContentParam(mBlockID, -1,
		                                        DEFAULT_RECORD_NUM), CM_ActivityList.BOUTIQUE_NEWSLETTER);		
							}
						} else {
							// Declining closes the screen only when nothing has loaded yet; while
							// paging, the current list stays.
							if (!mIsTurnPage) {
								finish();
							}
						}
					}
				});
			}

		} 
		else if (status != null && status.equals("-2")) {
			mDialog.dismiss();
			Toast.makeText(BoutiqueNewsletter.this,
					CM_Utility.getResponseInfo(status),Toast.LENGTH_SHORT).show();
			finish();
		}  

		else {
			if (request == 18) {
				// A null code skips this branch and is parsed like code 0.
				if (status != null && !status.equalsIgnoreCase("0")) {
					mDialog.dismiss();
					String errorStr = CM_Utility
							.getResponseInfo(status);
					if(errorStr!=null&&errorStr.length()>0){
						Toast.makeText(BoutiqueNewsletter.this,
								errorStr,Toast.LENGTH_SHORT).show();
					}
					finish();
				} else {
					BlockContent_XMLDataParser xmlParser = new BlockContent_XMLDataParser(
							CM_Utility
									.getSaxData(request, "null"));
					mBlockContent = xmlParser.getBlockContent();
					if(mBlockContent == null)
					{
						mDialog.dismiss();
						ErrorDialog errorDialog = new ErrorDialog(this);
						errorDialog.showErrorDialog(false);
						finish();
						return true;
					}
					
					// A refresh empties both lists so that the append step below fills them with
					// only the new first page.
					if(mIsRefresh){
						if (mDataList != null && !mDataList.isEmpty()) {
							mDataList.clear();
						}
						if (mContentInfoList != null && !mContentInfoList.isEmpty()) {
							mContentInfoList.clear();
						}
					}	
					// The first successful reply builds the view; each later one appends its items
					// to mContentInfoList and hands both lists to the existing block.
					if(mNewsLetterListMoreBlock==null){
						initData();
						initView();
					}
					else{
						CatalogInfo_Block mTempBlock = mBlockContent.getBlock();
						if (mTempBlock != null) {
							ArrayList<CatalogInfo_ContentInfo> newPageList =mTempBlock.getContentInfoList();
							if(newPageList!=null){
								int newPageListSize =newPageList.size();
								for(int i=0;i<newPageListSize;++i){
									mContentInfoList.add(newPageList.get(i));
								}
								mNewsLetterListMoreBlock.updateNewsLetterList(mContentInfoList, mDataList);
							}
						}
						
					}
					mIsRefresh=false;
					mDialog.dismiss();
				}
			} else if (request == 30) {
				// Request 30 does not parse anything; it redraws each block with its current data.
				if (mBlocks != null) {
					for (int i = 0; i < mBlocks.size(); i++) {
						if (mBlocks.get(i) != null) {
							mBlocks.get(i).refreshBolckView();
						}
					}
					return true;
				}
			}
		}
		return true;
	}

	private void getIntentData() {
		Intent mIntent = getIntent();
		mBlockID = mIntent.getStringExtra("BLOCK_ID_TAG");
		mCatalogID = mIntent.getStringExtra("NEWS_CATALOGID_TAG");
	}

    public static BoutiqueNewsletter Instance() {
		return mSelf;
	}

	private float savedY = 0;
	/**
	 * Set by the list's scroll listener; savedY holds the Y of the last down event seen while it
	 * was true.
	 */
	private boolean touchBottom = false;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (touchBottom) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				savedY = ev.getY();
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				// A paging swipe is an upward drag from down to up longer than 1/20 of the screen
				// height; on a 1920-pixel screen that means more than 96 pixels. A down outside
				// the bottom leaves savedY at 0, so its up never passes the test.
				if ((savedY - ev.getY()) > (getResources().getDisplayMetrics().heightPixels / 20)) {
						if (mDataList != null) {
							int adapterCount = mDataList.size();
							// A page is fetched only when at least one full page of names has
							// loaded and fewer than the total; e.g. 20 loaded of 35 asks for
							// records 21 to 40, while 20 of 20 does nothing.
							if (adapterCount >= DEFAULT_RECORD_NUM && adapterCount < mTotalCount) {
								mIsTurnPage = true;
								mIsCancel = false;
								CM_Utility.Get(
												18,
												CM_Utility.buildGetBlockContentParam(
														mBlockID,
														DEFAULT_RECORD_NUM * mCurrPageIndex + 1,
														DEFAULT_RECORD_NUM),CM_ActivityList.BOUTIQUE_NEWSLETTER);
								mDialog.show();
								mCurrPageIndex++;
							}
						}
				}
			}
		}
		// Resetting on every up makes each swipe need its own down event.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			savedY = 0;
		}
		// The event is passed on in every case, so the list still scrolls normally.
		return super.dispatchTouchEvent(ev);
	}

	public int status() {
		return status;
	}
	protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The menu item's tag is parsed as an integer; each numbered case hides the popup
			// before acting.
			switch (Integer.parseInt(v.getTag().toString())) {
			// refresh
			case 0: {
				mCenterMenuPanel.hidePopMenu();
				if (AirplaneMode.isAirplaneModeOn(BoutiqueNewsletter.this)) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    Toast.makeText(
                            BoutiqueNewsletter.this,
                            CM_Utility.getResponseInfo("-2"),
                            Toast.LENGTH_SHORT).show();
                } else {
    				// Sets the same state as the first-page listener: index 1, refresh and
    				// turn-page flags, start -1.
    				mDialog.show();
    				mIsCancel=false;
    				mIsRefresh=true;
    				mCurrPageIndex=1;
    				mIsTurnPage=true;
    		        CM_Utility.Get(18, CM_Utility
    		                .buildGetBlockContentParam(mBlockID, -1,
    		                        DEFAULT_RECORD_NUM), CM_ActivityList.BOUTIQUE_NEWSLETTER);
                }
			}
				break;
			// help
			case 5: {
				mCenterMenuPanel.hidePopMenu();
				Intent mIntent = new Intent(mContext,
						HelpMainPage.class);
				mContext.startActivity(mIntent);
			}
				break;
			// back to the loading screen
			case 15: {
				mCenterMenuPanel.hidePopMenu();
				// Closes this screen and opens Loading with firstLogin false; the reorder flag
				// brings a Loading already in the task to the front instead of making another.
				BoutiqueNewsletter.this.finish();
				Intent intent = new Intent(mContext,Loading.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("firstLogin", false);
				startActivity(intent);
			}
				break;
			// back to the bookshelf
			case 14: {
				mCenterMenuPanel.hidePopMenu();
				finish();
				// With no main screen instance a new one is started; otherwise the existing one
				// switches to its book page.
				if(NewMainScreen.Instance_2() == null)
				{
					Intent intent = new Intent(mContext,NewMainScreen.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}
				else
				{
					NewMainScreen.Instance_2().startHomePage("book");
				}
			}
				break;
			// exit
			case 6: {
				mCenterMenuPanel.hidePopMenu();
				showQuitAlert_ScreenManger();
			}
				break;
			// search
			case 1: {
			    mCenterMenuPanel.hidePopMenu();
				Intent mIntent=new Intent(mContext,SearchMainPage.class);
				mIntent.putExtra("CATALOGID", "0");
				startActivity(mIntent);
			}
			   break;
			default:
				break;
			}
		}
	};
	/**
	 * Builds a new panel and menu items on each call; the first check drops any earlier panel, so
	 * the second always passes. The layout params place the panel as a centred, transparent
	 * sub-window of this activity, with its width taken from the menu adapter.
	 */
	private void setCenterMenuPanel() {
		if(mCenterMenuPanel!=null){
			mCenterMenuPanel=null;
		}
		if (mCenterMenuPanel == null) {
			mCenterMenuItem = new CenterMenuItem();
			mCenterMenuItem.initMenuItem(22);
			mCenterMenuPanel = new CenterMenuPanel(mContext,
					mCenterMenuItem.getCenterMenuImageIds(),
					mCenterMenuItem.getCenterMenuNameIds(),
					mCenterMenuItem.getMenuTag());
			mCenterMenuPanel.setVisibility(View.VISIBLE);
			wm = this.getWindowManager();
			mCenterMenuPanel.setWM(wm);
			lp = new WindowManager.LayoutParams(mCenterMenuPanel.getCenterMenuAdapterWidth(mContext),
					WindowManager.LayoutParams.WRAP_CONTENT, 0,
					0, WindowManager.LayoutParams.FIRST_SUB_WINDOW,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER,
					PixelFormat.TRANSPARENT);
			lp.gravity = Gravity.CENTER;

			mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
		}
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// onCreateOptionsMenu adds no items; the visible menu is this panel, added to the window
		// only when it has no parent.
		setCenterMenuPanel();
		if (mCenterMenuPanel.getParent() == null) {
			wm.addView(mCenterMenuPanel, lp);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        return super.onCreateOptionsMenu(menu);
    }
}
