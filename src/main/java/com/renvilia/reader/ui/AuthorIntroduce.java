/*
 * Shows an author profile screen: on creation it asks for author info with request id 28 for the
 * first 20 books. handleResult then parses the XML reply into the author name, a property list and
 * a book list, and displays them. More pages are requested either by tapping the trailing "more"
 * row or by swiping up once the scroll view is at its bottom; both paths raise mPageID and call
 * sendRequest, which isDoubleClick keeps from firing twice. A static queue gets one author id per
 * request sent and is polled once per reply, and an id-28 reply is applied only when the polled id
 * matches this screen's author. A static mSelf keeps one live instance, and a new instance
 * finishes the previous one.
 */
package com.renvilia.reader.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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

public class AuthorIntroduce extends ScreenManager {
	private ScrollView mScrollView;
	private ProgressAlertDialog mProgressDialog;
	private ProgressDialog mLoadingDialog;
	private ListView mListView;
	private TextView mListViewTitle;
	private String authorId;
	private int mTotalCount;
	private ArrayList<BaseBlock.Entry> mBookList;
	private String mBookListTitle;
	private String mIntroduction = "";
	private ArrayList<authorInfo> mParams;
	private String authorName;
	private TextView nameView;
	private TextView introduceView;
	private LinearLayout mLinearLayout;
	private int status = 0;
	private AuthorBlockAdapter mAdapter;
	private boolean isfirstLoading = true;
	private boolean isCancel = false;
	private boolean isTurnPage = false;
	private boolean isRefresh = false;
	private boolean isDoubleClick = false;
	/**
	 * Page size: each request asks for 20 entries, and zero-based page n starts at record n*20+1.
	 */
	private static final int ONE_PAGE_COUANT = 20;
	/**
	 * Static, so all instances share it: each request sent adds the author id, and each handled,
	 * failed or cancelled reply polls one, so replies match requests in the order they were sent.
	 */
	private static LinkedList<String> mRequestOrderList = new LinkedList<String>();
	private int mHeight;// 列表条目高度
	/**
	 * Passed unchanged as PAGE_ID_TAG and BLOCK_ID_TAG to BookAbstract when a book row is clicked;
	 * onDestroy sets both this and mBlockId to null.
	 */
	private String mPageId = "-18";
	private String mBlockId = "-1";
	/**
	 * Y of an ACTION_DOWN that began with the scroll view at its bottom, or 0 otherwise; 0 turns
	 * off the swipe check on ACTION_UP.
	 */
	private float savedY = 0;

