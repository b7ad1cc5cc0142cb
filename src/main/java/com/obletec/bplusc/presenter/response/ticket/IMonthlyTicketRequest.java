package com.obletec.bplusc.presenter.response.ticket;

import com.obletec.network.presenter.xml.XmlParser;

import java.util.ArrayList;

/**
 * The answer to a monthly ticket request, looked up by tag.
 */
public interface IMonthlyTicketRequest {

    /** Every element of the answer with the tag, in document order; null when none. */
    ArrayList<XmlParser.XmlDocument.XmlElement> getElementsByTag(String tag);
}
