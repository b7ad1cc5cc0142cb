package com.obletec.bplusc.presenter.data.response;

import com.obletec.network.presenter.xml.XmlParser;

/**
 * A server answer as a tree of Nodes, looked up by dotted paths of tags.
 */
public class ResponseData extends XmlParser.XmlDocument {
    private static final long serialVersionUID = 1L;

    public ResponseData(XmlParser.XmlDocument document) {
        super(document == null || document.getRoot() == null ? null
                : new Node(document.getRoot()));
    }

    /** One element of the answer: its tag, attributes, text and child Nodes. */
    public static class Node extends XmlParser.XmlDocument.XmlElement {
        private static final long serialVersionUID = 1L;

        private final String value;

        Node(XmlParser.XmlDocument.XmlElement source) {
            super(source.getName());
            value = source.getText();
            getAttributes().putAll(source.getAttributes());
            for (XmlParser.XmlDocument.XmlElement child : source.getChildren()) {
                getChildren().add(new Node(child));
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
