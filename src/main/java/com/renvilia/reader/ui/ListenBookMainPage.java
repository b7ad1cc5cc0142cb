/*
 * Shows a listen-book catalog page: it inflates a scrolling content layout and a loading/cancel
 * placeholder, fetches the catalog for the id in dataMap with request type 17, and fills the
 * content with blocks parsed from the reply. onResume and sendRequest start requests. handleResult
 * receives the replies and matches each one against a static queue of requested ids. mFlag,
 * isCancel and mGetDataSuccess decide whether a reply is applied and what onResume shows.
 * Progress-dialog cancel, airplane mode and disconnect errors all fall back to the placeholder
 * view.
 */
package com.renvilia.reader.ui;

import android.view.ViewGroup;
import android.content.Context;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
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

public class ListenBookMainPage extends AbstractContentView {
	
	private static final String Tag = "ListenBookMainPage";
	/**
	 * Static handle returned by Instance(); it is assigned in onResume and cleared in onDestroy
	 * only while it still points at the page being destroyed.
	 */
	private static ListenBookMainPage mSelf;
	private ListenBookChannelActivity mParent;
	private ProgressAlertDialog mProgressDialog;
	private ArrayList<BaseBlock> mBlocks = new ArrayList<BaseBlock>();
	/**
	 * Static, so every instance of this class shares it. sendRequest appends one id per catalog
	 * request, and each type-17 result handled past the "-2" check removes the head.
	 */
	private static LinkedList<String> mRequestOrderList = new LinkedList<String>();
	/**
	 * Set by the constructor, by reLoadView and by the progress-dialog cancel, and cleared when
	 * sendRequest runs; while it is true, handleResult drops type-17 replies.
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
	 * Becomes true only after a parsed catalog has been rendered; while false, cancel and airplane
	 * mode replace the content with the placeholder.
	 */
	private boolean mGetDataSuccess = false;
	private boolean isCancel = false;
	private int mPhotoCount = 0;
	
	/**
	 * 1 once construction finishes, 0 after onDestroy.
	 */
	private int status = 0;
	
	public final String CLASSIC_NAME = "classic_name";
	private boolean mIsPageCache;
	
