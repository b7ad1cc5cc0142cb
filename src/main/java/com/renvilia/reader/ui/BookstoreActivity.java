/*
 * Hosts a bookstore screen whose six tabs live in a TabGallery, each showing a content view that
 * is created lazily and placed in one frame. onCreate registers the tab tags and names in order
 * and then configures the gallery. startContent builds or reuses the cached view for a tag and
 * swaps it into the frame. onResume picks the tab to show from flags held by
 * NewMainScreen.Instance_2(), writing "request" and "TAB" into a dataMap that every content view
 * shares. Lifecycle, menu, context-menu and key events are forwarded to the current view.
 */
package com.renvilia.reader.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_Utility;

import java.util.HashMap;

public class BookstoreActivity extends SuperAbstractActivity
{

	/**
	 * Set in onCreate and again in each onResume; Instance() returns it, and it is null until the
	 * first onCreate.
	 */
	private static BookstoreActivity mSelf = null;

	private FrameLayout mActivityContent;

	Context mContext;
	AbstractContentView mCurrentView;

	/**
	 * Read at creation and re-read on every orientation change; getScreenWidth returns it.
	 */
	private int mScreenWidth;

	/**
	 * Orientation recorded at the end of onCreate, so onResume can detect a rotation that happened
	 * while the activity was away.
	 */
	private int mConfig;

	public static BookstoreActivity Instance()
	{
		return mSelf;
	}

	/**
	 * initGallery creates tab items only while this is true and then sets it back to true;
	 * activityOnConfiguarationChanged clears it.
	 */
	private boolean isNeedToCheckData = true;

	private LinearLayout mGallery_Layout;

	public TabGallery gallery;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mSelf = this;
		
		this.setContentView(R.layout.main_activity_page);
		
		mScreenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		mActivityContent = (FrameLayout) findViewById(R.id.activity_content);
		mActivityContent.setFocusable(true);
		mActivityContent.setFocusableInTouchMode(true);
		gallery = (TabGallery) findViewById(R.id.gallery);

		// Call order fixes the tab indices: history 0, reserve 1, favorite 2, shoppingcart 3,
		// order 4, reserver 5. The switch statements and the hard-coded indices in onResume depend
		// on this order.
		setupHistoryPage();
		steupeReserveUpdatePage();
		setupFavoritePage();
		steupShoppingCartPage();
		setupOrderPage();
		setupReserverPage();

		if (gallery != null)
		{
			gallery.setShowRSkey("");
			
			// The key is set from the resource string and the flag is turned on before initGallery
			// builds the gallery.
			String reserveDialogKey = this.getString(R.string.reserve_dialog_key);
			
			gallery.setShowRSkey(reserveDialogKey);
			gallery.setShowRSflag(true);
		}
		initGallery();

		if (gallery != null)
		{
			// Preferences are loaded first because the saved presub count decides whether the
			// reserve dialog is made visible.
			ReaderPreferences.load(this);
			gallery.setReserveDialogToVisible(ReaderPreferences.getPresubCountValue());

		}

