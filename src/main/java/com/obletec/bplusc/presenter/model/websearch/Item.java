package com.obletec.bplusc.presenter.model.websearch;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One book of an author in a search suggestion.
 */
@Root(name = "Item", strict = false)
public class Item {

    @Element(required = false)
    private String bookName;

    public String getBookName() {
        return bookName;
    }
}
