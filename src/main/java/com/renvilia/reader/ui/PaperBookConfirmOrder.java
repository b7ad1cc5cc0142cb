/*
 * Loads a paper-book order's confirmation details from the server, shows them, and lets the user
 * commit the order. onCreate reads the intent extras in initData, builds the views in initView,
 * then posts request 111 built from the confirm-order parameters. handleResult takes each
 * response: for 111 it fills the layout through loadingData, which also stores the order id and
 * receipt flag returned by the server; for 112 it opens OrderInfo. The commit button asks for
 * confirmation and then posts request 112 with those stored values. A static instance pointer and
 * a static queue of pending request types are exposed through Instance() and
 * pollRequestOrderList().
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.common.StringUtil;
import com.renvilia.reader.ui.content.ConfirmOrderInfo;
import com.renvilia.reader.ui.content.ConfirmOrder_XMLDataParser;
import com.renvilia.reader.ui.content.OrderInfo_GoodInfo;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * A single screen whose views stay hidden until the first confirm-order response has been parsed,
 * so the user never sees half-filled receiver or fee labels.
 */
public class PaperBookConfirmOrder extends ScreenManager{
    private static final String TAG = "PaperBookConfirmOrder";
    /**应用程序关闭功能用到的*/
    private boolean mIsKeyDown = false;
    
    /**PaperBookConfirmOrder的唯一实例*/
    private static PaperBookConfirmOrder mSelf;

    /** 提交订单加载框*/
    private ProgressDialog mAddCartProgressDialog = null;

   /**订单Id*/
    private String mOrderId = null; 
    /**收货人地址类型*/
    private String mType = null; 
    /**是否需要发票*/
    private String mIsNeedReceipt = null; 
    /**发票名称*/
    private String mReceiptName = null; 
    /**渠道号*/
    private String mChannelId = null; 
    
    /**用于发起提交订单请求*/
    private String mOrderIdForXml = null; 
    /**
     * Filled only by loadingData from the server response, together with mOrderIdForXml; both are
     * what request 112 sends, and they remain null until a 111 response has loaded.
     */
    private String mIsNeedReceiptForXml = null;
    
    /** 标记用户是否主动取消请求*/
    private  boolean mIsCancel = false;
    
    /**双击处理*/
    private boolean mIsDoubleClick = false;
       
    /**协议数据请求订单请求栈*/
    private static LinkedList<String> mRequestOrderList = new LinkedList<String>();
    
    /**
     * Shown while request 111 is pending; its cancel action sets mIsCancel and finishes the
     * screen, so handleResult ignores any response that arrives later.
     */
    private ProgressAlertDialog mProgressDialog;
    
    /**屏幕布局*/
    private ScrollView mScrollView;
    /**
     * Set INVISIBLE in initView and made VISIBLE only at the end of a successful loadingData.
     */
    private LinearLayout mLinearLayout;
    
    /** 界面状态：1 已创建，0 已销毁*/
    private int status = 0 ;
     
    /**（界面xml的内容） */
    private ConfirmOrderInfo mConfirmOrderInfo = null;
    /**（购物车商品数据）*/
    private ArrayList<OrderInfo_GoodInfo> mCardContentList = null;
    
