/*
 * Runs the app's main tabbed screen. onCreate stores the instance in a static field, saves whether
 * the offline-read login path is active, adds ten TabHost tabs, each backed by its own channel
 * activity, and passes the TabHost to a BottomMenu that switches between them. Intent data or a
 * "TAB_SELECT" extra can jump straight to a channel through toNavigtionMore, which writes the
 * channel to ReaderPreferences. Helper methods set one-shot flags and intents (message, reserve,
 * rank, boutique, book order) that other screens read through the getters and reset through the
 * setters. Quitting, from the confirm dialog or from toQuit, stops two services, finishes every
 * tracked activity and then signals the process.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.common.SendNotificationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class NewMainScreen extends CMTabActivity
{
	/**
	 * Static handle returned by Instance and Instance_2. It is set in onCreate and cleared only by
	 * setInstanceNull, so callers get null before the first onCreate.
	 */
	private static NewMainScreen mySelf;
	private Context mContext;
	/**
	 * Tags in the order initTab added the tabs; getTabIndex turns a tag into its position in this
	 * list.
	 */
	private ArrayList<String> mTabTagList = new ArrayList<String>();
	private TabHost mTabHost;
	private LinearLayout mTabLinearLayout;
	private TabHost.TabSpec mTabSpec;

	private boolean isToNavigationMore = false;
	/**
	 * Readable through getIsQuit; onResume sets it back to true on every resume.
	 */
	private boolean mQuit = true;
	protected int currentID = -1;
	private boolean isMenu = false;
	private Intent boutiqueIntent = null;
	private boolean isMessage = false;
	private boolean isReserve = false;
	/**
	 * Stays -1 until setGalleryPosition is called.
	 */
	private int mGalleryPosition = -1;
	private Intent donwloadIntent;
	private boolean isRank = false;
	private Intent rankIntent;
	private boolean isBookOrderToMonthlyPay = false;
	private boolean fromOfflineRecentReader = false;
	private boolean toShoppingCart;
	private boolean toOrderCart;

	/**
	 * Static so that either quit path can finish every registered screen instance, including ones
	 * other than this.
	 */
	public static List<CMTabActivity> mTabActivityList;

	private BottomMenu mBottomMenu;

	public static CMTabActivity Instance(){
		return Instance_2();
	}

	public static NewMainScreen Instance_2() 
	{
		return mySelf;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		mySelf = this;
		// reset the screen-on flag unless the screen has been turned off
		if (CM_Utility.isScreenOn && !CM_Utility.mIsScreenOff) 
		{
			CM_Utility.isScreenOn = false;
		}
		mTabHost = getTabHost();
		ReaderPreferences.load(mContext);
		// When the Loading screen exists and reports startReader, the offline-read login flag is
		// stored as true, otherwise false; save() persists whichever value was set.
		if(Loading.Instance() != null && Loading.Instance().getStartReader())
		{
			ReaderPreferences.setIsOfflineReadLogin(true);
		}
		else
		{
			ReaderPreferences.setIsOfflineReadLogin(false);
		}
		ReaderPreferences.save();
		initView();
		String select = getIntent().getStringExtra("TAB_SELECT");

		Uri catelog = getIntent().getData();

		// The encoded path is compared exactly. "myspace" opens the message flow in the myspace
		// channel and "myspaceresreve" opens the reserve flow in the bookstore channel; a path can
		// match at most one.
		if (catelog != null)
		{
			if (catelog.getEncodedPath().equals("myspace"))
			{
				startMessage();
			}
			if (catelog.getEncodedPath().equals("myspaceresreve"))
			{
				startReserve();
			}
		}
		// Only "bookstore" is acted on. Because this runs after the URI handling, when both are
		// present the bookstore tag is the last one written to the navigation-more preferences.
		if (select != null)
		{
			if (select.equals("bookstore"))
			{
				startBookOrderFromBookMainPage(select);
			}
		}
		// The list is static and created only once. Each instance of this screen adds itself here
		// and removes itself when destroyed, and a quit empties it.
		if (mTabActivityList == null)
		{
			mTabActivityList = new Stack<CMTabActivity>();
		}
		mTabActivityList.add(this);
	}

	/**
	 * 初始化首页资源
	 */
	private void initView() 
	{
		mTabLinearLayout = (LinearLayout) findViewById(R.id.tab_host_layout);
		// The tab widget row stays hidden; the BottomMenu handles navigation instead.
		mTabLinearLayout.setVisibility(View.GONE);
		// Tabs are added before the TabHost is handed to the menu; "book" is the tag of the first
		// tab.
		initTab();
		mBottomMenu = (BottomMenu) findViewById(R.id.menulayout);
		mBottomMenu.createBottomMenu(this, "book");
		mBottomMenu.setTabHost(mTabHost);
		mBottomMenu.setFocusable(false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		// Channel screens are notified before the super call. Each one is reached through its
		// static Instance and skipped when that is null.
		activityOnConfiguarationChanged();
		super.onConfigurationChanged(newConfig);
	}

	private void activityOnConfiguarationChanged()
	{
		if (BookMainActivity.Instance() != null)
		{
			BookMainActivity.Instance().activityOnConfiguarationChanged();
		}
		if (ComicMainActivity.Instance() != null)
		{
			ComicMainActivity.Instance().activityOnConfiguarationChanged();
		}
		if (MagazineActivity.Instance() != null)
		{
			MagazineActivity.Instance().activityOnConfiguarationChanged();
		}
		if (ListenBookChannelActivity.Instance() != null)
		{
			ListenBookChannelActivity.Instance().activityOnConfiguarationChanged();
		}
		if (BookstoreActivity.Instance() != null)
		{
			BookstoreActivity.Instance().activityOnConfiguarationChanged();
		}
		if (RankListActivity.Instance() != null)
		{
			RankListActivity.Instance().activityOnConfiguarationChanged();
		}
		if (BoutiquesActivity.Instance() != null)
		{
			BoutiquesActivity.Instance().activityOnConfiguarationChanged();
		}
		if (MySpaceActivity.Instance() != null)
		{
			MySpaceActivity.Instance().activityOnConfiguarationChanged();
		}
		if (PhysicalBookActivity.Instance() != null) {
			PhysicalBookActivity.Instance().activityOnConfiguarationChanged();
		}
	}

	public void initTab()
	{
		// Clearing keeps the tag list from holding duplicates if initTab runs again.
		if (!mTabTagList.isEmpty())
		{
			mTabTagList.clear();
		}
		// 书籍
		mTabSpec = mTabHost.newTabSpec("book");
		mTabSpec.setIndicator(getText(R.string.book)).setContent(
				new Intent(this, BookMainActivity.class));
		mTabHost.addTab(mTabSpec);
		mTabTagList.add(mTabSpec.getTag());
		
		mTabSpec = mTabHost.newTabSpec("physicalbook");
		mTabSpec.setIndicator(getText(R.string.book)).setContent(
				new Intent(this, PhysicalBookActivity.class));
		mTabHost.addTab(mTabSpec);
		mTabTagList.add(mTabSpec.getTag());
		
		// 彩漫
		mTabSpec = mTabHost.newTabSpec("comic");
		mTabSpec.setIndicator(getText(R.string.book)).setContent(
				new Intent(this, ComicMainActivity.class));
		mTabHost.addTab(mTabSpec);
		mTabTagList.add(mTabSpec.getTag());

		// 杂志
		mTabSpec = mTabHost.newTabSpec("magazine");
		mTabSpec.setIndicator(getText(R.string.book)).setContent(
				new Intent(this, MagazineActivity.class));
		mTabHost.addTab(mTabSpec);
		mTabTagList.add(mTabSpec.getTag());
		// 更多
		mTabSpec = mTabHost.newTabSpec("bottomnavigationMore");
		mTabSpec.setIndicator(getText(R.string.bottom_navigation_more)).setContent(
				new Intent(this, BottomNavigationMoreActivity.class));
		mTabHost.addTab(mTabSpec);
		mTabTagList.add(mTabSpec.getTag());
		// 听书
		mTabSpec = mTabHost.newTabSpec("listenbook");
		mTabSpec.setIndicator(getText(R.string.book)).setContent(
				new Intent(this, ListenBookChannelActivity.class));
		mTabHost.addTab(mTabSpec);
		mTabTagList.add(mTabSpec.getTag());
		// 书店
		mTabSpec = mTabHost.newTabSpec("bookstore");
		mTabSpec.setIndicator(getText(R.string.book)).setContent(
				new Intent(this, BookstoreActivity.class));
		mTabHost.addTab(mTabSpec);
		mTabTagList.add(mTabSpec.getTag());
		// 排行
		mTabSpec = mTabHost.newTabSpec("rank");
		mTabSpec.setIndicator(getText(R.string.book)).setContent(
				new Intent(this, RankListActivity.class));
		mTabHost.addTab(mTabSpec);
		mTabTagList.add(mTabSpec.getTag());

		// 精品推荐
		mTabSpec = mTabHost.newTabSpec("boutique");
		mTabSpec.setIndicator(getText(R.string.book)).setContent(
				new Intent(this, BoutiquesActivity.class));
		mTabHost.addTab(mTabSpec);
		mTabTagList.add(mTabSpec.getTag());

		// 我的
		mTabSpec = mTabHost.newTabSpec("myspace");
		mTabSpec.setIndicator(getText(R.string.book)).setContent(new Intent(this, MySpaceActivity.class));
		mTabHost.addTab(mTabSpec);
		mTabTagList.add(mTabSpec.getTag());
	}

	public void setIsMenu(boolean isMenu)
	{
		this.isMenu = isMenu;
	}

	public boolean getIsMenu()
	{
		return isMenu;
	}

	public void startBoutiqueFromBlockMore(Intent intent)
	{
		// Other screens are popped first. The intent is kept for the boutique screen to fetch with
		// getBoutiqueIntent and drop with clearBoutiqueIntent.
		ScreenManager.getScreenManager().popAllActivityExceptOne();
		boutiqueIntent = intent;
		toNavigtionMore("boutique");
	}

	public void clearBoutiqueIntent()
	{
		boutiqueIntent = null;
	}

	public Intent getBoutiqueIntent()
	{
		return boutiqueIntent;
	}

	public void startMessage()
	{
		// The flag is raised before switching channels, so it is already set when the myspace
		// screen checks getIsMessage.
		isMessage = true;
		toNavigtionMore("myspace");
	}

	public void startReserve()
	{
		isReserve = true;
		toNavigtionMore("bookstore");
	}

	public void setIsMessage(boolean isMessage)
	{
		this.isMessage = isMessage;
	}

	public boolean getIsMessage()
	{
		return isMessage;
	}

	public void setIsReserve(boolean isReserve)
	{
		this.isReserve = isReserve;
	}

	public boolean getIsReserve()
	{
		return isReserve;
	}

	public void setGalleryPosition(int position) {
		mGalleryPosition = position;
	}

	public int getGalleryPosition() {
		return mGalleryPosition;
	}

	public void setDownloadIntent(Intent intent)
	{
		donwloadIntent = intent;
	}

	public Intent getDownloadIntent()
	{
		return donwloadIntent;
	}

	public void clearDownloadIntent()
	{
		donwloadIntent = null;
	}

	public void startMainPage(String tag)
	{
		ScreenManager.getScreenManager().popAllActivityExceptOne();
		// Menu positions 0 to 2 are shown directly. Any position of 3 or more goes through
		// toNavigtionMore, which always uses slot 3; for example, a tag at position 5 ends up in
		// slot 3. BookMainActivity.Instance() must be non-null here.
		int i = mBottomMenu.getIconPosition(tag);
		if (i < 3)
		{
			mBottomMenu.setContent(tag, i);
		}
		else
		{
			toNavigtionMore(tag);
		}
		BookMainActivity.Instance().backToMainPage();
	}

	public void startHomePage(String tag)
	{
		// Unlike startMainPage, the reported position is always used as is, with no detour through
		// the more slot.
		ScreenManager.getScreenManager().popAllActivityExceptOne();
		int i = mBottomMenu.getIconPosition(tag);
		mBottomMenu.setContent(tag, i);
		BookMainActivity.Instance().backToMainPage();
	}

	protected void setIsQuit(boolean isQuit)
	{
		mQuit = isQuit;
	}

	protected boolean getIsQuit()
	{
		return mQuit;
	}

	public void startReaderFromOffLine(Intent intent)
	{
		// mContext is this activity, so the reader starts on top of the main screen.
		mContext.startActivity(intent);
	}

	public void startRankFromMore(Intent intent)
	{
		isRank = true;
		rankIntent = intent;
		toNavigtionMore("rank");
	}

	public boolean getIsRank()
	{
		return isRank;
	}

	public void setIsRank(boolean isRank)
	{
		this.isRank = isRank;
	}

	public Intent getRankIntent()
	{
		return rankIntent;
	}

	public boolean getIsBookOrder()
	{
		return isBookOrderToMonthlyPay;
	}

	public void setIsBookOrder(boolean isBookOrder)
	{
		this.isBookOrderToMonthlyPay = isBookOrder;
	}

	public void startBookOrderFromBookMainPage(String tag)
	{
		// onCreate calls this with "bookstore"; the flag stays set until setIsBookOrder(false).
		isBookOrderToMonthlyPay = true;
		toNavigtionMore(tag);
	}

	public BottomMenu getBottomMenu()
	{
		return mBottomMenu;
	}

	public void setFromOfflineRecentReader(boolean isRecentReader)
	{
		this.fromOfflineRecentReader = isRecentReader;
	}

	public boolean getFromOfflineRecentReader()
	{
		return fromOfflineRecentReader;
	}

	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// A back key press always opens Loading with firstLogin false and consumes the event; the
		// key-up and all other keys go to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN)
		{
			Intent intent = new Intent(mContext, Loading.class);
			intent.putExtra("firstLogin", false);
			startActivity(intent);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	protected void onPause()
	{
		super.onPause();
	}

	protected void onResume()
	{
		// A stored process id that differs from the current pid means the process was restarted,
		// so the app is torn down through toQuit.
		if (ReaderPreferences.getMyProgressId() != android.os.Process.myPid())
		{
			NLog.i("reader","progress has killed, as progress id from '" + ReaderPreferences.getMyProgressId()
					+ "'change to '" + android.os.Process.myPid() + "'");
			if (NewMainScreen.Instance_2() != null)
			{
				NewMainScreen.Instance_2().toQuit();
			}
		}
		mQuit = true;
		// When Loading reports startReader and its offline operation carries an intent, the reader
		// is launched. startReader is reset first so a later resume does not launch it again.
		if (Loading.Instance() != null && Loading.Instance().getStartReader())
		{
			Intent intent = null;
			if (Loading.Instance().getOfflineOperation() != null)
			{
				intent = Loading.Instance().getOfflineOperation().getMIntent();
			}
			if (intent != null)
			{
				fromOfflineRecentReader = true;
				Loading.Instance().setStartReader(false);
				startReaderFromOffLine(intent);
			}
		}
		// Other screens are popped after the reader may have started.
		ScreenManager.getScreenManager().popAllActivityExceptOne();

		super.onResume();
	}

	protected void onDestroy()
	{
		// The instance unregisters from the static list before its view references are dropped.
		if (mTabActivityList != null)
		{
			mTabActivityList.remove(this);
		}
		mTabHost = null;
		mTabLinearLayout = null;
		mBottomMenu = null;
		super.onDestroy();
	}

	public void showQuitAlert()
	{

		// Builds the quit confirmation. Confirm does the same teardown as toQuit and also cancels
		// all notifications; Cancel does nothing, and the dialog can also be dismissed.
		LayoutInflater factory = LayoutInflater.from(this);
		View textEntryView = factory.inflate(R.layout.alert_dialog_no_title, null);
		TextView text = (TextView) textEntryView.findViewById(R.id.alert_text);
		ImageView image = (ImageView) textEntryView.findViewById(R.id.alert_icon);
		text.setText(getString(R.string.alert_quit_confirm) + "\n " + "wap.reader.example");
		
		image.setImageResource(R.drawable.cmcc_dialog_question);
		new AlertDialog.Builder(this)
				.setView(textEntryView)
				.setPositiveButton(R.string.button_confirm,
						new DialogInterface.OnClickListener()
						{
					public void onClick(DialogInterface dialog, int whichButton)
					{
									
						SendNotificationUtil.cancelAllNotification(mContext);
						stopService(new Intent(mContext, testInnerService.class));
						stopService(new Intent(mContext, CM_Utility.class));
						ScreenManager.getScreenManager().popAllActivityExceptOne();
						SuperAbstractActivity.popAllActivityExcept();
						if (Loading.Instance() != null)
						{
							Loading.Instance().finish();
						}
						
						// remove(0) empties the list from the front, finishing each entry and
						// skipping nulls. By the time each onDestroy runs, the list is already
						// empty.
						while (mTabActivityList != null && mTabActivityList.size() > 0)
						{
							CMTabActivity tabActivity = mTabActivityList.remove(0);
							if (tabActivity != null)
							{
								tabActivity.finish();
							}
						}						
						android.os.Process.sendSignal(android.os.Process.myPid(), 3);
						
						android.os.Process.sendSignal(android.os.Process.myPid(), 9);

					}
						})
			.setNegativeButton(R.string.button_cancel,
							new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog,
						int whichButton)
				{
									
				}
			}).setCancelable(true).show();
		}

		/**
		 * Same teardown as the dialog's confirm button, without cancelling notifications; onResume
		 * calls it when the process id has changed.
		 */
		public void toQuit() {
			stopService(new Intent(mContext, testInnerService.class));
			stopService(new Intent(mContext, CM_Utility.class));
			ScreenManager.getScreenManager().popAllActivityExceptOne();
		SuperAbstractActivity.popAllActivityExcept();
		if (Loading.Instance() != null) {
			Loading.Instance().finish();
		}
		while (mTabActivityList != null && mTabActivityList.size() > 0)
		{
			CMTabActivity tabActivity = mTabActivityList.remove(0);
			if (tabActivity != null) {
				tabActivity.finish();
			}
		}
		// signal the own process (3, then 9 to kill it)
		android.os.Process.sendSignal(android.os.Process.myPid(), 3);

		android.os.Process.sendSignal(android.os.Process.myPid(), 9);
	}

	public void startSomeMainFromBoutique(String tag) {// 从精品推荐点击到其他主页面
		// Same branching as startMainPage, but without popping screens or calling backToMainPage.
		int i = mBottomMenu.getIconPosition(tag);
		if (i < 3) {
			mBottomMenu.setContent(tag, i);
		} else {
			toNavigtionMore(tag);
		}
	}

	public static void setInstanceNull() {
		mySelf = null;
	}
	
	public void startExchangeChannel(int position, String tag)
	{
		// The menu item is set before its content is switched in.
		mBottomMenu.setMenuItem(tag, position);
		mBottomMenu.setContent(tag, position);
	}
	
	/** 频道索引 */
	public int getTabIndex(String tag)
	{
		// Returns 0 when the tag is not found, which is also the "book" index, so an unknown tag
		// cannot be told apart from "book"; "rank" gives 7. A null tag throws when equals is
		// called on it.
		int resultIndex = 0;
		for(int index = 0; index < mTabTagList.size(); index++)
		{
			if(tag.equals(mTabTagList.get(index)))
			{
				resultIndex = index;
				break;
			}
		}
		return resultIndex;
	}
	
	/** 获取主页面频道标签 */
	public ArrayList<String> getTabTagList()
	{
		return mTabTagList;
	}

	private void toNavigtionMore(String tag){
		// Always uses menu slot 3. The channel name comes from BottomNavigationMoreData.
		// Preferences are loaded, name and tag are set, and then saved, after which the flag read
		// by getIsToNavigationMore is raised.
		startExchangeChannel(3, tag);
		BottomNavigationMoreData bottomNavigationMoreData = new BottomNavigationMoreData();
			String channelName = bottomNavigationMoreData.getchannelActivityName(tag);
		ReaderPreferences.loadNavigationMore(this);
		ReaderPreferences.setExchangedChannelName(channelName);
		ReaderPreferences.setExchangedChannelTag(tag);
		ReaderPreferences.saveNavigationMore();
		setIsToNavigationMore(true);
	}

	public void setIsToNavigationMore(boolean isToNavigationMore)
	{
		this.isToNavigationMore = isToNavigationMore;
	}

	public boolean getIsToNavigationMore()
	{
		return isToNavigationMore;
	}

	public void setToShoppingCart(boolean isToShoppingCart) {
		toShoppingCart = isToShoppingCart;
	}
	public boolean getToShoppingCart() {
		return toShoppingCart;
	}
	public void setToOrderCart(boolean isToOrderCart) {
		toOrderCart = isToOrderCart;
	}
	public boolean getToOrderCart() {
		return toOrderCart;
	}
}
