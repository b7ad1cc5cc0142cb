/*
 * Shows the user's reserved books as a paged list fetched from the server, and lets the user load
 * more, open a book's detail page or cancel a reservation. sendRequest issues list request 76 with
 * a record range taken from mCurrentPage, and the reply comes back through handleResult, which
 * sorts out error codes, calls parseData to merge ContentInfo elements into mAdapterList, then
 * shows the list or the empty view. The flags mIsRefresh, mIsTurnPage, mIsDoubleClick, mFlag and
 * MORE are shared by the request, progress-cancel and result paths; a page turn that fails or is
 * cancelled steps mCurrentPage back. Cancelling a reservation sends request 49 and, when its
 * status is "0", asks request 76 again for every record loaded so far. The menu key opens a
 * floating panel added through the activity's WindowManager.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.provider.Settings;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class MySpaceReserve extends AbstractContentView {

    /**
     * Backing list shared by reference with the adapter, so what parseData adds or clears appears
     * in the list view once notifyDataSetChanged runs.
     */
    private ArrayList<SpaceReserveInfo> mAdapterList;
    private ListView mListView;
    SpaceReserveAdapter adapter;
    private LayoutInflater mInflater2;
    private LinearLayout mContentLinearLayout;
    /**
     * Set by each constructor call to the newest instance and returned by Instance; onDestroy does
     * not reset it.
     */
    private static MySpaceReserve mSelf;
    private BookstoreActivity mParent;
    private CenterMenuPanel mCenterMenuPanel;
    private CenterMenuItem mCenterMenuItem;
    private WindowManager.LayoutParams lp;
    private WindowManager wm;

    /**
     * One-based page number; page n covers records (n-1)*20+1 to n*20, so page 3 is records 41 to
     * 60.
     */
    private int mCurrentPage = 1;
    /**
     * Set when the progress dialog is cancelled before any data arrived; while true, handleResult
     * drops results, and sendRequest clears it before the next request.
     */
    private boolean mFlag = false;
    /**
     * True after a request-76 reply with status "0" and a parsed document; onResume uses it to
     * decide whether to fetch again.
     */
    private boolean mGetDataSuccess = false;
    /**
     * Page count worked out by parseData from totalRecordCount, rounded up; the progress cancel
     * action and displayView reset it to 0.
     */
    private int mTotalPages = 0;
    /**
     * 1 once the constructor finishes and 0 after onDestroy; read through status().
     */
    private int status = 0;
    /**
     * True from the moment a list request is sent until a result, failure or cancel clears it;
     * sendRequest does nothing while it is set.
     */
    private boolean mIsDoubleClick = false;
    /**
     * True when the next list result should replace the list instead of adding to it; the request
     * then covers records 1 to mCurrentPage*20.
     */
    private boolean mIsRefresh = false;
    private static final int DEFAULT_RECORD_NUM = 20;

    private LinearLayout mReserveview = null;
    private LinearLayout mCancelview = null;
    private TextView mCancelViewText = null;
    private AlertDialog mAlertDialog;
	private ProgressAlertDialog mProgressDialog;
	private ProgressDialog mDialog;

	private TextView mEmptyview = null;
	private String mContentID;
	/**
	 * True while a next-page request is pending; it blocks a second page turn and tells failure
	 * paths to undo the mCurrentPage increment.
	 */
	private boolean mIsTurnPage = false;
	/**
	 * Total record count reported by the server; the adapter adds a "more" row while fewer items
	 * than this are loaded.
	 */
	private int mTotalRecordCount;
	/**
	 * Set by the progress dialog's cancel action so handleResult drops the next result that gets
	 * past the mFlag and what == 0 checks, then clears it.
	 */
	private boolean MORE = false;
	
	/**
	 * Page and block ids sent along to the book detail page.
	 */
	private String mPageId = "-19";
	private String mBlockId = "-1";

    public static MySpaceReserve Instance() {
        return mSelf;
    }

    /**
     * initData has to run before initView because the adapter wraps the mAdapterList that initData
     * creates. The screen starts with only the loading/cancel view shown, and the list stays
     * hidden until handleResult has data.
     */
    public MySpaceReserve(BookstoreActivity parent, HashMap<String, String> params) {
        super(parent, params);
        mParent = parent;
        mSelf = this;

        mInflater2 = LayoutInflater.from(mParent);
        mContentLinearLayout = (LinearLayout) mInflater2.inflate(R.layout.myspace_reserve, null);
        
        initData();
        initView();
        status = 1;
               
        removeAllViews();
        addView(mContentLinearLayout);
        
        mReserveview.setVisibility(View.GONE);
        showCancelView();
    	mEmptyview.setVisibility(View.GONE);
    }
    
    /**
     * 处理菜单键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// A menu-key press builds a fresh panel on each ACTION_DOWN and adds it to the window only
    	// if it is not already attached. Other keys reach the list only while the list is visible.
    	// Every key returns true, so no key passes on.
    	if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
    		if (event.getAction() == KeyEvent.ACTION_DOWN) {
    			setCenterMenuPanel();            
    			if(mCenterMenuPanel.getParent() == null){
    				wm.addView(mCenterMenuPanel, lp);
    			}
    		}
    	} else if (mReserveview.getVisibility() == View.VISIBLE){    	
    		mListView.dispatchKeyEvent(event);	
    	}
    	
        return true;
    }
    
    /**
     * 清除当前书籍的更新标记
     */
    public void setCacheInfo() {
		ReaderPreferences.loadBookAbstract(mParent);
		// The preference key is contentID_userID_isupdate; for example, content "123" and user
		// "u1" give "123_u1_isupdate", which is set to "0".
		String user = CM_Utility.getUserID();
		String mFixedSpaceBookAbstractDefine = mContentID + "_" + user;
		ReaderPreferences.setAbstractValue(
				mFixedSpaceBookAbstractDefine + "_"
						+ "isupdate", "0");
		ReaderPreferences.saveBookAbstract();
    }
    
    /**
     * 右键菜单所需实现的四个方法,需为其赋空值
     */
	@Override 
    protected void changeVersion(String oldPacketVersion, String newPacketVersion) {}
	
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {}
    
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		return false;
	}
	
	@Override
	protected void onConfigurationChanged()
	{ 
	  	
	}   
	
    public void showDialog() {
    	// The plain spinner used while a reservation is being cancelled, separate from
    	// mProgressDialog used for list loads.
    	mDialog.show();
    }	
  	
    public int status() {
    	return status;
    }   
    
	@Override
	protected void onResume() {
		
		// While CM_Utility.isScreenOn is false the list is fetched again on every resume; when it
		// is true, a fetch happens only if no data has loaded yet, and the flag is then reset to
		// false.
		if(!CM_Utility.isScreenOn){
				refresh();
		}
		if (CM_Utility.isScreenOn) {
			if (!mGetDataSuccess) {
				refresh();
			}

			CM_Utility.isScreenOn = false;
		}
		if(NewMainScreen.Instance_2()!=null){	
			NewMainScreen.Instance_2().setIsReserve(false);
		}
	}	

    
    @Override
	protected void onPause() {
		
	}
    	
    @Override
	public void onDestroy() {
    	status = 0;
    
    	// Each item's fields are cleared through this list, and adapter.clear walks the same
    	// shared list again before dropping its inflater and context.
    	if(null != mAdapterList && !mAdapterList.isEmpty()){
    		for(int i = 0; i < mAdapterList.size(); i++){
    			mAdapterList.get(i).clear();
    		}
    		mAdapterList = null;
    	}
    	
    	if(null != adapter && !adapter.isEmpty()){
    		adapter.clear();
    	}
    	adapter = null;

    	mListView = null;
    	if(null != mProgressDialog){
	    	if(mProgressDialog.isShowing()) {
	    		mProgressDialog.dismiss();
	    	}
	    	mProgressDialog.clear();
	    	mProgressDialog = null;
    	}
    	
    	
    	mContentID = null;
    	mDialog = null;
    	if (null != mCenterMenuPanel) {
    		mCenterMenuPanel.clear();
    		mCenterMenuPanel = null;
    	}
    	if (null != mCenterMenuItem) {
    		mCenterMenuItem.clear();
    		mCenterMenuItem = null;
    	}
    	
    	mPageId = null;
    	mBlockId = null;
    }
    	
    /**
     * 初始化数据
     */
    private void initData() {
    	
    	if (mAdapterList == null) {
    		mAdapterList = new ArrayList<SpaceReserveInfo>();
    	}
    	

    	//开启进度条DIALOG
        mDialog = new ProgressDialog(mParent);
        // The later setCancelable(false) overrides the earlier true, so this spinner cannot be
        // dismissed with back.
        mDialog.setMessage(mParent.getString(R.string.boutique_reserve_progress_info));
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(true);
        mDialog.setMax(5);
        mDialog.setCancelable(false);
        //加入定制进度条
        mProgressDialog=new ProgressAlertDialog(mParent);
        mProgressDialog.initDialog();
        
        // Cancelling the list load marks the pending reply to be dropped (MORE) and allows a new
        // request. On a first load with no data yet, it sets mFlag and goes back to the cancel
        // view; on a page turn, it undoes the mCurrentPage increment.
        mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
            public void cacel() {
            	
                MORE = true;
                mTotalPages = 0;
                mIsDoubleClick = false;
                if (!mIsTurnPage) {
                    if (!mGetDataSuccess) {
                        mFlag = true;                        
                    	mReserveview.setVisibility(View.GONE);
                    	showCancelView();
                    	mEmptyview.setVisibility(View.GONE);
                    }
                }
                else {                	
                	mIsTurnPage = false;
                	mCurrentPage--;
                }
            }                   
                
        }); 
        
        
     }
    
    private void refresh() {
    	// mIsRefresh makes sendRequest ask for records 1 to mCurrentPage*20 and makes parseData
    	// empty the list first, so all pages loaded so far come back in one request; clearing
    	// mIsDoubleClick lets this go out even if an earlier request is still pending.
    	mIsRefresh = true;
        mIsTurnPage = false;
        mIsDoubleClick = false;
        MORE = false;
        sendRequest();
    }
    
    public static boolean isNetworkAvailable(Activity mActivity) {
		// 判断飞行模式是否打开
		boolean rtn;
		// Returns false when airplane mode is on and the proxy type is not Wi-Fi; otherwise it
		// returns the inverse of the stored login mode.
		if (Settings.System.getInt(mActivity.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) != 0
				&& CM_Utility.getProxyType() != CM_ConstDef.CM_ProxyType.PROXY_WIFI) {
			rtn = false;
		} else {
			ReaderPreferences.load(mActivity);
			rtn = !ReaderPreferences.getLoginMode();
		}

		return rtn;
	}
    
    public void dissmisDialog() {
    	// Both dialogs are checked for null because onDestroy sets them to null.
    	if (mDialog != null && mDialog.isShowing()) {
    		mDialog.dismiss();
    	}
    	if (mProgressDialog != null && mProgressDialog.isShowing()) {
    		mProgressDialog.dismiss();
    	}
    }   

    
    /**
     * 发送请求
     */
    @Override
    protected void sendRequest(){

		if (!mIsDoubleClick) {
			// When offline, no request is sent and a pending page turn is undone. The dialogs
			// are closed so no spinner is left up.
			if (!isNetworkAvailable(mParent)) {
        		dissmisDialog();
        		// The increment is undone only for a page turn, because a refresh does not change
        		// mCurrentPage.
        		if (mIsTurnPage && !mIsRefresh) {
        			mIsTurnPage = false;
        			mCurrentPage--;
        		}
        		Toast.makeText(mParent, mParent.getString(R.string.client_tip_message_6),
						Toast.LENGTH_SHORT).show();
        		return;
        	}
			
			// Cleared so the coming result is not dropped by an earlier cancel.
			mFlag = false;
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
			if (mIsRefresh) {				
				// Example with mCurrentPage 3: a refresh asks for records 1 to 60, while a page
				// turn in the else branch asks for 41 to 60.
				CM_Utility.Get(76, 
						CM_Utility.buildGetBookUpdateListParam(1, (mCurrentPage) * DEFAULT_RECORD_NUM),
							CM_ActivityList.MYSPACERESERVE);
			}
			else {
				CM_Utility.Get(76,
						CM_Utility.buildGetBookUpdateListParam((mCurrentPage - 1) * DEFAULT_RECORD_NUM + 1, (mCurrentPage) * DEFAULT_RECORD_NUM),
							CM_ActivityList.MYSPACERESERVE);
									
			}
			// Set only after the request is issued; handleResult, a failure or the progress cancel
			// clears it again.
			mIsDoubleClick = true;
		}
	}
    
    
    
    
    /**
     * 初始化界面 
     */
    public void initView() {

    	mEmptyview = (TextView) mContentLinearLayout.findViewById(R.id.monthly_pay_empty);    
        mReserveview = (LinearLayout) mContentLinearLayout.findViewById(R.id.myspace_reserve);

        mCancelview = (LinearLayout) mContentLinearLayout.findViewById(R.id.loading_data_cancel_view_layout);
        mCancelViewText = (TextView) mCancelview.findViewById(R.id.loading_data_cancel_view2);

        adapter = new SpaceReserveAdapter(mParent, mAdapterList);
		mListView = (ListView) mContentLinearLayout
				.findViewById(R.id.myspace_reserve_list);
		// The list does not take focus; dispatchKeyEvent forwards keys to it.
		mListView.setFocusable(false);
		// -----------------------------------------------------------------------
		// -----------注册监听函数，当用户滑至底部时，触发加载操作------------
		mListView.setOnScrollListener(touchPageNextListener);
		// -----------------------------------------------------------------------
		mListView.setAdapter(adapter);
        // The position equal to the list size is the extra "more" row that getCount adds while
        // records remain; it loads the next page only if no page turn is already pending.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {

				// 用户点击"显示更多"，触发加载更多
            	if (position == mAdapterList.size() && mAdapterList.size() < mTotalRecordCount) {
					if (!mIsTurnPage) {
						mIsTurnPage = true;
						mIsRefresh = false;
						mCurrentPage++;
						sendRequest();
					}
	            }
				// 打开对应书籍详情页面
	            else {
	            	// mContentID also keys the isupdate flag that setCacheInfo later clears.
	            	mContentID = mAdapterList.get(position).contentID;
	            	Intent intent = new Intent(mParent, BookAbstract.class);
					intent.putExtra("SpecialArea_ID", "-21");
					intent.putExtra("CONTENT_ID_TAG", mContentID);
					intent.putExtra("PAGE_ID_TAG", mPageId);
					intent.putExtra("BLOCK_ID_TAG", mBlockId);
					mParent.startActivity(intent);
	            }
            }
        });
    }
    
	// 标记滚动条当前位置
	// 用户滑到底部触发翻页
	private float savedY = 0;
	/**
	 * True whenever the last item is on screen; dispatchTouchEvent reads it to detect a pull-up at
	 * the bottom.
	 */
	private boolean touchBottom = false;   
	
	private android.widget.AbsListView.OnScrollListener touchPageNextListener = new android.widget.AbsListView.OnScrollListener() {
			//滑动监听事件
		    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		        // Example: first visible 15 plus 6 visible equals a total of 21, so the bottom is
		        // reached.
		        if(firstVisibleItem + visibleItemCount == totalItemCount)
		        	touchBottom = true;
		        else
		        	touchBottom = false;
		    }
		    
		    public void onScrollStateChanged(AbsListView view, int scrollState) {
		    }
		    
	};
	 

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// 判断用户的触摸行为进行 上拉触发翻页
		if (touchBottom) {
				// At the bottom, a swipe up longer than 1/20 of the screen height from down to up
				// turns the page. On an 800 px screen the threshold is 40 px, so a down at y 500
				// and an up at y 450 (50 px) triggers it. A turn also needs at least 20 items
				// loaded and fewer than the total.
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					savedY = ev.getY();
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					
					// 上拉触发翻页
					if (savedY - ev.getY() > this.getResources().getDisplayMetrics().heightPixels / 20 && mAdapterList != null && !mIsTurnPage)
					{
						int curListSize = mAdapterList.size();
						
						if ((curListSize >= DEFAULT_RECORD_NUM) && (curListSize < mTotalRecordCount)) {
							mIsTurnPage = true;
							mIsRefresh = false;
							mCurrentPage++;
							sendRequest();
						}
					}
				}
		}
	
		// Reset on every up so a down position from an earlier gesture is not reused; an up with
		// no recorded down gives a negative distance and does nothing.
		if (ev.getAction() == MotionEvent.ACTION_UP)
			savedY = 0;
			
		// Passed on to the normal handling so scrolling and item clicks still work after the
		// check.
		return super.dispatchTouchEvent(ev);
	}


    	/**
         * 点击按钮弹出是否取消DIALOG
         */
    	public void deleteDialog() {

    		// mContentID must already be set by the row's cancel button. Confirm shows mDialog and
    		// sends request 49 for that content id, and the negative button just closes the
    		// dialog.
    		LayoutInflater factory = LayoutInflater.from(mParent);
    		final View textEntryView = factory.inflate(R.layout.alert_dialog_no_title, null);
    		TextView T = (TextView) textEntryView.findViewById(R.id.alert_text);


    		ImageView imgL = (ImageView) textEntryView.findViewById(R.id.alert_icon);
    		T.setText(R.string.alert_unreserver_update);
    		imgL.setImageResource(R.drawable.cmcc_dialog_question);


    		AlertDialog.Builder newDialog = new AlertDialog.Builder(mParent)
    		.setView(textEntryView)
    		
    				.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int whichButton){

    						showDialog();
							CM_Utility.Get(
									49,
									CM_Utility.buildUnbookUpdateParam(mContentID),
										CM_ActivityList.MYSPACERESERVE);
    						
    					}
    				})
    				.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int whichButton){

    						// 不做任何操作    						
    					} 
    				})
    				.setCancelable(true);
    		// Kept so the row button does not open a second dialog while this one is showing.
    		mAlertDialog = newDialog.show();

    	}
	
    
    /**
     * 没有预定或预定个数为0时显示，隐藏列表显示
     */
    public void displayView() {

    	// Looks the views up again, then shows only the empty text and hides both the list and the
    	// loading view.
    	mTotalPages = 0;
    	mEmptyview.setVisibility(View.VISIBLE);
    	mReserveview = (LinearLayout) mContentLinearLayout.findViewById(R.id.myspace_reserve);
    	mCancelview = (LinearLayout) mContentLinearLayout.findViewById(R.id.loading_data_cancel_view_layout);     	
    	mCancelViewText = (TextView) mCancelview.findViewById(R.id.loading_data_cancel_view2);  

        mReserveview.setVisibility(View.GONE);
        mCancelview.setVisibility(View.GONE);
    }
    
    /**
     * 解析XML数据
     */
    public boolean parseData(XML.Doc doc) {
    		
    	// On refresh the list is emptied first so the reply replaces it. The method returns true
    	// only when the ContentInfo list is present. Any exception is printed and gives false, and
    	// items added before the exception stay in the list.
    	if (mIsRefresh) {
    		if (null != mAdapterList && !mAdapterList.isEmpty())
    			mAdapterList.clear();
    	}
    		    	       
        try {
            XML.Doc.Element response = doc.get("Response.GetBookUpdateListRsp").get(0);
            ArrayList<XML.Doc.Element> ContentInfoList = doc.get("Response.GetBookUpdateListRsp.ContentInfoList.ContentInfo");
                                   
            if(null != ContentInfoList) {
            	String mRecordCount = response.get("totalRecordCount").get(0).getValue();
            	mTotalRecordCount = Integer.parseInt(mRecordCount);          	
            	// Example: 45 records give 45/20 = 2, and remainder 5 raises it to 3 pages.
            	mTotalPages= mTotalRecordCount/20;  //默认每页显示20条记录
            	if (mTotalRecordCount%20 != 0){
            		mTotalPages++;
            	}           	
            	int isize = ContentInfoList.size();
            	for (int i = 0; i < isize; i++) {
            		String contentID;
            		String contentType;
            		String contentName;
            		String lastChapterID = "";
            		String lastChapterName = "";
            		String isUpdate = "0";	 // 保证取值不为空

            		XML.Doc.Element ContentInfo = ContentInfoList.get(i);  
            					        	
            		contentID = ContentInfo.get("contentID").get(0).getValue();            		
            		contentType = ContentInfo.get("contentType").get(0).getValue();
            		contentName = ContentInfo.get("contentName").get(0).getValue();            		

            		// The three optional child elements keep their defaults ("" or "0") when
            		// absent.
            		if(ContentInfo.get("lastChapterID") != null && ContentInfo.get("lastChapterID").get(0) != null)
            		{
            			lastChapterID = ContentInfo.get("lastChapterID").get(0).getValue();
            		}
            		if(ContentInfo.get("lastChapterName") != null && ContentInfo.get("lastChapterName").get(0) != null)
            		{
            			lastChapterName = ContentInfo.get("lastChapterName").get(0).getValue();
            		}
            		if(ContentInfo.get("isUpdate") != null && ContentInfo.get("isUpdate").get(0) != null)
            		{
            			isUpdate = ContentInfo.get("isUpdate").get(0).getValue();
            		}
            		
            		SpaceReserveInfo temp = new SpaceReserveInfo();
            		temp.contentID = contentID;
            		temp.contentType = contentType;
            		temp.contentName = contentName;
            		temp.lastChapterID = lastChapterID;
            		temp.lastChapterName = lastChapterName;
            		temp.isUpdate = isUpdate;
            		
					boolean isEqual = false;
					SpaceReserveInfo temp2;
					// 避免两次获取数据过程中出现重复内容
					for (int j = 0; j < mAdapterList.size(); j++) {
						// 获取已有的预定信息
						temp2 = mAdapterList.get(j);
						if (temp.contentID.equals(temp2.contentID)) {
							isEqual = true;
							break;
						}
					}
					if (!isEqual) {
						mAdapterList.add(temp);
					}
            	} // End 遍历服务端返回数据的for循环
            	return true;
            }
          
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    

    /**
     * 设置中键菜单
     */
    private void setCenterMenuPanel() {
    	
        // Any existing panel is taken off the window if attached and thrown away, so each call
        // builds a new panel and new layout params.
        if (mCenterMenuPanel != null) {
            if (mCenterMenuPanel.getParent() != null && wm != null) {
                wm.removeView(mCenterMenuPanel);
            }
            mCenterMenuPanel = null;
        }

        if (mCenterMenuPanel == null) {
        	mCenterMenuItem = new CenterMenuItem();
        	mCenterMenuItem.initMenuItem(5);
            mCenterMenuPanel = new CenterMenuPanel(mParent, mCenterMenuItem.getCenterMenuImageIds(),
            		mCenterMenuItem.getCenterMenuNameIds(),
            		mCenterMenuItem.getMenuTag());
            mCenterMenuPanel.setVisibility(View.VISIBLE);

            wm = mParent.getWindowManager();
            mCenterMenuPanel.setWM(wm);
            
            // Width comes from the panel, height wraps its content, and the window is an
            // application panel centered on screen.
            lp = new WindowManager.LayoutParams(mCenterMenuPanel.getCenterMenuAdapterWidth(mParent),
                                                WindowManager.LayoutParams.WRAP_CONTENT,
                                                0, 0,
                                                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                                                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM 
                                                | WindowManager.LayoutParams.FLAG_DITHER,
                                                PixelFormat.TRANSPARENT);
            lp.gravity = Gravity.CENTER;
            
            mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
        }
    }	
    
    protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {// click listener for the popup menu

        public void onClick(View v) {

            // The view tag picks the action; tags without a case, such as 2, do nothing.
            switch (Integer.parseInt(v.getTag().toString())) {
                // 刷新
                case 0: {
                	mCenterMenuPanel.hidePopMenu();
					if (mCenterMenuPanel != null)
						mCenterMenuPanel = null;
                    // Resets to page 1 before refresh, so only the first 20 records are asked for
                    // and the list is replaced.
                    mCurrentPage = 1;
                    refresh();
                    break;
                }
                
                // 搜索
                case 1: {
                	mCenterMenuPanel.hidePopMenu();
                    Intent intent = new Intent(mParent, SearchMainPage.class);
					intent.putExtra("CATALOGID", "0");
                    mParent.startActivity(intent);
                    break;
                }
                
                // 意见反馈
                case 3: {
                	mCenterMenuPanel.hidePopMenu();
                    Intent intent = new Intent(mParent, CommentIssue.class);
                    mParent.startActivity(intent);
                    break;
                }

                // 设置
                case 4: {
                	mCenterMenuPanel.hidePopMenu();
                    Intent intent = new Intent(mParent, SettingCustomer.class);
                    mParent.startActivity(intent);
                    break;
                }

                // 帮助
                case 5: {
                	mCenterMenuPanel.hidePopMenu();
                    Intent intent = new Intent(mParent, HelpMainPage.class);
                    mParent.startActivity(intent);
                    break;
                }
                // 退出
                case 6:{
            		mCenterMenuPanel.hidePopMenu();
                    if(NewMainScreen.Instance_2() != null){
                    	NewMainScreen.Instance_2().showQuitAlert();  //退出菜单设置的逻辑放在新首页里面
                    }else{
                    	NLog.e("MySpaceReserve", "case CenterMenuItem.MENU_EXIT: NewMainScreen.Instance() is null");
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };
  
 /**
  * 处理预定数据的请求结果
  * 
  * @param what
  *            请求的唯一标示，对应具体的请求参数
  */
 public synchronized boolean handleResult(int what) {

		 // The order of checks matters. A cancelled first load (mFlag) drops every result, what ==
		 // 0 clears pending state and returns false, and a MORE flag from a cancel drops one
		 // result; only after that is the response code examined.
		 if (mFlag) {
			 MORE = false;
				return true;
		 }

		if (what == 0) {
			mIsTurnPage = false;
			mIsDoubleClick = false;
			return false;
		}    		
		if (MORE) {
			MORE = false;
			return true;
		}
		// 数据返回异常
		String status = CM_Utility.getResponseCode(what);

		if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))) {
			dissmisDialog();

			// 重新加载被中断之前加载的情形
			mIsDoubleClick = false;
			// Worked out before the increment is undone, because mIsTurnPage is cleared right
			// after; the retry callback resends only when the failed request was request 76 and
			// not a page turn.
			final boolean turnFailed = what == 76 && mIsTurnPage && !mIsRefresh;
			if (turnFailed) { // 翻页
				mCurrentPage--;
				mIsTurnPage = false;
			}

			if (!ErrorDialog.isDisconnectDialogShowing()) {
				final int request = what;
				// Only one disconnect dialog is shown at a time; retrying resets mIsDoubleClick so
				// sendRequest is not blocked.
				new ErrorDialog(getContext()).showDisconnectDialog(true, status, new ErrorDialogCallback() {
					public void resendRequest(boolean isclickSet) {
						if (isclickSet) {
							if (request == 76 && !turnFailed
									&& (!mIsTurnPage || mIsRefresh)) {
								mIsDoubleClick = false;
								sendRequest();
							}
						}
					}
				});
			}
			return true;
		} else if (status != null && !status.equals("0") && !status.equals("3114")
				&& CM_Utility.getResponseInfo(status) != null) {
			dissmisDialog();
			mIsTurnPage = false;
			mIsDoubleClick = false;			
			Toast.makeText(mParent, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
			return true;
		} else if (status != null && (status.equals("3114") || CM_Utility.getResponseInfo(status) == null)) {
			dissmisDialog();
			mIsTurnPage = false;
			mIsDoubleClick = false;
			return true;
		} else if (status == null) {
			dissmisDialog();
			mIsTurnPage = false;
			mIsDoubleClick = false;
			Toast.makeText(mParent, R.string.bookstore_service_wait,
					Toast.LENGTH_LONG).show();
			return true;
	}	

    switch (what) {
     
      case 76: {
          mIsDoubleClick = false;
          mIsTurnPage = false;   	  
		  // On status "0", a missing document counts as a failed load and shows the wait message,
		  // leaving mGetDataSuccess false so the next resume fetches again.
		  if (status != null && status.equals("0")) {
			  XML.Doc doc = CM_Utility.getSaxData(what, "null");
			  if(null == doc) {
				  mGetDataSuccess = false;
		    	  if(mProgressDialog.isShowing()){
		    		  	mProgressDialog.dismiss();
		    	  	}
				  Toast.makeText(mParent, R.string.bookstore_service_wait,Toast.LENGTH_LONG).show();
				  return true;
			  }
			  parseData(doc);  
	          if ( mAdapterList.size()==0 ){       
	        	  displayView();
	          } else {
						// On refresh the adapter is set again, which puts the list back at its
						// top, before the data change is announced.
						if (mIsRefresh)
							mListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						mReserveview.setVisibility(View.VISIBLE);
						mCancelview.setVisibility(View.GONE);
					}
			  mGetDataSuccess = true;
			  
			  // After a successful load, the gallery's reserve dialog is hidden and the stored
			  // presub count is reset to "0".
			  if(null != BookstoreActivity.Instance() && null != BookstoreActivity.Instance().getGallery())
			  {
				  BookstoreActivity.Instance().getGallery().setReserveDialogToGone();
				  
				  // 数据获取成功后，预定信息成功后，将该log位置0
					ReaderPreferences.load(mParent);
					ReaderPreferences.setPresubCountValue("0");
					ReaderPreferences.save();
			  }
		  }
        
          dissmisDialog();
          
          break;
      }

       case 49: {
    	  if (status!= null && status.equals("0")) {
				// Marked as a refresh so the list reply replaces the list. Request 76 is sent
				// directly rather than through sendRequest, so mIsDoubleClick and mProgressDialog
				// stay as they are, and mDialog stays up until the list reply calls dissmisDialog.
				mIsRefresh = true;
				mIsTurnPage = false;
				ReaderPreferences.loadBookAbstract(mParent);

				String user = CM_Utility.getUserID();
				
				String mFixedSpaceBookAbstractDefine = mContentID + "_" 
																									+ user;
				ReaderPreferences.setAbstractValue(mFixedSpaceBookAbstractDefine + "_" 
																	+ "isupdate", "0");
				ReaderPreferences.saveBookAbstract();
				
				Toast.makeText(mParent, mParent.getString(R.string.abstract_reservecancel_success), Toast.LENGTH_SHORT).show();
				CM_Utility.Get(76, CM_Utility.buildGetBookUpdateListParam(1, (mCurrentPage) * DEFAULT_RECORD_NUM),
						CM_ActivityList.MYSPACERESERVE);
				
				// 刷新首页的标记信息
				setCacheInfo();
				return true;
		  }

		  // On a non-"0" status only the cancel spinner is closed.
		  mDialog.dismiss();
          break;
      }
      }
      return true;
    }    
    
   
    
    private void showCancelView(){
    	mCancelview.setVisibility(View.VISIBLE);
    	// The hint text shows only when the proxy type is neither Wi-Fi nor NET.
    	if(CM_Utility.getProxyType() != CM_ConstDef.CM_ProxyType.PROXY_WIFI &&
    			CM_Utility.getProxyType() != CM_ConstDef.CM_ProxyType.PROXY_NET){
    		mCancelViewText.setVisibility(View.VISIBLE);
    	} else {
    		mCancelViewText.setVisibility(View.GONE);
    	} 
    }

	// 我的预定适配器
    public class SpaceReserveAdapter extends BaseAdapter {
        protected Context mContext;
        /**
         * The same list object as mAdapterList, held by reference.
         */
        protected ArrayList<SpaceReserveInfo> item;
        protected LayoutInflater mInflater;
        
        public void clear(){
        	mInflater = null;
        	mContext = null;
        	
        	if(null != item && !item.isEmpty()){
        		for(int i = 0; i < item.size(); i++){
        			item.get(i).clear();
        		}
        	}
        }

        public SpaceReserveAdapter(Context c, ArrayList<SpaceReserveInfo> items) {
            mContext = c;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	item = items;
        }

        public int getCount() {
        	// Adds one row for "more" while records remain; for example, 20 items with a total of
        	// 45 give 21 rows.
        	return (item.size() < mTotalRecordCount )?  (item.size() + 1) : (item.size());
        }

        public Object getItem(int position) {
            if (item == null)
            	return null;

            return item.get(position);
        }

        public long getItemId(int position) {
        	return position;
        }
	
        public View getView(final int position, View convertView, ViewGroup parent) {          
        	
			// 装载“显示更多”
			if (position == item.size() && item.size() < mTotalRecordCount) {
				// The "more" row is inflated new each time and tagged "more", so a recycled view
				// carrying that tag is never reused as a book row.
				LinearLayout moreItem = (LinearLayout)mInflater.inflate(R.layout.bookmark_item_more, parent, false);
				TextView strMore = (TextView)moreItem.findViewById(R.id.more);
				strMore.setText(R.string.more_content);
				moreItem.setTag("more");
				return moreItem;
			}

			else {
				ViewCache viewCache = null;
				View v = null;
				if (convertView == null) {
					viewCache = new ViewCache();
					v = mInflater.inflate(R.layout.myspace_reserve_value, parent, false);
				}
				else {
					// A recycled "more" view has no ViewCache tag, so a fresh book row is inflated
					// in its place.
					if (convertView.getTag() instanceof String && ((String)convertView.getTag()).equals("more")) {
						viewCache = new ViewCache();
						v = mInflater.inflate(R.layout.myspace_reserve_value, parent, false);
					}
					else {
						viewCache = (ViewCache)convertView.getTag();
						v = convertView;
					}
				}

				viewCache.button = (Button)v.findViewById(R.id.myspace_reserve_Button);
				viewCache.button.setFocusable(false);


				// The listener is set again on every bind with the current position, so a recycled
				// row cancels the book it now shows.
				viewCache.button.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v){
						mContentID = item.get(position).contentID;
						if (mAlertDialog == null || (mAlertDialog != null && !mAlertDialog.isShowing())){ 
							deleteDialog();
						}						
					}
				});

				// 如果为有声书，显示图标
				viewCache.listenBookIcon = (ImageView)v.findViewById(R.id.myspace_reserve_listenbook_icon);
				String contentType = item.get(position).contentType;
				if (contentType.equalsIgnoreCase("5")) {
					viewCache.listenBookIcon.setVisibility(View.VISIBLE);
				}
				else {
					viewCache.listenBookIcon.setVisibility(View.GONE);
				}
				// End 如果为有声书，显示图标

				
				
				viewCache.bookName = (TextView)v.findViewById(R.id.myspace_reserve_TextView01);
				viewCache.bookName.setText(item.get(position).contentName);

				
				LinearLayout myspacereserveLayout = (LinearLayout)v.findViewById(R.id.myspacereserve_block_item_data_layout);
				
				// 加入相关预定子标题
				String strLastChapterName = item.get(position).lastChapterName;
				// The subtitle block shows only when lastChapterName is non-empty, and the new
				// icon shows only when isUpdate is "1"; otherwise the block is hidden and top
				// padding is added to the name.
				if (strLastChapterName != null && !"".equals(strLastChapterName)) {
					myspacereserveLayout.setVisibility(LinearLayout.VISIBLE);
					viewCache.labelValue = (TextView)v.findViewById(R.id.myspacereserve_block_item_data);
					viewCache.labelValue.setText(strLastChapterName);
					viewCache.bookName.setPadding(0, 0, 0, 0);
					viewCache.newIcon = (ImageView)v.findViewById(R.id.myspacereserve_block_item_iconnew);
					if ("1".equals(item.get(position).isUpdate))
						viewCache.newIcon.setVisibility(View.VISIBLE);
					else
						viewCache.newIcon.setVisibility(View.GONE);
				}
				else {
					myspacereserveLayout.setVisibility(LinearLayout.GONE);
					viewCache.newIcon = (ImageView)v.findViewById(R.id.myspacereserve_block_item_iconnew);
					viewCache.newIcon.setVisibility(View.GONE);
					viewCache.bookName.setPadding(0, (int)mContext.getResources().getDimension(R.dimen.myspacereserve_block_item_padding), 0, 0);
				}
				// End 加入相关预定子标题

				v.setTag(viewCache);
				v.setFocusable(false);

				return v;
			}
		}


        final class ViewCache {
        	public TextView bookName;
        	public TextView bookChapter;
        	public TextView labelValue;
        	public Button button;
        	public ImageView listenBookIcon;
        	public ImageView newIcon;
        }
    }
    
    /**
     * 数据类
     *
     */
    public static class SpaceReserveInfo{

    	public String contentName;
    	public String contentType;
    	public String contentID;
    	public String lastChapterID;
    	public String lastChapterName;
    	public String isUpdate;
    	
    	/**
    	 * Called per item from onDestroy and from the adapter's clear.
    	 */
    	public void clear(){
    		contentName = null;
    		contentType = null;
    		contentID = null;
    		lastChapterID = null;
    		lastChapterName = null;
    		isUpdate = null;
    	}   	
    }
	
}
