package com.obletec.bplusc.presenter.model.recommend;

import com.obletec.network.presenter.xml.XmlParser;

/**
 * The answer with the recommendation messages of the bookshelf, as a tree of Messages looked up
 * by dotted paths of tags.
 */
public class RecommendMsgResult extends XmlParser.XmlDocument {
    private static final long serialVersionUID = 1L;

    public RecommendMsgResult(XmlParser.XmlDocument document) {
        super(document == null || document.getRoot() == null ? null
                : new Message(document.getRoot()));
    }

    /** One element of the answer: its tag, attributes, text and child Messages. */
    public static class Message extends XmlParser.XmlDocument.XmlElement {
        private static final long serialVersionUID = 1L;

        private final String value;

        Message(XmlParser.XmlDocument.XmlElement source) {
            super(source.getName());
            value = source.getText();
            getAttributes().putAll(source.getAttributes());
            for (XmlParser.XmlDocument.XmlElement child : source.getChildren()) {
                getChildren().add(new Message(child));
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
