/*
 * Shows a paged list of accepted (or presented) books inside a MySpaceActivity, twenty records per
 * page, fetched with request code 89. Paging starts from refreshData, a tap on the More text or an
 * upward swipe at the bottom; each adjusts mCurrPageIndex and the state flags, then calls
 * postRequest. postRequest chooses whether to show the progress dialog, may first draw a cached
 * copy of the response, and then posts. handleResult checks the response code, parses the XML into
 * mPresentBookInfoList and mTotalRecordCount, and refreshView appends rows it has not drawn
 * before. The shared booleans (flag, mIsRefresh, mIsTurnPage, isDefaultPage, mFlag, isSetFresh)
 * decide which branch each of these methods takes.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.content.PresentBookContent;
import com.renvilia.reader.ui.content.PresentBookContent_XMLDataParser;
import com.renvilia.reader.ui.content.PresentBookInfoContent;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class MySpacePresentAcceptBook extends AbstractContentView{
	private MySpaceActivity mParent = null;
	/**
	 * Set in the constructor and cleared in onDestroy, so Instance returns the most recently built
	 * view, or null after it is destroyed.
	 */
	private static MySpacePresentAcceptBook mSelf;
	private LinearLayout mLinearLayout;
	private ProgressAlertDialog mProgressAlertDialog = null;
	private LinearLayout mDataLayout;	
	private LinearLayout mCancelLayout;
	private LinearLayout mMoreLayout;	
	private LinearLayout mEmptyLayout;
	private TextView mEmpty;
	private TextView mMoreText;
	private OnClickListener mAcceptBookClickListener;	
	private ScrollView mScrollView;
	
	/**
	 * Holds only the last parsed page; if a parse returns no content, the previous page and count
	 * stay in place.
	 */
	private ArrayList<PresentBookInfoContent> mPresentBookInfoList;
	/**
	 * Collects every item drawn since the last refresh, so refreshView can skip an item that
	 * arrives twice, for example once from the cache and once from the network.
	 */
	private ArrayList<PresentBookInfoContent> mTempList;
	/**
	 * Page size used both in the request and in the start index computed in postRequest.
	 */
	private static final int DEFAULT_RECORD_NUM = 20;
	public final int ACCEPT_BOOK_MORE = 1;
	public final int PRESENT_BOOK_MORE = 2;
	/**
	 * Picks which half of the parsed content is used, which request slots carry the paging values
	 * and which row and empty texts are shown.
	 */
	private int mBookMoreType = ACCEPT_BOOK_MORE;
	LayoutInflater mInflater;
	private CM_ActivityList listNum = CM_ActivityList.MYSPACE_PRESENT_ACCEPT_BOOK;

	private boolean mIsSetAdapter;
	private boolean mIsRefresh ;
	/**
	 * Set when the user cancels the progress dialog; while it is true, handleResult drops
	 * responses. postRequest resets it.
	 */
	private boolean mFlag ;
	private boolean isDefaultPage ;
	public boolean isSetFresh ;
	private int mTotalRecordCount;
	private String mBlockId;
	private TextView mCancelViewText;
	
	/**
	 * True until the first postRequest gets past its first-load checks; marks the first load.
	 */
	private boolean flag;
	private boolean isTempFileExist;
	private boolean isUseTempFile;
	public boolean mIsTurnPage;
	private int mCurrPageIndex;	
	/**
	 * ContentView的状态
	 * 0表示没有初始化
	 * 1表示初始化成功
	 */
	private int status;
	private String mPageId;		
	
	/**
	 * Touch Y recorded on ACTION_DOWN when the list is scrolled to its end; 0 means no swipe is
	 * being tracked.
	 */
	private float savedY;
	
	
	public MySpacePresentAcceptBook(MySpaceActivity parent, HashMap<String, String> dataMap){
		super(parent, dataMap);
		mCurrPageIndex = 1;
		mTotalRecordCount = 0;
		mIsSetAdapter = true;
		mIsRefresh  = false;
		mFlag = false;
		isDefaultPage = false;
		isSetFresh = false;
		flag = true;
		isTempFileExist = false;
		isUseTempFile = false;
		mIsTurnPage = false;
		// Passed unchanged to BookAbstract by the row click listener.
		mPageId = "-99";
		mBlockId = "-1";
		savedY = 0;
		status = 0;
		
		mParent = parent;
		mSelf = this;
		mInflater = (LayoutInflater)mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLinearLayout = (LinearLayout)mInflater.inflate(R.layout.myspace_present_more, null);
		mAcceptBookClickListener = new AcceptBookClickListener(mParent);
		initView();
		status =1;
		addView(mLinearLayout);
		mTempList = new ArrayList<PresentBookInfoContent>();
		mProgressAlertDialog = new ProgressAlertDialog(mParent);
		mProgressAlertDialog.initDialog();
		// On cancel, a view with no data yet shows the cancel view, a refresh is abandoned, and a
		// page turn gives back the page index it added.
		mProgressAlertDialog.setCancelAction(new ProgressAlertDialog.CancelAction(){
			@Override
			public void cacel()
			{
				mFlag = true;
				if(mIsSetAdapter && !mIsTurnPage)
				{
					isDefaultPage = true;
					mDataLayout.removeAllViews();
					showCancelView();
					mMoreLayout.setVisibility(View.GONE);
					mEmptyLayout.setVisibility(View.GONE);
					
				}else if(mIsRefresh){
					mIsRefresh = false;
					
				}else{
					mCurrPageIndex =  mCurrPageIndex - 1;				    
				}
			}		
		});
		// Decides whether the first load can draw from the cached "Accept_tmp" response before
		// going to the network.
		isTempFileExist = CM_Utility.isFileExist(89,CM_ActivityList.MYSPACE_MESSAGE,"Accept_tmp");
		
		// Shows the loading/cancel view until refreshView replaces it.
		showCancelView();
		mMoreLayout.setVisibility(View.GONE);
		mEmptyLayout.setVisibility(View.GONE);
	}

	@Override
	protected void changeVersion(String strCurrentSkin, String strOldSkin){	    
	}
	
	public int status(){
		return status;
	}
	
	@Override
	protected void onConfigurationChanged() {
	} 
	
	public static MySpacePresentAcceptBook Instance(){
		return mSelf;
	}
			
	/**
	 * pageNum is not used; the request reuses the current mCurrPageIndex.
	 */
	public void changePage(int pageNum){
		
		postRequest();
	}
			
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,ContextMenu.ContextMenuInfo menuInfo) {
	}

	@Override
	public boolean onContextItemSelected(MenuItem item){
		
		return false;
	}
	/**
	 * Reloads on the first show, or while the cancel view is still standing in for data.
	 */
	@Override
	protected void onResume(){
		if(flag){
			refreshData();
		}else if(isDefaultPage){
			refreshData();
		}
	}
	@Override
	protected void onPause(){
	}	
	
	/**
	 * The lists are cleared and dropped only when they are non-empty; empty lists stay referenced.
	 */
	@Override
	public void onDestroy(){        
        mAcceptBookClickListener = null;	
        status = 0;
		if (mPresentBookInfoList != null && !mPresentBookInfoList.isEmpty()) 
		{
			mPresentBookInfoList.clear();
			mPresentBookInfoList = null;
	    }
		
		if(mTempList != null && !mTempList.isEmpty())
		{
			mTempList.clear();
			mTempList = null;
		}
		if(mProgressAlertDialog!= null){        
		    mProgressAlertDialog.clear();	    
		}
		mProgressAlertDialog = null;
		mLinearLayout = null;
		mDataLayout = null;
		mCancelLayout = null;
		mMoreLayout = null;
		mEmptyLayout = null;
		mEmpty = null;
		mMoreText = null;
		mInflater = null;
		mScrollView = null;
		mSelf = null;
		mPageId  = null;
		mBlockId = null;
	}	
		
	private void initView(){
		mDataLayout = (LinearLayout)mLinearLayout.findViewById(R.id.myspace_present_layout);
		mCancelLayout = (LinearLayout)mLinearLayout.findViewById(R.id.loading_data_cancel_view_layout);
		mCancelViewText = (TextView)mCancelLayout.findViewById(R.id.loading_data_cancel_view2);
		mMoreLayout = (LinearLayout)mLinearLayout.findViewById(R.id.block_more);
		mEmptyLayout = (LinearLayout)mLinearLayout.findViewById(R.id.empty_content);
		mEmpty = (TextView)mLinearLayout.findViewById(R.id.message_empty);
		mMoreText = (TextView)mLinearLayout.findViewById(R.id.more);
		mMoreText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(!isAirplaneMode())
				{
					mIsTurnPage = true;
					mCurrPageIndex = mCurrPageIndex+1;
					mIsRefresh = false;
					postRequest();
				}
			}
		});
		mScrollView = (ScrollView)mLinearLayout.findViewById(R.id.myspace_present_scrollview);
	}
	/**
	 * Implements pull-up paging. A swipe counts when the finger moves up more than a twentieth of
	 * the screen height, e.g. 96 px on a 1920 px display.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {		
		if(ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			int scrollViewheight = mScrollView.getHeight();
			int scrollerY = mScrollView.getScrollY();
			// True when the visible bottom of the scroll view reaches the combined height of the
			// rows and the More bar.
			if(scrollViewheight + scrollerY >= (mDataLayout.getHeight() + mMoreLayout.getHeight()))
			{
				savedY = ev.getY();
			}else{
				savedY = 0;
			}
			
		}else if(ev.getAction() == MotionEvent.ACTION_UP)
		{
			if(savedY != 0) 
			{
				if((savedY - ev.getY()) > (mSelf.getResources().getDisplayMetrics().heightPixels/20))
				{
					// Loads a page only while fewer rows are shown than the server total.
					if(mDataLayout.getChildCount() < mTotalRecordCount){
						if(!isAirplaneMode()){
							mIsTurnPage = true;
							mCurrPageIndex = mCurrPageIndex+1;
							mIsRefresh = false;
							postRequest();
						}
					}
				}
			}else{
				savedY = 0;
			}
		}	
		
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Always returns true, so every key is consumed here. Back clears focus, and keys reach the
	 * scroll view only while the data layout is visible.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		switch (event.getKeyCode()) 
		{
			case KeyEvent.KEYCODE_BACK:
				if(mParent.getCurrentFocus() !=null)
				{
					mParent.getCurrentFocus().clearFocus();
				}
				break;
		}
		if(mDataLayout.getVisibility() == View.VISIBLE){
			mScrollView.dispatchKeyEvent(event);	
		}
		return true;
	}
	
	/**
	 * Shows the network error toast as a side effect when it returns true.
	 */
	private boolean isAirplaneMode(){
		if (AirplaneMode.isAirplaneModeOn(mParent)) {
			Toast.makeText(mParent, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
			return true;
		}else{
			return false;
		}		
	}	
				
	/**
	 * Restarts at page 1; mIsRefresh makes refreshView clear the rows already shown.
	 */
	public void refreshData(){
		mCurrPageIndex = 1;
		mIsRefresh  = true;
		mFlag = false;
		postRequest();
	}	
	
	@Override
	protected void sendRequest() {
	}
	
	private void postRequest(){
		mFlag = false;
		
		// When offline, a first load with no cache shows the cancel view and stops. Any other call
		// still continues to the branches below.
		if (!AirplaneMode.isNetworkAvailable(mParent)){
	        Toast.makeText(mParent, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
	        if(mProgressAlertDialog != null && mProgressAlertDialog.isShowing())
	        {
	        	mProgressAlertDialog.dismiss();
	        }	        
	        if(flag && !isTempFileExist)
	        {
	        	isDefaultPage = true;
	        	showCancelView();
	        	mMoreLayout.setVisibility(View.GONE);
	    		mEmptyLayout.setVisibility(View.GONE);	    		
	    		flag = false;
	    		return;
	        }
	    }
		// First load with a cache draws the cached page, then calls itself. Because flag is now
		// false and refreshView cleared isDefaultPage, that call posts only if a page turn or
		// isSetFresh is pending; otherwise it dismisses the dialog and returns.
		if(flag){
			if(isTempFileExist)
			{
				flag = false;
				XML.Doc doc = CM_Utility.getDocFromTempFile(89,"_Accept_tmp");
				if(doc != null)
				{
					isUseTempFile = true;
					// isSetFresh is cleared during the parse so the cached file is not copied over
					// itself, then restored for the follow-up call.
					boolean pendingFresh = isSetFresh;
					isSetFresh = false;
					parsePresentBookListData(doc,89);
					isSetFresh = pendingFresh;
					refreshView();
					mScrollView.scrollTo(0, 0);
					mIsRefresh  = false;
					if(mProgressAlertDialog.isShowing())
					{
						mProgressAlertDialog.dismiss();
					}
					postRequest();
				}else{
					mProgressAlertDialog.show();
				}
			}else{
				mProgressAlertDialog.show();
			}
		}else if(mIsTurnPage){
			mProgressAlertDialog.show();
		}else if(isSetFresh){
			mProgressAlertDialog.show();
		}else{
			if(isDefaultPage)
			{
				mProgressAlertDialog.show();
			}else {
				// Nothing needs loading, so no request is sent.
				flag = false;
				mProgressAlertDialog.dismiss();
				return;
			}
		}
		flag = false;
		// 1-based start record; e.g. page 3 gives (3-1)*20+1 = 41.
		int page_index = (mCurrPageIndex-1)*DEFAULT_RECORD_NUM+1;
		
		// The presented list uses the first pair of paging values and the accepted list uses the
		// second pair; the unused pair is sent as zeros.
		if(mBookMoreType == PRESENT_BOOK_MORE)
		{
			CM_Utility.Post(89, CM_Utility.buildGetPresentBookListParam(page_index, DEFAULT_RECORD_NUM, 0, 0), listNum);
		}else if(mBookMoreType == ACCEPT_BOOK_MORE)
		{
			CM_Utility.Post(89, CM_Utility.buildGetPresentBookListParam(0, 0, page_index, DEFAULT_RECORD_NUM), listNum);
		}
	}
	
	/**
	 * Clearing mIsSetAdapter and isDefaultPage makes a later dialog cancel take the refresh or
	 * page-turn branch instead of showing the cancel view.
	 */
	private void refreshView() {
		mIsSetAdapter = false;
		isDefaultPage = false;
		if (mPresentBookInfoList != null && mPresentBookInfoList.size() != 0)
		{
			mDataLayout.setVisibility(View.VISIBLE);
			mCancelLayout.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.GONE);
			// A refresh starts over, so both the drawn rows and the record of seen items are
			// dropped.
			if(mIsRefresh){
				mDataLayout.removeAllViews();
				if(mTempList != null)
					mTempList.clear();
			}
			for(int i = 0;i<mPresentBookInfoList.size();i++){
	    		  
				PresentBookInfoContent info = mPresentBookInfoList.get(i);
				boolean isSame = false;
				
				if(mTempList != null){
					for(int j = 0;j<mTempList.size();j++){						
						PresentBookInfoContent temp = mTempList.get(j);
						// Two items count as the same only when content id, time and phone all
						// match.
						if(temp.getContentId().equals(info.getContentId())
								&& temp.getTime().equals(info.getTime())
								&& temp.getPhone().equals(info.getPhone())){
							isSame = true;
							break;
						}
					}
				}
				
				if(!isSame){
				
					View v = mInflater.inflate(R.layout.recently_read_block_item, mDataLayout,false);
					ImageView icon = (ImageView)v.findViewById(R.id.recently_read_block_item_icon);
					icon.setVisibility(View.GONE);
					((View)v.findViewById(R.id.divder)).setVisibility(View.GONE);
					// The click listener reads the item back from this tag.
					v.setTag(info);
					v.setFocusable(false);
					v.setOnClickListener(mAcceptBookClickListener);
					TextView marqbookname = (TextView)v.findViewById(R.id.recently_read_block_item_label);
					TextView marqdescription = (TextView)v.findViewById(R.id.recently_read_block_item_data);
					if(info!= null){
						marqbookname.setText(info.getContentName());
						if(mBookMoreType == ACCEPT_BOOK_MORE)
						{
							marqdescription.setText(info.getTime() + " : "  + info.getPhone() + getResources().getString(R.string.accept_book_from));
							
						}else if(mBookMoreType == PRESENT_BOOK_MORE)
						{
							marqdescription.setText(info.getTime() + " : " + getResources().getString(R.string.present_book_to) + info.getPhone());
						}
					}					
					mParent.registerForContextMenu(v);
					mDataLayout.addView(v);						
				}
				
			}			
			// Every parsed item is recorded, including ones skipped as already drawn.
			for(int i = 0;i<mPresentBookInfoList.size();i++)
			{
				mTempList.add(mPresentBookInfoList.get(i));
			}
			// E.g. with a total of 45, the More bar stays after 40 rows and hides at 45.
			if(mDataLayout.getChildCount() < mTotalRecordCount)
			{
				mMoreLayout.setVisibility(View.VISIBLE);
			}
			else{
				mMoreLayout.setVisibility(View.GONE);
			}
		}else if(!mIsRefresh && mDataLayout.getChildCount() > 0){
			// An empty page after rows are shown keeps those rows.
			mMoreLayout.setVisibility(View.GONE);
		}else{
			// A refresh, or a first load, that returns no items shows the empty message.
			mDataLayout.removeAllViews();
			mCancelLayout.setVisibility(View.GONE);
			mMoreLayout.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
			if(mBookMoreType == ACCEPT_BOOK_MORE)
			{
				mEmpty.setText(getResources().getString(R.string.no_accept_books));
			}else if(mBookMoreType == PRESENT_BOOK_MORE)
			{
				mEmpty.setText(getResources().getString(R.string.no_present_books));
			}
		}
	}
	
	/**
	 * Takes the list and total for the current mode from the parsed content.
	 */
	private void parsePresentBookListData(XML.Doc doc,int requestCode){
		PresentBookContent_XMLDataParser xmlParse = new PresentBookContent_XMLDataParser();
		PresentBookContent bookContent = xmlParse.getPresentBookContent(mParent,doc);	
		if(bookContent != null)
		{
			if(mBookMoreType == ACCEPT_BOOK_MORE)
			{
				mPresentBookInfoList = bookContent.getAcceptBookList();
				mTotalRecordCount = bookContent.getAcceptBookTotalRecordCount();
			}else if(mBookMoreType == PRESENT_BOOK_MORE)
			{
				mPresentBookInfoList = bookContent.getPresentBookList();
				mTotalRecordCount = bookContent.getPresentBookTotalRecordCount();
			}
		}
		// Copies the raw response file ("_null") to the "_Accept_tmp" cache when there is no cache
		// yet or a forced refresh was asked for, then marks the cache as present.
		if(!isTempFileExist || isSetFresh){
			isSetFresh = false;
			MySpacePresent.Instance().copyFile(CM_Utility.getTempPath() + CM_Utility.getAction(requestCode) +"_"+ "null", CM_Utility.getTempPath() + CM_Utility.getAction(requestCode) +"_"+ "Accept_tmp");
			isTempFileExist = true;
		}
		
	}
	
	
	
	/**
	 * Always returns true. Responses are dropped after a cancel or for request code 0.
	 */
	public synchronized boolean handleResult(int requestCode) 
	{	
		if(mFlag)
		{
			return true;
		}
		
		if(requestCode == 0)
		{
			return true;
		}
		
		String code = CM_Utility.getResponseCode(requestCode);
		// Codes -1 and 7071 are handled as a lost connection: a page turn is rolled back, one
		// disconnect dialog is shown, and the request is resent on reconnect only for non-paging
		// loads or refreshes.
		if(code != null && (code.equalsIgnoreCase("-1")||code.equalsIgnoreCase("7071")))
		{
			mProgressAlertDialog.dismiss();	
			if(mIsTurnPage && !mIsRefresh)
			{
				mCurrPageIndex = mCurrPageIndex -1;
			}
			if(!ErrorDialog.isDisconnectDialogShowing())
			{
				ErrorDialog dlg = new ErrorDialog(getContext());
				dlg.showDisconnectDialog(true, code, new ErrorDialogCallback(){
					@Override
					public void resendRequest(boolean wasConnected) {
						if(wasConnected){
							if(!mIsTurnPage || mIsRefresh){
								postRequest();
							}
						}						
					}
				});
			}			
		}else if(code != null && !code.equals("0") && !code.equals("3114") && CM_Utility.getResponseInfo(code) != null){
			mProgressAlertDialog.dismiss();
			Toast.makeText(mParent, CM_Utility.getResponseInfo(code), Toast.LENGTH_SHORT).show();
		}else if(code != null && (code.equals("3114") || CM_Utility.getResponseInfo(code) == null)){
			mProgressAlertDialog.dismiss();
		}else if(code == null){
			mProgressAlertDialog.dismiss();
			Toast.makeText(mParent, R.string.bookstore_service_wait, Toast.LENGTH_SHORT).show();
		}else
		{		
			// Reached only for code "0" when getResponseInfo("0") is not null.
			switch (requestCode) 
			{
				case 89:
					if(code != null && code.equals("0")){
						XML.Doc doc = CM_Utility.getSaxData(requestCode, "null");
						if(doc == null){
							mProgressAlertDialog.dismiss();
							Toast.makeText(mParent, mParent.getString(R.string.server_busy), Toast.LENGTH_LONG).show();			
						}else{
							try{
								// Redraws when the screen was not drawn from the cache, or for a
								// page turn or forced refresh; otherwise the fresh response only
								// replaces the cache file.
								if(!isUseTempFile || mIsTurnPage || isSetFresh)
								{
									parsePresentBookListData(doc,requestCode);
									refreshView();
									if(mIsRefresh && mScrollView != null){
										mScrollView.scrollTo(0, 0);
									}
									mIsRefresh = false;
									if(mProgressAlertDialog.isShowing()){
										mProgressAlertDialog.dismiss();
									}
								}else{
									MySpacePresent.Instance().copyFile(CM_Utility.getTempPath() +  CM_Utility.getAction(requestCode) +"_"+ "null", CM_Utility.getTempPath() +  CM_Utility.getAction(requestCode) +"_"+ "Accept_tmp");
									isTempFileExist = true;
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						
					}
					
					break;
			}
		}
		
		return true;
	}
	
	/**
	 * Opens BookAbstract for the tapped row's content id.
	 */
	private class AcceptBookClickListener implements OnClickListener {
		private Context mContext=null;
		
		public AcceptBookClickListener(Context context)
		{
			mContext = context;
		}
		
		public void onClick(View v) 
		{			
			PresentBookInfoContent content = (PresentBookInfoContent)v.getTag();
			Intent intent = new Intent(mContext,BookAbstract.class);
			intent.putExtra("CONTENT_ID_TAG", content.getContentId());
			intent.putExtra("PAGE_ID_TAG", mPageId);
			intent.putExtra("BLOCK_ID_TAG", mBlockId);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * The second line of the cancel view is hidden for the WiFi and NET proxy types and shown for
	 * all others.
	 */
	private void showCancelView(){
		mCancelLayout.setVisibility(View.VISIBLE);
		if (CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI || CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NET) 
		{
			mCancelViewText.setVisibility(View.GONE);
		} else {
			mCancelViewText.setVisibility(View.VISIBLE);
		}
	}
	
	
}
