/*
 * Hosts the audio-book channel screen: a TabGallery of column tabs above a FrameLayout that shows
 * one content view at a time. At creation it reads the channel's columns from the catalog provider
 * and builds tabs in a fixed order: home, then an optional category tab, then an optional
 * recommend catalog tab, then the rest. It also restores a column tab that an earlier broadcast
 * added and that was saved in shared preferences. Tab switches and broadcasts end in startContent,
 * which swaps the frame's child between a cached home view and one shared ListenBookOtherPage that
 * is reloaded for each column. Dynamic inserts and removals at addItemPosition touch the gallery's
 * item, name and tag lists and mALLTabinfo together, so their indexes stay aligned.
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
import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.common.CatalogNameTruncate;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Besides managing tabs, it routes the menu key to a floating CenterMenuPanel and forwards other
 * keys to the current content view when that view lacks focus.
 */
public class ListenBookChannelActivity extends SuperAbstractActivity {
    private CenterMenuPanel mCenterMenuPanel;
    private ContentResolver mContentResolver;
    private CenterMenuItem mCenterMenuItem;
    private FrameLayout mActivityContent;
     
    
    private LinearLayout mGallery_Layout;
    TabGallery gallery;

    /**
     * Holder for one catalog row; type and is_recommend stay unset for the home entry and for tabs
     * added from broadcasts.
     */
    public static class Page {
        String id;
        String name; // 栏目名称
        String type; // 模板类型
        int is_recommend = 0;
    }

    /**
     * mTabPage drives tab building while broadcasts search mTabInfo; they come from separate
     * getTabs calls, so they hold equal but distinct Page objects.
     */
    private ArrayList<Page> mTabPage; // 所有的栏目tab
    private ArrayList<Page> mTabInfo; // 首页页面的栏目信息

    private WindowManager wm;
    private WindowManager.LayoutParams lp;
    private AbstractContentView mCurrentView;
    /**
     * Caches content views by tab tag; only the home tag "0" is ever stored here, and other tags
     * go through mListenBookOtherPage.
     */
    private HashMap<String, AbstractContentView> mHashMap;
    /**
     * Maps tab tags to their Page: "1" for the category page, "2" for the recommend catalog, and
     * the column name for every other tab, including dynamic ones.
     */
    private HashMap<String, Page> mPageId;
    /**
     * Shared argument map passed to content views; startContent overwrites its id and page_id keys
     * before each use.
     */
    HashMap<String, String> dataMap;
    private ListenBookOtherPage mListenBookOtherPage;
    /**
     * Set in onCreate and cleared in onDestroy, so Instance returns null outside that span.
     */
    private static ListenBookChannelActivity mSelf;
    Context mContext;

    public final int MENU_REFRESH = 0;
    public final int MENU_SEARCH = 1;
    public final int MENU_CHANGE_VERION = 2;
    public final int MENU_BOOKSTORE = 3;
    public final int MENU_DOWNLOAD_LIST = 4;
    public final int MENU_RANK = 5;
    public final int MENU_MYSPACE = 6;
    public final int MENU_HELP = 7;

    /**
     * Keys written into dataMap for the content views.
     */
    public final String ID = "id";
    public final String PAGE_ID = "page_id";
    public final String BOOK_CHANNEL_ID = "5";

    private String mMainPageVersion;
    private String mSavedPageVersion;
    LinearLayout tabhost;
    SharedPreferences preference;
    // 有声书主界面点击“查看更多” 添加tab
    private String receiverAction = "com.renvilia.reader.ui.LISTENBOOKCLASSIC";
    /**
     * Index where a dynamic tab is inserted, equal to the number of fixed tabs before the ordinary
     * columns: 1 for home plus 1 each for the category and recommend tabs when present, so 3 when
     * both exist.
     */
    private int addItemPosition = 0;
    /**
     * Tab tag and mPageId key of the recommend catalog tab, not a gallery index.
     */
    private String recommendCatalogPagePosition = "2";
    // 推荐目录类型
    private final String CATALOG_RECOMMEND_TYPE = "7";
    // type为2的栏目代表分类
    private final String CATALOG_TYPE = "2";

