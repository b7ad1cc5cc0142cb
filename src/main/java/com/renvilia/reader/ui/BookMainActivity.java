/*
 * Hosts the book section as a row of tabs in a TabGallery above a FrameLayout that shows one
 * content view at a time. Tabs are built from catalog rows with parent=1, read through the
 * ContentResolver. The order is a home tab, then an optional categories tab and an optional
 * recommend tab, then the remaining catalogs. That order is kept in step across the gallery's
 * tabNames, tabTag and tabItem lists, mALLTabinfo and mPageId. A broadcast can insert one extra
 * catalog tab at addItemPosition; its name and id are saved in the BookClassic preferences, and
 * checkTabData re-adds it the next time the activity is created. startContent swaps the content
 * view for a tab tag, caching the home page and reusing a single BookOtherPage for every other
 * tag.
 */
package com.renvilia.reader.ui;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renvilia.reader.data.Reader;
import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.common.CatalogNameTruncate;

import java.util.ArrayList;
import java.util.HashMap;

public class BookMainActivity extends SuperAbstractActivity 
{
	/**
	 * Set in onCreate and cleared in onDestroy, so Instance() returns null whenever no activity is
	 * alive.
	 */
	private static BookMainActivity mSelf;
	Context mContext;
	// 当前的内容显示类
	private AbstractContentView mCurrentView; 
	TabGallery gallery;
	LinearLayout tabhost;
	private ContentResolver mContentResolver;
	/**
	 * mTabPage and mTabInfo come from two separate getTabs queries. Tab building reads mTabPage,
	 * while the receiver's lookup reads mTabInfo, so those lookup indices follow database order,
	 * not gallery order.
	 */
	private ArrayList<Page> mTabPage;
	private ArrayList<Page> mTabInfo;
	public final int MENU_REFRESH = 0;
	public final int MENU_SEARCH = 1;
	public final int MENU_CHANGE_VERION = 2;
	public final int MENU_BOOKSTORE = 3;
	public final int MENU_DOWNLOAD_LIST = 4;	//正在下载列表
	public final int MENU_RANK = 5;
	public final int MENU_MYSPACE = 6;
	public final int MENU_HELP = 7;
	public final String ID = "id";
	public final String PAGE_ID = "page_id";
	public final String BOOK_CHANNEL_ID = "1";
	private String receiverAction = "com.renvilia.reader.ui.BOOKCLASSIC";
	/**
	 * Index just after the fixed leading tabs, where a broadcast tab is inserted. The home tab
	 * raises it to 1, a categories tab to 2 and a recommend tab to 3.
	 */
	private int addItemPosition = 0;
	private String recommendCatalogPagePosition = "2";//推荐目录的IdName
	private final String CATALOG_RECOMMEND_TYPE = "7";//推荐目录的type类型
	private final String CATALOG_TYPE = "2";
	private WindowManager wm;
	private WindowManager.LayoutParams lp;
	private boolean isNeedToCheckData = true;
	private CenterMenuPanel mCenterMenuPanel;
	private CenterMenuItem mCenterMenuItem;
	private LinearLayout mGallery_Layout;
	/**
	 * startContent only ever stores the home tag "0" here; every other tag goes through the shared
	 * mBookOtherPage.
	 */
	private HashMap<String,AbstractContentView> mHashMap = new HashMap<String,AbstractContentView>();
	/**
	 * Maps a tab tag to its catalog Page so startContent can find the id to load. The tag is "1"
	 * for categories, "2" for recommend, and the catalog name otherwise.
	 */
	private HashMap<String,Page> mPageId = new HashMap<String,Page>();
	private BookOtherPage mBookOtherPage;
	private FrameLayout mActivityContent;
	/**
	 * A single shared argument map whose "id" entry is overwritten on every startContent call
	 * before it is handed to a content view.
	 */
	HashMap<String,String> dataMap = new HashMap<String,String>();
	SharedPreferences preference;
	/**
	 * Set true just before the first startContent, so that call skips its pause/resume pair and
	 * onResume resumes the view instead.
	 */
	private boolean noResume = false;
	private CatalogNameTruncate truncate = new CatalogNameTruncate();
    /**
     * Holds one Page per gallery position, in the same order as gallery.tabTag, so an index found
     * here (getJumpPosition) can be passed straight to setGallery.
     */
    private ArrayList<Page> mALLTabinfo = new ArrayList<Page>();
    /**
     * Gallery index of the recommend tab: 1 after the home tab, or 2 when a categories tab comes
     * before it.
     */
    private int mRecommendCatalogPositon = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		NLog.i("BookMainActivity", "BookMainActivity in onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_page);
		mActivityContent = (FrameLayout)findViewById(R.id.activity_content);
		mActivityContent.setFocusable(true);
		mActivityContent.setFocusableInTouchMode(true);
		preference = getSharedPreferences("BookClassic",Context.MODE_PRIVATE);
		mContext = this;
		mSelf = this;
		// The receiver uses gallery and preference, so onDestroy unregisters it before those
		// fields are cleared.
		IntentFilter filter=new IntentFilter("com.renvilia.reader.ui.BOOKCLASSIC");
		mContext.registerReceiver(mBroadcastReceiver, filter);  
		// initData must run first, because initView builds the tabs from the mTabPage list that
		// initData loads.
		initData();
		initView();
		noResume = true;		
		startContent("0"); 
	}

