package com.obletec.bplusc.presenter.nativerequest;

/**
 * Asks how often the user's shelf was visited.
 */
public class getUserVisitCount extends ParamsRequest {
	private static final long serialVersionUID = 1L;

	public getUserVisitCount() {
		super("GetUserVisitCountReq");
	}
}
