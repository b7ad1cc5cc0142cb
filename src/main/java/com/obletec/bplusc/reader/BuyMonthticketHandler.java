package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.presenter.response.ticket.IMonthlyTicketRequest;

/**
 * Hands the presenter's answers to BuyMonthticket: the result code in arg1 (as its decimal
 * string), the request type in what and the answer in obj.
 */
class BuyMonthticketHandler extends Handler {

    private final BuyMonthticket activity;

    BuyMonthticketHandler(BuyMonthticket activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        IMonthlyTicketRequest answer = msg.obj instanceof IMonthlyTicketRequest
                ? (IMonthlyTicketRequest) msg.obj : null;
        activity.handleResult2(String.valueOf(msg.arg1), msg.what, answer);
    }
}
