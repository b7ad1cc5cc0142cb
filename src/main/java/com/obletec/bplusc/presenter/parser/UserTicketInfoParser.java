package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.reader.UserTicketInfo;
import com.obletec.network.presenter.xml.XmlParser;

import java.util.ArrayList;

/**
 * Reads the user's reading-ticket balance (in fen) from a getUserTicketInfo answer.
 */
public final class UserTicketInfoParser {

    private UserTicketInfoParser() {
    }

    /** The ticket information of the answer; null when it holds no ticketBalance. */
    public static UserTicketInfo parse(String answer) {
        XmlParser.XmlDocument document = new XmlParser().parse(answer);
        if (document == null) {
            return null;
        }
        ArrayList<XmlParser.XmlDocument.XmlElement> balance = document.getElementsByTag("ticketBalance");
        if (balance == null) {
            return null;
        }
        UserTicketInfo info = new UserTicketInfo();
        try {
            info.ticketBalance = Integer.parseInt(balance.get(0).getText().trim());
        } catch (NumberFormatException e) {
            return null;
        }
        return info;
    }
}
