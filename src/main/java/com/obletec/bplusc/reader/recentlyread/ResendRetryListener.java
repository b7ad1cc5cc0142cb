/*
 * Retry callback that WlanPasswordHandler gives to ErrorDialogManager for codes -1 and 7071.
 * Retrying resends through WlanModifyPassword.resendModifyRequest only on a Wi-Fi or mobile-data
 * network. Any other network type, or declining, finishes the activity.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ResendListener;
import com.obletec.utils.sms.NetworkType;

final class ResendRetryListener implements ResendListener {

	final WlanPasswordHandler handler;

	ResendRetryListener(WlanPasswordHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void resendRequest(boolean retry) {
		if (retry) {
            if ((NetworkMonitor.getInstance().getCurrentNetType() != NetworkType.WIFI)
            		&& (NetworkMonitor.getInstance().getCurrentNetType() != NetworkType.MOBILE_NET))
            {
	            this.handler.activity.finish();
            }else {
            	// 重新请求
        		WlanModifyPassword.resendModifyRequest(handler.activity);
			}
		} else {
			this.handler.activity.finish();
		}
	}

}
