/*
 * Shows one hot word's name, a short introduction and a paged list of matching books, loading each
 * page through CM_Utility.Get with request type 93. Every request pushes the hot-word id onto a
 * static FIFO, and handleResult pops one entry per response so it can drop responses meant for
 * another screen. The first good response fills the header, sets the total count and attaches the
 * adapter, and later responses only append books. More pages are fetched by tapping the extra
 * "more" row or by swiping up once the scroll view is at its bottom, and mIsDoubleClick keeps a
 * second request from starting while one is pending.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.renvilia.reader.ui.content.HotWordsInfo;
import com.renvilia.reader.ui.content.HotWordsInfo_XMLDataParser;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;
import java.util.LinkedList;

public class HotWordsIntroduce extends ScreenManager {

	/**
	 * The latest created screen; onCreate finishes any older instance, so at most one is kept
	 * here.
	 */
	private static HotWordsIntroduce mSelf;
	/**
	 * Page size, used both as the request count and to compute each page's start index.
	 */
	private static final int ONE_PAGE_COUANT = 20;// 一次最多加载20个
	/**
	 * Static FIFO of hot-word ids, one per request sent. It is shared across instances, so every
	 * response or cancel path must poll exactly once to keep later responses lined up.
	 */
	private static LinkedList<String> mRequestOrderList = new LinkedList<String>();

	private int mHeight;

	private String mHotwordsName;
	private String mHotwordsId;
	private String mBlockId;
	private String mIntroduction = "";
	/**
	 * 1 from onCreate until onDestroy resets it to 0; read through status().
	 */
	private int status = 0;
	/**
	 * Stays true until a response with a parseable book list has filled the header and adapter.
	 */
	private boolean mFirstLoading = true;
	private TextView mNameView;
	private TextView mIntroduceView;

	private TextView mListViewTitle;
	private ListView mListView;
	private ProgressAlertDialog mProgressDialog;
	/**
	 * Once set by the dialog's cancel action, handleResult ignores every result until sendRequest
	 * clears it.
	 */
	private boolean mIsCancel = false;
	private HotwordsBlockAdapter mAdapter;
	private ArrayList<BaseBlock.Entry> mBookList;

	private String mBookListTitle;

	private ArrayList<HotWordsInfo> mParams;

	private LinearLayout mLinearLayout;
	private ScrollView mScrollView;

	/**
	 * Zero-based page index; the request starts at mPageID * 20 + 1, so page 2 asks for items 41
	 * to 60.
	 */
	private int mPageID;
	/**
	 * Total number of books reported by the first response; it decides whether the adapter adds a
	 * "more" row.
	 */
	private int mTotalCount;
	private boolean mIsTurnPage = false;
	private boolean mIsRefresh = false;
	/**
	 * True while a request is pending; it blocks new page requests until a result, error or cancel
	 * clears it.
	 */
	private boolean mIsDoubleClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotwords_introduce);

		// Finish an older instance before this one replaces it in mSelf.
		if (null != mSelf && mSelf != HotWordsIntroduce.this) {
			mSelf.finish();
			mSelf = null;
		}
		mSelf = HotWordsIntroduce.this;

		// isAirplaneMode shows its own toast, so the screen just closes without sending any
		// request.
		if (isAirplaneMode()) {
			finish();
			return;
		}

		status = 1;
		setContentView(R.layout.hotwords_introduce);

		initData();
		initView();
		mProgressDialog.show();
		CM_Utility.Get(93, CM_Utility.buildGetHotwordsInfoParam(mHotwordsId,
				mBlockId, 1, ONE_PAGE_COUANT),
				CM_ActivityList.HOTWORDS_INTRODUCE);
		// The id is queued right after the request so that handleResult's poll returns it for this
		// response.
		mRequestOrderList.add(mHotwordsId);
	}

	private void sendRequest() {

		// Ignored while another request is pending; resetting mIsCancel lets the coming result
		// through handleResult.
		if (!mIsDoubleClick) {
			mIsCancel = false;
			mProgressDialog.show();
			CM_Utility.Get(93, CM_Utility.buildGetHotwordsInfoParam(
					mHotwordsId, mBlockId, mPageID * ONE_PAGE_COUANT + 1,
					ONE_PAGE_COUANT), CM_ActivityList.HOTWORDS_INTRODUCE);
			mRequestOrderList.add(mHotwordsId);
			mIsDoubleClick = true;
		}

	}

	public static HotWordsIntroduce Instance() {
		return mSelf;
	}

	private void initData() {
		mSelf = HotWordsIntroduce.this;
		Intent intent = HotWordsIntroduce.this.getIntent();
		mHotwordsId = intent.getStringExtra("mHotwordsId");
		mHotwordsName = intent.getStringExtra("mHotwordsName");
		mBlockId = intent.getStringExtra("blockID");
		mBookListTitle = getString(R.string.hotwords_books_title);
		
		// Page 0 matches the start index 1 that onCreate requests.
		mPageID = 0;// 加载第一页
	}

	private void initView() {

		mBookList = new ArrayList<BaseBlock.Entry>();
		mProgressDialog = new ProgressAlertDialog(HotWordsIntroduce.this);
		mProgressDialog.initDialog();
		// Cancelling the first load closes the screen, since nothing has been shown. Cancelling a
		// page turn undoes the mPageID increment, so the next attempt asks for the same page.
		mProgressDialog
				.setCancelAction(new ProgressAlertDialog.CancelAction() {
					@Override
					public void cacel() {
						mIsCancel = true;
						mIsDoubleClick = false;
						if (!mIsTurnPage) {
							finish();
						} else if (!mIsRefresh) {
							mPageID--;
						} else {
							mIsRefresh = false;
						}
					}
				});

		mLinearLayout = (LinearLayout) findViewById(R.id.hotwords_introduce_layout);
		// Stays hidden until loadingData makes it visible after the first successful load.
		mLinearLayout.setVisibility(View.INVISIBLE);

		TextView title = (TextView) HotWordsIntroduce.this
				.findViewById(R.id.hotwords_introduce_title);
		title.setText(R.string.title_hotwords_information);

		// 设置背景
		ViewGroup mViewGroup = (ViewGroup) mLinearLayout.getParent();
		mViewGroup.setBackgroundColor(getResources().getColor(
				R.color.new_background_color));
		mViewGroup.requestFocus();
		mNameView = (TextView) HotWordsIntroduce.this
				.findViewById(R.id.hotwords_name);
		mIntroduceView = (TextView) HotWordsIntroduce.this
				.findViewById(R.id.hotwords_introduce);
		mListViewTitle = (TextView) HotWordsIntroduce.this
				.findViewById(R.id.hotwords_ListView_Title);
		mScrollView = (ScrollView) HotWordsIntroduce.this
				.findViewById(R.id.hotwords_introduce_scorl);
		mListView = (ListView) findViewById(R.id.hotwords_introduce_list);
		mListView.setFocusable(false);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position mBookList.size() is the extra "more" row the adapter appends while
				// fewer books than mTotalCount are loaded.
				if (position == mBookList.size()
						&& mBookList.size() < mTotalCount
						&& !mIsDoubleClick
						&& !isAirplaneMode()) {
					mIsTurnPage = true;
					mPageID++;
					sendRequest();
				}
			}
		});

	}

	/**
	 * Y of the last ACTION_DOWN, recorded only when the scroll view was at its bottom; 0 means no
	 * swipe is being tracked.
	 */
	private float savedY = 0;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int scrollViewHeight = mScrollView.getHeight();
			int scrollViewY = mScrollView.getScrollY();

			// Bottom is reached when the visible height plus the scroll offset covers the content,
			// e.g. 800 + 400 >= 1200.
			if (mLinearLayout != null
					&& scrollViewHeight + scrollViewY >= mLinearLayout
							.getHeight()) {
				savedY = event.getY();

			} else {
				savedY = 0;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (savedY != 0) {
				// Counts as an upward swipe when the finger moves up more than 1/20 of the screen
				// height, e.g. more than 96 px on a 1920 px screen.
				if (savedY - event.getY() > (mSelf.getResources()
						.getDisplayMetrics().heightPixels / 20)) {
					if (mBookList != null
							&& mBookList.size() < mTotalCount
							&& !mIsDoubleClick
							&& !isAirplaneMode()) {// 当有更多书籍且非飞行模式
						mPageID++;
						sendRequest();
						mIsTurnPage = true;
					}
				}
			} else {
				savedY = 0;
			}
		}
		// The event is always passed on, so scrolling and item clicks still work alongside the
		// swipe check.
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		CM_MessageQueue.appendMessage(new CM_Message(-2,
				null));
		status = 0;
		if (mBookList != null && !mBookList.isEmpty()) {
			mBookList.clear();
			mBookList = null;
		}
		if (mParams != null && !mParams.isEmpty()) {
			mParams.clear();
			mParams = null;
		}
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
		// The queue is static, so it is cleared only when no newer screen has taken over; clearing
		// it drops entries for any requests still pending.
		if (mRequestOrderList != null && mSelf == HotWordsIntroduce.this) {
			mRequestOrderList.clear();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIntroduceView = (TextView) findViewById(R.id.hotwords_introduce);
		if (mIntroduceView != null) {
			mIntroduceView.setFocusable(false);
			mIntroduceView.requestFocus();
		}

	}

	/**
	 * Handles a finished request identified by seq and returns true in every branch. Code "-1" or
	 * "7071" is treated as a lost connection, any other code except "0" (null included) shows the
	 * server message and closes the screen, and "0" for type 93 loads the data.
	 */
	public boolean handleResult(int seq) {
		if (mIsCancel) {
			return true;
		}

		// A seq of 0 carries nothing to process.
		if (seq == 0) {
			return true;
		}

		String code = CM_Utility.getResponseCode(seq);
		if (code != null
				&& (code.equalsIgnoreCase("-1") || code
						.equalsIgnoreCase("7071"))) {
			// Drops the failed request's id so the queue stays aligned with later responses.
			mRequestOrderList.poll();
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mIsDoubleClick = false;
			// A failed page turn rolls mPageID back, so the next attempt asks for the same page.
			if (mIsTurnPage && !mIsRefresh) {// 为更多之前

				mPageID--;// 保证下一次加载的内容

			}
			if (!ErrorDialog.isDisconnectDialogShowing()) {
				ErrorDialog e = new ErrorDialog(HotWordsIntroduce.this);
				e.showDisconnectDialog(true, code, new ErrorDialogCallback() {

					@Override
					public void resendRequest(boolean isConnect) {

						if (isConnect) {
							// Only the first load is resent automatically after reconnecting; a
							// failed page turn waits for the user to tap or swipe again.
							if (!mIsTurnPage || mIsRefresh) {// 为刷新与第一次加载
								mIsDoubleClick = false;
								sendRequest();
							}
						} else {
							// Without a connection and with nothing loaded yet, the empty screen
							// is closed.
							if (mFirstLoading) {
								finish();
							}
						}

					}
				});
			}
		} else if (!"0".equals(code)) {
			DismissProgressDialog();
			Toast.makeText(this, CM_Utility.getResponseInfo(code),
					Toast.LENGTH_SHORT).show();
			mRequestOrderList.poll();
			finish();
		} else {
			if (seq == 93) {
				// poll returns null on an empty queue, and equalsIgnoreCase(null) is false, so
				// such a response is also discarded.
				String S = mRequestOrderList.poll();
				if (!mHotwordsId.equalsIgnoreCase(S)) {
					DismissProgressDialog();
					return true;
				} else {
					mIsDoubleClick = false;
				}

				XML.Doc data = CM_Utility.getSaxData(93,"null");
				// A missing parsed document only shows a toast; mIsDoubleClick was already cleared
				// above, so the user can try again.
				if (data == null) {
					DismissProgressDialog();
					Toast.makeText(HotWordsIntroduce.this,
							getString(R.string.client_tip_message_3),
							Toast.LENGTH_LONG).show();
					return true;
				}
				loadingData(data);
				refreshView();
				DismissProgressDialog();
			}
		}
		return true;
	}

	private void DismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Appends the parsed books to mBookList, which the adapter holds by reference. If the book
	 * list cannot be parsed it undoes the page increment and returns before touching the header or
	 * list height. Only the first successful call builds the header, the adapter and mTotalCount.
	 */
	private void loadingData(XML.Doc data) {
		HotWordsInfo_XMLDataParser hotXmlParser = new HotWordsInfo_XMLDataParser();
		ArrayList<BaseBlock.Entry>temp = hotXmlParser.parseHotwordsBookFormXml(data);
		if(temp==null){
			mPageID--;
			Toast.makeText(HotWordsIntroduce.this,
					getString(R.string.client_tip_message_3),
					Toast.LENGTH_LONG).show();
			return ;
		}else{
			mBookList.addAll(temp);
		}
		if (mFirstLoading) {
			mHotwordsName = hotXmlParser.parseHotwordsFromXml(data);
			mParams = hotXmlParser.parseHotwordsInfoFormXml(data);
			if (mParams != null && mParams.size() > 0) {
				mIntroduction = "";
				// Each info entry becomes one line "<profile label> value"; two entries with
				// values A and B give "<label> A\n<label> B", and a null value leaves just the
				// label and a space.
				for (int i = 0; i < mParams.size(); i++) {
					if (i > 0) {
						mIntroduction += "\n";
					}
					mIntroduction += getString(R.string.hotwords_intro_profile);
					if (mParams.get(i).value == null) {
						mIntroduction += " ";
					} else {
						mIntroduction += " " + mParams.get(i).value;
					}
				}
				// Turns CRLF inside values into plain newlines for the TextView.
				mIntroduction = mIntroduction.replaceAll("\r\n", "\n");

			}

			// With no info entries the introduction falls back to the bare label.
			if (mIntroduction.equalsIgnoreCase("")) {
				mIntroduction = getString(R.string.hotwords_intro_profile);
			}

			mListViewTitle.setText(mBookListTitle);

			mAdapter = new HotwordsBlockAdapter(HotWordsIntroduce.this,
					mBookList);
			mListView.setAdapter(mAdapter);
			mListView.setFocusable(false);

			mTotalCount = hotXmlParser.parseTotalCountFromXml(data);

			mNameView.setText(getString(R.string.name_hotwords_information)
					+ " " + mHotwordsName);

			mIntroduceView.setText(mIntroduction);

			mListView.scrollTo(0, 0);
			mLinearLayout.scrollTo(0, 0);
			mLinearLayout.setVisibility(View.VISIBLE);

			mFirstLoading = false;
		}
		// The list sits inside a ScrollView, so its height is fixed to one item height per adapter
		// row; with 20 of 50 books loaded that is 21 rows, counting "more".
		mHeight = (int) getResources().getDimension(R.dimen.ListItem_height_layout);
		mListView.getLayoutParams().height = mHeight * mAdapter.getCount();
	}

	private void refreshView() {

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		mIntroduceView = (TextView) findViewById(R.id.author_introduce);
		if (mIntroduceView != null) {
			mIntroduceView.setFocusable(false);
			mIntroduceView.clearFocus();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The menu key press is consumed and does nothing on this screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public int status() {
		return status;
	}

	/**
	 * Static helper that drops the oldest queued id; it does nothing on an empty queue.
	 */
	public static void pollRequestOrderList() {
		if (null != mRequestOrderList && mRequestOrderList.size() > 0) {
			mRequestOrderList.poll();
		}
	}

	/**
	 * Shows the airplane-mode toast as a side effect whenever it returns true.
	 */
	private boolean isAirplaneMode() {
		if (AirplaneMode.isAirplaneModeOn(this)) {
			Toast.makeText(this, CM_Utility.getResponseInfo("-2"),
					Toast.LENGTH_SHORT).show();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Lists the loaded books and adds one trailing "more" row while more books remain on the
	 * server.
	 */
	private final class HotwordsBlockAdapter extends BaseAdapter {

		protected Context mContext;
		protected LayoutInflater mInflater;
		protected ArrayList<BaseBlock.Entry> mItems;

		class ViewCache {
			public TextView data;
		}

		public HotwordsBlockAdapter(Context context,
				ArrayList<BaseBlock.Entry> items) {
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mItems = items;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			LinearLayout moreView;
			View v;

			// The "more" row is tagged "more" and has no click listener of its own; page loading
			// comes from the ListView item listener.
			if (position == mItems.size()
					&& mItems.size() < mTotalCount) {
				moreView = (LinearLayout) mInflater.inflate(
						R.layout.bookmark_item_more, parent, false);

				TextView tv = (TextView) moreView.findViewById(R.id.more);
				tv.setText(R.string.more_content);
				moreView.setTag("more");
				return moreView;
			} else {

				BaseBlock.Entry entry = mItems.get(position);
				ViewCache views;

				v = mInflater.inflate(R.layout.text_list_item2, parent, false);
				views = new ViewCache();
				views.data = (TextView) v.findViewById(R.id.text_list_item);
				v.setTag(views);

				bindView(v, entry);
				v.setFocusable(false);
				// Opens BookAbstract for the entry at this position, passing its id under
				// "CONTENT_ID_TAG".
				v.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						BaseBlock.Entry entry = mItems.get(position);
						String id = entry.id;
						Intent secondintent = new Intent(HotWordsIntroduce.this, BookAbstract.class);
						secondintent.putExtra("CONTENT_ID_TAG", id);
						startActivity(secondintent);
					}
				});
				return v;
			}

		}

		/**
		 * Usable width is the display width minus the more_paddingleft dimension. The title is
		 * shortened to fit that width, then each occurrence of the hot-word name is wrapped in a
		 * red font tag and rendered through Html.fromHtml. The name is highlighted only in the
		 * shortened text, so a name cut off by the ellipsis stays plain.
		 */
		protected void bindView(View v, BaseBlock.Entry entry) {
			ViewCache views = (ViewCache) v.getTag();
			WindowManager wm = ((Activity) mContext).getWindowManager();
			Display display = wm.getDefaultDisplay();
			Integer mWidth = display.getWidth();
			mWidth = mWidth
					- (int) mContext.getResources().getDimension(
							R.dimen.more_paddingleft);
			TextPaint pBName = views.data.getPaint();
			TextUtils.TruncateAt whereName = views.data.getEllipsize();
			String textBName = getChangedString(entry.data, pBName,
					(1f) * mWidth, whereName);
			String bookName = textBName.replace(mHotwordsName,
					"<font color='#c10404'>" + mHotwordsName + "</font>");
			views.data.setText(Html.fromHtml(bookName));
		}

		/**
		 * One extra row for "more" while fewer than mTotalCount books are loaded; e.g. 40 of 45
		 * gives 41.
		 */
		public int getCount() {
			if (mItems.size() < mTotalCount) {
				return mItems.size() + 1;
			}
			return mItems.size();
		}

		public Object getItem(int position) {
			return mItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * Returns str unchanged if it fits allwid. Otherwise, for TruncateAt.END, it keeps the
	 * characters that fit in allwid minus the ellipsis width and appends "…"; e.g. 300 px
	 * available and a 12 px ellipsis leave 288 px for text. For any other mode count stays 0, so
	 * only the ellipsis is returned.
	 */
	private String getChangedString(String str, TextPaint pName, float allwid,
			TextUtils.TruncateAt where) {

		String sEllipsis = "\u2026";

		int len = str.length();
		float wid = pName.measureText(str, 0, len);
		String ellipsiswid;
		if (wid <= allwid) {
			return str;
		} else {
			float width = pName.measureText(sEllipsis);
			int count = 0;

			if (where == TextUtils.TruncateAt.END) {
				count = pName.breakText(str, 0, len, true, allwid - width, null);
			}

			ellipsiswid = str.toString().substring(0, count);
			ellipsiswid = ellipsiswid + sEllipsis;

			return ellipsiswid;
		}
	}

}
