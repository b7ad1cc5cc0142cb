package com.obletec.bplusc.presenter.nativerequest;

/**
 * Gives a book monthly tickets, or exchanges a ticket code for them: the content, how the ticket
 * is paid (type), the ticket code and the verify code.
 */
public class submitMonthTicket extends ParamsRequest {
	private static final long serialVersionUID = 1L;

	public submitMonthTicket() {
		super("SubmitMonthTicketReq", "contentId", "type", "ticketCode", "verifyCode", "needSubVC");
	}
}
