/*
 * Shows one serial's name, its description and a paged list of its contents, then opens a
 * content's abstract screen when a row is tapped. Each page is fetched with request 73 through
 * CM_Utility, and the response comes back through handleResult, which parses the XML in
 * loadingData and refreshes the list. Paging starts from the "more" row or from an upward drag at
 * the bottom of the scroll view, and both go through sendRequest. The static mRequestOrderList
 * holds one marker per request still in flight, so only the response to the last request is
 * applied. mIsDoubleClick stays set while a page request is in flight.
 */
package com.renvilia.reader.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Message;
import com.renvilia.reader.midlayer.CM_MessageQueue;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.block.BaseBlock;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;
import java.util.LinkedList;

public class MagzineIntroduce extends ScreenManager {

	private String mSerailID;
	/**
	 * Set to 1 in onCreate and back to 0 in onDestroy; read through status().
	 */
	private int status = 0;
	private ProgressAlertDialog mProgressDialog;
	private ProgressDialog mLoadingDialog;
	/**
	 * The most recently created instance; onCreate finishes any older one before replacing it.
	 */
	private static MagzineIntroduce mSelf;
	private ListView mListView;
	private ArrayList<BaseBlock.Entry> mMagList;
	private TextView mIntroduceView;
	private ClassicBlockAdapter mAdapter;
	private TextView mNameView;
	private TextView mListViewTitle;
	private LinearLayout mLinearLayout;
	/**
	 * Count of pages already received; sendRequest uses it to compute the next start index.
	 */
	private int mPageID;
	private static final int ONE_PAGE_COUANT = 20;
	/**
	 * Static FIFO with one entry per request 73 sent and one removed per response, shared by every
	 * instance.
	 */
	private static LinkedList<String> mRequestOrderList = new LinkedList<String>();
	private boolean mFirstLoading = true;
	/**
	 * Comes from the first response; while it is 0 there is no "more" row and paging is never
	 * triggered.
	 */
	private int mTotalCount;
	private int mHeight;
	private boolean mIsTurnPage = false;
	private boolean mIsCancel = false;
	/**
	 * Set when a page request goes out and cleared on its response, on error or on cancel, so a
	 * second tap cannot send a duplicate.
	 */
	private boolean mIsDoubleClick = false;  //是否快速点击
	private String Tag = "MagzineIntroduce";
	private String mMagName;
	private String mIntroduction;
	private String mMagListTitle;
    /**
     * Passed to BookAbstract with each content ID; both IDs are nulled in onDestroy.
     */
    private String mPageId = "-18";
    private String mBlockId = "-1";
    private ScrollView mScrollView;
    /**
     * Y of the last ACTION_DOWN, recorded only when the scroll view was at the bottom; 0 means no
     * drag is being tracked.
     */
    private float savedY = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		status = 1;
		// Keeps one instance alive, so Instance() and handleResult refer to a single screen.
		if (null != mSelf && mSelf != this) {
			mSelf.finish();
			mSelf = null;
		}
		mSelf = this;
		// Finishes before any layout is set, so nothing is shown or requested without a network.
		if (isAirplaneMode()) {
			finish();
			return;
		}
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.mag_introduce);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.book_abstract_title);
		initData();
		initView();
		mProgressDialog.show();
		// The first page starts at index 1 with ONE_PAGE_COUANT items, and marker "0" records it
		// as pending.
		CM_Utility.Get(73, CM_Utility
				.buildGetSerialInfoParam(mSerailID, 1, ONE_PAGE_COUANT),
				CM_ActivityList.MAGZINEINTRODUCE);
		mRequestOrderList.add("0");
	}

	/**
	 * load more data
	 * 
	 */
	private void sendRequest() {
			// Ignores the call while a previous page request is still unanswered.
			if(mIsDoubleClick == false){
			mProgressDialog.show();
			// With mPageID 1 the start index is 1 * 20 + 1 = 21, which fetches items 21 to 40.
			CM_Utility.Get(73, CM_Utility
					.buildGetSerialInfoParam(mSerailID, mPageID
							* ONE_PAGE_COUANT + 1, ONE_PAGE_COUANT),
					CM_ActivityList.MAGZINEINTRODUCE);
			mRequestOrderList.add("" + mPageID);
			mIsDoubleClick = true;
		}
	}

	/**
	 * Returns the instance set in onCreate, for code outside this screen.
	 */
	public static MagzineIntroduce Instance() {
		return mSelf;
	}

	/**
	 * init data
	 * 
	 */
	private void initData() {
		mSelf = this;
		mSerailID = getIntent().getStringExtra("serialID");
		getIntent().getStringExtra("searchtype");
		mMagListTitle = getString(R.string.magzines_title);
		mPageID = 0;
	}

	/**
	 * init view and seting listener
	 * 
	 */
	private void initView() {
		mMagList = new ArrayList<BaseBlock.Entry>();
		mLoadingDialog = CommonAlertDialog.getLoadingProgressDialog(this);
		mProgressDialog = new ProgressAlertDialog(this);
		mProgressDialog.initDialog();
		mProgressDialog
				.setCancelAction(new ProgressAlertDialog.CancelAction() {
					// Marks the pending response to be dropped and unlocks sendRequest; cancelling
					// before any paging closes the screen.
					public void cacel() {
						mIsCancel = true;
						mIsDoubleClick = false;
                        if(mIsTurnPage == false){
                        MagzineIntroduce.this.finish();
                        }
					}

				});
		mLinearLayout = (LinearLayout) this.findViewById(R.id.mag_introduce_layout);
		// Kept hidden until loadingData fills it from the first response.
		mLinearLayout.setVisibility(View.INVISIBLE);
		ViewGroup mViewGroup = (ViewGroup)mLinearLayout.getParent();
		mViewGroup.setBackgroundColor(this.getResources().getColor(R.color.new_background_color));
		mNameView = (TextView) this.findViewById(R.id.mag_name);
		mIntroduceView = (TextView) this.findViewById(R.id.mag_introduce);
		mListViewTitle = (TextView) this.findViewById(R.id.mag_ListView_Title);
		mScrollView = (ScrollView) this.findViewById(R.id.mag_introduce_scorl);
		mListView = (ListView) this.findViewById(R.id.mag_introduce_list);
		mListView.setFocusable(false);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position equal to the list size is the extra "more" row that the adapter adds
				// only while items remain.
				if (position == mMagList.size() && mMagList.size() < mTotalCount
						&& !isAirplaneMode()) {
					mIsTurnPage = true;
					sendRequest();
				}
			}
		});
	}

   @Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The drag counts only if the visible bottom of the scroll view has reached the end of
			// the content layout.
			int scrollViewHeight = mScrollView.getHeight();
			int scrollViewY = mScrollView.getScrollY();
			if (mLinearLayout != null
					&& scrollViewHeight + scrollViewY >= mLinearLayout.getHeight()) {
				savedY = event.getY();
			} else {
				savedY = 0;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (savedY != 0) {
				// The finger must move up more than 1/20 of the screen height; on a 1920 px screen
				// that is 96 px.
				if (savedY - event.getY() > (mSelf.getResources()
						.getDisplayMetrics().heightPixels / 20)) {
					if (mMagList != null
							&& mMagList.size() < mTotalCount
							&& !isAirplaneMode()) {
						sendRequest();
						mIsTurnPage = true;
					}
				}
			} else {
				savedY = 0;
			}
		}
		return super.dispatchTouchEvent(event);
	}

	public void onDestroy() {
		super.onDestroy();
		// Posts a message with code -2 to the shared queue before the list and dialogs are
		// released.
		CM_MessageQueue.appendMessage(new CM_Message(-2, null));
		status = 0;

		if ((mMagList != null) && !mMagList.isEmpty()) {
			mMagList.clear();
			mMagList = null;
		}

		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mPageId = null;
		mBlockId = null;
	}

	/**
	 * Returns "" when the element is missing; on a parse exception it also shows a toast.
	 */
	private String parseMagNameFromXml(XML.Doc xml) {
		String name = "";
		try {
			ArrayList<XML.Doc.Element> element = xml
					.get("Response.GetSerialInfoRsp.SerialContent.serialName");
			if ((element != null) && (element.size() > 0)) {
				name = element.get(0).getValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, this.getString(R.string.client_tip_message_3),
					Toast.LENGTH_LONG).show();
		}
		return name;
	}

	private String parseMagInfoFormXml(XML.Doc xml) {
		String name = "";
		try {
			ArrayList<XML.Doc.Element> element = xml
					.get("Response.GetSerialInfoRsp.SerialContent.description");
			if ((element != null) && (element.size() > 0)) {
				name = element.get(0).getValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, this.getString(R.string.client_tip_message_3),
					Toast.LENGTH_LONG).show();
		}
		return name;
	}

	/**
	 * Returns 0 when the count is absent or unparsable, which hides the "more" row and disables
	 * paging.
	 */
	private int parseMagSerialTotalCountFromXml(XML.Doc xml) {
		int totalCount = 0;
		try {
			ArrayList<XML.Doc.Element> element = xml
					.get("Response.GetSerialInfoRsp");
			if ((element != null) && (element.size() > 0)) {
				ArrayList<XML.Doc.Element> dayTraffics = element.get(0).get(
						"totalRecordCount");
				totalCount = Integer.parseInt(dayTraffics.get(0).getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, this.getString(R.string.client_tip_message_3),
					Toast.LENGTH_LONG).show();
		}
		return totalCount;
	}

	/**
	 * Gives an empty list when there are no ContentInfo elements and null when any item lacks
	 * contentID or contentName.
	 */
	private ArrayList<BaseBlock.Entry> parseMagSerialListFormXml(XML.Doc xml) {
		try {
			ArrayList<BaseBlock.Entry> list = new ArrayList<BaseBlock.Entry>();
			ArrayList<XML.Doc.Element> element = xml
					.get("Response.GetSerialInfoRsp.ContentInfoList.ContentInfo");
			if ((element != null) && (element.size() > 0)) {
				for (int i = 0; i < element.size(); i++) {
					BaseBlock.Entry mag = new BaseBlock.Entry();
					XML.Doc.Element e = element.get(i);
					ArrayList<XML.Doc.Element> idItem = e.get("contentID");
					mag.id = idItem.get(0).getValue();
					ArrayList<XML.Doc.Element> nameItem = e.get("contentName");
					mag.data = nameItem.get(0).getValue();
					list.add(mag);
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, this.getString(R.string.client_tip_message_3),
					Toast.LENGTH_LONG).show();
		}
		return null;

	}

	/**
	 * Called with the request code once a response is available; it always returns true.
	 */
	public boolean handleResult(int method) {
		if (method != 0) {
			if (method == 73) {
				// Removes this response's marker. If markers remain, a newer request is pending,
				// so this stale response is dropped, as is one cancelled from the progress dialog.
				mRequestOrderList.poll();
				if (mIsCancel || mRequestOrderList.size() != 0) {
					NLog.e(Tag, "handleResult return, data is error");
					mIsCancel = false;
					return true;
				}
			}
			// Codes "-1" and "7071" lead to the disconnect dialog, and "-2" closes the screen;
			// other codes for request 73 are parsed as data.
			String status = CM_Utility.getResponseCode(method);
			if (status != null
					&& (status.equalsIgnoreCase("-1") || status
							.equalsIgnoreCase("7071"))) {
				if (mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				if (mLoadingDialog.isShowing())
					mLoadingDialog.dismiss();
				mIsDoubleClick = false;
				// Only one disconnect dialog is shown at a time.
				if (!ErrorDialog.isDisconnectDialogShowing()) {
					new ErrorDialog(this).showDisconnectDialog(true, status,
							new ErrorDialogCallback() {
								// Retries only for a plain request, not a page turn; with no
								// connection it closes the screen if nothing has loaded yet.
								public void resendRequest(boolean isConnected) {
									if (isConnected) {
										if(!mIsTurnPage){
											mIsDoubleClick = false;
											sendRequest();
										}
									} else {
										if (mFirstLoading)
											MagzineIntroduce.this.finish();
									}
								}
							});
				}
			} else if (status != null && status.equals("-2")) {
				if (mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				if (mLoadingDialog.isShowing())
					mLoadingDialog.dismiss();
				Toast.makeText(this, CM_Utility.getResponseInfo(status),
						Toast.LENGTH_SHORT).show();
				finish();
			} else if (method == 73) {
				mIsDoubleClick = false;
				// A null document means the response could not be read, so only the dialogs are
				// closed and a toast is shown.
				XML.Doc xml = CM_Utility.getSaxData(73,
						"null");
				if (xml == null) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					if (mLoadingDialog.isShowing())
						mLoadingDialog.dismiss();
					Toast
							.makeText(this, getString(R.string.client_tip_message_3),
									Toast.LENGTH_LONG).show();
				} else {
					loadingData(xml);
					TextView mAbstractTextView = (TextView) findViewById(R.id.book_abstract_title_id);
					mAbstractTextView.setText(mMagName);
					// update views //
					refreshView();
					// Advances the page index after each accepted response, so the next request
					// starts one page further.
					mPageID = mPageID + 1;
					if (mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				}
			}
		}
		return true;
	}

	/**
	 * Appends the parsed page and, on the first successful page, fills the header and creates the
	 * adapter.
	 */
	private void loadingData(XML.Doc xml) {
		ArrayList<BaseBlock.Entry> temp = parseMagSerialListFormXml(xml);
		if (temp == null) {
			// Cancels out the increment in handleResult, so after a failed parse the same page is
			// requested again.
			mPageID = mPageID - 1;
		} else {
			mMagList.addAll(temp);
			// Name, description and total count are read from the first page only.
			if (mFirstLoading) {
				mMagName = parseMagNameFromXml(xml);
				mIntroduction = parseMagInfoFormXml(xml);
				mTotalCount = parseMagSerialTotalCountFromXml(xml);
				this.setTitle(mMagName);
				mAdapter = new ClassicBlockAdapter(MagzineIntroduce.this,
						mMagList);
				mListView.setAdapter(mAdapter);
				mListView.setFocusable(false);
				mNameView.setText(R.string.title_magzine_information);
				mIntroduceView.setText(mMagName + " " + mIntroduction);
				mListViewTitle.setText(mMagListTitle);
				mListView.scrollTo(0, 0);
				mLinearLayout.scrollTo(0, 0);
				mLinearLayout.setVisibility(View.VISIBLE);
				mFirstLoading = false;
			}
			// Sets the list height to the item height times the row count, including the "more"
			// row, so every row gets space.
			mHeight = (int) getResources().getDimension(R.dimen.ListItem_height_layout);
			ViewGroup.LayoutParams params = mListView.getLayoutParams();
			params.height = mHeight * mAdapter.getCount();
		}
	}

	// update list views
	private void refreshView() {
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	// get status
	public int status() {
		return status;
	}

	private boolean isAirplaneMode() {
		if (AirplaneMode.isAirplaneModeOn(this)) {
			Toast.makeText(this, CM_Utility.getResponseInfo("-2"),
					Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	/**
	 * Holds the same list object as mMagList, so rows appended in loadingData appear after
	 * notifyDataSetChanged.
	 */
	private final class ClassicBlockAdapter extends BaseAdapter {

		protected ArrayList<BaseBlock.Entry> mItems;
		protected Context mContext;
		protected LayoutInflater mInflater;

		public ClassicBlockAdapter(Context context,
				ArrayList<BaseBlock.Entry> items) {
			this.mContext = context;
			this.mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mItems = items;
		}

		public View getView(final int position, View reusedView,
				ViewGroup parent) {
			View view = null;
			// Example: with 20 items loaded and mTotalCount 45, position 20 shows the "more" row.
			if ((position == mItems.size()) && mItems.size() < mTotalCount) {
				LinearLayout mMoreItemLayout = (LinearLayout) mInflater.inflate(
						R.layout.bookmark_item_more, parent, false);
				TextView mTextView = (TextView) mMoreItemLayout
						.findViewById(R.id.more);
				mTextView.setText(R.string.more_content);
				mMoreItemLayout.setTag("more");
				view = mMoreItemLayout;
			} else {
				BaseBlock.Entry entry = mItems.get(position);
				ViewCache views = null;

				// Inflates a new row on every call; the view passed in for reuse is replaced.
				views = new ViewCache();
				reusedView = mInflater.inflate(R.layout.text_list_item2,
						parent, false);
				views.data = (TextView) reusedView
						.findViewById(R.id.text_list_item);
				reusedView.setTag(views);
				bindView(reusedView, entry);
				reusedView.setFocusable(false);
				reusedView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads the entry when the row is clicked and opens BookAbstract with its
						// content ID and this screen's page and block IDs.
						BaseBlock.Entry entry = mItems.get(position);
						String contentId = entry.id;
						Intent intent = new Intent(MagzineIntroduce.this,BookAbstract.class);
			            intent.putExtra("CONTENT_ID_TAG", contentId);
			            intent.putExtra("PAGE_ID_TAG", mPageId);
			            intent.putExtra("BLOCK_ID_TAG", mBlockId);
			            startActivity(intent);
					}

				});
				view = reusedView;
			}
			return view;
		}

		/** Binds an entry into a list item view. */
		protected void bindView(View view, BaseBlock.Entry entry) {
			ViewCache views = (ViewCache) view.getTag();
			views.data.setText(entry.data);

		}

		public int getCount() {
			// Adds one row for "more" while fewer items are loaded than the total; with 45 loaded
			// of 45 it returns 45.
			if (mItems.size() < mTotalCount) {
				return mItems.size() + 1;
			} else {
				return mItems.size();
			}
		}

		public Object getItem(int position) {
			return mItems.get(position);
		}

		/**
		 * The position doubles as the ID, because entries carry only a string ID.
		 */
		public long getItemId(int position) {
			return position;
		}

		class ViewCache {
			public TextView data;
		}
	}

}
