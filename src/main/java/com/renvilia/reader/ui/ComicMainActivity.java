/*
 * Hosts the comic channel: it loads the channel's catalogs (children of catalog 2) from the
 * content provider, turns them into tabs of a TabGallery, and swaps the content frame between a
 * cached main-page view and one reusable page that reloads for each catalog. Tabs are built in a
 * fixed order: main page, categories, recommend catalog, then the remaining catalogs. One extra
 * subscribed-catalog slot sits at addItemPosition, right after the fixed tabs, and is persisted in
 * the ComicClassic preferences. A broadcast receiver opens a requested catalog by switching to an
 * existing tab or by filling that slot, and the Menu key shows a centered panel added straight
 * through the WindowManager.
 */
package com.renvilia.reader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PixelFormat;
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
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.common.CatalogNameTruncate;

import java.util.ArrayList;
import java.util.HashMap;

public class ComicMainActivity extends SuperAbstractActivity {
    private AbstractContentView mCurrentView;
    AuthenticateXmlParse mAuthenticateParser;
    TabGallery gallery;
    Context mContext;
    private FrameLayout mActivityContent;
    private LinearLayout mGallery_Layout;
    /**
     * Key for the catalog id, used both in dataMap for the content views and in intent extras.
     */
    public final String ID = "id";
    /**
     * Parent id of the comic channel; getPage filters catalogs by it and the main page is loaded
     * with it.
     */
    private String COMIC_CHANNEL_ID = "2";
    /**
     * One shared view for every tab other than the main page; startContent reloads it rather than
     * creating one per tab.
     */
    private ComicOtherPage mComicOtherPage;
    /**
     * Set in onCreate and cleared in onDestroy, so Instance() returns null outside that span.
     */
    private static ComicMainActivity mSelf;
    private String receiverAction = "com.renvilia.reader.ui.COMICCLASSIC";
    SharedPreferences preference;
    /**
     * Index where the subscribed-catalog tab is inserted. It is incremented once per fixed tab
     * built in setupMainPage and setTabPages, so with main, categories and recommend tabs present
     * it ends at 3.
     */
    private int addItemPosition = 0;
    private String mSubscribeCatalogName;
    /**
     * Tag of the recommend tab, and also its key in mPageId.
     */
    private String recommendCatalogPagePosition = "2";
    /**
     * Catalog type that marks the recommend catalog.
     */
    private static final String CATALOG_RECOMMEND_TYPE = "7";
    /**
     * Catalog type that marks the categories catalog.
     */
    private static final String CATALOG_TYPE = "2";
    /**
     * Cleared by a configuration change. initGallery only creates tab items while it is true and
     * sets it back to true afterwards, and checkTabData only inserts the saved tab while it is
     * true.
     */
    private boolean isNeedToCheckData = true;
    /**
     * View cache by tab tag; only the main page tag "0" is ever stored here, while other tabs
     * share mComicOtherPage.
     */
    private HashMap<String, AbstractContentView> mHashMap = new HashMap<String, AbstractContentView>();
    /**
     * Catalog page by tab tag: "1" for categories, "2" for recommend, and the catalog name for the
     * other tabs and for the subscribed tab.
     */
    private HashMap<String, Page> mPageId = new HashMap<String, Page>();
    /**
     * Arguments for content views; the same map instance is reused, and only its ID entry is
     * overwritten before each view is built or reloaded.
     */
    HashMap<String, String> dataMap = new HashMap<String, String>();
    private CatalogNameTruncate truncate = new CatalogNameTruncate();
    private CenterMenuPanel mCenterMenuPanel;
    private WindowManager wm;
    private WindowManager.LayoutParams lp;
    private CenterMenuItem mCenterMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NLog.i("ComicMainActivity", "ComicMainActivity in onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_page);
        mActivityContent = (FrameLayout)findViewById(R.id.activity_content);
        mActivityContent.setFocusable(true);
        mActivityContent.setFocusableInTouchMode(true);
        mContext = this;
        mSelf = this;
        getWindow().setBackgroundDrawableResource(R.color.gravy);
        // Holds the subscribed catalog name and id written by saveData.
        preference = this.getSharedPreferences("ComicClassic",Context.MODE_PRIVATE);
        IntentFilter filter = new IntentFilter(receiverAction);
        // Registered here and unregistered in onDestroy with the same context.
        mContext.registerReceiver(mBroadcastReceiver, filter);
       	// initData must run before initView, because tab setup reads mTabPages.
       	initData();
        initView();
 		// Shows the main page first; this also sets mCurrentView, which onResume and onPause
 		// dereference.
 		startContent("0");
    }

