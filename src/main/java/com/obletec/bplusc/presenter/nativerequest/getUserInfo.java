package com.obletec.bplusc.presenter.nativerequest;

/**
 * Asks for the details of the user the msisdn header names.
 */
public class getUserInfo extends ParamsRequest {
	private static final long serialVersionUID = 1L;

	public getUserInfo() {
		super("GetUserInfoReq", "identityID");
	}
}
