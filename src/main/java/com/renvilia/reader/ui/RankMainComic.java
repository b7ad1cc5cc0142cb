/*
 * Shows a comic ranking screen inside RankListActivity. sendRequest fetches rank metadata as
 * request 92. In handleResult, the 92 branch chooses default catalog, type and time selections and
 * asks the parent for a page, and the 22 branch parses that page and fills the list. The same
 * branch swaps the cancel view for the portrait or landscape layout and rebuilds both spinners and
 * the time-tab row. Each user action (spinner choice, time tab, next page) saves the previous
 * selection in the *Front fields and installs a dialog cancel action that restores them. The
 * static mNeedUpdate decides whether a response arriving later is applied at all.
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
 * The OnItemSelectedListener methods of the class itself are empty; each spinner gets its own
 * anonymous listener in getSpinnerLeftList or getSpinnerRightList.
 */
public class RankMainComic extends AbstractContentView implements
		AdapterView.OnItemSelectedListener {
	private static final String Tag = "RankMainComic";
	/**
	 * Static, so every instance shares it. handleResult applies a response only while it is true,
	 * and every cancel action clears it so that a response arriving after the cancel is dropped.
	 */
	private static boolean mNeedUpdate;
	/**
	 * Set by each constructor call to the newest instance and returned by Instance(); it stays
	 * null until one is built.
	 */
	private static RankMainComic mSelf;
	private boolean mIsFileExist = false;
	private boolean mFromOtherPage = false;
	/**
	 * True while the cancel view stands in place of the list. It starts true, so the first page
	 * result attaches the layout and refills the spinner lists; it is cleared once that page is
	 * shown.
	 */
	private boolean isCancelForBackground = true;
	/**
	 * True while a next-page load is pending. handleResult then appends entries instead of
	 * clearing the list, and initData calls notifyDataSetChanged instead of setting the adapter
	 * again.
	 */
	private boolean mIsMorePage = false;
	/**
	 * Set by setRankMore when there are more than three time tabs; only then does the strip's
	 * touch handler rebuild or prune tabs.
	 */
	private boolean mRankTimeMore = false;
	/**
	 * Lets a next-page cancel step the page index back. handleResult clears it when a page
	 * response with status 0 arrives, so a cancel after that keeps the new page.
	 */
	private boolean nCancel = true;
	/**
	 * Set after the first configchange call; afterwards the spinners keep their current adapters
	 * and the init flags are no longer forced there.
	 */
	private boolean configchange = false;
	/**
	 * Limits handleResult to one repeat request when the page document is missing; set true after
	 * that retry or when a page is shown.
	 */
	public boolean mGetDataSuccess = false;
	/**
	 * Lookup key built by setCatalogID and passed to CM_Utility.getSaxData for the page response.
	 */
	private String mCatalogID = null;
	private String FromOtherPageCatalogID = null;
	private String FromOtherPageTime = null;
	/**
	 * 1-based index of the first record on the current page, always computed as (page - 1) *
	 * DEFAULT_RECORD_NUM + 1; page 3 gives 41.
	 */
	private int mStart = 1;
	private int mTotalCount = 0;
	private int status = 0;
	/**
	 * Current page number, starting at 1; the Front copy below holds the page from before the last
	 * change so a cancel can restore it.
	 */
	private int mCurrPageIndex = 1;
	private int mCurrPageIndexFront = 1;
	/**
	 * Count of time tabs for the current selection, set by setOnWMTListenr and read by setRankMore
	 * and the strip's touch handler.
	 */
	private int mRankTimeNum = 0;
	/**
	 * Horizontal scroll offset of the tab strip, read on each move and release.
	 */
	private int mTouch = 0;
	private TextView mCancelViewText = null;
	/**
	 * Passed unchanged to buildGetRankMetadataParam, getRankMetadataInfo and every parent
	 * sendRequest call.
	 */
	private static final String mParam = "2";
	/**
	 * Extras from the opener; onResume reads "catalogId" and "tab_ranktime" and then clears the
	 * map, so each value is used only once.
	 */
	private HashMap<String, String> mDataMap = new HashMap<String, String>();
	private FrameLayout mParentContent;
	private EditNameCountMarkBlockAdapter mAdapter;
	private CenterMenuPanel mCenterMenuPanel;
	private ProgressAlertDialog dialog;
	private CenterMenuItem mCenterMenuItem;
	private WindowManager wm;
	private ListView mList;
	private LinearLayout mTimeLinearLayout1;
	private TextView mTimeView;
	private Spinner mSpinnerLeft;
	private Spinner mSpinnerRight;
	/**
	 * Each *Front field holds the value in force before the user's last change. Cancel actions
	 * restore from them, and a shown page result resets them to the displayed values.
	 */
	private String mSpinnerLeftValue;
	private String mSpinnerLeftValueFront;
	private String mSpinnerRightValue;
	private String mSpinnerRightValueFront;
	private String RankTimeID;
	private String RankTimeIDFront;
	private RankListActivity mParent;
	private WindowManager.LayoutParams lp;
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mRightLinearlayout;
	private LinearLayout mLeftLinearlayout;
	/**
	 * 1-based position of the highlighted time tab, written by setOnWMTListenr and used by
	 * setRankMore to decide which tabs to drop.
	 */
	private int mTimeNum;
	/**
	 * Pixel width of one time tab for the current orientation, used as the scroll threshold unit
	 * when pruning tabs.
	 */
	private int mTimeWidth;
	/**
	 * The ID and name lists are parallel: the same index gives a spinner item's ID and its display
	 * name.
	 */
	private ArrayList<String> mSpinnerLeftIDList;
	private ArrayList<String> mSpinnerLeftNameList;
	private ArrayList<String> mSpinnerRightIDList;
	private ArrayList<String> mSpinnerRightNameList;
	private ArrayList<RankTypeInfo> mRankTypeList;
	private ArrayList<RankcatalogInfo> mRankcatalogList;
	private ArrayList<RanktimeInfo> mRanktimeList;
	private ArrayList<RankContent> mContentList;
	/**
	 * Static. While true, a page result with total count 0 triggers one repeat request, and the
	 * disconnect dialog's retry resends the metadata request only while it holds.
	 */
	private static boolean mIsFirstIn;
    private ArrayAdapter<String> adapterRight;
    private ArrayAdapter<String> adapterLeft;
    private TextView mEmpty;
	private TextView mRankTimeRight;
	private TextView mRankTimeLeft;
	private TextViewMultilineEllipse mBookDesc;
	/**
	 * When set, the next onItemSelected of that spinner is swallowed and the flag cleared, so a
	 * selection made by code (setSelection or a new adapter) sends no request.
	 */
	private boolean initSpinnerLeft;
    private boolean initSpinnerRight;
    private RankMetadataInfo mRankMetadataInfo;
    private XMLDataParser_RankMetadata mParser;
    /** loading_data_cancel_view: its root is the app's LoadingCancelView (a RelativeLayout) */
	private ViewGroup mCancelLinearLayout;
    private LayoutInflater mCancelInflater;
    private LayoutInflater mInflater2;
    private LinearLayout mLinearLayout;
    private LinearLayout mLinearLayout_config;
    private LinearLayout mTimeLinearLayout;
    private View mView;
    /**
     * Builds every view once: the cancel view, the portrait and landscape layouts, the "more"
     * footer and the progress dialog. Only the cancel view is attached until data arrives; the
     * first request is made from onResume.
     */
    public RankMainComic(RankListActivity parent,HashMap<String,String> dataMap){
		super(parent,dataMap);
		mSelf = this;
		mParent = parent;
		mParentContent = this;
		mDataMap = dataMap;
        setBackgroundResource(R.color.new_background_color);

		 mCancelInflater = (LayoutInflater) mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         mCancelLinearLayout = (ViewGroup) mCancelInflater.inflate(R.layout.loading_data_cancel_view,null);
         mCancelViewText = (TextView) mCancelLinearLayout.findViewById(R.id.loading_data_cancel_view2);
         mInflater2 = LayoutInflater.from(mParent);
         mLinearLayout = (LinearLayout) mInflater2.inflate(R.layout.rank_main_list,null);
         mLinearLayout_config = (LinearLayout) mInflater2.inflate(R.layout.rank_main_list_config,null);
		 mTimeLinearLayout = (LinearLayout)mLinearLayout.findViewById(R.id.Rank_Time_layout);
		 mTimeLinearLayout1 = (LinearLayout)mLinearLayout.findViewById(R.id.Rank_Time_layout1);
		 mEmpty = (TextView)mLinearLayout.findViewById(R.id.loading_data_empty_view1);
		 mEmpty.setVisibility(View.GONE);

		 mNeedUpdate = true;
		 initSpinnerLeft = true;
		 initSpinnerRight = true;
		 mIsFirstIn = true;
		 status = 1;
		 mCurrPageIndex = 1;
		 mParser = new XMLDataParser_RankMetadata();
		 // The single footer instance; initData removes it before re-adding so it appears at most
		 // once.
		 mView = getViewMore();
		 mSpinnerLeftIDList = new ArrayList<String>();
		 mSpinnerLeftNameList = new ArrayList<String>();
	     mSpinnerRightIDList = new ArrayList<String>();
	     mSpinnerRightNameList = new ArrayList<String>();
		 // get dialog
		 dialog = new ProgressAlertDialog(mParent);
		 dialog.initDialog();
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
     * Masks characters 3 to 6: it keeps the first three, appends four asterisks and keeps
     * everything from index 7 on, so "abcdefghij" becomes "abc****hij". It returns null when data
     * is null or has seven characters or fewer.
     */
    private String getPhoneNumberWithStar(String data) {
		String ret = null;
		if (data != null && data.length() > 7) {
			ret = data.substring(0,3);
			ret += "****";
			ret += data.substring(7);
		}
		return ret;
	}
	public void setFirst(boolean first){
		mIsFirstIn = first;
	}
	
	@Override
	protected void changeVersion(String oldStr, String newStr) {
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
	public void setDataMap(HashMap<String, String> map){
		mDataMap = map;
	}

	public static RankMainComic Instance() {
		return mSelf;
	}

	public String getSpinnerLeftValue() {
		return mSpinnerLeftValue;
	}

	public void setSpinnerLeftValue(String item) {
		mSpinnerLeftValue = item;
	}

	public String getSpinnerRightValue() {
		return mSpinnerRightValue;
	}

	public void setSpinnerRightValue(String item) {
		mSpinnerRightValue = item;
	}

	public String getRankTimeID() {
		return RankTimeID;
	}

	public void setRankTimeID(String RankTime) {
		RankTimeID = RankTime;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Builds the key for reading the page response: "Comic_<id>_<time>", plus "_null" on the first
	 * page. The id is the left value, or the right value when left is "4". With left "7", time
	 * "t1" and mStart 1 the key is "Comic_7_t1_null"; at mStart 21 it is "Comic_7_t1".
	 */
	private void setCatalogID() {
		if (!mSpinnerLeftValue.equalsIgnoreCase("4")) {
			if (mStart == 1)
				mCatalogID = "Comic" + "_" + mSpinnerLeftValue + "_"
						+ RankTimeID + "_" + "null";
			else
				mCatalogID = "Comic" + "_" + mSpinnerLeftValue + "_"
						+ RankTimeID;
		} else {
			if (mStart == 1)
				mCatalogID = "Comic" + "_" + mSpinnerRightValue + "_"
						+ RankTimeID + "_" + "null";
			else
				mCatalogID = "Comic" + "_" + mSpinnerRightValue + "_"
						+ RankTimeID;
		}
	}

	@Override
	protected void onResume() {
		// mFromOtherPage is only set here, never cleared; handleResult clears it after using the
		// catalog id or when dropping a result.
		FromOtherPageCatalogID = mDataMap.get("catalogId");
		FromOtherPageTime = mDataMap.get("tab_ranktime");
		if(FromOtherPageCatalogID != null) 
			mFromOtherPage = true;
		mDataMap.clear();
		// onPause sets this flag. This branch runs when the flag is clear or a catalog id comes
		// while content is shown, and the block further down runs when it is set.
		if (!CM_Utility.isScreenOn || (FromOtherPageCatalogID != null && !isCancelForBackground)) {
			// While the cancel view is shown the whole metadata is fetched again, and
			// handleResult's request 92 branch applies the requested catalog afterwards.
			if (isCancelForBackground) {		
				mNeedUpdate = true;
				sendRequest(false);
			}else {
				// With content shown, the requested catalog is mapped onto the spinners here. A
				// determineSpinnerValue result of "1" puts the id in the left spinner, and "2"
				// selects the "4" entry and puts the id in the right spinner. Any other result
				// takes the first grade "1" catalog.
				if(FromOtherPageCatalogID != null){
					if(mParent.determineSpinnerValue(FromOtherPageCatalogID, mRankcatalogList, mRankTypeList).equalsIgnoreCase("1")){
						setSpinnerLeftValue(FromOtherPageCatalogID);	
						FromOtherPageCatalogID = null;
					}else if(mParent.determineSpinnerValue(FromOtherPageCatalogID, mRankcatalogList, mRankTypeList).equalsIgnoreCase("2")){
						setSpinnerLeftValue("4");
						setSpinnerRightValue(FromOtherPageCatalogID);
						FromOtherPageCatalogID = null;
					}else if(( mRankcatalogList != null ) && (mRankcatalogList.size() > 0)){
						for(int i = 0; i < mRankcatalogList.size(); i++){
							if(mRankcatalogList.get(i).getMRankcatalogGrade().equalsIgnoreCase("1")){
								setSpinnerLeftValue(mRankcatalogList.get(i).getMRankcatalogID());
								FromOtherPageCatalogID = null;
								break;
							}
						}
					}
					// Still unmatched: fall back to the first rank type, or else to the "4" entry
					// with the first catalog.
					if((FromOtherPageCatalogID != null)){
						if(( mRankTypeList != null ) && (mRankTypeList.size() > 0)){
							setSpinnerLeftValue(mRankTypeList.get(0).getMRankType());	
						}else{
							if(( mRankcatalogList != null ) && (mRankcatalogList.size() > 0)){
								setSpinnerLeftValue("4");
								setSpinnerRightValue(mRankcatalogList.get(0).getMRankcatalogID());
							}	
						}
					}
					// The time comes from the parent's RankTime using the requested tab and the
					// current lists.
					if(mSpinnerLeftValue != null)
						setRankTimeID(mParent.RankTime(mSpinnerLeftValue, FromOtherPageTime, mRankcatalogList, mRankTypeList, mRanktimeList));
				}
				// A new selection always starts at page 1, so mStart becomes 1; the old page is
				// kept in case of cancel.
				mCurrPageIndexFront = mCurrPageIndex;
				mCurrPageIndex = 1;
				mStart = (mCurrPageIndex - 1) * DEFAULT_RECORD_NUM + 1;
				mIsFileExist = mParent.IsFileExist(mSpinnerLeftValue, mSpinnerRightValue, RankTimeID, CM_ActivityList.MAIN_COMIC_RANK,"Comic");
				// Read before the cancel action is replaced so an already visible dialog is not
				// shown a second time.
				boolean flag = dialog.isShowing();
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
					// The dialog appears only when IsFileExist returned false and it is not
					// already visible.
					if (!(mIsFileExist || flag)) {
						dialog.show();	
					}
					// A spinner whose value changed will get a setSelection during the rebuild;
					// setting its init flag makes that callback be ignored instead of sending
					// another request.
					if(!getSpinnerLeftValue().equalsIgnoreCase(mSpinnerLeftValueFront)){
					    initSpinnerLeft = true;
				    }
				    if(getSpinnerLeftValue().equalsIgnoreCase("4")){
				    	if(!getSpinnerRightValue().equalsIgnoreCase(mSpinnerRightValueFront))
					       initSpinnerRight = true;	
				    }
					
	  				mNeedUpdate = true;
  					mGetDataSuccess = false;
  					mParent.sendRequest(mSpinnerLeftValue, mSpinnerRightValue, 
  							RankTimeID, mIsFileExist, mRankTypeList, mRankcatalogList, mParam, CM_ActivityList.MAIN_COMIC_RANK, "Comic",  mStart);  					
			}
		}
		// After onPause, a resume reloads the metadata only if the cancel view is shown; clearing
		// the flag sends the next resume through the branch above.
		if (CM_Utility.isScreenOn) {
			if (isCancelForBackground) {		
				mNeedUpdate = true;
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
		// Read through status(); 1 from construction until destroyed.
		status = 0;
		if (mCenterMenuPanel != null) {
			mCenterMenuPanel.clear();
			mCenterMenuPanel = null;
		}
		if (mCenterMenuItem != null) {
			mCenterMenuItem.clear();
			mCenterMenuItem = null;
		}
	}

	public int status() {
		return status;
	}
	/**
	 * Points every view field at the portrait or landscape layout for the current orientation, so
	 * later code works on whichever is attached; any other orientation value leaves the fields
	 * unchanged. Both branches hide the right spinner and both arrow labels and show the arrow
	 * containers.
	 */
	private void initAction(){
		 if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			mList = (ListView) mLinearLayout.findViewById(R.id.rank_detail_list);
			mEmpty = (TextView)mLinearLayout.findViewById(R.id.loading_data_empty_view1);
			mHorizontalScrollView = (HorizontalScrollView)mLinearLayout.findViewById(R.id.Rank_Time_scorll);
			mTimeLinearLayout = (LinearLayout)mLinearLayout.findViewById(R.id.Rank_Time_layout);
			mTimeLinearLayout1 = (LinearLayout)mLinearLayout.findViewById(R.id.Rank_Time_layout1);
			mRightLinearlayout = (LinearLayout)mLinearLayout.findViewById(R.id.Rank_Time_Right_layout);
			mLeftLinearlayout = (LinearLayout)mLinearLayout.findViewById(R.id.Rank_Time_Left_layout);
			mSpinnerLeft = (Spinner) mLinearLayout.findViewById(R.id.leftspinner);
		    mSpinnerRight = (Spinner) mLinearLayout.findViewById(R.id.rightspinner);
		    mSpinnerRight.setVisibility(View.GONE);
		    mRightLinearlayout.setVisibility(View.VISIBLE);
		    mLeftLinearlayout.setVisibility(View.VISIBLE);
			mRankTimeRight = (TextView)mLinearLayout.findViewById(R.id.Rank_Time_Right);
			mRankTimeLeft = (TextView)mLinearLayout.findViewById(R.id.Rank_Time_Left);
			mRankTimeRight.setVisibility(View.GONE);
			mRankTimeLeft.setVisibility(View.GONE);
		 }else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			mList = (ListView) mLinearLayout_config.findViewById(R.id.rank_detail_list_config);
			mEmpty = (TextView)mLinearLayout_config.findViewById(R.id.loading_data_empty_view1_config);
			mHorizontalScrollView = (HorizontalScrollView)mLinearLayout_config.findViewById(R.id.Rank_Time_scorll_config);
			mTimeLinearLayout = (LinearLayout)mLinearLayout_config.findViewById(R.id.Rank_Time_layout_config);
			mTimeLinearLayout1 = (LinearLayout)mLinearLayout_config.findViewById(R.id.Rank_Time_layout_config1);
			mRightLinearlayout = (LinearLayout)mLinearLayout_config.findViewById(R.id.Rank_Time_Right_layout_config);
			mLeftLinearlayout = (LinearLayout)mLinearLayout_config.findViewById(R.id.Rank_Time_Left_layout_config);
			mSpinnerLeft = (Spinner) mLinearLayout_config.findViewById(R.id.leftspinner_config);
		    mSpinnerRight = (Spinner) mLinearLayout_config.findViewById(R.id.rightspinner_config);
		    mSpinnerRight.setVisibility(View.GONE);
		    mRightLinearlayout.setVisibility(View.VISIBLE);
		    mLeftLinearlayout.setVisibility(View.VISIBLE);
			mRankTimeRight = (TextView)mLinearLayout_config.findViewById(R.id.Rank_Time_Right_config);
			mRankTimeLeft = (TextView)mLinearLayout_config.findViewById(R.id.Rank_Time_Left_config);
			mRankTimeRight.setVisibility(View.GONE);
			mRankTimeLeft.setVisibility(View.GONE);
		}
	}
	/**
	 * Re-attaches the layout for the new orientation and rebuilds spinners, time tabs and list
	 * from data already held, with no request. It returns at once when no content exists or the
	 * cancel view is shown.
	 */
	public void configchange(){
		if((mContentList == null)||isCancelForBackground){
			return;
		}
		initAction();
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			removeAllViews();
			addView(mLinearLayout);

		}else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			removeAllViews();
			addView(mLinearLayout_config);

		}
		// Set true around the rebuild so getSpinnerLeftList and getSpinnerRightList refill their
		// lists, then cleared when the rebuild is done.
		isCancelForBackground = true;
		// Only the first call forces the init flags, because only then do the spinners receive new
		// adapters.
		if (!configchange) {
			initSpinnerLeft = true;
			if(mSpinnerLeftValue.equalsIgnoreCase("4"))
				initSpinnerRight = true;
		}
		getSpinnerLeftList();
		getSpinnerRightList();
		setOnWMTListenr();
		initData();
		isCancelForBackground = false;
		configchange = true;
		mHorizontalScrollView.scrollTo(0, 0);
	}
	  /**
	   * Refreshes the list from mContentList and mTotalCount and installs the tab strip's touch
	   * handler; initAction must have set the view fields first.
	   */
	  private void initData(){
		  mList.setFocusable(false);
		  mTimeLinearLayout1.setVisibility(View.VISIBLE);
		  mSpinnerRight.setVisibility(View.GONE);
		  mHorizontalScrollView.setVisibility(View.VISIBLE);
		  mHorizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// During a drag, the full tab row is rebuilt by setOnWMTListenr once the strip
					// moves away from the edge whose arrow is shown, so all tabs can scroll into
					// view.
					if (event.getAction() == MotionEvent.ACTION_MOVE && mRankTimeMore) {
							mTouch = mHorizontalScrollView.getScrollX();
							NLog.i(Tag,"mTouch: " + String.valueOf(mTouch));
							if ((mRankTimeRight.getVisibility() == View.VISIBLE && mTouch > 0) || (mRankTimeLeft.getVisibility() == View.VISIBLE && mTouch == 0)) {
								setOnWMTListenr();
							}
					}
					// On release with more than three tabs, the row is cut back to three using
					// half a tab width as threshold. With four tabs and width 100, scroll 60 drops
					// the first tab and shows the left arrow, and scroll 40 drops the last and
					// shows the right arrow. With five, 50 to 100 keeps the middle three, over 100
					// the last three, and less the first three.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						mTouch = mHorizontalScrollView.getScrollX();
					    if (mRankTimeMore && mTimeLinearLayout.getChildCount() > 3) {
					        if (mRankTimeNum == 4) {
					            if (mTouch > mTimeWidth / 2) {
					                mTimeLinearLayout.removeViewAt(0);
					                mRankTimeRight.setVisibility(View.GONE);
					                mRankTimeLeft.setVisibility(View.VISIBLE);
					            } else {
					                mTimeLinearLayout.removeViewAt(3);
					                mRankTimeRight.setVisibility(View.VISIBLE);
					                mRankTimeLeft.setVisibility(View.GONE);
					            }
					            // Returning true consumes the release so the scroll view does not
					            // also handle it.
					            return true;
					        } else if (mRankTimeNum == 5) {
					            if (mTouch > mTimeWidth / 2 && mTouch < mTimeWidth) {
					                mTimeLinearLayout.removeViewAt(4);
					                mTimeLinearLayout.removeViewAt(0);
					                mRankTimeRight.setVisibility(View.VISIBLE);
					                mRankTimeLeft.setVisibility(View.VISIBLE);
					            } else if (mTouch > mTimeWidth) {
					                mTimeLinearLayout.removeViewAt(0);
					                mTimeLinearLayout.removeViewAt(0);
					                mRankTimeRight.setVisibility(View.GONE);
					                mRankTimeLeft.setVisibility(View.VISIBLE);
					            } else {
					                mTimeLinearLayout.removeViewAt(3);
					                mTimeLinearLayout.removeViewAt(3);
					                mRankTimeRight.setVisibility(View.VISIBLE);
					                mRankTimeLeft.setVisibility(View.GONE);
					            }
					            return true;
					        }
					    }
					}
					return false;
				}
			  });
		  // The adapter is always given page 1, so row labels count from 1 by position across
		  // appended pages.
		  if (mAdapter == null) {
					mAdapter = new EditNameCountMarkBlockAdapter(mParent,mContentList,1,1);
			  }else {
					mAdapter.updateList(mContentList,1,1);
					
			  }
			if (mTotalCount == 0) {
			     mList.setVisibility(View.GONE);
		 	     mEmpty.setVisibility(View.VISIBLE);
		 	     // The right spinner is shown only for the "4" entry; a left value of "1" hides
		 	     // the second time row.
		 	     if(mSpinnerLeftValue.equalsIgnoreCase("4")){
		 	    	mSpinnerRight.setVisibility(View.VISIBLE); 
		 	    }else if(mSpinnerLeftValue.equals("1")){
					mTimeLinearLayout1.setVisibility(View.GONE);
		 	    }
			} else {
				mList.setVisibility(View.VISIBLE);
			    mEmpty.setVisibility(View.GONE);
				if(mSpinnerLeftValue.equalsIgnoreCase("4")){
					mSpinnerRight.setVisibility(View.VISIBLE);
				}else if(mSpinnerLeftValue.equals("1")){
					mTimeLinearLayout1.setVisibility(View.GONE);
				}
				// The footer is removed first so it is never added twice, and it is kept only
				// while fewer entries are held than mTotalCount, e.g. 40 of 55.
				if(mTotalCount > mContentList.size()){
					mList.removeFooterView(mView);
					mList.addFooterView(mView);
				}else{
					mList.removeFooterView(mView);
				}
				// After a next-page load only the data is refreshed so the scroll position stays;
				// otherwise setting the adapter redraws the list.
				if(mIsMorePage){
					mAdapter.notifyDataSetChanged();
					mIsMorePage = false;
				}else{
			        mList.setAdapter(mAdapter);
				}
			    // The scroll listener keeps touchBottom current for the swipe-up paging in
			    // dispatchTouchEvent.
			    mList.setOnScrollListener(touchPageNextListener);
			}
	  }
	
	/**
	 * Renders rank rows in one of two layouts chosen by the left spinner value: "4" uses
	 * rank_child_item, and any other value uses rank_comment_item with a catalog tag and up to
	 * three comments.
	 */
	private final class EditNameCountMarkBlockAdapter extends BaseAdapter {
		protected Context mContext;
		protected int mCurrPage;
		protected LayoutInflater mInflater;
		protected ArrayList<RankContent> contentList;

		public EditNameCountMarkBlockAdapter(Context context,
				ArrayList<RankContent> rank, int item, int currentPage) {
			this.mContext = context;
			this.mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentList = rank;
			mCurrPage = currentPage;
		}

		public void updateList(ArrayList<RankContent> list, int item,
				int currentPage) {
			contentList = list;
			mCurrPage = currentPage;
		}

		@Override
		public int getCount() {
			return contentList != null ? contentList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return contentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			// Screen width and the column widths are read on every call and used to cap the name
			// width for each row.
			ViewCache views;
			int width = mParent.getWindowManager().getDefaultDisplay()
					.getWidth();
			int Rank_label_Width = (int) mContext.getResources()
					.getDimension(R.dimen.Rank_label_Width);
			int Rank_catalogID_Width = (int) mContext.getResources()
					.getDimension(R.dimen.Rank_catalogID_Width);
			int Rank_user_Width = (int) mContext.getResources().getDimension(
					R.dimen.Rank_user_Width);
			int Rank_size_Width = (int) mContext.getResources().getDimension(
					R.dimen.Rank_size_Width);
			if (mSpinnerLeftValue.equalsIgnoreCase("4")) {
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
				} else {
					views = (ViewCache) v.getTag();
				}
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent(mParent, BookAbstract.class);
						intent.putExtra("CONTENT_ID_TAG",
								mContentList.get(position).getContentID());
						mParent.startActivity(intent);
					}
				});
				// Rank number is (mCurrPage - 1) * DEFAULT_RECORD_NUM + position + 1; with
				// mCurrPage 1 and position 4 the label reads "5.".
				views.label.setText(Integer.toString((mCurrPage - 1)
						* DEFAULT_RECORD_NUM + position + 1)
						+ ".");
				views.name.setText(contentList.get(position).getContentName());
				if (contentList.get(position).getRankValue() != null) {
					views.value.setVisibility(View.VISIBLE);
					views.value.setText("("
							+ contentList.get(position).getRankValue()
							+ mParent.getString(R.string.rcm_book_phonenum2)
							+ ")");
					// The name's width leaves room for label, user column and the rank text:
					// screen width minus label and user widths minus (value length + rank-number
					// length - 1) size units. A value "123" on row 12 takes 3 + 2 - 1 = 4 units.
					views.name.setMaxWidth(width
							- Rank_label_Width
							- Rank_user_Width
							- (contentList.get(position).getRankValue()
									.length() + Integer.toString((mCurrPage - 1)
									* DEFAULT_RECORD_NUM + position + 1)
									.length() - 1) * Rank_size_Width);
				} else {
					views.value.setVisibility(View.GONE);
					views.name.setMaxWidth(width);
				}
				v.setBackgroundResource(R.drawable.list_item_bg);
			} else {
				if (v == null) {
					v = mInflater.inflate(R.layout.rank_comment_item, null);
					views = new ViewCache();
					views.label = (TextView) v.findViewById(R.id.rank_comment_item_label);
					views.catalogID = (TextView) v.findViewById(R.id.rank_catalogID_item_data);
					views.name = (TextView) v.findViewById(R.id.rank_comment_name_data);
					views.value = (TextView) v.findViewById(R.id.rank_comment_user_value);
					views.bookabstract = (LinearLayout)v.findViewById(R.id.rank_comment_item_layout);
					v.setTag(views);
				} else {
					views = (ViewCache) v.getTag();
				}

				views.label.setText(Integer.toString((mCurrPage - 1)
						* DEFAULT_RECORD_NUM + position + 1)
						+ ".");
				// The catalog tag shows at most two characters; tapping it switches the main
				// screen to its comic page when one exists and broadcasts the catalog name and id.
				if (contentList.get(position).getcatalogName() != null) {
				    views.catalogID.setVisibility(View.VISIBLE);
					// Only the first two characters of the catalog name are shown.
					views.catalogID.setText("["
							+ contentList.get(position).getcatalogName()
									.substring(0, Math.min(2, contentList.get(position).getcatalogName().length())) + "]");
					views.catalogID.setFocusable(false);
					views.catalogID.setOnClickListener(new View.OnClickListener() {
					    @Override
					    public void onClick(View v) {
					    	if(NewMainScreen.Instance_2() != null){
					    	    NewMainScreen.Instance_2().startMainPage("comic");
					    	}
							Intent intent1 = new Intent("com.renvilia.reader.ui.COMICCLASSIC");
							intent1.putExtra("SharedName", "ComicClassic");
							intent1.putExtra("ComicClassicName", contentList.get(
								    position).getcatalogName());
							intent1.putExtra("ComicClassicNameId", contentList.get(
									position).getCatalogID());
							mContext.sendBroadcast(intent1);
					    }
				    });
				}else{
					views.catalogID.setVisibility(View.GONE);
				}
				if (contentList.get(position).getRankValue() != null) {
					views.value.setVisibility(View.VISIBLE);
					views.value.setText("("+ contentList.get(position).getRankValue()+ mParent.getString(R.string.rcm_book_phonenum2)+ ")");
					// Same width rule as above with the catalog tag's width also taken off;
					// without a tag only the value length counts.
					if (contentList.get(position).getcatalogName() != null) 
					   views.name.setMaxWidth(width- Rank_label_Width- Rank_catalogID_Width- Rank_user_Width- (contentList.get(position).getRankValue().length() +Integer.toString((mCurrPage - 1)* DEFAULT_RECORD_NUM + position + 1).length() - 1) * Rank_size_Width );
					else {
						views.name.setMaxWidth(width - Rank_label_Width- Rank_user_Width- contentList.get(position).getRankValue().length()* Rank_size_Width);
					}
				} else {
					views.value.setVisibility(View.GONE);
					if (contentList.get(position).getcatalogName() != null) 
						views.name.setMaxWidth(width);
					else {
						views.name.setMaxWidth(width);
					}
				}
				
				views.name.setText(contentList.get(position).getContentName());
				views.bookabstract.setFocusable(true);
				views.bookabstract.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mParent, BookAbstract.class);
						intent.putExtra("CONTENT_ID_TAG",mContentList.get(position).getContentID());
						mParent.startActivity(intent);
					}
				});

				// A recycled row may still hold the comment view from its last use; dropping child
				// 1 first keeps at most one comment view per row.
				if(((ViewGroup)v).getChildCount() == 2){
					((ViewGroup)v).removeViewAt(1);
				}

				// The comment view shows up to three comments in at most three lines, each as
				// masked sender, colon and content; the first uses a colon with two spaces and
				// later ones a bare colon.
				if((contentList.get(position).getmRankComment() != null) && (contentList.get(position).getmRankComment().size() != 0)&& (((ViewGroup)v).getChildCount() < 2)){
					mBookDesc = new TextViewMultilineEllipse(mParent);
					mBookDesc.setLayoutParams(new FrameLayout.LayoutParams(
						    FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
					mBookDesc.setEllipsis("...");
					mBookDesc.setEllipsisMore("");	
					mBookDesc.setMaxLines(3);	
					mBookDesc.setTextColor(mParent.getResources().getColor(R.color.loading_data_cancel_color));
					mBookDesc.setTextSize((int)mContext.getResources().getDimension(R.dimen.LoadingCanelView_Text3_Size));
					mBookDesc.setPadding((int)mContext.getResources().getDimension(R.dimen.RankList_child_item_T3_L),0,
							(int)mContext.getResources().getDimension(R.dimen.RankList_child_item_T3_R),(int)mContext.getResources().getDimension(R.dimen.rank_comment_paddingbottom));
					if((contentList.get(position).getmRankComment() != null) && (contentList.get(position).getmRankComment().size() != 0)){
					    if(contentList.get(position).getmRankComment().size() == 1)
							mBookDesc.setText(getPhoneNumberWithStar(contentList.get(position).getmRankComment().get(0).getFromUser())
				  			       +":  "+ contentList.get(position).getmRankComment().get(0).getContent());
					    else if(contentList.get(position).getmRankComment().size() == 2)
							mBookDesc.setText(getPhoneNumberWithStar(contentList.get(position).getmRankComment().get(0).getFromUser())
				  			       +":  "+ contentList.get(position).getmRankComment().get(0).getContent() +"\n"
				  			       +getPhoneNumberWithStar(contentList.get(position).getmRankComment().get(1).getFromUser())
				  			       +":"+ contentList.get(position).getmRankComment().get(1).getContent()
								);
					    else
							mBookDesc.setText(getPhoneNumberWithStar(contentList.get(position).getmRankComment().get(0).getFromUser())
				  			       +":  "+ contentList.get(position).getmRankComment().get(0).getContent() +"\n"
				  			       +getPhoneNumberWithStar(contentList.get(position).getmRankComment().get(1).getFromUser())
				  			       +":"+ contentList.get(position).getmRankComment().get(1).getContent()+"\n"
				  			      	+getPhoneNumberWithStar(contentList.get(position).getmRankComment().get(2).getFromUser())
				  			       +":"+ contentList.get(position).getmRankComment().get(2).getContent()
								);
					    ((ViewGroup)v).addView(mBookDesc);
				    }
				}
				
				v.setBackgroundResource(R.drawable.list_item_bg);
			}
			return v;
		}

		/**
		 * Holds the row's child views in its tag so recycled rows skip findViewById.
		 */
		class ViewCache {
			public TextView label;
			public TextView catalogID;
			public TextView name;
			public TextView value;
			public LinearLayout bookabstract;
		}
	}
	
	/**
	 * Swipe-up paging: when the list's end is visible, an upward drag longer than one twentieth of
	 * the screen height loads the next page. On a 1920-pixel-high display the finger must rise
	 * more than 96 pixels between down and up.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
		if(touchBottom){
			if(ev.getAction() == MotionEvent.ACTION_DOWN)
				savedY = ev.getY();
			else if(ev.getAction() == MotionEvent.ACTION_UP){
				if( savedY - ev.getY() > (getResources().getDisplayMetrics().heightPixels/20)){
					// Only while fewer entries are held than the total; the page index and mStart
					// step forward before the request.
					if((mContentList != null) && (mContentList.size() < mTotalCount)){
						mCurrPageIndex++;
						mStart = (mCurrPageIndex - 1) * DEFAULT_RECORD_NUM + 1;
						mNeedUpdate = true;
						mGetDataSuccess = false;
						nCancel = true;
						mIsFileExist = false;
						isCancelForBackground = false;
						// The cancel steps the page back only while nCancel is still set, i.e.
						// before any page response arrived.
						dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
							@Override
							public void cacel() {
								mNeedUpdate = false;
								if (nCancel) { 
								    mCurrPageIndex--;
								}
							}
						});
						dialog.show();
						 // No second request is sent while a more-page load is pending. The flag
						 // is cleared when initData refreshes the list, when handleResult drops a
						 // result or receives an error, and on any new selection or reload.
						 if(!mIsMorePage){
			  				 mParent.sendRequest(mSpinnerLeftValue, mSpinnerRightValue, RankTimeID, mIsFileExist, 
			  					        mRankTypeList, mRankcatalogList, mParam, CM_ActivityList.MAIN_COMIC_RANK, "Comic", mStart);
						 }				
						mIsMorePage = true;
					}

				}
			}
		}
		// Cleared on every release so a later swipe measures from its own down event.
		if(ev.getAction() == MotionEvent.ACTION_UP)
			savedY = 0f;
	    return super.dispatchTouchEvent(ev);
	}

	@Override
	public void sendRequest() {
		sendRequest(false);
	}
	/**
	 * Restarts the screen by requesting rank metadata as request 92; its result in handleResult
	 * picks the selections and asks for the page. In airplane mode it instead shows a toast,
	 * dismisses the dialog and falls back to the cancel view.
	 */
	public void sendRequest(boolean isPageCache) {
		boolean isFileExist = false;
		boolean flag = dialog.isShowing();
        if(AirplaneMode.isAirplaneModeOn(mParent)){
			 Toast.makeText(mParent, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
			 if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
			 }
			 		removeAllViews();
					showCancelView();
					isCancelForBackground = true;
	    }else{
			// Cancel restores the previous page and mStart, and returns to the cancel view only if
			// no content is on screen.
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
			// isFileExist is a local false here, so the dialog is shown unless it is already
			// visible.
			if (!(isFileExist || flag)) {
				dialog.show();
			}
			mNeedUpdate = true;
			mIsMorePage = false;
			mGetDataSuccess = false;
			CM_Utility.Get(92, CM_Utility
					.buildGetRankMetadataParam(mParam), CM_ActivityList.MAIN_COMIC_RANK, isPageCache, null);
	   }
	 }
	/**
	 * Refills the left spinner when the cancel view was showing or during configchange: grade "1"
	 * catalogs first, then rank types, then a "4" entry named after the categories page if any
	 * grade "2" catalog exists. It then selects the current value's position and attaches the
	 * listener that requests a new page on a user choice. Exceptions are caught and printed.
	 */
	private void getSpinnerLeftList(){
		try{
		if(isCancelForBackground){
			if(mSpinnerLeftIDList != null){
				mSpinnerLeftIDList.clear();
			}
			if(mSpinnerLeftNameList != null) {
				mSpinnerLeftNameList.clear();
			}
			int i = 0;
			boolean Fenlei = false;
	    	if(( mRankcatalogList != null ) && (mRankcatalogList.size() > 0)){
		      for(i = 0; i < mRankcatalogList.size(); i++){
		    	if((mRankcatalogList.get(i).getMRankcatalogGrade() != null)&&(mRankcatalogList.get(i).getMRankcatalogGrade().equalsIgnoreCase("1"))){
		    	    mSpinnerLeftIDList.add(mRankcatalogList.get(i).getMRankcatalogID());
		    	    mSpinnerLeftNameList.add(mRankcatalogList.get(i).getMcatalogName());
		    	}
		    	if((mRankcatalogList.get(i).getMRankcatalogGrade() != null)&&(mRankcatalogList.get(i).getMRankcatalogGrade().equalsIgnoreCase("2")))
		    		Fenlei = true;
		      }
	    	}
	    	if(( mRankTypeList != null ) && (mRankTypeList.size() > 0)){
	    		for(i = 0; i < mRankTypeList.size(); i++){
	    			mSpinnerLeftIDList.add(mRankTypeList.get(i).getMRankType());
	    			mSpinnerLeftNameList.add(mRankTypeList.get(i).getMRankName());
	    		}	
		    }
	    	if(Fenlei){
	    		mSpinnerLeftIDList.add("4");
	    		mSpinnerLeftNameList.add(mParent.getString(R.string.categories_page_name));
	    	}
		    mSpinnerLeft.setFocusable(false);
    	    mSpinnerLeft.setPromptId(R.string.RankSecType);
    	    adapterLeft = new ArrayAdapter<String>(
    				mParent, android.R.layout.simple_spinner_item,
    				mSpinnerLeftNameList);
		    adapterLeft.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
    		// After the first configchange the spinner keeps the adapter it already has.
    		if (!configchange) {
				mSpinnerLeft.setAdapter(adapterLeft);
			}
	     }
		int initPosition = 0;
		// An unmatched value leaves position 0; a null value takes the first ID, which throws if
		// the list is empty and is caught below.
		if (getSpinnerLeftValue() != null){
		    for (int i = 0; i < mSpinnerLeftIDList.size(); i++) {
				if (mSpinnerLeftIDList.get(i).equalsIgnoreCase(getSpinnerLeftValue())) {
					initPosition = i;
					break;
				}
			}
		}else {					
		    initPosition = 0;
		    setSpinnerLeftValue(mSpinnerLeftIDList.get(0));			
	    }
		mSpinnerLeft.setSelection(initPosition);

		mSpinnerLeft
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// The first callback after a rebuild comes from setSelection and only
						// clears the flag.
						if(initSpinnerLeft){
							initSpinnerLeft = false;

						}else{
							// On a user choice, the old value is saved and the time reset. A
							// determineSpinnerValue result of "1", or the "4" entry, takes the
							// first global time; otherwise the first time of the matching rank
							// type is used.
							mSpinnerLeftValueFront = mSpinnerLeftValue;
							mIsMorePage = false;
	                        setSpinnerLeftValue(mSpinnerLeftIDList.get(position));
							RankTimeIDFront = RankTimeID;
	                        if(mParent.determineSpinnerValue(mSpinnerLeftValue, mRankcatalogList,mRankTypeList).equalsIgnoreCase("1")||mSpinnerLeftValue.equalsIgnoreCase("4"))
							    setRankTimeID(mRanktimeList.get(0).getmRanktimeID());
		                    else{
		    				for (int i = 0; i < mRankTypeList.size(); i++) {
		    					if (mSpinnerLeftValue.equalsIgnoreCase(mRankTypeList.get(i).getMRankType())
		    							&& (mRankTypeList.get(i).getmRankTime().size() > 0)) {	
		    						setRankTimeID(mRankTypeList.get(i).getmRankTime().get(0).getmRanktimeID());
		    					}
		    				}
		    		       }       
		                 mCurrPageIndexFront = mCurrPageIndex;
						 mCurrPageIndex = 1;
						 mStart = (mCurrPageIndex - 1) * DEFAULT_RECORD_NUM + 1;
	           	         mIsFileExist = mParent.IsFileExist(mSpinnerLeftValue,mSpinnerRightValue, RankTimeID, CM_ActivityList.MAIN_COMIC_RANK, "Comic");
	          	 	     boolean flag = dialog.isShowing();
						 // Cancel restores the old value and rebuilds the spinner with
						 // initSpinnerLeft set, so the restoring selection sends no request.
						 dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {

								@Override
								public void cacel() {
									mNeedUpdate = false;
									setSpinnerLeftValue(mSpinnerLeftValueFront);
									initSpinnerLeft = true;
									if(mSpinnerLeftValue.equalsIgnoreCase("4"))
										initSpinnerRight = true;
									getSpinnerLeftList();
									setRankTimeID(RankTimeIDFront);
									mCurrPageIndex = mCurrPageIndexFront;
									mStart = (mCurrPageIndex - 1) * DEFAULT_RECORD_NUM + 1;
								}
							});
	          	 	       if (!(mIsFileExist || flag)) {
					 	          dialog.show();
					 	       }
    						mNeedUpdate = true;
    						mGetDataSuccess = false;
    						mParent.sendRequest(mSpinnerLeftValue, mSpinnerRightValue, 
    					       				RankTimeID, mIsFileExist, mRankTypeList, 
    					       				mRankcatalogList, mParam, CM_ActivityList.MAIN_COMIC_RANK, "Comic",  mStart);
						}
		
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		  mSpinnerLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
	      mSpinnerLeft.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Fills the right spinner with grade "2" catalogs, with names cut to at most two characters.
	 * When the list is not empty, the current value is rewritten to the matched ID, or to the
	 * first ID when there is no match.
	 */
	private void getSpinnerRightList(){
		try{
			if(isCancelForBackground){
				if(mSpinnerRightIDList != null){
					mSpinnerRightIDList.clear();
				}
				if(mSpinnerRightNameList != null) {
					mSpinnerRightNameList.clear();
				}
				int i = 0;
		    	if(( mRankcatalogList != null ) && (mRankcatalogList.size() > 0)){
			      for(i = 0; i < mRankcatalogList.size(); i++){
			    	if((mRankcatalogList.get(i).getMRankcatalogGrade() != null)&&(mRankcatalogList.get(i).getMRankcatalogGrade().equalsIgnoreCase("2"))){
			    	    mSpinnerRightIDList.add(mRankcatalogList.get(i).getMRankcatalogID());
			    	    mSpinnerRightNameList.add(mRankcatalogList.get(i).getMcatalogName().substring(0, Math.min(2, mRankcatalogList.get(i).getMcatalogName().length())));
			    	}
			      }
		    	}
			    mSpinnerRight.setFocusable(false);
	    	    mSpinnerRight.setPromptId(R.string.RankComicType);
	    	    adapterRight = new ArrayAdapter<String>(
		    				mParent, android.R.layout.simple_spinner_item,
		    				mSpinnerRightNameList);
				adapterRight.setDropDownViewResource(
					android.R.layout.simple_spinner_dropdown_item);
		    		if (!configchange) {
						mSpinnerRight.setAdapter(adapterRight);
					}
		     }
			int initPosition = 0;
			if (getSpinnerRightValue() != null){
			    for (int i = 0; i < mSpinnerRightIDList.size(); i++) {
					if (mSpinnerRightIDList.get(i).equalsIgnoreCase(getSpinnerRightValue())) {
						initPosition = i;
						break;
					}
				}
			}
			// The right value is always rewritten to a listed ID, so a stale ID from another
			// catalog cannot be requested.
			if (mSpinnerRightIDList.size() > 0)
				setSpinnerRightValue(mSpinnerRightIDList.get(initPosition));
			mSpinnerRight.setSelection(initPosition);
			mSpinnerRight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// A user choice starts at page 1 with the first global time; cancel
						// restores the previous catalog and rebuilds the list with
						// initSpinnerRight set.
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
                            setRankTimeID(mRanktimeList.get(0).getmRanktimeID());
		           	        mIsFileExist = mParent.IsFileExist(mSpinnerLeftValue,mSpinnerRightValue, RankTimeID, CM_ActivityList.MAIN_COMIC_RANK,"Comic");
		          	 	    boolean flag = dialog.isShowing();
						 	dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
								@Override
								public void cacel() {
									mNeedUpdate = false;
									initSpinnerRight = true;
									setSpinnerRightValue(mSpinnerRightValueFront);
									getSpinnerRightList();
									setRankTimeID(RankTimeIDFront);
									mCurrPageIndex = mCurrPageIndexFront;
									mStart = (mCurrPageIndex - 1) * DEFAULT_RECORD_NUM + 1;
								}
							});
		          	 	if (!(mIsFileExist || flag)) {
						  	   	dialog.show();
						    }
						    mNeedUpdate = true;
						    mGetDataSuccess = false;
						    mParent.sendRequest(mSpinnerLeftValue, mSpinnerRightValue, 
					       				RankTimeID, mIsFileExist, mRankTypeList, 
					       				mRankcatalogList, mParam, CM_ActivityList.MAIN_COMIC_RANK, "Comic",  mStart);
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Rebuilds the time-tab row. When determineSpinnerValue gives "3" and rank types exist, tabs
	 * come from the times of the type matching the left value; otherwise from the global time
	 * list. The tab whose tag equals RankTimeID is highlighted, not clickable and recorded in
	 * mTimeNum.
	 */
	public void setOnWMTListenr() {
		mTimeLinearLayout.removeAllViews();
		if(((mParent.determineSpinnerValue(mSpinnerLeftValue, mRankcatalogList, mRankTypeList)).equals("3"))&&(( mRankTypeList != null ) && (mRankTypeList.size() > 0))){
		    boolean RankTime = false;
			for (int i = 0; i < mRankTypeList.size(); i++) {
				if (mSpinnerLeftValue.equalsIgnoreCase(mRankTypeList.get(i).getMRankType())
						&& (mRankTypeList.get(i).getmRankTime().size() > 0)) {
				  for (int n = 0; n < mRankTypeList.get(i).getmRankTime().size(); n++) {
					mTimeView = getViewTime();
					mTimeView.setText(mRankTypeList.get(i).getmRankTime().get(n).getmRanktimeName());
					mTimeView.setTag(mRankTypeList.get(i).getmRankTime().get(n).getmRanktimeID());
					mTimeView.setOnClickListener(mButtonTimeListener);
					if (!(getRankTimeID().equalsIgnoreCase(mRankTypeList.get(i).getmRankTime().get(n).getmRanktimeID()))){
						mTimeView.setClickable(true);
						mTimeView.setBackgroundResource(R.drawable.tab_2);
					}else {
						mTimeView.setClickable(false);
						mTimeView.setBackgroundResource(R.drawable.tab_2focus);
						mTimeNum = n + 1;
					}
                    if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
					   mTimeLinearLayout.addView(mTimeView,(int) this.getResources().getDimension(R.dimen.rank_time_width),(int) this.getResources().getDimension(R.dimen.Tab_Widget_Height));
					   mTimeWidth = (int) this.getResources().getDimension(R.dimen.rank_time_width);
                    }else{
	                   mTimeLinearLayout.addView(mTimeView,(int) this.getResources().getDimension(R.dimen.rank_time_width_config),(int) this.getResources().getDimension(R.dimen.Tab_Widget_Height));
					   mTimeWidth = (int) this.getResources().getDimension(R.dimen.rank_time_width_config);
                    }
				}
				// If no time is chosen, or the chosen one is not among this type's times, the
				// first time is taken, so switching types keeps a valid time.
				mRankTimeNum =  mRankTypeList.get(i).getmRankTime().size();
				if(getRankTimeID() == null){
					setRankTimeID(mRankTypeList.get(i).getmRankTime().get(0).getmRanktimeID());
					mTimeNum = 0;
					}else {
						for (int n = 0; n < mRankTypeList.get(i).getmRankTime().size(); n++) {
							if (getRankTimeID().equalsIgnoreCase(mRankTypeList.get(i).getmRankTime().get(n).getmRanktimeID())) {
								RankTime = true;
							}
						}
						if (!RankTime) {
							setRankTimeID(mRankTypeList.get(i).getmRankTime().get(0).getmRanktimeID());
						}
						}
				}
			   }
		}else{
			if((mSpinnerLeftValue != null)&&(( mRanktimeList != null ) && (mRanktimeList.size() > 0))){
			    for (int i = 0; i < mRanktimeList.size(); i++) {
					    mTimeView = getViewTime();
						mTimeView.setText(mRanktimeList.get(i).getmRanktimeName());
						mTimeView.setTag(mRanktimeList.get(i).getmRanktimeID());
						mTimeView.setOnClickListener(mButtonTimeListener);
						if (!(getRankTimeID().equalsIgnoreCase(mRanktimeList.get(i).getmRanktimeID()))){
							mTimeView.setClickable(true);
							mTimeView.setBackgroundResource(R.drawable.tab_2);
						}else {
							mTimeView.setClickable(false);
							mTimeView.setBackgroundResource(R.drawable.tab_2focus);
							mTimeNum = i + 1;
						}
	                    if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
						   mTimeLinearLayout.addView(mTimeView,(int) this.getResources().getDimension(R.dimen.rank_time_width),(int) this.getResources().getDimension(R.dimen.Tab_Widget_Height));
						   mTimeWidth = (int) this.getResources().getDimension(R.dimen.rank_time_width);
	                    }else{
		                   mTimeLinearLayout.addView(mTimeView,(int) this.getResources().getDimension(R.dimen.rank_time_width_config),(int) this.getResources().getDimension(R.dimen.Tab_Widget_Height));
						   mTimeWidth = (int) this.getResources().getDimension(R.dimen.rank_time_width_config);
	                    }		
					}
				// The global list has no membership check; only a null time is replaced by the
				// first one.
				mRankTimeNum =  mRanktimeList.size();
				if(getRankTimeID() == null){
						setRankTimeID(mRanktimeList.get(0).getmRanktimeID());
				}
			}
		}
	}
	/**
	 * Keeps three tabs visible and shows arrows for the hidden side. Four tabs: selected 3rd or
	 * 4th drops the first; otherwise it drops the last. Five: 4th or 5th keeps the last three, 3rd
	 * the middle three with both arrows, else the first three. Counts above four are handled as
	 * five. It must run right after setOnWMTListenr, since it removes by index from the full row.
	 */
	protected void setRankMore(){
		if(mRankTimeNum > 3){
			mRankTimeMore = true;
		    if(mRankTimeNum == 4){
		    	if((mTimeNum == 3) || (mTimeNum == 4)) {
					mTimeLinearLayout.removeViewAt(0);
					mRankTimeRight.setVisibility(View.GONE);
					mRankTimeLeft.setVisibility(View.VISIBLE);
				} else {
					mTimeLinearLayout.removeViewAt(3);
					mRankTimeRight.setVisibility(View.VISIBLE);
					mRankTimeLeft.setVisibility(View.GONE);
				}
		    }else{
		    	if((mTimeNum == 4) || (mTimeNum == 5)) {
					mTimeLinearLayout.removeViewAt(0);
					mTimeLinearLayout.removeViewAt(0);
					mRankTimeRight.setVisibility(View.GONE);
					mRankTimeLeft.setVisibility(View.VISIBLE);
				} else if(mTimeNum == 3){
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
		}else{
			mRankTimeMore = false;
			mRankTimeLeft.setVisibility(View.GONE);
			mRankTimeRight.setVisibility(View.GONE);
		}
	}
	/**
	 * Returns the screen to the cancel view and marks it so the next page result rebuilds
	 * everything.
	 */
	protected void initCancelLinearLayout() {
		removeAllViews();
		showCancelView();
		isCancelForBackground = true;
	}
	
	/**
	 * Every key event is consumed. A Menu press builds a new center menu panel and adds it to the
	 * window if it has no parent; other keys reach the list only while the portrait layout is
	 * attached.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				setCenterMenuPanel();
				if (mCenterMenuPanel.getParent() == null)
					wm.addView(mCenterMenuPanel,lp);				
			}
		} else {
			if (mLinearLayout.getParent() != null)
				mList.dispatchKeyEvent(event);
		}
		return true;
	}
	
	/**
	 * Page size: each page request covers 20 records, used for mStart and row numbering.
	 */
	private static final int DEFAULT_RECORD_NUM = 20; 
	/**
	 * Reads the total from the page response; Integer.parseInt throws NumberFormatException on
	 * text that is not a number.
	 */
	private int parseTotalCountFromXml(XML.Doc doc) {
		final String xpath = "Response.GetSpecifiedRankRsp.totalRecordCount";
		String value = doc.get(xpath).get(0).getValue();
		return Integer.parseInt(value);
	}
	/**
	 * Undoes the page step of a failed next-page load: page 3 returns to 2 and mStart to 21.
	 */
	private void restoreMorePage() {
		if (mIsMorePage) {
			mIsMorePage = false;
			mCurrPageIndex--;
			mStart = (mCurrPageIndex - 1) * DEFAULT_RECORD_NUM + 1;
		}
	}
	/**
	 * A new panel and item set are made on each Menu press; the window params center it as an
	 * application panel whose width is taken from the panel.
	 */
	private void setCenterMenuPanel() {

		mCenterMenuPanel = null;
		mCenterMenuItem = new CenterMenuItem();		
		mCenterMenuItem.initMenuItem(4);	
		mCenterMenuPanel = new CenterMenuPanel(mParent, mCenterMenuItem.getCenterMenuImageIds(),mCenterMenuItem.getCenterMenuNameIds(), mCenterMenuItem.getMenuTag());
		mCenterMenuPanel.setVisibility(View.VISIBLE);
		wm = mParent.getWindowManager();
		mCenterMenuPanel.setWM(wm);
		lp = new WindowManager.LayoutParams(mCenterMenuPanel.getCenterMenuAdapterWidth(mParent),WindowManager.LayoutParams.WRAP_CONTENT, 
				0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER,
				PixelFormat.TRANSPARENT);
		lp.gravity = Gravity.CENTER;
		mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
	}

	private boolean touchBottom = false;
	private float savedY = 0f;
	private AbsListView.OnScrollListener touchPageNextListener = new AbsListView.OnScrollListener(){
	
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// touchBottom holds only while the last list position (the footer when present) is
			// visible.
			if(firstVisibleItem + visibleItemCount == totalItemCount){
				touchBottom = true;
			}else{
				touchBottom = false;
			}
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	};
	
	/**
	 * The footer row; tapping it runs mMorePageListener.
	 */
	public View getViewMore(){
		 LinearLayout ll = (LinearLayout) ((LayoutInflater) mParent
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
			.inflate(R.layout.rankmain_item_more, null);
		 ((TextView) ll.findViewById(R.id.more)).setText(R.string.more_content);
		 ll.setClickable(true);
		 ll.setFocusable(false);
		 ll.setOnClickListener(mMorePageListener);
		 return ll;
	}
	
	/**
	 * Text size is given in pixels from the rank_size dimension so it does not scale twice.
	 */
	public TextView getViewTime() {
		TextView label = new TextView(getContext());
		label.setGravity(Gravity.CENTER);
		label.setTextColor(getResources().getColor(R.color.black));
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(R.dimen.rank_size));
		return label;
	}
	/**
	 * Time-tab tap; it does nothing while mFromOtherPage is set. It saves the old time and page,
	 * starts at page 1 and requests the new time's page.
	 */
	protected View.OnClickListener mButtonTimeListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(!mFromOtherPage){
			RankTimeIDFront = RankTimeID;
			setRankTimeID((String) view.getTag());
			mCurrPageIndexFront = mCurrPageIndex;
	        mCurrPageIndex = 1;
	        mStart = (mCurrPageIndex - 1) * DEFAULT_RECORD_NUM + 1;
	        mIsMorePage = false;
	        mIsFileExist = mParent.IsFileExist(mSpinnerLeftValue, mSpinnerRightValue, RankTimeID, CM_ActivityList.MAIN_COMIC_RANK, "Comic");
            boolean flag = dialog.isShowing();
    		// In airplane mode the old time and page are put back and the cancel view is shown,
    		// with no request.
    		if (AirplaneMode.isAirplaneModeOn(mParent)) {
    			Toast.makeText(mParent, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
    			setRankTimeID(RankTimeIDFront);
				mCurrPageIndex = mCurrPageIndexFront;
		    	mStart = (mCurrPageIndex - 1) * DEFAULT_RECORD_NUM + 1;
    			initCancelLinearLayout();
    		 }else{
			mNeedUpdate = true;
			mGetDataSuccess = false;
			dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {

				@Override
				public void cacel() {
					mNeedUpdate = false;
					setRankTimeID(RankTimeIDFront);
					mCurrPageIndex = mCurrPageIndexFront;
		        	mStart = (mCurrPageIndex - 1) * DEFAULT_RECORD_NUM + 1;
				    setOnWMTListenr();
                    setRankMore();
				}
			});
			if (!(mIsFileExist || flag)) {
		        dialog.show();
            }
		    // The tabs are rebuilt before the request so the new highlight shows at once; the
		    // cancel action rebuilds them with the old time.
		    setOnWMTListenr();
            setRankMore();
		    mParent.sendRequest(mSpinnerLeftValue, mSpinnerRightValue, RankTimeID, mIsFileExist, 
		    		mRankTypeList, mRankcatalogList, mParam, CM_ActivityList.MAIN_COMIC_RANK, "Comic",  mStart);
		    }
	    }
	  }
	};
	/**
	 * Footer tap: same paging steps as the swipe in dispatchTouchEvent, with the request skipped
	 * while one is pending.
	 */
	protected View.OnClickListener mMorePageListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			mCurrPageIndex++;
			mStart = (mCurrPageIndex - 1) * DEFAULT_RECORD_NUM + 1;
			mNeedUpdate = true;
			mGetDataSuccess = false;
			mIsFileExist = false;	
			nCancel = true;
			isCancelForBackground = false;
			dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
				@Override
				public void cacel() {
								mNeedUpdate = false;
								if (nCancel) { 
								    mCurrPageIndex--;
								}
				}
			});
		    dialog.show();
		 	if (!mIsMorePage) {
		 		mParent.sendRequest(mSpinnerLeftValue, mSpinnerRightValue, RankTimeID, mIsFileExist, 
	  					        mRankTypeList, mRankcatalogList, mParam, CM_ActivityList.MAIN_COMIC_RANK, "Comic",  mStart);
		 	}
		 	mIsMorePage = true;
		}
	};
	/**
	 * The menu item's tag is parsed as an int: 0 reloads from page 1, 1 to 5 open other screens,
	 * and 6 asks the main screen for its quit alert.
	 */
	protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int tag = Integer.parseInt(v.getTag().toString());
			switch (tag) {
			case 0:
				mCenterMenuPanel.hidePopMenu();
				mIsMorePage = false;
				mCurrPageIndex = 1;
				mStart = 1;
				sendRequest();
				break;
			case 1:
				mCenterMenuPanel.hidePopMenu();
				Intent intentSetting = new Intent(mParent,SearchMainPage.class);
				intentSetting.putExtra("CATALOGID", "0");
				mParent.startActivity(intentSetting);
				break;
			case 2:
				mCenterMenuPanel.hidePopMenu();
				Intent intentHistory = new Intent(mParent,RecommendBook.class);
				intentHistory.putExtra("recommend_style", 1);
				mParent.startActivity(intentHistory);
				break;
			case 3:
				mCenterMenuPanel.hidePopMenu();
				Intent intentCache = new Intent(mParent,CommentIssue.class);
				mParent.startActivity(intentCache);
				break;
			case 4:
				mCenterMenuPanel.hidePopMenu();
				Intent intentFeedback = new Intent(mParent,SettingCustomer.class);
				mParent.startActivity(intentFeedback);
				break;
			case 5:
				mCenterMenuPanel.hidePopMenu();
				Intent intentHelp = new Intent(mParent,HelpMainPage.class);
				mParent.startActivity(intentHelp);
				break;
			case 6:
				mCenterMenuPanel.hidePopMenu();
				if(NewMainScreen.Instance_2() != null){
					NewMainScreen.Instance_2().showQuitAlert();
				}
				break;
			}
		} 
	 };

		/**
		 * Applies the response for a request id. It returns false for the known-error,
		 * silent-error and null-status branches and true in every other case.
		 */
		public synchronized boolean handleResult(final int request) {
			// A dropped result also clears the from-other-page and next-page markers, so they do
			// not carry into the next load.
			if (!mNeedUpdate) {
				mFromOtherPage = false;
				mIsMorePage = false;
				return true;
			} else {
				String status = CM_Utility.getResponseCode(request);
				NLog.i(Tag, "status: " + status);
				// For these statuses a disconnect dialog is shown unless one is up; its retry
				// resends the metadata only when the failed request was 92 and mIsFirstIn still
				// holds.
				if ((status != null)&&((status.equalsIgnoreCase("-1")) || (status.equalsIgnoreCase("7071")))){
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					restoreMorePage();
					if (!ErrorDialog.isDisconnectDialogShowing()) {
						ErrorDialog errorDialog = new ErrorDialog(getContext());
						errorDialog.showDisconnectDialog(true, status, new ErrorDialogCallback() {

							@Override
							public void resendRequest(boolean flag) {
								if (flag) {
									if ((request == 92) && mIsFirstIn) {
										sendRequest();
									}
								}
							}
						});
					}
					return true;
				}else if (status != null && !status.equals("0")&& !status.equals("3114")&& CM_Utility.getResponseInfo(status) != null) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					Toast.makeText(mParent, CM_Utility.getResponseInfo(status),
							Toast.LENGTH_SHORT).show();
					restoreMorePage();
					return false;
				} else if ((status != null && status.equals("3114"))
						|| (status != null && CM_Utility.getResponseInfo(status) == null)) {					
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
						restoreMorePage();
						return false;
				} else if (status == null) {			
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					Toast.makeText(mParent, R.string.bookstore_service_wait,
							Toast.LENGTH_LONG).show();
					restoreMorePage();
					return false;
				} else {
					switch (request) {
					case 92: {
		                // Metadata arrived: the three lists are replaced, then selections are
		                // chosen before the page is requested.
		                if(status != null && status.equals("0")){
						XML.Doc doc1 = CM_Utility.getSaxData(request);
		                if (doc1 == null) {
						    if (dialog != null && dialog.isShowing()) {
							    dialog.dismiss();
						    }
						    Toast.makeText(mParent, R.string.bookstore_service_wait,
								Toast.LENGTH_LONG).show();
						    return true;
					     }
					mParser.setMDoc(doc1);
					mRankMetadataInfo = mParser.getRankMetadataInfo(mParam);
					mRankcatalogList = mRankMetadataInfo.getmRankcatalogList();
					mRanktimeList = mRankMetadataInfo.getmRanktimeList();
					mRankTypeList = mRankMetadataInfo.getmRankTypeList();
		            // A catalog from another page is mapped as in onResume and then consumed,
		            // along with its time.
		            if(mFromOtherPage){
							if(mParent.determineSpinnerValue(FromOtherPageCatalogID, mRankcatalogList, mRankTypeList).equalsIgnoreCase("1"))
								setSpinnerLeftValue(FromOtherPageCatalogID);	
							else if(mParent.determineSpinnerValue(FromOtherPageCatalogID, mRankcatalogList, mRankTypeList).equalsIgnoreCase("2")){
								setSpinnerLeftValue("4");
								setSpinnerRightValue(FromOtherPageCatalogID);
							}else{
								if((mRankcatalogList != null) && (mRankcatalogList.size() > 0)){
									for(int i = 0; i < mRankcatalogList.size(); i++){
										if(mRankcatalogList.get(i).getMRankcatalogGrade().equalsIgnoreCase("1")){
											setSpinnerLeftValue(mRankcatalogList.get(i).getMRankcatalogID());
											break;
								        }
							        }
					            }
							}
							if(getSpinnerLeftValue() == null){
								if((mRankTypeList != null) && (mRankTypeList.size() > 0)){
									setSpinnerLeftValue(mRankTypeList.get(0).getMRankType());	
								}else{
									if((mRankcatalogList != null) && (mRankcatalogList.size() > 0)){
										setSpinnerLeftValue("4");
										setSpinnerRightValue(mRankcatalogList.get(0).getMRankcatalogID());
								    }	
							    }
						    }
							if(mSpinnerLeftValue != null)
								setRankTimeID(mParent.RankTime(mSpinnerLeftValue, 
									  	FromOtherPageTime, mRankcatalogList, mRankTypeList, mRanktimeList));
							mFromOtherPage = false;
							FromOtherPageCatalogID = null;
							FromOtherPageTime = null;
				    	}else{
							// With no prior choice: the first grade "1" catalog, else the first
							// rank type, else "4" with the first catalog. An empty catalog list
							// goes straight to the first rank type.
							if(getSpinnerLeftValue() == null){
								if((mRankcatalogList != null) && (mRankcatalogList.size() > 0)){
								    for(int i = 0; i < mRankcatalogList.size(); i++){
									    if(mRankcatalogList.get(i).getMRankcatalogGrade().equalsIgnoreCase("1")){
									        setSpinnerLeftValue(mRankcatalogList.get(i).getMRankcatalogID());
									        break;
								        }
								    }	
				                   if(getSpinnerLeftValue() == null){
				                   	    if((mRankTypeList != null) && (mRankTypeList.size() > 0)){
											setSpinnerLeftValue(mRankTypeList.get(0).getMRankType());	
										}else{
											setSpinnerLeftValue("4");
											setSpinnerRightValue(mRankcatalogList.get(0).getMRankcatalogID());
									    }
				                   }
				                }else{
				                	 if((mRankTypeList != null) && (mRankTypeList.size() > 0)){
											setSpinnerLeftValue(mRankTypeList.get(0).getMRankType());	
				                	 }
				                }
							}
							// Default time: for a result other than "3", the first global time;
							// for "3", the first time of the first rank type.
							if(RankTimeID == null){
								if(!(mParent.determineSpinnerValue(mSpinnerLeftValue, mRankcatalogList, mRankTypeList).equalsIgnoreCase("3"))){
								    setRankTimeID(mRanktimeList.get(0).getmRanktimeID());
					    	    }else{
					    	    	if((mRankTypeList != null) && (mRankTypeList.size() > 0)){
										setRankTimeID(mRankTypeList.get(0).getmRankTime().get(0).getmRanktimeID());
					    	        }
					    	    }
					    	}
						}
				    	// A metadata load always requests page 1.
				    	mCurrPageIndex = 1;
				    	mStart = 1;
                        mIsFileExist = mParent.IsFileExist(mSpinnerLeftValue, mSpinnerRightValue, RankTimeID, CM_ActivityList.MAIN_COMIC_RANK,"Comic");
				    	mParent.sendRequest(mSpinnerLeftValue, mSpinnerRightValue, RankTimeID, mIsFileExist, mRankTypeList, mRankcatalogList, mParam, CM_ActivityList.MAIN_COMIC_RANK, "Comic",  mStart);
                     }	
		               break;
					}
					case 22:{
				       if(status != null && status.equals("0")){
				    	    // From here a cancel no longer steps the page back.
				    	    nCancel = false;
				    	    setCatalogID();
							// Looks up the page by mCatalogID. A missing document triggers one
							// repeat request; a second miss shows a toast and undoes any next-page
							// step.
							XML.Doc doc = CM_Utility.getSaxData(request, mCatalogID);
							if (doc == null) {
								if(!mGetDataSuccess){
									mGetDataSuccess = true;
									mParent.sendRequest(mSpinnerLeftValue, mSpinnerRightValue, RankTimeID, mIsFileExist, mRankTypeList, mRankcatalogList, mParam, CM_ActivityList.MAIN_COMIC_RANK, "Comic",  mStart);
									return true;
								}else{
									if (dialog != null && dialog.isShowing()) {
									   dialog.dismiss();
								    }
								    Toast.makeText(mParent,R.string.bookstore_service_wait,Toast.LENGTH_LONG).show();
								    restoreMorePage();
									return true;
								  } 
							 }
					        mTotalCount = parseTotalCountFromXml(doc);
		    	            // An empty total on first entry triggers one repeat request before an
		    	            // empty list is shown.
		    	            if ((mTotalCount == 0) && mIsFirstIn){
					    			mIsFirstIn = false;
								    mGetDataSuccess = false;
					    		   	mParent.sendRequest(mSpinnerLeftValue, mSpinnerRightValue, RankTimeID, mIsFileExist, mRankTypeList, mRankcatalogList, mParam, CM_ActivityList.MAIN_COMIC_RANK, "Comic",  mStart);
						    		 return true;
					    	  }
					    	  SpecifiedRank_XMLDataParser mParser = new SpecifiedRank_XMLDataParser(
											doc);
									SpecialRankContent mSpecialRankContent = mParser
											.getSpecialRankContent();
									if ((mSpecialRankContent.getContentList() != null)
											&& (mSpecialRankContent
													.getContentList().size() > 0)) {
										if (mContentList == null) {
											mContentList = new ArrayList<RankContent>();
										}
										// The list is cleared unless a next page is being
										// appended.
										if ((mContentList != null)&& (!mIsMorePage)) {
											mContentList.clear();
										}
										for (int i = 0; i < mSpecialRankContent.getContentList().size(); i++) {
											mContentList.add(mSpecialRankContent.getContentList().get(i));
										}
										// Keeps the page index consistent with the entries held:
										// index 1 with 25 entries rises to 2, and index 3 with 40
										// entries drops to 2.
										if ((mCurrPageIndex * DEFAULT_RECORD_NUM) < mContentList.size()) {
										   mCurrPageIndex++;
									    }
									    if (((mCurrPageIndex - 1) * DEFAULT_RECORD_NUM) >= mContentList.size()) {
										   mCurrPageIndex--;
									    }
									}
								// On first display the orientation's layout replaces the cancel
								// view, and the init flags stop the coming setSelection calls from
								// sending requests.
								if(isCancelForBackground){
									initAction();
									if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
										removeAllViews();
										addView(mLinearLayout);
									}else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
										removeAllViews();
										addView(mLinearLayout_config);
									}
									initSpinnerLeft = true;
									if(mSpinnerLeftValue.equalsIgnoreCase("4"))
								    	initSpinnerRight = true;
								}
				                // Order matters: spinners, then the full tab row, then setRankMore
				                // prunes it, then initData fills the list.
				                getSpinnerLeftList();
				                getSpinnerRightList();
		    		            setOnWMTListenr();
                                setRankMore();
								initData();
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
				                // The shown values become the restore point for the next cancel.
				                mSpinnerLeftValueFront = mSpinnerLeftValue;
								mSpinnerRightValueFront = mSpinnerRightValue;
								RankTimeIDFront = RankTimeID;
								mCurrPageIndexFront = mCurrPageIndex;
								FromOtherPageTime = null;
					    		isCancelForBackground = false;
					    		mFromOtherPage = false;
					    		mIsFirstIn = false;
								mGetDataSuccess = true;
								mNeedUpdate = false;
								return true;
		    		        }
		                break;
		                }
					default:
				       break;
					}
				}
			}
			return true;
		}
		/**
		 * Adds the cancel view; its extra text is hidden for the WIFI and NET proxy types and
		 * shown otherwise.
		 */
		private void showCancelView() {
			addView(mCancelLinearLayout);
			if ((CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI)
					|| (CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NET)) {
				mCancelViewText.setVisibility(View.GONE);
			} else {
				mCancelViewText.setVisibility(View.VISIBLE);
			}

		}
}
