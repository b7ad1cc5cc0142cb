/*
 * Login callback that resends the bind-account request only when the network monitor reports a
 * connection; offline, it shows a long network-error toast instead. Cancelling the login closes
 * the activity.
 */
package com.obletec.bplusc.reader;

import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

final class BindAccountRetryTask extends LoginCallback {
	final BindAccountActivity activity;
	
	BindAccountRetryTask(final BindAccountActivity activity) {
	    this.activity = activity;
	}

	@Override
	public final void execute() {
		if (!NetworkMonitor.getInstance().isConnected()) {
			ToastUtil.showToastWithDuration(activity.activity,
			        activity.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
		} else {
		    activity.sendRequest(activity.bindAccountAction);
		}
	}
	
	@Override
	public final void onCancel() {
		// Cancel closes the screen only when the activity's own context field is set.
		if (activity.activity != null) {
			activity.finish();
		}
	}
}
