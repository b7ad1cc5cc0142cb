/*
 * Receives the Weibo user-profile response requested by WeiboLoginManager and turns it into login
 * parameters for the UI layer. A parsed profile with a non-empty user id becomes a Bundle of
 * account fields, the stored auth token, the remaining token lifetime and a request header map,
 * posted as what 143 on the manager's static handler. A request exception posts what 10000 instead
 * and shows a failure toast on the manager's static activity.
 */
package com.obletec.bplusc.login;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.obletec.bplusc.weibo.WeiboUserInfo;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.web.R;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.Date;
import java.util.HashMap;

final class WeiboUserInfoListener implements RequestListener {

	final WeiboLoginManager owner;

	WeiboUserInfoListener(WeiboLoginManager weiboLoginManager) {
		this.owner = weiboLoginManager;
	}

	@Override
	public final void onComplete(String response) {
		// 得到微博的用户信息
		if (!TextUtils.isEmpty(response)) {
			WeiboUserInfo data = WeiboUserInfo.parse(response);
			
			// A null parse result or an empty user id posts nothing, so the caller gets neither
			// success nor failure.
			if (data != null && !data.userId.equals("")) {
				Bundle params = new Bundle();
				params.putString("accountName", data.accountName);
				params.putString("nickName", data.nickName);
				params.putString("sex", data.sex); // 性别
				params.putString("thirdPartyHeadUrl", data.headUrl); // 用户头像地址
				params.putString("weiboUserId", data.userId); // 微博登录唯一id
				params.putString("weiboType", "2");
				params.putString("msisdn", "");
				// The same stored auth token fills both the OAuth and the refresh fields.
				params.putString("oauthToken", AppPreferences.getTpAuthToken());
				params.putString("refreshToken", AppPreferences.getTpAuthToken());
				params.putString("oauthTokenSecret", "YOUR_OAUTH_TOKEN_SECRET");
				
				Date date1 = new Date(owner.expiresTime);
				Date date2 = new Date();
				
				// Seconds left until expiry, truncated: an expiresTime of 1,000,090,500 ms with
				// now at 1,000,000,000 ms gives 90500 / 1000 = 90; a past expiry gives a negative
				// value.
				params.putString("expiresTime", String.valueOf((date1.getTime() - date2.getTime()) / 1000));
				
				HashMap<String, String> reqHeaders = new HashMap<String, String>();
				// Headers travel as a Serializable HashMap inside the bundle, so the receiver
				// reads them with getSerializable.
				reqHeaders.put("x-obletec-login-type", "5");
				params.putSerializable("headers", reqHeaders);
				
				new StringBuilder("params: ").append(params.toString());
				
				// If release has cleared the handler, the built bundle is discarded.
				if (WeiboLoginManager.uiHandler != null) {
					Message msg = Message.obtain();
					msg.what = 143;
					msg.obj = params;
					WeiboLoginManager.uiHandler.sendMessage(msg);
				}
			}
		}

	}

	@Override
	public final void onWeiboException(WeiboException e) {
		try {
			new StringBuilder("Get user info exception: ").append(e.getMessage());
			// 告诉调用者登录失败
			if (WeiboLoginManager.uiHandler != null) {
				Message msg = Message.obtain();
				msg.what = 10000;
				WeiboLoginManager.uiHandler.sendMessage(msg);
			}
			
			// Toast提示用户
			if (WeiboLoginManager.currentActivity != null) {
				ToastUtil.showToastWithDuration(WeiboLoginManager.currentActivity,
				    WeiboLoginManager.currentActivity.getString(R.string.weibo_login_failed),
				    Toast.LENGTH_LONG);
			}
		} catch (Exception e1) {
			// Any exception while posting or showing the toast is printed and swallowed, so it
			// never reaches the SDK caller.
			e1.printStackTrace();
		}
	}
}
