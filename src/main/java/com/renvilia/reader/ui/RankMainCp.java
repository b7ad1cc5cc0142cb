/*
 * Shows a paged ranking list with a left spinner, a right spinner and a row of time tabs above it,
 * and fetches its data in two steps. Request 123 loads the provider list that fills the spinners
 * and tabs, and its successful result chains straight into request 124. Request 124 loads 20 rows
 * for the current selection, and handleResult builds or refreshes the whole screen from it. Each
 * user action saves the current selection and page into the "Front" fields, sets mNeedUpdate and
 * sends 124, and the shared progress dialog's cancel action restores those saved values. The
 * cancel view stands in for the list until the first successful 124 result, and
 * isCancelForBackground tracks which of the two is shown.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.renvilia.reader.ui.common.StringUtil;
import com.renvilia.reader.ui.content.CpRankContent;
import com.renvilia.reader.ui.content.CpRankInfo;
import com.renvilia.reader.ui.content.CpSpecialRankContent;
import com.renvilia.reader.ui.content.CpSpecifiedRank_XMLDataParser;
import com.renvilia.reader.ui.content.XMLDataParser_CpRank;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class RankMainCp extends AbstractContentView implements OnItemSelectedListener{
	private static final String	Tag 	     		= "RankMainCp";
	/**
	 * The hosting activity, used as the Context for inflating views, showing toasts and starting
	 * activities.
	 */
	private RankListActivity mParent;
	private FrameLayout mParentContent = null;
	/**
	 * Result of CM_Utility.isFileExist for the current request key. It is passed to
	 * CM_Utility.Get, and when it is true the progress dialog is not shown.
	 */
	private boolean mIsFileExist = false;
	/**
	 * Set in onResume when the data map carries "tab_cpid". While it is set, the 123 result adopts
	 * the requested selection and taps on time tabs are ignored.
	 */
	private boolean mFromOtherPage = false;
	private ListView mList;
	private TextView mEmpty;
    /**
     * One progress dialog shared by every request path. Each path replaces its cancel action
     * before showing it, so a cancel runs only the action set most recently.
     */
    private ProgressAlertDialog dialog;
    private EditNameCountMarkBlockAdapter	mAdapter;
    /**
     * Parsed from the 123 result. It is the only source for the left spinner entries, the right
     * spinner entries of the matching left id, and the time tabs.
     */
    private ArrayList<CpRankInfo> mCpRankInfoList;
    
    /**
     * Static pointer to the most recently constructed instance, handed out by Instance().
     */
    private static RankMainCp mSelf;
    /**
     * Writes the static isFirstIn, which allows one retry of request 124 on a zero count and gates
     * resends from the disconnect dialog.
     */
    public void setFirst(boolean isfrist){
    	this.isFirstIn=isfrist;
    }
    
    /**
     * True while the cancel view is attached instead of the list. While it is true, a 124 result
     * re-attaches the layout and rebuilds the spinner adapters. It becomes false after a
     * successful 124 result and true again when the cancel view returns.
     */
    private boolean isCancelForBackground = true;
    
    private LinearLayout mLeftLinearlayout;
    
    private LinearLayout mRightLinearlayout;

    private LinearLayout mLinearLayout;
    
	private LinearLayout mLinearLayout_config;
    
	/**
	 * Set by a load-more. It makes the 124 result append rows instead of replacing them, and makes
	 * initData notify the adapter instead of setting it again.
	 */
	private boolean mIsMorePage = false;
	
	/**
	 * True when the selected left entry has more than three time tabs, so only a window of three
	 * is shown with arrow labels.
	 */
	private boolean mRankTimeMore = false;
	
    private Spinner mSpinnerLeft;
    
    private Spinner mSpinnerRight;
    
    private HorizontalScrollView mHorizontalScrollView;
    
    /**
     * Static gate read first in handleResult. When it is false the result is discarded, and every
     * cancel action clears it.
     */
    private static boolean mNeedUpdate;
    
   
    private ArrayList<String> mSpinnerLeftIDList;
    
    private ArrayList<String> mSpinnerLeftNameList;
    
    private ArrayList<String> mSpinnerRightIDList;
    
    private ArrayList<String> mSpinnerRightNameList;
    
    /**
     * Current left spinner id, the first part of every 124 request and cache key.
     */
    private String mSpinnerLeftValue;
    
    /**
     * Left id saved before a change, restored by a cancel and refreshed after each successful 124
     * result.
     */
    private String mSpinnerLeftValueFront;
    
    private String mSpinnerRightValue;
    
    /**
     * Right id saved before a change, restored when a right spinner change is cancelled.
     */
    private String mSpinnerRightValueFront;
    
    /**
     * Current time id, taken from the tag of a time tab. It is the third part of the request key.
     */
    private String RankTimeID;
    
    /**
     * Time id saved before a change, restored by the cancel actions.
     */
    private String RankTimeIDFront;
    
	/**
	 * When set, the next left onItemSelected callback is swallowed, so the callback caused by
	 * setSelection or setAdapter sends no request.
	 */
	private boolean initSpinnerLeft;
	
	private boolean initSpinnerRight;
	
	/**
	 * Static. It allows one extra 124 request when the total is zero, and it lets the disconnect
	 * dialog resend. A successful 124 result clears it.
	 */
	private static boolean isFirstIn;
	
	private View mView;
	
	private ArrayAdapter<String> adapterLeft;
	
	private ArrayAdapter<String> adapterRight;
    
	private LayoutInflater mCancelInflater;

	/** loading_data_cancel_view: its root is the app's LoadingCancelView (a RelativeLayout) */
	private ViewGroup mCancelLinearLayout;

	private TextView mCancelViewText = null;
	
	/**
	 * Cache key of the 124 result, built by setCatalogID just before the cached document is read.
	 */
	private String mCatalogID = null;
	
	/**
	 * Provider id requested through "tab_cpid", applied only if it occurs in mCpRankInfoList.
	 */
	private String FromOtherPageCpID = null;

	private String FromOtherPageRankStandardId = null;
	
	private String FromOtherPageCpTime = null;
	
	private XMLDataParser_CpRank mParser;
	
	/**
	 * One-based record offset of the requested page, always (page - 1) * 20 + 1. Page 3 gives 41.
	 */
	private int mStart = 1;
	
	/**
	 * totalRecordCount of the last 124 result. Zero switches the list to the empty text, and a
	 * value above the rows loaded adds the footer.
	 */
	private int mTotalCount = 0;
	
	/**
	 * Set to 1 by the constructor and to 0 by onDestroy. Returned by status().
	 */
	private int status = 0;

	private int mCurrPageIndex = 1;
	
	/**
	 * Page index saved before a change. Cancels and failed load-mores restore it.
	 */
	private int mCurrPageIndexFront = 1;
	
	/**
	 * Rows shown in the list. A first-page result replaces them and a load-more appends to them,
	 * and the adapter holds this same list.
	 */
	private ArrayList<CpSpecialRankContent> mContentList;

	private LayoutInflater mInflater2;

	private LinearLayout mTimeLinearLayout;
	
	private TextView mTimeView;
	
	private TextView mRankTimeRight;
	
	private TextView mRankTimeLeft;
	
	/**
	 * Number of time entries for the selected left id, set by setOnWMTListenr. setRankMore and the
	 * tab scroll snap compare it with 4 and 5.
	 */
	private int mRankTimeNum =0;
	
	/**
	 * Horizontal scroll offset of the tab row, read on each move and up event.
	 */
	private float mTouch = 0;
	
	/**
	 * Width in pixels of one time tab in the current orientation. The snap logic compares the
	 * scroll offset with half and whole multiples of it.
	 */
	private int mTimeWidth ;
		    
    /**
     * Page size sent with each 124 request. It is also used in offsets, page arithmetic and row
     * numbers.
     */
    private static final int DEFAULT_RECORD_NUM = 20;
    
    private WindowManager  wm;
    
    private CenterMenuItem  mCenterMenuItem = null;
    
	private WindowManager.LayoutParams  lp;
	
	private CenterMenuPanel mCenterMenuPanel;
	
	/**
	 * Extras from the caller. onResume reads three keys from it and then clears it, so each extra
	 * is used only once.
	 */
	private HashMap<String, String>mDataMap = new HashMap<String, String>();

	/**
	 * Cleared when a successful 124 result is parsed. A load-more cancel decrements the page only
	 * while it is still true.
	 */
	private boolean nCancel = true;
	
	/**
	 * Once set, the spinner list builders stop calling setAdapter and reuse the adapter already
	 * installed.
	 */
	private boolean configchange = false;
	
	/**
	 * Cleared before every 124 request. It lets a missing cached document trigger exactly one
	 * retry, and success sets it again.
	 */
	private boolean mGetDataSuccess = false;
	/**
	 * One-based position of the selected time tab among all tabs, set by setOnWMTListenr. With 5
	 * tabs and the third selected it is 3.
	 */
	private int mTimeNum;
	
	/**
	 * Stays on the cancel view until data arrives. Nothing is requested here; onResume starts the
	 * first load.
	 */
	public RankMainCp(RankListActivity parent,HashMap<String, String> dataMap) {
		super(parent,dataMap);
		mSelf = this;
		this.mParent = parent;
		mParentContent = this ;
		mDataMap = dataMap;
		this.setBackgroundResource(R.color.new_background_color);
		mCancelInflater = (LayoutInflater) mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The loading/cancel view is inflated once and re-added by showCancelView whenever the
		// list is taken down.
		mCancelLinearLayout = (ViewGroup) mCancelInflater.inflate(R.layout.loading_data_cancel_view, null);
		mCancelViewText = (TextView) mCancelLinearLayout.findViewById(R.id.loading_data_cancel_view2);
		mInflater2 = LayoutInflater.from(mParent);
		// The portrait and landscape layouts are both inflated up front. initAction points the
		// view fields into one of them, and only that one is attached.
		mLinearLayout = (LinearLayout) mInflater2.inflate(R.layout.rank_main_list, null);
		mLinearLayout_config = (LinearLayout) mInflater2.inflate(R.layout.rank_main_list_config, null);
		mTimeLinearLayout=(LinearLayout) mLinearLayout.findViewById(R.id.Rank_Time_layout);
 	    mEmpty=(TextView)mLinearLayout.findViewById(R.id.loading_data_empty_view1);
		mEmpty.setVisibility(TextView.GONE);
		mNeedUpdate = true;
		initSpinnerLeft = true;
		initSpinnerRight = true;
		isFirstIn = true;
		status = 1;
		mCurrPageIndex = 1;
		mParser = new XMLDataParser_CpRank();
		// Field initializers run before this constructor body, so mMorePageListener is already set
		// when the footer attaches it.
		mView = getViewMore();
		mSpinnerLeftIDList = new ArrayList<String>();
		mSpinnerLeftNameList = new ArrayList<String>();
		mSpinnerRightIDList = new ArrayList<String>();
		mSpinnerRightNameList = new ArrayList<String>();
		dialog = new ProgressAlertDialog(mParent);
		dialog.initDialog();
		// Default cancel action before any request path sets its own. It stops result handling and
		// puts the cancel view back.
		dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
			
			@Override
			public void cacel() {
				mNeedUpdate = false;
				mParentContent.removeAllViews();
				showCancelView();
				isCancelForBackground  = true;
			}
		});
		mParentContent.removeAllViews();
		showCancelView();
	}

	@Override
	protected void onConfigurationChanged() {		
	}
	
	@Override
	protected void changeVersion(String version, String currentUserId) {
		
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}
	
	public void setDataMap(HashMap<String, String> dataMap)
	{
		mDataMap = dataMap;
	}
    public static RankMainCp Instance() {
    	return mSelf;
    }
    
	public String getSpinnerLeftValue(){
		return mSpinnerLeftValue;
	}
	
	public void setSpinnerLeftValue(String item){
		mSpinnerLeftValue = item;
	}
	
	public String getSpinnerRightValue(){
		return mSpinnerRightValue;
	}
	
	public void setSpinnerRightValue(String item){
		mSpinnerRightValue = item;
	}
	
	public String getRankTimeID(){
		return RankTimeID;
	}
	
	public void setRankTimeID(String RankTime){
		RankTimeID = RankTime;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	/**
	 * Builds the key under which the 124 result is cached, and it must match the key sent with the
	 * request. Concatenating null gives "null", so with left "A", right "B" and time "T", page 1
	 * gives "A_B_T_null", the same as the literal keys used for first-page requests. Later pages
	 * give "A_B_T", as the load-more requests use.
	 */
	private void setCatalogID(){
		if(mStart == 1){
			mCatalogID = mSpinnerLeftValue + "_" + mSpinnerRightValue + "_" + RankTimeID + "_" + null; 
		}else{
			mCatalogID = mSpinnerLeftValue + "_" + mSpinnerRightValue + "_" + RankTimeID; 
		}

	}

	/**
	 * Reads the requested selection from the data map, then either reloads the full chain or
	 * re-requests page 1 of the current or requested selection.
	 */
	protected void onResume() {
		FromOtherPageCpID = mDataMap.get("tab_cpid");
		FromOtherPageRankStandardId =
				mDataMap.get("tab_physicalranktype");
		FromOtherPageCpTime =
				mDataMap.get("tab_ranktime");
		if ( FromOtherPageCpID != null )
		{
			mFromOtherPage = true;
		}
		// Clearing the map makes the extras apply to this resume only.
		mDataMap.clear();
	      // onPause sets isScreenOn. This branch therefore runs on a resume without a preceding
	      // pause, or one bringing a seller id while content is shown, and it reloads page 1 for
	      // the current or requested selection. The branch at the bottom runs after a pause.
	      if( ! CM_Utility.isScreenOn || (FromOtherPageCpID != null && !isCancelForBackground) ){
	    	  // The cancel view is still up, so nothing has loaded. The whole chain restarts from
	    	  // request 123.
	    	  if(isCancelForBackground){
	    		  mNeedUpdate = true;
				  sendRequest(false);
	    	  }else{
	    		  // A requested id is applied only if it appears in the loaded list. A requested
	    		  // right id or time id is checked only within the provider that matches the
	    		  // requested provider id.
	    		  if(mFromOtherPage){
	    			  int i;
	    			  NLog.i(Tag, FromOtherPageCpID + FromOtherPageRankStandardId + FromOtherPageCpTime);
	    			  	if( mCpRankInfoList != null && mCpRankInfoList.size() != 0){
		    			  	for(i = 0; i < mCpRankInfoList.size(); i++){
		    			  		NLog.i(Tag, "CpId: " + mCpRankInfoList.get(i).getmCpInfo().getmCpId());
		    			  		if(mCpRankInfoList.get(i).getmCpInfo().getmCpId().equalsIgnoreCase(FromOtherPageCpID)){
					    			  
		    			  				// Setting the init flag swallows the spinner callback that
		    			  				// the next rebuild triggers, so only the request below is
		    			  				// sent.
		    			  				if( ! this.getSpinnerLeftValue().equalsIgnoreCase(FromOtherPageCpID)){
		    		    			  		this.setSpinnerLeftValue(FromOtherPageCpID);
		    		    			  		initSpinnerLeft = true;
		    		    			  	}
					    			  
					    			  		int n;
					    			  		for(n = 0; n < mCpRankInfoList.get(i).getmRankStandardList().size(); n++){
					    			  			NLog.i(Tag, "StandarId: " + mCpRankInfoList.get(i).getmRankStandardList().get(n).getmRankStandarId());
					    			  			if(mCpRankInfoList.get(i).getmRankStandardList().get(n).getmRankStandarId().equalsIgnoreCase(FromOtherPageRankStandardId))
					    			  				if( ! this.getSpinnerRightValue().equalsIgnoreCase(FromOtherPageRankStandardId))
					    			  				{
					    			  					this.setSpinnerRightValue(FromOtherPageRankStandardId);
					    			  					initSpinnerRight = true;
					    			  				}
					    			  		}
					    			  
					    			  		for(n = 0; n < mCpRankInfoList.get(i).getmRankTimeList().size(); n++){
					    			  			NLog.i(Tag, "RanktimeID: " + mCpRankInfoList.get(i).getmRankTimeList().get(n).getmRanktimeID());
					    			  			if(mCpRankInfoList.get(i).getmRankTimeList().get(n).getmRanktimeID().equalsIgnoreCase(FromOtherPageCpTime))
					    			  				this.setRankTimeID(FromOtherPageCpTime);
					    			  		}
		    			  		}
		    			  	}
	    			  }
		    			  // The requested ids are cleared whether or not they matched, so a later
		    			  // resume does not apply them again.
		    			  FromOtherPageCpID = null;
		    			  FromOtherPageRankStandardId = null;
		    			  FromOtherPageCpTime = null;
	    		  }
    		      // The page is saved before being reset to 1, so a cancel can restore it.
    		      this.mCurrPageIndexFront = this.mCurrPageIndex;
				  this.mCurrPageIndex = 1;
				  this.mStart = (this.mCurrPageIndex - 1) * DEFAULT_RECORD_NUM + 1;
				  this.mIsFileExist = CM_Utility.isFileExist(124, CM_ActivityList.MAIN_CP_RANK, mSpinnerLeftValue + "_" + mSpinnerRightValue + "_" + RankTimeID + "_" + "null");
				  boolean isShowing = dialog.isShowing();  
				  // A cancel here restores left, right, time and page from the Front copies and
				  // clears mFromOtherPage.
				  dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
						
						@Override
						public void cacel() {
							mNeedUpdate = false;
							mFromOtherPage = false;
							  setSpinnerLeftValue(mSpinnerLeftValueFront);
					    	  setSpinnerRightValue(mSpinnerRightValueFront);
					    	  setRankTimeID(RankTimeIDFront);
					    	  mCurrPageIndex = mCurrPageIndexFront;
						}
					});
				  // A cached first page loads without a dialog. The dialog is also not shown
				  // twice.
				  if ( ! this.mIsFileExist
						  &&	 !isShowing) {
					  dialog.show();
				  }
				  mNeedUpdate = true;
					mGetDataSuccess = false;
				  CM_Utility.Get(124, CM_Utility.buildGetCpSpecifiedRankParam(mSpinnerLeftValue, mSpinnerRightValue, RankTimeID, Integer.toString(mStart), "" + DEFAULT_RECORD_NUM), CM_ActivityList.MAIN_CP_RANK, this.mIsFileExist, mSpinnerLeftValue + "_" + mSpinnerRightValue + "_" + RankTimeID + "_" + "null");
	    	  }
	      }
	      // This branch runs after a pause. It reloads only when the cancel view is up, and it
	      // resets the flag so a later resume without a pause takes the first branch again.
	      if( CM_Utility.isScreenOn ){
	    	  if(isCancelForBackground){
	    		  mNeedUpdate = true;
				  sendRequest(false);
	    	  }
		      CM_Utility.isScreenOn = false;
	      }
	}

	/**
	 * Sets the flag that the next onResume reads to tell a resume after a pause from one without.
	 */
	protected void onPause() {
		CM_Utility.isScreenOn = true;
	}



	/**
	 * Releases the menu panel and menu item and sets status to 0.
	 */
	public void onDestroy() {
		status = 0;
		if (mCenterMenuPanel != null){
			mCenterMenuPanel.clear();
		    mCenterMenuPanel = null;
		}
		if (mCenterMenuItem != null){
			mCenterMenuItem.clear();
	    	mCenterMenuItem = null;
		}
	}
	public int status()
	{
		return status;
	}
 
