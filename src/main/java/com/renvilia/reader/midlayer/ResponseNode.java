package com.renvilia.reader.midlayer;

import com.obletec.network.presenter.xml.XmlParser;

import java.util.ArrayList;

/** One node of a Response: its tag, attributes, text, and the nodes below it. */
public class ResponseNode {

    private final XmlParser.XmlDocument.XmlElement element;

    public ResponseNode(XmlParser.XmlDocument.XmlElement element) {
        this.element = element;
    }

    static ArrayList<ResponseNode> wrap(ArrayList<XmlParser.XmlDocument.XmlElement> elements) {
        if (elements == null) {
            return null;
        }
        ArrayList<ResponseNode> list = new ArrayList<ResponseNode>(elements.size());
        for (XmlParser.XmlDocument.XmlElement e : elements) {
            list.add(new ResponseNode(e));
        }
        return list;
    }

    /** The text inside the node (trimmed); empty for one that holds nodes. */
    public String getValue() {
        return element.getValue();
    }

    public String getText() {
        return element.getText();
    }

    /** The child nodes with the tag, or those at the end of a dotted path; null if none. */
    public ArrayList<ResponseNode> getChildren(String path) {
        return wrap(element.getChildren(path));
    }

    public ArrayList<ResponseNode> getNodes(String path) {
        return getChildren(path);
    }

    @Override
    public String toString() {
        return element.toString();
    }
}
