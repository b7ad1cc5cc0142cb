package com.obletec.bplusc.reader;

import com.obletec.bplusc.appcore.AppConfig;

import android.view.View;
import android.widget.Toast;
import com.obletec.network.monitor.NetworkMonitor;

/**
 * The buy button of BuyMonthticket: offline it shows the "-2" message and sends nothing; online it
 * shows the progress dialog and submits the ticket code in mode 2.
 */
class BuyMonthticketClickListener implements View.OnClickListener {

    private final BuyMonthticket activity;

    BuyMonthticketClickListener(BuyMonthticket activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!NetworkMonitor.getInstance().isConnected()) {
            Toast.makeText(activity, AppConfig.getErrorMessage("-2"), Toast.LENGTH_LONG).show();
            return;
        }
        BuyMonthticket.showProgressDialog(activity);
        activity.submitTicket(2, activity.ticketCode);
    }
}
