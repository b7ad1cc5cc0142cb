/*
 * Runs a bookshelf screen that lays out recently read and downloaded books three to a row, lets
 * the user filter them by keyword, select and delete them, and handles the login, update and
 * download results sent back by the network layer. initData rebuilds the shared mBookList, and
 * initView then wires the listeners and refreshes the BookShelfAdapter, which draws that same
 * list. Flags such as longClickFlag, mShowSearchLayout, mSearchButtonClickFlag and
 * toDeleteViewFlag decide which mode the shelf is in. handleResult(int) moves a login through
 * operations 1, 90, 8 and 17, where each request's reply comes back into it under the next id.
 * handleResult(CM_FeedBackBase) drives the update-download progress dialog.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.drm.RegCodeService;
import com.renvilia.reader.meb.observer.MebObserver;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_ConstDef.CM_CommandDef;
import com.renvilia.reader.midlayer.CM_ConstDef.CM_FeedBack;
import com.renvilia.reader.midlayer.CM_FeedBackBase;
import com.renvilia.reader.midlayer.CM_FeedBackDownload;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.common.BakDownloadImageUtil;
import com.renvilia.reader.ui.common.OfflineUtil;
import com.renvilia.reader.ui.common.OfflineUtil.BookDetailInfo;

import java.io.File;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

/**
 * OfflineMainScreen is used to show the search and operate downloaded books;
 */
public class OfflineMainScreen extends ScreenManager implements MebObserver{
	
	private static final boolean DEBUG = false;
	/**
	 * Value of _id that marks a shelf entry as taken from the recent-read list rather than from
	 * downloads; it picks the delete path, the reader to open and the badge shown on the cover.
	 */
	private String RECENTREADFLAG="recentreadflag";
	private String TAG = "OfflineMainScreen";
	/**
	 * True while the shelf is in its normal view; a long press only switches to delete mode while
	 * this is true.
	 */
	private boolean toDeleteViewFlag = true;
	/**
	 * An empty keyword makes initData load every downloaded book; otherwise only books matching
	 * the keyword are loaded.
	 */
	private String mKeyWord = "";
	/**
	 * Whether the search bar is visible; refreshShowItemView shows or hides mSearchView from it.
	 */
	private boolean mShowSearchLayout;
	/**
	 * Set after a non-empty search; while it is set, initData leaves out recent-read entries and
	 * an empty shelf shows the search-empty message.
	 */
	private boolean mSearchButtonClickFlag;
	/**
	 * True means the next press of the top button selects all items; false means it clears them.
	 */
	boolean selectALLFlag = true;
	boolean mIsLogin = false;
	boolean deleteFlag;
	/**
	 * downloaded book storage list.
	 */
	private ArrayList<OfflineUtil.BookDetailInfo> mBookList;
	/**
	 * Downloaded books from the last initData call; the reference is replaced on each load, so
	 * hold mBookList instead if you need a list that stays the same object.
	 */
	public ArrayList<OfflineUtil.BookDetailInfo> downloadBookList;
	private BookShelfAdapter adapter;
	private GridView mGridView;
	private OfflineUtil offlineDataHelper;
	RelativeLayout bottomLayout;
	private Button deleteButton;
	private Button cancelSelectButton;
	private ImageButton searchButton;
	private EditText editText;
	public Context mContext;
	private View mSearchView;
	/**
	 * Set in onCreate and cleared in onDestroy, so Instance() returns null while no screen exists.
	 */
	private static OfflineMainScreen mSelf;
	/**
	 * True in multi-select delete mode; note that BookShelfAdapter.updateAdapterList also writes
	 * this outer field.
	 */
	private boolean longClickFlag;
	/**
	 * 1 after onCreate and 0 after onDestroy; read through status().
	 */
	private int status = 0;
	private int defaultColor;
	private Button topButton;
	private Button topSearchButton;
	private TextView title_text;
	/**
	 * Becomes true at the first onPause, so onResume reloads the shelf only when coming back to
	 * the screen, not on the first resume after onCreate.
	 */
	private boolean mFlag;
	/**
	 * Number of real shelf entries before placeholder padding; controlBottomButton compares the
	 * selection count against it.
	 */
	private int gridViewDataSize;
	public OfflineOperation mOfflineOperation;
	private boolean mIsNewUser;
	private AuthenticateXmlParse mAuthenticateParser;
	
	
	private static final String SETTING_STORE_SDCARD = "sdcard";
	private static final String SETTING_STORE_PHONE = "phone";
	private TextView mTextView;
	private final int UPDATEDIALOG = 1;
	private final int CANCELDIALOG = 3;
	private WindowManager wm;
    private WindowManager.LayoutParams lp;
    private CenterMenuItem mCenterMenuItem;
    private CenterMenuPanel mCenterMenuPanel;
    private TextView mDownloadpercent;
	private TextView mDownloadsize;
	private ProgressBar mProgressBarForUpdate;
	/**
	 * Download progress in percent, computed in handleResult(CM_FeedBackBase).
	 */
	private int count = 0;
	/**
	 * URL of the update package; the cancel dialog reuses it to tell the download layer which
	 * download to delete.
	 */
	private String sendURL = null;
	/**
	 * Number of 401 replies received so far; nofifyRes retries the registration-code request while
	 * it is below 3.
	 */
	private int DRM_RETRYNUM = 0;
	/**
	 * Set when the login or register reply carried update info, so the authenticate step does not
	 * parse update info a second time.
	 */
	private boolean mRegisterUpdate = false;
	/**
	 * Real entry count captured just before a search, so the popup menu can tell whether the shelf
	 * had anything before filtering.
	 */
	protected int oldGridViewDataSize;
	
	/**
	 * Downloaded-book count only, with recent-read entries left out; while it is zero and no
	 * search is active, the search bar cannot be opened.
	 */
	private int downLoadBooksSize = 0;
	/**
	 * Store position saved before the update download forces it to sdcard, so changeStorePosition
	 * can restore phone afterwards.
	 */
	private String mPath = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NLog.e(TAG, "onCreate");
		// mSelf is assigned before OfflineOperation is built because that object receives it.
		mSelf = this;
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mOfflineOperation = new OfflineOperation(mSelf, this);
		getWindow().setBackgroundDrawableResource(R.color.gravy);
		setContentView(R.layout.offline_gridview_main);

		mBookList = new ArrayList<OfflineUtil.BookDetailInfo>();
		downloadBookList = new ArrayList<OfflineUtil.BookDetailInfo>();
		// The adapter keeps a reference to mBookList; initData refills that same list in place, so
		// a notifyDataSetChanged is enough to redraw it.
		adapter = new BookShelfAdapter(OfflineMainScreen.this, mBookList);
		mGridView = (GridView) findViewById(R.id.book_shelf_list);
		mGridView.setAdapter(adapter);

		bottomLayout = (RelativeLayout) findViewById(R.id.offline_bottom_layout);
		deleteButton = (Button) findViewById(R.id.offline_delete_button);
		cancelSelectButton = (Button) findViewById(R.id.offline_cancelSelect_button);
		searchButton = (ImageButton) findViewById(R.id.offline_search);
		searchButton.setImageResource(R.drawable.search_block_selector);
		searchButton.setClickable(true);
		topButton = (Button) findViewById(R.id.offline_login_button);
		topSearchButton = (Button) findViewById(R.id.offline_search_button);
		title_text = (TextView) findViewById(R.id.offline_title);
		editText = (EditText) findViewById(R.id.offline_keyword);
		mSearchView = (View) findViewById(R.id.offline_search_layout);
		mTextView = (TextView) findViewById(R.id.offline_empty);
		// Captures the delete button's original text color before anything greys it out, so
		// setBottomButtonEnable(true) can restore it.
		defaultColor = deleteButton.getTextColors().getDefaultColor();
		// initData must run before initView, because initView sizes the shelf and fills the
		// adapter from mBookList.
		initData();
		initView();

