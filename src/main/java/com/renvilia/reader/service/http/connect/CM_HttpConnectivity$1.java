/*
 * Listens for telephony service-state changes and sets the HTTP layer's server flag to enabled
 * only for STATE_IN_SERVICE, and to disabled for every other state.
 */
package com.renvilia.reader.service.http.connect;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import com.renvilia.reader.service.http.HttpUtils;

class CM_HttpConnectivity$1 extends PhoneStateListener {

	/**
	 * 服务制度变更时,通知接口:<br>
	 * 如果是离线, 则接口不可用;<br>
	 * 如果是在线,则接口才是可用状态.
	 * 
	 * @see PhoneStateListener#onServiceStateChanged(ServiceState)
	 */
	@Override
	public void onServiceStateChanged(ServiceState serviceState) {
		int state = serviceState.getState();

		if (state == ServiceState.STATE_IN_SERVICE) {
			HttpUtils.setServerEnabled(true);
		} else {
			HttpUtils.setServerEnabled(false);
		}
	}
}
