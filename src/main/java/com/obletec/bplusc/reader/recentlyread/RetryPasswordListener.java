/*
 * Retry handler for the error dialog shown after a password change returns -1 or 7071: when called
 * with true while Wi-Fi or mobile data is present, it resends the change request, and in every
 * other case it finishes the password activity.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.ResendListener;
import com.obletec.utils.sms.NetworkType;

final class RetryPasswordListener implements ResendListener {
	final WlanPasswordResponseCallback parent;

	RetryPasswordListener(final WlanPasswordResponseCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void resendRequest(final boolean cancel) {
		if (cancel) {
		    // Only resend when a network connection is available
		    if (NetworkManager.getInstance().getNetworkType() == NetworkType.WIFI
		            || NetworkManager.getInstance().getNetworkType() == NetworkType.MOBILE_NET) {
		        WlanModifyPassword.resendModifyRequest(parent.activity);
		    } else {
		        parent.activity.finish();
		    }
		    
		}
		else {
			parent.activity.finish();
		}
	}
}
