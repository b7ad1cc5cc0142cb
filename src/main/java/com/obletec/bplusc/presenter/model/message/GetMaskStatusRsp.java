package com.obletec.bplusc.presenter.model.message;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Whether messages from a user are masked: status "1" when they are.
 */
@Root(name = "GetMaskStatusRsp", strict = false)
public class GetMaskStatusRsp {

    @Element(required = false)
    private String status;

    public String getStatus() {
        return status;
    }
}
