package com.neusoft.html.markup.parser;

import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.dom.nodes.HtmlElement;
import com.neusoft.html.dom.nodes.Node;
import com.neusoft.html.dom.tags.HtmlTag;
import com.neusoft.html.elements.ElementFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Reads HTML markup into a tree of the elements that ElementFactory makes for each tag. Unclosed
 * elements are closed by the end tag of an enclosing one or at the end; a stray end tag is
 * ignored. A document without html or body elements gets them around its content.
 */
public class HtmlParser {

    private static final Set<String> VOID_TAGS = new HashSet<String>(Arrays.asList(
            "area", "base", "basefont", "bgsound", "br", "col", "embed", "hr", "img", "input",
            "link", "meta", "param", "source", "wbr"));

    private static final Set<String> RAW_TEXT_TAGS = new HashSet<String>(Arrays.asList(
            "script", "style", "xml"));

    private static final Map<String, Character> ENTITIES = new HashMap<String, Character>();

    static {
        ENTITIES.put("amp", '&');
        ENTITIES.put("lt", '<');
        ENTITIES.put("gt", '>');
        ENTITIES.put("quot", '"');
        ENTITIES.put("apos", '\'');
        ENTITIES.put("nbsp", '\u00a0');
        ENTITIES.put("mdash", '\u2014');
        ENTITIES.put("ndash", '\u2013');
        ENTITIES.put("hellip", '\u2026');
        ENTITIES.put("ldquo", '\u201c');
        ENTITIES.put("rdquo", '\u201d');
        ENTITIES.put("lsquo", '\u2018');
        ENTITIES.put("rsquo", '\u2019');
        ENTITIES.put("middot", '\u00b7');
        ENTITIES.put("copy", '\u00a9');
    }

    private static HtmlParser instance;

    public static synchronized HtmlParser getInstance() {
        if (instance == null) {
            instance = new HtmlParser();
        }
        return instance;
    }