	/**
	 * Does nothing until startContent("0") has cached the home view. Otherwise it resets the
	 * gallery to index 0 and shows that view directly, without the pause/resume cycle that
	 * startContent performs.
	 */
	protected void backToMainPage() {
        if(mHashMap.get("0") != null)
        {
        	mCurrentView = mHashMap.get("0");
        	gallery.initMoveLayout();
        	gallery.setSelection(0);
        	gallery.setItemBackground(0);
        	gallery.setCurrentTab(0);
        	mActivityContent.removeAllViews();
        	mActivityContent.addView(mHashMap.get("0"));
            mActivityContent.requestLayout();
            mActivityContent.invalidate();			
        }
	}

	@Override
	protected void onResume() {
        // startContent("0") in onCreate sets mCurrentView, so it is non-null on the first resume.
        mCurrentView.onResume();
        mCurrentView.requestFocus();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mCurrentView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() 
	{
		NLog.i("BookMainActivity", "BookMainActivity in onDestroy");
		preference = null;
		mSelf = null;
		// The unregister call goes through mContext, so it has to happen before mContext is set to
		// null below.
		mContext.unregisterReceiver(mBroadcastReceiver); 
		if (mCenterMenuPanel!=null){
			mCenterMenuPanel.removeAllViews();
			mCenterMenuPanel.clear();
			mCenterMenuPanel = null;
		}
		if (mCenterMenuItem!=null){
			mCenterMenuItem.clear();
			mCenterMenuItem = null;
		}
		mActivityContent.removeAllViews();
		mActivityContent = null;
		mContentResolver = null;
		gallery = null;
		mTabInfo= null;
		mContext = null;
		mCenterMenuPanel = null;
		wm = null;
		lp = null;
		mGallery_Layout = null;
		truncate = null;
		super.onDestroy();
	}
	@Override
	public void activityOnConfiguarationChanged ()
	{
		// While this flag is false, checkTabData returns false and initGallery skips
		// createTabItem, so the saved broadcast tab is not appended a second time.
		isNeedToCheckData = false;
	  	if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
	  	{
	  	  	mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background_p);
	  	}
	  	else
	  	{	  		
	  		mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background);
	  	}
	  	gallery.resetGallery();
	  	gallery.createGallery();
		// gallery.init is used only when there are more tab items than getTabShowNumber reports;
		// otherwise initLowTab is used.
		if(gallery.tabItem.size() > gallery.getTabShowNumber())
		{
			gallery.init();
		}
		else
		{
			gallery.initLowTab();
		}
		gallery.resetInitAttr();
	}
	/**
	 * Compares names after catalogNameSubString truncation and returns the first matching
	 * mALLTabinfo index. With no match it returns 0, which selects the home tab.
	 */
	private int getJumpPosition(String mTabTag) 
	{
		int jumpPositio = 0;
		String nameSubStr = truncate.catalogNameSubString(mTabTag);
		for (int i = 0; i <mALLTabinfo.size(); i++) 
		{
			if(nameSubStr.equals(truncate.catalogNameSubString(mALLTabinfo.get(i).name)))
			{
				jumpPositio = (i);
				break;
			}
		}
		return jumpPositio;
	}
	/**
	 * Selection, content, highlight and current tab are all driven by the same index, so position
	 * must be valid in gallery.tabTag.
	 */
	private void setGallery(int position)
	{
		gallery.setSelection(position);
    	startContent(gallery.tabTag.get(position));
    	gallery.setItemBackground(position);
    	gallery.setCurrentTab(position);
	}
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() 
	{ 
	    @Override
	    public void onReceive(Context context, Intent intent) 
	    { 
	        //通知广播信息接收并通知刷新tab
		    if(AirplaneMode.isAirplaneModeOn(context))
		    {
		    	Toast.makeText(mContext, mContext.getString(R.string.sendRequest_Error), Toast.LENGTH_SHORT).show();
		    	return;
		    }  
		    if(receiverAction.equals(intent.getAction()))
		    {
		    	 //发送是否跳转到新的mainScreen
		    	String isNewMainScreen = intent.getStringExtra("isNewMainScreen");
		    	// The else below pairs with the inner null check, so the log runs only when the
		    	// flag is "0" and Instance_2() returns null. Tab handling then continues in every
		    	// case.
		    	if("0".equals(isNewMainScreen))
		    		if(NewMainScreen.Instance_2()!=null)
		    		NewMainScreen.Instance_2().startSomeMainFromBoutique("book");
		    	else
		    	{
 			    	NLog.i("BookMainActivity", "onReceive() NewMainScreen.Instance() == null");
 		    	}
		    	// Only a -1 result inserts a new tab; any other result is used below to check that
		    	// row's type.
		    	int position = getNeedStartTabPosition(intent.getStringExtra("BookClassicName"));//查找同名目录，存在就跳转不追加
		    	if(position == -1)
		    	{
		    		// A non-empty saved name means a tab was inserted earlier at addItemPosition,
		    		// unless that name matches the recommend tab, which checkTabData never
		    		// inserts. Only in the first case is the old tab removed from all four
		    		// parallel lists. A recommend tab whose name is null leaves the old tab in
		    		// place.
		    		if(!preference.getString("BookClassicName","").equals(""))
		    		{
		    			//移除上次追加的目录标签
			    		Page tab = getTabOfRecommendCatalog();
		    			if(tab == null || tab.name != null && !truncate.catalogNameSubString(tab.name).
		    				equals(truncate.catalogNameSubString(preference.getString("BookClassicName",""))))
		    			{
		    				gallery.tabItem.remove(addItemPosition);
		    				gallery.tabNames.remove(addItemPosition);
		    				gallery.tabTag.remove(addItemPosition);
		    				mALLTabinfo.remove(addItemPosition);
		    			}
		    		}
		    		doReceive(intent);
		    	}
		    	else if(mTabInfo.get(position).type.equals(CATALOG_RECOMMEND_TYPE))
		    	{
		    		//移除上次追加的目录标签
		    		if(!preference.getString("BookClassicName","").equals("")
		    			 && !preference.getString("BookClassicName","").equals(intent.getStringExtra("BookClassicName")))
		    		{
		    			// The recommend catalog already has its own fixed tab. The earlier
		    			// inserted tab is therefore removed only when the saved name differs from
		    			// the incoming one.
		    			gallery.tabItem.remove(addItemPosition);
		    			gallery.tabNames.remove(addItemPosition);
			    		gallery.tabTag.remove(addItemPosition);
			    		mALLTabinfo.remove(addItemPosition);
		    		}		
		    		// Saving this name lets checkTabData skip inserting a tab when it matches the
		    		// recommend tab.
		    		saveData(intent);
			    	gallery.setSelection(mRecommendCatalogPositon);
			    	// startContent takes the tag "2", which is how mPageId is keyed, while the
			    	// gallery calls take the index mRecommendCatalogPositon.
			    	startContent(recommendCatalogPagePosition);
			    	gallery.setItemBackground(mRecommendCatalogPositon);
			    	gallery.setCurrentTab(mRecommendCatalogPositon);
		    	  	gallery.initAttr();
		    	  	gallery.resetInitAttr();
		    		gallery.initAddItem(mRecommendCatalogPositon);
		    	}
		    	else
		    	{
		    		// Any other known catalog already has its own tab, so it is found by name in
		    		// mALLTabinfo and selected.
		    		setGallery(getJumpPosition(intent.getStringExtra("BookClassicName")));
		    	}
		    }
	    } 	    
	};
	private void saveData(Intent intent)
	{
		// commit writes synchronously, so the values are stored before checkTabData reads them on
		// a later creation.
		SharedPreferences.Editor editor = preference.edit();
		   	editor.putString("BookClassicName", intent.getStringExtra("BookClassicName"));
		   	editor.putString("BookClassicNameId", intent.getStringExtra("BookClassicNameId"));
		   	editor.commit();
	}
	/**
	 * Inserts the broadcast catalog at addItemPosition into the gallery lists and mALLTabinfo
	 * together, so their indices stay aligned. It then persists the catalog and shows it.
	 */
	private void doReceive(Intent intent)
	{
		String bookClassicName = intent.getStringExtra("BookClassicName");
		String bookClassicNameId = intent.getStringExtra("BookClassicNameId");
		Intent classicIntent = new Intent(mContext,BookOtherPage.class);
		classicIntent.putExtra("classic_name", bookClassicName);
		classicIntent.putExtra("id", bookClassicNameId);
		classicIntent.putExtra("mode", 1);
		Page page = new Page();
		page.id = bookClassicNameId;
		page.name = bookClassicName;
		// The tag for this tab is its name, so startContent(bookClassicName) below finds the id
		// through this entry.
		mPageId.put(page.name, page);
		gallery.addTabItem(bookClassicName, addItemPosition);
		gallery.addTabName(bookClassicName, addItemPosition);
		gallery.addTabTag(bookClassicName, addItemPosition);
		gallery.setItemBackground(addItemPosition);
		gallery.setCurrentTab(addItemPosition);
		mALLTabinfo.add(addItemPosition,page);
		saveData(intent);
    	startContent(bookClassicName);
	  	gallery.initAttr();
	  	gallery.resetInitAttr();
		gallery.initAddItem(addItemPosition);
	}
	/**
	 * Restores, at creation, the tab inserted by an earlier broadcast. It returns false when no
	 * name is saved, when isNeedToCheckData is false, or when the saved name truncates to the
	 * recommend tab's name. Otherwise it inserts the tab at addItemPosition and returns true,
	 * which makes initGallery call createGallery again.
	 */
	private boolean checkTabData()
	{
		boolean result;
		if(preference.getString("BookClassicName","").equals("") || !isNeedToCheckData)
		{
			result = false;
		}
		else
		{
			String NameNull = preference.getString("BookClassicName","");
			String IdNull = preference.getString("BookClassicNameId","");
			Page tab = getTabOfRecommendCatalog();
			if(tab != null && tab.name != null && truncate.catalogNameSubString(NameNull).equals(truncate.catalogNameSubString(tab.name)))
			{
				result = false;
			}
			else
			{
				Intent classicIntent = new Intent(mContext,BookOtherPage.class);
				classicIntent.putExtra("classic_name", NameNull);
				classicIntent.putExtra("id", IdNull);
				classicIntent.putExtra("mode", 1);
				Page page = new Page();
				page.id = IdNull;
				page.name = NameNull;
				mPageId.put(page.name, page);
				gallery.addTabItem(NameNull, addItemPosition);
				gallery.addTabName(NameNull, addItemPosition);
				gallery.addTabTag(NameNull, addItemPosition);
				gallery.resetInitAttr();
				mALLTabinfo.add(addItemPosition,page);
				result = true;
			}
		}
		return result;			
	}
	private int getNeedStartTabPosition(String mTabTag) 
	{
		// The loop does not break, so when several truncated names match, the last index wins; the
		// result stays -1 when none match.
		int rtn  = -1;
		String mTabStr = truncate.catalogNameSubString(mTabTag);
		for (int i = 0; i < mTabInfo.size(); i++) 
		{
			Page data = mTabInfo.get(i);
			String tabName = data.name;
			if (truncate.catalogNameSubString(tabName).equals(mTabStr)) 
			{
				rtn = i;
			}
		}
		return rtn;
	}
	public static BookMainActivity Instance()
	{
		return mSelf;
	}
	private void initData() {
		ReaderPreferences.load(this);
		mContentResolver = getContentResolver();
		mTabPage = getTabs();
		mTabInfo = getTabs();
	}
	private ArrayList<Page> getTabs() 
	{
		ArrayList<Page> pages = new ArrayList<Page>();
		String[] projects = new String[5];
		projects[0] = "id";
		projects[1] = "name";
		projects[2] = "type";
		projects[3] = "recommend";
		projects[4] = "order_id";
		// Reads only children of catalog 1, ordered by order_id; order_id is projected but never
		// read into Page. A null cursor yields an empty list, which leaves only the home tab.
		Cursor cursor = mContentResolver.query(Reader.Catalog.CONTENT_URI, projects, "parent=1", null, "order_id ASC");
		if (cursor != null) {
			cursor.moveToFirst();
			// On an empty cursor getCount is 0, so the loop body never runs after moveToFirst.
			for (int i = 0; i < cursor.getCount(); i++) {
				Page page = new Page();
				page.id = cursor.getString(0);
				page.name = cursor.getString(1);
				page.type = cursor.getString(2);
				page.is_recommend = cursor.getInt(3);
				pages.add(page);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return pages;
	}
	private void initView() 
	{
		mGallery_Layout = (LinearLayout)findViewById(R.id.tab_gallery_layout);
		gallery = (TabGallery)findViewById(R.id.gallery);
		// The order matters: each step appends to the tab lists and advances addItemPosition, so
		// home, then categories and recommend, then the rest must run in this sequence.
		setupMainPage();
		setTabPages();
		initGallery();
	}
	private void initGallery() 
	{
		gallery.setTitleChangeable(true);
		gallery.setTabActivity(this);
		gallery.setGalleryTitle(getString(R.string.book_title));
		// This assumes NewMainScreen.Instance_2() is non-null; the call does not check it.
		gallery.setMenu(NewMainScreen.Instance_2().getBottomMenu());
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
	  	{
			mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background_p);	
			
	  	}
	  	else
	  	{
	  		mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background);	
	  	}
	  	gallery.resetGallery();
	  	gallery.createGallery();
	  	if(isNeedToCheckData)
	  		gallery.createTabItem();
		// Runs after setTabPages, so addItemPosition already points past the fixed leading tabs.
		if(checkTabData())
			gallery.createGallery();
		// The flag is reset after use so that a later initGallery pass checks the saved tab again.
		isNeedToCheckData = true;
		gallery.initAttr();
		if(gallery.tabItem.size() > gallery.getTabShowNumber())
		{
			gallery.init();
		}
		else
		{
			gallery.initLowTab();
		}
	}
	public void startGalleryIntent(int intentPosition)
	{
		// intentPosition indexes gallery.tabItem.
		gallery.startGalleryIntent(gallery.tabItem.get(intentPosition), intentPosition);
	}
	private void createGalleryTab(String specTag, CharSequence tabText) 
	{
		// Appends only to tabNames and tabTag; tabItem is not touched here.
		gallery.tabNames.add(tabText);
		gallery.tabTag.add(specTag);
	}

	/**
	 * Example: with both a categories row and a recommend row, addItemPosition ends at 3 and
	 * mRecommendCatalogPositon at 2. With only a recommend row, they end at 2 and 1.
	 */
	private void setTabPages() {
		Page tab = getTabOfName();
		if (tab != null) {
			setupCategoriesPage(tab);
			addItemPosition++;
			mRecommendCatalogPositon++;
		}
		tab = getTabOfRecommendCatalog();
		if(tab != null)
		{
			setupRecommendPage(tab);
			addItemPosition++;
		}
		setupOtherPages();
	}
	/**
	 * Returns a new copy of the first row of type "7", or null if there is none. The receiver and
	 * checkTabData call it again and each time get a fresh Page.
	 */
	private Page getTabOfRecommendCatalog()
	{
		Page tab = null;
		for(int i = 0; i < mTabPage.size(); i++)
		{
			if(CATALOG_RECOMMEND_TYPE.equals(mTabPage.get(i).type)) {
				tab = new Page();
				tab.id = mTabPage.get(i).id;
				tab.name = mTabPage.get(i).name;
				tab.type = mTabPage.get(i).type;
				tab.is_recommend = mTabPage.get(i).is_recommend;
				break;
			}
		}
		return tab;
	}
	
	/**
	 * A row counts as the categories tab if its type is "2" or its truncated name equals the
	 * categories string. Only the first such row is returned.
	 */
	private Page getTabOfName() 
	{
		Page tab = null;
		String catalog = getString(R.string.categories_page_name);
		for (int i = 0; i < mTabPage.size(); i++) {
			if (CATALOG_TYPE.equals(mTabPage.get(i).type)
					|| catalog.equals(truncate.catalogNameSubString(mTabPage.get(i).name))) {
				tab = new Page();
				tab.id = mTabPage.get(i).id;
				tab.name = mTabPage.get(i).name;
				tab.type = mTabPage.get(i).type;
				tab.is_recommend = mTabPage.get(i).is_recommend;
				break;
			}
		}
		return tab;
	}
	private void setupMainPage() {
		// The home tab uses tag "0", which startContent handles specially. Its Page has no id
		// because the home view is always given id "1".
		createGalleryTab("0", getText(R.string.main_page_name));
		Page firstPage = new Page();
		firstPage.name = getString(R.string.main_page_name);
		mALLTabinfo.add(firstPage);
		addItemPosition ++;
		mRecommendCatalogPositon++;
	}

	private void setupCategoriesPage(Page page)
	{
		 // The label shows the truncated catalog name, but the tab is keyed by the fixed tag "1".
		 createGalleryTab("1", truncate.catalogNameSubString(page.name));
		 mPageId.put("1", page);
		 mALLTabinfo.add(page);
	}
	private void setupRecommendPage(Page page)
	{
		createGalleryTab(recommendCatalogPagePosition, page.name);
		mPageId.put(recommendCatalogPagePosition, page);	
		mALLTabinfo.add(page);
	}
	private void setupOtherPages() 
	{
		String catalog = getString(R.string.categories_page_name);
		for (int i = 0; i < mTabPage.size(); i++) 
		{
			Page page = mTabPage.get(i);
			// Every row that passes the categories or recommend test is skipped, including rows
			// beyond the first match that got no tab of their own.
			if(!CATALOG_TYPE.equals(page.type) 
					&& !catalog.equals(truncate.catalogNameSubString(page.name))
					&& !CATALOG_RECOMMEND_TYPE.equals(page.type)){
				String name = page.name;
				// The name serves as both label and tag, so two rows with the same name share one
				// mPageId entry, holding the later row.
				createGalleryTab(name, name);
				mPageId.put(name, page);
				mALLTabinfo.add(page);
			}
		}
	}

	
	/**
	 * A catalog row as read by getTabs. The home Page carries only a name, and Pages built from
	 * broadcasts carry only an id and a name.
	 */
	public static class Page 
	{
		String id;
		String name;
		String type;
		int is_recommend = 0;
	}
	
	/**
	 * 
	 * @param specTag 内容的识别标识
	 * 
	 * 首页使用缓存的BookMainPage显示内容
	 * 其他标签重用或实列化一个BookOtherPage来显示内容
	 */
	@Override
	public void startContent(String specTag)
	{
        // Only the home view is ever cached here. Any other tag must have an mPageId entry so that
        // its id can be looked up.
        if(mHashMap.get(specTag) == null)
        {
	        if (specTag.equals("0"))
	        {
	        	dataMap.put("id", "1");
	        	mHashMap.put(specTag, new BookMainPage(this, dataMap));
	        	mCurrentView = mHashMap.get(specTag);
	        }
	        else  if(mBookOtherPage==null){
	        		dataMap.put("id", mPageId.get(specTag).id);
		        	mBookOtherPage = new BookOtherPage(this, dataMap);
		        	mCurrentView = mBookOtherPage;
		      }
	        else if(mBookOtherPage != null)
	        {
                dataMap.put("id", mPageId.get(specTag).id);
        		mBookOtherPage.reLoadView(dataMap);
                mCurrentView = mBookOtherPage;	        	
        	}
        }
        else
        {
        	mCurrentView = mHashMap.get(specTag);
        }
        
        mActivityContent.removeAllViews();  
        mActivityContent.addView(mCurrentView);
        // After the first call, each switch pauses and then resumes the newly shown view. The
        // first call leaves resuming to onResume.
        if(noResume)
        	noResume = false;
        else
        {
        	mCurrentView.onPause();
            mCurrentView.onResume();
        }
        mCurrentView.requestFocus();
	}
	
	public void refreshContent()
	{
		mActivityContent.requestLayout();
		mActivityContent.invalidate();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		return super.onCreateOptionsMenu(menu);
	}
	
	private void setCenterMenuPanel(){
		// Any existing panel reference is dropped, so a new item set and a new panel are built on
		// every menu key press.
		if(mCenterMenuPanel!=null)
			mCenterMenuPanel = null;
		if(mCenterMenuPanel==null){
			
			mCenterMenuItem = new CenterMenuItem();
			mCenterMenuItem.initMenuItem(0);
			mCenterMenuPanel = new CenterMenuPanel(mContext,mCenterMenuItem.getCenterMenuImageIds(),mCenterMenuItem.getCenterMenuNameIds(), mCenterMenuItem.getMenuTag());
			mCenterMenuPanel.setVisibility(View.VISIBLE);
			
			wm = (WindowManager)getWindowManager();	
			mCenterMenuPanel.setWM(wm);
			// Width comes from the panel's adapter and height wraps the content; the gravity set
			// below centres the panel.
			lp = new WindowManager.LayoutParams(
					mCenterMenuPanel.getCenterMenuAdapterWidth(mContext),
					WindowManager.LayoutParams.WRAP_CONTENT,
					0, 0, 
					1000,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
					| WindowManager.LayoutParams.FLAG_DITHER, 
					WindowManager.LayoutParams.WRAP_CONTENT);
		    lp.gravity = Gravity.CENTER;
			mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the menu key's down event is consumed here; its up event and all other keys go to
		// the default dispatch.
		if(event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN)
		{
				setCenterMenuPanel();
				// The panel is added as its own window only when it is not already attached.
				if(mCenterMenuPanel.getParent() == null)
				{	
					mCenterMenuPanel.setParentKeyDown(true);
					wm.addView(mCenterMenuPanel, lp);
				}
				return true;
		}
		else		
			return super.dispatchKeyEvent(event);	
	}
	
	protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The view tag must be a numeric string. Each case hides the menu before acting.
			switch(Integer.parseInt(v.getTag().toString()))
			{
				case 0:
					mCenterMenuPanel.hidePopMenu();
					((AbstractContentView)mActivityContent.getChildAt(0)).sendRequest();
					break;
				case 1:
					mCenterMenuPanel.hidePopMenu();
					Intent seachIntent = new Intent(mContext, com.renvilia.reader.ui.SearchMainPage.class);
					// Search is opened with catalog id "0".
					seachIntent.putExtra("CATALOGID", "0");
					startActivity(seachIntent);
					break;
				case 2:
					mCenterMenuPanel.hidePopMenu();
					Intent showNamePointIntent = new Intent(mContext, RecommendBook.class);
					showNamePointIntent.putExtra("recommend_style", 1);
					mContext.startActivity(showNamePointIntent);
					break;
				case 3:
					mCenterMenuPanel.hidePopMenu();
					Intent feedbackIntent = new Intent(mContext, CommentIssue.class);
					mContext.startActivity(feedbackIntent);
					break;
				case 4:
					mCenterMenuPanel.hidePopMenu();
					Intent setIntent=new Intent(mContext,com.renvilia.reader.ui.SettingCustomer.class);
					mContext.startActivity(setIntent);
					break;
				case 5:
					mCenterMenuPanel.hidePopMenu();
					Intent hpintent = new Intent(mContext, com.renvilia.reader.ui.HelpMainPage.class);
					mContext.startActivity(hpintent);
				    break;
				case 6:
					mCenterMenuPanel.hidePopMenu();
					if(NewMainScreen.Instance_2()!=null)
		            NewMainScreen.Instance_2().showQuitAlert();
					else
					{
		            	NLog.e("BookMainActivity", "Menu case CenterMenuItem.MENU_EXIT NewMainScreen.Instance() is null");
		            }
					break;
				default:
					break;
		}
    }
	};
	public void startHomePage()   //回到首页标签
	{
		// Index 0 is always the home tab: setupMainPage adds it first, and broadcast tabs are
		// inserted at index 1 or later.
		gallery.startGalleryIntent(gallery.tabItem.get(0), 0);
		gallery.setItemBackground(0);
	}
	public TabGallery getGallery()
	{
		return gallery;
	}
}
