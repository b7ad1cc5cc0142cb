/*
 * Handles the relogin button of the third-party dialog. When the device is online, it shows the
 * loading dialog, resets the login destination, marks user permission as pending and requests a
 * new token; TokenCallback clears those flags when the token arrives.
 */
package com.obletec.bplusc.login;

import android.widget.Toast;

import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.utils.WebViewJsController;
import com.obletec.utils.AppConfig;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.web.R;

final class ReloginClickListener implements CommonReaderDialog.DialogClickListener {
	final MiguLoginManager owner;

	ReloginClickListener(MiguLoginManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(CommonReaderDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			// When offline, only a toast is shown; the dialog stays open and no token is
			// requested.
			if (!NetworkManager.getInstance().isConnected() && AppConfig.getContext() != null) {
				ToastUtil.showAppToastResource(R.string.offline_network_content, Toast.LENGTH_LONG);
				return;
			}
			// debugEnabled and the pending flag stay set until TokenCallback.onGetTokenComplete
			// clears them.
			WebViewJsController.debugEnabled = true;
			LocalLoginUtil.getInstanceCompat().showLoadingDialog();
			LocalLoginUtil.getInstanceCompat().resetLoginDestination();
			LocalLoginUtil.getInstanceCompat().setUserPermissionPending(true);
			// 重新获取TOKEN
			MiguLoginManager.startThirdPartyLogin(owner, new TokenCallback(this));
			PerformanceTracker.trackEvent(AppConfig.getContext(), "third_party_sdk_auth_dialog_click_relogin");
			dialog.dismiss();
		}
	}
}
