package com.obletec.bplusc.presenter.nativerequest;

/**
 * Registers a phone number with a password, a nickname and the verify code sent to it.
 */
public class register extends ParamsRequest {
	private static final long serialVersionUID = 1L;

	public register() {
		super("RegisterReq", "password", "verifyCode", "verifyCodeType", "sessionId", "nickname", "includeResponse");
	}
}
