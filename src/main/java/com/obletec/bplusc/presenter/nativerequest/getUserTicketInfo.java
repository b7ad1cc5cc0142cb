package com.obletec.bplusc.presenter.nativerequest;

/**
 * Asks for the user's reading-ticket information (the answer's ticketBalance, in fen).
 */
public class getUserTicketInfo extends ParamsRequest {
	private static final long serialVersionUID = 1L;

	public getUserTicketInfo() {
		super("GetUserTicketInfoReq");
	}
}
