/*
 * Shows the paged comment list for one content item, whose ID comes from the launching intent's
 * CONTENTID extra. Each request pushes an action tag onto a static queue and then calls
 * sendRequest, which computes a start offset from the page index. The reply comes back through
 * handleResult with response id 60; it pops one tag and decides whether to keep, merge or drop the
 * data. The raw list lives in mAdapterList and is mirrored into commentList by initData.
 * Cancelling the progress dialog or a network failure rolls the page index back, so index changes
 * must stay paired with those rollbacks.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.content.Comment;
import com.renvilia.reader.ui.content.CommentRsp;
import com.renvilia.reader.ui.content.Comment_XMLDataParser;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Keeps one live instance in mSelf; a new screen finishes the previous one in onCreate.
 */
public class CommentMain extends ScreenManager {
	private ProgressAlertDialog dialog;

	private String contentID = null;

	private CommentRsp mContent = null;

	private final String FIRST_IN_ACTION = "first_in_action";

	private final String REFRESH_ACTION = "refresh_action";

	/**
	 * Static FIFO of action tags, one per outstanding request; handleResult polls exactly one tag
	 * per handled reply, so adds and polls must stay balanced.
	 */
	private static LinkedList<String> mRequestOrderList = new LinkedList<String>();

	/**
	 * List the adapter renders and the merge target for later pages; it stays null until the first
	 * reply is parsed.
	 */
	private ArrayList<Comment> mAdapterList = null;

	private CommentAdapter adapter;

	private final String MORE_ACTION = "more_action";

	/**
	 * Set in onCreate and returned by Instance().
	 */
	private static CommentMain mSelf;

	private TextView mTotalNumTextView;

	private Context mContext;

	private CenterMenuPanel mCenterMenuPanel;
	private CenterMenuItem mCenterMenuItem;
	// 定义返回的按钮点击事件时的请求码
	private final int ACTIVITY_EDIT = 1;
	protected Context mContextBlock = null;

	protected LinearLayout mLinearLayout;

	protected LinearLayout mLinearLayout_NoData;
	// 每次请求的评论条数
	private final int DEFAULT_RECORD_NUM = 20;

	private final int COUNT_PERPAGE = 20;

	// 分页总页数，用于控制分页
	private int mTotalPageNum;

	// 当前显示页，用于请求等
	private int mCurrPageIndex = 1;

	/**
	 * Page index saved when a refresh starts, so a cancelled or failed refresh can restore it.
	 */
	private int mTempCurrPageIndex = 1;

	// 总评论记数
	private int mTotalRecordCount;

	/**
	 * Becomes 1 after onCreate passes the airplane check and 0 in onDestroy; read through
	 * status().
	 */
	private int status = 0;

	/**
	 * Copy of mAdapterList filled by initData; the list's item-click handler reads positions from
	 * it.
	 */
	private ArrayList<Comment> commentList;

	private ListView mListView;

	private WindowManager wm;

	private LayoutParams lp;
	// 判断是否需要更新评论主页
	private boolean tempBackValue = false;

	private String tempAgreeNum;

	private String tempDisagreeNum;

	private String tempCommentId;

	// 是否为第一次进入（首次请求成功后设为false）
	private boolean mIsFirstIn = true;

	// 用于控制是双击事件
	private boolean mIsDoubleClick = false;

	// 用于控制是否点击刷新事件
	private boolean mIsRefresh = false;

	// 用于判断是否点击取消按钮
	private boolean mCancelFlag = true;

	/**
	 * Y position of the last ACTION_DOWN seen while the list was at its bottom; reset to 0 on
	 * every ACTION_UP.
	 */
	private float savedY = 0;

	/**
	 * True while the last visible row is the last row of the list, set by touchPageNextListener.
	 */
	private boolean touchBottom = false;

