package com.renvilia.reader.ui.wxapi;

import android.os.Handler;

/**
 * Stand-in for the WeChat sign-in service (access token and user info by the code that WeChat
 * hands back): there is no WeChat account service here, so every sign-in ends without an account
 * (ChatSession.LOGIN_ENDED), as a refused sign-in does.
 */
final class WXLoginRequester {

	void requestAccessToken(String code, Handler handler) {
		handler.sendEmptyMessage(ChatSession.LOGIN_ENDED);
	}

	void requestUserInfo(String accessToken, String openId, Handler handler) {
		handler.sendEmptyMessage(ChatSession.LOGIN_ENDED);
	}
}
