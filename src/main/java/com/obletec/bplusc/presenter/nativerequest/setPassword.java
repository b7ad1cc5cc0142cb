package com.obletec.bplusc.presenter.nativerequest;

/**
 * Sets the password of an account.
 */
public class setPassword extends ParamsRequest {
	private static final long serialVersionUID = 1L;

	public setPassword() {
		super("SetPasswordReq", "identityId", "pwd");
	}
}
