package com.obletec.bplusc.presenter.model.pay;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The answer to unbinding the Alipay account.
 */
@Root(name = "AlipayAccountUnbindResp", strict = false)
public class GetAlipayAccountUnbindRsp {

    @Element(required = false)
    private String resultCode;

    public String getResultCode() {
        return resultCode;
    }
}
