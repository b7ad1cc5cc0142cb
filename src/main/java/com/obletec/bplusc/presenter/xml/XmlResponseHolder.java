package com.obletec.bplusc.presenter.xml;

import com.obletec.network.presenter.xml.XmlParser;

/**
 * Holds the answer documents of the list and purchase requests.
 */
public final class XmlResponseHolder {

    private XmlResponseHolder() {
    }

    /**
     * A server answer as a tree of ResponseItems, looked up by dotted paths such as
     * "Response.GetFascicleListRsp.FascicleInfoList.FascicleInfo".
     */
    public static class AdListResult extends XmlParser.XmlDocument {
        private static final long serialVersionUID = 1L;

        public AdListResult(XmlParser.XmlDocument document) {
            super(document == null || document.getRoot() == null ? null
                    : new ResponseItem(document.getRoot()));
        }

        /** The text of the root element. */
        public String getValue() {
            return getRoot() == null ? null : getRoot().getValue();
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
}
