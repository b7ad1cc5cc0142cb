package com.obletec.bplusc.presenter.xml;

import com.obletec.network.presenter.xml.XmlParser.XmlDocument;

import java.io.InputStream;

/**
 * Reads a cached server answer into a tree of Nodes.
 */
public final class XmlParser {

    /** The root Node of the answer in the stream; null when it is not well-formed XML. */
    public Node parse(InputStream in, String name) {
        XmlDocument document = new com.obletec.network.presenter.xml.XmlParser().parse(in, name);
        return document == null || document.getRoot() == null ? null : new Node(document.getRoot());
    }

    /** One element of an answer: its tag, attributes, text and child Nodes. */
    public static class Node extends XmlDocument.XmlElement {
        private static final long serialVersionUID = 1L;

        private final String value;

        Node(XmlDocument.XmlElement source) {
            super(source.getName());
            value = source.getText();
            getAttributes().putAll(source.getAttributes());
            for (XmlDocument.XmlElement child : source.getChildren()) {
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

        /** Drops the child Nodes once their contents have been read. */
        public void clear() {
            getChildren().clear();
        }
    }
}