    protected void backToMainPage ()
    {
    	// Does nothing until startContent("0") has created the main page view.
    	if(mHashMap.get("0") != null)
    	{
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
    	mCurrentView.onResume();
    	mCurrentView.requestFocus();
    	super.onResume();
    	
    	// When ComicMainPage has raised its flag, the current view is resumed a second time and
    	// the flag is cleared, so the extra resume happens once per raise.
    	if(ComicMainPage.Instance() != null && ComicMainPage.Instance().mFlag)
    	{
    	   	mCurrentView.onResume();
        	ComicMainPage.Instance().mFlag = false;
    	}
    }
    
    @Override
    protected void onPause() {
    	mCurrentView.onPause();
        super.onPause();
    }
    
    @Override
	protected void onDestroy() {
		NLog.i("ComicMainActivity", "ComicMainActivity in onDestroy");
		preference = null;
		mSelf = null;
		mContext.unregisterReceiver(mBroadcastReceiver);
		if (mCenterMenuPanel != null) {
		    mCenterMenuPanel.clear();
		    mCenterMenuPanel = null;
		}
		if(mCenterMenuItem != null){
		    mCenterMenuItem.clear();
		    mCenterMenuItem = null;
		}
		truncate = null;
		super.onDestroy();
	}

    @Override
	public void activityOnConfiguarationChanged() {
		// Cleared before the gallery is rebuilt; initGallery and checkTabData read this flag.
		isNeedToCheckData = false;
		// Landscape takes the _p background and portrait the other one, matching initGallery.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background_p);
		}else{
			mGallery_Layout
					.setBackgroundResource(R.drawable.gallery_tab_background);
		}
		gallery.resetGallery();
		gallery.createGallery();
		// If there are more tabs than fit on screen, init is used, otherwise initLowTab; for
		// example, 5 tabs with 4 shown goes to init.
		if(gallery.tabItem.size()>gallery.getTabShowNumber()){
			gallery.init();
		}else{
			gallery.initLowTab();
		}
		gallery.resetInitAttr();
	}

    /**
     * Stores the catalog name and id from the intent extras; commit writes synchronously before
     * returning.
     */
    private void saveData(Intent intent) {
    	SharedPreferences.Editor editor = preference.edit();
        editor.putString("ComicClassicName",
                intent.getStringExtra("ComicClassicName"));
        editor.putString("ComicClassicNameId",
                intent.getStringExtra("ComicClassicNameId"));
        editor.commit();
	}

    /**
     * Returns the first index in mALLTabinfo whose truncated name equals the truncated input, or 0
     * (the main page tab) when none matches.
     */
    private int getJumpPosition(String name) {
        int jumpPositio = 0;
        String nameSubStr = truncate.catalogNameSubString(name);
        for (int i = 0; i < mALLTabinfo.size(); i++) {
            if (nameSubStr.equals(truncate.catalogNameSubString(mALLTabinfo
                    .get(i).name))) {
                jumpPositio = i;
                break;
            }
        }
        return jumpPositio;
    }

    /**
     * Selects the tab at position and shows the content for the tag at that same index, so
     * position must be within tabTag.
     */
    private void setGallery(int position) {
        gallery.setSelection(position);
        startContent(gallery.tabTag.get(position));
        gallery.setItemBackground(position);
        gallery.setCurrentTab(position);
    }

