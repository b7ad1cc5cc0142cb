/*
 * Shows the user's server-side bookmarks as an expandable list, with one group per book and one
 * child row per bookmark. The groups live in mBooks and the bookmarks in mMarks; both lists are
 * index-aligned and shared with the adapter. sendRequest posts a paged request with code 85.
 * handleResult reads the response code for that request and for the delete requests (37 and 39).
 * On success it calls parseBlocksFromXml, notifies the adapter, and adds or removes a "more"
 * footer by comparing the book count with totalRecordCount. Paging is triggered by a footer click
 * or by an upward swipe at the end of the list, and refreshView restarts from page 1. The flags
 * mIsRefresh, mIsTurnPage, mIsDoubleClick and MORE are shared across these paths and must be set
 * before each sendRequest.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.SyncException;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.book.BookReader;
import com.renvilia.reader.ui.common.OnlineUtil;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Content view built on a BookstoreActivity. It also acts as the list's context-menu listener, so
 * it records which group and child were long-pressed for the delete and view actions.
 */
public class BookMark extends AbstractContentView implements
		View.OnCreateContextMenuListener {
	private static final String TAG = "BookMark";
	private static final boolean DEBUG = true;
	/**
	 * Set in the constructor to the most recently built instance. Instance() returns it, and the
	 * touch listener reads screen metrics through it.
	 */
	private static BookMark mSelf;
	/**
	 * Set true only when the first load is cancelled before any data arrives. While it is true,
	 * isEmpty() reports true and an empty response does not switch to the empty view.
	 */
	private boolean mFlag = false;
	/**
	 * True after setEmptyView has cleared the lists; reset on every code-85 success response.
	 */
	private boolean IsEmply = false;
	/**
	 * Becomes true once a code-85 response has been parsed. onResume and the cancel action read it
	 * to decide between refetching and showing the cancel view.
	 */
	private boolean mGetDataSuccess = false;
	private ExpandableListView mBookMarkExList = null;
	private BookMarkAdapter adapter;
	private BookstoreActivity mParent;
	/**
	 * Page size; sendRequest derives each page's start record from it.
	 */
	private static final int DEFAULT_RECORD_NUM = 20;
	/**
	 * One-based page number of the latest list request. It is rolled back by one when a page turn
	 * fails or is cancelled.
	 */
	private int mCurrPageIndex = 0;
	/**
	 * Stays -1 until a response is parsed. It is compared with mBooks.size(), the number of books
	 * (groups), not the number of bookmarks.
	 */
	private int totalRecordCount = -1;
	/**
	 * Set when the progress dialog is cancelled. The next code-85 success response is then dropped
	 * once, and the page rollback in handleResult is skipped because the cancel action already did
	 * it.
	 */
	private boolean MORE = false;
	/**
	 * Context-menu item ids: DELETE_ID is used for bookmark rows and VIEW_ID for book rows.
	 */
	private static final int DELETE_ID = 0;
	private static final int VIEW_ID = 1;
	private ArrayList<Map<String, Object>> mBooks = new ArrayList<Map<String, Object>>();
	private ArrayList<ArrayList<Map<String, Object>>> mMarks = new ArrayList<ArrayList<Map<String, Object>>>();
	/**
	 * Default height, replaced in the constructor by the RankListItem_height dimension; every
	 * group row uses it.
	 */
	private int mItemHeight = 64;
	/**
	 * True when the pending request asks for a page after the first and its results are appended
	 * rather than replacing the list.
	 */
	private boolean mIsTurnPage = false;
	/**
	 * Set to 1 once construction finishes and back to 0 in onDestroy; status() exposes it.
	 */
	private int status = 0;
	private LinearLayout mCancelview = null;
	private TextView mCancelViewText = null;
	private LinearLayout mEmptyview = null;
	private LinearLayout mMoreBlock = null;
	private TextView mMoreText = null;
	private boolean mIsRefresh = false;
	private ViewGroup mViewGroup;
	private LayoutInflater mInflater2;
	private LinearLayout mContentLinearLayout;
	private ProgressDialog mLoadingDialog;
	private ProgressAlertDialog mProgressBar;
	/**
	 * In-flight guard: while true, sendRequest does nothing. It is cleared by a code-85 response,
	 * by the -1/7071 error path, by a cancelled page turn, and by any path that starts a new
	 * request.
	 */
	private boolean mIsDoubleClick = false;
	/**
	 * Both ids are passed unchanged as PAGE_ID_TAG and BLOCK_ID_TAG extras to every activity this
	 * view starts.
	 */
	private String mPageId = "-21";
	private String mBlockId = "-1";
	/**
	 * 列表是否已滑动到最后一项(1为是)
	 */
	private int mGetMore = 0;
	/**
	 * Public menu ids with consecutive values 0 through 7.
	 */
	public static final int MENU_REFRESH = 0;
	public static final int MENU_JUMP = MENU_REFRESH + 1;
	public static final int MENU_EMPTY = MENU_JUMP + 1;
	public static final int MENU_SEARCH = MENU_EMPTY + 1;
	public static final int MENU_DOWNLOAD_LIST = MENU_SEARCH + 1;
	public static final int MENU_RANK = MENU_DOWNLOAD_LIST + 1;
	public static final int MENU_MYSPACE = MENU_RANK + 1;
	public static final int MENU_HELP = MENU_MYSPACE + 1;

	/**
	 * Both widths are read in initAction and subtracted from the screen width when getGroupView
	 * sizes a book title.
	 */
	private int mExplandIconWidth;
	private int mGroupMarginLeftWidth;
	/**
	 * 记录ExpandableListView 当前子列表的焦点
	 */
	private int C_pos;
	/**
	 * 记录ExpandableListView 当前组列表的焦点
	 */
	private int G_pos;

	/**
	 * Scratch fields reused by parseBlocksFromXml. A new map or list is assigned on each pass, so
	 * items already stored in mBooks and mMarks are not overwritten.
	 */
	private Map<String, Object> chapterItem;

	private Map<String, Object> contentItem;
	ArrayList<Map<String, Object>> marks;

	/**
	 * Keeps the error dialog created when parsing a list response fails.
	 */
	private ErrorDialog mErrorDialog;

	/**
	 * 设置列表焦点位置
	 * 
	 * @param pos
	 */
	private int setChildPosition(int pos) {
		C_pos = pos;
		return C_pos;
	}

	/**
	 * 返回列表焦点位置
	 */
	private int getChildPosition() {
		return C_pos;
	}

	/**
	 * Group counterpart of setChildPosition, read by the delete dialog and by the VIEW_ID action.
	 */
	private int setGroupPosition(int pos) {
		G_pos = pos;
		return G_pos;
	}

	private int getGroupPosition() {
		return G_pos;
	}

	public int status() {
		return status;
	}

	/**
	 * True when the empty view has been shown or when the first load was cancelled with no data.
	 */
	public boolean isEmpty() {
		return IsEmply || mFlag;
	}

	public BookMark(final BookstoreActivity parent,
			HashMap<String, String> hashMap) {
		// The layout must be inflated before initAction, because initAction looks up every child
		// view inside mContentLinearLayout. The adapter is created here but only attached to the
		// list on the first successful refresh in handleResult. No request is sent here: the view
		// starts with the list hidden and the cancel view shown until refreshView runs.
		super(parent, hashMap);
		this.mParent = parent;	

		mInflater2 = LayoutInflater.from(mParent);
		mContentLinearLayout = (LinearLayout) mInflater2.inflate(
				R.layout.book_mark, null);
		mItemHeight = (int) mParent.getResources().getDimension(
				R.dimen.RankListItem_height);

		mSelf = this;
		// 等待对话框
		mLoadingDialog = new ProgressDialog(mParent);
		mLoadingDialog.setMessage(mParent
				.getString(R.string.book_mark_delete_dialog));
		mLoadingDialog.setCancelable(false);

		mProgressBar = new ProgressAlertDialog(mParent);
		this.mProgressBar.initDialog();
		// Runs when the progress dialog is cancelled. It always sets MORE, and then handles a
		// first-page load and a page turn differently.
		this.mProgressBar.setCancelAction(new ProgressAlertDialog.CancelAction() {
			@Override
			public void cacel() {
				/**
				 * 第一次从服务器获取数据之时取消并且取消成功
				 */
				MORE = true;
				// Cancelling a first-page load that has never succeeded hides the list and shows
				// the cancel view. If earlier data exists, the screen is left as it is.
				if (!BookMark.this.mIsTurnPage) {
					if (!BookMark.this.mGetDataSuccess) {
						BookMark.this.mFlag = true;
						BookMark.this.mBookMarkExList.setVisibility(View.GONE);
						// 显示取消页面
						showCancelView();
						BookMark.this.mEmptyview.setVisibility(View.GONE);
					}
					/**
					 * 不是第一次从服务器获取数据之时(滑动或者点击加载更多)取消并且取消成功
					 */
				} else {
					// Cancelling a page turn keeps the list visible and undoes the page increment,
					// so a later turn asks for the same page again. For example, a request for
					// page 3 that is cancelled leaves mCurrPageIndex at 2. mIsDoubleClick is
					// cleared so sendRequest accepts that later request.
					BookMark.this.mFlag = false;
					BookMark.this.mBookMarkExList.setVisibility(View.VISIBLE);
					BookMark.this.mCancelview.setVisibility(View.GONE);
					mCurrPageIndex = mCurrPageIndex - 1;
					mIsDoubleClick = false;
				}
			}
		});
		// First page is 1; the start offset in sendRequest relies on this one-based numbering.
		mCurrPageIndex = 1;
		adapter = new BookMark.BookMarkAdapter(mParent, mBooks, mMarks);
		initAction();
		status = 1;
		removeAllViews();
		addView(mContentLinearLayout);
		mBookMarkExList.setVisibility(View.GONE);
		showCancelView();
	}

	/**
	 * Returns the last constructed instance, or null if none has been built.
	 */
	public static BookMark Instance() {
		return mSelf;
	}

	/**
	 * String类型转换为int
	 * 
	 * @param total
	 * @return
	 */
	private int indexOf(String total) {
		// Integer.parseInt throws NumberFormatException for any text that is not a decimal
		// integer, and this method does not catch it.
		return Integer.parseInt(total);
	}

	/**
	 * 系统onResume事件
	 */
	@Override
	protected void onResume() {
		// When CM_Utility.isScreenOn is false, every resume reloads page 1. When it is true, the
		// list is reloaded only if the last load failed, and the flag is reset so the next resume
		// reloads again.
		if (!CM_Utility.isScreenOn) {
			this.refreshView();
		}
		/**
		 * 解决屏幕灭屏后变亮表体默认显示
		 */
		if (CM_Utility.isScreenOn) {// 灭屏后变亮
			if (!mGetDataSuccess) {// 数据没有获取成功后切回进行刷新
				this.refreshView();
			}
			CM_Utility.isScreenOn = false;
		}
	}

	/**
	 * 系统onPause事件
	 */
	@Override
	protected void onPause() {
	}

	/**
	 * 系统onDestroy事件
	 */
	@Override
	public void onDestroy() {
		// The adapter holds these same list objects, so clearing them here also empties what the
		// adapter sees. The page and block ids become null for any later launches.
		mMarks.clear();
		mBooks.clear();
		status = 0;
		mPageId = null;
		mBlockId = null;
	}

	/**
	 * 初始化控件
	 */
	private void initAction() {
		// Called once from the constructor, after the layout is inflated and before the view is
		// added.
		mExplandIconWidth = (int) getResources().getDimension(
				R.dimen.book_mark_icon_width);
		mGroupMarginLeftWidth = (int) getResources().getDimension(
				R.dimen.RankList_child_item_T2_L);
		mCancelview = (LinearLayout) mContentLinearLayout
				.findViewById(R.id.loading_data_cancel_view_layout);
		mCancelViewText = (TextView) mCancelview
				.findViewById(R.id.loading_data_cancel_view2);
		mEmptyview = (LinearLayout) mContentLinearLayout
				.findViewById(R.id.empty_content);

		mBookMarkExList = (ExpandableListView) mContentLinearLayout
				.findViewById(R.id.bookmark_ex_list);
		mViewGroup = (ViewGroup) mBookMarkExList.getParent();
		mViewGroup.setBackgroundResource(R.color.new_background_color);

		// The footer is inflated once and reused: handleResult adds or removes this same view
		// depending on whether more books remain.
		mMoreBlock = (LinearLayout) mInflater2.inflate(R.layout.bookmark_more,
				null);
		mMoreText = (TextView) mMoreBlock.findViewById(R.id.more);
		mMoreText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 点击更多按钮加载更多数据
				 */
				mIsDoubleClick = false;
				// A footer click advances the page and marks the request as an append.
				// mIsDoubleClick is cleared first, so a click always posts even if an earlier
				// request has not answered.
				mCurrPageIndex = mCurrPageIndex + 1;
				NLog.e("BookMark", "mCurrPageIndex mmm:" + mCurrPageIndex);
				mIsTurnPage = true;
				mIsRefresh = false;
				/**
				 * 获取服务器最新数据
				 */
				sendRequest();
			}
		});

		if (mBookMarkExList != null) {
			mBookMarkExList.setOnCreateContextMenuListener(this);

			mBookMarkExList
					.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
						@Override
						public boolean onChildClick(
								ExpandableListView parent, View v,
								int groupPosition, int childPosition,
								long id) {

							// The book fields come from mBooks and the bookmark fields from
							// mMarks, using the same group index; this depends on
							// parseBlocksFromXml appending to both lists together.
							String contentID = mBooks.get(groupPosition).get(
									"contentID").toString();

							String contentName = mBooks.get(groupPosition).get(
									"title").toString();

							String chapterID = mMarks.get(groupPosition).get(
									childPosition).get("chapterID").toString();

							String loction = mMarks.get(groupPosition).get(
									childPosition).get("location").toString();
							String contentType = mBooks.get(groupPosition).get(
									"contentType").toString();
							String bigLogo = mBooks.get(groupPosition).get(
									"bigLogo").toString();
							if (contentType == null) {
								contentType = "1";
							}
							// The stored position string becomes the CHAPTER_NUM_TAG extra. For
							// example, a location of "12" is passed as the int 12.
							int loc = indexOf(loction);
							// contentType picks the activity: "2" opens ComicReader, "3"
							// MagzineReader, "5" ListeningBookActivity, and any other value,
							// including "", opens BookReader. Every branch sends the same set of
							// extras.
							if (contentType.equals("2")) {
								Intent intent = new Intent(mParent,
										ComicReader.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								intent.putExtra("CONTENT_ID_TAG", contentID);
								intent.putExtra("CHAPTER_ID_TAG", chapterID);
								intent.putExtra("CHAPTER_NUM_TAG", loc);
								intent.putExtra("BOOKNAME_TAG", contentName);
								intent.putExtra("BIG_LOGO_TAG", bigLogo);
								intent.putExtra("PAGE_ID_TAG", mPageId);
								intent.putExtra("BLOCK_ID_TAG", mBlockId);
								mParent.startActivity(intent);

							} else if (contentType.equals("3")) {
								// MagzineReader.status acts as a gate. The reader is started only
								// when status is 0, and status is set to 1 before the start.
								// Otherwise the bookmark list is reloaded instead.
								if (MagzineReader.status == 0) {
									MagzineReader.status = 1;
									Intent intent = new Intent(mParent,
											MagzineReader.class);
									intent.putExtra("CONTENT_ID_TAG", contentID);
									intent.putExtra("CHAPTER_ID_TAG", chapterID);
									intent.putExtra("CHAPTER_NUM_TAG", loc);
									intent.putExtra("BOOKNAME_TAG", contentName);
									intent.putExtra("BIG_LOGO_TAG", bigLogo);
									intent.putExtra("PAGE_ID_TAG", mPageId);
									intent.putExtra("BLOCK_ID_TAG", mBlockId);
									mParent.startActivity(intent);
								} else {
									BookMark.this.refreshView();
								}
							} else if (contentType.equals("5")) {
								Intent intent = new Intent(mParent,
										ListeningBookActivity.class);
								intent.putExtra("CONTENT_ID_TAG", contentID);
								intent.putExtra("CHAPTER_ID_TAG", chapterID);
								intent.putExtra("CHAPTER_NUM_TAG", loc);
								intent.putExtra("BOOKNAME_TAG", contentName);
								intent.putExtra("BIG_LOGO_TAG", bigLogo);
								intent.putExtra("PAGE_ID_TAG", mPageId);
								intent.putExtra("BLOCK_ID_TAG", mBlockId);
								mParent.startActivity(intent);
							} else {
								Intent intent = new Intent(mParent,
										BookReader.class);
								intent.putExtra("CONTENT_ID_TAG", contentID);
								intent.putExtra("CHAPTER_ID_TAG", chapterID);
								intent.putExtra("CHAPTER_NUM_TAG", loc);
								intent.putExtra("BOOKNAME_TAG", contentName);
								intent.putExtra("BIG_LOGO_TAG", bigLogo);
								intent.putExtra("PAGE_ID_TAG", mPageId);
								intent.putExtra("BLOCK_ID_TAG", mBlockId);
								mParent.startActivity(intent);

							}
							// Returning false leaves the click unconsumed, so the list's default
							// child-click handling still runs.
							return false;
						}
					});

		}
		// The two listeners work together: the scroll listener sets mGetMore when the last item is
		// visible, and the touch listener loads more only while that flag is 1.
		mBookMarkExList.setOnTouchListener(mThouchListener);
		mBookMarkExList.setOnScrollListener(mTouchPageNextListener);
		/**
		 * 设置直接滚动
		 */
		mBookMarkExList.setScrollingCacheEnabled(false);
	}
	
	/**
	 * 屏幕切换时调用
	 */
	@Override
	protected void onConfigurationChanged(){
		
	}
	
	/**
	 * 从第一页重新加载书签列表
	 */
	public void refreshView() {

		// Forces a reload of page 1 that replaces the current data. Clearing mIsDoubleClick lets
		// this request through even while another request is still pending.
		mIsRefresh = true;
		mIsTurnPage = false;
		mCurrPageIndex = 1;
		mIsDoubleClick = false;
		MORE = false;
		sendRequest();
	}

	// 发送请求
	@Override
	protected void sendRequest() {
		NLog.e(TAG, "mCurrPageIndex :" + mCurrPageIndex);
		// Calls made while a request is pending are ignored, so repeated triggers post at most one
		// request.
		if (!mIsDoubleClick) {
			// With no usable network, the dialogs are closed, the load is marked as failed and a
			// toast is shown; the page index is not changed here.
			if (!isNetworkAvailable(mParent)) {
				this.dissmisDialog();
				this.mGetDataSuccess = false;
				Toast.makeText(mParent, R.string.sendRequest_Error,
						Toast.LENGTH_SHORT).show();

			} else {
				mProgressBar.show();
				mFlag = false;
				// The start record is computed from the one-based page. For example, page 3 gives
				// (3 - 1) * 20 + 1 = 41, with a count of 20. handleResult processes the reply to
				// this request under code 85.
				CM_Utility
						.Post(
								85,
								CM_Utility
										.buildGetNewBookMarkParam(
												1,
												2,
												(mCurrPageIndex - 1)
														* DEFAULT_RECORD_NUM
														+ 1,
												DEFAULT_RECORD_NUM),
								CM_ActivityList.MY_BOOKMARK);
				// Set only after posting. It stays true until a response, a cancel or a refresh
				// clears it.
				mIsDoubleClick = true;
			}
		}
	}

	/**
	 * Returns true when airplane mode is off or the proxy type is PROXY_WIFI, and
	 * ReaderPreferences.getLoginMode() is false after the preferences are reloaded. The airplane
	 * setting is read through mParent; the argument is used only for loading the preferences.
	 */
	public boolean isNetworkAvailable(Activity mActivity) {
		/**
		 * 飞行模式网络可用(Wifi上网)
		 */
		int isAirPlaneMode = android.provider.Settings.System
				.getInt(mParent.getContentResolver(),
						Settings.System.AIRPLANE_MODE_ON, 0);
		boolean isWifiAble;
		if (isAirPlaneMode == 0
				|| CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI) {

			/**
			 * 网络访问自动访问 用户离线 非飞行模式
			 */
			ReaderPreferences.load(mActivity);
			isWifiAble = !ReaderPreferences.getLoginMode();
		} else {
			isWifiAble = false;
		}
		return isWifiAble;
	}

	/**
	 * 删除选中的书签
	 */
	private void showDeleteBookmarkDialog() {
		// Uses the group and child positions saved by onCreateContextMenu, so it must follow a
		// long-press on a bookmark row.
		View dialogView = LayoutInflater.from(mParent).inflate(
				R.layout.book_mark_dialog1, null);
		new AlertDialog.Builder(mParent).setView(dialogView)
				.setPositiveButton(R.string.bookstore_reserve_confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								mLoadingDialog
										.setMessage(mParent
												.getString(R.string.recently_read_delete_dialog));
								mLoadingDialog.show();
								// The id is read when the user confirms, not when the menu opened,
								// so the positions must still match the current mMarks contents.
								String bookmarkID = mMarks.get(
										getGroupPosition()).get(
										getChildPosition())
										.get("bookmarkID").toString();
								// When the chosen book has only this one bookmark, every group is
								// collapsed before the delete request is sent.
								if (mMarks.get(getGroupPosition()).size() == 1) {
									int count = mBookMarkExList.getCount();
									for (int i = 0; i < count; i++) {
										mBookMarkExList.collapseGroup(i);
									}
								}
								// Request 37 sends the delete. When handleResult gets code "0" for
								// it, handleResult reloads page 1 as a refresh.
								CM_Utility
										.Get(
												37,
												CM_Utility
														.buildDeleteBookmarkParam(bookmarkID),
												CM_ActivityList.MY_BOOKMARK);
							}

						})
				.setNegativeButton(R.string.bookstore_reserve_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	/**
	 * 删除全部书签
	 */
	public void showDeleteAllBookmarkDialog() {

		// Uses BookstoreActivity.Instance() as the dialog context rather than mParent.
		View dialogView = LayoutInflater.from(BookstoreActivity.Instance())
				.inflate(R.layout.book_mark_dialog, null);
		new AlertDialog.Builder(BookstoreActivity.Instance())
				.setView(dialogView)
				.setPositiveButton(R.string.bookstore_reserve_confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								mLoadingDialog.show();
								// Request 39 carries no parameters. When handleResult gets code
								// "0" for it, handleResult clears the lists and shows the empty
								// view.
								CM_Utility.Get(39, null,
										CM_ActivityList.MY_BOOKMARK);
							}

						})
				.setNegativeButton(R.string.bookstore_reserve_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	/**
	 * 设置无数据时的页面
	 */
	private void setEmptyView() {
		// The shared lists are cleared and the adapter notified before the list is hidden, so the
		// adapter reports zero groups.
		IsEmply = true;
		mMarks.clear();
		mBooks.clear();
		adapter.notifyDataSetChanged();
		mBookMarkExList.setVisibility(View.GONE);
		mCancelview.setVisibility(View.GONE);
		mEmptyview.setVisibility(View.VISIBLE);
	}

	/**
	 * 关闭等待对话框
	 */
	public void dissmisDialog() {
		// Each dialog is dismissed only if it exists and is showing, so calling this with nothing
		// open does nothing.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}

		if (this.mProgressBar != null && this.mProgressBar.isShowing()) {
			this.mProgressBar.dismiss();
		}
	}
	
	/**
	 * 解析数据
	 */
	private void parseBlocksFromXml(XML.Doc doc) throws SyncException {
		// A refresh replaces the earlier data, while a page turn leaves it in place so the new
		// books are appended.
		if (mIsRefresh && mMarks != null) {
			mMarks.clear();
		}
		if (mIsRefresh && mBooks != null) {
			mBooks.clear();
		}
		// The response element and its totalRecordCount must both be present: get(0) on a missing
		// entry throws, and handleResult catches NullPointerException and shows an error dialog.
		ArrayList<XML.Doc.Element> responseBody = doc
				.get("Response.GetNewBookmarkRsp.GetUserBookmarkRsp");
		XML.Doc.Element body = responseBody.get(0);
		ArrayList<XML.Doc.Element> infoTemp = body.get("totalRecordCount");
		XML.Doc.Element valueTemp = infoTemp.get(0);
		String total = valueTemp.getValue();
		// The total is the number of books on the server. The footer logic compares it with
		// mBooks.size(), for example 45 against 20 after the first page.
		totalRecordCount = indexOf(total);
		NLog.i(TAG,"devuser totalRecordCount = " +totalRecordCount);

		ArrayList<XML.Doc.Element> blocks = doc
				.get("Response.GetNewBookmarkRsp.GetUserBookmarkRsp.ContentInfoList.ContentInfo");
		// Each book field keeps its default ("" or "0" for isUpdate) when its element is missing.
		if (blocks != null) {
			for (int ii = 0; ii < blocks.size(); ii++) {
				XML.Doc.Element Contents = blocks.get(ii);
				contentItem = new HashMap<String, Object>();
				marks = new ArrayList<Map<String, Object>>();
				String isUpdate = "0";
				String contentID = "";
				String contentName = "";
				String contentType = "";
				String imagePath = "";

				if (Contents.get("contentID") != null) {
					ArrayList<XML.Doc.Element> contentIDTemp = Contents
							.get("contentID");
					contentID = contentIDTemp.get(0)
							.getValue();
				}

				if (Contents.get("contentName") != null) {
					ArrayList<XML.Doc.Element> contentNameTemp = Contents
							.get("contentName");
					contentName = contentNameTemp.get(0)
							.getValue();
				}

				if (Contents.get("contentType") != null) {
					ArrayList<XML.Doc.Element> contentTypeTemp = Contents
							.get("contentType");
					contentType = contentTypeTemp.get(0)
							.getValue();
				}

				if (Contents.get("isUpdate") != null) {
					ArrayList<XML.Doc.Element> isUpdateTemp = Contents
							.get("isUpdate");
					isUpdate = isUpdateTemp.get(0)
							.getValue();
				}

				// The small logo is preferred and the big logo is the fallback; either one is
				// stored under the "bigLogo" key read by the click handler.
				if (Contents.get("smallLogo") != null) {
					ArrayList<XML.Doc.Element> smallLogoTemp = Contents
							.get("smallLogo");
					imagePath = smallLogoTemp.get(0)
							.getValue();
				} else if (Contents.get("bigLogo") != null) {
					ArrayList<XML.Doc.Element> bigLogoTemp = Contents
							.get("bigLogo");
					imagePath = bigLogoTemp.get(0)
							.getValue();
				}

				contentItem.put("title", contentName);
				contentItem.put("contentID", contentID);
				contentItem.put("contentType", contentType);
				contentItem.put("isUpdate", isUpdate);
				contentItem.put("bigLogo", imagePath);


				/**
				 * 判断mBooks里面是否已经存在该contentID
				 * 存在不保存,不存在保存(解决各种书籍下客户端数据和服务器端数据不一致问题)
				 */
				boolean isSame = false;
				// A book whose contentID is already in mBooks is skipped with all its bookmarks.
				// For example, if a book from page 1 reappears on page 2, only the bookmarks from
				// page 1 remain.
				for(int index = 0; index < mBooks.size(); index ++){
					Map<String, Object> temp = mBooks.get(index);
					if (temp.get("contentID")!=null &&temp.get("contentID").equals(contentID)) {
						/**
						 * 相同不保存
						 */
						isSame = true;
						break;
						
					}	
					
				}
				if (!isSame) {
					ArrayList<XML.Doc.Element> classList = Contents
							.get("BookmarkList.Bookmark");
					for (int j = 0; j < classList.size(); j++) {
						XML.Doc.Element content = classList.get(j);
						chapterItem = new HashMap<String, Object>();

						// Each missing bookmark field is stored as "", so every child map always
						// has bookmarkID, chapterID, label and location keys.
						if (content.get("bookmarkID") != null) {
							/**
							 * bookmarkID
							 */
							ArrayList<XML.Doc.Element> classIDList = content
									.get("bookmarkID");
							XML.Doc.Element classItem = classIDList
									.get(0);
							chapterItem
									.put("bookmarkID", classItem.getValue());
						} else {
							chapterItem.put("bookmarkID", "");
						}

						if (content.get("chapterID") != null) {
							/**
							 * chapterID
							 */
							ArrayList<XML.Doc.Element> classIDList = content
									.get("chapterID");
							XML.Doc.Element classItem = classIDList
									.get(0);
							chapterItem.put("chapterID", classItem.getValue());
						} else {
							chapterItem.put("chapterID", "");
						}

						if (content.get("chapterName") != null) {
							/**
							 * chapterName
							 */
							ArrayList<XML.Doc.Element> classTitleList = content
									.get("chapterName");
							XML.Doc.Element classItem = classTitleList
									.get(0);
							chapterItem.put("label", classItem.getValue());
						} else {
							chapterItem.put("label", "");
						}

						if (content.get("position") != null) {
							/**
							 * position
							 */
							ArrayList<XML.Doc.Element> classIcanList = content
									.get("position");
							XML.Doc.Element classItem = classIcanList
									.get(0);
							chapterItem.put("location", classItem.getValue());
						} else {
							chapterItem.put("location", "");
						}
						
			    		marks.add(chapterItem);
					}
					
					// Both lists are appended together, so index i in mBooks always names the book
					// whose bookmarks are at index i in mMarks.
					mMarks.add(marks);
					mBooks.add(contentItem);
				}
			}
		}
	}

	/**
	 * 重写事件创建的方法,在用户每次长按ListView或GridView都会调用一次这个方法,这个方法的作用就是创建一个上下文菜单
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		// A long-press on a group yields a child position of -1. A bookmark row gets the delete
		// item and a book row gets the view-details item.
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		int childPosition = ExpandableListView
				.getPackedPositionChild(info.packedPosition);
		int groupPosition = ExpandableListView
				.getPackedPositionGroup(info.packedPosition);
		setChildPosition(childPosition);
		setGroupPosition(groupPosition);
		
		NLog.i(TAG,"devuser groupPosition = " +groupPosition +"/" + "childPosition = " +childPosition);

		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			menu.add(0, DELETE_ID, 0,
					R.string.bookmark_context_menu_delete);
		} else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			menu.add(0, VIEW_ID, 0, R.string.bookmark_context_menu_see);
		}
	}

	/**
	 * Both actions depend on the positions saved by the last onCreateContextMenu. VIEW_ID opens
	 * BookAbstract for the long-pressed book. The method always reports the item as handled.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case DELETE_ID:
			this.showDeleteBookmarkDialog();
			break;
		case VIEW_ID:
			// 跳转至内容简介界面
			Intent intent = new Intent(mParent, BookAbstract.class);
			String content = mBooks.get(getGroupPosition()).get("contentID")
					.toString();
			intent.putExtra("SpecialArea_ID", "-21");
			intent.putExtra("CONTENT_ID_TAG", content);
			intent.putExtra("PAGE_ID_TAG", mPageId);
			intent.putExtra("BLOCK_ID_TAG", mBlockId);
			mParent.startActivity(intent);
			break;
		}
		return true;
	}

	/**
	 * Request 0 only clears MORE. Other requests are dispatched on their response code. null,
	 * "-1", "7071", or any other code that has response info, ends in an error path that returns
	 * true. "3114", or any code without response info, only closes the dialogs and returns true.
	 * The switch runs only for code "0" when getResponseInfo gives it text; it then returns false,
	 * except that a code-85 reply whose document cannot be read returns true.
	 */
	public synchronized boolean handleResult(final int request) {
		boolean status = true;
		if (request == 0) {
			MORE = false;
			return true;
		} else {
			String result = (String) CM_Utility.getResponseCode(request);
			if (result == null) {
				// 取出等待对话框
				mProgressBar.dismiss();
				mLoadingDialog.dismiss();
				// A failed page turn undoes its increment. For example, if page 3 was requested,
				// mCurrPageIndex goes back to 2 so the next turn asks for page 3 again. The step
				// is skipped for refreshes and after a cancel, because MORE shows the cancel
				// already rolled back.
				if (request == 85 && mIsTurnPage && !mIsRefresh && !MORE) {
					mCurrPageIndex--;
				}
				// 例如： 未完成（-1 服务器超时 服务器忙） 未完成（7071 数据正在装载）
				Toast.makeText(this.mParent,
						mParent.getString(R.string.server_busy),
						Toast.LENGTH_LONG).show();
				return true;
			}
			if (result.equalsIgnoreCase("-1")
					|| result.equalsIgnoreCase("7071")) {
				// 取出等待对话框
				mProgressBar.dismiss();
				mLoadingDialog.dismiss();
				status = true;
				mIsDoubleClick = false;
				if (request == 85 && mIsTurnPage && !mIsRefresh && !MORE) {
					mCurrPageIndex--;
				}
				// Only one disconnect dialog is shown at a time. Its retry resends only a code-85
				// first-page load or refresh, never a page turn.
				if (!ErrorDialog.isDisconnectDialogShowing()) {
					final int code = request;
					new ErrorDialog(getContext()).showDisconnectDialog(true,result,new ErrorDialogCallback() {
						@Override
						public void resendRequest(boolean sign) {
							if(sign){
								if (code == 85) {
									if (!mIsTurnPage || mIsRefresh) {
										mIsDoubleClick = false;
										sendRequest();
									}
								}								
							}					
						}
					});		
				}	
				return status;
			} else if (!result.equals("0") && !result.equals("3114")
					&& CM_Utility.getResponseInfo(result) != null) {
				// 取出等待对话框
				mProgressBar.dismiss();
				mLoadingDialog.dismiss();
				status = true;
				if (request == 85 && mIsTurnPage && !mIsRefresh && !MORE) {
					mCurrPageIndex--;
				}
				Toast.makeText(this.mParent, CM_Utility.getResponseInfo(result),
						Toast.LENGTH_SHORT).show();
			} else if (result.equals("3114")
					|| CM_Utility.getResponseInfo(result) == null) {
				// 取出等待对话框
				mProgressBar.dismiss();
				mLoadingDialog.dismiss();
				status = true;
			} else {
				switch (request) {
				// Reloads page 1 after a successful single delete, with start 1 and count 20, the
				// same as DEFAULT_RECORD_NUM. It posts directly and does not set mIsDoubleClick.
				case 37:
					if (result != null && result.equalsIgnoreCase("0")) {
						mIsTurnPage = false;
						mIsRefresh = true;
						mCurrPageIndex = 1;
						CM_Utility
								.Post(
										85,
										CM_Utility
												.buildGetNewBookMarkParam(
														1,
														2,
														1, 20),
										CM_ActivityList.MY_BOOKMARK);
					}
					break;
				case 39:
					this.mLoadingDialog.dismiss();
					if (result != null) {
						if (result.equals("0")) {
							mFlag = false;
							this.setEmptyView();
							break;
						}
					}
					break;

				// mIsDoubleClick is cleared before anything else, so the next trigger can post
				// even when this reply is dropped.
				case 85:
					mIsDoubleClick = false;
					IsEmply = false;

					// The first reply after a progress-dialog cancel is discarded once, leaving
					// the lists unchanged.
					if (MORE) {
						MORE = false;
						return false;
					}
					if (result != null) {
						if (result.equals("0")) {
							String requestXML = "null";
							XML.Doc doc = CM_Utility.getSaxData(request, requestXML);
							if (doc == null) {
								if (mProgressBar != null
										&& mProgressBar.isShowing()) {
									mProgressBar.dismiss();
								}
								if (mLoadingDialog != null
										&& mLoadingDialog.isShowing()) {
									mLoadingDialog.dismiss();
								}
								this.mGetDataSuccess = false;
								Toast.makeText(this.mParent,
										mParent.getString(R.string.server_busy),
										Toast.LENGTH_LONG).show();
								return true;
							}
							// Parsing errors are caught, and the list is still shown with whatever
							// was parsed before the failure.
							try {
								parseBlocksFromXml(doc);
							} catch (NullPointerException e) {
								if (DEBUG)
									NLog.e(TAG, "Exception: " + e.toString());
								mErrorDialog = new ErrorDialog(mParent);
								mErrorDialog.showErrorDialog(false);
								e.printStackTrace();
							} catch (SyncException syncException) {
								if (DEBUG)
									NLog
											.e(TAG, "Exception: "
													+ syncException.toString());
								mErrorDialog = new ErrorDialog(mParent,
										syncException.getCode());
								mErrorDialog.showErrorDialog(true);
								syncException.printStackTrace();

							}

							adapter.notifyDataSetChanged();
							mBookMarkExList.setVisibility(View.VISIBLE);
							mCancelview.setVisibility(View.GONE);
							mEmptyview.setVisibility(View.GONE);
							// On a refresh, the footer is removed and then re-added only if books
							// remain. For example, a total of 45 with 20 loaded keeps the footer.
							// setAdapter is called again after the footer change.
							if (mIsRefresh) {
								NLog.e("BookMark", "refresh" + mBooks.size());
								IsEmply = false;

								if (mBookMarkExList.getFooterViewsCount() != 0) {
									mBookMarkExList.removeFooterView(mMoreBlock);
								}
								if (mBooks.size() < totalRecordCount) {
									mBookMarkExList.addFooterView(mMoreBlock);
								}
								mBookMarkExList.setAdapter(adapter);
							} else {
								NLog.e("BookMark", "mBooks.size():" + mBooks.size());

								// On a page turn, the footer is removed once the loaded books
								// reach the total. For example, 45 of 45 loaded removes it.
								if (mBooks.size() >= totalRecordCount) {
									NLog.e("BookMark", "remove footview");
									if (mBookMarkExList.getFooterViewsCount() != 0) {
										mBookMarkExList
												.removeFooterView(mMoreBlock);
									}
								}

							}
							if (mBooks != null) {
								mGetDataSuccess = true;
							}
							/**
							 * 不存在标签显示提示
							 */
							if (mBooks.isEmpty() && !mFlag) {
								setEmptyView();
							}
						}
					}
					if (mProgressBar != null && mProgressBar.isShowing()) {
						mProgressBar.dismiss();
					}
					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}

					break;
				}

				status = false;
			}
		}
		return status;
	}

	/**
	 * 显示取消页面
	 */
	private void showCancelView() {
		// The cancel view is always shown. Its second line of text is hidden for the PROXY_WIFI
		// and PROXY_NET proxy types and shown for all others.
		mCancelview.setVisibility(View.VISIBLE);
		if (CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI
				|| CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NET) {
			mCancelViewText.setVisibility(View.GONE);
		} else {
			mCancelViewText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 *	touch调用是否要加载更多
	 */
	View.OnTouchListener mThouchListener = new View.OnTouchListener() {
		// Y position at ACTION_DOWN, reset to 0 after every ACTION_UP.
		float yTmp = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Swipe paging is considered only while the scroll listener reports that the end of
			// the list is visible.
			if (mGetMore == 1) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					yTmp = event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// The finger must move up by more than one twentieth of the screen height. On
					// a 1920-pixel screen, that is more than 96 pixels.
					if (((yTmp - event.getY()) > (mSelf.getResources()
							.getDisplayMetrics().heightPixels) / 20)) {
						if ((mBooks != null)
								&& (mBooks.size() < totalRecordCount)) {
							int adapterCount = mBooks.size();
							// At least one full page of books must be loaded, and fewer than the
							// total. For example, 20 of 45 triggers a load, but 12 of 12 does not.
							if (adapterCount >= DEFAULT_RECORD_NUM
									&& adapterCount < totalRecordCount) {
								NLog.d(TAG, "scroll get more");
								mIsTurnPage = true;
								mIsRefresh = false;
								mIsDoubleClick = false;
								mCurrPageIndex++;
								/**
								 * 再次请求服务器更多数据
								 */
								sendRequest();

							}
						}

					}

				}
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				yTmp = 0;
			}
			// Returns false so the list still receives every touch and scrolls normally.
			return false;
		}
	};

	private AbsListView.OnScrollListener mTouchPageNextListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The end is reached when the first visible index plus the visible count equals the
			// total. The total counts footer rows and expanded child rows as well as groups.
			if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
				mGetMore = 1;
			} else {
				mGetMore = 0;
			}

		}
	};

	/**
	 * Reads its group and child data from the same list objects as mBooks and mMarks, so parsed
	 * changes appear after notifyDataSetChanged.
	 */
	public class BookMarkAdapter extends BaseExpandableListAdapter {

		private Context mContext;
		private LayoutInflater mInflater;

		ArrayList<Map<String, Object>> mItems;
		ArrayList<ArrayList<Map<String, Object>>> mChildItems;
		private int mListenBookIconWidth;
		private int mListenBookIconMarginLeft;
		private int mListenBookIconMarginRight;
		private int mListenBookIconWidthSum;

		public BookMarkAdapter(Context context,
				ArrayList<Map<String, Object>> books,
				ArrayList<ArrayList<Map<String, Object>>> marks) {
			this.mContext = context;
			this.mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mItems = books;
			this.mChildItems = marks;
			// Icon width and margins are added together in getGroupView, and only for listening
			// books (type "5").
			mListenBookIconWidth = (int) getResources()
					.getDimension(R.dimen.recently_read_block_item_listenBook_width);
			mListenBookIconMarginLeft = (int) getResources()
					.getDimension(R.dimen.recently_read_block_item_listenbook_icon_marginleft);
			mListenBookIconMarginRight = (int) getResources()
					.getDimension(R.dimen.Common_Padding2);
		}

		/**
		 * Returns null; rows are built from the map lists by index.
		 */
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		public long getChildId(int groupPosition, int childPosition) {
			// Packs both positions into one id. For example, group 2, child 5 gives 2005. The ids
			// stay distinct while each group has fewer than 1000 children.
			return groupPosition * 1000 + childPosition;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Inflates a new row on every call, without reusing convertView.
			View v = mInflater.inflate(R.layout.book_mark_child, null, false);

			TextView child = (TextView) v.findViewById(R.id.book_mark_child);
			NLog.i(TAG,"devuser " +groupPosition + "/"+ childPosition);
			// The stored location is shown one higher. For example, "4" is displayed as page 5
			// between the two page-name strings.
			int page = Integer.parseInt(mChildItems.get(groupPosition).get(
						childPosition).get("location").toString());
				page = page + 1;
				String pageNum = mParent
				.getString(R.string.book_mark_page_name_1)
				+ Integer.toString(page)
				+ mParent.getString(R.string.book_mark_page_name_2);
			// Type "1" shows only the chapter label. Type "5" replaces the page text with a time
			// built from the incremented value divided by 1000. For example, a location of 65999
			// gives 66000 / 1000 = 66.
			if (((Map) mBooks.get(groupPosition)).get("contentType").toString()
					.equalsIgnoreCase("1")) {
				pageNum = "";
			}
			if (((Map) mBooks.get(groupPosition)).get("contentType").toString()
					.equalsIgnoreCase("5")) {
				pageNum = "   "
						+ OnlineUtil.makeTimeString(mParent, page / 1000);
			}

			child.setText(mChildItems.get(groupPosition).get(childPosition).get(
					"label").toString()
					+ "  " + pageNum);

			child.setTextColor(Color.BLACK);
			v.setBackgroundResource(R.drawable.childlist_item_bg);
			return v;
		}

		/**
		 * Number of bookmarks stored for the book at this group index.
		 */
		public int getChildrenCount(int groupPosition) {
			NLog.i(TAG,"devuser mChildItemsSize = " +mChildItems.get(groupPosition).size());
			return mChildItems.get(groupPosition).size();
		}

		public Object getGroup(int groupPosition) {
			return null;
		}

		/**
		 * One group per book in mBooks.
		 */
		public int getGroupCount() {
			return mItems.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Every group row gets a fixed height of mItemHeight through the layout params set
			// near the end.
			View v = mInflater.inflate(R.layout.bookmark_group, null, false);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, mItemHeight);
			ImageView bookmark_iconnew = (ImageView) v
					.findViewById(R.id.bookmark_read_block_item_iconnew);
			int screenWidth = mParent.getWindowManager().getDefaultDisplay()
					.getWidth();
			TextView textView = (TextView) v
					.findViewById(R.id.bookmark_group_item_data);
			textView.setVisibility(View.VISIBLE);
			// 有声读物图标
			ImageView listenBookIcon = (ImageView) v
					.findViewById(R.id.bookmark_group_item_data_listenbook_icon);
			// A listening book (type "5") shows its icon and reserves its width plus both margins.
			// Other types reserve nothing.
			if (mItems.get(groupPosition).get("contentType").equals("5")) {
				mListenBookIconWidthSum = mListenBookIconWidth
						+ mListenBookIconMarginLeft + mListenBookIconMarginRight;
				listenBookIcon.setVisibility(View.VISIBLE);
			} else {
				mListenBookIconWidthSum = 0;
				listenBookIcon.setVisibility(View.GONE);
			}
			
			
			int labelMaxWidth;
			// The title's maximum width is the screen width minus the reserved space. For example,
			// with a 720-pixel screen, icon width 40, left margin 20 and right margin 10: a book
			// without an update gets 720 - 60 = 660, and an updated book gets 720 - (40 + 20 + 40
			// + 10) = 610. A listening book also subtracts its icon sum.
			if (mItems.get(groupPosition).get("isUpdate").equals("1")) {
				bookmark_iconnew.setVisibility(View.VISIBLE);
				labelMaxWidth = screenWidth
						- (mExplandIconWidth + mGroupMarginLeftWidth
								+ mExplandIconWidth + mListenBookIconMarginRight)
						- mListenBookIconWidthSum;

			} else {
				bookmark_iconnew.setVisibility(View.GONE);
				labelMaxWidth = screenWidth
						- (mExplandIconWidth + mGroupMarginLeftWidth)
						- mListenBookIconWidthSum;
			}
			textView.setMaxWidth(labelMaxWidth);
			v.setBackgroundResource(R.drawable.list_item_bg);
			v.setLayoutParams(lp);
			textView.setTextColor(Color.BLACK);
			textView.setText(mItems.get(groupPosition).get("title").toString());

			return v;
		}

		/**
		 * Ids are not stable, because getGroupId and getChildId derive them from positions that
		 * change when the lists reload.
		 */
		public boolean hasStableIds() {
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Returns false for every key event without handling it.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 不处理按键事件
		return false;
	}

	@Override
	protected void changeVersion(String newVersion, String oldVersion) {
		
	}
}
