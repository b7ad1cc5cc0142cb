package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.xml.result.AdListResult;
import com.obletec.bplusc.presenter.model.GetPersonalLinkListRsp;
import com.obletec.network.presenter.xml.XmlParser;

import java.util.ArrayList;

/**
 * Reads the links of the personal pages (Response.GetPersonalLinkListRsp.LinkList.Link).
 */
public class PersonalLinkParser {

    /** The links in answer order; empty when the answer has none, null without an answer. */
    public ArrayList<GetPersonalLinkListRsp> parse(AdListResult result) {
        if (result == null || result.getRoot() == null) {
            return null;
        }
        ArrayList<GetPersonalLinkListRsp> links = new ArrayList<GetPersonalLinkListRsp>();
        ArrayList<XmlParser.XmlDocument.XmlElement> items =
                result.getElements("Response.GetPersonalLinkListRsp.LinkList.Link");
        if (items == null) {
            return links;
        }
        for (XmlParser.XmlDocument.XmlElement item : items) {
            GetPersonalLinkListRsp link = new GetPersonalLinkListRsp();
            link.setType(text(item, "type"));
            link.setDescription(text(item, "description"));
            link.setUrl(text(item, "url"));
            links.add(link);
        }
        return links;
    }

    static String text(XmlParser.XmlDocument.XmlElement item, String tag) {
        ArrayList<XmlParser.XmlDocument.XmlElement> found = item.getChildren(tag);
        if (found == null || found.isEmpty() || found.get(0).getValue() == null) {
            return null;
        }
        return found.get(0).getValue().trim();
    }
}