/**
 * Points every view field at the views of the layout for the current orientation. Callers attach
 * the same layout afterwards. An orientation that is neither portrait nor landscape leaves the
 * fields unchanged. Both arrow labels start hidden until setRankMore decides.
 */
private void initAction(){
	  if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			mList=(ListView)mLinearLayout.findViewById(R.id.rank_detail_list);
	 		mEmpty=(TextView)mLinearLayout.findViewById(R.id.loading_data_empty_view1);
	 		mHorizontalScrollView = (HorizontalScrollView)mLinearLayout.findViewById(R.id.Rank_Time_scorll);
			mTimeLinearLayout = (LinearLayout)mLinearLayout.findViewById(R.id.Rank_Time_layout);
	    	mRightLinearlayout = (LinearLayout)mLinearLayout.findViewById(R.id.Rank_Time_Right_layout);
	    	mLeftLinearlayout = (LinearLayout)mLinearLayout.findViewById(R.id.Rank_Time_Left_layout);
	    	mSpinnerLeft = (Spinner)mLinearLayout.findViewById(R.id.leftspinner);
	    	mSpinnerRight = (Spinner)mLinearLayout.findViewById(R.id.rightspinner);
	    	mSpinnerRight.setVisibility(Spinner.VISIBLE);
			mRightLinearlayout.setVisibility(Spinner.VISIBLE);
		    mLeftLinearlayout.setVisibility(Spinner.VISIBLE);
			mRankTimeRight = (TextView)mLinearLayout.findViewById(R.id.Rank_Time_Right);
		    mRankTimeLeft = (TextView)mLinearLayout.findViewById(R.id.Rank_Time_Left);
		      mRankTimeRight.setVisibility(TextView.GONE);
		      mRankTimeLeft.setVisibility(TextView.GONE);
       }
       else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
		mList=(ListView)mLinearLayout_config.findViewById(R.id.rank_detail_list_config);
	    mEmpty=(TextView)mLinearLayout_config.findViewById(R.id.loading_data_empty_view1_config);
       	mHorizontalScrollView = (HorizontalScrollView)mLinearLayout_config.findViewById(R.id.Rank_Time_scorll_config);
		mTimeLinearLayout = (LinearLayout)mLinearLayout_config.findViewById(R.id.Rank_Time_layout_config);
    	mRightLinearlayout = (LinearLayout)mLinearLayout_config.findViewById(R.id.Rank_Time_Right_layout_config);
    	mLeftLinearlayout = (LinearLayout)mLinearLayout_config.findViewById(R.id.Rank_Time_Left_layout_config);
		mSpinnerLeft = (Spinner)mLinearLayout_config.findViewById(R.id.leftspinner_config);
		mSpinnerRight = (Spinner)mLinearLayout_config.findViewById(R.id.rightspinner_config);
		mSpinnerRight.setVisibility(Spinner.VISIBLE);
		mRightLinearlayout.setVisibility(Spinner.VISIBLE);
	    mLeftLinearlayout.setVisibility(Spinner.VISIBLE);
		mRankTimeRight = (TextView)mLinearLayout_config.findViewById(R.id.Rank_Time_Right_config);
	    mRankTimeLeft = (TextView)mLinearLayout_config.findViewById(R.id.Rank_Time_Left_config);
	      mRankTimeRight.setVisibility(TextView.GONE);
	      mRankTimeLeft.setVisibility(TextView.GONE);
       }
}

	/**
	 * Rebinds and re-attaches the layout after a rotation, but only once content has been shown.
	 * isCancelForBackground is set true for a moment so both spinner lists are rebuilt, then set
	 * back to false. configchange becomes true only after that rebuild, so the first call still
	 * installs new adapters and later calls skip setAdapter.
	 */
	public void configchange(){
		if( mContentList != null && ! isCancelForBackground ){
			this.initAction();
			  if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
    			  	this.removeAllViews();
					this.addView(mLinearLayout);
		       }
		       else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
    			  	this.removeAllViews();
    			  	this.addView(mLinearLayout_config);
		       }
	   	  isCancelForBackground = true;
		  getSpinnerLeftList();
       	  getSpinnerRightList();
	      setOnWMTListenr();
	      this.initData();
	      isCancelForBackground = false;
	      configchange = true;
	      // The tab row starts at the left edge because setOnWMTListenr has just rebuilt it.
	      mHorizontalScrollView.scrollTo(0, 0);
		}

	}
	
	/**
	 * Attaches the tab snap handler, installs or refreshes the adapter, and switches between the
	 * list and the empty text. It relies on initAction having bound mList and the other views.
	 */
	private void initData(){

		  mList.setFocusable(false);
		  mHorizontalScrollView.setVisibility(HorizontalScrollView.VISIBLE);
		  mHorizontalScrollView.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// While dragging a trimmed row, the full row is rebuilt when the user scrolls
					// right with the right arrow shown, or is back at 0 with the left arrow shown,
					// so the hidden tabs can scroll into view.
					if(event.getAction()==MotionEvent.ACTION_MOVE){
						
						if(mRankTimeMore){
							mTouch = mHorizontalScrollView.getScrollX();
							NLog.i(Tag, "mTouch: " + mTouch);
							if((mRankTimeRight.getVisibility() == TextView.VISIBLE && mTouch >0) 
								|| (mRankTimeLeft.getVisibility() == TextView.VISIBLE && (mTouch ==0))){
								setOnWMTListenr();
							}
								
						}
					}	
					// On release, trims the rebuilt row back to three tabs based on the offset.
					// With 4 tabs of width 100, an offset of 60 (above 50) drops the first tab and
					// shows the left arrow. With 5 tabs, offsets from 51 to 99 drop the first and
					// last tabs and show both arrows. Returning true consumes the up event.
					if(event.getAction()==MotionEvent.ACTION_UP){
						
						mTouch = mHorizontalScrollView.getScrollX();
						if(mRankTimeMore){
							if(mTimeLinearLayout.getChildCount() > 3){
								// Snap the time tabs to the nearest visible window of three
								if(mRankTimeNum == 4){
									if(mTouch > mTimeWidth/2){
										mTimeLinearLayout.removeViewAt(0);
										mRankTimeRight.setVisibility(TextView.GONE);
										mRankTimeLeft.setVisibility(TextView.VISIBLE);
										return true;
									}else {
										mTimeLinearLayout.removeViewAt(3);
										mRankTimeRight.setVisibility(TextView.VISIBLE);
										mRankTimeLeft.setVisibility(TextView.GONE);
										return true;
									}
								}else if(mRankTimeNum == 5){
									if(mTouch > mTimeWidth/2 && mTouch < mTimeWidth){
										mTimeLinearLayout.removeViewAt(4);
										mTimeLinearLayout.removeViewAt(0);
										mRankTimeRight.setVisibility(TextView.VISIBLE);
										mRankTimeLeft.setVisibility(TextView.VISIBLE);
										return true;
										}else if(mTouch > mTimeWidth){
										
											mTimeLinearLayout.removeViewAt(0);
											mTimeLinearLayout.removeViewAt(0);
											mRankTimeRight.setVisibility(TextView.GONE);
											mRankTimeLeft.setVisibility(TextView.VISIBLE);
											return true;
										}else {
												mTimeLinearLayout.removeViewAt(3);
												mTimeLinearLayout.removeViewAt(3);
												mRankTimeRight.setVisibility(TextView.VISIBLE);
												mRankTimeLeft.setVisibility(TextView.GONE);
												return true;
											}
								}	
							}
						}
					}
					return false;
				}
			});
		  
	      // updateList always passes page 1, so rows are numbered from 1 across every loaded page.
	      if(mAdapter == null){	  
			    	mAdapter  = new EditNameCountMarkBlockAdapter(mParent, mContentList, 1, 1);		
		    }else{
			    	mAdapter.updateList(mContentList, 1, 1);
		    }
		  
		  // A zero total shows the empty text in place of the list.
		  if (mTotalCount == 0){
		    		mList.setVisibility(ListView.GONE);
		    		mEmpty.setVisibility(TextView.VISIBLE);
			    } else {
			    	mList.setVisibility(ListView.VISIBLE);
					mEmpty.setVisibility(TextView.GONE);
					
					// The footer is removed before being added, so it never appears twice. With a
					// total of 45 and 40 rows loaded it is shown; with 45 loaded it is removed.
					if (mTotalCount > mContentList.size())
					{
						mList.removeFooterView(mView);
						mList.addFooterView(mView);
					}
					else
					{
						mList.removeFooterView(mView);
					}
					
					// An appended page only notifies the existing adapter. A replaced list sets
					// the adapter again.
					if (mIsMorePage){
						mAdapter.notifyDataSetChanged();
						mIsMorePage = false;
					}else{
						mList.setAdapter(mAdapter);
					}
					mList.setOnScrollListener(touchPageNextListener);
			   }
		  
	}

	/**
	 * Set by touchPageNextListener when the list's last item is visible. dispatchTouchEvent looks
	 * for an upward swipe only while it is set.
	 */
	private boolean touchBottom = false;
	/**
	 * Y position of the ACTION_DOWN that started a possible swipe at the bottom. It is reset on
	 * every ACTION_UP.
	 */
	private float savedY = 0f;
	
	/**
	 * The tapped tab's tag holds its time id. The tap switches to that time and requests page 1.
	 */
	protected OnClickListener mButtonTimeListener = new OnClickListener() {
		public void onClick(View v) {
			if (!mFromOtherPage) {
				RankTimeIDFront = RankTimeID;
				setRankTimeID((String) v.getTag());
				mCurrPageIndexFront = mCurrPageIndex;
				mCurrPageIndex = 1;
				mStart = (mCurrPageIndex - 1) * DEFAULT_RECORD_NUM + 1;
				mIsMorePage = false;				
				mIsFileExist = CM_Utility.isFileExist(124, CM_ActivityList.MAIN_CP_RANK, mSpinnerLeftValue + "_" + mSpinnerRightValue + "_" + RankTimeID + "_" + "null");
				boolean isShowing = dialog.isShowing();
				// In airplane mode the time and page are reverted and the list is replaced by the
				// cancel view.
				if (AirplaneMode.isAirplaneModeOn(mParent)) {
					Toast.makeText(mParent, CM_Utility
							.getResponseInfo("-2"),
							Toast.LENGTH_SHORT).show();
					setRankTimeID(RankTimeIDFront);
					mCurrPageIndex = mCurrPageIndexFront;
					mStart = (mCurrPageIndex - 1) * DEFAULT_RECORD_NUM + 1;
					 initCancelLinearLayout();
				} else {
					mNeedUpdate = true;
					mGetDataSuccess = false;
					// A cancel restores the time and page and redraws the tabs, so the highlight
					// returns to the previous tab.
					dialog
					.setCancelAction(new ProgressAlertDialog.CancelAction() {
						public void cacel() {
							mNeedUpdate = false;
							setRankTimeID(RankTimeIDFront);
							mCurrPageIndex = mCurrPageIndexFront;
							mStart = (mCurrPageIndex - 1) * DEFAULT_RECORD_NUM + 1;
							setOnWMTListenr();
							setRankMore();
						}
					});
				if (!mIsFileExist && !isShowing) {
						dialog.show();
					}
					// The tabs are redrawn before the response arrives, so the tapped tab is
					// highlighted right away.
					setOnWMTListenr();
					setRankMore();
					CM_Utility.Get(124,
							CM_Utility.buildGetCpSpecifiedRankParam(
									mSpinnerLeftValue, mSpinnerRightValue,
									RankTimeID, Integer.toString(mStart), ""
											+ DEFAULT_RECORD_NUM),
											CM_ActivityList.MAIN_CP_RANK, mIsFileExist,mSpinnerLeftValue + "_" + mSpinnerRightValue + "_" + RankTimeID + "_" + "null");

				}
			}
		}
	};
	
	//加载更多。
