/*
 * Shows a paged ranking list that the user filters with three spinners: left for a ranking source,
 * right for a category and a third for a time range. onResume calls requestPage, which sends
 * command 92 for the catalog; onResponse case 92 parses it into categories, timeOptions and
 * rankGroups, settles the starting selection and calls requestRankPage. That sends command 22, and
 * case 22 reads the stored page, builds the spinners and list, and queues one command 30 per item,
 * whose answers refresh the adapter. leftValue, rightValue, timeId and pageNumber hold the live
 * selection; the last* fields keep the last one that loaded, so errors can roll back to it.
 */
package com.renvilia.reader.ui;

import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.RequestBuilder;
import com.renvilia.reader.midlayer.RequestType;
import com.renvilia.reader.midlayer.Response;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.ui.common.NetworkUtil;
import com.obletec.listenbook.TextViewMultilineEllipse;
import com.renvilia.reader.ui.login.LoginCallback;
import com.renvilia.reader.ui.login.LoginManager;
import com.renvilia.reader.ui.model.RankCatalog;
import com.renvilia.reader.ui.model.RankCatalogParser;
import com.renvilia.reader.ui.model.RankCategory;
import com.renvilia.reader.ui.model.RankGroup;
import com.renvilia.reader.ui.model.RankItem;
import com.renvilia.reader.ui.model.RankOption;
import com.renvilia.reader.ui.model.RankPage;
import com.renvilia.reader.ui.model.RankPageParser;

import java.util.ArrayList;

/**
 * The activity is registered as an OnItemSelectedListener, but its own onItemSelected and
 * onNothingSelected are empty. Each spinner gets its own anonymous listener in its setup method,
 * and those listeners drive all the reloading.
 */
