/*
 * Success callback that updates the verification-code button unless the activity says the request
 * must be resent. Code 34 takes the resend path, code 33 the verify path, and any other code is
 * ignored.
 */
package com.obletec.bplusc.reader;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class BindPaymentNumberResponseHandler extends RequestCallback {
	final BindPaymentNumber activity;
	
	BindPaymentNumberResponseHandler(final BindPaymentNumber activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onSuccess(final int requestCode, final String url, final Object data, final Bundle extraInfo) {
		if (!activity.needResend(url, requestCode)) {
			if (requestCode == 34) {
				activity.updateBtnToResendCallback(url);
			} else if (requestCode == 33) {
				activity.updateVerifyCodeBtn(url);
			}
		}
	}
}
