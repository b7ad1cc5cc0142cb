/*
 * Hosts ranking lists under a tab gallery with four tabs, tagged book, comic, magazine and cp, and
 * swaps the chosen tab's content view into a frame. onCreate registers the tabs in that order and
 * builds the gallery. onResume then picks a tab: from the rank intent held by NewMainScreen, or
 * the book tab when no view is shown yet. Tab views are built lazily by startContent, cached by
 * tag in mHashMap and handed dataMap, which carries the intent extras. The public helpers let
 * those views classify a spinner value, pick a rank time, check for a stored list file and request
 * a page through CM_Utility.
 */
package com.renvilia.reader.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.content.RankTypeInfo;
import com.renvilia.reader.ui.content.RankcatalogInfo;
import com.renvilia.reader.ui.content.RanktimeInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class RankListActivity extends SuperAbstractActivity{

	/**
	 * Each TAB_ key names an intent extra and is also the key under which that value is stored in
	 * dataMap.
	 */
	public final String TAB_TYPE = "tab_type";
	public final String TAB_SPINNER = "tab_spinner";
	public final String TAB_RANKTIME = "tab_ranktime";
	public final String TAB_RANKTYPE = "tab_ranktype";
	public final String TAB_PHYSICALRANKTYPE = "tab_physicalranktype";
	public final String TAB_CPID = "tab_cpid";
	public final String Tag = "RankListActivity";
	/**
	 * Codes returned by determineSpinnerValue: 1 for a catalog of grade "1", 2 for any other
	 * catalog, 3 for a rank type, and mFenlei for a value found in neither list.
	 */
	public final static String mLeft = "1";
	public final static String mRight = "2";	
	public final static String Type = "3";
	/**
	 * When the left spinner value equals this code, sendRequest and IsFileExist build the request
	 * and file key from the right spinner value instead.
	 */
	public final String mFenlei = "4";
	private FrameLayout mActivityContent;
	private LinearLayout mGallery_Layout;
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points at the destroyed instance,
	 * so Instance() returns the latest live activity or null.
	 */
	private static RankListActivity mSelf = null;
	private int mType;
	private String mRankTime;
	private String mRankType;
	private String mCatalogId;
	private String mCpId;
	private String mPhysicalRankType;
	public final String TAB_CATALOGID = "catalogId";
	
	/**
	 * Values are 1-based while gallery indexes are 0-based, so onResume uses mType-1: book (1)
	 * maps to index 0, the "book" tag.
	 */
	public final int TAB_TYPE_ALL = 0;
	public final int TAB_TYPE_BOOK = 1;
	public final int TAB_TYPE_COMIC = 2;
	public final int TAB_TYPE_MAGAZINE = 3;
	/**
	 * Page size sent with every list request; start gives the first record of the page.
	 */
	public final int DEFAULT_RECORD_NUM = 20;	
	/**
	 * Content views cached by tab tag, so each tab's view is built once and reused on later
	 * switches.
	 */
	private HashMap<String, AbstractContentView> mHashMap = new HashMap<String, AbstractContentView>();
	AbstractContentView mCurrentView;
	TabGallery gallery;
	
	/**
	 * True only while onResume runs, which tells startContent to keep the extras just written into
	 * dataMap.
	 */
	private boolean isResume = false;
	private boolean mIsFileExist = false;
	/**
	 * Shared with the tab views through their constructors and setDataMap; its keys are the TAB_
	 * constants.
	 */
	HashMap<String, String> dataMap = new HashMap<String, String>();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_page);
        mSelf = this;
        mActivityContent = (FrameLayout) this.findViewById(R.id.activity_content);
        mActivityContent.setFocusable(true);
        mActivityContent.setFocusableInTouchMode(true);
        
        // Reads the extras here, but the tab shown is chosen later in onResume.
        mType = getIntent().getIntExtra(TAB_TYPE, TAB_TYPE_BOOK);
        mRankTime = getIntent().getStringExtra(TAB_RANKTIME);
        mRankType = getIntent().getStringExtra(TAB_RANKTYPE);
        mCatalogId = getIntent().getStringExtra(TAB_CATALOGID);        
        
        gallery = (TabGallery) findViewById(R.id.gallery);
        // The order of these calls sets the tab indexes: book 0, comic 1, magazine 2, cp 3.
        setupBookPage();
        steupComicPage();
        setupMagazinePage();
        setupCpPage();
        
        initGallery();      
		        
    }
    
    @Override
    protected void onResume() {
    	isResume = true;
    	/* 判断此次跳转是来自梯队menu */
        if (NewMainScreen.Instance_2() != null
                && NewMainScreen.Instance_2().getIsRank()) {
        	NewMainScreen.Instance_2().setIsRank(false);
            // Adopts the intent stored by NewMainScreen, so the extras below come from that rank
            // jump, not from the original launch.
            setIntent(NewMainScreen.Instance_2().getRankIntent());
            
            mType = getIntent().getIntExtra(TAB_TYPE, TAB_TYPE_BOOK);
            mRankTime = getIntent().getStringExtra(TAB_RANKTIME);
            mRankType = getIntent().getStringExtra(TAB_RANKTYPE);
            mCatalogId = getIntent().getStringExtra(TAB_CATALOGID);
            mCpId = getIntent().getStringExtra(TAB_CPID);
            mPhysicalRankType = getIntent().getStringExtra(TAB_PHYSICALRANKTYPE);
            
            /* 将标签页类别，排行时间，排刑分类存储起来 */
            dataMap.put(TAB_CATALOGID, mCatalogId);
        	dataMap.put(TAB_RANKTYPE, mRankType);
        	dataMap.put(TAB_RANKTIME, mRankTime);
        	dataMap.put(TAB_CPID, mCpId);
        	dataMap.put(TAB_PHYSICALRANKTYPE, mPhysicalRankType);
        	dataMap.put(TAB_TYPE, String.valueOf(mType));
            NLog.i(Tag, "mCpId: " + mCpId);
			NLog.i(Tag, "mType: " + mType);
			
			// A type of 47 becomes 4, so mType-1 is 3 and the cp tab opens.
			if(mType == 47)
				mType = TAB_TYPE_MAGAZINE+1;
			
			/* 判断要开哪个标签页 */
            String specTag = (String) gallery.tabTag.get(mType-1);
            
            if(null == mHashMap.get(specTag))
            {
            	noResume = true;
            	startContent(specTag);
            }else{
            	if(specTag.equals("book"))
            		((RankMainBook)mHashMap.get(specTag)).setDataMap(dataMap);
            	else if(specTag.equals("comic"))
            		((RankMainComic)mHashMap.get(specTag)).setDataMap(dataMap);
            	else if(specTag.equals("magazine"))
            		((RankMainMagazine)mHashMap.get(specTag)).setDataMap(dataMap);
            	else if(specTag.equals("cp"))
            		((RankMainCp)mHashMap.get(specTag)).setDataMap(dataMap);
            	
            	noResume = true;
            	startContent(specTag);
            }
            
            /* 刷新界面 */
            gallery.setItemBackground(mType-1);
            gallery.setCurrentTab(mType-1);        
        }
        /* 如果之前只是临时退出，释放当前页面(也有可能是当前页还未创建) */
        else if(mCurrentView == null)
        {
        	// 得到并解析传过来的各种参数
        	mType = getIntent().getIntExtra(TAB_TYPE, TAB_TYPE_BOOK);
        	mRankTime = getIntent().getStringExtra(TAB_RANKTIME);
        	mRankType = getIntent().getStringExtra(TAB_RANKTYPE);
            mCatalogId = getIntent().getStringExtra(TAB_CATALOGID);
            
            noResume = true;
            startContent("book");
        }
        isResume = false;
        // Reached with mCurrentView set: one of the branches above assigned it, or it already
        // existed.
        mCurrentView.onResume();
    	super.onResume();	
    }
    
    /**
     * Cleared by activityOnConfiguarationChanged so the next initGallery skips createTabItem once;
     * initGallery sets it back to true.
     */
    private boolean isNeedToCheckData = true;
    /**
     * One-shot flag: when true, the next startContent skips mCurrentView.onResume and resets it.
     */
    private boolean noResume = false;
    
    public void activityOnConfiguarationChanged() {
    	/* 已经来过当前界面则不需要包装摩特了 */
    	isNeedToCheckData = false;
    	
    	// Only the book, comic and magazine views are told of the change, through their static
    	// instances.
    	if(RankMainBook.Instance() != null)
    		RankMainBook.Instance().configchange();
    	if(RankMainComic.Instance() != null)
    		RankMainComic.Instance().configchange();
    	if(RankMainMagazine.Instance() != null)
    		RankMainMagazine.Instance().configchange();
    	
		// Needs mGallery_Layout, which initGallery assigns, so this must run after onCreate.
		int mConiguration = getResources().getConfiguration().orientation;
		if (mConiguration == Configuration.ORIENTATION_LANDSCAPE) {
			mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background_p);
		} else {
			mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background);
		}
		
		gallery.resetGallery();
		gallery.createGallery();
		// The full gallery setup is used only when there are more tabs than fit on screen;
		// otherwise initLowTab lays out the few tabs.
		if (gallery.tabItem.size() > gallery.getTabShowNumber()) {
			gallery.init();	
		} else {	
			gallery.initLowTab();
		}	
		gallery.resetInitAttr();	
    }
    
    private void initGallery() {
    	mGallery_Layout = (LinearLayout) this.findViewById(R.id.tab_gallery_layout);
		gallery.setTitleChangeable(true);
		gallery.setTabActivity(this);			
		gallery.setGalleryTitle(getString(R.string.book_title));	
		/* 将BottomMenu传给Gallery */
		if(NewMainScreen.Instance_2() != null)
		gallery.setMenu(NewMainScreen.Instance_2().getBottomMenu());
		
		int mConiguration = getResources().getConfiguration().orientation;
		if (mConiguration == Configuration.ORIENTATION_LANDSCAPE) {  
			mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background_p);
		} else {
			mGallery_Layout.setBackgroundResource(R.drawable.gallery_tab_background);
		}
		
		gallery.resetGallery();
		gallery.createGallery();
		
		// createTabItem runs only if activityOnConfiguarationChanged has not cleared the flag
		// since the last call.
		if(isNeedToCheckData)
			gallery.createTabItem();
		isNeedToCheckData = true;
		
		gallery.initAttr();
			
		if (gallery.tabItem.size() > gallery.getTabShowNumber()) {
			gallery.init();	
		} else {	
			gallery.initLowTab();
		}	
    }
    
    /**
     * tabNames and tabTag are parallel lists, so a title and its tag must be added together to
     * keep the same index.
     */
    private void createGalleryTab(String specTag, CharSequence Title) {
		gallery.tabNames.add(Title);
		gallery.tabTag.add(specTag);
    }
    
    private void setupBookPage() {		
    	createGalleryTab("book", getText(R.string.rank_book_message));
	} 
    private void steupComicPage() {
    	createGalleryTab("comic", getText(R.string.rank_comic_message));
    }
    private void setupMagazinePage() {
    	createGalleryTab("magazine", getText(R.string.rank_magazine_message));
    }
    private void setupCpPage() {
    	createGalleryTab("cp", getText(R.string.rank_cp_message));
    }
    
    public static RankListActivity Instance() {
        return mSelf;
    }
    
    /**
     * Makes the tab named specTag current, building its view on first use. Any tag other than the
     * four known ones leaves the cache empty, so a null view would be added.
     */
    public void startContent(String specTag) {
    	// Any call outside onResume clears the catalog, rank type, rank time and type entries, so
    	// a tab switched to by other means starts without the earlier jump's filters. The cp and
    	// physical rank type entries are kept.
    	if(!isResume)
    	{
    		dataMap.put(TAB_CATALOGID, null);
            dataMap.put(TAB_RANKTYPE, null);
            dataMap.put(TAB_RANKTIME, null);
            dataMap.put(TAB_TYPE, null);
    	}else{
    		isResume = false;
    	}
    	
    	if(null == (AbstractContentView) mHashMap.get(specTag)){
    		if(specTag.equals("book"))
    			mHashMap.put(specTag, new RankMainBook(this, dataMap));
    		else if(specTag.equals("comic"))
    			mHashMap.put(specTag, new RankMainComic(this, dataMap));
    		else if(specTag.equals("magazine"))
    			mHashMap.put(specTag, new RankMainMagazine(this, dataMap));
    		else if(specTag.equals("cp"))
    			mHashMap.put(specTag, new RankMainCp(this, dataMap));
    	}	
    	
    		// Only one tab view sits in the frame at a time; removing the old one before adding
    		// prevents stacking them.
    		mActivityContent.removeAllViews();	
    		mActivityContent.addView(mHashMap.get(specTag));
    		mCurrentView = (AbstractContentView) mHashMap.get(specTag);
    		// onResume sets noResume because it resumes mCurrentView itself at its end; other
    		// callers get the resume here.
    		if(noResume)
    		{
    			noResume = false;
    		}else{
    			mCurrentView.onResume();
    		}
    		
    		
    		// Forces the frame to measure and draw the new child at once.
    		mActivityContent.requestLayout();
    		mActivityContent.invalidate();  	
    }
    
    
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag;   
        // MENU goes only to the content view and is reported as consumed, so the superclass never
        // sees it. Other keys go to both, the content view once: directly only when it holds no
        // focus, since the superclass's dispatch reaches a focused one.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) 
        {   
            mCurrentView.dispatchKeyEvent(event); 
            flag = true;
        } else {   
            if (!mCurrentView.hasFocus())
            {
                mCurrentView.dispatchKeyEvent(event);
            }
            flag = super.dispatchKeyEvent(event);
        }
		return flag;
	}
	@Override
	public void onDestroy() {	
		// Only the current tab view is destroyed; cached views for other tabs get no onDestroy
		// call.
		mCurrentView.onDestroy();
		if (mSelf == this)
			mSelf = null;
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		mCurrentView.onPause();
		super.onPause();
	}
	
	/* 供各个排行榜子view访问，向各个排行榜发送请求 */
	public boolean sendRequest(String mSpinnerLeftValue, String mSpinnerRightValue, String RankTimeID, 
			boolean mIsFileExist, ArrayList<RankTypeInfo> mRankTypeList, ArrayList<RankcatalogInfo> mRankcatalogList, 
			String mParam, CM_ActivityList activity, String mParm, int start){
		
		NLog.i(Tag, mSpinnerLeftValue+"  "+mSpinnerRightValue+" "+RankTimeID);
		// Example: mParm "rank", right value "12", time "7" gives the key "rank_12_7_null" for
		// start 1 and "rank_12_7" for later pages. The "_null" suffix only marks the first page,
		// which is the key IsFileExist checks.
		if (mSpinnerLeftValue.equalsIgnoreCase(mFenlei) && mSpinnerRightValue != null) {

				if(start==1){
				CM_Utility.Get(
						22,
						CM_Utility
								.buildGetSpecifiedRankParam(
										mSpinnerRightValue, "", RankTimeID,
										start, DEFAULT_RECORD_NUM), activity,
										mIsFileExist, mParm
										+ "_" + mSpinnerRightValue + "_" + RankTimeID + "_" +"null");
				}
				else{
					CM_Utility.Get(
							22,
							CM_Utility
									.buildGetSpecifiedRankParam(
											mSpinnerRightValue, "", RankTimeID,
											start, DEFAULT_RECORD_NUM), activity,
											mIsFileExist, mParm
											+ "_" + mSpinnerRightValue + "_" + RankTimeID);
				}// end of else
			
		}// end of if (mSpinnerLeftValue.equalsIgnoreCase(mFenlei) && mSpinnerRightValue != null)
		else{

			// A left value matching a rank type sends mParam as the id and the left value as the
			// rank type, then returns at once so the catalog branch below is not also sent.
			if (mRankTypeList != null && mRankTypeList.size() > 0) {
				
				for (int i = 0; i < mRankTypeList.size(); i++) {
					if (mSpinnerLeftValue.equalsIgnoreCase(mRankTypeList.get(i)
							.getMRankType())){
						if(start==1){
						CM_Utility.Get(
								22,
								CM_Utility
										.buildGetSpecifiedRankParam(
												mParam, mSpinnerLeftValue, RankTimeID,
												start, DEFAULT_RECORD_NUM), activity,
												mIsFileExist, mParm
												+ "_" +mSpinnerLeftValue+ "_" + RankTimeID+ "_" +"null");
						}else{
							CM_Utility.Get(
									22,
									CM_Utility
											.buildGetSpecifiedRankParam(
													mParam, mSpinnerLeftValue, RankTimeID,
													start, DEFAULT_RECORD_NUM), activity,
													mIsFileExist, mParm
													+ "_" +mSpinnerLeftValue+ "_" + RankTimeID );
						}
						return true;
					}	
				}
				
			}
			// Reached only when no rank type matched. With an empty or null catalog list no
			// request is sent, yet the method still returns true.
			if (mRankcatalogList != null && mRankcatalogList.size() > 0) {
				if(start==1){
				CM_Utility.Get(
						22,
						CM_Utility
								.buildGetSpecifiedRankParam(
										mSpinnerLeftValue, "",RankTimeID,
										start, DEFAULT_RECORD_NUM), activity,
										mIsFileExist, mParm
										+ "_" + mSpinnerLeftValue+ "_" + RankTimeID+ "_" +"null" );
				}else{
					CM_Utility.Get(
							22,
							CM_Utility
									.buildGetSpecifiedRankParam(
											mSpinnerLeftValue, "", RankTimeID,
											start, DEFAULT_RECORD_NUM), activity,
											mIsFileExist, mParm
											+ "_" + mSpinnerLeftValue+ "_" + RankTimeID);

					
					
				}// end if (start == 1)
					
				
			}// end of if (mRankcatalogList != null)
		}//end of else
		// Always true, whether or not a request was sent.
		return true;
	}
	
	/* 供各个排行榜子view访问，判断是否是1,2,3或4列 */
	public String determineSpinnerValue(String mSpinnerLeftValue, ArrayList<RankcatalogInfo> mRankcatalogList, ArrayList<RankTypeInfo> mRankTypeList)
	{
		// Catalogs are checked first, so a value that is both a catalog id and a rank type is
		// classified as a catalog.
		if (mRankcatalogList != null && mRankcatalogList.size() > 0)
		{
			for (int i = 0; i < mRankcatalogList.size(); i++) 
			{
				if (mSpinnerLeftValue.equalsIgnoreCase(mRankcatalogList.get(i).getMRankcatalogID())) 
				{
					if (mRankcatalogList.get(i).getMRankcatalogGrade().equalsIgnoreCase("1")) 
					{
						return mLeft;
					} 
					else
					{
						return mRight;
					}
				}
			}
		} 
		if (mRankTypeList != null && mRankTypeList.size() > 0) 
		{
			for (int i = 0; i < mRankTypeList.size(); i++) 
			{
				if (mSpinnerLeftValue.equalsIgnoreCase(mRankTypeList.get(i).getMRankType())) 
				{
					return Type;
				}				
			}	
		}

		return mFenlei;
	}
	
	/* 供各个排行榜子view访问，返回对应排行列表的文件是否已经存在 */
	public boolean IsFileExist(String mSpinnerLeftValue, String mSpinnerRightValue, String RankTimeID, CM_ActivityList activityName, String mParm) {
		// Both branches add the "_null" suffix, so this matches only the key of a first-page
		// request (start 1) built by sendRequest. The result is also kept in the mIsFileExist
		// field.
		if (!mSpinnerLeftValue.equalsIgnoreCase(mFenlei)) {
			mIsFileExist = CM_Utility
					.isFileExist(
							22,
							activityName,
							mParm
									+ "_" + mSpinnerLeftValue+ "_" + RankTimeID +"_"+"null" );
		} else {
			mIsFileExist = CM_Utility
					.isFileExist(
							22,
							activityName,
							mParm + "_"
									+ mSpinnerRightValue + "_" + RankTimeID +"_"+"null" );
		}
		return mIsFileExist;
	}
	
	/* 供各个排行榜子view访问，返回当前的具体排行时间 */
	public String RankTime(String mSpinnerLeftValue, String FromOtherPageTime, ArrayList<RankcatalogInfo> mRankcatalogList, ArrayList<RankTypeInfo> mRankTypeList, ArrayList<RanktimeInfo> mRanktimeList){
		
		// With no time passed in, catalogs (codes 1 and 2) take the first general time. A rank
		// type takes the first time of its own list. This needs mRanktimeList to hold at least one
		// entry, since get(0) is called.
		if (FromOtherPageTime == null) {
			if (determineSpinnerValue(mSpinnerLeftValue, mRankcatalogList,
					mRankTypeList).equalsIgnoreCase(mLeft)
					|| determineSpinnerValue(mSpinnerLeftValue,
							mRankcatalogList, mRankTypeList).equalsIgnoreCase(
							mRight)) {
				return mRanktimeList.get(0).getmRanktimeID();
			} else {
				for (int i = 0; i < mRankTypeList.size(); i++) {
					if (mSpinnerLeftValue.equalsIgnoreCase(mRankTypeList.get(i)
							.getMRankType())) {
						if (mRankTypeList.get(i).getmRankTime().size() > 0) {
							return ((RanktimeInfo) mRankTypeList.get(i).getmRankTime().get(0))
									.getmRanktimeID();
						}
					}
				}
			}
		}// end of if (FromOtherPageTime == null)
		else {
			// A passed-in time is kept only if it is in the list that applies. Example: time "7"
			// with ids ["1","7"] returns "7"; with ids ["1","3"] it returns "1".
			if (determineSpinnerValue(mSpinnerLeftValue, mRankcatalogList,
					mRankTypeList).equalsIgnoreCase(mLeft)
					|| determineSpinnerValue(mSpinnerLeftValue,
							mRankcatalogList, mRankTypeList).equalsIgnoreCase(
							mRight)) {

				for (int o = 0; o < mRanktimeList.size(); o++) {
					if (FromOtherPageTime.equalsIgnoreCase(mRanktimeList.get(o)
							.getmRanktimeID())) {
						return FromOtherPageTime;
					}
				}// end of (int o = 0; o < mRanktimeList.size(); o++)

				return mRanktimeList.get(0).getmRanktimeID();

			}

			else {

				// A rank type with an empty time list falls through to the first general time at
				// the end.
				if (mRankTypeList != null && mRankTypeList.size() > 0) {

					for (int i = 0; i < mRankTypeList.size(); i++) {
						if (mSpinnerLeftValue.equalsIgnoreCase(mRankTypeList.get(i).getMRankType())){
							
							if (mRankTypeList.get(i).getmRankTime().size() > 0) {
								
								for(int o=0; o<mRankTypeList.get(i).getmRankTime().size(); o++){
									if(FromOtherPageTime.equalsIgnoreCase(((RanktimeInfo) mRankTypeList.get(i).getmRankTime().get(o)).getmRanktimeID())){
										return FromOtherPageTime;
									}
								}//end of for(int o=0; o<mRankTypeList.get(i).getmRankTime().size(); o++)
								return ((RanktimeInfo) mRankTypeList.get(i).getmRankTime().get(0)).getmRanktimeID();
								
							} //end of if(mRankTypeList.get(i).getmRankTime().size()>0)
							

						}// end of (mSpinnerLeftValue.equalsIgnoreCase
					}// end of for (int i = 0; i < mRankTypeList.size(); i++)

				}// end of (mRankTypeList != null)
			}
		} 
		// Fallback when no rank type matched or its time list was empty.
		return mRanktimeList.get(0).getmRanktimeID();
	}

}
