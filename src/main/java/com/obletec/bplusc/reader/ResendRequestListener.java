/*
 * Resend callback for BindAccountActivity. When resend is approved, it passes the pending request
 * stored for its request code back to sendPendingRequest.
 */
package com.obletec.bplusc.reader;

import com.obletec.utils.ResendListener;

/**
 * 根据请求码重新发送对应的请求
 */
final class ResendRequestListener implements ResendListener {
	final BindAccountActivity activity;
	final int requestCode;
	
	ResendRequestListener(BindAccountActivity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	@Override
	public void resendRequest(boolean resend) {
		// A refusal leaves the pending request unsent.
		if (!resend) {
			return;
		}
		// Only codes 33, 34, 119 and 117 have stored requests; any other code does nothing.
		if (requestCode == 33) {
			activity.sendPendingRequest(activity.pendingRequest33);
		} else if (requestCode == 34) {
			activity.sendPendingRequest(activity.pendingRequest34);
		} else if (requestCode == 119) {
			activity.sendPendingRequest(activity.pendingRequest119);
		} else if (requestCode == 117) {
			activity.sendPendingRequest(activity.pendingRequest117);
		}
	}
}