    /**
     * Inserts a new tab for the broadcast catalog at addItemPosition and opens it. Gallery items,
     * names and tags and mALLTabinfo all get the insert at the same index so they stay aligned.
     */
    private void doReceive(Intent intent) {
        String bookClassicName = intent.getStringExtra("ComicClassicName");
        String bookClassicNameId = intent.getStringExtra("ComicClassicNameId");
        Intent classicIntent = new Intent(this,ComicOtherPage.class);
        classicIntent.putExtra("classic_name", bookClassicName);
        classicIntent.putExtra(ID, bookClassicNameId);
        classicIntent.putExtra("mode", 1);
        Page page = new Page();
        page.id = bookClassicNameId;
        page.name = bookClassicName;
        // Must precede startContent below, which looks up the catalog id in mPageId by this name
        // used as tag.
        mPageId.put(page.name, page);
        gallery.addTabItem(bookClassicName, addItemPosition);
        gallery.addTabName(bookClassicName, addItemPosition);
        gallery.addTabTag(bookClassicName, addItemPosition);
        mALLTabinfo.add(addItemPosition, page);
        // Persists the catalog so that checkTabData restores this tab on the next start.
        saveData(intent);
        startContent(bookClassicName);
        gallery.setItemBackground(addItemPosition);
        gallery.setCurrentTab(addItemPosition);
        gallery.initAttr();
        gallery.resetInitAttr();
        gallery.initAddItem(addItemPosition);
	}

    /**
     * Restores the saved subscribed catalog as a tab at addItemPosition, but only when a name is
     * saved and this is not a configuration rebuild.
     */
    private void checkTabData() {
        if(!preference.getString("ComicClassicName", "").equals("") && isNeedToCheckData) {
            String name = preference.getString("ComicClassicName", "");
            String id = preference.getString("ComicClassicNameId", "");
            Page recommendPage = getTabOfRecommendCatalog();
            // Skipped when the saved name equals the recommend catalog's name after truncation,
            // since that catalog already has its own tab; with no recommend catalog the tab is
            // always inserted.
            if (recommendPage == null ||
                    (recommendPage.name != null
                    && !truncate.catalogNameSubString(name).equals(truncate.catalogNameSubString(recommendPage.name)))) {
                Intent classicIntent = new Intent(mContext,ComicOtherPage.class);
                classicIntent.putExtra("classic_name", name);
                classicIntent.putExtra(ID, id);
                classicIntent.putExtra("mode", 1);
                Page page = new Page();
                page.id = id;
                page.name = name;
                mPageId.put(name, page);
                // Inserted into all three gallery lists and mALLTabinfo at the same index, without
                // starting any content.
                gallery.addTabItem(name, addItemPosition);
                gallery.addTabName(name, addItemPosition);
                gallery.addTabTag(name, addItemPosition);
                gallery.resetInitAttr();
                mALLTabinfo.add(addItemPosition, page);
            }
            
        }
	}

    /**
     * Searches the database catalogs rather than the tab list, and has no break, so it returns the
     * last match; -1 means the name is not a catalog of this channel.
     */
    private int getNeedStartTabPosition(String comicClassicName) {
        int rtn = -1;
        String comicClassicNameSubStr = truncate.catalogNameSubString(comicClassicName);
        for (int i = 0; i < mTabPages.size(); i++)
        {
            if(truncate.catalogNameSubString(mTabPages.get(i).name).equals(comicClassicNameSubStr))
            {
                rtn = i;
            }
        }
        return rtn;
    }
    
    public static ComicMainActivity Instance() {
        return mSelf;
    }

    /**
     * Catalog row: id, name and type strings plus the recommend flag, which defaults to 0.
     */
    public static class Page {
        String id, name, type;
        int is_recommend = 0;
    }

    private ArrayList<Page> mTabPages;
    private void initData() {
        mTabPages = getPage();
    }

	/**
	 * Returns the channel's catalogs ordered by order_id, or an empty list when the query returns
	 * null.
	 */
	private ArrayList<Page> getPage()
	{
		ArrayList<Page> pages = new ArrayList<Page>();
		// The column indices read below follow this order; order_id is only used for sorting.
		String[] projects = {"id", "name", "type", "recommend", "order_id"};
		Cursor cursor = getContentResolver().query(Reader.Catalog.CONTENT_URI,
				projects, "parent=" + COMIC_CHANNEL_ID, null,
				"order_id ASC");

		if (cursor != null) {
			// On an empty cursor getCount is 0, so no row is read after this move.
			cursor.moveToFirst();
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
			return pages;
		} else
			return pages;
	}
	
