package com.obletec.bplusc.reader;

import com.obletec.utils.ResendListener;

/**
 * Retry of BuyMonthticket's network error dialog: sends the ticket again with the progress dialog
 * up.
 */
class NetworkErrorListener implements ResendListener {

    private final BuyMonthticket activity;

    NetworkErrorListener(BuyMonthticket activity) {
        this.activity = activity;
    }

    @Override
    public void resendRequest(boolean isVisible) {
        if (activity.isFinishing()) {
            return;
        }
        BuyMonthticket.showProgressDialog(activity);
        activity.submitTicket(2, activity.ticketCode);
    }
}
