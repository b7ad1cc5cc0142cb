/*
 * Wraps the Weibo SDK's client SSO flow for one activity and reports the outcome through the
 * LoginCallback interface. The constructor installs the SDK and builds the auth settings,
 * startSsoLogin begins authorization with an AuthListener, onActivityResult feeds activity results
 * back to the SsoHandler, and AuthListener routes success, cancel and failure to the callback. An
 * AdvancedWebView is created on each start and destroyed on success or on release.
 */
package com.obletec.bplusc.login;

import android.app.Activity;
import android.content.Intent;

import com.obletec.uilib.floating.FloatingWindowManager;
import com.obletec.uilib.view.AdvancedWebView;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 微博登录辅助类
 * 
 */
public final class WeiboSsoHelper {

	private Activity activity;

	private AuthInfo authInfo;

	private SsoHandler ssoHandler;

	private AdvancedWebView webView = null;

	/**
	 * Receives every outcome; when it is null the listener drops results without notice.
	 */
	private LoginCallback callback;

	/**
	 * 构造函数.
	 * 
	 * @param activity
	 * @param callback
	 */
	public WeiboSsoHelper(Activity activity, LoginCallback callback) {
		this.activity = activity;
		this.callback = callback;
		
		// Installs the SDK with this activity before any SsoHandler is created here.
		WbSdk.install(activity, new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
		    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
		authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
		    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
	}

	/**
	 * 开始SSO登录.
	 */
	public final void startSsoLogin() {
		FloatingWindowManager.getInstance().hideOverlay();
		// A web view left over from an earlier start is paused and destroyed first, so each helper
		// holds at most one.
		release();
		webView = new AdvancedWebView(activity);
		// WebView timers are process-wide, so this undoes a pauseTimers left by an earlier
		// release.
		webView.resumeTimers();
		// The SsoHandler is recreated on every start; authorization runs only when authInfo has
		// been set.
		if (authInfo != null) {
			ssoHandler = new SsoHandler(activity);
			ssoHandler.authorizeClientSso(new AuthListener());
		}
	}

	/**
	 * 处理登录结果
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Before the first startSsoLogin there is no handler, so results are ignored.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Once the web view is null, repeated calls do nothing; pauseTimers affects every WebView in
	 * the process.
	 */
	public final void release() {
		if (webView != null) {
			webView.pauseTimers();
			webView.destroy();
			webView = null;
		}
	}

	/**
	 * 回调接口.
	 * 
	 *
	 */
	public interface LoginCallback {

		public void onCancel();

		public void onAuthSuccess(Oauth2AccessToken token);

		public void onAuthFailure(WbConnectErrorMessage error);
	}

	/**
	 * 登录授权监听器.
	 * 
	 *
	 */
	final class AuthListener implements WbAuthListener {

		@Override
		public final void onSuccess(Oauth2AccessToken token) {
			// Success tears down the web view the same way release does before notifying, so no
			// live web view from this helper remains when the callback runs.
			if (webView != null) {
				webView.pauseTimers();
				webView.destroy();
				webView = null;
			}
			if (callback != null) {
				callback.onAuthSuccess(token);
			}
		}

		@Override
		public final void cancel() {
			// Cancel and failure only forward the outcome; the web view stays until the next start
			// or release.
			if (callback != null) {
				callback.onCancel();
			}
		}

		@Override
		public final void onFailure(WbConnectErrorMessage errorMessage) {
			if (callback != null) {
				callback.onAuthFailure(errorMessage);
			}
		}
	}
}
