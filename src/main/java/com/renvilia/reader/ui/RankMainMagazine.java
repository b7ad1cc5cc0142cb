/*
 * Shows the magazine rank lists inside a frame-style view, driven by two kinds of result handled
 * in handleResult. The first, request 92, is rank metadata sent through CM_Utility.Get. It fills
 * the catalog, type and time lists, picks the left and right spinner values and a time id, then
 * asks the parent activity for a page of content. The second, request 22, carries the content
 * page. It is parsed into mContentList and shown in a ListView, above which sit two spinners and a
 * row of time tabs. Pages hold 20 records and are loaded from a footer view or by swiping up at
 * the bottom. One progress dialog is shared, and its cancel action is replaced before each request
 * so it restores the "Front" values that last loaded. Static state (mSelf, mNeedUpdate, isFirstIn)
 * is shared with callers, and results are ignored while mNeedUpdate is false.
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

/*
 * 杂志排行榜
 */
public class RankMainMagazine extends AbstractContentView implements
		AdapterView.OnItemSelectedListener {
	/**
	 * List inside whichever layout initAction picked for the current orientation; rebound on every
	 * initAction call.
	 */
	private ListView mList;
	/**
	 * Rows shown so far; cleared for a fresh selection and appended to while a next-page request
	 * is pending.
	 */
	private ArrayList<RankContent> mContentList;
	private RankListActivity mParent;
	/**
	 * This view itself, so that cancel actions in anonymous classes can clear and refill it.
	 */
	private FrameLayout mParentContent;

	/**
	 * Created on the first initData call and afterwards only updated through updateList.
	 */
	private EditNameCountMarkBlockAdapter mAdapter;
	/**
	 * Portrait layout, inflated once in the constructor and attached only after content arrives.
	 */
	private LinearLayout mLinearLayout;
	/**
	 * Landscape counterpart of mLinearLayout, with its own view ids ending in "_config".
	 */
	private LinearLayout mLinearLayout_config;
	private TextView mEmpty;
	/**
	 * Static gate read at the top of handleResult; while false, incoming results are dropped,
	 * which is how every cancel action stops a pending load.
	 */
	private static boolean mNeedUpdate;
	/**
	 * Result of mParent.IsFileExist for the current selection; when true the progress dialog is
	 * not shown and the flag is passed on to mParent.sendRequest.
	 */
	private boolean mIsFileExist = false;
	/**
	 * Set by onResume when the data map carries "catalogId"; case 92 of handleResult then maps
	 * that id onto the spinners.
	 */
	private boolean mFromOtherPage = false;
	/**
	 * True while the cancel placeholder is shown or before any content has been displayed; in that
	 * state a content result rebuilds the layout and the spinner lists.
	 */
	private boolean isCancelForBackground = true;
	/**
	 * True while a next-page request is pending; the content result then appends rows and initData
	 * calls notifyDataSetChanged instead of setAdapter.
	 */
	private boolean mIsMorePage = false;

	/**
	 * Last constructed instance, returned by Instance().
	 */
	private static RankMainMagazine mSelf;
	private static final String Tag = "RankMainMagazine";

	// 布局
	private LayoutInflater mCancelInflater;
	/** loading_data_cancel_view: its root is the app's LoadingCancelView (a RelativeLayout) */
	private ViewGroup mCancelLinearLayout;
	/**
	 * Hint line of the cancel view, made visible by showCancelView only when the proxy type is
	 * neither WIFI nor NET.
	 */
	private TextView mCancelViewText = null;

	private LayoutInflater mInflater2;
	/**
	 * Scroll view around the time tabs; its touch listener in initData trims the tabs to the ones
	 * in view.
	 */
	private HorizontalScrollView mHorizontalScrollView;
	private TextView mTimeView;
	/**
	 * Row that receives the time tabs built in setOnWMTListenr.
	 */
	private LinearLayout mTimeLinearLayout;
	/**
	 * Outer time-row container, hidden when the left spinner value is "1".
	 */
	private LinearLayout mTimeLinearLayout1;
	/**
	 * Left arrow, visible when tabs have been cut from the start of the row.
	 */
	private TextView mRankTimeLeft;
	/**
	 * Right arrow, visible when tabs have been cut from the end of the row.
	 */
	private TextView mRankTimeRight;
	/**
	 * True when there are more than three time tabs, which switches on the scroll-driven trimming
	 * in initData.
	 */
	private boolean mRankTimeMore = false;
	/**
	 * Cleared when a content result arrives, so a later cancel of a next-page load does not step
	 * the page index back a second time.
	 */
	private boolean nCancel = true;
	private LinearLayout mRightLinearlayout;
	private LinearLayout mLeftLinearlayout;
	/**
	 * Set after the first configchange call; after that the spinner adapters are kept and not set
	 * again.
	 */
	private boolean configchange = false;
	/**
	 * Lets case 22 retry once when the cached document is missing; set true after a successful
	 * load.
	 */
	public boolean mGetDataSuccess = false;
	/**
	 * Key built by setCatalogID and passed to CM_Utility.getSaxData to look up the content
	 * document.
	 */
	private String mCatalogID = null;

	// parse
	private XMLDataParser_RankMetadata mParser;
	/**
	 * Parsed metadata from the last request 92 result; the three spinner source lists are taken
	 * from it.
	 */
	private RankMetadataInfo mRankMetadataInfo;

	// catalogId
	private String FromOtherPageCatalogID = null;
	/**
	 * "tab_ranktime" from the data map, handed to mParent.RankTime to choose the time tab for an
	 * incoming catalog id.
	 */
	private String FromOtherPageTime = null;

	// for spinner
	private ArrayList<RankcatalogInfo> mRankcatalogList;
	/**
	 * Rank types from metadata; each type may carry its own list of time entries.
	 */
	private ArrayList<RankTypeInfo> mRankTypeList;
	/**
	 * Time entries used when the left value is not a rank type with its own time list.
	 */
	private ArrayList<RanktimeInfo> mRanktimeList;
	/**
	 * Passed unchanged to the metadata request, the metadata parser and every mParent.sendRequest
	 * call.
	 */
	private static final String mParam = "3";
	private ArrayAdapter<String> adapterLeft;
	private ArrayAdapter<String> adapterRight;
	/**
	 * When true, the next onItemSelected of the left spinner clears it and returns, so a
	 * setSelection done in code does not start a request.
	 */
	private boolean initSpinnerLeft;
	/**
	 * Same guard for the right spinner.
	 */
	private boolean initSpinnerRight;
	private Spinner mSpinnerLeft, mSpinnerRight;
	/**
	 * IDs matching mSpinnerLeftNameList by index; a spinner position is turned into a value
	 * through this list.
	 */
	private ArrayList<String> mSpinnerLeftIDList;
	private ArrayList<String> mSpinnerLeftNameList;
	/**
	 * IDs matching mSpinnerRightNameList by index; filled only from grade "2" catalogs.
	 */
	private ArrayList<String> mSpinnerRightIDList;
	private ArrayList<String> mSpinnerRightNameList;
	/**
	 * Left selection: a grade "1" catalog id, a rank type, or "4" for the category entry, in which
	 * case mSpinnerRightValue holds the catalog id.
	 */
	private String mSpinnerLeftValue;
	private String mSpinnerRightValue;
	/**
	 * Left and right values of the last successful content load, restored by cancel actions.
	 */
	private String mSpinnerLeftValueFront;
	private String mSpinnerRightValueFront;
	/**
	 * Id of the selected time tab; the tab with this tag is drawn focused and is not clickable.
	 */
	private String RankTimeID;
	/**
	 * Time id before the latest change, restored when that change is cancelled.
	 */
	private String RankTimeIDFront;
	/**
	 * Static; while true an empty content result is requested once more, and a reconnect after a
	 * disconnect error resends the metadata request.
	 */
	private static boolean isFirstIn; // first Request
	/**
	 * 1-based record offset, always computed as (page - 1) * 20 + 1, so page 3 gives 41.
	 */
	private int mStart = 1;
	/**
	 * Total record count reported by the last content result; compared with the loaded row count
	 * to decide whether the footer is shown.
	 */
	private int mTotalCount = 0;
	/**
	 * 1 after construction and 0 after onDestroy; returned by status().
	 */
	private int status = 0;
	private int mCurrPageIndex = 1;
	/**
	 * Page index before the latest change, restored on cancel or on a failed next-page load.
	 */
	private int mCurrPageIndexFront = 1;
	private static final int DEFAULT_RECORD_NUM = 20;
	/**
	 * Number of time tabs built by the last setOnWMTListenr call.
	 */
	private int mRankTimeNum = 0;
	/**
	 * Horizontal scroll offset of the time row, read on each move and up event.
	 */
	private int mTouch = 0;

	private CenterMenuPanel mCenterMenuPanel;
	private CenterMenuItem mCenterMenuItem;

	/**
	 * Intent parameters; read and then cleared in onResume, so each value is used once.
	 */
	private HashMap<String, String> mDataMap = new HashMap<String, String>();
	private TextViewMultilineEllipse mBookDesc;
	/**
	 * "More" footer built by getViewMore, added to and removed from the list by initData.
	 */
	private View mView;
	private WindowManager wm;
	private WindowManager.LayoutParams lp;
	/**
	 * Y position of the last touch-down while the list was at its bottom; compared on touch-up to
	 * detect a swipe up.
	 */
	private float savedY = 0;
	/**
	 * True while the list's last item is visible, as reported by touchPageNextListener.
	 */
	private boolean touchBottom = false;
	/**
	 * 1-based position of the focused time tab, set while the tabs are built, or 0 when the time
	 * id was null; setRankMore uses it to pick which tabs stay visible.
	 */
	private int mTimeNum;
	/**
	 * Width in pixels of one time tab for the current orientation; the thresholds in the scroll
	 * touch handler are taken from it.
	 */
	private int mTimeWidth;

	/**
	 * Single progress dialog; each request path installs its own cancel action before showing it.
	 */
	private ProgressAlertDialog dialog;

	/**
	 * Time-tab click handler, ignored while an external catalog id is being applied. It saves the
	 * current time and page, selects the tapped tab's id and reloads from page 1. In airplane mode
	 * it restores the saved values and falls back to the cancel view.
	 */
	protected View.OnClickListener mButtonTimeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!mFromOtherPage) {
				RankTimeIDFront = RankTimeID;
				setRankTimeID((String) v.getTag());
				mCurrPageIndexFront = mCurrPageIndex;
				mCurrPageIndex = 1;
				// Evaluates to 1 because the page index was just reset.
				mStart = (mCurrPageIndex - 1) * DEFAULT_RECORD_NUM + 1;
				mIsMorePage = false;
				mIsFileExist = mParent.IsFileExist(mSpinnerLeftValue,
						mSpinnerRightValue, RankTimeID,
						CM_ActivityList.MAIN_MAGAZINE_RANK, "Magazine");
				// Captured before the dialog may be shown below, so a dialog that is already open
				// is not shown twice.
				boolean isShowing = dialog.isShowing();
				if (AirplaneMode.isAirplaneModeOn(mParent)) {
					Toast.makeText(mParent,
							CM_Utility.getResponseInfo("-2"),
							Toast.LENGTH_SHORT).show();
					setRankTimeID(RankTimeIDFront);
					mCurrPageIndex = mCurrPageIndexFront;
					mStart = (mCurrPageIndex - 1) * DEFAULT_RECORD_NUM + 1;
					initCancelLinearLayout();
				} else {
					mNeedUpdate = true;
					mGetDataSuccess = false;
					// Cancelling puts back the previous time id and page and redraws the tabs, so
					// the old tab is highlighted again.
					dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
						public void cacel() {
							mNeedUpdate = false;
							setRankTimeID(RankTimeIDFront);
							mCurrPageIndex = mCurrPageIndexFront;
							mStart = (mCurrPageIndex - 1) * DEFAULT_RECORD_NUM
									+ 1;
							setOnWMTListenr();
							setRankMore();
						}
					});
					if (!isShowing) {
						if (!mIsFileExist) {
							dialog.show();
						}
					}
					// Tabs are redrawn before the request so the tapped tab is highlighted at
					// once; setRankMore then trims the row back to three tabs when there are more.
					setOnWMTListenr();
					setRankMore();
					mParent.sendRequest(mSpinnerLeftValue, mSpinnerRightValue,
							RankTimeID, mIsFileExist, mRankTypeList,
							mRankcatalogList, mParam,
							CM_ActivityList.MAIN_MAGAZINE_RANK, "Magazine",
							mStart);
				}
			}
		}
	};

	/**
	 * Footer click that loads the next page: page 1 becomes 2 and mStart becomes 21. The
	 * cached-file check is skipped by passing false. A cancel steps the page back only while
	 * nCancel is still set, that is, before a content result has arrived.
	 */
	protected View.OnClickListener mMorePageListener = new View.OnClickListener() {
		public void onClick(View v) {
			mCurrPageIndex++;
			mStart = (mCurrPageIndex - 1) * DEFAULT_RECORD_NUM + 1;
			mNeedUpdate = true;
			mGetDataSuccess = false;
			mIsFileExist = false;
			nCancel = true;
			isCancelForBackground = false;
			dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
				public void cacel() {
					mNeedUpdate = false;
					if (nCancel)
						mCurrPageIndex--;
				}
			});
			dialog.show();
			// While an earlier next-page request is still pending, no second request is sent.
			if (!mIsMorePage) {
				mParent.sendRequest(mSpinnerLeftValue, mSpinnerRightValue,
						RankTimeID, mIsFileExist, mRankTypeList,
						mRankcatalogList, mParam,
						CM_ActivityList.MAIN_MAGAZINE_RANK, "Magazine", mStart);
			}
			mIsMorePage = true;
		}
	};

	/**
	 * Reports whether the list is scrolled to its end; for example first visible 15, 6 visible and
	 * 21 items in total gives 15 + 6 = 21, so touchBottom becomes true. The footer counts as an
	 * item.
	 */
	private AbsListView.OnScrollListener touchPageNextListener = new AbsListView.OnScrollListener() {
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
				touchBottom = true;
			} else {
				touchBottom = false;
			}
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}
	};

	/**
	 * Handles the centre menu: the view tag is parsed as an integer and each case hides the menu
	 * first. Refresh starts over from page 1 with a new metadata request; the other cases open
	 * screens or ask the main screen to show its quit prompt.
	 */
	protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (Integer.parseInt(v.getTag().toString())) {
			// refresh
			case 0:
				mCenterMenuPanel.hidePopMenu();
				mIsMorePage = false;
				mCurrPageIndex = 1;
				mStart = 1;
				sendRequest();
				break;
			// search
			case 1:
				mCenterMenuPanel.hidePopMenu();
				Intent search = new Intent(mParent, SearchMainPage.class);
				search.putExtra("CATALOGID", "0");
				mParent.startActivity(search);
				break;
			// share
			case 2:
				mCenterMenuPanel.hidePopMenu();
				Intent recommend = new Intent(mParent, RecommendBook.class);
				recommend.putExtra("recommend_style", 1);
				mParent.startActivity(recommend);
				break;
			// feedback
			case 3:
				mCenterMenuPanel.hidePopMenu();
				Intent feedback = new Intent(mParent, CommentIssue.class);
				mParent.startActivity(feedback);
				break;
			// setting
			case 4:
				mCenterMenuPanel.hidePopMenu();
				Intent setting = new Intent(mParent, SettingCustomer.class);
				mParent.startActivity(setting);
				break;
			// help
			case 5:
				mCenterMenuPanel.hidePopMenu();
				Intent help = new Intent(mParent, HelpMainPage.class);
				mParent.startActivity(help);
				break;
			// quit
			case 6:
				mCenterMenuPanel.hidePopMenu();
				if (NewMainScreen.Instance_2() != null)
					NewMainScreen.Instance_2().showQuitAlert();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Masks the 4th to 7th characters: "12345678901" becomes "123****8901". Input that is null or
	 * 7 characters or shorter gives null.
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
	 * Builds both list layouts, the cancel view, the footer and the dialog, and shows the cancel
	 * view until a content result arrives. It sets the static mNeedUpdate and isFirstIn, so the
	 * first results after construction are processed.
	 */
	public RankMainMagazine(RankListActivity parent,
			HashMap<String, String> intentParams) {
		super(parent, intentParams);

		// Publishes this instance through Instance() before any request can arrive.
		mSelf = this;
		mParent = parent;
		mParentContent = this;
		mDataMap = intentParams;

		setBackgroundResource(R.color.new_background_color);

		// cancel linearlayout
		mCancelInflater = (LayoutInflater) mParent
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; showCancelView adds it to this view whenever the placeholder
		// is needed.
		mCancelLinearLayout = (ViewGroup) mCancelInflater.inflate(
				R.layout.loading_data_cancel_view, null);
		mCancelViewText = (TextView) mCancelLinearLayout
				.findViewById(R.id.loading_data_cancel_view2);

		// rank list linearlayouts
		mInflater2 = LayoutInflater.from(mParent);
		mLinearLayout = (LinearLayout) mInflater2.inflate(
				R.layout.rank_main_list, null);
		mLinearLayout_config = (LinearLayout) mInflater2.inflate(
				R.layout.rank_main_list_config, null);
		mTimeLinearLayout = (LinearLayout) mLinearLayout
				.findViewById(R.id.Rank_Time_layout);
		mTimeLinearLayout1 = (LinearLayout) mLinearLayout
				.findViewById(R.id.Rank_Time_layout1);
		mEmpty = (TextView) mLinearLayout
				.findViewById(R.id.loading_data_empty_view1);
		// The empty-result text stays hidden until initData finds a total count of 0.
		mEmpty.setVisibility(View.GONE);

		mNeedUpdate = true;
		initSpinnerLeft = true;
		initSpinnerRight = true;
		isFirstIn = true;

		status = 1;

		mCurrPageIndex = 1;
		mParser = new XMLDataParser_RankMetadata();
		// Needs mParent, so it must stay after the assignment above.
		mView = getViewMore();
		mSpinnerLeftIDList = new ArrayList<String>();
		mSpinnerLeftNameList = new ArrayList<String>();
		mSpinnerRightIDList = new ArrayList<String>();
		mSpinnerRightNameList = new ArrayList<String>();

		dialog = new ProgressAlertDialog(mParent);
		dialog.initDialog();
		// Default cancel action for the first load: drops pending results and puts the placeholder
		// back.
		dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
			public void cacel() {
				mNeedUpdate = false;
				mParentContent.removeAllViews();
				showCancelView();
				isCancelForBackground = true;
			}
		});

		// Clears any children before the placeholder is added, so it is the only child.
		mParentContent.removeAllViews();

		showCancelView();

	}

	/**
	 * Lets the owner re-arm the single retry for an empty first result.
	 */
	public void setFirst(boolean isFirst) {
		isFirstIn = isFirst;
	}

	protected void onConfigurationChanged() {

	}

	protected void changeVersion(String newVersionString, String oldVersionString) {

	}

	/**
	 * Stored map is read and cleared by the next onResume.
	 */
	public void setDataMap(HashMap<String, String> dataMap) {
		mDataMap = dataMap;
	}

	/**
	 * Returns the most recently constructed instance, or null if none was made.
	 */
	public static RankMainMagazine Instance() {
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

	/**
	 * Left empty: each spinner gets its own anonymous listener in getSpinnerLeftList and
	 * getSpinnerRightList.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Builds the cache key for the content document. With left "1", time "T" and mStart 1 it gives
	 * "Magazine_1_T_null"; with mStart 21 it gives "Magazine_1_T". For the category entry "4" the
	 * right value takes the left value's place.
	 */
	private void setCatalogID() {
		if (!mSpinnerLeftValue.equalsIgnoreCase("4")) {
			if (mStart == 1) {
				mCatalogID = "Magazine_" + mSpinnerLeftValue + "_"
						+ RankTimeID + "_null";
			} else
				mCatalogID = "Magazine_" + mSpinnerLeftValue + "_"
						+ RankTimeID;
		} else {
			if (mStart == 1) {
				mCatalogID = "Magazine_" + mSpinnerRightValue + "_"
						+ RankTimeID + "_null";
			} else
				mCatalogID = "Magazine_" + mSpinnerRightValue + "_"
						+ RankTimeID;
		}
	}

	/**
	 * Row holder stored as each row's tag; bookabstract is filled only for comment rows.
	 */
	class ViewCache {
		public TextView label;
		public TextView name;
		public TextView value;
		public TextView catalogID;
		public LinearLayout bookabstract;
	}

	/**
	 * Adapter for the rank rows, with two row layouts chosen by whether the left value is the
	 * category entry "4". mCurrPage only offsets the printed rank numbers.
	 */
	private final class EditNameCountMarkBlockAdapter extends BaseAdapter {
		protected Context mContext;
		protected LayoutInflater mInflater;

		protected ArrayList<RankContent> contentList;
		protected int mCurrPage;

		public EditNameCountMarkBlockAdapter(Context context,
				ArrayList<RankContent> rank, int item, int currentPage) {
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			contentList = rank;
			mCurrPage = currentPage;
		}

		/**
		 * Swaps the list reference and page without notifying; initData then calls
		 * notifyDataSetChanged or setAdapter.
		 */
		public void updateList(ArrayList<RankContent> list, int item,
				int currentPage) {
			contentList = list;
			mCurrPage = currentPage;
		}

		/**
		 * Builds one row and caps the name width so the name, the rank number and the bracketed
		 * value fit on one line; the dimension resources are read on every call.
		 */
		public View getView(final int position, View v, ViewGroup parent) {
			ViewCache views;
			int screenWidth = mParent.getWindowManager().getDefaultDisplay()
					.getWidth();
			int Rank_label_Width = (int) mContext.getResources().getDimension(
					R.dimen.Rank_label_Width);
			int Rank_catalogID_Width = (int) mContext.getResources()
					.getDimension(R.dimen.Rank_catalogID_Width);
			int Rank_user_Width = (int) mContext.getResources().getDimension(
					R.dimen.Rank_user_Width);
			int Rank_size_Width = (int) mContext.getResources().getDimension(
					R.dimen.Rank_size_Width);

			if (mSpinnerLeftValue.equalsIgnoreCase("4"))// category rank
			{
				if (null == v) {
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
				// The listener is set again on every bind because the captured position changes
				// when a row is recycled.
				v.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent2 = new Intent(mParent, BookAbstract.class);
						intent2.putExtra("CONTENT_ID_TAG",
								mContentList.get(position).getContentID());
						mParent.startActivity(intent2);
					}
				});

				// Rank numbers continue across pages: page 2, position 4 gives (2 - 1) * 20 + 4 +
				// 1 = 25.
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
					// Name width is the screen minus the label and user columns, minus (value
					// length + rank-number digits - 1) size units; value "123" at rank 25 gives (3
					// + 2 - 1) = 4 units.
					views.name
							.setMaxWidth(screenWidth
									- Rank_label_Width
									- Rank_user_Width
									- (contentList.get(position).getRankValue()
											.length()
											+ Integer
													.toString(
															(mCurrPage - 1)
																	* DEFAULT_RECORD_NUM
																	+ position
																	+ 1).length() - 1)
									* Rank_size_Width);
				} else {
					views.value.setVisibility(View.GONE);
					views.name.setMaxWidth(screenWidth);
				}

				v.setBackgroundResource(R.drawable.list_item_bg);

			} else// other ranks, with comments
			{
				// Comment rows use their own layout with a catalog tag, a clickable body and room
				// for a comment block.
				if (null == v) {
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
				} else {
					views = (ViewCache) v.getTag();
				}

				views.label.setText(Integer.toString((mCurrPage - 1)
						* DEFAULT_RECORD_NUM + position + 1)
						+ ".");

				if (contentList.get(position).getcatalogName() != null) {
					views.catalogID.setVisibility(View.VISIBLE);
					// Only the first two characters of the catalog name are shown.
					views.catalogID.setText("["
							+ contentList.get(position).getcatalogName()
									.substring(0, Math.min(2, contentList.get(position).getcatalogName().length())) + "]");
					views.catalogID.setFocusable(false);
					// Tapping the catalog tag switches the main screen to its magazine page and
					// broadcasts the catalog name and id to the classic magazine view.
					views.catalogID
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									if (NewMainScreen.Instance_2() != null)
										NewMainScreen.Instance_2()
												.startMainPage("magazine");
									Intent intent = new Intent(
											"com.renvilia.reader.ui.MAGAZINECLASSIC");
									intent.putExtra("SharedName",
											"MagazineClassic");
									intent.putExtra(
											"MagazineClassicName",
											contentList.get(position)
													.getcatalogName());
									intent.putExtra(
											"MagazineClassicNameId",
											contentList.get(position)
													.getCatalogID());
									mContext.sendBroadcast(intent);
								}
							});
				} else
					views.catalogID.setVisibility(View.GONE);

				if (contentList.get(position).getRankValue() != null) {
					views.value.setVisibility(View.VISIBLE);
					views.value.setText("("
							+ contentList.get(position).getRankValue()
							+ mParent.getString(R.string.rcm_book_phonenum2)
							+ ")");
					if (contentList.get(position).getcatalogName() != null) {
						// With a catalog tag, the tag's column width is taken off as well, using
						// the same digit formula as the category rows.
						views.name
								.setMaxWidth(screenWidth
										- Rank_label_Width
										- Rank_catalogID_Width
										- Rank_user_Width
										- (contentList
												.get(position).getRankValue()
												.length()
												+ Integer
														.toString(
																(mCurrPage - 1)
																		* DEFAULT_RECORD_NUM
																		+ position
																		+ 1)
														.length() - 1)
										* Rank_size_Width);
					} else
						views.name
								.setMaxWidth(screenWidth
										- Rank_label_Width
										- Rank_user_Width
										- contentList.get(position)
												.getRankValue().length()
										* Rank_size_Width);
				} else {
					views.value.setVisibility(View.GONE);
					if (contentList.get(position).getcatalogName() != null) {
						views.name.setMaxWidth(screenWidth);
					} else
						views.name.setMaxWidth(screenWidth);
				}

				// The name is set after its width limit, so the limit applies when the text is
				// laid out.
				views.name.setText(contentList.get(position).getContentName());

				views.bookabstract.setFocusable(true);
				// Clicks go to the row body instead of the whole row, so the catalog tag keeps its
				// own click.
				views.bookabstract.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent2 = new Intent(mParent, BookAbstract.class);
						intent2.putExtra("CONTENT_ID_TAG",
								mContentList.get(position).getContentID());
						mParent.startActivity(intent2);
					}
				});

				// comment
				if (((ViewGroup) v).getChildCount() == 2) {
					((ViewGroup) v).removeViewAt(1);
				}
				// A recycled row may still hold the previous item's comment view at index 1, which
				// the lines above remove, so at most one comment block is attached.
				if (contentList.get(position).getmRankComment() != null
						&& contentList.get(position).getmRankComment().size() != 0
						&& ((ViewGroup) v).getChildCount() < 2) {
					// A new comment view is made for each bound row that has comments, limited to
					// three lines with "..." at the cut.
					mBookDesc = new TextViewMultilineEllipse(mParent);
					mBookDesc.setLayoutParams(new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.FILL_PARENT,
							FrameLayout.LayoutParams.WRAP_CONTENT));
					mBookDesc.setEllipsis("...");
					mBookDesc.setEllipsisMore("");
					mBookDesc.setMaxLines(3);
					mBookDesc.setTextColor(mParent.getResources().getColor(
							R.color.loading_data_cancel_color));
					mBookDesc.setTextSize((int) mContext.getResources()
							.getDimension(
									R.dimen.LoadingCanelView_Text3_Size));
					mBookDesc.setPadding(
							(int) mContext.getResources().getDimension(
									R.dimen.RankList_child_item_T3_L),
							0,
							(int) mContext.getResources().getDimension(
									R.dimen.RankList_child_item_T3_R),
							(int) mContext.getResources().getDimension(
									R.dimen.rank_comment_paddingbottom));
					// One, two, or three comments are joined with line breaks; with more than
					// three only the first three are shown. Each author is masked by
					// getPhoneNumberWithStar, and only the first line uses two spaces after the
					// colon.
					if (contentList.get(position).getmRankComment() != null
							&& contentList.get(position).getmRankComment()
									.size() != 0) {
						if (contentList.get(position).getmRankComment().size() == 1)
							mBookDesc.setText(getPhoneNumberWithStar(contentList
									.get(position).getmRankComment().get(0)
									.getFromUser()) + ":  " + contentList.get(position).getmRankComment()
									.get(0).getContent());
						else if (contentList.get(position).getmRankComment()
								.size() == 2)
							mBookDesc.setText(getPhoneNumberWithStar(contentList.get(position).getmRankComment()
									.get(0).getFromUser())
									+ ":  "
									+ contentList.get(position)
											.getmRankComment().get(0)
											.getContent()
									+ "\n"+getPhoneNumberWithStar(contentList.get(position)
											.getmRankComment().get(1)
											.getFromUser())
									+ ":"
									+ contentList.get(position)
											.getmRankComment().get(1)
											.getContent());
						else
							mBookDesc.setText(getPhoneNumberWithStar(contentList.get(position).getmRankComment()
									.get(0).getFromUser())
									+ ":  "
									+ contentList.get(position)
											.getmRankComment().get(0)
											.getContent()
									+ "\n"+getPhoneNumberWithStar(contentList.get(position)
											.getmRankComment().get(1)
											.getFromUser())
									+ ":"
									+ contentList.get(position)
											.getmRankComment().get(1)
											.getContent()
									+ "\n"+getPhoneNumberWithStar(contentList.get(position)
											.getmRankComment().get(2)
											.getFromUser()) + ":"
									+ contentList.get(position)
											.getmRankComment().get(2)
											.getContent());

						((ViewGroup) v).addView(mBookDesc);
					}
				}
				v.setBackgroundResource(R.drawable.list_item_bg);
			}
			return v;
		}

		/**
		 * Reports 0 rows before any list is set, so an adapter without data shows nothing.
		 */
		public int getCount() {
			return contentList != null ? contentList.size() : 0;
		}

		public Object getItem(int position) {
			return contentList.get(position);
		}

		/**
		 * The position doubles as the id; rows have no stable ids.
		 */
		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * Takes an optional catalog id and time from the data map, then clears the map so they are
	 * applied once. After a pause it reloads only when the placeholder is shown. Without a pause,
	 * or when an id arrives while content is shown, it either reloads the metadata or maps the id
	 * onto the spinners and requests that rank from page 1.
	 */
	@Override
	protected void onResume() {
		FromOtherPageCatalogID = mDataMap.get("catalogId");
		FromOtherPageTime = mDataMap.get("tab_ranktime");

		if (FromOtherPageCatalogID != null) {
			mFromOtherPage = true;
		}

		mDataMap.clear();

		// onPause sets isScreenOn, so this branch runs when no pause of this view preceded the
		// resume, or when a catalog id comes while content is shown.
		if (!CM_Utility.isScreenOn || (FromOtherPageCatalogID != null && !isCancelForBackground)) {
			// With the placeholder up there is no metadata yet, so the whole chain starts again
			// with request 92.
			if (isCancelForBackground) {
				mNeedUpdate = true;
				sendRequest(false);
			} else {
				if (FromOtherPageCatalogID != null) {
					// The parent classifies the id: "1" selects it on the left spinner, "2"
					// selects the category entry with the id on the right, and anything else falls
					// back to the first grade "1" catalog.
					if (mParent.determineSpinnerValue(FromOtherPageCatalogID,
							mRankcatalogList, mRankTypeList).equalsIgnoreCase(
							"1")) {
						setSpinnerLeftValue(FromOtherPageCatalogID);
						FromOtherPageCatalogID = null;
					} else if (mParent.determineSpinnerValue(
							FromOtherPageCatalogID, mRankcatalogList,
							mRankTypeList).equalsIgnoreCase("2")) {
						setSpinnerLeftValue("4");
						setSpinnerRightValue(FromOtherPageCatalogID);
						FromOtherPageCatalogID = null;
					} else if (mRankcatalogList != null
							&& mRankcatalogList.size() > 0) {
						for (int i = 0; i < mRankcatalogList.size(); i++) {
							if (mRankcatalogList.get(i).getMRankcatalogGrade()
									.equalsIgnoreCase("1")) {
								setSpinnerLeftValue(mRankcatalogList.get(i)
										.getMRankcatalogID());
								FromOtherPageCatalogID = null;
								break;
							}
						}
					}

					// When no branch matched, the first rank type is used, or else the category
					// entry with the first catalog.
					if (FromOtherPageCatalogID != null) {
						if (mRankTypeList != null && mRankTypeList.size() > 0) {
							setSpinnerLeftValue(mRankTypeList.get(0)
									.getMRankType());
						} else if (mRankcatalogList != null
								&& mRankcatalogList.size() > 0) {
							setSpinnerLeftValue("4");
							setSpinnerRightValue(mRankcatalogList.get(0)
									.getMRankcatalogID());
						}
					}
					if (mSpinnerLeftValue != null) {
						setRankTimeID(mParent.RankTime(mSpinnerLeftValue,
								FromOtherPageTime, mRankcatalogList,
								mRankTypeList, mRanktimeList));
					}
				}

				// The old page is kept for the cancel action and the new selection starts at
				// record 1.
				mCurrPageIndexFront = mCurrPageIndex;
				mCurrPageIndex = 1;
				mStart = 1;
				mIsFileExist = mParent.IsFileExist(mSpinnerLeftValue,
						mSpinnerRightValue, RankTimeID,
						CM_ActivityList.MAIN_MAGAZINE_RANK, "Magazine");
				boolean isShowing = dialog.isShowing();
				// Cancelling puts back the spinner values, time and page of the last successful
				// load and disarms the spinner guards.
				dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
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
				if (!mIsFileExist)
					if (!isShowing) {
						dialog.show();
					}
				// Re-arms a spinner's guard only when its value changed, because the content
				// result's setSelection will then fire onItemSelected once.
				if (!getSpinnerLeftValue().equalsIgnoreCase(
						mSpinnerLeftValueFront))
					initSpinnerLeft = true;
				if (getSpinnerLeftValue().equalsIgnoreCase("4")
						&& !getSpinnerRightValue().equalsIgnoreCase(
								mSpinnerRightValueFront))
					initSpinnerRight = true;

				mNeedUpdate = true;
				mGetDataSuccess = false;
				mParent.sendRequest(mSpinnerLeftValue, mSpinnerRightValue,
						RankTimeID, mIsFileExist, mRankTypeList,
						mRankcatalogList, mParam,
						CM_ActivityList.MAIN_MAGAZINE_RANK, "Magazine", mStart);
			}
		}

		// After a pause, a reload happens only when the placeholder is shown; the flag is cleared
		// so the next resume is treated as fresh.
		if (CM_Utility.isScreenOn) {
			if (isCancelForBackground) {
				mNeedUpdate = true;
				sendRequest(false);
			}
			CM_Utility.isScreenOn = false;
		}
	}

	/**
	 * Marks that this view was paused; onResume reads and clears it.
	 */
	@Override
	protected void onPause() {
		CM_Utility.isScreenOn = true;
	}

	/**
	 * Marks the view as destroyed and releases the centre menu objects.
	 */
	@Override
	public void onDestroy() {
		status = 0;

		if (null != mCenterMenuPanel) {
			mCenterMenuPanel.clear();
			mCenterMenuPanel = null;
		}
		if (null != mCenterMenuItem) {
			mCenterMenuItem.clear();
			mCenterMenuItem = null;
		}
	}

	public int status() {
		return status;
	}

	/**
	 * Points every widget field at the layout that matches the current orientation. Because both
	 * layouts were inflated once, each keeps its own state across rotations. An orientation that
	 * is neither portrait nor landscape leaves the fields unchanged.
	 */
	private void initAction() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mList = (ListView) mLinearLayout.findViewById(R.id.rank_detail_list);
			mEmpty = (TextView) mLinearLayout.findViewById(R.id.loading_data_empty_view1);
			mHorizontalScrollView = (HorizontalScrollView) mLinearLayout.findViewById(R.id.Rank_Time_scorll);
			mTimeLinearLayout = (LinearLayout) mLinearLayout.findViewById(R.id.Rank_Time_layout);
			mTimeLinearLayout1 = (LinearLayout) mLinearLayout.findViewById(R.id.Rank_Time_layout1);
			mRightLinearlayout = (LinearLayout) mLinearLayout.findViewById(R.id.Rank_Time_Right_layout);
			mLeftLinearlayout  = (LinearLayout) mLinearLayout.findViewById(R.id.Rank_Time_Left_layout);
			mSpinnerLeft =       (Spinner)      mLinearLayout.findViewById(R.id.leftspinner);
			mSpinnerRight =      (Spinner)      mLinearLayout.findViewById(R.id.rightspinner);
			mSpinnerRight.setVisibility(View.GONE);
			mRightLinearlayout.setVisibility(View.VISIBLE);
			mLeftLinearlayout.setVisibility(View.VISIBLE);
			mRankTimeRight = (TextView) mLinearLayout.findViewById(R.id.Rank_Time_Right);
			mRankTimeLeft  = (TextView) mLinearLayout.findViewById(R.id.Rank_Time_Left);
			mRankTimeRight.setVisibility(View.GONE);
			mRankTimeLeft.setVisibility(View.GONE);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mList = (ListView) mLinearLayout_config.findViewById(R.id.rank_detail_list_config);
			mEmpty = (TextView) mLinearLayout_config.findViewById(R.id.loading_data_empty_view1_config);
			mHorizontalScrollView = (HorizontalScrollView) mLinearLayout_config.findViewById(R.id.Rank_Time_scorll_config);
			mTimeLinearLayout = (LinearLayout) mLinearLayout_config.findViewById(R.id.Rank_Time_layout_config);
			mTimeLinearLayout1 = (LinearLayout) mLinearLayout_config.findViewById(R.id.Rank_Time_layout_config1);
			mRightLinearlayout = (LinearLayout) mLinearLayout_config.findViewById(R.id.Rank_Time_Right_layout_config);
			mLeftLinearlayout  = (LinearLayout) mLinearLayout_config.findViewById(R.id.Rank_Time_Left_layout_config);
			mSpinnerLeft =       (Spinner)      mLinearLayout_config.findViewById(R.id.leftspinner_config);
			mSpinnerRight =      (Spinner)      mLinearLayout_config.findViewById(R.id.rightspinner_config);
			mSpinnerRight.setVisibility(View.GONE);
			mRightLinearlayout.setVisibility(View.VISIBLE);
			mLeftLinearlayout.setVisibility(View.VISIBLE);
			mRankTimeRight = (TextView) mLinearLayout_config.findViewById(R.id.Rank_Time_Right_config);
			mRankTimeLeft = (TextView) mLinearLayout_config.findViewById(R.id.Rank_Time_Left_config);
			mRankTimeRight.setVisibility(View.GONE);
			mRankTimeLeft.setVisibility(View.GONE);
		}
	}

	/**
	 * Re-attaches the layout for the new orientation and rebuilds spinners, tabs and list from
	 * data already loaded; it returns at once when nothing has been loaded or the placeholder is
	 * shown.
	 */
	public void configchange() {
		if (mContentList == null || isCancelForBackground)
			return;
		initAction();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			removeAllViews();
			addView(mLinearLayout);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			removeAllViews();
			addView(mLinearLayout_config);
		}
		// Set to true only for the duration of the rebuild, so the two spinner methods refill
		// their lists; it is cleared again right after.
		isCancelForBackground = true;
		// Only the first call arms the spinner guards; later calls also skip setAdapter in the
		// spinner methods, so no selection event is expected.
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
		mHorizontalScrollView.scrollTo(0, 0);
	}

	/**
	 * Applies the loaded data: sets the time row's touch handling, the adapter, the footer and
	 * whether the list or the empty text is visible.
	 */
	private void initData() {
		mList.setFocusable(false);
		mTimeLinearLayout1.setVisibility(View.VISIBLE);
		mSpinnerRight.setVisibility(View.GONE);
		mHorizontalScrollView.setVisibility(View.VISIBLE);
		// On move, while tabs are trimmed, the full tab row is rebuilt as soon as the user scrolls
		// away from the edge shown by the arrow. On up, three tabs are kept by scroll offset; with
		// 5 tabs 100 px wide, 60 keeps tabs 2 to 4, 150 keeps tabs 3 to 5, and 30 keeps tabs 1 to
		// 3.
		mHorizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (mRankTimeMore) {
						mTouch = mHorizontalScrollView.getScrollX();
						NLog.i(Tag, "mTouch: " + mTouch);
						if (mRankTimeRight.getVisibility() == View.VISIBLE
								&& mTouch > 0)
							setOnWMTListenr();
						else if (mRankTimeLeft.getVisibility() == View.VISIBLE
								&& mTouch == 0)
							setOnWMTListenr();
					}

				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mTouch = mHorizontalScrollView.getScrollX();
					if (mRankTimeMore && mTimeLinearLayout.getChildCount() > 3) {
						if (mRankTimeNum == 4) {
							if (mTouch > mTimeWidth / 2) {
								mTimeLinearLayout.removeViewAt(0);
								mRankTimeRight.setVisibility(View.GONE);
								mRankTimeLeft.setVisibility(View.VISIBLE);
								// Returning true consumes the up event, so the scroll view does
								// not move the row after tabs were removed.
								return true;
							} else {
								mTimeLinearLayout.removeViewAt(3);
								mRankTimeRight.setVisibility(View.VISIBLE);
								mRankTimeLeft.setVisibility(View.GONE);
								return true;
							}
						} else if (mRankTimeNum == 5) {
							if (mTouch > mTimeWidth / 2 && mTouch < mTimeWidth) {
								mTimeLinearLayout.removeViewAt(4);
								mTimeLinearLayout.removeViewAt(0);
								mRankTimeRight.setVisibility(View.VISIBLE);
								mRankTimeLeft.setVisibility(View.VISIBLE);
								return true;
							} else if (mTouch > mTimeWidth) {
								mTimeLinearLayout.removeViewAt(0);
								mTimeLinearLayout.removeViewAt(0);
								mRankTimeRight.setVisibility(View.GONE);
								mRankTimeLeft.setVisibility(View.VISIBLE);
								return true;
							} else {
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
		// The rank numbers of a row depend only on its position, so page 1 is passed even after
		// several pages have been appended.
		if (mAdapter == null)
		{
			mAdapter = new EditNameCountMarkBlockAdapter(mParent, mContentList,
					1, 1);
		} else {
			mAdapter.updateList(mContentList, 1, 1);
		}

		// An empty result hides the list; the right spinner still shows for the category entry so
		// another category can be picked.
		if (mTotalCount == 0) {
			mList.setVisibility(View.GONE);
			mEmpty.setVisibility(View.VISIBLE);
			if (mSpinnerLeftValue.equalsIgnoreCase("4")) {
				mSpinnerRight.setVisibility(View.VISIBLE);
			} else if (mSpinnerLeftValue.equals("1"))
				mTimeLinearLayout1.setVisibility(View.GONE);
		} else {
			mList.setVisibility(View.VISIBLE);
			mEmpty.setVisibility(View.GONE);
			if (!mSpinnerLeftValue.equalsIgnoreCase("4")) {
				if (mSpinnerLeftValue.equals("1"))
					mTimeLinearLayout1.setVisibility(View.GONE);
			} else {
				mSpinnerRight.setVisibility(View.VISIBLE);
			}
			// The footer appears only while rows remain, for example a total of 45 with 40 loaded;
			// removing it first keeps at most one footer.
			if (mTotalCount > mContentList.size()) {
				mList.removeFooterView(mView);
				mList.addFooterView(mView);
			} else
				mList.removeFooterView(mView);
			
			// After a next page the adapter is only notified, which keeps the scroll position;
			// otherwise setAdapter shows the new list from the top.
			if (mIsMorePage) {
				mAdapter.notifyDataSetChanged();
				mIsMorePage = false;
			} else
				mList.setAdapter(mAdapter);
			mList.setOnScrollListener(touchPageNextListener);
		}
	}

	/**
	 * Adds swipe-up paging. While the list is at its bottom, the Y of the touch-down is kept; on
	 * touch-up, a rise of more than a twentieth of the screen height (96 px on a 1920 px screen)
	 * loads the next page when fewer rows than the total are loaded. The event is passed on to
	 * super in every case.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (touchBottom == true) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				savedY = ev.getY();
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				if (savedY - ev.getY() > getResources()
						.getDisplayMetrics().heightPixels / 20) {
					if (mContentList != null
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
								if (nCancel)
									mCurrPageIndex--;
							}
						});
						dialog.show();
						if (!mIsMorePage) {
							mParent.sendRequest(mSpinnerLeftValue,
									mSpinnerRightValue, RankTimeID,
									mIsFileExist, mRankTypeList,
									mRankcatalogList, mParam,
									CM_ActivityList.MAIN_MAGAZINE_RANK,
									"Magazine", mStart);
						}
						mIsMorePage = true;
					}
				}
			}
		}
		// Cleared on every touch-up, so each swipe needs its own touch-down at the bottom.
		if (ev.getAction() == MotionEvent.ACTION_UP)
			savedY = 0;
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Requests the metadata without the page cache.
	 */
	public void sendRequest() {
		sendRequest(false);
	}

	/**
	 * Starts the chain with the metadata request, whose result case 92 of handleResult processes.
	 * In airplane mode it shows the placeholder instead. The cancel action restores the previous
	 * page and puts the placeholder back only when no content is on screen.
	 */
	public void sendRequest(boolean isPageCache) {
		boolean isFileExist = false;
		boolean isShowing = dialog.isShowing();
		if (AirplaneMode.isAirplaneModeOn(mParent)) {
			Toast.makeText(mParent, CM_Utility.getResponseInfo("-2"),
					Toast.LENGTH_SHORT).show();
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			removeAllViews();
			showCancelView();
			isCancelForBackground = true;
		} else {
			dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
				public void cacel() {
					mNeedUpdate = false;
					initSpinnerLeft = false;
					initSpinnerRight = false;
					mCurrPageIndex = mCurrPageIndexFront;
					mStart = (mCurrPageIndex - 1) * DEFAULT_RECORD_NUM + 1;
					if (isCancelForBackground) {
						mParentContent.removeAllViews();
						showCancelView();
					}
				}
			});

			// The local flag is false here, so the dialog is shown unless it is already open.
			if (!isFileExist) {
				if (!isShowing) {
					dialog.show();
				}
			}
			mNeedUpdate = true;
			mIsMorePage = false;

			mGetDataSuccess = false;
			// 92: rank metadata request
			CM_Utility.Get(92,
					CM_Utility.buildGetRankMetadataParam(mParam),
					CM_ActivityList.MAIN_MAGAZINE_RANK, isPageCache, null);
		}
	}

	/**
	 * Refills the left spinner when the placeholder was up: grade "1" catalogs first, then rank
	 * types, then the category entry "4" if any grade "2" catalog exists. Two catalogs, three
	 * types and one grade "2" catalog give six entries with "4" last. It then selects the stored
	 * value, or stores the first id when none is set. Any exception, such as get(0) on an empty
	 * list, is printed and skips the rest of the setup.
	 */
	private void getSpinnerLeftList() {
		try {
			if (isCancelForBackground) {
				if (mSpinnerLeftIDList != null)
					mSpinnerLeftIDList.clear();
				if (mSpinnerLeftNameList != null)
					mSpinnerLeftNameList.clear();
				boolean Fenlei = false;
				if (mRankcatalogList != null && mRankcatalogList.size() > 0) {
					for (int i = 0; i < mRankcatalogList.size(); i++) {
						if ((mRankcatalogList.get(i).getMRankcatalogGrade() != null)
								&& (mRankcatalogList.get(i).getMRankcatalogGrade()
										.equalsIgnoreCase("1"))) {
							mSpinnerLeftIDList.add(mRankcatalogList.get(i)
									.getMRankcatalogID());
							mSpinnerLeftNameList.add(mRankcatalogList.get(i)
									.getMcatalogName());
						}
						if ((mRankcatalogList.get(i).getMRankcatalogGrade() != null)
								&& (mRankcatalogList.get(i).getMRankcatalogGrade()
										.equalsIgnoreCase("2")))
							Fenlei = true;
					}
				}
				if (mRankTypeList != null && mRankTypeList.size() > 0) {
					for (int i = 0; i < mRankTypeList.size(); i++) {
						mSpinnerLeftIDList.add(mRankTypeList.get(i)
								.getMRankType());
						mSpinnerLeftNameList.add(mRankTypeList.get(i)
								.getMRankName());
					}
				}
				if (Fenlei) {
					mSpinnerLeftIDList.add("4");
					mSpinnerLeftNameList.add(mParent
							.getString(R.string.categories_page_name));
				}

				mSpinnerLeft.setFocusable(false);
				mSpinnerLeft.setPromptId(R.string.RankSecType);
				adapterLeft = new ArrayAdapter<String>(mParent,
						android.R.layout.simple_spinner_item, mSpinnerLeftNameList);
				adapterLeft
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// After the first rotation the existing adapter is kept.
				if (!configchange)
					mSpinnerLeft.setAdapter(adapterLeft);
			}
			
			int initPosition = 0;
			
			if (getSpinnerLeftValue() != null) {					
				for (int i = 0; i < mSpinnerLeftIDList.size(); i++) {
					if (mSpinnerLeftIDList.get(i).equalsIgnoreCase(
							getSpinnerLeftValue())) {
						initPosition = i;
						break;
					}
				}
			}
			else setSpinnerLeftValue(mSpinnerLeftIDList.get(initPosition));

			// A selection made here can fire onItemSelected, which the initSpinnerLeft guard
			// absorbs.
			mSpinnerLeft.setSelection(initPosition);
			mSpinnerLeft
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						// A user choice saves the old value, picks the first time entry of the
						// chosen rank type or else the first global time, and reloads from page 1.
						public void onItemSelected(AdapterView<?> spinner,
								View container, int position, long id) {
							if (initSpinnerLeft) {
								initSpinnerLeft = false;
								return;
							}
							mSpinnerLeftValueFront = mSpinnerLeftValue;
							mIsMorePage = false;
							setSpinnerLeftValue(mSpinnerLeftIDList.get(position));
							RankTimeIDFront = RankTimeID;
							if (!mParent.determineSpinnerValue(
									mSpinnerLeftValue, mRankcatalogList,
									mRankTypeList).equalsIgnoreCase("1")
									&& !mSpinnerLeftValue
											.equalsIgnoreCase("4")) {
								for (int i = 0; i < mRankTypeList.size(); i++) {
									if (mSpinnerLeftValue
											.equalsIgnoreCase(mRankTypeList.get(
													i).getMRankType())
											&& mRankTypeList.get(i)
													.getmRankTime().size() > 0) {
										setRankTimeID(mRankTypeList.get(i)
												.getmRankTime().get(0)
												.getmRanktimeID());
									}
								}
							} else {
								setRankTimeID(mRanktimeList.get(0)
										.getmRanktimeID());
							}
							mCurrPageIndexFront = mCurrPageIndex;
							mCurrPageIndex = 1;
							mStart = (mCurrPageIndex - 1) * DEFAULT_RECORD_NUM
									+ 1;
							mIsFileExist = mParent.IsFileExist(mSpinnerLeftValue,
									mSpinnerRightValue, RankTimeID,
									CM_ActivityList.MAIN_MAGAZINE_RANK, "Magazine");
							boolean isShowing = dialog.isShowing();
							// Cancelling restores the old value and calls getSpinnerLeftList
							// again, with the guard armed, so the spinner shows the old entry
							// without sending a request.
							dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
								public void cacel() {
									mNeedUpdate = false;
									setSpinnerLeftValue(mSpinnerLeftValueFront);
									initSpinnerLeft = true;
									if (mSpinnerLeftValue
											.equalsIgnoreCase("4"))
										initSpinnerRight = true;
									getSpinnerLeftList();
									setRankTimeID(RankTimeIDFront);
									mCurrPageIndex = mCurrPageIndexFront;
									mStart = (mCurrPageIndex - 1)
											* DEFAULT_RECORD_NUM + 1;
								}
							});
							if (!mIsFileExist) {
								if (!isShowing) {
									dialog.show();
								}
							}

							mNeedUpdate = true;
							mGetDataSuccess = false;
							mParent.sendRequest(mSpinnerLeftValue,
									mSpinnerRightValue, RankTimeID,
									mIsFileExist, mRankTypeList,
									mRankcatalogList, mParam,
									CM_ActivityList.MAIN_MAGAZINE_RANK,
									"Magazine", mStart);
						}

						public void onNothingSelected(AdapterView<?> spinner) {
						}
					});
			mSpinnerLeft.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

				}
			});
			mSpinnerLeft.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Refills the right spinner from grade "2" catalogs only, with the same placeholder condition,
	 * adapter rule and exception handling as the left spinner.
	 */
	private void getSpinnerRightList() {
		try {
			if (isCancelForBackground) {
				if (mSpinnerRightIDList != null)
					mSpinnerRightIDList.clear();
				if (mSpinnerRightNameList != null)
					mSpinnerRightNameList.clear();

				if (mRankcatalogList != null && mRankcatalogList.size() > 0) {
					for (int i = 0; i < mRankcatalogList.size(); i++) {
						if ((mRankcatalogList.get(i).getMRankcatalogGrade() != null)
								&& (mRankcatalogList.get(i).getMRankcatalogGrade()
										.equalsIgnoreCase("2"))) {
							mSpinnerRightIDList.add(mRankcatalogList.get(i)
									.getMRankcatalogID());
							// Right spinner names are cut to at most two characters.
							mSpinnerRightNameList.add(mRankcatalogList.get(i)
									.getMcatalogName().substring(0, Math.min(2, mRankcatalogList.get(i).getMcatalogName().length())));
						}
					}
				}

				mSpinnerRight.setFocusable(false);
				mSpinnerRight.setPromptId(R.string.RankMagzineType);
				adapterRight = new ArrayAdapter<String>(mParent,
						android.R.layout.simple_spinner_item,
						mSpinnerRightNameList);
				adapterRight
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				if (!configchange)
					mSpinnerRight.setAdapter(adapterRight);
			}
			
			int initPosition = 0;
			if (getSpinnerRightValue() != null) {
				for (int i = 0; i < mSpinnerRightIDList.size(); i++) {
					if (mSpinnerRightIDList.get(i).equalsIgnoreCase(
							getSpinnerRightValue())) {
						initPosition = i;
						break;
					}
				}
			} 
			// The right value is set whenever the list is not empty, to the matching entry or to the
			// first one, even when the left spinner is not on the category entry.
			if (mSpinnerRightIDList.size() > 0)
				setSpinnerRightValue(mSpinnerRightIDList.get(initPosition));

			mSpinnerRight.setSelection(initPosition);
			mSpinnerRight
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						// A new category resets the time to the first global time entry and
						// reloads from page 1.
						public void onItemSelected(AdapterView<?> spinner,
								View container, int position, long id) {
							if (initSpinnerRight) {
								initSpinnerRight = false;
								return;
							}
							mSpinnerRightValueFront = mSpinnerRightValue;
							mIsMorePage = false;
							setSpinnerRightValue(mSpinnerRightIDList
									.get(position));
							RankTimeIDFront = RankTimeID;
							mCurrPageIndexFront = mCurrPageIndex;
							mCurrPageIndex = 1;
							mStart = (mCurrPageIndex - 1) * DEFAULT_RECORD_NUM
									+ 1;
							setRankTimeID(mRanktimeList.get(0).getmRanktimeID());
							mIsFileExist = mParent.IsFileExist(mSpinnerLeftValue,
									mSpinnerRightValue, RankTimeID,
									CM_ActivityList.MAIN_MAGAZINE_RANK, "Magazine");
							boolean isShowing = dialog.isShowing();
							// Cancelling restores the previous category and reselects it through
							// getSpinnerRightList with the guard armed.
							dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
								public void cacel() {
									mNeedUpdate = false;
									initSpinnerRight = true;
									setSpinnerRightValue(mSpinnerRightValueFront);
									getSpinnerRightList();
									setRankTimeID(RankTimeIDFront);
									mCurrPageIndex = mCurrPageIndexFront;
									mStart = (mCurrPageIndex - 1)
											* DEFAULT_RECORD_NUM + 1;
								}
							});
							if (!mIsFileExist) {
								if (!isShowing) {
									dialog.show();
								}
							}

							mNeedUpdate = true;
							mGetDataSuccess = false;
							mParent.sendRequest(mSpinnerLeftValue,
									mSpinnerRightValue, RankTimeID,
									mIsFileExist, mRankTypeList,
									mRankcatalogList, mParam,
									CM_ActivityList.MAIN_MAGAZINE_RANK,
									"Magazine", mStart);
						}

						public void onNothingSelected(AdapterView<?> parent) {
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the time tabs. When the parent classifies the left value as "3", the tabs come from
	 * the matching rank type's own time list; otherwise from the global time list. Each tab
	 * carries its time id as tag and shares mButtonTimeListener; the selected tab is focused and
	 * not clickable. A missing time id, or one not in the type's list, is replaced by the first
	 * entry.
	 */
	public void setOnWMTListenr() {
		boolean RankTime = false;

		mTimeLinearLayout.removeAllViews();
		if (mParent.determineSpinnerValue(mSpinnerLeftValue, mRankcatalogList,
				mRankTypeList).equals("3")
				&& mRankTypeList != null && mRankTypeList.size() > 0) {
			for (int i = 0; i < mRankTypeList.size(); i++) {
				if (mSpinnerLeftValue.equalsIgnoreCase(mRankTypeList.get(i)
						.getMRankType())
						&& mRankTypeList.get(i).getmRankTime().size() > 0) {
					for (int n = 0; n < mRankTypeList.get(i).getmRankTime()
							.size(); n++) {
						mTimeView = getViewTime();
						mTimeView.setText(mRankTypeList.get(i)
								.getmRankTime().get(n).getmRanktimeName());
						mTimeView.setTag((String) mRankTypeList.get(i)
								.getmRankTime().get(n).getmRanktimeID());
						mTimeView.setOnClickListener(mButtonTimeListener);
						if (!getRankTimeID().equalsIgnoreCase(
								mRankTypeList.get(i).getmRankTime().get(n)
										.getmRanktimeID())) {
							mTimeView.setClickable(true);
							mTimeView
									.setBackgroundResource(R.drawable.tab_2);
							
						} else {
							mTimeView.setClickable(false);
							mTimeView
									.setBackgroundResource(R.drawable.tab_2focus);
							// Stored as a 1-based position because setRankMore compares it with
							// tab numbers 3, 4 and 5.
							mTimeNum = n + 1;
						}
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							mTimeLinearLayout
									.addView(
											mTimeView,
											(int) getResources()
													.getDimension(
															R.dimen.rank_time_width),
											(int) getResources()
													.getDimension(
															R.dimen.Tab_Widget_Height));
							mTimeWidth = (int) getResources().getDimension(
									R.dimen.rank_time_width);
						} else {
							mTimeLinearLayout
									.addView(
											mTimeView,
											(int) getResources()
													.getDimension(
															R.dimen.rank_time_width_config),
											(int) getResources()
													.getDimension(
															R.dimen.Tab_Widget_Height));
							mTimeWidth = (int) getResources().getDimension(
									R.dimen.rank_time_width_config);
						}
					}
					// Saved for setRankMore and the scroll handler, which trim the row when this
					// exceeds 3.
					mRankTimeNum = mRankTypeList.get(i).getmRankTime()
							.size();

					if (getRankTimeID() == null) {
						setRankTimeID(mRankTypeList.get(i).getmRankTime()
								.get(0).getmRanktimeID());
						mTimeNum = 0;
					} else {
						for (int n = 0; n < mRankTypeList.get(i)
								.getmRankTime().size(); n++) {
							if (getRankTimeID()
									.equalsIgnoreCase(
											mRankTypeList.get(i)
													.getmRankTime().get(n)
													.getmRanktimeID())) {
								RankTime = true;
							}
						}
						if (!RankTime)
							setRankTimeID(mRankTypeList.get(i)
									.getmRankTime().get(0).getmRanktimeID());
					}

				}
			}
		} else {
			if (mSpinnerLeftValue != null && mRanktimeList != null
					&& mRanktimeList.size() > 0) {
				for (int i = 0; i < mRanktimeList.size(); i++) {
					mTimeView = getViewTime();
					mTimeView.setText(mRanktimeList.get(i).getmRanktimeName());
					mTimeView.setTag((String) mRanktimeList.get(i)
							.getmRanktimeID());
					mTimeView.setOnClickListener(mButtonTimeListener);
					if (!getRankTimeID().equalsIgnoreCase(
							mRanktimeList.get(i).getmRanktimeID())) {
						mTimeView.setClickable(true);
						mTimeView.setBackgroundResource(R.drawable.tab_2);
					} else {
						mTimeView.setClickable(false);
						mTimeView.setBackgroundResource(R.drawable.tab_2focus);
						mTimeNum = i+1;
					}
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						mTimeLinearLayout.addView(mTimeView, (int) getResources()
								.getDimension(R.dimen.rank_time_width),
								(int) getResources().getDimension(
										R.dimen.Tab_Widget_Height));
						mTimeWidth = (int) getResources().getDimension(R.dimen.rank_time_width);
					} else {
						mTimeLinearLayout.addView(mTimeView, (int) getResources()
								.getDimension(R.dimen.rank_time_width_config),
								(int) getResources().getDimension(
										R.dimen.Tab_Widget_Height));
						mTimeWidth = (int) getResources().getDimension(R.dimen.rank_time_width_config);
					}
				}
				mRankTimeNum = mRanktimeList.size();
				if (getRankTimeID() == null)
					setRankTimeID(mRanktimeList.get(0).getmRanktimeID());
			}
		}
	}

	/**
	 * Trims a freshly built tab row to three tabs around the focused one and shows arrows on the
	 * cut sides; it must run right after setOnWMTListenr. With 4 tabs, a focus on 3 or 4 drops the
	 * first tab. With 5, a focus on 3 keeps tabs 2 to 4 with both arrows, a focus on 4 or 5 drops
	 * the first two, and otherwise the last two are dropped.
	 */
	protected void setRankMore() {
		if (mRankTimeNum > 3) {
			mRankTimeMore = true;
			if (mRankTimeNum == 4) {
				if (mTimeNum == 3 || mTimeNum == 4) {
					mTimeLinearLayout.removeViewAt(0);
					mRankTimeRight.setVisibility(View.GONE);
					mRankTimeLeft.setVisibility(View.VISIBLE);
				} else {
					mTimeLinearLayout.removeViewAt(3);
					mRankTimeRight.setVisibility(View.VISIBLE);
					mRankTimeLeft.setVisibility(View.GONE);
				}
			} else {
				if (mTimeNum == 4 || mTimeNum == 5) {
					mTimeLinearLayout.removeViewAt(0);
					mTimeLinearLayout.removeViewAt(0);
					mRankTimeRight.setVisibility(View.GONE);
					mRankTimeLeft.setVisibility(View.VISIBLE);
				} else if (mTimeNum == 3) {
					mTimeLinearLayout.removeViewAt(4);
					mTimeLinearLayout.removeViewAt(0);
					mRankTimeRight.setVisibility(View.VISIBLE);
					mRankTimeLeft.setVisibility(View.VISIBLE);
				} else {
					mTimeLinearLayout.removeViewAt(4);
					mTimeLinearLayout.removeViewAt(3);
					mRankTimeRight.setVisibility(View.VISIBLE);
					mRankTimeLeft.setVisibility(View.GONE);
				}
			}
		} else {
			mRankTimeMore = false;
			mRankTimeLeft.setVisibility(View.GONE);
			mRankTimeRight.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces all content with the placeholder and marks that no content is shown.
	 */
	protected void initCancelLinearLayout() {
		removeAllViews();
		showCancelView();
		isCancelForBackground = true;
	}

	/**
	 * Builds the footer that loads the next page; it must be built after mParent is set.
	 */
	public View getViewMore() {
		LinearLayout v = null;
		LayoutInflater li = (LayoutInflater) mParent
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = (LinearLayout) li.inflate(R.layout.rankmain_item_more, null);
		((TextView) v.findViewById(R.id.more))
				.setText(R.string.more_content);
		v.setClickable(true);
		v.setFocusable(false);
		v.setOnClickListener(mMorePageListener);
		return v;
	}

	/**
	 * Builds one unstyled time tab; the caller sets text, tag, listener, background and size.
	 */
	public TextView getViewTime() {
		TextView t = new TextView(getContext());
		t.setGravity(Gravity.CENTER);
		t.setTextColor(getResources().getColor(R.color.black));
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimensionPixelSize(R.dimen.rank_size));
		return t;
	}

	/**
	 * The menu key on key-down builds a new centre menu and adds it to the window when it has no
	 * parent. Other keys go to the list only while the portrait layout is attached. Every key
	 * event is consumed here.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				setCenterMenuPanel();
				if (mCenterMenuPanel.getParent() == null)
					wm.addView(mCenterMenuPanel, lp);
			}
		} else if (mLinearLayout.getParent() != null)
			mList.dispatchKeyEvent(event);

		return true;
	}

	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		
	}

	/**
	 * Processes a finished request. With mNeedUpdate false the result is dropped and the pending
	 * flags are cleared. A failing status restores the page of a pending next-page load. Status
	 * "-1" or "7071" opens the disconnect dialog, "3114" and codes without info text fail
	 * silently, other codes show their info text, and a null status shows a wait message. Only "0"
	 * reaches the switch.
	 */
	public synchronized boolean handleResult(int request) {
		boolean result = true;
		if (!mNeedUpdate) {
			mFromOtherPage = false;
			mIsMorePage = false;
			return result = true;
		} else {
			String status = CM_Utility.getResponseCode(request);
			NLog.i("RankMainMagazine", "status: " + status);
			if (mIsMorePage && !"0".equals(status)) {
				mIsMorePage = false;
				mCurrPageIndex = mCurrPageIndexFront;
			}
			// The reconnect callback resends the metadata only for request 92 during the first
			// load.
			if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				if (!ErrorDialog.isDisconnectDialogShowing())
					new ErrorDialog(getContext()).showDisconnectDialog(true,
							status, new ErrorDialogCallback() {
								public void resendRequest(boolean isConnected) {
									if (isConnected
											&& request == 92
											&& isFirstIn)
										sendRequest();
								}
							});
				return result = true;
			} else if (status != null && !status.equals("0") && !status.equals("3114")
					&& CM_Utility.getResponseInfo(status) != null) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				Toast.makeText(mParent, CM_Utility.getResponseInfo(status),
						Toast.LENGTH_SHORT).show();
				return result = false;
			} else if (status != null && (status.equals("3114") || CM_Utility.getResponseInfo(status) == null)) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				return result = false;
			} else if (status == null) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				Toast.makeText(mParent, R.string.bookstore_service_wait,
						Toast.LENGTH_LONG).show();
				return result = false;
			}
			

			switch (request) {
			// rank metadata
			case 92:
				// Parses the metadata into the three lists and then chooses the spinner values: an
				// incoming catalog id is mapped as in onResume. Otherwise, with no left value, the
				// first grade "1" catalog is taken, then the first rank type, then the category
				// entry with the first catalog. The content is then requested from page 1.
				if (status != null && status.equals("0")) {
					XML.Doc doc = CM_Utility.getSaxData(request);
					if (doc == null) {
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
						Toast.makeText(mParent, R.string.bookstore_service_wait, Toast.LENGTH_LONG).show();

						return result = true;
					}
					mParser.setMDoc(doc);
					mRankMetadataInfo = mParser.getRankMetadataInfo(mParam);
					mRankcatalogList = mRankMetadataInfo.getmRankcatalogList();
					mRanktimeList = mRankMetadataInfo.getmRanktimeList();
					mRankTypeList = mRankMetadataInfo.getmRankTypeList();
					if (mFromOtherPage) {
						if (mParent.determineSpinnerValue(FromOtherPageCatalogID,
								mRankcatalogList, mRankTypeList)
								.equalsIgnoreCase("1")) {
							setSpinnerLeftValue(FromOtherPageCatalogID);
						} else if (mParent.determineSpinnerValue(
								FromOtherPageCatalogID, mRankcatalogList,
								mRankTypeList).equalsIgnoreCase("2")) {
							setSpinnerLeftValue("4");
							setSpinnerRightValue((FromOtherPageCatalogID));
						} else if (mRankcatalogList != null
								&& mRankcatalogList.size() > 0) {
							for (int i = 0; i < mRankcatalogList.size(); i++) {
								if (mRankcatalogList.get(i).getMRankcatalogGrade()
										.equalsIgnoreCase("1")) {
									setSpinnerLeftValue(mRankcatalogList.get(i)
											.getMRankcatalogID());
									break;
								}
							}
						}

						if (getSpinnerLeftValue() == null) {
							if (mRankTypeList != null && mRankTypeList.size() > 0) {
								setSpinnerLeftValue(mRankTypeList.get(0)
										.getMRankType());
							} else if (mRankcatalogList != null
									&& mRankcatalogList.size() > 0) {
								setSpinnerLeftValue("4");
								setSpinnerRightValue(mRankcatalogList.get(0)
										.getMRankcatalogID());
							}
						}
						if (mSpinnerLeftValue != null) {
							setRankTimeID(mParent.RankTime(mSpinnerLeftValue,
									FromOtherPageTime, mRankcatalogList,
									mRankTypeList, mRanktimeList));
						}
						mFromOtherPage = false;
						FromOtherPageCatalogID = null;
						FromOtherPageTime = null;
					} else {
						if (getSpinnerLeftValue() == null) {
							if (mRankcatalogList != null
									&& mRankcatalogList.size() > 0) {
								for (int i = 0; i < mRankcatalogList.size(); i++) {
									if (mRankcatalogList.get(i)
											.getMRankcatalogGrade()
											.equalsIgnoreCase("1")) {
										setSpinnerLeftValue(mRankcatalogList.get(i)
												.getMRankcatalogID());
										break;
									}
								}
								if (getSpinnerLeftValue() == null) {
									if (mRankTypeList != null
											&& mRankTypeList.size() > 0) {
										setSpinnerLeftValue(mRankTypeList.get(0)
												.getMRankType());
									} else {
										setSpinnerLeftValue("4");
										setSpinnerRightValue(mRankcatalogList.get(0)
												.getMRankcatalogID());
									}
								}
							} else if (mRankTypeList != null
									&& mRankTypeList.size() > 0) {
								setSpinnerLeftValue(mRankTypeList.get(0)
										.getMRankType());
							}
						}
						if (RankTimeID == null)
						{
							// For a value the parent classifies as "3", the first time entry of
							// the first rank type is taken; otherwise the first global time entry.
							if (mParent.determineSpinnerValue(mSpinnerLeftValue,
									mRankcatalogList, mRankTypeList).equalsIgnoreCase(
									"3")) {
								if (mRankTypeList != null
										&& mRankTypeList.size() > 0)
									setRankTimeID(mRankTypeList.get(0)
											.getmRankTime().get(0).getmRanktimeID());
							} else
								setRankTimeID(mRanktimeList.get(0).getmRanktimeID());
						}

					}
					mCurrPageIndex = 1;
					mStart = 1;
					mIsFileExist = mParent.IsFileExist(mSpinnerLeftValue,
							mSpinnerRightValue, RankTimeID,
							CM_ActivityList.MAIN_MAGAZINE_RANK, "Magazine");
					mParent.sendRequest(mSpinnerLeftValue, mSpinnerRightValue,
							RankTimeID, mIsFileExist, mRankTypeList,
							mRankcatalogList, mParam,
							CM_ActivityList.MAIN_MAGAZINE_RANK, "Magazine", mStart);
				}
				break;
			// specified rank content
			case 22:
				// Applies a content page. nCancel is cleared so a cancel arriving now leaves the
				// page index as it is.
				if (status != null && status.equals("0")) {
					nCancel = false;
					setCatalogID();
					
					
					XML.Doc doc = CM_Utility.getSaxData(request, mCatalogID);
					// A missing document is requested once more; a second miss shows the wait
					// message and restores the page of a pending next-page load.
					if (doc == null) {
						if(!mGetDataSuccess)
						{
							mGetDataSuccess = true;
							mParent.sendRequest(mSpinnerLeftValue, mSpinnerRightValue, RankTimeID, mIsFileExist, mRankTypeList, mRankcatalogList, mParam, CM_ActivityList.MAIN_MAGAZINE_RANK, "Magazine", mStart);
							return true;
						}
						else
						{
							if (dialog != null && dialog.isShowing())
								dialog.dismiss();
							Toast.makeText(mParent, R.string.bookstore_service_wait, Toast.LENGTH_LONG).show();
							if (mIsMorePage) {
								mIsMorePage = false;
								mCurrPageIndex = mCurrPageIndexFront;
							}
							return true;
						}
					}
					// Integer.parseInt throws on non-numeric text, and handleResult does not catch
					// it.
					mTotalCount = parseTotalCountFromXml(doc);

					// on the first request an empty result is requested once more
					if (mTotalCount == 0 && isFirstIn) {
						isFirstIn = false;
						mGetDataSuccess = false;
						mParent.sendRequest(mSpinnerLeftValue, mSpinnerRightValue,
								RankTimeID, mIsFileExist, mRankTypeList,
								mRankcatalogList, mParam,
								CM_ActivityList.MAIN_MAGAZINE_RANK, "Magazine",
								mStart);
						return true;
					}

					SpecialRankContent mSpecialRankContent = new SpecifiedRank_XMLDataParser(
							doc).getSpecialRankContent();

					if ((mSpecialRankContent.getContentList() != null)
							&& (mSpecialRankContent.getContentList().size() > 0)) {
						if (mContentList == null)
							mContentList = new ArrayList<RankContent>();
						// A fresh selection replaces the rows; a next page appends to them.
						if(null != mContentList && !mIsMorePage){
							mContentList.clear();
						}	
						for (int i = 0; i < mSpecialRankContent.getContentList()
						.size(); i++)
							mContentList.add(mSpecialRankContent.getContentList().get(i));
						
						// Pulls the page index back toward the row count: index 3 with 40 rows
						// gives (3 - 1) * 20 = 40 >= 40, so it becomes 2, and index 1 with 40 rows
						// gives 20 < 40, so it becomes 2.
						if (mCurrPageIndex * DEFAULT_RECORD_NUM < mContentList.size())
							mCurrPageIndex++;
						
						if ((mCurrPageIndex - 1) * DEFAULT_RECORD_NUM >= mContentList.size())
							mCurrPageIndex--;

					}

					// First display after the placeholder: the orientation's layout is attached
					// and both spinner guards are armed, because the spinner methods will call
					// setSelection.
					if (isCancelForBackground) {
						initAction();
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							removeAllViews();
							addView(mLinearLayout);
						} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							removeAllViews();
							addView(mLinearLayout_config);
						}
						initSpinnerLeft = true;
						if (mSpinnerLeftValue.equalsIgnoreCase("4"))
							initSpinnerRight = true;
					}

					// Order matters: the spinner lists fix the values, the tabs need the time id,
					// setRankMore trims the tabs just built, and initData fills the list.
					getSpinnerLeftList();
					getSpinnerRightList();
					setOnWMTListenr();
					setRankMore();
					initData();

					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					
					// Snapshot of the loaded state that later cancel actions restore.
					mSpinnerLeftValueFront = mSpinnerLeftValue;
					mSpinnerRightValueFront = mSpinnerRightValue;
					RankTimeIDFront = RankTimeID;
					mCurrPageIndexFront = mCurrPageIndex;
					FromOtherPageTime = null;
					isCancelForBackground = false;
					mFromOtherPage = false;
					isFirstIn = false;
					mGetDataSuccess = true;
					// Closes the gate, so late results are dropped until the next request sets it
					// again.
					mNeedUpdate = false;

				}
				break;
			default:
				break;
			}
		}
		return result = true;
	}


	/**
	 * Reads the first "totalRecordCount" node under the rank response.
	 */
	private int parseTotalCountFromXml(XML.Doc doc) {
		return Integer
				.parseInt(doc
						.get("Response.GetSpecifiedRankRsp.totalRecordCount")
						.get(0).getValue());
	}

	/**
	 * Creates a fresh centre menu each time and prepares centred, transparent window parameters
	 * sized by the menu's adapter width, to be added with wm.
	 */
	private void setCenterMenuPanel() {
		mCenterMenuPanel = null;
		mCenterMenuItem = new CenterMenuItem();
		mCenterMenuItem.initMenuItem(4);
		mCenterMenuPanel = new CenterMenuPanel(mParent,
				mCenterMenuItem.getCenterMenuImageIds(),
				mCenterMenuItem.getCenterMenuNameIds(),
				mCenterMenuItem.getMenuTag());
		mCenterMenuPanel.setVisibility(View.VISIBLE);
		wm = mParent.getWindowManager();
		mCenterMenuPanel.setWM(wm);
		lp = new WindowManager.LayoutParams(mCenterMenuPanel
				.getCenterMenuAdapterWidth(mParent),
				WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
				WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
						| WindowManager.LayoutParams.FLAG_DITHER,
				PixelFormat.TRANSPARENT);
		lp.gravity = Gravity.CENTER;
		mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
	}

	/**
	 * Adds the placeholder; callers clear the children first so it is not added twice. Its hint
	 * line shows only on connections other than WIFI and NET.
	 */
	private void showCancelView() {
		addView(mCancelLinearLayout);
		if (CM_Utility.getProxyType() != CM_ConstDef.CM_ProxyType.PROXY_WIFI
				&& CM_Utility.getProxyType() != CM_ConstDef.CM_ProxyType.PROXY_NET)
			mCancelViewText.setVisibility(View.VISIBLE);
		else
			mCancelViewText.setVisibility(View.GONE);
	}
}