	private static AuthorIntroduce mSelf;
	/**
	 * Zero-based index of the last page requested; cancel, failure and parse errors step it back.
	 */
	private int mPageID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.author_introduce);
		// A newer screen replaces any older live one, so Instance() and the shared request queue
		// serve only one screen at a time.
		if (mSelf != null && mSelf != this) {
			mSelf.finish();
			mSelf = null;
		}
		mSelf = this;
		
		// In airplane mode the screen shows a toast and closes before any view or request is set
		// up.
		if (isAirplaneMode()) {
			finish();
			return;
		}
		// Reported by status(): 1 while this screen is alive, 0 after onDestroy.
		status = 1;
		setContentView(R.layout.author_introduce);
		initData();
		initView();
		// Shown before the request goes out; handleResult dismisses it when the reply or an error
		// arrives.
		mProgressDialog.show();

		// The first request always starts at record 1, whatever mPageID holds.
		CM_Utility.Get(28, CM_Utility
				.buildGetAuthorInfoParam(authorId, 1, ONE_PAGE_COUANT),
				CM_ActivityList.AUTHOR_INTRODUCE);
		mRequestOrderList.add(authorId);

	}

	// 发送新的消息
	private void sendRequest() {
		// isDoubleClick is set after sending and cleared when this author's reply arrives, on
		// cancel, or on a network error, so a second tap or swipe before then sends nothing.
		if (isDoubleClick == false) {
			isCancel = false;
			mProgressDialog.show();
			// Example: with mPageID 2 the request starts at record 41 and asks for 20 entries.
			CM_Utility.Get(28, CM_Utility
					.buildGetAuthorInfoParam(authorId, this.mPageID
							* ONE_PAGE_COUANT + 1, ONE_PAGE_COUANT),
					CM_ActivityList.AUTHOR_INTRODUCE);
			mRequestOrderList.add(authorId);
			isDoubleClick = true;
		}
	}
	
	public static AuthorIntroduce Instance() {
		return mSelf;
	}

	private void initData() {
		mSelf = this;
		Intent intent = getIntent();
		// Author id comes from the "authorID" extra; all requests and reply matching use it.
		authorId = intent.getStringExtra("authorID");
		mBookListTitle = getString(R.string.author_books_title);
		this.mPageID = 0;
	}

	private void initView() {
		mBookList = new ArrayList<BaseBlock.Entry>();
		
		mLoadingDialog = CommonAlertDialog.getLoadingProgressDialog(this);
		mProgressDialog = new ProgressAlertDialog(this);
		mProgressDialog.initDialog();
		// Cancel during the first load (isTurnPage false) closes the screen. During a page turn it
		// undoes the page increment unless this was a refresh. isCancel makes handleResult drop
		// the late reply.
		mProgressDialog
				.setCancelAction(new ProgressAlertDialog.CancelAction() {
					@Override
					public void cacel() {
						isCancel = true;
						isDoubleClick = false;
						if(!isTurnPage){
							finish();
						} else {
							if(!isRefresh){
								-- AuthorIntroduce.this.mPageID;	
							}
							isRefresh = false;
						}
					}
				});
		mLinearLayout = (LinearLayout) findViewById(R.id.author_introduce_layout);
		// Kept hidden until loadingData fills it from the first successful reply.
		mLinearLayout.setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.author_introduce_title))
				.setText(R.string.title_author_information);
		ViewGroup mViewGroup = (ViewGroup) mLinearLayout.getParent();
		mViewGroup.setBackgroundColor(getResources().getColor(
				R.color.new_background_color));
		mViewGroup.requestFocus();
		nameView = (TextView) findViewById(R.id.author_name);
		introduceView = (TextView) findViewById(R.id.author_introduce);
		mListViewTitle = (TextView) findViewById(R.id.author_ListView_Title);

		mScrollView = (ScrollView) findViewById(R.id.author_introduce_scorl);

		mListView = (ListView) findViewById(R.id.author_introduce_list);
		mListView.setFocusable(false);
		mListView.setVerticalScrollBarEnabled(false);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View v,
							int position, long id) {
						// A position equal to mBookList.size() is the extra "more" row that
						// getCount adds while fewer than mTotalCount books are loaded.
						if (position == mBookList.size()
								&& mBookList.size() < mTotalCount
								&& !isAirplaneMode()) {
							isTurnPage = true;
							AuthorIntroduce.this.mPageID++;
							sendRequest();
						}
					}
				});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// A touch counts as a possible swipe only if it starts when the visible bottom (height +
		// scrollY) has reached the layout's full height, that is, when the user has scrolled to
		// the end.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int height = mScrollView.getHeight();
			int scrollY = mScrollView.getScrollY();
			if (mLinearLayout != null
					&& height + scrollY >= mLinearLayout.getHeight()) {
				savedY = event.getY();
			} else {
				savedY = 0;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (savedY != 0) {
				float endY = event.getY();
				// The finger must move up by more than one twentieth of the screen height (integer
				// division); on a 1920 px screen that is more than 96 px.
				if (savedY - endY > mSelf.getResources().getDisplayMetrics().heightPixels /20
						&& mBookList != null && mBookList.size() < mTotalCount && !isAirplaneMode()) {
					mPageID++;
					sendRequest();
					isTurnPage = true;
				}
			} else {
				savedY = 0;
			}
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CM_MessageQueue.appendMessage(new CM_Message(-2, null));
		status = 0;
		// mSelf is cleared only if it still points here, because a newer instance may already have
		// replaced it.
		if (mSelf == this) {
			mSelf = null;
		}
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
		mPageId = null;
		mBlockId = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The view is looked up again on each resume, made non-focusable and given focus.
		introduceView = (TextView) findViewById(R.id.author_introduce);
		if (introduceView != null) {
			introduceView.setFocusable(false);
			introduceView.requestFocus();
		}
	}

	/**
	 * Returns 0 for a null doc, a missing element, or a value that is not a number (which also
	 * shows a toast). With 0, getCount adds no "more" row, so paging stops.
	 */
	private int parseTotalCountFromXml(XML.Doc doc) {
		int totalCount = 0;
		if (doc != null) {
			try {
				ArrayList<XML.Doc.Element> elements = doc
						.get("Response.GetAuthorInfoRsp.totalRecordCount");
				if (elements != null && elements.size() > 0) {
					totalCount = Integer.parseInt(elements.get(0).getValue());
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, getString(R.string.client_tip_message_3),
						Toast.LENGTH_LONG).show();
			}
		}
		return totalCount;
	}

	/**
	 * Returns "" when the doc is null, the element is missing, or the lookup throws.
	 */
	private String parseAuthorNameFromXml(XML.Doc doc) {
		String name = "";
		if (doc != null) {
			try {
				ArrayList<XML.Doc.Element> elements = doc
						.get("Response.GetAuthorInfoRsp.AuthorInfo.authorName");
				if (elements != null && elements.size() > 0) {
					name = elements.get(0).getValue();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return name;
	}

	/**
	 * Each Property becomes a name in the form "[propertyName] " and its value, with a null value
	 * replaced by a string resource. Returns an empty list when there are no properties, and null
	 * when doc is null or a property lacks a child element.
	 */
	private ArrayList<authorInfo> parseAuthorInfoFormXml(XML.Doc doc) {
		try {
			if (doc != null) {
				ArrayList<authorInfo> propertylist = new ArrayList<authorInfo>();
				ArrayList<XML.Doc.Element> elements = doc
						.get("Response.GetAuthorInfoRsp.AuthorInfo.PropertyList.Property");

				if (elements != null && elements.size() > 0) {
					for (int i = 0; i < elements.size(); i++) {
						authorInfo tmpAuthorInfo = new authorInfo();
						XML.Doc.Element xmlElement = elements.get(i);
						tmpAuthorInfo.name = "["
								+ xmlElement.get("propertyName").get(0)
										.getValue() + "] ";
						tmpAuthorInfo.value = xmlElement.get("propertyValue")
								.get(0).getValue();

						if (tmpAuthorInfo.value == null) {
							tmpAuthorInfo.value = getString(R.string.author_profile_null);
						}
						propertylist.add(tmpAuthorInfo);
					}
				}
				return propertylist;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null for a null doc or when a ContentInfo lacks contentID or contentName, which also
	 * shows a toast. A reply with no books gives an empty list.
	 */
	private ArrayList<BaseBlock.Entry> parseAuthorBookFormXml(XML.Doc doc) {
		try {
			if (doc != null) {
				ArrayList<BaseBlock.Entry> bookList = new ArrayList<BaseBlock.Entry>();
				ArrayList<XML.Doc.Element> elements = doc
						.get("Response.GetAuthorInfoRsp.ContentInfoList.ContentInfo");
				if (elements != null && elements.size() > 0) {
					for (int i = 0; i < elements.size(); ++i) {
						BaseBlock.Entry tmpBook = new BaseBlock.Entry();
						XML.Doc.Element xmlElement = elements.get(i);
						tmpBook.id = xmlElement.get("contentID").get(0)
								.getValue();
						tmpBook.data = xmlElement.get("contentName").get(0)
								.getValue();
						bookList.add(tmpBook);
					}
				}
				return bookList;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.client_tip_message_3),
					Toast.LENGTH_LONG).show();
		}
		return null;
	}

	/**
	 * 接口消息回调
	 * 
	 * @param self_id
	 *            消息执行id
	 */
	public boolean handleResult(int self_id) {
		// 请求已取消,不再向下执行
		if (isCancel == true || self_id == 0) {
			// A cancelled real reply still pops its queue entry so later replies stay aligned;
			// self_id 0 pops nothing.
			if (isCancel == true && self_id != 0) {
				mRequestOrderList.poll();
			}
			return true;
		}
		// Codes "-1" and "7071" go to the disconnect dialog, and "-2" shows a toast and closes the
		// screen; each path pops the queue once.
		String respCode = CM_Utility.getResponseCode(self_id);
		if (respCode != null
				&& (respCode.equalsIgnoreCase("-1") || respCode
						.equalsIgnoreCase("7071"))) {
			mRequestOrderList.poll();
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if(mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			isDoubleClick = false;
			// A failed page turn gives back the page number it took.
			if(isTurnPage && !isRefresh) {
				AuthorIntroduce.this.mPageID--;
			}
			if (!ErrorDialog.isDisconnectDialogShowing()) {
				new ErrorDialog(this)
						.showDisconnectDialog(
								true,
								respCode,
								new ErrorDialogCallback() {
									@Override
									public void resendRequest(boolean isReSend) {
										if (isReSend) {
											// A retry resends only for the first load or a
											// refresh, and always asks for page one. A failed page
											// turn is not resent, and declining closes the screen
											// only if nothing has loaded yet.
											if(!isTurnPage || isRefresh) {
												isDoubleClick = false;
												mRequestOrderList.add(authorId);
												mProgressDialog.show();
												CM_Utility.Get(
														28,
														CM_Utility
																.buildGetAuthorInfoParam(
																		authorId,
																		1,
																		ONE_PAGE_COUANT),
														CM_ActivityList.AUTHOR_INTRODUCE);
											}
										} else {
											if (isfirstLoading) {
												finish();
											}
										}
									}
								});
			}
			return true;
		} else if (respCode != null && respCode.equals("-2")) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if(mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			Toast.makeText(this, CM_Utility.getResponseInfo(respCode),
					Toast.LENGTH_SHORT).show();
			mRequestOrderList.poll();
			finish();
			return true;
		}
		// Only id-28 replies are processed. The queue is polled before the author check, so an
		// entry for another author is used up and its reply ignored.
		if(self_id == 28){
			String id = mRequestOrderList.poll();
			if (authorId.equalsIgnoreCase(id)) {
				isDoubleClick = false;
				XML.Doc doc = CM_Utility.getSaxData(self_id,"null");
				if(doc == null){
					if(mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
					if(mLoadingDialog.isShowing()){
						mLoadingDialog.dismiss();
					}
					Toast.makeText(this, getString(R.string.client_tip_message_3), Toast.LENGTH_LONG).show();
				}else { 
					loadingData(doc);
					refreshView();
					if(mLoadingDialog.isShowing()){
						mLoadingDialog.dismiss();
					}
					if(mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * 数据解析
	 * @param doc
	 */
	private void loadingData(XML.Doc doc){
		// A null book list means a parse error, so the page increment is undone and nothing else
		// changes.
		ArrayList<BaseBlock.Entry> temp = parseAuthorBookFormXml(doc);
		if(temp == null) {
			this.mPageID--;
		} else {
			mBookList.addAll(temp);
			// Only the first successful reply fills in the header: the name, the joined
			// properties, the adapter and the total count.
			if (isfirstLoading) {
				authorName = this.parseAuthorNameFromXml(doc);
				mParams = this.parseAuthorInfoFormXml(doc);
				// 整合作者简介
				if (mParams != null && mParams.size() > 0) {
					mIntroduction = "";
					// Properties are joined one per line; for example, two entries give "[Genre]
					// Poetry\n[Region] North".
					for (int i = 0; i < mParams.size(); ++i) {
						if (i > 0) {
							mIntroduction += "\n";
						}
						mIntroduction += mParams.get(i).name;
						if (mParams.get(i).value == null) {
							mIntroduction += " ";
						} else
							mIntroduction += mParams.get(i).value;
					}
					// CRLF line breaks in values become plain newlines so the text view shows
					// single line breaks.
					mIntroduction = mIntroduction.replaceAll("\r\n", "\n");
				}
				if (mIntroduction.equalsIgnoreCase("")) {
					mIntroduction = getString(R.string.author_intro_profile);
				}
				mListViewTitle.setText(mBookListTitle);

				// The adapter shares mBookList by reference, so later addAll appends appear after
				// notifyDataSetChanged.
				mAdapter = new AuthorBlockAdapter(this, this.mBookList);
				mListView.setAdapter(mAdapter);
				mListView.setFocusable(false);
				// The total count is read only from the first reply; later pages do not update it.
				mTotalCount = this.parseTotalCountFromXml(doc);
				
				nameView.setText(getString(R.string.author_name_profile) + " "
						+ authorName);
				introduceView.setText(mIntroduction);
				mListView.scrollTo(0, 0);
				mLinearLayout.scrollTo(0, 0);
				mLinearLayout.setVisibility(View.VISIBLE);
				this.isfirstLoading = false;
			}
			// The list is sized to hold all its rows, including the "more" row, inside the
			// ScrollView; for example, 20 of 45 books loaded gives 21 rows, so the height is 21 *
			// mHeight.
			mHeight = (int) getResources().getDimension(
					R.dimen.ListItem_height_layout);
			mListView.getLayoutParams().height = mHeight * mAdapter.getCount();
		}
	}
	
	private void refreshView(){
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private final class AuthorBlockAdapter extends BaseAdapter {

		protected LayoutInflater mInflater;
		protected Context mContext;
		protected ArrayList<BaseBlock.Entry> mItems;

		public AuthorBlockAdapter(Context c, ArrayList<BaseBlock.Entry> totalList) {
			mContext = c;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mItems = totalList;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v;
			// Rows are inflated fresh on every call and convertView is not reused, so the "more"
			// row and book rows never mix.
			if (position == mItems.size() && mItems.size() < mTotalCount) {
				LinearLayout layout = (LinearLayout) mInflater.inflate(
						R.layout.bookmark_item_more, parent, false);
				TextView tv = (TextView) layout.findViewById(R.id.more);
				tv.setText(R.string.more_content);
				layout.setTag("more");
				v = layout;
			} else {
				BaseBlock.Entry entry = mItems.get(position);
				ViewCache views = new ViewCache();
				View layout = mInflater.inflate(
						R.layout.text_list_item2, parent, false);
				views.data = (TextView) layout
						.findViewById(R.id.text_list_item);

				layout.setTag(views);
				bindView(layout, entry);
				layout.setFocusable(false);

				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The click reads mItems at the captured position, so the list must not be
						// reordered while rows are shown.
						BaseBlock.Entry entry = mItems.get(position);
						String entryId = entry.id;
						Intent intent = new Intent(AuthorIntroduce.this,
								BookAbstract.class);
						intent.putExtra(
								"CONTENT_ID_TAG",
								entryId);
						intent.putExtra("PAGE_ID_TAG", mPageId);
						intent.putExtra("BLOCK_ID_TAG", mBlockId);
						AuthorIntroduce.this.startActivity(intent);
					}
				});
				v = layout;
			}
			return v;
		}

		protected void bindView(View v, BaseBlock.Entry entry) {
			ViewCache views = (ViewCache) v.getTag();
			views.data.setText(entry.data);
		}

		class ViewCache {
			public TextView data;
		}

		/**
		 * Example: 20 of 45 loaded gives 21 rows; 45 of 45 gives 45 rows and no "more" row.
		 */
		public int getCount() {
			/**
			 * 最大数小于总数多添加一个更多
			 */
			if (this.mItems.size() < mTotalCount) {
				return this.mItems.size() + 1;
			} else {
				return this.mItems.size();
			}
		}

		public Object getItem(int position) {
			return mItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * One author property: the bracketed label and its text, joined into the introduction by
	 * loadingData.
	 */
	static class authorInfo {
		String name;
		String value;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Each key release takes focus off the introduction text.
		introduceView = (TextView) findViewById(R.id.author_introduce);
		if (introduceView != null) {
			introduceView.setFocusable(false);
			introduceView.clearFocus();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key press is consumed here so it does nothing on this screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU//菜单键
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public int status() {
		return status;
	}

	/**
	 * Lets other code drop the oldest pending author id; an empty queue is left alone.
	 */
	public static void pollRequestOrderList() {
		if (mRequestOrderList != null && mRequestOrderList.size() > 0) {
			mRequestOrderList.poll();
		}
	}

	
	/**
	 * 判断是否飞行模式
	 * @return
	 */
	private boolean isAirplaneMode() {
		// 是否飞行模式
		if (AirplaneMode.isAirplaneModeOn(this)) {
			// Besides returning true, this shows a short toast on each call, so every blocked tap
			// or swipe in airplane mode shows it again.
			Toast.makeText(this, CM_Utility.getResponseInfo("-2"),
					Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}
}
