/*
 * Parses an AuthorBooks element into a list of Item entries plus a count. Both are optional, so
 * either may be null when the reply omits them.
 */
package com.obletec.bplusc.presenter.model.websearch;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "AuthorBooks", strict = false)
public class AuthorBooks {

    @ElementList(name = "Items", required = false)
    private List<Item> items;

    /**
     * The count is a separate string and is never checked against the size of the list.
     */
    @Element(required = false)
    private String itemsCount;

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public void setItemsCount(String itemsCount) {
        this.itemsCount = itemsCount;
    }

    public String getItemsCount() {
        return itemsCount;
    }

}
