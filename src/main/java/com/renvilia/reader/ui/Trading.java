/*
 * Shows the user's in-progress bookstore orders as a list inside the parent activity. The
 * constructor builds the layout, the dialogs and an adapter over one shared list, then shows the
 * loading view. sendRequest checks the airplane and login settings, shows the progress dialog and
 * issues request 114. handleResult copies the saved response, parses it into mAdapterList through
 * loadingBookOrderData, and then refreshView shows either the list or the empty text. mFlag and
 * mIsRefresh are shared between the dialog's cancel action, onResume and handleResult, and they
 * decide whether a late response is used and whether the list is cleared first.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.block.BaseBlock;
import com.renvilia.reader.ui.content.OrderListParser;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class Trading extends AbstractContentView {
	private static final String TAG = "Trading";

	/**
	 * Set by every constructor run, so Instance() returns the most recently built view, or null
	 * before the first one.
	 */
	private static Trading mSelf;

	/**
	 * Holds the total reported by the last parse; the adapter still counts only the loaded
	 * entries.
	 */
	private int mTotalRecordCount;

	private BookstoreActivity mParent;

	private LayoutInflater mInflater2;

	private LinearLayout mContentLinearLayout;

	private ListView mListView;

	private TradingBlockAdapter mAdapter;

	/**
	 * The adapter holds this same list object, so clearing or adding here changes the rows once
	 * refreshView runs.
	 */
	private ArrayList<BaseBlock.OrderEntry> mAdapterList = null;

	/**
	 * When true, the next non-empty refreshView attaches the adapter; when false, it only calls
	 * notifyDataSetChanged.
	 */
	private boolean mIsSetAdapter = true;

	/**
	 * When true, the next loadingBookOrderData clears the list before parsing and then resets this
	 * flag.
	 */
	private boolean mIsRefresh = false;

	private ProgressDialog mLoadingDialog;
	
	private ProgressAlertDialog mProgressDialog;
	
	private LinearLayout mReserveview = null;

	private LinearLayout mCancelview = null;

	private TextView mCancelViewText = null;

	private TextView mEmptyView = null;

	/**
	 * Reset to false by sendRequest and set to true by the dialog's cancel action; handleResult
	 * ignores responses while it is true.
	 */
	private boolean mFlag = false;

	/**
	 * Becomes true after copyFile finishes a copy; after that, handleResult copies again only
	 * during a refresh.
	 */
	private boolean mIsFileExit = false;

	/**
	 * Becomes 1 once the constructor has built the view and 0 after onDestroy; status() exposes
	 * it.
	 */
	private int status = 0;

	public Trading(BookstoreActivity parent, HashMap<String, String> params) {
		super(parent, params);
		mParent = parent;
		mSelf = this;
		mInflater2 = LayoutInflater.from(mParent);
		mContentLinearLayout = (LinearLayout) mInflater2.inflate(R.layout.bookstore_order_trading, null);

		initData();
		initView();

		status = 1;
		removeAllViews();
		addView(mContentLinearLayout);

		// The order container stays hidden until refreshView runs, so only the loading or cancel
		// view is shown; the constructor itself sends no request.
		mReserveview.setVisibility(View.GONE);

		showCancelView();

	}

	@Override
	protected void onResume() {

		// If the screen flag is clear, a request is sent. If it is set, the view reloads only when
		// the last load was cancelled, and the flag is cleared so the next resume sends a request
		// again.
		if (!CM_Utility.isScreenOn) {
			NLog.d(TAG, "onresume send request");
			sendRequest();
		}
		if (CM_Utility.isScreenOn) {

			if (mFlag) {
				NLog.d(TAG, "onresume refresh");
				refresh();
			}
			CM_Utility.isScreenOn = false;
		}

	}

	@Override
	protected void onPause() {

	}

	@Override
	public void onDestroy() {
		// Marks the view as destroyed before dropping the progress dialog.
		status = 0;
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}

	@Override
	protected void onConfigurationChanged() {

	}

	private void initData() {
		mFlag = false;
		mProgressDialog = new ProgressAlertDialog(mParent);
		mProgressDialog.initDialog();
		// Cancelling marks any pending response to be skipped. If a refresh was in progress, the
		// list is not cleared and the next refreshView only notifies the adapter.
		mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
			@Override
			public void cacel() {
				NLog.d(TAG, "mNeedUpdate = false");
				mFlag = true;
				NLog.e(TAG, "" + mIsRefresh + "initData");
				if (mIsRefresh) {
					mIsRefresh = false;
					NLog.e(TAG, "" + mIsRefresh + "1");
					mIsSetAdapter = false;
				}
			}
		});
		// This dialog is never shown here; the error paths close it together with the progress
		// dialog in case it is showing.
		mLoadingDialog = new ProgressDialog(mParent);
		mLoadingDialog.setMessage(mParent.getString(R.string.loading_text));
		mLoadingDialog.setIndeterminate(true);
		mLoadingDialog.setCancelable(false);

	}

	private void initView() {

		mReserveview = (LinearLayout) mContentLinearLayout.findViewById(R.id.bookstore_order_trading_layout);
		mCancelview = (LinearLayout) mContentLinearLayout.findViewById(R.id.loading_data_cancel_view_layout);
		mCancelViewText = (TextView) mCancelview.findViewById(R.id.loading_data_cancel_view2);
		mEmptyView = (TextView) mContentLinearLayout.findViewById(R.id.data_empty);
		mEmptyView.setText(R.string.book_store_order_trading_empty);
		mAdapterList = new ArrayList<BaseBlock.OrderEntry>();

		// The adapter is not attached to the list yet; refreshView attaches it on the first
		// non-empty result.
		mAdapter = new TradingBlockAdapter(mParent, mAdapterList);

		mListView = (ListView) mContentLinearLayout.findViewById(R.id.bookstore_order_trading_list);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Looks up the tapped entry by its position and passes its orderId to OrderInfo.
				BaseBlock.OrderEntry order = (BaseBlock.OrderEntry) mAdapter.getItem(position);
				String orderId = order.orderId;

				Intent i = new Intent(mParent, OrderInfo.class);
				i.putExtra("ORDER_ORDER_ID_TAG", orderId);
				((BookstoreActivity) mParent).startActivity(i);
			}

		});
	}

	public static Trading Instance() {
		return mSelf;
	}

	/**
	 * Returns false when airplane mode is on and the proxy type is not Wi-Fi; otherwise it returns
	 * false only if the saved login mode is true. With airplane mode on over Wi-Fi, the result
	 * still depends on the login mode.
	 */
	public boolean isNetworkAvailable(Activity mActivity) {
		boolean bRet = true;
		int status;
		// This local variable hides the status field; it defaults to 0 when the setting is
		// missing.
		status = Settings.System.getInt(mParent.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);

		boolean conflag = (status != 0);
		// 上网方式
		if (conflag && (CM_Utility.getProxyType() != CM_ConstDef.CM_ProxyType.PROXY_WIFI)) {
			bRet = false;
		} else {
			ReaderPreferences.load(mActivity);
			if (ReaderPreferences.getLoginMode()) {
				bRet = false;
			}
		}
		return bRet;
	}

	/**
	 * Returns true only for code "-2", after closing both dialogs and showing the mapped message.
	 * handleResult parses a response only when this returns false.
	 */
	private boolean isNetWorkable(String ResponseCode) {
		boolean flag = false;
		// 联网断开
		if (ResponseCode != null && ResponseCode.equals("-2")) {
			flag = true;
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}

			Toast.makeText(mParent, CM_Utility.getResponseInfo(ResponseCode), Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	public void dissmisDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		
	}

	/**
	 * Marks the next parse to start from an empty list and the next refreshView to attach the
	 * adapter again.
	 */
	public void refresh() {
		mIsRefresh = true;
		NLog.e(TAG, "" + mIsRefresh + "2");
		mIsSetAdapter = true;
		sendRequest();
	}

	private void refreshView() {
		mReserveview.setVisibility(View.VISIBLE);
		// A null or empty list shows the empty text instead of the list.
		if (null != mAdapterList && !mAdapterList.isEmpty()) {

			mListView.setVisibility(View.VISIBLE);
			mCancelview.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.GONE);

			if (mIsSetAdapter) {
				mListView.setAdapter(mAdapter);
				mIsSetAdapter = false;
			} else {
				mAdapter.notifyDataSetChanged();

			}

		} else {
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mCancelview.setVisibility(View.GONE);
		}
	}

	@Override
	public void sendRequest() {
		// When unavailable, any open dialog is closed and only a message is shown, so mFlag keeps
		// its current value.
		if (!isNetworkAvailable(mParent)) {
			dissmisDialog();
			Toast.makeText(BookstoreActivity.Instance(), mParent.getString(R.string.sendRequest_Error),
					Toast.LENGTH_SHORT).show();
		} else {

			if(!mProgressDialog.isShowing())
			{
				mProgressDialog.show();
				
			}
			// Clears an earlier cancel, so the coming response for request 114, the only number
			// handleResult parses, is used.
			mFlag = false;
			CM_Utility.Get(114, CM_Utility.buildGetBookOrderParam("1"),
					CM_ActivityList.BOOKSTORE_TRADING);
		}
	}

	public int status() {
		return status;
	}

	public void copyFile() {
		String tempPath = CM_Utility.getTempPath();
		String fileName = null;
		String orderId = null;

		String action = CM_Utility.getAction(114);

		// orderId is still null, and Java string concatenation turns it into "null". The source
		// name therefore ends in "_null", the same key handleResult passes to getSaxData.
		String sourcePath = tempPath + action + "_" + orderId;
		File f = new File(sourcePath);
		boolean fIsExist = false;
		fIsExist = f.exists();
		if (fIsExist) {
			FileInputStream in = null;
			FileOutputStream out = null;
			try {

				fileName = tempPath + action + "_" + "1";
				in = new FileInputStream(f);
				out = new FileOutputStream(new File(fileName));
				byte[] buffer = new byte[1024];
				int i;
				// Only the first i bytes of each read are written, so a short final chunk does not
				// copy old buffer contents.
				while ((i = in.read(buffer)) != -1) {

					for (int j = 0; j < i; j++) {
						out.write(buffer[j]);
					}
				}
				// Reached only if the whole copy ran without an exception.
				mIsFileExit = true;

			} catch (final Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Keys go to the list only while the order container is visible. The method returns false
		// either way, so the event is reported as unhandled.
		if (mReserveview.getVisibility() == View.VISIBLE) {
			mListView.dispatchKeyEvent(event);
		}

		return false;
	}

	@Override
	protected void changeVersion(String oldVer, String newVer) {

	}
	
	private void loadingBookOrderData(final XML.Doc responeDoc){
		NLog.e(TAG, "" + "mIsRefresh" + mIsRefresh);
		NLog.e(TAG, "" + "mAdapterList != null" + mAdapterList);
		NLog.e(TAG, "" + "mAdapterList.isEmpty()" + mAdapterList.isEmpty());
		if (mIsRefresh) {
			// a new list
			if (null != mAdapterList && !mAdapterList.isEmpty()) {
				mAdapterList.clear();
			}

			mIsRefresh = false;
			NLog.e(TAG, "" + mIsRefresh + "3");
		}
		// Any exception from parsing or from the loop below is caught by handleResult, and
		// refreshView still runs with whatever entries were added.
		final OrderListParser bookListParser = new OrderListParser(-1, responeDoc,
				CM_ActivityList.BOOKSTORE_TRADING);
		bookListParser.parse();

		mTotalRecordCount = bookListParser.getTotalCount();
		ArrayList<OrderListParser.OrderItem> list = bookListParser.getBookOrderList();
		if (null != list && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				BaseBlock.OrderEntry entry = new BaseBlock.OrderEntry();
				OrderListParser.OrderItem bookOrder = list.get(i);
				entry.orderId = bookOrder.orderId;
				entry.cpOrderId = bookOrder.cpOrderId;
				entry.contentName = "";
				// Each book name is followed by "、"; for books A and B the result is "A、B、".
				for (int j = 0; j < bookOrder.booklist.size(); j++) {
					entry.contentName += bookOrder.booklist.get(j).contentName+ "、";
				}
				entry.cpName = bookOrder.cpName;
				boolean isEqual = false;
				// An orderId already in the list, from an earlier load or earlier in this
				// response, is skipped. Loads without a refresh therefore add only new orders.
				for (int k = 0; k < mAdapterList.size(); k++) {
					BaseBlock.OrderEntry entry2 = mAdapterList.get(k);
					if (entry.orderId.equals(entry2.orderId)) {
						isEqual = true;
						break;
					}
				}
				if (!isEqual) {
					mAdapterList.add(entry);
				}

			}
		} else {
			// An empty result leaves the current entries in place.
			return;
		}	
		
	}

	private class TradingBlockAdapter extends BaseAdapter {
		protected Context mContext;
		protected ArrayList<BaseBlock.OrderEntry> mItems;
		protected LayoutInflater mInflater;

		public TradingBlockAdapter(Context context, ArrayList<BaseBlock.OrderEntry> items) {
			mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mItems = items;
		}

		@Override
		public int getCount() {
			// Reports exactly the loaded entries, even while the server total is larger; for
			// example, 10 loaded of 25 gives 10.
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache viewCache = null;
			BaseBlock.OrderEntry item = mItems.get(position);

			// Inflates a row once, stores its three TextViews in the tag and hides the divider;
			// recycled rows reuse the stored views.
			if (convertView == null) {
				viewCache = new ViewCache();
				convertView = mInflater.inflate(R.layout.bookstore_order_trading_item, parent, false);

				viewCache.cpOrderId = (TextView) convertView.findViewById(R.id.bookstore_order_trading_orderid);
				viewCache.contentName = (TextView) convertView.findViewById(R.id.bookstore_order_trading_contentName);
				viewCache.cpName = (TextView) convertView.findViewById(R.id.bookstore_order_trading_cpName);

				convertView.findViewById(R.id.divder).setVisibility(View.GONE);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}

			// Rows are numbered from 1 when they are displayed.
			bindView(convertView, item, position + 1);
			// A recycled row may still be drawn as pressed, so its pressed state is cleared.
			convertView.setPressed(false);
			return convertView;
		}

		protected void bindView(View v, BaseBlock.OrderEntry item, int position) {
			ViewCache viewCache = (ViewCache) v.getTag();

			String cpOrderIdStr = "";
			String contentNameStr = "";
			String cpNameStr = "";

			if (item.cpOrderId != null) {
				// For position 3 this gives "3." followed by the order label, a space and
				// cpOrderId.
				cpOrderIdStr = position + "." + mParent.getString(R.string.book_store_order_orderidstr) + " "
						+ item.cpOrderId;
			}
			if (item.contentName != null) {
				// indent the book names by three spaces
				String strWideString = "";
				for (int i = 0; i < 3; i++) {
					strWideString += " ";

				}
				contentNameStr += strWideString;
				// String.split drops the trailing empty piece, so "A、B、" becomes A and B and is
				// joined again as "A、B" after the indent.
				String[] strs = item.contentName.split("、");
				for (int i = 0; i < strs.length; i++) {
					if (i == strs.length - 1) {
						contentNameStr += strs[i];
					} else {
						contentNameStr += strs[i] + "、";
					}
				}
			}
			if (item.cpName != null) {
				cpNameStr = item.cpName;
			}
			viewCache.cpOrderId.setText(cpOrderIdStr);
			viewCache.contentName.setText(contentNameStr);
			viewCache.cpName.setText(cpNameStr);
		}

		class ViewCache {
			public TextView cpOrderId;
			public TextView contentName;
			public TextView cpName;
		}
	}

	private void showCancelView() {
		mCancelview.setVisibility(View.VISIBLE);
		// The extra text is hidden for the Wi-Fi and NET proxy types and shown for all other
		// types.
		if (CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI
				|| CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NET) {
			mCancelViewText.setVisibility(View.GONE);
		} else {
			mCancelViewText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}

	public synchronized boolean handleResult(final int request) {
		NLog.d(TAG, "handle result1");
		NLog.d(TAG, "mFlag" + mFlag);
		NLog.d(TAG, "handle result2");
		// Request 0 is accepted without checking a response code.
		if (request == 0) {
			return true;
		}
		NLog.d(TAG, "handle result3");
		String ResponseCode = CM_Utility.getResponseCode(request);
		NLog.d(TAG, "handle result4");
		NLog.d(TAG, "ResponseCode" + ResponseCode);
		// Codes "-1" and "7071" close both dialogs and open a disconnect dialog unless one is
		// already showing. The retry resends only for request 114 and only when the network is
		// available.
		if (ResponseCode != null && (ResponseCode.equalsIgnoreCase("-1") || ResponseCode.equalsIgnoreCase("7071"))) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			if(!ErrorDialog.isDisconnectDialogShowing()){
				ErrorDialog errDialog = new ErrorDialog(getContext());

				errDialog.showDisconnectDialog(true, ResponseCode,new ErrorDialogCallback() {

				/***
				 * 重发请求
				 */
				@Override
				public void resendRequest(boolean isnetworkAvailable) {
						if(isnetworkAvailable){
							if(request == 114){
								sendRequest();
							}
						}
						
					}});
			}
			
			return true;
		} else if (!isNetWorkable(ResponseCode)) {
			if (request == 114) {
				NLog.e(TAG, "" + "mFlag" + mFlag);
				if (!mFlag) {
					NLog.e(TAG, "" + mIsRefresh + "handle");
					// The response file is copied once, or again during each refresh.
					if (!mIsFileExit || mIsRefresh) {
						copyFile();
					}
					XML.Doc responeDoc = CM_Utility.getSaxData(request, "null");
					// With no parsed document, only the progress dialog is closed and the list is
					// left unchanged.
					if (responeDoc == null) {
						mProgressDialog.dismiss();
						Toast.makeText(mParent, mParent.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
						return true;
					}

					try {
						loadingBookOrderData(responeDoc);
						NLog.d(TAG, "handleResult book order return");
					} catch (Exception e) {
						e.printStackTrace();
					}
					refreshView();
					mProgressDialog.dismiss();
				}
				return true;
			}
		}
		return true;
	}

}
