/*
 * Edits one recipient address record (name, phone, province/city/area, street address and zip
 * code) against a server, and can pass the entered values on to the paper-book order screen.
 * onCreate reads the intent extras, then either requests the province/city/area list (request 109)
 * for a new record, or fetches an existing record (118); the 118 response fills the fields and
 * then asks for the list. Every server reply arrives in handleResult, which switches on the
 * request number and the response code. Depending on the case it rebuilds the three linked
 * spinners, reports an error, or closes the screen after an add (117) or modify (119) post. The
 * spinner listeners and handleResult share a set of boolean flags and counters, which keep
 * programmatic spinner selections from sending new list requests.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_TextUtils;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Registers itself with ScreenManager in onCreate and keeps a static reference to the live
 * instance in mSelf, so other code can reach it through Instance().
 */
public class RecipientInfo extends ScreenManager{
	/**
	 * mName, mPhone, mAddress and mZipCode are the baseline that isEditTextChanged compares the
	 * edit fields against; they are filled from the server record, from AddressManagement's
	 * result, or set to "" for a new record.
	 */
	private String mName;
	private String mPhone;
	/**
	 * Province, city and area names used only to preselect spinner rows by name; sendRequest
	 * clears them right after issuing its request, so the name match in loadingAddressListData
	 * only sees names still set when the list is rebuilt.
	 */
	private String mProvince;
	private String mCity;
	private String mArea;
	
	private String mAddress;
	private String mZipCode;
	
	private Button mSelectButton;
	private EditText mNameEdit;
	private EditText mPhoneEdit;
	private Spinner mSpinnerProvince;
	private Spinner mSpinnerCity;
	private Spinner mSpinnerArea;
	private EditText mAddressEdit;
	private EditText mZipCodeEdit;
	/** button */
	private Button mSaveButton;
	private Button mNextButton;
	private Button mCancelButton;
	/** editText */
	private CharSequence mNameE;
	/**
	 * Trimmed text of the edit fields, refreshed by every method that reads the view (save, add,
	 * getViewData, isEditTextChanged).
	 */
	private CharSequence mPhoneE;
	private CharSequence mZipCodeE;
	private CharSequence mAddressE;
	/**
	 * IDs of the currently selected province, city and area rows; "0" until the first list is
	 * loaded, then always taken from the spinner arrays.
	 */
	private String mProvinceE ="0";
	private String mCityE ="0";
	private String mAreaE ="0";
	private RelativeLayout mEditLayout;
	/** ProgressDialog*/
	private ProgressAlertDialog mProgressDialog;
	private ProgressDialog mLoadingDialog;
	/** City List **/
	private ArrayList<Province>mProvinceRecord;
	/**
	 * Set on a back key-down so that onKeyUp only reacts to a back press that started in this
	 * screen.
	 */
	private boolean mIsKeyDown = false;
	/**
	 * Set by the province listener's else branch so that the city selection event caused by the
	 * same rebuild is swallowed instead of sending a request; the city listener clears it again.
	 */
	private boolean mNotSendCityRequestFlag = false;
	/**
	 * Cleared when a province change sends a list request; the next province selection event,
	 * which comes from the rebuilt spinner's setSelection, takes the else branch and resets it
	 * instead of sending again.
	 */
	private boolean mSendProvinceRequestFalg = true;
	/**
	 * Same gate as the province flag, but for city changes; it is cleared when a city change sends
	 * a request and reset on the next, programmatic, city event.
	 */
	private boolean mSendCityRequestFalg = true;
	/**
	 * Set by getViewData when a required field is empty; the Next button then starts nothing.
	 */
	private boolean mEmptyFlag = false;
	/**
	 * While true, a successful record fetch (118) also requests the address list; onActivityResult
	 * sets it again before each new fetch.
	 */
	private boolean mFirstFlag = true;
	/**
	 * True from onCreate until the first onResume; handleResult ignores every response while it is
	 * set.
	 */
	private boolean mFlag;
	/**
	 * Set when the progress dialog is cancelled outside a spinner request; the screen finishes and
	 * handleResult drops later responses.
	 */
	private boolean mIsCancel = false;
	/**
	 * Cleared by the city listener when it sends a request, so the province selection event from
	 * the rebuild does not send a second request.
	 */
	private boolean mNotSendProvinceRequestFlag = true;
	/**
	 * Set after a successful add (117) and reset after each Next click; Next sends defaultUserFlag
	 * "true" only while it is set and nothing has been edited since.
	 */
	private boolean mSaveClickFalg = false;
	/**
	 * Set when the user confirms the back dialog, so the following add or modify response finishes
	 * the screen even outside "add"/"update" mode.
	 */
	private boolean mIsFinish = false;
	/**
	 * True while a list request started by a spinner change is outstanding; the progress dialog's
	 * cancel action then restores the previous lists instead of finishing.
	 */
	private boolean mIsSpinnerRequest = false;
	/**
	 * Set by a cancelled spinner request; handleResult consumes the next response without
	 * processing it and clears both spinner flags.
	 */
	private boolean mIsSpinnerCancel = false;
	/**
	 * Touch tracking for the address field: the scroll offset and the Y positions at ACTION_DOWN
	 * and ACTION_CANCEL, used to scroll the text by the drag distance.
	 */
	private int mEdtScrollY = 0;
	private float mEdtDownY = 0;
	private float mEdtCancelY = 0;
	float cancely;
	Intent intent = new Intent();
	/*
	 * 0:not at front
	 * 1:front
	 */
	private int status = 0;
	float downy = 0;
	/**
	 * "add" or "update" hides the Select and Next buttons and makes a successful save close the
	 * screen; any other value, including the default "-1", keeps them.
	 */
	private String mUpdateFlag = "-1";
	private String mType = "-1";
	private String mContentId = "-1";
	private String mCpId = "-1";
	private String mOrderId = "-1";
	/**
	 * "-1" or "-2" means a new record: the save button adds instead of modifying, and no record
	 * fetch is made at start.
	 */
	private String mAddressId = "-1";
	/**
	 * Province and city IDs passed to the 109 list request; the spinner listeners and loaded
	 * records overwrite them.
	 */
	private String mProvinceId = null;
	private String mCityId = null;
	private String mAreaId = null;
	/**
	 * Baseline area IDs recorded on the first spinner event after each rebuild; isEditTextChanged
	 * compares against them, and the back-cancel path returns them as the result.
	 */
	private String mProvinceIdS = null;
	private String mCityIdS = null;
	private String mAreaIdS = null;
	/**
	 * When it is "true", leaving the screen through the back path returns the fields to the caller
	 * with RESULT_OK.
	 */
	private String moduserflag = null;
	private LinearLayout mTitleLinearLayout;
	private TextView mTitleText;
	/**
	 * Row indexes chosen when the spinners are rebuilt; posArea also decides which area ID becomes
	 * the baseline.
	 */
	private int posProvince = 0;
	private int posCity = 0;
	private int posArea = 0;
	/**
	 * recipient holds the record parsed from a 118 response; recipientView is a snapshot of the
	 * current view values, refilled by isEditTextChanged.
	 */
	private RecipientInfoEntry recipient = new RecipientInfoEntry();
	private RecipientInfoEntry recipientView = new RecipientInfoEntry();
	/**
	 * Province ID from the last user province selection; the city listener copies it back into
	 * mProvinceId before building the next request.
	 */
	private String mPId = null;
	/**
	 * Count of selection events since the last reset; zero marks the first event after a reload,
	 * which only records baseline IDs and never sends a request.
	 */
	private int mFirstProvince = 0;
	private int mFirstCity = 0;
	private int mFirstArea = 0;
	
	private static RecipientInfo mSelf;
	
	public int status(){
		return status;
	}
	/**
	 * Returns the live screen, or null before initData runs and after onDestroy.
	 */
	public static RecipientInfo Instance(){		
		return mSelf;
	}
	/**
	 * Order matters here: initData creates mProgressDialog before getIntentData shows it, and
	 * initView runs after getIntentData so the fields receive the "" defaults of a new record.
	 * mFlag makes handleResult ignore responses until onResume.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recipient_info);
		mTitleLinearLayout = (LinearLayout)findViewById(R.id.title_layout);
		mTitleLinearLayout.setVisibility(View.VISIBLE);
		mTitleText = (TextView)findViewById(R.id.title);
		mTitleText.setText(R.string.recipient_info);
		mFlag = true;
		initData();
		getIntentData();
		initView();
		status = 1;
		super.addRecipientInfoActivity(this);
	}

	protected void onResume() {
		// Clearing mFlag lets handleResult start acting on server responses.
		mFlag = false;
		super.onResume();
		mSelf = RecipientInfo.this;
	}
   /**
    * Shows the cancellable progress dialog and requests the province/city/area list for the
    * current mCpId, mProvinceId and mCityId, then drops the name hints so they cannot preselect
    * rows in a later rebuild.
    */
   public void sendRequest(){
	         
		      mProgressDialog.show();
              CM_Utility.Get(109, CM_Utility.buildGetRecepterInfoParam(mCpId, mProvinceId, mCityId), CM_ActivityList.RECIPIENT_INFO);
			  mProvince = null;
		      mCity = null;
		      mArea = null;
	}
    
