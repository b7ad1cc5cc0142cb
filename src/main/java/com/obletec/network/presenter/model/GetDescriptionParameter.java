package com.obletec.network.presenter.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One key and value of the client settings that the getDescriptions answer carries.
 */
@Root(name = "Parameter", strict = false)
public class GetDescriptionParameter {

    @Element(required = false)
    private String key;

    @Element(required = false)
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
