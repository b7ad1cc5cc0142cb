/*
 * Login callback that, when the network is connected, checks the owner's big logo through
 * checkImage; offline it shows a network-error toast on the owner's activity.
 */
package com.obletec.bplusc.web.hybrideimp;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

class NetworkCheckLoginCallback extends LoginCallback {
	/**
	 *  the owning CallTypeJSHandler
	 */
	private final CallTypeJSHandler owner;

	NetworkCheckLoginCallback(CallTypeJSHandler owner) {
		this.owner = owner;
	}
	@Override
	public void execute() {
		if (!NetworkMonitor.getInstance().isConnected()) {
			CMActivity context = owner.getActivityContext();
			// The toast is skipped when the activity has been released.
			if (context != null) {
				ToastUtil.showToast(context,
						context.getString(R.string.network_error_hint));
			}
		} else {
			owner.checkImage(owner.mBigLogo);
		}
	}
}
