package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.AbstractTask;

/**
 * Runs once the user has logged in on BuyMonthticket's behalf: marks the ticket as submitted and
 * sends it, with the progress dialog up.
 */
class BuyMonthticketLoginTask extends AbstractTask {

    private final BuyMonthticket activity;

    BuyMonthticketLoginTask(BuyMonthticket activity) {
        this.activity = activity;
    }

    @Override
    public void doSuccess() {
        if (activity.isFinishing()) {
            return;
        }
        BuyMonthticket.markTicketSubmitted(activity);
        BuyMonthticket.showProgressDialog(activity);
        activity.submitTicket(2, activity.ticketCode);
    }
}
