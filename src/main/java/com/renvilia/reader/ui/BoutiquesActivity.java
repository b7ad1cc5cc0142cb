/*
 * Shows the books of one catalog section at a time under a row of tabs. onCreate loads the child
 * catalogs (parent=4, sorted by order_id) as Page records, adds each name as a gallery tab and
 * indexes it by name. onResume picks the tab from a pending NewMainScreen intent or from this
 * activity's "default_tab_catalogId" extra, then calls startContent, which puts the page id into
 * dataMap and shows one reused BoutiqueMonth view. The menu key floats a CenterMenuPanel window
 * whose items trigger refresh, search, recommend, feedback, settings, help and quit. Instance()
 * exposes the live activity until onDestroy.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.content.Intent;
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
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.common.AirplaneMode;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主界面下选择具体图书
 *
 */
public class BoutiquesActivity extends SuperAbstractActivity {
	
	private CenterMenuPanel mCenterMenuPanel;
	private CenterMenuItem mCenterMenuItem;
	private WindowManager wm;
	private WindowManager.LayoutParams lp;//控制带menu 的activity 显示menu的位置
	
	/**
	 * One content view serves every tab: startContent creates it on the first call and only
	 * reloads it afterwards.
	 */
	private BoutiqueMonth mBoutiqueMonth;
	private AbstractContentView mCurrentView;
	public ProgressAlertDialog REFRESH_DIALOG;
	
	private FrameLayout mActivityContent;
	
	/**
	 * Pages in query order; because the tabs are added in the same loop, a list index equals the
	 * gallery tab index.
	 */
	private ArrayList<Page> mTabPages;
	/**
	 * Keyed by page name; with duplicate names the later page overwrites the earlier, so both tabs
	 * load its id.
	 */
	private HashMap<String, Page> mPageId = new HashMap<String, Page>();
	
