package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.presenter.response.ticket.IMonthlyTicketRequest;
import com.obletec.network.presenter.xml.XmlParser;

/**
 * Gives a book monthly tickets (submitMonthTicket). The answer reaches the handler as message 15,
 * with the result code in arg1 and the answer, an IMonthlyTicketRequest, in obj.
 */
public class MonthlyTicketSubmitPresenter extends AbsPresenter {

    public MonthlyTicketSubmitPresenter(Handler handler) {
        super(handler);
    }

    @Override
    public void onResponse(String resultCode, Bundle result) {
        XmlParser.XmlDocument document = readCachedResponse();
        sendAnswer(15, resultCode, document == null ? null : new TicketAnswer(document));
    }

    @Override
    protected String getRequestClassName() {
        return "submitMonthTicket";
    }

    private static final class TicketAnswer extends XmlParser.XmlDocument implements IMonthlyTicketRequest {
        private static final long serialVersionUID = 1L;

        TicketAnswer(XmlParser.XmlDocument document) {
            super(document.getRoot());
        }
    }
}
