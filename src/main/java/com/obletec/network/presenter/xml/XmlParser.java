package com.obletec.network.presenter.xml;

import android.text.TextUtils;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads a server answer or a cached answer file into an XmlDocument: a tree of XmlElements, each
 * with its tag, attributes, text and child elements. Elements are looked up by a dotted path of
 * tags ("GetUserNotesRsp.NoteInfo"), which may start with the root's own tag or below it. A
 * lookup that finds nothing answers null. Documents travel in Bundles, so they are Serializable.
 */
public class XmlParser {

    /** Parses the text; null for empty text or text that is not well-formed XML. */
    public XmlDocument parse(String xml) {
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            return read(parser);
        } catch (Exception e) {
            new StringBuilder("parse: ").append(e.toString());
            return null;
        }
    }

    public XmlDocument parseText(String xml) {
        return parse(xml);
    }

    /** Parses UTF-8 bytes; null for none or bytes that are not well-formed XML. */
    public XmlDocument parse(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return parse(new ByteArrayInputStream(data), null);
    }

    /** Parses a stream (the caller closes it); name only tells where it came from in the log. */
    public XmlDocument parse(InputStream in, String name) {
        if (in == null) {
            return null;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            return read(parser);
        } catch (Exception e) {
            new StringBuilder("parse ").append(name).append(": ").append(e.toString());
            return null;
        }
    }

    private static XmlDocument read(XmlPullParser parser) throws Exception {
        XmlDocument.XmlElement root = null;
        ArrayList<XmlDocument.XmlElement> stack = new ArrayList<XmlDocument.XmlElement>();
        StringBuilder text = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                XmlDocument.XmlElement element = new XmlDocument.XmlElement(parser.getName());
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    element.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                if (stack.isEmpty()) {
                    root = element;
                } else {
                    stack.get(stack.size() - 1).children.add(element);
                }
                stack.add(element);
                text = new StringBuilder();
            } else if (event == XmlPullParser.TEXT) {
                if (text != null) {
                    text.append(parser.getText());
                }
            } else if (event == XmlPullParser.END_TAG) {
                XmlDocument.XmlElement element = stack.remove(stack.size() - 1);
                if (element.children.isEmpty() && text != null) {
                    element.text = text.toString().trim();
                }
                text = null;
            }
        }
        return root == null ? null : new XmlDocument(root);
    }

    /** A parsed document: its root element and the lookups by path and by tag. */
    public static class XmlDocument implements Serializable {
        private static final long serialVersionUID = 1L;

        private XmlElement root;

        public XmlDocument(XmlElement root) {
            this.root = root;
        }

        public XmlElement getRoot() {
            return root;
        }

        /**
         * The elements at the end of the dotted path of tags, in document order; null when there
         * are none. The path starts at the root's tag or at the root's children.
         */
        public ArrayList<XmlElement> getElements(String path) {
            if (root == null || TextUtils.isEmpty(path)) {
                return null;
            }
            String[] tags = path.split("\\.");
            ArrayList<XmlElement> level = new ArrayList<XmlElement>();
            level.add(root);
            int start = tags[0].equals(root.name) ? 1 : 0;
            for (int i = start; i < tags.length; i++) {
                ArrayList<XmlElement> next = new ArrayList<XmlElement>();
                for (XmlElement element : level) {
                    for (XmlElement child : element.children) {
                        if (tags[i].equals(child.name)) {
                            next.add(child);
                        }
                    }
                }
                level = next;
            }
            return level.isEmpty() ? null : level;
        }

        public ArrayList<XmlElement> findElements(String path) {
            return getElements(path);
        }

        public ArrayList<XmlElement> selectElements(String path) {
            return getElements(path);
        }

        /** Every element of the document with the tag, in document order; null when none. */
        public ArrayList<XmlElement> getElementsByTag(String tag) {
            if (root == null) {
                return null;
            }
            ArrayList<XmlElement> found = new ArrayList<XmlElement>();
            if (root.name.equals(tag)) {
                found.add(root);
            }
            XmlElement.collect(root, tag, found);
            return found.isEmpty() ? null : found;
        }

        /** Lets go of the tree. */
        public void close() {
            root = null;
        }

        public void release() {
            close();
        }

        public void recycle() {
            close();
        }

        /** One element: tag, attributes, the text it holds, and its child elements. */
        public static class XmlElement implements Serializable {
            private static final long serialVersionUID = 1L;

            final String name;
            final HashMap<String, String> attributes = new HashMap<String, String>();
            final ArrayList<XmlElement> children = new ArrayList<XmlElement>();
            String text = "";

            public XmlElement(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            /** The text inside the element (trimmed); empty for one that holds elements. */
            public String getText() {
                return text;
            }

            public String getValue() {
                return text;
            }

            public String getAttribute(String name) {
                return attributes.get(name);
            }

            public HashMap<String, String> getAttributes() {
                return attributes;
            }

            public ArrayList<XmlElement> getChildren() {
                return children;
            }

            /** The child elements with the tag, or those at the end of a dotted path; null if none. */
            public ArrayList<XmlElement> getChildren(String path) {
                if (TextUtils.isEmpty(path)) {
                    return null;
                }
                ArrayList<XmlElement> level = new ArrayList<XmlElement>();
                level.add(this);
                for (String tag : path.split("\\.")) {
                    ArrayList<XmlElement> next = new ArrayList<XmlElement>();
                    for (XmlElement element : level) {
                        for (XmlElement child : element.children) {
                            if (tag.equals(child.name)) {
                                next.add(child);
                            }
                        }
                    }
                    level = next;
                }
                return level.isEmpty() ? null : level;
            }

            public ArrayList<XmlElement> getElements(String path) {
                return getChildren(path);
            }

            public ArrayList<XmlElement> findChildren(String path) {
                return getChildren(path);
            }

            public ArrayList<XmlElement> selectChildren(String path) {
                return getChildren(path);
            }

            public ArrayList<XmlElement> findChildElements(String path) {
                return getChildren(path);
            }

            /** Every element below this one with the tag, in document order; null when none. */
            public ArrayList<XmlElement> getElementsByTag(String tag) {
                ArrayList<XmlElement> found = new ArrayList<XmlElement>();
                collect(this, tag, found);
                return found.isEmpty() ? null : found;
            }

            private static void collect(XmlElement element, String tag, ArrayList<XmlElement> found) {
                for (XmlElement child : element.children) {
                    if (child.name.equals(tag)) {
                        found.add(child);
                    }
                    collect(child, tag, found);
                }
            }

            @Override
            public String toString() {
                return "<" + name + ">" + text;
            }
        }
    }
}
