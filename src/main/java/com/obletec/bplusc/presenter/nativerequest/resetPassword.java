package com.obletec.bplusc.presenter.nativerequest;

/**
 * Sets a new password for a phone number with the verify code sent to it.
 */
public class resetPassword extends ParamsRequest {
	private static final long serialVersionUID = 1L;

	public resetPassword() {
		super("ResetPasswordReq", "password", "verifyCode", "verifyCodeType", "sessionId");
	}
}