	/**
	 * Drops view and data references and clears mSelf so Instance() returns null. The progress
	 * dialog is dismissed before it is released so it does not stay attached to a destroyed
	 * window.
	 */
	public void onDestroy() {
		super.onDestroy();
		mSelf = null;
		status = 0;
		mName = null;
		mPhone = null;
		mProvince = null;
		mCity = null;
		mArea = null;
		mAddress = null;
		mZipCode = null;
		mSelectButton = null;
		mNameEdit = null;
		mPhoneEdit = null;
		mSpinnerProvince = null;
		mSpinnerCity = null;
		mSpinnerArea = null;
		mAddressEdit = null;
		mZipCodeEdit = null;
		mSaveButton = null;
		mNextButton = null;
		mCancelButton = null;
		mNameE = null;
		mNameE = null;
		mPhoneE = null;
		mZipCodeE = null;
		mAddressE = null;
		mProvinceE = null;
		mCityE = null;
		mAreaE = null;
		mEditLayout = null;
		if(mProgressDialog != null){
			if(mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			mProgressDialog.clear();
			mProgressDialog = null;
		}
		if(mLoadingDialog != null){
			mLoadingDialog = null;
		}
		intent = null;
		mTitleText = null;
		mTitleLinearLayout = null;
		mAddressId = null;
		mProvinceId = null;
		mCityId = null;
		mAreaId = null;
		mProvinceIdS = null;
		mCityIdS = null;
		mAreaIdS = null;
    }
	/**
	 * Builds the two dialogs: the cancellable progress dialog used for list and record fetches,
	 * and the non-cancellable loading dialog used while an add or modify is posted.
	 */
	private void initData()
	{
		mProgressDialog = new ProgressAlertDialog(this);
		mProgressDialog.initDialog();
		mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
			@Override
			public void cacel() {
				// Cancelling a spinner-triggered request keeps the screen open: it reloads the
				// spinners from the 109 data stored under key "1", the suffix copyFile writes its
				// copy to after each good list load. If that data is missing, it only closes the
				// dialogs.
				if(mIsSpinnerRequest){
					mIsSpinnerCancel = true;
					if (mLoadingDialog.isShowing())
					{
						mLoadingDialog.dismiss();
						
					}
					XML.Doc doc = CM_Utility.getSaxData(109, "1");
					if  (doc == null)
					{
						if (mProgressDialog.isShowing())
						{
							mProgressDialog.dismiss();
							
						}
						if (mLoadingDialog.isShowing())
						{
							mLoadingDialog.dismiss();
							
						}
						return;
					}
					loadingAddressListData(doc);
				}else{
					// Cancelling any other request closes the screen; mIsCancel makes handleResult
					// ignore the reply when it arrives.
					mIsCancel = true;
					finish();
				}
			}
		});
		mLoadingDialog = CommonAlertDialog.getLoadingProgressDialog(this);
		mLoadingDialog.setCancelable(false);
		mLoadingDialog.setMessage(getString(R.string.modify_to_server));
        mSelf = RecipientInfo.this;


	}
	/**
	 * Each extra replaces its "-1" default only when present. An addressId of "-1" or "-2" starts
	 * a blank record and a list request; any other ID fetches that record (118), whose response
	 * runs loadingUserAddData.
	 */
	private void getIntentData()
	{
		if (getIntent().getStringExtra("flag") != null)
		{
			mUpdateFlag = getIntent().getStringExtra("flag");
		}
		
		if (getIntent().getStringExtra("type") != null)
		{
			
			mType = getIntent().getStringExtra("type");

		}
		if (getIntent().getStringExtra("contentId") != null)
		{
			mContentId = getIntent().getStringExtra("contentId");
		}
		if (getIntent().getStringExtra("cpId") != null)
		{
			mCpId = getIntent().getStringExtra("cpId");
		}
		if (getIntent().getStringExtra("orderId") != null)
		{
			mOrderId = getIntent().getStringExtra("orderId");

		}
		if (getIntent().getStringExtra("addressId") != null)
		{
			mAddressId = getIntent().getStringExtra("addressId");
			NLog.e("123", mAddressId);
		}
		if (getIntent().getStringExtra("moduserflag") != null)
		{
			moduserflag = getIntent().getStringExtra("moduserflag");

		}
		if(mAddressId.equals("-1")||mAddressId.equals("-2"))
		{
			mName = "";
			mPhone = "";
			mAddress = "";
			mZipCode = "";
		    sendRequest();
			
		}
		else
		{
			NLog.e("RecipientInfo", "getUserAddressInfo");
			mProgressDialog.show();
			CM_Utility.Get(118, CM_Utility.buildGetUserAddressInfoParam(mAddressId), CM_ActivityList.RECIPIENT_INFO);
			
		}
		
		
	}
	/**
	 * Binds the views and sets their text from the baseline fields. It is called again after every
	 * record load or reset, so its listeners are set again each time. Placing the cursor at the
	 * end of the text only runs when there is a value.
	 */
	private void initView()
	{	
		
		mEditLayout = (RelativeLayout)findViewById(R.id.recipient_info_edit_layout);
		mEditLayout.setVisibility(View.VISIBLE);
		mSelectButton = (Button)findViewById(R.id.recipient_info_add_select);
		mSelectButton.setFocusable(false);
		// Opens AddressManagement for a result; the chosen record comes back through
		// onActivityResult.
		mSelectButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(RecipientInfo.this,AddressManagement.class);
				
				intent.putExtra("cpId", mCpId);
			    intent.putExtra("type", mType);
				intent.putExtra("contentId", mContentId);
				intent.putExtra("cpId", mCpId);
				intent.putExtra("orderId", mOrderId);
			    startActivityForResult(intent, 0);
			    
			}

		});
		mNameEdit = (EditText)findViewById(R.id.recipient_info_name);
	    mNameEdit.setText(mName);
	    if(mName != null){
	    	 mNameEdit.setSelection(mNameEdit.getText().length());
	    }
	    mPhoneEdit = (EditText)findViewById(R.id.recipient_info_phone);
	    mPhoneEdit.setText(mPhone);
	    if(mPhone != null){
	    	mPhoneEdit.setSelection(mPhoneEdit.getText().length());
	    }
	    
	    mAddressEdit = (EditText)findViewById(R.id.recipient_info_detailadd);
	    mAddressEdit.setText(mAddress);
	    if(mAddress != null){
	    	mAddressEdit.setSelection(mAddressEdit.getText().length());
	    }
	    // Scrolls the multi-line address field by hand when the gesture ends in ACTION_CANCEL.
	    // Example: lineHeight 20 and 5 lines give maxHeight 100 in a 60 px field; a drag from y 50
	    // to y 30 gives mScrollY 20. With scrollY 30, 30+60+20 = 110 exceeds 100, so the text is
	    // clamped to 100-60+20 = 60. Returning false leaves normal touch handling to the EditText.
	    mAddressEdit.setOnTouchListener(new View.OnTouchListener()
	    {
			public boolean onTouch(View v, MotionEvent event) {
				int lineHeight = mAddressEdit.getLineHeight();
				int lineCount = mAddressEdit.getLineCount();
				int maxHeight = lineHeight * lineCount;
				int edtHeight = mAddressEdit.getHeight();

				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					
					mEdtDownY = event.getY();
					break;
				case MotionEvent.ACTION_CANCEL:
					mEdtCancelY = event.getY();
					mEdtScrollY = mAddressEdit.getScrollY();
					int mScrollY = (int) (mEdtDownY - mEdtCancelY);

					// only scroll when the text is taller than the visible area
					if (maxHeight > (edtHeight - lineHeight))
					{
						// Snaps to the top when the offset is already negative or the downward
						// drag is larger than the current offset.
						if (mAddressEdit.getScrollY() < 0
								|| (mEdtCancelY > mEdtDownY
										&& mAddressEdit.getScrollY() < (mEdtCancelY - mEdtDownY)))
						{
							mAddressEdit.scrollTo(0, 0);
						}
						else if ((mEdtScrollY + edtHeight) > (maxHeight + lineHeight)
								|| (mEdtDownY > mEdtCancelY
										&& (mAddressEdit.getScrollY() + edtHeight + mScrollY) > maxHeight))
						{
							// Snaps to the bottom limit when the offset plus the drag would move
							// past the last line.
							mAddressEdit.scrollTo(0, (maxHeight - edtHeight + lineHeight));
						}
						else
						{
							// Otherwise scrolls by the drag distance; a positive value (an upward
							// drag) moves the text down.
							mAddressEdit.scrollBy(0, mScrollY);
						}

					}

					break;
				default:
					break;
				}

				return false;
			}
		});
	    mZipCodeEdit = (EditText)findViewById(R.id.recipient_info_zipcode);
	    mZipCodeEdit.setText(mZipCode);
	    if(mZipCode != null){
	    	mZipCodeEdit.setSelection(mZipCodeEdit.getText().length());
	    }
	    mSaveButton = (Button)findViewById(R.id.recipient_info_save_button);
	    mSaveButton.setFocusable(false);
	    mSaveButton.setOnClickListener(new View.OnClickListener()
	    {
			// A new record is always added. An existing record is written only when something
			// changed or a baseline value is null: it is added in "add" mode and modified
			// otherwise. If nothing changed, a toast is shown, and in "add"/"update" mode the
			// screen closes.
			public void onClick(View v)
			{
				if(mAddressId.equalsIgnoreCase("-1")||mAddressId.equalsIgnoreCase("-2"))
				{
					add();
				}
				else
				{
					if(isEditTextChanged() || mName == null || mPhone == null || mAddress == null || mZipCode == null ) {
						if(mUpdateFlag.equals("add")||mAddressId.equals("-1"))
						{
							
							add();
						}
						else
						{
							save();
						}
					}else{
						Toast.makeText(RecipientInfo.this, R.string.personal_edit_nothing, Toast.LENGTH_LONG).show();
						if(mUpdateFlag.equals("add") || mUpdateFlag.equals("update")){
							mSelf.finish();
						}
					}
				}
				
			}
	    });
	    mNextButton = (Button)findViewById(R.id.recipient_info_next_button);
	    mNextButton.setFocusable(false);
	    mEmptyFlag = false;
	    mNextButton.setOnClickListener(new View.OnClickListener() 
	    {
			// On empty input getViewData returns an all-null array and sets mEmptyFlag, so the
			// null checks keep replaceCharWithEntity away from nulls. Name and address are
			// converted with replaceCharWithEntity before being passed on; the other fields are
			// passed unchanged.
			public void onClick(View v) 
			{
				
				Intent intent = new Intent(RecipientInfo.this,PaperBookCreatOrder.class);
				String[] myData = getViewData();
				
				String name = myData[0];
				if (myData[0] != null)
				{
					name = CM_TextUtils.replaceCharWithEntity(myData[0]);
					
				}
				String phone = myData[1];
				String myProvince = myData[2];
				String city = myData[3];
				String area = myData[4];
				String address = myData[5];
				if (myData[5] != null)
				{
				  address = CM_TextUtils.replaceCharWithEntity(myData[5]);
				  
				}
				String zipCode = myData[6];
				if(mEmptyFlag == false)
				{
				
					intent.putExtra("name", name);
					intent.putExtra("phone", phone);
					intent.putExtra("provinceId", myProvince);
					intent.putExtra("cityId", city);
					intent.putExtra("areaId", area);
					intent.putExtra("address", address);
					intent.putExtra("zipCode", zipCode);
					intent.putExtra("type", mType);
					intent.putExtra("contentId", mContentId);
					intent.putExtra("cpId", mCpId);
					intent.putExtra("orderId", mOrderId);
					intent.putExtra("addressId", mAddressId);
					intent.putExtra("moduserflag", moduserflag);
					// For a new record, defaultUserFlag is "true" only when an add has just
					// succeeded (mSaveClickFalg) and the fields still match the saved baseline.
					if(mAddressId.equalsIgnoreCase("-1")||mAddressId.equalsIgnoreCase("-2")){
						
						NLog.e("RecipientInfo", "mSaveClickFalg"+mSaveClickFalg);
						NLog.e("RecipientInfo", "!isEditTextChanged()"+!isEditTextChanged());
						NLog.e("RecipientInfo", "defaultUserFlag true");
						if(mSaveClickFalg == true && !isEditTextChanged())
						{
							intent.putExtra("defaultUserFlag", "true");
							
						}else{
							NLog.e("RecipientInfo", "defaultUserFlag flase");
							intent.putExtra("defaultUserFlag", "false");
						}
						
					}
					else{
						
						if(isEditTextChanged())
						{
							intent.putExtra("defaultUserFlag", "false");					
						
						}else{
						
							intent.putExtra("defaultUserFlag", "false");
						}
					}				
					startActivity(intent);							
				}			
				// Cleared on every click, so a later Next after more edits or a failed add cannot
				// reuse an earlier success.
				mSaveClickFalg = false;
			}
		});
	    mCancelButton = (Button)findViewById(R.id.recipient_info_cancel_button);
	    mCancelButton.setFocusable(false);
	    mCancelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showBackAlert();
			}
		});
	    // In "add"/"update" mode the screen only edits the record, so choosing another address and
	    // going on to an order are hidden.
	    if(mUpdateFlag.equals("add") || mUpdateFlag.equals("update"))
	    {
	    	mSelectButton.setVisibility(View.GONE);
	    	mNextButton.setVisibility(View.GONE);
	    }
	}
	/**
	 * Only RESULT_OK with extras is handled. The fields returned by AddressManagement replace the
	 * current state, and the spinner counters are reset so the next rebuild records fresh baseline
	 * IDs.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) // 获取其他Activity返回的数据
	{
		NLog.i("devtag","onActivityResult");
	    switch(resultCode)
	    {
	         case Activity.RESULT_OK:
	        	 NLog.i("devtag","onActivityResult resultCode OK");
	              Bundle requestArguments = data.getExtras(); // data 为B中回传的Intent
	              if(requestArguments != null)
	              {
	        		mAddressId = requestArguments.getString("addressId");
	      		    mType = requestArguments.getString("type");
	      			mContentId = requestArguments.getString("contentId");
	      			mCpId = requestArguments.getString("cpId");
	      			mOrderId = requestArguments.getString("orderId");
	      			mName = requestArguments.getString("name");
	      			mPhone = requestArguments.getString("phone");
	      			mProvinceId = requestArguments.getString("provinceId");
	      			mCityId = requestArguments.getString("cityId");
	      			mAreaId = requestArguments.getString("areaId");
	      			mAddress = requestArguments.getString("address");
	      			mZipCode = requestArguments.getString("zipCode");
	      			mFirstProvince = 0;
	      		    mFirstCity = 0;
	      		    mFirstArea = 0;
					  // A real address ID is fetched again (118); mFirstFlag makes that response
					  // also reload the list with the record's province and city.
					  if (!mAddressId.equalsIgnoreCase("-2"))
	        		  {
	        			  mProgressDialog.show();
	        			  mFirstFlag = true;
	        			  CM_Utility.Get(118, CM_Utility.buildGetUserAddressInfoParam(mAddressId), CM_ActivityList.RECIPIENT_INFO);
	        		  }
					  else
	        		 {
	        			 // "-2" starts a blank record: the IDs are cleared so the list request
	        			 // carries no province or city, the fields are emptied, and the view is
	        			 // redrawn before the request.
	        			 mProvinceId = null;
	        			 mCityId = null;
	        			 mAreaId = null;
						 mName="";
						 mPhone="";
						 mAddress="";
						 mZipCode="";
	      		         initView();
		        		 mProgressDialog.show();
		        		 CM_Utility.Get(109, CM_Utility.buildGetRecepterInfoParam(mCpId, mProvinceId, mCityId), CM_ActivityList.RECIPIENT_INFO);				
					 }
	        		  
	        			  
	                  
	              }
	              break;
	        default:
	              break;
	             
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}	
	/** add xml **/
	private void loadingAddressListData(XML.Doc doc)
	{
		// The new list must be assigned before parsing, because parseAddressListFormXml appends to
		// this field rather than to a local list.
		mProvinceRecord = new ArrayList<Province>();
		mProvinceRecord = parseAddressListFormXml(doc);
		//add spinner
		int pSize = mProvinceRecord.size();
		int cSize = mProvinceRecord.get(0).cities.size();
		int aSize = mProvinceRecord.get(0).cities.get(0).areas.size();
		final String[] mRecordListProvinceId = new String[pSize];
		final String[] mRecordListCityId = new String[cSize];
		final String[] mRecordListAreaId = new String[aSize];
		String[] mRecordListProvince = new String[pSize];
		String[] mRecordListCity = new String[cSize];
		String[] mRecordListArea = new String[aSize];
		 for (int i = 0; i < mProvinceRecord.size(); i++)
		  {
	  	     mRecordListProvince[i] = mProvinceRecord.get(i).provinceName; 
	  	     mRecordListProvinceId[i] = mProvinceRecord.get(i).provinceId; 
		  }
		
		for(int i = 0; i< mProvinceRecord.get(0).cities.size();i++)
		{
			mRecordListCity[i] = mProvinceRecord.get(0).cities.get(i).cityName;
			mRecordListCityId[i] = mProvinceRecord.get(0).cities.get(i).cityId;
		}
		
		for(int i = 0; i< mProvinceRecord.get(0).cities.get(0).areas.size(); i++)
		{
			mRecordListArea[i] = mProvinceRecord.get(0).cities.get(0).areas.get(i).areaName;
			mRecordListAreaId[i] = mProvinceRecord.get(0).cities.get(0).areas.get(i).areaId;
		}	
		posProvince = 0;
	    posCity = 0;
	    mSpinnerProvince = (Spinner)findViewById(R.id.recipient_info_province_record);
	    mSpinnerProvince.setFocusable(false);
	    mProvinceE = mRecordListProvinceId[0];
		ArrayAdapter<String> adapterProvince = new ArrayAdapter<String>
		(this,R.layout.simple_spinner_item_recipient_info,mRecordListProvince);
		adapterProvince.setDropDownViewResource(R.layout.simple_spinner_dropdowm_item_recipient);
		mSpinnerProvince.setAdapter(adapterProvince);
		mSpinnerProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
	
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Runs only when neither gate is closed. The first event after a rebuild only
				// records mProvinceIdS; later events store the chosen province, clear the city and
				// request that province's list, closing the gate so the rebuild's own selection
				// does not request again.
				if(mSendProvinceRequestFalg && mNotSendProvinceRequestFlag){
					
					    posProvince = mSpinnerProvince.getSelectedItemPosition();
						mProvinceId = mRecordListProvinceId[posProvince];
						mPId = mProvinceId;
						mCityId = null;				
						if(mFirstProvince != 0)
						{								
								if(mSendProvinceRequestFalg){
									mSendProvinceRequestFalg = false;
									NLog.e("RecipientInfo", "province");
									posArea = 0;
									mIsSpinnerRequest = true;
									sendRequest();
								}
						}
						if(mFirstProvince == 0){
							mProvinceIdS = mRecordListProvinceId[0];
						}
						
						mFirstProvince ++;
						
						
				}else{
					// Gate-closed path: reopens the province gates and blocks the city event that
					// the same rebuild will fire.
					mSendProvinceRequestFalg = true;
					mNotSendCityRequestFlag = true;
					mNotSendProvinceRequestFlag = true;
				}					
			}
			public void onNothingSelected(AdapterView<?> parent) {}});
		// When several province names match, the loop keeps the last matching index.
		if((mProvince !=null) && mProvince.length() > 0)
    	{
			 for (int i = 0; i < mRecordListProvince.length; i++)
	    	 {
	    		 if (mProvince.equalsIgnoreCase(mRecordListProvince[i]) )
	    		 {
	    			
	    			posProvince = i;
	    			mProvinceE = mRecordListProvinceId[i];
	    			
	    		 }
	    		 
	    	 }
    	}
	    mSpinnerProvince.setSelection(posProvince);			
		
		
	    mSpinnerCity = (Spinner)findViewById(R.id.recipient_info_city_record);
	    mSpinnerCity.setFocusable(false);
	    mCityE = mRecordListCityId[0];
		ArrayAdapter<String> adapterCity = new ArrayAdapter<String>
		(this,R.layout.simple_spinner_item_recipient_info,mRecordListCity);
		
		adapterCity.setDropDownViewResource(R.layout.simple_spinner_dropdowm_item_recipient);
		mSpinnerCity.setAdapter(adapterCity);
		mSpinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Works like the province listener: the first event records mCityIdS, and later
				// events request the list for the stored province and the chosen city. They also
				// close the province gate, so the province event fired by that rebuild is ignored.
				if(mSendCityRequestFalg && !mNotSendCityRequestFlag){	
					
				
						posCity = mSpinnerCity.getSelectedItemPosition();
						if(mPId != null)
						{
							mProvinceId = mPId;
						}
						mCityId = mRecordListCityId[posCity];
						if(mFirstCity != 0)
						{							
								if(mSendCityRequestFalg){
									mSendCityRequestFalg = false;
									mNotSendProvinceRequestFlag = false;
									NLog.e("RecipientInfo", "city");
									posArea = 0;
									mIsSpinnerRequest = true;
									sendRequest();
								}
						}
						if(mFirstCity == 0){
							mCityIdS = mRecordListCityId[0];
						}
						mFirstCity ++;
        	            
				}else{
					// Gate-closed path: reopens the city gate and allows later user city changes
					// to send requests.
					mSendCityRequestFalg = true;
					mNotSendCityRequestFlag = false;
				}					
			}
			public void onNothingSelected(AdapterView<?> parent) {}});
		if((mCity !=null) && mCity.length() > 0)
    	 {
			
			 for (int i = 0; i < mRecordListCity.length; i++)
	    	 {
	    		 if (mCity.equalsIgnoreCase(mRecordListCity[i]) )
	    		 {
	    			
	    			posCity = i;
	    			mCityE = mRecordListCityId[i];
	    		 }
	    		 
	    	 }
    	}
	    mSpinnerCity.setSelection(posCity);
	    mSpinnerArea = (Spinner)findViewById(R.id.recipient_info_area_record);
	    mSpinnerArea.setFocusable(false);
		ArrayAdapter<String> adapterArea = new ArrayAdapter<String>
		(this,R.layout.simple_spinner_item_recipient_info,mRecordListArea);
		
		adapterArea.setDropDownViewResource(R.layout.simple_spinner_dropdowm_item_recipient);
		mSpinnerArea.setAdapter(adapterArea);
		// Preselects the area by ID when one is known; a null ID falls back to the first area. An
		// empty, non-null ID leaves posArea and mAreaE unchanged.
		if(mAreaId != null){
			if((mAreaId.length() > 0))
			{
				for (int i = 0; i < mRecordListAreaId.length; i++)
				{

					if (mAreaId.equalsIgnoreCase(mRecordListAreaId[i]))
					{
						posArea = i;
						mAreaE = mRecordListAreaId[i];
					}

				}
			}
		}else{
			posArea = 0;
			mAreaE = mRecordListAreaId[0];
		}
		
		mSpinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			
			// Area changes never send requests. The first event records the baseline area, taken
			// from the preselected row when an area ID is known, and every event updates mAreaE.
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {				
				if(mFirstArea == 0)
				{
					if(mAreaId != null)
					{
						mAreaIdS = mRecordListAreaId[posArea];
					}else{
						mAreaIdS = mRecordListAreaId[0];
					}					
				}
					mFirstArea ++;
					mAreaE = mRecordListAreaId[mSpinnerArea.getSelectedItemPosition()];
               }
			public void onNothingSelected(AdapterView<?> parent) {}});

		// An area name hint overrides the ID match above when it is present.
		if(mArea != null && mArea.length() > 0)
		{
			for (int i = 0; i < mRecordListArea.length; i++)
			{
				if (mArea.equalsIgnoreCase(mRecordListArea[i]))
				{

					posArea = i;
					mAreaE = mRecordListAreaId[i];
				}

			}

		}

		NLog.e("RecipientInfo","mSpinnerProvince.posArea"+posArea);
		mSpinnerArea.setSelection(posArea);
		 if (mProgressDialog.isShowing())
		 {
			 mProgressDialog.dismiss();
			
		 }
	}
	
	/**
	 * Appends one Province per response element, each with its cities and their areas. A missing
	 * child element or any other exception is caught: a toast is shown and the provinces parsed so
	 * far are returned.
	 */
	private ArrayList<Province> parseAddressListFormXml(XML.Doc doc)
	{
		try {
			ArrayList<XML.Doc.Element> list = doc.get("Response.GetRecepterInfoRsp.ProvinceList.Province");
			if (list != null && list.size() > 0)
			{
				for (int i = 0; i < list.size(); i++)
				{
					Province p = new Province();
					XML.Doc.Element provinceE = list.get(i);
					p.provinceId = provinceE.get("provinceId").get(0).getValue();
					p.provinceName = provinceE.get("provinceName").get(0).getValue();
					ArrayList<XML.Doc.Element> city = provinceE.get("CityList.City");
					if (city != null && city.size() > 0)
					{
						for (int j = 0; j < city.size(); j++)
						{
							City c = new City();
							XML.Doc.Element cityE = city.get(j);
							c.cityId = cityE.get("cityId").get(0).getValue();
							c.cityName = cityE.get("cityName").get(0).getValue();
							ArrayList<XML.Doc.Element> area = cityE.get("AreaList.Area");
							if (area != null && area.size() > 0)
							{
								for (int k = 0; k < area.size(); k++)
								{
									Area a = new Area();
									XML.Doc.Element areaE = area.get(k);
									a.areaId = areaE.get("areaId").get(0).getValue();
									a.areaName = areaE.get("areaName").get(0).getValue();
									c.areas.add(a);
								}
							}
							p.cities.add(c);
						}
					}
					
					mProvinceRecord.add(p);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.client_tip_message_3), Toast.LENGTH_LONG).show();
			
		}
		
		return mProvinceRecord;
	}	
	/**
	 * Copies the fetched record into the baseline fields and resets the spinner counters. When
	 * mFirstFlag is set it requests the address list, which is then rebuilt with this record's
	 * province and city, and clears the flag. initView then shows the new text values.
	 */
	private void loadingUserAddData(XML.Doc doc)
	{
		recipient = parseUserAddFormXml(doc);
		  mName = recipient.name;
		  mPhone = recipient.phone;
		  mProvince = recipient.provinceName;
		  mCity = recipient.cityName;
		  mArea = recipient.areaName;
		  mAddress = recipient.address;
		  mZipCode = recipient.zipCode;
		  mProvinceId = recipient.provinceId;
		  mCityId = recipient.cityId;
		  mAreaId = recipient.areaId;
		  mFirstProvince = 0;
		  mFirstCity = 0;
		  mFirstArea = 0;
		  	if(mFirstFlag){
		  			sendRequest();
		  			mFirstFlag = false;
		  	}	  
		  	initView();
	}
	
	/**
	 * Fills the shared recipient object in place. On a parse error, the fields not reached keep
	 * their values from the previous record.
	 */
	private RecipientInfoEntry parseUserAddFormXml(XML.Doc doc)
	{
		try
		{
			
			ArrayList<XML.Doc.Element> list = doc.get("Response.GetUserAddressRsp.RecepterInfo");
			XML.Doc.Element recp = list.get(0);
			
			 recipient.addressId = recp.get("addressId").get(0).getValue();
			 recipient.name = recp.get("name").get(0).getValue();
			 recipient.phone = recp.get("phone").get(0).getValue();
			 recipient.provinceId = recp.get("provinceId").get(0).getValue();
			 recipient.provinceName = recp.get("provinceName").get(0).getValue();
			 recipient.cityId = recp.get("cityId").get(0).getValue();
			 recipient.cityName = recp.get("cityName").get(0).getValue();
			 recipient.areaId = recp.get("areaId").get(0).getValue();
			 recipient.areaName = recp.get("areaName").get(0).getValue();
			 recipient.address = recp.get("address").get(0).getValue();
			 recipient.zipCode = recp.get("zipCode").get(0).getValue();
			
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.client_tip_message_3), Toast.LENGTH_LONG).show();
			
		}
		
		return recipient;
	}	
	
	/**
	 * When fields were edited, asks before leaving. Confirm writes the record, sets mIsFinish so
	 * that the 117/119 reply closes the screen, and stores the view values as the result. Cancel
	 * returns the baseline values only when moduserflag is "true", then finishes. Without edits it
	 * goes straight to that same result path, or shows a toast and finishes.
	 */
	private void showBackAlert() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_no_title, null);
        TextView message = (TextView) dialogView.findViewById(R.id.alert_text);
        ImageView icon = (ImageView) dialogView.findViewById(R.id.alert_icon);
        message.setText(" " + getString(R.string.address_add_alert) + "        ");
        icon.setImageResource(R.drawable.cmcc_dialog_question);
        if (isEditTextChanged()) {
            new AlertDialog.Builder(this).setView(dialogView).setPositiveButton(R.string.button_confirm,
                    new DialogInterface.OnClickListener() {
                        // 确认动作
                        public void onClick(DialogInterface dialog, int which) {
                            // Modifies only an existing record outside "add" mode; every other
                            // case posts a new one.
                            if (!(mUpdateFlag.equals("add"))&&(!mAddressId.equals("-1") 
                                      && !mAddressId.equals("-2"))){
                                  save();
                            }else{
                            	  add();
                            }
              
                            mIsFinish = true;
                            // The result is set now, before the server replies, using
                            // getViewData's array, which is all null if a field is empty.
                            Intent intent=getIntent();
                            String[] myData = getViewData();
                            String name = myData[0];
                            String phone = myData[1];
                            String myProvince = myData[2];
                            String city = myData[3];
                            String area = myData[4];
                            String address = myData[5];
                            String zipCode = myData[6];
                            intent.putExtra("name", name);
                			intent.putExtra("phone", phone);
                			intent.putExtra("provinceId", myProvince);
                			intent.putExtra("cityId", city);
                			intent.putExtra("areaId", area);
                			intent.putExtra("address", address);
                			intent.putExtra("zipCode", zipCode);
                			intent.putExtra("type", mType);
                			intent.putExtra("contentId", mContentId);
                			intent.putExtra("cpId", mCpId);
                			intent.putExtra("orderId", mOrderId);
                			intent.putExtra("addressId", mAddressId);
                			intent.putExtra("moduserflag", moduserflag);
                			if(mAddressId.equals("-1")||mAddressId.equals("-2"))
                			{
                				
                					intent.putExtra("defaultUserFlag", "false");					
                				
                			}
                			else{
                				if(isEditTextChanged())
                				{
                					intent.putExtra("defaultUserFlag", "false");					
                				
                				}else{
                				
                					intent.putExtra("defaultUserFlag", "false");
                				}
                			}
                			setResult(Activity.RESULT_OK, intent);
                		
                        }
                    }).setNegativeButton(
                    R.string.button_cancel, new DialogInterface.OnClickListener() {
                        // 取消动作
                        public void onClick(DialogInterface dialog, int which) {
                        	
                        	// Returns the unchanged baseline, including the province, city and
                        	// area IDs recorded on the first spinner events, so the caller gets
                        	// the values as they were before editing.
                        	if ("true".equals(moduserflag)) {
                        		Intent intent = getIntent();
                        		String name = mName;
                        		String phone = mPhone;
                        		String myProvince = mProvinceIdS;
                        		String city = mCityIdS;
                        		String area = mAreaIdS;
                        		String address = mAddress;
                        		String zipCode = mZipCode;
                        		intent.putExtra("name", name);
                        		intent.putExtra("phone", phone);
                        		intent.putExtra("provinceId", myProvince);
                        		intent.putExtra("cityId", city);
                        		intent.putExtra("areaId", area);
                        		intent.putExtra("address", address);
                        		intent.putExtra("zipCode", zipCode);
                        		intent.putExtra("type", mType);
                        		intent.putExtra("contentId", mContentId);
                        		intent.putExtra("cpId", mCpId);
                        		intent.putExtra("orderId", mOrderId);
                        		intent.putExtra("addressId", mAddressId);
                        		intent.putExtra("moduserflag", moduserflag);
                        		if(mAddressId.equals("-1")||mAddressId.equals("-2"))
                    			{
                    				intent.putExtra("defaultUserFlag", "false");					
                    			}
                    			else{
                    				if(isEditTextChanged())
                    				{
                    					intent.putExtra("defaultUserFlag", "false");					
                    				
                    				}else{
                    				
                    					intent.putExtra("defaultUserFlag", "false");
                    				}
                    			}
                        		setResult(Activity.RESULT_OK, intent);
                        		
                        		finish();
							}else {
								finish();
							}
                        }
                    }
                        

            ).show();
        } else {
        	if ("true".equals(moduserflag)) {
        		Intent intent = getIntent();
        		String name = mName;
        		String phone = mPhone;
        		String myProvince = mProvinceIdS;
        		String city = mCityIdS;
        		String area = mAreaIdS;
        		String address = mAddress;
        		String zipCode = mZipCode;
        		intent.putExtra("name", name);
        		intent.putExtra("phone", phone);
        		intent.putExtra("provinceId", myProvince);
        		intent.putExtra("cityId", city);
        		intent.putExtra("areaId", area);
        		intent.putExtra("address", address);
        		intent.putExtra("zipCode", zipCode);
        		intent.putExtra("type", mType);
        		intent.putExtra("contentId", mContentId);
        		intent.putExtra("cpId", mCpId);
        		intent.putExtra("orderId", mOrderId);
        		intent.putExtra("addressId", mAddressId);
        		intent.putExtra("moduserflag", moduserflag);
        		if(mAddressId.equals("-1")||mAddressId.equals("-2"))
    			{
    				intent.putExtra("defaultUserFlag", "false");					
    			}
    			else{
    				if(isEditTextChanged())
    				{
    					intent.putExtra("defaultUserFlag", "false");					
    				
    				}else{
    				
    					intent.putExtra("defaultUserFlag", "false");
    				}
    			}

        		setResult(Activity.RESULT_OK, intent);
        		
        		finish();
			}else {
				Toast.makeText(this, R.string.personal_edit_nothing, Toast.LENGTH_LONG).show();
				finish();
			}
        }
    }
	/**
	 * After a successful add or modify, makes the current view values the new baseline so later
	 * change checks compare against what was saved. isEditTextChanged has to run first because it
	 * refreshes recipientView.
	 */
	private void saveContentViewData(){
		NLog.e("RecipientInfo", "save content View");
		if(isEditTextChanged())
		{	
			
		            mName = recipientView.name;
				    mPhone = recipientView.phone;
				    mProvinceIdS = recipientView.provinceId;
				    mCityIdS = recipientView.cityId;
					mAreaIdS = recipientView.areaId;
				    mAddress = recipientView.address;
				    mZipCode = recipientView.zipCode;			
		}
	}
	
	/**
	 * Validates the fields in order (name, phone, address, zip); the first empty one shows a toast
	 * and stops the post. The eight column names and values are paired by index, and the reply
	 * arrives as action 119.
	 */
	private void save(){	
		NLog.e("RecipientInfo", "update address");
		String[] columnNames = new String[8];
		String[] columnValues = new String[8];
		columnNames[0] = "addressId";
		columnNames[1] = "name";
		columnNames[2] = "phone";
		columnNames[3] = "provinceId";
		columnNames[4] = "cityId";
		columnNames[5] = "areaId";
		columnNames[6] = "address";
		columnNames[7] = "zipCode";
		Editable editable = mNameEdit.getText();
		mNameE = editable.toString().trim();
		mPhoneE = mPhoneEdit.getText().toString().trim();
		mZipCodeE = mZipCodeEdit.getText().toString().trim();
		mAddressE = mAddressEdit.getText().toString().trim();
		
		if(mNameE.length() == 0){
			Toast.makeText(RecipientInfo.this,getString(R.string.address_input_name),Toast.LENGTH_SHORT).show();
			return;
		}else if(mPhoneE.length() == 0){
			Toast.makeText(RecipientInfo.this,getString(R.string.address_input_phone),Toast.LENGTH_SHORT).show();
			return;
		}else if(mAddressE.length() == 0){
			Toast.makeText(RecipientInfo.this,getString(R.string.address_input_address),Toast.LENGTH_SHORT).show();
			return;
		}else if(mZipCodeE.length() == 0){
			Toast.makeText(RecipientInfo.this,getString(R.string.address_input_zipcode),Toast.LENGTH_SHORT).show();
			return;
		}
		
		columnValues[0] = mAddressId;
		columnValues[1] = (String)mNameE;
		columnValues[2] = (String)mPhoneE;
		columnValues[3] = mProvinceE;
		columnValues[4] = mCityE;
		columnValues[5] = mAreaE;
		columnValues[6] = (String)mAddressE;
		columnValues[7] = (String)mZipCodeE;
		mLoadingDialog.show();  
		CM_Utility.Post(119,CM_Utility.buildModifyUserAddressParam(8, columnNames, columnValues),   CM_ActivityList.RECIPIENT_INFO);
	}
	/**
	 * Uses the same validation as save, then posts a new record with the selected spinner IDs; the
	 * reply arrives as action 117.
	 */
	private void add(){
		
		NLog.e("RecipientInfo", "add address");
		Editable editable = mNameEdit.getText();
		mNameE = editable.toString().trim();
		mPhoneE = mPhoneEdit.getText().toString().trim();
		mZipCodeE = mZipCodeEdit.getText().toString().trim();
		mAddressE = mAddressEdit.getText().toString().trim();
		if(mNameE.length() == 0){
			Toast.makeText(RecipientInfo.this,getString(R.string.address_input_name),Toast.LENGTH_SHORT).show();
			return;
		}else if(mPhoneE.length() == 0){
			Toast.makeText(RecipientInfo.this,getString(R.string.address_input_phone),Toast.LENGTH_SHORT).show();
			return;
		}else if(mAddressE.length() == 0){
			Toast.makeText(RecipientInfo.this,getString(R.string.address_input_address),Toast.LENGTH_SHORT).show();
			return;
		}else if(mZipCodeE.length() == 0){
			Toast.makeText(RecipientInfo.this,getString(R.string.address_input_zipcode),Toast.LENGTH_SHORT).show();
			return;
		}
		String name = (String)mNameE;
		String phone = (String)mPhoneE;
		String provinceId = mProvinceE;
		String cityId = mCityE;
		String areaId = mAreaE;
		String address = (String)mAddressE;
		String zipCode = (String)mZipCodeE;
		mLoadingDialog.show();
		CM_Utility.Post(117,CM_Utility.buildAddUserAddressParam(mCpId, name, phone, null, provinceId, cityId, areaId, address, zipCode),   CM_ActivityList.RECIPIENT_INFO);

	}
		
	/**
	 * Returns a 7-slot array: name, phone, province ID, city ID, area ID, address, zip code. On
	 * the first empty required field it shows a toast, sets mEmptyFlag and leaves every slot null.
	 */
	private String[] getViewData(){
		String[] data = new String[7];
		Editable editable0 = mNameEdit.getText();
		mNameE = editable0.toString().trim();
		mPhoneE = mPhoneEdit.getText().toString().trim();
		mZipCodeE = mZipCodeEdit.getText().toString().trim();
		mAddressE = mAddressEdit.getText().toString().trim();
		
		if(mNameE.length() == 0){
			Toast.makeText(RecipientInfo.this,getString(R.string.address_input_name),Toast.LENGTH_SHORT).show();
			mEmptyFlag = true;
		}else if(mPhoneE.length() == 0){
			Toast.makeText(RecipientInfo.this,getString(R.string.address_input_phone),Toast.LENGTH_SHORT).show();
			mEmptyFlag = true;
		}else if(mAddressE.length() == 0){
			Toast.makeText(RecipientInfo.this,getString(R.string.address_input_address),Toast.LENGTH_SHORT).show();
			mEmptyFlag = true;
		}else if(mZipCodeE.length() == 0){
			Toast.makeText(RecipientInfo.this,getString(R.string.address_input_zipcode),Toast.LENGTH_SHORT).show();
			mEmptyFlag = true;
		}else{
			mEmptyFlag = false;
			data[0] = (String)mNameE;
			data[1] = (String)mPhoneE;
			data[2] = mProvinceE;
			data[3] = mCityE;
			data[4] = mAreaE;
			data[5] = (String)mAddressE;
			data[6] = (String)mZipCodeE;
		}
		
		return data;
		
	}
	/**
	 * Refreshes the trimmed snapshots and recipientView, then compares each view value with its
	 * baseline using equals. A null baseline always counts as changed: for example, with
	 * mProvinceIdS still null because no spinner event has fired, any province ID differs.
	 */
	private boolean isEditTextChanged()
	{
        Editable editable = mNameEdit.getText();
        mNameE = editable.toString().trim();
        mPhoneE = mPhoneEdit.getText().toString().trim();
        mZipCodeE = mZipCodeEdit.getText().toString().trim();
        mAddressE = mAddressEdit.getText().toString().trim();

		recipientView.name = (String)mNameE;
	    recipientView.phone = (String)mPhoneE;
	    recipientView.provinceId = mProvinceE;
	    recipientView.cityId = mCityE;
		recipientView.areaId = mAreaE;
	    recipientView.address = (String)mAddressE;
	    recipientView.zipCode = (String)mZipCodeE;

		// In airplane mode, shows a toast and reports no change, so callers behave as if nothing
		// had been edited.
		if(!isAirplaneMode()){
			if (!recipientView.name.equals(mName) || !recipientView.phone.equals(mPhone) || !recipientView.provinceId.equals(mProvinceIdS)
					|| !recipientView.cityId.equals(mCityIdS) || !recipientView.areaId.equals(mAreaIdS)
					|| !recipientView.address.equals(mAddress) || !recipientView.zipCode.equals(mZipCode))
			{
				return true;
			} 
			else
			{
				return false;
			} 
		}else{
			return false;
		}
	}
	/**
	 * Nodes of the parsed location tree; the constructors create empty lists so the parser can
	 * append to them directly.
	 */
	private class Area
	{
		String areaId;
		String areaName;
	}
	private class City
	{
		String cityId;
		String cityName;
		ArrayList<Area> areas;
		City()
		{
			areas = new ArrayList<Area>();
		}
	}
	private class Province
	{
		String provinceId;
		String provinceName;
		ArrayList<City> cities;
		Province()
		{
			cities = new ArrayList<City>();
		}
	}
	/**
	 * Flat holder for one address record, used both for parsed server data and for the view
	 * snapshot.
	 */
	static class RecipientInfoEntry{
		String addressId;
		String name;
		String phone;
		String provinceId;
		String provinceName;
		String cityId;
		String cityName;
		String areaId;
		String areaName;
		String address;
		String zipCode;
	}
	/**
	 * Copies the cached 109 response to the file with suffix "1". Because catlog is null, string
	 * concatenation gives a source name ending in "_null", the same key handleResult passes to
	 * getSaxData. Any exception is printed, and both streams are closed in finally.
	 */
	public void copyFile() {
		String path = CM_Utility.getTempPath();
		String catlog = null;
		String actionName = CM_Utility.getAction(109);
		String cacheFileName = path + actionName + "_" + catlog;
		File oldFile = new File(cacheFileName);
		if(oldFile.exists()){
			FileInputStream in = null;
			FileOutputStream out = null;
			String newFile = path + actionName + "_" + "1";
			try {
				in = new FileInputStream(oldFile);
				out = new FileOutputStream(new File(newFile));

				// Reads up to 1024 bytes per pass and writes only the bytes actually read.
				byte[] buffer = new byte[1024];
				int i = 0;
				while ((i = in.read(buffer)) != -1) {
					for (int j = 0; j < i; j++) {
						out.write(buffer[j]);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Handles every server response for this screen and always returns true. Responses are ignored
	 * before onResume, after a user cancel, or for action 0. After a spinner-request cancel,
	 * exactly one response is consumed to clear the spinner flags. Otherwise the code goes by the
	 * response code.
	 */
	public synchronized boolean handleResult(final int action)
	{
		if (mFlag || mIsCancel || action == 0) return true;
		if(mIsSpinnerCancel){
			mIsSpinnerRequest = false;
			mIsSpinnerCancel = false;
		}else{
		String code = CM_Utility.getResponseCode(action);
		NLog.e("RecipientInfo", "ResponseCode"+code);
		// Codes "-1" and "7071" close both dialogs and show one disconnect dialog. Reconnecting
		// retries an add or modify, and declining finishes. A first load in "add" mode that is not
		// a post also finishes here.
		if(code != null && (code.equalsIgnoreCase("-1") || code.equalsIgnoreCase("7071"))){
			if (mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
				}
			if(mLoadingDialog.isShowing()){
				mLoadingDialog.dismiss();
			}
			if(mUpdateFlag.equals("add")&&mFirstFlag&&action != 117&&action != 119){
				finish();
			}
			if(!ErrorDialog.isDisconnectDialogShowing()){
				ErrorDialog errDlg = new ErrorDialog(this);
				errDlg.showDisconnectDialog(true, code, new ErrorDialogCallback(){
					public void resendRequest(boolean isConnect){
						if(isConnect){
							if(action == 117){
								add();
							}else if(action == 119){
								save();
							}
						}else{
							finish();
						}
					}
				});
			}
		}else if(code != null && code.equals("-2")){
			// Code "-2" closes the dialogs, finishes in "add"/"update" mode, and shows the server
			// message when one exists.
			if (mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
				}
			if(mLoadingDialog.isShowing()){
				mLoadingDialog.dismiss();
				}
			if(mUpdateFlag.equals("add")||mUpdateFlag.equals("update")){
				finish();
			}
			if(CM_Utility.getResponseInfo(code)!= null && !"".equals(CM_Utility.getResponseInfo(code))){
				Toast.makeText(this,CM_Utility.getResponseInfo(code),Toast.LENGTH_SHORT).show();
			}
		}else{
		// For the list request, "20027" and "20045" only show the server message. "20000" shows it
		// and still rebuilds from the cached data. "0" rebuilds and stores a copy for later
		// cancels.
		switch(action){
		case 109:
			 if (mLoadingDialog.isShowing())
			  	{
			  		mLoadingDialog.dismiss();
			  	}
				
				if (mProgressDialog.isShowing())
				  {
					  mProgressDialog.dismiss();
				  }
				if(code != null)
				{
					if (code.length()>0)
					{
						
							if ("20027".equals(code))
							{
								String msg = CM_Utility.getResponseInfo(code);
								Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
								if (mLoadingDialog.isShowing())
							  	{
							  		mLoadingDialog.dismiss();
							  	}
								break;
							}else if("20045".equals(code)){
								String msg = CM_Utility.getResponseInfo(code);
								Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
								if (mLoadingDialog.isShowing())
							  	{
							  		mLoadingDialog.dismiss();
							  	}
								break;
							}
							else if ("20000".equals(code))
							{
								
								String msg = CM_Utility.getResponseInfo(code);
								Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
								if (mLoadingDialog.isShowing())
							  	{
							  		mLoadingDialog.dismiss();
							  	}
								XML.Doc doc = CM_Utility.getSaxData(109, "null");
								loadingAddressListData(doc);
								break;
								
							}else if(code.equalsIgnoreCase("0")){
								
								// A finished list reply ends the spinner request, so a later
								// cancel finishes the screen instead of restoring the lists.
								mIsSpinnerRequest = false;
								XML.Doc doc = CM_Utility.getSaxData(109, "null");
								
								if  (doc == null)
								{
									break;
								}
								if(!mIsSpinnerCancel){
									NLog.e("RecipientInfo", "copy is execute");
									copyFile();
								}
								
								loadingAddressListData(doc);
								mEditLayout.requestFocus();
							}
							
						}
					}

			 break;
		case 119:
			if (code != null && code.length()>0)
			{
				// A successful modify shows a toast, closes both dialogs, and makes the saved
				// values the new baseline.
				if ("0".equals(code))
				{
					Toast.makeText(this, R.string.address_add_success,  Toast.LENGTH_LONG).show();
					if (mProgressDialog != null && mProgressDialog.isShowing())
					{
						mProgressDialog.dismiss();
					}
					if (mLoadingDialog != null && mLoadingDialog.isShowing())
					{
						mLoadingDialog.dismiss();
					}
					saveContentViewData();
					if (mUpdateFlag.equals("add") || mUpdateFlag.equals("update")) {
						Log.i("RecipientInfo", "modify address");
						finish();
					}
				}else if ("20010".equals(code)){
					  // The listed error codes show the server's own message and break out,
					  // skipping the finish check below.
					  String msg = CM_Utility.getResponseInfo(code);
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					if (mLoadingDialog.isShowing())
					{
						mLoadingDialog.dismiss();
					}
					break;
				}else if ("20011".equals(code)){
					  String msg = CM_Utility.getResponseInfo(code);
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					if (mLoadingDialog.isShowing())
					{
						mLoadingDialog.dismiss();
					}
					break;
				}else if ("20012".equals(code)){
					  String msg = CM_Utility.getResponseInfo(code);
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					if (mLoadingDialog.isShowing())
					{
						mLoadingDialog.dismiss();
					}
					break;
				}else if ("20013".equals(code)){
					  String msg = CM_Utility.getResponseInfo(code);
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					if (mLoadingDialog.isShowing())
					{
						mLoadingDialog.dismiss();
					}
					break;
				}else if ("20014".equals(code)){
					  String msg = CM_Utility.getResponseInfo(code);
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					if (mLoadingDialog.isShowing())
					{
						mLoadingDialog.dismiss();
					}
					break;
				}else if ("20015".equals(code)){
					  String msg = CM_Utility.getResponseInfo(code);
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					if (mLoadingDialog.isShowing())
					{
						mLoadingDialog.dismiss();
					}
					break;
				}else if ("20046".equals(code)){
					  String msg = CM_Utility.getResponseInfo(code);
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					if (mLoadingDialog.isShowing())
					{
						mLoadingDialog.dismiss();
					}
					break;
				}else if ("20047".equals(code)){
					  String msg = CM_Utility.getResponseInfo(code);
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					if (mLoadingDialog.isShowing())
					{
						mLoadingDialog.dismiss();
					}
					break;
				}
				
				else{
					// Unlisted codes show a generic failure toast and then reach the finish check.
					String message = getString(R.string.address_update_faild);
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					if (mLoadingDialog.isShowing())
					{
						mLoadingDialog.dismiss();
					}
				}
				// Reached after success and after unlisted codes. In "add"/"update" mode the
				// screen always closes; otherwise it closes only when the back dialog's confirm
				// started this post.
				if (mUpdateFlag.equals("add") || (mUpdateFlag.equals("update")))
				{
					finish();
				}else{
					if(mIsFinish){
						finish();
					}
					
				}
			}
			break;
		case 117:
			 if (code != null && code.length()>0)
			  {
				 if ("0".equals(code))
				 {
					 // A successful add lets the next Next click report the new record as the
					 // default, as long as nothing changes first.
					 mSaveClickFalg = true;
					 NLog.e("RecipientInfo", "send mSaveClickFalg:"+mSaveClickFalg);
					  Toast.makeText(this, R.string.address_add_success,  Toast.LENGTH_LONG).show();
					  if (mProgressDialog != null && mProgressDialog.isShowing())
					  {
						  mProgressDialog.dismiss();
					  }
					  if (mLoadingDialog != null && mLoadingDialog.isShowing())
					  {
						  mLoadingDialog.dismiss();
					  }
					  saveContentViewData();
				        if (mUpdateFlag.equals("add") || (mUpdateFlag.equals("update")))
						{
							
							finish();
						}
				        
				 }else if ("20029".equals(code)){
					  String msg = CM_Utility.getResponseInfo(code);
					  Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					  if (mLoadingDialog.isShowing())
					  {
						  mLoadingDialog.dismiss();
					  }
					   break;
				 }else if ("20030".equals(code)){
					  String msg = CM_Utility.getResponseInfo(code);
					  Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					  if (mLoadingDialog.isShowing())
					  {
						  mLoadingDialog.dismiss();
					  }
					   break;
				 }else if ("20031".equals(code)){
					  String msg = CM_Utility.getResponseInfo(code);
					  Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					  if (mLoadingDialog.isShowing())
					  {
						  mLoadingDialog.dismiss();
					  }
					   break;
				 }else if ("20032".equals(code)){
					  String msg = CM_Utility.getResponseInfo(code);
					  Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					  if (mLoadingDialog.isShowing())
					  {
						  mLoadingDialog.dismiss();
					  }
					   break;
				 }else if ("20033".equals(code)){
					  String msg = CM_Utility.getResponseInfo(code);
					  Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					  if (mLoadingDialog.isShowing())
					  {
						  mLoadingDialog.dismiss();
					  }
					   break;
				 }else if ("20034".equals(code)){
					  String msg = CM_Utility.getResponseInfo(code);
					  Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					  if (mLoadingDialog.isShowing())
					  {
						  mLoadingDialog.dismiss();
					  }
					   break;
				 }else if ("20035".equals(code)){
					  String msg = CM_Utility.getResponseInfo(code);
					  Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					  if (mLoadingDialog.isShowing())
					  {
						  mLoadingDialog.dismiss();
					  }
					   break;
				 }else if ("20036".equals(code)){
					  String msg = CM_Utility.getResponseInfo(code);
					  Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					  if (mLoadingDialog.isShowing())
					  {
						  mLoadingDialog.dismiss();
					  }
					   break;
				 }else if ("20037".equals(code)){
					  String msg = CM_Utility.getResponseInfo(code);
					  Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					  if (mLoadingDialog.isShowing())
					  {
						  mLoadingDialog.dismiss();
					  }
					   break;
				 }else if ("20042".equals(code)){
					  String msg = CM_Utility.getResponseInfo(code);
					  Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					  if (mLoadingDialog.isShowing())
					  {
						  mLoadingDialog.dismiss();
					  }
					   break;
				 }
				 else if ("20012".equals(code)){
					  String msg = CM_Utility.getResponseInfo(code);
					  Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					  if (mLoadingDialog.isShowing())
					  {
						  mLoadingDialog.dismiss();
					  }
					   break;
				 }else if ("20013".equals(code)){
					  String msg = CM_Utility.getResponseInfo(code);
					  Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					  if (mLoadingDialog.isShowing())
					  {
						  mLoadingDialog.dismiss();
					  }
					   break;
				 }else if ("20014".equals(code)){
					  String msg = CM_Utility.getResponseInfo(code);
					  Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					  if (mLoadingDialog.isShowing())
					  {
						  mLoadingDialog.dismiss();
					  }
					   break;
				 }else if ("20015".equals(code)){
					  String msg = CM_Utility.getResponseInfo(code);
					  Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					  if (mLoadingDialog.isShowing())
					  {
						  mLoadingDialog.dismiss();
					  }
					   break;
				 }else if ("20016".equals(code)){
					  String msg = CM_Utility.getResponseInfo(code);
					  Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					  if (mLoadingDialog.isShowing())
					  {
						  mLoadingDialog.dismiss();
					  }
					   break;
				 }else if ("20046".equals(code)){
					  String msg = CM_Utility.getResponseInfo(code);
					  Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					  if (mLoadingDialog.isShowing())
					  {
						  mLoadingDialog.dismiss();
					  }
					   break;
				 }else if ("20047".equals(code)){
					  String msg = CM_Utility.getResponseInfo(code);
					  Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					  if (mLoadingDialog.isShowing())
					  {
						  mLoadingDialog.dismiss();
					  }
					   break;
				 }else{
					 
					  String message = getString(R.string.address_add_faild);
					  Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					  if (mLoadingDialog.isShowing())
					  {
						  mLoadingDialog.dismiss();
					  }
				 }
						
				  // Works like the modify case: the screen closes in "add"/"update" mode, or when
				  // the back dialog's confirm started the post.
				  if (mUpdateFlag.equals("add") || (mUpdateFlag.equals("update")))
				  {
					
					finish();
				  }else{
					if(mIsFinish){
						finish();
					}
				  }
				
			  }
			break;
		case 118:
			if (code != null && code.length()>0)
			{
				// A fetched record fills the fields and, while mFirstFlag is set, triggers the
				// list request. Missing data only closes the dialogs.
				if ("0".equals(code))
				  {
					  XML.Doc doc = CM_Utility.getSaxData(118, "null");
						
						if  (doc == null)
						{
							if (mProgressDialog.isShowing())
							{
								mProgressDialog.dismiss();
								
							}
							if (mLoadingDialog.isShowing())
							{
								mLoadingDialog.dismiss();
								
							}
							return true;
						}else {
							loadingUserAddData(doc);
						}
						
				  }
				if ("20000".equals(code))
				  {
					  String msg = CM_Utility.getResponseInfo(code);
					  Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					  if (mLoadingDialog.isShowing())
					  {
						  mLoadingDialog.dismiss();
					  }
				  }
			 }		
			break;
		
		}
	  }
		}
		return true;
  }

	/**
	 * Besides reporting airplane mode, shows the "-2" response text as a toast each time the mode
	 * is on.
	 */
	private boolean isAirplaneMode(){
		boolean flag = false;
		boolean isAirplaneMode = AirplaneMode.isAirplaneModeOn(this);
		if(isAirplaneMode){
			Toast.makeText(this, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
			flag = true;
		}
		return flag;
	}
	/**
	 * Consumes the back key-down so the activity does not close on its own; the press is handled
	 * in onKeyUp.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				mIsKeyDown = true;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows the back dialog only when the matching key-down was seen here, and consumes the back
	 * key-up in every case.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if (mIsKeyDown) {
				mIsKeyDown = false;
				showBackAlert();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