	private static BoutiquesActivity mSelf = null;
	private LinearLayout mGallery_Layout ;
	/**
	 * Parameters handed to BoutiqueMonth; only "page_id" is written here, and the same map object
	 * goes to every reload.
	 */
	HashMap<String,String> dataMap = new HashMap<String, String> ();
	/*是否需要重新检查数据*/
    private boolean isNeedToCheckData = true;
    Context mContext;
    private int mDefaultTab; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_page);
		mActivityContent = (FrameLayout) findViewById(R.id.activity_content);
		mActivityContent.setFocusable(true);
		mActivityContent.setFocusableInTouchMode(true);
		mContext = this;
		mSelf = this;
		// The gallery must be found before the loop, because setupMonthPage appends to its tab
		// lists.
		gallery = (TabGallery) findViewById(R.id.gallery);
		mTabPages = getPage();
        for (int i=0; i<mTabPages.size(); i++) {
        	final Page page = mTabPages.get(i);
        	setupMonthPage(page.name, page.id);
        	mPageId.put(page.name, page);
        }
        String defaultId = getIntent().getStringExtra("default_tab_catalogId");
        mDefaultTab = findDefaultPag(defaultId);
        initGallery();
	}
	
	@Override
	protected void onResume() {
		if(CM_Utility.isScreenOn){
			CM_Utility.isScreenOn = false;
		}
		getIntent().getStringExtra("default_tab_catalogId");
		String defaultId;
		// A pending NewMainScreen intent wins: the tab is re-selected even if content is already
		// shown, and the intent is cleared at the end so the next resume does not repeat it.
		if ((NewMainScreen.Instance_2() != null) && ( NewMainScreen.Instance_2().getBoutiqueIntent() != null )) {
			defaultId = NewMainScreen
					.Instance_2().getBoutiqueIntent().getStringExtra("default_tab_catalogId");
			// noResume makes startContent skip its own pause/resume cycle, since
			// mCurrentView.onResume() runs below anyway.
			noResume = true;
			mDefaultTab = findDefaultPag(defaultId);
			// With no pages mDefaultTab is 0 and get(0) would throw, so starting content is
			// skipped.
			if (!mTabPages.isEmpty()) {
				startContent(mTabPages.get(mDefaultTab).name);
				gallery.setCurrentTab(mDefaultTab);
				gallery.setItemBackground(mDefaultTab);
			}
			NewMainScreen.Instance_2().clearBoutiqueIntent();
		}else if (mCurrentView == null && !mTabPages.isEmpty()) {
			defaultId = getIntent().getStringExtra("default_tab_catalogId");
			mDefaultTab = findDefaultPag(defaultId);
			noResume = true;
			startContent(mTabPages.get(mDefaultTab).name);
		}
		// Both branches above leave mCurrentView set, and when neither runs it was already set by
		// an earlier resume, or stays null when there are no tabs.
		if (mCurrentView != null) {
			mCurrentView.onResume();
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		if (mCurrentView != null) {
			mCurrentView.onPause();
		}
		super.onPause();
	}
	
	@Override
	public void activityOnConfiguarationChanged() {
		// Cleared so a later initGallery skips recreating tab items; the gallery is then rebuilt
		// for the new orientation.
		isNeedToCheckData = false;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background_p);
		}else{
			mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background);
		}
		gallery.resetGallery();
		gallery.createGallery();
		// More tab items than getTabShowNumber() selects init(), otherwise initLowTab(), the same
		// choice initGallery makes.
		if (gallery.tabItem.size() > gallery.getTabShowNumber()) {
			gallery.init();
		} else {
			gallery.initLowTab();
		}
		gallery.resetInitAttr();
	}		
	
	/** 根据catalogid 找到对应的分包, 如果没有，就返回0 */
	private int findDefaultPag(final String catalogId) {
		// Null or empty gives tab 0. Pages with an empty or null id are skipped, case is ignored
		// and the first match wins: ids null, "X", "x" with catalogId "x" give 1. No match also
		// gives 0, the same as the first tab.
		if (catalogId == null || catalogId.length() <= 0) {
			return 0;
		}
		for (int i=0; i<mTabPages.size(); i++) {
			final Page page = mTabPages.get(i);
			if (page.id == null || page.id.length() <= 0) {
				continue;
			}
			if (page.id.equalsIgnoreCase(catalogId)) {
				return i;
			}
		}
		return 0;
	}
	/**
	 * 加载自定义panel
	 * 
	 */
	private void initGallery() {
		mGallery_Layout = (LinearLayout) findViewById(R.id.tab_gallery_layout);
		gallery.setTitleChangeable(true);
		gallery.setTabActivity(this);
		gallery.setGalleryTitle(getString(R.string.book_title));
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background_p);
		}else{
			mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background);
		}
		gallery.resetGallery();
		gallery.createGallery();
		// Tab items are created only while isNeedToCheckData is true; the flag is then reset so
		// the next call creates them again.
		if (isNeedToCheckData) {
			gallery.createTabItem();
		} 
		isNeedToCheckData = true;
		// Tab 0 gets no explicit start here; its content comes from startContent in onResume.
		if (mDefaultTab != 0) {
			gallery.startGalleryIntent(gallery.tabItem.get(mDefaultTab), mDefaultTab);
			gallery.setItemBackground(mDefaultTab);
		}
		gallery.initAttr();
		if (gallery.tabItem.size() > gallery.getTabShowNumber()) {
			gallery.init();
		} else {
			gallery.initLowTab();
		}
	}

	public static class Page {
		String id;
		String name;
	}
	
	private ArrayList<Page> getPage() {
		ArrayList<Page> tabs = new ArrayList<Page>() ;
		final String[] projects = {
				"id",
				"name",
				"order_id"
		};
		// Only columns 0 (id) and 1 (name) are read, and order_id serves only the sort. A null
		// cursor yields an empty list, which leaves no tabs and no content.
		final Cursor cursor = getContentResolver().query(Reader.Catalog.CONTENT_URI,
				projects, "parent=4", null, "order_id ASC");
		if (cursor != null) {
			cursor.moveToFirst();
			for (int i=0; i<cursor.getCount(); i++) {
				final Page tab = new Page();
				tab.id = cursor.getString(0);
				tab.name = cursor.getString(1);
				tabs.add(tab);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return tabs;
	}
	TabGallery gallery;
	private void createGalleryTab(String specTag, CharSequence pageName) {
		gallery.tabNames.add(pageName);
		gallery.tabTag.add(specTag);
	}
	
	private void setupMonthPage(String specTag, String id) {
		// Tag and label are both the page name, which is why startContent receives names and
		// mPageId is keyed by them.
		CharSequence ok = specTag;
		createGalleryTab(ok.toString(), specTag);
	}
	
	private boolean noResume = false;
	/** 画图书内容 */
	@Override
	public void startContent(final String id) {
		// id must be a tab name present in mPageId; an unknown name gives null here and a
		// NullPointerException.
		dataMap.put("page_id", mPageId.get(id).id);
		if (mBoutiqueMonth == null) {
			mBoutiqueMonth = new BoutiqueMonth(this,dataMap);
			mActivityContent.removeAllViews();
			mActivityContent.addView(mBoutiqueMonth);
		} else {
			mBoutiqueMonth.reLoadView(dataMap);
		}
		
		mCurrentView = mBoutiqueMonth;
		mCurrentView.requestFocus();
		// From onResume the cycle is skipped because onResume resumes the view itself; any other
		// call pauses and resumes the view so it restarts with the new page id.
		if (noResume) {
			noResume = false;
		} else {
			mBoutiqueMonth.onPause();
			mBoutiqueMonth.onResume();
		}
		mActivityContent.removeAllViews();
		mActivityContent.addView(mCurrentView);
	}

	public void refreshContent() {
		mActivityContent.requestLayout();
		mActivityContent.invalidate();
	}
	
	/**
	 * 此方法不做任何额外操作
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);

	}

    /**
     * Builds a fresh panel on every call, dropping any earlier reference, and prepares centered
     * window params sized by getCenterMenuAdapterWidth; dispatchKeyEvent then adds the panel to
     * the window.
     */
    private void setCenterMenuPanel(){
    	
		if(mCenterMenuPanel != null){
			mCenterMenuPanel = null;
		}
    	if(mCenterMenuPanel==null){
			mCenterMenuItem = new CenterMenuItem();
			mCenterMenuItem.initMenuItem(3);
			mCenterMenuPanel = new CenterMenuPanel(mContext,
					mCenterMenuItem.getCenterMenuImageIds(),
					mCenterMenuItem.getCenterMenuNameIds(),
					mCenterMenuItem.getMenuTag());
			
			mCenterMenuPanel.setVisibility(View.VISIBLE);
			wm = getWindowManager();
			mCenterMenuPanel.setWM(wm);
			lp = new WindowManager.LayoutParams(mCenterMenuPanel
					.getCenterMenuAdapterWidth(mContext), 
					WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
					135168,
					-2);	
			lp.gravity = Gravity.CENTER;
			mCenterMenuPanel
					.setOnMenuItemListener(mPopupMenuClickListener);
		}
    }
    
	protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v) {
			
			// Each item's view tag is parsed as an integer; tags 0 to 6 are handled and any other
			// value does nothing.
			switch (Integer.parseInt(v.getTag().toString())) {

			case 0:
				mCenterMenuPanel.hidePopMenu();
				// In airplane mode only a toast with the response text for "-2" is shown;
				// otherwise the content view is flagged as a refresh and requests its data again.
				if (AirplaneMode.isAirplaneModeOn(mContext)) {
					Toast.makeText(mContext, CM_Utility.getResponseInfo("-2"),
							Toast.LENGTH_SHORT).show();
				} else {
					mBoutiqueMonth.setIsRefresh(true);
					mBoutiqueMonth.sendRequest();
				}
				break;

			case 1:

			{
				mCenterMenuPanel.hidePopMenu();
				
				Intent searchPage = new Intent(mContext,SearchMainPage.class);
				searchPage.putExtra("CATALOGID", "0");// 默认全部显示
				startActivity(searchPage);
			
			}
				break;

			case 2: {
				mCenterMenuPanel.hidePopMenu();
				
				Intent recommend = new Intent(mContext,RecommendBook.class);
				recommend.putExtra("recommend_style", 1);
				mContext.startActivity(recommend);
			}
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
				
				// The quit dialog belongs to NewMainScreen; without an instance the press is only
				// logged.
				if(NewMainScreen.Instance_2() != null){
					NewMainScreen.Instance_2().showQuitAlert();
				}else{
					NLog.i("BoutiquesActivity", "case CenterMenuItem.MENU_EXIT: NewMainScreen.Instance() is null");
				}
				break;

			}

		}
	};
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Menu events are consumed on both down and up, so super never handles them; only
		// ACTION_DOWN shows the panel, which is added as a window when it has no parent.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {

			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				setCenterMenuPanel();
				if(mCenterMenuPanel.getParent()==null){
					mCenterMenuPanel.setParentKeyDown(true);
					wm.addView(mCenterMenuPanel, lp);
				}
			
			}
			
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTabPages != null && !mTabPages.isEmpty()) {
			mTabPages.clear();
		}
		mTabPages = null;
		if(REFRESH_DIALOG != null){
			REFRESH_DIALOG.clear();
		}
		REFRESH_DIALOG = null;
		if (gallery != null) {
			gallery.clear();
		}
		gallery = null;
		mContext = null;
		wm = null;
		lp = null;
		mGallery_Layout = null;
		if (mCenterMenuPanel != null) {
			mCenterMenuPanel.removeAllViews();
			mCenterMenuPanel.clear();
			mCenterMenuPanel = null;
		}
		if (mCenterMenuItem != null) {
			mCenterMenuItem.clear();
			mCenterMenuItem = null;
		}
		mSelf = null;
	}
	
	/**
	 * Returns the instance set by the latest onCreate, or null once onDestroy has run.
	 */
	public static BoutiquesActivity Instance(){
		return mSelf;
	}
}
