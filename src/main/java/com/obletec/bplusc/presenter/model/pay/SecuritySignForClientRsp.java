package com.obletec.bplusc.presenter.model.pay;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The security platform's signature for the client: resultCode "200" when it was made.
 */
@Root(name = "SecuritySignForClientResp", strict = false)
public class SecuritySignForClientRsp {

    @Element(required = false)
    private String resultCode;

    @Element(required = false)
    private String signResult;

    public String getResultCode() {
        return resultCode;
    }

    public String getSignResult() {
        return signResult;
    }
}
