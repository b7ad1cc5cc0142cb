/*
 * Handles every message on the given looper the same way, ignoring its content. If no pass id is
 * stored, it first shows a toast asking the user to log in again. It then starts a login with no
 * handler and reports a failed security result to the owner's activity.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.bplusc.login.AccountLoginManager;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.preferences.LoginPreferences;

final class LogoutHandler extends Handler {
	final BindPhoneCallback owner;

	LogoutHandler(final BindPhoneCallback owner, final Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public final void handleMessage(final Message message) {
		super.handleMessage(message);
		
		if (TextUtils.isEmpty(LoginPreferences.getPassId())) {
			ToastUtil.showAppToastWithDuration("为了您的账号安全，请重新登录", 1);
		}

		AccountLoginManager.getInstance().loginWithHandler(null);

		AccountSecurityActivity.handleSecurityResult(owner.activity, false, null, 0);
	}
}
