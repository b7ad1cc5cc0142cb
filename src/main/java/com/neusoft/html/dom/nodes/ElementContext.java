package com.neusoft.html.dom.nodes;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The attributes of one element, by lower-case name, in the order they were given.
 */
public class ElementContext {

    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public String get(String name) {
        return name == null ? null : this.values.get(name.toLowerCase(Locale.ENGLISH));
    }

    public void put(String name, String value) {
        if (name != null) {
            this.values.put(name.toLowerCase(Locale.ENGLISH), value);
        }
    }

    public Set<String> names() {
        return this.values.keySet();
    }
}
