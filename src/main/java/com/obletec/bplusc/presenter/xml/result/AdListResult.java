package com.obletec.bplusc.presenter.xml.result;

import com.obletec.network.presenter.xml.XmlParser;

import java.util.ArrayList;

/**
 * A server answer as a tree of ResponseItems, looked up by dotted paths of tags.
 */
public class AdListResult extends XmlParser.XmlDocument {
    private static final long serialVersionUID = 1L;

    public AdListResult(XmlParser.XmlDocument document) {
        super(document == null || document.getRoot() == null ? null
                : new ResponseItem(document.getRoot()));
    }

    /** The ResponseItems at the end of the dotted path of tags, in document order; null when none. */
    public ArrayList<ResponseItem> getNodeList(String path) {
        ArrayList<XmlParser.XmlDocument.XmlElement> elements = getElements(path);
        if (elements == null) {
            return null;
        }
        ArrayList<ResponseItem> items = new ArrayList<ResponseItem>(elements.size());
        for (XmlParser.XmlDocument.XmlElement element : elements) {
            items.add((ResponseItem) element);
        }
        return items;
    }

    /** The same ResponseItems as getNodeList. */
    public ArrayList<ResponseItem> getItems(String path) {
        return getNodeList(path);
    }

    /** The elements at the end of the dotted path of tags, in document order; null when none. */
    public ArrayList<XmlParser.XmlDocument.XmlElement> getNodes(String path) {
        return getElements(path);
    }

    /** The text of the answer's root element; null when there is none. */
    public String getValue() {
        return getRoot() == null ? null : getRoot().getValue();
    }

    /** Drops the answer's elements once they have been read. */
    public void release() {
        if (getRoot() != null) {
            getRoot().getChildren().clear();
        }
    }

    /** One element of the answer: its tag, attributes, text and child ResponseItems. */
    public static class ResponseItem extends XmlParser.XmlDocument.XmlElement {
        private static final long serialVersionUID = 1L;

        private final String value;

        ResponseItem(XmlParser.XmlDocument.XmlElement source) {
            super(source.getName());
            value = source.getText();
            getAttributes().putAll(source.getAttributes());
            for (XmlParser.XmlDocument.XmlElement child : source.getChildren()) {
                getChildren().add(new ResponseItem(child));
            }
        }

        @Override
        public String getText() {
            return value;
        }

        @Override
        public String getValue() {
            return value;
        }
    }
}
