package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.xml.result.AdListResult;
import com.obletec.bplusc.presenter.model.BindWeiboRsp;
import com.obletec.network.presenter.xml.XmlParser;

/**
 * Reads the page an answer points to: the first url element of the answer (BindWeiboRsp,
 * GetBlockLinkRsp).
 */
public class BindWeiboParser {
    private final AdListResult result;

    public BindWeiboParser(AdListResult result) {
        this.result = result;
    }

    /** The answer's url, or null when it has none. */
    public BindWeiboRsp parse() {
        if (result == null || result.getRoot() == null) {
            return null;
        }
        String url = findText(result.getRoot(), "url");
        return url == null ? null : new BindWeiboRsp(url);
    }

    /** The text of the first element with the tag, depth first. */
    static String findText(XmlParser.XmlDocument.XmlElement element, String tag) {
        for (XmlParser.XmlDocument.XmlElement child : element.getChildren()) {
            if (tag.equalsIgnoreCase(child.getName())) {
                return child.getValue() == null ? "" : child.getValue().trim();
            }
            String text = findText(child, tag);
            if (text != null) {
                return text;
            }
        }
        return null;
    }
}