		status = 1;
		mFlag = false;
		mSearchButtonClickFlag = false;
	}
	
	public static OfflineMainScreen Instance() {
		return mSelf;
	}

	public int status() {
		return status;
	}

	/**
	 * Rebuilds mBookList as recent-read entries first, then downloaded books, then placeholders
	 * that fill the last row of three.
	 */
	private void initData() {
		NLog.i(TAG, "initData");
		// Cleared in place instead of replaced so that the adapter's reference stays valid.
		mBookList.clear();
		offlineDataHelper = new OfflineUtil(this);
		downloadBookList.clear();
		if (mKeyWord.equals("")) {
			downloadBookList = offlineDataHelper.getBookData();
			 NLog.e("sunyu_1", "downloadBooklist get");
		} else {
			downloadBookList = offlineDataHelper.getBookData(mKeyWord);
		}

		int i;
		// Recent-read entries are shown only on the unfiltered shelf, not in search results.
		if(!mSearchButtonClickFlag){
			ArrayList<BookDetailInfo> list = new ArrayList<OfflineUtil.BookDetailInfo>();
			ArrayList<BookDetailInfo> tempBookMarks = offlineDataHelper
			.getRecentReadBookList();
			// For each recent-read entry, takes the imageUri of the downloaded book with the same
			// contentID, so both entries use the same cover source.
			for(BookDetailInfo detailInfo : tempBookMarks){
				for(BookDetailInfo tempBookDetailInfo  : downloadBookList){
					if(detailInfo.contentID.equals(tempBookDetailInfo.contentID)){
						NLog.e("sunyu_1", "changeUri === "+tempBookDetailInfo.imageUri);
						NLog.e("sunyu_1", "detailInfo Uri  === "+detailInfo.imageUri);
						detailInfo.imageUri = tempBookDetailInfo.imageUri;
					}
				}
				// Each recent entry is added whether or not it matched, so a downloaded book that
				// was also read recently appears twice on the shelf.
				list.add(detailInfo);
			}
			
			
			if (list != null && list.size() > 0) {
				for (i = 0; i < list.size(); i++) {
					mBookList.add(list.get(i));
				}
			}
		}
		
		
		
		
		// Counts downloads only; topSearchButtonClick reads it to decide whether searching makes
		// sense.
		downLoadBooksSize = downloadBookList.size();
		
		if (downloadBookList != null && downLoadBooksSize > 0) {
			for (i = 0; i < downLoadBooksSize; i++) {
				BookDetailInfo tempInfo = downloadBookList.get(i);
				mBookList.add(tempInfo);
			}
		}

		// Recorded before padding, so placeholders never count as selectable items.
		gridViewDataSize = mBookList.size();

		NLog.e(TAG, "mBookList.size() =" + gridViewDataSize);
		// pad the last shelf row with empty placeholders
		if (mBookList.size() % 3 == 1) {
			for (i = 0; i < 2; i++) {
				BookDetailInfo mBook = new BookDetailInfo();
				mBook.showBackGroudFlag = false;
				mBookList.add(mBook);
			}
		} else if (mBookList.size() % 3 == 2) {
			BookDetailInfo mBook = new BookDetailInfo();
			mBook.showBackGroudFlag = false;
			mBookList.add(mBook);
		}
	}
	
	/**
	 * Returns the number of shelf rows, rounding up; for example 7 entries give 7 / 3 = 2, and the
	 * remainder of 1 adds a row, so 3. Zero entries give zero rows, which setGridViewBackGround
	 * treats as an empty shelf.
	 */
	private int getBookListSize() {
		int size = mBookList.size() / 3;
		if(mBookList.size()%3 !=0){
			size = size+1;
		}
		
		return size;
	}
	
	/**
	 * Called after every initData so that the empty-or-grid choice and the adapter contents follow
	 * the reloaded list.
	 */
	private void initView() {
		NLog.i(TAG, "initView");
		mGridView.setOnItemClickListener(mClickListener);
		mGridView.setOnItemLongClickListener(mLongClickListener);
		setGridViewBackGround();
		deleteButton.setOnClickListener(mDeleteButtonClick);
		cancelSelectButton.setOnClickListener(mCancelSelectButtonClick);
		topButton.setOnClickListener(mTopButtonClick);
		searchButton.setOnClickListener(searchButtonClick);
		topSearchButton.setOnClickListener(topSearchButtonClick);
		editText.addTextChangedListener(changedWatcher);
		refreshShowItemView();
	}

	/**
	 * if data is delete ,should set these view
	 */
	private void deleteAfterSetView() {
		// Returns the screen to the unfiltered, non-selecting state after a delete. Clearing
		// editText fires changedWatcher while mSearchButtonClickFlag is still set, so an active
		// search may trigger one extra reload before the flags below are reset.
		longClickFlag = false;
		toDeleteViewFlag = true;
		mKeyWord = "";
		editText.setText("");
		mSearchButtonClickFlag = false;
		mShowSearchLayout = false;
		mSearchView.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		topButton.setText(R.string.offline_main_login_text);
		title_text.setText(R.string.offline_main_download_text);
	}

	/**
	 * set GridView backGround and set the show view of listView
	 */
	private void setGridViewBackGround() {
		// Shows the empty-state text instead of the grid when there are no rows, and picks the
		// message based on whether a search produced the empty result.
		int size = getBookListSize();
		NLog.i(TAG, "getBookListSize()=" + size);
		// no downloaded or recently read books to show
		if (size == 0) {
			if(mSearchButtonClickFlag){
				mTextView.setText(R.string.search_result_empty);
			}else{
				mTextView.setText(R.string.offline_downloaded_empty);
			}
			
			mTextView.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
		} else {
			mTextView.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);
			mGridView.setBackgroundResource(R.drawable.cmcc_bookshelf_bg);
		}
	}

	/**
	 * Reloads the shelf only after a real pause (mFlag), when the screen was not just switched on,
	 * and when not in delete mode, so the user's current selection is kept. The CM_Utility screen
	 * flags are then reset for the next resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!CM_Utility.isScreenOn) {
			if (mFlag) {
				NLog.e(TAG, "onResume");
				if (!longClickFlag) {
					initData();
					initView();
					adapter.notifyDataSetChanged();
				}
			}
		}

		if (CM_Utility.isScreenOn) {
			CM_Utility.isScreenOn = false;
		}

		if (CM_Utility.mIsScreenOff) {
			CM_Utility.mIsScreenOff = false;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Marks that the screen has been paused once, so onResume will reload data afterwards.
		mFlag = true;
		NLog.e(TAG, "onPause");
	}

	@Override
	protected void onDestroy() {
		// Drops both lists and clears the static instance; after this Instance() returns null and
		// status() returns 0.
		super.onDestroy();
		if (mBookList != null) {
			mBookList.clear();
			mBookList = null;
		}
		if (downloadBookList != null) {
			downloadBookList.clear();
			downloadBookList = null;
		}
		status = 0;
		mSelf = null;
		NLog.e(TAG, "onDestroy");
	}

	/**
	 * delete books according to selected state
	 */
	public void deleteBooks() {
		// Asks for confirmation and then deletes every checked entry; nothing changes if the
		// dialog is cancelled.
		LayoutInflater factory = LayoutInflater.from(mContext);
		final View authenticationView = factory.inflate(
				R.layout.bookstore_dialog, null);
		TextView tv = (TextView) authenticationView
				.findViewById(R.id.DialogText);
		String msg = mContext
				.getString(R.string.delete_current_downloading);
		tv.setText(msg + "     ");
		new AlertDialog.Builder(mContext)
				.setView(authenticationView)
				.setPositiveButton(R.string.button_confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Recent-read entries are removed from the recent list by
								// contentID, and downloaded books are deleted by _id and file
								// path; placeholders are never checked, so they are not visited.
								int count = mBookList.size();
								int deleteNewRead = 0;
								for (int i = 0; i < count; i++) {
									BookDetailInfo tempBook = mBookList
											.get(i);
									if (tempBook.isCheckFlag) {
										if(tempBook._id.equals(RECENTREADFLAG)){
											offlineDataHelper.delRecentReadBook(tempBook.contentID);
											deleteNewRead++;
										}else{
											offlineDataHelper.deleteBook(
													tempBook._id,
													tempBook.path);
										}
									}
								}
							
								// Leaves delete mode and clears the search first, then reloads the
								// shelf from storage so the deleted entries disappear.
								deleteAfterSetView();
								backToinitialize();
							}
						})
				.setNegativeButton(R.string.button_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).setCancelable(false).show();
	}

	/**
	 * The bottom delete button opens the confirmation dialog.
	 */
	protected OnClickListener mDeleteButtonClick = new OnClickListener() {

		public void onClick(View v) {
			deleteBooks();
		}
	};

	/**
	 * Greys out the bottom buttons and clears every check; cancelSelectALL then calls
	 * controlBottomButton again, which finds nothing selected and keeps them disabled.
	 */
	protected OnClickListener mCancelSelectButtonClick = new OnClickListener() {

		public void onClick(View v) {
			setBottomButtonEnable(false);
			cancelSelectALL();
		}
	};

	/**
	 * The top button does two jobs: in delete mode it toggles select-all, otherwise it starts the
	 * login through OfflineOperation.
	 */
	protected OnClickListener mTopButtonClick = new OnClickListener() {

		public void onClick(View v) {
			NLog.i(TAG, "mTopButtonClick longClickFlag"+ longClickFlag +"  selectALLFlag="+selectALLFlag);
			if (longClickFlag) {
				if (selectALLFlag) {
					selectALL();
				} else {
					cancelSelectALL();
				}
			}else{
				mOfflineOperation.loginSys();
			}

		}
	};

	/**
	 * select all items
	 */
	private void selectALL() {

		// Checks every entry that has an _id, so placeholders stay unchecked, then flips the top
		// button to its clear-all text.
		int size = mBookList.size();

		for (int i = 0; i < size; i++) {
			BookDetailInfo detailBook = mBookList.get(i);
			if(detailBook._id !=null){
				detailBook.isCheckFlag = true;
			}
		}
		selectALLFlag = false;
		topButton.setText(R.string.left_button_text3);
		refreshLongClickView();

	}

	/**
	 * Unchecks every entry, placeholders included, and sets the top button back to select-all.
	 */
	private void cancelSelectALL() {

		int size = mBookList.size();

		for (int i = 0; i < size; i++) {
			BookDetailInfo detailBook = mBookList.get(i);
			detailBook.isCheckFlag = false;
		}
		selectALLFlag = true;
		topButton.setText(R.string.left_button_text2);
		refreshLongClickView();
	}

	/**
	 * delete or cancel button enable control
	 * @param booleans enable or not
	 */
	private void setBottomButtonEnable(boolean booleans) {

		// Enables the delete and cancel buttons together or disables them together; the disabled
		// state uses grey text and stops clicks.
		if (booleans) {
			deleteButton.setTextColor(defaultColor);
			deleteButton.setClickable(true);
			cancelSelectButton.setTextColor(defaultColor);
			cancelSelectButton.setClickable(true);

		} else {
			deleteButton.setTextColor(Color.GRAY);
			deleteButton.setClickable(false);
			cancelSelectButton.setTextColor(Color.GRAY);
			cancelSelectButton.setClickable(false);
		}
	}

	/**
	 * according to the CheckBox state control button enable state
	 */
	private void controlBottomButton() {
		// Counts checked entries to decide whether the bottom buttons are usable and what the top
		// button says.
		int selectCount = 0;
		for (int i = 0; i < mBookList.size(); i++) {
			BookDetailInfo detailBook = mBookList.get(i);
			if (detailBook.isCheckFlag) {
				selectCount++;
			}
		}
		// Example: with gridViewDataSize 5, checking all 5 sets selectALLFlag to false so the next
		// top press clears them; checking 3 keeps it true so the next press selects all.
		boolean buttonEnableFlag = selectCount > 0 ? true : false;
		if (buttonEnableFlag) {
			setBottomButtonEnable(true);

			// Comparing with gridViewDataSize instead of mBookList.size() leaves padding
			// placeholders out of the "all selected" test.
			if (selectCount == gridViewDataSize) {
					topButton.setText(R.string.left_button_text3);
					selectALLFlag = false;
			} else {
				selectALLFlag = true;
				topButton.setText(R.string.left_button_text2);
			}

		} else {
			if (!selectALLFlag) {
				selectALLFlag = true;
				topButton.setText(R.string.left_button_text2);
			}
			setBottomButtonEnable(false);
		}
	}

	/**
	 * after button click ,into this function set to delete
	 */
	private void toDeleteItemView() {
		// Enters delete mode: the bottom bar appears and the top button becomes select-all.
		toDeleteViewFlag = false;
		setGridViewBackGround();
		bottomLayout.setVisibility(View.VISIBLE);
		topButton.setText(R.string.left_button_text2);
		// refreshLongClickView passes true to updateAdapterList, and that is what sets
		// longClickFlag and makes the checkboxes appear.
		refreshLongClickView();
		title_text.setText(R.string.title_text2);
	}

	/**
	 * after button click ,into this function
	 */
	private void toShowItemView() {
		// Returns to the normal view; the caller must already have cleared longClickFlag if the
		// checkboxes should disappear, because refreshShowItemView passes its current value to the
		// adapter.
		toDeleteViewFlag = true;
		setGridViewBackGround();
		refreshShowItemView();
		bottomLayout.setVisibility(View.GONE);
		topButton.setText(R.string.offline_main_login_text);
		title_text.setText(R.string.offline_main_download_text);
	}

	/**
	 * Refreshes the checkbox view: the button states are computed first, then the adapter is put
	 * into checkbox mode and redrawn.
	 */
	private void refreshLongClickView() {
		NLog.i(TAG, "refreshLongClickView");
		controlBottomButton();
		adapter.updateAdapterList(mBookList, true);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Pushes the current mode and the search-bar visibility to the views, then redraws the grid.
	 */
	private void refreshShowItemView() {
		NLog.i(TAG, "refreshShowItemView longClickFlag="+longClickFlag);
		if (longClickFlag) {
			adapter.updateAdapterList(mBookList, true);
			controlBottomButton();
		} else {
			adapter.updateAdapterList(mBookList, false);
		}
		if (mShowSearchLayout) {
			mSearchView.setVisibility(View.VISIBLE);
		} else {
			mSearchView.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Clicks on placeholders do nothing. In delete mode a click toggles the entry's check and the
	 * visible checkbox together; otherwise it opens the book.
	 */
	protected OnItemClickListener mClickListener = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			BookDetailInfo tempBook = (BookDetailInfo) adapter.getItem(position);
			if (tempBook.showBackGroudFlag) {
				if (longClickFlag) {
					CheckBox mCheckBox = (CheckBox) view
							.findViewById(R.id.mCheckBox);
					if (mCheckBox.isChecked()) {
						mBookList.get(position).isCheckFlag = false;
						mCheckBox.setChecked(false);
					} else {
						mBookList.get(position).isCheckFlag = true;
						mCheckBox.setChecked(true);
					}
					NLog.e(TAG,"short click");
					controlBottomButton();
				} else {
					BookDetailInfo mContent = (BookDetailInfo) adapter
							.getItem(position);
					// Recent-read entries open in the online reader and downloaded books open in
					// the offline reader.
					if(mContent._id.equals(RECENTREADFLAG)){
						mOfflineOperation.startOnlineReader(mContent);
					}else{
						mOfflineOperation.startOfflineReader(mContent);
					}
					
				}
			}
		}

	};

	/**
	 * A long press on a real book in the normal view enters delete mode with that book already
	 * checked.
	 */
	protected OnItemLongClickListener mLongClickListener = new OnItemLongClickListener() {

		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {

			boolean result = false;
			BookDetailInfo tempBook = (BookDetailInfo) adapter.getItem(position);
			if (tempBook.showBackGroudFlag) {
				if (toDeleteViewFlag) {
					mBookList.get(position).isCheckFlag = true;
					toDeleteItemView();
					result = true;
				}
			}
			// Returning true consumes the long press so no item click follows it; placeholders and
			// presses made while already in delete mode return false.
			return result;
		}
	};

	/**
	 * Returns the shelf to the unfiltered list when the user erases the search text after a search
	 * has been run.
	 */
	protected TextWatcher changedWatcher = new TextWatcher() {
		// Records whether the field held text just before the current edit, so afterTextChanged
		// can detect a change from text to empty.
		boolean hadText = false;

		public void afterTextChanged(Editable s) {
			// Reacts only after a search has actually been run; clearing text that was merely
			// typed keeps the current list.
			if(mSearchButtonClickFlag){
				if (hadText) {
					String afterText = editText.getText().toString();
					if (afterText == null || "".equals(afterText)) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
						 imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							mSearchButtonClickFlag = false;
							mShowSearchLayout = false;
							mKeyWord = "" ;
							initData();
							initView();
					}
				}
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Reads the field's text before the edit is applied, not the incoming CharSequence.
			String text = editText.getText().toString();
			if (text != null && text.length() > 0) {
				hadText = true;
			} else {
				hadText = false;
			}
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	};

	/**
	 * Show or hide input box
	 */
	protected OnClickListener topSearchButtonClick = new OnClickListener() {

		// Toggles the search bar. When there are no downloaded books and no search is active, a
		// toast appears instead, since recent-read entries cannot be searched.
		public void onClick(View v) {
			if(downLoadBooksSize == 0 && !mSearchButtonClickFlag){
				Toast.makeText(OfflineMainScreen.this, getString(R.string.offline_main_search_empty_toast), Toast.LENGTH_SHORT).show();
				
			}else{
				// Closing the bar while a search is active also drops the keyword and reloads the
				// full shelf.
				if (mShowSearchLayout) {
					if(mSearchButtonClickFlag){
						mKeyWord = "" ;
						mSearchButtonClickFlag = false;
						initData();
						initView();
					}
					mShowSearchLayout = false;
				} else {
					mShowSearchLayout = true;
				}
				if (mShowSearchLayout) {
					mSearchView.setVisibility(View.VISIBLE);
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					mSearchView.setVisibility(View.GONE);
				}
			}
			
		}
	};

	/**
	 * Runs a search with the trimmed text from the field, hiding the keyboard first.
	 */
	protected OnClickListener searchButtonClick = new OnClickListener() {
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			mKeyWord = editText.getText().toString().trim();
			// A blank or whitespace-only keyword shows a notice dialog and keeps the current list.
			if (mKeyWord.equalsIgnoreCase("")) {
				LayoutInflater factory = LayoutInflater.from(mContext);
				View noticeView = factory.inflate(R.layout.error_dialog, null);
				TextView tv = (TextView) noticeView.findViewById(R.id.DialogText);
				String msg = getResources().getString(R.string.edit_box_blank);
				tv.setText(msg + "     ");
				ImageView imgView = (ImageView) noticeView.findViewById(R.id.DialogImage);
				imgView.setImageResource(R.drawable.cmcc_dialog_information);
				new AlertDialog.Builder(mContext).setView(noticeView).setPositiveButton(
								getString(R.string.button_confirm),
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int whichButton) {

									}
								}).show();
			} else {
				// Saves the current real entry count so the popup menu can compare the sizes
				// before and after filtering.
				oldGridViewDataSize = gridViewDataSize;
				NLog.e("mengxd","oldGridViewDataSize="+oldGridViewDataSize );
				// Setting the flag before initData makes it leave out recent-read entries and
				// filter downloads by mKeyWord.
				mSearchButtonClickFlag = true;
				initData();
				initView();
			}
		}
	};
	
	/**
	 * Clears the keyword and field and reloads the full shelf.
	 */
	private void backToinitialize() {
		NLog.i(TAG, "backToinitialize()");
		mKeyWord = "";
		editText.setText("");
		initData();
		initView();
	}

	/**
	 * Back first leaves search or delete mode; only from the plain view does it ask whether to
	 * quit. The menu key is consumed in delete mode so the popup menu cannot open there.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			NLog.i(TAG, "KEYCODE_BACK click longClickFlag="+longClickFlag);
			// Both modes reload the unfiltered shelf; delete mode additionally clears all checks
			// and returns to the normal view.
			if(mShowSearchLayout||longClickFlag){
				mKeyWord = "" ;
				mShowSearchLayout = false;
				mSearchButtonClickFlag = false;
				initData();
				initView();
				// longClickFlag is cleared only after toShowItemView, so that refresh still draws
				// checkboxes once; the next refresh hides them.
				if(longClickFlag){
					for(int i=0;i<mBookList.size();i++){
						mBookList.get(i).isCheckFlag=false;
					}
				toShowItemView();
				longClickFlag =false;
				}
			}else{
				showQuitAlert();
			}
		
			result = true;
			break;
		case KeyEvent.KEYCODE_MENU: {
			if (!longClickFlag) {
				result = super.onKeyDown(keyCode, event);
			} else {
				result = true;// menu key can't show when longClick
			}

		}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * Builds a new popup menu panel each time the menu opens, removing any previous panel from the
	 * window manager first so it is not attached twice.
	 */
	private void setCenterMenuPanel() {
		// A panel that is still attached must be removed before the reference is dropped, or it
		// would stay on screen.
		if (mCenterMenuPanel != null) {
			if (mCenterMenuPanel.getParent() != null && wm != null) {
				wm.removeView(mCenterMenuPanel);
			}
			mCenterMenuPanel = null;
		}
		if (mCenterMenuPanel == null) {
			mCenterMenuItem = new CenterMenuItem();
			mCenterMenuItem
					.initMenuItem(31);
			mCenterMenuPanel = new CenterMenuPanel(this, mCenterMenuItem
					.getCenterMenuImageIds(), mCenterMenuItem
					.getCenterMenuNameIds(), mCenterMenuItem.getMenuTag());
			NLog.e("mengxd","setCenterMenuPanel mSearchButtonClickFlag="+mSearchButtonClickFlag + " oldGridViewDataSize="+oldGridViewDataSize+" gridViewDataSize="+gridViewDataSize);
			// During a search, item 0 depends on whether the shelf had entries before the search,
			// and item 1 on whether the search found any; outside a search both depend on whether
			// the shelf is empty.
			if(mSearchButtonClickFlag){
				if(oldGridViewDataSize!=0){
					mCenterMenuPanel.setMenuItemEnabled(0);
					if(gridViewDataSize==0){
					mCenterMenuPanel.setMenuItemDisabled(1);
					}else{
						mCenterMenuPanel.setMenuItemEnabled(1);
					}
				}else{
					mCenterMenuPanel.setMenuItemDisabled(0);
					mCenterMenuPanel.setMenuItemDisabled(1);
				}
				
			}else{
				if(mBookList.size()!=0){
					mCenterMenuPanel.setMenuItemEnabled(0);
					mCenterMenuPanel.setMenuItemEnabled(1);
				}else{
					mCenterMenuPanel.setMenuItemDisabled(0);
					mCenterMenuPanel.setMenuItemDisabled(1);
				}
				
			}
			
			mCenterMenuPanel.setVisibility(View.VISIBLE);
			wm = getWindowManager();
			mCenterMenuPanel.setWM(wm);
			// The panel is sized by its own adapter width with wrapped height and is centred;
			// onPrepareOptionsMenu adds it to the window with these params.
			lp = new WindowManager.LayoutParams(mCenterMenuPanel
					.getCenterMenuAdapterWidth(this),
					WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
							| WindowManager.LayoutParams.FLAG_DITHER,
					PixelFormat.TRANSPARENT);
			lp.gravity = Gravity.CENTER;
			mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);

	}

	/**
	 * Opening the options menu shows the custom panel instead; it is added only if it is not
	 * already attached and delete mode is off.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		setCenterMenuPanel();
		if (mCenterMenuPanel.getParent() == null&&!longClickFlag) {
			wm.addView(mCenterMenuPanel, lp);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Menu items are identified by an integer tag on each view: 5 opens help, 6 asks to quit, 22
	 * switches to the list view, and 7 enters delete mode.
	 */
	protected OnClickListener mPopupMenuClickListener = new OnClickListener() {
		public void onClick(View v) {
			// The tag must parse as an integer; tags not listed below are ignored.
			switch (Integer.parseInt(v.getTag().toString())) {
			case 5:
				mCenterMenuPanel.hidePopMenu();
				Intent intent = new Intent(mContext, HelpMainPage.class);
				startActivity(intent);
				break;
			case 6:
				mCenterMenuPanel.hidePopMenu();
				showQuitAlert();
				break;
			// Starts the list screen and finishes this one, so Back from there does not return
			// here.
			case 22:
				mCenterMenuPanel.hidePopMenu();
				Intent recentIntent = new Intent(mContext, OfflineMainList.class);
				startActivity(recentIntent);
				finish();
				break;
			// Enters delete mode with nothing checked, unlike a long press, which pre-checks the
			// pressed book.
			case 7:
				mCenterMenuPanel.hidePopMenu();
				longClickFlag = true;
				for(int i=0;i<mBookList.size();i++){
					mBookList.get(i).isCheckFlag=false;
				}
				adapter.notifyDataSetChanged();
				toDeleteItemView();
				break;
			}
		}
	};

	/**
	 * Shows a quit confirmation; confirming stops the app's services and ends the process.
	 */
	protected void showQuitAlert() {
		LayoutInflater factory = LayoutInflater.from(mContext);
		View noticeView = factory.inflate(R.layout.alert_dialog_no_title, null);
		TextView message = (TextView) noticeView.findViewById(R.id.alert_text);
		ImageView icon = (ImageView) noticeView.findViewById(R.id.alert_icon);
		message.setText(" " + mContext.getString(R.string.alert_quit_confirm)
				+ "        " + "\n" + "  " + "wap.bookportal.example");
		icon.setImageResource(R.drawable.cmcc_dialog_question);

		new AlertDialog.Builder(mContext).setView(noticeView).setPositiveButton(
						R.string.button_confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
									// Restores the APN only when it was switched earlier, then
									// closes every activity except one before stopping services.
									if (isSetWap == true)
										((ScreenManager) mContext).resumeApn();
									((ScreenManager) mContext).popAllActivityExceptOne();
									mContext.stopService(new Intent(mContext, testInnerService.class));
									mContext.stopService(new Intent(mContext, CM_Utility.class));
									// Sends QUIT and then KILL to its own process, so the finish()
									// call below may never run.
									Process.sendSignal(Process.myPid(), Process.SIGNAL_QUIT);
									Process.sendSignal(Process.myPid(), Process.SIGNAL_KILL);
									((Activity) mContext).finish();
								
							}
						})
						.setNegativeButton(R.string.button_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setCancelable(true).show();
	}
	/**
	 * Handles network replies by operation id. The login (1) or register (90 with the register
	 * flag) reply stores the user id and posts authenticate (90); the authenticate reply requests
	 * 8, whose reply requests 17; the 17 reply opens the main screen.
	 */
	public boolean handleResult(int operationId) {
		// Any status code other than "0" is treated as a failure and stops the chain.
		if (operationId == 1) {
			try {
				// login process
				String statusString = CM_Utility.getResponseCode(operationId);
				if (statusString != null
						&& !statusString.equalsIgnoreCase("" + 0)) {
					showConnectFailedToast();
					return false;
				}
				
				XML.Doc doc = CM_Utility.getSaxData(operationId, "null");
				mAuthenticateParser = new AuthenticateXmlParse(this, doc);
				String loginUserId = mAuthenticateParser.parseRegisterUserIDFromXml();
				// No user id in the reply ends the chain; the reply is then checked for update
				// info, and a mandatory update shows the update dialog at once.
				if (loginUserId == null) {
					if (mAuthenticateParser.parseRegistUpdateInfoFromXml()) {
						mRegisterUpdate = true;
						if (ReaderPreferences.getUpdateMust()) {
							CommonAlertDialog.stopConnectNetworkAlertDialog();
							showUpadteDialog();
						}
					}
					return true;
				} else {
					// The id is kept both in memory and in saved preferences before the
					// authenticate request goes out.
					CM_Utility.setUserID(loginUserId);
					ReaderPreferences.setUserID(loginUserId);
					ReaderPreferences.save();
					String sign = new String(RegCodeService.getInstance(this).getRegReqDigest());
					// Signs the request with the registration digest and posts operation 90, whose
					// reply returns to this method.
					CM_Utility.Post(90, CM_Utility.buildAuthenticate4Param(sign, true, true, ReaderPreferences.getTimestamp()), CM_ActivityList.OFFLINEMAINSCREEN);
				}
			} catch (Exception e) {
				showConnectFailedToast();
				e.printStackTrace();
			} finally {
				mAuthenticateParser = null;
			}
		} else if (operationId == 90) {
			// The register flag is consumed here, so only the first 90 reply after a registration
			// takes this branch; later 90 replies go through authenticate.
			if (CommonAlertDialog.mRegisterFlag) {
				CommonAlertDialog.mRegisterFlag = false;
				try {
					// register process
					String statusString = CM_Utility.getResponseCode(operationId);
					if (statusString != null
							&& !statusString.equalsIgnoreCase(0 + "")) {
						showConnectFailedToast();
						return false;
					}
					XML.Doc doc = CM_Utility.getDocFromAuthenFile();
					mAuthenticateParser = new AuthenticateXmlParse(this, doc);
					String registUserID = mAuthenticateParser.parseRegisterUserIDFromXml();
					if (registUserID == null) {
						if (mAuthenticateParser.parseRegistUpdateInfoFromXml()) {
							mRegisterUpdate = true;
							if (ReaderPreferences.getUpdateMust()) {
								CommonAlertDialog.stopConnectNetworkAlertDialog();
								showUpadteDialog();
							}
						}
						return true;
					} else {
						CM_Utility.setUserID(registUserID);
						ReaderPreferences.setUserID(registUserID);
						ReaderPreferences.save();
						String sign = new String(RegCodeService.getInstance(this).getRegReqDigest());
						CM_Utility.Post(90, CM_Utility.buildAuthenticate4Param(sign, true, true, ReaderPreferences.getTimestamp()), CM_ActivityList.OFFLINEMAINSCREEN);
					}
				} catch (Exception e) {
					showConnectFailedToast();
					e.printStackTrace();
				} finally {
					mAuthenticateParser = null;
				}
			} else {
				// A cancelled connection dialog drops the authenticate reply with no further
				// action.
				if (CommonAlertDialog.isCancel()) {
					return true;
				}
				try {
					// authenticate process
					String statusString = CM_Utility.getResponseCode(operationId);
					// Failures on this path return true, while the login and register paths return
					// false.
					if (statusString != null
							&& !statusString.equalsIgnoreCase(0 + "")) {
						showConnectFailedToast();
						return true;
					}
					XML.Doc doc = CM_Utility.getDocFromAuthenFile();
					if (doc == null) {
						showConnectFailedToast();
						return true;
					}
					mAuthenticateParser = new AuthenticateXmlParse(this, doc);
					
					// Update info is parsed here only when the login or register step did not
					// already find it.
					if(!mRegisterUpdate){
						try {
							if(mAuthenticateParser
									.parseUpdateInfoFromXml()) {							
								if (ReaderPreferences.getUpdateMust()) {
									CommonAlertDialog.stopConnectNetworkAlertDialog();
									showUpadteDialog();
								}
							}
						} catch (Exception e) {
							showConnectFailedToast();
							e.printStackTrace();
						}
					}
					
					String authenUserId = mAuthenticateParser
							.parseAuthenUserIDFromXml();
					// A reply without a user id ends the chain without requesting operation 8.
					if(authenUserId == null || authenUserId.length() <= 0){
						return true;
					}
					mIsNewUser = false;
					// A user id that differs from the stored one marks a new user; the flag is
					// saved and later decides whether a registration code is requested.
					if(!CM_Utility.getUserID().equals(authenUserId)){
						CM_Utility.setUserID(authenUserId);
						mIsNewUser =true;
						ReaderPreferences.setUserID(authenUserId);
						ReaderPreferences.save();
					}

					ReaderPreferences.setUserType(mIsNewUser);
					ReaderPreferences.save();
					mAuthenticateParser.parseTabFromXml();
					mAuthenticateParser.parseClassicFromXml();
					// Requests operation 8; its reply continues in the branch below.
					CM_Utility.Get(8, null, CM_ActivityList.OFFLINEMAINSCREEN);
				} catch (Exception e) {
					showConnectFailedToast();
					e.printStackTrace();
				} finally {
					mAuthenticateParser = null;
				}
			}
		}else if(operationId == 8){
			 // Handles the operation 8 reply: saves any UpdateType, requests a registration code
			 // for new users, leaves login mode and requests catalog data (17).
			 try {
	                String statusString = CM_Utility.getResponseCode(operationId);
	                if (statusString != null && !statusString.equalsIgnoreCase(0 + "")) {
	                    showConnectFailedToast();
	                    return true;
	                }

	                XML.Doc doc = CM_Utility.getSaxData(operationId, "null");
	                
	                Hashtable<String, String> params = mOfflineOperation.parseViewParamsFormXml(doc);
	                
	                // UpdateType is saved only when the reply contains it, so an earlier value
	                // stays otherwise.
	                if (params.get("UpdateType") != null) {
	                    ReaderPreferences.setReserveUpdate(params.get("UpdateType"));
	                    ReaderPreferences.save();
	                }
               
	                // DRM_RETRYNUM is reset so nofifyRes gets a fresh retry budget for this
	                // request.
	                if (mIsNewUser) {
						try {
						    DRM_RETRYNUM = 0;
							RegCodeService.getInstance(this).getRegCode(this);
						} catch (Exception e) {
							showConnectFailedToast();
							e.printStackTrace();
						}
					}
	                ReaderPreferences.setLoginMode(false);
	                ReaderPreferences.save();
	                CM_Utility.Get(17, CM_Utility.buildGetCatalogInfoParam("1", null), CM_ActivityList.OFFLINEMAINSCREEN,false,"1");
	          
	            } catch (Exception e) {
	                showConnectFailedToast();
	                e.printStackTrace();
	            }
		}else if (operationId == 17){
			// Opens the main screen: if none exists and the intent in OfflineOperation is not
			// aimed at it, a new task is started; if the intent does target it, OfflineOperation
			// starts it.
			Intent intent = mOfflineOperation.getMIntent();
			// The target is compared by fully qualified class name string, so moving or renaming
			// that class changes which branch runs.
			if(NewMainScreen.Instance_2() == null && !intent.getComponent().getClassName().equals("com.renvilia.reader.ui.NewMainScreen")){
				
				// Set before launching so other screens can query it through getStartReader().
				startReader = true;
				
				Intent mIntent =new Intent(OfflineMainScreen.this,NewMainScreen.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(mIntent);
			}else if(intent.getComponent().getClassName().equals("com.renvilia.reader.ui.NewMainScreen")){

				mOfflineOperation.startMainScreen();
			
				
			}
			CommonAlertDialog.stopConnectNetworkAlertDialog();
			String success = getString(R.string.toast_connected);
			Toast.makeText(this, success, Toast.LENGTH_LONG).show();
		}
		
		return true;
	}
	
	/**
	 * Flag read and written by callers outside this method chain through the getter and setter
	 * below.
	 */
	private boolean startReader = false;
	public boolean  getStartReader(){
		return startReader;
	}
	public void setStartReader(boolean booleans ){
		startReader = booleans;
	}
	public OfflineOperation getOfflineOperation(){
		return mOfflineOperation;
	}
	
	/**
	 * Updates the update-download dialog from a download feedback and reacts to finish and
	 * connection-error events.
	 */
	public boolean handleResult(CM_FeedBackBase Info) {
		boolean success;
		CM_FeedBackDownload feedback = (CM_FeedBackDownload) Info;
		long filesize = feedback.info.totalSize;
		long downsize = feedback.info.downloadedSize;
		// Converts bytes to megabytes by dividing by 1024 * 1024; for example 3,145,728 of
		// 10,485,760 bytes shows "3.0M/10.0M".
		double downloadSizeOfDouble = Double.valueOf(String.valueOf(downsize)) / ((1024 * 1024));
		double downloadFullSizeOfDouble = Double.valueOf(String.valueOf(filesize)) / ((1024 * 1024));
		double hasDownloadSize = Number2(downloadSizeOfDouble);
		double fullSizeM = Number2(downloadFullSizeOfDouble);
		
		// A zero size would make the percentage divide by zero, so progress counts as 0 in that
		// case.
		if (downsize == 0 || filesize == 0) {
			count = 0;
		} else {
			// Integer percent truncates: with the sizes above, 3,145,728 * 100 / 10,485,760 = 30.
			long size = downsize * 100 / filesize;
			count = (int) size;
		}

		if (count <= 100) {
			
			// With no progress bar, meaning the dialog views were never created, the download is
			// deleted and the store position restored instead of showing progress.
			if (mProgressBarForUpdate == null) {
				CM_Utility.sendCommand(CM_CommandDef.CM_DOWNLOAD_DELETE,
						feedback.info.url, CM_ActivityList.OFFLINEMAINSCREEN);
				this.removeDialog(UPDATEDIALOG);
				changeStorePosition();
				return false;

			} else {
				mProgressBarForUpdate.setProgress(count);
			}
		}
		
		String downloadSize = hasDownloadSize+"M" +"/"+ fullSizeM+"M   ";
		mDownloadsize.setText(downloadSize);
		String percent = count + "%";
		mDownloadpercent.setText(percent);

		// When finished, the package installer is opened and the store position is restored.
		if (feedback.feedback == CM_FeedBack.CM_DOWNLOAD_FINISH) {
			try {
				String downloadFilePath = feedback.info.filename;
				startUpdateCMReader(downloadFilePath);
				changeStorePosition();
			} catch (Exception e) {
				e.printStackTrace();
			}
			success = true;
		}
		else if (feedback.feedback == CM_FeedBack.CM_DOWNLOAD_ERROR_CONNECT) {
			// A connection error deletes the partial download, closes the dialog and restores the
			// store position.
			CM_Utility.sendCommand(CM_CommandDef.CM_DOWNLOAD_DELETE,
					feedback.info.url,
					CM_ActivityList.OFFLINEMAINSCREEN);
			Toast.makeText(this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
			this.removeDialog(UPDATEDIALOG);
			changeStorePosition();
			success = true;
		} else {
			success = true;
		}
		return success;
	}
	
	
	// round to 2 digits
	
	private double Number2(double pDouble) {
		// Rounds half up to two decimals, for example 3.14159 becomes 3.14 and 0.125 becomes 0.13;
		// BigDecimal(double) uses the exact binary value, so a value just below a midpoint rounds
		// down.
		BigDecimal bd1 = new BigDecimal(pDouble);
		BigDecimal bd2 = bd1.setScale(2,BigDecimal.ROUND_HALF_UP);
		return bd2.doubleValue();

	}

	/**
	 * Opens the downloaded file with the package-archive MIME type so the system installer handles
	 * it, then closes the progress dialog and this screen.
	 */
	public void startUpdateCMReader(String filePath) {
		String fullPath = filePath;
		File file = new File(fullPath);
		Uri packageUri = Uri.fromFile(file);
		Intent i = new Intent(Intent.ACTION_VIEW, packageUri);
		i.setDataAndType(packageUri, "application/vnd.android.package-archive");
		startActivity(i);
		this.removeDialog(UPDATEDIALOG);
		finish();
	}
	
	/**
	 * Closes the connecting dialog before showing the failure toast, so both are never shown
	 * together.
	 */
	private void showConnectFailedToast() {
		CommonAlertDialog.stopConnectNetworkAlertDialog();
		String success = getString(R.string.toast_connected_failed);
		Toast.makeText(this, success, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Shows the saved update message; confirming checks the SD card and its free space before
	 * opening the progress dialog and starting the download.
	 */
	public void showUpadteDialog() {
		String msg = ReaderPreferences.getUpdateMessage();
		LayoutInflater factory = LayoutInflater.from(this);
		View versionView = factory.inflate(R.layout.error_dialog, null);
		TextView textView = (TextView) versionView
				.findViewById(R.id.DialogText);
		textView.setText(msg + "     ");
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.Text_size_M));
		new AlertDialog.Builder(this)
				.setView(versionView)
				.setPositiveButton(R.string.bookstore_reserve_confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// A missing SD card and a full one get separate alerts; the
								// download starts only when both checks pass.
								if (mOfflineOperation.checkSDCard()) {
									if (!mOfflineOperation.checkFreeSpace()) {
										String message = getString(R.string.no_free_space_alert);
										mOfflineOperation.showNoSDCardAlert(message);
									} else {
										showDialog(UPDATEDIALOG);
										getDownloadFile();
									}
								} else {
									mOfflineOperation.showNoSDCardAlert();
								}
							}
						})
				.setNegativeButton(R.string.bookstore_reserve_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}
	
	/**
	 * Starts the update download from the saved URL, forcing the store position to sdcard during
	 * the download.
	 */
	public void getDownloadFile() {
		sendURL = ReaderPreferences.getUpdateUrl();
		// With no saved URL, a failure toast appears and no download starts.
		if (null == sendURL) {
			Toast.makeText(this,
					getString(R.string.update_failed), Toast.LENGTH_SHORT)
					.show();
		} else {
			URL url = null;
			try {
				url = new URL(sendURL);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sets JVM-wide http.proxyHost and http.proxyPort system properties, which apply to
			// every later HttpURLConnection in the process, not only this request.
			String proxy = "10.0.0.172";
			String port = "80";
			Properties systemProperties = System.getProperties();
			systemProperties.setProperty("http.proxyHost", proxy);
			systemProperties.setProperty("http.proxyPort", port);

			// The URL string is taken back from the connection object before it is handed to the
			// download layer.
			try {
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				sendURL = conn.getURL().toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The old position is kept in mPath so changeStorePosition can switch back to phone
			// when the download ends or is cancelled.
			mPath = ReaderPreferences.getStorePosition();
			if(!mPath.equals(SETTING_STORE_SDCARD))
			{
				ReaderPreferences.setStorePosition(SETTING_STORE_SDCARD);
				ReaderPreferences.save();
			}
			// Progress and results for this command come back through
			// handleResult(CM_FeedBackBase).
			CM_Utility.sendCommand(CM_CommandDef.CM_DOWNLOAD_START, sendURL, CM_ActivityList.OFFLINEMAINSCREEN);
		}
	}
	
	/**
	 * Builds the update-progress and cancel-confirm dialogs by id; showDialog reuses a built
	 * dialog until removeDialog discards it, so these views are created again only after removal.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		final LayoutInflater factory;
		Dialog dialog = null;
		switch (id) {
		// The progress bar and the two labels are kept in fields so handleResult(CM_FeedBackBase)
		// can update them.
		case UPDATEDIALOG:
			factory = LayoutInflater.from(this);
			View updateview = factory.inflate(R.layout.update, null);
			mProgressBarForUpdate = (ProgressBar) updateview.findViewById(R.id.progress_update);
			mDownloadsize = (TextView) updateview.findViewById(R.id.download_size);
			mDownloadpercent = (TextView) updateview.findViewById(R.id.download_percent);

			mProgressBarForUpdate.setMax(100);
			mProgressBarForUpdate.setProgress(0);
			dialog = new AlertDialog.Builder(this)
					.setView(updateview)
					.setPositiveButton(
							R.string.boutique_reserve_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The progress dialog's only button opens the cancel
									// confirmation instead of cancelling at once.
									OfflineMainScreen.this.showDialog(CANCELDIALOG);

								}
							}).setCancelable(false).create();
			break;
		// Confirming deletes the download by sendURL and restores the store position; declining
		// reopens the progress dialog.
		case CANCELDIALOG:
			factory = LayoutInflater.from(this);
			View cancelupdateview = factory.inflate(R.layout.error_dialog, null);
			TextView canceltextView = (TextView) cancelupdateview
					.findViewById(R.id.DialogText);
			canceltextView.setText(R.string.cancel_update_dialog_msg);
			dialog = new AlertDialog.Builder(this)
					.setView(cancelupdateview)
					.setPositiveButton(
							R.string.bookstore_reserve_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									CM_Utility.sendCommand(
											CM_CommandDef.CM_DOWNLOAD_DELETE,
											sendURL,
											CM_ActivityList.OFFLINEMAINSCREEN);
									changeStorePosition();

								}
							})
					.setNegativeButton(
							R.string.bookstore_reserve_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Shows the cached progress dialog again; the download was not
									// interrupted.
									showDialog(UPDATEDIALOG);
								}
							}).setCancelable(false).create();
			break;
		}
		return dialog;
	}

	/**
	 * Handles DRM replies: 0 means success and is ignored; 401 retries the registration-code
	 * request, and any other code, or a third 401, shows the matching error text.
	 */
	public void nofifyRes(int operationId, byte[] res) {
		if (operationId != 0) {
			if (operationId == 401) {
				// The counter goes 1, 2, 3 on successive 401 replies, so there are two retries
				// before the error toast.
				DRM_RETRYNUM++;
				if (DRM_RETRYNUM < 3) {
					RegCodeService.getInstance(this).getRegCode(this);
					return;
				}
			}
			Toast.makeText(this, mOfflineOperation.getErrStringByStatus(operationId), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Part of the observer interface; this screen ignores these notifications.
	 */
	public void notifyRes(int type, Object obj) {

	}

	/**
	 * If store position has changed, it need to return back after doing it
	 */
	private void changeStorePosition() {
		// Switches back to phone storage only when that was the setting before getDownloadFile
		// forced sdcard.
		if (SETTING_STORE_PHONE.equals(mPath)) {
			ReaderPreferences.setStorePosition(SETTING_STORE_PHONE);
			ReaderPreferences.save();
		}
	}
	/**
	 * BookShelfAdapter is used to show views of downloaded books.
	 * 
	 */
	private class BookShelfAdapter extends BaseAdapter {
		/**
		 * Grid adapter that draws each shelf entry with its cover, a title split over two lines, a
		 * recent-read badge and, in delete mode, a checkbox.
		 */
		private Context mContext;

		/**
		 * Set by bookNameSub and read right after it in getView; the second line is null for names
		 * of five characters or fewer.
		 */
		private String subBookName1;

		private String subBookName2;

		/**
		 * downloaded book storage list.
		 */
		public ArrayList<BookDetailInfo> mBooks;
		/**
		 * Entry being drawn by the current getView call.
		 */
		BookDetailInfo book;

		/**
		 * Shares the list passed in, which is the activity's mBookList, instead of copying it.
		 */
		public BookShelfAdapter(Context context,
				ArrayList<BookDetailInfo> offlineBookList) {
			mContext = context;
			mBooks = offlineBookList;
			options = new BitmapFactory.Options();
			// Decodes covers with sample size 2, so a bitmap has half the width and half the
			// height of the source image.
			options.inSampleSize = 2;
		}

		/**
		 * update current book list with a new list and set longClickFlag
		 * 
		 * @param list
		 *            updated list
		 * @param isLongClick
		 *            can be check flag
		 */
		public void updateAdapterList(ArrayList<BookDetailInfo> list,
				boolean isLongClick) {
			// Replaces the list reference; the caller must call notifyDataSetChanged afterwards
			// for the grid to redraw.
			mBooks = list;
			// Writes the activity's longClickFlag field, since the adapter has no field of its own
			// by that name.
			longClickFlag = isLongClick;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getCount()
		 */
		public int getCount() {
			// Includes placeholders, so the count is always a multiple of three after initData.
			return mBooks.size();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItem(int)
		 */
		public Object getItem(int position) {
			return (BookDetailInfo) mBooks.get(position);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Decode options shared by every getView call.
		 */
		BitmapFactory.Options options;

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View mConvertView = null;
			// Positions out of range or null entries get no view.
			if (position < 0 || position >= getCount()) {
				return null;
			}

			book = mBooks.get(position);
			if (book == null) {
				NLog.e(TAG, "return null!!!!");
				return null;
			}
			// Recycles the grid's old view when one is offered, so every visible part must be set
			// again below for each entry.
			if (convertView == null) {
				LayoutInflater factory = LayoutInflater.from(mContext);
				mConvertView = factory.inflate(R.layout.offline_gridview_item,
						null);
			} else {
				mConvertView = convertView;
			}
			LinearLayout layout = (LinearLayout) mConvertView
					.findViewById(R.id.backgroud);
			 // Column within the row picks the left, middle or right shelf segment, for example
			 // position 4 is 4 % 3 = 1, the middle.
			 if (position % 3 == 0) {
			 layout.setBackgroundResource(R.drawable.cmcc_book_shelf01);
			 } else if (position % 3 == 1) {
			 layout.setBackgroundResource(R.drawable.cmcc_book_shelf02);
			 } else if (position % 3 == 2) {
			 layout.setBackgroundResource(R.drawable.cmcc_book_shelf03);
			 }
			FrameLayout cover_backgroud = (FrameLayout) mConvertView.findViewById(R.id.cover_backgroud);
			TextView bookName1 = (TextView) mConvertView.findViewById(R.id.bookName1);
			TextView bookName2 = (TextView) mConvertView.findViewById(R.id.bookName2);
			// Placeholders get only the shelf segment; their titles and cover frame are hidden.
			if (book.showBackGroudFlag) {
				cover_backgroud.setVisibility(View.VISIBLE);
				ImageView icon = (ImageView) mConvertView.findViewById(R.id.wg_icon);
				
				// Without an image path the default cover is used.
				if(book.imagepath ==null){
					icon.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
				}else{
					BookDetailInfo detailInfo = book;
					NLog.e("sunyu_1", "book.imageUri ===="+ detailInfo.imageUri);
					testInnerService.DownloadInfoInner infoInner = new testInnerService.DownloadInfoInner();
					infoInner.imagepath = detailInfo.imagepath;
					infoInner.imageUri = detailInfo.imageUri;
					Bitmap bitmap ;
					// The stored cover is used when checkImageSize accepts it; otherwise a backup
					// image path is asked for, and the icon is left unchanged if none exists.
					if(BakDownloadImageUtil.checkImageSize(infoInner, true)){
						bitmap = BitmapFactory.decodeFile(book.imagepath,options);
	                    icon.setImageBitmap(bitmap);
					}else{
						NLog.e("sunyu_1", "into getBakImage");
						String imagePath = BakDownloadImageUtil.getBakImagePath(infoInner,mContext);
						if(imagePath != null){
							bitmap = BitmapFactory.decodeFile(imagePath,options);
	                        icon.setImageBitmap(bitmap);
						}
					}
				}

				String tempBookName = book.name;
				String bookName;
				// Recent-read entries of content type "2" show the content name followed by the
				// chapter name; other entries use the stored name with any trailing bracket part
				// removed, or the content name when the stored name is empty.
				if(book._id.equals(RECENTREADFLAG)&&book.contentType.equalsIgnoreCase("2")){
					bookName = book.contentName+" "+ book.chaptername;
				}
				else if ( !("".equals(tempBookName)) && tempBookName != null) {
					bookName = getBookName(tempBookName);
				}else{
					bookName = book.contentName;
				}
				// With no name, the previous title text stays on a recycled view.
				if (bookName != null) {
					bookName = bookName.trim();
					bookNameSub(bookName);
					bookName1.setVisibility(View.VISIBLE);
					bookName2.setVisibility(View.VISIBLE);
					bookName1.setText(subBookName1);
					bookName2.setText(subBookName2);
				}
				ImageView newReaderView = (ImageView) mConvertView.findViewById(R.id.new_reader_icon);
				// The recent-read badge appears only on entries taken from the recent-read list.
				if(book._id.equals(RECENTREADFLAG)){
					newReaderView.setVisibility(View.VISIBLE);
				}else{
					newReaderView.setVisibility(View.GONE);
				}

				CheckBox mCheckBox = (CheckBox) mConvertView.findViewById(R.id.mCheckBox);

				// Checkboxes appear only in delete mode and mirror isCheckFlag.
				if (longClickFlag) {
					mCheckBox.setVisibility(View.VISIBLE);
					if (book.isCheckFlag) {
						mCheckBox.setChecked(true);
					} else {
						mCheckBox.setChecked(false);
					}
					// The checkbox neither takes focus nor handles clicks, so the grid's item
					// click receives the tap and toggles the state.
					mCheckBox.setFocusable(false);
					mCheckBox.setClickable(false);
				} else {
					mCheckBox.setVisibility(View.GONE);
				}
				NLog.d(TAG, "return BookView");
			} else {
				bookName1.setVisibility(View.GONE);
				bookName2.setVisibility(View.GONE);
				cover_backgroud.setVisibility(View.GONE);
			}

			return mConvertView;
		}

		/**
		 * Drops everything from the last "(" on, for example "Title(3)" becomes "Title"; a null or
		 * empty name gives an empty string.
		 */
		private String getBookName(String mName) {
			String bookName = "";

			if (mName != null && !(mName.equals(""))) {
				// Uses the last "(", so only the final bracketed part is removed.
				if(mName.lastIndexOf("(")!=-1 ){
					bookName= mName.substring(0, mName.lastIndexOf("("));
				}else{
					bookName = mName;
				}
			}
			return bookName;
		}

		/**
		 * Splits a trimmed title into two lines, avoiding a break inside a run of digits; names of
		 * length five or less stay on the first line.
		 */
		private void bookNameSub(String bookname5) {
			// The checks below look at the characters at indices 3, 4 and 5 to find where a digit
			// run sits around the default break after five characters.
			if (bookname5.length() > 5) {
				String number = "0,1,2,3,4,5,6,7,8,9";
				String outSub4 = bookname5.substring(3, 4);
				String outSub5 = bookname5.substring(4, 5);
				String outSub6 = bookname5.substring(5, 6);

				// When indices 4 and 5 are digits, the break moves to keep the digits together;
				// for example "abcd12xyz" has no digit at 3 or 2, so it splits into "abcd" and
				// "12xyz".
				if (number.contains(outSub5) && number.contains(outSub6)) {
					// 789英 789日 7893法 78英 78日 7法 789456 78456
					String sub4 = bookname5.substring(3, 4);
					String sub3 = bookname5.substring(2, 3);
					if (number.contains(sub4)) {
						if (number.contains(sub3)) {
							subBookName1 = bookname5.substring(0, Math.min(7, bookname5.length()));
							subBookName2 = bookname5.substring(Math.min(7, bookname5.length()));
						} else {
							subBookName1 = bookname5.substring(0, 3);
							subBookName2 = bookname5.substring(3);
						}
					} else {
						if (number.contains(sub3)) {
							subBookName1 = bookname5.substring(0, 6);
							subBookName2 = bookname5.substring(6);
						} else {
							subBookName1 = bookname5.substring(0, 4);
							subBookName2 = bookname5.substring(4);
						}
					}
				} else if (number.contains(outSub4) && number.contains(outSub5)
						&& !number.contains(outSub6)) {
					// 环游日 78环 环游法 7环
					subBookName1 = bookname5.substring(0, 6);
					// Digits at 3 and 4 with a non-digit at 5 split after six characters, so the
					// digit pair stays on the first line.
					subBookName2 = bookname5.substring(6);

				} else if (!number.contains(outSub4)
						&& number.contains(outSub5) && !number.contains(outSub6)) {
					// 迪斯科
					subBookName1 = bookname5.substring(0, 4);
					// Only index 4 is a digit, so the split comes after four characters and the
					// digit starts the second line.
					subBookName2 = bookname5.substring(4);

				} else {
					// Default split after five characters, for example "abcdefgh" becomes "abcde"
					// and "fgh".
					subBookName1 = bookname5.substring(0, 5);
					subBookName2 = bookname5.substring(5);
				}

			} else {
				// The second line is null here, so callers must tolerate a null title for it.
				subBookName1 = bookname5;
				subBookName2 = null;
			}
		}
	}
	
}