    public synchronized void release() {
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Parses markup; name is handed to every element made as the name of its document.
     */
    public Tree parse(String html, String name) {
        HtmlElement document = new HtmlElement(HtmlTag.of("#document"), name, null);
        List<HtmlElement> open = new ArrayList<HtmlElement>();
        open.add(document);
        String text = html != null ? html : "";
        int length = text.length();
        int pos = 0;
        while (pos < length) {
            int lt = text.indexOf('<', pos);
            if (lt < 0) {
                addText(open, name, text.substring(pos));
                break;
            }
            if (lt > pos) {
                addText(open, name, text.substring(pos, lt));
            }
            if (text.startsWith("<!--", lt)) {
                int end = text.indexOf("-->", lt + 4);
                int stop = end < 0 ? length : end;
                append(open, ElementFactory.createTextBlock(name, text.substring(lt + 4, stop)));
                pos = end < 0 ? length : end + 3;
            } else if (text.startsWith("<!", lt) || text.startsWith("<?", lt)) {
                int end = text.indexOf('>', lt);
                int stop = end < 0 ? length : end;
                append(open, ElementFactory.createNamedNode(name, text.substring(lt + 2, stop).trim()));
                pos = end < 0 ? length : end + 1;
            } else if (text.startsWith("</", lt)) {
                int end = text.indexOf('>', lt);
                if (end < 0) {
                    addText(open, name, text.substring(lt));
                    break;
                }
                closeElement(open, text.substring(lt + 2, end).trim().toLowerCase(Locale.ENGLISH));
                pos = end + 1;
            } else {
                int end = findTagEnd(text, lt + 1);
                if (end < 0 || lt + 1 >= length || !Character.isLetter(text.charAt(lt + 1))) {
                    addText(open, name, "<");
                    pos = lt + 1;
                    continue;
                }
                pos = openElement(open, name, text, lt + 1, end);
            }
        }
        return new Tree(document);
    }

    private int findTagEnd(String text, int from) {
        char quote = 0;
        for (int i = from; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '>') {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads the tag between from and end (the closing '>'), adds the element and returns the
     * position after it (after the element's end tag for a raw-text element).
     */
    private int openElement(List<HtmlElement> open, String name, String text, int from, int end) {
        String inside = text.substring(from, end);
        boolean selfClosing = inside.endsWith("/");
        if (selfClosing) {
            inside = inside.substring(0, inside.length() - 1);
        }
        int i = 0;
        while (i < inside.length() && !Character.isWhitespace(inside.charAt(i))) {
            i++;
        }
        String tagName = inside.substring(0, i).toLowerCase(Locale.ENGLISH);
        ElementContext attributes = parseAttributes(inside.substring(i));
        Node node = ElementFactory.createElement(HtmlTag.of(tagName), name, attributes);
        if (!(node instanceof HtmlElement)) {
            return end + 1;
        }
        HtmlElement element = (HtmlElement) node;
        append(open, element);
        if (RAW_TEXT_TAGS.contains(tagName) && !selfClosing) {
            String close = "</" + tagName;
            int stop = text.toLowerCase(Locale.ENGLISH).indexOf(close, end + 1);
            int contentEnd = stop < 0 ? text.length() : stop;
            if (contentEnd > end + 1) {
                element.appendChild(ElementFactory.createTextBlock(name, text.substring(end + 1, contentEnd)));
            }
            if (stop < 0) {
                return text.length();
            }
            int closeEnd = text.indexOf('>', stop);
            return closeEnd < 0 ? text.length() : closeEnd + 1;
        }
        if (!selfClosing && !VOID_TAGS.contains(tagName)) {
            open.add(element);
        }
        return end + 1;
    }

    private void closeElement(List<HtmlElement> open, String tagName) {
        for (int i = open.size() - 1; i > 0; i--) {
            if (open.get(i).getTagName().equals(tagName)) {
                while (open.size() > i) {
                    open.remove(open.size() - 1);
                }
                return;
            }
        }
    }

    private ElementContext parseAttributes(String text) {
        ElementContext attributes = new ElementContext();
        int i = 0;
        int length = text.length();
        while (i < length) {
            while (i < length && Character.isWhitespace(text.charAt(i))) {
                i++;
            }
            int start = i;
            while (i < length && text.charAt(i) != '=' && !Character.isWhitespace(text.charAt(i))) {
                i++;
            }
            if (start == i) {
                i++;
                continue;
            }
            String attrName = text.substring(start, i);
            while (i < length && Character.isWhitespace(text.charAt(i))) {
                i++;
            }
            String value = "";
            if (i < length && text.charAt(i) == '=') {
                i++;
                while (i < length && Character.isWhitespace(text.charAt(i))) {
                    i++;
                }
                if (i < length && (text.charAt(i) == '"' || text.charAt(i) == '\'')) {
                    char quote = text.charAt(i);
                    int close = text.indexOf(quote, i + 1);
                    if (close < 0) {
                        close = length;
                    }
                    value = text.substring(i + 1, close);
                    i = close + 1;
                } else {
                    int valueStart = i;
                    while (i < length && !Character.isWhitespace(text.charAt(i))) {
                        i++;
                    }
                    value = text.substring(valueStart, i);
                }
            }
            attributes.put(attrName, decode(value));
        }
        return attributes;
    }

    private void addText(List<HtmlElement> open, String name, String raw) {
        if (raw.length() > 0) {
            append(open, ElementFactory.createTextNode(name, decode(raw)));
        }
    }

    private void append(List<HtmlElement> open, Node node) {
        if (node != null) {
            open.get(open.size() - 1).appendChild(node);
        }
    }

    /**
     * Replaces character references: named ones of the table above, and decimal or hexadecimal
     * ones. Unknown references are kept as written.
     */
    static String decode(String text) {
        if (text.indexOf('&') < 0) {
            return text;
        }
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int semi = c == '&' ? text.indexOf(';', i) : -1;
            if (semi > i + 1 && semi - i <= 10) {
                String ref = text.substring(i + 1, semi);
                Character named = ENTITIES.get(ref);
                int code = -1;
                try {
                    if (ref.startsWith("#x") || ref.startsWith("#X")) {
                        code = Integer.parseInt(ref.substring(2), 16);
                    } else if (ref.startsWith("#")) {
                        code = Integer.parseInt(ref.substring(1));
                    }
                } catch (NumberFormatException e) {
                    code = -1;
                }
                if (named != null) {
                    out.append(named.charValue());
                    i = semi + 1;
                    continue;
                }
                if (code >= 0 && Character.isValidCodePoint(code)) {
                    out.appendCodePoint(code);
                    i = semi + 1;
                    continue;
                }
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    /**
     * A parsed tree, or a part of one: getRoot is the html element, getBody the body element
     * (both made when the markup has none), getElement the element at the top of this part.
     */
    public static class Tree {

        private final HtmlElement element;

        Tree(HtmlElement element) {
            this.element = element;
        }

        public HtmlElement getElement() {
            return this.element;
        }

        public Tree getRoot() {
            if (!"#document".equals(this.element.getTagName())) {
                return this;
            }
            HtmlElement html = findChild(this.element, "html");
            if (html == null) {
                html = wrap(this.element, "html", null);
            }
            return new Tree(html);
        }

        public Tree getBody() {
            HtmlElement body = "body".equals(this.element.getTagName()) ? this.element
                    : findChild(this.element, "body");
            if (body == null) {
                body = wrap(this.element, "body", "head");
            }
            return new Tree(body);
        }

        private static HtmlElement findChild(HtmlElement parent, String tagName) {
            for (Object child : parent.childNodes) {
                if (child instanceof HtmlElement && tagName.equals(((HtmlElement) child).getTagName())) {
                    return (HtmlElement) child;
                }
            }
            return null;
        }

        /**
         * Moves the parent's children, but those of the kept tag, into a new element of the given
         * tag, which becomes the parent's child.
         */
        private static HtmlElement wrap(HtmlElement parent, String tagName, String keep) {
            Node made = ElementFactory.createElement(HtmlTag.of(tagName), parent.owner, new ElementContext());
            if (!(made instanceof HtmlElement)) {
                return parent;
            }
            HtmlElement wrapper = (HtmlElement) made;
            List kept = new ArrayList();
            for (Object child : parent.childNodes) {
                if (keep != null && child instanceof HtmlElement && keep.equals(((HtmlElement) child).getTagName())) {
                    kept.add(child);
                } else {
                    wrapper.appendChild((Node) child);
                }
            }
            parent.childNodes.clear();
            parent.childNodes.addAll(kept);
            parent.appendChild(wrapper);
            return wrapper;
        }
    }
}
