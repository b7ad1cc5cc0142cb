/*
 * Builds the physical-book main page: it asks for catalog data (request code 17) for the id in the
 * data map, parses the reply into blocks and stacks them in a scroll view, with a cart/order block
 * on top. The constructor sets mFlag, so the first onResume shows the cancel view and calls
 * sendRequest(true). That call clears mFlag, fires CM_Utility.Get and adds the id to a static
 * queue. handleResult later takes one id off that queue per catalog reply and builds views only
 * when it matches this page's id. The progress dialog's cancel action either finishes the activity
 * or sets mFlag again so a later resume asks for the data once more.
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

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.data.ReaderSearchKeyword;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.block.BaseBlock;
import com.renvilia.reader.ui.block.PhysicalBookCartAndOrderBlock;
import com.renvilia.reader.ui.block.SearchBlock;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class PhysicalBookMainPage extends AbstractContentView {

	private final String Tag = "PhysicalBookMainPage";
	private PhysicalBookActivity mParent;
	private LinearLayout mLinearLayout;
	private ScrollView mContentScrollView;
	private LayoutInflater mInflater2;
	private int mMode;
	
	private LayoutInflater mCancelInflater;
	/** loading_data_cancel_view: its root is the app's LoadingCancelView (a RelativeLayout) */
	private ViewGroup mCancelLinearLayout;
	/**
	 * The hint text inside the cancel view; showCancelView shows or hides it by proxy type.
	 */
	private TextView mCancelViewText = null;
	
	public final int MODE_DEF_CLASSIC = 1;

	private ProgressAlertDialog mProgressDialog;
	/**
	 * Goes down by one for each request-30 result that handleResult handles.
	 */
	private int mPhotoCount = 0;
	/**
	 * Set to 1 at the end of construction and to 0 in onDestroy; status() returns it.
	 */
	private int status = 0;
	private boolean DFlag = false;// 上次数据是否加载成功，用于控制无数据提示
	private String mId;
	private String mPageId;
	private String mClassicName;
	private boolean mGetDataSuccess = false;// 记录当前页数据是否获取成功
	private FrameLayout mParentContent;
	/**
	 * loadingData replaces this whole list with the parser's output, and refreshView then puts the
	 * cart block at index 0.
	 */
	private ArrayList<BaseBlock> mBlocks = new ArrayList<BaseBlock>();

	protected boolean mFlag; // 请求标志，true代表需要重新请求数据，false代表请求已发出

	private boolean mIsPageCache;// 是否走的页面缓存

	/**
	 * Holds the most recently built page; onDestroy clears it only if it still points to this
	 * instance, so a newer page stays reachable.
	 */
	private static PhysicalBookMainPage mSelf;
	
	/**
	 * A static FIFO of ids shared by every instance: sendRequest appends to it, and handleResult
	 * and pollRequestOrderList take from the head. For example, if page A requests and then page B
	 * requests, the first catalog reply that B handles takes A's id off the queue, finds no match
	 * and is ignored.
	 */
	private static LinkedList<String> mRequestOrderList = new LinkedList<String>();
	
	private PhysicalBookCartAndOrderBlock mPhysicalBookCartAndOrderBlock;

	/**
	 * Both layouts are inflated before initView, which looks inside mContentScrollView. initData
	 * must run before any sendRequest, because it creates the progress dialog that sendRequest
	 * reads without a null check.
	 */
	public PhysicalBookMainPage(PhysicalBookActivity context,
			HashMap<String, String> dataMap) {
		super(context, dataMap);
		mParent = context;
		mParentContent = this;
		mCancelInflater = (LayoutInflater) mParent
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCancelLinearLayout = (ViewGroup) mCancelInflater.inflate(
				R.layout.loading_data_cancel_view, null);
		mCancelViewText = (TextView) mCancelLinearLayout.findViewById(R.id.loading_data_cancel_view2);
		mInflater2 = LayoutInflater.from(mParent);
		mContentScrollView = (ScrollView) mInflater2.inflate(
				R.layout.book_main_page, null);
		mId = dataMap.get("id");

		mSelf = this;
		// True means no request is in flight, so the first onResume will issue one.
		mFlag = true;
		mIsPageCache = false;
		initData();
		initView();

		status = 1;

	}

	@Override
	protected void onResume() {
		// The whole refresh is skipped while the screen-on flag is set, and the flag is cleared at
		// the end, so only the next resume runs normally.
		if (!CM_Utility.isScreenOn) {

			if (mLinearLayout != null)
				mLinearLayout.requestLayout();

			// mFlag is still true before the first request and after a cancel, so the page asks
			// for data again and allows the page cache.
			if (mFlag) {
				removeAllViews();
				showCancelView();
				this.sendRequest(true);
			}

			if (mBlocks != null) {
				for (int i = 0; i < mBlocks.size(); i++) {
					if (mBlocks.get(i) != null
							&& mBlocks.get(i) instanceof SearchBlock) {
						// Reloads the stored keywords so the comparison below uses current values.
						ReaderSearchKeyword.load(mParent);
						SearchBlock mSearchView = (SearchBlock) mBlocks.get(i);
						String tempLocalKeyword = null;
						// 检查mSearchView的EditText是否存在，如若不存在，则使用本地存储的关键字
						if (mSearchView != null && mSearchView.edittext != null
								&& mSearchView.edittext.getText() != null) {
							// 输入框内容与本地存储的关键字不同且关键字已改动时，使用本地关键字，否则保留输入框内容
							if (!mSearchView.edittext.getText().toString()
									.equals(ReaderSearchKeyword
											.getPhysicalBookKeyword())) {
								if (ReaderSearchKeyword.getKeywordChanged()) {
									tempLocalKeyword = ReaderSearchKeyword
											.getPhysicalBookKeyword();
									ReaderSearchKeyword.setKeywordChanged(false);
									ReaderSearchKeyword.save();
								} else {
									tempLocalKeyword = mSearchView.edittext
											.getText().toString().trim();
								}
							} else {
								tempLocalKeyword = mSearchView.edittext
										.getText().toString().trim();
							}
						} else {
							tempLocalKeyword = ReaderSearchKeyword
									.getPhysicalBookKeyword();
						}
						mSearchView.setKeyword(tempLocalKeyword);
						// Puts the cursor after the last character of the chosen keyword.
						if (mSearchView.edittext != null)
							mSearchView.edittext.setSelection(tempLocalKeyword
									.length());
					}
				}
			}
		}
		if (CM_Utility.isScreenOn)
			CM_Utility.isScreenOn = false;
	}

	@Override
	protected void onPause() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard before the page leaves the screen.
		imm.hideSoftInputFromWindow(getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		imm.hideSoftInputFromInputMethod(getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		// Makes every search box unfocusable so none of them holds focus while the page is paused.
		if (mBlocks != null) {
			for (int i = 0; i < mBlocks.size(); i++) {
				if (mBlocks.get(i) != null
						&& mBlocks.get(i) instanceof SearchBlock) {
					if (((SearchBlock) mBlocks.get(i)).getEdittext() != null)
						((SearchBlock) mBlocks.get(i)).getEdittext()
								.setFocusable(false);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {

		status = 0;
		// Clears the static reference only when it belongs to this page.
		if (mSelf == this) {
			mSelf = null;
		}
		mInflater2 = null;
		this.mCancelInflater = null;
		mParentContent = null;
		mContentScrollView = null;
		mLinearLayout = null;

		mCancelLinearLayout = null;
		
		// Later code checks mBlocks for null before looping over it.
		if (mBlocks != null && !mBlocks.isEmpty()) {
			mBlocks.clear();
			mBlocks = null;
		}
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			mProgressDialog = null;
		}

	}

	// 请求数据
	@Override
	public void sendRequest() {
		sendRequest(false);
	}

	// 请求数据，是否要用缓存
	private void sendRequest(boolean isPageCache) {
		// Tells whether a cached catalog file exists for this page id; 17 is the same request code
		// that handleResult matches.
		boolean isFileExist = CM_Utility.isFileExist(
				17,
				CM_ActivityList.PHYSICAL_BOOK_MAIN_PAGE, mId);
		// Reads mProgressDialog directly, which relies on initData having run.
		boolean isShowing = mProgressDialog.isShowing();

		mIsPageCache = isPageCache;

		// With airplane mode on, no request is sent and mFlag is left as it was.
		if (AirplaneMode.isAirplaneModeOn(mParent)) {
			Toast.makeText(mParent, CM_Utility.getResponseInfo("-2"),
					Toast.LENGTH_SHORT).show();
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (mGetDataSuccess == false) {
				removeAllViews();
				showCancelView();
			}
		} else {
			// The dialog appears when no cache file exists, or when the page cache is not allowed.
			// Example: isPageCache true with a cache file present means no dialog; isPageCache
			// false means the dialog shows unless it is already showing.
			if (!isShowing && !isFileExist) {
				mProgressDialog.show();
			} else {
				if (!isPageCache && !isShowing) {
					mProgressDialog.show();
				}
			}
			
			// Cleared before the call, because handleResult ignores every result while mFlag is
			// true.
			mFlag = false;
			CM_Utility.Get(17, CM_Utility
					.buildGetCatalogInfoParam(mId, mPageId),
					CM_ActivityList.PHYSICAL_BOOK_MAIN_PAGE, isPageCache, mId);
			
			// Queued after the call; handleResult pairs each catalog reply with the oldest id in
			// this queue.
			mRequestOrderList.add(mId);
		}
	}

	public static PhysicalBookMainPage Instance() {
		return mSelf;
	}

	// 解析出所有的Block头信息，供创建Block用
	private void loadingData(XML.Doc doc, Boolean isPageCache) {
		BlockListParser parser = new BlockListParser(mParent, doc,
				CM_ActivityList.PHYSICAL_BOOK_MAIN_PAGE, mId, "47");
		// The previous list, cart block included, is dropped here; refreshView adds the kept cart
		// block back.
		this.mBlocks = parser.getBaseBlockList("PhysicalBookMainPage", isPageCache);
	}

	private void initData() {
		// 初始化进度对话框
		mProgressDialog = new ProgressAlertDialog(mParent);
		mProgressDialog.initDialog();
		mProgressDialog
				.setCancelAction(new ProgressAlertDialog.CancelAction() {
					@Override
					public void cacel() {
						// In the classic mode the page closes. Otherwise the next resume requests
						// again, and the cancel view replaces the content if no data has arrived
						// yet.
						if (MODE_DEF_CLASSIC == mMode) {
							mParent.finish();
						} else {
							mFlag = true;
							if (mGetDataSuccess == false) {
								mParentContent.removeAllViews();
								showCancelView();
							}
						}
					}
				});

		if (MODE_DEF_CLASSIC == mMode && mId != null && mId.length() > 0) {
			ReaderPreferences.load(mParent);
			// Stored as id, name and the word physicalbook, joined by "&".
			ReaderPreferences.setLastView(mId + "&" + mClassicName
					+ "&physicalbook");
			ReaderPreferences.save();
		}

	}

	private void initView() {
		mLinearLayout = (LinearLayout) mContentScrollView
				.findViewById(R.id.book_main_page_layout);
	}

	/**
	 * Rebuilds the layout from mBlocks and swaps this view's content from the cancel view to the
	 * scroll view.
	 */
	private void refreshView() {
		initView();
		mLinearLayout.removeAllViews();
		// The cart block is created once and reused on every refresh.
		if (mPhysicalBookCartAndOrderBlock == null) {
			mPhysicalBookCartAndOrderBlock = new PhysicalBookCartAndOrderBlock(mParent);
		}
		mBlocks.add(0, mPhysicalBookCartAndOrderBlock);
		if (mBlocks != null) {
			for (int i = 0; i < mBlocks.size(); i++) {
				if (mBlocks.get(i) != null) {
					mLinearLayout.addView(mBlocks.get(i).getBlockView());
				}
			}
		}
		this.removeAllViews();
		this.addView(mContentScrollView);
	}

	// 处理请求返回结果
	public synchronized boolean handleResult(int request) {
		if (!mFlag) {
			if (request == 0) {
				return true;
			}
			if (request == 17){
				if (request == 17){
					// Each catalog reply uses up one queued id; a reply whose id is not this
					// page's belongs to another instance and is dropped.
					String id = mRequestOrderList.poll();
					if (!mId.equalsIgnoreCase(id))
					{
						return true;
					}
				}
			}

			final int requestCode = request;
			String status = CM_Utility.getResponseCode(request);
			// Codes -1 and 7071 open one disconnect dialog at a time; when it reports success, a
			// catalog request is sent again with the cache not allowed.
			if (status != null
					&& (status.equalsIgnoreCase("-1")
					|| status.equalsIgnoreCase("7071"))) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if (!ErrorDialog.isDisconnectDialogShowing()) {
					ErrorDialog dialog = new ErrorDialog(getContext());
					dialog.showDisconnectDialog(true, status,
							new ErrorDialogCallback() {
								@Override
								public void resendRequest(boolean isSucess) {
									if (isSucess) {
										if (requestCode == 17) {
											sendRequest();
										}
									}
								}
							});
				}
			} else if (status != null && status.equals("-2")) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Toast.makeText(mParent, CM_Utility.getResponseInfo(status),
						Toast.LENGTH_SHORT).show();
			} else {
				if (request == 17) {
					
				
					XML.Doc doc = CM_Utility.getSaxData(request, mId);
					// The toast shows only when the previous load did not succeed. After a
					// success, one empty reply passes silently and DFlag is reset, so the next
					// empty reply shows the toast.
					if (doc == null) {
						// 没数据的时候提示用户
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						if (DFlag == false) {
							Toast.makeText(mParent,
									mParent.getText(R.string.client_tip_message_1),
									Toast.LENGTH_LONG).show();
						}
						DFlag = false;
						return true;
					}
					// The blocks must be parsed before refreshView adds them; mGetDataSuccess then
					// stops a cancel or airplane-mode check from replacing the loaded content.
					loadingData(doc, mIsPageCache);
					DFlag = true;
					refreshView();

					mGetDataSuccess = true;

					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					if (mContentScrollView != null) {
						mContentScrollView.scrollTo(0, 0);
					}
				}
				// Asks every block to redraw.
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

		}
		return true;
	}

	/**
	 * Blocks after the first SearchBlock get setListFirstPo, blocks before it get setListLastPo,
	 * and SearchBlocks themselves are skipped. For example, with [cart, search, list], cart gets
	 * last and list gets first.
	 */
	public void clearPhysicalBookListView() {
		boolean isSetListFirstPo = false;
		for (int i = 0; i < mBlocks.size(); i++) {
			if (mBlocks.get(i) != null
					&& mBlocks.get(i) instanceof SearchBlock) {
				isSetListFirstPo = true;
			} else {
				if (mBlocks.get(i) != null) {
					if (isSetListFirstPo) {
						mBlocks.get(i).setListFirstPo();
					} else {
						mBlocks.get(i).setListLastPo();
					}
				}
			}
		}
	}

	@Override
	protected void changeVersion(String curVer, String printVer) {

	}

	@Override
	protected void onConfigurationChanged() {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// D-pad up while a CMGallery has focus forces a relayout.
		if (mParent.getCurrentFocus() instanceof CMGallery) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				mLinearLayout.requestLayout();
			}
		}

		// Every key is passed to the scroll view and reported as handled.
		mContentScrollView.dispatchKeyEvent(event);
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}

	public int status() {
		return status;
	}
	
	
	/**
	 * Takes the oldest id off the shared queue, if there is one.
	 */
	public static void pollRequestOrderList(){
		if (mRequestOrderList != null && mRequestOrderList.size()>0){
			mRequestOrderList.poll();
		}
	}

	private void showCancelView() {
		// This adds the view without removing anything first, so the callers clear the content
		// before calling.
		this.addView(mCancelLinearLayout);// 显示加载取消视图，非WIFI/NET代理时显示提示文字
		if (CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI
				|| CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NET) {
			mCancelViewText.setVisibility(View.GONE);
		}else {
			mCancelViewText.setVisibility(View.VISIBLE);
		}
		
		
	}

}
