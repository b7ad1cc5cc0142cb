/*
 * Hosts two switchable sub-tabs inside one inflated layout: the first shows a RecentlyReadMore
 * view and the second a BookMark view, each placed into a FrameLayout. Tab clicks update
 * mCurrentTab and call setContent, which builds each child on first use, caches it by tab index
 * and records it as mCurrentView. Resume, key and context-menu calls are forwarded to
 * mCurrentView. The menu key builds a floating CenterMenuPanel and adds it to the window, and its
 * item clicks go through mPopupMenuClickListener. A static field holds the latest instance.
 */
package com.renvilia.reader.ui;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

public class BookstoreBookMark extends AbstractContentView {

	/** 主Activity */
	private BookstoreActivity mParent;

	private LayoutInflater mInflater2;

	private LinearLayout mContentLinearLayout;

	private LinearLayout secondTabLinearLayout;

	private TextView mRecentlyPage;

	private TextView mBookMarkPage;

	private FrameLayout mActivityContent;

	/**
	 * Set by each constructor call, so Instance() returns the most recently created view.
	 */
	private static BookstoreBookMark mSelf;
	public final int CONTEXT_MENU_TAG_SYSTEM = 1;
	public final int CONTEXT_MENU_TAG_USER = 2;
	public final String CONTEXT_MENU_TAG_1 = "1";
	public final String CONTEXT_MENU_TAG_2 = "2";
	public final String CONTEXT_MENU_TAG_3 = "3";

	/** 中键菜单 */
	private CenterMenuPanel mCenterMenuPanel;

	private CenterMenuItem mCenterMenuItem;

	private WindowManager wm;
	private WindowManager.LayoutParams lp;

	// 二级Menu菜单项
	public final int MENU_REFRESH = 0;

	public final int MENU_SEARCH = 1;

	public final int MENU_DOWNLOAD_LIST = 2;

	public final int MENU_RANK = 3;

	public final int MENU_MYSPACE = 4;

	public final int MENU_HELP = 5;

	public final int MENU_CLEAR_HISTORY = 6;

	public final int MENU_CLEAR_MARK = 7;

	/**
	 * Index of the selected sub-tab: 0 for RecentlyReadMore and 1 for BookMark. It is read by
	 * setContent, the menu builder and the refresh and clear actions.
	 */
	private int mCurrentTab = 0;

	/**
	 * Caches child views keyed by the tab index as a string, so tab 1 is stored under "1". Each
	 * child is built once and reused on later switches.
	 */
	private HashMap<String, AbstractContentView> mContentViewhMap = new HashMap<String, AbstractContentView>();

	/**
	 * The child currently shown, which receives forwarded resume, key and context-menu calls.
	 * setContent sets it during construction, before any of those calls can arrive.
	 */
	AbstractContentView mCurrentView;


	public BookstoreBookMark(BookstoreActivity activity,
			HashMap<String, String> map) {
		super(activity, map);
		mSelf = this;
		this.mParent = activity;
		mInflater2 = LayoutInflater.from(mParent);
		// The layout is inflated without a parent; initView attaches it as this view's only child.
		mContentLinearLayout = (LinearLayout)mInflater2.inflate(R.layout.second_tab, null);
		mContentLinearLayout.setBackgroundResource(R.color.new_background_color);
		initView();
	}

