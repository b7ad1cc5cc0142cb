/*
 * Holds the parsed reply to a request for an SMS verification code: the paying phone number and
 * the code type, both optional strings that stay null when absent, with unknown elements ignored.
 */
package com.obletec.bplusc.presenter.model.pay;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetSMSVerifyCodeRsp", strict = false)
public class GetSMSVerifyCodeRsp
{
    @Element(required = false)
    private String payMsisdn;
    
    @Element(required = false)
    private String verifyCodeType;
    
    public String getPayMsisdn()
    {
        return payMsisdn;
    }
    
    public void setPayMsisdn(String payMsisdn)
    {
        this.payMsisdn = payMsisdn;
    }
    
    public String getVerifyCodeType()
    {
        return verifyCodeType;
    }
    
    public void setVerifyCodeType(String verifyCodeType)
    {
        this.verifyCodeType = verifyCodeType;
    }
    
}
