/*
 * Registers a phone number: the trimmed number is stored with setLoginPhoneNumber and posted as
 * request 1 while a progress dialog shows. The response arrives through handleResult, which closes
 * the dialog and shows a toast chosen by the response code. A static self reference plus a status
 * flag (1 after onCreate, 0 after onDestroy) let other code reach a live instance through
 * Instance() and status(). A second button opens an SMS composer to a fixed number and closes the
 * screen.
 */
package com.renvilia.reader.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;

public class WLanRegister extends ScreenManager{
	
	/**
	 * Keeps its value after onDestroy, so status() is what tells whether the instance is still
	 * live.
	 */
	private static WLanRegister mSelf = null;
	
	private EditText mPhoneNumberEditText = null;
	
	private Button mRegisterButton = null;
	
	private Button mRegisterSendMessageButton = null;
	
	private ProgressDialog mRegisterProgressDialog = null;
	
	private int status = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wlan_register);
		
		mSelf = this;
		status = 1;
		
		initView();
		initData();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		status = 0;
	}
	
	public static WLanRegister Instance() {
		return mSelf;
	}
	
	public int status(){
		return status;
	}

	private void initView() {
		mPhoneNumberEditText = (EditText) findViewById(R.id.phonenumbertext);
		mRegisterButton = (Button) findViewById(R.id.savephonenumber);
		mRegisterButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				register();
			}
		});
		mRegisterSendMessageButton = (Button) findViewById(R.id.register_sendpwdbutton);
		mRegisterSendMessageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to that number;
				// this screen finishes right after launching it.
				Uri smsToUri=Uri.parse("smsto:106580808");
				Intent mIntent=new Intent(android.content.Intent.ACTION_SENDTO,smsToUri);
				startActivity(mIntent);
				finish();
			}
		});
	}

	private void initData() {
		
	}
	
	/**
	 * Returns false only when the code is null or "-1"; every other code returns true. Specific
	 * codes are handled only for request 1: "0" shows success and finishes, "7072" has its own
	 * message, "2010" and "4002" share one message, and anything else shows failure.
	 */
	public boolean handleResult(int requestCode){
		dismissRegisterProgressDialog();
		boolean result = true;
		// This local variable hides the status field for the rest of the method.
		String status = CM_Utility.getResponseCode(requestCode);
		if(status == null || status.equalsIgnoreCase("-1")){
			result = false;
			Toast.makeText(this, R.string.sendRequest_Error, Toast.LENGTH_LONG).show();
		}else if(status.equals("-2")){
			result = true;
			Toast.makeText(this, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
		}else{
			if(requestCode == 1){
				NLog.i("zzh", "register status: " + status);
				result = true;
				if(status.equals("0")){
					Toast.makeText(this, R.string.wlan_register_success, Toast.LENGTH_LONG).show();
					this.finish();
				}else if(status.equalsIgnoreCase("7072")){
					Toast.makeText(this, R.string.wlan_error_message_7072_registered_already, Toast.LENGTH_LONG).show();
				}else if(status.equalsIgnoreCase("2010") || status.equalsIgnoreCase("4002")){
					Toast.makeText(this, R.string.wlan_error_message_2010_accountnumber_illegal, Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(this, R.string.wlan_register_failed, Toast.LENGTH_LONG).show();
				}
			}
		}
		
		return result;
	}
	
	private void register(){
		// Input made only of whitespace trims to an empty string and is rejected with a toast, and
		// nothing is posted.
		String strPhoneNumber = mPhoneNumberEditText.getText().toString().trim();
		if(strPhoneNumber == null || "".equals(strPhoneNumber)){
			Toast.makeText(this, R.string.wlan_error_message_empty_phonenumber, Toast.LENGTH_LONG).show();
			mPhoneNumberEditText.setFocusable(true);
		}else{
			// The last argument makes the dialog non-cancelable, so it stays up until handleResult
			// dismisses it.
			showRegisterProgressDialog();
			
			// The number is stored before the request is built, since buildRegisterParam takes no
			// number argument.
			CM_Utility.setLoginPhoneNumber(strPhoneNumber);
			// Request code 1 here matches the requestCode == 1 branch in handleResult.
			CM_Utility.Post(1, CM_Utility.buildRegisterParam(CM_Utility.getClientVersion(), CM_Utility.getPassword(), false), CM_ActivityList.WLAN_REGISTER);
			
		}	
	}
	
	private void showRegisterProgressDialog() {
		mRegisterProgressDialog = ProgressDialog.show(this, "",
				"\t" + getString(R.string.wlan_registering), true, false);
	}

	/**
	 * Setting the field to null after dismissing makes a second call do nothing.
	 */
	private void dismissRegisterProgressDialog() {
		if (mRegisterProgressDialog != null) {
			mRegisterProgressDialog.dismiss();
			mRegisterProgressDialog = null;
		}
	}
	
}
