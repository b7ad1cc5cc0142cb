/*
 * Shows a book's chapter list, fetched by sending list request 78 for the content id from the
 * launching intent, and lets the user subscribe to and open a chapter in BookReader. Replies come
 * back through handleResult, which dispatches on request code and server status: list replies go
 * through parseData into mFascicleInfos and then initView builds one FascicleItemBlock row per
 * chapter. Subscription replies (51) lead to startReading, which uses the ids stored by
 * setOperatingFasID. The static mSelf keeps one live instance, reachable through Instance(), and
 * several failure paths also finish the BookReader instance.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.block.FascicleItemBlock;
import com.renvilia.reader.ui.book.BookReader;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;

/**
 * 章节列表
 */
public class FascicleList extends ScreenManager {

	private static final String TAG = "FascicleList";
	
	public static final int MENU_BOOKSTORE = 2;
	public static final int MENU_RANK = 4;  //排行榜
	public static final int MENU_MYSPACE = 5;  //我的空间
	public static final int MENU_DOWNLOAD_LIST = 3;
	
	
	private static final int MENU_REFRESH = 0;
    private static final int MENU_JUMPPAGE = 1;  
    
    public static final String CONTENT_ID_TAG = "CONTENT_ID_TAG";
    public static final String CATALOG_ID_TAG = "CATALOG_ID_TAG"; 
    public static final String BOOK_NAME_TAG = "BOOK_NAME_TAG"; 
   
	public static final String CONTENT_TYPE_TAG = "CONTENT_TYPE_TAG";
	
    public static String COME_FROM_BOOKREADER_TAG = "COME_FROM_BOOKREADER_TAG"; 
   
	/**
	 * Filled by parseData and read by initView; parseData clears it only after the total count
	 * checks pass.
	 */
	private ArrayList<FascicleInfo> mFascicleInfos = new ArrayList<FascicleInfo>();
	private String mPayAllChapterAlertText;
	
	private String mContentID;
	private String mCatalogID;
	private String mBookName;
	public static boolean hadClickProductFasic = false;
	/**
	 * Chapter and product ids recorded by setOperatingFasID; startReading sends them, with null
	 * replaced by an empty string.
	 */
	private String mOperatingFasID;
	private String mOperatingProductID;
	
	private String mBigLogo;
	private String mBlockId;
	private String mPageId;
	
	//真个章节的总数
	private int mTotalCount = 0;
	//下标从0开始
	private int mPageID = 0;
	/**
	 * Number of pages of DEFAULT_RECORD_NUM chapters, computed by parseData and passed to the
	 * page-jump dialog.
	 */
	private int mTotalPages = 0 ;
	private int mCountPerPage = 0;
	
	/**
	 * Page size of each list request: page index p asks for records starting at p*9999+1, so page
	 * 0 starts at 1 and page 1 at 10000.
	 */
	private static final int DEFAULT_RECORD_NUM = 9999;
	
	/**
	 * The single live instance: onCreate finishes any earlier one, and onDestroy clears it only
	 * when it still points to this activity.
	 */
	private static FascicleList mSelf = null;

	private LinearLayout mLinearLayout;
	
	private boolean mFlag;
	private boolean mFirst = false;
	
	/**
	 * Progress dialog handed to every chapter row; handleResult dismisses it when a 51 reply or a
	 * disconnect status arrives.
	 */
	private ProgressDialog mDialog;
	/**
	 * Progress dialog shown during list requests; created once and reused by later sendRequest
	 * calls.
	 */
	private ProgressAlertDialog dialog;
	private String mContentType;
	
	/**
	 * Static, so it holds the flag from the most recent launch; each row is built with it.
	 */
	private static boolean mComefromBookReader = false;
	/**
	 * Stays true until the first list reply with status "0" is processed; until then, cancelling
	 * or failing closes this screen and BookReader.
	 */
	private boolean mIsFirstIn = true;
	/**
	 * 1 between onCreate and onDestroy, 0 otherwise; read through status().
	 */
	private int status = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Closes an earlier chapter list so that only one instance is alive at a time.
		if (mSelf != null){
			mSelf.finish();
			mSelf = null;
		}
		mFlag = true;
		
