/*
 * Hosts two switchable sub-tabs, one showing a Trading view and the other a CompleteTrade view,
 * inside one inflated layout. Tab clicks set mCurrentTab and call setContent, which creates each
 * child lazily, caches it by tab index and records it as mCurrentView. Resume, key and
 * context-menu calls are forwarded to that child. The menu key builds a CenterMenuPanel and adds
 * it to the window, and item clicks are matched by their numeric tag. Pausing tells the main
 * screen instance, when one exists, to clear its order-cart flag.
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

public class BookstoreOrder extends AbstractContentView
{
	
	/** 主Activity */
	private BookstoreActivity mParent;

	private LayoutInflater mInflater2;

	private LinearLayout mContentLinearLayout;

	private LinearLayout secondTabLinearLayout;

	private TextView mTradingPage;

	private TextView mCompleteTradePage;

	private FrameLayout mActivityContent;
	
	/**
	 * Set by each constructor call, so Instance() returns the most recently created view.
	 */
	private static BookstoreOrder mSelf;
	
	/**中键菜单*/
	private CenterMenuPanel mCenterMenuPanel;

	private CenterMenuItem mCenterMenuItem;

	private WindowManager wm;
	private WindowManager.LayoutParams lp;
	
	/**
	 * Index of the selected sub-tab: 0 for Trading and 1 for CompleteTrade. It also picks the cast
	 * used by the refresh action.
	 */
	private int mCurrentTab = 0;
	
	/**
	 * Caches child views keyed by the tab index as a string, for example "0" for Trading, so
	 * switching back reuses the existing view.
	 */
	private HashMap<String, AbstractContentView> mContentViewhMap = new HashMap<String, AbstractContentView>();

	/**
	 * The child currently shown. setContent sets it during construction, before forwarded calls
	 * can reach it.
	 */
	AbstractContentView mCurrentView;
	
	
	public BookstoreOrder(BookstoreActivity activity, HashMap<String, String> map) {
		super(activity, map);
		mSelf = this;
		this.mParent = activity;
		mInflater2 = LayoutInflater.from(mParent);
		// The layout is inflated without a parent; initView adds it as this view's single child.
		mContentLinearLayout = (LinearLayout)mInflater2.inflate(R.layout.second_tab, null);
		mContentLinearLayout.setBackgroundResource(R.color.new_background_color);
		initView();
	}

	private void initView()
	{
		this.removeAllViews();
		this.addView(mContentLinearLayout);
		mActivityContent = (FrameLayout)mContentLinearLayout.findViewById(R.id.activity_content);
		secondTabLinearLayout = (LinearLayout)mContentLinearLayout.findViewById(R.id.second_tab_layout);
		mTradingPage = (TextView)secondTabLinearLayout.findViewById(R.id.tab_one);
		mCompleteTradePage = (TextView)secondTabLinearLayout.findViewById(R.id.tab_two);
		mTradingPage.setText(mParent.getString(R.string.book_store_order_trading));
		mCompleteTradePage.setText(mParent.getString(R.string.book_store_order_completetrade));
		if(mCurrentTab == 0)
		{
			mTradingPage.setBackgroundResource(R.drawable.tab_select_second);
			mCompleteTradePage.setBackgroundResource(R.drawable.tab_background);
		}
		else
		{
			mCompleteTradePage.setBackgroundResource(R.drawable.tab_select_second);
			mTradingPage.setBackgroundResource(R.drawable.tab_background);
		}
		// Displays the starting tab so that mCurrentView is non-null before any listener or
		// lifecycle call.
		setContent(mCurrentTab);
		
		OnClickListener mTextView1Listener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mCurrentTab = 0;
				mTradingPage.setBackgroundResource(R.drawable.tab_select_second);
				mCompleteTradePage.setBackgroundResource(R.drawable.tab_background);
				setContent(0);
			}
		};
		
		mTradingPage.setOnClickListener(mTextView1Listener);
		
		OnClickListener mTextView2Listener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mCurrentTab = 1;
				mCompleteTradePage.setBackgroundResource(R.drawable.tab_select_second);
				mTradingPage.setBackgroundResource(R.drawable.tab_background);
				setContent(1);
			}
		};
		
		mCompleteTradePage.setOnClickListener(mTextView2Listener);
	}

	/**
	 * Shows the child for the given tab, building and caching it on first use. Only a newly built
	 * child gets onResume here; a cached one is just re-attached to the frame.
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
				mContentViewhMap.put(key, new Trading(mParent, null));
				break;
			case 1:
				mContentViewhMap.put(key, new CompleteTrade(mParent, null));
			default:
				break;
			}
			// Clears the frame so only the selected child is attached.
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
		// The highlight is set again here so it matches the shown view whoever called this method.
		if(number == 0) {
			mTradingPage.setBackgroundResource(R.drawable.tab_select_second);
			mCompleteTradePage.setBackgroundResource(R.drawable.tab_background);
		} else {
			mCompleteTradePage.setBackgroundResource(R.drawable.tab_select_second);
			mTradingPage.setBackgroundResource(R.drawable.tab_background);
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
		// Calls the main screen only when its static instance exists, so a missing instance is
		// skipped.
		if (NewMainScreen.Instance_2() != null) {
			NewMainScreen.Instance_2().setToOrderCart(false);
		}
	}

	@Override
	protected void onResume() {		
		// Resumes only the selected child.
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

	/**
	 * Returns the view stored by the latest constructor call, or null before any has been built.
	 */
	public static BookstoreOrder Instance() {
		return mSelf;
	}

	/**
	 * Creates a new item set and panel on every call, then stores the window manager and centered
	 * layout params sized to the panel's adapter width. dispatchKeyEvent uses wm and lp right
	 * after this call.
	 */
	private void setCenterMenuPanel() {
		if (mCenterMenuPanel != null) {
			mCenterMenuPanel = null;
		}
		if (mCenterMenuPanel == null) {
			mCenterMenuItem = new CenterMenuItem();
			mCenterMenuItem.initMenuItem(34);
			mCenterMenuPanel = new CenterMenuPanel(mParent, mCenterMenuItem
					.getCenterMenuImageIds(), mCenterMenuItem
					.getCenterMenuNameIds(), mCenterMenuItem.getMenuTag());
			mCenterMenuPanel.setVisibility(View.VISIBLE);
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
	 * Runs the action whose literal tag matches the clicked item: 0 refreshes, 3 to 5 start other
	 * activities and 6 shows the quit prompt, each after hiding the popup. Other tags do nothing.
	 * Refresh casts mCurrentView according to mCurrentTab.
	 */
	protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (Integer.parseInt(v.getTag().toString())) {
			case 0:
				mCenterMenuPanel.hidePopMenu();
				if (mCenterMenuPanel != null) {
					mCenterMenuPanel = null;
				}
				switch(mCurrentTab)
				{
				case 0:
					((Trading)mCurrentView).refresh();
					break;
				case 1:
					((CompleteTrade)mCurrentView).refresh();
					break;
				default:
					break;
				}
				break;
			// //////////////////以下为系统默认菜单项////////////////////////////////////
			case 3:
				mCenterMenuPanel.hidePopMenu();
				Intent issueIntent = new Intent(mParent, CommentIssue.class);
				mParent.startActivity(issueIntent);
				break;
			case 4: {
				mCenterMenuPanel.hidePopMenu();
				Intent settingIntent = new Intent(mParent, SettingCustomer.class);
				mParent.startActivity(settingIntent);
			}break;
			case 5: {
				mCenterMenuPanel.hidePopMenu();
				Intent helpIntent = new Intent(mParent, HelpMainPage.class);
				mParent.startActivity(helpIntent);
			}
			break;
			case 6: {
				mCenterMenuPanel.hidePopMenu();
				if (NewMainScreen.Instance_2() != null) {
					NewMainScreen.Instance_2().showQuitAlert();
				} else {
					NLog.e("BookStoreOrder","case CenterMenuItem.MENU_EXIT NewMainScreen.Instance() is null");
				}
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag;
		// Menu key events are always consumed, and the panel is added to the window only on key
		// down when it has no parent. Other keys are forwarded to the child and reported as not
		// handled.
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

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		mCurrentView.onCreateContextMenu(menu, v, menuInfo);
	}
	
	/**
	 * Delegates to the child but always returns false, whatever the child returns.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		mCurrentView.onContextItemSelected(item);
		return false;
	}
	
	

}
