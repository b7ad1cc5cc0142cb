/*
 * Shows one paged list of book records, either books presented or books accepted, inside a
 * MySpaceActivity, fetching 20 records per page with request 89. postRequest decides whether to
 * show a cached copy, open the progress dialog and post the request. The response comes back
 * through handleResult, which handles error codes or hands the parsed XML to
 * parsePresentBookListData and then to refreshView, which adds rows. New pages are requested by
 * tapping the more text or by swiping up at the bottom. Many boolean fields act as a shared state
 * machine between these methods, the cancel action and onResume.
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

public class MySpacePresentMore extends AbstractContentView {
	/**
	 * These two values select which list, total and request parameter pair the page uses.
	 */
	public static final int PRESENT_BOOK_MORE = 2;
	public static final int ACCEPT_BOOK_MORE = 1;
	private static final int DEFAULT_RECORD_NUM=20;
	/**
	 * Set in the constructor, returned by Instance() and cleared in onDestroy; dispatchTouchEvent
	 * also reads resources through it.
	 */
	private static MySpacePresentMore mSelf;
	public static final String TYPE_NAME="BOOK_MORE_TYPE";
	private LinearLayout mLinearLayout;
	private LinearLayout mDataLayout;
	private LinearLayout mCancelLayout;
	private LinearLayout mMoreLayout;
	private LinearLayout mEmptyLayout;
	private TextView mEmpty;
	private TextView mMoreText;
	LayoutInflater mInflater;
	private ProgressAlertDialog mProgressAlertDialog;
	/**
	 * Decides which list and total are read from the parsed content and which parameter pair
	 * carries the paging range.
	 */
	private int mBookMoreType = PRESENT_BOOK_MORE;
	private ArrayList<PresentBookInfoContent> mPresentBookInfoList;
	private CM_ActivityList listNum = CM_ActivityList.MYSPACE_PRESENT_MORE;
	private View.OnClickListener mAcceptBookClickListener;
	private TextView mCancelViewText = null;
	/**
	 * One-based page number; it is raised before a page-turn request and lowered again when that
	 * request is cancelled or disconnects.
	 */
	private int mCurrPageIndex = 1;
	/**
	 * The server's total record count; comparing it with the number of rows shown decides whether
	 * more pages exist.
	 */
	private int mTotalRecordCount=0;
	private int status = 0;
	/**
	 * Stays true until refreshView first runs; the cancel action only swaps in the cancel view
	 * while it is true.
	 */
	private boolean mIsSetAdapter=true;
	private boolean mIsRefresh=false;
	/**
	 * Set when the progress dialog is cancelled so that handleResult drops the late response;
	 * postRequest clears it again.
	 */
	private boolean mFlag=false;
	/**
	 * True while the cancel view stands in for data; onResume then reloads and postRequest still
	 * shows the dialog and posts.
	 */
	private boolean isDefaultPage = false;
	public boolean isSetFresh=false;
	/**
	 * True until postRequest first runs; only that first call may render from the cached file.
	 */
	private boolean flag = true;
	private boolean isTempFileExist=false;
	private boolean isUseTempFile=false;
	public boolean mIsTurnPage=false;
	/**
	 * Every record already added as a row, used to skip duplicates when pages overlap.
	 */
	private ArrayList<PresentBookInfoContent> mTempList;
	private String mPageId="-99";
	private String mBlockId="-1";
	private ScrollView mScrollView;
	/**
	 * Y of an ACTION_DOWN made while scrolled to the bottom, or 0 otherwise.
	 */
	private float	savedY = 0;
	private MySpaceActivity mParent;

	/**
	 * Builds and attaches the views and sets up the dialog and cache check, but posts nothing; the
	 * first request comes from onResume, because flag starts true.
	 */
	public MySpacePresentMore(MySpaceActivity parent, HashMap<String, String> dataMap) {
		super(parent, dataMap);
		mParent = parent;
		mInflater = (LayoutInflater) mParent
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAcceptBookClickListener = new AcceptBookClickListener(mParent);

		mLinearLayout = (LinearLayout) mInflater.inflate(R.layout.myspace_present_more, null);
		initView();
		mSelf = this;
		status = 1;
		addView(mLinearLayout);
		
		mTempList = new ArrayList<PresentBookInfoContent>();
		
		mProgressAlertDialog = new ProgressAlertDialog(mParent);
		mProgressAlertDialog.initDialog();
		// Three cases: cancelling the first load shows the cancel view, cancelling a refresh only
		// ends refresh mode, and cancelling a page turn undoes the page increment so the same page
		// is asked for next time.
		mProgressAlertDialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
			public void cacel() {
				mFlag=true;
				if(mIsSetAdapter && !mIsTurnPage)
				{
					isDefaultPage = true;
					mDataLayout.removeAllViews();
					showCancelView();
					mMoreLayout.setVisibility(View.GONE);
					mEmptyLayout.setVisibility(View.GONE);
				}
				else if(mIsRefresh)
				{
					mIsRefresh =false;
				}
				else
					mCurrPageIndex--;
			}
		});

		// Records whether a cached response exists; this decides if the first postRequest can show
		// rows before the network answers.
		isTempFileExist=CM_Utility.isFileExist(89, CM_ActivityList.MYSPACE_MESSAGE, "More_tmp");
		
		showCancelView();
		mMoreLayout.setVisibility(View.GONE);
		mEmptyLayout.setVisibility(View.GONE);
	}

	protected void changeVersion(String file, String tempFile) {

	}

	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

	}

	public int status() {
		return status;
	}
	
	/**
	 * pageNum is not used; this reposts for the current mCurrPageIndex.
	 */
	public void changePage(int pageNum)
	{
		postRequest();
	}

	/**
	 * The record lists are cleared and nulled only when non-empty. After this, Instance() returns
	 * null.
	 */
	public void onDestroy() {
		mAcceptBookClickListener = null;
		status = 0;
		if (mPresentBookInfoList != null && !mPresentBookInfoList.isEmpty()) {
			mPresentBookInfoList.clear();
			mPresentBookInfoList = null;
		}
		if (mTempList != null && !mTempList.isEmpty()) {
			mTempList.clear();
			mTempList = null;
		}
		if (mProgressAlertDialog != null)
			mProgressAlertDialog.clear();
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
		mPageId = null;
		mBlockId = null;
	}

	/**
	 * Reloads from page one on the first display, or when the cancel view is showing.
	 */
	protected void onResume() {
		if(flag)
			refreshData();
		else if(isDefaultPage)
			refreshData();
	}

	protected void onConfigurationChanged() {
	}

	protected void onPause() {

	}

	protected void sendRequest() {

	}

	// 初始化参数
	private void initView() {
		mDataLayout = (LinearLayout) mLinearLayout.findViewById(R.id.myspace_present_layout);
		mCancelLayout = (LinearLayout) mLinearLayout.findViewById(R.id.loading_data_cancel_view_layout);
		mCancelViewText = (TextView) mCancelLayout.findViewById(R.id.loading_data_cancel_view2);
		mMoreLayout = (LinearLayout) mLinearLayout.findViewById(R.id.block_more);
		mEmptyLayout =  (LinearLayout) mLinearLayout.findViewById(R.id.empty_content);
		mEmpty = (TextView) mLinearLayout.findViewById(R.id.message_empty);
		mMoreText = (TextView) mLinearLayout.findViewById(R.id.more);
		// The airplane-mode check comes before the page is advanced, so a blocked tap leaves
		// mCurrPageIndex unchanged.
		mMoreText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(isAirplaneMode())
					return;
				mIsTurnPage = true;
				mCurrPageIndex++;
				mIsRefresh = false;
				postRequest();
			}
		});
		mScrollView = (ScrollView) mLinearLayout.findViewById(R.id.myspace_present_scrollview);
	}

	/**
	 * Turns an upward swipe that starts at the bottom into a page request. For example, with
	 * heightPixels 800 the threshold is 40: a down at 500 and an up at 450 moves 50, so the next
	 * page is posted if fewer rows than mTotalRecordCount are shown. The event is always passed on
	 * to super.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction()== MotionEvent.ACTION_DOWN) {
			int h = mScrollView.getHeight();
            int scrollY = mScrollView.getScrollY();
            // 两者之和快接近于ScrollView里面的组件高度的时候，
            // 加载下一页
    		if(h+scrollY>=(mDataLayout.getHeight() + mMoreLayout.getHeight())) {
    		    savedY = ev.getY();
    		} else {
    			// 不动的时候，要重新设置savedY，
    			// 否则还是之前的ACTION_DOWN的savedY
    			savedY = 0;
    		}
		}  else if (ev.getAction()== MotionEvent.ACTION_UP) {
			if (savedY != 0) {
				if ((savedY - ev.getY())> mSelf.getResources()
						.getDisplayMetrics().heightPixels / 20 &&(mDataLayout.getChildCount() < mTotalRecordCount)) {
					if(isAirplaneMode())
					{
						return super.dispatchTouchEvent(ev);
					}
					mIsTurnPage = true;
					mCurrPageIndex++;
					mIsRefresh = false;
					postRequest();
				}
			} else {
				savedY = 0;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Back clears focus first. Keys reach the scroll view only while the data layout is visible,
	 * and every key is reported as handled.
	 */
	public boolean dispatchKeyEvent(KeyEvent event)  
	{
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if(mParent.getCurrentFocus()!=null)
			{
				mParent.getCurrentFocus().clearFocus();
			}
			break;
		}
		
		if(mDataLayout.getVisibility() == View.VISIBLE)
		{
			mScrollView.dispatchKeyEvent(event);
		}
		return true;
	}

	public static MySpacePresentMore Instance() {
		return mSelf;
	}

	/**
	 * Starting again from page one with mIsRefresh set makes refreshView replace the rows instead
	 * of adding to them.
	 */
	public void refreshData() {
		mCurrPageIndex=1;
		mIsRefresh = true;
		mFlag=false;
		postRequest();
	}

	/**
	 * Only the first call, a page turn, a forced refresh or the cancel-view state reaches the post
	 * at the end; any other call just dismisses the dialog and returns.
	 */
	private void postRequest() {
		mFlag=false;
		// When offline, the first call without a cache shows the cancel view and stops. In all
		// other cases it falls through to the normal path below.
		if(!AirplaneMode.isNetworkAvailable(mParent))
		{
			Toast.makeText(mParent, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
			
			if ((mProgressAlertDialog != null)
					&& (mProgressAlertDialog.isShowing())) {
				mProgressAlertDialog.dismiss();
			}
			if(flag && !isTempFileExist)
			{
				isDefaultPage = true;
				showCancelView();
				mMoreLayout.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.GONE);
				flag=false;
				return;
			}
		}
		if(flag)
		{
			if(isTempFileExist)
			{
				flag=false;
				// isSetFresh is forced false during parsing so the parse does not overwrite the
				// cache, then restored.
				XML.Doc localDoc = CM_Utility.getDocFromTempFile(89, "_More_tmp");
				if(localDoc!=null)
				{
					isUseTempFile=true;
					boolean pendingFresh = isSetFresh;
					isSetFresh = false;
					parsePresentBookListData(localDoc, 89);
					isSetFresh = pendingFresh;
					refreshView();
					mScrollView.scrollTo(0, 0);
					mIsRefresh=false;
					
					if(mProgressAlertDialog.isShowing())
						mProgressAlertDialog.dismiss();
					// Since flag is now false, this nested call posts only if mIsTurnPage or
					// isSetFresh is set, and otherwise dismisses and returns. This outer call then
					// still goes on to the post below.
					postRequest();
				}
				else
					mProgressAlertDialog.show();
			}
			else
				mProgressAlertDialog.show();
		}
		else if(mIsTurnPage)
			mProgressAlertDialog.show();
		else if(isSetFresh)
			mProgressAlertDialog.show();
		else if(isDefaultPage)
			mProgressAlertDialog.show();
		else
		{
			// Reached when nothing asks for a load, so no request is sent.
			flag=false;
			mProgressAlertDialog.dismiss();
			return;
		}
		
		flag=false;
		// Page 3 gives (3 - 1) * 20 + 1 = 41, asking for records 41 to 60.
		int startCount = (mCurrPageIndex - 1)*DEFAULT_RECORD_NUM + 1;
		// A present list sends its range in the first parameter pair and an accept list in the
		// second; the unused pair is zero.
		if (mBookMoreType ==PRESENT_BOOK_MORE) {
			CM_Utility.Post(89, CM_Utility
					.buildGetPresentBookListParam(startCount, DEFAULT_RECORD_NUM, 0, 0), listNum);
		} else if (mBookMoreType == ACCEPT_BOOK_MORE) {
			CM_Utility.Post(89, CM_Utility
					.buildGetPresentBookListParam(0, 0, startCount, DEFAULT_RECORD_NUM), listNum);
		}
	}

	private void refreshView() {
		// Marks that a list has been rendered once, so later cancels no longer replace the rows
		// with the cancel view.
		mIsSetAdapter=false;
		isDefaultPage = false;
		// An empty or missing page after rows are shown keeps those rows. Otherwise it shows the
		// empty message matching mBookMoreType. Both leave mTempList untouched.
		if (((mPresentBookInfoList == null)|| (mPresentBookInfoList.size() == 0))
				&& !mIsRefresh && mDataLayout.getChildCount() > 0) {
			mMoreLayout.setVisibility(View.GONE);
			return;
		}
		if ((mPresentBookInfoList == null)|| (mPresentBookInfoList.size() == 0)) {
			mDataLayout.removeAllViews();
			mCancelLayout.setVisibility(View.GONE);
			mMoreLayout.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
			if(mBookMoreType==ACCEPT_BOOK_MORE)
				mEmpty.setText(getResources().getString(R.string.no_accept_books));
			else if(mBookMoreType==PRESENT_BOOK_MORE)
				mEmpty.setText(getResources().getString(R.string.no_present_books));
			return;
		}

		mDataLayout.setVisibility(View.VISIBLE);
		mCancelLayout.setVisibility(View.GONE);
		mEmptyLayout.setVisibility(View.GONE);
		View v;
		// A refresh replaces both the rows and the duplicate memory.
		if(mIsRefresh)
		{
			mDataLayout.removeAllViews();
			if(mTempList!=null)
				mTempList.clear();
		}
		// A record is skipped when mTempList already holds one with the same content id, time and
		// phone.
		for (int i = 0; i < mPresentBookInfoList.size(); i++) {
			PresentBookInfoContent item = mPresentBookInfoList.get(i);
			boolean isSame=false;
			if(mTempList != null)
			{
				for(int j=0;j<mTempList.size();j++)
				{
					PresentBookInfoContent temp = mTempList.get(j);
					if(temp.getContentId().equals(item.getContentId())
							&&temp.getTime().equals(item.getTime()) 
							&&temp.getPhone().equals(item.getPhone()))
					{
						isSame=true;
						break;
					}
				}
			}
			if(!isSame){
				v = mInflater.inflate(R.layout.recently_read_block_item,
						mDataLayout, false);
				v.findViewById(R.id.recently_read_block_item_icon).setVisibility(View.GONE);
				v.findViewById(R.id.divder).setVisibility(View.GONE);
				v.setTag(item);
				v.setFocusable(false);
				v.setOnClickListener(mAcceptBookClickListener);

				TextView marqbookname = (TextView)v.findViewById(R.id.recently_read_block_item_label);
				TextView marqdescription = (TextView)v.findViewById(R.id.recently_read_block_item_data);

				if (item != null) {
					marqbookname.setText(item.getContentName());
					if (mBookMoreType == ACCEPT_BOOK_MORE) {
						marqdescription.setText(new StringBuilder().append(item.getTime()).append(" : ").append(item.getPhone())
								.append(getResources().getString(R.string.accept_book_from)).toString());
					} else if (mBookMoreType == PRESENT_BOOK_MORE) {
						marqdescription.setText(new StringBuilder().append(item.getTime()).append(" : ")
								.append(getResources().getString(R.string.present_book_to)).append(item.getPhone()).toString());
					}
				}

				mParent.registerForContextMenu(v);
				mDataLayout.addView(v);
			}
		}
		
		// Every record of this page is remembered, including ones skipped as duplicates.
		for(int i=0;i<mPresentBookInfoList.size();i++)
		{
			mTempList.add(mPresentBookInfoList.get(i)); 
		}
		
		// For example, 20 rows with a total of 45 keeps the more bar visible. Skipped duplicates
		// lower the row count, so the bar can stay visible longer.
		if (mDataLayout.getChildCount() < mTotalRecordCount) {
			mMoreLayout.setVisibility(View.VISIBLE);
		} else {
			mMoreLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * If the parser returns null, the previous list and total stay in place.
	 */
	private void parsePresentBookListData(XML.Doc doc,int request) {
		PresentBookContent_XMLDataParser contentdata = new PresentBookContent_XMLDataParser();
		PresentBookContent presentBookContent = contentdata.getPresentBookContent(mParent, doc);
		if (presentBookContent != null) {
			if (mBookMoreType==ACCEPT_BOOK_MORE) {
				mPresentBookInfoList = presentBookContent.getAcceptBookList();
				mTotalRecordCount = presentBookContent.getAcceptBookTotalRecordCount();
			} else if (mBookMoreType==PRESENT_BOOK_MORE) {
				mPresentBookInfoList = presentBookContent.getPresentBookList();
				mTotalRecordCount = presentBookContent.getPresentBookTotalRecordCount();
			}
		}
		
		// Saves the raw response as the cache when no cache exists or a refresh was forced, and
		// uses up isSetFresh.
		if(!isTempFileExist || isSetFresh)
		{
			isSetFresh=false;
			MySpacePresent.Instance().copyFile(CM_Utility.getTempPath() + CM_Utility.getAction(request)+"_null",
					CM_Utility.getTempPath() + CM_Utility.getAction(request)+"_More_tmp");
			isTempFileExist=true;
		}
	}

	/**
	 * Shows the same message as the offline case and tells the caller to abort.
	 */
	private boolean isAirplaneMode() {
		if (AirplaneMode.isAirplaneModeOn(mParent)) {
			Toast.makeText(mParent, CM_Utility
					.getResponseInfo("-2"),
					Toast.LENGTH_SHORT).show();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Always returns true. Calls with mFlag set or request 0 are ignored. The final else is
	 * reached only for status "0" when getResponseInfo("0") is non-null; if that is null, the
	 * "3114" branch takes "0" and only dismisses the dialog.
	 */
	public synchronized boolean handleResult(int request) {
		if(mFlag || request==0)
			return true;
		String status = CM_Utility.getResponseCode(request);
		
		if(status != null && 
				(status.equalsIgnoreCase("-1") 
				|| status.equalsIgnoreCase("7071")))
		{
			mProgressAlertDialog.dismiss();
			// Undoes the page advance so the failed page is asked for again later.
			if(mIsTurnPage && !mIsRefresh)
				mCurrPageIndex--;
			
			if(!ErrorDialog.isDisconnectDialogShowing()) {
				new ErrorDialog(getContext()).showDisconnectDialog(true, status,
					new ErrorDialogCallback() {
						public void resendRequest(boolean isReconnected) {
							if (isReconnected) {
								// After reconnecting, a page turn is not resent; other requests
								// are posted again.
								if(mIsTurnPage && !mIsRefresh) return;
								postRequest();
							}
						}
					});
			}
		}else if (status != null && !status.equals("0")&& !status.equals("3114")&& CM_Utility.getResponseInfo(status) != null) {
			mProgressAlertDialog.dismiss();
			Toast.makeText(mParent, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
		} else if (status!=null&&(status.equals("3114") || CM_Utility.getResponseInfo(status) == null)) {
			mProgressAlertDialog.dismiss();
		} else if (status == null) {
			mProgressAlertDialog.dismiss();
			Toast.makeText(mParent, R.string.bookstore_service_wait, Toast.LENGTH_SHORT).show();
		} else {
			XML.Doc doc;
			switch (request) {
			case 89:
				if (status != null && status.equals("0")) {
					doc = CM_Utility.getSaxData(request, "null");
					if (doc == null) {
						mProgressAlertDialog.dismiss();
						Toast.makeText(mParent,mParent.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
					} else {
						try {
							// When the rows came from the cache and this is neither a page turn
							// nor a forced refresh, the response only replaces the cache file, and
							// the rows shown stay as they are.
							if(isUseTempFile && !mIsTurnPage && !isSetFresh)
							{
								MySpacePresent.Instance().copyFile(CM_Utility.getTempPath() + CM_Utility.getAction(request)+"_null",
										CM_Utility.getTempPath() + CM_Utility.getAction(request)+"_More_tmp");
								isTempFileExist=true;
							}else{
								parsePresentBookListData(doc,request);
								refreshView();
								// Only a refresh jumps back to the top; appended pages keep the
								// scroll position.
								if(mIsRefresh && mScrollView != null)
									mScrollView.scrollTo(0, 0);
								mIsRefresh = false;
								if (mProgressAlertDialog.isShowing()) {
									mProgressAlertDialog.dismiss();
								}
						   }
						}catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}
		}
		return true;
	}

	/**
	 * Each row carries its record as the view tag, set in refreshView. A tap opens BookAbstract
	 * with that content id and the fixed page and block ids.
	 */
	private class AcceptBookClickListener implements View.OnClickListener {
		private Context mContext;

		public AcceptBookClickListener(Context context) {
			mContext = context;
		}

		public void onClick(View v) {
			PresentBookInfoContent info = (PresentBookInfoContent) v.getTag();
			Intent intent = new Intent(mContext, BookAbstract.class);
			intent.putExtra("CONTENT_ID_TAG", info.getContentId());
			intent.putExtra("PAGE_ID_TAG", mPageId);
			intent.putExtra("BLOCK_ID_TAG", mBlockId);
			mContext.startActivity(intent);
		}
	}
	
	private void showCancelView(){
		mCancelLayout.setVisibility(View.VISIBLE);
		// The second line of cancel text is hidden under the WIFI or NET proxy types and shown for
		// any other type.
		if( ( CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI ) || ( CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NET ) )
		{
			mCancelViewText.setVisibility(View.GONE);
		}else{
			mCancelViewText.setVisibility(View.VISIBLE);
		}
	}
}
