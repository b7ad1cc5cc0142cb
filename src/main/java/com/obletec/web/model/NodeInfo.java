package com.obletec.web.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** One page of the store's guide: its name, its place in the order and its URL. */
@Root(name = "NodeInfo", strict = false)
public class NodeInfo {

    @Element(required = false)
    private String name;

    @Element(required = false)
    private int order;

    @Element(required = false)
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
