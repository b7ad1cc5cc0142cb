/*
 * Lets the user switch to the mobile WAP proxy in one tap when Wi-Fi is disabled or not attached
 * to any access point. The login button checks the Wi-Fi state and the selected APN, then sets the
 * proxy type and the changed flag, and finishes a live WLanLogin. It then either sends a broadcast
 * to a live Loading screen or starts a new Loading activity, and finishes itself. The underlined
 * link selects or creates a WAP APN, and the back button just finishes.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.common.ApnOperationUtil;
import com.renvilia.reader.wlan.CM_Wlan;

import java.util.ArrayList;

/**
 * 一键登录界面
 */
public class WLanRapidLogin extends ScreenManager {

	private TextView mTextViewStateIDTextView = null;

	private TextView mLinkMessageIDTextView = null;

	private Button mRapidLoginButton = null;
	
	private Button mBackButton = null;

	/**
	 * Stays true when the launching intent has no OFFLINEFORM extra; it is passed on to Loading as
	 * viewFlag.
	 */
	private boolean mOfflineFrom = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is set, so this must
		// run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wlan_rapid_login);
		// initView must run first because initData writes text into the views that initView looks
		// up.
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
	}

	private void initView() {
		mTextViewStateIDTextView = (TextView) findViewById(R.id.cmwap_TextView_State_ID);
		mLinkMessageIDTextView = (TextView) findViewById(R.id.cmwap_TextViewLink_Message_ID);
		mLinkMessageIDTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doCreateCMWapApn();
			}
		});
		mRapidLoginButton = (Button) findViewById(R.id.cmwap_save_button);
		mRapidLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rapidLogin();
			}
		});
		mBackButton = (Button) findViewById(R.id.cmwap_back_button);
		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doComeBack();
			}
		});
	}

	private void initData() {
		mTextViewStateIDTextView.setText(getString(R.string.cmwap_TextView_State));
		// Wrapping the resource text in <u> tags and passing it through Html.fromHtml shows the
		// clickable link underlined.
		mLinkMessageIDTextView.setText((Html.fromHtml("<u>"+getString(R.string.cmwap_TextViewLink_Message)+"</u>")));
		mOfflineFrom = getIntent().getBooleanExtra("OFFLINEFORM", true);
	}

	private void rapidLogin() {
		// The WAP path is allowed only when Wi-Fi is off or not attached to any AP; a working
		// Wi-Fi connection leads straight to the error dialog.
		if (!CM_Wlan.Instance(this).getWifiEnabled()|| !CM_Wlan.Instance(this).isAttachedToAnyAPs()) {
			// Both a current APN and a passing checkSelectWapApn are required; if either fails,
			// the same error dialog is shown.
			if (null != getCurrentApn()
					&& ApnOperationUtil.checkSelectWapApn(this)) {
				CM_Utility.setProxyType(CM_ConstDef.CM_ProxyType.PROXY_MOBILE_WAP);
				CM_Utility.setNetworkAccessChangedFlag();
				// Only a WLanLogin instance whose status() is nonzero is finished.
				if(null != WLanLogin.Instance()&&0 != WLanLogin.Instance().status()){
					WLanLogin.Instance().finish();
				}
				
				// A live Loading screen gets a broadcast instead of a second Loading activity. The
				// action depends on its pending offline intent: a null intent or the NewMainScreen
				// class sends LOADING, and any other class sends READING.
				if(null != Loading.Instance()&&0 != Loading.Instance().status()){
					Intent mIntent= Loading.Instance().getOfflineOperation().getMIntent();
					if(null != mIntent){
					if(mIntent.getComponent().getClassName().equals("com.renvilia.reader.ui.NewMainScreen")){
						Intent intent = new Intent("com.renvilia.reader.ui.WLANRAPIDLOGIN.LOADING");
						sendBroadcast(intent);
					}else{
						Intent intent = new Intent("com.renvilia.reader.ui.WLANRAPIDLOGIN.READING");
						sendBroadcast(intent);
					}
					}else{
						Intent intent = new Intent("com.renvilia.reader.ui.WLANRAPIDLOGIN.LOADING");
						sendBroadcast(intent);
					}
			}else{
				// With no live Loading screen, a new one is started and marked as not a first
				// login, as coming from rapid login, and carrying mOfflineFrom as viewFlag.
				Intent intent = new Intent(this, Loading.class);
				intent.putExtra("firstLogin", false);
				intent.putExtra("RAPID_LOGIN_FROM_LOGOUT",true);
				intent.putExtra("viewFlag", mOfflineFrom);
				startActivity(intent);
			}
				// Runs after either the broadcast or the start of Loading, so every successful
				// path closes this screen.
				finish();
			} else {
				showErrorDialog();
			}
		} else {
			showErrorDialog();
		}

	}

	/**
	 * Fills a custom no-title layout with the error text and icon; the confirm listener is empty,
	 * so the button only closes the dialog.
	 */
	private void showErrorDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View Newview = inflater.inflate(R.layout.alert_dialog_no_title,null);
		TextView text = (TextView) Newview.findViewById(R.id.alert_text);
		text.setText(R.string.cmwap_rapid_login_error_message);

		ImageView image = (ImageView) Newview.findViewById(R.id.alert_icon);
		image.setImageResource(R.drawable.cmcc_dialog_information);

		new AlertDialog.Builder(this).setView(Newview).setPositiveButton(
				getString(R.string.button_confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}
	
	private void doComeBack() {
		finish();
	}
	
	private void doCreateCMWapApn()
	{
		// When a WAP APN already exists, the last id returned by isExistCMReadwapAPN is made
		// current and the "already" toast is shown; otherwise a new APN is created.
		if(ApnOperationUtil.checkHasCMwapApn(mContext))
		{
			try
			{
				ArrayList<Integer>listTemp =ApnOperationUtil.isExistCMReadwapAPN(mContext);
				// The last id in the returned list is selected. An empty list makes get(-1) throw,
				// which the catch reports as a failure instead of the "already" toast.
				ApnOperationUtil.setCurrentAPN(listTemp.get(listTemp.size()-1), mContext);
				Toast.makeText(mContext ,R.string.wlan_create_cmwap_apn_already,Toast.LENGTH_LONG).show();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Toast.makeText(mContext ,R.string.wlan_create_cmwap_apn_failed,Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			// A return value of 0 counts as failure; any other value is used as the new APN id and
			// made current.
			int intApnValue = ApnOperationUtil.createCMWapApn(mContext);
			if(intApnValue!=0)
			{
				ApnOperationUtil.setCurrentAPN(intApnValue, mContext); 
				Toast.makeText(mContext ,R.string.wlan_create_cmwap_apn_success,Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(mContext ,R.string.wlan_create_cmwap_apn_failed,Toast.LENGTH_LONG).show();
			}
		}
	}
	
}
