/*
 * Displays the details of one order whose id comes from the launching intent: a loading view is
 * shown first, request 115 is sent through CM_Utility.Get, and handleResult parses the returned
 * XML into an OrderInfo_Main and then builds and fills the order layout. onCreate, onResume,
 * sendRequest and handleResult share the mNeedUpdate, mGetDataSuccess and mIsPageCache flags,
 * which decide when a request is sent and which progress dialog is shown. The static mSelf holds
 * the current instance: onCreate finishes any earlier one, and onDestroy clears it. mOrderInfo
 * must be set before initialView, and initialView must run before initialData, because each step
 * reads what the one before it set.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.common.StringUtil;
import com.renvilia.reader.ui.content.OrderInfo_Main;
import com.renvilia.reader.ui.content.OrderInfo_XMLDataParser;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.LinkedList;

public class OrderInfo extends ScreenManager{
	
	private static final String Tag = "OrderInfo";
	public  static final String ORDERID = "ORDERID";
	private static ProgressDialog mDialog = null;
	/**
	 * Queue shared across instances; the no-network path in onCreate, the "-2" response path and
	 * the no-network path in handleResult each remove its head before finishing.
	 */
	private static LinkedList<String> mRequestOrderList = new LinkedList<String>();
	/**
	 * Shown by sendRequest when order data has already loaded; cancelling it finishes the screen
	 * only if the pending request was a page-cache one.
	 */
	public 	ProgressAlertDialog dialog;
	/**
	 * Shown for the first load; cancelling it always clears mSelf and finishes the screen.
	 */
	public  ProgressAlertDialog dialogLoading;
	/**
	 * False means the next onResume sends a request; sendRequest sets it to true, and the cancel
	 * actions reset it to false.
	 */
	private boolean mNeedUpdate =  false;
	/**
	 * Set to 1 once onCreate has built the dialogs and reset to 0 in onDestroy; status() returns
	 * it.
	 */
	private int status = 0;
	protected static OrderInfo mSelf;
	private TextView mBindId;
	private TextView mOrderStatus;
	private TextView mCpNameTitle;
	private TextView mTakeDeliveryMan;
	private TextView mTakeDeliveryAddr;
	private TextView mTakeDeliveryPhone;
	private TextView mTakeDeliveryPostal;
	private TextView mTakeDeliveryPayMode;
	private TextView mTakeDeliveryInvoice;
	private TextView mTotalFee;
	private TextView mCpName;
	private TextView mDeliverFee;
	private TextView mOrderid, mCancelViewText;
	private Button mLogisticsButton;
	public  GoodList mGoodList;
	private LinearLayout mLinearLayout;
	private ScrollView mScrollView;
	/**
	 * Becomes true after a successful parse; sendRequest uses it to choose between dialogLoading
	 * and dialog.
	 */
	private boolean mGetDataSuccess = false;
	private String mOrderId;
	public ErrorDialog errorDialog = null;
	private OrderInfo_Main mOrderInfo;
	public final static String SPECIAL_AREA_ID = "SpecialArea_ID";
	private String mPaperbookpriceUnits;
	private String mDeliveryInvoice;
	private LinearLayout mTakeDeliveryInvoiceLayout;
	/**
	 * Records the isPageCache flag of the latest sendRequest, so the cancel action and the retry
	 * callback know whether to finish.
	 */
	private boolean mIsPageCache;
	public final static String ORDER_ORDER_ID_TAG = "ORDER_ORDER_ID_TAG";
	OrderInfo_XMLDataParser xml_Parser;
	/**
	 * These four hold the address parts after normalisation; initialData concatenates them into
	 * the delivery address.
	 */
	String mGetCityName ="";
	String mGetAddress ="";
	String mGetProvinceName ="";
	String mGetAreaName ="";
	
	/**
	 * Set by a back-key press and read on release, so the screen finishes only when both the press
	 * and the release arrive here.
	 */
	private boolean mIsKeyDown = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Keeps a single live order screen by finishing an earlier instance before this one
		// replaces it in mSelf.
		if(mSelf != null && mSelf != this)
		{
			mSelf.finish();
			mSelf = null;
		}
		mSelf = this;
		errorDialog = new ErrorDialog(this);
		// mOrderId is read here, before the network check, because sendRequest needs it for the
		// file lookup and the request parameters.
		getIntentData();
		// On this branch the screen finishes without creating either progress dialog.
		if(!isNetworkAvailable(this)){
			mRequestOrderList.poll();
			Toast.makeText(this, R.string.server_response_error, Toast.LENGTH_SHORT).show();
			this.finish();
		}
		else{
			dialog = new ProgressAlertDialog(this);
	        dialog.initDialog();
	        dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
				
				@Override
				public void cacel() {
					mNeedUpdate = false;
					if (mIsPageCache){
						mSelf = null;
						finish();
					}
				}
			});
	        
	        dialogLoading = new ProgressAlertDialog(this);
	        dialogLoading.initDialog();
	        dialogLoading.setCancelAction(new ProgressAlertDialog.CancelAction() {
				
				@Override
				public void cacel() {
					mSelf = null;
					finish();
				}
			});
	        dialogLoading.show();
	        // mNeedUpdate is set to false so that the onResume that follows onCreate sends the
	        // first request.
	        status = 1;
			mNeedUpdate = false;
			mSelf = this;
		}	
	}
	
	private void getIntentData(){
		Intent intent = getIntent();
		mOrderId = intent.getStringExtra(ORDER_ORDER_ID_TAG);
		NLog.e(Tag, "mOrderId , intent first get" + mOrderId);
	}
	
	/**
	 * Returns true only when airplane mode is off or the proxy type is PROXY_WIFI, and the stored
	 * login mode is false; in every other case it returns false.
	 */
	private boolean isNetworkAvailable(Activity mActivity)
	{
		boolean mLoginMode = false;
		if((Settings.System.getInt(this.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 0) || 
			CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI)
				
	   {
		 ReaderPreferences.load(mActivity);
		 mLoginMode = !ReaderPreferences.getLoginMode();
	   }
		return mLoginMode;
	}
	
	public int status()
	{
		return status;
	}
	
	public static OrderInfo Instance()
	{
		return mSelf;
	}
	
	/**
	 * Requires mOrderInfo and the views that initialialView looks up. Each adapter row is inflated
	 * and added to mLinearLayout, so the goods become part of the surrounding scroll view and are
	 * not shown in a separate list.
	 */
	private void initialData(){
		mGoodList = new GoodList(this, mOrderId, mOrderInfo.getmBlockList(), true, false);
    	ListAdapter adapter = mGoodList.mAdapter;
        for (int ii = 0; ii < adapter.getCount(); ii++) {
            View view = adapter.getView(ii, null, null);
            view.setFocusable(false);
            mLinearLayout.addView(
                    view);
        }
    	NLog.i(Tag, "adapter.getCount= " + adapter.getCount());
        // Status "1" shows the logistics button, "3" hides it, and "2" only sets the text, so the
        // button keeps its layout visibility.
        if(mOrderInfo.getStatus().equalsIgnoreCase("1")){
        	mOrderStatus.setText(R.string.book_store_order_trading);
        	mLogisticsButton.setVisibility(View.VISIBLE);
        }
        if(mOrderInfo.getStatus().equalsIgnoreCase("2")){
        	mOrderStatus.setText(R.string.uncompleted_order);
        }
        if(mOrderInfo.getStatus().equalsIgnoreCase("3")){
        	mLogisticsButton.setVisibility(View.GONE);
        	mOrderStatus.setText(R.string.completed_order);
        }
        mLogisticsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOrderid != null){
					Intent intent = new Intent(mContext, LogisticsInfo.class);
					intent.putExtra(ORDERID , mOrderId);
					startActivity(intent);
				}

			}
		});
        mPaperbookpriceUnits = this.getResources().getString(R.string.shoppingcart_price2);
        mCpNameTitle.setText(mOrderInfo.getCpName() + this.getResources().getString(R.string.order_text));
        mBindId.setText(mOrderInfo.getMsisdn());
        mTakeDeliveryMan.setText(mOrderInfo.getmPersonInfo().getName());

        // Each address part counts as empty when it is null, empty, or the literal text "null".
        // For example, province "null" with city "C" and address "A" gives "CA".
        if(mOrderInfo.getmPersonInfo().getProvinceName() == null || 
 				mOrderInfo.getmPersonInfo().getProvinceName().equalsIgnoreCase("null") ||
 				mOrderInfo.getmPersonInfo().getProvinceName().equalsIgnoreCase("")){
        		mGetProvinceName = "";
        	}else{
        		mGetProvinceName = mOrderInfo.getmPersonInfo().getProvinceName();
        	}
        if(mOrderInfo.getmPersonInfo().getCityName() == null || 
				mOrderInfo.getmPersonInfo().getCityName().equalsIgnoreCase("null") ||
				mOrderInfo.getmPersonInfo().getCityName().equalsIgnoreCase("")){
    		mGetCityName = "";
    	}else{
    		mGetCityName = mOrderInfo.getmPersonInfo().getCityName();
    	}
        if(mOrderInfo.getmPersonInfo().getAreaName() == null || 
				mOrderInfo.getmPersonInfo().getAreaName().equalsIgnoreCase("null") ||
				mOrderInfo.getmPersonInfo().getAreaName().equalsIgnoreCase("")){
    		mGetAreaName = "";
    	}else{
    		mGetAreaName = mOrderInfo.getmPersonInfo().getAreaName();        		
    	}
        if(mOrderInfo.getmPersonInfo().getAddress() == null || 
				mOrderInfo.getmPersonInfo().getAddress().equalsIgnoreCase("null") ||
				mOrderInfo.getmPersonInfo().getAddress().equalsIgnoreCase("")){
    		mGetAddress = "";
    	}else{
    		mGetAddress = mOrderInfo.getmPersonInfo().getAddress();
    	}

        mTakeDeliveryAddr.setText(mGetProvinceName + mGetCityName + mGetAreaName + mGetAddress);
        mTakeDeliveryPhone.setText(mOrderInfo.getmPersonInfo().getPhone());
        mTakeDeliveryPostal.setText(mOrderInfo.getmPersonInfo().getZipCode());
        mTakeDeliveryPayMode.setText(mOrderInfo.getReceiverType());
        mTakeDeliveryInvoice.setText(mOrderInfo.getReceiptName());

        // The fee is converted with StringUtil.unitConversion, and then the price-unit string is
        // appended.
        mTotalFee.setText(StringUtil.unitConversion(mOrderInfo.getTotalFee()) + mPaperbookpriceUnits);
        mCpName.setText(mOrderInfo.getCpName());
        // Produces fee, units, an opening bracket, the freight description and a closing bracket,
        // with the two brackets taken from string resources.
        mDeliverFee.setText(StringUtil.unitConversion(mOrderInfo.getDeliverFee()) + mPaperbookpriceUnits + this.getResources().getString(R.string.open_brace) + mOrderInfo.getFeightDesc() + this.getResources().getString(R.string.close_brace));
        mOrderid.setText(mOrderInfo.getCpOrderId());
		
		NLog.i(Tag, "initData");
	}
		
	/**
	 * Replaces the loading layout with the order layout. It reads mOrderInfo's receipt name, so it
	 * must run after parsing. The invoice row is hidden when that name is null or empty.
	 */
	private void initialView(){
		NLog.i(Tag, "init View");
		setContentView(R.layout.cm_bookstroe_order_info);	
		mLinearLayout = (LinearLayout) findViewById(R.id.list_layout_1);
		mCpNameTitle = (TextView) findViewById(R.id.chapter_list_title);
		mBindId = (TextView) findViewById(R.id.bind_id);
		mOrderStatus = (TextView) findViewById(R.id.order_status);
		mTakeDeliveryMan = (TextView) findViewById(R.id.take_delivery_man);
		mTakeDeliveryAddr = (TextView) findViewById(R.id.take_delivery_addr);
		mTakeDeliveryPhone = (TextView) findViewById(R.id.take_delivery_phone);
		mTakeDeliveryPostal = (TextView) findViewById(R.id.take_delivery_postal);
		mTakeDeliveryPayMode = (TextView) findViewById(R.id.take_delivery_pay_mode);
		mTakeDeliveryInvoice = (TextView) findViewById(R.id.take_delivery_invoice);
		mTotalFee = (TextView) findViewById(R.id.totalFee);
		mCpName = (TextView) findViewById(R.id.cpName);
		mDeliverFee = (TextView) findViewById(R.id.deliverFee);
		mOrderid = (TextView) findViewById(R.id.order_id);
		mLogisticsButton = (Button) findViewById(R.id.logistics_button);
		mDeliveryInvoice = mOrderInfo.getReceiptName();
		mTakeDeliveryInvoiceLayout = (LinearLayout) findViewById(R.id.take_delivery_invoice_layout);
		if(mDeliveryInvoice == null || mDeliveryInvoice.length() == 0){
			mTakeDeliveryInvoiceLayout.setVisibility(View.GONE);
		}
	}
	
	private void dismissDialogs(){
		if(dialog != null){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
		if(dialogLoading != null){
			if(dialogLoading.isShowing()){
				dialogLoading.dismiss();
			}
		}
	}
	
	@Override
	protected void onResume() {
        // Runs only when no request is outstanding. The hint text in the loading view is hidden
        // for the WIFI and NET proxy types and shown for every other proxy type.
        if (!mNeedUpdate) {
            setContentView(R.layout.loading_data_cancel_view);
            mCancelViewText = (TextView) findViewById(R.id.loading_data_cancel_view2);
            if((CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI)
            		||(CM_Utility.getProxyType()== CM_ConstDef.CM_ProxyType.PROXY_NET)){
            	mCancelViewText.setVisibility(View.GONE);
            }else{
            	mCancelViewText.setVisibility(View.VISIBLE);
            }
            // true marks the request as a page-cache request, so cancelling or failing to
            // reconnect finishes the screen.
            sendRequest(true);
        }
        
        // Clears the shared isScreenOn flag whenever this screen resumes.
        if (CM_Utility.isScreenOn) {
            CM_Utility.isScreenOn = false;
        }
        super.onResume();
    }
	
    public static void dismissDialog(){
    	if (mDialog != null) { 
        	if (mDialog.isShowing()) {
        		mDialog.dismiss();
        	}
        }
    }
    
    /**
     * Aborts with a toast and closes both dialogs when airplane mode is on. Before the first
     * successful load it shows dialogLoading. Afterwards it shows dialog, except when dialog is
     * already up or a cached file exists, in which case dialog is shown only for a request that is
     * not a page-cache one and only if it is not already showing.
     */
    private void sendRequest(boolean isPageCache)
    {
    	// Checked before the request is sent, so it reflects whatever cache file exists at that
    	// moment.
    	boolean isfileExist = CM_Utility.isFileExist(115, CM_ActivityList.BOOK_ORDER_ACTIVITY, mOrderId); 
    	boolean isDialogOn = dialog.isShowing();
    	mIsPageCache = isPageCache;
    	 if(AirplaneMode.isAirplaneModeOn(this)) {
    		 Toast.makeText(this, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
    		 dismissDialogs();
    		 return;
    	 }
    	if(mGetDataSuccess){
    		if(isDialogOn ||isfileExist){
    			if (!isPageCache){        	//如果不是从离线或是缓存过来检测
    				if(!isDialogOn){        	//如果对话框正在显示，不进行任何操作
    					dialog.show();
    				}
    			}
    		}else{
    			dialog.show();
    		}
    	}else{
    		dialogLoading.show();
    	}
		// Set before the request so that a resume during the request does not send a second one.
		mNeedUpdate = true;
	    CM_Utility.Get(115, CM_Utility.buildGetBookOrderInfoParam(mOrderId), CM_ActivityList.BOOK_ORDER_ACTIVITY,isPageCache,mOrderId);
	    NLog.i(Tag, "get Request");
    }
	
	/**
	 * Request 0 is ignored and returns true. Responses "-1" and "7071" open one shared disconnect
	 * dialog, whose callback retries as a non-page-cache request or finishes a page-cache screen.
	 * Response "-2" finishes the screen. For request 115, a null or "0" status is parsed as
	 * success, and any other status finishes the screen and returns false.
	 */
	public synchronized boolean handleResult(int request)
	{
		if(request == 0)
			return true;
		
		String status = CM_Utility.getResponseCode(request);
		NLog.i(Tag, "handleResult get status = " + status);
		NLog.i(Tag, "handleResult get request = " + request);
		NLog.i(Tag, "handleResult get status second= " + status);
		if(status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))) {   
			dismissDialogs();
    		// Avoids stacking a second disconnect dialog when one is already open.
    		if(!ErrorDialog.isDisconnectDialogShowing()){
    			new ErrorDialog(this).showDisconnectDialog(true, status, new ErrorDialogCallback() {
				
    				public void resendRequest(boolean isConnected) {
    					if (isConnected) {
						
    						if (request == 115) {
    							// A retry passes false, so sendRequest treats it as a user refresh
    							// and not as a page-cache load.
    							sendRequest(false);
    						}
    					} else {
    						if (request == 115) {
    							if (mIsPageCache) {
    								finish();
    							}
    						}
    					}
    				}
			});
    		}
		}else{
			NLog.i(Tag, "handleResult get request Third = " + request);
	    	if(status!=null && status.equals("-2"))
	    	{
				dismissDialogs();
	    		mRequestOrderList.poll();
	    		Toast.makeText(this, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
	    		this.finish();
	    		return true;
	    	}
	        
			if (request == 115) {
				
				if(!isNetworkAvailable(this)){
					mRequestOrderList.poll();
					Toast.makeText(this, R.string.server_response_error, Toast.LENGTH_SHORT).show();
	    			this.finish();
	    			return true;
				}
				else{
					if(status == null || status.equalsIgnoreCase("0")){
						XML.Doc doc = CM_Utility.getSaxData(request, mOrderId);
						if(doc==null){
							NLog.i(Tag, "doc = null");
						}
						if (null == doc) {
							dismissDialogs();
							mGetDataSuccess = false;
							NLog.i(Tag, "doc = null  jump into if()");
							Toast.makeText(this, R.string.client_tip_message_1,
									Toast.LENGTH_LONG).show();
							finish();
							return true;
						}
						else{
							// The layout is built before initialData fills it; the dialogs are
							// closed only after the content is in place.
							OrderInfo_XMLDataParser xml_Parser = new OrderInfo_XMLDataParser(doc);
					    	mOrderInfo = xml_Parser.getContentInfo();
							initialView();
							initialData();
							dismissDialogs();
							mGetDataSuccess = true;	
					    	mScrollView = (ScrollView) findViewById(R.id.order_info_scrollview);
					    	// Brings the new content back to the top after the view was replaced.
					    	mScrollView.scrollTo(0,0);
						}
					}
					else{
						dismissDialogs();
						// No toast is shown when the response info is null, empty, or the literal
						// "null".
						if(CM_Utility.getResponseInfo(status) != null){
					    	if(!"".equals(CM_Utility.getResponseInfo(status)))
					    		if("null".equals(CM_Utility.getResponseInfo(status)));
					    	    else
					    	    	Toast.makeText(this, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
					    }
						NLog.i(Tag, "status !== 0");
						finish();
						return false;
					}
				}	
			}				
		}
        return true;
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		status = 0;
		mOrderId = null;
		// The check ensures that an older instance being destroyed does not clear a newer instance
		// that has already taken mSelf.
		if(mSelf == this){
			mSelf = null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN){
			if(RecipientInfo.Instance() != null){
				RecipientInfo.Instance().finish();
			}
			if(AddressManagement.Instance() != null){
				AddressManagement.Instance().finish();
			}
			super.popAllRecipientInfoExceptOne();
			flag = true;
			mIsKeyDown = true;
		}
		else{
			flag = super.onKeyDown(keyCode, event);
		}		
		return flag;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP){
			// A back release whose matching press was not received here is consumed without
			// finishing the screen.
			if(mIsKeyDown){
				mIsKeyDown = false;
				finish();
			}
			flag = true;
		}
		else{
			flag = super.onKeyUp(keyCode, event);
		}		
		return flag;
	}
	

}
