package com.obletec.bplusc.presenter.resource;

import com.obletec.network.presenter.xml.XmlParser;

/**
 * A server answer as a tree of Items, looked up by dotted paths of tags.
 */
public class ResourceResult extends XmlParser.XmlDocument {
    private static final long serialVersionUID = 1L;

    public ResourceResult(XmlParser.XmlDocument document) {
        super(document == null || document.getRoot() == null ? null
                : new Item(document.getRoot()));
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
