/*
 * Wraps the system Wi-Fi and connectivity services in one shared instance that reports Wi-Fi state
 * and the connected SSID and can remove saved networks. isNetworkStateMatchingLoginMode combines
 * that Wi-Fi state with the preferred APN to check whether the network fits the proxy type from
 * CM_Utility.getProxyType(). The class also checks phone numbers by pattern and draws random
 * 4-character codes.
 */
package com.renvilia.reader.wlan;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.common.ApnOperationUtil;

import java.security.SecureRandom;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CM_Wlan {

	private static final String DEFAULT_SSID = "NO_SSID";

	/**
	 * Set by isAttachedToAnyAPs and not cleared when a later check returns false.
	 */
	private String mAttachedSSID = null;

	private WifiManager mWifiManager;
	private ConnectivityManager mConnManager;
	
	private static Context mContext;
	private static String  mCurrentApn = null;

	private static CM_Wlan _mSelf = null;

	private CM_Wlan(Context context) {
		mContext = context;
		mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		mConnManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** 获取CM_Wlan实例 */
	public static CM_Wlan Instance(Context context) {
		// The first context passed creates the instance; later contexts are ignored.
		if (_mSelf == null)
			_mSelf = new CM_Wlan(context);
		return _mSelf;
	}

	/** 判断wlan设备是否打开了 */
	public boolean getWifiEnabled() {
		return mWifiManager.isWifiEnabled();
	}

	/** 判断wan是否连接了AP，是则返回true，否则返回false； wan连接上AP时SSID可能为null */
	public boolean isAttachedToAnyAPs() {
		NetworkInfo info = mConnManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
			WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				mAttachedSSID = wifiInfo.getSSID();
				if (mAttachedSSID != null)
					return true;
			}
		}
		return false;
	}

	/** 获取当前连接的AP的SSID */
	public String getAttachedSSID() {
		return (mAttachedSSID != null ? mAttachedSSID : DEFAULT_SSID);
	}

	/** WLAN优化，固定返回false */
	public boolean wlanOptimization() {
		return false;
	}

	/** 断开与路由的连接，清空记录连接信息 */
	public void dismantleAttachedAPs() {
		List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				// The configuration is saved after each removal and once more after the loop.
				mWifiManager.removeNetwork(config.networkId);
				mWifiManager.saveConfiguration();
			}
			mWifiManager.saveConfiguration();
		}
	}

	public boolean checkPhoneNum(String phoneNum) {
		// Matches 11 digits: 1, then 3 with any digit, 5 with any digit but 4, or 8 with 0 or 5 to
		// 9, then eight digits, as in 13812345678.
		String MOBILE = "^1(3[0-9]|5[0-35-9]|8[05-9])\\d{8}$";
		Pattern p2 = Pattern.compile(MOBILE);
		Matcher m2 = p2.matcher(phoneNum);
		return m2.matches();
	}

	public boolean checkMobilePhoneNum(String phoneNum) {
		// 号段：1340-1348、135-139、150、151、157-159、187、188
		String MOBILE = "^1(34[0-8]|(3[5-9]|5[017-9]|8[78])\\d)\\d{7}$";
		Pattern p2 = Pattern.compile(MOBILE);
		Matcher m2 = p2.matcher(phoneNum);
		return m2.matches();
	}

	public String getAuthNumber() {
		SecureRandom random = new SecureRandom();
		String character = "0ABC1DEF2GHI3JKL4MNO5PQR6ST7UV8WX9YZ";
		StringBuffer codeStr = new StringBuffer();
		char c;

		for (int i = 0; i < 4; i++) {
			// Each pick is a uniform index into the 36 digits and letters, giving 36^4 = 1,679,616
			// possible codes.
			c = character.charAt(random.nextInt(36));
			codeStr.append(c);
		}

		return codeStr.toString();
	}
	
	
	public static boolean isNetworkStateMatchingLoginMode()
	{
		boolean bLogin = true;
		
		// With no instance yet, the check reports a match.
		if (null == _mSelf)
		{
			return bLogin;
		}
		
		mCurrentApn = getCurrentApn(mContext);
		switch (CM_Utility.getProxyType())
		{
			case PROXY_NET:
			{
				// isAttachedToAnyAPs runs only when Wi-Fi is enabled, and it also refreshes the
				// cached SSID.
				if (  (_mSelf.getWifiEnabled()) && (_mSelf.isAttachedToAnyAPs()))
				{
					return false;
				}
				if (null != mCurrentApn && (ApnOperationUtil.checkSelectWapApn(mContext)))
				{
					return false;
				}
				break;
			}
			case PROXY_MOBILE_WAP:
			{
				if (  (_mSelf.getWifiEnabled()) && (_mSelf.isAttachedToAnyAPs()))
				{
					return false;
				}
				// Here a preferred APN that is not a WAP APN is the mismatch.
				if (null != mCurrentApn && !(ApnOperationUtil.checkSelectWapApn(mContext)))
				{
					return false;
				}
				break;
			}
			case PROXY_WIFI:
			{
				// Any proxy type not listed falls through to true.
				if ( !((_mSelf.getWifiEnabled()) && (_mSelf.isAttachedToAnyAPs())) )
				{
					return false;
				}
				break;
			}
			default:break;
		}
	
		return bLogin;
	}
	
	

	private static String getCurrentApn(Context ctx) {
		String apnName = null;		 

		// Returns the apn column of the first row, or null when there is no cursor or no row; the
		// cursor is closed either way.
		Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
		Cursor cr = ctx.getContentResolver().query(preferApnUri,null,null,null,null);

		if (cr!= null && cr.moveToNext()) { 
			apnName = cr.getString(cr.getColumnIndex("apn"));
			cr.close();
		}else{ 
			if (cr!= null) {
				cr.close();
			}
		}

		return apnName;
	}
	
	
}
