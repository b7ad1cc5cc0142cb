package com.obletec.bplusc.presenter.nativerequest;

/**
 * Checks the answer to the security question of the account the msisdn header names.
 */
public class checkSecurityAnswer extends ParamsRequest {
	private static final long serialVersionUID = 1L;

	public checkSecurityAnswer() {
		super("CheckSecurityAnswerReq", "answer");
	}
}
