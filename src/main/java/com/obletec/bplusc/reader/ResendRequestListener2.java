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
		// Type 33 (verify code) and 34 (bind) send their request again, unless the retry was declined.
		if (!retry) {
			return;
		}
		if (requestType == 33) {
			owner.sendAction("getSMSVerifyCode");
			return;
		}
		if (requestType == 34)
			owner.sendAction("bindPayMsisdn");
	}
}