	private void initView()
	{
		// Existing children are removed first, so the inflated layout is held only once.
		this.removeAllViews();
		this.addView(mContentLinearLayout);
		mActivityContent = (FrameLayout)mContentLinearLayout.findViewById(R.id.activity_content);
		secondTabLinearLayout = (LinearLayout)mContentLinearLayout.findViewById(R.id.second_tab_layout);
		mRecentlyPage = (TextView)secondTabLinearLayout.findViewById(R.id.tab_one);
		mBookMarkPage = (TextView)secondTabLinearLayout.findViewById(R.id.tab_two);
		mRecentlyPage.setText(mParent.getString(R.string.bookstore_bookmark_tab1));
		mBookMarkPage.setText(mParent.getString(R.string.bookstore_bookmark_tab2));
		if(mCurrentTab==0)
		{
			mRecentlyPage.setBackgroundResource(R.drawable.tab_select_second);
			mBookMarkPage.setBackgroundResource(R.drawable.tab_background);
		}
		else
		{
			mBookMarkPage.setBackgroundResource(R.drawable.tab_select_second);
			mRecentlyPage.setBackgroundResource(R.drawable.tab_background);
		}
		// Shows the initial tab and sets mCurrentView before any listener or lifecycle method can
		// use it.
		setContent(mCurrentTab);

		OnClickListener mTextView1Listener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mCurrentTab = 0;
				mRecentlyPage.setBackgroundResource(R.drawable.tab_select_second);
				mBookMarkPage.setBackgroundResource(R.drawable.tab_background);
				setContent(0);
			}
		};

		mRecentlyPage.setOnClickListener(mTextView1Listener);

		OnClickListener mTextView2Listener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mCurrentTab = 1;
				mBookMarkPage.setBackgroundResource(R.drawable.tab_select_second);
				mRecentlyPage.setBackgroundResource(R.drawable.tab_background);
				setContent(1);
			}
		};

		mBookMarkPage.setOnClickListener(mTextView2Listener);
	}

	/**
	 * Shows the child for the given tab, creating and caching it the first time. On the first call
	 * with 0 the map has no "0" entry, so a RecentlyReadMore is built, stored, attached and given
	 * onResume. A later switch back only re-attaches the cached view, without calling onResume.
	 */
	private void setContent(int number)
	{
		String key = String.valueOf(number);
		AbstractContentView view = mContentViewhMap.get(key);
		if(view==null)
		{
			switch(number)
			{
			case 0:
				mContentViewhMap.put(key, new RecentlyReadMore(mParent, null));
				break;
			case 1:
				mContentViewhMap.put(key, new BookMark(mParent, null));
			default:
				break;
			}
			// Detaches the previous tab's view, so the frame holds only the selected child.
			mActivityContent.removeAllViews();
			mActivityContent.addView(mContentViewhMap.get(key));
			mContentViewhMap.get(key).onResume();
		}
		else
		{
			mActivityContent.removeAllViews();
			mActivityContent.addView(mContentViewhMap.get(key));
		}
		mCurrentView = mContentViewhMap.get(key);
		mActivityContent.requestLayout();
		mActivityContent.invalidate();
		// Tab backgrounds are set here as well, so the highlight matches the shown view whoever
		// called this method.
		if(number == 0) {
			mRecentlyPage.setBackgroundResource(R.drawable.tab_select_second);
			mBookMarkPage.setBackgroundResource(R.drawable.tab_background);
		} else {
			mBookMarkPage.setBackgroundResource(R.drawable.tab_select_second);
			mRecentlyPage.setBackgroundResource(R.drawable.tab_background);
		}
	}


	@Override
	protected void sendRequest() {
	}

	@Override
	protected void changeVersion(String version1, String version2) {
	}

	@Override
	protected void onConfigurationChanged() {
	}

	@Override
	protected void onPause() {
	}

	@Override
	protected void onResume() {
		// Only the selected child is resumed; the cached child of the other tab is not.
		mCurrentView.onResume();
	}

	@Override
	public void onDestroy() {
		if (mCenterMenuPanel != null) {
			mCenterMenuPanel.removeAllViews();
			mCenterMenuPanel.clear();
			mCenterMenuPanel = null;
		}
		if (mCenterMenuItem != null) {
			mCenterMenuItem.clear();
			mCenterMenuItem = null;
		}
	}

	public static BookstoreBookMark Instance() {
		return mSelf;
	}

	/**
	 * Builds a new menu on every call. It drops the old panel reference, creates new items and a
	 * panel, and enables the rank item only when the current tab's list is not empty. It then
	 * sizes the window layout params to the panel's adapter width and centers them.
	 * dispatchKeyEvent relies on wm and lp being set here before it adds the panel.
	 */
	private void setCenterMenuPanel() {
		if (mCenterMenuPanel != null) {
			mCenterMenuPanel = null;
		}
		if (mCenterMenuPanel == null) {
			mCenterMenuItem = new CenterMenuItem();
			mCenterMenuItem.initMenuItem(7);
			mCenterMenuPanel = new CenterMenuPanel(mParent, mCenterMenuItem
					.getCenterMenuImageIds(), mCenterMenuItem
					.getCenterMenuNameIds(), mCenterMenuItem.getMenuTag());
			mCenterMenuPanel.setVisibility(View.VISIBLE);
			if(this.mCurrentTab==0)
			{
				// The emptiness check uses the static instance of whichever child matches
				// mCurrentTab.
				if(RecentlyReadMore.Instance().isEmpty())
				{
					this.mCenterMenuPanel.setMenuItemDisabled(MENU_RANK);
				}
				else
				{
					this.mCenterMenuPanel.setMenuItemEnabled(MENU_RANK);
				}
			}
			else
				if(BookMark.Instance().isEmpty())
				{
					this.mCenterMenuPanel.setMenuItemDisabled(MENU_RANK);
				}
				else
				{
					this.mCenterMenuPanel.setMenuItemEnabled(MENU_RANK);
				}
            wm = mParent.getWindowManager();
			mCenterMenuPanel.setWM(wm);

			final int width = mCenterMenuPanel
					.getCenterMenuAdapterWidth(mParent);
			lp = new WindowManager.LayoutParams(width,
					WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
					135168,
					PixelFormat.TRANSPARENT);
			lp.gravity = Gravity.CENTER;
			mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
		}
	}

	/**
	 * Parses the clicked item's tag as an integer and runs the matching action; each branch hides
	 * the popup first. Refresh casts mCurrentView by tab index, so it depends on setContent
	 * keeping mCurrentView and mCurrentTab in step.
	 */
	protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (Integer.parseInt(v.getTag().toString())) {
			case MENU_REFRESH: {
				mCenterMenuPanel.hidePopMenu();
				if (mCenterMenuPanel != null) {
					mCenterMenuPanel = null;
				}
				switch(mCurrentTab)
				{
				case 0:
					((RecentlyReadMore)mCurrentView).sendRequest();
					break;
				case 1:
					((BookMark)mCurrentView).refreshView();
					break;
				default:
					break;
				}
				break;
			}
			// //////////////////以下为系统默认菜单项////////////////////////////////////
			case MENU_SEARCH: {
				mCenterMenuPanel.hidePopMenu();
				Intent intent = new Intent(mParent, SearchMainPage.class);
				intent.putExtra("CATALOGID", "0");
				mParent.startActivity(intent);
			}
				break;

			case MENU_RANK:
				mCenterMenuPanel.hidePopMenu();
				Intent issueIntent = new Intent(mParent, CommentIssue.class);
				mParent.startActivity(issueIntent);
				break;
			case MENU_MYSPACE: {
				mCenterMenuPanel.hidePopMenu();
				Intent settingIntent = new Intent(mParent, SettingCustomer.class);
				mParent.startActivity(settingIntent);
			}break;
			case MENU_HELP: {
				mCenterMenuPanel.hidePopMenu();
				Intent helpIntent = new Intent(mParent, HelpMainPage.class);
				mParent.startActivity(helpIntent);
			}
			break;
			case MENU_CLEAR_HISTORY:
				mCenterMenuPanel.hidePopMenu();
				// The quit prompt is shown only when the main screen instance exists; otherwise an
				// error is logged.
				if (NewMainScreen.Instance_2() != null) {
					NewMainScreen.Instance_2().showQuitAlert();
				} else {
					NLog.e("BookStoreBookMark","case CenterMenuItem.MENU_EXIT NewMainScreen.Instance() is null");
				}
				break;
			case MENU_CLEAR_MARK:
				mCenterMenuPanel.hidePopMenu();
				// The delete-all dialog is opened on the child that matches the current tab.
				if(mCurrentTab == 0)
				{
					RecentlyReadMore.Instance().showDeleteAllBookmarkDialog();
				}
				else
				{
					BookMark.Instance().showDeleteAllBookmarkDialog();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		mCurrentView.onCreateContextMenu(menu, v, menuInfo);
	}
	


	/**
	 * Menu key events are consumed. On key down a new panel is built and added to the window only
	 * if it has no parent yet, and key up also returns true. Every other key goes to the current
	 * child and is reported as not handled, whatever the child returns.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag;
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				setCenterMenuPanel();
				if (mCenterMenuPanel.getParent() == null) {
					mCenterMenuPanel.setParentKeyDown(true);
					wm.addView(mCenterMenuPanel, lp);
				}
			}
			flag = true;
		} else {
			flag = false;
			mCurrentView.dispatchKeyEvent(event);
		}
		
		return flag;
	}

	/**
	 * The child handles the item, but its result is ignored and false is always returned.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		mCurrentView.onContextItemSelected(item);
		return false;
	}

}