    /**组件*/
    private TextView mConfirmOrderGalleryTitleTextView;
    /**
     * Each label below is set by loadingData as a fixed prefix string plus a server value, or the
     * prefix plus an error message when the value is empty.
     */
    private TextView mConfirmOrderNameTextView;
    private TextView mConfirmOrderAddressTextView;
    private TextView mConfirmOrderPhoneTextView;
    private TextView mConfirmOrderZipCodeTextView;
    private TextView mConfirmOrderReceiverTypeTextView;
    private TextView mConfirmOrderReceiverNameTextView;
    private TextView mConfirmOrderTotalFeeTextView;
    private TextView mConfirmOrderCpNameTextView;
    private TextView mConfirmOrderDeliverFeeTextView;
    private LinearLayout mConfirmOrderCardcontentlistLayout;
    private Button mConfirmOrderCommitButton;
    
    
    /**
     * Rebuilt on each successful load; its adapter is used only to build the rows that are copied
     * into mConfirmOrderCardcontentlistLayout.
     */
    public GoodList mGoodList;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Steps run in this order: replace any older instance, stop in airplane mode, read the
    	// extras, build the views, then send request 111.
    	super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.paper_book_confirm_order);
        
        // An earlier live instance is finished before mSelf points here, so Instance() returns the
        // newest screen.
        if (mSelf != null && mSelf != this) {
			mSelf.finish();
			mSelf = null;
		}
		mSelf = this;

        // Returning here leaves status at 0, so status() reports the screen as not created.
        if(isAirplaneMode()){
        	finish();
        	return;
        }
        status = 1;
        initData();
        // initData calls finish() when a required extra is missing; stopping here keeps the views
        // from being built and the request from being sent.
        if (isFinishing()) {
        	return;
        }
        initView();
        mProgressDialog.show();
        //发送协议请求
        CM_Utility.Post(111,CM_Utility.buildConfirmOrderParam(mOrderId, mType, mIsNeedReceipt, mReceiptName, mChannelId), CM_ActivityList.PAPER_BOOK_CONFIRM_ORDER);
        // Each posted request adds one entry to the static queue, and handleResult removes one
        // entry per answered response.
        mRequestOrderList.add(mType);
    }
    
    /**
     * 请求确认订单协议
     */
    private void sendRequest() {
		// mIsDoubleClick is set after posting and cleared by a response or by cancel, so repeated
		// retries cannot post a second 111 while one is pending.
		if (!mIsDoubleClick) {
			mIsCancel = false;
			mProgressDialog.show();
			CM_Utility.Post(111, CM_Utility.buildConfirmOrderParam(mOrderId, mType, mIsNeedReceipt, mReceiptName, mChannelId), CM_ActivityList.PAPER_BOOK_CONFIRM_ORDER);
			mRequestOrderList.add(mType);
			mIsDoubleClick = true;
		}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
		// The dialog is dismissed before its reference is dropped, so no window is left attached
		// to the destroyed activity.
		if (null != mProgressDialog) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
		// The queue is static and outlives this instance; clearing it keeps entries from a
		// destroyed screen out of the next one.
		if (null != mRequestOrderList) {
			mRequestOrderList.clear();
		}
		// status() now reports 0, so code holding the instance from Instance() can tell the screen
		// is gone.
		status = 0;
		mAddCartProgressDialog = null;
   		//屏幕布局
		mLinearLayout = null;
		mProgressDialog = null;
		mConfirmOrderCardcontentlistLayout = null;
		mScrollView = null;
		//组件
		mConfirmOrderNameTextView = null;
		mConfirmOrderAddressTextView = null;
		mConfirmOrderPhoneTextView = null;
		mConfirmOrderZipCodeTextView = null;
		mConfirmOrderReceiverTypeTextView = null;
		mConfirmOrderCpNameTextView = null;
		mConfirmOrderTotalFeeTextView = null;
		mConfirmOrderDeliverFeeTextView = null;
		mConfirmOrderCommitButton = null;
		mConfirmOrderInfo = null;
		mCardContentList = null;
    }
    
    /**  
     * 返回PaperBoopConfirmOrder的唯一实例  
     *  
     * @return mSelf  
     */  
    public static PaperBookConfirmOrder Instance() {
        // Returns the most recently created instance, or null before any onCreate has run; use
        // status() to tell whether it is still live.
        return mSelf;
    }

	/** 初始化界面间传递数据 */
	private void initData() {
		mOrderId = getIntent().getStringExtra("orderId");
		mType = getIntent().getStringExtra("type");
		mIsNeedReceipt = getIntent().getStringExtra("isNeedReceipt");
		mReceiptName = getIntent().getStringExtra("receiptName");
		// The channel id comes from CM_Utility rather than from the intent, but it is validated
		// like the extras below.
		mChannelId = CM_Utility.getChannel();
		//各数据传递完整性判断
		if (null == mOrderId || "".equals(mOrderId)) {
			// The checks run in order: the first missing value shows its own toast and finishes
			// the screen. receiptName is not checked, so it may be null.
			Toast.makeText(this, getString(R.string.paper_book_creat_order_orderId), Toast.LENGTH_LONG).show();
			finish();
		} else if (null == mType || "".equals(mType)) {
			Toast.makeText(this, getString(R.string.Paper_Book_Confirm_Order_typemesssage), Toast.LENGTH_LONG).show();
			finish();
		} else if (null == mIsNeedReceipt || "".equals(mIsNeedReceipt)) {
			Toast.makeText(this, getString(R.string.Paper_Book_Confirm_Order_isNeedReceiptmesssage), Toast.LENGTH_LONG).show();
			finish();
		} else if (null == mChannelId || "".equals(mChannelId)) {
			Toast.makeText(this, getString(R.string.Paper_Book_Confirm_Order_channelIdmesssage), Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/** （初始化界面控件） */
	private void initView() {
    	// The dialog is created here, so anything that calls mProgressDialog.show() must run after
    	// initView.
    	mProgressDialog = new ProgressAlertDialog(this);
    	mProgressDialog.initDialog();
    	mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
			@Override
			public void cacel() {
        		mIsCancel = true;
        		mIsDoubleClick = false;
        		finish();
			}
		});
    	
    	mLinearLayout = (LinearLayout) findViewById(R.id.confirm_order_layout);
    	// Hidden until loadingData has filled every label.
    	mLinearLayout.setVisibility(View.INVISIBLE);
    	mScrollView = (ScrollView) findViewById(R.id.confirm_order_scorl);
    	mConfirmOrderGalleryTitleTextView = (TextView) findViewById(R.id.confirm_order_gallery_title);
    	mConfirmOrderNameTextView = (TextView) findViewById(R.id.confirm_order_name);
    	mConfirmOrderAddressTextView = (TextView) findViewById(R.id.confirm_order_address);
    	mConfirmOrderPhoneTextView = (TextView) findViewById(R.id.confirm_order_phone);
    	mConfirmOrderZipCodeTextView = (TextView) findViewById(R.id.confirm_order_zipCode);
    	mConfirmOrderReceiverTypeTextView = (TextView) findViewById(R.id.confirm_order_receiverType);
    	mConfirmOrderReceiverNameTextView = (TextView) findViewById(R.id.confirm_order_receiptName);
    	mConfirmOrderTotalFeeTextView = (TextView) findViewById(R.id.confirm_order_totalFee);
    	mConfirmOrderCpNameTextView = (TextView) findViewById(R.id.confirm_order_cpName);
    	mConfirmOrderDeliverFeeTextView = (TextView) findViewById(R.id.confirm_order_deliverFee);
      	mConfirmOrderCardcontentlistLayout = (LinearLayout) findViewById(R.id.confirm_order_cardcontentlist_layout);
    	mConfirmOrderCommitButton = (Button) findViewById(R.id.confirm_order_commit_button);
    	// The button only opens a confirmation dialog; request 112 is posted from that dialog's
    	// positive button.
    	mConfirmOrderCommitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showUserMsgAlertDialog();
			}
		});
	}

	/**  
     * 接收处理返回的信息  
     *  
     * @param  request   (标志数据请求)  
     * @return  boolean   
     */  
    public boolean handleResult(int request) {
		// The commit progress dialog is closed first on every path, including cancelled and zero
		// requests.
		dismissCommitOrderProgressDialog();
		// 请求取消标志
		if (mIsCancel || request == 0) {
			return true;
		}
		// 错误返回判断并做相应处理，没有错误则解析数据
		final String Status = CM_Utility.getResponseCode(request);
		NLog.e(TAG, "handleResult Status: " + Status);
		// Status -1 or 7071 takes the disconnect path: the queue entry is removed, retries are
		// unlocked, and one shared disconnect dialog is shown. Its retry callback resends by
		// request code: 111 through sendRequest, and 112 by posting the commit again with the same
		// stored order id and receipt flag.
		if(null != Status && (Status.equalsIgnoreCase("-1") || Status.equalsIgnoreCase("7071"))){
			mRequestOrderList.poll();
			if (mProgressDialog.isShowing()) {
	        	mProgressDialog.dismiss();
	        }
	        mIsDoubleClick = false;
			if(!ErrorDialog.isDisconnectDialogShowing()) {
				ErrorDialog errdialog = new ErrorDialog(mContext); 
				errdialog.showDisconnectDialog(true, Status,new ErrorDialogCallback(){
					@Override
					public void resendRequest(boolean isDisplay) {
						if (isDisplay) {
				   			if (request == 111) {
				   				sendRequest();
				   			} else if (request == 112) {
				   				showCommitOrderProgressDialog(getString(R.string.postrequest_commit_order_progressdialog_messsage));
				   				CM_Utility.Post(112, CM_Utility.buildCommitOrderParam(mOrderIdForXml,
				     	    			mType, "1", mIsNeedReceiptForXml,mReceiptName), CM_ActivityList.PAPER_BOOK_CONFIRM_ORDER);
				   	    	    }
				   	        }
				   		}
				});	
			}
		}else if (!"0".equals(Status)) {
			// Any other non-zero status shows the server's message for that code, if there is one,
			// then removes the queue entry and closes the screen.
			DismissProgressDialog();
			if (null != CM_Utility.getResponseInfo(Status)
					&& !"".equals(CM_Utility.getResponseInfo(Status))) {
				Toast.makeText(this,
					CM_Utility.getResponseInfo(Status), Toast.LENGTH_SHORT).show();
			}
			mRequestOrderList.poll();
			finish();
		} else {
			// Status "0" means success; the request code picks the handling.
			switch (request) {
				case 111:
				DismissProgressDialog();
				mRequestOrderList.poll();
				mIsDoubleClick = false;
	   			// A null document shows a generic tip and leaves the layout hidden, but the queue
	   			// entry has already been removed and retries are unlocked.
	   			XML.Doc doc = CM_Utility.getSaxData(111, "null");
			   	if(doc == null) {
			   		DismissProgressDialog();
			   		Toast.makeText(this, getString(R.string.client_tip_message_3), Toast.LENGTH_LONG).show();
			   	} else {
			   		loadingData(doc);
			   		DismissProgressDialog();
			   	}
					break;
				case 112:
					DismissProgressDialog();
					mRequestOrderList.poll();
					mIsDoubleClick = false;
					// After a successful commit the user is sent to OrderInfo with the server's
					// order id under ORDER_ORDER_ID_TAG, and this screen closes.
					Toast.makeText(this, getString(R.string.paper_book_creat_order_commit), Toast.LENGTH_LONG).show();
					DismissProgressDialog();
					Intent intent = new Intent(this, OrderInfo.class);
					intent.putExtra("ORDER_ORDER_ID_TAG", mOrderIdForXml);
					startActivity(intent);
					finish();
					break;
				default:
					break;
		}
    	}
		return true;
    }
    
    /** 解析加载数据*/
    private void loadingData(XML.Doc doc) {
    	// The goods list and the order details are parsed from the same document by two separate
    	// calls.
    	ConfirmOrder_XMLDataParser bookpriceXmlParser = new ConfirmOrder_XMLDataParser();
    	mCardContentList = bookpriceXmlParser.parseCardContentListFormXml(doc);
    	mConfirmOrderInfo = bookpriceXmlParser.parseConfirmeOrderRspFromXml(doc);

    	// When the order details are missing, a toast is shown and the layout stays invisible. The
    	// stored ids stay null, so a commit posted later would send null values.
    	if(null == mConfirmOrderInfo) {
       		Toast.makeText(this, getString(R.string.client_tip_message_3), Toast.LENGTH_LONG).show();
    	}else{
    		// Each adapter row is built with getView and added straight to the LinearLayout, so
    		// every item is laid out at once inside the scroll view. Old rows are removed first so
    		// that a reload does not duplicate them.
    		if(mCardContentList.size() > 0) {
    			mConfirmOrderCardcontentlistLayout.removeAllViews();
    	    	mGoodList = new GoodList(this, mOrderIdForXml, mCardContentList, true, false);
    	    	ListAdapter adapter = mGoodList.mAdapter;
    	    	for (int ii = 0; ii < adapter.getCount(); ii++) {
    				View view = adapter.getView(ii, null, null);
    				//列表项不获取焦点
    				view.setFocusable(false);
    				mConfirmOrderCardcontentlistLayout.addView(view);
    			}
    		}
    		// The title is the cp name plus a fixed suffix; an empty cp name gives an empty title
    		// rather than the suffix alone.
    		String temp = mConfirmOrderInfo.getCpName();
    		if(temp != null && !"".equals(temp)) {
    			temp = temp + getString(R.string.confirm_order_gallery_title_messsage);
    		} else {
    			temp = "";
    		}
    		mConfirmOrderGalleryTitleTextView.setText(temp);
    		
    		// 判断收货人信息是否完整
    		temp = mConfirmOrderInfo.getName();
    		// Name, address, phone, zip code and receiver type all follow the same rule: when the
    		// value is present it comes after its label, and when it is empty the shared error
    		// message comes after the label.
    		if(temp != null && !"".equals(temp)) {
    			temp = getString(R.string.creat_order_name_msg) + temp;
    		} else {
    			temp = getString(R.string.creat_order_name_msg) + getString(R.string.paperbookprice_user_errormessage);
    		}
    		mConfirmOrderNameTextView.setText(temp);
    		
    		//判断收货人地址是否完整
    		temp = mConfirmOrderInfo.getAddress();
    		if(temp != null && !"".equals(temp)) {
    			// Address parts are joined with no separators, and null parts become empty. For
    			// example, province "A", city "B", area "C" and address "D" give the label
    			// followed by "ABCD". The parts are used only when the address itself is
    			// non-empty.
    			String province = mConfirmOrderInfo.getProvinceName();
    			if (province == null)
    				province = "";
    			
    			String city = mConfirmOrderInfo.getCityName();
    			if (city == null)
    				city = "";
    			
    			String county = mConfirmOrderInfo.getAreaName();
    			if (county == null)
    				county = "";
    			temp = getString(R.string.creat_order_address_msg) +
    			       province + city + county + temp;
    		} else {
    			temp = getString(R.string.creat_order_address_msg) + getString(R.string.paperbookprice_user_errormessage);
    		}
    		mConfirmOrderAddressTextView.setText(temp);
    		
    		//判断收货人手机是否完整
    		temp = mConfirmOrderInfo.getPhone();
    		if(temp != null && !"".equals(temp)) {
    			temp = getString(R.string.creat_order_phone_msg) + temp;
    		} else {
    			temp = getString(R.string.creat_order_phone_msg) + getString(R.string.paperbookprice_user_errormessage);
    		}
    		mConfirmOrderPhoneTextView.setText(temp);
    		
    		temp = mConfirmOrderInfo.getZipCode();
    		if(temp != null && !"".equals(temp)) {
    			temp = getString(R.string.creat_order_zipCode_msg) + temp;
    		} else {
    			temp = getString(R.string.creat_order_zipCode_msg) + getString(R.string.paperbookprice_user_errormessage);
    		}
    		mConfirmOrderZipCodeTextView.setText(temp);
    		
    		temp = mConfirmOrderInfo.getReceiverType();
    		if(temp != null && !"".equals(temp)) {
    			temp = getString(R.string.confirm_order_receiverType_msg) + temp;
    			mConfirmOrderReceiverTypeTextView.setText(temp);
    		} else {
    			temp = getString(R.string.confirm_order_receiverType_msg) + getString(R.string.paperbookprice_user_errormessage);
    			mConfirmOrderReceiverTypeTextView.setText(temp);
    		}

    		// Unlike the fields above, an empty receipt name hides its label completely (GONE)
    		// instead of showing the error message.
    		temp = mConfirmOrderInfo.getReceiptName();
    		if(temp != null && !"".equals(temp)) {
    			temp = getString(R.string.confirm_order_receiptName_msg) + temp;
    			mConfirmOrderReceiverNameTextView.setText(temp);
    		} else {
    			mConfirmOrderReceiverNameTextView.setText("");
    			mConfirmOrderReceiverNameTextView.setVisibility(View.GONE);
    		}
    		
    		temp = mConfirmOrderInfo.getTotalFee();
    		if(temp != null && !"".equals(temp)) {
    			// The fee goes through StringUtil.unitConversion before the unit string is
    			// appended. An empty fee still shows the label and unit, with no number between
    			// them.
    			temp = getString(R.string.creat_order_totalFee_msg) + StringUtil.unitConversion(temp) + getString(R.string.paperbookprice_units_price);
    		} else {
    			temp = getString(R.string.creat_order_totalFee_msg) + getString(R.string.paperbookprice_units_price);
    		}
    		mConfirmOrderTotalFeeTextView.setText(temp);
    		
    		temp = mConfirmOrderInfo.getCpName();
    		if(temp != null && !"".equals(temp)) {
    			temp = temp + getString(R.string.creat_order_cpName_msg2);
    		} else {
    			temp = "";
    		}
    		mConfirmOrderCpNameTextView.setText(temp);
    		
    		temp = mConfirmOrderInfo.getDeliverFee();
    		if(temp != null && !"".equals(temp)) {
    			temp = getString(R.string.creat_order_deliverFee_msg) + StringUtil.unitConversion(temp) + getString(R.string.paperbookprice_units_price);
    		} else {
    			temp = getString(R.string.creat_order_deliverFee_msg) + getString(R.string.paperbookprice_units_price);
    		}
    		mConfirmOrderDeliverFeeTextView.setText(temp);
    		
    		// These server values, not the original extras, are what request 112 sends.
    		mOrderIdForXml = mConfirmOrderInfo.getOrderId();
    		mIsNeedReceiptForXml = mConfirmOrderInfo.getIsNeedReceipt();
			// The view is scrolled to the top before it is shown, so a reload does not keep an old
			// scroll position.
			mScrollView.scrollTo(0, 0);
			mScrollView.setVisibility(View.VISIBLE);
			mLinearLayout.setVisibility(View.VISIBLE);
    	}
    }

	/**  
     * 返回当前界面状态   
     *  
     * @return status（1 已创建，0 已销毁）  
     */  
    public int status() {
    	// 1 from a completed onCreate until onDestroy, otherwise 0.
    	return status;
    }

    /**  
     * 清除请求栈里的请求   
     *  
     */  
    public static void pollRequestOrderList() {
   		// Static, so other screens can drop the oldest pending entry; it does nothing on an empty
   		// queue.
   		if (null != mRequestOrderList && mRequestOrderList.size() > 0) {
   			mRequestOrderList.poll();
   		}
    }
    
	/**  
     * 关闭请求框   
     *   
     */  
    private void DismissProgressDialog() {
        // Safe to call repeatedly; it dismisses only a dialog that is currently showing.
        if(mProgressDialog != null && mProgressDialog.isShowing()){
           	mProgressDialog.dismiss();
        }
    }
    
	/** 判断是否是飞行模式 */
    private boolean isAirplaneMode() {
    	if (AirplaneMode.isAirplaneModeOn(this)) {
    		// The toast text comes from the shared response-message table under code "-2".
    		Toast.makeText(this, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
    		return true;
    	} else {
    		return false;
    	}
    }
    
	 /**
     * 显示提交订单的请求框
     * @param msg
     */
	private void showCommitOrderProgressDialog(String msg) {
		// The dialog is indeterminate and not cancelable, so the user cannot close it. Only
		// dismissCommitOrderProgressDialog, which runs at the start of handleResult, removes it.
		// The message is prefixed with a tab.
		mAddCartProgressDialog = ProgressDialog.show(this, "",
			"\t" + msg, true, false);
	}
    
	/**
     * 关闭请求框
     */
	private void dismissCommitOrderProgressDialog() {
		// Clearing the reference afterward makes repeated calls a no-op.
		if (null != mAddCartProgressDialog) {
			mAddCartProgressDialog.dismiss();
			mAddCartProgressDialog = null;
		}
	}
	
	/**
	 * 确认后发送提交订单协议
	 */
    private void showUserMsgAlertDialog() {
   		// The dialog is not cancelable, so the user must pick a button. Only the positive button
   		// shows the commit progress dialog and posts request 112; the negative button just closes.
   		new AlertDialog.Builder(this).setTitle(getString(R.string.check_user_auth_message_title_20068)).setIcon(R.drawable.cmcc_dialog_information).setMessage(getString(R.string.postrequest_commit_order_messsage))
   			.setPositiveButton(getString(R.string.postrequest_commit_order_positivebutton), new DialogInterface.OnClickListener() {
   				public void onClick(DialogInterface dialog, int whichButton) {
   					showCommitOrderProgressDialog(getString(R.string.postrequest_commit_order_progressdialog_messsage));
   	   				CM_Utility.Post(112, CM_Utility.buildCommitOrderParam(mOrderIdForXml,
		    				mType, "1", mIsNeedReceiptForXml, mReceiptName),CM_ActivityList.PAPER_BOOK_CONFIRM_ORDER);
   	    	    }
   	    	}).setNegativeButton(getString(R.string.postrequest_commit_order_negativebutton), new DialogInterface.OnClickListener() {
   				public void onClick(DialogInterface dialog, int whichButton) {
   	    	    }
   	    	}).setCancelable(false).show();
   }

	/**
     * 应用程序关闭功能
     * @param keyCode
     * @param event
     * @return
     */ 
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// On Back down, the RecipientInfo and AddressManagement screens are finished if they
    	// exist, popAllRecipientInfoExceptOne is called, and the screen finishes. Every Back event
    	// is consumed.
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
    		if (event.getAction() == KeyEvent.ACTION_DOWN) {
        		if (null != RecipientInfo.Instance()) {
        			RecipientInfo.Instance().finish();
				}
        		if (null != AddressManagement.Instance()) {
					AddressManagement.Instance().finish();
				}
        		popAllRecipientInfoExceptOne();
        		mIsKeyDown = true;
			}
    		finish();
    		return true;
    	} else if (keyCode == KeyEvent.KEYCODE_MENU) {
    		// Menu is consumed, so it has no effect on this screen.
    		return true;
    	} else {
    		return super.onKeyDown(keyCode, event);
    	}
    }
    
    /**
     * 应用程序关闭功能
     * @param keyCode
     * @param event
     * @return
     */ 
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	// Back up is always consumed; it calls finish again only when the matching key-down set
    	// mIsKeyDown, and then clears the flag.
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
    		if (mIsKeyDown) {
    			mIsKeyDown = false;
				finish();
			}
    		return true;
    	} else {
    		return super.onKeyUp(keyCode, event);
    	}
    }
}
