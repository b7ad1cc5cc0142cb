/*
 * Resets a password by phone number: the trimmed number is stored, and request 94 is posted while
 * a non-cancelable progress dialog shows. handleResult closes the dialog and shows a toast chosen
 * by the response code, finishing the screen on "0". When preferences hold no user id,
 * CM_Utility's user id is set to "00000" before posting. As on the register screen, a static
 * instance and a status flag expose a live screen, and a second button opens an SMS composer to a
 * fixed number.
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

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;

public class WLanResetPassword extends ScreenManager {

	/**
	 * Stays set after onDestroy; check status() before using it.
	 */
	private static WLanResetPassword mSelf = null;

	private EditText mPhoneNumberEditText = null;

	private Button mResetPasswordButton = null;
	
	private Button mResetSendMessageButton = null;

	private ProgressDialog mResetPasswordProgressDialog = null;
	
	/**
	 * 1 between onCreate and onDestroy, 0 otherwise.
	 */
	private int status = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wlan_reset_password);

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
	
	public static WLanResetPassword Instance() {
		return mSelf;
	}
	
	public int status(){
		return status;
	}

	private void initView() {
		mPhoneNumberEditText = (EditText) findViewById(R.id.phonepwdtext);
		mResetPasswordButton = (Button) findViewById(R.id.savephonepwd);
		mResetPasswordButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetPassword();
			}
		});
		mResetSendMessageButton = (Button) findViewById(R.id.reset_sendpwdbutton);
		mResetSendMessageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens a messaging app addressed to this number through an smsto: URI, then
				// finishes this screen.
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
	 * Returns false only for a null or "-1" code. Request 94 maps "0" to success and finish,
	 * "7073" and "7075" to their own messages, 7087 to 7090 to one shared message, "2010" to its
	 * message, and any other code to failure. For example, "7089" shows the shared message and
	 * keeps the screen open.
	 */
	public boolean handleResult(int requestCode){
		dismissResetPasswordProgressDialog();
		boolean result = true;
		String status = CM_Utility.getResponseCode(requestCode);
		if(status == null || status.equalsIgnoreCase("-1")){
			result = false;
			Toast.makeText(this, R.string.sendRequest_Error, Toast.LENGTH_LONG).show();
		}else if(status.equals("-2")){
			result = true;
			Toast.makeText(this, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
		}else{
			if(requestCode == 94){
				NLog.i("zzh", "reset password status: " + status);
				result = true;
				if(status.equals("0")){
					Toast.makeText(this, R.string.wlan_password_reset_success, Toast.LENGTH_LONG).show();
					this.finish();
				}else if(status.equalsIgnoreCase("7073")){
					Toast.makeText(this, R.string.wlan_error_message_7073_registered_notyet, Toast.LENGTH_LONG).show();
				}else if(status.equalsIgnoreCase("7075")){
					Toast.makeText(this, R.string.wlan_error_message_7075_accountnumber_locked, Toast.LENGTH_LONG).show();
				}else if(status.equalsIgnoreCase("7087") || status.equalsIgnoreCase("7088")
						|| status.equalsIgnoreCase("7089") || status.equalsIgnoreCase("7090")){
					Toast.makeText(this, R.string.wlan_error_message_accountnumber_anomal, Toast.LENGTH_LONG).show();
				}else if(status.equalsIgnoreCase("2010")){
					Toast.makeText(this, R.string.wlan_error_message_2010_accountnumber_illegal, Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(this, R.string.wlan_password_reset_failed, Toast.LENGTH_LONG).show();
				}
			}
		}
		
		return result;
	}

	private void resetPassword(){
		String strPhoneNumber = mPhoneNumberEditText.getText().toString().trim();
		// Whitespace-only input is rejected here and no request is sent.
		if(strPhoneNumber == null || "".equals(strPhoneNumber)){
			Toast.makeText(this, R.string.wlan_error_message_empty_phonenumber, Toast.LENGTH_LONG).show();
			mPhoneNumberEditText.setFocusable(true);
		}else{
			showResetPasswordProgressDialog();
			
			// User id "00000" is set when preferences hold none.
			if(ReaderPreferences.getUserID() == null){
				CM_Utility.setUserID("00000");
			}
			
			CM_Utility.setLoginPhoneNumber(strPhoneNumber);
			// Request code 94 matches the requestCode == 94 branch in handleResult.
			CM_Utility.Post(94, CM_Utility.buildResetPasswordParam(), CM_ActivityList.WLAN_RESET_PASSWORD);
			
		}	
	}
	
	private void showResetPasswordProgressDialog() {
		// Non-cancelable, so the user cannot close it before handleResult runs.
		mResetPasswordProgressDialog = ProgressDialog.show(this, "",
				"\t" + getString(R.string.wlan_password_resetting), true, false);
	}

	private void dismissResetPasswordProgressDialog() {
		// The null check and reset make repeated dismiss calls harmless.
		if (mResetPasswordProgressDialog != null) {
			mResetPasswordProgressDialog.dismiss();
			mResetPasswordProgressDialog = null;
		}
	}
}
