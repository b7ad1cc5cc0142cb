/*
 * Shows one catalog page of the comic reader inside ComicMainActivity, chosen by the "id" in its
 * parameter map, and fills it with blocks parsed from the server's XML reply. Resuming the page
 * sends a request with code 17 for that id. A progress dialog covers the wait, and a cancel view
 * stands in when the user cancels or airplane mode is on. When a reply arrives, handleResult
 * matches it to this page through the shared static id queue. It then builds the blocks with
 * BlockListParser and puts their views into the scroll view. The static mSelf exposes the most
 * recently resumed instance through Instance().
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
import com.renvilia.reader.ui.block.OneButtonTextImplBlock;
import com.renvilia.reader.ui.block.SearchBlock;
import com.renvilia.reader.ui.block.TwoButtonTextImplBlock;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class ComicOtherPage extends AbstractContentView {
	private static ComicOtherPage mSelf;
	/**
	 * Shared FIFO of page ids, one appended for each request 17 sent by any instance; each request
	 * 17 result polls one entry, and a result whose polled id differs from mId is dropped.
	 */
	private static LinkedList<String> mRequestOrderList = new LinkedList<String>();
	
	/** 页面BOLCK信息集合 */
	private ArrayList<BaseBlock> mBlocks = new ArrayList<BaseBlock>();
	
	private ComicMainActivity mParent;
	
	/**程序加载状态，0,第二次加载com页面，1进入com页面 */
	private int status = 0;
	
	private LinearLayout mLinearLayout;

	private ProgressAlertDialog mProgressDialog;

	private int mPhotoCount = 0;
	
	private final String Tag = "ComicOtherPage";

	private FrameLayout mParentContent;

	private LayoutInflater mCancelInflater;

	/** loading_data_cancel_view: its root is the app's LoadingCancelView (a RelativeLayout) */
	private ViewGroup mCancelLinearLayout;
	
	public final String CLASSIC_NAME = "classic_name";
	
	private TextView mCancelViewText = null;
	
	/**
	 * Set once a request 17 result has been rendered and cleared by reLoadView; while false,
	 * resume and cancel paths keep showing the cancel view.
	 */
	private boolean mGetDataSuccess = false;
	private boolean isCancel = false;

	private LayoutInflater mInflater2;

	private ScrollView mContentScrollView;
	private String mId;
	/**
	 * True means a fresh load is pending. onResume then sends with the page cache, sendRequest
	 * clears the flag, and handleResult ignores request 17 results while it is true, so the cancel
	 * action raising it discards a late reply.
	 */
	private boolean mFlag;
	/**
	 * Remembers the cache choice of the last sendRequest so handleResult can pass it to the block
	 * parser.
	 */
	private boolean mIsPageCache;

	/**
	 * 构造方法
	 * @param parent 	所属Activity
	 * @param dataMap 	页面参数，"id" 为页面ID
	 */
	public ComicOtherPage(ComicMainActivity parent,HashMap<String, String> dataMap) {
		super(parent,dataMap);
		mParent = parent;
		mParentContent = this;
		
		mCancelInflater = (LayoutInflater)mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The cancel view is inflated once and re-added by showCancelView each time it is needed.
		mCancelLinearLayout = (ViewGroup)mCancelInflater.inflate(R.layout.loading_data_cancel_view, null);
		mCancelViewText = (TextView)mCancelLinearLayout.findViewById(R.id.loading_data_cancel_view2);
		mInflater2 = LayoutInflater.from(mParent);
		mContentScrollView = (ScrollView) mInflater2.inflate(R.layout.comic_main_page, null);
		mContentScrollView.setBackgroundResource(R.color.new_background_color);
		
		String actPath = dataMap.get("id");
		mId = actPath;
		mFlag = true;
		mIsPageCache = false;
		// initData must run first because sendRequest calls mProgressDialog without a null check;
		// initView needs mContentScrollView, which is inflated above.
		initData();
		initView();
		status = 1;
	}
	
	
	@Override
	protected void onPause() {

		// Dismiss the dialog and hide the soft keyboard so neither outlives the paused page.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		InputMethodManager imm = (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
		imm.hideSoftInputFromInputMethod(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		if(mBlocks == null)
			return;
		for (int i = 0; i < mBlocks.size(); i++) {
			if(mBlocks.get(i) != null){
				if(mBlocks.get(i) instanceof SearchBlock){
					// Search fields lose focusability so they do not grab focus or the keyboard
					// while paused.
					if(((SearchBlock)mBlocks.get(i)).getEdittext() !=null){
						((SearchBlock)mBlocks.get(i)).getEdittext().setFocusable(false);
					}
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		status = 0;
		// Only clear the static reference if it still points at this page, so a newer page's
		// registration survives.
		if (mSelf == this) {
			mSelf = null;
		}
		mInflater2 = null;
		mCancelInflater = null;
		mParentContent = null;
		mContentScrollView = null;
		
		mLinearLayout= null;
		mCancelLinearLayout = null;
	
		// An empty list is left in place and only a non-empty one is set to null, so later code
		// must handle both states.
		if (mBlocks != null && !mBlocks.isEmpty()) {
			mBlocks.clear();
			mBlocks = null;
		}
		
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}
	
	/**
	 * Sends nothing itself; raising mFlag makes the next onResume load the new id with the page
	 * cache.
	 */
	protected void reLoadView(HashMap<String, String> dataMap) {
		String actPath = dataMap.get("id");
		mFlag = true;
		mId = actPath;
		mGetDataSuccess = false;
	}
	
	@Override
	protected void onResume() {
		
		// When isScreenOn is true (a resume from screen-on), nothing is reloaded, and the flag is
		// reset below so the following resume runs normally.
		if ( !CM_Utility.isScreenOn ) 
		{
			if (mContentScrollView != null) {
				mContentScrollView.requestLayout();
			}
	
			// Instance() returns the most recently resumed page, or null if none has resumed or it was destroyed.
			mSelf = this;
			// No fresh load is pending, but the last one never rendered, so retry without the page
			// cache. Both branches of the isCancel test do the same thing.
			if (!mFlag ) {
				if(!mGetDataSuccess)
				{
					if (isCancel) {
						removeAllViews();
						showCancelView();
					} else {
						removeAllViews();
						showCancelView();
						isCancel = false;
					}

					sendRequest(false);
				}
			}
			
			// A pending fresh load, after construction, reLoadView or cancel, is sent with the
			// page cache allowed.
			if (mFlag ) {
				if (isCancel) {
					removeAllViews();
					showCancelView();
				} else {
					removeAllViews();
					showCancelView();
					isCancel = false;
				}

				sendRequest(true);
			}
		}
		
		if ( CM_Utility.isScreenOn ) 
		{
			CM_Utility.isScreenOn = false;
		}
	}
	
	
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}
	
	
	
	@Override
	protected void changeVersion(String path ,String versionType) {	}
	@Override
	public void sendRequest() {
		sendRequest(false);
	}
	/**
	 * The dialog is skipped only when a cached file exists for this id and isPageCache is true.
	 * With no cache, or with isPageCache false, it is shown unless already showing.
	 */
	private void sendRequest(boolean isPageCache) {
		boolean sendRequest = CM_Utility.isFileExist(
				17,
				CM_ActivityList.COMIC_OTHER_PAGE,
				mId);
		boolean isShowingAlertDialog = mProgressDialog.isShowing();
		// In airplane mode no request is sent and no id is queued; the toast uses the same "-2"
		// code that handleResult also treats as a stop.
		if(AirplaneMode.isAirplaneModeOn(mParent))
		{
			Toast.makeText(mParent, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
			if(mProgressDialog != null && mProgressDialog.isShowing()) 
			{
				mProgressDialog.dismiss();
			}
			if(!mGetDataSuccess )
			{
				removeAllViews();
				showCancelView();
				isCancel = true;
				mParent.refreshContent();		
			}
		}
		else
		{
			if (!isShowingAlertDialog && !sendRequest) {
				mProgressDialog.show();
			}
			else {
				if(!isPageCache){
					if (!isShowingAlertDialog) {
						mProgressDialog.show();
					}
				}
			}
			// Clearing mFlag here lets handleResult accept the matching request 17 result.
			mFlag = false;
			mIsPageCache = isPageCache;
			
			CM_Utility.Get(17, CM_Utility.buildGetCatalogInfoParam(mId,null), CM_ActivityList.COMIC_OTHER_PAGE, isPageCache, mId);
			// Queued after Get so the result handler can pair the reply with this id in FIFO
			// order.
			mRequestOrderList.add(mId);
		}
	}
	
	public static ComicOtherPage Instance(){
		return mSelf;
	}
	/**
	 * 实例化进度对话框对象
	 */
	private void initData() {
		
		mProgressDialog = new ProgressAlertDialog(mParent);
		mProgressDialog.initDialog();
		// Cancelling marks a fresh load as pending so the next resume reloads, and shows the
		// cancel view only if nothing has rendered yet.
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
	
	/**
	 * 初始化数据
	 * @param doc 分析好的xml实例
	 */
	private void loadingData(XML.Doc doc,Boolean isPageCache) {

		BlockListParser blS = new BlockListParser (mParent, doc,
				CM_ActivityList.COMIC_OTHER_PAGE, mId, "2");
		// Replaces the block list wholesale; refreshView then rebuilds the layout from it.
		mBlocks = blS.getBaseBlockList(Tag,isPageCache);
	}
	
	/**
	 * 初始化界面　
	 */
	private void initView() {
		mLinearLayout = (LinearLayout) mContentScrollView.findViewById(R.id.comic_main_page_layout);
		
	}
	
	/**
	 * 刷新页面
	 */
	private void refreshView() {
		// Swaps whatever child is showing, such as the cancel view, for the scroll view, then
		// re-adds each non-null block view in list order.
		initView();
		removeAllViews();
		addView(mContentScrollView);
		isCancel = false;
		mLinearLayout.removeAllViews();
		if(mBlocks != null ) {
			for(int i = 0 ; i < mBlocks.size() ; i++){
				if(mBlocks.get(i) != null )
					mLinearLayout.addView(mBlocks.get(i).getBlockView());
			}
		}
		mParent.refreshContent();
	}
	
	/**
	 * The checks run in order: "-2" stops everything, and request 17 then consumes a queue entry
	 * and drops stale or unwanted replies. Request 0 is ignored, "-1" and "7071" raise the
	 * disconnect dialog, and only then are codes 17, 30 and 52 handled. Every path returns true.
	 */
	public synchronized boolean handleResult(int request) {
		
		
		String status = CM_Utility.getResponseCode(request);
		
		if (status != null && status.equals("-2")) {
			
			if(mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			Toast.makeText(mParent, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).
			show();
		    return true;
		}
			
		
		if (request == 17) {
			// Polled before any other check, so each request 17 result removes exactly one queued
			// id even when it is discarded.
			String id = mRequestOrderList.poll();
			if(!mId.equalsIgnoreCase(id)) {
				return true;
			}
		
			if (mFlag) {
				return true;
			}
			
		}
		
        if(request == 0)
        	return true;
		if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))) 
		{
			if(mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			if(!ErrorDialog.isDisconnectDialogShowing())
			{
				ErrorDialog dialog = new ErrorDialog(getContext());
				dialog.showDisconnectDialog(true,status,new ErrorDialogCallback() {
					
					@Override
					public void resendRequest(boolean is) {
						// Only a confirmed retry of request 17 resends, and it does so without the
						// page cache.
						if( is && request == 17){
							sendRequest();
						} 
					}
				});
			}
			return true;
		} 
		
		
		
		if (request == 17) {
			// A null document leaves the current views in place and only shows a toast;
			// mGetDataSuccess stays false, so a later resume retries.
			XML.Doc doc = CM_Utility.getSaxData(17,mId);
			if(doc == null){
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Toast.makeText(mParent, mParent.getText(R.string.client_tip_message_1), Toast.LENGTH_LONG).show();
				
				return true;
			}
			loadingData(doc,mIsPageCache);
			refreshView();
			mGetDataSuccess = true;
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if(mContentScrollView != null)
			mContentScrollView.scrollTo(0, 0);
		}
		// Request 30 results make every block redraw its view.
		if (request == 30) {
			
			if(mBlocks != null)
			for(int i = 0 ; i < mBlocks.size() ; i++){
				if(mBlocks.get(i) != null){
					mBlocks.get(i).refreshBolckView();
				}
					
			}
			mPhotoCount --;
		}
		if(request == 52)
		{
			// Request 52 is a subscription result: close any block dialogs first.
			TwoButtonTextImplBlock.dismissDialog();
			OneButtonTextImplBlock.dismissDialog();
			String subscribeName = OneButtonTextImplBlock.BLOCKNAME;
			// The block's static name is preferred, and the activity's catalog name is used only
			// when that is null.
			if(subscribeName == null && ComicMainActivity.Instance() != null ) {
				subscribeName = ComicMainActivity.Instance().getSubscribeCatalogName();
			}
			String info = CM_Utility.getResponseInfo(status);
			if(status != null && status.equalsIgnoreCase("0"))
			{
				Toast.makeText(mParent,mParent.getString(R.string.boutique_reserve_success1) + subscribeName + mParent.getString(R.string.boutique_reserve_success2), Toast.LENGTH_SHORT).show();	
				// After a successful subscription the page reloads without the page cache to show
				// the new state.
				sendRequest();
			}
			else
			{
				
				if(status != null && status.equalsIgnoreCase("2049"))
				{
					Toast.makeText(mParent,mParent.getString(R.string.server_response_2049),Toast.LENGTH_LONG).show();
				}
				else if(status != null && !status.equalsIgnoreCase("-1") && info != null && info.length() > 0)
				{
					Toast.makeText(mParent,info, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(mParent,mParent.getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT).show();
				}
			}
		}
		return true;
	}
	@Override
	protected void onConfigurationChanged() {
		
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		{
			// Pressing up while a gallery has focus forces a relayout of the block column.
			if(mParent.getCurrentFocus() instanceof CMGallery && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
			{
				mLinearLayout.requestLayout();
			}
			
		}
		// Every key event goes to the scroll view and is reported as consumed, whatever the scroll
		// view returned.
		mContentScrollView.dispatchKeyEvent(event);
		return true;
	}
	
	public int status() {
		
		return status;
	}
	/**
	 * Drops the oldest queued id, so the next result is matched against the entry after it.
	 */
	public static void pollRequestOrderList() {
		if(mRequestOrderList != null && mRequestOrderList.size() > 0)
			mRequestOrderList.poll();
	}
	
	/**
	 * 显示等待栏用户取消操作界面
	 */
	private void showCancelView()
	{
		addView(mCancelLinearLayout);
		// The extra cancel-view text is visible only when the proxy type is neither WIFI nor NET.
		if(CM_Utility.getProxyType() != CM_ConstDef.CM_ProxyType.PROXY_WIFI && CM_Utility.getProxyType() != CM_ConstDef.CM_ProxyType.PROXY_NET )
		{
			mCancelViewText.setVisibility(View.VISIBLE);
		}
		else
		{
			mCancelViewText.setVisibility(View.GONE);
		}
	}
}
