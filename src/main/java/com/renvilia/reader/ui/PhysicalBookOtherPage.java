/*
 * Shows a page of blocks for one catalog id inside PhysicalBookActivity. A request with code 17
 * goes out through CM_Utility, and handleResult parses the returned XML into BaseBlock views
 * stacked in a scroll view; a cancel view is shown while no data has arrived. mFlag marks that a
 * fetch is due, mGetDataSuccess marks that content is shown, and the static mRequestOrderList
 * pairs each reply with the id it was sent for, so late replies for an older id are dropped.
 * onResume does the fetching, while the dialog's cancel action and reLoadView set mFlag so that
 * the next onResume sends again.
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

import com.renvilia.reader.data.ReaderSearchKeyword;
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

public class PhysicalBookOtherPage extends AbstractContentView {

	private final String Tag = "PhysicalBookOtherPage";
	
	/**
	 * Views are inflated before initView runs, because initView looks up the block container
	 * inside the scroll view. No request is sent here: mFlag starts true, so the first onResume
	 * sends it.
	 */
	public PhysicalBookOtherPage(PhysicalBookActivity context, HashMap<String, String> data) {
		super(context, data);
		
		mParent = context;
		
		mParentContent = this;
		
		mCancelInflater = (LayoutInflater) mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCancelLinearLayout = (ViewGroup) mCancelInflater.inflate(R.layout.loading_data_cancel_view, null);
		mCancelViewText = (TextView) mCancelLinearLayout.findViewById(R.id.loading_data_cancel_view2);
		
		mInflater2 = LayoutInflater.from(mParent);
		mContentScrollView = (ScrollView) mInflater2.inflate(R.layout.book_main_page, null);
		mContentScrollView.setBackgroundResource(R.color.new_background_color);
		
		mId = data.get("id");
		mFlag = true;
		mIsPageCache = false;
		
		initData();
		initView();
		//设置界面状态
		status = 1;
	}
	
	@Override
	protected void onResume() {
		// Skipped while CM_Utility.isScreenOn is set, so a resume after the screen turns back on
		// keeps the current state without fetching; the flag is cleared at the end either way.
		if (!CM_Utility.isScreenOn) {
			if (mContentScrollView != null) {
				mContentScrollView.requestLayout();
			}
			
			mSelf = this;
			// A fetch went out earlier but no data arrived, so it is resent with isPageCache
			// false, which shows the dialog even when a cached file exists.
			if (!mFlag && !mGetDataSuccess) {
				if (isCancel) {
					this.removeAllViews();
					showCancelView();
				} else {
					this.removeAllViews();
					showCancelView();
					isCancel = false;
				}
				sendRequest(false);
			}
			// A new or cancelled load is sent with isPageCache true. At most one of these two
			// branches sends, because they need opposite mFlag values and the first branch never
			// sets mFlag.
			if (mFlag) {
				if (isCancel) {
					this.removeAllViews();
					showCancelView();
				} else {
					this.removeAllViews();
					showCancelView();
					isCancel = false;
				}
				sendRequest(true);
			}
			
			if(mBlocks != null)
			{
				for(int i = 0; i < mBlocks.size(); i++){
					if(mBlocks.get(i) !=null)
					{
						if(mBlocks.get(i) instanceof SearchBlock)
						{
							String tempLocalKeyword;
							ReaderSearchKeyword.load(mParent);
							SearchBlock mSearchView = (SearchBlock)mBlocks.get(i);							
							if(mSearchView != null
									&& mSearchView.edittext != null
									&& mSearchView.edittext.getText() != null)
							{
								// When the box text differs from the stored keyword, the stored
								// one wins only if it is flagged as changed, and the flag is then
								// cleared and saved. For example, box "abc" and stored "xyz" gives
								// "xyz" when flagged and "abc" when not.
								if (!mSearchView.edittext.getText().toString().equals(ReaderSearchKeyword.getPhysicalBookKeyword())) {
									if(ReaderSearchKeyword.getKeywordChanged())
									{
										tempLocalKeyword = ReaderSearchKeyword.getPhysicalBookKeyword();
										ReaderSearchKeyword.setKeywordChanged(false);
										ReaderSearchKeyword.save();
									}else{
										tempLocalKeyword = mSearchView.edittext.getText().toString().trim();
									}
								}else{
									tempLocalKeyword = mSearchView.edittext.getText().toString().trim();
								}
							}else {
								// With no edit text, the stored keyword is used directly.
								tempLocalKeyword = ReaderSearchKeyword.getPhysicalBookKeyword();
							}
							
							mSearchView.setKeyword(tempLocalKeyword);
							if (mSearchView.edittext != null) {
								// Places the cursor at the end of the restored keyword.
								mSearchView.edittext.setSelection(tempLocalKeyword.length());
							}
						}
					}
				}
			}
		}
		if (CM_Utility.isScreenOn) {
			CM_Utility.isScreenOn = false;
		}
	}
	
	@Override
	protected void onPause() {
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		// Hides the soft keyboard and makes every search box non-focusable while the page is
		// paused.
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
			imm.hideSoftInputFromInputMethod(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			if(mBlocks != null)
			{
				for(int i = 0; i < mBlocks.size(); i++){
					if(mBlocks.get(i) !=null)
					{
						if(mBlocks.get(i) instanceof SearchBlock)
						{
							if(((SearchBlock)mBlocks.get(i)).getEdittext() != null)
							((SearchBlock)mBlocks.get(i)).getEdittext().setFocusable(false);
						}
					}
				}
			}
	}
	
	@Override
	public void onDestroy() {
		status = 0;
		// Clears the static instance only if it still points to this page, so a page registered
		// later by its own onResume is kept.
		if (mSelf == this) {
			mSelf = null;
		}
		mInflater2 = null;
		mCancelInflater = null;
		mParentContent = null;
		mContentScrollView = null;
		mLinearLayout = null;
		mCancelLinearLayout = null;
		
		// mBlocks is set to null only when it held blocks; an empty list is left as it is.
		if (mBlocks != null) {
			if (!mBlocks.isEmpty()) {
				mBlocks.clear();
				mBlocks = null;
			}
		}
		
		if(mProgressDialog != null){
			if(mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}
	
	/**
	 * Switches to another id without fetching; the next onResume sees mFlag set and sends with
	 * isPageCache true.
	 */
	protected void reLoadView(HashMap<String, String> data) {
		mFlag = true;
		mId = data.get("id");
		mGetDataSuccess = false;
	}
	
	@Override
	protected void changeVersion(String type, String id){
		
	}
	
	@Override
	protected void sendRequest() {
		sendRequest(false);
	}
	
	private void sendRequest(boolean isPageCache) {
		// Whether a cached response file exists for this id decides, together with isPageCache,
		// whether the progress dialog is shown.
		boolean isFileExist = CM_Utility.isFileExist(17, CM_ActivityList.PHYSICAL_BOOK_OTHER_PAGE, mId);
		boolean isShowing = mProgressDialog.isShowing();
		
		// In airplane mode nothing is sent and mFlag is left unchanged. If no content is shown
		// yet, the cancel view replaces it and isCancel is set.
		if (AirplaneMode.isAirplaneModeOn(mParent)) {
			Toast.makeText(mParent, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
			if(mProgressDialog != null && mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			if (!mGetDataSuccess) {
				this.removeAllViews();
				showCancelView();
				isCancel = true;
				mParent.refreshContent();
			}
		} else {
			// The dialog shows when it is not already showing and either no cache file exists or
			// this is not a page-cache request. For example, isPageCache true with a cached file
			// shows no dialog.
			if ((!isShowing && !isFileExist)) {
				mProgressDialog.show();
			} else if ((!isPageCache && !isShowing)) {
				mProgressDialog.show();
			}
			mFlag = false;
			mIsPageCache = isPageCache;
			
			CM_Utility.Get(17, CM_Utility.buildGetCatalogInfoParam(mId, null), CM_ActivityList.PHYSICAL_BOOK_OTHER_PAGE, 
							isPageCache, mId);
			
			// The id is queued after sending; handleResult takes the head of the queue for each
			// code-17 reply.
			mRequestOrderList.add(mId);
		}
	}

	@Override
	protected void onConfigurationChanged() {
		
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		
	}

	/**
	 * Returns the page last registered in onResume, or null once that page is destroyed.
	 */
	public static PhysicalBookOtherPage Instance() {
		return mSelf;
	}
	
	private void initData() {
		mProgressDialog = new ProgressAlertDialog(mParent);
		mProgressDialog.initDialog();
		// Setting mFlag makes handleResult ignore the reply still in flight, and the next onResume
		// sends again. The cancel view appears only if no content exists yet.
		mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
			public void cacel() {
				mFlag = true;
				if (!mGetDataSuccess) {
					mParentContent.removeAllViews();
					showCancelView();
					mParent.refreshContent();
				}
				isCancel = true;
			}
		});
	}
	
	private void loadingData(XML.Doc doc, Boolean isPageCache){
		// Replaces the previous block list with blocks parsed from the document.
		BlockListParser parser = new BlockListParser(mParent, doc, CM_ActivityList.PHYSICAL_BOOK_OTHER_PAGE, mId, "47");
		mBlocks = parser.getBaseBlockList(Tag, isPageCache);
	}
	
	private void initView() {
		mLinearLayout = (LinearLayout) mContentScrollView.findViewById(R.id.book_main_page_layout);
	}
	
	/**
	 * Swaps the cancel view out for the scroll view and rebuilds the container from the current
	 * blocks, skipping null entries.
	 */
	private void refreshView() {
		initView();
		this.removeAllViews();
		this.addView(mContentScrollView);
		isCancel = false;
		mLinearLayout.removeAllViews();
		if (mBlocks != null) {
			for (int i = 0; i < mBlocks.size(); i++) {
				if (mBlocks.get(i) != null) {
					mLinearLayout.addView(mBlocks.get(i).getBlockView());
				}
			}
		}
		
		mParent.refreshContent();
	}
	
	/**
	 * Returns true on every path. A -2 reply is reported first; then stale or cancelled code-17
	 * replies and code 0 are dropped before error or data handling.
	 */
	public synchronized boolean handleResult(final int request) {
		XML.Doc doc;
		String status = CM_Utility.getResponseCode(request);
		if(status != null && status.equals("-2"))
		{
			// This return comes before the queue is polled, so a -2 reply for code 17 leaves its
			// id at the head; pollRequestOrderList can remove it.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			Toast.makeText(mParent, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
			return true;
		}
		
		if (request == 17) {
			
			String id = mRequestOrderList.poll();
			// The queued id must match the current id and no reload or cancel may be pending. For
			// example, queued "A" while mId is now "B" drops the reply.
			if (!mId.equalsIgnoreCase(id) || mFlag) {
				return true;
			}
		}
		
		if (request == 0) {
			return true;
		}
		
		// Codes -1 and 7071 open at most one disconnect dialog; confirming it resends only for
		// code 17, with isPageCache false.
		if (status != null && status.equalsIgnoreCase("-1") || (status!= null && status.equalsIgnoreCase("7071"))) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			if (!ErrorDialog.isDisconnectDialogShowing()) {
				ErrorDialog errorDialog = new ErrorDialog(getContext());
				errorDialog.showDisconnectDialog(true, status, new ErrorDialogCallback() {
					public void resendRequest(boolean isOK) {
						if (isOK && (request == 17)) {
							sendRequest();
						}
					}
				});
			}
			
		} else {
			
			if (request == 17) {
				doc = CM_Utility.getSaxData(17, mId);
				// When no document is returned, a toast is shown and mGetDataSuccess stays
				// unchanged.
				if (doc == null) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					Toast.makeText(mParent, mParent.getText(R.string.client_tip_message_1), Toast.LENGTH_LONG).show();
					
					return true;
				}
				loadingData(doc, mIsPageCache);
				// Content is built before mGetDataSuccess is set and the dialog dismissed; the
				// view is then scrolled to the top.
				refreshView();
				mGetDataSuccess = true;
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if (mContentScrollView != null) {
					mContentScrollView.scrollTo(0, 0);
				}
			}	
			
			// Code 30 asks every block to redraw its view and lowers mPhotoCount.
			if (request == 30) {
				if (mBlocks != null) {
					for (int i = 0; i < mBlocks.size(); i++) {
						if (mBlocks.get(i) != null) {
							mBlocks.get(i).refreshBolckView();
						}
					}
				}
				mPhotoCount--;
			}
			
		}

		return true;
	}
	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event is passed to the scroll view and reported as handled. DPAD_UP while a
		// CMGallery has focus first requests a layout of the block container.
		if (mParent.getCurrentFocus() instanceof CMGallery) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				mLinearLayout.requestLayout();
			}
		}
		mContentScrollView.dispatchKeyEvent(event);
		return true;
	}
	
	public int status() {
		return status;
	}
	
	/**
	 * Static and shared by all instances: a FIFO of ids in the order their requests were sent.
	 */
	private static LinkedList<String> mRequestOrderList = new LinkedList<String>(); 
	public static void pollRequestOrderList() {
		if (mRequestOrderList != null && mRequestOrderList.size() > 0) {
			mRequestOrderList.poll();
		}
	}
	
	private void showCancelView() {
		// The extra text in the cancel view is hidden for the WIFI and NET proxy types and shown
		// for any other.
		this.addView(mCancelLinearLayout);
		if (CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI
				|| CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NET) {
			mCancelViewText.setVisibility(View.GONE);
		} else {
			mCancelViewText.setVisibility(View.VISIBLE);
		}
	}
	
	private PhysicalBookActivity mParent;
	private FrameLayout mParentContent;
	private LayoutInflater mInflater2;
	private ScrollView mContentScrollView;
	private LinearLayout mLinearLayout;
	
	/** loading_data_cancel_view: its root is the app's LoadingCancelView (a RelativeLayout) */
	private ViewGroup mCancelLinearLayout;
	private LayoutInflater mCancelInflater;
	private TextView mCancelViewText;
	
	private ProgressAlertDialog mProgressDialog;
	private static PhysicalBookOtherPage mSelf;
	private String mId;
	
	/**
	 * True when a fetch is due on the next onResume. It is set at construction, by reLoadView and
	 * by cancel, and cleared when a request goes out.
	 */
	private boolean mFlag;
	
	/**
	 * Set once blocks from a code-17 reply are shown; reset by reLoadView.
	 */
	private boolean mGetDataSuccess = false;
	
	private boolean mIsPageCache;
	/**
	 * Set when loading was cancelled or blocked by airplane mode; cleared when content is shown.
	 */
	private boolean isCancel = false;
	private int mPhotoCount = 0;
	/**
	 * 1 after construction and 0 after onDestroy; read through status().
	 */
	private int status = 0;
	
	private ArrayList<BaseBlock> mBlocks = new ArrayList<BaseBlock>();
}
