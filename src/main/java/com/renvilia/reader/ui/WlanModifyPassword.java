/*
 * Changes the password of the logged-in number, which is shown read-only. A TextWatcher removes
 * any character that is not an ASCII letter or digit from the three password fields. Saving checks
 * that each field holds 4 to 8 characters and that the new and repeated passwords match. It then
 * shows a progress dialog and posts request 95 with both passwords passed through buildPassword.
 * handleResult clears the auto-login and saved credentials on "0", shows a disconnect dialog for
 * "-1" or "7071", and shows failure toasts otherwise.
 */
package com.renvilia.reader.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.wlan.ErrorDialogCallback;

public class WlanModifyPassword extends ScreenManager {

	/**
	 * Set in onCreate; status() tells whether that instance is still live.
	 */
	private static WlanModifyPassword mSelf;

	private ProgressDialog mModifyPasswordProgressDialog = null;
	
	/**
	 * Set to false before each post; while true, handleResult returns true at once without
	 * touching the dialog.
	 */
	private boolean mIsCancel = false;
	
	private EditText loginNoET = null;
	
	private EditText oldPasswordET = null;
	
	private EditText newPasswordET = null;
	
	private EditText againPasswordET = null;
	
	private Button saveButton = null;
	
	/**
	 * One watcher per password field; each edits only the field passed to its constructor.
	 */
	private MyTextWatcher mOldPasswordTextWatcher = null;
	private MyTextWatcher mNewPasswordTextWatcher = null;
	private MyTextWatcher mAgainPasswordTextWatcher = null;
	