	/**
	 * Handles taps on the center popup menu; each item's tag is parsed as an int, so tags must be
	 * numeric strings.
	 */
	protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only tag 0 (refresh) has an action; any other tag falls through and does nothing.
			switch (Integer.parseInt(v.getTag().toString())) {
			case 0: // 点击刷新
				mCenterMenuPanel.hidePopMenu();
				if (mCenterMenuPanel != null) {
					mCenterMenuPanel = null;
				}
				// A refresh restarts from page 1 but keeps the old page in mTempCurrPageIndex, for
				// rollback by the cancel action or the network-error path.
				if (!isAirplaneMode()) {
					mIsRefresh = true;
					mTempCurrPageIndex = mCurrPageIndex;
					mCurrPageIndex = 1;
					mIsDoubleClick = false;
					mRequestOrderList.add(REFRESH_ACTION);
					sendRequest();

				}
			}
		}

	};

	// 发布评论按钮的点击事件
	private View.OnClickListener mSendButtonClickListener = new View.OnClickListener() {
		// Opens CommentIssue for this content with COMMENTTYPE fixed to "1".
		public void onClick(View v) {
			Intent intent = new Intent(v.getContext(), CommentIssue.class);
			intent.putExtra("CONTENTID", contentID);
			intent.putExtra("COMMENTTYPE", "1");
			startActivity(intent);
		}
	};

	/**
	 * Renders mAdapterList plus an optional trailing "more" footer row; reads mTotalRecordCount
	 * from the activity.
	 */
	private class CommentAdapter extends BaseAdapter {

		class ViewCache {
			public TextView user;

			public TextView time;

			public TextView label;

			public TextView flower;

			public TextView egg;

			public TextView order;

			public ImageView image01;

			public ImageView image02;
		}

		protected LayoutInflater mInflater;

		protected Context mContext;

		private ArrayList<Comment> mItems;

		/**
		 * The item and currentPage arguments are not stored; only the context and list are kept.
		 */
		public CommentAdapter(Context context, ArrayList<Comment> list, int item, int currentPage) {

			mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mItems = list;
		}

		/**
		 * Adds one footer slot when fewer comments are loaded than the server total and the last
		 * loaded comment's order is not 1. Example: 20 loaded out of 45, last order 26, gives 21
		 * rows.
		 */
		public int getCount() {
			if (mItems.size() < mTotalRecordCount && mItems.get(mItems.size() - 1).getOrder() != 1) {
				return mItems.size() + 1;
			} else {
				return mItems.size();
			}
		}

		public Object getItem(int position) {
			return mItems != null ? mItems.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * The footer is built fresh at position == size. Recycled views tagged "more" are not
		 * reused for comment rows, because their tag is a String and not a ViewCache.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewCache holder;
			View view = null;

			// The footer sets no click listener, so taps on it reach the item-click handler in
			// initView, which loads the next page.
			if (position == mItems.size() && mItems.size() < mTotalRecordCount) {
				LinearLayout l;
				l = (LinearLayout) mInflater.inflate(R.layout.bookmark_item_more, parent, false);
				((TextView) l.findViewById(R.id.more)).setText(R.string.more_content);
				l.setTag("more");
				return l;
			}
			if (convertView == null) {
				holder = new ViewCache();
				view = mInflater.inflate(R.layout.new_commentvalue, null);
			} else {
				// A recycled footer has the wrong layout for a comment row, so a new row is
				// inflated instead.
				if ((convertView.getTag() instanceof String) && ((String) convertView.getTag()).equals("more")) {
					holder = new ViewCache();
					view = mInflater.inflate(R.layout.new_commentvalue, null);
				} else {
					holder = (ViewCache) convertView.getTag();
					view = convertView;
				}

			}
			// The holder fields are looked up on every bind, whether or not the view was recycled,
			// and the holder is stored again as the tag.
			holder = new ViewCache();
			holder.user = (TextView) view.findViewById(R.id.from_user);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.label = (TextView) view.findViewById(R.id.commentmain_content);
			holder.flower = (TextView) view.findViewById(R.id.commentmain_flower);
			holder.egg = (TextView) view.findViewById(R.id.commentmain_egg);
			holder.order = (TextView) view.findViewById(R.id.floor_number);
			holder.image01 = (ImageView) view.findViewById(R.id.image01);
			holder.image02 = (ImageView) view.findViewById(R.id.image02);
			view.setTag(holder);

			holder.label.setText(mItems.get(position).getContent());
			holder.flower.setText(getString(R.string.agree) + "(" + String.valueOf(mItems.get(position).getFlowerValue()) + ")");
			holder.egg.setText("   " + getString(R.string.disagree) + "(" + String.valueOf(mItems.get(position).getEggValue()) + ")");
			// With no author name, the masked sender value is shown in gray. A no-op click
			// listener replaces any author-link listener left over from a recycled row.
			if ((mItems.get(position).getAuthorName() == null) || mItems.get(position).getAuthorName().equals("")) {

				// getPhoneNumberWithStar returns null for values of seven characters or fewer.
				holder.user.setText(getPhoneNumberWithStar(String.valueOf(mItems.get(position).getFromUser())));
				holder.user.setTextColor(getResources().getColor(R.color.gray));
				holder.user.setBackgroundColor(Color.TRANSPARENT);
				holder.user.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			} else {
				// Named authors are underlined as a link. The link only opens AuthorIntroduce when
				// an author ID is present; otherwise no new listener is set.
				holder.user.setText(Html.fromHtml("<u>" + mItems.get(position).getAuthorName() + "</u>"));
				holder.user.setTextColor(getResources().getColor(R.color.new_linktext_color));
				holder.user.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_link_background));
				if (mItems.get(position).getAuthorID() != null && !mItems.get(position).getAuthorID().equals("")) {
					holder.user.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, AuthorIntroduce.class);
							intent.putExtra("authorID", mItems.get(position).getAuthorID());
							mContext.startActivity(intent);
						}
					});

				}
			}

			// Keeps the first ten characters of the time value, so the value must be at least ten
			// characters long.
			holder.time.setText(String.valueOf(mItems.get(position).getTime()).substring(0, 10));
			holder.order.setText(String.valueOf(mItems.get(position).getOrder()) + getString(R.string.comment_floorNumber));

			// Both badges are hidden first so that a recycled row never keeps icons from an
			// earlier comment.
			holder.image01.setVisibility(View.GONE);
			holder.image02.setVisibility(View.GONE);

			// A pinned comment uses image01 for the top icon and image02 for the cream icon. A
			// cream-only comment puts the cream icon in image01.
			if (mItems.get(position).getTop()) {
				holder.image01.setVisibility(View.VISIBLE);
				holder.image01.setImageResource(R.drawable.cmcc_reader_icon_top);
				if (mItems.get(position).getCream()) {
					holder.image02.setVisibility(View.VISIBLE);
					holder.image02.setImageResource(R.drawable.cmcc_reader_icon_cream);
				}
			} else if (mItems.get(position).getCream()) {
				holder.image01.setVisibility(View.VISIBLE);
				holder.image01.setImageResource(R.drawable.cmcc_reader_icon_cream);
			}
			// The whole row opens CommentDetail for a result with ACTIVITY_EDIT. onActivityResult
			// and onResume then apply the returned counts.
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(), CommentDetail.class);
					intent.putExtra("POSITION", position);
					if (mItems != null) {
						intent.putExtra("COMMENTID", mItems.get(position).getCommentID());
						intent.putExtra("CONTENT", mItems.get(position).getContent());
						intent.putExtra("FLOWER", mItems.get(position).getFlowerValue());
						intent.putExtra("EGG", mItems.get(position).getEggValue());
						intent.putExtra("FROMUSER", mItems.get(position).getFromUser());
						intent.putExtra("TIME", mItems.get(position).getTime());
						intent.putExtra("ORDER", mItems.get(position).getOrder());
						intent.putExtra("ISREPLYALLOWED", mItems.get(position).getIsReplyAllowed());
						intent.putExtra("CONTENTID", contentID);
						intent.putExtra("AUTHORID", mItems.get(position).getAuthorID());
						intent.putExtra("AUTHORNAME", mItems.get(position).getAuthorName());
						NLog.e("CommentIssue", "contentID222=" + contentID);
					}
					startActivityForResult(intent, ACTIVITY_EDIT);
				}
			});

			view.setBackgroundResource(R.drawable.list_item_bg);
			return view;
		}

	}

	// 判断列表是否已滑动到底部，用于分页加载
	private AbsListView.OnScrollListener touchPageNextListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		// Becomes true when the last visible row is the last row. Example: first 30, 10 visible,
		// 40 total gives 30 + 10 = 40, so true.
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				touchBottom = true;
				return;
			}
			touchBottom = false;
		}

	};

	@Override
	protected void onCreate(Bundle bundle) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
		setContentView(R.layout.new_commentmain);
		// finish() does not end onCreate, so setup and the first request are skipped here.
		if (isAirplaneMode()) {
			finish();
			return;
		}

		// Only reached when airplane mode is off, so status stays 0 for a screen that finishes at
		// once.
		status = 1;

		// Finishes any other live instance before taking over the static reference.
		if (mSelf != null && mSelf != this) {
			mSelf.finish();
			mSelf = null;
		}
		mSelf = this;
		mContext = getApplicationContext();
		commentList = new ArrayList<Comment>();
		contentID = getIntent().getStringExtra("CONTENTID");
		initView();
		dialog.show();
		mRequestOrderList.add(FIRST_IN_ACTION);
		sendRequest();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The shared screen flag is consumed once. When it is set, a progress dialog left showing
		// is dismissed and the flag is cleared.
		if (!CM_Utility.isScreenOn) {
			View view = this.getCurrentFocus();
			if (view instanceof Button) {
				((Button) view).clearFocus();
			}
		}
		if (CM_Utility.isScreenOn) {
			CM_Utility.isScreenOn = false;
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
		// Applies counts returned from CommentDetail to the matching comment, matched by ID
		// ignoring case. The agree and disagree strings must parse as integers.
		if (tempBackValue) {
			for (int k = 0; k < mAdapterList.size(); k++) {
				if (mAdapterList.get(k).getCommentID().equalsIgnoreCase(tempCommentId)) {
					mAdapterList.get(k).setFlowerValue(Integer.valueOf(tempAgreeNum));
					mAdapterList.get(k).setEggValue(Integer.valueOf(tempDisagreeNum));
				}
			}
			initData();
			adapter.notifyDataSetChanged();
			tempBackValue = false;
		}
	}

	/**
	 * 页面销毁时清理数据、进度栏和菜单<br>
	 */
	@Override
	public void onDestroy() {
		// Clears both lists, dismisses the dialog and clears the popup menu objects; status
		// returns to 0.
		super.onDestroy();
		status = 0;

		// commentList数组集合的清理
		if (mAdapterList != null && !mAdapterList.isEmpty()) {
			mAdapterList.clear();
			mAdapterList = null;
		}
		if (commentList != null && !commentList.isEmpty()) {
			commentList.clear();
			commentList = null;
		}
		// 进度栏的清理
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
		if (mCenterMenuPanel != null) {
			mCenterMenuPanel.clear();
			mCenterMenuPanel = null;
		}
		if (mCenterMenuItem != null) {
			mCenterMenuItem.clear();
			mCenterMenuItem = null;
		}
	}

	/**
	 * 界面初始化<br>
	 * 包括按钮初始化以及列表控件初始化<br>
	 * 同样控件的事件绑定同时在此处实现<br>
	 */
	private void initView() {
		// Builds the widgets, listeners and progress dialog. It must run before dialog.show() in
		// onCreate, because the dialog is created here.
		mTotalNumTextView = (TextView) findViewById(R.id.commentmain_totalcomment);

		mLinearLayout_NoData = (LinearLayout) findViewById(R.id.blank_view_layout);

		mListView = (ListView) findViewById(R.id.commentmain_list);
		mListView.setFocusable(false);
		mListView.setOnScrollListener(touchPageNextListener);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on the footer position loads the next page. Any other position opens
				// CommentDetail with fields read from commentList.
				if ((position == mAdapterList.size()) && (mAdapterList.size() < mTotalRecordCount)) {
					if (!isAirplaneMode()) {
						mCurrPageIndex++;
						mRequestOrderList.add(MORE_ACTION);
						sendRequest();
					}

				} else {
					Intent intent = new Intent(view.getContext(), CommentDetail.class);
					intent.putExtra("POSITION", position);
					if (commentList != null) {
						intent.putExtra("COMMENTID", commentList.get(position).getCommentID());
						intent.putExtra("CONTENT", commentList.get(position).getContent());
						intent.putExtra("FLOWER", commentList.get(position).getFlowerValue());
						intent.putExtra("EGG", commentList.get(position).getEggValue());
						intent.putExtra("FROMUSER", commentList.get(position).getFromUser());
						intent.putExtra("TIME", commentList.get(position).getTime());
						intent.putExtra("ORDER", commentList.get(position).getOrder());
					}
					intent.putExtra("CONTENTID", contentID);
					startActivityForResult(intent, ACTIVITY_EDIT);
				}
			}
		});

		Button mSendButton = (Button) findViewById(R.id.commentmain_issue);
		mSendButton.setText(R.string.comment_publish);
		mSendButton.setFocusable(false);
		mSendButton.setOnClickListener(mSendButtonClickListener);

		dialog = new ProgressAlertDialog(this);
		dialog.initDialog();
		// The cancel callback sets mCancelFlag, so handleResult discards the reply that is still
		// expected.
		dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {

			@Override
			public void cacel() {
				mCancelFlag = true;
				// Cancelling the first load leaves nothing to show, so the screen closes.
				if (mIsFirstIn) {
					finish();
				} else {
					// A cancelled "more" request undoes its page increment. A cancelled refresh
					// restores the page saved before the refresh.
					if (!mIsRefresh) {
						mCurrPageIndex--;
					} else {
						mCurrPageIndex = mTempCurrPageIndex;
					}

					mIsRefresh = false;
					mIsDoubleClick = false;
					return;
				}
			}
		});
	}

	/**
	 * Rebuilds commentList as a shallow copy of mAdapterList; both lists share the same Comment
	 * objects.
	 */
	private void initData() {
		commentList.clear();
		for (int i = 0; i < mAdapterList.size(); i++) {
			Comment mContent = mAdapterList.get(i);
			commentList.add(mContent);
		}
	}

	/**
	 * 发送数据类
	 */
	public void sendRequest() { // 请求参数
		if (dialog != null) {
			dialog.show();
		}
		// Converts the 1-based page index to a 1-based record offset. Example: page 3 gives (3 -
		// 1) * 20 + 1 = 41.
		int start = -1;
		if (mCurrPageIndex == 1) {
			start = 1;
		} else {
			start = (mCurrPageIndex - 1) * COUNT_PERPAGE + 1;
		}
		
		// Cleared for each new request so that its reply is processed, unless the dialog is
		// cancelled first.
		mCancelFlag = false;

		// Id 60 ties this request to the response_id == 60 branch in handleResult; each request
		// asks for DEFAULT_RECORD_NUM records.
		CM_Utility.Get(60, CM_Utility.buildGetCommentParam(contentID, start, DEFAULT_RECORD_NUM),
				CM_ActivityList.COMMENT_MAIN);
	}

	/**
	 * 检测是否飞行模式
	 */
	private boolean isAirplaneMode() {
		// Shows the "-2" response text as a toast when airplane mode is on, so callers only need
		// to check the returned value.
		if (AirplaneMode.isAirplaneModeOn(CommentMain.this)) {
			Toast.makeText(CommentMain.this, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 用户名隐藏类
	 */
	private String getPhoneNumberWithStar(String data) {
		// Masks characters 3 to 6. Example: "abcdefghij" gives "abc****hij". Null or strings of
		// seven characters or fewer give null.
		String ret = null;
		if (data != null) {
			if (data.length() > 7) {
				ret = data.substring(0, 3);
				ret += "****";
				ret += data.substring(7);
			}
		}
		return ret;
	}

	/**
	 * 异常时响应类
	 */
	public boolean handleException() {
		// Dismisses the progress dialog and reports the reply as handled.
		dialog.dismiss();
		return true;
	}

	public static CommentMain Instance() {
		return mSelf;
	}

	/**
	 * Removes the oldest pending tag if there is one; a no-op when the queue is empty.
	 */
	public static void pollRequestOrderList() {
		if (mRequestOrderList != null) {
			if (mRequestOrderList.size() > 0) {
				mRequestOrderList.poll();
			}

		}
	}

	public int status() {
		return status;
	}

	/**
	 * 获得数据与处理数据类
	 */
	public boolean handleResult(final int response_id) {
		// 点击取消按钮
		if (mCancelFlag) {
			// A cancelled request still pops its tag to keep the queue balanced, and the reply is
			// ignored.
			mRequestOrderList.poll();
			return true;
		}

		// Codes "-1" and "7071" go down the network-error branch, "-2" closes the screen, and id
		// 60 is the list reply.
		final String respState = CM_Utility.getResponseCode(response_id);
		// 错误处理：联网问题
		if (respState != null && (respState.equalsIgnoreCase("-1") || respState.equalsIgnoreCase("7071"))) {
			mRequestOrderList.poll();
			if (dialog != null) {
				dialog.dismiss();
			}
			// 联网失败的处理
			mIsDoubleClick = false;
			// The first load has no earlier page to return to. Later failures undo the increment
			// or restore the page saved before the refresh.
			if (!mIsFirstIn) {
				if (!mIsRefresh) {
					mCurrPageIndex--;
				} else {
					mCurrPageIndex = mTempCurrPageIndex;
				}

			}
			// Only one disconnect dialog is shown at a time. On retry, only a first load or a
			// refresh is sent again; a failed "more" request is not resent automatically.
			if (!ErrorDialog.isDisconnectDialogShowing()) {
				new ErrorDialog(this).showDisconnectDialog(true, respState, new ErrorDialogCallback() {

					@Override
					public void resendRequest(boolean result) {
						// 已连接时重新发送请求
						if (result) {
							if (mIsFirstIn) {
								mRequestOrderList.add(FIRST_IN_ACTION);
								sendRequest();
							} else if (mIsRefresh) {
								mTempCurrPageIndex = mCurrPageIndex;
								mCurrPageIndex = 1;
								mIsDoubleClick = false;
								mRequestOrderList.add(REFRESH_ACTION);
								sendRequest();
							}
						} else {
							// 未连接且为第一次进入时关闭页面
							mIsRefresh = false;
							if (mIsFirstIn) {
								finish();
							}
						}
					}
				});
			}
			return true;

		} else if (respState != null && respState.equals("-2")) {
			// Shows the response text when it is not empty, drops the pending tag and closes the
			// screen.
			if (dialog != null) {
				dialog.dismiss();
			}
			final String note = CM_Utility.getResponseInfo(respState);
			if (note != null && !note.equals("")) {
				Toast.makeText(this, note, Toast.LENGTH_SHORT).show();
			}
			mRequestOrderList.poll();
			finish();
			return true;
			// 获取评论列表的响应
		} else if (response_id == 60) {
			String orderID = null;
			mIsDoubleClick = false;
			// Pops the tag of the request this reply answers; it assumes a tag was queued, since
			// orderID is dereferenced at once.
			orderID = mRequestOrderList.poll();
			// Drops stale replies: a "more" reply that arrives while a refresh is pending, or a
			// refresh reply after the refresh state was cleared, for example by cancel.
			if ((orderID.equals(MORE_ACTION) && mIsRefresh) || (orderID.equals(REFRESH_ACTION) && !mIsRefresh)) {
				return true;
			} else {
				try {
					// A missing document or parsed result shows a server-busy toast and dismisses
					// the dialog. The tag has already been consumed.
					XML.Doc doc = CM_Utility.getSaxData(response_id, "null");
					if (doc == null) {
						Toast.makeText(this, getString(R.string.server_busy), Toast.LENGTH_SHORT).show();
						return handleException();
					}
					mContent = new Comment_XMLDataParser(doc).getComment();
					if (mContent == null) {
						Toast.makeText(this, getString(R.string.server_busy), Toast.LENGTH_SHORT).show();
						return handleException();
					}
					// 添加adapterList过滤代码
					NLog.e("CommentMainLog", "mTotalPageNum = " + mTotalPageNum + " mTotalRecordCount = " + mTotalRecordCount);
					if (mIsFirstIn) {
						mTotalRecordCount = mContent.getTotalRecordCount();
						// Rounds the page count up. Example: 45 records gives 45 / 20 = 2, and 45
						// > 40, so 3 pages. The total is only read on the first reply, and later
						// replies keep it.
						mTotalPageNum = mTotalRecordCount / COUNT_PERPAGE;
						if (mTotalRecordCount > mTotalPageNum * COUNT_PERPAGE) {
							mTotalPageNum += 1;
						}
						mAdapterList = mContent.getCommentList();
						// The adapter keeps a reference to mAdapterList, so later merges into that
						// list appear after notifyDataSetChanged.
						adapter = new CommentAdapter(this, mAdapterList, Integer.valueOf("0"), mCurrPageIndex);
						if (mTotalRecordCount > 0) {
							mTotalNumTextView.setText(getString(R.string.comment_main_total_left) + String.valueOf(mContent.getTotalRecordCount())
									+ getString(R.string.comment_main_total_right));
						} else {
							// The second setText replaces the first, so the no-result text is what
							// gets shown, together with the empty-state layout.
							mTotalNumTextView.setText(getString(R.string.searchresult_title_3));
							mTotalNumTextView.setText(getString(R.string.comment_main_no_result));
							mLinearLayout_NoData.setVisibility(View.VISIBLE);
						}
						initData();
						mListView.setAdapter(adapter);
						mIsFirstIn = false;
					} else {
						// 刷新事件，清空List
						if (mIsRefresh) {
							// A refresh empties the loaded list so page 1 rebuilds it from
							// scratch.
							if (mAdapterList != null && !mAdapterList.isEmpty()) {
								mAdapterList.clear();
							}
						}
						// Appends only comments whose ID is not already loaded. Example: 20 loaded
						// and a 20-item page with one known ID leaves 39.
						boolean commentListFlag = false;
						ArrayList<Comment> temp = mContent.getCommentList();
						for (int i = 0; i < temp.size(); i++) {
							Comment newCommentList = temp.get(i);
							commentListFlag = false;
							for (int j = 0; j < mAdapterList.size(); j++) {
								Comment childNewCommentList = mAdapterList.get(j);
								if (newCommentList.getCommentID().equals(childNewCommentList.getCommentID())) {
									commentListFlag = true;
									break;
								}
							}
							if (!commentListFlag) {
								mAdapterList.add(newCommentList);
							}
						}
						initData();
						adapter.notifyDataSetChanged();
					}
					if (dialog != null) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
					// After a refresh the list jumps back to the top and the refresh state ends.
					if (mIsRefresh) {
						mListView.setSelection(0);
						mListView.scrollTo(0, 0);
						mIsRefresh = false;
					}

				} catch (Exception e) {
					// Parse or bind errors only dismiss the dialog and print the trace; the tag
					// has already been popped.
					if (dialog != null) {
						dialog.dismiss();
					}
					e.printStackTrace();
				}
				return true;
			}

		} else {
			// Any other response id just closes the dialog.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		return true;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// 初始化相应的结果flag，根据此判断返回时候是否需要刷新该页面
		if (resultCode == RESULT_OK) {
			// Stores the ID and counts returned by CommentDetail. They are applied in onResume
			// only when the BACK extra is true.
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				tempCommentId = bundle.getString("COMMENTID");
				tempAgreeNum = bundle.getString("FLOWER");
				tempDisagreeNum = bundle.getString("EGG");
				tempBackValue = bundle.getBoolean("BACK");
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Builds the popup panel on first use and after a refresh tap, since that tap sets it to
		// null.
		if (mCenterMenuPanel == null) {
			setCenterMenuPanel();
		}

		// Each menu-key press toggles the panel: it is removed from the window manager when
		// attached, or added with lp otherwise.
		if (mCenterMenuPanel.getParent() != null) {
			wm.removeView(mCenterMenuPanel);
		} else {
			wm.addView(mCenterMenuPanel, lp);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	// 初始化弹出菜单
	private void setCenterMenuPanel() {
		// Creates a new item set and panel on every call. initMenuItem(29) chooses the item set,
		// and item 0 is enabled.
		if (mCenterMenuPanel != null) {
			mCenterMenuPanel = null;
		}
		if (mCenterMenuPanel == null) {
			mCenterMenuItem = new CenterMenuItem();
			mCenterMenuItem.initMenuItem(29);
			mCenterMenuPanel = new CenterMenuPanel(mContext, mCenterMenuItem.getCenterMenuImageIds(), mCenterMenuItem.getCenterMenuNameIds(),
					mCenterMenuItem.getMenuTag());
			mCenterMenuPanel.setVisibility(View.VISIBLE);
			mCenterMenuPanel.setMenuItemEnabled(0);
			wm = this.getWindowManager();
			mCenterMenuPanel.setWM(wm);
			// A centered, transparent application panel as wide as the menu adapter reports, with
			// wrap-content height.
			lp = new LayoutParams(mCenterMenuPanel.getCenterMenuAdapterWidth(mContext), LayoutParams.WRAP_CONTENT, 0, 0, LayoutParams.TYPE_APPLICATION_PANEL,
					LayoutParams.FLAG_ALT_FOCUSABLE_IM | LayoutParams.FLAG_DITHER, PixelFormat.TRANSPARENT);
			lp.gravity = Gravity.CENTER;
			// 菜单的事件监听
			mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Swipe-up paging only applies while the list is at its bottom; the press position is
		// recorded on ACTION_DOWN.
		if (touchBottom) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				savedY = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// Positive when the finger moved up. The threshold uses integer division, for
				// example 1920 / 20 = 96 pixels.
				float v = savedY - event.getY();

				// 在列表底部向上滑动超过屏幕高度的1/20时加载下一页
				if (v > getResources().getDisplayMetrics().heightPixels / 20 && mAdapterList != null && !isAirplaneMode()) {
					int count = mAdapterList.size();
					// Pages only after at least one full page is loaded and more records remain.
					// mIsDoubleClick blocks a second request until the reply clears it.
					if (count >= DEFAULT_RECORD_NUM && count < mTotalRecordCount) {
						// 加此判断是为了防止双击时多次请求提交
						if (!mIsDoubleClick) {
							mIsDoubleClick = true;
							mCurrPageIndex++;
							mRequestOrderList.add(MORE_ACTION);
							sendRequest();
						}
					}
				}

			}
		}
		// Resets the saved start so the next gesture begins fresh, even when the list is not at
		// its bottom.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			savedY = 0;
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Set when a back press starts in this activity; onKeyUp finishes only when it is set.
	 */
	private boolean mIsKeyDown = false;

	// 处理按下back键的事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					mIsKeyDown = true;
					flag = true;
				}
			}
			// Back key events are always consumed here, so the default back handling never runs.
			flag = true;
			break;
		default:
			flag = (super.onKeyDown(keyCode, event));
			break;
		}
		return flag;
	}

	// 处理释放back键的事件
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back release closes the screen only if the press was seen first; a stray release is
		// consumed without effect.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if (mIsKeyDown) {
				mIsKeyDown = false;
				this.finish(); // finish current activity
				flag = true;
			}
			flag = true;
		} else {
			flag = (super.onKeyUp(keyCode, event));
		}

		return flag;
	}
}
