/*
 * Hosts a two-tab downloads screen inside the bookstore parent, with "downloaded" as tab 0 and
 * "downloading" as tab 1. It lazily builds and caches one content view per tab, and swaps the
 * chosen view into a frame. Key and context-menu events are forwarded to whichever view is
 * current. The menu key builds a fresh centre menu panel, whose items are enabled from each list's
 * emptiness. Taps on that panel are dispatched by the clicked view's numeric tag.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.data.ReaderSearchKeyword;
import com.renvilia.reader.ui.block.SearchBlock;

import java.util.HashMap;

public class DownLoadTabActivity extends AbstractContentView
{
	LayoutInflater mCancelInflater;
	private LinearLayout secondTabLinearLayout;

	private TextView mDownloadedPage;

	private TextView DownLoadingPage;

	/**
	 * Selected tab, 0 for downloaded and 1 for downloading; the tab listeners and setContent keep
	 * it in step with the highlighted tab.
	 */
	private int mCurrentTab = 0;

	private WindowManager.LayoutParams lp;

	private CenterMenuPanel mCenterMenuPanel;
	private CenterMenuItem mCenterMenuItem;
	private WindowManager wm;

	/**
	 * View last shown by setContent; onResume and the event-forwarding methods use it, so
	 * setContent must run first, which the constructor ensures through initView.
	 */
	AbstractContentView mCurrentView;

	private FrameLayout mActivityContent;

	/**
	 * Static handle to the most recently constructed or resumed instance, returned by Instance().
	 */
	public static DownLoadTabActivity mSelf;
	
	//保存所有的AbstractContentView对象
	private HashMap<String, AbstractContentView> mContentViewhMap = new HashMap<String, AbstractContentView>();

	private BookstoreActitvity mParent;

	private LinearLayout mContentLinearLayout;

	private LayoutInflater mInflater2;
	/**
	 * Raw "request" value from the constructor data; it is null when that key is absent, and it is
	 * passed on to the downloading view through dataMap.
	 */
	private String mIsRequest = "false";

	/**
	 * Data passed only to the downloading view; setContent refreshes its "request" entry before
	 * each switch.
	 */
	HashMap<String, String> dataMap = new HashMap<String, String>(); //tab页内容
	public DownLoadTabActivity(BookstoreActitvity parent, HashMap<String, String> data)
	{
		super(parent, data);
		mParent = parent;

		// A missing TAB defaults to "0", and this default is written into the caller's map. A
		// non-numeric value makes parseInt throw.
		if (data.get("TAB") == null)
		{
			data.put("TAB", "0");
		}
		mCurrentTab = Integer.parseInt(data.get("TAB"));
		mIsRequest = data.get("request");
		// 在初始化_preferences之前调用初始化
		ReaderPreferences.load(mParent);
		initView();
		mSelf = this;
	}

	private void initView()
	{

		mInflater2 = LayoutInflater.from(mParent);
		mContentLinearLayout = (LinearLayout) mInflater2.inflate(R.layout.second_tab, null);
		mContentLinearLayout.setBackgroundResource(R.color.new_background_color);
		removeAllViews();
		addView(mContentLinearLayout);

		mActivityContent = (FrameLayout) mContentLinearLayout.findViewById(R.id.activity_content);
		mActivityContent.setBackgroundResource(R.color.new_background_color);

		secondTabLinearLayout = (LinearLayout) mContentLinearLayout.findViewById(R.id.second_tab_layout);

		mDownloadedPage = (TextView) secondTabLinearLayout.findViewById(R.id.tab_one);
		DownLoadingPage = (TextView) secondTabLinearLayout.findViewById(R.id.tab_two);

		mDownloadedPage.setText(mParent.getString(R.string.downloaded));
		DownLoadingPage.setText(mParent.getString(R.string.downloading));

		// The tab highlight is applied here from the starting tab, and setContent applies the same
		// highlight again.
		if (mCurrentTab == 0)
		{ // 根据当前页display相应界面，并设置选中标签的背景与文字的颜色
			mDownloadedPage.setBackgroundResource(R.drawable.tab_select_second);
			DownLoadingPage.setBackgroundResource(R.drawable.tab_background);
		}
		else
		{
			DownLoadingPage.setBackgroundResource(R.drawable.tab_select_second);
			mDownloadedPage.setBackgroundResource(R.drawable.tab_background);
		}
		setContent(mCurrentTab);
		OnClickListener mTextView1Listener = new OnClickListener()
		{// 已下载的监听
				@Override
				public void onClick(View v)
				{
					mCurrentTab = 0;
					mDownloadedPage.setBackgroundResource(R.drawable.tab_select_second);
					DownLoadingPage.setBackgroundResource(R.drawable.tab_background);

					setContent(0);
				}
			};
		mDownloadedPage.setOnClickListener(mTextView1Listener);

		OnClickListener mTextView2Listener = new OnClickListener()
		{// 下载中的监听
				@Override
				public void onClick(View v)
				{
					mCurrentTab = 1;
					DownLoadingPage.setBackgroundResource(R.drawable.tab_select_second);
					mDownloadedPage.setBackgroundResource(R.drawable.tab_background);
					setContent(1);
				}
			};
		DownLoadingPage.setOnClickListener(mTextView2Listener);
	}
	//如果是在初始化DownloadNewTest的时候单独增加一个函数
	public DownloadNewTest getDownLoadNewTestObject()
	{
		// Returns the cached downloading view, or null if tab 1 was never shown or
		// closeDownLoadNewTestObject removed it.
		return (DownloadNewTest) mContentViewhMap.get("1");
	}
	
	public void closeDownLoadNewTestObject()
	{
		// Drops only the cache entry, so the next setContent(1) builds a new downloading view.
		mContentViewhMap.remove("1");
	}

	/**
	 * Expects 0 or 1. On a cache miss the view is created and stored under "0" or "1", so later
	 * switches reuse the same instance and keep its state. The frame is cleared before adding so
	 * only one tab view is attached.
	 */
	protected void setContent(int content)
	{
		dataMap.put("request",mIsRequest);
		String tag = String.valueOf(content);
		if (mContentViewhMap.get(tag) == null)
		{
			//如果对象不存在，初始化
			switch (content)
			{
				case 0:
					// The downloaded view gets null data; only the downloading view receives
					// dataMap.
					mContentViewhMap.put(tag,  new DownloadCompleted(mParent, null));
					break;
				case 1:
					mContentViewhMap.put(tag,  new DownloadNewTest(mParent, dataMap));
					break;
			}
			//增加对象到view内容列表
			mActivityContent.removeAllViews();
			mActivityContent.addView(mContentViewhMap.get(tag));
		}
		else
		{
			//已经存在，从map列表中获取
			mActivityContent.removeAllViews();
			mActivityContent.addView(mContentViewhMap.get(tag));
		}
			
		mCurrentView = mContentViewhMap.get(tag);
		mActivityContent.requestLayout();
		mActivityContent.invalidate();

		// Called on every switch, including the first creation, so the view refreshes each time it
		// becomes visible.
		mCurrentView.onResume();

		if (content == 0)
		{
			mCurrentTab = 0;
			mDownloadedPage.setBackgroundResource(R.drawable.tab_select_second);
			DownLoadingPage.setBackgroundResource(R.drawable.tab_background);
		}
		else
		{
			mCurrentTab = 1;
			DownLoadingPage.setBackgroundResource(R.drawable.tab_select_second);
			mDownloadedPage.setBackgroundResource(R.drawable.tab_background);
		}
	}

	public static DownLoadTabActivity Instance()
	{
		return mSelf;
	}

	@Override
	protected void onDestroy()
	{

		if (mCenterMenuPanel != null)
		{
			mCenterMenuPanel = null;
		}

	}

	/**
	 * isOnClick is false when opened from the menu, which prefills the last keyword stored under
	 * "4". It is true when the dialog is reopened after an empty entry, and then the field is left
	 * blank.
	 */
	private void showSearchDialog(boolean isOnClick)
	{

		final View dialogView = LayoutInflater.from(mParent).inflate(R.layout.local_search_alertdialog, null);
		final EditText mEditText = (EditText) dialogView.findViewById(R.id.search_keyword);


		//加载搜索关键字
		ReaderSearchKeyword.load(mParent);
		if (!isOnClick)
		{
			mEditText.setText(SearchBlock.Instance().backupInitValue("4"));
		}

		mEditText.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{

				InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

				imm.showSoftInput(dialogView, 0);
			}
		});


		new AlertDialog.Builder(mParent)

				.setView(dialogView).setPositiveButton(mParent.getString(R.string.button_confirm), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{

						String temp = mEditText.getText().toString().trim();
						// Blank or whitespace-only input shows a warning and reopens the dialog
						// with an empty field instead of searching.
						if (temp == null || "".equals(temp))
						{
							Toast.makeText(mParent, mParent.getString(R.string.local_search_keywordwarning), Toast.LENGTH_SHORT).show();
							showSearchDialog(true);
						}
						else
						{

							Intent intent = new Intent(mParent, LocalSearchMainPage.class);
							intent.putExtra("KEYWORD", temp.trim());
							mParent.startActivity(intent);

							ReaderSearchKeyword.load(mParent);
							// The keyword is saved under "4" after the search starts, so the next
							// menu-opened dialog is prefilled with it.
							SearchBlock.Instance().setInitValue("4", temp.trim());
						}
					}
				}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
					}
				}).show();

		// Attached after show() on the same EditText. Enter hides the soft keyboard and returns
		// true to consume the key; other keys fall through.
		mEditText.setOnKeyListener(new OnKeyListener()
		{
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{

				switch (keyCode)
				{
					case KeyEvent.KEYCODE_ENTER:

						InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // 去掉软键盘
						return true;
				}
				return false;
			}
		});

	}

	/**
	 * Builds a new panel on every call from the item set chosen by the current tab. For tab 0,
	 * item 2 is disabled when the completed list is empty. For tab 1, items 1 to 3 are disabled
	 * when the in-progress list is empty. It also stores wm and lp, which dispatchKeyEvent uses to
	 * attach the panel.
	 */
	private void setCenterMenuPanel()
	{

		if (mCurrentTab == 0)
		{
			// 建立栏目菜单
			if (mCenterMenuPanel != null)
			{
				mCenterMenuPanel = null;
			}

			if (mCenterMenuPanel == null)
			{
				mCenterMenuItem = new CenterMenuItem();
				mCenterMenuItem.initMenuItem(13);
			}
		}
		else
		{

			// 建立栏目菜单
			if (mCenterMenuPanel != null)
			{
				mCenterMenuPanel = null;
			}

			if (mCenterMenuPanel == null)
			{
				mCenterMenuItem = new CenterMenuItem();
				mCenterMenuItem.initMenuItem(14);
			}

		}
		mCenterMenuPanel = new CenterMenuPanel(mParent, mCenterMenuItem.getCenterMenuImageIds(), mCenterMenuItem.getCenterMenuNameIds(), mCenterMenuItem.getMenuTag());

		if (mCurrentTab == 0)
		{
			mCenterMenuPanel.setMenuItemEnabled(2);
			// 判断当前已下载界面下下载列表是否为空
			if (DownloadCompleted.Instance() != null)
			{
				if (DownloadCompleted.Instance().isDownLoadCompleteListEmpty())
				{
					mCenterMenuPanel.setMenuItemDisabled(2);
				}
			}

		}
		else
		{
			mCenterMenuPanel.setMenuItemEnabled(1);
			mCenterMenuPanel.setMenuItemEnabled(2);
			mCenterMenuPanel.setMenuItemEnabled(3);

			// 判断当前下载中下载列表是否为空
			if (DownloadNewTest.Instance().isDownLoadNewTestListEmpty())
			{
				mCenterMenuPanel.setMenuItemDisabled(1);
				mCenterMenuPanel.setMenuItemDisabled(2);
				mCenterMenuPanel.setMenuItemDisabled(3);
			}

		}

		mCenterMenuPanel.setVisibility(View.VISIBLE);
		wm = mParent.getWindowManager();
		mCenterMenuPanel.setWM(wm);
		// Width comes from the panel's adapter width for this activity, height wraps content, and
		// the window is centred by the gravity below.
		lp = new WindowManager.LayoutParams(mCenterMenuPanel.getCenterMenuAdapterWidth(mParent), WindowManager.LayoutParams.WRAP_CONTENT, 0,
				0, 1000, 135168,
				WindowManager.LayoutParams.WRAP_CONTENT);

		lp.gravity = Gravity.CENTER;

		mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
	}

	@Override
	protected void onPause()
	{


	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{

		// Only menu key-down opens the panel; menu key-up is swallowed. Every other key goes to
		// the current tab view, and true is always returned, so no key reaches the default
		// handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU )
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN)
			{
				setCenterMenuPanel();
				// The panel is freshly constructed and so has no parent yet; the check keeps
				// addView from attaching a view that is already attached.
				if (mCenterMenuPanel.getParent() == null)
				{
					wm.addView(mCenterMenuPanel, lp);
				}

			}
		}
		else
		{
			mCurrentView.dispatchKeyEvent(event);
		}

		return true;
	}

	protected OnClickListener mPopupMenuClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{

			// Each menu item's tag holds its numeric id as text. Tags not listed below leave the
			// panel open.
			int i = Integer.parseInt(v.getTag().toString());
			switch (i)
			{

				case 1:
					mCenterMenuPanel.hidePopMenu();
					// The search is offered only when the downloaded list has entries, whichever
					// tab is current.
					if (DownloadCompleted.Instance() != null && DownloadCompleted.Instance().list.size() > 0)
					{
						showSearchDialog(false);
					}
					else
					{
						Toast.makeText(mParent, mParent.getString(R.string.local_search_nodata), Toast.LENGTH_SHORT).show();
					}

					break;

				case 3:

					mCenterMenuPanel.hidePopMenu();
					Intent feedback = new Intent(mParent, CommentIssue.class);
					mParent.startActivity(feedback);
					break;

				case 5:

					mCenterMenuPanel.hidePopMenu();
					Intent help = new Intent(mParent, HelpMainPage.class);
					mParent.startActivity(help);
					break;

				case 6:

					mCenterMenuPanel.hidePopMenu();
					BookstoreActitvity.Instance().showQuitAlert();

					break;

				case 7:
					mCenterMenuPanel.hidePopMenu();
					// Delete-all is sent to the list of the current tab.
					if (mCurrentTab == 0)
					{
						if (DownloadCompleted.Instance() != null)
						{
							DownloadCompleted.Instance().deleteAllCompleteDownFile();
						}
					}
					else
					{
						if (DownloadNewTest.Instance() != null)
						{
							DownloadNewTest.Instance().deleteAllDialog();
						}
					}
					break;


				case 8:
					mCenterMenuPanel.hidePopMenu();
					// Start-all and pause-all only act on the downloading tab.
					if (mCurrentTab == 1)
					{
						DownloadNewTest.Instance().setAllBegin();
					}

					break;

				case 9:
					mCenterMenuPanel.hidePopMenu();
					if (mCurrentTab == 1)
					{
						DownloadNewTest.Instance().setAllPause();
					}

					break;
				default:
					break;
			}
		}


	};

	@Override
	protected void onConfigurationChanged()
	{
		
	}
	
	@Override
	protected void onResume()
	{

		mSelf = this;
		mCurrentView.onResume();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		mCurrentView.onContextItemSelected(item);
		// The item is forwarded to the current tab view, and false is returned whatever that view
		// does.
		return false;

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		mCurrentView.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	protected void sendRequest() {
		
	}

	@Override
	protected void changeVersion(String key, String value) {
		
	}
}
