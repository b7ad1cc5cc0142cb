package com.obletec.bplusc.presenter.nativerequest;

/**
 * Sends a verify code to a phone number; the verify code type tells what it is for.
 */
public class getSMSVerifyCode extends ParamsRequest {
	private static final long serialVersionUID = 1L;

	public getSMSVerifyCode() {
		super("GetSMSVerifyCodeReq", "payMsisdn", "verifyCodeType");
	}
}