protected OnClickListener mMorePageListener = new OnClickListener() {
	// Moves to the next page before building the offset, so page 2 requests from record 21. A
	// failed or cancelled load moves the page back.
	public void onClick(View v) {
		mCurrPageIndex++;
		mStart = (mCurrPageIndex - 1) * DEFAULT_RECORD_NUM + 1;
	
		mNeedUpdate = true;
		mGetDataSuccess = false;
		// A next page is always fetched from the network. Its key has no "_null" suffix, matching
		// setCatalogID for offsets other than 1.
		mIsFileExist = false;
		nCancel = true;
		isCancelForBackground = false;
		// The page is decremented only while nCancel is still true, that is, before a successful
		// 124 result has been parsed.
		dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
			public void cacel() {
				mNeedUpdate = false;
				if (nCancel) {
					mCurrPageIndex--;
				}
			}
		});
		dialog.show();
		// While a load-more is pending (mIsMorePage), repeated taps do not send a second request.
		// initData, a cancelled result or a failed result clears the flag.
		if (!mIsMorePage) {
			CM_Utility.Get(124,
					CM_Utility.buildGetCpSpecifiedRankParam(
							mSpinnerLeftValue, mSpinnerRightValue,
							RankTimeID, Integer.toString(mStart), ""
									+ DEFAULT_RECORD_NUM),
									CM_ActivityList.MAIN_CP_RANK, mIsFileExist,
					mSpinnerLeftValue + "_" + mSpinnerRightValue + "_" + RankTimeID);
		}
		mIsMorePage = true;
	}
};
/**
 * Records whether the list is scrolled to its end.
 */
