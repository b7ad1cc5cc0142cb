/*
 * Shows one page of boutique blocks inside BoutiquesActivity, identified by the "page_id" entry of
 * the data map. sendRequest issues request 17 for that page and shows a progress dialog, and
 * handleResult receives the outcome. On success it parses the XML into blocks and lays them out in
 * a scroll view. A static FIFO of page ids pairs each result with the request that produced it.
 * mFlag and mGetDataSuccess decide whether onResume re-requests the page and whether cancelling or
 * airplane mode swaps the content for the cancel view.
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

public class BoutiqueMonth extends AbstractContentView {
	/** tag passed to the block parser */
	private String Tag = "BoutiqueMonth";
	
	/** status of this content view */
	private int status = 0;
	/** parent activity */
	private BoutiquesActivity mParent;
	
	/**
	 * Holds this same view, so the anonymous cancel callback in initData can call removeAllViews
	 * on the outer object.
	 */
	private FrameLayout mParentContent;
	
	/**
	 * Becomes true only when a request-17 response parses into a document. While it is false,
	 * cancelling or airplane mode replaces the content with the cancel view.
	 */
	private boolean mGetDataSuccess = false;
	
	/** page id */
	private String mId;
	
	/** dialog of request loading */
	private ProgressAlertDialog mProgressDialog;
	
	/** scroll view that manage the content to show*/
	private ScrollView mContentScrollView;
	
	// view layout
	private LinearLayout mLinearLayout;
	
	// blocks list
	private ArrayList<BaseBlock> mBlocks = new ArrayList<BaseBlock>();
	
	/**
	 * Static reference to the most recently constructed instance, which Instance() returns to
	 * callers outside the view.
	 */
	private static BoutiqueMonth mSelf;
	
	/** the request order list */
	private static LinkedList<String> mRequestOrderList = new LinkedList<String>();
	
	/** cache flag */
	private boolean mIsPageCache;
	
	/**
	 * True when the page still needs a request. onResume then sends one, and handleResult discards
	 * any request-17 result that arrives. sendRequest clears it; cancel, parse failure, airplane
	 * mode and reLoadView set it again.
	 */
	private boolean mFlag;
	
	public BoutiqueMonth( BoutiquesActivity parent, HashMap<String, String> dataMap ) {
		super( parent, dataMap );
		
		mParent = parent;
		mSelf = this;
		mParentContent = this;
		mCancelInflater = (LayoutInflater)mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCancelLinearLayout = (ViewGroup)mCancelInflater.inflate(R.layout.loading_data_cancel_view, null);
		mCancelViewText = (TextView)mCancelLinearLayout.findViewById(R.id.loading_data_cancel_view2);
		mInflater2 = LayoutInflater.from(mParent);
		
		mContentScrollView = (ScrollView)mInflater2.inflate(R.layout.book_main_page, null);
		mContentScrollView.setBackgroundResource(R.color.new_background_color);
		mLinearLayout = (LinearLayout) mContentScrollView.findViewById(R.id.book_main_page_layout);
		
		mId = dataMap.get("page_id");
		mFlag = true;
		mIsPageCache = false;
		// Must run before any sendRequest call, because sendRequest dereferences mProgressDialog
		// without a null check.
		initData();
		
		status = 1;
		removeAllViews();
		addView(mContentScrollView);
	}
	
	
	@Override
	protected void changeVersion(String oldVersion, String newVersion) {
	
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
	protected void onConfigurationChanged() {}
	
	
	@Override
	protected void onPause() {
		// Hides the soft keyboard from both this window token and the input method.
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		imm.hideSoftInputFromInputMethod(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// stop search boxes from taking focus
		if(mBlocks != null){	
			for(int i=0;i<mBlocks.size();i++){
				// Search blocks lose focusability here so their edit text cannot take focus again
				// while the page is paused.
				if(mBlocks.get(i)!=null &&(mBlocks.get(i)instanceof SearchBlock)){
					if(((SearchBlock)(mBlocks.get(i))).getEdittext() != null){
						((SearchBlock)(mBlocks.get(i))).getEdittext().setFocusable(false);
					}
				}
			}
		}
	}

	
	@Override
	public void onDestroy() {
		mLinearLayout = null;
		status = 0;
		mId = null;
		Tag = null;
		// Each block's clearDump runs before the list is dropped. Afterwards mBlocks is null,
		// which the null guards elsewhere rely on.
		if (mBlocks!=null&&!mBlocks.isEmpty()) {
			for(int i=0;i<mBlocks.size();i++){
				if(mBlocks.get(i) != null){
					mBlocks.get(i).clearDump();
				}
			}
			mBlocks = null;
		}
		if(mProgressDialog != null){
			if(mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			mProgressDialog.clear();
			mProgressDialog = null;
		}
	}
	
	@Override
	public void sendRequest() {
		sendRequest(false);
	}
	
	/**
	 * send Request
	 * @param isPageCache
	 */
	public void sendRequest(boolean isPageCache) {
		
		if (AirplaneMode.isAirplaneModeOn(mParent) ) {
			Toast.makeText(mParent, 
					CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (!mGetDataSuccess) {
				removeAllViews();
				showCancelView();
				mParent.refreshContent();
			}
			mFlag = true;
		}else {
			boolean isFileExist = CM_Utility.isFileExist(17, CM_ActivityList.BOUTIQUE_MONTH, mId);
			mIsPageCache = isPageCache;
			boolean isShowing = mProgressDialog.isShowing();
			// With no cache file, the dialog always shows. With a cache file, it shows only for a
			// non-cache request. For example, onResume calls sendRequest(true) and, with the file
			// present, the dialog stays hidden.
			if (!isShowing && !isFileExist) {
				mProgressDialog.show();
			} else {
				if (!isPageCache && !isShowing) {
					mProgressDialog.show();
				}
			}
			mFlag = false;
			CM_Utility.Get(17, CM_Utility.
					buildGetCatalogInfoParam(mId, null), CM_ActivityList.BOUTIQUE_MONTH, isPageCache, mId);
			// The id is queued after the request is issued. handleResult polls the head of this
			// queue, so results must arrive in the order requests were sent.
			mRequestOrderList.add(mId);
		}
		
	}
	
	@Override
	protected void onResume() {
		if ( AirplaneMode.isAirplaneModeOn(mParent) ) {
			Toast.makeText(mParent,CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
			if (!mGetDataSuccess) {
				removeAllViews();
				showCancelView();
			}
		} else {
			// mFlag is true on first display and after a cancel or failure. The cancel view goes
			// up first and is replaced once data arrives.
			if (mFlag) {
				removeAllViews();
				showCancelView();
				sendRequest(true);
			}
		}
	}
	
	private void initData() {	
		mProgressDialog = new ProgressAlertDialog(mParent);
		mProgressDialog.initDialog();
	
		// Sets isCancel so the next handleResult call drops its result. If nothing has loaded yet,
		// the page falls back to the cancel view and mFlag is set so the next resume retries.
		mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
					
					@Override
					public void cacel() {
						isCancel = true;
						if(!mGetDataSuccess){
							mParentContent.removeAllViews();
							showCancelView();
							mParent.refreshContent();
							mFlag = true;
						}
					}
				});
	}
	
	/**
	 * load data to identify blocks list
	 * @param doc xml document of response
	 * @param isPageCache
	 */
	private void loadingData(XML.Doc doc, Boolean isPageCache) {

		// add contents
		BlockListParser blockParse = new BlockListParser( mParent,doc, CM_ActivityList.BOUTIQUE_MONTH,mId,"4" );
		// Replaces the whole block list. The "4" argument and the Tag are passed to the parser
		// unchanged.
		mBlocks = blockParse.getBaseBlockList(Tag, isPageCache);
	}
	
	/**
	 * refresh content view
	 */
	private void refreshView() {
		if (mBlocks != null) {
			mLinearLayout.removeAllViews();
			for (int i = 0; i < mBlocks.size(); i++) {
				if (mBlocks.get(i) != null) {
					// Only the first non-null block at index 0 requests focus. If that entry is
					// null, no block is given focus here.
					if (i == 0) {
						mBlocks.get(i).getBlockView().requestFocus();
					}
					mLinearLayout.addView(mBlocks.get(i).getBlockView());
				}

			}
			// The cancel or loading view may still be attached, so the container is cleared and
			// only the scroll view is re-added.
			removeAllViews();
			addView(mContentScrollView);
			mContentScrollView.scrollTo(0, 0);
			requestLayout();
			
		}
		// focus handle
		mContentScrollView.requestFocus();
		
		// A refresh that was not cancelled resets the scroll position once and then clears the
		// refresh mark.
		if(isRefresh && !isCancel){
			mContentScrollView.scrollTo(0, 0);
			isRefresh = false;
		}
		
	}
	
	/**
	 * Changes the page id and clears both state flags without requesting anything. The next
	 * onResume sees mFlag and fetches the new page.
	 */
	protected void reLoadView(HashMap<String, String> dataMap) {
		mFlag = true;
		mId = dataMap.get("page_id");
		mGetDataSuccess = false;
	}
	
	/**last is refresh*/
	public boolean isRefresh = false;
	
	public void setIsRefresh(boolean fresh){
		isRefresh = fresh;
	}
	
	/** cancel flag */
	private boolean isCancel = false;
	
	/**cancel TextView text*/
	private TextView mCancelViewText = null;
	
	/**inflater*/
	LayoutInflater mCancelInflater;
	
	/**Cancel content*/
	/** loading_data_cancel_view: its root is the app's LoadingCancelView (a RelativeLayout) */
	private ViewGroup mCancelLinearLayout;
	
	/**
	 * Every path returns true. Request 17 loads the page, 51 reports a reservation outcome and 30
	 * redraws the existing blocks. The response status picks the outcome: a disconnect dialog, a
	 * toast, or parsing.
	 */
	public synchronized boolean handleResult(int request) {
		// A cancelled request still owns one queue entry, so one entry is removed to keep the
		// queue aligned.
		if (isCancel) {
			isCancel = false;
			mRequestOrderList.poll();
			return true;
		}
		
		if (request == 17) {
			String id =  mRequestOrderList.poll();
			// A result whose queued id differs from the current page, for example after reLoadView
			// switched pages, is ignored. So is a result that arrives while mFlag marks the page
			// as not awaiting data.
			if (!mId.equalsIgnoreCase(id)) {
				return true; 
			}else if (mFlag){
				return true;
			}
		}
		if (request != 0) {
			final String status = CM_Utility.getResponseCode(request);
			
			// The disconnect dialog opens only if none is already showing. Its callback resends
			// request 17 only when the connection is back and no data has loaded yet.
			if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))) {// 连接
				// 如果网络不正常的话就弹出提示框
				mProgressDialog.dismiss();
				if (!ErrorDialog.isDisconnectDialogShowing()) {
					ErrorDialog error = new ErrorDialog(getContext());
	
					error.showDisconnectDialog(true, status, new ErrorDialogCallback() {
								@Override
								public void resendRequest(boolean isConnect) {
									if (isConnect) {
										if (request == 17) {
											if(!mGetDataSuccess){
												sendRequest();
											}

										} 
									}
								}
							});
				}
				
			} else if (status != null 
					&& status.equals("-2")) {
				mProgressDialog.dismiss();
				Toast.makeText(mParent, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
			} else {
				if (request == 17 ) {
					if (status != null 
							&& !status.equalsIgnoreCase("0")) {
						mProgressDialog.dismiss();
						String errorStr = CM_Utility.getResponseInfo(status);
						if (errorStr != null && errorStr.length() > 0) {
							Toast.makeText(mParent, errorStr, Toast.LENGTH_SHORT).show();
						}
					} else {
						// A null document means parsing failed. mFlag is then set so the next
						// resume retries, and a generic error dialog is shown.
						XML.Doc doc = CM_Utility.getSaxData(request, mId);
						if (doc == null) {// 解析数据失败
							mGetDataSuccess = false;
							mProgressDialog.dismiss();
							mFlag = true;
							mGetDataSuccess = false;
							new ErrorDialog(mParent).showErrorDialog(false);
						} else {
							mGetDataSuccess = true;
							// Blocks are built and added before the parent refreshes, and the
							// progress dialog is dismissed last.
							loadingData(doc,mIsPageCache);
							refreshView();
							mParent.refreshContent();
							mProgressDialog.dismiss();
						}
					}
				}else if (request == 51) {
					// Both block dialog types are closed first, whatever status the reservation
					// request returned.
					TwoButtonTextImplBlock.dismissDialog();
					OneButtonTextImplBlock.dismissDialog();
					if (status != null && status.equalsIgnoreCase("0")) {
						Toast.makeText(mParent, mParent.getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT).show();
					}else if (status != null && status.equalsIgnoreCase("2049")) {
						Toast.makeText(mParent, mParent.getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
					}else {
						Toast.makeText(mParent, mParent.getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT).show();
					}
				}else if(request == 30){
					if(mBlocks != null){	
						for(int i=0;i<mBlocks.size();i++){
							if(mBlocks.get(i)!=null){
								// Each block refreshes itself in place; the block list is not
								// rebuilt.
								mBlocks.get(i).refreshBolckView();
							} 
						}
				}
				}
			} 
		}
		return true;
	}
	
	/**
	 * get BoutiqueMonth Instance
	 * @return Instance in activity
	 */
	public static BoutiqueMonth Instance() {
		return mSelf;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key events are forwarded only while the scroll view is attached. The method returns
		// false in every case.
		if (mContentScrollView.getParent() != null) {
			mContentScrollView.dispatchKeyEvent(event);
		}
		return false;
	}
	
	/**
	 * get status
	 * @return status in content
	 */
	public int status() {
		return status;
	}
	
	/**
	 * poll out request order
	 */
	public static void pollRequestOrderList() {
		// Lets outside code discard one pending id, which keeps the queue in step when a request
		// 17 result never reaches handleResult.
		if (mRequestOrderList != null) {
			if (mRequestOrderList.size() > 0) {
				mRequestOrderList.poll();
			}
		}
	}
	
	/** inflater for the content layout */
	LayoutInflater mInflater2;
	
	/**
	 * show cancel layout
	 */
	private void showCancelView() {
		
		// Adds the cancel view without removing anything, so every caller first calls
		// removeAllViews to keep it from stacking on other content.
		addView(mCancelLinearLayout);
		
		// hint text is hidden on wifi and net proxy
		if (CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI 
				|| CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NET) {
			mCancelViewText.setVisibility(View.GONE);
		} else {
			mCancelViewText.setVisibility(View.VISIBLE);
		}
	}
}
