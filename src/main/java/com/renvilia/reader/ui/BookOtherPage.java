/*
 * Shows a book page whose content blocks are built from the response to request code 17 for the
 * page id in mId. The constructor inflates the scroll view and the cancel view, creates the
 * progress dialog and sets mFlag, so the next onResume sends a page-cache request. sendRequest
 * issues the request through CM_Utility and queues the id in the static mRequestOrderList.
 * handleResult takes ids from that queue, drops stale or cancelled responses, and parses the rest
 * into mBlocks, which refreshView then lays out. mSelf is set in onResume so Instance returns the
 * page that was resumed last.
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

public class BookOtherPage extends AbstractContentView {
	private static BookOtherPage mSelf;
	protected LinearLayout mLinearLayout;
	private ArrayList<BaseBlock> mBlocks = new ArrayList<BaseBlock> ();
	private int mPhotoCount = 0;
	/**
	 * Set to 1 when construction ends and back to 0 in onDestroy; callers read it through
	 * status().
	 */
	private int status = 0;
	/**
	 * FIFO of ids, one appended per request 17 that is sent; handleResult and pollRequestOrderList
	 * each remove the head, so responses are matched to requests by order.
	 */
	private static LinkedList<String> mRequestOrderList = new LinkedList<String>();
	private ProgressAlertDialog mProgressDialog;
	private boolean mGetDataSuccess = false;
	public final String CLASSIC_NAME = "classic_name";
	private ScrollView mContentScrollView;
	private FrameLayout thisView;
	/**
	 * True means a page-cache request is due at the next onResume; sendRequest clears it, the
	 * dialog's cancel action sets it, and while it is true handleResult discards request 17
	 * responses.
	 */
	private boolean mFlag;
	/** loading_data_cancel_view: its root is the app's LoadingCancelView (a RelativeLayout) */
	private ViewGroup mCancelLinearLayout;
	LayoutInflater mCancelInflater;
	private TextView mCancelViewText = null;
	private String mId ;
	private LayoutInflater mInflater2 ;
	private BookMainActivity mParent ;
	private boolean isCancel = false;
	/**
	 * Keeps the page-cache flag of the last request so that handleResult passes it on to the block
	 * parser.
	 */
	private boolean mIsPageCache;
	public BookOtherPage(BookMainActivity parent,
			HashMap<String, String> dataMap) {
		super(parent, dataMap);
		mParent = parent;
		mCancelInflater = (LayoutInflater) mParent
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once here and added to the page by showCancelView whenever a request is
		// pending, cancelled or cannot be sent.
		mCancelLinearLayout = (ViewGroup) mCancelInflater.inflate(R.layout.loading_data_cancel_view, null);
		mCancelViewText = (TextView)mCancelLinearLayout.findViewById(R.id.loading_data_cancel_view2);
		mInflater2 = LayoutInflater.from(mParent) ;
		mContentScrollView = (ScrollView) mInflater2.inflate(R.layout.book_main_page, null) ;
		mContentScrollView.setBackgroundResource(R.color.new_background_color);
		mId = dataMap.get("id") ;
		thisView = this ;
		mFlag = true;
		mIsPageCache = false;
		initData() ;
		initView() ;
		status = 1;
		removeAllViews();
		addView(mContentScrollView) ;
	}
    @Override
    public void onDestroy() {
    	status = 0;
		if (mBlocks != null && !mBlocks.isEmpty()){
			mBlocks.clear();
			mBlocks = null;
		}
    }
    /**
     * Does not fetch anything; it only switches the id and marks the page as unloaded so the next
     * onResume sends a page-cache request for the new id.
     */
    protected void reLoadView(HashMap<String, String> dataMap) {
    	mFlag = true;
		mId = dataMap.get("id") ;
		mGetDataSuccess =false;
    }
    /**
     * Runs only when CM_Utility.isScreenOn is clear and sends at most one request:
     * sendRequest(true) if mFlag is set, or sendRequest(false) if no data has loaded yet. In both
     * cases the cancel view replaces the content first.
     */
    protected void onResume() {
		if (!CM_Utility.isScreenOn) {
			if (mLinearLayout != null){
				mLinearLayout.requestLayout();
			}
			mSelf = this;
			if(!mFlag && !mGetDataSuccess){
				if(isCancel){
					removeAllViews();
					showCancelView();
				}else{
					removeAllViews();
					showCancelView();
					isCancel = false;
				}
				sendRequest(false);
			}
			if(mFlag){
				if(isCancel){
					removeAllViews();
					showCancelView();
				}else{
					removeAllViews();
					showCancelView();
					isCancel = false;
				}
				sendRequest(true);
			}
		}
		// Clearing the flag here lets the next onResume go through.
		if (CM_Utility.isScreenOn) {
			CM_Utility.isScreenOn = false;
		}
	}
	public void sendRequest() {
		sendRequest(false);
	}
	/**
	 * In airplane mode nothing is sent and mFlag keeps its value. Otherwise the dialog is shown
	 * unless it already shows, or unless a cached file exists for this id and isPageCache is true.
	 * For example, isPageCache=true with a cached file loads without a dialog, while
	 * isPageCache=false always shows it.
	 */
	private  void sendRequest(boolean isPageCache){
	    boolean isFileExist = CM_Utility.isFileExist(17, CM_ActivityList.BOOK_OTHER_PAGE, mId);
		boolean isShowing = mProgressDialog.isShowing();
		if(AirplaneMode.isAirplaneModeOn(mParent)){
			Toast.makeText(mParent, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
			if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
			if( !this.mGetDataSuccess ){
				removeAllViews() ;
				showCancelView() ;
				isCancel = true;
				mParent.refreshContent();	 
			}
		}else{
			if (!isShowing && !isFileExist) {
				mProgressDialog.show();
				}else if (!isPageCache && !isShowing) {
					mProgressDialog.show();
				}
			mFlag = false;
			mIsPageCache = isPageCache;
			CM_Utility.Get(17, CM_Utility.buildGetCatalogInfoParam(mId, null), 
					CM_ActivityList.BOOK_OTHER_PAGE,isPageCache,mId);
			// The id must be queued after the request is issued, in the same order, for
			// handleResult to match it.
			mRequestOrderList.add(mId);
		}
	}
	public static  BookOtherPage Instance(){
		return mSelf ;
	}
	private void initData(){
		mProgressDialog = new ProgressAlertDialog(mParent);
		mProgressDialog.initDialog();		
		mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
			public void cacel(){
				// Setting mFlag makes handleResult drop the response that is still pending, and
				// the next onResume requests the page again.
				mFlag = true;
				if( !mGetDataSuccess ){
					thisView.removeAllViews() ;
					showCancelView();
					mParent.refreshContent();
				}
				isCancel = true;
			}
		});
	}
	private void loadingData(XML.Doc doc, Boolean isPageCache){
		mBlocks = new BlockListParser(mParent, doc, CM_ActivityList.BOOK_OTHER_PAGE, mId, "1")
		.getBaseBlockList("BookOtherPage",isPageCache) ;
	}
	private void initView(){
		mLinearLayout = (LinearLayout) mContentScrollView.findViewById(R.id.book_main_page_layout);
	}
	/**
	 * Removes the cancel view by re-adding only the scroll view, then rebuilds the list from
	 * mBlocks and skips null entries.
	 */
	private void refreshView(){
		initView() ;
		removeAllViews() ;
		addView(mContentScrollView) ;
		isCancel = false;
		mLinearLayout.removeAllViews();
		if (mBlocks != null) {
			for(int i = 0; i < mBlocks.size(); i++) {
				if (mBlocks.get(i) != null)
					mLinearLayout.addView(mBlocks.get(i).getBlockView());
			}
		}
		this.requestFocus();	
	}
	@Override
	 protected void changeVersion(String id, String appClassify) {
	 }
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	}
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}
	protected void onConfigurationChanged() {
		
	}
	/**
	 * Hides the soft keyboard, closes the dialog and makes each SearchBlock's edit text
	 * non-focusable so it cannot take focus while the page is paused.
	 */
	protected void onPause() {
		final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		imm.hideSoftInputFromInputMethod(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		if (mProgressDialog != null) mProgressDialog.dismiss();
		if (mBlocks != null) {
			for(int i = 0; i < mBlocks.size(); i ++) {
				if (mBlocks.get(i) != null) {
					if (mBlocks.get(i) instanceof SearchBlock) {
						if (((SearchBlock)mBlocks.get(i)).getEdittext() != null) {
							((SearchBlock)mBlocks.get(i)).getEdittext().setFocusable(false);
						}
					}
					
				}
			}
		}
		
	}
	
	/**
	 * For request 17 the queue head is always removed, even for a response that is ignored. With
	 * requests for "a" then "b", the queue is [a,b]; the first response takes "a" while mId is "b"
	 * and is dropped, and the second takes "b" and is rendered.
	 */
	public synchronized boolean handleResult(int request) {
		if(request == 17){
			// Ignore responses that no longer match the current request
			String id = mRequestOrderList.poll();
			if(!mId.equalsIgnoreCase(id) || mFlag){
				return true;
			}
		}
		if (request == 0) ;
		else {
			final String status = CM_Utility.getResponseCode(request);
			// Codes "-1" and "7071" open a single disconnect dialog; choosing retry resends
			// request 17 without page cache.
			if(status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))) {
				if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
				if(!ErrorDialog.isDisconnectDialogShowing()){
					ErrorDialog dialog = new ErrorDialog(getContext());
					dialog.showDisconnectDialog(true, status,
						new ErrorDialogCallback(){
							public void resendRequest(boolean retry) {
								if (retry) {
								if (request == 17) sendRequest();
								}
							}
					});
				}
				

			} else if (status != null && status.equals("-2")) {
				if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
				Toast.makeText(mParent, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
			} else {
				if(request == 17){
					XML.Doc doc = CM_Utility.getSaxData(request, mId) ;
					// With no parsed document the previous content, or the cancel view, stays in
					// place and mGetDataSuccess is not set.
					if (doc == null) {
						if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
						return true ;
					}
					loadingData(doc,mIsPageCache) ;
					refreshView() ;
					mParent.refreshContent();
					mGetDataSuccess = true ;
					if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
					if (mContentScrollView != null) {
						mContentScrollView.scrollTo(0, 0);
					}
				}
				// For request code 30, each non-null block redraws its own view.
				if(request == 30){
					if (mBlocks != null) {
						for(int i = 0; i < mBlocks.size(); i ++) {
							if (mBlocks.get(i) != null)
								mBlocks.get(i).refreshBolckView();
						}
					}
					mPhotoCount --;
				}
			}
		}
		return true ;
	}	
	/**
	 * Every key event goes to the scroll view and is reported as handled; DPAD_UP while a
	 * CMGallery has focus also forces a new layout first.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (mParent.getCurrentFocus() instanceof CMGallery) 
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
				mLinearLayout.requestLayout();
		mContentScrollView.dispatchKeyEvent(event);
		return true;
	}
	public int status(){
		return status;
	}
	
	/**
	 * Removes the oldest queued id without handling it, and does nothing when the queue is empty.
	 */
	public static void pollRequestOrderList(){
		if(mRequestOrderList != null && mRequestOrderList.size() > 0){
			mRequestOrderList.poll();
		}
	}
	/**
	 * Adds the cancel view on top of any current children; its text is shown only when the proxy
	 * type is neither PROXY_WIFI nor PROXY_NET.
	 */
	private void showCancelView(){
		addView( mCancelLinearLayout );
		if( CM_Utility.getProxyType() != CM_ConstDef.CM_ProxyType.PROXY_WIFI &&
		CM_Utility.getProxyType() != CM_ConstDef.CM_ProxyType.PROXY_NET )
		mCancelViewText.setVisibility( View.VISIBLE );
		else
		mCancelViewText.setVisibility( View.GONE );
	}
}