public class RankMore extends ScreenManager implements
		AdapterView.OnItemSelectedListener {
	/**
	 * Set in onCreate, so getInstance returns the most recently created screen, or null before any
	 * screen has been created.
	 */
	static RankMore instance;
	// 自定义菜单
	private WindowManager.LayoutParams popupLayoutParams;
	private WindowManager windowManager;
	MenuPopup menuPopup;
	private MenuData menuData;
	/**
	 * True until the first catalog response has settled the starting selection from the intent
	 * extras; case 22 also uses it to allow one resend when the first result reports zero records.
	 */
	boolean isFirstIn = true;
	/**
	 * onResponse drops every response while this is false, so each path that starts a request sets
	 * it to true first.
	 */
	boolean isRequesting = false;
	/**
	 * Passed to CM_Utility.sendRequest as its flag; checkCachedPage sets it from whether the
	 * first-page cache key already exists.
	 */
	boolean hasCachedPage = false;
	/**
	 * While true, the next successful page rebuilds the layout and spinner lists, and failures
	 * fall back to the cancel view; onResume re-requests the catalog only while it is true.
	 */
	boolean isFirstPage = true;
	/**
	 * Fixed page size used to derive firstRecord, the 1-based index of a page's first record: page
	 * 3 gives (3-1)*20+1 = 41.
	 */
	final private int pageSize = 20;
	private final String TAG = "RankMore";
	/**
	 * Forces setupLeftSpinner to rebuild its lists even after the first page, set only around the
	 * rebuild in case 22 when leftValue changed.
	 */
	boolean reloadSpinners = false;
	/**
	 * Marks that the pending page should be appended rather than replace rankItems; failure paths
	 * undo the page increment when it is set.
	 */
	boolean isLoadingMore = false;
	/**
	 * Set to true whenever a page request starts, and cleared once command 22 answers with status
	 * "0".
	 */
	boolean hasPendingLoad = true;
	/**
	 * Case 22 uses this to allow exactly one resend when no stored response is found. It also
	 * becomes true after a page is shown, which keeps later failures from replacing the list with
	 * the cancel view.
	 */
	boolean isRequestInFlight = false;
	/**
	 * Mutes the time spinner's listener while the code itself resets that spinner, so a rebuild
	 * does not start a request.
	 */
	boolean isRebuildingTime = false;
	/**
	 * The swipe-up loading in dispatchTouchEvent runs only while this is true.
	 */
	boolean canLoadMore = false;
	/**
	 * Set on a back key press and read on release, so the screen finishes only after a full press
	 * and release.
	 */
	private boolean isBackPressed = false;
	boolean isActive = true;
	/**
	 * Chooses the MenuData set loaded for the popup; it keeps its previous value when the login
	 * option matches neither case.
	 */
	private int menuType = 0;
	/**
	 * 1-based index of the first record requested, always derived as (pageNumber-1)*pageSize + 1.
	 */
	int firstRecord = 1;
	/**
	 * Parsed from totalRecordCount in each page response; it decides the empty view, the "more"
	 * footer and whether a swipe loads another page.
	 */
	private int totalCount = 0;
	/**
	 * 1 from onCreate until onDestroy sets it to 0; read through getVisibleState.
	 */
	private int visibleState = 0;
	int pageNumber = 1;
	/**
	 * Page number of the last page that loaded, restored by the error rollback in onResponse.
	 */
	int lastPageNumber = 1;
	/**
	 * Accumulated RankItem entries shown by rankAdapter; a fresh selection clears it, and loading
	 * more appends to it.
	 */
	ArrayList rankItems;
	ArrayList categories;
	ArrayList timeOptions;
	ArrayList rankGroups;
	private RankCatalog rankCatalog;

	/**
	 * Each key list runs parallel to its label list of the same spinner: index i of the labels is
	 * the text shown for key i, and the listeners read both lists by position.
	 */
	ArrayList leftSpinnerKeys;
	ArrayList rightSpinnerKeys;
	ArrayList timeSpinnerKeys;
	private ArrayList leftSpinnerLabels;
	private ArrayList rightSpinnerLabels;
	private ArrayList timeSpinnerLabels;
	private ArrayAdapter leftAdapter;
	private ArrayAdapter rightAdapter;
	private ArrayAdapter timeAdapter;
	private Spinner leftSpinner;
	private Spinner rightSpinner;
	private Spinner timeSpinner;
	private TextView emptyView;
	private ListView rankListView;
	private View moreFooterView;
	private RankAdapter rankAdapter;
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	private LinearLayout leftLayoutAlt;
	private LinearLayout rightLayoutAlt;
	private LinearLayout midLayout;
	/**
	 * Records which spinner started the latest request so a failed response restores that spinner:
	 * 1 is left, 2 is right and 3 is time.
	 */
	int retryMode = 0;
	/**
	 * Y position of the last ACTION_DOWN, used to measure upward swipes; reset to 0 on every
	 * ACTION_UP.
	 */
	private float touchStartY = 0.0f;
	TextViewMultilineEllipse descriptionView;
	LoadingDialog pageLoader;
	/**
	 * Key under which the current page response was stored, rebuilt in case 22 the same way
	 * requestRankPage built it.
	 */
	private String cacheKey = null;
	String leftValue = "";
	String rightValue = "";
	/**
	 * Snapshot of the selection that last loaded successfully, taken at the end of case 22; it is
	 * the target of rollbacks and of the change checks in the left and time listeners.
	 */
	String lastLeftValue = "";
	String lastRightValue = "";
	String timeId = "";
	String lastTimeId = "";
	private String rankType = "";
	/**
	 * Catalog tab sent in the catalog and rank requests and used to pick the spinner prompts;
	 * onResume maps "1" and "2" to the typeName prefix used in cache keys.
	 */
	String tabType = "";
	String typeName = "";
	public static RankMore getInstance() {
		return instance;
	}
	
	
	/**
	 * Picks the time id to request for a ranking id. A null timeValue takes the first global time
	 * option for category ids, or else the first option of the matching rank group. A given
	 * timeValue is kept only if the list for that id contains it; otherwise the list's first id is
	 * used. Example: group "g" has options "w" and "m"; timeValue "y" returns "w", and "m" returns
	 * "m". Ids that match nothing fall through to the first global option.
	 */
	private static String resolveSelection(String leftValue, String timeValue, ArrayList categories, ArrayList rankGroups, ArrayList timeOptions) {
	 
		if (timeValue == null){
			String timeType = resolveType(leftValue,categories,rankGroups);
			// Type "2" takes the first global option only when its id is non-null; otherwise the
			// search goes on through the rank groups below.
			if ((timeType.equalsIgnoreCase("1")) || (timeType.equalsIgnoreCase("2") && timeOptions != null && timeOptions.size() > 0 && ((RankOption) timeOptions.get(0)).getId() != null)){
				return ((RankOption) timeOptions.get(0)).getId();
			}
			for (int i=0; i<rankGroups.size(); i++){
				if (((RankGroup) rankGroups.get(i)).getId() != null && leftValue.equalsIgnoreCase(((RankGroup) rankGroups.get(i)).getId())
						&& ((RankGroup) rankGroups.get(i)).getOptions() != null && ((RankGroup) rankGroups.get(i)).getOptions().size() > 0){
					return ((RankOption) ((RankGroup) rankGroups.get(i)).getOptions().get(0)).getId();
				}
			}
			
		}else{
			// Category ids, whether type "1" or "2", are checked against the global timeOptions
			// list; ids that resolve to neither are matched against the rank groups' own option
			// lists.
			String timeType = resolveType(leftValue,categories,rankGroups);
			if (timeType.equalsIgnoreCase("1") || timeType.equalsIgnoreCase("2")){
				for (int i=0; i<timeOptions.size(); i++){
					if (((RankOption) timeOptions.get(i)).getId() != null && timeValue.equalsIgnoreCase(((RankOption) timeOptions.get(i)).getId())){
						return timeValue;
					}
				}
				return ((RankOption) timeOptions.get(0)).getId();
			}
			if (rankGroups != null && rankGroups.size() > 0){
				for (int i=0; i<rankGroups.size(); i++){
					if (((RankGroup) rankGroups.get(i)).getId() != null && leftValue.equalsIgnoreCase(((RankGroup) rankGroups.get(i)).getId())
							&& ((RankGroup) rankGroups.get(i)).getOptions() != null && ((RankGroup) rankGroups.get(i)).getOptions().size() > 0){
						for (int j=0; j<((RankGroup) rankGroups.get(i)).getOptions().size(); j++){
							if (((RankOption) ((RankGroup) rankGroups.get(i)).getOptions().get(j)).getId() != null && timeValue.equalsIgnoreCase(((RankOption) ((RankGroup) rankGroups.get(i)).getOptions().get(j)).getId())){
								return timeValue;
							}
						}
						return ((RankOption) ((RankGroup) rankGroups.get(i)).getOptions().get(0)).getId();
					}
				}
			}
			
		}
		
		// Reached when nothing above returned, for example for an id that names neither a category
		// nor a group.
		return ((RankOption) timeOptions.get(0)).getId();
	}
	
	/**
	 * Classifies a ranking id by searching categories first and rank groups second, so an id
	 * present in both lists resolves as a category. A matching category gives "1" when its type is
	 * "1"; any other matching category, including one with a null type, gives "2". A matching
	 * group gives "RANKTYPE", and an id found in neither list gives "Classification".
	 */
	static String resolveType(String catalogID, ArrayList categories, ArrayList rankGroups){
		if (categories != null && categories.size() > 0){
			for (int i=0;i<categories.size();i++){
				if (((RankCategory) categories.get(i)).getId() != null && catalogID.equalsIgnoreCase(((RankCategory) categories.get(i)).getId())){
					return (((RankCategory) categories.get(i)).getType() != null && ((RankCategory) categories.get(i)).getType().equalsIgnoreCase("1")) ? "1" : "2";
				}
			}
		}
		if (rankGroups != null && rankGroups.size() > 0){
			for (int i=0;i<rankGroups.size();i++){
				if (((RankGroup) rankGroups.get(i)).getId() != null && catalogID.equalsIgnoreCase(((RankGroup) rankGroups.get(i)).getId())){
					return "RANKTYPE";
				}
			}
		}
		return "Classification";
	}
		/**
		 * Sends command 22 for one page of rankings. The cache key is typeName_id_timeId, with
		 * "_null" added only when firstResult is 1; case 22 and checkCachedPage rebuild exactly
		 * this key. Example: "Book", id "7", time "w" gives "Book_7_w_null" for the first page and
		 * "Book_7_w" for later pages. Always returns true.
		 */
		static boolean requestRankPage(String leftValue, String rightValue, String timeId, boolean flag, ArrayList rankGroups, ArrayList categories, String tabType, RequestType requestType, String typeName, int firstResult){
			NLog.d("RankMore", leftValue + "  " + rightValue + " " + timeId + "activity: " + requestType);
			// In "Classification" mode the right spinner's value is the category requested; with a
			// null rightValue the code goes to the group and category branch instead.
			if (leftValue.equalsIgnoreCase("Classification") && rightValue != null){
				if (firstResult == 1){
					CM_Utility.sendRequest(22, 
							RequestBuilder.getInstance().buildRankRequest(rightValue,"",timeId,firstResult),requestType,flag,typeName + "_" + rightValue + "_" + timeId + "_" + "null",null);
				}else{
					CM_Utility.sendRequest(22,
							RequestBuilder.getInstance().buildRankRequest(rightValue,"",timeId,firstResult),requestType,flag,typeName + "_" + rightValue + "_" + timeId,null);			
				}
			}else{
				
				// A left value that names a rank group is requested under tabType with the group
				// id as the second argument; the method returns as soon as that request is sent.
				if (rankGroups != null && rankGroups.size() > 0){
					for (int i=0; i<rankGroups.size(); i++){
						if (((RankGroup) rankGroups.get(i)).getId() != null && leftValue.equalsIgnoreCase(((RankGroup) rankGroups.get(i)).getId())){
							if (firstResult == 1){
								CM_Utility.sendRequest(22,
										RequestBuilder.getInstance().buildRankRequest(tabType,leftValue,timeId,firstResult),requestType,flag,typeName + "_" + leftValue + "_" + timeId + "_" + "null",null);
							}else{
								CM_Utility.sendRequest(22,
										RequestBuilder.getInstance().buildRankRequest(tabType,leftValue,timeId,firstResult),requestType,flag,typeName + "_" + leftValue + "_" + timeId,null);		
							}
							return true;
						}
					}
				}
				// Any other left value is treated as a category id, and the request is sent only
				// if the catalog holds categories.
				if (categories != null && categories.size() > 0){
					if (firstResult == 1){
						CM_Utility.sendRequest(22,
								RequestBuilder.getInstance().buildRankRequest(leftValue,"",timeId,firstResult),requestType,flag,typeName + "_" + leftValue + "_" + timeId + "_" + "null",null);
					}else
					{
						CM_Utility.sendRequest(22,
								RequestBuilder.getInstance().buildRankRequest(leftValue,"",timeId,firstResult),requestType,flag,typeName + "_" + leftValue + "_" + timeId,null);	
					}
				}
			}
			return true;
		}
		
	// Replaces the 4th to 7th characters with "****".
	static String stripMiddle(String phoneNum) {
		// Strings of seven characters or fewer come back unchanged. Example: "ABCDEFGHIJ" keeps
		// "ABC", adds "****", and appends from index 7 to give "ABC****HIJ".
		if((phoneNum != null) && (phoneNum.length() > 7)) {
			StringBuilder number = new StringBuilder();
			number.append(phoneNum.substring(0, 3));
			number.append("****"); 
			number.append(phoneNum.substring(7));     
			phoneNum=number.toString();
		}  
		return phoneNum;
	}

	// Checks whether the first page for the given selection is already cached.
	private boolean checkCachedPage(String leftValue, String rightValue, String timeId, String typeName) {
		// Checks only the first-page form of the key (ending in "_null"), because callers use this
		// check just before requesting page 1.
		if (!leftValue.equalsIgnoreCase("Classification")) {
			hasCachedPage = CM_Utility.isCached(22, typeName + "_" + leftValue + "_" + timeId + "_null");
		} else {
			hasCachedPage = CM_Utility.isCached(22, typeName + "_" + rightValue + "_" + timeId + "_null");
		}
		return hasCachedPage;
	}

    /**
     * Reads the starting selection from intent extras and prepares the footer, the empty spinner
     * lists and the loading dialog. No request is sent here; onResume sends it.
     */
    protected void onCreate(Bundle bundle) {
    	instance = this;
    	// The no-title feature has to be requested before any content view is set, and
    	// setContentView is only called later, from requestPage or onResponse.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        getWindow().setBackgroundDrawableResource(R.color.background_color_oct);
    	this.leftValue = getIntent().getStringExtra("catalogId");
    	this.timeId = getIntent().getStringExtra("tab_ranktime");
    	this.tabType = getIntent().getStringExtra("tab_type");
    	this.rankType = getIntent().getStringExtra("tab_ranktype");
    	// For this fixed set of catalog ids, the tab_ranktype extra replaces the catalog id as the
    	// left selection.
    	if(leftValue != null && rankType != null){
    		if(leftValue.equalsIgnoreCase("1") || leftValue.equalsIgnoreCase("2") || leftValue.equalsIgnoreCase("3") 
    				|| leftValue.equalsIgnoreCase("5") || leftValue.equalsIgnoreCase("47") || leftValue.equalsIgnoreCase("48")){
    			leftValue = rankType;
    		}
    		
    	}
    	if(tabType != null)
    		NLog.d("RankMore", "mParam: " + tabType);
    	// Tab "0" is handled as tab "1", so it gets the same typeName, prompts and requests.
    	if (tabType != null && tabType.equalsIgnoreCase("0")){
    		tabType = "1";
    	}
    	if (tabType != null && leftValue != null && rightValue != null && timeId != null){
    		NLog.d("RankMore", "mParam: " + tabType + 
    				" mSpinnerLeftValue: " + leftValue + " mSpinnerRightValue: " + rightValue + " mRankTimeID: " + timeId);
    	}
    	// Set before any request exists, so the first catalog response is not dropped by the
    	// isRequesting check.
    	isRequesting = true;
    	isFirstIn = true;
    	visibleState = 1;
    	pageNumber = 1;
		// The "more" footer is inflated once and kept in moreFooterView; case 22 adds and removes
		// this same view, so the list never holds two copies.
		View convertView = (LinearLayout) (((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
        		R.layout.rankmain_item_more, null));
        	TextView tv = (TextView) convertView.findViewById(R.id.more);
            tv.setText(R.string.more_content);
            convertView.setClickable(true);
            convertView.setFocusable(false);
            convertView.setOnClickListener(moreClickListener);
            moreFooterView = convertView;
            leftSpinnerKeys = new ArrayList();
            leftSpinnerLabels = new ArrayList();
            rightSpinnerKeys = new ArrayList();
            rightSpinnerLabels = new ArrayList();
            timeSpinnerKeys = new ArrayList();
            timeSpinnerLabels = new ArrayList();
            // The loading dialog is created once, and each request path swaps in its own cancel
            // listener before showing it.
            this.pageLoader = new LoadingDialog(this, false);
            pageLoader.prepare();
    }   
    /**
     * Public entry point that reloads the catalog and then the page.
     */
    public final void refresh() {
    	requestPage();
	}
    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }
    
    
    /**
     * Starts loading from the catalog. With no network it shows the cancel layout and keeps
     * isFirstPage true, so the next onResume tries again.
     */
    private void requestPage(){
    	// The dialog state is read before anything changes it, so the dialog is shown only if it
    	// is not already up.
    	boolean flag = pageLoader.isLoading();
    	if(NetworkUtil.isNetworkUnavailable(this)){
    		 Toast.makeText(this, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
    		 if (pageLoader != null && pageLoader.isLoading()){
    			 pageLoader.hideLoading();
    		 }
    		 setContentView(R.layout.loading_data_cancel_view);
             isFirstPage = true;
    	}else {
    		// Replaces any earlier cancel listener with one that does nothing, so cancelling at
    		// this stage changes no state.
    		pageLoader.setCancelListener(new DialogInterface.OnCancelListener() {
    			public void onCancel(DialogInterface dialog) {
    			}
    		});
    		if (!flag && pageLoader != null) {
    			pageLoader.showLoading();
    		}
    		 // Resets the flags so the catalog response is accepted and the next page request may
    		 // resend once.
    		 isRequesting = true;
    		 isLoadingMore = false;
    		 this.isRequestInFlight = false;
    		 // Command 92 carries the catalog request for this tab; it has no cache key and a
    		 // false flag.
    		 CM_Utility.sendRequest(92,
    				 RequestBuilder.getInstance().buildCatalogRequest(this.tabType), RequestType.RANK_MORE,false,null,null);	 
    		 
    	}
    }
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
    }

	/**
	 * The back key's down event is consumed and only recorded; the screen is closed in onKeyUp.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// The press is only recorded here.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			this.isBackPressed = true;
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			// Finishes only if the matching press was seen here, so a back key released without a
			// press on this screen is ignored.
			if (this.isBackPressed) {
				this.isBackPressed = false;
				this.finish();
			}
			handled = true;
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}
	public void onNothingSelected(AdapterView nullValue0) {
	}
	
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * typeName must be set before any request because it prefixes every cache key; any tab other
	 * than "1" or "2" becomes "Magazine".
	 */
	public void onResume() {
		super.onResume();
		if (tabType != null && tabType.equalsIgnoreCase("1")){
			typeName = "Book";
		}else if(tabType != null && tabType.equalsIgnoreCase("2")){
			typeName = "Comic";
		}else{	
			typeName = "Magazine";
		}
		// After the first page has loaded, returning to the screen keeps the current list instead
		// of reloading the catalog.
		if (isFirstPage){
			isRequesting = true;
			requestPage();
		}
	}
	
	// 显示主菜单
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			// The menu key is consumed on both down and up; the popup is built only on
			// ACTION_DOWN.
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					menuPopup = null;
					// The login option picks the MenuData set; with neither option, menuType keeps
					// its previous value, which starts at 0.
					switch (LoginManager.getLoginOption()) {
					case OPTION_LOGIN:
						menuType = 22;
						break;
					case OPTION_LOGOUT:
						menuType = 51;
						break;
					default:
						break;
					}
					
					// Item names, images and positions come from the loaded MenuData and are
					// passed to MenuPopup in that order.
					menuData = new MenuData();
					menuData.load(menuType);
					Integer[] itemNames = menuData.getItemNames();
					Integer[] imageResources = menuData.getImageResources();
					Integer[] positions = menuData.getPositions();
					menuPopup = new MenuPopup(this, itemNames, imageResources, positions);
					menuPopup.setVisibility(View.VISIBLE);
					switch (LoginManager.getLoginOption()) {
					case OPTION_LOGIN:
						menuPopup.setSelectedIndex(0);
						break;
					case OPTION_LOGOUT:
						menuPopup.setSelectedIndex(0);
						break;	
					default:
						break;
					}
					
					// The popup is a transparent panel window, centred and as wide as
					// MenuPopup.getMenuWidth reports.
					windowManager = getWindowManager();
					menuPopup.setWindowManager(windowManager);
					int width = MenuPopup.getMenuWidth(this);
					popupLayoutParams = new WindowManager.LayoutParams(width,
							WindowManager.LayoutParams.WRAP_CONTENT,
							0, 0,
							WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
							WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
							| WindowManager.LayoutParams.FLAG_DITHER,
							PixelFormat.TRANSPARENT);

					popupLayoutParams.gravity = Gravity.CENTER;
					menuPopup.setMenuClickListener(menuClickListener);
					// Adds the view only when it has no parent, so the popup is not attached
					// twice.
					if (windowManager != null && menuPopup != null && (menuPopup.getParent() == null)) {
						windowManager.addView(menuPopup, popupLayoutParams);
					 }
				}
				return true;
			} else {
				return super.dispatchKeyEvent(event);
			}
		}
	/**
	 * Loads the next page when the footer is tapped. Example: from page 1, pageNumber becomes 2
	 * and firstRecord (2-1)*20+1 = 21.
	 */
	protected View.OnClickListener moreClickListener = new View.OnClickListener() {
	        public final void onClick(View view) {
	        	pageNumber++;
                firstRecord = (pageNumber-1)*pageSize + 1;
                isRequesting = true;
                isRequestInFlight = false;
                hasPendingLoad = true;
                hasCachedPage = false;
                isFirstPage = false;
	            // If the dialog is cancelled before any response has been handled, isLoadingMore
	            // stays true, so later taps send no new request until a response clears it.
	            pageLoader.setCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						if (isRequestInFlight == false){
							hasPendingLoad = true;
							isLoadingMore = true;}
					}
				});
    			pageLoader.showLoading();  
				// While a load-more is already pending, the tap only updates the counters and
				// shows the dialog; no second request is sent.
				if (!isLoadingMore){
					requestRankPage(leftValue, rightValue, timeId, hasCachedPage, rankGroups, categories, tabType, RequestType.RANK_MORE, typeName, firstRecord);
				}
				// Set after sending so that case 22 appends the new items instead of replacing the
				// list.
				isLoadingMore = true;			

	        }
	};
	
	/**
	 * Attached to the list after each loaded page; both callbacks are empty.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	};	
	/**
	 * Rebuilds the right (category) spinner from type-"2" categories, then selects rightValue and
	 * installs a listener that reloads page 1 with a new category.
	 */
	final void setupRightSpinner(){
		try {
		// The lists and adapter are rebuilt only for the first page; later calls only reselect and
		// reattach the listener.
		if (isFirstPage) {
			if (this.rightSpinnerKeys != null) rightSpinnerKeys.clear();
			if (this.rightSpinnerLabels != null) rightSpinnerLabels.clear();
			if (categories != null && categories.size() > 0){
				for (int i=0;i<categories.size();i++){
					if (rightSpinnerKeys != null && rightSpinnerLabels != null && ((RankCategory) categories.get(i)).getType() != null && ((RankCategory) categories.get(i)).getType()
							.equalsIgnoreCase("2")){
						rightSpinnerKeys.add(((RankCategory) categories.get(i)).getId());
						// Labels are cut to at most two characters, and Math.min keeps shorter
						// names from failing.
						rightSpinnerLabels.add(((RankCategory) categories.get(i)).getName().substring(0, Math.min(2, ((RankCategory) categories.get(i)).getName().length())));
					}
					
				}					
			}

			if (this.rightSpinner != null) rightSpinner.setFocusable(false);
			
			// The prompt text depends on the tab: "1", "2", or any other value.
			if (tabType.equalsIgnoreCase("1")){
				rightSpinner.setPromptId(R.string.RankBookType);
			}else if (tabType.equalsIgnoreCase("2")){
				rightSpinner.setPromptId(R.string.RankComicType);
			}else{
				rightSpinner.setPromptId(R.string.RankMagzineType);
			}
			
			if (this.rightSpinnerLabels != null) rightAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item_rank_clssic, rightSpinnerLabels);
			if (rightAdapter != null && rightSpinner != null) {
				rightAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				rightSpinner.setAdapter(this.rightAdapter);
			}
		}
		// Picks the index of rightValue, or 0 when it is not in the list.
		int clickindex =0;
		if  (rightSpinnerKeys != null && rightSpinnerKeys.size() >0){			
			for (int i=0; i<rightSpinnerKeys.size(); i++) {
			    if (((String) rightSpinnerKeys.get(i)).equalsIgnoreCase(this.rightValue)) {
			    	clickindex = i;
			    	break;
			    }else{
			        clickindex = 0;
			    }
			}
		}			
		// Writing the chosen key back means rightValue always names an entry in the list, falling
		// back to the first one.
		if (rightSpinnerKeys != null && rightSpinnerKeys.size() > 0) {
			setRightValue((String) rightSpinnerKeys.get(clickindex));
		}
		// The false argument selects without animation.
		if (rightSpinner != null) rightSpinner.setSelection(clickindex, false);
		rightSpinner.setOnTouchListener(spinnerTouchListener);
		// Unlike the left and time listeners, this one does not compare against a last value; each
		// selection callback with non-empty lists resets to page 1 and requests.
		rightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	    {
	         public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
	         {
	        	 try {

	  				int len =0;

				if (rightSpinnerLabels != null) len = rightSpinnerLabels.size();
				if ( rightSpinnerKeys != null && rightSpinnerKeys.size() > 0 && len > 0) {
				    String rightSpinnerLabel = (String) rightSpinnerLabels.get(position);
				    String rightSpinnerKey = (String) rightSpinnerKeys.get(position);
				    if (rightSpinnerKey != null && rightSpinnerLabel != null) {
				    	setRightValue(rightSpinnerKey);
				    	// retryMode 2 tells onResponse to restore lastRightValue and rebuild this
				    	// spinner if the request fails.
				    	retryMode = 2;
				    	pageNumber = 1;
					    firstRecord = (pageNumber-1)*pageSize + 1;
					    isRequesting = true;
					    isRequestInFlight = false;
					    hasPendingLoad = true;
					    pageLoader.setCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								if (!isRequestInFlight){
									hasPendingLoad = true;
									isLoadingMore = false;
								}
								else 
									isLoadingMore = false;
								isRequesting = false;
							
								}
								
						});
					    pageLoader.showLoading(); 
				    	// The time list may depend on the selection, so it is rebuilt and timeId
				    	// re-checked before the request uses it.
				    	setupTimeSpinner();
				    	// Updates hasCachedPage, which requestRankPage receives as its flag.
				    	checkCachedPage(leftValue, rightValue, timeId, typeName);
				      requestRankPage(leftValue, rightValue, timeId, hasCachedPage, rankGroups, categories, tabType, RequestType.RANK_MORE, typeName, firstRecord);
				      
				    }
				}
	    		} catch (Exception ex) {
	    		}
	    	
	         }

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
	     }); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
	ContextMenu.ContextMenuInfo menuInfo) {
	}
	/**
	 * Rebuilds the left spinner: type-"1" categories first, then rank groups, then one
	 * "Classification" entry when any type-"2" category exists. It then selects leftValue and
	 * installs the listener.
	 */
	final void setupLeftSpinner(){
		try {
		// Beyond the first page, the lists are rebuilt only when case 22 sets reloadSpinners after
		// the left value has changed.
		if (isFirstPage || this.reloadSpinners) {
			if (this.leftSpinnerKeys != null) leftSpinnerKeys.clear();
			if (this.leftSpinnerLabels != null) leftSpinnerLabels.clear();
			boolean classicFlag = false;
			if (categories != null && categories.size() > 0){
				for (int i=0; i < categories.size(); i++){
					if (((RankCategory) categories.get(i)).getType() != null && ((RankCategory) categories.get(i)).getType().equalsIgnoreCase("1") && leftSpinnerKeys != null && leftSpinnerLabels != null
							&& ((RankCategory) categories.get(i)).getId() != null && ((RankCategory) categories.get(i)).getName() != null){
						leftSpinnerKeys.add(((RankCategory) categories.get(i)).getId());
						leftSpinnerLabels.add(((RankCategory) categories.get(i)).getName().substring(0, 2));	
					}
					if (((RankCategory) categories.get(i)).getType() != null && ((RankCategory) categories.get(i)).getType()
							.equalsIgnoreCase("2")){
						classicFlag = true;
					}
					
				}					
			}

			if (rankGroups != null && rankGroups.size() > 0){
				for (int i=0; i<rankGroups.size(); i++){
					if (leftSpinnerKeys != null && leftSpinnerLabels != null && ((RankGroup) rankGroups.get(i)).getId() != null 
							&& ((RankGroup) rankGroups.get(i)).getName() != null){
						leftSpinnerKeys.add(((RankGroup) rankGroups.get(i)).getId());
						leftSpinnerLabels.add(((RankGroup) rankGroups.get(i)).getName().substring(0, 2));
					}
				}
			}
			
			// The "Classification" key opens category mode, in which the right spinner names the
			// category and requestRankPage uses rightValue.
			if (classicFlag && leftSpinnerKeys != null && leftSpinnerLabels != null){
				leftSpinnerKeys.add("Classification");
				leftSpinnerLabels.add(getString(R.string.categories_page_name));
			}
			if (this.leftSpinner != null) {
				leftSpinner.setFocusable(false);
				leftSpinner.setPromptId(R.string.RankSecType);
			}
			
			
			// The item layout depends on the current left value: one layout for "1", another for
			// "Classification", and a default for all others.
			if (leftValue.equalsIgnoreCase("Classification") || leftValue.equalsIgnoreCase("1")) {
				if(leftValue.equalsIgnoreCase("1")){
					leftAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item_rank_comment, leftSpinnerLabels);
				}else{
					leftAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item_rank_clssic, leftSpinnerLabels);
				}
			}
			else {
				leftAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item_rank, leftSpinnerLabels);
			}
			
			if (leftAdapter != null && leftSpinner != null) {
				leftAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				leftSpinner.setAdapter(leftAdapter);
				
			}
		}
		// Selects the index matching leftValue, or 0 if it is not found.
		int clickindex =0;
		if  (leftSpinnerKeys != null && leftSpinnerKeys.size() >0){
			int len = leftSpinnerKeys.size();
			
			for (int i=0; i<len; i++) {
			    if (leftSpinnerKeys.get(i) != null && ((String) leftSpinnerKeys.get(i)).equalsIgnoreCase(leftValue)) {
			    	clickindex = i;
			    	break;
			    }else{
			    	clickindex = 0;
			    }
			}
		}else{	
			
			setLeftValue((String) leftSpinnerKeys.get(clickindex));
		}	
		
		// Selecting without animation still lets the listener run; the comparison with
		// lastLeftValue below keeps a programmatic reselection from requesting again.
		if (leftSpinner != null) leftSpinner.setSelection(clickindex, false);
		
		leftSpinner.setOnTouchListener(spinnerTouchListener);
		leftSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	    {
	         public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
	         {	        	 
	        	 try {
	  				int len =0;
				if (leftSpinnerLabels != null) len = leftSpinnerLabels.size();
				if ( leftSpinnerKeys != null && leftSpinnerKeys.size() > 0 && len > 0) {
				    String leftSpinnerLabel = (String) leftSpinnerLabels.get(position);
				    String leftSpinnerKey = (String) leftSpinnerKeys.get(position);
				    
				    if (leftSpinnerKey != null && leftSpinnerLabel != null) {
				      setLeftValue(leftSpinnerKey);
				      // Requests only when the left value differs from the last one loaded, so
				      // picking the current entry again does nothing.
				      if (!leftValue.equalsIgnoreCase(lastLeftValue)) {
				    	   retryMode = 1;
				    	   setupTimeSpinner();
					       pageNumber = 1;
			               firstRecord = (pageNumber-1)*pageSize + 1;
						   isRequesting = true;
						   isRequestInFlight = false;
						   hasPendingLoad = true;
				           pageLoader.setCancelListener(new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									if (!isRequestInFlight){
										hasPendingLoad = true;
										isLoadingMore = false;}
									else 
										isLoadingMore = false;
									isRequesting = false;
								
									}
									
							});
				           pageLoader.showLoading(); 
				           checkCachedPage(leftValue, rightValue, timeId, typeName);
				           requestRankPage(leftValue, rightValue, timeId, hasCachedPage, rankGroups, categories, tabType, RequestType.RANK_MORE, typeName, firstRecord);
				    	   
				      }
				    }
				}
	    		} catch (Exception ex) {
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
	 * Rebuilds the time spinner from the options that fit the current left value. It runs on every
	 * call, and it selects timeId or falls back to the first option.
	 */
	final void setupTimeSpinner(){
		try {
		if (this.timeSpinnerKeys != null) timeSpinnerKeys.clear();
		if (this.timeSpinnerLabels != null) timeSpinnerLabels.clear();
		// A rank group uses its own option list, found by matching its id to leftValue; every
		// other left value uses the global timeOptions.
		String catalogType = resolveType(leftValue,categories,rankGroups);
		if (catalogType.equals("RANKTYPE") && rankGroups != null && rankGroups.size() > 0){
			for (int i=0; i<rankGroups.size(); i++){
				if (leftValue.equalsIgnoreCase(((RankGroup) rankGroups.get(i)).getId())){
					if (((RankGroup) rankGroups.get(i)).getOptions() != null && ((RankGroup) rankGroups.get(i)).getOptions().size() > 0){
						for (int j=0; j<((RankGroup) rankGroups.get(i)).getOptions().size(); j++){
							if (timeSpinnerKeys != null && timeSpinnerLabels != null && ((RankOption) ((RankGroup) rankGroups.get(i)).getOptions().get(j)).getId() != null && ((RankOption) ((RankGroup) rankGroups.get(i)).getOptions().get(j)).getName() != null){
								timeSpinnerKeys.add(((RankOption) ((RankGroup) rankGroups.get(i)).getOptions().get(j)).getId());
								timeSpinnerLabels.add(((RankOption) ((RankGroup) rankGroups.get(i)).getOptions().get(j)).getName());
							}
						}
					}
				}
			}
		}else if (leftValue != null && timeOptions != null && timeOptions.size() > 0){
			// Entries with a null id or name are skipped, which keeps the keys and labels
			// parallel.
			for (int i=0; i<timeOptions.size(); i++){
				if (timeSpinnerKeys != null && timeSpinnerLabels != null && ((RankOption) timeOptions.get(i)).getId() != null && ((RankOption) timeOptions.get(i)).getName() != null){
					timeSpinnerKeys.add(((RankOption) timeOptions.get(i)).getId());
					timeSpinnerLabels.add(((RankOption) timeOptions.get(i)).getName());
				}		
			}
		}
		
		if (timeSpinner != null) {
			timeSpinner.setFocusable(false);
			timeSpinner.setPromptId(R.string.RankTime);
		}


		// Left ids "9" and "10", and lists with at most one entry, get the alternate "up" layout;
		// case 22 also makes the spinner unclickable for these cases.
		if (!leftValue.equalsIgnoreCase("9") && !leftValue.equalsIgnoreCase("10") && timeSpinnerKeys != null && timeSpinnerKeys.size() > 0 && timeSpinnerKeys.size() != 1) {
			if (!leftValue.equalsIgnoreCase("Classification")) {
				timeAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item_rank, timeSpinnerLabels);
			}
			else {
				timeAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item_rank_clssic, timeSpinnerLabels);
			}
		} else {
			timeAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item_rank_up, timeSpinnerLabels);
		}

		if (timeAdapter != null && timeSpinner != null) {
			timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			timeSpinner.setAdapter(timeAdapter);
		}
		
		// Matches timeId against the keys, falling back to index 0, and stores the chosen key so
		// timeId always names a listed option when any exist.
		int clickindex =0;
		if  (timeSpinnerKeys != null && timeSpinnerKeys.size() >0){
			for (int i=0; i<timeSpinnerKeys.size(); i++) {
			    if (((String) timeSpinnerKeys.get(i)).equalsIgnoreCase(timeId)){
			    	
			    	clickindex = i;
			    	break;
			    }else{
			        clickindex = 0;
			    }
			}
		}			
		if (timeSpinnerKeys != null && timeSpinnerKeys.size() > 0) {
			setTimeId((String) timeSpinnerKeys.get(clickindex));
		}
		if (timeSpinner != null) timeSpinner.setSelection(clickindex, false);
		timeSpinner.setOnTouchListener(spinnerTouchListener);
		// The listener ignores callbacks while isRebuildingTime is set, and requests only when the
		// new timeId differs from lastTimeId.
		timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	    {
	         public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
	         {
	        	 try {
	  				int len =0;

				if (timeSpinnerLabels != null) len = timeSpinnerLabels.size();
				if (timeSpinnerKeys != null && timeSpinnerKeys.size() > 0 && len > 0) {
				    String timeSpinnerLabel;
				    // For these fixed cases the label is blanked, but the key is still read and
				    // used.
				    if ((leftValue.equalsIgnoreCase("9") || leftValue.equalsIgnoreCase("10")) || (timeSpinnerKeys != null && timeSpinnerKeys.size() >0 && (timeSpinnerKeys.size()==1)))
				    	timeSpinnerLabel = "";
				    else 
				    	timeSpinnerLabel = (String) timeSpinnerLabels.get(position);
				    String timeSpinnerKey = (String) timeSpinnerKeys.get(position);
					
					if(!isRebuildingTime){
				    if (timeSpinnerKey != null && timeSpinnerLabel != null) {
				    	setTimeId(timeSpinnerKey);
				    	// retryMode 3 makes a failure restore lastTimeId and rebuild this spinner
				    	// with its listener muted.
				    	if (!timeId.equalsIgnoreCase(lastTimeId)) {
				    		retryMode = 3;
					    	pageNumber = 1;
						    firstRecord = (pageNumber-1)*pageSize + 1;
						    isRequesting = true;
						    isRequestInFlight = false;
						    hasPendingLoad = true;
						    pageLoader.setCancelListener(new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									if (isRequestInFlight == false){
										hasPendingLoad = true;
										isLoadingMore = false;
										}
									else{ 
										isLoadingMore = false;
									}
									isRequesting = false;
								
									}
									
							});
						    pageLoader.showLoading(); 
						    checkCachedPage(leftValue, rightValue, timeId, typeName);
						    requestRankPage(leftValue, rightValue, timeId, hasCachedPage, rankGroups, categories, tabType, RequestType.RANK_MORE, typeName, firstRecord);
				    	}
				      
				    }
			      }
				}
	    		} catch (Exception ex) {
	    		}
	    	
	         }

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
	     }); 
		} catch (Exception e) {
			e.printStackTrace();
			NLog.d("RankMore", "e:" + e.toString());
		}
		
	}
	/**
	 * Returns false so touches still reach the spinner's own handling.
	 */
	private View.OnTouchListener spinnerTouchListener = new View.OnTouchListener() {
        public final boolean onTouch(View v, MotionEvent event) {
			return false;
        }	
	};
	/**
	 * Passed to the menu's activity launch; its callback is empty.
	 */
	LoginCallback loginCallback = new LoginCallback() {
		public void loginCallback(boolean logined) {
		}
	};
	protected View.OnClickListener menuClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// 跳转前关闭menuPopup
			if ((windowManager != null) && (menuPopup != null)) {
				// The popup window is removed before the new activity starts, so it does not
				// remain attached.
				windowManager.removeView(menuPopup);
				menuPopup = null;
			}
			MenuAdapter.startActivityAfterClickMenuItem(RankMore.this, v.getTag(), loginCallback);
		}
	};
	
	/**
	 * Releases the menu resources and sets visibleState to 0 for getVisibleState.
	 */
	public void onDestroy() {
		super.onDestroy();
		this.visibleState = 0;
		if (menuPopup != null) {
			menuPopup.release();
			menuPopup = null;
		}
		if (menuData != null) {
			menuData.release();
			menuData = null;
		}
	}
	/**
	 * Detects an upward swipe and loads the next page, without consuming the event; the event
	 * always continues to super.dispatchTouchEvent.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (canLoadMore){
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				touchStartY = ev.getY();
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				int screenHeight = getResources().getDisplayMetrics().heightPixels;
				// The swipe must travel more than 1/20 of the screen height. Example: on a 1920 px
				// screen the threshold is 96 px, so a press at y=800 released at y=680 (a 120 px
				// swipe) counts.
				if (touchStartY - ev.getY() > screenHeight / 20.0) {
					// Loads only when some items are shown and fewer than totalCount have loaded.
					if (rankItems != null  && rankItems.size() > 0 && rankItems.size() < totalCount){
						pageNumber++;
		                firstRecord = (pageNumber-1)*pageSize + 1;
			            isRequesting = true;
			            isRequestInFlight = false;
			            hasPendingLoad = true;
			            hasCachedPage = false;
			            isFirstPage = false;
			            pageLoader.setCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
							}
						});
			            pageLoader.showLoading(); 
						// Like the footer tap, this sends no second request while a load-more is
						// already pending.
						if (!isLoadingMore){
							requestRankPage(leftValue, rightValue, timeId, hasCachedPage, rankGroups, categories, tabType, RequestType.RANK_MORE, typeName, firstRecord);
						}
						isLoadingMore = true;			
					}
				}
			}
		}
		// Every ACTION_UP resets the start point, so a later swipe cannot reuse an old press.
		if (ev.getAction() == MotionEvent.ACTION_UP)
			touchStartY = 0.0f;
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * Handles the response to commands 92 (catalog), 22 (rank page) and 30 (per-item file info).
	 * Error statuses go through the branches first, each undoing pagination or selection changes;
	 * otherwise the command-specific case runs. The return value is true for most paths; a null
	 * parsed page returns false.
	 */
	public final boolean onResponse(int cmdId) {
		boolean result = false;
		// Responses that arrive while no request is expected are dropped, and the append state is
		// cleared.
		if(!this.isRequesting){
			isLoadingMore = false;
			return true;
		}
		// Command 30 is excluded from status logging, and in the branches below a null status
		// counts as an error only for the other commands.
		String status = CM_Utility.getStatus(cmdId);
		if (status != null && cmdId != 30) {
			NLog.d("RankMore", "status: " + status);
		}

		// For these two statuses the list falls back to the cancel layout if no page is shown, and
		// one error dialog at a time offers a retry through ErrorRetryListener.
		if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))) {
			if (pageLoader != null &&  pageLoader.isLoading()) pageLoader.hideLoading();
			// A failed load-more undoes its page increment, so the next attempt asks for the same
			// page.
			if (isLoadingMore) {
				isLoadingMore = false;
				pageNumber--;
			}
			// The cancel layout replaces the content only when no page has been shown yet.
			if (!isRequestInFlight && isFirstPage){
				setContentView(R.layout.loading_data_cancel_view);
			}
		    if( !ErrorDialogHelper.isDialogShowing(this)){
			    new ErrorDialogHelper(screenContext).show(status, new ErrorRetryListener(this,cmdId));
		    }
		    result = true;
		} else if (status != null && !status.equals("0") && !status.equals("3114") && CM_Utility.getErrorMessage(status) != null) {
			// Other non-zero statuses with a known message roll back the selection change recorded
			// in retryMode, then show the message.
			if (pageLoader != null &&  pageLoader.isLoading()) pageLoader.hideLoading();
			// Restores the previous left value, rebuilds the left spinner, and resets time and
			// page to the last loaded values.
			if( retryMode == 1 ) {
				setLeftValue(lastLeftValue);
				setupLeftSpinner();
				setTimeId(lastTimeId);
				pageNumber = lastPageNumber;
				firstRecord = (pageNumber-1)*pageSize + 1;
			}
			else if( retryMode == 2 ) {
				setRightValue(lastRightValue);
				setupRightSpinner();
				setTimeId(lastTimeId);
				pageNumber = lastPageNumber;
				firstRecord = (pageNumber-1)*pageSize + 1;
			}
			else if( retryMode == 3 ) { 
				setTimeId(lastTimeId);
				isRebuildingTime = true;
				setupTimeSpinner();
				isRebuildingTime = false;
				pageNumber = lastPageNumber;
				firstRecord = (pageNumber-1)*pageSize + 1;
			}
			else if (retryMode == 4){
				// retryMode 4 only steps the page back by one.
				pageNumber--;
			}
			else {
				// Any other retryMode restores all three values and the page without rebuilding
				// any spinner.
				setLeftValue(lastLeftValue);
				setRightValue(lastRightValue);
				setTimeId(lastTimeId);
				pageNumber = lastPageNumber;
			}
			isLoadingMore = false;
			Toast.makeText(this, CM_Utility.getErrorMessage(status), Toast.LENGTH_SHORT).show();
		} else if (status != null && (status.equals("3114") || CM_Utility.getErrorMessage(status)==null)) {
           // Status "3114", or a status with no known message, fails silently: the page increment
           // is undone and the cancel view is shown only before the first page.
           if (isLoadingMore) {
               isLoadingMore = false;
               pageNumber--;
           }
           if (pageLoader != null &&  pageLoader.isLoading()) pageLoader.hideLoading();	            
           if (!isRequestInFlight && isFirstPage) {
	           	setContentView(R.layout.loading_data_cancel_view);
           }

		}else if (status == null && cmdId != 30) {
			// A missing status for commands other than 30 is treated as a busy server.
			if (isLoadingMore) {
				isLoadingMore = false;
				pageNumber--;
			}
			if (pageLoader != null &&  pageLoader.isLoading()) pageLoader.hideLoading();
			if (!isRequestInFlight && isFirstPage) 
	           	setContentView(R.layout.loading_data_cancel_view);
	        Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
		} else {
			// Reached with status "0", or with a null status for command 30.
			Response doc;
		 switch (cmdId) {
			// The catalog response is stored under the key "null", matching the null cache key
			// requestPage sent.
			case 92: {
				doc = CM_Utility.getResponse(cmdId, "null");
				if (status != null && status.equals("0")) {
				 if (doc == null) {
					if (pageLoader != null &&  pageLoader.isLoading())  pageLoader.hideLoading();
			    
				    if (!isRequestInFlight && this.isFirstPage) 
				    	setContentView(R.layout.loading_data_cancel_view);
			    	Toast.makeText(this, R.string.server_busy,Toast.LENGTH_LONG).show();
			    	return true;
			    }			
				// The old lists are cleared before being replaced with the parsed catalog's lists.
				if(this.categories != null)
					this.categories.clear();
				if(this.timeOptions != null)
					this.timeOptions.clear();
				if(this.rankGroups != null)
					this.rankGroups.clear();
				// The parsed catalog is narrowed to the current tab, and its three lists become
				// the shared state used by every spinner and request.
				RankCatalogParser rankcatalogParser = new RankCatalogParser();
				rankcatalogParser.parse(doc);
				rankCatalog = rankcatalogParser.getCatalog(tabType);
				categories =rankCatalog.getCategories();
				timeOptions =rankCatalog.getTimeOptions();
				rankGroups =rankCatalog.getRankGroups();
				
				// A catalog with no categories is treated as a busy server, so nothing further is
				// requested.
				if (categories.size() == 0){
					NLog.d("RankMore", "mRankcatalogList.size() == 0");
					if (pageLoader != null &&  pageLoader.isLoading())  pageLoader.hideLoading();
	            
			        if (!isRequestInFlight && this.isFirstPage) 
			            	setContentView(R.layout.loading_data_cancel_view);
		        	Toast.makeText(this, R.string.server_busy,Toast.LENGTH_LONG).show();
			    	return true;
				}else{
					
					NLog.d("RankMore", "mRankcatalogList.get(0).getMRankcatalogID(): " + ((RankCategory) categories.get(0)).getId());
				}
				
				NLog.d("RankMore", "isFirstIn : " + isFirstIn);
				// On first entry, a type-"2" id moves to the right spinner and the left switches
				// to "Classification". Type "1" and rank-group ids stay on the left. Any other id
				// is replaced by the first type-"1" category.
				if (isFirstIn && resolveType(leftValue,categories,rankGroups).equalsIgnoreCase("2")){
					setRightValue(leftValue);
					setLeftValue("Classification");
					isFirstIn = false;
				}else if(isFirstIn && resolveType(leftValue,categories,rankGroups).equalsIgnoreCase("1")){
					if (isFirstIn && categories  != null&& categories.size() > 0 ){
						for (int i=0;i<categories.size();i++){
						if (leftValue.equalsIgnoreCase(((RankCategory) categories.get(i)).getId())){
							setLeftValue(((RankCategory) categories.get(i)).getId());
							isFirstIn = false;
						}
					}
				}
				}else if(isFirstIn && resolveType(leftValue,categories,rankGroups).equalsIgnoreCase("RANKTYPE")){
					if (isFirstIn && rankGroups != null && rankGroups.size() > 0){
						for (int i=0; i<rankGroups.size(); i++){
							if (((RankGroup) rankGroups.get(i)).getId() != null && leftValue.equalsIgnoreCase(((RankGroup) rankGroups.get(i)).getId())){
							setLeftValue(((RankGroup) rankGroups.get(i)).getId());
							isFirstIn = false;
							
							}
						}
					}
				}else{
					// Here leftValue matched nothing, so the first type-"1" category becomes the
					// selection, and isFirstIn stays true if there is none.
					if (isFirstIn && categories  != null && categories.size() > 0){
						for (int i=0;i<categories.size();i++){
							if (((RankCategory) categories.get(i)).getType() != null && ((RankCategory) categories.get(i)).getType().equalsIgnoreCase("1")){
							setLeftValue(((RankCategory) categories.get(i)).getId());
							isFirstIn = false;
							break;
						}
					}
			        }
				}
				
				// With an empty starting value, the first rank group is used, or else
				// "Classification" with the first category; isFirstIn is cleared either way.
				if( isFirstIn && leftValue.equalsIgnoreCase("") ){
					if(rankGroups != null && rankGroups.size() > 0){
						setLeftValue(((RankGroup) rankGroups.get(0)).getId());
					}else if(categories != null && categories.size() > 0){
						setLeftValue("Classification");
						setRightValue(((RankCategory) categories.get(0)).getId());
					}
					isFirstIn = false;
				}
				// In "Classification" mode the time choice is resolved for the right value,
				// because the category is what gets requested.
				if( !leftValue.equalsIgnoreCase("") && timeOptions != null && timeOptions.size() > 0 ) {
					setTimeId(resolveSelection(leftValue.equalsIgnoreCase("Classification") ? rightValue : leftValue,timeId,categories,rankGroups,timeOptions));
					
				}
				// A new catalog always starts at page 1, firstRecord 1.
				pageNumber = 1;
	            this.firstRecord = (pageNumber-1)*pageSize + 1;
		
	            NLog.d("RankMore", "mSpinnerLeftValue: " + leftValue + " mSpinnerRightValue: " + rightValue + " mRankTimeID: " + timeId);
				// Passes false instead of hasCachedPage for this first page request.
				requestRankPage(leftValue, rightValue, timeId, false, rankGroups, categories, tabType, RequestType.RANK_MORE, typeName, firstRecord);
				
			}}
			break;
			// Page response: reads the stored page, updates rankItems and totalCount, rebuilds the
			// spinners and list, then snapshots the selection as the last one that loaded.
			case 22:
			 {
				// Any status other than "0" (possible here only for status null or a missing
				// message) leaves the screen as it is.
				if (status != null && status.equals("0")) {			
				hasPendingLoad = false;
			    String spinnerLeftValue = leftValue;
			    String spinnerRightValue = rightValue;
				String rankTimeID = timeId;
				int firstResult = this.firstRecord;
				String typeName1 = typeName;
				NLog.d("RankMore", "mSpinnerLeftValue: " + spinnerLeftValue + 
						"  mSpinnerRightValue: " + spinnerRightValue +
						" RankTimeID: " + rankTimeID);
				// The key must match what requestRankPage stored: the right value in
				// "Classification" mode, otherwise the left value, with "_null" only for
				// firstRecord 1.
				if (!spinnerLeftValue.equalsIgnoreCase("Classification")){
					if (firstResult == 1){
						this.cacheKey = typeName1 + "_" + spinnerLeftValue + "_" + rankTimeID + "_" + "null";
					}else{
						this.cacheKey = typeName1 + "_" + spinnerLeftValue + "_" + rankTimeID;
					}
				}else {
					if (firstResult == 1){
						this.cacheKey = typeName1 + "_" + spinnerRightValue + "_" + rankTimeID + "_" + "null" ;
					}else{
						this.cacheKey = typeName1 + "_" + spinnerRightValue + "_" + rankTimeID ;
					}
				}
				this.cacheKey = this.cacheKey;
			    // The response is read by the cache key rather than by the command id alone.
			    doc = CM_Utility.getResponse(cmdId, this.cacheKey);
			    if (doc == null) {
			    	NLog.d("RankMore", "doc == null");
			    	// When no response is stored, the request is resent once; a second miss shows
			    	// the busy message and, before the first page, the cancel view.
			    	if (!isRequestInFlight){
					isRequestInFlight = true;
					requestRankPage(this.leftValue, this.rightValue, this.timeId, this.hasCachedPage, this.rankGroups, this.categories, this.tabType, RequestType.RANK_MORE, this.typeName, firstRecord);
					return true;
			    	}else{
			    		if (pageLoader != null &&  pageLoader.isLoading())  pageLoader.hideLoading();
			            
				        if (isFirstPage) 
				            	setContentView(R.layout.loading_data_cancel_view);
			        	Toast.makeText(this, R.string.server_busy,Toast.LENGTH_LONG).show();
				    	return true;
			    	}
			    }
				// totalCount stays 0 when the count node is missing or has no value.
				this.totalCount = 0;
				if (doc != null){
				ArrayList list = doc.getNodes("Response.GetSpecifiedRankRsp.totalRecordCount");
					if (list != null && list.size() > 0 && ((ResponseNode)list.get(0)).getValue()!= null) {
						this.totalCount =Integer.parseInt(((ResponseNode)list.get(0)).getValue());
					}
				}
				// On first entry a zero count causes one resend; isFirstIn is cleared, so it
				// cannot repeat.
				if (totalCount == 0  && isFirstIn) {
					NLog.d("RankMore", "mTotalCount == 0");
					isFirstIn = false;
					isRequestInFlight = false;
					requestRankPage(this.leftValue, this.rightValue, this.timeId, this.hasCachedPage, this.rankGroups, this.categories,this.tabType, RequestType.RANK_MORE, this.typeName, firstRecord);				
					return true;
				}
			    // The page is parsed for the current tab; a null result is treated as a busy
			    // server and returns false.
			    RankPageParser rankPageParser = new RankPageParser(doc,tabType);
			    RankPage rankPage = rankPageParser.getRankPage();
			    if (rankPage == null) {
			    	if (pageLoader != null &&  pageLoader.isLoading())  pageLoader.hideLoading();
		            if (!isRequestInFlight  && this.isFirstPage) 
		            	setContentView(R.layout.loading_data_cancel_view);
		        	Toast.makeText(this, getString(R.string.server_busy),Toast.LENGTH_LONG).show();
			    	return result;
			    }
			    
			    if (rankPage != null && rankPage.getItems() != null && rankPage.getItems().size() > 0) {
			    	if (rankItems == null) 
			    		rankItems = new ArrayList();
			    	// A new selection replaces the list, while a load-more keeps the existing
			    	// items and appends to them.
			    	if (rankItems != null && !this.isLoadingMore){
			    		rankItems.clear();
			    	}
			    	// Each item with a content id also queues a command 30 file-info request; case
			    	// 30 then refreshes the adapter.
			    	for (int i=0; i<rankPage.getItems().size();i++){
			    		if (rankItems != null) rankItems.add((RankItem) rankPage.getItems().get(i));
			    		if(rankPage != null && rankPage.getItems().size() > 0){
			    			if (((RankItem) rankPage.getItems().get(i)).getContentId() != null){
			    			CM_Utility.queueRequest(30,
			    					RequestBuilder.getInstance().buildFileInfoRequest(((RankItem) rankPage.getItems().get(i)).getContentId()), RequestType.RANK_MORE);
			    			}
			    		}
			    	}
			    	// Realigns pageNumber with the number of items held. Example: with 45 items on
			    	// page 2, 40 < 45 moves it to 3. With 20 items on page 2, 20 >= 20 moves it
			    	// back to 1.
			    	if(rankItems != null && rankItems.size() > 0 && (pageNumber*pageSize) < rankItems.size())
			    		pageNumber++;
			    	if(rankItems != null && rankItems.size() > 0 && ((pageNumber-1)*pageSize) >= rankItems.size())
			    		pageNumber--;
			    }
			     // The list layout and its views are bound only for the first page shown.
			     // rankAdapter is nulled so that a new adapter is built over the new views.
			     if (isFirstPage){
					setContentView(R.layout.rank_main_list);
		            emptyView = (TextView) findViewById(R.id.loading_data_empty_view1);
		            if (this.emptyView != null) emptyView.setVisibility(View.GONE);
		            this.rankListView = (ListView) findViewById(R.id.rank_detail_list);
		            emptyView = (TextView) findViewById(R.id.loading_data_empty_view1);
					leftSpinner = (Spinner)findViewById(R.id.leftspinner);
					leftLayout = (LinearLayout) findViewById(R.id.spinnerLeft);
					rightLayout = (LinearLayout) findViewById(R.id.spinnerRight);
					leftLayoutAlt =  (LinearLayout) findViewById(R.id.spinnerLeft1);
					rightLayoutAlt = (LinearLayout) findViewById(R.id.spinnerRight1);
					midLayout = (LinearLayout) findViewById(R.id.spinnerMid);					
					rightSpinner = (Spinner)findViewById(R.id.rightspinner);
					timeSpinner = (Spinner)findViewById(R.id.timespinner);
					if (rightSpinner != null) rightSpinner.setVisibility(View.GONE);
					rankAdapter = null;
					
				 }
				// Muting the time listener while the code resets all three spinners keeps
				// setSelection from starting another request.
				this.isRebuildingTime = true;
				// Both conditions together amount to "the left value changed since the last load",
				// which forces the left lists to rebuild.
				if ((lastLeftValue.equalsIgnoreCase("Classification") && !leftValue.equalsIgnoreCase(lastLeftValue)) || 
					(!lastLeftValue.equalsIgnoreCase("Classification") && !leftValue.equalsIgnoreCase(lastLeftValue)))
					reloadSpinners = true;
				setupLeftSpinner();
				setupRightSpinner();
				setupTimeSpinner();
				reloadSpinners = false;
				this.isRebuildingTime = false;
				
				if (rankListView != null)  this.rankListView.setFocusable(false);
				if (rankListView != null && rankListView.getDivider() != null) {
					rankListView.setDivider(null);
				}
				if (rightSpinner != null) rightSpinner.setVisibility(View.GONE);
				if (leftLayout != null) leftLayout.setVisibility(View.GONE);
				if (rightLayout != null) rightLayout.setVisibility(View.GONE);
				// Default layout: the alternate side panels and the middle panel are shown, and
				// the branches below hide parts of it by case.
				if (leftLayoutAlt != null) leftLayoutAlt.setVisibility(View.VISIBLE);
				if (rightLayoutAlt != null) rightLayoutAlt.setVisibility(View.VISIBLE);	
				if (midLayout != null) midLayout.setVisibility(View.VISIBLE);	
				if (timeSpinner != null) {
					timeSpinner.setClickable(true);
					timeSpinner.setVisibility(View.VISIBLE);	
				}
				// One adapter over rankItems is kept, and later pages only hand it the updated
				// list.
				if (rankAdapter == null && rankItems != null) {
					rankAdapter = new RankAdapter(this, this, rankItems);
				}else if(rankAdapter != null && rankItems != null){
					rankAdapter.setRankItems(rankItems);	
				}
				
				// With no records the empty view replaces the list, and the spinners stay visible
				// so the user can change the selection.
				if (totalCount == 0) {
					if (rankListView != null && emptyView != null){
						rankListView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
					// In "Classification" mode the right spinner is shown and the alternate and
					// middle panels are hidden.
					if (leftValue != null && leftValue.equalsIgnoreCase("Classification")){
						if (rightSpinner != null) rightSpinner.setVisibility(View.VISIBLE);
						if (leftLayoutAlt != null) leftLayoutAlt.setVisibility(View.GONE);
						if (rightLayoutAlt != null) rightLayoutAlt.setVisibility(View.GONE);
						if (midLayout != null) midLayout.setVisibility(View.GONE);
						
					} else if (leftValue != null && leftValue.equals("1")) {
							// For left value "1" the time spinner is hidden, the side layouts
							// become invisible but keep their space, and the alternate panels are
							// removed.
							if (timeSpinner != null) timeSpinner.setVisibility(View.GONE);
							if (leftLayout != null) leftLayout.setVisibility(View.INVISIBLE);
							if (rightLayout != null) rightLayout.setVisibility(View.INVISIBLE);
							if (leftLayoutAlt != null) leftLayoutAlt.setVisibility(View.GONE);
							if (rightLayoutAlt != null) rightLayoutAlt.setVisibility(View.GONE);
							if (midLayout != null) midLayout.setVisibility(View.GONE);	
							
					} else if (leftValue != null && timeSpinnerKeys != null && timeSpinnerKeys.size() > 0 && 
							(leftValue.equals("9") || leftValue.equals("10") || timeSpinnerKeys.size()==1)) {
						// For ids "9" and "10", or a single time option, the time spinner stays
						// visible but cannot be clicked.
						if (timeSpinner != null)  this.timeSpinner.setClickable(false);
					}
					
				} else {
					if (rankListView != null && emptyView != null){
						rankListView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
					}
					
					// The same visibility rules as the empty case, applied when records exist.
					if (!leftValue.equalsIgnoreCase("Classification")){
						if (leftValue.equals("1")){
							if (timeSpinner != null) timeSpinner.setVisibility(View.GONE);
							if (leftLayout != null) leftLayout.setVisibility(View.INVISIBLE);
							if (rightLayout != null) rightLayout.setVisibility(View.INVISIBLE);
							if (leftLayoutAlt != null) leftLayoutAlt.setVisibility(View.GONE);
							if (rightLayoutAlt != null) rightLayoutAlt.setVisibility(View.GONE);
							if (midLayout != null) midLayout.setVisibility(View.GONE);
							
						} else if (timeSpinnerKeys != null && timeSpinnerKeys.size() > 0 && 
							(leftValue.equals("9") || leftValue.equals("10")  || timeSpinnerKeys.size()==1)){
							if (timeSpinner != null)  this.timeSpinner.setClickable(false);
						}
					}else{
						if (rightSpinner != null) rightSpinner.setVisibility(View.VISIBLE);
						if (leftLayoutAlt != null) leftLayoutAlt.setVisibility(View.GONE);
						if (rightLayoutAlt != null) rightLayoutAlt.setVisibility(View.GONE);
						if (midLayout != null) midLayout.setVisibility(View.GONE);
					}
					// The "more" footer appears only while fewer items than totalCount are loaded.
					// It is removed before being added, so the list never holds two copies.
					if (rankListView != null && rankItems != null && moreFooterView != null
							&& this.rankItems.size() > 0 && totalCount > this.rankItems.size()) {
						if (rankListView.getFooterViewsCount() > 0) rankListView.removeFooterView(moreFooterView);
						rankListView.addFooterView(moreFooterView);
					} else if (rankListView != null && moreFooterView != null) {
						rankListView.removeFooterView(moreFooterView);
					}
					// A load-more only notifies the adapter so the list keeps its position; a new
					// selection sets the adapter again, which redraws the list.
					if (this.isLoadingMore && rankAdapter != null) {
						rankAdapter.notifyDataSetChanged();
						isLoadingMore = false;
					} else if (rankListView != null && rankAdapter != null) {
				    	rankListView.setAdapter(this.rankAdapter);
					}
					if (rankListView != null) 	rankListView.setOnScrollListener(this.scrollListener);
			    }
				 // The dialog is hidden only after the list has been updated.
				 if (pageLoader != null &&  pageLoader.isLoading()) pageLoader.hideLoading();
		            // Snapshot of the selection that loaded, used by the change checks and the
		            // error rollback. Setting isRequestInFlight here keeps later failures from
		            // replacing the shown list with the cancel view.
		            lastLeftValue = leftValue;
		            lastRightValue = rightValue;
		            lastTimeId = timeId;
		            lastPageNumber = pageNumber;
		            isFirstPage = false;
		            isFirstIn = false;
		            isRequestInFlight = true;
			     } 
					
			}
			break;
			case 30:
			{
				// File info for an item has arrived, so the list redraws.
				if (rankAdapter != null) {
					rankAdapter.notifyDataSetChanged();
				}
			}
			break;
			default:
			break;
	}
		 // Every command-specific path that completes returns true, including unknown commands.
		 result = true;
		}
		
		return result;
	}
    public final int getVisibleState() {
		return visibleState;
	}
	/**
	 * Null is ignored, so a missing key or option never clears leftValue; setRightValue and
	 * setTimeId behave the same way.
	 */
	public final void setLeftValue(String valueOne){
		if(valueOne != null)
		leftValue = valueOne;
	}
	
	public final void setRightValue(String valueTwo){
		if(valueTwo != null)
		rightValue = valueTwo;
	}
	
	public final void setTimeId(String valueTime){
		if(valueTime != null)
		timeId = valueTime;
	}
	
}
