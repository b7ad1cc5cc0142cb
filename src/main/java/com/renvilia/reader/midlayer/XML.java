package com.renvilia.reader.midlayer;

import com.obletec.network.presenter.xml.XmlParser;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reads a server answer, or the answer file that the midlayer saved, into a Doc: a tree of
 * Elements looked up by a dotted path of tags ("Response.GetContentInfoRsp.ContentInfo"), which
 * may start at the root's own tag or below it. A lookup that finds nothing answers null. The
 * parsing and the lookups are XmlParser's; Doc and Element are the names the old screens use.
 */
public class XML {

    /** The document read from the stream, or null when the stream holds no well-formed XML. */
    public Doc readXML(InputStream in) {
        return readXML(in, null);
    }

    /** As readXML(in); name tells where the stream came from. */
    public Doc readXML(InputStream in, String name) {
        XmlParser.XmlDocument document = new XmlParser().parse(in, name);
        return document == null ? null : new Doc(document);
    }

    /** A read document. */
    public static class Doc implements Serializable {
        private static final long serialVersionUID = 1L;

        private final XmlParser.XmlDocument document;

        public Doc(XmlParser.XmlDocument document) {
            this.document = document;
        }

        public Element getRoot() {
            return document.getRoot() == null ? null : new Element(document.getRoot());
        }

        /** The elements at the end of the dotted path, in document order; null when none. */
        public ArrayList<Element> get(String path) {
            return Element.wrap(document.getElements(path));
        }

        /** One element: its tag, attributes, text, and the elements below it. */
        public static class Element implements Serializable {
            private static final long serialVersionUID = 1L;

            private final XmlParser.XmlDocument.XmlElement element;

            public Element(XmlParser.XmlDocument.XmlElement element) {
                this.element = element;
            }

            static ArrayList<Element> wrap(ArrayList<XmlParser.XmlDocument.XmlElement> elements) {
                if (elements == null) {
                    return null;
                }
                ArrayList<Element> list = new ArrayList<Element>(elements.size());
                for (XmlParser.XmlDocument.XmlElement e : elements) {
                    list.add(new Element(e));
                }
                return list;
            }

            /** The child elements with the tag, or those at the end of a dotted path; null if none. */
            public ArrayList<Element> get(String path) {
                return wrap(element.getChildren(path));
            }

            public String getName() {
                return element.getName();
            }

            /** The text inside the element (trimmed); empty for one that holds elements. */
            public String getValue() {
                return element.getValue();
            }

            public String getText() {
                return element.getText();
            }

            public String getAttribute(String name) {
                return element.getAttribute(name);
            }

            /** Every element below this one with the tag, in document order; null when none. */
            public ArrayList<Element> getElementsByTag(String tag) {
                return wrap(element.getElementsByTag(tag));
            }

            @Override
            public String toString() {
                return element.toString();
            }
        }
    }
}