		// A window feature must be requested before setContentView, so these three calls must stay
		// in this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.book_main_page);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.search_result_title);
		((TextView)findViewById(R.id.search_result_title)).setText(R.string.fascicle_list_title);
		
		mDialog = new ProgressDialog(FascicleList.this);
		mDialog.setMessage(getString(R.string.boutique_reserve_progress_info));
		mDialog.setIndeterminate(true);
		mDialog.setCancelable(true);
		mDialog.setMax(5);
	
		mLinearLayout = (LinearLayout)this.findViewById(R.id.book_main_page_layout);
		// Must run before sendRequest, which needs mContentID.
		getIntentData();
		mSelf = this;
		status = 1;
		mFirst = true;
		sendRequest() ; 
	}
	
	@Override 
	public void onDestroy() {
		super.onDestroy();
		status = 0;
		if (mSelf == this){
			mSelf = null;
		}
		
		if (mFascicleInfos != null && !mFascicleInfos.isEmpty())
		{
			mFascicleInfos.clear();
			mFascicleInfos = null;
		}
		
		if (dialog != null){
			if (dialog.isShowing()){
				dialog.dismiss();
			}
			dialog = null;
		}	
		mPageId = null; 
		mBlockId = null; 
	}
	
	/**
	 * Reads the book name under the key "BOOKNAME_TAG", the same key startReading uses when
	 * passing it on to BookReader.
	 */
	private void getIntentData()
	{
		Intent intent = getIntent();
		mContentID = intent.getStringExtra(CONTENT_ID_TAG);
		mCatalogID = intent.getStringExtra(CATALOG_ID_TAG);
		mBookName = intent.getStringExtra("BOOKNAME_TAG");
		mContentType = intent.getStringExtra(CONTENT_TYPE_TAG);
		mComefromBookReader = intent.getBooleanExtra(COME_FROM_BOOKREADER_TAG, false); 
		mBigLogo = intent.getStringExtra("BIG_LOGO_TAG"); 
		mPageId = intent.getStringExtra("PAGE_ID_TAG");
		mBlockId = intent.getStringExtra("BLOCK_ID_TAG");
	}
	
	/**
	 * Shows the progress dialog, marks a request as pending by clearing mFlag, and requests page
	 * mPageID; the reply arrives in handleResult with request 78.
	 */
	private void sendRequest()
	{
		if(dialog == null)
		{
			dialog = new ProgressAlertDialog(this);
			dialog.initDialog(); 
			dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
				
				// Cancelling before the first list arrives leaves both this screen and the reader;
				// later cancels only set mFlag, so handleResult drops the late reply.
				@Override
				public void cacel() {
					if (mIsFirstIn){
						finish();	
						if (BookReader.Instance() != null){
							BookReader.Instance().finish();	
						}
					}else{
						mFlag = true; 
					}	
				}
			});
		}
		dialog.show();
		
		mFlag = false;
		CM_Utility.Get(78,
				CM_Utility.buildGetFascicleListParam(this.mContentID, mPageID*DEFAULT_RECORD_NUM+1, DEFAULT_RECORD_NUM), CM_ActivityList.FASCICLE_LIST);		
	}
	
	public static FascicleList Instance() {
		return mSelf;
	}
	
	/**
	 * Old rows are removed only when there are new entries, so an empty result leaves the previous
	 * rows on screen; the view then scrolls back to the top.
	 */
	private void initView()
	{
		
		if(mFascicleInfos != null && mFascicleInfos.size() > 0)
			 mLinearLayout.removeAllViews();
		
		if(mFascicleInfos != null && mFascicleInfos.size() > 0)
		{
			for(int i = 0; i < mFascicleInfos.size(); ++i)
			{
				FascicleItemBlock fIBlock = new FascicleItemBlock(this, mDialog, mContentType,
						mContentID, mCatalogID, mFascicleInfos.get(i).fascicleID,
						mFascicleInfos.get(i).feeDescription, mFascicleInfos.get(i).productID, mComefromBookReader, 
						mFascicleInfos.get(i).isOrder,mBookName,mBigLogo);
				NLog.d(TAG, "mContentType: "+ mContentType);
			
				mLinearLayout.addView(fIBlock.getView());
			}
		}
		
		findViewById(R.id.book_main_page_scrollview).scrollTo(0, 0);
		if(mFirst)
		{
			mFirst = false;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = super.dispatchTouchEvent(ev);
		
		return ret;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		// Back also finishes a live BookReader before the default handling closes this screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (BookReader.Instance()!= null){
				BookReader.Instance().finish(); 
			} 
		}else if(keyCode == KeyEvent.KEYCODE_MENU){
				// Consumes the menu key, so the default handling never runs for it.
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_MYSPACE:
			{
				final Intent intent = new Intent(this, MySpaceActivity.class);
				startActivity(intent);
				break;				
			}			
			case MENU_BOOKSTORE:
			{
				final Intent intent = new Intent(this, BookstoreActivity.class);
				startActivity(intent);
				break;				
			}	
			case MENU_RANK:
			{
				final Intent intent = new Intent(this, RankListActivity.class);
				startActivity(intent);
				break;				
			}	
			case MENU_DOWNLOAD_LIST:
			{				
				// Finishes this list before opening the bookstore with both download flags set.
				final Intent intent = new Intent(mContext, BookstoreActivity.class);
				intent.putExtra("DOWNLOADFLAG", true);
				intent.putExtra("DOWNLOADMENU", true);
				finish();
				startActivity(intent);
				break;
			}
			case MENU_REFRESH:
			{
				sendRequest();
				break;
			}
			case MENU_JUMPPAGE:
			{
				// The jump dialog is given mTotalPages; pages in it are numbered from 1.
				final PageJumpAlertDialog alert = new PageJumpAlertDialog(this, mTotalPages);
			  alert.setJumpAction(new PageJumpAlertDialog.JumpAction(){
	          		
	          		@Override
	          		public void pagJump(){
	              	                	
						final int pageNum = alert.getJumpPageNumber();
						final int tempPagetID = mPageID + 1;   //mPageID --> 下标从0开始  
					
						if(tempPagetID != pageNum){
							
							// Converts the 1-based page number to the 0-based mPageID; no request
							// is sent when the chosen page is already shown.
							mPageID = pageNum - 1 ; //下标从0开始
							sendRequest();
						}
	          		}
				});
				break;
			}	
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * One chapter as parsed from the list reply; isOrder stays false when the reply has no
	 * readable isOrdered value.
	 */
	static class FascicleInfo {
		String fascicleID;
		String productID;
		String feeDescription;
		
		boolean isOrder;  //是否已经订阅
	}	
	/**
	 * Returns false only for a missing reply or status and for a failed list reply; the checks run
	 * in order: stale reply, missing status, disconnect statuses, "-2", then per-request handling.
	 */
	public boolean handleResult(int request)
	{
		// mFlag is true while no list request is pending, or after the user cancelled one. Any
		// reply other than a subscription reply that arrives then is ignored.
		if (mFlag && request != 51){
			return true;
		}
		String Status = CM_Utility.getResponseCode(request);
		NLog.e(TAG,"handleResult Status: " + Status);
			
		// No request code or no status is handled as a failure: an error dialog is shown and both
		// this screen and BookReader are closed.
		if ( (request == 0) || (Status == null) )
		{	
			dialog.dismiss();
			new ErrorDialog(this).showErrorDialog(false); 
			finish(); 
			if (BookReader.Instance() != null){
				BookReader.Instance().finish(); 
			}
			return false;
		}
		
		if(Status.equalsIgnoreCase("-1") || Status.equalsIgnoreCase("7071")) 
		{
			dialog.dismiss();
			if(mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
		
			// Only one disconnect dialog is shown at a time; a second disconnect reply just
			// dismisses the progress dialogs.
			if(!ErrorDialog.isDisconnectDialogShowing())
			{
				new ErrorDialog(this).showDisconnectDialog(true, Status, new ErrorDialogCallback(){

					@Override
					public void resendRequest(boolean showResendBtn) {
						if (showResendBtn) // reconnected: request the list again
						{
							// Only a list request made before the first list has arrived is sent
							// again, with the same page parameters as sendRequest.
							if ((request == 78) && mIsFirstIn)
							{
								dialog.show();
								CM_Utility.Get(78,
										CM_Utility.buildGetFascicleListParam(FascicleList.this.mContentID,
												mPageID * DEFAULT_RECORD_NUM + 1, DEFAULT_RECORD_NUM), CM_ActivityList.FASCICLE_LIST);
							}
						} else // reconnect cancelled: leave the list
						{
							// BookReader is finished only when its own status() is non-zero.
							if ((request == 78)
									&& mIsFirstIn) {
								if (BookReader.Instance() != null
										&& BookReader.Instance().status() != 0) {
									BookReader.Instance().finish(); 
								}

								FascicleList.this.finish();
							} 
						}
					}					
				});
			}
			
			return true;
		}
		else if(Status.equals("-2"))
		{
			// Status "-2" shows the server's message for it and closes both screens, but returns
			// true.
			dialog.dismiss();
			Toast.makeText(this, CM_Utility.getResponseInfo(Status), Toast.LENGTH_SHORT).show();
			finish(); 
			if (BookReader.Instance() != null){
				BookReader.Instance().finish(); 
			}
			return true; 
		}

		switch(request)
		{
		case 78:
		{
			// Any list status other than "0" shows its message and closes both screens.
			if (!Status.equalsIgnoreCase("0"))
			{
				dialog.dismiss();
				Toast.makeText(this, CM_Utility.getResponseInfo(Status), Toast.LENGTH_SHORT).show();
				finish(); 
				if (BookReader.Instance() != null){
					BookReader.Instance().finish(); 
				}
				return false;
			}
			XML.Doc doc = CM_Utility.getSaxData(request, "null");
			if (doc != null)
			{
				parseData(doc);
			}
			// Runs even when no document was returned, which redraws the current entries.
			initView();	
			if (this.dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
			}
			if (mIsFirstIn){
				mIsFirstIn = false; 
			}
		} break;
			
		case 51:
		{	
			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
			if (Status.equalsIgnoreCase("0"))
			{
				Toast.makeText(this, getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT).show();
				startReading(); 
			}
			else if(Status.equalsIgnoreCase("2022") || Status.equalsIgnoreCase("2017")){
				try {
					mPayAllChapterAlertText   = CM_Utility.getResponseInfo("2022");
				} catch (Exception e) {
					e.printStackTrace();
				}
				showPayAllChapterAlert();
			}
			else if(Status != null && Status.equalsIgnoreCase("2049")){
				Toast.makeText(this,getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(this, CM_Utility.getResponseInfo(Status), Toast.LENGTH_SHORT).show();
			}
		} break;		
		}	
		return true;
	}
	
	
	private void showPayAllChapterAlert(){
		if(mPayAllChapterAlertText  == null || mPayAllChapterAlertText.length() <= 0 ){
			mPayAllChapterAlertText = getString(R.string.alert_pay_all_chapter);
		}
		final LayoutInflater inflater = LayoutInflater.from(FascicleList.this);
		final View view = inflater.inflate(R.layout.alert_dialog_no_title, null);
		TextView alertText = (TextView)view.findViewById(R.id.alert_text);
		ImageView alertIcon = (ImageView)view.findViewById(R.id.alert_icon);
		alertText.setText(mPayAllChapterAlertText);
		alertIcon.setImageResource(R.drawable.cmcc_dialog_information);
		// Non-cancelable alert: the positive button calls startReading, the negative one only
		// closes it.
		new AlertDialog.Builder(FascicleList.this)
	    .setView(view)
	    .setPositiveButton(R.string.btn_start_reading, new DialogInterface.OnClickListener() {           
	         public void onClick(DialogInterface dialog, int whichButton) {
	        	 startReading();
	         }
	     })                
	    .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {           
	         public void onClick(DialogInterface dialog, int whichButton) {
	         }
	     })
	    .setCancelable(false)
        .show(); 
	}
	
	
	
	/**
	 * Stores the chapter and product that the next startReading call subscribes to and opens.
	 */
	public void setOperatingFasID(String id, String productID)
	{
		mOperatingFasID = id;
		mOperatingProductID = productID;
	}
	private void startReading(){
	    String mOperatingFas = "";
		if(mOperatingFasID != null)
		{
			mOperatingFas = mOperatingFasID;
		}
		String mOperatingPro = "";
		if(mOperatingProductID != null)
		{
			mOperatingPro = mOperatingProductID;
		}
		
		// Sends request 77 and opens BookReader at once without waiting for its reply; this screen
		// then finishes.
		CM_Utility.Get(77,
        		CM_Utility.buildSubscribeContentParam2(mOperatingPro, mContentID, null, mOperatingFas, mCatalogID, 0), CM_ActivityList.READ_ONLINE);
        
        NLog.e("FascicleList", "startSendSubscribe: send Request reading");
		final Intent intent = new Intent(FascicleList.this, BookReader.class);
	 	intent.putExtra("CONTENT_ID_TAG", mContentID);
	 	intent.putExtra("HAD_CHAPTERINFO", true);
	 	intent.putExtra("BOOKNAME_TAG", mBookName);
	 	intent.putExtra("BIG_LOGO_TAG", mBigLogo) ; 
	 	intent.putExtra("PAGE_ID_TAG", mPageId);
	 	intent.putExtra("BLOCK_ID_TAG", mBlockId);
	 	intent.putExtra("START_FROM_FASCICLE_LIST", true) ; 
	 	FascicleList.this.startActivity(intent);
	 	FascicleList.this.finish(); 
	}
	/**
	 * Returns false only when the reply has no chapter list; any other exception is logged and the
	 * method still returns true.
	 */
	public boolean parseData(XML.Doc doc)
	{
		try
		{
			String totalCount =
	                doc.get("Response.GetFascicleListRsp").get(0).
	                get("totalRecordCount").get(0).getValue();
			 mTotalCount = Integer.parseInt(totalCount);
			 
			 // Rounds up: 12 records give 0 full pages plus 1, so 1 page; 10000 records give 2
			 // pages.
			 mTotalPages = mTotalCount / DEFAULT_RECORD_NUM;
			 if (mTotalCount % DEFAULT_RECORD_NUM != 0)
				 ++ mTotalPages;

				 
			 // A zero total returns before the list is cleared, so the earlier entries stay.
			 if (mTotalCount == 0)
				return true; 
			 
			 // The last page holds the remainder: with 10000 records, page 1 holds 10000 - 9999 =
			 // 1 entry, and every other page holds 9999.
			 if (mPageID == mTotalPages - 1)
			 {
				 mCountPerPage = mTotalCount - (mTotalPages - 1)* DEFAULT_RECORD_NUM;
			 }
			 else
				 mCountPerPage = DEFAULT_RECORD_NUM;
							 
			ArrayList<XML.Doc.Element> FascicleInfoList = doc. get("Response.GetFascicleListRsp.FascicleInfoList.FascicleInfo");
			if (FascicleInfoList == null)
				return false; 
			mFascicleInfos.clear();
			// Reads exactly mCountPerPage elements from the reply, in reply order.
			for (int i = 0; i < mCountPerPage; ++ i)
			{
				XML.Doc.Element FascicleInfo1 = FascicleInfoList.get(i);
				String fascicleID = FascicleInfo1.get("fascicleID").get(0).getValue();
				String productID = FascicleInfo1.get("productID").get(0).getValue();
				String feeDescription = FascicleInfo1.get("feeDescription").get(0).getValue();
				
				// the response may lack isOrdered, so a failure here leaves it false
				boolean isOrder = false;
				try
				{
					String orderDes = FascicleInfo1.get("isOrdered").get(0).getValue();
					isOrder = Boolean.parseBoolean(orderDes);
				} catch (Exception e) {
					e.printStackTrace();
				}				
				FascicleInfo temp = new FascicleInfo();
				temp.fascicleID = fascicleID;
				temp.productID = productID;
				temp.feeDescription = feeDescription;
				temp.isOrder = isOrder;
				
				mFascicleInfos.add(temp);
			}	
		}
		catch(Exception e)
		{
			NLog.e(TAG, "parseData failed");
			e.printStackTrace();
		}
		return true; 
	}

	public int status() {
		return status; 
		
	}
}
