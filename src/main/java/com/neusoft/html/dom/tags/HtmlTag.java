package com.neusoft.html.dom.tags;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The name of an element's tag, shared by every element of that name. Names are kept in lower
 * case; a tag is a block tag when its elements start on a line of their own.
 */
public class HtmlTag {

    private static final Set<String> BLOCK_TAGS = new HashSet<String>(Arrays.asList(
            "address", "article", "aside", "blockquote", "center", "dd", "div", "dl", "dt",
            "fieldset", "figure", "footer", "form", "h1", "h2", "h3", "h4", "h5", "h6", "header",
            "hr", "li", "nav", "ol", "p", "pre", "section", "table", "tbody", "td", "tfoot", "th",
            "thead", "tr", "ul"));

    private static final Map<String, HtmlTag> TAGS = new HashMap<String, HtmlTag>();

    private final String name;

    private HtmlTag(String name) {
        this.name = name;
    }

    public static synchronized HtmlTag of(String name) {
        String key = name == null ? "" : name.toLowerCase(Locale.ENGLISH);
        HtmlTag tag = TAGS.get(key);
        if (tag == null) {
            tag = new HtmlTag(key);
            TAGS.put(key, tag);
        }
        return tag;
    }

    public String getName() {
        return this.name;
    }

    public boolean isBlock() {
        return BLOCK_TAGS.contains(this.name);
    }

    @Override
    public String toString() {
        return this.name;
    }
}