	@Override
	protected void onResume() {
		// When CM_Utility.isScreenOn is set, this resume does no reload and only clears the flag
		// below, so exactly one resume is skipped each time it is set.
		if(!CM_Utility.isScreenOn){
			if(mContentScrollView != null){
				mContentScrollView.requestLayout();
			}
			
			// Instance() returns the most recently resumed page, and null before any resume or
			// once that page is destroyed.
			mSelf = this;
			// A sent request that never produced data (for example, one that was cancelled or
			// failed) is retried here as a non-cache request, with the placeholder shown first.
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
			// A new or reloaded page (mFlag still true) asks for page-cache data; sendRequest then
			// clears mFlag, so the second branch cannot also fire on this resume.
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
	protected void onPause() {			
		
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		// Makes each search block's edit text unfocusable, so the field does not keep focus while
		// the page is paused.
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
		// Compared before clearing so that destroying an older page does not clear a newer page's
		// handle.
		if(mSelf == this){
			mSelf = null;
		}
		mInflater2 = null;
		mCancelInflater = null;
		mParentContent = null;
		mContentScrollView = null;
		mLinearLayout = null;
		mCancelLinearLayout = null;
		// An empty list is left in place; only a non-empty one is cleared and released.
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
	public ListenBookMainPage(ListenBookChannelActivity parent, HashMap<String, String> dataMap) {
		super(parent, dataMap);
		mParent = parent;
		mParentContent = this;
		// The placeholder is inflated once here and added again by every showCancelView call.
		mCancelInflater = (LayoutInflater)mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCancelLinearLayout = (ViewGroup) mCancelInflater.inflate(R.layout.loading_data_cancel_view, null);
		mCancelViewText  = (TextView) mCancelLinearLayout.findViewById(R.id.loading_data_cancel_view2);
		mInflater2 = LayoutInflater.from(mParent);
		mContentScrollView = (ScrollView) mInflater2.inflate(R.layout.comic_main_page,  null);
		mContentScrollView.setBackgroundResource(R.color.new_background_color);
		mId = dataMap.get("id");
		
		// Starting with mFlag true makes the first onResume send a page-cache request.
		mFlag = true;
		mIsPageCache = false;
		
		initData();
		initView();
		status = 1;
	}
	
	/**
	 * Switches the page to a new id. The next onResume requests it, and a late reply for the old
	 * id is dropped because the id polled from the queue no longer matches mId.
	 */
	protected void reLoadView(HashMap<String, String> dataMap) {
		mFlag = true;
		mId = dataMap.get("id");
		mGetDataSuccess = false;
		
	}
	@Override
	protected void changeVersion(String oldVersion, String newVersion) {

	}

	@Override
	protected void onConfigurationChanged() {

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
	 public void sendRequest()
	{
		sendRequest(false);
	}
	
	/**
	 * 发送请求
	 */
	private void sendRequest(boolean isPageCache) {
		// Reads the dialog state before checking airplane mode, so the decision below uses the
		// state at call time.
		boolean isFileExist = CM_Utility.isFileExist(17, CM_ActivityList.LISTEN_BOOK_MAIN_PAGE, mId);
		boolean isShowing = mProgressDialog.isShowing();
		// In airplane mode no request is sent. If nothing has loaded yet, the placeholder is shown
		// and isCancel is set.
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
		// The dialog is skipped only for a page-cache request when a cached file exists. Example:
		// isPageCache=true with a file present gives no dialog; the same request with no file
		// shows one, and a non-cache request always shows it.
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
			// mFlag is cleared before the call so that the reply is not dropped, and mIsPageCache
			// is remembered so handleResult can pass it to the parser.
			mFlag = false;
			mIsPageCache = isPageCache;
			CM_Utility.Get(17, CM_Utility.buildGetCatalogInfoParam(mId, null),// 类型
					CM_ActivityList.LISTEN_BOOK_MAIN_PAGE, isPageCache, mId);// 有声书（听书）主分类
			// The id is queued after the request is issued; handleResult pairs replies with queue
			// entries in FIFO order.
			mRequestOrderList.add(mId);
	}

	public static ListenBookMainPage Instance() {
		return mSelf;
	}

	private void initData() {
		mProgressDialog = new ProgressAlertDialog(mParent);
		mProgressDialog.initDialog();
		// Cancelling the dialog sets mFlag, which makes handleResult ignore the reply still in
		// flight; the placeholder replaces the content unless data has already been shown.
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
		// The block list is replaced as a whole on each successful reply; refreshView then adds
		// every non-null block's view.
		mBlocks = new BlockListParser(mParent, doc, CM_ActivityList.LISTEN_BOOK_MAIN_PAGE, mId, "5").getBaseBlockList("ListenBookMainPage", isPageCache);
	}
	private void initView(){
		mLinearLayout = (LinearLayout) mContentScrollView.findViewById(R.id.comic_main_page_layout);
	}
	/**
	 * Swaps the placeholder for the scroll view and then rebuilds its inner layout from mBlocks.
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
	
	public synchronized boolean handleResult(int requestType) {
		String response = CM_Utility.getResponseCode(requestType);
		// "-2" only dismisses the dialog and shows a toast; for this code no queue entry is
		// polled.
		if(response != null && response.equals("-2")){
			if(mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			Toast.makeText(mParent, CM_Utility.getResponseInfo(response), Toast.LENGTH_SHORT).show();
		}else{
				if (requestType == 17) {
					// Example: ids "A" then "B" are requested, and mId is now "B". The first reply
					// polls "A", which does not match, so it is ignored; the second polls "B" and
					// is applied unless mFlag was set by a cancel.
					String requestId = mRequestOrderList.poll();
					if (!mId.equalsIgnoreCase(requestId) || mFlag) {
						return true;
					}			
				}
				// Request type 0 is accepted with no further handling.
				if (requestType == 0) {
					return true;
				}
				// For "-1" or "7071", a disconnect dialog is shown unless one is already up;
				// confirming it resends a non-cache catalog request.
				if (response != null
						&& ((response.equalsIgnoreCase("-1")) || (response
								.equalsIgnoreCase("7071")))) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					if (!ErrorDialog.isDisconnectDialogShowing()) {
						ErrorDialog Dialog = new ErrorDialog(getContext());
						Dialog.showDisconnectDialog(true, response, new ErrorDialogCallback() {
							public void resendRequest(boolean state) {
								if (state) {
									if (requestType == 17) {
										ListenBookMainPage.this.sendRequest();// 再次请求
									}
								}
							}
						});
					}
				} else {
					if (requestType == 17) {
						// A null document means no usable data: the dialog is closed, a tip
						// message is shown, and the page is left unchanged.
						XML.Doc doc = CM_Utility.getSaxData(
								17, mId);
						if (doc == null) {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							Toast.makeText(mParent, mParent.getText(R.string.client_tip_message_1),
									Toast.LENGTH_LONG).show();
							return true;
						} else {
							// mIsPageCache is the flag of the request sent last.
							loadingData(doc, mIsPageCache);
							refreshView();
							mGetDataSuccess = true;
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							if(mContentScrollView != null){								
								mContentScrollView.scrollTo(0, 0);
							}
						}
					}
					// Type 30 redraws every existing block in place without rebuilding the layout.
					if (requestType == 30) {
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
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event is forwarded to the scroll view and reported as consumed. A DPAD-up
		// while a CMGallery has focus first requests a new layout of the block list.
		if (mParent.getCurrentFocus() instanceof CMGallery
				&& event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
			mLinearLayout.requestLayout();
		}
		mContentScrollView.dispatchKeyEvent(event);
		return true;
	}
	public int status() {
		return status;
	}
	
	public static void pollRequestOrderList(){
		// Removes the oldest queued id, if there is one, so the queue can be realigned when a
		// reply will not reach handleResult.
		if((mRequestOrderList != null)&&(mRequestOrderList.size()>0)){
			mRequestOrderList.poll();
		}
	}
	
	private void showCancelView(){
		this.addView(mCancelLinearLayout);
		
		// The placeholder's secondary text is hidden for the WIFI and NET proxy types and shown
		// for any other type.
		if ((CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI)
				|| (CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NET)) {
			mCancelViewText.setVisibility(View.GONE);
		}else{
			mCancelViewText.setVisibility(View.VISIBLE);
			
		}
	}
	
}