    private CatalogNameTruncate truncate = new CatalogNameTruncate();
    // 记录所有的栏目tab类型和名称
    private ArrayList<Page> mALLTabinfo = new ArrayList<Page>();
    // 推荐目录在gallery中的位置
    private int mRecommendCatalogPositon = 0;
    /**
     * While true, initGallery creates tab items and checkTabData may restore the saved tab; the
     * configuration-change path clears it and initGallery sets it back.
     */
    private boolean isNeedToCheckData = true;

    /**
     * Order matters: initData must load the tab lists before initView builds the gallery from
     * them. noResume is set before startContent("0") so the first home view skips the extra pause
     * and resume pair and is left to onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_page);

        mActivityContent = (FrameLayout) findViewById(R.id.activity_content);
        mActivityContent.setFocusable(true);
        mActivityContent.setFocusableInTouchMode(true);
        // Holds the name and id of the last column tab added from a broadcast, which checkTabData
        // reads back on the next creation.
        preference = getSharedPreferences("ListenBookClassic", Context.MODE_PRIVATE);

        mContext = this;
        mSelf = this;
        IntentFilter filter = new IntentFilter(
                "com.renvilia.reader.ui.LISTENBOOKCLASSIC");
        // Registered here and unregistered in onDestroy; the action string matches receiverAction.
        mContext.registerReceiver(mBroadcastReceiver, filter);
        mHashMap = new HashMap<String, AbstractContentView>();
        mPageId = new HashMap<String, Page>();
        dataMap = new HashMap<String, String>();
        initData();
        initView();
        DownloadNewTest.setMIsStorageSdcard(CM_Utility.isPhoneStorage());
        noResume = true;
        startContent("0");
    }
    /** “书城 ”对应回到首页时必须调用 **/
    protected void backToMainPage() {
    	// Acts only once the home view is cached; it selects tab 0 and puts that view back into
    	// the frame directly, without going through startContent, so no pause and resume pair is
    	// run on it.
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
     * The current view is resumed before super.onResume; when the home page instance has mFlag
     * set, the view gets a second onResume call and the flag is cleared.
     */
    @Override
    protected void onResume() {
    	mCurrentView.onResume();
        mCurrentView.requestFocus();
        super.onResume();
        if(ListenBookMainPage.Instance() != null && ListenBookMainPage.Instance().mFlag){
        	mCurrentView.onResume();
        	ListenBookMainPage.Instance().mFlag = false;
        }
    }

    @Override
    protected void onPause() {
        // Only the view on screen is paused; cached views that are off screen get no call.
        mCurrentView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
    	
        // Drops references and unregisters the receiver from onCreate; Instance returns null from
        // here on.
        preference = null;
        mSelf = null;
        mContext.unregisterReceiver(mBroadcastReceiver);
        if (mCenterMenuPanel != null) {
            mCenterMenuPanel.clear();
            mCenterMenuPanel = null;
        }
        if (mCenterMenuItem != null) {
            mCenterMenuItem.clear();
            mCenterMenuItem = null;
        }
        mActivityContent.removeAllViews();
        mActivityContent = null;
        mContentResolver = null;
        gallery = null;
        mTabInfo = null;
        mContext = null;
        wm = null;
        lp = null;
        truncate = null;
        mALLTabinfo.clear();
        mALLTabinfo = null;
        mGallery_Layout = null;
        super.onDestroy();
    }
    
    /**
     * Rebuilds the gallery for the new orientation without adding the saved dynamic tab again,
     * because checkTabData does nothing while isNeedToCheckData is false. Landscape uses the _p
     * background. The scrolling init is used when there are more tab items than fit on screen,
     * otherwise the short-tab layout; for example, 8 items with 5 visible takes init.
     */
    @Override
    public void activityOnConfiguarationChanged(){
    	isNeedToCheckData = false;
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background_p);
		}else{
			mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background);
		}
		gallery.resetGallery(); 
		gallery.createGallery();
		if(gallery.tabItem.size() > gallery.getTabShowNumber()){
			gallery.init();	
		}else{
			gallery.initLowTab();
		}
		gallery.resetInitAttr();
    }
    /**
     * Returns the index in mALLTabinfo, which follows gallery order, of the first tab whose
     * truncated name equals the truncated argument; with no match it returns 0, the home tab.
     */
    private int getJumpPosition(String name){
        int position = 0;
        String nameSubStr = truncate.catalogNameSubString(name);
        for(int i = 0 ; i < mALLTabinfo.size() ; i++){
        	String curName = truncate.catalogNameSubString(mALLTabinfo.get(i).name);
            if(nameSubStr.equals(curName)){
                position = i;
                break;
            }
        }
        return position;
    }
    
    /**
     * Selects a tab by gallery index and shows its content through the tag at that index, so
     * gallery.tabTag must stay aligned with the gallery items.
     */
    private void setGallery(int position){
        gallery.setSelection(position);
        startContent(gallery.tabTag.get(position));
        gallery.setItemBackground(position);
        gallery.setCurrentTab(position);
    }

    /**
     * Records the column just shown from a broadcast; commit writes synchronously, so checkTabData
     * can read it at the next creation.
     */
    private void saveData(Intent intent) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("ListenBookClassicName", intent
                .getStringExtra("ListenBookClassicName"));
        editor.putString("ListenBookClassicNameId", intent
                .getStringExtra("ListenBookClassicNameId"));
        editor.commit();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        //如果之前tab上存在分类或者推荐目录这两个对象就直接重新进入这两个tab，否则就新建tab动态添加在gallery中
    	@Override
        public void onReceive(Context context, Intent intent) {
            if( AirplaneMode.isAirplaneModeOn(context)){
                Toast.makeText(mContext, mContext.getString(R.string.sendRequest_Error),
                        Toast.LENGTH_SHORT).show();
            }else if(receiverAction.equals(intent.getAction())){
            	 String  isNewMainScreen = intent.getStringExtra("isNewMainScreen");
            
            	 // "0" asks the main screen to switch to the listen-book section before the tab
            	 // jump.
            	 if("0".equals(isNewMainScreen)){
     		   		NewMainScreen.Instance_2().startSomeMainFromBoutique("listenbook");
     		   	}
                //用于从推荐目录的书网上点击查看更多
                String listenBookClassicName = intent.getStringExtra("ListenBookClassicName");
                //将书网上返回的栏目名称与本地gallery栏目名称做匹配，获取需要跳入栏目再gallery中的位置
                int position = getNeedStartTabPosition(listenBookClassicName);
                //如果gallery中不存在则确定添加在gallery中的位置
                if(position == -1){
                    // A saved name means an earlier dynamic tab sits at addItemPosition. It is
                    // removed from all four lists unless a recommend tab exists whose name is null
                    // or truncates to the saved name, because && binds tighter than ||.
                    if(!preference.getString("ListenBookClassicName", "").equals("")){
                        Page recommendPage = getTabOfRecommendCatalog();
                        if(recommendPage == null || recommendPage.name != null && !truncate.catalogNameSubString(recommendPage.name).equals(truncate.catalogNameSubString(
                                preference.getString("ListenBookClassicName", "")))){
                            gallery.tabItem.remove(addItemPosition);
                            gallery.tabNames.remove(addItemPosition);
                            gallery.tabTag.remove(addItemPosition);
                            mALLTabinfo.remove(addItemPosition);
                        }
                    }
                    // doReceive then inserts the new column at that same index.
                    doReceive(intent);
                }else{
                    // position indexes mTabInfo in database order, not the gallery, so it is used
                    // only to read the column type.
                    if(mTabInfo.get(position).type.equals(CATALOG_RECOMMEND_TYPE)){
                        // Names are compared untruncated here; when a different name is saved, the
                        // tab at addItemPosition is removed before switching to the recommend tab.
                        if (!preference.getString("ListenBookClassicName", "").equals("") && !preference.getString("ListenBookClassicName", "").equals(
                                listenBookClassicName)) {
                            gallery.tabItem.remove(addItemPosition);
                            gallery.tabNames.remove(addItemPosition);
                            gallery.tabTag.remove(addItemPosition);
                            mALLTabinfo.remove(addItemPosition);
                        }
                        saveData(intent);
                        // mRecommendCatalogPositon is the recommend tab's gallery index, while
                        // startContent takes its tag "2".
                        gallery.setSelection(mRecommendCatalogPositon);
                        startContent(recommendCatalogPagePosition);
                        gallery.setItemBackground(mRecommendCatalogPositon);
                        gallery.setCurrentTab(mRecommendCatalogPositon);
                        gallery.initAttr();
                        gallery.resetInitAttr();
                        gallery.initAddItem(mRecommendCatalogPositon);
                    }else{
                        // Other home columns are found by name in gallery order; a name with no
                        // match falls back to tab 0.
                        int jumpPosition = getJumpPosition(listenBookClassicName);
                        setGallery(jumpPosition);
                    }
                }
            }
        }
    };

    /**
     * @Description: 确定跳入栏目时候动态添加gallery栏目
     * @param intent
     * @return void
     */
    private void doReceive(Intent intent) {
        // The page is keyed by its name in mPageId and that name is also its tab tag, so
        // startContent(bookClassicName) can find its id. Inserting at addItemPosition in the item,
        // name and tag lists and in mALLTabinfo keeps them aligned. Only id and name are set on
        // the Page, and the preferences save lets checkTabData restore the tab next time.
        String bookClassicName = intent.getStringExtra("ListenBookClassicName");
        String bookClassicNameId = intent.getStringExtra("ListenBookClassicNameId");
        Intent classicIntent = new Intent(mContext, ListenBookOtherPage.class);
        classicIntent.putExtra("listen_name", bookClassicName);
        classicIntent.putExtra("id", bookClassicNameId);
        classicIntent.putExtra("mode", 1);

        Page page = new Page();
        page.id = bookClassicNameId;
        page.name = bookClassicName;
        mPageId.put(page.name, page);

        gallery.addTabItem(bookClassicName, addItemPosition);
        gallery.addTabName(bookClassicName, addItemPosition);
        gallery.addTabTag(bookClassicName, addItemPosition);
        gallery.setItemBackground(addItemPosition);
        gallery.setCurrentTab(addItemPosition);
        mALLTabinfo.add(addItemPosition, page);
        saveData(intent);
        startContent(bookClassicName);
        gallery.initAttr();
        gallery.resetInitAttr();
        gallery.initAddItem(addItemPosition); 
    }

    /**
     * @Description: 检查是否需要在gallery中动态添加tab（判断是否已是从推荐目录中跳转过来的栏目，如果是就不添加）
     * @return boolean
     */
    private boolean checkTabData() {
        // Returns true only when a name is saved, checking is enabled, and the saved column is not
        // the recommend tab (compared by truncated name). In that case the tab is inserted at
        // addItemPosition and initGallery rebuilds the gallery to include it.
        if (!preference.getString("ListenBookClassicName", "").equals("") && isNeedToCheckData) {
            String name = preference.getString("ListenBookClassicName", "");
            String id = preference.getString("ListenBookClassicNameId", "");
            Page recommendPage = getTabOfRecommendCatalog();
            if(recommendPage == null || recommendPage.name == null || !truncate.catalogNameSubString(name).equals(truncate.catalogNameSubString(recommendPage.name))){
                Intent classicIntent = new Intent(mContext, ListenBookOtherPage.class);
                classicIntent.putExtra("listen_name", name);
                classicIntent.putExtra("id", id);
                classicIntent.putExtra("mode", 1);

                Page page = new Page();
                page.id = id;
                page.name = name;
                mPageId.put(name, page);

                gallery.addTabItem(name, addItemPosition);

                gallery.addTabName(name, addItemPosition);
                gallery.addTabTag(name, addItemPosition);
                gallery.resetInitAttr();
                mALLTabinfo.add(addItemPosition, page);
                return true;
            }
        }
        return false;
    }

    /**
     * @Description: 获得跳入栏目在首页栏目信息中的位置，不存在时返回-1
     * @return int
     */
    private int getNeedStartTabPosition(String name) {
        // There is no break, so when several truncated names match, the last index wins; -1 means
        // the column is not on the home list.
        int position = -1;
        name = truncate.catalogNameSubString(name);
        for (int i = 0; i < mTabInfo.size(); i++) {
            if (truncate.catalogNameSubString(mTabInfo.get(i).name).equals(name)) {
                position = i;
            }
        }
        return position;
    }

    /**
     * Returns the live activity, or null before onCreate or after onDestroy.
     */
    public static ListenBookChannelActivity Instance() {
        return mSelf;
    }

    private void initData() {
        ReaderPreferences.load(this);
        mContentResolver = getContentResolver();
        
        // Two separate queries, so the two lists share no Page objects.
        mTabPage = getTabs();
        mTabInfo = getTabs();
    }

    /**
     * @Description: 获得首页栏目等信息
     * @return ArrayList<Page>
     */
    private ArrayList<Page> getTabs() {
        ArrayList<Page> pages = new ArrayList<Page>();
        // Columns are read back by index in this projection order, so the array order must stay as
        // it is; order_id is used only for sorting.
        String projects[] = { "id", "name", "type", "recommend",
                "order_id" };
        // Selects rows whose parent is 5, the same string as BOOK_CHANNEL_ID.
        String where = "parent=5";
        Cursor cursor = mContentResolver.query(Reader.Catalog.CONTENT_URI,
                projects, where, null, "order_id ASC");
        // A null cursor yields an empty list, and then only the home tab is built.
        if (cursor != null) {
            // On an empty cursor this returns false, and the loop then runs zero times.
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                Page page = new Page();
                page.id = cursor.getString(0);
                String name = cursor.getString(1);
                page.name = name;
                page.type = cursor.getString(2);
                page.is_recommend = cursor.getInt(3);
                pages.add(page);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return pages;
    }

    private void initView() {
    	// Tabs are appended in the order home, category, recommend, others; this fixes
    	// addItemPosition and mRecommendCatalogPositon before initGallery may insert the saved
    	// tab.
    	mGallery_Layout = (LinearLayout)findViewById(R.id.tab_gallery_layout);
        gallery = (TabGallery) findViewById(R.id.gallery);
        setupMainPage();
        setTabPages();
        initGallery();
    }

    private void initGallery() {
        gallery.setTitleChangeable(true);
        gallery.setTabActivity(this);
        gallery.setGalleryTitle(getString(R.string.book_title));
        // The bottom menu is attached only when the main screen instance exists.
        if (NewMainScreen.Instance_2() != null) {
            gallery.setMenu(NewMainScreen.Instance_2().getBottomMenu());
        }

		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background_p);
		}else{
			mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background);
		}
		
        gallery.resetGallery();
        gallery.createGallery();
        if(isNeedToCheckData){
            gallery.createTabItem();
        }
        // When checkTabData inserts a tab, createGallery runs a second time to take it in.
        if (checkTabData()) {
            gallery.createGallery();
           
        }
        // Set back to true after any pass that a configuration change left disabled.
        isNeedToCheckData = true;
        gallery.initAttr();
        // More items than the visible count selects the scrolling init, otherwise the short-tab
        // one.
        if(gallery.tabItem.size() > gallery.getTabShowNumber()){
        	gallery.init();
        } else{
        	gallery.initLowTab();
        }
    }

    /**
     * Opens the tab at the given gallery index; an index out of range throws from the list get.
     */
    public void startGalleryIntent(int intentPosition) {
        gallery.startGalleryIntent(gallery.tabItem.get(intentPosition),
                intentPosition);
    }

    /**
     * Appends only the label and tag; gallery items are created separately.
     */
    private void createGalleryTab(String tag, CharSequence spec) {

        gallery.tabNames.add(spec);
        gallery.tabTag.add(tag);
    }

    /**
     * Each fixed tab that is present moves addItemPosition by one. Only the category tab also
     * moves mRecommendCatalogPositon, since it sits before the recommend tab. With both present,
     * addItemPosition is 3 and mRecommendCatalogPositon is 2.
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
        setupOtherPages();
    }

    /**
     * @Description: 查找首页栏目中的推荐目录
     * @return Page
     */
    private Page getTabOfRecommendCatalog() {
        // Returns a copy of the first column whose type is the recommend type, or null.
        Page page = null;
        for (int i = 0; i < mTabPage.size(); i++) {
            String tabType = mTabPage.get(i).type;
            if (!CATALOG_RECOMMEND_TYPE.equals(tabType)) {
                continue;
            } else {
                page = new Page();
                page.id = mTabPage.get(i).id;
                page.name = mTabPage.get(i).name;
                page.type = mTabPage.get(i).type;
                page.is_recommend = mTabPage.get(i).is_recommend;
                return page;
            }
        }
        return page;
    }

    /**
     * @Description: 添加推荐目录tab
     * @param page
     *            void
     */
    private void setupRecommendPage(Page page) {
        createGalleryTab(recommendCatalogPagePosition, page.name);
        mPageId.put(recommendCatalogPagePosition, page);
        mALLTabinfo.add(page);
    }

    /**
     * Returns a copy of the first column whose type is the category type or whose truncated name
     * equals the localized category label, or null; either condition alone is enough.
     */
    private Page getTabOfName() {
        Page page = null;
        String catalog = getString(R.string.categories_page_name);
        for (int i = 0; i < mTabPage.size(); i++) {
            String tabType = mTabPage.get(i).type;
            if (!CATALOG_TYPE.equals(tabType) && !catalog.equals(truncate.catalogNameSubString(mTabPage.get(i).name))) {
                continue;
            } else {
                page = new Page();
                page.id = mTabPage.get(i).id;
                page.name = mTabPage.get(i).name;
                page.type = mTabPage.get(i).type;
                page.is_recommend = mTabPage.get(i).is_recommend;
                return page;
            }
        }
        return page;
    }

    private void setupMainPage() {
        // The home tab uses tag "0", and a Page with only its name set sits at index 0 of
        // mALLTabinfo.
        createGalleryTab("0", getText(R.string.main_page_name));
        Page firstPage = new Page();
        firstPage.name = getString(R.string.main_page_name);
        mALLTabinfo.add(firstPage);
        addItemPosition++;
        mRecommendCatalogPositon++;
    }



    /**
     * The tab label is the truncated name under tag "1", while mALLTabinfo keeps the full Page.
     */
    private void setupCategoriesPage(Page page) {
        String name = page.name;
        // 截取处理栏目名称
        name = truncate.catalogNameSubString(name);
        createGalleryTab("1", name);
        mPageId.put("1", page);
        mALLTabinfo.add(page);
    }

    //填充其他栏目tab
    private void setupOtherPages() {
        String catalog = getString(R.string.categories_page_name);

        for (int i = 0; i < mTabPage.size(); i++) {
            Page page = mTabPage.get(i);
            //以下类型的栏目不放在tab中：type为2或名字为分类的栏目代表分类，type为7的栏目代表推荐目录
            if (CATALOG_TYPE.equals(page.type) || catalog.equals(truncate.catalogNameSubString(page.name)) || CATALOG_RECOMMEND_TYPE.equals(page.type)) {
                continue;
            }
            String name = page.name;
            // Ordinary columns use their full name as both label and tag, so two columns with the
            // same name share one mPageId entry.
            createGalleryTab(name, name);
            mPageId.put(name, page);
            mALLTabinfo.add(page);
        }
    }

    /**
     * True only for the first startContent call, made from onCreate.
     */
    private boolean noResume = false;

    /**
     * Tag "0" gets a cached ListenBookMainPage. Every other tag reuses one ListenBookOtherPage,
     * reloaded with the id looked up in mPageId, so that tag must be a key in mPageId. dataMap is
     * the same map object each time, and both keys are overwritten before use.
     */
    @Override
    public void startContent(String position) {
        if (mHashMap.get(position) == null) {
            if(position.equals("0"))
            {
                dataMap.put(ID, BOOK_CHANNEL_ID);
                dataMap.put(PAGE_ID, mMainPageVersion);
                mHashMap.put(position, new ListenBookMainPage(this, dataMap));
                mCurrentView = mHashMap.get(position);
            }
            else
            {               
                if (mListenBookOtherPage == null)
                {
                    dataMap.put(ID, mPageId.get(position).id);
                    dataMap.put(PAGE_ID, mMainPageVersion);
                    mListenBookOtherPage = new ListenBookOtherPage(this, dataMap);
                    mCurrentView = mListenBookOtherPage;                   
                }
                else if(mListenBookOtherPage != null)
                {
                    dataMap.put(ID, mPageId.get(position).id);
                    dataMap.put(PAGE_ID, mMainPageVersion);
                    mListenBookOtherPage.reLoadView(dataMap);
                    mCurrentView = mListenBookOtherPage;
                }                
            } 
        } else {
            mCurrentView = mHashMap.get(position);
        }
        // The frame always ends with exactly one child, which the refresh menu item reads back.
        mActivityContent.removeAllViews();
		mActivityContent.addView(mCurrentView);
		// On every switch after the first, the view gets a pause and resume pair.
		if(noResume){
			noResume = false;
		}else {
			mCurrentView.onPause();
			mCurrentView.onResume();
		}
        mCurrentView.requestFocus();
    }

    public void refreshContent() {
        mActivityContent.requestLayout();
        mActivityContent.invalidate();
    }

    /**
     * Restores mMainPageVersion from mSavedPageVersion.
     */
    public void revertMainPageVersion() {
        mMainPageVersion = mSavedPageVersion;
    }

    /**
     * Persists mMainPageVersion through ReaderPreferences; setBookMainVersion is followed by save.
     */
    public void saveMainPageVersion() {
        ReaderPreferences.setBookMainVersion(mMainPageVersion);
        ReaderPreferences.save();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Drops any previous panel and builds a fresh panel, item data and window layout params on
     * each call, so the panel is not reused across menu presses.
     */
    private void setCenterMenuPanel() {
        if (mCenterMenuPanel != null) {
            mCenterMenuPanel = null;
        }
        if (mCenterMenuPanel == null) {
            mCenterMenuItem = new CenterMenuItem();
            mCenterMenuItem.initMenuItem(0);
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
                    WindowManager.LayoutParams.FLAG_DITHER
                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    PixelFormat.TRANSPARENT);
            lp.gravity = Gravity.CENTER;
            mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
        }
    }

    /**
     * The clicked view's tag holds the item index as text; a non-numeric tag throws
     * NumberFormatException from parseInt. Each case hides the panel first.
     */
    protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (Integer.parseInt(v.getTag().toString())) {
                // Refresh sends a new request from the frame's single child view.
                case 0: // 刷新
                    mCenterMenuPanel.hidePopMenu();
                    ((AbstractContentView) mActivityContent.getChildAt(0)).sendRequest();
                    break;
                case 1: // 搜索
                    mCenterMenuPanel.hidePopMenu();
                    Intent intent = new Intent(mContext, SearchMainPage.class);
                    intent.putExtra("CATALOGID", "0");
                    startActivity(intent);
                    break;
                case 2:
                    mCenterMenuPanel.hidePopMenu();
                    Intent intent2 = new Intent(mContext, RecommendBook.class);
                    intent2.putExtra("recommend_style", 1);
                    mContext.startActivity(intent2);
                    break;
                case 3: // 意见反馈
                    mCenterMenuPanel.hidePopMenu();
                    Intent intent3 = new Intent(mContext, CommentIssue.class);
                    mContext.startActivity(intent3);

                    break;
                case 4:
                    mCenterMenuPanel.hidePopMenu();
                    Intent intent4 = new Intent(mContext, SettingCustomer.class);
                    mContext.startActivity(intent4);
                    break;
                case 5: // 帮助
                    mCenterMenuPanel.hidePopMenu();
                    Intent intent5 = new Intent(mContext, HelpMainPage.class);
                    mContext.startActivity(intent5);
                    break;
                case 6: // 退出
                    mCenterMenuPanel.hidePopMenu();
                    if (NewMainScreen.Instance_2() != null) {
                        NewMainScreen.Instance_2().showQuitAlert();
                    } else {
                        NLog.e("ListenBookChannelActivity", "case CenterMenuItem.MENU_EXIT NewMainScreen.Instance() is null");
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The menu key is consumed on both down and up, and only the down event builds the panel and
     * attaches it to the window when it has no parent. For other keys, the current view is given
     * the event first when it lacks focus, and then the event goes through normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                setCenterMenuPanel();
                if (mCenterMenuPanel.getParent() == null) {
                    mCenterMenuPanel.setParentKeyDown(true);
                    wm.addView(mCenterMenuPanel, lp);
                }
            }
            return true;
        } else {
            if (!mCurrentView.hasFocus()) {
                mCurrentView.dispatchKeyEvent(event);
            }
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Goes to tab 0 through the gallery, unlike backToMainPage, which swaps the view directly.
     */
    public void startHomePage() {
        gallery.startGalleryIntent(gallery.tabItem.get(0), 0);
        gallery.setItemBackground(0);
    }

    public TabGallery getGallery() {
        return gallery;
    }
}