    /**
     * The order matters: the main tab, then the fixed catalog tabs, then the rest, because
     * addItemPosition and mRecommendCatalogPositon are counted as those tabs are created and
     * initGallery relies on both.
     */
    private void initView() {
        gallery = (TabGallery) findViewById(R.id.gallery);
        setupMainPage();
        setTabPages();
        initGallery();
    }

    private void initGallery() {
        mGallery_Layout = (LinearLayout) findViewById(R.id.tab_gallery_layout);
		gallery.setTitleChangeable(true);
		gallery.setTabActivity(this);
		gallery.setGalleryTitle(getString(R.string.book_title));
		// Dereferences NewMainScreen.Instance_2(), so that screen must already exist when this
		// activity is created.
		gallery.setMenu(NewMainScreen.Instance_2().getBottomMenu());
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			mGallery_Layout
					.setBackgroundResource(R.drawable.gallery_tab_background_p);
		} else {
			mGallery_Layout
					.setBackgroundResource(R.drawable.gallery_tab_background);
		}
		gallery.resetGallery();
		gallery.createGallery();
		// Tab items are created before checkTabData, which inserts the saved tab into tabItem
		// itself through addTabItem.
		if(isNeedToCheckData) {
		    gallery.createTabItem();
		}
		checkTabData();
		isNeedToCheckData = true;
		gallery.initAttr();
		if (gallery.tabItem.size() > gallery.getTabShowNumber()) {
			gallery.init();
		} else {
			gallery.initLowTab();
		}
	}
    
    /**
     * intentPosition indexes tabItem, so it must be within the current tab count.
     */
    public void startGalleryIntent(int intentPosition) {
        gallery.startGalleryIntent(gallery.tabItem.get(intentPosition),
                intentPosition);
    }

    /**
     * Adds only to tabNames and tabTag; tabItem is not touched here.
     */
    private void createGalleryTab(String specTag, CharSequence tabText) {
        gallery.tabNames.add(tabText);
        gallery.tabTag.add(specTag);
    }

    /**
     * The main page tab always comes first with tag "0"; it has no mPageId entry because
     * startContent builds it from COMIC_CHANNEL_ID.
     */
    private void setupMainPage() {
        createGalleryTab("0", getText(R.string.main_page_name));
        Page firstPage = new Page();
        firstPage.name = getString(R.string.main_page_name);
        mALLTabinfo.add(firstPage);
        // Both counters start past the main tab.
        addItemPosition++;
        mRecommendCatalogPositon++;
    }

    /**
     * A categories tab shifts both counters, while the recommend tab shifts only addItemPosition,
     * leaving mRecommendCatalogPositon at the recommend tab's own index. With both present that
     * gives 2 and 3.
     */
    private void setTabPages() {
        Page catalogPage = getTabOfName();
        if (catalogPage != null) {
            setupCategoriesPage(catalogPage);
            addItemPosition++;
            mRecommendCatalogPositon++;
        }
        Page page = getTabOfRecommendCatalog();
        if (page != null) {
            setupRecommendPage(page);
            addItemPosition++;
        }
        setupOtherComicPages();
    }

    /**
     * Returns a copy of the first catalog of the recommend type, or null when there is none.
     */
    private Page getTabOfRecommendCatalog() {
        Page page = null;
        for (int i = 0; i < mTabPages.size(); i++)
        {
            if (!CATALOG_RECOMMEND_TYPE.equals(mTabPages.get(i).type))
                continue;
            page = new Page();
            page.id = mTabPages.get(i).id;
            page.name = mTabPages.get(i).name;
            page.type = mTabPages.get(i).type;
            page.is_recommend = mTabPages.get(i).is_recommend;
            break;
        }
        return page;
    }

    /**
     * Matches a catalog of the categories type or one whose truncated name equals the categories
     * page name, returning a copy of the first match or null.
     */
    private Page getTabOfName() {
        Page tab = null;
        String catalog = getString(R.string.categories_page_name);
        for (int i = 0; i < mTabPages.size(); i++)
        {
            if (!CATALOG_TYPE.equals(mTabPages.get(i).type)
                    && !catalog.equals(truncate.catalogNameSubString(mTabPages.get(i).name)))
                continue;
            tab = new Page();
            tab.id = mTabPages.get(i).id;
            tab.name = mTabPages.get(i).name;
            tab.type = mTabPages.get(i).type;
            tab.is_recommend = mTabPages.get(i).is_recommend;
            break;
        }
        return tab;
    }

    /**
     * Index of the recommend tab in the gallery, counting only the main and categories tabs before
     * it.
     */
    private int mRecommendCatalogPositon = 0;
    private void setupCategoriesPage(Page page) {
        // The label is the truncated name and the tag is "1".
        createGalleryTab("1", truncate.catalogNameSubString(page.name));
        mPageId.put("1", page);
        mALLTabinfo.add(page);
    }

    private void setupRecommendPage(Page page) {
        // The label is the full name and the tag is "2".
        createGalleryTab(recommendCatalogPagePosition, page.name);
        mPageId.put(recommendCatalogPagePosition, page);
        mALLTabinfo.add(page);
    }

    /**
     * Page for each gallery tab, in tab order; indexes and inserts match the gallery's tabItem,
     * tabNames and tabTag lists.
     */
    private ArrayList<Page> mALLTabinfo = new ArrayList<Page>();

    private void setupOtherComicPages() {
        String catalog = getString(R.string.categories_page_name);
        for (int i = 0; i < mTabPages.size(); i++) {
            Page page = mTabPages.get(i);
            // Skips every catalog of the categories or recommend type or named like the categories
            // page, so none of these gets a tab here even when several match.
            if (CATALOG_TYPE.equals(page.type)
                    || catalog.equals(truncate.catalogNameSubString(page.name))
                    || CATALOG_RECOMMEND_TYPE.equals(page.type))
                continue;
            // Each remaining catalog uses its name as label and tag, which is also its mPageId
            // key.
            createGalleryTab(page.name, page.name);
            mPageId.put(page.name, page);
            mALLTabinfo.add(page);
        }
    }
    
    /**
     * Tag "0" gets its ComicMainPage built once and cached. Any other tag looks up its catalog id
     * in mPageId and either builds the shared ComicOtherPage or reloads it with that id. A tag
     * missing from mPageId makes that lookup throw a NullPointerException.
     */
    @Override
    public void startContent(String tabTag) {
        if (mHashMap.get(tabTag) == null) {
            if (tabTag.equals("0")) {
                dataMap.put(ID, COMIC_CHANNEL_ID);
                mHashMap.put(tabTag, new ComicMainPage(this,
                        dataMap));
                mCurrentView = mHashMap.get(tabTag);
            } else if (mComicOtherPage == null) {
                dataMap.put(ID, mPageId.get(tabTag).id);
                mComicOtherPage = new ComicOtherPage(this,
                        dataMap);
                mCurrentView = mComicOtherPage;
            } else if (mComicOtherPage != null){
                dataMap.put(ID, mPageId.get(tabTag).id);
                mComicOtherPage.reLoadView(dataMap);
                mCurrentView = mComicOtherPage;
            }
        } else {
            mCurrentView = mHashMap.get(tabTag);
            // A cached main page is paused here and again below before being resumed.
            if (tabTag.equals("0")) {
                mCurrentView.onPause();
            }
        }
        mActivityContent.removeAllViews();
        mActivityContent.addView(mCurrentView);
        // Pausing and then resuming after the view is attached gives each shown view a fresh
        // resume.
        mCurrentView.onPause();
        mCurrentView.onResume();
        mActivityContent.requestFocus();
    }
    
    public void refreshContent()
    {
    	mActivityContent.requestLayout();
    	mActivityContent.invalidate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Builds the menu panel once; the panel is shown by dispatchKeyEvent, not through the
        // returned menu.
        if (mCenterMenuPanel == null) {
            mCenterMenuItem = new CenterMenuItem();
            mCenterMenuItem.initMenuItem(1);
            mCenterMenuPanel = new CenterMenuPanel(mContext, mCenterMenuItem
                    .getCenterMenuImageIds(), mCenterMenuItem
                    .getCenterMenuNameIds(), mCenterMenuItem.getMenuTag());
            mCenterMenuPanel.setVisibility(View.VISIBLE);

            wm = this.getWindowManager();
            mCenterMenuPanel.setWM(wm);

            lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER,
                    PixelFormat.TRANSPARENT);
            lp.gravity = Gravity.CENTER;
            mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Discards any existing panel and builds a new one each time, with its width taken from
     * getCenterMenuAdapterWidth instead of wrap content; it runs on every Menu key press.
     */
    private void setCenterMenuPanel() {
        if (mCenterMenuPanel != null) {
            mCenterMenuPanel = null;
        }
        if (mCenterMenuPanel == null) {
            mCenterMenuItem = new CenterMenuItem();
            mCenterMenuItem.initMenuItem(1);
            mCenterMenuPanel = new CenterMenuPanel(mContext, mCenterMenuItem
                    .getCenterMenuImageIds(), mCenterMenuItem
                    .getCenterMenuNameIds(), mCenterMenuItem.getMenuTag());
            mCenterMenuPanel.setVisibility(View.VISIBLE);

            wm = this.getWindowManager();
            mCenterMenuPanel.setWM(wm);

            lp = new WindowManager.LayoutParams(mCenterMenuPanel
                    .getCenterMenuAdapterWidth(mContext),
                    WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER,
                    PixelFormat.TRANSPARENT);
            lp.gravity = Gravity.CENTER;
            mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
        }
    }

    // Menu item tags: 0 refresh, 1 search, 2 recommend, 3 feedback, 4 settings, 5 help, 6 exit
    protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's tag must parse as an integer; values outside 0 to 6 do nothing.
            switch (Integer.parseInt(v.getTag().toString())) {
            // The first child of the content frame is the view that startContent attached.
            case 0:
                mCenterMenuPanel.hidePopMenu();
                ((AbstractContentView) mActivityContent.getChildAt(0))
                        .sendRequest();
                break;
            case 1:
                mCenterMenuPanel.hidePopMenu();
                Intent search = new Intent(mContext,SearchMainPage.class);
                search.putExtra("CATALOGID", "0");
                startActivity(search);
                break;
            case 2:
            	mCenterMenuPanel.hidePopMenu();
            	Intent intent = new Intent(mContext, RecommendBook.class);
            	intent.putExtra("recommend_style", 1);
            	mContext.startActivity(intent);
            	break;
            case 3:
                mCenterMenuPanel.hidePopMenu();
                Intent feedback = new Intent(mContext,CommentIssue.class);
                mContext.startActivity(feedback);
                break;
            case 4:
                mCenterMenuPanel.hidePopMenu();
                Intent setting = new Intent(mContext,SettingCustomer.class);
                mContext.startActivity(setting);
                break;
            case 5:
                mCenterMenuPanel.hidePopMenu();
                Intent help = new Intent(mContext,HelpMainPage.class);
                mContext.startActivity(help);
                break;
            case 6:
                mCenterMenuPanel.hidePopMenu();
                if(NewMainScreen.Instance_2() != null){
                    NewMainScreen.Instance_2().showQuitAlert();
                } else {
                    NLog.e("ComicMainActivity", " case CenterMenuItem.MENU_EXIT NewMainScreen.Instance() is null");
                }
                break;
            }
        }
    };
    
	/**
	 * The Menu key is consumed on both down and up, but only the down event rebuilds the panel and
	 * adds it to the window when it has no parent; other keys go to the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		switch (event.getKeyCode()) 
		{
		case KeyEvent.KEYCODE_MENU:
			if (event.getAction() == KeyEvent.ACTION_DOWN) 
			{
				setCenterMenuPanel();
				if (mCenterMenuPanel.getParent() == null) 
				{
					wm.addView(mCenterMenuPanel, lp);
				}
			}
			result = true;
			break;
		default:
			result = super.dispatchKeyEvent(event);
			break;
		}
		return result;
	}
	
	/**
	 * Holds the last catalog name received by the broadcast receiver.
	 */
	public void setSubscribeCatalogName(String name){
		mSubscribeCatalogName = name;
	}
	
	public String getSubscribeCatalogName(){
		return mSubscribeCatalogName;
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // In airplane mode nothing is opened and only an error toast is shown.
            if(AirplaneMode.isAirplaneModeOn(context)) {
                Toast.makeText(mContext, mContext.getString(R.string.sendRequest_Error), Toast.LENGTH_SHORT).show();
                return;
            }
            if (receiverAction.equals(intent.getAction())) {
                String isNewMainScreen = intent
                        .getStringExtra("isNewMainScreen");
                // An extra value of "0" first asks NewMainScreen to bring up the comic screen.
                if ("0".equals(isNewMainScreen)) {
                    if(NewMainScreen.Instance_2() != null){
                        NewMainScreen.Instance_2().startSomeMainFromBoutique("comic");
                    } else {
                        NLog.e("ComicMainActivity", "receiverAction.equals(intent.getAction()) NewMainScreen.Instance() is null");
                    }
                }
                String comicClassicName = intent.getStringExtra("ComicClassicName");
                setSubscribeCatalogName(comicClassicName);
                int position = getNeedStartTabPosition(comicClassicName);
                // The catalog is not one of this channel's catalogs, so the subscribed slot gets a
                // new tab.
                if (position == -1) {
                    // The slot at addItemPosition is removed only under the condition checkTabData
                    // uses to insert it, so an occupied slot is emptied before doReceive inserts
                    // at the same index; mPageId keeps the old entry.
                    if(!preference.getString("ComicClassicName", "").equals("")) {
                        Page recommendPage = getTabOfRecommendCatalog();
                        if (recommendPage == null ||
                                (recommendPage.name != null
                                && !truncate.catalogNameSubString(recommendPage.name).equals(truncate.catalogNameSubString(preference.getString("ComicClassicName", ""))))) {
                            gallery.tabItem.remove(addItemPosition);
                            gallery.tabNames.remove(addItemPosition);
                            gallery.tabTag.remove(addItemPosition);
                            mALLTabinfo.remove(addItemPosition);
                        }
                    }
                    doReceive(intent);
                } else if (mTabPages.get(position).type.equals(CATALOG_RECOMMEND_TYPE)) {
                    // If a different catalog is saved, it occupies the slot and is removed; if the
                    // saved name matches, nothing is removed.
                    if (!preference.getString("ComicClassicName", "").equals("")
                            && !truncate.catalogNameSubString(preference.getString("ComicClassicName", "")).equals(truncate.catalogNameSubString(comicClassicName))) {
                        gallery.tabItem.remove(addItemPosition);
                        gallery.tabNames.remove(addItemPosition);
                        gallery.tabTag.remove(addItemPosition);
                        mALLTabinfo.remove(addItemPosition);
                    }
                    // Once the recommend catalog is saved, checkTabData skips inserting a slot tab
                    // on the next start.
                    saveData(intent);
                    // Selects the recommend tab by index but starts its content by tag "2".
                    gallery.setSelection(mRecommendCatalogPositon);
                    startContent(recommendCatalogPagePosition);
                    gallery.setItemBackground(mRecommendCatalogPositon);
                    gallery.setCurrentTab(mRecommendCatalogPositon);
                    gallery.initAttr();
                    gallery.resetInitAttr();
                    gallery.initAddItem(mRecommendCatalogPositon);
                } else {
                    // For a catalog with a fixed or listed tab, jumps to it by name, or to the
                    // main page when no tab name matches.
                    setGallery(getJumpPosition(comicClassicName));
                }
            }
        }
    }; 
}
