package com.renvilia.reader.ui.wxapi;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.login.LoginController;

/**
 * The WeChat sign-in steps of WXEntryActivity, by msg.what: 1 the access-token answer (obj, its
 * JSON), 2 the user-info answer (obj, its JSON), 144 the sign-in ended without an account.
 */
final class ChatSession extends Handler {
	static final int ACCESS_TOKEN = 1;
	static final int USER_INFO = 2;
	static final int LOGIN_ENDED = 144;

	final WXEntryActivity activity;

	ChatSession(WXEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case ACCESS_TOKEN:
			activity.parseAccessTokenJson((String) msg.obj);
			if (WXEntryActivity.isBlankOrNull(activity.openId) || activity.loginRequester == null) {
				sendEmptyMessage(LOGIN_ENDED);
			} else {
				activity.loginRequester.requestUserInfo(activity.accessToken, activity.openId, this);
			}
			break;
		case USER_INFO:
			activity.parseUserInfoJson((String) msg.obj);
			WXEntryActivity.sendResultToLoginActivity(activity);
			break;
		case LOGIN_ENDED:
			LoginController.getInstance().notifyLoginFinished();
			WXEntryActivity.dismissLoadingDialog(activity);
			break;
		default:
			break;
		}
	}
}
