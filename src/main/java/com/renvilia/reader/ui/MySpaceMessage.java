/*
 * Shows the user's messages as a paged list inside MySpaceActivity and handles opening, marking
 * read, deleting one message and deleting all of them. sendRequest issues request 57 through
 * CM_Utility.Get for one 20-item page. The asynchronous reply comes back through handleResult,
 * which parses the XML into Message objects, merges them into mAdapterList (the list
 * MessageListAdapter reads) and calls refreshView. Many boolean fields carry state between these
 * calls: whether this is the first load, a refresh, a page turn or a delete, and whether a cached
 * copy of the last list response exists. The cached copy is written by copyFile and lets the first
 * load draw old data while a fresh request runs.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextPaint;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.CM_XMLParser;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.midlayer.XML.Doc.Element;
import com.renvilia.reader.ui.AsyncImageLoader.ImageCallbackint;
import com.renvilia.reader.ui.ProgressAlertDialog.CancelAction;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.wlan.CM_Wlan;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Content view hosted by MySpaceActivity. The live instance is kept in the static mSelf so
 * Instance() can reach it, and onDestroy sets it back to null.
 */
public class MySpaceMessage extends AbstractContentView implements
		OnCreateContextMenuListener {

	private MySpaceActivity mParent;
	LayoutInflater mInflater2;
	private LinearLayout mLinearLayout;

	/**
	 * Item ids added in onCreateContextMenu and switched on in onContextItemSelected.
	 */
	private static final int CONTEXT_MENU_REPLAY = 0;
	private static final int CONTEXT_MENU_DELETE = 1;
	private View mBlankView;
	private ListView mListView;
	private TextView mHeaderView;
	private String mMessageText;
	private int mCurrentPage;
	/**
	 * Page size for request 57. The start index sent is (mCurrentPage - 1) * 20 + 1, so page 3
	 * asks for items 41 to 60.
	 */
	private static final int ONE_PAGE_COUANT = 20;
	private MessageListAdapter mAdapter;
	/**
	 * Holds only the page parsed from the latest response. mAdapterList below holds everything
	 * merged so far.
	 */
	private ArrayList<Message> mListAdd;
	private FrameLayout mFramLayout;
	private TextView mEmpty;
	private WindowManager wm;
	private ProgressAlertDialog mProgressDialog;
	private ProgressDialog mLoadingDialog;
	private TextView mCancelViewText = null;
	/**
	 * The same list object is handed to MessageListAdapter, so clearing or appending here changes
	 * what the adapter shows.
	 */
	private ArrayList<Message> mAdapterList = new ArrayList<Message>();
	/**
	 * Filled from totalRecordCount. While mAdapterList holds fewer items than this, the adapter
	 * appends a trailing "more" row.
	 */
	private int mMessageTotal;
	private int mNewMessageCount;

	public final String DATA = "data";
	public final String SENDER = "sender";
	public final String MESSAGE_ID = "message_id";
	public final String BOOK_ID = "book_id";
	public final String BOOK_NAME = "book_name";
	public final String TIME = "time";
	public final String LEAVE_WORD = "leave_word";
	public final String MEYSSAG_TYPE = "message_type";
	public final String PAGE_ID = "pageId";
	public final String BLOCK_ID = "blockId";

	/**
	 * Set to 1 once construction finishes and to 0 in onDestroy. It is exposed through status().
	 */
	private int mStatus = 0;
	/**
	 * True until the adapter is first attached. After that, refreshView only calls
	 * notifyDataSetChanged.
	 */
	private boolean mIsSetAdapter = true;
	/**
	 * Index of the row last tapped. Case 74 of handleResult uses it to mark that message as read.
	 */
	private int mReadPos;
	/**
	 * Set by refresh() and cleared once a list response is applied. It tells a failed or cancelled
	 * refresh apart from a failed page turn, which must roll mCurrentPage back.
	 */
	private boolean isRefresh = false;
	/**
	 * Re-entry guard. sendRequest does nothing while this is true. It is cleared on a response, an
	 * error or a dialog cancel.
	 */
	private boolean mIsDoubleClick = false;
	/**
	 * Allows exactly one automatic refresh when the server reports messages but the merged list is
	 * empty.
	 */
	private boolean mGetDataSuccess = false;
	/**
	 * Set when the first load is cancelled. setCenterMenuPanel disables menu item 2 while it is
	 * true.
	 */
	private boolean mCancel = false;
	private boolean mIsTurnPage = false;

	// 缓存 标志
	private boolean isTempFileExist = false;
	/**
	 * True while the blank "cancel" view is shown instead of the list. onResume then reloads.
	 */
	private boolean isDefaultPage = false;
	/**
	 * True until the first pass through sendRequest. It selects the first-load branches there.
	 */
	private boolean flag = true;
	/**
	 * Set when the first load drew cached data. A later list response is merged only if a page
	 * turn, delete or refresh asked for it.
	 */
	private boolean isUseTempFile = false;
	/**
	 * Forces loadingData to copy the response file to the cache again after a delete.
	 */
	private boolean isDeleteForBackup = false;
	/**
	 * Makes loadingData empty mAdapterList before merging, so a reload after a delete replaces the
	 * list.
	 */
	private boolean isDelete = false;
	/**
	 * Marks a request whose list response only renews the cached file rather than the visible
	 * list.
	 */
	private boolean noAction = false;
	/**
	 * Passed as the last argument of the request 57 call. Every branch of sendRequest resets it to
	 * false except the one where no branch condition matches.
	 */
	private boolean isFileExist = false;

	private CenterMenuItem mCenterMenuItem;
	private CenterMenuPanel mCenterMenuPanel;
	private WindowManager.LayoutParams lp;
	/**
	 * Maintained by touchPageNextListener. Swipe paging in dispatchTouchEvent only acts while the
	 * last row is visible.
	 */
	private boolean touchBottom = false;
	private static MySpaceMessage mSelf;
	/**
	 * Count of list requests in flight. Swipe paging is refused unless it is 0, and errors,
	 * successes and onResume reset it.
	 */
	private int requestCount = 0;

	/**
	 * initData must run before initView, because the cancel action and dialogs it builds are used
	 * once requests start. The view starts on the blank cancel screen with list, header and empty
	 * text hidden until the first response arrives.
	 */
	public MySpaceMessage(MySpaceActivity parent, HashMap<String, String> data) {
		super(parent, data);

		mParent = parent;
		mSelf = this;
		mInflater2 = LayoutInflater.from(mParent);
		mLinearLayout = (LinearLayout) mInflater2.inflate(
				R.layout.myspace_message, null);

		mCancel = false;
		mIsDialogCancel = false;
		isSetFresh = false;
		flag = true;

		initData();
		initView();
		mStatus = 1;

		// Whether a cached list tagged "tmp" exists. On the first sendRequest this decides between
		// drawing cached data at once and showing the progress dialog.
		isTempFileExist = CM_Utility.isFileExist(
				57, CM_ActivityList.MYSPACE_MESSAGE,
				"tmp");
		addView(mLinearLayout);
		showCancelView();
		mFramLayout.setVisibility(View.GONE);
		mHeaderView.setVisibility(View.GONE);
		mEmpty.setVisibility(View.GONE);
	}

	/**
	 * The first resume (flag still true) and a resume after a cancelled or offline first load
	 * (isDefaultPage) both reload from page 1. Otherwise the view only warns when the network is
	 * unavailable. requestCount is reset so swipe paging is not left blocked.
	 */
	@Override
	protected void onResume() {

		if (CM_Utility.isScreenOn) {
			CM_Utility.isScreenOn = false;
		}
		requestCount = 0;
		if (flag) {
			refresh();
		} else if (isDefaultPage) {
			refresh();
		} else if (!AirplaneMode.isNetworkAvailable(mParent)) {
			Toast.makeText(mParent,
					CM_Utility.getResponseInfo("-2"),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
	}

	@Override
	protected void onConfigurationChanged() {
	}

	/**
	 * Drops the views, dialogs, lists and menu panel, sets mStatus to 0 and clears mSelf, so
	 * Instance() returns null afterwards.
	 */
	@Override
	public void onDestroy() {
		mStatus = 0;
		mBlankView = null;
		mListView = null;
		mHeaderView = null;
		mMessageText = null;
		mAdapter = null;
		mFramLayout = null;
		mEmpty = null;
		wm = null;
		lp = null;
		mSelf = null;
		mPageId = null;
		mBlockId = null;
		dismissDialog();
		mProgressDialog.clear();
		mProgressDialog = null;
		mLoadingDialog = null;
		if (mAdapter != null)
			mAdapter.clear();
		if (mListAdd != null && !mListAdd.isEmpty()) {
			mListAdd.clear();
			mListAdd = null;
		}
		if (mAdapterList != null && !mAdapterList.isEmpty()) {
			mAdapterList.clear();
			mAdapterList = null;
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

	private void initView() {
		mHeaderView = (TextView) mLinearLayout
				.findViewById(R.id.text_list_item);

		// The adapter is built over mAdapterList itself, not a copy. It is attached to the list
		// only later, in refreshView.
		mAdapter = new MessageListAdapter(mParent, mAdapterList);
		mEmpty = (TextView) mLinearLayout.findViewById(R.id.message_empty);
		mEmpty.setVisibility(View.GONE);

		mBlankView = (View) mLinearLayout.findViewById(R.id.blank_view_layout);
		mCancelViewText = (TextView) mBlankView
				.findViewById(R.id.loading_data_cancel_view2);
		mBlankView.setVisibility(View.GONE);
		mFramLayout = (FrameLayout) mLinearLayout
				.findViewById(R.id.myspace_message_fram);
		mListView = (ListView) mLinearLayout.findViewById(R.id.list);
		mListView.setFocusable(false);
		mListView.setLongClickable(true);
		// The context menu listener is the parent activity, not this view.
		mListView.setOnCreateContextMenuListener(mParent);
		// Consumes long presses on the trailing "more" row (position equal to the list size while
		// more remain), so no context menu opens for it. Returning false for real rows lets the
		// list go on to its context menu.
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (position == mAdapterList.size()
						&& mAdapterList.size() < mMessageTotal) {
					return true;
				}
				return false;
			}

		});
		mListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {

				// isAirplaneMode shows its own toast, so a tap while in airplane mode does nothing
				// else.
				if (!isAirplaneMode()) {
					// Tapping the "more" row loads the next page. With 20 of 45 loaded, position
					// 20 moves to page 2 and requests items 21 to 40.
					if (position == mAdapterList.size()
							&& mAdapterList.size() < mMessageTotal) {
						mIsTurnPage = true;
						mCurrentPage++;
						sendRequest();
						return;
					}

					final int pos = position;
					Message message = mAdapterList.get(pos);
					mReadPos = pos;
					// The read mark is sent to the server only in this network state. Its response
					// (case 74) flips isRead on the row at mReadPos.
					if (CM_Wlan.isNetworkStateMatchingLoginMode()) {
						CM_Utility.Get(74,
								message.id, CM_ActivityList.MYSPACE_MESSAGE);
					}

					switch (message.type) {
					case Message.TYPE_SYSYTEM_MESSAGE:
					case Message.TYPE_FRIEND_RECOMMEND:
					case Message.TYPE_FRIEND_PRESENT:
					case Message.TYPE_OTHER_MESSAGE:
						Intent i = new Intent(view.getContext(),
								MySpaceMessageSystem.class);
						i.putExtra(SENDER, message.senderName);
						i.putExtra(TIME, message.time);
						i.putExtra(MESSAGE_ID, message.id);
						i.putExtra(DATA, message.data);
						i.putExtra(LEAVE_WORD, message.leaveWords);
						i.putExtra(MEYSSAG_TYPE, message.type);
						i.putExtra(BOOK_ID, message.contentId);
						i.putExtra(BOOK_NAME, message.bookName);
						// Recommendation and present messages replace the view's page id with
						// fixed values. Other types pass mPageId through.
						String pageId = mPageId;
						if (message.type == Message.TYPE_FRIEND_RECOMMEND) {
							pageId = "-16";
						}
						if (message.type == Message.TYPE_FRIEND_PRESENT) {
							pageId = "-17";
						}
						i.putExtra(PAGE_ID, pageId);
						i.putExtra(BLOCK_ID, mBlockId);
						mParent.startActivity(i);
						break;
					case Message.TYPE_USER_LEAVEWORD: // 好友留言
						i = new Intent(view.getContext(),
								MySpaceMessageFromFriend.class);

						i.putExtra(BOOK_ID, message.contentId);
						i.putExtra(BOOK_NAME, message.bookName);
						i.putExtra(TIME, message.time);
						i.putExtra(MESSAGE_ID, message.id);
						i.putExtra(MEYSSAG_TYPE, message.type);
						mParent.startActivity(i);
						break;
					case Message.TYPE_CONTENT_UPDATE: // 图书更新
						i = new Intent(view.getContext(),
								MySpaceMessageReservedUpdate.class);
						i.putExtra(BOOK_ID, message.contentId);
						i.putExtra(BOOK_NAME, message.bookName);
						i.putExtra(TIME, message.time);
						i.putExtra(MESSAGE_ID, message.id);
						i.putExtra(MEYSSAG_TYPE, message.type);
						// Content-update messages always send these fixed page and block ids, not
						// mPageId and mBlockId.
						i.putExtra(PAGE_ID, "-99");
						i.putExtra(BLOCK_ID, "-1");
						mParent.startActivity(i);
						break;
					default:
						break;
					}
				}
			}
		});
	}

	private void initData() {
		// Indeterminate, non-cancelable dialog shown while a single or full delete runs.
		// dismissDialog hides it.
		mLoadingDialog = new ProgressDialog(mParent);
		mLoadingDialog.setMessage(mParent
				.getString(R.string.recently_read_delete_dialog));
		mLoadingDialog.setIndeterminate(true);// 设置该进度条为不明确的
		mLoadingDialog.setCancelable(false);

		mProgressDialog = new ProgressAlertDialog(mParent);
		mProgressDialog.initDialog();
		mProgressDialog.setCancelAction(new CancelAction() {

			// Runs when the user cancels the progress dialog. mIsDialogCancel makes handleResult
			// skip the next response. A cancelled first load returns to the blank view with
			// counters cleared. A cancelled refresh only clears isRefresh. A cancelled page turn
			// steps mCurrentPage back to the page that is still shown.
			public void cacel() {
				mIsDialogCancel = true;
				mIsDoubleClick = false;
				if (requestCount > 0) {
					requestCount--;
				}

				if (!mIsTurnPage) {
					showCancelView();
					flag = true;
					mCancel = true;
					isDefaultPage = true;
					mFramLayout.setVisibility(View.GONE);
					mHeaderView.setVisibility(View.GONE);
					mAdapterList.clear();
					mEmpty.setVisibility(View.GONE);
					mMessageTotal = 0;
					mAdapter.notifyDataSetChanged();
				} else if (isRefresh) {
					isRefresh = false;
				} else {
					mCurrentPage--;
					mCancel = false;
				}
			}

		});
		mMessageText = null;
		// Pages are numbered from 1. sendRequest computes the start index from this value.
		mCurrentPage = 1;
	}

	@Override
	protected void sendRequest() {
		// 假如已经处理第一次请求就屏蔽
		if (!mIsDoubleClick) {
			isFileExist = CM_Utility.isFileExist(
					57, CM_ActivityList.MYSPACE_MESSAGE, null);

			// Offline on the first load with no cache: the method shows the blank view and returns
			// without sending. In all other offline cases it warns and still sends the request.
			if (!AirplaneMode.isNetworkAvailable(mParent)) {
				dismissDialog();
				Toast.makeText(mParent,
						CM_Utility.getResponseInfo("-2"),
						Toast.LENGTH_SHORT).show();
				if (flag && !isTempFileExist) {
					flag = false;
					showCancelView();
					mFramLayout.setVisibility(View.GONE);
					mHeaderView.setVisibility(View.GONE);
					mEmpty.setVisibility(View.GONE);
					isDefaultPage = true;
					return;
				}
			}

			if (flag) {
				// Cached data exists on the first load, so it is drawn immediately. refresh() then
				// re-enters this method with flag false and isSetFresh true, takes the
				// progress-dialog branch and sets mIsDoubleClick, which makes the following
				// sendRequest() return without effect.
				if (isTempFileExist) {
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					refreshView();
					isFileExist = false;
					mCurrentPage = 1;
					isUseTempFile = true;
					flag = false;
					mIsTurnPage = true;
					isSetFresh = true;
					refresh();
					sendRequest();
				} else {
					mProgressDialog.show();
					isFileExist = false;
				}

			} else if (isSetFresh) {
				mProgressDialog.show();
				isFileExist = false;
			} else if (mIsTurnPage) {
				mProgressDialog.show();
				isFileExist = false;
			} else if (!isDefaultPage) {
				isFileExist = false;
				noAction = true;
			}
			flag = false;
			mCancel = false;
			// Asks for ONE_PAGE_COUANT items starting at (mCurrentPage - 1) * 20 + 1, e.g. page 2
			// starts at 21.
			CM_Utility.Get(57, CM_Utility
					.buildGetMessageParam(false, false, ((mCurrentPage - 1)
							* ONE_PAGE_COUANT + 1), ONE_PAGE_COUANT),
					CM_ActivityList.MYSPACE_MESSAGE, isFileExist);
			// Sets the guard and counts the request. handleResult resets both when a response
			// arrives.
			mIsDoubleClick = true;
			requestCount++;
		}

	}

	/**
	 * Restarts from page 1 and clears the guard so sendRequest is not blocked by an earlier call.
	 */
	public void refresh() {
		isRefresh = true;
		mCurrentPage = 1;
		mIsDoubleClick = false;
		sendRequest();
	}

	/**
	 * Chooses what the list area shows. A non-empty list shows the header and rows. A reported
	 * total with an empty list triggers one automatic refresh, and the next such case only resets
	 * mGetDataSuccess. Anything else shows the empty text and detaches the adapter.
	 */
	private void refreshView() {
		mBlankView.setVisibility(View.GONE);
		mFramLayout.setVisibility(View.VISIBLE);
		mHeaderView.setVisibility(View.VISIBLE);
		if (mAdapterList == null || mAdapterList.size() <= 0) {
			mFramLayout.setVisibility(View.VISIBLE);
		}
		if (mAdapterList != null && mAdapterList.size() > 0) {
			mEmpty.setVisibility(View.GONE);
			mHeaderView.setText(mMessageText);
			// The first time, and after the adapter was removed, it is set again. Later calls only
			// notify so the scroll position is kept.
			if (!mIsSetAdapter && mListView.getAdapter() != null) {
				mAdapter.notifyDataSetChanged();
			} else {
				mListView.setAdapter(mAdapter);
				mIsSetAdapter = false;
			}
			// Installed only once rows exist, so touchBottom starts tracking the list bottom for
			// swipe paging.
			mListView.setOnScrollListener(touchPageNextListener);
			isDefaultPage = false;
		} else if (mMessageTotal > 0 && !mGetDataSuccess) {
			mGetDataSuccess = true;
			refresh();
		} else if (mMessageTotal > 0 && mGetDataSuccess) {
			mGetDataSuccess = false;
		} else {
			mEmpty.setVisibility(View.VISIBLE);
			mHeaderView.setText("");
			mHeaderView.setVisibility(View.INVISIBLE);
			mListView.setAdapter(null);
		}
	}

	/**
	 * Loads the given page number through the normal guarded request path.
	 */
	public void changePage(int pageNum) {
		mCurrentPage = pageNum;
		sendRequest();
	}

	/**
	 * Asks for confirmation and then posts request 59 for the message at pos. handleResult case 59
	 * reloads the list on success.
	 */
	private void showDeleteAlertDialog(final int pos) {
		LayoutInflater factory = LayoutInflater.from(mParent);
		View view = factory.inflate(R.layout.bookstore_dialog1, null);
		TextView textView = (TextView) view.findViewById(R.id.DialogText);
		textView.setText("     "
				+ mParent.getString(R.string.alert_delete_message));
		new AlertDialog.Builder(mParent)
				.setIcon(android.R.drawable.ic_dialog_alert).setView(view)
				.setPositiveButton(R.string.button_confirm,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Deleting a row inside the first page (positions 0 to 19) changes
								// the first page, so the cache file is rewritten after the reload.
								if (pos < ONE_PAGE_COUANT) {
									isDeleteForBackup = true;
								}
								isDelete = true;
								Message message = mAdapterList.get(pos);
								mLoadingDialog.show();
								CM_Utility
										.Post(
												59,
												CM_Utility
														.buildDeleteMessageParam(message.id),
												CM_ActivityList.MYSPACE_MESSAGE);
							}

						}).setNegativeButton(R.string.button_cancel,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}

	/**
	 * Asks for confirmation and then sends request 75. handleResult case 75 empties the list and
	 * refetches.
	 */
	private void showDeleteAllAlertDialog() {
		LayoutInflater factory = LayoutInflater.from(mParent);
		View view = factory.inflate(R.layout.bookstore_dialog1, null);
		TextView textView = (TextView) view.findViewById(R.id.DialogText);
		textView.setText("   "
				+ mParent.getString(R.string.alert_delete_all_message));
		new AlertDialog.Builder(mParent)
				.setIcon(android.R.drawable.ic_dialog_alert).setView(view)
				.setPositiveButton(R.string.button_confirm,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								isDeleteForBackup = true;
								isDelete = true;
								mLoadingDialog.show();
								CM_Utility.Get(75,
										"0", CM_ActivityList.MYSPACE_MESSAGE);
							}

						}).setNegativeButton(R.string.button_cancel,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	/**
	 * Menu key down builds a new centre menu panel and attaches it to the window unless it already
	 * has a parent. Other keys reach the list only while it is visible. Every key is reported as
	 * consumed.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			setCenterMenuPanel();

			if (mCenterMenuPanel.getParent() == null) {
				mCenterMenuPanel.setParentKeyDown(true);
				wm.addView(mCenterMenuPanel, lp);
			}
		} else {
			if (mFramLayout.getVisibility() == View.VISIBLE) {
				mListView.dispatchKeyEvent(event);
			}
		}

		return true;
	}

	/**
	 * Y position of the last ACTION_DOWN taken while the list bottom was visible. It is reset to 0
	 * on every ACTION_UP.
	 */
	private float savedY = 0;

	/**
	 * A swipe that ends at the list bottom loads the next page. The finger must rise more than one
	 * twentieth of the screen height, e.g. 96 px on a 1920 px tall screen. requestCount must be 0
	 * so swipes cannot stack page requests. Only the nested if-else depends on touchBottom.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (touchBottom)
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				savedY = ev.getY();
			} else if ((ev.getAction() == MotionEvent.ACTION_UP)
					&& (savedY - ev.getY()) > getResources()
							.getDisplayMetrics().heightPixels / 20) {
				if (mAdapterList != null) {
					int adapterCount = mAdapterList.size();
					if (adapterCount < mMessageTotal && requestCount == 0) {
						mIsTurnPage = true;
						mCurrentPage++;
						sendRequest();
					}
				}
			}

		if (ev.getAction() == MotionEvent.ACTION_UP) {
			savedY = 0;
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * touchBottom is true when the last visible row is the last adapter row, which is the "more"
	 * row whenever one is shown.
	 */
	private OnScrollListener touchPageNextListener = new OnScrollListener() {

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				touchBottom = true;
			} else {
				touchBottom = false;
			}
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	};

	/**
	 * Turns a list response into adapter data. A refresh or delete empties the list first. Each
	 * parsed message is appended unless its id is already present, so overlapping pages add
	 * nothing twice. mCurrentPage is then brought in line with the list size, the header text is
	 * rebuilt, and the response file is copied to the cache unless an existing cache is kept.
	 */
	private void loadingData(XML.Doc doc, int req) {

		if (isSetFresh || isDelete) {
			if (mAdapterList != null && !mAdapterList.isEmpty()) {
				mAdapterList.clear();
			}
			isDelete = false;
		}
		mListAdd = parseMessagesFromXml(doc);
		if (mListAdd != null) {
			for (int index = 0; index < mListAdd.size(); index++) {
				Message mListMessage = mListAdd.get(index);

				boolean isEqual = false;
				for (int i = 0; i < mAdapterList.size(); i++) {
					Message mMessage = mAdapterList.get(i);
					if (mListMessage.id.equals(mMessage.id)) {
						isEqual = true;
						break;
					}
				}

				if (!isEqual) {
					mAdapterList.add(mListMessage);
				}

			}
			// Keeps mCurrentPage consistent with the rows held. With page 3 and 61 rows, 60 < 61
			// moves it to page 4. With page 3 and 40 rows after a delete, (3 - 1) * 20 = 40 >= 40
			// moves it back to page 2.
			if ((mCurrentPage * ONE_PAGE_COUANT) < mAdapterList.size()) {
				mCurrentPage++;
			}
			if (((mCurrentPage - 1) * ONE_PAGE_COUANT) >= mAdapterList.size()) {
				mCurrentPage--;
			}
			mMessageText = mParent.getString(R.string.util_new_message)
					+ mNewMessageCount
					+ mParent.getString(R.string.util_message_mid)
					+ mMessageTotal
					+ mParent.getString(R.string.util_messagecount);

			// An existing cache is left untouched unless this response comes from a refresh or
			// follows a delete.
			if (isTempFileExist && !isSetFresh && !isDeleteForBackup) {

			} else {
				// Copies the stored "_null" response file for this request to its "_tmp" name.
				// That name is then reported as existing through isTempFileExist.
				copyFile(CM_Utility.getTempPath()
						+ CM_Utility.getAction(req) + "_null",
						CM_Utility.getTempPath()
								+ CM_Utility.getAction(req) + "_tmp");
				isTempFileExist = true;
				isDeleteForBackup = false;
			}
		}
	}

	/**
	 * Reads the total and unread counts into fields as a side effect, then the Message children.
	 * It returns null when there is no MessageList element. On an exception it shows the busy
	 * toast and returns whatever list was built so far, possibly null. A message that fails to
	 * parse is skipped.
	 */
	private ArrayList<Message> parseMessagesFromXml(XML.Doc doc) {
		ArrayList<Message> messageList = null;
		try {
			XML.Doc.Element element = doc
					.get("Response.GetMessageRsp.totalRecordCount").get(0);
			mMessageTotal = Integer.parseInt(element.getValue());
			element = doc.get(
					"Response.GetMessageRsp.unreadRecordCount").get(0);
			mNewMessageCount = Integer.parseInt(element.getValue());
			ArrayList<Element> messageListE = doc
					.get("Response.GetMessageRsp.MessageList");
			if (messageListE != null && messageListE.size() > 0) {
				messageList = new ArrayList<Message>();
				ArrayList<Element> messages = messageListE.get(0).get("Message");
				if (messages != null && messages.size() > 0) {
					for (int i = 0; i < messages.size(); i++) {
						Element message = messages.get(i);
						Message messageItem = parseMessageFromXml(message);
						if (messageItem != null) {
							messageList.add(messageItem);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

			Toast
					.makeText(mParent,
							mParent.getString(R.string.server_busy),
							Toast.LENGTH_LONG).show();
			return messageList;
		}
		return messageList;
	}

	/**
	 * Maps one Message element. A missing required child (messageID, messageType, isRead,
	 * fromUser, time, content) throws, and the method returns null. fromUserName is optional. An
	 * empty messageType leaves type 0, which no case in the click handler matches.
	 */
	private Message parseMessageFromXml(Element messageE) {
		Message message = null;
		try {
			if (messageE != null) {
				message = new Message();

				message.id = messageE.get("messageID").get(0)
						.getValue();
				String t = messageE.get("messageType").get(0)
						.getValue();
				if (t != null && t.length() > 0) {
					message.type = Integer.parseInt(t);
				}
				t = messageE.get("isRead").get(0).getValue();
				if (t != null && t.length() > 0) {
					message.isRead = Boolean.parseBoolean(t);
				}
				message.senderNumber = messageE.get("fromUser").get(
						0).getValue();
				ArrayList<Element> userName = messageE.get("fromUserName");
				if (userName != null && userName.size() > 0) {
					Element userNameE = userName.get(0);
					if (userNameE != null) {
						message.senderName = userNameE.getValue();
					}
				}
				message.time = messageE.get("time").get(0)
						.getValue();
				String data = messageE.get("content").get(0)
						.getValue();
				// Content holding markup is rebuilt. Text before the first '<' is kept. The markup
				// up to the last '>' is parsed inside a Mytag wrapper, and text after the last '>'
				// is appended. For example, "Hi <b contentid=\"7\">Tale</b> now" gives bookName
				// "Tale", contentId "7" and data "Hi " plus the wrapped title plus " now".
				if (data.indexOf('<') != -1) {
					StringBuffer sb = new StringBuffer(data.substring(0,
							data.indexOf('<')));
					String data3 = "";
					if (data.lastIndexOf('>') < (data.length() - 1)) {
						data3 = data.substring(data.lastIndexOf('>') + 1,
								data.length());
					}
					data = data.substring(data.indexOf('<'),
							data.lastIndexOf('>') + 1);

					Document d = CM_XMLParser.Instance().parser("<Mytag>"
							+ data + "</Mytag>");
					NodeList cs = d.getElementsByTagName("Mytag").item(0)
							.getChildNodes();
					int leng = cs.getLength();
					// Every child with text, leaveWord included, is appended in the book-name form
					// and overwrites bookName, so the last such child wins.
					for (int idx = 0; idx < leng; idx++) {
						Node node = cs.item(idx);
						Node vNode = node.getFirstChild();
						if (vNode != null) {
							data = vNode.getNodeValue();
							message.bookName = data;
							sb
									.append(mParent
											.getString(

											R.string.util_bookname_before)
											+ data
											+ mParent
													.getString(R.string.util_bookname_after));
							NamedNodeMap map = node.getAttributes();
							if (map != null) {
								Node contentIdN = map
										.getNamedItem("contentid");
								if (contentIdN != null) {
									message.contentId = contentIdN
											.getNodeValue();
								}
							}
							if (node.getNodeName().equalsIgnoreCase(
									"leaveWord")) {
								data = vNode.getNodeValue();
								message.leaveWords = data;
							}
						}
					}
					message.data = sb.toString() + data3;
				} else {
					message.data = data;
				}
			}
			return message;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Offers Reply only for friend leave-word messages. Delete is always offered. A menuInfo that
	 * is not adapter info yields no items.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {

		AdapterContextMenuInfo info;
		try {
			info = (AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {

			return;
		}

		int pos = (int) info.position;
		if (mAdapterList.get(pos).type == Message.TYPE_USER_LEAVEWORD) {
			menu.add(0, CONTEXT_MENU_REPLAY, 0, R.string.menu_reply);

		}

		menu.add(0, CONTEXT_MENU_DELETE, 0, R.string.menu_delete);
	}

	/**
	 * Only Delete acts: it opens the confirmation for that row. Any item with adapter info is
	 * reported as handled.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterContextMenuInfo info;
		try {
			info = (AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {

			return false;
		}

		int pos = (int) info.position;

		switch (item.getItemId()) {
		case CONTEXT_MENU_REPLAY:

			break;
		case CONTEXT_MENU_DELETE:

			showDeleteAlertDialog(pos);

			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * One parsed message. The type constants are the messageType values that the click handler
	 * routes on.
	 */
	public static class Message {
		static final int TYPE_SYSYTEM_MESSAGE = 1;
		static final int TYPE_CONTENT_UPDATE = 2;
		static final int TYPE_FRIEND_RECOMMEND = 3;
		static final int TYPE_FRIEND_PRESENT = 4;
		static final int TYPE_USER_LEAVEWORD = 5;
		static final int TYPE_OTHER_MESSAGE = 9;

		String id;
		int type;
		boolean isRead;
		String senderName;
		String senderNumber;
		String time;
		String data;
		String leaveWords;
		String bookName;
		String contentId;
	}

	/**
	 * Adapter over the shared message list, with one extra "more" row while the server reports
	 * more messages than are loaded.
	 */
	private final class MessageListAdapter extends BaseAdapter {

		class ViewCache {
			public ImageView icon;
			public TextView name;
			public TextView data;
			public TextView time;
		}

		protected ArrayList<Message> mItems;
		protected Context mContext;
		protected LayoutInflater mInflater;
		private AsyncImageLoader asyncImageLoader;

		public void clear() {
			mInflater = null;
			mContext = null;
			asyncImageLoader = null;
		}

		public MessageListAdapter(Context context, ArrayList<Message> list) {
			super();
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mItems = list;
			asyncImageLoader = new AsyncImageLoader();
		}

		/**
		 * The "more" row is tagged with the string "more". A recycled view carrying that tag is
		 * not reused as a message row, because its tag is not a ViewCache. Message rows look up
		 * their child views on every call.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			// Case 1: more
			View v;
			if (position == mItems.size()
					&& mItems.size() < mMessageTotal) {
				LinearLayout item = (LinearLayout) mInflater.inflate(
						R.layout.bookmark_item_more, parent, false);
				((TextView) item.findViewById(R.id.more))
						.setText(R.string.more_content);
				item.setTag("more");
				v = item;
			}
			// Case 2: message
			else {
				final Message message = mItems.get(position);
				ViewCache views;
				View cv = convertView;
				if (cv == null) {
					views = new ViewCache();
					v = mInflater.inflate(R.layout.myspace_message_item,
							parent, false);
				} else {
					if (cv.getTag() instanceof String
							&& ((String) cv.getTag()).equals("more")) {
						views = new ViewCache();
						v = mInflater.inflate(R.layout.myspace_message_item,
								parent, false);
					} else {
						views = (ViewCache) cv.getTag();
						v = cv;
					}
				}

				views.icon = (ImageView) v.findViewById(R.id.message_icon);
				views.name = (TextView) v.findViewById(R.id.person_name);
				views.data = (TextView) v.findViewById(R.id.message_profile);

				views.time = (TextView) v.findViewById(R.id.message_time);
				v.setTag(views);
				bindView(v, message, position);
			}

			return v;
		}

		/**
		 * A missing or empty sender shows the system-sender label. Unread messages get the unread
		 * icon and fake-bold text, and read ones reset it, because recycled rows may keep the
		 * paint of an earlier message.
		 */
		protected void bindView(View v, Message message, int pos) {
			ViewCache views = (ViewCache) v.getTag();

			// Display each part of message item
			String sender = message.senderName;
			if (sender == null || sender.length() == 0) {
				views.name
						.setText(mContext
								.getString(R.string.system_message_sender));
			} else {
				views.name.setText(sender);
			}
			views.data.setText(message.data);
			views.time.setText(message.time);
			int iconId;
			if (message.isRead == false) {
				iconId = R.drawable.cmcc_list_reader_setting_unread;
				TextPaint tp = views.name.getPaint();
				tp.setFakeBoldText(true);
				tp = views.data.getPaint();
				tp.setFakeBoldText(true);
				tp = views.time.getPaint();
				tp.setFakeBoldText(true);
			} else {
				iconId = R.drawable.cmcc_list_reader_setting_read;
				TextPaint tp = views.name.getPaint();
				tp.setFakeBoldText(false);
				tp = views.data.getPaint();
				tp.setFakeBoldText(false);
				tp = views.time.getPaint();
				tp.setFakeBoldText(false);
			}
			final int iconTag = iconId;
			// The icon is tagged with its resource id so the loader callback can find an ImageView
			// with that tag in the list once the drawable is ready.
			views.icon.setTag(iconTag);
			Drawable cachedImage = asyncImageLoader.loadDrawable(mParent,
					iconId, new ImageCallbackint() {
						public void imageLoaded(Drawable imageDrawable,
								int imageId) {
							ImageView imageViewByTag = (ImageView) mListView
									.findViewWithTag(iconTag);

							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});

			// No cached drawable yet, so the resource is set directly. The callback may replace it
			// later.
			if (cachedImage == null) {
				views.icon.setImageResource(iconId);
			} else {
				views.icon.setImageDrawable(cachedImage);
			}
		}

		/**
		 * Adds the "more" row while items are fewer than the total: 20 of 45 gives 21 rows, 45 of
		 * 45 gives 45.
		 */
		public int getCount() {
			return mItems.size() < mMessageTotal ? mItems
					.size() + 1 : mItems.size();
		}

		public Object getItem(int position) {
			return mItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * The cancel hint under the blank view is hidden for the WIFI and NET proxy types and shown
	 * for the others.
	 */
	private void showCancelView() {

		mBlankView.setVisibility(View.VISIBLE);
		if ((CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI)
				|| (CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NET)) {
			mCancelViewText.setVisibility(View.GONE);
		} else {
			mCancelViewText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Set by the dialog cancel action. handleResult then ignores exactly one response and clears
	 * it.
	 */
	private boolean mIsDialogCancel = false;
	/**
	 * Set for a full refresh. It makes loadingData empty the list and the list response scroll
	 * back to the top.
	 */
	private boolean isSetFresh = false;

	/**
	 * Handles each response by request number. Request 0 is ignored. A null status shows a wait
	 * toast. "-1" and "7071" show the disconnect dialog. Other known error codes show their text.
	 * "3114" or a code with no text only closes dialogs. Success codes are handled per request
	 * below. Always returns true.
	 */
	public synchronized boolean handleResult(final int request) {
		if (!mIsDialogCancel) {
			if (request != 0) {

				// 判断返回类型
				String status = CM_Utility.getResponseCode(request);
				if (status == null) {
					dismissDialog();
					Toast.makeText(mParent, R.string.bookstore_service_wait,
							Toast.LENGTH_LONG).show();
				} else if (status.equalsIgnoreCase("-1")
						|| status.equalsIgnoreCase("7071")) {
					dismissDialog();
					mIsDoubleClick = false;
					requestCount = 0;
					// A failed page turn, not a refresh, moves mCurrentPage back so the next
					// attempt asks for the same page again.
					if (request == 57 && mIsTurnPage
							&& !isRefresh) {
						mCurrentPage--;
					}
					if (!ErrorDialog.isDisconnectDialogShowing()) {
						new ErrorDialog(getContext())
								.showDisconnectDialog(
										true,
										status,
										new ErrorDialogCallback() {

											public void resendRequest(
													boolean isConnected) {

												// After reconnecting, only a list load that was a
												// refresh or first load is sent again. A failed page
												// turn waits for the user.
												if (isConnected
														&& request == 57) {
													if (!mIsTurnPage
															|| isRefresh) {
														mIsDoubleClick = false;
														refresh();
													}

												}
											}
										});
					}
				} else if (!status.equals("0") && !status.equals("3114")
						&& CM_Utility.getResponseInfo(status) != null) { // 除去成功和登录错误之外出错
					dismissDialog();
					mIsDoubleClick = false;
					requestCount = 0;
					if (request == 57 && mIsTurnPage
							&& !isRefresh) {
						mCurrentPage--;
					}
					// Other known error codes are shown as a toast unless airplane mode is on.
					if (!isAirplaneMode()) {
						Toast.makeText(mParent,
								CM_Utility.getResponseInfo(status),
								Toast.LENGTH_SHORT).show();
					}

				} else {
					if (status.equals("3114")
							|| CM_Utility.getResponseInfo(status) == null) {
						dismissDialog();
						return true;
					}
					switch (request) {

					// 读取数据

					case 57:// 读取消息列表
						dismissDialog();
						if ("0".equals(status)) {
							requestCount = 0;
							mIsDoubleClick = false;
							// Reads the stored response for this request, the same "_null" file
							// that copyFile caches.
							XML.Doc doc = CM_Utility.getSaxData(request, "null");
							if(doc==null){
								Toast.makeText(mParent,
										mParent.getString(R.string.client_tip_message_3),
										Toast.LENGTH_LONG).show();
								break;
							}
							// The response is drawn unless the first load already showed cached
							// data and this request was neither a page turn, a delete nor a
							// refresh. In that case, if noAction is set, it only refreshes the
							// cache file.
							if (!isUseTempFile || mIsTurnPage || isDelete
									|| isSetFresh) {
								loadingData(doc, request);
								refreshView();
								// A full refresh returns to the first row so the user sees the
								// newest messages.
								if (isSetFresh && mListView != null
										&& mListView.getChildCount() > 0) {
									mListView.setSelection(0);
								}
								isRefresh = false;
								isSetFresh = false;
							} else if (noAction) {
								noAction = false;
								CM_Utility.clearCacheFile();
								copyFile(CM_Utility.getTempPath()
										+ CM_Utility.getAction(request) + "_null",
										CM_Utility.getTempPath()
												+ CM_Utility.getAction(request) + "_tmp");
								isSetFresh = false;
								isTempFileExist = true;
							}

						}

						break;
					case 74: // read message

						dismissDialog();
						if ("0".equals(status)) {
							if (mAdapterList != null) {
								// Marks the tapped row read once, decrements the unread count and
								// rebuilds the header, e.g. 5 unread of 30 becomes 4 of 30.
								Message message = mAdapterList.get(mReadPos);
								if (message != null && !message.isRead) {
									mAdapterList.get(mReadPos).isRead = true;
									mNewMessageCount--;
									mMessageText = mParent
											.getString(R.string.util_new_message)
											+ mNewMessageCount
											+ mParent
													.getString(R.string.util_message_mid)
											+ mMessageTotal
											+ mParent
													.getString(R.string.util_messagecount);
									mHeaderView.setText(mMessageText);
									mAdapter.notifyDataSetChanged();
									requestCount = 0;
								}
							}

						}
						break;

					case 59: // delete message
						if ("0".equals(status)) {
							// Refetches every loaded page in one request, from item 1 with count
							// mCurrentPage * 20 (page 3 asks for 60). isDelete makes loadingData
							// replace the list with this response.
							isRefresh = true;
							requestCount++;
							CM_Utility.Get(57,
									CM_Utility.buildGetMessageParam(false,
											false, 1, mCurrentPage
													* ONE_PAGE_COUANT),
									CM_ActivityList.MYSPACE_MESSAGE);
							Toast.makeText(mParent,
									R.string.toast_delete_message,
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 75:
						if ("0".equals(status)) {
							// Clears the list and counters at once. refreshView then shows the
							// empty text while the refetch sent here runs.
							mHeaderView.setText("");
							mListView.setAdapter(null);
							mMessageTotal = 0;
							mNewMessageCount = 0;
							mAdapterList.clear();
							dismissDialog();
							noAction = true;
							CM_Utility
									.Get(
											57,
											CM_Utility
													.buildGetMessageParam(
															false,
															false,
															1,
															mCurrentPage
																	* ONE_PAGE_COUANT),
											CM_ActivityList.MYSPACE_MESSAGE);
							refreshView();
							Toast.makeText(mParent,
									R.string.toast_delete_all_message,
									Toast.LENGTH_SHORT).show();
						}
						break;

					default:
						break;
					}
				}

			}
		} else {
			mIsDialogCancel = false;
		}
		return true;

	}

	/**
	 * Returns false when airplane mode is on and the proxy type is not WIFI, or when the stored
	 * login mode flag is true. Otherwise returns true.
	 */
	public boolean isNetworkAvailable(Activity mActivity) {
		if (Settings.System.getInt(mParent
				.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) != 0
				&& CM_Utility.getProxyType() != CM_ConstDef.CM_ProxyType.PROXY_WIFI) {
			return false;
		}
		ReaderPreferences.load(mActivity);
		return ReaderPreferences.getLoginMode() ? false : true;

	}

	/**
	 * Shows the network-unavailable toast as a side effect, so callers can simply return when it
	 * reports true.
	 */
	private boolean isAirplaneMode() {
		if (AirplaneMode.isAirplaneModeOn(mParent)) {
			Toast.makeText(mParent,
					CM_Utility.getResponseInfo("-2"),
					Toast.LENGTH_SHORT).show();
			return true;
		} else {
			return false;
		}
	}

	public int status() {
		return mStatus;
	}

	public static MySpaceMessage Instance() {
		return mSelf;
	}

	/**
	 * Every call builds a new panel, dropping the reference to any previous one. Item 2 is
	 * disabled when there are no messages or the first load was cancelled. wm and lp are assigned
	 * here, and dispatchKeyEvent uses them to add the panel centred on screen.
	 */
	private void setCenterMenuPanel() {
		if (mCenterMenuPanel != null) {
			mCenterMenuPanel = null;
		}
		if (null == mCenterMenuPanel) {
			mCenterMenuItem = new CenterMenuItem();
			mCenterMenuItem.initMenuItem(12);
			mCenterMenuPanel = new CenterMenuPanel(mParent, mCenterMenuItem
					.getCenterMenuImageIds(), mCenterMenuItem
					.getCenterMenuNameIds(), mCenterMenuItem.getMenuTag());
			mCenterMenuPanel
					.setMenuItemEnabled(2);
			if (mMessageTotal == 0 || mCancel) {
				mCenterMenuPanel
						.setMenuItemDisabled(2);
			}
			mCenterMenuPanel.setVisibility(View.VISIBLE);
			wm = mParent.getWindowManager();
			mCenterMenuPanel.setWM(wm);
			lp = new WindowManager.LayoutParams(mCenterMenuPanel
					.getCenterMenuAdapterWidth(mParent), WindowManager.LayoutParams.WRAP_CONTENT,
					0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
							| WindowManager.LayoutParams.FLAG_DITHER,
					PixelFormat.TRANSPARENT);
			lp.gravity = Gravity.CENTER;
			mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
		}
	}

	/**
	 * Menu item ids come from each item's tag parsed as an integer. A tag that is not a number
	 * throws.
	 */
	protected OnClickListener mPopupMenuClickListener = new OnClickListener() {

		public void onClick(View v) {
			int id = Integer.parseInt(v.getTag().toString());
			switch (id) {
			case 0: // refresh
				mCenterMenuPanel.hidePopMenu();
				if (mCenterMenuPanel != null) {
					mCenterMenuPanel = null;
				}
				if (!isAirplaneMode()) {
					// A menu refresh sets both isSetFresh and mIsTurnPage. The response is then
					// merged even when cached data is shown, and the list scrolls to the top.
					mIsTurnPage = true;
					isSetFresh = true;
					refresh();
				}

				break;
			case 3: // feedback
				mCenterMenuPanel.hidePopMenu();

				Intent intent = new Intent(mParent,CommentIssue.class);
				mParent.startActivity(intent);
				break;

			case 4: // setting
				mCenterMenuPanel.hidePopMenu();
				Intent intent2 = new Intent(mParent, SettingCustomer.class);
				mParent.startActivity(intent2);

				break;

			case 5: // help
				mCenterMenuPanel.hidePopMenu();
				Intent intent3 = new Intent(mParent, HelpMainPage.class);
				mParent.startActivity(intent3);

				break;

			case 6: // exit
				mCenterMenuPanel.hidePopMenu();

				if (NewMainScreen.Instance_2() != null) {
					NewMainScreen.Instance_2().showQuitAlert();
				} else {
					NLog.e("MySpaceMessage",
							"case CenterMenuItem.MENU_EXIT NewMainScreen.Instance() is null");
				}
				break;
			case 7: // delete all messages
				mCenterMenuPanel.hidePopMenu();
				showDeleteAllAlertDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Hides the delete dialog and the progress dialog if they are showing. It is safe to call when
	 * either is already gone or null.
	 */
	public void dismissDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Page id passed to the detail screen for system and other messages. Recommend and present
	 * types override it.
	 */
	private String mPageId = "-99";

	private String mBlockId = "-1";

	@Override
	protected void changeVersion(String oldVersion, String newVersion) {

	}

	/**
	 * Copies only when the source exists. It streams the data in fixed-size chunks, logs the
	 * running byte count and closes both streams in finally blocks. Failures are logged and not
	 * thrown, so callers cannot tell whether the cache was written.
	 */
	private void copyFile(String oldPath, String newPath) {
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			if (oldfile.exists()) {
				InputStream inStream = new FileInputStream(oldPath);
				FileOutputStream outStream = null;
				try {
					outStream = new FileOutputStream(newPath);
					byte[] buffer = new byte[1444];
					while ((byteread = inStream.read(buffer)) != -1) {
						bytesum += byteread;
						NLog.i("MySpaceMessage copyFile bytesum", "" + bytesum);
						outStream.write(buffer, 0, byteread);
					}
				} finally {
					try {
						inStream.close();
					} finally {
						if (outStream != null) {
							outStream.close();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			NLog.e("MySpaceMessage copyFile", mParent.getString(R.string.client_tip_message_4));
		}
	}

}
