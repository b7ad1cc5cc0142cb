package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.response.ticket.IMonthlyTicketRequest;
import com.obletec.bplusc.reader.MonthlyTicketResult;
import com.obletec.network.presenter.xml.XmlParser;

import java.util.ArrayList;

/**
 * Reads the answers of the monthly ticket requests.
 */
public final class MonthlyTicketParser {

    private static MonthlyTicketParser instance;

    private MonthlyTicketParser() {
    }

    public static synchronized MonthlyTicketParser getInstance() {
        if (instance == null) {
            instance = new MonthlyTicketParser();
        }
        return instance;
    }

    /**
     * The tickets given: the book, how many tickets it has now and its rank; null when the answer
     * names no book.
     */
    public MonthlyTicketResult parseExchangeResult(IMonthlyTicketRequest answer) {
        String contentId = text(answer, "contentId");
        if (contentId == null) {
            return null;
        }
        MonthlyTicketResult result = new MonthlyTicketResult();
        result.setContentId(contentId);
        result.setMonthlyTicketValue(text(answer, "monthlyTicketValue"));
        result.setRankValue(text(answer, "rankValue"));
        return result;
    }

    /** The ticket code the user got; null when the answer has none. */
    public MonthlyTicketResult parseTicketCodeResult(IMonthlyTicketRequest answer) {
        String ticketCode = text(answer, "ticketCode");
        if (ticketCode == null) {
            return null;
        }
        MonthlyTicketResult result = new MonthlyTicketResult();
        result.setTicketCode(ticketCode);
        return result;
    }

    private static String text(IMonthlyTicketRequest answer, String tag) {
        ArrayList<XmlParser.XmlDocument.XmlElement> elements = answer.getElementsByTag(tag);
        return elements == null ? null : elements.get(0).getText();
    }
}