private OnScrollListener touchPageNextListener = new OnScrollListener() {
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onScroll(AbsListView view, int index, int visibleCount, int countNum) {
		// With 20 items, 5 visible and the first at 15, 15 + 5 == 20 sets touchBottom. A first
		// visible item of 0 does not.
		if (index + visibleCount == countNum) {
			touchBottom = true;
		} else {
			touchBottom = false;
		}
	}
};

    /**
     * The menu item's tag is parsed as an int. Case 0 reloads the whole chain from page 1, cases 1
     * to 5 open other screens, and case 6 asks the main screen for its quit prompt if that screen
     * exists.
     */
    protected OnClickListener mPopupMenuClickListener = new OnClickListener(){
        public void onClick(View v) {
            switch (Integer.parseInt(v.getTag().toString())) {
            case 0:
                mCenterMenuPanel.hidePopMenu();
            	mIsMorePage = false;
            	mCurrPageIndex = 1;
            	mStart = 1;
            	
            	sendRequest();
			    break;
			case 1:
				mCenterMenuPanel.hidePopMenu();
				Intent intent = new Intent(mParent, SearchMainPage.class);
				intent.putExtra("CATALOGID", "0");
				mParent.startActivity(intent);
				break;
			case 2:
				mCenterMenuPanel.hidePopMenu();
				Intent intent_2 = new Intent(mParent, RecommendBook.class);
				intent_2.putExtra("recommend_style", 1);
				mParent.startActivity(intent_2);
				break;
			case 3:
				mCenterMenuPanel.hidePopMenu();
				Intent intent_3 = new Intent(mParent, CommentIssue.class);
				mParent.startActivity(intent_3);
				break;
			case 4:
				mCenterMenuPanel.hidePopMenu();
		        mParent.startActivity(new Intent(mParent,SettingCustomer.class));
		        break;
			case 5:
				mCenterMenuPanel.hidePopMenu();
				mParent.startActivity(new Intent(mParent, HelpMainPage.class));
				break;
			case 6:
				mCenterMenuPanel.hidePopMenu();
				if (NewMainScreen.Instance_2() != null){
					NewMainScreen.Instance_2().showQuitAlert();
				}
				break;
			default:
				break;
			}

        }
    };
	  
	/**
	 * Restarts the chain from request 123 without using its cache flag.
	 */
	public void sendRequest() {
		sendRequest(false);
	}
	  /**
	   * Sends request 123, whose successful result in handleResult sends 124 for page 1.
	   * isFileExist is a local that is never set true, so the dialog is shown unless it is already
	   * showing.
	   */
	  public void sendRequest(boolean isPageCache){
			boolean isFileExist = false;
			boolean isShowing = dialog.isShowing();
			// In airplane mode a toast is shown and the cancel view takes the screen, and no
			// request is sent.
			if (AirplaneMode.isAirplaneModeOn(mParent))
			{
				Toast.makeText(mParent, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
				if (dialog != null && dialog.isShowing()) 
				{
					dialog.dismiss();
				}
				this.removeAllViews();
				showCancelView();
				isCancelForBackground = true;
			}else{
				// A cancel restores the saved page and puts the cancel view back if the list had
				// not yet been shown. Clearing the init flags lets the next spinner callbacks act
				// as user changes.
				dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
					
					@Override
					public void cacel() {
						mNeedUpdate = false;
						initSpinnerLeft = false;
						initSpinnerRight = false;
						mCurrPageIndex = mCurrPageIndexFront;
						mStart = (mCurrPageIndex - 1) * DEFAULT_RECORD_NUM + 1; 
						if(isCancelForBackground){
							mParentContent.removeAllViews();
							showCancelView();
						}
					}
				});
				if (!isFileExist && !isShowing)
				{
					dialog.show();
				}
				mNeedUpdate = true;
				mIsMorePage = false;
				mGetDataSuccess = false;
				// Request 123 takes no selection parameters and uses the key "null". isPageCache
				// is passed as its cache flag.
				CM_Utility.Get(123, CM_Utility.buildGetCpRankParam(null, null, null),CM_ActivityList.MAIN_CP_RANK, isPageCache, "null");
			}
	}
    
    /**
     * Fills the left spinner from mCpRankInfoList, selects the current left id and sets the
     * listener that requests page 1 on a change. The lists and adapter are rebuilt only while the
     * cancel view flag is set; otherwise only the selection and listener are refreshed.
     */
    private void getSpinnerLeftList(){
    	try {
			int i;
			int initPosition = 0;
			if(isCancelForBackground){
				if(mSpinnerLeftIDList != null)
					mSpinnerLeftIDList.clear();
				if(mSpinnerLeftNameList != null)
					mSpinnerLeftNameList.clear();
				if( mCpRankInfoList != null && mCpRankInfoList.size() > 0){
					for(i=0; i<mCpRankInfoList.size(); i++){
				
					    mSpinnerLeftIDList.add(mCpRankInfoList.get(i).getmCpInfo().getmCpId());
					    mSpinnerLeftNameList.add(mCpRankInfoList.get(i).getmCpInfo().getmCpName());
					}
				}
				mSpinnerLeft.setFocusable(false);
				mSpinnerLeft.setPromptId(R.string.RankCp);
				adapterLeft = new ArrayAdapter<String>(mParent, android.R.layout.simple_spinner_item, mSpinnerLeftNameList);
				adapterLeft.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				if(!configchange){
					mSpinnerLeft.setAdapter(adapterLeft);
		    	
			}
			}
	    	
	    	// A left id not in the list keeps position 0 without changing the value. A null value
	    	// adopts the first id, and on an empty list that get(0) throws, which the catch below
	    	// logs.
	    	if(this.getSpinnerLeftValue() != null){
	    		for(i=0; i<mSpinnerLeftIDList.size(); i++){
	    	    	if(mSpinnerLeftIDList.get(i).equalsIgnoreCase(this.getSpinnerLeftValue())){
	    	    		initPosition = i;
	    	    		break;
	    	    	}	
	    		}
	    	}else{
		    	this.setSpinnerLeftValue(mSpinnerLeftIDList.get(initPosition));
	    	}

	    	mSpinnerLeft.setSelection(initPosition );
	    	mSpinnerLeft.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
					// The first callback comes from setSelection, not from the user
					if(initSpinnerLeft){
				    	initSpinnerLeft = false;
				    }else{
				    	// The previous left id is saved so the cancel action can restore it.
				    	mSpinnerLeftValueFront = mSpinnerLeftValue;
					    mIsMorePage = false;
						setSpinnerLeftValue(mSpinnerLeftIDList.get(position));
						RankTimeIDFront = RankTimeID;
						// Spinner positions index mCpRankInfoList directly because both lists were
						// filled in the same order. A new provider starts at its first time entry.
						setRankTimeID(mCpRankInfoList.get(position).getmRankTimeList().get(0).getmRanktimeID());
				    	mCurrPageIndexFront = mCurrPageIndex;
				    	mCurrPageIndex = 1;
				    	mStart = (mCurrPageIndex - 1) * DEFAULT_RECORD_NUM + 1;
				    	mIsFileExist = CM_Utility.isFileExist(124, CM_ActivityList.MAIN_CP_RANK, mSpinnerLeftValue + "_" + mSpinnerRightValue + "_" + RankTimeID + "_" + "null");
				    	boolean isShowing = dialog.isShowing();
						dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
							
							@Override
							public void cacel() {
								 // A cancel restores the left id and rebuilds the spinner with
								 // both init flags set, so the setSelection callbacks that follow
								 // send no request.
								 mNeedUpdate = false;
								 setSpinnerLeftValue(mSpinnerLeftValueFront);
								 initSpinnerLeft = true;
								 initSpinnerRight = true;
								 getSpinnerLeftList();
								 setRankTimeID(RankTimeIDFront);
						    	 mCurrPageIndex = mCurrPageIndexFront;
						    	 mStart = (mCurrPageIndex - 1) * DEFAULT_RECORD_NUM + 1;
							}
						});
						if ( ! mIsFileExist
								&& !isShowing) {
							dialog.show();
						}
						mNeedUpdate = true;
						mGetDataSuccess = false;
				    	CM_Utility.Get(124, CM_Utility.buildGetCpSpecifiedRankParam(mSpinnerLeftValue, mSpinnerRightValue, RankTimeID, Integer.toString(mStart), ""+DEFAULT_RECORD_NUM), CM_ActivityList.MAIN_CP_RANK, mIsFileExist ,mSpinnerLeftValue + "_" + mSpinnerRightValue + "_" + RankTimeID + "_" + "null");
				    }
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
	    		
	    	});
	    	
	    	mSpinnerLeft.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});

	    	mSpinnerLeft.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});

    	} catch (Exception e) { 
            e.printStackTrace(); 
        } 
    }
    
    /**
     * Fills the right spinner with the rank standards of the entry whose id equals the current
     * left value, and requests page 1 on a change. Entry names are cut to their first two
     * characters. A name shorter than two characters makes substring throw, which the catch logs.
     */
    private void getSpinnerRightList(){
    	try {
			int i;
			int initPosition = 0;
			if(this.isCancelForBackground){
				if(mSpinnerRightIDList != null)
					mSpinnerRightIDList.clear();
				if(mSpinnerRightNameList != null)
					mSpinnerRightNameList.clear();

				if( mCpRankInfoList != null && mCpRankInfoList.size() > 0){
					for(i=0; i<mCpRankInfoList.size(); i++){
						if(mCpRankInfoList.get(i).getmCpInfo().getmCpId().equalsIgnoreCase(this.getSpinnerLeftValue())){
							if(mCpRankInfoList.get(i).getmRankStandardList().size() > 0){
								int n;
								for(n = 0; n < mCpRankInfoList.get(i).getmRankStandardList().size(); n++){
								    mSpinnerRightIDList.add(mCpRankInfoList.get(i).getmRankStandardList().get(n).getmRankStandarId());
								    mSpinnerRightNameList.add(mCpRankInfoList.get(i).getmRankStandardList().get(n).getmRankStandarName().substring(0,2));
								}
							}
						}
					}
				}
			
				mSpinnerRight.setFocusable(false);
				mSpinnerRight.setPromptId(R.string.RankCpType);
				adapterRight = new ArrayAdapter<String>(mParent, android.R.layout.simple_spinner_item, mSpinnerRightNameList);
				adapterRight.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
				if(!this.configchange)
					mSpinnerRight.setAdapter(adapterRight);
			}
			    				
	    	if(this.getSpinnerRightValue() != null){
		    	for(i=0; i<mSpinnerRightIDList.size(); i++){
		    	if(mSpinnerRightIDList.get(i).equalsIgnoreCase(this.getSpinnerRightValue())){
		    			initPosition = i;
			    		break;
		    	    	}
		    	}
	    	}
			// The value is always set from the entry at initPosition, so a right id not in the
			// list falls back to the first entry.
			this.setSpinnerRightValue(mSpinnerRightIDList.get(initPosition));
	    	mSpinnerRight.setSelection(initPosition);
	    	mSpinnerRight.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
					if(initSpinnerRight){
				    	initSpinnerRight = false;
				    }else{
				    	mSpinnerRightValueFront = mSpinnerRightValue;
					    mIsMorePage = false;
						setSpinnerRightValue(mSpinnerRightIDList.get(position));
						RankTimeIDFront = RankTimeID;
						mCurrPageIndexFront = mCurrPageIndex;
				    	mCurrPageIndex = 1;
				    	mStart = (mCurrPageIndex - 1) * DEFAULT_RECORD_NUM + 1;
						// A right spinner change resets the time to the first time entry of the
						// matching provider.
						if( mCpRankInfoList != null && mCpRankInfoList.size() > 0){
							for(int i=0; i<mCpRankInfoList.size(); i++){	
								if((mCpRankInfoList.get(i).getmCpInfo().getmCpId().equalsIgnoreCase(getSpinnerLeftValue()) ) && mCpRankInfoList.get(i).getmRankStandardList().size() > 0 ){
									setRankTimeID(mCpRankInfoList.get(i).getmRankTimeList().get(0).getmRanktimeID());
								}
							}
						}	
						mIsFileExist = CM_Utility.isFileExist(124, CM_ActivityList.MAIN_CP_RANK, mSpinnerLeftValue + "_" + mSpinnerRightValue + "_" + RankTimeID + "_" + "null");
						boolean isShowing = dialog.isShowing();
						dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
							
							@Override
							public void cacel() {
								// A cancel restores the right id and rebuilds the spinner with its
								// init flag set.
								mNeedUpdate = false;
								initSpinnerRight = true; 
								setSpinnerRightValue(mSpinnerRightValueFront);
								getSpinnerRightList();
								setRankTimeID(RankTimeIDFront);
						    	mCurrPageIndex = mCurrPageIndexFront;
						    	mStart = (mCurrPageIndex - 1) * DEFAULT_RECORD_NUM + 1;
							}
						});
						if ( ! mIsFileExist
								&& ! isShowing) {
							dialog.show();
						}
						mNeedUpdate = true;
						mGetDataSuccess = false;
						CM_Utility.Get(124, CM_Utility.buildGetCpSpecifiedRankParam(mSpinnerLeftValue, mSpinnerRightValue, RankTimeID, Integer.toString(mStart), ""+DEFAULT_RECORD_NUM), CM_ActivityList.MAIN_CP_RANK,mIsFileExist ,mSpinnerLeftValue + "_" + mSpinnerRightValue + "_" + RankTimeID + "_" + "null");
				    }
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
	    		
	    	});
    	} catch (Exception e) { 
            e.printStackTrace(); 
        } 
    }
    
    /**
     * Rebuilds the tab row from the time list of the entry whose id equals mSpinnerLeftValue, so
     * that value must be non-null. The tab whose tag equals RankTimeID is highlighted and not
     * clickable, and its one-based index goes to mTimeNum. Tab width depends on orientation.
     * Afterwards a time id missing from that list falls back to the first entry.
     */
    public void setOnWMTListenr() {
    	boolean RankTime = false;
    	int i,n;
    	mTimeLinearLayout.removeAllViews();
    	if(mCpRankInfoList != null && mCpRankInfoList.size() > 0){
    		for(i=0; i<mCpRankInfoList.size(); i++){	
    			if(mSpinnerLeftValue.equalsIgnoreCase(mCpRankInfoList.get(i).getmCpInfo().getmCpId())){
    			for(n = 0; n < mCpRankInfoList.get(i).getmRankTimeList().size(); n++){ 
    				mTimeView = getViewTime();			
    				mTimeView.setText(mCpRankInfoList.get(i).getmRankTimeList().get(n).getmRanktimeName()); 
    			
    				mTimeView.setTag(mCpRankInfoList.get(i).getmRankTimeList().get(n).getmRanktimeID()); 
    				mTimeView.setOnClickListener(mButtonTimeListener);
    				if(!this.getRankTimeID().equalsIgnoreCase(mCpRankInfoList.get(i).getmRankTimeList().get(n).getmRanktimeID())){
    					mTimeView.setClickable(true); 
        				mTimeView.setBackgroundResource(R.drawable.tab_2);
    				}else{
    					mTimeView.setClickable(false); 
        				mTimeView.setBackgroundResource(R.drawable.tab_2focus);
        				mTimeNum =n+1;

    				}
    				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
    	    			mTimeLinearLayout.addView(mTimeView, (int) getResources().getDimension(R.dimen.rank_time_width), (int) getResources().getDimension(R.dimen.Tab_Widget_Height));
    	    			mTimeWidth = (int)getResources().getDimension(R.dimen.rank_time_width) ;
    				}else{
    	    			mTimeLinearLayout.addView(mTimeView, (int) getResources().getDimension(R.dimen.rank_time_width_config), (int) getResources().getDimension(R.dimen.Tab_Widget_Height));
    	    			mTimeWidth = (int)getResources().getDimension(R.dimen.rank_time_width_config);
    				}
    				
    			}
				mRankTimeNum = mCpRankInfoList.get(i).getmRankTimeList().size();
				if(this.getRankTimeID() == null){
					this.setRankTimeID(mCpRankInfoList.get(i).getmRankTimeList().get(0).getmRanktimeID());
					mTimeNum =0;
				}
				else{
					for(n = 0; n < mCpRankInfoList.get(i).getmRankTimeList().size(); n++){
						if(this.getRankTimeID().equalsIgnoreCase(mCpRankInfoList.get(i).getmRankTimeList().get(n).getmRanktimeID()))
							RankTime =true;
					}
					if(!RankTime)
						this.setRankTimeID(mCpRankInfoList.get(i).getmRankTimeList().get(0).getmRanktimeID());
					}	
    		}
    		}
    	}
    }
    
    // Keeps at most three time tabs visible, with arrows marking hidden ones
    protected void setRankMore(){

		// Trims the freshly built row to a window of three around the selected tab. With 4 tabs
		// and mTimeNum 3 or 4 the first is dropped. With 5 tabs and mTimeNum 3, tabs 1 and 5 are
		// dropped, leaving 2, 3 and 4 with both arrows. setOnWMTListenr must have just added every
		// tab, or the removeViewAt indexes will not match.
		if (mRankTimeNum > 3)
		{
			mRankTimeMore = true;
			if(mRankTimeNum == 4){
				if(mTimeNum ==3 || mTimeNum ==4){
					mTimeLinearLayout.removeViewAt(0);
					mRankTimeRight.setVisibility(TextView.GONE);
				    mRankTimeLeft.setVisibility(TextView.VISIBLE);
				}
				else {
					mTimeLinearLayout.removeViewAt(3);
					mRankTimeRight.setVisibility(TextView.VISIBLE);
				    mRankTimeLeft.setVisibility(TextView.GONE);
				}
			}
			else{
				if(mTimeNum ==4 || mTimeNum ==5){
					mTimeLinearLayout.removeViewAt(0);
					mTimeLinearLayout.removeViewAt(0);
					mRankTimeRight.setVisibility(TextView.GONE);
				    mRankTimeLeft.setVisibility(TextView.VISIBLE);
				}
				else if(mTimeNum ==3){
						mTimeLinearLayout.removeViewAt(4);
						mTimeLinearLayout.removeViewAt(0);
						mRankTimeRight.setVisibility(TextView.VISIBLE);
						mRankTimeLeft.setVisibility(TextView.VISIBLE);
					}else {
						mTimeLinearLayout.removeViewAt(4);
						mTimeLinearLayout.removeViewAt(3);
						mRankTimeRight.setVisibility(TextView.VISIBLE);
						mRankTimeLeft.setVisibility(TextView.GONE);
					}
			}
		}
		else
		{
			// Three or fewer tabs all fit, so both arrows are hidden and the touch snap does
			// nothing.
			mRankTimeMore = false;
		    mRankTimeLeft.setVisibility(TextView.GONE);
			mRankTimeRight.setVisibility(TextView.GONE);
		}
    }
	
	/**
	 * Replaces everything with the cancel view and marks it as shown, so the next 124 result
	 * rebuilds the layout.
	 */
	protected void initCancelLinearLayout() {
		removeAllViews();
		showCancelView();
		isCancelForBackground = true;
	}
    
	/**
	 * Each MENU press builds a new panel and adds it to the window only if it is not attached.
	 * Other keys go to the list only while the portrait layout is attached. Every key is reported
	 * as handled.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			if(event.getAction() == KeyEvent.ACTION_DOWN){
	    		setCenterMenuPanel();
    			if(mCenterMenuPanel.getParent() == null){
    				wm.addView(mCenterMenuPanel, lp);
    				
    			}
			}
    	}else {
      	  if (mLinearLayout.getParent() != null) {
    		mList.dispatchKeyEvent(event);
      	  }
		}
      	return true;
	}
    
	/**
	 * Detects an upward swipe that starts while the list is at its bottom and loads the next page
	 * the same way the footer does.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (touchBottom) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				savedY = ev.getY();
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				// An upward swipe at the bottom of the list loads the next page
				if ((savedY - ev.getY()) > (getResources().getDisplayMetrics().heightPixels / 20)
						&& mContentList != null
						&& mContentList.size() < mTotalCount) {
					mCurrPageIndex++;
					mStart = (mCurrPageIndex - 1) * DEFAULT_RECORD_NUM + 1;
				
					mNeedUpdate = true;
					mGetDataSuccess = false;
					nCancel = true;
					mIsFileExist = false;
					isCancelForBackground = false;
					dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
						public void cacel() {
							mNeedUpdate = false;
							if (nCancel) {
								mCurrPageIndex--;
							}
						}
					});
					dialog.show();
					if (!mIsMorePage) {
						CM_Utility.Get(124,
								CM_Utility.buildGetCpSpecifiedRankParam(
										mSpinnerLeftValue, mSpinnerRightValue,
										RankTimeID, Integer.toString(mStart), ""
												+ DEFAULT_RECORD_NUM),
												CM_ActivityList.MAIN_CP_RANK, mIsFileExist,
								mSpinnerLeftValue + "_" + mSpinnerRightValue + "_" + RankTimeID);
					}
					mIsMorePage = true;
				}
			}
		}
		// savedY is cleared on every release, so a swipe counts only with a fresh ACTION_DOWN.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			savedY = 0f;
		}
		// The event always continues to the children, so a swipe also scrolls the list.
		return super.dispatchTouchEvent(ev);
	}
    
    
    
    
    /**
     * Reads totalRecordCount from the first matching element of the 124 document. A missing
     * element or non-numeric text throws.
     */
    private int parseTotalCountFromXml(XML.Doc doc)
    {
    	XML.Doc.Element e = doc.get("Response.GetCpSpecifiedRankRsp.totalRecordCount").get(0);
    	return Integer.parseInt(e.getValue());
    }
	
    /**
     * Builds one unstyled time tab. setOnWMTListenr fills in the text, tag, background and size.
     */
    public TextView getViewTime()
    {
    	TextView t = new TextView(getContext());
    	t.setGravity(Gravity.CENTER);
    	t.setTextColor(getResources().getColor(R.color.black));
    	t.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources()
				.getDimensionPixelSize(R.dimen.rank_size));
    	return t;
    }
    

	
	/**
	 * Handles each response in order: it drops the response if mNeedUpdate is false, maps error
	 * statuses to dialogs or toasts, then parses 123 or 124. It is synchronized so only one
	 * response is processed at a time.
	 */
	public synchronized boolean handleResult(int request) {
		if (!mNeedUpdate) {
			mFromOtherPage = false;
			mIsMorePage =false;
			return true;
		}
		
		boolean isSuccess = true;
		String status = CM_Utility.getResponseCode(request);
		NLog.i(Tag, "status: " + status);
		// Any non-"0" status on a load-more reverts the page to the saved index.
		if (mIsMorePage && !"0".equals(status)) {
			mIsMorePage = false;
			mCurrPageIndex = mCurrPageIndexFront;
		}
		// "-1" and "7071" open the disconnect dialog, and only one such dialog is shown at a time.
		// Its resend fires only for requests 123 and 124, and only while isFirstIn is set.
		if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071")))
		{
			if (dialog != null && dialog.isShowing()) 
			{
				dialog.dismiss();
			}
			if (!ErrorDialog.isDisconnectDialogShowing()){
				(new ErrorDialog(getContext())).showDisconnectDialog(true, status, new ErrorDialogCallback() {
					
					@Override
					public void resendRequest(boolean isConnected) {
						if (isConnected && (request == 123 || request == 124) && isFirstIn)
							{
							 	
								RankMainCp.this.sendRequest();
							}
					}
				});	
			}
			return true;
		}
		else if (status != null&& !status.equals("0") && !status.equals("3114") && CM_Utility.getResponseInfo(status) != null) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			Toast.makeText(mParent, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
			return false;
		}
		else if (status != null && (status.equals("3114") || CM_Utility.getResponseInfo(status) == null))
		{
			if (dialog != null && dialog.isShowing()) 
			{
				dialog.dismiss();
			}
			return false;
		}
		else if (status == null) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			Toast.makeText(mParent, R.string.bookstore_service_wait, Toast.LENGTH_LONG).show();
			return false;
		}
		else {
	    	// This branch is reached only for status "0" when CM_Utility.getResponseInfo("0") is
	    	// non-null.
	    	switch (request) {
			case 123:
				if( status != null && status.equals("0")){
					XML.Doc doc = CM_Utility.getSaxData(request);
					if (doc == null) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						Toast.makeText(mParent, R.string.bookstore_service_wait, Toast.LENGTH_LONG).show();	
						return true;
					}
					// Reads the provider list. Every other method that reads mCpRankInfoList
					// depends on it.
					this.mParser.setMDoc(doc); 
					this.mCpRankInfoList = mParser.getCpRankInfoList();
					// Applies the requested provider, and the right id and time id found under it,
					// when they occur in the new list.
					if(mFromOtherPage){
		    			  int i;
		    			  NLog.i(Tag, FromOtherPageCpID + FromOtherPageRankStandardId + FromOtherPageCpTime);
		    			  	if( mCpRankInfoList != null && mCpRankInfoList.size() != 0){
			    			  	for(i = 0; i < mCpRankInfoList.size(); i++){
			    			  		NLog.i(Tag, "CpId: " + mCpRankInfoList.get(i).getmCpInfo().getmCpId());
			    			  		if(mCpRankInfoList.get(i).getmCpInfo().getmCpId().equalsIgnoreCase(FromOtherPageCpID)){
						    			  		this.setSpinnerLeftValue(FromOtherPageCpID);
						    			  		int n;
						    			  		for(n = 0; n < mCpRankInfoList.get(i).getmRankStandardList().size(); n++){
						    			  			NLog.i(Tag, "StandarId: " + mCpRankInfoList.get(i).getmRankStandardList().get(n).getmRankStandarId());
						    			  			if(mCpRankInfoList.get(i).getmRankStandardList().get(n).getmRankStandarId().equalsIgnoreCase(FromOtherPageRankStandardId)){
						    			  				this.setSpinnerRightValue(FromOtherPageRankStandardId);
						    			  			}
						    			  		}
						    			  		for(n = 0; n < mCpRankInfoList.get(i).getmRankTimeList().size(); n++){
						    			  			NLog.i(Tag, "RanktimeID: " + mCpRankInfoList.get(i).getmRankTimeList().get(n).getmRanktimeID());
						    			  			if(mCpRankInfoList.get(i).getmRankTimeList().get(n).getmRanktimeID().equalsIgnoreCase(FromOtherPageCpTime))
						    			  				this.setRankTimeID(FromOtherPageCpTime);
						    			  		}
			    			  		}
			    			  	}
		    			  	}

		    			  	// Any part still null falls back to the first entries of the first
		    			  	// provider, which requires non-empty lists.
		    			  	if(mSpinnerLeftValue == null || mSpinnerRightValue == null || RankTimeID == null){
		    			  		this.setSpinnerLeftValue(mCpRankInfoList.get(0).getmCpInfo().getmCpId());
		    			  		this.setSpinnerRightValue(mCpRankInfoList.get(0).getmRankStandardList().get(0).getmRankStandarId());
		    			  		this.setRankTimeID(mCpRankInfoList.get(0).getmRankTimeList().get(0).getmRanktimeID());
		    			  	}
		    			  	
			    			  mFromOtherPage =false;
			    			  FromOtherPageCpID = null;
			    			  FromOtherPageRankStandardId = null;
			    			  FromOtherPageCpTime = null;
		    			  	}else if(this.getSpinnerLeftValue() == null){
		    			  		this.setSpinnerLeftValue(mCpRankInfoList.get(0).getmCpInfo().getmCpId());
		    			  		this.setSpinnerRightValue(mCpRankInfoList.get(0).getmRankStandardList().get(0).getmRankStandarId());
		    			  		this.setRankTimeID(mCpRankInfoList.get(0).getmRankTimeList().get(0).getmRanktimeID());
		    			  	}

					  // Request 124 always follows for page 1 with the "_null" key. The dialog
					  // stays up until that result arrives.
					  mCurrPageIndex = 1;
					  mStart = 1;
					
					  this.mIsFileExist = CM_Utility.isFileExist(124, CM_ActivityList.MAIN_CP_RANK, mSpinnerLeftValue + "_" + mSpinnerRightValue + "_" + RankTimeID + "_" + "null");
					  CM_Utility.Get(124, CM_Utility.buildGetCpSpecifiedRankParam(mSpinnerLeftValue, mSpinnerRightValue, RankTimeID, Integer.toString(mStart), ""+DEFAULT_RECORD_NUM), CM_ActivityList.MAIN_CP_RANK, mIsFileExist,mSpinnerLeftValue + "_" + mSpinnerRightValue + "_" + RankTimeID + "_" + "null");
				}
				break;
			case 124:
				if( status != null && status.equals("0")){
					// From here a load-more cancel no longer moves the page back, because this
					// response is being applied.
					nCancel = false;
					setCatalogID();
		            XML.Doc doc = CM_Utility.getSaxData(request, mCatalogID);
		            if (doc == null)
		            {
		            	// Retry once before giving up
		            	if ( ! mGetDataSuccess ) {
		            		mGetDataSuccess = true;
		            		CM_Utility.Get(124, CM_Utility.buildGetCpSpecifiedRankParam(mSpinnerLeftValue, mSpinnerRightValue, RankTimeID, Integer.toString(mStart), ""+DEFAULT_RECORD_NUM), CM_ActivityList.MAIN_CP_RANK, mIsFileExist, mCatalogID);
		            		return true;
		            	}
		    			if (dialog != null && dialog.isShowing()) {
		    				dialog.dismiss();
		    			}
		    			Toast.makeText(mParent, R.string.bookstore_service_wait, Toast.LENGTH_LONG).show();	
		    			if (mIsMorePage) {
		    				mIsMorePage = false;
		    				mCurrPageIndex = mCurrPageIndexFront;
		    			}
		    			return true;
		            }
		            // The total is read before the rows, so the zero check below can skip parsing.
		            mTotalCount = parseTotalCountFromXml(doc);

		            // A zero total on first entry sends one more request. isFirstIn is cleared, so
		            // a second zero shows the empty text.
		            if (mTotalCount == 0 && isFirstIn == true) {
		            	isFirstIn = false;
		            	mGetDataSuccess = false;
		            	CM_Utility.Get(124, CM_Utility.buildGetCpSpecifiedRankParam(mSpinnerLeftValue, mSpinnerRightValue, RankTimeID, Integer.toString(mStart), ""+DEFAULT_RECORD_NUM), CM_ActivityList.MAIN_CP_RANK, mIsFileExist,mSpinnerLeftValue + "_" + mSpinnerRightValue + "_" + RankTimeID + "_" + "null");
		            	return true;
		            }
		    		CpRankContent mCpRankContent;
		    		CpSpecifiedRank_XMLDataParser mParser = new CpSpecifiedRank_XMLDataParser(doc);
		    		mCpRankContent = mParser.getCpRankContent();	 
					if(mCpRankContent != null && mCpRankContent.getmCpSpecialRankContentList().size() > 0 ){
						if (mContentList == null) 
						{
							mContentList = new ArrayList<CpSpecialRankContent>();
						}
						// A first page replaces the rows and a load-more appends to them. An empty
						// row list leaves mContentList as it was.
						if ((mContentList != null) && (!mIsMorePage)) {
							mContentList.clear();
						}
						for(int i = 0; i< mCpRankContent.getmCpSpecialRankContentList().size(); i++){
							mContentList.add(mCpRankContent.getmCpSpecialRankContentList().get(i));
						}
				
						// Keeps the page index in line with the row count. Page 1 with 20 rows
						// stays 1. Page 3 with 40 rows gives (3 - 1) * 20 = 40 >= 40 and drops
						// back to 2.
						if (mCurrPageIndex * DEFAULT_RECORD_NUM < mContentList.size()) {
							mCurrPageIndex++;
						}

						if ((mCurrPageIndex - 1) * DEFAULT_RECORD_NUM >= mContentList.size()) {
							mCurrPageIndex--;
						}
					}
		            // The first result after the cancel view binds and attaches the layout for the
		            // current orientation, and sets the init flags so the spinner rebuild sends no
		            // request.
		            if (isCancelForBackground) {
						initAction();
					    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			    			  	removeAllViews();
								addView(mLinearLayout);
					       }
					       else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			    			  	removeAllViews();
			    			  	addView(mLinearLayout_config);
					       }
					    initSpinnerLeft = true;
						initSpinnerRight = true;
					}
					// The order matters: setRankMore trims the row that setOnWMTListenr has just
					// built, and initData uses the views bound by initAction.
					getSpinnerLeftList();
			    	getSpinnerRightList();
				    setOnWMTListenr();
				    setRankMore();
				    initData();
				    if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						
					}
				    // The selection just shown becomes the state that later cancels restore.
				    mSpinnerLeftValueFront = mSpinnerLeftValue;
					mSpinnerRightValueFront = mSpinnerRightValue;
					RankTimeIDFront = RankTimeID;
					mCurrPageIndexFront = mCurrPageIndex;
				    isCancelForBackground = false;
					mFromOtherPage = false;
					isFirstIn =false;
					mGetDataSuccess = true;
					// Later responses are ignored until another request sets the flag again.
					mNeedUpdate = false;
				    
				}
				break;
			default:
				break;
			}
		}
		// isSuccess is never changed, so a parsed or skipped result returns true.
		return isSuccess;
	}
    
	/**
	 * Binds rows of CpSpecialRankContent to rank_comment_item. updateList only swaps the list and
	 * page; the caller notifies or sets the adapter again.
	 */
	private final class EditNameCountMarkBlockAdapter extends BaseAdapter {

		protected Context				mContext;
        
        protected int mCurrPage;

        protected ArrayList<CpSpecialRankContent>	contentList;

		protected LayoutInflater		mInflater;
	

		public EditNameCountMarkBlockAdapter(Context context, ArrayList<CpSpecialRankContent> rank, int item, int currentPage) {
			mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentList = rank;
			mCurrPage = currentPage;
		}
	
		public void updateList(ArrayList<CpSpecialRankContent> list, int item, int currentPage) {
			contentList = list;
			mCurrPage = currentPage;
		}
	
		public int getCount() {
			return (contentList != null) ? contentList.size() : 0;
		}
	
		public Object getItem(int position) {
			return contentList.get(position);
		}
	
		public long getItemId(int position) {
			return position;
		}
		  /**
		   * Holder kept in the row's tag, so a recycled row skips findViewById.
		   */
		  class ViewCache {     
		        public TextView label;   
		    	public TextView catalogID;
		    	public TextView price;
		    	public TextView name;
		    	public LinearLayout bookabstract;
		    } 
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewCache views = null;
			  
			int screenWidth  = mParent.getWindowManager().getDefaultDisplay().getWidth();
			int Rank_label_Width = (int) mContext.getResources().getDimension(R.dimen.Rank_label_Width);
			int Rank_catalogID_Width = (int) mContext.getResources().getDimension(R.dimen.Rank_catalogID_Width);
			int Rank_user_Width = (int) mContext.getResources().getDimension(R.dimen.Rank_user_Width);
			int Rank_size_Width = (int) mContext.getResources().getDimension(R.dimen.Rank_size_Width);
			
			  if (convertView == null) { 
	
				    convertView = mInflater.inflate(R.layout.rank_comment_item, null);
				    views = new ViewCache();  
				    views.label = (TextView)convertView.findViewById(R.id.rank_comment_item_label);  
				    views.catalogID =(TextView)convertView.findViewById(R.id.rank_catalogID_item_data);
			        views.name= (TextView) convertView.findViewById(R.id.rank_comment_name_data);
			        views.price = (TextView) convertView.findViewById(R.id.rank_comment_user_value);
			        views.bookabstract = (LinearLayout) convertView.findViewById(R.id.rank_comment_item_layout);
				    convertView .setTag(views);  
				   } else {  

				    views = (ViewCache)convertView.getTag(); 
				  }  
			
			// The rank number is (page - 1) * 20 + position + 1. With page 1, position 4 reads
			// "5.".
			views.label.setText(Integer.toString((mCurrPage - 1) * DEFAULT_RECORD_NUM + position + 1) + ".");
		    	// The catalog tag is shown only when the row has a catalog name. Tapping it
		    	// switches the main screen and broadcasts that catalog's name and id.
		    	if(contentList.get(position).getmCatalogName()!=null){
		    		views.catalogID.setVisibility(TextView.VISIBLE);
		    		// Only the first two characters of the catalog name are shown.
		    		views.catalogID.setText("[" + contentList.get(position).getmCatalogName().substring(0, Math.min(2, contentList.get(position).getmCatalogName().length())) +"]");
		    		views.catalogID.setFocusable(false);
					views.catalogID.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//现实书城页面
				    		if(NewMainScreen.Instance_2() != null)
								{
				    			  NewMainScreen.Instance_2().startMainPage("physicalbook");
								}
	
							Intent intent = new Intent("com.renvilia.reader.ui.PHYSICALBOOkCLASSIC");
							intent.putExtra("SharedName", "PhysicalBookClassic");
							intent.putExtra("PhysicalBookClassicName", contentList.get(position).getmCatalogName());
							intent.putExtra("PhysicalBookClassicNameId", contentList.get(position).getmCatalogId());
	
							mContext.sendBroadcast(intent);
	
						}
	
					});
		    	}else{
		    		views.catalogID.setVisibility(TextView.GONE);
		    	}
				if (contentList.get(position).getmPrice() != null
						&& contentList.get(position)
						.getmPrice().trim().length() != 0) 
				{
					  views.price.setVisibility(TextView.VISIBLE);
					  // The price arrives in hundredths. "1250" becomes 12.5, which "##0.00"
					  // prints as "12.50". "5" prints as "0.05".
					  double rmb = StringUtil.parseDouble(contentList.get(position).getmPrice(), 0.00);
				      rmb = rmb/100;
				      DecimalFormat    df  = new DecimalFormat("##0.00");
				      views.price.setText("(" + df.format(rmb) + mParent.getString(R.string.bookabstract_cost_postfix1)+")");
				      if(contentList.get(position).getmCatalogId()!=null){
				    	  // The name column gets what remains of the screen width after the fixed
				    	  // columns, minus an allowance per character. A price "1250" with rank
				    	  // "12" takes (4 + 2 - 1) * Rank_size_Width. A row without a catalog id
				    	  // leaves out the catalog column and counts only the price length.
				    	  views.name.setMaxWidth(screenWidth - Rank_label_Width - Rank_catalogID_Width - Rank_user_Width - ((contentList.get(position).getmPrice().length() + Integer.toString((mCurrPage - 1) * DEFAULT_RECORD_NUM + position + 1).length()-1) * Rank_size_Width));  
				      }else
				    	  views.name.setMaxWidth(screenWidth - Rank_label_Width - Rank_user_Width - (contentList.get(position).getmPrice().length() * Rank_size_Width));
				} else {
					  views.price.setVisibility(TextView.GONE);
					  // Without a price the name may use the full screen width.
					  views.name.setMaxWidth(screenWidth);
				}   
				views.name.setText(contentList.get(position).getmContentName());
				
				views.bookabstract.setFocusable(true);
				views.bookabstract.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens the detail screen with the content id of the row that was tapped.
						Intent intent2 = new Intent(mParent, PhysicalBookAbstract.class);
						intent2.putExtra("CONTENT_ID_TAG", mContentList.get(position).getmContentId()); 
						mParent.startActivity(intent2);
					}
				});
				
				convertView.setBackgroundResource(R.drawable.list_item_bg);

				return convertView;
			}
	
	}
	  
	/**
	 * Builds the "more" footer that initData adds while rows remain. Tapping it runs
	 * mMorePageListener.
	 */
	public View getViewMore()
	{
		LinearLayout v = (LinearLayout)((LayoutInflater) mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rankmain_item_more, null);
		((TextView)v.findViewById(R.id.more)).setText(R.string.more_content);
		v.setClickable(true);
		v.setFocusable(false);
		v.setOnClickListener(mMorePageListener);

		return v;
	}
	
	
	/**
	 * Creates a new menu panel and window parameters on each call, centred and sized to the
	 * panel's adapter width. Menu taps go to mPopupMenuClickListener.
	 */
	private void setCenterMenuPanel() {
		mCenterMenuPanel = null;
	    mCenterMenuItem = new CenterMenuItem();                 
	    mCenterMenuItem.initMenuItem(4);
	    mCenterMenuPanel = new CenterMenuPanel(mParent, mCenterMenuItem.getCenterMenuImageIds(), mCenterMenuItem.getCenterMenuNameIds(), mCenterMenuItem.getMenuTag());
	    mCenterMenuPanel.setVisibility(View.VISIBLE);           
	    wm = mParent.getWindowManager();               
	    mCenterMenuPanel.setWM(wm);
	    lp = new WindowManager.LayoutParams(mCenterMenuPanel.getCenterMenuAdapterWidth(mParent), WindowManager.LayoutParams.WRAP_CONTENT, 
        	0, 0, 1000, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM|WindowManager.LayoutParams.FLAG_DITHER, PixelFormat.TRANSPARENT);
	    lp.gravity = Gravity.CENTER;   
	    mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
	}
	
	
	/**
	 * Adds the cancel view without removing anything, so callers clear the container first. Its
	 * extra text is hidden when the proxy type is PROXY_WIFI or PROXY_NET.
	 */
	private void showCancelView()
	{
		addView(mCancelLinearLayout);
		if((CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI) || (CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NET))
		{
			mCancelViewText.setVisibility(View.GONE);
		}
		else
		{
			mCancelViewText.setVisibility(View.VISIBLE);
		}
	}

}
