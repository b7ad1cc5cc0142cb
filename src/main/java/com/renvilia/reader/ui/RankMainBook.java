/*
 * Shows book ranking lists on a FrameLayout, driven by two server round trips. sendRequest first
 * fetches rank metadata (request 92). handleResult turns that into catalog, time and rank-type
 * lists, picks a selection and asks the parent activity for a page of ranking content. That
 * content comes back as request 22 and fills the spinners, the time-tab strip and the ListView.
 * Shared fields hold the current left value, right value, time id and page index, plus "Front"
 * copies of each; the progress dialog's cancel actions restore those copies. Pages hold
 * DEFAULT_RECORD_NUM records, so the start index is (page-1)*20+1.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.obletec.listenbook.TextViewMultilineEllipse;
import com.renvilia.reader.ui.content.RankComment;
import com.renvilia.reader.ui.content.RankContent;
import com.renvilia.reader.ui.content.RankMetadataInfo;
import com.renvilia.reader.ui.content.RankTypeInfo;
import com.renvilia.reader.ui.content.RankcatalogInfo;
import com.renvilia.reader.ui.content.RanktimeInfo;
import com.renvilia.reader.ui.content.SpecialRankContent;
import com.renvilia.reader.ui.content.SpecifiedRank_XMLDataParser;
import com.renvilia.reader.ui.content.XMLDataParser_RankMetadata;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The most recently built instance is kept in mSelf for Instance(). Its content area switches
 * between a cancel/placeholder view and one of two pre-inflated list layouts, one for each
 * orientation.
 */
