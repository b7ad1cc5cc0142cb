/*
 * Shows a second-level listen-book catalog page in the same way as the main page: it inflates a
 * scroll view and a loading/cancel placeholder, requests the catalog for its id with type 17, and
 * builds blocks from the reply. onResume decides between a page-cache request and a non-cache
 * retry. sendRequest queues the id in a static FIFO, and handleResult accepts only replies whose
 * polled id matches mId while mFlag is clear. On pause it also hides the soft keyboard. Cancel,
 * airplane mode and disconnect errors lead back to the placeholder.
 */
package com.renvilia.reader.ui;

import android.view.ViewGroup;
import android.content.Context;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.block.BaseBlock;
import com.renvilia.reader.ui.block.SearchBlock;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class ListenBookOtherPage extends AbstractContentView {
	public final String CLASSIC_NAME = "listen_name";
	private static final String Tag = "ListenBookOtherPage";
	/**
	 * Static page handle returned by Instance(), assigned in onResume; onDestroy leaves it
	 * unchanged.
	 */
	private static ListenBookOtherPage mSelf;
	private ListenBookChannelActivity mParent;
	private ProgressAlertDialog mProgressDialog;
	private ArrayList<BaseBlock> mBlocks = new ArrayList<BaseBlock>();
	/**
	 * One queue shared by all instances of this class. Each catalog request adds its id, and each
	 * type-17 reply that gets past the "-2" check removes one.
	 */
	private static LinkedList<String> mRequestOrderList = new LinkedList<String>();
	/**
	 * True after construction, reLoadView or cancel, and false once a request is sent;
	 * handleResult ignores type-17 replies while it is true.
	 */
	protected boolean mFlag;// 判断页面是否属于新建数据
	private LayoutInflater mInflater2;
	private ScrollView mContentScrollView;
	private LinearLayout mLinearLayout;
	private String mId;
	private FrameLayout mParentContent;
	private LayoutInflater mCancelInflater;
	/** loading_data_cancel_view: its root is the app's LoadingCancelView (a RelativeLayout) */
	private ViewGroup mCancelLinearLayout;
	private TextView mCancelViewText = null;
	/**
	 * Set only after a reply has been parsed and shown; until then, cancel and airplane mode show
	 * the placeholder instead of the content.
	 */
	private boolean mGetDataSuccess = false;
	private boolean isCancel = false;
	private int mPhotoCount = 0;
	
	/**
	 * 1 after the constructor completes, reset to 0 in onDestroy.
	 */
	private int status = 0;
	private boolean mIsPageCache;
	
	@Override
	protected void onPause() {			
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		// Hides the soft keyboard for this view's window before search fields are made
		// unfocusable.
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		imm.hideSoftInputFromInputMethod(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		if(mBlocks != null){			
			for(int i=0;i<mBlocks.size();i++){
				if(mBlocks.get(i) != null){
					if(mBlocks.get(i) instanceof SearchBlock){
						if(((SearchBlock) mBlocks.get(i)).getEdittext() != null){			
							((SearchBlock) mBlocks.get(i)).getEdittext().setFocusable(false);							
						}
					}	
				}
			}
		}		
	}
	@Override
	public void onDestroy(){
		status = 0;
		mInflater2 = null;
		mCancelInflater = null;
		mParentContent = null;
		mContentScrollView = null;
		mLinearLayout = null;
		mCancelLinearLayout = null;
		// mBlocks is released only when it holds items; an empty list stays assigned.
		if((mBlocks != null)&&(!mBlocks.isEmpty())){
			mBlocks.clear();
			mBlocks = null;
		}
		if(mProgressDialog != null){
			if(mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}
	public ListenBookOtherPage(ListenBookChannelActivity parent, HashMap<String, String> dataMap) {
		super(parent, dataMap);
		mParent = parent;
		mParentContent = this;
		
		mCancelInflater = (LayoutInflater)mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once and reused; showCancelView adds this same view every time.
		mCancelLinearLayout = (ViewGroup) mCancelInflater.inflate(R.layout.loading_data_cancel_view, null);
		mCancelViewText  = (TextView) mCancelLinearLayout.findViewById(R.id.loading_data_cancel_view2);
		mInflater2 = LayoutInflater.from(mParent);
		mContentScrollView = (ScrollView) mInflater2.inflate(R.layout.comic_main_page,  null);
		mContentScrollView.setBackgroundResource(R.color.new_background_color);

		mId = dataMap.get("id");
		// Because mFlag starts true, the first onResume issues a page-cache request.
		mFlag = true;
		mIsPageCache = false;
		initData();
		initView();
		status = 1;
	}
	
	@Override
	protected void changeVersion(String oldVersion, String newVersion) {

	}

	/**
	 * Points the page at another id and marks it as needing data. Replies for the previous id are
	 * discarded because their polled id differs from mId.
	 */
	protected void reLoadView(HashMap<String, String> dataMap) {
		mFlag = true;
		mId = dataMap.get("id");
		mGetDataSuccess = false;
		
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}

	@Override
	protected void onConfigurationChanged() {
	}

	@Override
	 protected void onResume()
	    {
	    	// A set CM_Utility.isScreenOn suppresses the reload for a single resume, and is then
	    	// cleared below.
	    	if(!CM_Utility.isScreenOn){
    			if(mContentScrollView != null){
    				mContentScrollView.requestLayout();
    			}
	        	mSelf = this;
	    		// Retry path: a request was sent (mFlag false) but no data arrived, so a non-cache
	    		// request is sent behind the placeholder.
	    		if(mFlag == false && !mGetDataSuccess){				
					if(isCancel){
						this.removeAllViews();
						showCancelView();
					}else{
						this.removeAllViews();
						showCancelView();
						isCancel = false;
					}
	    			sendRequest(false);
	    		}
				// Fresh or reloaded page: a page-cache request is sent. Since sendRequest clears
				// mFlag, only one branch runs per resume.
				if(mFlag == true){
					if(isCancel){
						this.removeAllViews();
						showCancelView();
					}else{
						this.removeAllViews();
						showCancelView();
						isCancel = false;
					}
	    			sendRequest(true);
				}
	    	}
			if(CM_Utility.isScreenOn){
				CM_Utility.isScreenOn = false;
			}
			
	    }
	 @Override
	 public void sendRequest()
	 {
		 sendRequest(false);
	 }
	 
	private void sendRequest(boolean isPageCache)
	{
		boolean isFileExist = CM_Utility.isFileExist(17, CM_ActivityList.LISTEN_BOOK_OTHER_PAGE, mId);
		boolean isShowing = mProgressDialog.isShowing();
		// In airplane mode the request is not sent. If no data is shown yet, the page falls back
		// to the placeholder and isCancel is set.
		if(AirplaneMode.isAirplaneModeOn(mParent)){
			Toast.makeText(mParent, CM_Utility.getResponseInfo("-2"),
					Toast.LENGTH_SHORT).show();
			if(mProgressDialog != null && mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			if(!mGetDataSuccess){
				this.removeAllViews();
				showCancelView();
				isCancel = true;
				mParent.refreshContent();
			}
			return;
		}
		// Only a page-cache request with a cached file present goes without the dialog. Example:
		// isPageCache=false and a file present shows the dialog; isPageCache=true with no file
		// also shows it.
		if(isShowing || isFileExist){
			if(!isPageCache){
				if(!isShowing){					
					mProgressDialog.show();
				}
			}
		}else{
		    if(!isShowing){				
		    	mProgressDialog.show();
			}
		}
		// Clearing mFlag lets the reply through handleResult, and mIsPageCache carries the cache
		// choice to loadingData.
		mFlag = false;
		mIsPageCache = isPageCache;
		CM_Utility.Get(17, CM_Utility.buildGetCatalogInfoParam(mId, null),// 类型
				CM_ActivityList.LISTEN_BOOK_OTHER_PAGE, isPageCache, mId);// 有声书（听书）二级分类
		// Queued last, so the queue order follows the order in which requests were issued.
		mRequestOrderList.add(mId);
	}

	public static ListenBookOtherPage Instance()
	{
		return mSelf;
	}

	private void initData() {
		mProgressDialog = new ProgressAlertDialog(mParent);
		mProgressDialog.initDialog();
		// A cancel marks the page with mFlag so the pending reply is ignored, and shows the
		// placeholder unless data has already been rendered.
		mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
			
			@Override
			public void cacel() {
				mFlag = true;
				if(!mGetDataSuccess){					
					mParentContent.removeAllViews();
					showCancelView();
					mParent.refreshContent();
				}
				isCancel = true;
			}
			
		});
	}
	
	private void loadingData(XML.Doc doc, Boolean isPageCache) {
		// Each successful reply replaces the whole block list, with "5" passed to the parser
		// alongside this page's id.
		mBlocks = new BlockListParser(mParent, doc, CM_ActivityList.LISTEN_BOOK_OTHER_PAGE, mId, "5").getBaseBlockList("ListenBookOtherPage", isPageCache);
	}
	private void initView(){
		mLinearLayout = (LinearLayout) mContentScrollView.findViewById(R.id.comic_main_page_layout);
	}
	/**
	 * Puts the scroll view back in place of the placeholder, then re-adds the view of each
	 * non-null block.
	 */
	private  void refreshView(){
		initView();
		this.removeAllViews();
		this.addView(mContentScrollView);
		isCancel = false;

		mLinearLayout.removeAllViews();
		if(mBlocks != null){			
			for(int i=0;i<mBlocks.size();i++){
				if(mBlocks.get(i) != null){
					mLinearLayout.addView(mBlocks.get(i).getBlockView());
				}
			}
		}
		mParent.refreshContent();
	}
	
	public synchronized boolean handleResult(int requestType) 
	{
		String response  = CM_Utility.getResponseCode(requestType);
		// A "-2" code only dismisses the dialog and shows a message; no queued id is consumed on
		// this path.
		if(response != null && response.equals("-2")){
			if(mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			Toast.makeText(mParent, CM_Utility.getResponseInfo(response), Toast.LENGTH_SHORT).show();			
		}else{
				if (requestType == 17)
				{
					// The head of the queue is taken even when the reply is then ignored. Example:
					// with ids "X","Y" queued and mId "Y", the first reply polls "X" and is
					// dropped, and the second polls "Y" and is used.
					String requestId =  mRequestOrderList.poll();
					if(!mId.equalsIgnoreCase(requestId) || mFlag)
					{
						return true;
					}
					
				}
				// Type 0 replies end handling here.
				if(requestType == 0)
				{
					return true;
				}
				// Codes "-1" and "7071" open one disconnect dialog at a time; a positive answer on
				// it reissues a non-cache catalog request.
				if (response != null
						&& ((response.equalsIgnoreCase("-1")) || (response
								.equalsIgnoreCase("7071"))))
				{
					if (mProgressDialog.isShowing())
					{
						mProgressDialog.dismiss();
					}
					if (!ErrorDialog.isDisconnectDialogShowing())
					{
						ErrorDialog Dialog = new ErrorDialog(getContext());
						Dialog.showDisconnectDialog(true, response, new ErrorDialogCallback()
						{
							public void resendRequest(boolean state)
							{
								if (state)
								{
									if (requestType == 17)
									{
										ListenBookOtherPage.this.sendRequest();
									}
								}
							}
						});
					}
				}
				else
				{
					if (requestType == 17)
					{
						// When no document can be read, a tip is shown and the current content is
						// kept.
						XML.Doc doc = CM_Utility.getSaxData(17, mId);
						if (doc == null)
						{
							if (mProgressDialog.isShowing())
							{
								mProgressDialog.dismiss();
							}
							Toast.makeText(mParent, mParent.getText(R.string.client_tip_message_1), Toast.LENGTH_LONG).show();
							return true;
						}
						else
						{
							// mIsPageCache is the flag of the request sent last.
							loadingData(doc, mIsPageCache);
							refreshView();
							mGetDataSuccess = true;
							if (mProgressDialog.isShowing())
							{
								mProgressDialog.dismiss();
							}
							if(mContentScrollView != null){								
								mContentScrollView.scrollTo(0, 0);
							}
						}
					}
					// Type 30 asks each existing block to redraw itself; the block list stays the
					// same.
					if (requestType == 30)
					{
						if(mBlocks != null){							
							for(int i = 0; i< mBlocks.size();i++){
								if(mBlocks.get(i) != null){
									mBlocks.get(i).refreshBolckView();
								}
							}
						}
						mPhotoCount--;
					}
				}
			}	
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		// All key events go to the scroll view and are consumed here. DPAD-up while a CMGallery is
		// focused first relayouts the block list.
		if (mParent.getCurrentFocus() instanceof CMGallery && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
			mLinearLayout.requestLayout();
		}
		mContentScrollView.dispatchKeyEvent(event);
		return true;
	}
	public int status()
	{
		return this.status;
	}
	public static void pollRequestOrderList(){
		// Drops the oldest queued id, if any, without handling a reply.
		if((mRequestOrderList != null)&&(mRequestOrderList.size()>0)){
			mRequestOrderList.poll();
		}
	}
	private void showCancelView(){
		this.addView(mCancelLinearLayout);
		
		// WIFI and NET proxy types hide the placeholder's extra text; every other type shows it.
		if ((CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI)
				|| (CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NET)) {
			mCancelViewText.setVisibility(View.GONE);
		}else{
			mCancelViewText.setVisibility(View.VISIBLE);
			
		}
	}
	
}
