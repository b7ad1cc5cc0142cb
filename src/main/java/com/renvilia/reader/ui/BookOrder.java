/*
 * Hosts a two-tab order section inside BookstoreActivity: tab 0 shows a BookOrderMore view and tab
 * 1 a MonthlyPay view. Each tab view is created on first selection and cached by tab index, so
 * switching back reuses it. Context menu calls, resume and key events other than the menu key go
 * to the current tab view. The menu key builds a center menu panel and adds it to the parent's
 * window manager. When NewMainScreen's book-order flag is set at resume, the monthly tab is
 * forced; pause clears that flag.
 */
package com.renvilia.reader.ui;

import android.content.Intent;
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

/**
 * 二级页面：订单页主class
 * 
 */
public class BookOrder extends AbstractContentView {
	private BookstoreActivity mParent;

	private LayoutInflater mInflater2;

	private LinearLayout mContentLinearLayout;
	private FrameLayout mActivityContent;
	private LinearLayout secondTabLinearLayout;
	private TextView mBookOrderPage;
	private TextView mMonthOrderPage;

	// 中央菜单
	private CenterMenuPanel mCenterMenuPanel;
	private CenterMenuItem mCenterMenuItem;
	private WindowManager wm;
	private WindowManager.LayoutParams lp;

	/**
	 * Holds the most recently constructed instance; onDestroy clears it only if it still points to
	 * that instance.
	 */
	private static BookOrder mSelf;
	private AbstractContentView mCurrentView;
	private int mCurrentTab = 0;

	private HashMap<String, AbstractContentView> mContentViewhMap = new HashMap<String, AbstractContentView>();

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public BookOrder(BookstoreActivity context,
			HashMap<String, String> parameters) {
		super(context, parameters);
		mParent = context;
		mSelf = this;
		mInflater2 = LayoutInflater.from(mParent);
		// The second_tab layout must be inflated before initView, which looks up the tab strip and
		// content frame inside it.
		mContentLinearLayout = (LinearLayout) mInflater2.inflate(
				R.layout.second_tab, null);
		mContentLinearLayout.setBackgroundResource(R.color.new_background_color);

		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// Replaces any existing children with the inflated layout, then highlights and loads the
		// tab in mCurrentTab, which is 0 at construction.
		removeAllViews();
		addView(mContentLinearLayout);

		mActivityContent = (FrameLayout) mContentLinearLayout
				.findViewById(R.id.activity_content);

		secondTabLinearLayout = (LinearLayout) mContentLinearLayout
				.findViewById(R.id.second_tab_layout);

		mBookOrderPage = (TextView) secondTabLinearLayout
				.findViewById(R.id.tab_one);
		mMonthOrderPage = (TextView) secondTabLinearLayout
				.findViewById(R.id.tab_two);

		mBookOrderPage.setText(mParent.getString(R.string.my_order_title));
		mMonthOrderPage.setText(mParent
				.getString(R.string.my_monthly_pay_title));

		if (mCurrentTab == 0) {
			mBookOrderPage.setBackgroundResource(R.drawable.tab_select_second);
			mMonthOrderPage.setBackgroundResource(R.drawable.tab_background);

		} else {
			mMonthOrderPage.setBackgroundResource(R.drawable.tab_select_second);
			mBookOrderPage.setBackgroundResource(R.drawable.tab_background);
		}
		setContent(mCurrentTab);

		mBookOrderPage.setOnClickListener(mTextView1Listener);
		mMonthOrderPage.setOnClickListener(mTextView2Listener);
	}

