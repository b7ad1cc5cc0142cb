/*
 * Drives a Weibo SSO sign-in from start through to a user-profile request. start stores the UI
 * handler and hands off to a WeiboSsoHelper, whose outcomes arrive in onAuthSuccess, onCancel and
 * onAuthFailure, while the hosting activity forwards its results through onActivityResult. On
 * success the token is saved to preferences, read back and used to fetch the user's profile, which
 * WeiboUserInfoListener receives. The UI handler and activity are static so that listener can
 * reach them, and release clears both.
 */
package com.obletec.bplusc.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.weibo.WeiboUserApi;
import com.obletec.utils.preferences.AppPreferences;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.net.RequestListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 微博账号登录管理类.
 * 
 */
public final class WeiboLoginManager implements WeiboSsoHelper.LoginCallback {

	private WeiboSsoHelper ssoHelper;

	private Context context = null;

	/**
	 * Replaced on every start; onCancel, onAuthFailure and the profile listener post nothing while
	 * it is null.
	 */
	static Handler uiHandler;

	/**
	 * Set by the constructor and cleared by release; while null, start builds no new helper and
	 * the profile listener shows no failure toast.
	 */
	static Activity currentActivity;

	/**
	 * Expiry time copied from the token on success; the profile listener subtracts the current
	 * time from it to report seconds remaining.
	 */
	public long expiresTime = 0;

	private WeiboUserApi weiboApi;

	/**
	 * Built with this manager so profile results can read expiresTime.
	 */
	private RequestListener userInfoListener = new WeiboUserInfoListener(this);

	private Oauth2AccessToken accessToken;

	/**
	 * 构造函数.
	 * 
	 * @param activity
	 */
	public WeiboLoginManager(Activity activity) {
		currentActivity = activity;
		context = AppConfig.getAppContext();
	}

	/**
	 * 启动Weibo SSO授权.
	 * 
	 * @param uiHandler
	 *            UI层handler对象
	 */
	public final void start(Handler uiHandler) {
		WeiboLoginManager.uiHandler = uiHandler;

		// Each start builds a new SSO helper, and the previous one's web view is released. After
		// release() clears the activity, the previous helper, if any, is reused.
		if (currentActivity != null) {
			if (ssoHelper != null) {
				ssoHelper.release();
			}
			ssoHelper = new WeiboSsoHelper(currentActivity, this);
		}

		if (ssoHelper != null) {
			ssoHelper.startSsoLogin();
		}
	}

	/**
	 * 处理登录结果.
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SSO 授权回调
		if (ssoHelper != null) {
			// Results reach only the current helper; with no helper built yet, they are dropped.
			ssoHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public final void onAuthSuccess(Oauth2AccessToken token) {
		// Only a non-null token with a valid session goes on; otherwise nothing is posted to the
		// UI handler.
		if (token != null && token.isSessionValid()) {
			new StringBuilder("AuthListener onComplete get token success, access-token = ").append(token.getToken());

			AppPreferences.setTpAuthToken(token.getToken());
			// 保存Oauth2AccessToken对象
			if (context != null && token != null) {
				// commit writes synchronously, so the read-back below sees the new uid, token and
				// expiry.
				SharedPreferences.Editor editor = context.getSharedPreferences("com_weibo_sdk_android",
				    Context.MODE_APPEND).edit();
				editor.putString("uid", token.getUid());
				editor.putString("access_token", token.getToken());
				editor.putLong("expires_in", token.getExpiresTime());
				editor.commit();
			}

			expiresTime = token.getExpiresTime();

			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			String date = dateFormatter.format(new Date(expiresTime));

			// 读取Oauth2AccessToken对象
			Oauth2AccessToken weiboToken;
			// The token used for the API is rebuilt from the stored preferences rather than taken
			// from the callback; with no context it stays null.
			if (context == null) {
				weiboToken = null;
			} else {
				weiboToken = new Oauth2AccessToken();
				SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
				weiboToken.setUid(pref.getString("uid", ""));
				weiboToken.setToken(pref.getString("access_token", ""));
				weiboToken.setExpiresTime(pref.getLong("expires_in", 0));
			}

			accessToken = weiboToken;

			weiboApi = new WeiboUserApi(context, "YOUR_WEIBO_APP_KEY", accessToken);

			try {
				// A missing uid reads back as an empty string, and parseLong throws on it or on
				// any non-numeric uid; the exception is printed and neither a profile request nor
				// a UI message follows.
				if (accessToken.getUid() != null) {
					long uid = Long.parseLong(accessToken.getUid());
					weiboApi.fetchUserInfo(uid, userInfoListener);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onCancel() {
		// Posts what 10000 only while a UI handler is set, so after release a cancel is silent.
		if (uiHandler != null) {
			Message msg = Message.obtain();
			msg.what = 10000;
			uiHandler.sendMessage(msg);
		}
	}

	/**
	 * Sends what=10000 to the UI handler, as onCancel does.
	 */
	@Override
	public final void onAuthFailure(WbConnectErrorMessage errorMessage) {
		new StringBuilder("AuthListener onWeiboException get token failed, Exception = ").append(errorMessage.toString());
		if (uiHandler != null) {
			Message msg = Message.obtain();
			msg.what = 10000;
			uiHandler.sendMessage(msg);
		}
	}

	/**
	 * 释放资源
	 */
	public final void release() {
		// Clears the static handler and activity so later callbacks and the profile listener post
		// nothing, then frees the helper's web view while keeping the helper object itself.
		if (currentActivity != null) {
			currentActivity = null;
		}

		if (uiHandler != null) {
			uiHandler = null;
		}

		if (ssoHelper != null) {
			ssoHelper.release();
		}
	}
}