public class RankMainBook extends AbstractContentView implements
		AdapterView.OnItemSelectedListener {

	private static final String Tag="RankMainBook";
	/**
	 * Assigned in every constructor call, so Instance() returns the last instance built, or null
	 * before any.
	 */
	private static RankMainBook mSelf;

	private RankListActivity mParent;
	private FrameLayout mParentContent;

	private ArrayList<RankContent> mContentList;
	private ListView mList;

    /**
     * Page size, used for the start index and for row numbering; for example, page 3 starts at
     * record (3-1)*20+1 = 41.
     */
    private static final int DEFAULT_RECORD_NUM = 20;
    /**
     * 1-based position of the highlighted time tab, set while setOnWMTListenr builds the strip;
     * setRankMore reads it to decide which tabs to drop.
     */
    private  int mTimeNum;
    /**
     * True when setRankMore finds more than three time tabs; only then does the strip's touch
     * listener trim tabs after a scroll.
     */
    private  boolean mRankTimeMore =false;
	private String RankTimeID;
	/**
	 * Pixel width of one time tab in the current orientation, used as the scroll-offset threshold
	 * when trimming tabs.
	 */
	private int mTimeWidth;
	private ProgressAlertDialog dialog;
	private EditNameCountMarkBlockAdapter mAdapter;
	/**
	 * Result of mParent.IsFileExist for the current selection; when true, the progress dialog is
	 * not shown before the request. The value is also passed on to mParent.sendRequest.
	 */
	private boolean mIsFileExist = false;
	/**
	 * Set in onResume when the data map carries a "catalogId". While it is true, request 92
	 * selects that catalog, and time-tab clicks are ignored.
	 */
	private boolean mFromOtherPage = false;
	/**
	 * Gate for handleResult: responses are ignored while this is false. Every cancel action clears
	 * it, and each new request sets it again.
	 */
	private static boolean mNeedUpdate;
	private HashMap<String, String> mDataMap = new HashMap<String, String>();
	private View mView;
	/**
	 * True while the placeholder view is shown instead of a list layout. Then request 22 re-adds
	 * the layout, the spinner id lists are rebuilt, and onResume reloads metadata rather than
	 * content.
	 */
	private boolean isCancelForBackground = true;
	/**
	 * True while a next-page request is pending. Request 22 then appends instead of replacing,
	 * initData notifies the adapter instead of re-setting it, and further paging does not send a
	 * second request.
	 */
	private boolean mIsMorePage = false;
	/**
	 * Set when paging starts and cleared by a successful request 22; a paging cancel steps the
	 * page index back only while it is still set.
	 */
	private boolean nCancel = true;
	private String mSpinnerLeftValue;
	private ArrayList<RankTypeInfo> mRankTypeList;
	private ArrayList<RankcatalogInfo> mRankcatalogList;
	private XMLDataParser_RankMetadata mParser;
	private RankMetadataInfo mRankMetadataInfo;
	private ArrayList<RanktimeInfo> mRanktimeList;
	/**
	 * 1-based index of the first record asked for, recomputed from mCurrPageIndex before each
	 * content request.
	 */
	private int mStart = 1;
	/**
	 * totalRecordCount from the latest ranking response. Zero shows the empty view; a value above
	 * the loaded count adds the "more" footer.
	 */
	private int mTotalCount=0;
	/**
	 * Passed both to the metadata request builder and to the metadata parser, so the two stay in
	 * step.
	 */
	private static final String mParam="1";
	private CenterMenuPanel mCenterMenuPanel;
	private CenterMenuItem mCenterMenuItem;

	private LinearLayout mLinearLayout;
	private LinearLayout mLinearLayout_config;
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mTimeLinearLayout;
	private LinearLayout mTimeLinearLayout1;

	private ArrayAdapter<String> adapterLeft;
	private ArrayAdapter<String> adapterRight;
	private Spinner mSpinnerLeft;
	private Spinner mSpinnerRight;
	private ArrayList<String> mSpinnerLeftIDList;
	private ArrayList<String> mSpinnerLeftNameList;
	private ArrayList<String> mSpinnerRightIDList;
	private ArrayList<String> mSpinnerRightNameList;
	private String mSpinnerRightValue;
	private String mSpinnerLeftValueFront;//用来保存以前的Spinner的值
	private String mSpinnerRightValueFront;//用来保存以前的Spinner的值
	/**
	 * Key built by setCatalogID, used to read the stored response of request 22.
	 */
	private String mCatalogID = null;
	/**
	 * Taken from the data map keys "catalogId" and "tab_ranktime" in onResume; request 92 and the
	 * resume path use them to preselect a catalog and time.
	 */
	private String FromOtherPageCatalogID=null;
	private String FromOtherPageTime=null;
	/**
	 * While a flag is true, the next onItemSelected on that spinner is swallowed and the flag
	 * cleared. This keeps the callback raised by setSelection or setAdapter from sending a
	 * request.
	 */
	private boolean initSpinnerLeft;
	private boolean initSpinnerRight;
	/**
	 * Static, so it is shared by every instance. While true, a ranking response with zero records
	 * is re-requested once, and the disconnect dialog's retry resends metadata.
	 */
	private static boolean isFirstIn;
	/**
	 * 1-based page currently loaded. The "Front" copy is the page to fall back to when a request
	 * is cancelled or a paging request fails.
	 */
	private int mCurrPageIndex = 1;
	private int mCurrPageIndexFront = 1;
	private TextView mRankTimeRight;
	private TextView mRankTimeLeft;
	private String RankTimeIDFront;
	/**
	 * Number of time tabs built by the last setOnWMTListenr call; setRankMore and the strip's
	 * touch listener branch on 4 versus 5.
	 */
	private int mRankTimeNum=0;
	private LinearLayout mRightLinearlayout;
	private LinearLayout mLeftLinearlayout;
	private TextView mEmpty;
	/**
	 * 1 after construction and 0 after onDestroy, as reported by status(); handleResult declares a
	 * local of the same name that hides it.
	 */
	private int status = 0;
	/**
	 * Last horizontal scroll offset of the time strip, compared against mTimeWidth to pick which
	 * tabs to keep.
	 */
	private int mTouch=0;
	private TextView mTimeView;
	/**
	 * Turns true after the first configchange() call. After that, configchange() no longer forces
	 * the spinner init flags, and the spinner adapters are not re-set.
	 */
	private boolean configchange=false;
	private LayoutInflater mCancelInflater;
	/** loading_data_cancel_view: its root is the app's LoadingCancelView (a RelativeLayout) */
	private ViewGroup mCancelLinearLayout;
	private TextView mCancelViewText=null;

	/**
	 * In request 22 a missing document causes one resend while this is false; it is set true on
	 * that resend and again after a successful render.
	 */
	public boolean mGetDataSuccess = false;
	/**
	 * Holds the comment view created for the row most recently bound; each bound row with comments
	 * gets a new instance.
	 */
	private TextViewMultilineEllipse mBookDesc;
	private LayoutInflater mInflater2;

	/**
	 * 悬浮窗口
	 */
	private WindowManager wm;
	/**
	 * Window parameters for the centre menu, rebuilt together with the panel on every menu key
	 * press.
	 */
	private WindowManager.LayoutParams lp;

	/**
	 * Inflates the portrait and landscape list layouts once and reuses them on every orientation
	 * change. Until data arrives, the cancel/placeholder view is shown.
	 */
	public RankMainBook(RankListActivity parent,HashMap<String, String> dataMap){
		super(parent,dataMap);
		mSelf = this;
		mParent=parent;
		mParentContent=this;
		mDataMap = dataMap;
		setBackgroundResource(R.color.new_background_color);
		mCancelInflater =  (LayoutInflater)mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent so it can be attached later with addView; callers must
		// remove it from this view first, because adding a view that already has a parent throws.
		mCancelLinearLayout = (ViewGroup)mCancelInflater.inflate(R.layout.loading_data_cancel_view, null);
		mCancelViewText = (TextView)mCancelLinearLayout.findViewById(R.id.loading_data_cancel_view2);
		mInflater2 = LayoutInflater.from(mParent);
		mLinearLayout = (LinearLayout)mInflater2.inflate(R.layout.rank_main_list, null);
		mLinearLayout_config = (LinearLayout)mInflater2.inflate(R.layout.rank_main_list_config, null);
		mTimeLinearLayout=(LinearLayout) mLinearLayout.findViewById(R.id.Rank_Time_layout);
		mTimeLinearLayout1=(LinearLayout) mLinearLayout.findViewById(R.id.Rank_Time_layout1);
		mEmpty=(TextView) mLinearLayout.findViewById(R.id.loading_data_empty_view1);
		mEmpty.setVisibility(View.GONE);
		// Initial state: results accepted, the first spinner selections swallowed, the first-entry
		// empty retry allowed, and page 1.
		mNeedUpdate=true;
        initSpinnerLeft=true;
        initSpinnerRight=true;
        isFirstIn=true;
        status = 1;
        mCurrPageIndex = 1;
        mParser = new XMLDataParser_RankMetadata();
		// The footer view is created once here and reused; initData adds or removes it as the
		// record count requires.
		mView = getViewMore();
		mSpinnerLeftIDList = new ArrayList<String>();
		mSpinnerLeftNameList = new ArrayList<String>();
		mSpinnerRightIDList = new ArrayList<String>();
		mSpinnerRightNameList = new ArrayList<String>();
		dialog = new ProgressAlertDialog(mParent);
		dialog.initDialog();
		// Default cancel for the first load: later responses are dropped and the placeholder is
		// shown. Every later request replaces this action with its own.
		dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
			@Override
			public void cacel() {
				mNeedUpdate = false;
				mParentContent.removeAllViews();
				showCancelView();
				isCancelForBackground = true;
			}
		});
		mParentContent.removeAllViews();
		showCancelView();
	}

	/**
	 * Keeps the first three characters, inserts four stars, then appends everything from index 7
	 * on; "12345678901" gives "123****8901". Input that is null or at most 7 characters long
	 * returns null.
	 */
	private String getPhoneNumberWithStar(String data) {
		String ret = null;
		if (data != null && data.length() > 7) {
			ret = data.substring(0, 3);
			ret = ret + "****";
			ret = ret + data.substring(7);
		}
		return ret;
	}

	/**
	 * 标志位-是否第一次请求
	 */
	public void setFirst(boolean isFirst){
		isFirstIn = isFirst;
	}

	@Override
	protected void changeVersion(String s, String ss) {

	}

	@Override
	protected void onConfigurationChanged() {
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
	}
	
	public void setDataMap(HashMap<String, String> dataMap) {
		mDataMap=dataMap;
	}
	/**
	 * Returns the instance stored by the last constructor call; it can be null or belong to a view
	 * that was already destroyed.
	 */
	public static RankMainBook Instance()
	{
		return mSelf;
	}
	public String getSpinnerLeftValue(){
		return mSpinnerLeftValue;
	}
	public void setSpinnerLeftValue(String item){
		this.mSpinnerLeftValue=item;
	}
    public String getSpinnerRightValue(){
    	return mSpinnerRightValue;
    }
    public void setSpinnerRightValue(String item){
    	this.mSpinnerRightValue=item;
    }
    
    public String getRankTimeID(){
		return RankTimeID;
	}
	public void setRankTimeID(String RankTime){
		this.RankTimeID=RankTime;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	
	/**
	 * Builds the storage key for the content response. With left "2", time "7" and mStart 1 it
	 * gives "Book_2_7_null"; with mStart 21 it gives "Book_2_7". When the left value is "4", the
	 * right spinner's id takes its place.
	 */
	private void setCatalogID() {
		if (!mSpinnerLeftValue.equalsIgnoreCase("4")) {
			if(mStart == 1){
				mCatalogID="Book_"+mSpinnerLeftValue + "_" + RankTimeID + "_null";
			}else{
				mCatalogID="Book_"+mSpinnerLeftValue + "_" + RankTimeID;
			}
		} else {
			if(mStart == 1){
				mCatalogID="Book_"+mSpinnerRightValue + "_" + RankTimeID + "_null";
			}else{			
				mCatalogID="Book_"+mSpinnerRightValue + "_" + RankTimeID;
			}
		}
	}


    /**
     * Applies a catalog passed in by another page, and reloads after the screen came back from a
     * recorded pause. The data map is read and cleared first, so the same catalog is not applied
     * again on a later resume.
     */
    @Override
    protected void onResume() {
    	FromOtherPageCatalogID=mDataMap.get("catalogId");
    	FromOtherPageTime=mDataMap.get("tab_ranktime");
		if (FromOtherPageCatalogID != null) {
			mFromOtherPage = true;
		}
		mDataMap.clear();
    	// CM_Utility.isScreenOn is set true only by onPause here. This branch handles a resume
    	// with no pause recorded since the flag was last cleared, or one bringing a catalog id
    	// while content is shown.
    	if(!CM_Utility.isScreenOn || (FromOtherPageCatalogID != null && !isCancelForBackground)){
			// While the placeholder is shown there is no metadata to choose from, so the whole
			// metadata request is sent again.
			if(isCancelForBackground){
				mNeedUpdate=true;
				sendRequest(false);
			}else{
		    	// Resolves the passed catalog with determineSpinnerValue. A result of "1" selects
		    	// it on the left; "2" selects "4" on the left and the catalog on the right;
		    	// anything else picks the first grade "1" catalog.
		    	if(FromOtherPageCatalogID!=null){
		    		if(mParent.determineSpinnerValue(FromOtherPageCatalogID,mRankcatalogList,mRankTypeList).equalsIgnoreCase("1")){
			    		setSpinnerLeftValue(FromOtherPageCatalogID);
			    		FromOtherPageCatalogID=null;
			    	}else if(mParent.determineSpinnerValue(FromOtherPageCatalogID,mRankcatalogList,mRankTypeList).equalsIgnoreCase("2")){
				    		setSpinnerLeftValue("4");
				    		setSpinnerRightValue(FromOtherPageCatalogID);
				    		FromOtherPageCatalogID=null;
			    	}else{
			    		if(mRankcatalogList!=null&&mRankcatalogList.size()>0){
				    	    for(int i=0;i<mRankcatalogList.size();i++){
				    		    if(mRankcatalogList.get(i).getMRankcatalogGrade().equalsIgnoreCase("1")){
				    			   setSpinnerLeftValue(mRankcatalogList.get(i).getMRankcatalogID());
				    			   FromOtherPageCatalogID=null;
				    			   break;
				    		    }
				    	    }
				    	}
			    	}
					// Still unresolved when no grade "1" catalog exists: the first rank type is
					// used, otherwise "4" with the first catalog on the right.
					if(FromOtherPageCatalogID!=null){
				    	if(mRankTypeList!=null&&mRankTypeList.size()>0){
		                      setSpinnerLeftValue(mRankTypeList.get(0).getMRankType());
				    	}else{
				    		if(mRankcatalogList!=null&&mRankcatalogList.size()>0){
					    		setSpinnerLeftValue("4");
			                    setSpinnerRightValue(mRankcatalogList.get(0).getMRankcatalogID());
				    		}
				    	}
					}
			    	if(mSpinnerLeftValue!=null){
						// The time id comes from the parent's RankTime, given the tab time passed
						// in by the other page.
						setRankTimeID(mParent.RankTime(mSpinnerLeftValue,FromOtherPageTime,mRankcatalogList,mRankTypeList,mRanktimeList));
					}
			    }
				// A new selection always starts at page 1; the old page is kept so that cancelling
				// can return to it.
				mCurrPageIndexFront = mCurrPageIndex;
				mCurrPageIndex = 1;
				mStart = 1;
				mIsFileExist=mParent.IsFileExist(mSpinnerLeftValue, mSpinnerRightValue, RankTimeID, CM_ActivityList.MAIN_BOOK_RANK, "Book");
				boolean isShowing = dialog.isShowing();
				// Cancelling restores the selection and page that were shown before this resume.
				// The cleared init flags let the next user pick on a spinner go through.
				dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
					@Override
					public void cacel() {
						mNeedUpdate = false;
						mFromOtherPage = false;
						initSpinnerLeft = false;
						initSpinnerRight = false;
						setSpinnerLeftValue(mSpinnerLeftValueFront);
						setSpinnerRightValue(mSpinnerRightValueFront);
						setRankTimeID(RankTimeIDFront);
						mCurrPageIndex = mCurrPageIndexFront;
					}
				});
				if(!mIsFileExist && !isShowing){
					dialog.show();
				}
				// If the selection differs from what the spinners show, the callback fired when
				// getSpinner*List calls setSelection must be swallowed, or it would send a second
				// request.
				if(!(getSpinnerLeftValue().equalsIgnoreCase(mSpinnerLeftValueFront))){
					initSpinnerLeft=true;
				}
				if(getSpinnerLeftValue().equalsIgnoreCase("4")){
					if(!(getSpinnerRightValue().equalsIgnoreCase(mSpinnerRightValueFront))){
						initSpinnerRight=true;
					}
				}	
				mNeedUpdate=true;
				mGetDataSuccess=false;
				mParent.sendRequest(mSpinnerLeftValue,mSpinnerRightValue,RankTimeID,mIsFileExist,mRankTypeList,mRankcatalogList,mParam,CM_ActivityList.MAIN_BOOK_RANK, "Book",mStart);					
			}
		}
		// Runs after a pause was recorded. The flag is cleared afterwards so that the next resume
		// takes the other branch unless onPause runs again.
		if(CM_Utility.isScreenOn){
			if(isCancelForBackground){
				mNeedUpdate=true;
				sendRequest(false);
			}
			CM_Utility.isScreenOn = false;
		}
    }
    
    @Override
    protected void onPause() {
    	CM_Utility.isScreenOn = true;

    }

    @Override
    public void onDestroy() {
    	status = 0;

		if(mCenterMenuPanel != null){
			mCenterMenuPanel.clear();
			mCenterMenuPanel = null;
		}
		if(mCenterMenuItem != null){
			mCenterMenuItem.clear();
			mCenterMenuItem = null;
		}
    }
    
    public int status(){
    	return status;
    }
    
	/**
	 * Points the working view fields at the layout for the current orientation; both layouts hold
	 * the same widgets under different ids. The right spinner and both time arrows start hidden,
	 * and initData and setRankMore show them again as needed.
	 */
	private void initAction() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mList = (ListView)mLinearLayout.findViewById(R.id.rank_detail_list);
			mEmpty = (TextView)mLinearLayout.findViewById(R.id.loading_data_empty_view1);
			mHorizontalScrollView = (HorizontalScrollView) mLinearLayout.findViewById(R.id.Rank_Time_scorll);
			mTimeLinearLayout=(LinearLayout) mLinearLayout.findViewById(R.id.Rank_Time_layout);
			mTimeLinearLayout1=(LinearLayout) mLinearLayout.findViewById(R.id.Rank_Time_layout1);
			mRightLinearlayout=(LinearLayout) mLinearLayout.findViewById(R.id.Rank_Time_Right_layout);
			mLeftLinearlayout=(LinearLayout) mLinearLayout.findViewById(R.id.Rank_Time_Left_layout);
			mSpinnerLeft = (Spinner) mLinearLayout.findViewById(R.id.leftspinner);
			mSpinnerRight = (Spinner) mLinearLayout.findViewById(R.id.rightspinner);
			mSpinnerRight.setVisibility(View.GONE);
			mRightLinearlayout.setVisibility(View.VISIBLE);
			mLeftLinearlayout.setVisibility(View.VISIBLE);
			mRankTimeRight=(TextView)mLinearLayout.findViewById(R.id.Rank_Time_Right);
			mRankTimeLeft=(TextView)mLinearLayout.findViewById(R.id.Rank_Time_Left);
			mRankTimeRight.setVisibility(View.GONE);
			mRankTimeLeft.setVisibility(View.GONE);
		}else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mList = (ListView)mLinearLayout_config.findViewById(R.id.rank_detail_list_config);
			mEmpty = (TextView)mLinearLayout_config.findViewById(R.id.loading_data_empty_view1_config);
			mHorizontalScrollView = (HorizontalScrollView) mLinearLayout_config.findViewById(R.id.Rank_Time_scorll_config);
			mTimeLinearLayout=(LinearLayout) mLinearLayout_config.findViewById(R.id.Rank_Time_layout_config);
			mTimeLinearLayout1=(LinearLayout) mLinearLayout_config.findViewById(R.id.Rank_Time_layout_config1);
			mRightLinearlayout=(LinearLayout) mLinearLayout_config.findViewById(R.id.Rank_Time_Right_layout_config);
			mLeftLinearlayout=(LinearLayout) mLinearLayout_config.findViewById(R.id.Rank_Time_Left_layout_config);
			mSpinnerLeft = (Spinner) mLinearLayout_config.findViewById(R.id.leftspinner_config);
			mSpinnerRight = (Spinner) mLinearLayout_config.findViewById(R.id.rightspinner_config);
			mSpinnerRight.setVisibility(View.GONE);
			mRightLinearlayout.setVisibility(View.VISIBLE);
			mLeftLinearlayout.setVisibility(View.VISIBLE);
			mRankTimeRight=(TextView)mLinearLayout_config.findViewById(R.id.Rank_Time_Right_config);
			mRankTimeLeft=(TextView)mLinearLayout_config.findViewById(R.id.Rank_Time_Left_config);
			mRankTimeRight.setVisibility(View.GONE);
			mRankTimeLeft.setVisibility(View.GONE);
		}
	}
	
	//屏幕切换时的CallBack
	public void configchange(){
		if(mContentList==null||(isCancelForBackground==true)){
			return;
		}
		
		initAction();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)  
        {  
			removeAllViews();
			addView(mLinearLayout);
        }  
        else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)  
        {  
        	removeAllViews();
        	addView(mLinearLayout_config);
        }  
		isCancelForBackground = true;
		// On the first orientation change the spinners receive adapters again, so their selection
		// callbacks must be swallowed; later calls skip this because those adapters are not
		// re-set.
		if (!configchange) {
			initSpinnerLeft = true;
			if (mSpinnerLeftValue.equalsIgnoreCase("4"))
				initSpinnerRight = true;
		}
		getSpinnerLeftList();
		getSpinnerRightList();
		setOnWMTListenr();
		initData();
		isCancelForBackground = false;
		configchange = true;
		// setOnWMTListenr rebuilds all tabs without trimming, so the strip is scrolled back to its
		// start.
		mHorizontalScrollView.scrollTo(0, 0);
	}
	
	/**
	 * Fills the current layout from mContentList and mTotalCount. It must run after initAction,
	 * because it uses the list, spinner and strip fields that initAction points at.
	 */
	private void initData(){
		
		mList.setFocusable(false);
		mTimeLinearLayout1.setVisibility(View.VISIBLE);
		mSpinnerRight.setVisibility(View.GONE); 
		mHorizontalScrollView.setVisibility(View.VISIBLE);
		// On a finger lift with more than three tabs present, tabs are removed so that three
		// remain, chosen by the scroll offset. Returning true stops the scroll view's own handling
		// of that lift.
		mHorizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			//阻止滚动条左移
				if(event.getAction() == MotionEvent.ACTION_MOVE) {
					if(mRankTimeMore) {
		                mTouch = mHorizontalScrollView.getScrollX();
		                NLog.i (Tag,"mTouch: "+ mTouch);
		                // A drag toward a side whose arrow marks hidden tabs rebuilds the full
		                // strip, so the hidden tabs can scroll into view.
		                if(((mRankTimeRight.getVisibility() == View.VISIBLE) && mTouch >0)||((mRankTimeLeft.getVisibility() == View.VISIBLE) && mTouch ==0)){
		                	setOnWMTListenr();
		                }
					}
				}
				if(event.getAction() == MotionEvent.ACTION_UP) {
					mTouch = mHorizontalScrollView.getScrollX();
					if(mRankTimeMore && mTimeLinearLayout.getChildCount()>3){
						if(mRankTimeNum ==4){
							// Four tabs: scrolling past half a tab drops the first tab; otherwise
							// the fourth is dropped.
							if(mTouch > mTimeWidth/2 ){
								mTimeLinearLayout.removeViewAt(0);
								mRankTimeRight.setVisibility(View.GONE);
								mRankTimeLeft.setVisibility(View.VISIBLE);
								return true;
							}else{
								mTimeLinearLayout.removeViewAt(3);
								mRankTimeRight.setVisibility(View.VISIBLE);
								mRankTimeLeft.setVisibility(View.GONE);
								return true;
							}
						}else if(mRankTimeNum ==5){
							// Five tabs with mTimeWidth 100: an offset of 60 drops indices 4 and
							// 0, keeps the middle three and shows both arrows. An offset of 150
							// drops the first two; an offset of 30 removes index 3 twice, dropping
							// the last two.
							if(mTouch > (mTimeWidth/2) && mTouch < mTimeWidth){
								mTimeLinearLayout.removeViewAt(4);
								mTimeLinearLayout.removeViewAt(0);
								mRankTimeRight.setVisibility(View.VISIBLE);
								mRankTimeLeft.setVisibility(View.VISIBLE);
								return true;
							}else if(mTouch > mTimeWidth){
								mTimeLinearLayout.removeViewAt(0);
								mTimeLinearLayout.removeViewAt(0);
								mRankTimeRight.setVisibility(View.GONE);
								mRankTimeLeft.setVisibility(View.VISIBLE);
								return true;
							}else{
								mTimeLinearLayout.removeViewAt(3);
								mTimeLinearLayout.removeViewAt(3);
								mRankTimeRight.setVisibility(View.VISIBLE);
								mRankTimeLeft.setVisibility(View.GONE);
								return true;
							}
						}
					}
				}
				return false;
			}
		});
		// The adapter is always given page 1, so its row labels run position+1 across every
		// appended page.
		if (mAdapter == null) {
			mAdapter = new EditNameCountMarkBlockAdapter(mParent,mContentList,1,1);
		} else {
			mAdapter.updateList(mContentList,1,1);
		}
		// Empty result: the empty view replaces the list. With "4" the right spinner stays
		// visible, so another catalog can still be picked; with "1" the time row is hidden.
		if (mTotalCount == 0) {
			mList.setVisibility(View.GONE);
			mEmpty.setVisibility(View.VISIBLE);
			if (mSpinnerLeftValue.equalsIgnoreCase("4")) {
				mSpinnerRight.setVisibility(View.VISIBLE); 
			}else if(mSpinnerLeftValue.equals("1")){
				mTimeLinearLayout1.setVisibility(View.GONE);
			}
			
		}else {
			mList.setVisibility(View.VISIBLE);
			mEmpty.setVisibility(View.GONE);
			if (!mSpinnerLeftValue.equalsIgnoreCase("4")) {
				if(mSpinnerLeftValue.equals("1")){
					mTimeLinearLayout1.setVisibility(View.GONE);
				}
			}else {
				mSpinnerRight.setVisibility(View.VISIBLE); 	
			}
			// The footer is shown only while records remain on the server. It is removed before
			// being added so it never appears twice.
			if (mTotalCount > mContentList.size()) {
				mList.removeFooterView(mView);
				mList.addFooterView(mView);
			} else {
				mList.removeFooterView(mView);
			}
			// An appended page only needs a refresh. Setting the adapter again resets the list to
			// the top, which is wanted after a new selection.
			if (mIsMorePage) {
				mAdapter.notifyDataSetChanged();
				mIsMorePage = false;
			}else {
				mList.setAdapter(mAdapter);
			}
                mList.setOnScrollListener(touchPageNextListener);
		}
	}
	
	@Override
	public void sendRequest(){
		sendRequest(false);
	}
	
	/**
	 * Sends the metadata request (92), whose response handleResult processes. In airplane mode it
	 * shows a message and the placeholder instead.
	 */
	public void sendRequest(boolean isPageCache){//确定网络切换的操作
		boolean isFileExist = false;
        boolean isShowing = dialog.isShowing();
        if (AirplaneMode.isAirplaneModeOn(mParent)) {
            Toast.makeText(mParent, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
            if(dialog != null && dialog.isShowing()){
            	dialog.dismiss();            
            }
            removeAllViews();
    		showCancelView();
    		isCancelForBackground = true;
        }else {
		// A metadata cancel puts the page back, for example page 2 gives mStart 21, and shows the
		// placeholder only when no list was on screen.
		dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
			@Override
			public void cacel() {
				mNeedUpdate = false;
				initSpinnerLeft = false;
				initSpinnerRight = false;
				mCurrPageIndex = mCurrPageIndexFront;
				mStart =  (mCurrPageIndex -1) * DEFAULT_RECORD_NUM + 1;
				if(isCancelForBackground){
					mParentContent.removeAllViews();
					showCancelView();
				}
			}
		});
		
		// The local isFileExist is false here, so the dialog appears unless it is already showing.
		if(!isFileExist && !isShowing){
			dialog.show();
		}
		mNeedUpdate=true;
		mIsMorePage = false;
		mGetDataSuccess = false;
		CM_Utility.Get(92,CM_Utility.buildGetRankMetadataParam(mParam), CM_ActivityList.MAIN_BOOK_RANK,isPageCache,null);   
	}
    }
    
    
	/**
	 * While the placeholder flag is set, the left ids are rebuilt in this order: grade "1"
	 * catalogs, then all rank types, then "4" if any grade "2" catalog exists. The spinner is then
	 * moved to the stored value. Any exception inside, such as get(0) on an empty id list, is
	 * printed and the method returns.
	 */
	private void getSpinnerLeftList() {
		try {
			if (isCancelForBackground) {
				if (mSpinnerLeftIDList != null) {
					mSpinnerLeftIDList.clear();
				}
				if (mSpinnerLeftNameList != null) {
					mSpinnerLeftNameList.clear();
				}
				boolean Fenlei = false;
				if (mRankcatalogList != null && mRankcatalogList.size() > 0) {
					for (int i = 0; i < mRankcatalogList.size(); i++) {
						if(mRankcatalogList.get(i).getMRankcatalogGrade()!=null&&mRankcatalogList.get(i).getMRankcatalogGrade().equalsIgnoreCase("1")){
							mSpinnerLeftIDList.add(mRankcatalogList.get(i).getMRankcatalogID());
							mSpinnerLeftNameList.add(mRankcatalogList.get(i).getMcatalogName());
						}
						if(mRankcatalogList.get(i).getMRankcatalogGrade()!=null&&mRankcatalogList.get(i).getMRankcatalogGrade().equalsIgnoreCase("2")){
							Fenlei = true;
						}
					}
				}
				if (mRankTypeList != null && mRankTypeList.size() > 0) {
					for (int i = 0; i < mRankTypeList.size(); i++) {
						mSpinnerLeftIDList.add(mRankTypeList.get(i).getMRankType());
						mSpinnerLeftNameList.add(mRankTypeList.get(i).getMRankName());
					}
				}
				if (Fenlei) {
					mSpinnerLeftIDList.add("4");
					mSpinnerLeftNameList.add(mParent.getString(R.string.categories_page_name));
				}
				mSpinnerLeft.setFocusable(false);
				mSpinnerLeft.setPromptId(R.string.RankSecType);
				adapterLeft = new ArrayAdapter<String>(mParent, android.R.layout.simple_spinner_item,mSpinnerLeftNameList);
				adapterLeft.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				if(!(configchange)){
					mSpinnerLeft.setAdapter(adapterLeft);
				}
			}
			// A stored value not in the list selects position 0 but the stored value itself is
			// kept; only a null value is replaced by the first id.
			int initPosition = 0;
			if (getSpinnerLeftValue() != null) {
				for (int i = 0; i < mSpinnerLeftIDList.size(); i++) {
					if ((mSpinnerLeftIDList.get(i)).equalsIgnoreCase(getSpinnerLeftValue())) {
						initPosition = i;
						break;
					}
				}	
			} else {
				setSpinnerLeftValue(mSpinnerLeftIDList.get(initPosition));
			}
			mSpinnerLeft.setSelection(initPosition);
			// Handles a left selection made by the user. The old values are saved as "Front", a
			// matching time id is chosen, page 1 is requested, and the dialog is shown if the page
			// is not stored locally.
			mSpinnerLeft.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
					if (initSpinnerLeft) {
						initSpinnerLeft = false;
						return;
					}else{
						mSpinnerLeftValueFront = mSpinnerLeftValue;
						mIsMorePage = false;
						setSpinnerLeftValue(mSpinnerLeftIDList.get(position));
						RankTimeIDFront = RankTimeID;						
						// Catalog entries and "4" use the first global time; a rank type uses the
						// first of its own times, and keeps its old time if it has none.
						if(mParent.determineSpinnerValue(mSpinnerLeftValue,mRankcatalogList,mRankTypeList).equalsIgnoreCase("1")||mSpinnerLeftValue.equalsIgnoreCase("4")){
						  setRankTimeID(mRanktimeList.get(0).getmRanktimeID());
						}else{
							for(int i=0;i<mRankTypeList.size();i++){
								if(mSpinnerLeftValue.equalsIgnoreCase(mRankTypeList.get(i).getMRankType())&&(mRankTypeList.get(i).getmRankTime().size()>0)){
									setRankTimeID(((RanktimeInfo) mRankTypeList.get(i).getmRankTime().get(0)).getmRanktimeID());		
								}
							}
						}
						mCurrPageIndexFront = mCurrPageIndex;
						mCurrPageIndex = 1;				        
					    mStart =  (mCurrPageIndex -1) * DEFAULT_RECORD_NUM + 1;
						mIsFileExist=mParent.IsFileExist(mSpinnerLeftValue, mSpinnerRightValue, RankTimeID, CM_ActivityList.MAIN_BOOK_RANK, "Book");
						boolean isShowing = dialog.isShowing();
						// Cancelling restores the old left value and time, and re-runs
						// getSpinnerLeftList with the init flag set, so the spinner's selection
						// moves back without firing another request.
						dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
							@Override
							public void cacel() {
								mNeedUpdate = false;
								setSpinnerLeftValue(mSpinnerLeftValueFront);
								initSpinnerLeft = true;
								if(mSpinnerLeftValue.equalsIgnoreCase("4")){
									initSpinnerRight=true;
								}
								getSpinnerLeftList();
								setRankTimeID(RankTimeIDFront);
								mCurrPageIndex = mCurrPageIndexFront;
								mStart =  (mCurrPageIndex -1) * DEFAULT_RECORD_NUM + 1;
							}
						});
						if(!mIsFileExist && !isShowing){
							dialog.show();
						}
					    mNeedUpdate=true;
						mGetDataSuccess=false;
						mParent.sendRequest(mSpinnerLeftValue,mSpinnerRightValue,RankTimeID,mIsFileExist,mRankTypeList,mRankcatalogList,mParam,CM_ActivityList.MAIN_BOOK_RANK, "Book", mStart);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
				});
			mSpinnerLeft.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
				}	
			});
			mSpinnerLeft.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}	
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
    
	/**
	 * Builds the right spinner from grade "2" catalogs when the placeholder flag is set, then
	 * selects the stored id. Like the left list, it prints and swallows any exception.
	 */
	private void getSpinnerRightList(){
		try{
			if (isCancelForBackground) {
				if (mSpinnerRightIDList != null) {
					mSpinnerRightIDList.clear();
				}
				if (mSpinnerRightNameList != null) {
					mSpinnerRightNameList.clear();
				}
				if (mRankcatalogList != null && mRankcatalogList.size() > 0) {
					for (int i = 0; i < mRankcatalogList.size(); i++) {
						if (mRankcatalogList.get(i).getMRankcatalogGrade()!= null && mRankcatalogList.get(i).getMRankcatalogGrade().equalsIgnoreCase("2")) {
	                            mSpinnerRightIDList.add(mRankcatalogList.get(i).getMRankcatalogID());
	                            // Right-hand names are cut to at most their first two characters.
	                            mSpinnerRightNameList.add(mRankcatalogList.get(i).getMcatalogName().substring(0, Math.min(2, mRankcatalogList.get(i).getMcatalogName().length())));
					      }
					}
				}
				mSpinnerRight.setFocusable(false);
				mSpinnerRight.setPromptId(R.string.RankBookType);
				adapterRight = new ArrayAdapter<String>(mParent, android.R.layout.simple_spinner_item,mSpinnerRightNameList);
				adapterRight.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				if(!(configchange)){
					mSpinnerRight.setAdapter(adapterRight); 
				}
			}

			int initPosition = 0;
			if (getSpinnerRightValue() != null) {
				for (int i = 0; i < mSpinnerRightIDList.size(); i++) {
					if ((mSpinnerRightIDList.get(i)).equalsIgnoreCase(getSpinnerRightValue())) {
						initPosition = i;
						break;
					}			}
			} 
			// The right value is re-synced to a non-empty list, falling back to its first catalog
			// when the stored id is missing.
			if (mSpinnerRightIDList.size() > 0)
				setSpinnerRightValue(mSpinnerRightIDList.get(initPosition));
			mSpinnerRight.setSelection(initPosition);
					
			// A right selection always resets the time to the first global time entry and reloads
			// from page 1.
			mSpinnerRight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
						
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (initSpinnerRight) {
                            initSpinnerRight = false;
                            return;
                    }
                    else{                   	
                        mSpinnerRightValueFront = mSpinnerRightValue;
                        mIsMorePage = false;
                        setSpinnerRightValue(mSpinnerRightIDList.get(position));
                        RankTimeIDFront = RankTimeID;
                        mCurrPageIndexFront = mCurrPageIndex;
						mCurrPageIndex = 1;
						mStart =  (mCurrPageIndex -1) * DEFAULT_RECORD_NUM + 1;
                        setRankTimeID(mRanktimeList.get(0).getmRanktimeID());
                        mIsFileExist=mParent.IsFileExist(mSpinnerLeftValue, mSpinnerRightValue, RankTimeID, CM_ActivityList.MAIN_BOOK_RANK, "Book");
                        boolean isShowing = dialog.isShowing();
                        // Cancelling restores the previous catalog and time, and re-syncs the
                        // spinner with its callback swallowed.
                        dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
    						@Override
    						public void cacel() {
    							mNeedUpdate = false;
                                initSpinnerRight = true;
    							setSpinnerRightValue(mSpinnerRightValueFront);
    							getSpinnerRightList();
    							setRankTimeID(RankTimeIDFront);
    							mCurrPageIndex = mCurrPageIndexFront;
    							mStart =  (mCurrPageIndex -1) * DEFAULT_RECORD_NUM + 1;
    						}
    					});
    					if(!mIsFileExist && !isShowing){
    						dialog.show();
    					}
                        mNeedUpdate=true;
    					mGetDataSuccess=false;
                        mParent.sendRequest(mSpinnerLeftValue,mSpinnerRightValue,RankTimeID,mIsFileExist,mRankTypeList,mRankcatalogList,mParam,CM_ActivityList.MAIN_BOOK_RANK, "Book", mStart);
                        }
                }  
               @Override
               public void onNothingSelected(AdapterView<?> parent) {
                      }   
			  });
		} catch (Exception ex) {
			ex.printStackTrace();
		}	
	}
   
	/**
	 * Rebuilds every time tab. A selection that determineSpinnerValue marks "3" uses that rank
	 * type's own times; everything else uses the global time list. Each tab carries its time id as
	 * a tag, and the selected tab is unclickable with the focus background. For example, times
	 * [a,b,c,d] with c selected give mTimeNum 3 and mRankTimeNum 4.
	 */
	public void setOnWMTListenr(){
		boolean RankTime = false;
		mTimeLinearLayout.removeAllViews();
		if(mParent.determineSpinnerValue(mSpinnerLeftValue,mRankcatalogList,mRankTypeList).equals("3")
				&& mRankTypeList != null && mRankTypeList.size() > 0){
				for(int i = 0 ; i < mRankTypeList.size(); i++){	
						if(mSpinnerLeftValue.equalsIgnoreCase(mRankTypeList.get(i).getMRankType())&&(mRankTypeList.get(i).getmRankTime().size()>0)){
						for(int n = 0; n < mRankTypeList.get(i).getmRankTime().size(); n++){
							mTimeView = getViewTime();
							mTimeView.setText(((RanktimeInfo) mRankTypeList.get(i).getmRankTime().get(n)).getmRanktimeName());
							mTimeView.setTag(((RanktimeInfo) mRankTypeList.get(i).getmRankTime().get(n)).getmRanktimeID());
							mTimeView.setOnClickListener(mButtonTimeListener);
							if (!(getRankTimeID().equalsIgnoreCase(((RanktimeInfo) mRankTypeList.get(i).getmRankTime().get(n)).getmRanktimeID()))) {
								mTimeView.setClickable(true);
								mTimeView.setBackgroundResource(R.drawable.tab_2);
							} else {
								mTimeView.setClickable(false);
								mTimeView.setBackgroundResource(R.drawable.tab_2focus);
								mTimeNum = n+1;
							}
							if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
								mTimeLinearLayout.addView(mTimeView, (int) getResources().getDimension(R.dimen.rank_time_width), (int) getResources().getDimension(R.dimen.Tab_Widget_Height));
								mTimeWidth = (int) getResources().getDimension(R.dimen.rank_time_width);
							}else{
								mTimeLinearLayout.addView(mTimeView, (int) getResources().getDimension(R.dimen.rank_time_width_config), (int) getResources().getDimension(R.dimen.Tab_Widget_Height));
								mTimeWidth = (int) getResources().getDimension(R.dimen.rank_time_width_config);
								}
							}
						// After building, a time id that is missing or not among this type's times
						// falls back to the type's first time.
						mRankTimeNum = mRankTypeList.get(i).getmRankTime().size();
						if(getRankTimeID()==null){
							setRankTimeID(((RanktimeInfo) mRankTypeList.get(i).getmRankTime().get(0)).getmRanktimeID());
							mTimeNum = 0;
						}else{
							for(int n = 0; n < mRankTypeList.get(i).getmRankTime().size(); n++){
								if(getRankTimeID().equalsIgnoreCase(((RanktimeInfo) mRankTypeList.get(i).getmRankTime().get(n)).getmRanktimeID())){
									RankTime = true;
							    }
							}
							
							if(RankTime==false){
							setRankTimeID(((RanktimeInfo) mRankTypeList.get(i).getmRankTime().get(0)).getmRanktimeID());}
						}
					}				
				}
		}else if (mSpinnerLeftValue != null && mRanktimeList != null && mRanktimeList.size() > 0) {
					for(int i = 0 ; i < mRanktimeList.size(); i++){
		                mTimeView = getViewTime();
						mTimeView.setText(mRanktimeList.get(i).getmRanktimeName());
						mTimeView.setTag(mRanktimeList.get(i).getmRanktimeID());
						mTimeView.setOnClickListener(mButtonTimeListener);
						if (!(getRankTimeID().equalsIgnoreCase(mRanktimeList.get(i).getmRanktimeID()))) {
							mTimeView.setClickable(true);
							mTimeView.setBackgroundResource(R.drawable.tab_2);
						} else {
							mTimeView.setClickable(false);
                            mTimeView.setBackgroundResource(R.drawable.tab_2focus);
                            mTimeNum = i+1;
						}
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
							mTimeLinearLayout.addView(mTimeView, (int) getResources().getDimension(R.dimen.rank_time_width), (int) getResources().getDimension(R.dimen.Tab_Widget_Height));
					        mTimeWidth = (int) getResources().getDimension(R.dimen.rank_time_width);
						}else{
							mTimeLinearLayout.addView(mTimeView, (int) getResources().getDimension(R.dimen.rank_time_width_config), (int) getResources().getDimension(R.dimen.Tab_Widget_Height));
					        mTimeWidth = (int) getResources().getDimension(R.dimen.rank_time_width_config);
						}
					}
				// For the global list, only a null time id is replaced by the first entry.
				mRankTimeNum = mRanktimeList.size();
				if(getRankTimeID()==null){ 
					setRankTimeID(mRanktimeList.get(0).getmRanktimeID());	
				}
		}
	}
	
	/**
	 * Trims the freshly built strip to three tabs around the selection and sets the arrows; it
	 * must follow setOnWMTListenr, since it removes tabs by index. Four tabs with 3 or 4 selected
	 * drop the first, otherwise the fourth. Any count above four drops two tabs: selected 4 or 5
	 * drops the first two, 3 keeps the middle three, and 1 or 2 drops the last two.
	 */
	protected void setRankMore() {
		if(mRankTimeNum>3){
			mRankTimeMore=true;
	        if(mRankTimeNum ==4){
	        	if(mTimeNum==3 || mTimeNum==4){
	        		mTimeLinearLayout.removeViewAt(0);
					mRankTimeRight.setVisibility(View.GONE);
					mRankTimeLeft.setVisibility(View.VISIBLE);
	        	}else{
	        		mTimeLinearLayout.removeViewAt(3);
	        		mRankTimeRight.setVisibility(View.VISIBLE);
	    		    mRankTimeLeft.setVisibility(View.GONE);
	            }
	        }else{
	        	if(mTimeNum==5 || mTimeNum==4){
	        		mTimeLinearLayout.removeViewAt(0);
					mTimeLinearLayout.removeViewAt(0);
					mRankTimeRight.setVisibility(View.GONE);
					mRankTimeLeft.setVisibility(View.VISIBLE);
	        	}else{
		        	if(mTimeNum==3){
	    				mTimeLinearLayout.removeViewAt(4);
	    				mTimeLinearLayout.removeViewAt(0);
	    				mRankTimeRight.setVisibility(View.VISIBLE);
	    				mRankTimeLeft.setVisibility(View.VISIBLE);
	    		    }else{
	    			    mTimeLinearLayout.removeViewAt(4);
	    				mTimeLinearLayout.removeViewAt(3);
	    				mRankTimeRight.setVisibility(View.VISIBLE);
	    				mRankTimeLeft.setVisibility(View.GONE);
	    		    }
	        	}	
	        }
		}else{
			  mRankTimeMore = false;
			  mRankTimeLeft.setVisibility(View.GONE);
			  mRankTimeRight.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Replaces whatever is shown with the placeholder and marks it, so the next successful
	 * response rebuilds the layout.
	 */
	protected void initCancelLinearLayout() {
		removeAllViews();
		showCancelView();
		isCancelForBackground = true;
	}

	/**
	 * Records whether the last row is visible, which also holds when every row fits on screen;
	 * dispatchTouchEvent pages only while this is true.
	 */
	private AbsListView.OnScrollListener touchPageNextListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			    if(firstVisibleItem + visibleItemCount == totalItemCount){
				  touchBottom = true;
			    } else {
				  touchBottom = false;
			    }
			}
	};

	/**
	 * The tag of the tapped item is parsed as an int. Item 0 reloads metadata from page 1; items 1
	 * to 5 start other screens; item 6 asks the main screen for its quit prompt if one exists.
	 */
	protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(Integer.parseInt(v.getTag().toString())){
			case 0:
				mCenterMenuPanel.hidePopMenu();
				mIsMorePage = false;
				mCurrPageIndex = 1;
				mStart = 1;
				sendRequest();
				break;
			case 1:
				mCenterMenuPanel.hidePopMenu();
				Intent intent1 = new Intent(mParent, SearchMainPage.class);
				intent1.putExtra("CATALOGID", "0");
				mParent.startActivity(intent1);				
				break;
				
			case 2:
				mCenterMenuPanel.hidePopMenu();
				Intent it = new Intent(mParent,RecommendBook.class);
				it.putExtra("recommend_style", 1);
				mParent.startActivity(it);
				break;
				
			case 3:
				mCenterMenuPanel.hidePopMenu();
				Intent it3 = new Intent(mParent,CommentIssue.class);
				mParent.startActivity(it3);
				break;
				
			case 4:
				mCenterMenuPanel.hidePopMenu();
				Intent it2 = new Intent(mParent,SettingCustomer.class);
				mParent.startActivity(it2);
				break;
				
		    case 5:
		    	mCenterMenuPanel.hidePopMenu();
		    	Intent it4 = new Intent(mParent,HelpMainPage.class);
		    	mParent.startActivity(it4);
				break;
				
		    case 6:
		    	mCenterMenuPanel.hidePopMenu();
		    	if(NewMainScreen.Instance_2()!=null)
                    NewMainScreen.Instance_2().showQuitAlert();
		    	break;
		    	
		    default:
		    	break;
			}
		}
	};
	
	/**
	 * A menu key press builds a new panel each time and attaches it to the window unless it is
	 * already attached. Other keys go to the list only while the portrait layout is attached.
	 * Returning true keeps every key from the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				setCenterMenuPanel();
				if (mCenterMenuPanel.getParent() == null) {
					wm.addView(mCenterMenuPanel, lp);
				}
			}
		}
		else {
			if (mLinearLayout.getParent() != null){
               mList.dispatchKeyEvent(event);
			}
		}
		return true;
	}
	
	/**
	 * Reads the first totalRecordCount node; a non-numeric value throws NumberFormatException from
	 * parseInt.
	 */
	private int parseTotalCountFromXml(XML.Doc doc) {
		String value = doc.get("Response.GetSpecifiedRankRsp.totalRecordCount").get(0).getValue();
		return Integer.parseInt(value);
	}
	
	private float savedY = 0;
	private boolean touchBottom = false;
	
	/**
	 * With the list at its bottom, an upward swipe requests the next page. On a 1920-pixel screen
	 * the threshold is 96, so a lift at y 650 after a press at 800 (150 pixels) turns page 1 into
	 * page 2 with mStart 21. Events are always passed on to super, so the children still receive
	 * them.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		//Y轴位置变化大于1/20则判定是上拉
		if(touchBottom)
		{
			if(ev.getAction() == MotionEvent.ACTION_DOWN) 
		    {
				savedY = ev.getY();
		    }else if(ev.getAction() == MotionEvent.ACTION_UP) {
		      if(savedY - ev.getY() > getResources().getDisplayMetrics().heightPixels/20 && mContentList!= null &&  mContentList.size() < mTotalCount) {
		    	  ++mCurrPageIndex;
		    	  mStart =  (mCurrPageIndex -1) * DEFAULT_RECORD_NUM + 1;
					mNeedUpdate=true;
					mGetDataSuccess=false;
					nCancel = true;
					mIsFileExist=false;
					isCancelForBackground = false;
					dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
						@Override
						public void cacel() {
							mNeedUpdate = false;
							if(nCancel){
							   --mCurrPageIndex;
							}
						}
					});
					// Paging always shows the dialog because mIsFileExist was just forced false,
					// which means a network fetch.
					dialog.show();
					if (!mIsMorePage) {
					   mParent.sendRequest(mSpinnerLeftValue, mSpinnerRightValue, RankTimeID, mIsFileExist, mRankTypeList, mRankcatalogList, mParam, CM_ActivityList.MAIN_BOOK_RANK, "Book", mStart);
					}
					mIsMorePage = true;	
		      }
	        			
		    }
		}

		if(ev.getAction() == MotionEvent.ACTION_UP) {
			savedY = 0;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Builds the centre menu panel and its window parameters: an application panel, centred,
	 * translucent, with the width the panel's adapter asks for.
	 */
	private void setCenterMenuPanel(){
		mCenterMenuPanel = null;
		mCenterMenuItem = new CenterMenuItem();
		mCenterMenuItem.initMenuItem(4);
		mCenterMenuPanel = new CenterMenuPanel(mParent,mCenterMenuItem.getCenterMenuImageIds(),mCenterMenuItem.getCenterMenuNameIds(),mCenterMenuItem.getMenuTag());
		mCenterMenuPanel.setVisibility(View.VISIBLE);
		wm = mParent.getWindowManager();
		mCenterMenuPanel.setWM(wm);
		lp = new WindowManager.LayoutParams(
				mCenterMenuPanel.getCenterMenuAdapterWidth(mParent),
				WindowManager.LayoutParams.WRAP_CONTENT,
				0,
				0,
				WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
				WindowManager.LayoutParams.FLAG_DITHER
				|WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
				PixelFormat.TRANSPARENT
				);
		lp.gravity = Gravity.CENTER;
		mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
	}
	
	
	/**
	 * Footer row; tapping it requests the next page through mMorePageListener.
	 */
	public View getViewMore() {
		LayoutInflater mInflater = (LayoutInflater)mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout v = (LinearLayout)mInflater.inflate(R.layout.rankmain_item_more, null);
		TextView textView=(TextView) v.findViewById(R.id.more);
		textView.setText(R.string.more_content);
		v.setClickable(true);
		v.setFocusable(false);
		v.setOnClickListener(mMorePageListener);
		return v;
	}
	
	/**
	 * Tabs are plain centred TextViews; setOnWMTListenr adds their text, tag, listener and
	 * background.
	 */
	public TextView getViewTime() {
		TextView t1 = new TextView(getContext());		
	    t1.setGravity(Gravity.CENTER);
	    t1.setTextColor(getResources().getColor(R.color.black));
	    t1.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.rank_size));
	    return t1;
	}
	
	/**
	 * A time tab click is ignored while a passed-in catalog is still being applied. In airplane
	 * mode the old time is restored and the placeholder shown. Otherwise the strip is redrawn at
	 * once with the new highlight, and page 1 is requested.
	 */
	protected View.OnClickListener mButtonTimeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mFromOtherPage) {
				RankTimeIDFront = RankTimeID;
			    setRankTimeID((String)v.getTag());
			    mCurrPageIndexFront = mCurrPageIndex;
                mCurrPageIndex = 1;
                mStart =  (mCurrPageIndex -1) * DEFAULT_RECORD_NUM + 1;
                mIsMorePage = false;
                mIsFileExist=mParent.IsFileExist(mSpinnerLeftValue, mSpinnerRightValue, RankTimeID, CM_ActivityList.MAIN_BOOK_RANK, "Book");
                boolean isShowing = dialog.isShowing();
                if (AirplaneMode.isAirplaneModeOn(mParent)) {
                    Toast.makeText(mParent, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
                    setRankTimeID(RankTimeIDFront);
                    mCurrPageIndex = mCurrPageIndexFront;
                    mStart =  (mCurrPageIndex -1) * DEFAULT_RECORD_NUM + 1;
                	initCancelLinearLayout();
                	
                }else {
                mNeedUpdate = true;
                mGetDataSuccess = false;
                // Cancelling restores the old time and page, then redraws and trims the strip so
                // the old tab is highlighted again.
                dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
                        @Override
                        public void cacel() {
                                mNeedUpdate = false;
                                setRankTimeID(RankTimeIDFront);
                                mCurrPageIndex = mCurrPageIndexFront;
                                mStart =  (mCurrPageIndex -1) * DEFAULT_RECORD_NUM + 1;
                                setOnWMTListenr();
                                setRankMore();
                        }
                });
                if(!mIsFileExist && !isShowing){
                        dialog.show();
                }
                setOnWMTListenr();
                setRankMore();
                mParent.sendRequest(mSpinnerLeftValue,mSpinnerRightValue,RankTimeID,mIsFileExist,mRankTypeList,mRankcatalogList,mParam,CM_ActivityList.MAIN_BOOK_RANK,"Book",mStart);
				}
			}	
        }
	};

	/**
	 * Moves to the next page and always fetches it from the network. Cancelling steps the page
	 * back unless a content response has already cleared nCancel.
	 */
	protected View.OnClickListener mMorePageListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			++mCurrPageIndex;
			mStart =  (mCurrPageIndex -1) * DEFAULT_RECORD_NUM + 1;
			mNeedUpdate = true;
			mGetDataSuccess = false;
			mIsFileExist = false;
			nCancel=true;
			isCancelForBackground = false;
			dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
				@Override
				public void cacel() {
					mNeedUpdate = false;
					if(nCancel){
					   --mCurrPageIndex;
					}
				}
			});
			dialog.show();
			if (!mIsMorePage) {
				mParent.sendRequest(mSpinnerLeftValue,mSpinnerRightValue,RankTimeID,mIsFileExist,mRankTypeList,mRankcatalogList,mParam,CM_ActivityList.MAIN_BOOK_RANK,"Book",mStart);
			}
			mIsMorePage = true;
		}
	};
	
	/**
	 * Processes a response; results that arrive while mNeedUpdate is false are dropped. Error
	 * statuses are handled first: "-1" and "7071" show the disconnect dialog and return true,
	 * while other failures return false. Then request 92 (metadata) or 22 (ranking content) is
	 * processed.
	 */
	public synchronized boolean handleResult(final int request) {
		if(!mNeedUpdate){
			mFromOtherPage = false;
			mIsMorePage = false;
			return true;
		}
		
		String status = CM_Utility.getResponseCode(request);
		NLog.i (Tag,"status: "+ status);
		// A failed paging response puts the page index back to the last confirmed page.
		if (mIsMorePage && !"0".equals(status)) {
			mIsMorePage = false;
			mCurrPageIndex = mCurrPageIndexFront;
		}
		if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Only one disconnect dialog is shown at a time. Its retry resends metadata only when
			// the failed request was 92 and this is still the first entry.
			if(!ErrorDialog.isDisconnectDialogShowing()){
				ErrorDialog disconnectDialog = new ErrorDialog(getContext());
				disconnectDialog.showDisconnectDialog(true, status,new ErrorDialogCallback() {
					@Override
					public void resendRequest(boolean start) {
						if(start == true && request == 92 && isFirstIn == true){
							sendRequest();
						}							
					}
				});
			}
			return true;
			
		} else if (status != null && !status.equals("0")&&!status.equals("3114") && CM_Utility.getResponseInfo(status)!=null) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			Toast.makeText(mParent, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
			return false;
			
		} else if(status !=null && (status .equals("3114") || CM_Utility.getResponseInfo(status)==null)){
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			return false;	
		} else if(status == null) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			Toast.makeText(mParent, R.string.bookstore_service_wait,
                    Toast.LENGTH_LONG).show();
			return false;
		}
        switch (request) {
			// Stores the three metadata lists, chooses the left, right and time values, then
			// requests page 1 of the ranking content, which comes back as request 22.
			case 92:
				if (status != null && status.equals("0")) {
					XML.Doc doc = CM_Utility.getSaxData(request);
					if(doc == null){
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}						

						Toast.makeText(mParent, R.string.bookstore_service_wait,
                                Toast.LENGTH_LONG).show();
						return true;
					}
				  mParser.setMDoc(doc);
				  mRankMetadataInfo = mParser.getRankMetadataInfo(mParam);
				  mRankcatalogList = mRankMetadataInfo.getmRankcatalogList();
			      mRanktimeList = mRankMetadataInfo.getmRanktimeList();
			      mRankTypeList = mRankMetadataInfo.getmRankTypeList();
				  // A catalog passed from another page is applied with the same rules as onResume;
				  // afterwards the passed values are cleared so they apply only once.
				  if(mFromOtherPage) {
					  if(mParent.determineSpinnerValue(FromOtherPageCatalogID,mRankcatalogList,mRankTypeList).equalsIgnoreCase("1")){
						  setSpinnerLeftValue(FromOtherPageCatalogID);
					  }else if(mParent.determineSpinnerValue(FromOtherPageCatalogID,mRankcatalogList,mRankTypeList).equalsIgnoreCase("2")){
						  setSpinnerLeftValue("4");
						  setSpinnerRightValue(FromOtherPageCatalogID);
					  }else if(mRankcatalogList!=null&&mRankcatalogList.size()>0){
			                    for(int i=0;i<mRankcatalogList.size();i++){
				                    if(mRankcatalogList.get(i).getMRankcatalogGrade().equalsIgnoreCase("1")){
					                    setSpinnerLeftValue(mRankcatalogList.get(i).getMRankcatalogID());
					                    break;
                                    }
			                    }
		              }
					  if(getSpinnerLeftValue()==null){
		                if(mRankTypeList!=null&&mRankTypeList.size()>0){
		                     setSpinnerLeftValue(mRankTypeList.get(0).getMRankType());
		                }else{
		                	if(mRankcatalogList!=null&&mRankcatalogList.size()>0){
					    		setSpinnerLeftValue("4");
			                    setSpinnerRightValue(mRankcatalogList.get(0).getMRankcatalogID());
				    		}
				    	}
					  }
					  if(mSpinnerLeftValue!=null){
						setRankTimeID(mParent.RankTime(mSpinnerLeftValue,FromOtherPageTime,mRankcatalogList,mRankTypeList,mRanktimeList));
					  }					  
					  mFromOtherPage = false;
					  FromOtherPageCatalogID=null;
					  FromOtherPageTime=null;
				   }else {
				       // With no selection yet, the default is the first grade "1" catalog, then
				       // the first rank type, then "4" with the first catalog; an empty catalog
				       // list goes straight to the first rank type.
				       if(getSpinnerLeftValue()==null){
		                   if(mRankcatalogList!=null&&mRankcatalogList.size()>0){
		                	    for(int i=0;i<mRankcatalogList.size();i++){
	                                if(mRankcatalogList.get(i).getMRankcatalogGrade().equalsIgnoreCase("1")){
	                                   setSpinnerLeftValue(mRankcatalogList.get(i).getMRankcatalogID());
	                                   break;
                                    }
		                        }
			                   if(getSpinnerLeftValue()==null){
			                	    if(mRankTypeList!=null && mRankTypeList.size()>0){
		                                setSpinnerLeftValue(mRankTypeList.get(0).getMRankType());
			                	    }else {
			    				      	setSpinnerLeftValue("4");
			    						setSpinnerRightValue(mRankcatalogList.get(0).getMRankcatalogID());
			    				    }
			                   }
		                   }else if(mRankTypeList!=null&&mRankTypeList.size()>0){
		                	    setSpinnerLeftValue(mRankTypeList.get(0).getMRankType());	                	  
				           }
				       }
					  // Without a time, a rank type marked "3" takes the first time of the first
					  // rank type; anything else takes the first global time.
					  if(RankTimeID==null){
						if(mParent.determineSpinnerValue(mSpinnerLeftValue,mRankcatalogList,mRankTypeList).equalsIgnoreCase("3")){
				          if(mRankTypeList!=null&&mRankTypeList.size()>0){
			                      setRankTimeID(((RanktimeInfo) mRankTypeList.get(0).getmRankTime().get(0)).getmRanktimeID());
		                  }
						}else{
							setRankTimeID(mRanktimeList.get(0).getmRanktimeID());	
					   }
				     }
				  }
					mCurrPageIndex = 1;
			        mStart = 1;
			        mIsFileExist=mParent.IsFileExist(mSpinnerLeftValue, mSpinnerRightValue, RankTimeID, CM_ActivityList.MAIN_BOOK_RANK, "Book");
			        mParent.sendRequest(mSpinnerLeftValue,mSpinnerRightValue,RankTimeID,mIsFileExist,mRankTypeList,mRankcatalogList,mParam,CM_ActivityList.MAIN_BOOK_RANK,"Book",mStart);
				}
				break;
			// Content for the current key. nCancel is cleared at once, so a cancel arriving now no
			// longer steps the page back.
			case 22:
				if (status != null && status.equals("0")) {
					nCancel=false;
				    setCatalogID();
				    XML.Doc doc = CM_Utility.getSaxData(
							request, mCatalogID);
					// A missing stored document gets exactly one resend; a second miss shows the
					// wait toast and rolls back any paging.
					if (doc == null) {
						if(!(mGetDataSuccess)){
							mGetDataSuccess=true;
							mParent.sendRequest(mSpinnerLeftValue, mSpinnerRightValue, RankTimeID, mIsFileExist, mRankTypeList, mRankcatalogList, mParam, CM_ActivityList.MAIN_BOOK_RANK, "Book", mStart);
							return true;
						}
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						Toast.makeText(mParent,
								R.string.bookstore_service_wait, Toast.LENGTH_LONG)
								.show();
						if (mIsMorePage) {
							mIsMorePage = false;
							mCurrPageIndex = mCurrPageIndexFront;
						}
						return true;
					}
					mTotalCount = parseTotalCountFromXml(doc);							
					
					// On first entry, an empty result is requested once more before the empty view
					// is shown.
					if(mTotalCount==0&&isFirstIn){
					     isFirstIn=false;
					     mGetDataSuccess=false;
					     mParent.sendRequest(mSpinnerLeftValue, mSpinnerRightValue, RankTimeID, mIsFileExist, mRankTypeList, mRankcatalogList, mParam, CM_ActivityList.MAIN_BOOK_RANK, "Book", mStart);
					     return true;
				    }
							
					SpecialRankContent mSpecialRankContent = new SpecifiedRank_XMLDataParser(doc).getSpecialRankContent();

					// Only a non-empty page changes the list: a new selection replaces it and
					// paging appends. An empty page leaves the earlier rows in place.
					if (mSpecialRankContent.getContentList() != null && mSpecialRankContent.getContentList().size() > 0) {
						if (mContentList == null) {
							mContentList = new ArrayList<RankContent>();
						}
						if (mContentList != null && !mIsMorePage) {
							mContentList.clear();
						}

				        for(int i=0;i<mSpecialRankContent.getContentList().size();i++)
					    {
					    mContentList.add((RankContent) mSpecialRankContent.getContentList().get(i));
					    }

				        // Realigns the page index with the loaded count. Page 1 with 45 rows
				        // becomes 2 (20 < 45). Page 2 with only 20 rows drops to 1 (20 >= 20).
				        // Page 2 with 40 rows stays 2.
				        if (mCurrPageIndex * DEFAULT_RECORD_NUM < mContentList.size()) {
							++mCurrPageIndex;
						}

						if (((mCurrPageIndex - 1) * DEFAULT_RECORD_NUM) >= mContentList.size()) {
							--mCurrPageIndex;
						}
					}

											
					// The first render swaps the placeholder for the orientation's layout; the
					// init flags keep the spinners' setSelection callbacks from sending requests.
					if(isCancelForBackground){
						initAction();
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)  
				        {  
							removeAllViews();
							addView(mLinearLayout);
				        }  
				        else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)  
				        {  
				        	removeAllViews();
				        	addView(mLinearLayout_config);
				        }
						initSpinnerLeft = true;
						if(mSpinnerLeftValue.equalsIgnoreCase("4")){
							initSpinnerRight = true;}
					}    
					// Render order: spinners first, then the full time strip, then trimming (which
					// needs the full strip), then the list.
					getSpinnerLeftList();
					getSpinnerRightList();
					setOnWMTListenr();
					setRankMore();
					initData();
				    if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
                    // The shown state becomes the new "Front" snapshot for later cancels.
                    // mNeedUpdate is cleared so stray responses are ignored until the next
                    // request.
                    mSpinnerLeftValueFront=mSpinnerLeftValue;
                    mSpinnerRightValueFront=mSpinnerRightValue;
                    RankTimeIDFront=RankTimeID;
                    mCurrPageIndexFront = mCurrPageIndex;
                    FromOtherPageTime=null;
                    isCancelForBackground=false;
                    mFromOtherPage = false;
                    isFirstIn=false;
                    mGetDataSuccess=true;
                    mNeedUpdate=false;
				}
					break;
			default:
				break;
		}
		return true;
	}
	  /**
	   * Binds ranking rows with one of two row layouts: a plain row when the left value is "4",
	   * and otherwise a row with a catalog tag and up to three comments. Row numbers are
	   * (mCurrPage-1)*20+position+1.
	   */
	  private final class EditNameCountMarkBlockAdapter extends BaseAdapter {
			protected Context mContext;
			protected LayoutInflater mInflater;
			protected ArrayList<RankContent> contentList;
			protected int mCurrPage;
	  
		    /**
		     * The item argument is not stored; the list passed in is used directly, so changes to
		     * mContentList show up after notifyDataSetChanged.
		     */
		    public EditNameCountMarkBlockAdapter(Context context,ArrayList<RankContent> rank, int item,int currentPage) {
				mContext = context;
				mInflater =(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				contentList = rank;
				mCurrPage = currentPage;
		    }
      
			public void updateList(ArrayList<RankContent> list, int item,int currentPage) {
			    contentList = list;
			    mCurrPage = currentPage;
		    }
	  
	        @Override
	        public View getView(final int position, View v, ViewGroup parent) {
		    ViewCache views;
	        // Screen width and column widths used to limit the name's width so the rank value
	        // stays visible.
	        int screenWidth =mParent.getWindowManager().getDefaultDisplay().getWidth();
	        int Rank_label_Width=(int) mContext.getResources().getDimension(R.dimen.Rank_label_Width);
	        int Rank_catalogID_Width=(int) mContext.getResources().getDimension(R.dimen.Rank_catalogID_Width);
	        int Rank_user_Width=(int) mContext.getResources().getDimension(R.dimen.Rank_user_Width);
	        int Rank_size_Width=(int) mContext.getResources().getDimension(R.dimen.Rank_size_Width);
            if(mSpinnerLeftValue.equalsIgnoreCase("4")){
			if (v == null) {
				v = mInflater.inflate(R.layout.rank_child_item, null);
				views = new ViewCache();
				views.label = (TextView) v
						.findViewById(R.id.rank_child_item_label);
				views.catalogID = (TextView) v
						.findViewById(R.id.rank_catalogID_item_data);
				views.name = (TextView) v
						.findViewById(R.id.rank_child_item_data);
				views.value = (TextView) v
				        .findViewById(R.id.rank_child_item_value);
				
				v.setTag(views);
			}else {
				views = (ViewCache) v.getTag();
			}
			 
			// Opens the book details with the content id from mContentList, the same list that
			// initData handed to this adapter.
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent1 = new Intent(mParent,BookAbstract.class);
					intent1.putExtra("CONTENT_ID_TAG",mContentList.get(position).getContentID());
					mParent.startActivity(intent1);
				}
			});
			
			// With mCurrPage 1 and position 4 the label reads "5.".
			views.label.setText(Integer.toString((mCurrPage - 1) * DEFAULT_RECORD_NUM + position + 1)+".");
			views.name.setText(contentList.get(position).getContentName());
						
			if(contentList.get(position).getRankValue()!=null){ 
				views.value.setVisibility(View.VISIBLE);
				views.value.setText("("+contentList.get(
				position).getRankValue()+mParent.getString(R.string.rcm_book_phonenum2)+")");
				// The name's width is the screen width minus the label and user columns and
				// rank_size times (digits of the value + digits of the label number - 1); value
				// "1234" with label "12" subtracts 5 rank_size units.
				views.name.setMaxWidth(screenWidth-Rank_label_Width-Rank_user_Width-Rank_size_Width*(contentList.get(position).getRankValue().length()+Integer.toString((mCurrPage - 1) * DEFAULT_RECORD_NUM + position + 1).length()-1));
			}else{
				views.value.setVisibility(View.GONE);
				views.name.setMaxWidth(screenWidth);
			}
			
			v.setBackgroundResource(R.drawable.list_item_bg);
            }else{
            	if (v == null) {
    				v = mInflater.inflate(R.layout.rank_comment_item, null);
    				views = new ViewCache();
    				views.label = (TextView) v
    				        .findViewById(R.id.rank_comment_item_label);					
    				views.catalogID = (TextView) v
    				        .findViewById(R.id.rank_catalogID_item_data);
    				views.name = (TextView) v
    				        .findViewById(R.id.rank_comment_name_data);
    				views.value = (TextView) v
    				        .findViewById(R.id.rank_comment_user_value);
    				views.bookabstract = (LinearLayout) v
                            .findViewById(R.id.rank_comment_item_layout);
    				
    				v.setTag(views);
    			}else {
    				views = (ViewCache) v.getTag();
    			}
                views.label.setText(Integer.toString((mCurrPage - 1) * DEFAULT_RECORD_NUM + position + 1)+".");
                
                if(contentList.get(position).getcatalogName()!=null){        	
                	views.catalogID.setVisibility(View.VISIBLE);
                	// Shows the first two characters of the catalog name in brackets. Tapping it
                	// broadcasts the catalog name and id, then brings the main screen forward or
                	// tells it to open its book page.
                	views.catalogID.setText("["+contentList.get(position).getcatalogName().substring(0, Math.min(2, contentList.get(position).getcatalogName().length()))+"]");  
                	views.catalogID.setFocusable(false);
                	views.catalogID.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent("com.renvilia.reader.ui.BOOKCLASSIC");
						i.putExtra("SharedName", "BookClassic");
				    	i.putExtra("BookClassicName", contentList.get(position).getcatalogName());
				    	i.putExtra("BookClassicNameId", contentList.get(position).getCatalogID());
						mContext.sendBroadcast(i);
						if(NewMainScreen.Instance_2()==null)
						{
							Intent intent = new Intent(mContext, NewMainScreen.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							mParent.startActivity(intent);
						}else{
					        NewMainScreen.Instance_2().startHomePage("book");
						}
						
					}
                	});
                }else{
                	views.catalogID.setVisibility(View.GONE);
                }
                
                if(contentList.get(position).getRankValue()!=null){ 
    				views.value.setVisibility(View.VISIBLE);
    				views.value.setText("("+contentList.get(
    				position).getRankValue()+mParent.getString(R.string.rcm_book_phonenum2)+")");
    				if(contentList.get(position).getcatalogName()!=null){
    					views.name.setMaxWidth(screenWidth-Rank_label_Width-Rank_catalogID_Width-Rank_user_Width-Rank_size_Width*(contentList.get(position).getRankValue().length()+Integer.toString((mCurrPage - 1) * DEFAULT_RECORD_NUM + position + 1).length()-1));
    				}else{
    					// Without a catalog tag the catalog column is not subtracted, and only the
    					// value's length counts.
    					views.name.setMaxWidth(screenWidth-Rank_label_Width-Rank_user_Width-Rank_size_Width*contentList.get(position).getRankValue().length());
    				}
    			}else{
    				views.value.setVisibility(View.GONE);
    				if(contentList.get(position).getcatalogName()!=null){
    				    views.name.setMaxWidth(screenWidth);
    				}else{
    				    views.name.setMaxWidth(screenWidth);
    				}
    			}
                views.name.setText(contentList.get(position).getContentName());
                
                views.bookabstract.setFocusable(true);
                views.bookabstract.setOnClickListener(new View.OnClickListener() {
                	
                	@Override
                    public void onClick(View v) {
                            Intent intent1 = new Intent(mParent,BookAbstract.class);
                            intent1.putExtra("CONTENT_ID_TAG",mContentList.get(position).getContentID());
                            mParent.startActivity(intent1);                     
                    }
                });
                
            	// A recycled row may still hold a comment view as its second child from an earlier
            	// item; it is removed so comments do not carry over between books.
            	if (((ViewGroup)v).getChildCount() == 2) {                        
	                ((ViewGroup)v).removeViewAt(1);
                }
                //在线阅读图书名称旁边的图书评论
                if (contentList.get(position).getmRankComment() != null && contentList.get(position).getmRankComment().size() != 0 && ((ViewGroup)v).getChildCount() < 2) {
                	mBookDesc = new TextViewMultilineEllipse(mParent);
                    mBookDesc.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
                    mBookDesc.setEllipsis("...");
                    mBookDesc.setEllipsisMore("");
                    mBookDesc.setMaxLines(3);
                    mBookDesc.setTextColor(mParent.getResources().getColor(R.color.loading_data_cancel_color));
                    mBookDesc.setTextSize((int)mContext.getResources().getDimension(R.dimen.LoadingCanelView_Text3_Size));
                    mBookDesc.setPadding((int)mContext.getResources().getDimension(R.dimen.RankList_child_item_T3_L), 0, (int)mContext.getResources().getDimension(R.dimen.RankList_child_item_T3_R), (int) mContext.getResources().getDimension(R.dimen.rank_comment_paddingbottom));
               

                    // At most the first three comments are shown, one per line, each author passed
                    // through getPhoneNumberWithStar. The first line uses ":  " and the later
                    // lines ":".
                    if (contentList.get(position).getmRankComment() != null && contentList.get(position).getmRankComment().size() != 0) {
                       if (contentList.get(position).getmRankComment().size() == 1) {
                            mBookDesc.setText(getPhoneNumberWithStar(((RankComment) contentList.get(position).getmRankComment().get(0)).getFromUser())+ ":  " + ((RankComment) contentList.get(position).getmRankComment().get(0)).getContent());
                       } else if (contentList.get(position).getmRankComment().size() == 2) {
                            mBookDesc.setText(getPhoneNumberWithStar(((RankComment) contentList.get(position).getmRankComment().get(0)).getFromUser())+ ":  " + ((RankComment) contentList.get(position).getmRankComment().get(0)).getContent()+ "\n"
                                            + getPhoneNumberWithStar(((RankComment) contentList.get(position).getmRankComment().get(1)).getFromUser())+ ":" + ((RankComment) contentList.get(position).getmRankComment().get(1)).getContent());
                       } else{
                            mBookDesc.setText(getPhoneNumberWithStar(((RankComment) contentList.get(position).getmRankComment().get(0)).getFromUser())+ ":  " + ((RankComment) contentList.get(position).getmRankComment().get(0)).getContent()+ "\n"
                                            + getPhoneNumberWithStar(((RankComment) contentList.get(position).getmRankComment().get(1)).getFromUser())+ ":" + ((RankComment) contentList.get(position).getmRankComment().get(1)).getContent()+ "\n"
                                            + getPhoneNumberWithStar(((RankComment) contentList.get(position).getmRankComment().get(2)).getFromUser())+ ":" + ((RankComment) contentList.get(position).getmRankComment().get(2)).getContent());
                       }
                       ((ViewGroup)v).addView(mBookDesc);
                    }
                }
                
                v.setBackgroundResource(R.drawable.list_item_bg);
            }
       return v;
	}					
			
	@Override
	public int getCount() {
		// A null list reports zero rows rather than throwing.
		return contentList!=null?contentList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

		/**
		 * View holder kept in each row's tag; bookabstract is only looked up in the comment row
		 * layout.
		 */
		class ViewCache {
			/*
			 * 书排行榜
			 */
			public TextView label;
			public TextView catalogID;
			public TextView name;
			public TextView value;
			public LinearLayout bookabstract;
		}
	}
	
	/**
	 * Attaches the placeholder; callers clear this view first, since the placeholder cannot be
	 * added while it still has a parent. Its second text is hidden for the PROXY_WIFI and
	 * PROXY_NET proxy types and shown for all others.
	 */
	private void showCancelView(){
		addView(mCancelLinearLayout);
		if (CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI 
				|| CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NET) {
			mCancelViewText.setVisibility(View.GONE);
		}else {
			mCancelViewText.setVisibility(View.VISIBLE);
		}
	}
	
}
