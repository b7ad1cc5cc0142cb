/*
 * Shows downloaded books together with recently read entries as one paged list, with keyword
 * search, a multi-select delete mode and a popup center menu. It also handles the login and
 * authentication replies and the client update download. getAdapterList builds the full list mList
 * from OfflineUtil, initData copies its first mListCount entries into adapterList, and
 * setListAdapter wraps that copy in OfflineMainAdapter; refreshView later grows the copy a page at
 * a time. The flags mShowSearch, mShowSearchResult and longClickFlag are shared by the views, the
 * click handlers and the adapter, and the adapter inserts a header row at position 0 while search
 * results are shown. handleResult(int) chains the network requests 1, 90, 8 and 17, each step
 * posting the next, while handleResult(CM_FeedBackBase) drives the update progress dialog.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.Reader;
import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.drm.RegCodeService;
import com.renvilia.reader.meb.observer.MebObserver;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_FeedBackBase;
import com.renvilia.reader.midlayer.CM_FeedBackDownload;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.common.BakDownloadImageUtil;
import com.renvilia.reader.ui.common.OfflineUtil;
import com.renvilia.reader.ui.common.TagDef;

import java.io.File;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class OfflineMainList extends ScreenManager implements MebObserver
{
	/**
	 * Static handle returned by Instance(); it is set in onCreate before OfflineOperation is built
	 * and cleared in onDestroy, so it is null whenever no instance is alive.
	 */
	private static OfflineMainList mSelf = null;
	private String Tag = "OfflineMainList";
	private final int STATUS_NONE = 0;
	private final int STATUS_RUNNING = 1;
	private final int STATUS_COMPLETED = 3;
	/**
	 * Lifecycle marker read through status(): STATUS_RUNNING once onCreate has finished and
	 * STATUS_NONE again after onDestroy.
	 */
	private int status = STATUS_NONE;
	private static final String SETTING_STORE_PHONE = "phone";
	private static final String SETTING_STORE_SDCARD = "sdcard";
	/**
	 * Field-by-field copies of the first mListCount entries of mList; this is what the adapter
	 * shows and what check flags are set on, so rebuilding it discards any selection.
	 */
	private ArrayList<OfflineUtil.BookDetailInfo> adapterList;
	/**
	 * Full result of getAdapterList: recent-read entries first, then downloaded books, filtered by
	 * mKeyWord when a search is active.
	 */
	private ArrayList<OfflineUtil.BookDetailInfo> mList;
	public Context mContext;
	/**
	 * Size of mList at the last initData; the adapter compares it with its own item count to
	 * decide whether a "more" footer is needed.
	 */
	private int m_ListSize = 0;
	private String m_ID;
	private RelativeLayout bottomLayout;
	private Button deleteButton;
	private Button cancelSelectButton;
	/**
	 * True while the list is in multi-select delete mode; it makes the adapter show checkboxes and
	 * turns the login button into a select-all toggle.
	 */
	protected boolean longClickFlag;
	protected boolean deleteFlag;
	private boolean selectAllFlag;
	/**
	 * Full list size at the last initData; controlBottomButton compares the checked count with it
	 * to pick the select-all or cancel-all label.
	 */
	private int dataListLength;
	/**
	 * Text colour the delete button had at startup, restored by setBottomButtonEnable when the
	 * bottom buttons become usable again.
	 */
	private int defaultColor;
	public OfflineOperation mOfflineOperation;
	/**
	 * Trimmed search keyword passed to OfflineUtil.getBookData; an empty value lists all
	 * downloads.
	 */
	private String mKeyWord = "";
	/**
	 * mShowSearch only controls whether the search bar is visible; mShowSearchResult means the
	 * list is filtered and the adapter shows a header row at position 0.
	 */
	private boolean mShowSearch = false;
	private boolean mShowSearchResult = false;
	private EditText mEditText;
	private TextView mTextView;
	private TextView title_text;
	private Button mLoginButton;
	private OfflineMainAdapter adapter;
	/**
	 * Set when the registration reply already carried update info, so the later authentication
	 * reply in request 90 skips parsing it again.
	 */
	private boolean mRegisterUpdate = false;
	private ListView mListView;

	/**
	 * Page size for incremental loading; mListCount is always a whole number of pages before it is
	 * clamped to the list size.
	 */
	private final int ONE_PAGE_COUANT = 20;
	/**
	 * One past the last visible row index, updated on every scroll and used to tell when the
	 * footer row has come into view.
	 */
	private int lastItem = 0;
	private int mCurrentPage = 1;
	private int mListCount = ONE_PAGE_COUANT;
	private View mSearchView;
	/**
	 * Marker stored in BookDetailInfo._id for recent-read entries, which open in the online reader
	 * and are deleted by content ID instead of by path.
	 */
	private String RECENTREADFLAG = "recentreadflag";
	
	/**
	 * Dialog ids passed to showDialog and onCreateDialog.
	 */
	private final int UPDATEDIALOG =1;
	private final int CANCELDIALOG = 3;
	private ProgressBar mProgressBarForUpdate;
    private TextView mDownloadsize;          
    private TextView mDownloadpercent;
    /**
     * Last download percentage computed in handleResult(CM_FeedBackBase).
     */
    private int count = 0;
    /**
     * URL of the update package; also used by the cancel dialog to delete the running download.
     */
    private String sendURL = null;
    /**
     * Number of 401 replies seen during the current registration-code fetch; reset to 0 in the
     * request 8 step.
     */
    private int DRM_RETRYNUM = 0;
	
	/**
	 * Number of downloaded books from the last getAdapterList; the search button refuses to open
	 * search when it is zero.
	 */
	private int downLoadBooksSize = 0;
	private ArrayList<OfflineUtil.BookDetailInfo> DownLoadBooks;
	private String mPath=null;
	/**
	 * Value of dataListLength just before a search was started, used by onCreateOptionsMenu to
	 * enable menu items while results are shown.
	 */
	protected int oldListViewDataSize;
	boolean mIsLogin = false;
	
	/**
	 * Returns the live instance, or null when none exists.
	 */
	public static OfflineMainList Instance()
    {
        return mSelf;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// mSelf must be assigned before OfflineOperation is constructed, because it is passed to
		// that constructor.
		mSelf = this;
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mOfflineOperation = new OfflineOperation(mSelf, this);
		getWindow().setBackgroundDrawableResource(R.color.gravy);
		BookMainPage.isFirst = true;
		setContentView(R.layout.offline_listview_main);
		
		bottomLayout = (RelativeLayout) findViewById(R.id.offline_bottom_layout);
		
		mEditText = (EditText) findViewById(R.id.offline_keyword);
		// The edit box is widened to the sum of the edit and spinner dimensions, so it fills the
		// space a spinner would otherwise take.
		int nEditWidth = (int) (getResources().getDimension(R.dimen.SearchBlock_Edit_width)+
		   		      getResources().getDimension(R.dimen.SearchBlock_Spinner_width));
		mEditText.setWidth(nEditWidth);
		mEditText.addTextChangedListener(changedWatcher);
		// indexOf(...) > 0 only matches when "1.6_" occurs after the first character of the
		// version string, not at its start; in that case the box gets an extra top margin.
		if (CM_Utility.getClientVersion().indexOf("1.6_")> 0 )
		{
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)mEditText.getLayoutParams();
		    param.topMargin = (int) getResources().getDimension(R.dimen.SearchBlock_Edit_y2);
		    mEditText.setLayoutParams(param);
		}
		ImageButton imageButton = (ImageButton) findViewById(R.id.offline_search);
		imageButton.setImageResource(R.drawable.search_block_selector);
		imageButton.setClickable(true);
		imageButton.setFocusable(false);
		imageButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					mKeyWord = mEditText.getText().toString().trim();
					// An empty keyword shows an information dialog whose confirm button only
					// closes it; the list is left unchanged.
					if ( mKeyWord.equalsIgnoreCase("") )
					{
						View view;
						LayoutInflater inflater = LayoutInflater.from(OfflineMainList.this);
						view = inflater.inflate(R.layout.error_dialog,null);
						TextView tv = (TextView) view.findViewById(R.id.DialogText);
						String msg = getResources().getString(R.string.edit_box_blank);
						tv.setText(msg+"     ");
						ImageView iv = (ImageView) view.findViewById(R.id.DialogImage);
						iv.setImageResource(R.drawable.cmcc_dialog_information);	
						new AlertDialog.Builder(OfflineMainList.this)
						.setView(view)
						.setPositiveButton(getString(R.string.button_confirm), new DialogInterface.OnClickListener()
						{
						    public void onClick(DialogInterface dialog, int whichButton)
						    {
						    	
						    }
						}).show();
					}
					else
					{	
						// Stores the size of the unfiltered list before switching to results,
						// because dataListLength will be overwritten by the filtered size.
						oldListViewDataSize = dataListLength;
						NLog.e("mengxd", "oldListViewDataSize="+oldListViewDataSize);
						mShowSearchResult = true;
						// A new search always restarts at the first page.
						mListCount = ONE_PAGE_COUANT;
						mCurrentPage = 1;
						initData();
						initView();
					}
				}
			
		});
		mLoginButton = (Button) findViewById(R.id.offline_login_button);
		mLoginButton.setFocusable(false);
		mLoginButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mShowSearch)
				{
					EditText mEditText = (EditText)findViewById(R.id.offline_keyword);
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				}
				
				// In select mode this button toggles select-all, and it does nothing when the list
				// is empty; outside select mode it starts login.
				if (longClickFlag)
				{
					if (dataListLength != 0)
					{
						if (selectAllFlag)
						{
							cancelSelectALL();
						}
						else
						{
							selectALL();
						}
					}
				}
				else
				{
					mOfflineOperation.loginSys();
				}
			}
			
		});
		Button searchButton = (Button) findViewById(R.id.offline_search_button);
		searchButton.setFocusable(false);
		searchButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opening search is refused when there are no downloads and no search is active;
				// closing an active search is always allowed.
				if (downLoadBooksSize==0 && mShowSearchResult == false)
				{
					Toast.makeText(OfflineMainList.this, getString(R.string.offline_main_search_empty_toast), Toast.LENGTH_SHORT).show();	
				}
				else
				{
					if (mShowSearch)
					{
						EditText mEditText = (EditText)findViewById(R.id.offline_keyword);
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mEditText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
						// Closing the bar while results are shown also clears the keyword and
						// reloads the unfiltered list from page one.
						if (mShowSearchResult)
						{
							mKeyWord = "";
							mListCount = ONE_PAGE_COUANT;
							mCurrentPage = 1;
							mShowSearchResult = false;
							initData();
						}
						mShowSearch = false;	
					}
					else
					{
						mShowSearch = true;
					}
					initView();
				}
				
			}
			
		});
		mListView = (ListView) findViewById(R.id.block_inner_list);
		mListView.setFocusable(false);
		
		mSearchView = findViewById(R.id.offline_search_layout);
		mTextView = (TextView)findViewById(R.id.offline_empty);
		title_text = (TextView)findViewById(R.id.offline_title);
		cancelSelectButton = (Button)findViewById(R.id.offline_cancelSelect_button);
		cancelSelectButton.setOnClickListener(cancelSelectListener);
		deleteButton = (Button)findViewById(R.id.offline_delete_button);
		deleteButton.setOnClickListener(deleteSelectListener);
		DownLoadBooks = new ArrayList<OfflineUtil.BookDetailInfo>();
		// Captured before any call to setBottomButtonEnable(false) can turn the text gray.
		defaultColor = deleteButton.getTextColors().getDefaultColor();
		// initData must run before initView, because initView reads m_ListSize and hands
		// adapterList to the adapter.
		initData();
		initView();
		status = STATUS_RUNNING;
		
	}	
	/**
	 * Clears an active search once the user deletes all text from the keyword box, the same way
	 * the search button does.
	 */
	protected TextWatcher changedWatcher = new TextWatcher()
	{
		// Records whether the box held text just before the current edit; afterTextChanged resets
		// the search only on a change from non-empty to empty.
		boolean hadText = false;
		@Override
		public void afterTextChanged(Editable s)
		{
			// Example: with "a" in the box and results shown, deleting it makes beforeTextChanged
			// set hadText to true, then afterTextChanged sees "" and reloads the unfiltered list.
			if (mShowSearchResult == true && hadText == true)
			{
				String afterText = mEditText.getText().toString();
				if(afterText==null||"".equals(afterText))
				{
					if (mShowSearch)
					{
						EditText mEditText = (EditText)findViewById(R.id.offline_keyword);
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mEditText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
						mKeyWord = "";
						mListCount = ONE_PAGE_COUANT;
						mCurrentPage = 1;
						mShowSearchResult = false;
						initData();
						mShowSearch = false;
						initView();
					}
				}
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			// Reads the box itself rather than s; both hold the text before the change at this
			// point.
			String afterText = mEditText.getText().toString();
			if (afterText==null ||afterText.length()<=0)
			{
				hadText = false;
			}
			else
			{
				hadText = true;
			}
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}
		
	};
	
	/**
	 * Unchecks every row and greys out the bottom buttons; it only has an effect in select mode.
	 */
	protected OnClickListener cancelSelectListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (longClickFlag)
			{
				cancelSelectALL();
				setBottomButtonEnable(false);
			}
		}
	};
	
	/**
	 * Passes adapterList, so only rows that are currently loaded and checked can be deleted.
	 */
	protected OnClickListener deleteSelectListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (longClickFlag)
			{
				deleteBooks(adapterList);
			}
		}
	};
	
	/**
	 * Asks for confirmation, then deletes each checked entry: recent-read entries through
	 * delRecentReadBook by content ID, downloaded books through deleteBook with their id and file
	 * path. After that it resets the view state and rebuilds the list from storage.
	 */
	public void deleteBooks(final ArrayList<OfflineUtil.BookDetailInfo> tempBooks)
	{
		View view;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		view = inflater.inflate(R.layout.bookstore_dialog,null);
		TextView tv = (TextView) view.findViewById(R.id.DialogText);
		String msg = mContext.getString(R.string.delete_current_downloading);
		tv.setText(msg+"     ");
		new AlertDialog.Builder(mContext)
		.setView(view)
		.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener()
		{
		    public void onClick(DialogInterface dialog, int which)
		    {
		    	int count = tempBooks.size();
		    	int deleteNewRead = 0;
		    	for (int i=0; i<count;++i)
		    	{
		    		OfflineUtil.BookDetailInfo tempBook = tempBooks.get(i);
		    		if (tempBook.isCheckFlag)
		    		{
			    		if (tempBook._id.equals(RECENTREADFLAG))
			    		{
			    			offlineDataHelper.delRecentReadBook(tempBook.contentID);
			    			deleteNewRead++;
			    		}
			    		else
			    		{
			    			offlineDataHelper.deleteBook(tempBook._id, tempBook.path);
			    		}
		    		}
		    	}
		    	// getDataCount counts the remaining downloaded rows; when none are left the search
		    	// state and paging are reset.
		    	if (getDataCount()==0)
		    	{
		    		mShowSearch = false;
		    		mShowSearchResult = false;
					mListCount = ONE_PAGE_COUANT;
					mCurrentPage = 1;
		    	}
		    	// deleteAfterSetView must run before initData, so the reload uses an empty keyword
		    	// and leaves select mode.
		    	deleteAfterSetView();
		    	initData();
				initView();
		    }
		    }).
		    setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() 
		    {
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					
				}
			}).setCancelable(false).show();
	}
	/**
	 * Leaves select mode, clears the keyword and search box, resets paging and restores the normal
	 * title and login button text.
	 */
	private void deleteAfterSetView()
	{
		longClickFlag = false;
		mKeyWord="";
		mEditText.setText("");
		mShowSearch = false;
		mShowSearchResult = false;
		mListCount = ONE_PAGE_COUANT;
		mCurrentPage = 1;
		bottomLayout.setVisibility(View.GONE);
		mLoginButton.setText(R.string.offline_main_login_text);
		title_text.setText(R.string.offline_main_download_text);	
	}
	/**
	 * Marks every loaded row as checked, switches the login button label and enables the bottom
	 * buttons.
	 */
	private void selectALL()
	{
		selectAllFlag = true;
		mLoginButton.setText(R.string.left_button_text3);
		// The null and size guard skips notifyDataSetChanged when nothing is loaded, but the
		// buttons are still enabled.
		if (adapterList != null && adapterList.size() > 0)
		{
			for (int i =0;i<adapterList.size();++i)
			{
				adapterList.get(i).isCheckFlag = true;
			}
			adapter.notifyDataSetChanged();
		}
		setBottomButtonEnable(true);
	}
	
	/**
	 * Reverse of selectALL: unchecks every loaded row, restores the select-all label and disables
	 * the bottom buttons.
	 */
	private void cancelSelectALL()
	{
		selectAllFlag = false;
		mLoginButton.setText(R.string.left_button_text2);
		if (adapterList != null && adapterList.size() > 0)
		{
			for (int i =0;i<adapterList.size();++i)
			{
				adapterList.get(i).isCheckFlag = false;
			}
			adapter.notifyDataSetChanged();
		}
		setBottomButtonEnable(false);
	}
	
	/**
	 * Counts checked rows in adapterList and sets the bottom buttons and login label to match. Any
	 * checked row enables the buttons. The cancel-all label appears only when the count equals
	 * dataListLength, the size of the full list.
	 */
	private void controlBottomButton()
	{
		int selectCount = 0;
		boolean buttonEnableFlag = false;
		for (int i = 0; i < adapterList.size(); ++i)
		{
			if (adapterList.get(i).isCheckFlag)
			{
				++selectCount;
			}
		}
		if (selectCount > 0)
		{
			buttonEnableFlag = true;
		}
		else
		{
			buttonEnableFlag = false;
		}
		if (buttonEnableFlag)
		{
			setBottomButtonEnable(true);
			if (selectCount == dataListLength)
			{
				selectAllFlag = true;
				mLoginButton.setText(R.string.left_button_text3);
			}
			else
			{
				selectAllFlag = false;
				mLoginButton.setText(R.string.left_button_text2);
			}
		}
		else
		{
			// With nothing checked, the select-all state is cleared so the next tap on the login
			// button selects everything.
			if (selectAllFlag)
			{
				selectAllFlag = false;
				mLoginButton.setText(R.string.left_button_text2);
			}
			setBottomButtonEnable(false);
		}
	}
	
	/**
	 * A disabled state is shown as gray text and unclickable buttons; the buttons stay visible.
	 */
	private void setBottomButtonEnable(boolean buttonEnable)
	{
		if (buttonEnable)
		{
			deleteButton.setTextColor(defaultColor);
			deleteButton.setClickable(true);
			cancelSelectButton.setTextColor(defaultColor);
			cancelSelectButton.setClickable(true);
		}
		else
		{
			deleteButton.setTextColor(Color.GRAY);
			deleteButton.setClickable(false);
			cancelSelectButton.setTextColor(Color.GRAY);
			cancelSelectButton.setClickable(false);
		}
	}
	
	/**
	 * After a real pause it reloads the list unless select mode is active, so that checked rows
	 * are kept. The CM_Utility.isScreenOn flag suppresses one reload and is then cleared.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if (!CM_Utility.isScreenOn && onPauseFlag)
		{
			NLog.e(Tag, "onResume");
			if (!longClickFlag)
			{
				// onPauseFlag is still true here, so initData loads the whole list rather than one
				// page, which keeps rows that were scrolled into view.
				initData();
				initView();
				
				// If select mode blocked the reload, the flag stays true and the next initData
				// will also load every row.
				onPauseFlag = false;
				adapter.notifyDataSetChanged();
			}
		}
		if (CM_Utility.isScreenOn)
		{
			CM_Utility.isScreenOn = false;
		}
		
	}

	private boolean onPauseFlag;
	@Override
	protected void onPause()
	{
		super.onPause();
		onPauseFlag = true;
		NLog.e(Tag, "onPause");
	}

	/**
	 * Drops both lists and the menu panel and clears the static instance, so Instance() returns
	 * null afterwards.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (mList != null)
		{
			mList.clear();
			mList = null;
		}
		if (adapterList != null)
		{
			adapterList.clear();
			adapterList = null;
		}
		
		if (mCenterMenuPanel != null)
		{
			mCenterMenuPanel = null;
		}
		status = STATUS_NONE;
		mSelf = null;
	}
	/**
	 * Rebuilds mList from storage, then copies its first mListCount entries into a new
	 * adapterList. After a pause mListCount becomes the full size; otherwise it is clamped to it.
	 * Example: 45 entries on page 1 gives 20 copies, and 8 entries gives 8. isCheckFlag is not
	 * among the copied fields.
	 */
	private void initData()
	{
		getAdapterList();
		dataListLength = mList.size();
		m_ListSize = mList.size();
		if (onPauseFlag)
		{
			mListCount = m_ListSize;
		}
		else
		{
			if (mListCount > m_ListSize)
			{
				mListCount = m_ListSize;
			}
		}
		OfflineUtil.BookDetailInfo m_content;	
		m_content = new OfflineUtil.BookDetailInfo();
		adapterList = new ArrayList<OfflineUtil.BookDetailInfo>();
		
		for(int index = 0;index < mListCount ;index ++)
		{
			m_content = new OfflineUtil.BookDetailInfo();
			m_content._id = mList.get(index)._id;
			m_content.name = mList.get(index).name;
			m_content.size = mList.get(index).size;
			m_content.status = mList.get(index).status;
			m_content.contentName = mList.get(index).contentName;
			m_content.contentID = mList.get(index).contentID;
			m_content.path = mList.get(index).path;
			m_content.sendURL = mList.get(index).sendURL;
			m_content.downloadSize = mList.get(index).downloadSize;
			m_content.downloadTime = mList.get(index).downloadTime;
			m_content.fullSize = mList.get(index).fullSize;
			m_content.imageUri = mList.get(index).imageUri;
			m_content.imagepath = mList.get(index).imagepath;
			m_content.chargeMode = mList.get(index).chargeMode;
			m_content.contentType = mList.get(index).contentType;
			m_content.chapterID = mList.get(index).chapterID;
			m_content.chaptername = mList.get(index).chaptername;
			m_content.page = mList.get(index).page;
			adapterList.add(m_content);
		}
	}
	
	/**
	 * Counts the rows in the download table with type = 3, returning 0 when the query gives no
	 * cursor.
	 */
	private int getDataCount()
	{
		Cursor phonesCursor = getContentResolver().query(Reader.Download.CONTENT_URI, TagDef.PROJECTION, "type = 3",
		     				  null, null);
		int count = 0;
		if (phonesCursor != null)
		{
			count = phonesCursor.getCount();
			phonesCursor.close();
		}
		return count;
	}
	private OfflineUtil offlineDataHelper;
	/**
	 * Builds mList with recent-read entries first, but only when no search result is active,
	 * followed by the downloaded books that match mKeyWord. When both lists are non-empty, the
	 * recent reads are first passed through recentReadsCompareToDownloadBooks; if that yields
	 * nothing, the raw recent-read list is used instead.
	 */
	private void getAdapterList()
	{
		mList = new ArrayList<OfflineUtil.BookDetailInfo>();
		// A new OfflineUtil is created on each reload, and deleteBooks uses this same helper.
		offlineDataHelper = new OfflineUtil(this);
		DownLoadBooks.clear();
		ArrayList<OfflineUtil.BookDetailInfo> tempBookMarks = new ArrayList<OfflineUtil.BookDetailInfo>();
		if (mShowSearchResult == false)
		{
			tempBookMarks = offlineDataHelper.getRecentReadBookList();
		}
		DownLoadBooks = offlineDataHelper.getBookData(mKeyWord);
		int tempBookMarksSize = tempBookMarks.size();
		ArrayList<OfflineUtil.BookDetailInfo> recentReadBooks = null;
		if (tempBookMarksSize > 0)
		{
			if (tempBookMarksSize> 0 && DownLoadBooks.size() > 0)
			{
				recentReadBooks = offlineDataHelper.recentReadsCompareToDownloadBooks(tempBookMarks, DownLoadBooks);
			}
			if (recentReadBooks!=null && recentReadBooks.size() > 0)
			{
				int recentReadBooksSize = recentReadBooks.size();
				for (int i =0;i<recentReadBooksSize;++i)
				{
					mList.add(recentReadBooks.get(i));
				}
			}
			else
			{
				for (int i = 0;i<tempBookMarksSize;++i)
				{
					mList.add(tempBookMarks.get(i));
				}
			}
		}
		downLoadBooksSize = DownLoadBooks.size();
		if (downLoadBooksSize > 0)
		{
			for (int i = 0; i < downLoadBooksSize; ++i)
			{
				mList.add(DownLoadBooks.get(i));
			}
		}
	}
	/**
	 * Shows or hides the search bar and swaps between the empty-message text and the list, then
	 * rebuilds the adapter. It drops the menu panel so the next menu press rebuilds it with item
	 * states that match the new list.
	 */
	private void initView()
	{
		if (mCenterMenuPanel != null)
		{
			mCenterMenuPanel = null;
		}
		if (mShowSearch)
		{
			mSearchView.setVisibility(View.VISIBLE);
		}
		else
		{
			mSearchView.setVisibility(View.GONE);
		}
		
		if (m_ListSize == 0)
		{
			// The empty message tells "no search results" apart from "nothing downloaded".
			if (mShowSearchResult)
			{
				mTextView.setText(R.string.search_result_empty);
			}
			else
			{
				mTextView.setText(R.string.offline_downloaded_empty);
			}
			mTextView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
		else
		{
			mTextView.setVisibility(View.GONE);
			mListView = (ListView)findViewById(R.id.block_inner_list);
			mListView.setVisibility(View.VISIBLE);
		}
		
		setListAdapter();
		
		// After a reload in select mode, the bottom buttons and label are recomputed from the rows
		// that are still checked.
		if (longClickFlag)
		{
			controlBottomButton();
		}
	}
	
	/**
	 * Creates a new adapter on every call and attaches the scroll, click and long-click handlers.
	 * The list view is then pointed at the new adapter, so any earlier adapter is no longer used.
	 */
	private void setListAdapter()
	{	
		NLog.e("mengxd", "setListAdapter adapterList.size="+adapterList.size());
		adapter = new OfflineMainAdapter(this, adapterList);	
		mListView.setOnScrollListener(new OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState)
			{
				if(adapterList!=null)
				{
					int adapterCount = adapterList.size();
					// Loads the next page once scrolling stops with the footer row in view.
					// Example: 20 of 45 rows loaded with no header gives 21 rows; lastItem 21 >
					// 20, so page 2 sets mListCount to 20 + 20 × 1 = 40.
					if( adapterCount < m_ListSize 
							&& lastItem >  adapterCount
							&& scrollState == OnScrollListener.SCROLL_STATE_IDLE)
					{
						mCurrentPage = mCurrentPage + 1;
						mListCount = ONE_PAGE_COUANT + ONE_PAGE_COUANT*(mCurrentPage-1);
						refreshView();
					}
				}
				
			}

			@Override
			public void onScroll(AbsListView view,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount)
			{
				// Position just past the last visible row, including header and footer rows.
				lastItem = firstVisibleItem + visibleItemCount;
			}
			
		});
		
		mListView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				NLog.e("mengxd", "short Click");
				if (mShowSearch)
				{
					EditText mEditText = (EditText)findViewById(R.id.offline_keyword);
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// While results are shown, row 0 is the header, so list positions are shifted down
				// by one to index adapterList; tapping the header does nothing.
				int pos = position;     
				if (mShowSearchResult == true)
				{
					if (position == 0)
					{
						return;
					}
					else
					{
						--pos;
					}
				}
				OfflineUtil.BookDetailInfo mContent = adapterList.get(pos);
				// In select mode a tap toggles both the checkbox and the row's flag; otherwise
				// recent-read entries open the online reader and downloads open the offline
				// reader.
				if (longClickFlag)
				{
					CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.mCheckBox);
					if (mCheckBox.isChecked())
					{
						mContent.isCheckFlag = false;
						mCheckBox.setChecked(false);
					}
					else
					{
						mContent.isCheckFlag = true;
						mCheckBox.setChecked(true);
					}
					controlBottomButton();
				}
				else if (mContent._id.equals(RECENTREADFLAG))
				{					
					mOfflineOperation.startOnlineReader(mContent);
				}
				else
				{					
					mOfflineOperation.startOfflineReader(mContent);
				}
			}			
		});
		
		mListView.setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id)
			{
				if (mShowSearch)
				{
					EditText mEditText = (EditText)findViewById(R.id.offline_keyword);
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// A long click enters select mode with the pressed row already checked, then shows
				// the bottom bar.
				longClickFlag = true;
				int pos = position;
				if (mShowSearchResult == true)
				{
					if (position == 0)
					{
						return false;
					}
					else
					{
						--pos;
					}
				}
				adapterList.get(pos).isCheckFlag = true;
				adapter.notifyDataSetChanged();
				toDeleteItemView();
				controlBottomButton();
				return true;
			}
		});
	
		
		// Dividers are removed; the row backgrounds provide the separation.
		mListView.setFocusable(false);
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setAdapter(adapter);	
	}

	/**
	 * Switches the chrome to select mode: the bottom bar is shown and the title and left button
	 * get their select-mode texts.
	 */
	private void toDeleteItemView()
	{
		bottomLayout.setVisibility(View.VISIBLE);
		mLoginButton.setText(R.string.left_button_text2);
		title_text.setText(R.string.title_text2);
	}
	
	/**
	 * Reverse of toDeleteItemView, used when Back leaves select mode.
	 */
	private void toShowItemView()
	{
		bottomLayout.setVisibility(View.GONE);
		mLoginButton.setText(R.string.offline_main_login_text);
		title_text.setText(R.string.offline_main_download_text);
	}
	/**
	 * Grows adapterList to mListCount entries, clamped to the list size, and gives it to the
	 * existing adapter instead of creating a new one. Example: page 3 of 45 entries asks for 60,
	 * clamped to 45, so the footer disappears. The entries are new copies, so check flags on rows
	 * already loaded are lost.
	 */
	private void refreshView()
	{
		if (mListCount > m_ListSize)
		{
			mListCount = m_ListSize;
		}
		OfflineUtil.BookDetailInfo m_content = new OfflineUtil.BookDetailInfo();
		adapterList = new ArrayList<OfflineUtil.BookDetailInfo>();
		for(int index = 0;index < mListCount ;++index )
		{
			m_content = new OfflineUtil.BookDetailInfo();
			m_content._id = mList.get(index)._id;
			m_content.name = mList.get(index).name;
			m_content.size = mList.get(index).size;
			m_content.status = mList.get(index).status;
			m_content.contentName = mList.get(index).contentName;
			m_content.contentID = mList.get(index).contentID;
			m_content.path = mList.get(index).path;
			m_content.sendURL = mList.get(index).sendURL;
			m_content.downloadSize = mList.get(index).downloadSize;
			m_content.downloadTime = mList.get(index).downloadTime;
			m_content.fullSize = mList.get(index).fullSize;
			m_content.imageUri = mList.get(index).imageUri;
			m_content.imagepath = mList.get(index).imagepath;
			m_content.chargeMode = mList.get(index).chargeMode;
			m_content.contentType = mList.get(index).contentType;
			m_content.chapterID = mList.get(index).chapterID;
			m_content.chaptername = mList.get(index).chaptername;
			m_content.page = mList.get(index).page;
			adapterList.add(m_content);
		}
		adapter.updateAdapterList(adapterList);
		adapter.notifyDataSetChanged();
	}
	public void setID(String id)
	{
		m_ID = id;
	}
	public String getID()
	{
		return m_ID;
	}
	
	/**
	 * Rounds half up to two decimals through BigDecimal. Example: 1.234567 gives 1.23. Because
	 * BigDecimal(double) keeps the exact binary value, 2.675 is stored as 2.67499… and gives 2.67.
	 */
	private double Number2(double pDouble) 
	{
		BigDecimal bd = new BigDecimal(pDouble);
		BigDecimal bd1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		return bd1.doubleValue();
	}
	
	/**
	 * Takes the text between the last "(" and the final character, trimmed. Example: "Book(Ann)"
	 * has "(" at 4 and length 9; since 8 > 5 the result is substring(5, 8) = "Ann". "Book()" fails
	 * 5 > 5 and gives "".
	 */
	private String getBookAuthor(String name)
	{
		String bookAuthor = "";
		if (name!=null && !name.equals(""))
		{
			if (name.lastIndexOf("(")!=-1 && (name.length()-1)>(name.lastIndexOf("(")+1))
			{
				bookAuthor = name.substring(name.lastIndexOf("(")+1, name.length()-1).trim();
			}
		}
		return bookAuthor;
	}
	
	/**
	 * Returns everything before the last "(", so "Book(Ann)" gives "Book"; names without "(" are
	 * returned whole, and null or empty names give "".
	 */
	private String getBookName(String name)
	{
		String bookName = "";
		if (name != null && !name.equals(""))
		{
			if (name.lastIndexOf("(")!=-1)
			{
				bookName = name.substring(0, name.lastIndexOf("("));
			}
			else
			{
				bookName = name;
			}
		}
		return bookName;
	}
	
	public int status()
	{
		return status;
	}
	
	/**
	 * Menu is swallowed in select mode so the panel cannot open there. Back shows the quit dialog
	 * only from the plain list; otherwise it clears search, reloads and leaves select mode, and it
	 * is always consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_MENU:
				if (longClickFlag)
				{
					return true;
				}
				break;
			case KeyEvent.KEYCODE_BACK:
				if (!mShowSearch && mKeyWord.equals("") && !longClickFlag)
				{
					showQuitAlert();
				}
				else
				{
					mKeyWord = "";
					mShowSearch = false;
					mShowSearchResult = false;
					mListCount = ONE_PAGE_COUANT;
					mCurrentPage = 1;
					initData();
					initView();
					// initData has already made new copies without check flags, so this loop only
					// re-notifies the adapter before the chrome is restored.
					if (longClickFlag)
					{
						if (adapterList != null && adapterList.size() > 0)
						{
							int adapterSize = adapterList.size();
							for (int i = 0;i<adapterSize;++i)
							{
								adapterList.get(i).isCheckFlag = false;
							}
							adapter.notifyDataSetChanged();
						}
						toShowItemView();
						longClickFlag = false;
					}
				}
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Updates the reading position of loaded entries with the given content ID and saves each
	 * through OfflineUtil.updateDB. Comics (content type "2") are updated only when the chapter
	 * matches. Other types are always updated, and a non-null chapter ID replaces the stored one.
	 * Integer.valueOf requires size to be a decimal integer string.
	 */
	public void updatePage(String contentId, String charptId, int page)
	{
		if(adapterList!=null)
		{
			OfflineUtil.BookDetailInfo m_content;
			int adapterCount = adapterList.size();
			for(int i=0; i<adapterCount;++i)
			{
				m_content = adapterList.get(i);
				if(contentId.equals(m_content.contentID))
				{
					if (m_content.contentType.equalsIgnoreCase("2") && m_content.chapterID.equalsIgnoreCase(charptId))
					{
						m_content.page = page;
						if (m_content.size != null) m_content.fullSize = Integer.valueOf(m_content.size);
						DataFromTo(m_content);
					}
					else if (!m_content.contentType.equalsIgnoreCase("2"))
					{
						m_content.page = page;
						if (m_content.size != null) m_content.fullSize = Integer.valueOf(m_content.size);
						if (charptId != null)
						{
							m_content.chapterID = charptId;
						}
						DataFromTo(m_content);
					}
				}
			}
		}
		
	}
	
	/**
	 * Persists one entry through a new OfflineUtil tied to this activity.
	 */
	private void DataFromTo(OfflineUtil.BookDetailInfo mBookDetailInfo)
	{
		
		OfflineUtil mOfflineUtil = new OfflineUtil(mContext);
		mOfflineUtil.updateDB(mBookDetailInfo);

	}
	
	/**
	 * Asks before quitting. On confirm it restores the APN when isSetWap is set, pops all other
	 * activities, stops two services, sends kill and quit signals to its own process, then
	 * finishes.
	 */
	protected void showQuitAlert()
	{
		View myView;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		myView = inflater.inflate(R.layout.alert_dialog_no_title,null);
		TextView text = (TextView)myView.findViewById(R.id.alert_text);
		ImageView icon = (ImageView)myView.findViewById(R.id.alert_icon);
		text.setText(" "+mContext.getString(R.string.alert_quit_confirm)+"        \n  wap.bookstore.example");
		icon.setImageResource(R.drawable.cmcc_dialog_question);
		new AlertDialog.Builder(mContext)
		.setView(myView)
		.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				ScreenManager mScreenManager = ScreenManager.getScreenManager();
				if(isSetWap)
				{
					mScreenManager.resumeApn();
				}
				mScreenManager.popAllActivityExceptOne();
				mContext.stopService(new Intent(mContext, testInnerService.class));
				mContext.stopService(new Intent(mContext, com.renvilia.reader.midlayer.CM_Utility.class));
				android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_KILL);  
				android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_QUIT);  
				((Activity)mContext).finish();
			}
		}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() 
		{				
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		}).setCancelable(true).show();		
	}

	
	/**
	 * Builds the center menu panel only when none exists, since initView drops it after each
	 * reload. Items 0 and 1 are enabled only when there is something to act on. With results
	 * shown, item 0 depends on the list size before the search and item 1 on the filtered size.
	 * The layout params set up here are used by onPrepareOptionsMenu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		if (mShowSearch)
		{
			EditText mEditText = (EditText)findViewById(R.id.offline_keyword);
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
		if (mCenterMenuPanel == null)
		{
			mCenterMenuItem = new CenterMenuItem();
			// 24 is passed through to CenterMenuItem unchanged.
			mCenterMenuItem.initMenuItem(24);
			mCenterMenuPanel = new CenterMenuPanel(this, mCenterMenuItem
						.getCenterMenuImageIds(), mCenterMenuItem
						.getCenterMenuNameIds(), mCenterMenuItem
						.getMenuTag());
			NLog.e("mengxd", "onCreateOptionsMenu mShowSearchResult="+mShowSearchResult+" oldListViewDataSize="+oldListViewDataSize+" dataListLength="+dataListLength);
			if (mShowSearchResult)
			{
				if (oldListViewDataSize!=0)
				{
					mCenterMenuPanel.setMenuItemEnabled(0);
					if (dataListLength ==0 )
					{
						mCenterMenuPanel.setMenuItemDisabled(1);
					}
					else
					{
						mCenterMenuPanel.setMenuItemEnabled(1);
					}
				}
				else
				{
					mCenterMenuPanel.setMenuItemDisabled(0);
					mCenterMenuPanel.setMenuItemDisabled(1);
				}
			}
			else
			{
				if (m_ListSize!=0)
				{
					mCenterMenuPanel.setMenuItemEnabled(0);
					mCenterMenuPanel.setMenuItemEnabled(1);
				}
				else
				{
					mCenterMenuPanel.setMenuItemDisabled(0);
					mCenterMenuPanel.setMenuItemDisabled(1);
				}
			}
			mCenterMenuPanel.setVisibility(View.VISIBLE);
			wm = getWindowManager();
			mCenterMenuPanel.setWM(wm);
			// A panel-type window of the adapter's width and wrapped height with a transparent
			// format, centred on screen.
			lp = new WindowManager.LayoutParams(mCenterMenuPanel.getCenterMenuAdapterWidth(this),
					WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
							| WindowManager.LayoutParams.FLAG_DITHER,
					PixelFormat.TRANSPARENT);

			lp.gravity = Gravity.CENTER;
			mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Adds the panel to the window unless select mode is active or it is already attached. If
	 * there is no panel yet, it builds one and calls itself again; that second call finds the
	 * panel and returns true.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		if (mCenterMenuPanel != null)
		{
			if (!longClickFlag && (mCenterMenuPanel.getParent() == null))
			{
				wm.addView(mCenterMenuPanel, lp);
			}
			return true;
		}
		else
		{
			onCreateOptionsMenu(menu);
			onPrepareOptionsMenu(menu);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	private AuthenticateXmlParse mAuthenticateParser;
	private boolean mIsNewUser;
	
	/**
	 * Handles network replies by request code. 1 (registration) posts 90; 90 (authentication)
	 * sends a Get for 8; 8 stores the update type and sends a Get for 17; 17 opens the main
	 * screen. A non-"0" status or an exception shows the failure toast and stops the chain.
	 * Request 0 is accepted without action.
	 */
	public boolean handleResult(int request)
	{
		if (request == 0)
		{

		}
		else if (request == 1)
		{
			try
			{
				String status = CM_Utility.getResponseCode(request);
				// A null status is not treated as an error; parsing continues.
				if(status!=null && !status.equalsIgnoreCase("0"))
				{
					showConnectFailedToast();
					return false;
				}
				XML.Doc doc = CM_Utility.getSaxData(request, "null");
				mAuthenticateParser = new AuthenticateXmlParse(this, doc);
				String userId = mAuthenticateParser.parseRegisterUserIDFromXml();
				// With no user ID in the reply, only update info is checked; a mandatory update
				// closes the connecting dialog and shows the update prompt.
				if(userId == null)
				{
					boolean flag;
					flag = mAuthenticateParser.parseRegistUpdateInfoFromXml();
					if(flag)
					{
						mRegisterUpdate = true;
						if(ReaderPreferences.getUpdateMust())
						{
							CommonAlertDialog.stopConnectNetworkAlertDialog();
							showUpadteDialog();
						}
					}
					return true;
				}
				CM_Utility.setUserID(userId);
				ReaderPreferences.setUserID(userId);
				ReaderPreferences.save();
				// The registration digest is sent with the authenticate request, which comes back
				// as request 90.
				String clientHash = new String(RegCodeService.getInstance(this)
						.getRegReqDigest());
				CM_Utility.Post(90, CM_Utility.buildAuthenticate4Param(clientHash,
						true, true, ReaderPreferences.getTimestamp()),
						CM_ActivityList.OFFLINEMAINLIST);
			}
			catch (Exception e)
			{
				showConnectFailedToast();
				e.printStackTrace();
			}
			finally
			{
				mAuthenticateParser = null;
			}
		}
		else if (request == 90)
		{
			// When CommonAlertDialog.mRegisterFlag is set, a 90 reply is treated like a
			// registration reply and the flag is cleared, so the reply to the re-posted 90 takes
			// the authentication branch.
			if (CommonAlertDialog.mRegisterFlag)
			{
				CommonAlertDialog.mRegisterFlag = false;
				try
				{
					String status = CM_Utility.getResponseCode(request);
					if(status!=null && !status.equalsIgnoreCase("0"))
					{
						showConnectFailedToast();
						return false;
					}
					XML.Doc doc = CM_Utility.getDocFromAuthenFile();
					mAuthenticateParser = new AuthenticateXmlParse(this, doc);
					String userId = mAuthenticateParser.parseRegisterUserIDFromXml();
					if(userId == null)
					{
						boolean flag;
						flag = mAuthenticateParser.parseRegistUpdateInfoFromXml();
						if(flag)
						{
							mRegisterUpdate = true;
							if(ReaderPreferences.getUpdateMust())
							{
								CommonAlertDialog.stopConnectNetworkAlertDialog();
								showUpadteDialog();
							}
						}
						return true;
					}
					CM_Utility.setUserID(userId);
					ReaderPreferences.setUserID(userId);
					ReaderPreferences.save();
					String clientHash = new String(RegCodeService.getInstance(
							this).getRegReqDigest());
					CM_Utility.Post(90, CM_Utility.buildAuthenticate4Param(
							clientHash, true, true,
							ReaderPreferences.getTimestamp()), CM_ActivityList.OFFLINEMAINLIST);
				}
				catch (Exception e)
				{
					showConnectFailedToast();
					e.printStackTrace();
				}
				finally
				{
					mAuthenticateParser = null;
				}
			}
			else
			{
				// Authentication reply, skipped when the connecting dialog was cancelled.
				if(!CommonAlertDialog.isCancel())
				{
					try
					{
						String status = CM_Utility.getResponseCode(request);
						if(status!=null && !status.equalsIgnoreCase("0"))
						{
							showConnectFailedToast();
							return true;
						}
						XML.Doc doc = CM_Utility.getDocFromAuthenFile();
						if(doc == null)
						{
							showConnectFailedToast();
							return true;
						}
						mAuthenticateParser = new AuthenticateXmlParse(this, doc);
						// Update info is parsed here only if the registration step did not already
						// find it; a parse failure shows the toast but does not stop login.
						if(!(mRegisterUpdate))
						{
							try
							{
								boolean flag;
								flag = mAuthenticateParser.parseUpdateInfoFromXml();
								if(flag)
								{
									if(ReaderPreferences.getUpdateMust())
									{
										CommonAlertDialog.stopConnectNetworkAlertDialog();
										showUpadteDialog();
									}
								}
							}
							catch (Exception e)
							{
								showConnectFailedToast();
								e.printStackTrace();
							}
						}
						String userId = mAuthenticateParser.parseAuthenUserIDFromXml();
						if (userId != null && userId.length() > 0)
						{
							mIsNewUser = false;
							// A user ID different from the stored one marks a new user, which
							// makes step 8 fetch a fresh registration code.
							if (!CM_Utility.getUserID().equals(userId))
							{
								CM_Utility.setUserID(userId);
								mIsNewUser = true;
								ReaderPreferences.setUserID(userId);
								ReaderPreferences.save();
							}	
							ReaderPreferences.setUserType(mIsNewUser);
							ReaderPreferences.save();
							mAuthenticateParser.parseTabFromXml();
							mAuthenticateParser.parseClassicFromXml();
							CM_Utility.Get(8, null, CM_ActivityList.OFFLINEMAINLIST);
						}
					}
					catch (Exception e)
					{
						showConnectFailedToast();
						e.printStackTrace();
					}
					finally
					{
						mAuthenticateParser = null;
					}
				}
			}
		}
		else if (request == 8)
		{
			try
			{
				String status = CM_Utility.getResponseCode(request);
				if (status != null && !status.equalsIgnoreCase("0"))
				{
					showConnectFailedToast();
					return true;
				}
				XML.Doc doc = CM_Utility.getSaxData(request, "null");
				Hashtable<String, String> params = mOfflineOperation.parseViewParamsFormXml(doc);
				if (params.get("UpdateType") != null)
				{
					ReaderPreferences.setReserveUpdate(params.get("UpdateType"));
					ReaderPreferences.save();
				}
				if (mIsNewUser)
				{
					try
					{
						// Starts the 401 retry count for nofifyRes from zero before the fetch.
						DRM_RETRYNUM = 0;
						RegCodeService.getInstance(this).getRegCode(this);
					}
					catch (Exception e)
					{
						showConnectFailedToast();
						e.printStackTrace();
					}
				}
				ReaderPreferences.setLoginMode(false);
				ReaderPreferences.save();
				CM_Utility.Get(17, CM_Utility.buildGetCatalogInfoParam("1", null), CM_ActivityList.OFFLINEMAINLIST, false ,"1");
			}
			catch (Exception e)
			{
				showConnectFailedToast();
				e.printStackTrace();
			}
	    }
		else if (request == 17)
		{
			// If no main screen exists and the launching intent did not target it, a new one is
			// started and startReader is set. If the intent targeted it, OfflineOperation resumes
			// it instead. Any other case only shows the toast.
			Intent intent = mOfflineOperation.getMIntent();
			if (NewMainScreen.Instance_2() == null && !intent.getComponent().getClassName().equals("com.renvilia.reader.ui.NewMainScreen"))
			{
				startReader = true;
				Intent mainScreenIntent = new Intent(this, NewMainScreen.class);
				mainScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(mainScreenIntent);
			}
			else if (intent.getComponent().getClassName().equals("com.renvilia.reader.ui.NewMainScreen"))
			{
				mOfflineOperation.startMainScreen();
			}
			CommonAlertDialog.stopConnectNetworkAlertDialog();
			String text = getString(R.string.toast_connected);
			Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		}
		return true;
	}
	
	/**
	 * startReader is set by the request 17 step and can be read or cleared by other screens.
	 */
	public boolean getStartReader()
	{
		return startReader;
	}
	
	public void setStartReader(boolean reader)
	{
		startReader = reader;
	}
	
	private boolean startReader = false;
	
	public OfflineOperation getOfflineOperation()
	{
		return mOfflineOperation;
	}
	
	/**
	 * Updates the update progress dialog from a download callback, which must be a
	 * CM_FeedBackDownload. Example: 5242880 of 10485760 bytes shows 5.0M/10.0M and 50%. If the
	 * dialog was never built, the download is deleted and false is returned. On finish the
	 * installer is launched; on a connection error a toast is shown. Both of these restore the
	 * storage setting.
	 */
	public boolean handleResult(CM_FeedBackBase Info)
	{
		CM_FeedBackDownload feedback = (CM_FeedBackDownload)Info;
		long filesize = feedback.info.totalSize;
		long downsize = feedback.info.downloadedSize;
		double downloadSizeOfDouble = Double.valueOf(String.valueOf(downsize)) / 1048576;
		double downloadFullSizeOfDouble = Double.valueOf(String.valueOf(filesize)) / 1048576;
        double hasDownloadSize = Number2(downloadSizeOfDouble);
		double fullSizeM = Number2(downloadFullSizeOfDouble);
		long size;
		// The percentage stays 0 until both sizes are known, which avoids dividing by zero.
		if (downsize != 0 && filesize != 0)
		{
			size = (long)(100*downsize) / filesize;
			count = (int) size;
		}
		else
		{
			count = 0;
		}
		if (count <= 100 )
		{					
            // A missing progress bar means UPDATEDIALOG has not been created, so the download is
            // stopped instead of updating invisible views.
            if (mProgressBarForUpdate == null)
            {
                CM_Utility.sendCommand(CM_ConstDef.CM_CommandDef.CM_DOWNLOAD_DELETE, feedback.info.url, CM_ActivityList.OFFLINEMAINLIST);
                removeDialog(UPDATEDIALOG);
                changeStorePosition();
                return false;
            }
            else
            {
                mProgressBarForUpdate.setProgress(count);
            }
		}	
		String downloadSize = hasDownloadSize+"M"+"/"+fullSizeM+"M"+"   ";
		mDownloadsize.setText(downloadSize);
		String percent = count+"%";
		mDownloadpercent.setText(percent);
		if (feedback.feedback == CM_ConstDef.CM_FeedBack.CM_DOWNLOAD_FINISH)
		{
			try
			{
				String downloadFilePath = feedback.info.filename;
				removeDialog(UPDATEDIALOG);
				startUpdateCMReader(downloadFilePath);	
				changeStorePosition();
				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else if (feedback.feedback == CM_ConstDef.CM_FeedBack.CM_DOWNLOAD_ERROR_CONNECT)
		{
			CM_Utility.sendCommand(CM_ConstDef.CM_CommandDef.CM_DOWNLOAD_DELETE, feedback.info.url, CM_ActivityList.SETTINGCUSTOMER);
			Toast.makeText(this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
			removeDialog(UPDATEDIALOG);
			changeStorePosition();
			return true;
		}
		return true;
	}
	
	/**
	 * Opens the package installer for the downloaded file through an ACTION_VIEW intent with the
	 * package-archive MIME type, then finishes this screen.
	 */
	public void startUpdateCMReader(String filePath)
	{
		File file = new File(filePath);
        Uri packageUri = Uri.fromFile(file);
        Intent i = new Intent(Intent.ACTION_VIEW, packageUri);
        i.setDataAndType(packageUri, "application/vnd.android.package-archive");
        startActivity(i);
        finish();
	}
	private WindowManager wm;
	private WindowManager.LayoutParams lp;
	private CenterMenuPanel mCenterMenuPanel;
	private CenterMenuItem mCenterMenuItem;
	/**
	 * Dispatches on the tag of the tapped menu view, which must parse as an integer: 6 quit, 5
	 * help, 7 select mode with nothing checked, 21 open OfflineMainScreen and finish. Other tags
	 * leave the panel open.
	 */
	protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (Integer.parseInt(v.getTag().toString()))
			{
			case 6:
				mCenterMenuPanel.hidePopMenu();
				showQuitAlert();
				break;
			case 5:
				mCenterMenuPanel.hidePopMenu();
               	Intent help = new Intent(OfflineMainList.this,HelpMainPage.class);
                startActivity(help);
                break;
			case 7:
				mCenterMenuPanel.hidePopMenu();
				longClickFlag = true;
				adapter.notifyDataSetChanged();
				toDeleteItemView();
				setBottomButtonEnable(false);
				break;
			case 21:
				mCenterMenuPanel.hidePopMenu();
				Intent intent = new Intent(OfflineMainList.this,OfflineMainScreen.class);
				startActivity(intent);
				finish();
				break;
			}
		}
	};
	
	/**
	 * Closes the connecting dialog before showing the failure toast, so the two never show
	 * together.
	 */
	private void showConnectFailedToast()
	{
		CommonAlertDialog.stopConnectNetworkAlertDialog();
		String text = getString(R.string.toast_connected_failed);
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Shows the stored update message. Confirming checks for an SD card, then for free space, and
	 * only then opens the progress dialog and starts the download.
	 */
	public void showUpadteDialog()
	{
		String msg = ReaderPreferences.getUpdateMessage();
		View view;
		LayoutInflater inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.error_dialog,null);
		TextView tv = (TextView) view.findViewById(R.id.DialogText);
		tv.setText(msg+"     ");
		float text_S =  getResources().getDimension(R.dimen.Text_size_M);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_S);
		new AlertDialog.Builder(this)
		.setView(view)
		.setPositiveButton(R.string.bookstore_reserve_confirm, new DialogInterface.OnClickListener()
		{
		    public void onClick(DialogInterface dialog, int whichButton)
		    {
					if (mOfflineOperation.checkSDCard())
					{
						if (!mOfflineOperation.checkFreeSpace())
						{
							String message = getString(R.string.no_free_space_alert);
							mOfflineOperation.showNoSDCardAlert(message);
						}
						else
						{
							showDialog(UPDATEDIALOG);
							getDownloadFile();
						}	
					}
					else
					{		
						mOfflineOperation.showNoSDCardAlert();
					}	
		    }
		    }).
		    setNegativeButton(R.string.bookstore_reserve_cancel, new DialogInterface.OnClickListener() 
		    {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				
			}
		}).show();
	}
	
	/**
	 * Starts the update download for the stored URL, or toasts when none is stored. It sets the
	 * process-wide http.proxyHost and http.proxyPort system properties, so later HTTP connections
	 * in the process use them too. The connection is opened only to read back its URL.
	 */
	public void getDownloadFile()
	{
		URL url = null;
		HttpURLConnection conn;
		sendURL = ReaderPreferences.getUpdateUrl();
		if(sendURL == null)
		{
			Toast.makeText(this, getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
		}
		else
		{
			try
			{
				url = new URL(sendURL);
			}
			catch (Exception e2)
			{
				e2.printStackTrace();
			}
			String proxy = "10.0.0.172";
			String port = "80"; 
			Properties systemProperties = System.getProperties();
			systemProperties.setProperty("http.proxyHost",proxy);
			systemProperties.setProperty("http.proxyPort",port);
			try
			{
				conn = (HttpURLConnection) url.openConnection();
				sendURL = conn.getURL().toString();
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
			// The current storage choice is kept in mPath so changeStorePosition can switch back
			// to phone storage once the download ends or is cancelled.
			mPath = ReaderPreferences.getStorePosition();
			if (!mPath.equals(SETTING_STORE_SDCARD))
			{
				ReaderPreferences.setStorePosition(SETTING_STORE_SDCARD);
				ReaderPreferences.save();
			}
			CM_Utility.sendCommand(CM_ConstDef.CM_CommandDef.CM_DOWNLOAD_START, sendURL, CM_ActivityList.OFFLINEMAINLIST);
		}
	}

	/**
	 * Builds the two update dialogs. Android calls this once per id until removeDialog, so
	 * handleResult's removeDialog makes the next download get fresh progress views. The cancel
	 * button leads to CANCELDIALOG. There, confirm deletes the download and restores storage, and
	 * cancel returns to the progress dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch (id)
		{
		case UPDATEDIALOG:

			LayoutInflater inflater = LayoutInflater.from(this);
			View view2 = inflater.inflate(R.layout.update,null);
			mProgressBarForUpdate = (ProgressBar) view2.findViewById(R.id.progress_update);
			mDownloadsize = (TextView) view2.findViewById(R.id.download_size);
			mDownloadpercent = (TextView) view2.findViewById(R.id.download_percent);
            mProgressBarForUpdate.setMax(100);
            mProgressBarForUpdate.setProgress(0);
			dialog = new AlertDialog.Builder(this)
			.setView(view2)
			.setPositiveButton(R.string.boutique_reserve_cancel, new DialogInterface.OnClickListener() 
			{
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					showDialog(CANCELDIALOG);
				}
			}).setCancelable(false).create();
			break;
		case CANCELDIALOG:
			View view;
			LayoutInflater inflater2 = LayoutInflater.from(this);
			view = inflater2.inflate(R.layout.error_dialog,null);
			TextView tv = (TextView) view.findViewById(R.id.DialogText);
			tv.setText(R.string.cancel_update_dialog_msg);
			dialog = new AlertDialog.Builder(this)
			.setView(view)
			.setPositiveButton(R.string.bookstore_reserve_confirm, new DialogInterface.OnClickListener()
			{
			    public void onClick(DialogInterface dialog, int whichButton)
			    {
                    CM_Utility.sendCommand(CM_ConstDef.CM_CommandDef.CM_DOWNLOAD_DELETE, sendURL, CM_ActivityList.OFFLINEMAINLIST);
                    changeStorePosition();
			    }
			    }).
			    setNegativeButton(R.string.bookstore_reserve_cancel, new DialogInterface.OnClickListener() 
			    {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					showDialog(UPDATEDIALOG);
				}
			}).setCancelable(false).create();
			break;
		}
		return dialog;
	}
	
	/**
	 * A 401 reply retries the registration-code fetch while fewer than 3 have been seen; the third
	 * 401 shows the error. Example: 401s at counts 1 and 2 retry, and count 3 shows the toast. Any
	 * other non-zero code shows its message at once.
	 */
	@Override
	public void nofifyRes(int what, byte[] rsp)
	{
		if(what!= 0)
		{
			if(what == 401)
			{
				DRM_RETRYNUM++;
				if(DRM_RETRYNUM < 3)
				{
					RegCodeService.getInstance(this).getRegCode(this);
					return;
				}
			}
			Toast.makeText(this, mOfflineOperation.getErrStringByStatus(what), Toast.LENGTH_LONG).show();
		}
	
	}
	@Override
	public void notifyRes(int what, Object results)
	{
	}

	/**
	 * Restores phone storage only when phone was the choice saved before the download forced SD
	 * card storage.
	 */
	private void changeStorePosition()
	{
		if (SETTING_STORE_PHONE.equals(mPath))
		{
			ReaderPreferences.setStorePosition(SETTING_STORE_PHONE);
			ReaderPreferences.save();
		}
	}
	
	/**
	 * Row layout: an optional results header at 0 while searching, then the loaded items, then a
	 * "more" footer while not every entry is loaded. Header and footer carry String tags and item
	 * rows carry a ViewCache tag. That is how recycled views are told apart.
	 */
	private class OfflineMainAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private ArrayList<OfflineUtil.BookDetailInfo> mItems;
		private Context mContext;
		private int count = 0;
		BitmapFactory.Options options;

		public OfflineMainAdapter(Context context, ArrayList<OfflineUtil.BookDetailInfo> list1)
		{
			this.mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mItems = list1;
            count = this.mItems.size();
            options = new BitmapFactory.Options();
            // Decodes cover images at half width and height, a quarter of the pixels.
            options.inSampleSize = 2;

		}

		/**
		 * Swaps in a new list without rebuilding views; the caller must call notifyDataSetChanged.
		 */
		public void updateAdapterList(ArrayList<OfflineUtil.BookDetailInfo> list)
		{
			mItems = list;
			count = mItems.size();
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view;
			if (count == 0)
			{
				view = null;
			}
			else if (mShowSearchResult && position == 0)
			{
				view = mInflater.inflate(R.layout.offline_listview_main_search_result, parent, false);
				TextView searchResult = (TextView)view.findViewById(R.id.offline_search_result);
				// The header shows the total number of matches, m_ListSize, not just the rows
				// loaded so far.
				searchResult.setText(getString(R.string.offline_main_search_result1)+ m_ListSize+ getString(R.string.offline_main_search_result2));
				view.setFocusable(false);
				view.setClickable(false);
				view.setBackgroundResource(R.drawable.offline_main_search_result_background);
				
				view.setOnLongClickListener(new OnLongClickListener()
				{
					@Override
					public boolean onLongClick(View v)
					{
						return true;
					}
				});
				view.setTag("search_result");
			}
			else
			{
				ViewCache views;
				if (mShowSearchResult)
				{
					--position;
				}
				// After the header shift, the index one past the last loaded item is the footer;
				// tapping it loads the next page the same way scrolling does.
				if (position==mItems.size() && mItems.size()< m_ListSize)
				{
					NLog.e("mengxd", "mItems.size()="+mItems.size()+" m_ListSize="+m_ListSize);
					view = mInflater.inflate(R.layout.offline_listview_main_more, parent , false);
					view.setBackgroundResource(R.drawable.offline_main_item_background);
					view.setOnLongClickListener(new OnLongClickListener()
					{
						@Override
						public boolean onLongClick(View v)
						{
							return true;
						}
					});
					view.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							mCurrentPage = mCurrentPage + 1;
							mListCount = ONE_PAGE_COUANT + ONE_PAGE_COUANT*(mCurrentPage-1);
							refreshView();
						}
					});
					view.setTag("more");
				}
				else
				{

					if (convertView!=null)
					{
						view = convertView;
						// A recycled header or footer has a String tag and cannot be reused as an
						// item row, so a fresh item layout is inflated instead.
						if (view.getTag() instanceof String
								&& (((String)view.getTag()).equals("more") 
										|| ((String)view.getTag()).equals("search_result")))
						{
							views = new ViewCache();
							view = mInflater.inflate(R.layout.offline_listview_main_item, parent, false);
						}
						else
						{
							views = (ViewCache)view.getTag();
						}
					}
					else
					{
						views = new ViewCache();
						view = mInflater.inflate(R.layout.offline_listview_main_item, parent, false);
					}
					views.bookName = (TextView) view.findViewById(R.id.TextView01);
					views.bookAuthor = (TextView) view.findViewById(R.id.TextView02);
					views.bookType = (TextView) view.findViewById(R.id.TextView03);
					views.bookSize = (TextView) view.findViewById(R.id.TextView04);
					views.icon = (ImageView) view.findViewById(R.id.ImageView01);
					
					String imagePah = mItems.get(position).imagepath;
					if (imagePah == null)
					{
						views.icon.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
					}
					else
					{
						Bitmap bitmap;
						OfflineUtil.BookDetailInfo detailInfo = mItems.get(position);
						testInnerService.DownloadInfoInner infoInner = new testInnerService.DownloadInfoInner();
				        infoInner.imagepath = detailInfo.imagepath;
				        infoInner.imageUri = detailInfo.imageUri;
				        // If the image at imagepath passes the size check it is decoded directly;
				        // otherwise the backup image path is used, and the icon is left unchanged
				        // when there is none.
				        if (BakDownloadImageUtil.checkImageSize(infoInner, true))
						{
                            bitmap = BitmapFactory.decodeFile(imagePah, options);
							views.icon.setImageBitmap(bitmap);
						}
						else
						{
                            String imagePath = BakDownloadImageUtil.getBakImagePath(infoInner, mContext);
                            if (imagePath != null) {
                                bitmap = BitmapFactory.decodeFile(imagePath, options);
                                views.icon.setImageBitmap(bitmap);
                            }
						}
						
					}
					views.icon.setAdjustViewBounds(true);
					views.icon.setScaleType(ImageView.ScaleType.FIT_XY);
					
					// Recent-read entries without a size show bookmark text. Other sizes are
					// parsed from their string form and shown in MB; "3145728" becomes 3.0M.
					if (mItems.get(position)._id.equals(RECENTREADFLAG))
					{
						if (mItems.get(position).size == null)
						{
							views.bookSize.setText(getString(R.string.offline_bookmark_text));
						}
						else
						{
							double fullSizeOfDouble = Double.valueOf(String.valueOf(mItems.get(position).size)) / 1048576;
							double fullSize = Number2(fullSizeOfDouble);
							views.bookSize.setText(getString(R.string.offline_main_item_size)+fullSize+"M");
						}
					}
					else
					{
						double fullSizeOfDouble = Double.valueOf(String.valueOf(mItems.get(position).size)) / 1048576;
						double fullSize = Number2(fullSizeOfDouble);
						views.bookSize.setText(getString(R.string.offline_main_item_size)+fullSize+"M");
					}
					String bookName;
					String bookAuthor;
					String bookType;
					String contentType = mItems.get(position).contentType;
					String tempName = mItems.get(position).name;
					
					// A comic recent-read entry without size is labelled with its content name
					// plus chapter name. Other rows use the name before "(" or fall back to
					// contentName.
					if (mItems.get(position)._id.equals(RECENTREADFLAG) && contentType.equalsIgnoreCase("2") && mItems.get(position).size==null)
					{
						bookName = mItems.get(position).contentName+" "+mItems.get(position).chaptername;
						views.bookName.setText(getString(R.string.offline_main_item_name)+bookName);
					}
					else if (!"".equals(tempName) && tempName != null)
					{
						bookName = getBookName(mItems.get(position).name);
						views.bookName.setText(getString(R.string.offline_main_item_name)+bookName);
					}
					else
					{
						bookName = mItems.get(position).contentName;
						views.bookName.setText(getString(R.string.offline_main_item_name)+bookName);
					}
					// Type "3" hides the author, and so does a missing name; "1" and "2" get their
					// own type labels, and every other type uses the third label.
					if (contentType.equals("3"))
					{
						views.bookAuthor.setVisibility(View.GONE);
					}
					else
					{
						views.bookAuthor.setVisibility(View.VISIBLE);
						if (!"".equals(mItems.get(position).name) && mItems.get(position).name != null)
						{
							bookAuthor = getBookAuthor(mItems.get(position).name);
							views.bookAuthor.setText(getString(R.string.offline_main_item_author)+bookAuthor);
						}
						else
						{
							views.bookAuthor.setVisibility(View.GONE);
						}
					}
					if (contentType.equals("1"))
					{
						bookType = getString(R.string.offline_main_item_book);							
					}
					else if (contentType.equals("2"))
					{
						bookType = getString(R.string.offline_main_item_comic);							
					}
					else
					{
						bookType = getString(R.string.offline_main_item_magzine);	
					}
					views.bookType.setText(getString(R.string.offline_main_item_type)+bookType);
					
					view.setBackgroundResource(R.drawable.offline_main_item_background);
					view.setTag(views);
					
					ImageView newReaderView = (ImageView) view.findViewById(R.id.new_reader_icon);
					if (mItems.get(position)._id.equals(RECENTREADFLAG))
					{
						newReaderView.setVisibility(View.VISIBLE);
					}
					else
					{
						newReaderView.setVisibility(View.GONE);
					}
					
					// Checkboxes are shown only in select mode and mirror each entry's
					// isCheckFlag; focus is disabled so row clicks still reach the list.
					CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.mCheckBox);
					if (longClickFlag)
					{
						mCheckBox.setVisibility(View.VISIBLE);
						if (mItems.get(position).isCheckFlag)
						{
							NLog.e("mengxd", "setChecked(true)");
							mCheckBox.setChecked(true);
						}
						else
						{
							NLog.e("mengxd", "setChecked(false)");
							mCheckBox.setChecked(false);
						}
						mCheckBox.setFocusable(false);
					}
					else
					{
						mCheckBox.setVisibility(View.GONE);
					}
				}
			}
			
			return view;
		}

		class ViewCache
		{
			public TextView bookName;
			public TextView bookAuthor;
			public TextView bookType;
			public TextView bookSize;
			public ImageView icon;			
		}

		/**
		 * Adds a row for the header while searching and one for the footer while not all entries
		 * are loaded. Example: 20 of 45 loaded while searching gives 22; all 45 loaded while
		 * searching gives 46; all loaded without a search gives 45.
		 */
		@Override
		public int getCount()
		{
			if (mItems.size() < m_ListSize && mShowSearchResult)
			{
				return mItems.size() + 2;
			}
			if (mItems.size() < m_ListSize && !mShowSearchResult)
			{
				return mItems.size() + 1;
			}
			if (mItems.size() == m_ListSize && mShowSearchResult)
			{
				return mItems.size() + 1;
			}
			else
			{
				return mItems.size();
			}
		}

		@Override
		public Object getItem(int position)
		{
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
	}
}