		mConfig = this.getResources().getConfiguration().orientation;

	}

	public TabGallery getGallery()
	{
		return gallery;
	}

	@Override
	public void activityOnConfiguarationChanged()
	{
		isNeedToCheckData = false;
		// Landscape uses the _p background. Width is re-read in both branches because the display
		// width changes with rotation.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background_p);
			mScreenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		}
		else
		{
			mScreenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
			mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background);
		}
		// Rebuilds the gallery without calling createTabItem, so the existing tab items are kept.
		// With 6 items and a show number of 4, init() sets up scrolling; with a show number of 6
		// or more, initLowTab() runs.
		gallery.resetGallery();
		gallery.createGallery();
		if (gallery.tabItem.size() > gallery.getTabShowNumber())
			gallery.init();
		else
			gallery.initLowTab();
		gallery.resetInitAttr();
	}

	private void initGallery()
	{
		// mGallery_Layout is assigned only here, so activityOnConfiguarationChanged relies on
		// onCreate having already run this method.
		mGallery_Layout = (LinearLayout) findViewById(R.id.tab_gallery_layout);

		gallery.setTitleChangeable(true);
		gallery.setTabActivity(this);
		gallery.setGalleryTitle(this.getString(R.string.book_title)); // 网上书城：
		// The bottom menu is attached only when the main screen instance exists.
		if (NewMainScreen.Instance_2() != null)
			gallery.setMenu(NewMainScreen.Instance_2().getBottomMenu()); // 设置菜单
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background_p);
		}
		else
			mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background);

		gallery.resetGallery();
		gallery.createGallery();
		if (isNeedToCheckData)
			gallery.createTabItem(); // 创建tab	
		isNeedToCheckData = true;
		// A DOWNLOADFLAG extra opens tab 1 ("reserve") straight away and records firstTab as 1.
		if (this.getIntent().getBooleanExtra("DOWNLOADFLAG", false))
		{
			firstTab = 1;
			gallery.startGalleryIntent(gallery.tabItem.get(1), 1);
			gallery.setItemBackground(1);
		}
		// initAttr runs before init/initLowTab, and the same size test as in
		// activityOnConfiguarationChanged chooses scrolling or a fixed layout.
		gallery.initAttr();
		if (gallery.tabItem.size() > gallery.getTabShowNumber()) // 横向左右滚动
			gallery.init();
		else
			gallery.initLowTab();

	}

	/**
	 * Syncs the gallery's selection, background and current tab to the position, then shows that
	 * tab's content. A position outside 0–5 updates the gallery but leaves the frame unchanged.
	 */
	public void setGalleryPositonAndroidContent(int position)
	{
		gallery.setClick(true);
		gallery.setSelection(position);
		gallery.setItemBackground(position);
		gallery.setCurrentTab(position);
		switch (position)
		{
		case 0:// history
			startContent("history");

			break;

		case 1:// reserve
			startContent("reserve");
			break;
		case 2:// favorite
			startContent("favorite");

			break;
		case 3:// shoppingcart
			startContent("shoppingcart");
			break;
		case 4:// order
			startContent("order");
			break;
		case 5:// reserver
			startContent("reserver");
			break;
		default:
			break;
		}
	}

	public void startGalleryIntent(int intentPosition)
	{
		startGalleryIntent(intentPosition, true);
	}

	/**
	 * With isFlag true this delegates to the gallery's two-argument form; with false it also sets
	 * the selection first and passes the flag along.
	 */
	public void startGalleryIntent(int intentPosition, boolean isFlag)
	{
		if (isFlag)
		{
			gallery.startGalleryIntent(gallery.tabItem.get(intentPosition), intentPosition);
		}
		else
		{
			gallery.setSelection(intentPosition);
			gallery.startGalleryIntent(gallery.tabItem.get(intentPosition), intentPosition, isFlag);
		}
	}

	/**
	 * Appends to two parallel lists, so each tag shares its index with its display name.
	 */
	private void createGalleryTab(String t, CharSequence n)
	{
		gallery.tabTag.add(t);
		gallery.tabNames.add(n);
	}

	private void setupHistoryPage()
	{
		createGalleryTab("history", this.getText(R.string.book_store_history));
	}

	private void steupShoppingCartPage()
	{
		createGalleryTab("shoppingcart",
				this.getText(R.string.book_store_shoppingcart));
	}

	private void setupReserverPage()
	{
		createGalleryTab("reserver", this.getText(R.string.book_store_reserver));
	}

	private void setupFavoritePage()
	{
		createGalleryTab("favorite", this.getText(R.string.book_store_favorite));
	}
    private void steupeReserveUpdatePage(){
		createGalleryTab("reserve", this.getText(R.string.reserve));

    }
	

	private void setupOrderPage()
	{
		createGalleryTab("order", this.getText(R.string.book_store_order));
	}

	/**
	 * Re-attaches the cached view for the gallery's current tab. It only reads the cache, never
	 * creates a view and does not call onResume.
	 */
	public void recoverPage()
	{
		int currentTab = gallery.getCurrentTab();
		gallery.setSelection(currentTab);
		gallery.setItemBackground(currentTab);
		gallery.setCurrentTab(currentTab);
		switch (currentTab)
		{
		case 0:// history
			mCurrentView = mHashMap.get("history");
			break;

		case 1:// reserve
			mCurrentView = mHashMap.get("reserve");
			break;
		case 2:// favorite
			mCurrentView = mHashMap.get("favorite");
			break;
		case 3:// shoppingcart
			mCurrentView = mHashMap.get("shoppingcart");
			break;
		case 4:// order
			mCurrentView = mHashMap.get("order");
			break;
		case 5:// reserver
			mCurrentView = mHashMap.get("reserver");
			break;

		default:
			break;
		}
		mActivityContent.removeAllViews();
		mActivityContent.addView(mCurrentView);

	}

	int firstTab = 0;
	/**
	 * One content view per tag, created once by startContent. onResume removes "reserve" so the
	 * next start builds it again from a new intent.
	 */
	private HashMap<String, AbstractContentView> mHashMap = new HashMap<String, AbstractContentView>();
	/**
	 * Passed to every content view at construction; onResume stores "request" ("true"/"false") and
	 * "TAB" in it before starting a view.
	 */
	HashMap<String,String> dataMap = new HashMap<String,String>();
	
	@Override
	public void startContent(String tag)
	{

		// Unknown tags create no entry; a known tag's view is built only on its first request.
		AbstractContentView av = mHashMap.get(tag);
		if (av == null)
		{
			if (tag.equals("history"))
			{
				mHashMap.put(tag, new BookstoreBookMark(this,dataMap));
			}
			else if (tag.equals("favorite"))
			{
				mHashMap.put(tag, new MyFavoriter(this,dataMap));
			}
			else if (tag.equals("reserver"))
			{
				mHashMap.put(tag, new BookOrder(this,dataMap));
			}
			else if (tag.equals("shoppingcart"))
			{
				mHashMap.put(tag, new ShoppingCart(this,dataMap));
			}
			else if (tag.equals("reserve"))
			{
				mHashMap.put(tag, new MySpaceReserve(this,dataMap));
			}
			else if (tag.equals("order"))
				mHashMap.put(tag, new BookstoreOrder(this,dataMap));
		}
		mActivityContent.removeAllViews();
		mActivityContent.addView(mHashMap.get(tag));
		mCurrentView = mHashMap.get(tag);
		// When noResume is set, the view's onResume is skipped once and the flag cleared, because
		// the activity's onResume calls mCurrentView.onResume() itself afterwards. This avoids a
		// double call.
		if(noResume)
		{
			noResume = false;
		}else{
		mCurrentView.onResume();
		}
		mActivityContent.requestLayout();
		mActivityContent.invalidate();

	}

	boolean isMenu = false;

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		 // The view handles the item first; the value returned is the superclass's result.
		 mCurrentView.onContextItemSelected(item);
		 return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		 mCurrentView.onCreateContextMenu(menu, v, menuInfo);
		 super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void onDestroy()
	{
		// Only the current view is told to destroy; the other cached views are not.
		mCurrentView.onDestroy();
		super.onDestroy();
	}
    /**
     * Starts true, so the first startContent made during the first onResume does not resume the
     * view twice.
     */
    private boolean noResume = true;

	@Override
	protected void onResume()
	{
		mSelf = this;
		// Rebuilds the gallery if the orientation differs from the one last recorded.
		if (mConfig != this.getResources().getConfiguration().orientation)
		{
			activityOnConfiguarationChanged();
			mConfig = this.getResources().getConfiguration().orientation;
		}
		// Defaults to true when the intent lacks the extra.
		dataMap.put("request", String.valueOf(this.getIntent().getBooleanExtra("request", true)));
		// Priority order: a pending download intent, then a gallery position, book order, reserve,
		// shopping cart, order, and finally the default history tab. The else-if branches run only
		// when Instance_2() is null or reports quitting.
		if( (NewMainScreen.Instance_2()!=null) && (!NewMainScreen.Instance_2().getIsQuit()))
		{
			if (NewMainScreen.Instance_2().getDownloadIntent()!= null)
			{
         		// Adopts the download intent and clears it so it is handled once, then re-reads
         		// "request" from it. Dropping the cached reserve view forces a new one to be built
         		// with TAB "1".
         		this.setIntent(NewMainScreen.Instance_2().getDownloadIntent());

				NewMainScreen.Instance_2().clearDownloadIntent();
				dataMap.put("request", String.valueOf(this.getIntent().getBooleanExtra("request", true)));
				
				mHashMap.remove("reserve");
				dataMap.put("TAB", "1");
				noResume = true;
				startContent("reserve"); // 下载 切换到 download tab
				gallery.setItemBackground(1); // 当前是 第1项 item
			}else{
			// With no download pending, history is shown only if nothing is shown yet; the method
			// then resumes and returns early.
			if (mCurrentView == null)
			{
				dataMap.put("TAB", "0");
				noResume = true;
				startContent("history");
				gallery.setCurrentTab(0);
				gallery.setItemBackground(0);
			}
			mCurrentView.onResume();
			super.onResume();
			return;
			}
		}
		else if (NewMainScreen.Instance_2() != null && NewMainScreen.Instance_2().getGalleryPosition() != -1)
		{
			noResume = true;
			// Resetting to -1 consumes the requested position so it applies to a single resume.
			setGalleryPositonAndroidContent(NewMainScreen.Instance_2().getGalleryPosition());
			NewMainScreen.Instance_2().setGalleryPosition(-1);
		}
        // 预定的前置判断！
	    else if (NewMainScreen.Instance_2() != null && NewMainScreen.Instance_2().getIsBookOrder())
		{
			 noResume = true;
			 startContent("reserver");
			 gallery.setSelection(5);
			 gallery.setCurrentTab(5);
			 gallery.setItemBackground(5);
		}
       else if (NewMainScreen.Instance_2() != null && NewMainScreen.Instance_2().getIsReserve())
		{
			 noResume = true;
			 startContent("reserve");
			 gallery.setSelection(1);
			 gallery.setCurrentTab(1);
			 gallery.setItemBackground(1);
		}
		else if (NewMainScreen.Instance_2() != null
				&& NewMainScreen.Instance_2().getToShoppingCart())
		{
			 noResume = true;
			 startContent("shoppingcart");
			 gallery.setSelection(3);
			 gallery.setCurrentTab(3);
			 gallery.setItemBackground(3);
		}
		else if (NewMainScreen.Instance_2() != null
				&& NewMainScreen.Instance_2().getToOrderCart())
		{
			
			 noResume = true;
			 startContent("order");
			 gallery.setSelection(4);
			 gallery.setCurrentTab(4);
			 gallery.setItemBackground(4);
		}
		else
		{
			// The default history tab is used only when no view has been created yet; otherwise
			// the current view stays.
			if (mHashMap.size() == 0)
			{
				// history
				dataMap.put("TAB", "0");
				noResume = true;
				startContent("history");
				
				
				gallery.setCurrentTab(0);
				gallery.setItemBackground(0);
      
				
			}
		}
		// One onResume for whichever view was chosen above, which is why each branch set noResume
		// first.
		mCurrentView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		// Clears the navigation flags so each one affects only the resume that follows it.
		mCurrentView.onPause();
		if (NewMainScreen.Instance_2() != null)
		{
		NewMainScreen.Instance_2().setToOrderCart(false);
		// 我的空间的前面跳转判断
        NewMainScreen.Instance_2().setIsBookOrder(false);
        NewMainScreen.Instance_2().setIsReserve(false);
		// 购物车的前面跳转判断
		NewMainScreen.Instance_2().setToShoppingCart(false);
		}
		super.onPause();
	}

	@Override
	
	public boolean dispatchKeyEvent(KeyEvent event)
	{
        // The menu key goes to the current view and is then consumed. All other keys go through
        // the default dispatch, which reaches the current view when it holds the focus; only
        // otherwise are they also given to the view directly.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
        {
		mCurrentView.dispatchKeyEvent(event);
		 return true;
		}else{
			
			 if (!mCurrentView.hasFocus())
			 {
				 mCurrentView.dispatchKeyEvent(event);
			 }
			return super.dispatchKeyEvent(event);
		}	

	}

	/**
	 * On confirm it stops two services, pops the other activities, finishes and restarts the
	 * package. It then sends SIGNAL_QUIT to its own process at once and schedules SIGNAL_KILL 300
	 * ms later. Cancel only closes the dialog.
	 */
	public void showQuitAlert()
	{
		// 两个按钮确认 - 退出
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.alert_dialog_no_title, null);
		TextView messageView = (TextView) view.findViewById(R.id.alert_text);
		ImageView imageView = (ImageView) view.findViewById(R.id.alert_icon);
		messageView.setText(this.getString(R.string.alert_quit_confirm) + "\n "
				+ "wap.bookstore.example");
		imageView.setImageResource(R.drawable.cmcc_dialog_question);
		new AlertDialog.Builder(this).setView(view).setPositiveButton(R.string.button_confirm,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{

						Intent intent = new Intent(BookstoreActivity.mSelf, testInnerService.class);
						BookstoreActivity.this.stopService(intent);
						Intent i = new Intent(BookstoreActivity.mSelf, CM_Utility.class);
						BookstoreActivity.this.stopService(i);
						// 清空foreactivityscreen里面的内容
						ScreenManager.getScreenManager().popAllActivityExceptOne();

						popAllActivityExcept();
						BookstoreActivity.this.finish();
						ActivityManager am = (ActivityManager) BookstoreActivity.this
								.getSystemService(Context.ACTIVITY_SERVICE);
						am.restartPackage(BookstoreActivity.this.getPackageName());

						// 延时后结束进程
						final Handler handler = new Handler()
						{
							public void handleMessage(Message msg)
							{
								super.handleMessage(msg);
								NLog.d("dev_1", "Reader killed");
								android.os.Process.sendSignal(android.os.Process.myPid(),
										android.os.Process.SIGNAL_KILL);
							}
						};

						// The handler is bound to the current thread's looper, so the kill message
						// is delivered after 300 ms if the process is still running.
						handler.sendMessageDelayed(new Message(), 300);
						android.os.Process.sendSignal(android.os.Process.myPid(),
								android.os.Process.SIGNAL_QUIT);
					}
				}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{

			}
		}).setCancelable(true).show();
	}

	/**
	 * Reflects the width as of creation or the last orientation change, not a live measurement.
	 */
	public int getScreenWidth()
	{
		return mScreenWidth;
	}
}
