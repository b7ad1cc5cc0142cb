package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.xml.result.AdListResult;
import com.obletec.network.presenter.xml.XmlParser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the server's parameters of an answer (Response.GetDescriptionsRsp.ParameterList.Parameter)
 * as key to value.
 */
public class ResponseMapParser {

    /** The parameters by key; empty when the answer has none. */
    public HashMap<String, Object> parse(AdListResult result) {
        HashMap<String, Object> values = new HashMap<String, Object>();
        if (result == null || result.getRoot() == null) {
            return values;
        }
        ArrayList<XmlParser.XmlDocument.XmlElement> items =
                result.getElements("Response.GetDescriptionsRsp.ParameterList.Parameter");
        if (items == null) {
            return values;
        }
        for (XmlParser.XmlDocument.XmlElement item : items) {
            String key = PersonalLinkParser.text(item, "key");
            if (key != null) {
                values.put(key, PersonalLinkParser.text(item, "value"));
            }
        }
        return values;
    }
}
