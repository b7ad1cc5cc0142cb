/*
 * Builds a tabbed magazine screen from the catalog rows whose parent is channel "3", shows one
 * content view at a time in a frame, and reacts to broadcasts that ask it to jump to a catalog or
 * add one as a tab. onCreate registers the receiver, initData loads the rows through getPage, and
 * initView builds tabs in a fixed order: main page, categories, recommend, then the other rows.
 * initGallery then lets checkTabData re-insert a catalog saved in preferences at addItemPosition,
 * and startContent("0") shows the main page. The gallery's tabNames, tabTag and tabItem lists and
 * mALLTabinfo are kept parallel by index, and all tabs other than "0" share one MagazineOtherPage
 * that is reloaded with the chosen tab's id.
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

public class MagazineActivity extends SuperAbstractActivity {
	/**
	 * Set in onCreate and cleared in onDestroy; Instance() returns it so other screens can reach
	 * the live activity or get null.
	 */
	private static MagazineActivity mSelf = null;
    /**
     * Key under which startContent stores the catalog id in dataMap before it builds or reloads a
     * page.
     */
    public final  String ID = "id"; 
    public final  String PAGE_ID = "page_id";
  	Context mContext;
   	private AbstractContentView mCurrentView;
  	SharedPreferences preference;
    TabGallery gallery;
	AuthenticateXmlParse mAuthenticateParser;
 	private MagazineOtherPage mMagazineOtherPage;
	public boolean isRefreshed = false; 
	/**
	 * Used both in the catalog query's parent selection and as the id handed to the main page.
	 */
	private String MAGAZINE_CHANNEL_ID = "3";
	
	public final int MENU_REFRESH = 0;
	public final int MENU_SEARCH = 1;
	public final int MENU_BOOKSTORE = 2;
	public final int MENU_DOWNLOAD_LIST = 3;
	public final int MENU_RANK = 4;
	public final int MENU_MYSPACE = 5;
	public final int MENU_HELP =6;
	
	private CenterMenuPanel mCenterMenuPanel;
	private CenterMenuItem mCenterMenuItem;	
	private WindowManager.LayoutParams lp;
	private WindowManager wm;
	
    private FrameLayout mActivityContent;
    
    /**
     * Used to register the receiver and checked again against each received intent's action.
     */
    private String receiverAction = "com.renvilia.reader.ui.MAGAZINECLASSIC";
   
    private LinearLayout mGallery_Layout;
    private ArrayList<Page> mTabPages;
	
    /**
     * Slot where the one dynamically added catalog tab goes; setupMainPage and setTabPages each
     * add one, so with main, categories and recommend present it ends at 3, right after the fixed
     * tabs.
     */
    private int addItemPosition = 0;  

    /**
     * Tag of the recommend tab and its key in mPageId.
     */
    private String recommendCatalogPagePosition = "2";
    private final String CATALOG_RECOMMEND_TYPE = "7";
    private final String CATALOG_TYPE ="2";
    
     /**
      * When false, initGallery skips createTabItem and checkTabData skips restoring the saved tab;
      * activityOnConfiguarationChanged clears it and initGallery sets it back to true.
      */
     private boolean isNeedToCheckData = true;
     
   	/**
   	 * Content views cached by tab tag; in this class only the main page is stored, under "0".
   	 */
   	private HashMap<String,AbstractContentView> mHashMap = new HashMap<String,AbstractContentView>();
   	/**
   	 * Tab tag to Page: categories under "1", recommend under "2", and every other tab under its
   	 * own name, which is also its tag.
   	 */
   	private HashMap<String,Page> mPageId = new HashMap<String,Page>();
    /**
     * One map shared by every page build; the ID entry is overwritten each time.
     */
    HashMap<String,String> dataMap = new HashMap<String,String> ();
    private CatalogNameTruncate truncate = new CatalogNameTruncate();
    /**
     * Index i describes the i-th gallery tab; every insert or removal in the gallery lists is
     * mirrored here so indexes stay aligned.
     */
    private ArrayList<Page> mALLTabinfo = new ArrayList<Page>();
    /**
     * Index of the recommend tab: 1 after the main page, plus 1 if a categories tab exists, giving
     * main(0), categories(1), recommend(2).
     */
    private int mRecommendCatalogPositon = 0;
    
    /**
     * 重写onCreate()方法
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
 	    super.onCreate(savedInstanceState);
  		setContentView(R.layout.main_activity_page);
 		mContext = this;
		mActivityContent = (FrameLayout) findViewById(R.id.activity_content);
		 mActivityContent.setFocusable(true);
	    mActivityContent.setFocusableInTouchMode(true);
		mSelf = this;
	    getWindow().setBackgroundDrawableResource(R.color.gravy);
	    preference = getSharedPreferences("MagazineClassic", MODE_PRIVATE);
	    // Broadcasts for a receiver registered without a handler arrive on the main thread, so
	    // onReceive cannot run before onCreate finishes building the tabs.
	    IntentFilter filter = new IntentFilter(receiverAction);
 		registerReceiver(mBroadcastReceiver,filter);
  		// initData must fill mTabPages before initView reads it, and startContent needs
  		// mActivityContent found above.
  		initData();
	    initView();
	    startContent("0");
	}   
	
	/**
	 * Does nothing unless the main page view was already created; it swaps the frame back to that
	 * cached view without the pause/resume calls that startContent makes.
	 */
	protected void backToMainPage(){
		if(mHashMap.get("0") != null){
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
	/**
	 * 重写onResume()方法
	 */
	@Override
	protected void onResume() {
	    // mCurrentView is set by startContent("0") in onCreate, so it exists by the time the
	    // activity resumes.
	    mCurrentView.onResume();
  		mCurrentView.requestFocus();
   		super.onResume();
  		// When the main page has raised its flag, the current view is resumed a second time and
  		// the flag is cleared so this happens once.
  		if(MagazineMainPage.Instance()!=null && MagazineMainPage.Instance().mFlag == true){
			mCurrentView.onResume();
    		MagazineMainPage.Instance().mFlag = false;

		}

	}

	/** 重写onPause()方法 */	
	@Override
	protected void onPause() {
 	    mCurrentView.onPause();
   	    super.onPause();

	}

	/**
	 * 重写onDestroy()方法
	 */
	@Override
	protected void onDestroy() {
		preference = null;
		mSelf = null;
	    // mContext is this activity, matching the registerReceiver call in onCreate.
	    mContext.unregisterReceiver(mBroadcastReceiver);
	    if (null != mCenterMenuPanel) {
	    	mCenterMenuPanel.clear();
	    	mCenterMenuPanel = null;
		}
		if (null != mCenterMenuItem) {
			mCenterMenuItem.clear();
			mCenterMenuItem = null;
		}
		truncate=null;
  		super.onDestroy();// 调用super.onDestroy()方法
	}

	@Override
	public void activityOnConfiguarationChanged() {
 		// Rebuilds the gallery for the new orientation; landscape uses the "_p" background.
 		isNeedToCheckData = false;
 		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
 			mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background_p);
		} else {
			mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background);
		}
		gallery.resetGallery();
		gallery.createGallery();
		// Same choice as in initGallery: init when there are more tabs than getTabShowNumber,
		// otherwise initLowTab.
		if (gallery.tabItem.size() > gallery.getTabShowNumber()) {
			gallery.init();
		} else {
			gallery.initLowTab();
		}
		gallery.resetInitAttr();
	}
	
	
	 /**
	  * Returns the index of the first tab in mALLTabinfo whose truncated name matches, or 0 (the
	  * main page) when none does; a name matching the fifth tab gives 4.
	  */
	 private int getJumpPosition(String name){
 		int jumpPositio = 0;
 		String nameSubStr = truncate.catalogNameSubString(name);
 		for(int i = 0; i < mALLTabinfo.size(); i++){
 			if(nameSubStr.equals(truncate.catalogNameSubString(mALLTabinfo.get(i).name))){
 				jumpPositio = i;
  				break;
 			} 
 		}
 		return jumpPositio;
 	} 
 	
 	/**
 	 * Persists the chosen catalog's name and id so checkTabData can restore it as a tab on the
 	 * next launch; commit writes synchronously.
 	 */
 	private void saveData(Intent intent) {
 		SharedPreferences.Editor editor = preference.edit();
 		editor.putString("MagazineClassicName", intent.getStringExtra("MagazineClassicName"));
 		editor.putString("MagazineClassicNameId", intent.getStringExtra("MagazineClassicNameId"));
 		editor.commit();
 	}
	
	/**
	 * Relies on tabTag being parallel to the tab positions, so the tag read at the same index
	 * selects that tab's content.
	 */
	private void setGallery(int pisition){
		gallery.setSelection(pisition);
		gallery.setItemBackground(pisition);
		startContent(gallery.tabTag.get(pisition));
		gallery.setCurrentTab(pisition); 
	}
	
	/**
	 * Inserts a Page built from the extras at addItemPosition in all three gallery lists and
	 * mALLTabinfo, keeps it in mPageId under its name, persists it, then shows it.
	 */
	private void doReceive(Intent intent){
  		String bookClassicName = intent.getStringExtra("MagazineClassicName");
		String bookClassicNameId = intent.getStringExtra("MagazineClassicNameId");
 		Intent classicIntent = new Intent(this, MagazineOtherPage.class);
		classicIntent.putExtra("classic_name", bookClassicName);
		classicIntent.putExtra("id", bookClassicNameId);
		classicIntent.putExtra("mode", 1);
		Page page = new Page();
		page.id = bookClassicNameId; 
		page.name = bookClassicName;
		mPageId.put(page.name, page);
		gallery.addTabItem(bookClassicName, addItemPosition);
		gallery.addTabName(bookClassicName, addItemPosition);
		gallery.addTabTag(bookClassicName, addItemPosition);
		mALLTabinfo.add(addItemPosition,page);
		saveData(intent);
		// Passing the name works because an added tab's tag equals its name and mPageId already
		// holds it.
		startContent(bookClassicName); // tabtag唯一性
		gallery.setItemBackground(addItemPosition);
		gallery.setCurrentTab(addItemPosition);
		gallery.initAttr();
		gallery.resetInitAttr();
		gallery.initAddItem(addItemPosition);

	}
	
  
  	
       /**
        * Re-inserts the saved catalog as an extra tab only when a name was saved and
        * isNeedToCheckData holds; when a recommend tab exists, a saved name truncating to the
        * recommend name is skipped because that tab already shows it.
        */
       private void checkTabData(){
		if(!preference.getString("MagazineClassicName", "").equals("")&& isNeedToCheckData){
			String name = preference.getString("MagazineClassicName", "");
			String id = preference.getString("MagazineClassicNameId", "");
             Page recommendPage = getTabOfRecommendCatalog();
 			if(recommendPage != null){
 				if(recommendPage.name != null &&  !truncate.catalogNameSubString(name).equals(truncate.catalogNameSubString(recommendPage.name))){
		 			Intent classicIntent = new Intent(mContext, MagazineOtherPage.class);
		 			classicIntent.putExtra("classic_name", name);
					classicIntent.putExtra("id", id);
					classicIntent.putExtra("mode", 1);	
					Page page = new Page();
					page.id = id; 
					page.name = name;
					mPageId.put(name, page);
					gallery.addTabItem(name, addItemPosition);
					gallery.addTabName(name, addItemPosition);
					gallery.addTabTag(name, addItemPosition);
					mALLTabinfo.add(addItemPosition,page);
  					// The slot at addItemPosition is reused: the receiver removes this entry
  					// before inserting a different catalog there.
  					gallery.resetInitAttr();
				}
			}else{
	 			Intent classicIntent = new Intent(mContext, MagazineOtherPage.class);
	 			classicIntent.putExtra("classic_name", name);
				classicIntent.putExtra("id", id);
				classicIntent.putExtra("mode", 1);	
				Page page = new Page();
				page.id = id; 
				page.name = name;
				mPageId.put(name, page);
				gallery.addTabItem(name, addItemPosition);
				gallery.addTabName(name, addItemPosition);
				gallery.addTabTag(name, addItemPosition);
				mALLTabinfo.add(addItemPosition,page);
 				gallery.resetInitAttr();
			}
		}
 	}
     
     private int getNeedStartTabPosition(String magazineClassicName){
    //	 returns the index of the last tab page whose truncated name matches, or -1 if none matches
    	 int rtn = -1;
    	 String magazineClassicNameSubStr = truncate.catalogNameSubString(magazineClassicName);
    	 // Searches only the database rows in mTabPages, so a catalog added through doReceive is
    	 // not found here and yields -1.
    	 for(int i = 0; i < mTabPages.size(); i++){
    		if(truncate.catalogNameSubString(mTabPages.get(i).name).equals(magazineClassicNameSubStr)){
     			rtn = i;
     		}
    	 }
    	 return rtn;
     }
     
 
      private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
    	  @Override
    	  public void onReceive(Context context, Intent intent) {
     		  // In airplane mode only an error toast is shown and the intent is otherwise ignored.
     		  if(AirplaneMode.isAirplaneModeOn(context)){
                  Toast.makeText(mContext, mContext.getString(R.string.sendRequest_Error), Toast.LENGTH_SHORT).show();
              }else{
            	  if(receiverAction.equals(intent.getAction())){   
            		String isNewMainScreen = intent.getStringExtra("isNewMainScreen");
            	    // "0" first asks the main screen to switch to the magazine section, even if no
            	    // catalog name follows.
            	    if("0".equals(isNewMainScreen)){
       					if(NewMainScreen.Instance_2() != null){	
       						NewMainScreen.Instance_2().startSomeMainFromBoutique("magazine");  
       					} else {
    						NLog.e("MagazineActivity", "receiverAction.equals(intent.getAction()) NewMainScreen.Instance() is null");
    					}
      					
             		}
            	  String magazineClassicName = intent.getStringExtra("MagazineClassicName");
            	  if(magazineClassicName == null || magazineClassicName.length() == 0){
            		  return;
            	  }
            	  int position = getNeedStartTabPosition(magazineClassicName);
            	  // Unknown catalog: an extra tab inserted earlier is removed from the same four
            	  // lists, under the same conditions checkTabData used to insert it, and doReceive
            	  // puts the new one in its place.
            	  if(position == -1){
             		  if(!preference.getString("MagazineClassicName", "").equals("")){
                   		  Page recommendPage = getTabOfRecommendCatalog();
	              		  if(recommendPage != null){
			            	 if(recommendPage.name != null &&  !truncate.catalogNameSubString(recommendPage.name).equals(truncate.catalogNameSubString(preference.getString("MagazineClassicName", "")))){           		    
				            		 gallery.tabItem.remove(addItemPosition);
				            		 gallery.tabNames.remove(addItemPosition);
				            		 gallery.tabTag.remove(addItemPosition);
				            		 mALLTabinfo.remove(addItemPosition);
	        				 }
	           		    
	           		 }else{
	           			 gallery.tabItem.remove(addItemPosition);
	           			 gallery.tabNames.remove(addItemPosition);
	           			 gallery.tabTag.remove(addItemPosition);
	           			 mALLTabinfo.remove(addItemPosition);
	           			
	            		 }
                	  }
            		  doReceive(intent);
            		  
            	  }
            	  else if(mTabPages.get(position).type.equals(CATALOG_RECOMMEND_TYPE)){
           			 // Target is the recommend catalog: drop any different extra tab, save the
           			 // recommend name so checkTabData won't re-add it, then show the recommend tab
           			 // at mRecommendCatalogPositon.
           			 if(!preference.getString("MagazineClassicName", "").equals("") && !truncate.catalogNameSubString(preference.getString("MagazineClassicName", "")).equals(truncate.catalogNameSubString(magazineClassicName))){
            				 gallery.tabItem.remove(addItemPosition);
               	    		 gallery.tabNames.remove(addItemPosition);
               	    		 gallery.tabTag.remove(addItemPosition);
               	    		 mALLTabinfo.remove(addItemPosition);
               		     }
           		    	saveData(intent);
           		    	gallery.setSelection(mRecommendCatalogPositon);
           		    	startContent(recommendCatalogPagePosition); 	
           		    	gallery.setItemBackground(mRecommendCatalogPositon);//jump to the position of new tab
           		    	gallery.setCurrentTab(mRecommendCatalogPositon); 	
           		    	gallery.initAttr();
           		    	gallery.resetInitAttr();
           		    	gallery.initAddItem(mRecommendCatalogPositon);
            	  }
            	  else{
             		  // A catalog already among the fixed tabs is found by name in mALLTabinfo and
             		  // selected.
             		  setGallery(getJumpPosition(magazineClassicName));
             	  }
               }
            }
         }              
     };
	
  	private void initData() {
  		mTabPages = getPage();
    } 
  	
	private ArrayList<Page> getPage() {
   		ArrayList<Page> pages = new ArrayList<Page>();
		String[] projects = { "id", "name", "type", "recommend", "order_id"};
		// Cursor columns follow the projection order, so indexes 0 to 3 map to id, name, type and
		// recommend; order_id is only used for sorting.
		Cursor cursor = getContentResolver().query(Reader.Catalog.CONTENT_URI, projects, "parent=" +MAGAZINE_CHANNEL_ID, null, "order_id ASC");
  		// A null cursor gives an empty list, and an empty cursor skips the loop.
  		if (cursor != null ) {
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
 		}
 		return pages; 
	}
	
   private void initView() {
		gallery = (TabGallery) findViewById(R.id.gallery);
		// The main page must be added first so it sits at index 0; the position counters depend on
		// this order.
		setupMainPage();// 主页位于第一个位置
		setTabPages();// 分类标签以及推荐
		initGallery();

	}
	
	private void initGallery(){
		mGallery_Layout = (LinearLayout) findViewById(R.id.tab_gallery_layout);
		gallery.setTitleChangeable(true);
		gallery.setTabActivity(this);
		gallery.setGalleryTitle(getString(R.string.book_title));
		if (null != NewMainScreen.Instance_2()) {
			gallery.setMenu(NewMainScreen.Instance_2().getBottomMenu());
		} else {
			NLog.i("MagazineActivity", "initGallery() NewMainScreen.Instance() is null");
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background_p);
		} else {
			mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background);
		}
  		gallery.resetGallery();	
		gallery.createGallery();
		if(isNeedToCheckData){
		    gallery.createTabItem();
		}
		// Runs after createTabItem and before initAttr so a restored tab is in place when the
		// gallery is laid out.
		checkTabData();
		isNeedToCheckData = true;
 		gallery.initAttr();
		if (gallery.tabItem.size() > gallery.getTabShowNumber()) {
			gallery.init();
		} else {
			gallery.initLowTab();
		}
   	}
	
	public void startGalleryIntent(int intentPosition) {   
		// The tab item at the given index is passed with that index, so the two refer to the same
		// tab.
		gallery.startGalleryIntent(gallery.tabItem.get(intentPosition),intentPosition);
		
	}

	

	/**
	 * Appends the label and tag at the same index; tabItem is not touched here.
	 */
	private void createGalleryTab(String specTag, CharSequence tabText) {
		gallery.tabNames.add(tabText);
		gallery.tabTag.add(specTag);
 	}

	/**
	 * The main page gets tag "0" and a Page holding only a name; both counters move past it.
	 */
	private void setupMainPage() {
		String mainPageTab = "0";
		createGalleryTab(mainPageTab, getText(R.string.main_page_name));
		Page firstPage = new Page();
		firstPage.name = getString(R.string.main_page_name);
		mALLTabinfo.add(firstPage);
		addItemPosition++;
		mRecommendCatalogPositon++;

	}

	
	
	/**
	 * 设置3个pages：分类搜索，其他杂志选项，第一个位置为分类搜索，第二个位置为推荐杂志
	 */
	private void setTabPages() {
		// Each fixed tab advances addItemPosition; only the categories tab advances
		// mRecommendCatalogPositon, because the recommend tab itself sits at that index.
		Page catalogPage =  getTabOfName();
 		if(catalogPage != null){
			setupCategoriesPage(catalogPage);
			addItemPosition++;
		    mRecommendCatalogPositon ++;
	 	}
 		Page page = getTabOfRecommendCatalog();
		if(page !=null){
	  		setupRecommendPage(page);
	 		addItemPosition++;
	 	}
		setupOtherMagazinePages();
		
	}
	
	/**
	 * Returns a copy of the first row with type "7", or null when no row has it.
	 */
	private Page getTabOfRecommendCatalog(){
		Page page = null;
		for(int i = 0; i < mTabPages.size(); i++){
			if(CATALOG_RECOMMEND_TYPE.equals(mTabPages.get(i).type)){
				page = new Page();
				page.id = mTabPages.get(i).id; 
				page.name = mTabPages.get(i).name;
				page.type = mTabPages.get(i).type;
				page.is_recommend = mTabPages.get(i).is_recommend;
  			    break;
			}
 		}
		return page;
	}
	
	/**
	 * Returns a copy of the first row whose type is "2" or whose truncated name equals the
	 * localized categories name, or null.
	 */
	private Page getTabOfName(){
		Page tab = null;
		String catalog = this.getString(R.string.categories_page_name);
 		for(int i = 0; i < mTabPages.size(); i++){
			if(CATALOG_TYPE.equals(mTabPages.get(i).type) ||
					catalog.equals(truncate.catalogNameSubString(mTabPages.get(i).name))){
  				tab = new Page();
  				tab.id = mTabPages.get(i).id; 
  				tab.name = mTabPages.get(i).name;
  				tab.type = mTabPages.get(i).type;
  				tab.is_recommend = mTabPages.get(i).is_recommend;
  				break;
 			}
 		}
		return tab;
	}
	
	/**
	 * 建立第一个位置的pages,分类搜索,先根据type来查询
	 */
	private void setupCategoriesPage(Page page) {
			String TabCatalogTag = "1";//第一个标签
			// The categories label is the truncated name, while the recommend tab below keeps the
			// full name.
			createGalleryTab(TabCatalogTag, truncate.catalogNameSubString(page.name));
			mPageId.put(TabCatalogTag, page);	
			mALLTabinfo.add(page);
	}
	
	/**
	 * 第二个位置的pages,推荐杂志
	 * */
 	
	private void setupRecommendPage(Page page) {
		createGalleryTab(recommendCatalogPagePosition, page.name);//recommendCatalogPagePosition="2"
		mPageId.put(recommendCatalogPagePosition, page);
		mALLTabinfo.add(page);
	}

	private void setupOtherMagazinePages() {
		String catalog = this.getString(R.string.categories_page_name);
 		for (int i = 0; i < mTabPages.size(); i++) {
 			Page page = mTabPages.get(i);
			// Skips every row either lookup could match, not only the one picked; rows with the
			// same name share one mPageId entry, and the later row wins.
			if(!CATALOG_TYPE.equals(page.type) && !catalog.equals(truncate.catalogNameSubString(page.name)) && !CATALOG_RECOMMEND_TYPE.equals(page.type)){
 				String name = page.name;
 				createGalleryTab(name, name);
 				mPageId.put(name, page);
				mALLTabinfo.add(page);
			}			
		}
       
	}
	

   @Override
   public void startContent(String tabTag) {
        // Any tag other than "0" misses this cache and must have an mPageId entry, or reading its
        // id fails.
        AbstractContentView mContentView = mHashMap.get(tabTag);
        if(mContentView == null){	
        	// The main page is built once and cached; other tags create the shared
        	// MagazineOtherPage on first use and reload it with the new id afterwards.
        	if(tabTag.equals("0")){
  				dataMap.put(ID, MAGAZINE_CHANNEL_ID);
   	            mHashMap.put(tabTag, new MagazineMainPage(this, dataMap));
 	            mCurrentView = mHashMap.get(tabTag);
  			}else if(mMagazineOtherPage == null){
 				dataMap.put(ID, mPageId.get(tabTag).id);
  				mMagazineOtherPage = new MagazineOtherPage(MagazineActivity.this,dataMap);
 				mCurrentView = mMagazineOtherPage;
   			}else if(mMagazineOtherPage != null){
				dataMap.put(ID, mPageId.get(tabTag).id);
   				mMagazineOtherPage.reLoadView(dataMap);
 				mCurrentView = mMagazineOtherPage;
  			}
         }else{
        	 mCurrentView = mHashMap.get(tabTag);	
         	 if(tabTag.equals("0")){
         		mCurrentView.onPause();
          	}
       }
        mActivityContent.removeAllViews();
        mActivityContent.addView(mCurrentView);
        // Every shown view is paused then resumed so it reruns those hooks after being attached.
        mCurrentView.onPause();
 		mCurrentView.onResume();
        mActivityContent.requestFocus();
 }
	
	public void refreshContent() {
  		mActivityContent.requestLayout();
		mActivityContent.invalidate();
	}
	
	/** 中心菜单项的点击监听 */ 

	protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The clicked item's tag is parsed as the menu index; the cases follow the tags given
			// by CenterMenuItem.
			switch (Integer.parseInt(v.getTag().toString())) {
			// 刷新
			case 0:
				mCenterMenuPanel.hidePopMenu();
 		        // On the main tab, the main page's refresh flag is set before its request is sent.
 		        if(gallery.getCurrentTab() == 0){
				 MagazineMainPage.Instance().isRefresh = true;
                }
 				((AbstractContentView)mActivityContent.getChildAt(0)).sendRequest();
				break;		
			// 搜索
			case 1:
				mCenterMenuPanel.hidePopMenu();
				Intent searchIntent = new Intent(mContext,SearchMainPage.class);
				// Search is opened with catalog id "0".
				searchIntent.putExtra("CATALOGID","0");
				startActivity(searchIntent);
				break;
			// 推荐
			case 2:
				mCenterMenuPanel.hidePopMenu();
				Intent recommendIntent = new Intent(mContext,RecommendBook.class);
				recommendIntent.putExtra("recommend_style", 1);
				mContext.startActivity(recommendIntent);
				
				break;
			// 反馈
			case 3:
				mCenterMenuPanel.hidePopMenu();
				  Intent feedbackIntent=new Intent(mContext,CommentIssue.class);
					mContext.startActivity(feedbackIntent);
				break;
			// 设置
			case 4:
				mCenterMenuPanel.hidePopMenu();
				Intent settingIntent = new Intent(mContext,SettingCustomer.class);
				mContext.startActivity(settingIntent);
				break;	
			// 帮助
			case 5:
				mCenterMenuPanel.hidePopMenu();
				Intent helpIntent = new Intent(mContext,HelpMainPage.class);
				mContext.startActivity(helpIntent);
 				break;	
			// 退出
			case 6:
				mCenterMenuPanel.hidePopMenu();
				if (null != NewMainScreen.Instance_2()) {
					NewMainScreen.Instance_2().showQuitAlert();
				} else {
					NLog.e("MagazineActivity", "case CenterMenuItem.MENU_EXIT NewMainScreen.Instance() is null");
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
  		return super.onCreateOptionsMenu(menu);		
	}
	
	/**
	 * Builds a fresh panel and layout params on each menu key press, dropping the earlier panel
	 * reference; the panel is centred and sized by its adapter width.
	 */
	private void setCenterMenuPanel() {
		if (null != mCenterMenuPanel) {
 			mCenterMenuPanel = null;
		}
		
		if (null == mCenterMenuPanel) { 

			mCenterMenuItem = new CenterMenuItem();	
			mCenterMenuItem.initMenuItem(2);
			mCenterMenuPanel = new CenterMenuPanel(mContext,mCenterMenuItem.getCenterMenuImageIds(),
					mCenterMenuItem.getCenterMenuNameIds(),mCenterMenuItem.getMenuTag());			
	        mCenterMenuPanel.setVisibility(View.VISIBLE); 
			wm = getWindowManager();
			mCenterMenuPanel.setWM(wm);	
			lp = new WindowManager.LayoutParams(
					mCenterMenuPanel.getCenterMenuAdapterWidth(mContext),
 					WindowManager.LayoutParams.WRAP_CONTENT,
					0, 0,
					1000,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER,
					PixelFormat.TRANSPARENT);
			lp.gravity = Gravity.CENTER;
 			mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);

		}

	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
 		// Both press and release of the menu key are consumed; the panel is added to the window
 		// only on press and only when it has no parent yet.
 		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
 			if (event.getAction() == KeyEvent.ACTION_DOWN) {		
				setCenterMenuPanel();
				if (mCenterMenuPanel.getParent() == null) {
 					wm.addView(mCenterMenuPanel, lp);
				}				
			}
 			return true;
		} else {
 			return super.dispatchKeyEvent(event);
		}
	} 
	
	public static MagazineActivity Instance() {
		return mSelf;
	}
	/**
	 * Plain holder: database tabs fill all four fields, the main page only a name, and added tabs
	 * only id and name.
	 */
	public static class Page {
  		String id;
		String name;
 		String type;
		int is_recommend = 0;
	}
	

}