	OnClickListener mTextView1Listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Records the chosen tab first, because the refresh menu item picks its cast of
			// mCurrentView from mCurrentTab.
			mCurrentTab = 0;
			mBookOrderPage.setBackgroundResource(R.drawable.tab_select_second);
			mMonthOrderPage.setBackgroundResource(R.drawable.tab_background);
			setContent(0);
		}

	};

	OnClickListener mTextView2Listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mCurrentTab = 1;
			mMonthOrderPage.setBackgroundResource(R.drawable.tab_select_second);
			mBookOrderPage.setBackgroundResource(R.drawable.tab_background);
			setContent(1);
		}

	};

	private void setContent(int content) {
		// The cache key is the tab index as text; tab 1 uses "1". A newly created view gets
		// onResume once here, while a cached view is only reattached, without a resume call.
		AbstractContentView abstractContentView = mContentViewhMap
				.get(String.valueOf(content));
		if (abstractContentView == null) {
			switch (content) {
			case 0: {
				mContentViewhMap.put(String.valueOf(content), new BookOrderMore(
						mParent, null));
				break;
			}
			case 1: {
				mContentViewhMap.put(String.valueOf(content), new MonthlyPay(
						mParent, null));
				break;
			}
			default:
				break;
			}
			mCurrentView = mContentViewhMap.get(String.valueOf(content));
			mActivityContent.removeAllViews();
			mActivityContent.addView(mContentViewhMap.get(String
					.valueOf(content)));

			mContentViewhMap.get(String.valueOf(content)).onResume();

		} else {
			mCurrentView = mContentViewhMap.get(String.valueOf(content));
			mActivityContent.removeAllViews();
			mActivityContent.addView(mContentViewhMap.get(String
					.valueOf(content)));
		}

		// Forces the frame to lay out and redraw after its child has been swapped.
		mActivityContent.requestLayout();
		mActivityContent.invalidate();
		if (content == 0) {
			mBookOrderPage.setBackgroundResource(R.drawable.tab_select_second);
			mMonthOrderPage.setBackgroundResource(R.drawable.tab_background);
		} else {
			mBookOrderPage.setBackgroundResource(R.drawable.tab_background);
			mMonthOrderPage.setBackgroundResource(R.drawable.tab_select_second);
		}

	}

	@Override
	public void onDestroy() {
		if (mSelf == this) {
			mSelf = null;
		}
		if (mCenterMenuPanel != null) {
			// The panel is detached from the window manager before being cleared, since it was
			// added there as its own window.
			if (mCenterMenuPanel.getParent() != null && wm != null) {
				wm.removeView(mCenterMenuPanel);
			}
			mCenterMenuPanel.removeAllViews();
			mCenterMenuPanel.clear();
			mCenterMenuPanel = null;
		}
		if (mCenterMenuItem != null) {
			mCenterMenuItem.clear();
			mCenterMenuItem = null;
		}
	}

	static public BookOrder Instance() {
		return mSelf;
	}

	private void setCenterMenuPanel() {
		// Builds a fresh panel on every menu press, first removing an attached old one;
		// dispatchKeyEvent attaches it.
		if (mCenterMenuPanel != null) {
			if (mCenterMenuPanel.getParent() != null && wm != null) {
				wm.removeView(mCenterMenuPanel);
			}
			mCenterMenuPanel = null;
		}
		if (mCenterMenuPanel == null) {
			mCenterMenuItem = new CenterMenuItem();
			mCenterMenuItem
					.initMenuItem(6);
			mCenterMenuPanel = new CenterMenuPanel(mParent,
					mCenterMenuItem.getCenterMenuImageIds(),
					mCenterMenuItem.getCenterMenuNameIds(),
					mCenterMenuItem.getMenuTag());
			mCenterMenuPanel.setVisibility(View.VISIBLE);
			wm = mParent.getWindowManager();
			mCenterMenuPanel.setWM(wm);
			lp = new WindowManager.LayoutParams(mCenterMenuPanel
					.getCenterMenuAdapterWidth(mParent),
					WindowManager.LayoutParams.WRAP_CONTENT,
					0,
					0,
					WindowManager.LayoutParams.FIRST_SUB_WINDOW,
					135168,
					-2);
			lp.gravity = Gravity.CENTER;
			mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
		}
	}

	protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (Integer.parseInt(v.getTag().toString())) {
			case 6: // 退出
				// Quit is delegated to NewMainScreen; without a registered instance, only an error
				// is logged.
				mCenterMenuPanel.hidePopMenu();
				if (NewMainScreen.Instance_2() != null) {
					NewMainScreen.Instance_2().showQuitAlert();
				} else {
					NLog.e("BookOrder",
							" menu case CenterMenuItem.MENU_EXIT is error NewMainScreen.Instance() is null");
				}
				break;
			case 3: // 帮助建议
				mCenterMenuPanel.hidePopMenu();

				Intent feedbackIntent = new Intent(mParent,
						CommentIssue.class);
				mParent.startActivity(feedbackIntent);

				break;
			case 5: // 帮助
				mCenterMenuPanel.hidePopMenu();
				Intent helpActivity = new Intent(mParent,
						HelpMainPage.class);
				mParent.startActivity(helpActivity);
				break;
			case 1: // 搜索
				mCenterMenuPanel.hidePopMenu();
				Intent searchActivity = new Intent(mParent,
						SearchMainPage.class);
				searchActivity.putExtra("CATALOGID",
						"0");
				mParent.startActivity(searchActivity);
				break;
			case 4: // 设置
				mCenterMenuPanel.hidePopMenu();

				Intent settingCustomer = new Intent(
						mParent, SettingCustomer.class);
				mParent.startActivity(settingCustomer);

				break;
			case 0: // 刷新
				// Drops the panel reference after hiding it, so the next menu key builds a new
				// one. The refresh cast relies on tab 0 holding a BookOrderMore and tab 1 a
				// MonthlyPay.
				mCenterMenuPanel.hidePopMenu();
				if (mCenterMenuPanel != null) {
					mCenterMenuPanel = null;
				}
				switch (mCurrentTab) {
				case 0:
					((BookOrderMore) mCurrentView).refresh();
					break;
				case 1:
					((MonthlyPay) mCurrentView).refresh();
					break;

				}
				break;
			}
		}
	};

	@Override
	protected void changeVersion(String oldV, String newV) {

	}

	@Override
	protected void onConfigurationChanged() {

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only menu key presses open the panel, and menu key releases are ignored. Every other key
		// goes to the current tab, and returning true consumes every event.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				setCenterMenuPanel();
				if (mCenterMenuPanel.getParent() == null) {
					wm.addView(mCenterMenuPanel, lp);
				}
			}
		} else {
			mCurrentView.dispatchKeyEvent(event);
		}
		return true;
	}

	@Override
	protected void onPause() {
		// Clears NewMainScreen's book-order flag so a later resume does not force the monthly tab
		// again.
		if (NewMainScreen.Instance_2() != null) {
			NewMainScreen.Instance_2()
					.setIsBookOrder(false);
		}
	}

	@Override
	protected void onResume() {
		// When the flag is set, it switches to the monthly tab, which runs onResume only if that
		// view is newly created; otherwise it resumes the current tab view.
		if (NewMainScreen.Instance_2() != null
				&& NewMainScreen.Instance_2().getIsBookOrder()) {
			mCurrentTab = 1;
			setContent(mCurrentTab);
		} else {
			if (mCurrentView != null) {
				mCurrentView.onResume();
			}
		}
	}

	@Override
	protected void sendRequest() {

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Context menu creation and item selection are both delegated to the current tab view;
		// selection always reports as handled.
		mCurrentView.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		mCurrentView.onContextItemSelected(item);
		return true;
	}
}