	/**
	 * 1 between onCreate and onDestroy, 0 otherwise.
	 */
	private int status = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wlan_modify_password);
		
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
	
	public static WlanModifyPassword Instance() {
		return mSelf;
	}
	
	public int status(){
		return status;
	}

	private void initView() {
		loginNoET = (EditText)findViewById(R.id.loginNoET);
		oldPasswordET = (EditText)findViewById(R.id.oldPasswordET);
		newPasswordET = (EditText)findViewById(R.id.newPasswordET);
		againPasswordET = (EditText)findViewById(R.id.againPasswordET);
		mOldPasswordTextWatcher = new MyTextWatcher(oldPasswordET);
		mNewPasswordTextWatcher = new MyTextWatcher(newPasswordET);
		mAgainPasswordTextWatcher = new MyTextWatcher(againPasswordET);
		oldPasswordET.addTextChangedListener(mOldPasswordTextWatcher);
		newPasswordET.addTextChangedListener(mNewPasswordTextWatcher);
		againPasswordET.addTextChangedListener(mAgainPasswordTextWatcher);
		saveButton = (Button)findViewById(R.id.savePasswordBut);
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doSavePassword();
			}
		});
	}

	private void initData() {
		String loginPN = CM_Utility.getLoginPhoneNumber();
		// With no stored login number the field stays empty and the save button is enabled;
		// otherwise the number is shown.
		if(loginPN == null || "".equals(loginPN)){
			if(saveButton != null){
				saveButton.setEnabled(true);
			}
		}else{
			loginNoET.setText(loginPN);

		}
		// Made unfocusable in both cases, so the login number cannot be typed into.
		loginNoET.setFocusable(false);
	}

	private void doSavePassword(){
		// Fields are checked in the order old, new, again; the first failure clears some of the
		// other fields and stops without posting.
		String oldPWDValue = oldPasswordET.getText().toString().trim();
		
		// checkInputValue has already cleared the old field; both new fields are cleared as well,
		// so the user re-enters all three.
		if(!checkInputValue(oldPWDValue,oldPasswordET)){
			againPasswordET.setText("");
			newPasswordET.setText("");
			return;
		}

		String newPWDValue = newPasswordET.getText().toString().trim();
		if(!checkInputValue(newPWDValue,newPasswordET)){
			
			againPasswordET.setText("");
			return;
		}
		
		String againPWDValue = againPasswordET.getText().toString().trim();
		if(!checkInputValue(againPWDValue,againPasswordET)){
			
			newPasswordET.setText("");
			return;
		}
		
		// A mismatch clears both new fields but keeps the old password.
		if (!newPWDValue.equals(againPWDValue)) {
			Toast.makeText(this, getString(R.string.error_check_againPassword),
					Toast.LENGTH_LONG).show();
			newPasswordET.setText("");
			newPasswordET.setFocusable(true);
			againPasswordET.setText("");
			return;
		}
		
		showRegisterProgressDialog();
		
		mIsCancel = false;
		
		// Both passwords pass through buildPassword before going into the parameters; code 95
		// selects the success and failure branch in handleResult.
		CM_Utility.Post(95, CM_Utility.buildModifyPasswordParam(CM_Utility.buildPassword(oldPWDValue), CM_Utility.buildPassword(newPWDValue)), CM_ActivityList.WLAN_MODIFY_PASSWORD);
	}
	
	/**
	 * Returns true only for 4 to 8 characters after trimming. "abc" (3) and "abcdefghi" (9) fail,
	 * and "abcd" passes. Each failure shows its own toast and clears obj.
	 */
	private boolean checkInputValue(String value, EditText obj) {
		String checkValue = value.trim();
		boolean benRet = true;
		if (checkValue == null || "".equals(checkValue)) {
			Toast.makeText(this, R.string.wlan_modify_password_empty,
					Toast.LENGTH_LONG).show();
			obj.setText("");
			obj.setFocusable(true);
			benRet = false;
		} else if (checkValue.length() < 4) {
			Toast.makeText(this, R.string.wlan_error_message_password_length_less_than_four,
					Toast.LENGTH_LONG).show();
			obj.setText("");
			obj.setFocusable(true);
			benRet = false;
		}else if (checkValue.length() > 8) {
			Toast.makeText(this, R.string.wlan_error_message_password_length_more_than_eight,
					Toast.LENGTH_LONG).show();
			obj.setText("");
			obj.setFocusable(true);
			benRet = false;
		}
		return benRet;
	}

	public boolean handleResult(int requestCode){
		boolean result = true;
		// The response code is read before the cancel check.
		String retCode = CM_Utility.getResponseCode(requestCode);
		if(mIsCancel){
			return true;
		}
		
		// A null code returns false, and request code 0 returns true with no dialog or toast.
		if(retCode == null){
			result = false;
		}else if(requestCode == 0){
			result = true;
		}else if(retCode.equalsIgnoreCase("-1") || retCode.equalsIgnoreCase("7071")){
			dismissRegisterProgressDialog();
			result = true;
			
			// Only one disconnect dialog is shown at a time; if one is already showing, this
			// response has no visible effect.
			if(!ErrorDialog.isDisconnectDialogShowing()){
				new ErrorDialog(this).showDisconnectDialog(true,retCode, new ErrorDialogCallback(){
				
					@Override
					public void resendRequest(boolean ok) {
						// A resend happens only when the user agrees and the proxy type is Wi-Fi
						// or NET; any other proxy, or declining, closes the screen.
						if(ok){
							if(CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI || CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NET){
								doSavePassword();
							}else{
								WlanModifyPassword.this.finish();
							}
						}else{
							WlanModifyPassword.this.finish();
						}
						
					}
					
				});
			}
		}else{
			if(requestCode == 95){
				dismissRegisterProgressDialog();
				result = true;
				if(retCode.equals("0")){
					Toast.makeText(this, R.string.personal_modify_password_success, Toast.LENGTH_LONG).show();
					
					// Preferences are loaded first so save writes them back along with the cleared
					// auto-login, remember-password, account and password values.
					ReaderPreferences.load(this);
					ReaderPreferences.setAutoLogin(false);
					ReaderPreferences.setRememberPassword(false);
					ReaderPreferences.setEptAccountnumber("");
					ReaderPreferences.setEptPassword("");
					ReaderPreferences.save();
					
					this.finish();
				}else{
					// Any nonzero code clears all three password fields; "7074" gets its own
					// message, and every other code gets the general failure message.
					oldPasswordET.setText("");
					againPasswordET.setText("");
					newPasswordET.setText("");
					if(retCode.equalsIgnoreCase("7074")){
						Toast.makeText(this, R.string.wlan_error_message_7074_wrong_old_password, Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(this, R.string.personal_modify_password_failed, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return result;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
	
	private void showRegisterProgressDialog() {
		// Non-cancelable, so it stays open until a handleResult branch dismisses it.
		mModifyPasswordProgressDialog = ProgressDialog.show(this, "",
				"\t" + getString(R.string.wlan_registering), true, false);
	}

	private void dismissRegisterProgressDialog() {
		if (mModifyPasswordProgressDialog != null) {
			mModifyPasswordProgressDialog.dismiss();
			mModifyPasswordProgressDialog = null;
		}
	}
	/**
	 * Being static, it holds no reference to the activity, only to the EditText passed in.
	 */
	private static class MyTextWatcher implements TextWatcher{

		private EditText editText;

		public MyTextWatcher(EditText editText) {
			super();
			this.editText = editText;
		}
		
		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence cs, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence cs, int start, int before, int count) {
			// For "ab-c", the '-' at index 2 is removed, giving "abc", and the loop then checks
			// index 2 again, which is 'c'. The cursor ends at finalPosition 2, the index of the
			// last removal.
			String s = cs.toString();
			int finalPosition = 0;
			boolean deleteCharFlag =  false;
			if(s.length() > 0){
				// only letters and digits are kept; the index stays put after a removal
				for(int i=0;i<s.length();){
					char c = s.charAt(i);
					if(((c >= '0')&&(c <= '9'))||((c >= 'A')&&(c <= 'Z'))||((c >= 'a')&&(c <= 'z'))){
						i++;
	                            continue;
					} else {
						deleteCharFlag = true;
						finalPosition = i;
						if(i == 0){
							s = s.substring(i+1);
							editText.setText(s);
						}else{
							s = s.substring(0, i) + s.substring(i+1);
							editText.setText(s);
						}
					}
				}
				if(deleteCharFlag){
					// finalPosition never exceeds the new length, because removing the character
					// at i leaves at least i characters.
					editText.setSelection(finalPosition);
				}
			}
		}
		
	}
}
