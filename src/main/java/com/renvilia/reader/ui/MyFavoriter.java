/*
 * Shows the user's favorite books as a paged list inside the bookstore activity. sendRequest asks
 * for 20 records at a time with action 44, and each reply comes back through handleResult.
 * handleResult sorts out error codes, then calls parseData, which turns the XML into content
 * entries in mAdapterList. FavoriterAdapter renders that same list and adds a trailing "more" row
 * while fewer than mTotalRecordCount entries are loaded. The first page is copied to a temp file
 * so that onResume can rebuild from it through getDataFromDoc. The flags mFlag, mIsRefresh,
 * mIsTurnPage and mIsDoubleClick are shared between the request, cancel and response paths, and
 * they decide whether a reply is dropped, replaces the list or is appended to it.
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
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.midlayer.XML.Doc.Element;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class MyFavoriter extends AbstractContentView implements View.OnCreateContextMenuListener {
	/**
	 * Set in the constructor, so Instance() returns the most recently built view, or null before
	 * any is built.
	 */
	private static MyFavoriter self_;

	private LinearLayout mContentLinearLayout;
	private ListView mListView;
	private BookstoreActivity mParent;
	private LayoutInflater mInflater2;
	protected LayoutInflater mInflater;
	/**
	 * Row index saved on long-press and read again when the delete context item is chosen.
	 */
	private int _pos;
	private TextView tv;
	private LinearLayout mCancelview = null;
	private TextView mCancelViewText = null;

	// //////////////////////////////////////////////////
	private int mPageID;
	/**
	 * Page n (0-based) starts at record n*20+1, so page 2 asks for records 41 to 60.
	 */
	private static final int COUNT_PERPAGE = 20; // 每页请求记录条数
	private int mResourceCount;
	/**
	 * Total from the server. It decides whether the "more" row exists and whether further pages
	 * may be requested.
	 */
	private int mTotalRecordCount;
	/**
	 * While true, handleResult drops the next reply and resets the request guard. It is set by the
	 * constructor and by dialog cancel, and cleared whenever a request is sent.
	 */
	private boolean mFlag = false;
	private String copyFileName = null;
	/**
	 * True once list data came from the network or the cache file; onResume refetches only while
	 * it is false.
	 */
	private boolean mGetDataSuccess = false;
	public final String Tag = "MyFavorite";
	private final String IMAGE_PATH = CM_Utility.getImagePath();
	/**
	 * Ceiling of total/20, for example 45 records give 3 pages.
	 */
	private int mTotalPages = 0;
	private int status = 0;// 判断当前是否处于该页面
	/**
	 * When true, parseData clears the list before adding and handleResult reattaches the adapter;
	 * when false, a page is appended.
	 */
	private boolean mIsRefresh = false;
	/**
	 * Set after a list request goes out; further list requests are skipped until a reply or an
	 * error clears it.
	 */
	private boolean mIsDoubleClick = false;

	private boolean mIsTurnPage = false;// 判断是不是翻页
	/**
	 * Passed unchanged as extras by viewContent; onDestroy sets both ids to null.
	 */
	private String mPageId = "-13";
	private String mBlockId = "-1";
	private boolean touchBottom;// 判断是否到底部
	/**
	 * The adapter holds this same ArrayList instance, so changes here appear after
	 * notifyDataSetChanged.
	 */
	ArrayList<content> mAdapterList;// 所有列表
	private float savedY = 0; // 触屏起点Y坐标

	// 监听列表是否滚动到底部
	private ListView.OnScrollListener touchPageNextListener = new ListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// totalItemCount includes the "more" row, so the bottom is that row. For example,
			// first 15 plus 6 visible equals 21 total, which gives true.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				touchBottom = true;
			} else {
				touchBottom = false;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	};

	/**
	 * 适配器
	 */
	private class FavoriterAdapter extends BaseAdapter {
		private AsyncImageLoader asyncImageLoader;
		protected Context mContext;
		protected LayoutInflater mInflater;
		/**
		 * Same list object as mAdapterList, handed in by the constructor.
		 */
		private ArrayList<content> mItems;

		public FavoriterAdapter(Context context, ArrayList<content> mAdapterList) {
			mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mItems = mAdapterList;
			asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		public int getCount() {
			// Adds one row for the "more" footer while the server has more records: 20 loaded of
			// 45 gives 21 rows, and 45 of 45 gives 45.
			return mItems.size() < mTotalRecordCount ? mItems.size() + 1 : mItems.size();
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
		public View getView(int position, final View convertView, ViewGroup parent) {
			// The footer sits at index mItems.size(), one past the last book.
			if (position == mItems.size() && mItems.size() < mTotalRecordCount) {
				final LinearLayout moreLayout = (LinearLayout) mInflater.inflate(R.layout.bookmark_item_more, parent,
						false);
				((TextView) moreLayout.findViewById(R.id.more)).setText(R.string.more_content);
				// The String tag marks a recycled footer below, because footers carry no
				// ViewCache.
				moreLayout.setTag("more");
				// With a total below one page the footer row is still counted but hidden.
				if (mTotalRecordCount < 20) {
					moreLayout.setVisibility(View.GONE);
				}
				return moreLayout;
			}
			ViewCache views;
			View itemView;
			if (convertView == null) {
				views = new ViewCache();
				itemView = mInflater.inflate(R.layout.bookstore_data, parent, false);
			} else {
				itemView = convertView;
				// A recycled footer has a different layout and a String tag, so a fresh book row
				// is inflated instead of casting the tag.
				if (itemView.getTag() instanceof String && ((String) itemView.getTag()).equals("more")) {
					views = new ViewCache();
					itemView = mInflater.inflate(R.layout.bookstore_data, parent, false);
				} else {
					views = (ViewCache) itemView.getTag();
				}
			}
			// The four children are looked up again on every call and stored in the holder that is
			// tagged onto the row at the end.
			views.image = (ImageView) itemView.findViewById(R.id.ImageView01);
			views.bookName = (TextView) itemView.findViewById(R.id.TextView01);
			views.bookLatest = (TextView) itemView.findViewById(R.id.TextView02);
			views.icon = (ImageView) itemView.findViewById(R.id.ImageView02);

			final String imagePath = mItems.get(position).imagepath;
			if (imagePath != null) {
				// The view is tagged with its path so the async callback finds only a view still
				// showing that path; a recycled row with a new tag is left alone.
				views.image.setTag(imagePath);
				Drawable cachedImage = asyncImageLoader.loadDrawable(imagePath,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable, String imageUrl) {
								ImageView imageViewByTag = (ImageView) mListView.findViewWithTag(imagePath);
								if (imageViewByTag != null) {
									imageViewByTag.setImageDrawable(imageDrawable);
								}
							}
						});
				// With no cached drawable, the local image path is loaded directly until the
				// callback supplies one.
				if (cachedImage == null) {
					views.image.setImageURI(Uri.parse(mItems.get(position).imagepath));
				} else {
					views.image.setImageDrawable(cachedImage);
				}
			}
			views.bookName.setText(mItems.get(position).name);
			// Second line cases: latest and author gives both plus the new icon; latest only gives
			// the chapter; author only gives the author without icon; neither hides the line and
			// the icon.
			if (mItems.get(position).latest != null) {
				views.icon.setImageResource(R.drawable.cmcc_reader_icon_new);
				views.icon.setVisibility(View.VISIBLE);
				views.bookLatest.setVisibility(View.VISIBLE);
				if (mItems.get(position).authorName != null) {
					views.bookLatest
							.setText(mParent.getString(R.string.newest_favorite) + ":"
									+ mItems.get(position).latest + "  "
									+ mParent.getString(R.string.author_favorite) + ":"
									+ mItems.get(position).authorName);
				} else {
					views.bookLatest.setText(mParent.getString(R.string.newest_favorite) + ":"
							+ mItems.get(position).latest);
				}
			} else {
				if (mItems.get(position).authorName != null) {
					views.icon.setVisibility(View.GONE);
					views.bookLatest.setVisibility(View.VISIBLE);
					views.bookLatest.setText(mParent.getString(R.string.author_favorite) + ":"
							+ mItems.get(position).authorName);
				} else {
					views.icon.setVisibility(View.GONE);
					views.bookLatest.setVisibility(View.GONE);
				}

			}
			itemView.setTag(views);
			return itemView;
		}

		/**
		 * Holder stored as the row tag so a recycled book row can reuse it.
		 */
		class ViewCache {
			public ImageView image;
			public TextView bookName;
			public TextView bookLatest;
			public ImageView icon;
		}
	}

	@Override
	protected void changeVersion(String certFile, String privateKeyFile) {
	}

	@Override
	protected void onConfigurationChanged() {
	}

	private void setPosition(int position) {
		_pos = position;
	}

	private int getPosition() {
		return _pos;
	}

	public int status() {
		return status;
	}

	/**
	 * One favorite entry built by parseData; latest and chapterID are filled only for serial books
	 * that report a latest chapter.
	 */
	static class content {
		public String name;
		public String url;
		public String latest;
		public String contentID;
		public String chapterID;
		public String chapterName;
		public String imagepath;
		public String authorName;
		public boolean isSerial;
	}

	@Override
	protected void onResume() {
		// With CM_Utility.isScreenOn false, a missing cache file triggers a full refresh;
		// otherwise the cache is loaded once. With it true, a refresh happens only if no data
		// loaded yet, and the flag is then cleared.
		if (!CM_Utility.isScreenOn) {
			if (!isFileExit()) {
				refresh();
			} else {
				if (!mGetDataSuccess) {
					mGetDataSuccess = true;
					getDataFromDoc();
				}
			}
		}
		if (CM_Utility.isScreenOn) {
			if (!mGetDataSuccess) {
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
		// status 0 marks the page as no longer current; the rest drops lists, dialogs and menu
		// references.
		status = 0;
		if (mAdapterList != null && !mAdapterList.isEmpty()) {
			mAdapterList.clear();
			mAdapterList = null;
		}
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
		mPageId = null;
		mBlockId = null;
	}

	/**
	 * Builds the layout and starts with only the cancel view showing. No request is sent here;
	 * loading starts from onResume.
	 */
	public MyFavoriter(BookstoreActivity parent, HashMap<String, String> hashMap) {
		super(parent, hashMap);
		mParent = parent;
		self_ = this;
		mInflater2 = LayoutInflater.from(mParent);
		mContentLinearLayout = (LinearLayout) mInflater2.inflate(R.layout.myfavorite_signlelist, null);

		tv = (TextView) mContentLinearLayout.findViewById(R.id.textview_empty);
		mInflater = (LayoutInflater) mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView = (ListView) mContentLinearLayout.findViewById(R.id.bookstore_favorite_list2);
		mCancelview = (LinearLayout) mContentLinearLayout.findViewById(R.id.loading_data_cancel_view_layout);
		mCancelViewText = (TextView) mCancelview.findViewById(R.id.loading_data_cancel_view2);
		mProgressNum = 0;
		mFlag = true;
		status = 1;
		// Timeout ticker for delete and clear: each message raises mProgressNum and reschedules
		// after 900 ms. At 100 ticks, about 90 s, it shows the timeout toast, closes the progress
		// dialog and stops.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				NLog.e("MyFavorite", "progress=" + mProgressNum);
				if (mProgressNum >= MAX_PROGRESS) {
					NLog.e("MyFavorite", "MAX_PROGRESS begin");
					String text = mParent.getString(R.string.wait_for_read_timeout);
					Toast toast = Toast.makeText(mParent, text, Toast.LENGTH_SHORT);
					toast.show();
					NLog.e("MyFavorite", "MAX_PROGRESS end");
					if (processsDialog != null && processsDialog.isShowing()) {
						processsDialog.dismiss();
					}
					if (mHandler != null) {
						mHandler.removeMessages(0);
					}
				} else {
					mProgressNum++;
					this.sendEmptyMessageDelayed(0, INTEMIDATE);
				}
			}
		};
		dialog = new ProgressAlertDialog(mParent);
		dialog.initDialog();
		// mFlag makes handleResult drop the late reply. On a first load with no data, the cancel
		// view is shown; on a page turn, the page number that was raised before the request is
		// rolled back.
		dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
			@Override
			public void cacel() {
				mFlag = true;
				if (!mIsTurnPage) {
					if (!mGetDataSuccess) {
						mFlag = true;
						tv.setVisibility(View.GONE);
						mListView.setVisibility(View.GONE);
						showCancelView();
					}
				} else {
					mPageID = mPageID - 1;
				}
			}
		});

		// One list instance is shared by the field and the adapter.
		mAdapterList = new ArrayList<content>();
		adapter = new FavoriterAdapter(mParent, mAdapterList);
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(touchPageNextListener);
		initAction();
		// This view's children are replaced by the inflated layout.
		removeAllViews();
		addView(mContentLinearLayout);

		tv.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		showCancelView();
	}

	public static MyFavoriter Instance() {
		return self_;
	}

	private void initAction() {
		mListView.setFocusable(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Tapping the footer loads the next page with mIsRefresh false, so parseData
				// appends rather than replaces.
				if (position == mAdapterList.size() && mAdapterList.size() < mTotalRecordCount) {
					mIsTurnPage = true;
					mIsRefresh = false;
					mPageID++;
					sendRequest();
				} else {
					viewContent(mAdapterList.get(position).contentID);
				}

			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long-press on the footer returns true, consuming it without a menu. Other rows
				// save their position and register the list, and returning false lets the list
				// fall through to its context menu.
				if (position == mAdapterList.size() && mAdapterList.size() < mTotalRecordCount) {
					return true;
				} else {
					setPosition(position);
					mParent.registerForContextMenu(mListView);
				}
				return false;
			}
		});
	}

	// 全部刷新的方法
	private void refresh() {
		// Goes back to page 0 and clears the request guard so the request is issued; the reply
		// replaces the whole list.
		mIsRefresh = true;
		mIsTurnPage = false;
		mPageID = 0;
		mIsDoubleClick = false;
		sendRequest();
	}

	public boolean isNetworkAvailable(Activity mActivity) {
		boolean b = false;

		// Counts as available when airplane mode is off or the proxy type is WIFI, and then only
		// if ReaderPreferences.getLoginMode() is false; otherwise the result is false.
		if (Settings.System.getInt(mParent.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 0
				|| CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI) {
			ReaderPreferences.load(mActivity);
			b = !ReaderPreferences.getLoginMode();
		} else {
			b = false;
		}

		return b;
	}

	/**
	 * 重写网络请求方法
	 * */
	@Override
	public void sendRequest() {
		// Offline: closes any dialogs and shows a toast. Online: shows the loading dialog, clears
		// mFlag so the reply is handled, and sends action 44 only when no list request is
		// outstanding. Page 1 asks from record 21 for 20 records.
		if (!isNetworkAvailable(mParent)) {
			dissmisDialog();
			Toast.makeText(mParent, R.string.sendRequest_Error, Toast.LENGTH_SHORT).show();
		} else {
			dialog.show();
			mFlag = false;
			if (!mIsDoubleClick) {
				CM_Utility.Get(44,// 获取收藏列表的action
						CM_Utility.buildGetFavoriteParam(mPageID * COUNT_PERPAGE + 1, COUNT_PERPAGE),
						CM_ActivityList.MY_FAVORITE);
			}
			mIsDoubleClick = true;
		}
	}

	private void showDeleteAlertDialog(final int pos) {
		LayoutInflater factory = LayoutInflater.from(mParent);
		final View textUrl = factory.inflate(R.layout.book_mark_dialog1, null);
		new AlertDialog.Builder(mParent).setView(textUrl)
				.setPositiveButton(R.string.bookstore_reserve_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cleared so handleResult processes the delete reply.
						mFlag = false;
						String contentId = mAdapterList.get(pos).contentID;

						if (!isNetworkAvailable(mParent)) {
							Toast.makeText(mParent, R.string.sendRequest_Error, Toast.LENGTH_SHORT).show();
						} else {
							CM_Utility.Get(46,// 删除指定id的书籍的action
									CM_Utility.buildDeleteFavoriteParam(contentId, -1, -1),
									CM_ActivityList.MY_FAVORITE);
							// The ticker restarts from zero, and the immediate first message below
							// starts the 90 s countdown.
							mProgressNum = 0;
							processsDialog = new ProgressDialog(mParent);
							processsDialog.setMessage(mParent.getString(R.string.recently_read_delete_dialog));
							processsDialog.setIndeterminate(true);
							processsDialog.setCancelable(false);
							processsDialog.show();
							mHandler.sendEmptyMessage(0);
						}
					}
				}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * 清空收藏夹
	 */
	private void showClearAlertDialog() {
		LayoutInflater factory = LayoutInflater.from(mParent);
		final View textUrl = factory.inflate(R.layout.bookstore_dialog, null);
		TextView textView = ((TextView) textUrl.findViewById(R.id.DialogText));
		textView.setText(R.string.alert_clear_favorite);

		new AlertDialog.Builder(mParent).setView(textUrl)
				.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (!isNetworkAvailable(mParent)) {
							Toast.makeText(mParent, R.string.sendRequest_Error, Toast.LENGTH_SHORT).show();
						} else {
							// The clear request carries no parameters.
							CM_Utility.Get(47,// 清空的action
									null, CM_ActivityList.MY_FAVORITE);
							mProgressNum = 0;
							processsDialog = new ProgressDialog(mParent);
							processsDialog.setMessage(mParent.getString(R.string.recently_read_delete_dialog));
							processsDialog.setIndeterminate(true);
							processsDialog.setCancelable(false);
							processsDialog.show();
							mHandler.sendEmptyMessage(0);
						}
					}
				}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Returns an indeterminate dialog that is not yet shown; the caller shows it.
	 */
	public static ProgressDialog getProgressDialog(Context mContext) {
		ProgressDialog processsDialog = new ProgressDialog(mContext);
		processsDialog.setMessage(mContext.getString(R.string.boutique_reserve_progress_info));
		processsDialog.setIndeterminate(true);
		return processsDialog;
	}

	/**
	 * Shows only the empty-favorites text and hides both the list and the cancel view.
	 */
	private void setEmptyView() {
		tv.setText(R.string.book_store_favorite_empty);
		tv.setVisibility(View.VISIBLE);
		mCancelview.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Menu key down builds a new panel and adds it to the window if not attached. Other keys
		// go to the list only while it is visible. True is always returned, so the event stops
		// here.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				setCenterMenuPanel();
				if (mCenterMenuPanel.getParent() == null) {
					wm.addView(mCenterMenuPanel, lp);
				}
			}
		} else {
			if (mListView.getVisibility() == View.VISIBLE) {
				mListView.dispatchKeyEvent(event);
			}
		}
		return true;
	}

	/***
	 * 关闭Dialog对话框
	 */
	public void dissmisDialog() {
		// Each step checks for null or showing first, so this can be called when nothing is open;
		// it also stops the timeout ticker.
		if (processsDialog != null && processsDialog.isShowing()) {
			processsDialog.dismiss();
		}

		if (mHandler != null) {
			mHandler.removeMessages(0);
		}

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

	}

	private ProgressDialog processsDialog;
	private ProgressAlertDialog dialog;
	/**
	 * Id of the single context menu item, matched in onContextItemSelected.
	 */
	private static final int DELETE_ID = 0;
	private Handler mHandler;// 定时器，超时后关闭进度框
	private int mProgressNum;// 计时进度
	/**
	 * Tick limit for the ticker; 100 ticks of 900 ms make the 90 s timeout.
	 */
	private static final int MAX_PROGRESS = 100;
	private static final long INTEMIDATE = 900;

	FavoriterAdapter adapter;

	/**
	 * 解析服务器返回数据
	 */
	public boolean parseData(XML.Doc doc) {
		// Clears only on a refresh, so page turns append. A zero total returns true before reading
		// entries. Within the loop, contentName and contentID are read without checks, smallLogo
		// and authorName are optional, and any exception returns false with the entries added so
		// far kept.
		if (mIsRefresh && mAdapterList != null && !mAdapterList.isEmpty()) {
			mAdapterList.clear();
		}
		String recordTag = "Response.GetFavoriteRsp";
		Element temp = doc.get(recordTag).get(0);
		String totalRecordCount = temp.get("totalRecordCount").get(0).getValue();
		mTotalRecordCount = Integer.parseInt(totalRecordCount);
		// Ceiling division: 45/20 is 2, and the remainder of 5 raises it to 3.
		mTotalPages = mTotalRecordCount / COUNT_PERPAGE;
		if (mTotalRecordCount % COUNT_PERPAGE != 0) {
			mTotalPages++;
		}
		if (mTotalRecordCount == 0) {
			return true;
		}
		mResourceCount = 0;
		String listTag = recordTag + "." + "ContentInfoList.ContentInfo";
		try {
			ArrayList<Element> elements = doc.get(listTag);
			if (elements != null) {
				for (int i = 0; i < elements.size(); i++) {
					Element element = elements.get(i);
					String chapterName = null;
					String chapterID = null;
					String latest = null;
					String name = element.get("contentName").get(0).getValue();
					String id = element.get("contentID").get(0).getValue();
					String url = null;
					String authorName = null;
					if (element.get("smallLogo") != null) {
						url = element.get("smallLogo").get(0).getValue();
					}
					if (element.get("authorName") != null) {
						authorName = element.get("authorName").get(0).getValue();
					}

					// Each entry with a logo sends a resource request, action 30; its reply only
					// redraws the list.
					if (url != null) {
						CM_Utility.Post(30,// 获取资源的action
								CM_Utility.buildGetResourcesParam(url), CM_ActivityList.MY_FAVORITE);
					}

					boolean isSerial = false;
					if (element.get("isSerial") != null) {
						isSerial = Boolean.parseBoolean(element.get("isSerial").get(0).getValue());
					}
					String imagepath = IMAGE_PATH + CM_Utility.getImageName(url);
					// The latest chapter is read only for serial books; for others latest stays
					// null and no chapter line is shown.
					if (isSerial) {
						if (element.get("LastestChapter") != null) {
							Element internalEle = element.get("LastestChapter").get(0);
							chapterID = internalEle.get("chapterID").get(0).getValue();
							latest = internalEle.get("chapterName").get(0).getValue();
						}
					}

					content temp1 = new content();
					temp1.name = name;
					if (latest != null) {
						temp1.latest = latest;
					}
					temp1.url = url;
					temp1.contentID = id;
					temp1.chapterID = chapterID;
					temp1.chapterName = chapterName;
					temp1.isSerial = isSerial;
					temp1.imagepath = imagepath;
					temp1.authorName = authorName;
					mAdapterList.add(temp1);
				}
			} else {
				return false;
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Copies the first-page reply file to the name ending "_1" that getDataFromDoc and isFileExit
	 * use. The source name is built with catlog null, which Java concatenates as the text "null".
	 */
	public void copyFile() {
		FileInputStream is = null;
		FileOutputStream os = null;
		String path = CM_Utility.getTempPath();
		String catlog = null;
		String filename = path + CM_Utility.getAction(44) + "_" + catlog;
		File file = new File(filename);
		
		// Existence is recorded before clearCacheFile runs. If the file is gone when opened,
		// FileNotFoundException is caught and nothing is copied.
		boolean isFile1 = file.exists();
		CM_Utility.clearCacheFile();//delete temp
		if (isFile1) {
			try {
				is = new FileInputStream(file);
				copyFileName = path + CM_Utility.getAction(44) + "_" + "1";
				os = new FileOutputStream(new File(copyFileName));
				byte[] buffer = new byte[1024];
				int c = 0;
				try {
					// Reads in 1024-byte chunks and writes each byte read. A read error ends the
					// loop, and both streams are still closed.
					while ((c = is.read(buffer)) != -1) {
						for (int i = 0; i < c; i++) {
							os.write(buffer[i]);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				os.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * True only when both the temp directory and the "_1" copy exist.
	 */
	public boolean isFileExit() {
		String path = CM_Utility.getTempPath();
		File file = new File(path);
		boolean isDirectory = file.exists();
		String catlog = "1";
		String filename = path + CM_Utility.getAction(44) + "_" + catlog;
		File file1 = new File(filename);
		boolean isFile = file1.exists();
		return isFile && isDirectory;
	}

	/**
	 * Rebuilds the list from the cached first page. A read or parse error starts a fresh fetch
	 * instead. Otherwise the empty or list view is then chosen.
	 */
	public void getDataFromDoc() {
		// The cached file is parsed with mIsRefresh set, so it replaces the list; a read failure
		// falls back to refresh() and returns early.
		XML.Doc doc = null;
		FileInputStream fin = null;
		try {
			String path = CM_Utility.getTempPath();
			copyFileName = path + CM_Utility.getAction(44) + "_"
					+ "1";
			fin = new FileInputStream(new File(copyFileName));
			XML xml = new XML();
			doc = xml.readXML(fin, copyFileName);
		} catch (Exception e) {
			e.printStackTrace();
			mGetDataSuccess = false;
			refresh();
			return;
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (doc != null) {
			mIsRefresh = true;
			mGetDataSuccess = true;
			parseData(doc);
		}
		if (mListView != null) {
			mListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		// Same view choice as after a network reply: the empty text when nothing parsed, otherwise
		// the list.
		if (mAdapterList.isEmpty()) {
			dialog.dismiss();
			setEmptyView();
			mPageID = 0;
		} else {
			tv.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mCancelview.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Swipe-up paging at the bottom: ACTION_DOWN stores Y. ACTION_UP with upward travel above
		// 1/20 of the screen height (96 px on a 1920 px screen) loads the next page, but only when
		// at least one full page is loaded and more remain.
		if (touchBottom) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				savedY = ev.getY();
			} else if (ev.getAction() == MotionEvent.ACTION_UP && savedY - ev.getY() > getResources().getDisplayMetrics().heightPixels / 20 && mAdapterList != null) {
				int adapterCount = mAdapterList.size();
				if (adapterCount >= COUNT_PERPAGE && adapterCount < mTotalRecordCount) {
					mIsTurnPage = true;
					mIsRefresh = false;
					mPageID++;
					// Clamp to the last page: 45 records give 3 pages, so mPageID stops at 2.
					if (mPageID > mTotalPages - 1) {
						mPageID = mTotalPages - 1;
					}
					sendRequest();
				}
			}
		}

		// Reset on every release so the next gesture measures from its own start; the event always
		// goes on to super.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			savedY = 0;
		}

		return super.dispatchTouchEvent(ev);
	}

	// 跳转到书籍简介
	public void viewContent(String contentID) {
		// Opens the book abstract with a fixed area id, the content id, and the stored page and
		// block ids.
		Intent intent = new Intent(mParent, BookAbstract.class);
		intent.putExtra("SpecialArea_ID", "-13");
		intent.putExtra("CONTENT_ID_TAG", contentID);
		intent.putExtra("PAGE_ID_TAG", mPageId);
		intent.putExtra("BLOCK_ID_TAG", mBlockId);
		mParent.startActivity(intent);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, DELETE_ID, 0, R.string.menu_favorite_delete);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case DELETE_ID:
				// Uses the position saved by the long-press listener.
				showDeleteAlertDialog(getPosition());
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Handled in order: a reply after cancel is dropped. Codes -1 and 7071 show the disconnect
	 * dialog. Any other non-zero code with a message shows a toast. 3114, or a code with no
	 * message, closes dialogs silently. A null code closes dialogs with a toast for every request
	 * except 30. Only what is left reaches the switch.
	 */
	public synchronized void handleResult(int request) {
		int response = request;
		if (mFlag == true) {
			mFlag = false;
			mIsDoubleClick = false;
			return;
		}

		// With no known records, the loading dialog is closed and the adapter reattached before
		// the code is checked.
		if (mTotalRecordCount == 0) {
			dialog.dismiss();
			mListView.setAdapter(adapter);
		}

		String retCode = CM_Utility.getResponseCode(request);
		if (retCode != null && (retCode.equalsIgnoreCase("-1") || retCode.equalsIgnoreCase("7071") )) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (processsDialog != null && processsDialog.isShowing()) {
				processsDialog.dismiss();
			}
			if (mHandler != null) {
				mHandler.removeMessages(0);
			}
			mIsDoubleClick = false;
			if (request == 44) {
				// A failed page turn undoes the page increment made before sending.
				if (mIsTurnPage && !mIsRefresh) {
					mPageID--;
				}
			}
			if (!ErrorDialog.isDisconnectDialogShowing()) {
				new ErrorDialog(getContext()).showDisconnectDialog(true, retCode, new ErrorDialogCallback() {
					@Override
					public void resendRequest(boolean isNetConnected) {
						if (isNetConnected) {
							if (request == 44) {
								// The retry resends only a first load or refresh; a failed page
								// turn is not resent.
								if (!mIsTurnPage || mIsRefresh) {
									mIsDoubleClick = false;
									sendRequest();
								}
							}
						}
					}
				});
			}
			return;
		} else if (retCode != null && !retCode.equals("0") && !retCode.equals("3114")
				&& CM_Utility.getResponseInfo(retCode) != null) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (processsDialog != null && processsDialog.isShowing()) {
				processsDialog.dismiss();
			}
			if (mHandler != null) {
				mHandler.removeMessages(0);
			}
			Toast.makeText(mParent, CM_Utility.getResponseInfo(retCode), Toast.LENGTH_SHORT).show();
			return;
		} else if (retCode != null && (retCode.equals("3114") || CM_Utility.getResponseInfo(retCode) == null)) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (processsDialog != null && processsDialog.isShowing()) {
				processsDialog.dismiss();
			}
			if (mHandler != null) {
				mHandler.removeMessages(0);
			}
			return;
		} else if (retCode == null && request != 30) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (processsDialog != null && processsDialog.isShowing()) {
				processsDialog.dismiss();
			}
			if (mHandler != null) {
				mHandler.removeMessages(0);
			}
			Toast.makeText(mParent, R.string.bookstore_service_wait, Toast.LENGTH_LONG).show();
			return;
		}

		switch (response) {
			case 44:// 获取收藏列表
				if (retCode != null && retCode.equals("0")) {
					mIsDoubleClick = false;
					mIsTurnPage = false;
					XML.Doc doc = CM_Utility.getSaxData(request, "null");
					if (doc == null) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						if (processsDialog != null && processsDialog.isShowing()) {
							processsDialog.dismiss();
						}
						if (mHandler != null) {
							mHandler.removeMessages(0);
						}
						Toast.makeText(mParent, R.string.bookstore_service_wait, Toast.LENGTH_LONG).show();
						break;
					}
					if (doc != null) {
						// Only page 0 is cached, because getDataFromDoc rebuilds from that single
						// page.
						if (mPageID == 0) {
							copyFile();
						}
						parseData(doc);
					}
					if (mListView != null) {
						// setAdapter is used only for a refresh; appended pages just notify the
						// adapter.
						if (mIsRefresh) {
							mListView.setAdapter(adapter);
						}
						adapter.notifyDataSetChanged();
					}

					if (mAdapterList.isEmpty()) {
						dialog.dismiss();
						setEmptyView();
						mPageID = 0;
					} else {
						tv.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						mCancelview.setVisibility(View.GONE);
					}
					mGetDataSuccess = true;
					mIsRefresh = false;
				}
			
				// Also closes a delete progress dialog still open after the refetch that the
				// delete reply started.
				dissmisDialog();
				break;
			case 46:// 删除收藏
				if (mHandler != null) {
					mHandler.removeMessages(0);
				}
				if (retCode != null && retCode.equals("0")) {
					Toast.makeText(mParent, R.string.toast_delete_favorite, Toast.LENGTH_LONG).show();
					mIsRefresh = true;
					mIsTurnPage = false;
					// After a delete, every page loaded so far is refetched in one request from
					// record 1, with mIsRefresh set so the list is replaced. For example, mPageID
					// 1 gives records 1 to 40.
					CM_Utility.Get(44,
							CM_Utility.buildGetFavoriteParam(1, (mPageID + 1) * COUNT_PERPAGE),
							CM_ActivityList.MY_FAVORITE);
				} else {
					processsDialog.dismiss();
				}
				break;
			case 47:// 清空收藏
				// The clear reply closes its progress dialog whatever the code; the list is
				// emptied only on "0".
				processsDialog.dismiss();
				if (mHandler != null) {
					mHandler.removeMessages(0);
				}
				if (retCode != null && retCode.equals("0")) {
					Toast.makeText(mParent, R.string.toast_clear_favorite, Toast.LENGTH_LONG).show();
					if (mAdapterList != null && !mAdapterList.isEmpty()) {
						mAdapterList.clear();
					}
					setEmptyView();
				}
				break;
			case 30:// 获取资源
				// A finished resource download redraws the rows so cover images can appear.
				mResourceCount++;
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}
	
	private CenterMenuPanel mCenterMenuPanel;
	private CenterMenuItem mCenterMenuItem;
	public final int MENU_REFRESH = 0;
	public final int MENU_JUMP = 1;
	public final int MENU_EMPTY = 2;
	public final int MENU_SEARCH = 3;
	public final int MENU_DOWNLOAD_LIST = 4;
	public final int MENU_RANK = 5;
	public final int MENU_MYSPACE = 6;
	public final int MENU_HELP = 7;

	protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The view tag is parsed as an int. 0 refreshes, 1 searches, 3 opens feedback, 4
			// settings, 5 help, 6 the quit alert and 7 the clear dialog; other tags do nothing.
			switch (Integer.parseInt(v.getTag().toString())) {
				case 0:
					mCenterMenuPanel.hidePopMenu();
					// The reference is dropped after a refresh; the next menu key builds a new
					// panel anyway.
					if (mCenterMenuPanel != null) {
						mCenterMenuPanel = null;
					}
					refresh();
					break;
				case 1:
					mCenterMenuPanel.hidePopMenu();
					// 搜索按钮
					Intent intent = new Intent(mParent, SearchMainPage.class);
					intent.putExtra("CATALOGID", "0");
					mParent.startActivity(intent);
					break;
				case 3:
					mCenterMenuPanel.hidePopMenu();
					Intent feedbackIntent = new Intent(mParent, CommentIssue.class);
					mParent.startActivity(feedbackIntent);
					break;
				case 4:
					mCenterMenuPanel.hidePopMenu();
					Intent settingIntent = new Intent(mParent, SettingCustomer.class);
					mParent.startActivity(settingIntent);
					break;
				case 5:
					mCenterMenuPanel.hidePopMenu();
					Intent helpIntent = new Intent(mParent, HelpMainPage.class);
					mParent.startActivity(helpIntent);
					break;
				case 6:
					mCenterMenuPanel.hidePopMenu();
					if (NewMainScreen.Instance_2() != null) {
						NewMainScreen.Instance_2().showQuitAlert();
					} else {
						NLog.i("MyFavoriter", "case CenterMenuItem.MENU_EXIT NewMainScreen.Instance() is null");
					}
					break;
				case 7:
					mCenterMenuPanel.hidePopMenu();
					showClearAlertDialog();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Kept in fields because dispatchKeyEvent adds the panel to the window with them.
	 */
	private WindowManager.LayoutParams lp;

	private WindowManager wm;

	/**
	 * A new panel is built on every call, since any existing reference is dropped first. Item 3 is
	 * enabled, then disabled when the list is empty.
	 */
	private void setCenterMenuPanel() {
		if (mCenterMenuPanel != null) {
			mCenterMenuPanel = null;
		}
		if (mCenterMenuPanel == null) {
			mCenterMenuItem = new CenterMenuItem();
			mCenterMenuItem.initMenuItem(8);
			mCenterMenuPanel = new CenterMenuPanel(mParent, mCenterMenuItem.getCenterMenuImageIds(),
					mCenterMenuItem.getCenterMenuNameIds(), mCenterMenuItem.getMenuTag());
			mCenterMenuPanel.setMenuItemEnabled(3);

			if (mAdapterList.isEmpty()) {
				mCenterMenuPanel.setMenuItemDisabled(3);
			}

			mCenterMenuPanel.setVisibility(View.VISIBLE);
			wm = mParent.getWindowManager();
			mCenterMenuPanel.setWM(wm);
			lp = new WindowManager.LayoutParams(mCenterMenuPanel.getCenterMenuAdapterWidth(mParent),
					ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 1000, 135168, PixelFormat.TRANSPARENT);
			lp.gravity = Gravity.CENTER;
			mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
		}
	}

	/**
	 * 显示取消视图
	 */
	private void showCancelView() {
		// The loading text below is hidden for the WIFI and NET proxy types and shown for any
		// other type.
		mCancelview.setVisibility(View.VISIBLE);
		if (CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI
				|| CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NET) {
			mCancelViewText.setVisibility(View.GONE);
		} else {
			mCancelViewText.setVisibility(View.VISIBLE);
		}
	}
}
