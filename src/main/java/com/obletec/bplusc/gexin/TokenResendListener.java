/*
 * Resend hook for the 7071 error dialog: a true answer asks GexinManager to report the token
 * again.
 */
package com.obletec.bplusc.gexin;

final class TokenResendListener implements com.obletec.utils.ResendListener {
	
	final GexinManager manager;
	
	TokenResendListener(GexinManager manager) {
		this.manager = manager;
	}

	@Override
	public final void resendRequest(boolean toResend) {
		if (toResend) {
			GexinManager.getInstance(manager.context).reportToken();
		}
	}
}
