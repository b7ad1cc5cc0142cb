/*
 * Handler that passes each message to the owner's handleResult as arg1 text, what and obj.
 */
package com.obletec.bplusc.web.hybrideimp;

import android.os.Handler;
import android.os.Message;

class ResultMessageHandler extends Handler {
	/**
	 *  the owning CallTypeJSHandler
	 */
	private final CallTypeJSHandler owner;

	ResultMessageHandler(CallTypeJSHandler owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message message) {
		// arg1 is sent as text, e.g. 5 becomes "5".
		owner.handleResult(String.valueOf(message.arg1), message.what,
				message.obj);
	}
}
