package com.obletec.bplusc.presenter.data.result;

import com.obletec.network.presenter.xml.XmlParser;

import java.util.ArrayList;

/**
 * A server answer as a tree of Items, looked up by dotted paths of tags.
 */
public class AdListResult extends XmlParser.XmlDocument {
    private static final long serialVersionUID = 1L;

    public AdListResult(XmlParser.XmlDocument document) {
        super(document == null || document.getRoot() == null ? null
                : new Item(document.getRoot()));
    }

    /** The Items at the end of the dotted path of tags, in document order; null when none. */
    public ArrayList<XmlParser.XmlDocument.XmlElement> getItems(String path) {
        return getElements(path);
    }

    /** Drops the answer's elements once they have been read. */
    public void release() {
        if (getRoot() != null) {
            getRoot().getChildren().clear();
        }
    }

    /** One element of the answer: its tag, attributes, text and child Items. */
    public static class Item extends XmlParser.XmlDocument.XmlElement {
        private static final long serialVersionUID = 1L;

        private final String value;

        Item(XmlParser.XmlDocument.XmlElement source) {
            super(source.getName());
            value = source.getText();
            getAttributes().putAll(source.getAttributes());
            for (XmlParser.XmlDocument.XmlElement child : source.getChildren()) {
                getChildren().add(new Item(child));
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
