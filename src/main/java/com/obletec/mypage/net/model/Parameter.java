package com.obletec.mypage.net.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One name and value of the user's info, as the ParameterList of GetUserInfoRsp holds them.
 */
@Root(name = "Parameter", strict = false)
public class Parameter {

    @Element(required = false)
    private String name;

    @Element(required = false)
    private String value;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
