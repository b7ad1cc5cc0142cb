package com.obletec.bplusc.reader;

import com.obletec.utils.ResendListener;

final class ResendRequestListener2 implements ResendListener {
	final BindPaymentNumber owner;
	final int requestType;

	ResendRequestListener2(BindPaymentNumber owner, int type) {
		this.owner = owner;
		requestType = type;
	}

	@Override
	public final void resendRequest(boolean retry) {
		// Only type 33 triggers a request, and the retry flag is ignored. Any other type sends
		// nothing.
		if (requestType == 33) {
			owner.sendRequest("getSMSVerifyCode");
			return;
		}
		if (requestType == 33)
			owner.sendRequest("bindPayMsisdn");
	}
}
