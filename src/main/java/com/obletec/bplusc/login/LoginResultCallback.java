/*
 * Dispatches login results by msg.what. Codes 1 to 3 first run and clear the pending login
 * listener; then the switch reports success, an upgrade dialog or a failure to MiguLoginManager.
 * It always returns false, so the Handler's own handleMessage runs as well.
 */
package com.obletec.bplusc.login;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.utils.ReturnCodes;

final class LoginResultCallback implements Handler.Callback {
	final MiguLoginManager owner;

	LoginResultCallback(MiguLoginManager owner) {
		this.owner = owner;
	}

	/**
	 * 处理登录结果
	 */
	@Override
	public final boolean handleMessage(Message msg) {
		// A null message is reported as failure 4001 and nothing else runs.
		if (msg == null) {
			owner.notifyLoginFailed(4001, AppConfig.getStringById(4001));
			return false;
		}
		int what = msg.what;
		if (what != 5) {
			MiguLoginManager
					.showMessage(ReturnCodes.code02 + (ReturnCodes.rangeStart2 + 14),
							"MiguSDKLogin.mUILoginResultHandler entered: SDK UI login token validate success. msg.what=" + msg.what + ", response code=" + msg.arg1);
		}
		// Cleared for every non-null message, whether it reports success or failure.
		owner.loginInProgress = false;
		// Anything the listener throws, including Errors, is caught and printed, so the switch
		// below still runs and the result is still reported.
		if ((what == 1 || what == 3 || what == 2)) {
			try {
				if (owner.loginListener != null) {
					owner.loginListener.execute();
					owner.loginListener.onLoginSuccess();
					MiguLoginManager.clearLoginListener(owner);
				}
			} catch (Error error) {
				error.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		switch (what) {
		case 1:
			MiguLoginManager.onLoginSuccess(owner, msg);
			MiguLoginManager.onAuthenticateSuccess(msg);
			return false;
		case 2:
			MiguLoginManager.startUpgradeDialog(1);
			return false;
		case 3:
			MiguLoginManager.onLoginSuccess(owner, msg);
			MiguLoginManager.startUpgradeDialog(2);
			MiguLoginManager.showMessage(ReturnCodes.code02 + (ReturnCodes.rangeStart2 + 6), "login success, non_mandatory update");
			return false;
		case 4:
			owner.notifyLoginFailed(msg.arg1,
					AppConfig.getStringById(7070));
			return false;
		// Code 5 reports the authentication failure and then falls through to the generic failure
		// below. Unknown codes take the same generic path, with msg.arg1 used as both the code and
		// the key for the text.
		case 5:
			MiguLoginManager.onAuthenticateFailed(owner, msg);
			break;
		default:
			break;
		}
		owner.notifyLoginFailed(msg.arg1,
				AppConfig.getStringById(msg.arg1));
		return false;
	}
};
