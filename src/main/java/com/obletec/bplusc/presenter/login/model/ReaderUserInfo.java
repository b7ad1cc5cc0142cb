package com.obletec.bplusc.presenter.login.model;

import com.obletec.bplusc.presenter.model.AbsModel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 无线阅读用户信息
 */
@Root(name = "ReaderUserInfo", strict = false)
public class ReaderUserInfo extends AbsModel {

    /**
     * 用户ID (AES加密)
     */
    @Element(required = false)	
    public String msisdn;
    
    /**
     * 1：代表空密码的手机用户
     * 2：代表弱密码的手机用户
     */
    @Element(required = false)	
    public String status;

    public String getMsisdn() {
        return msisdn;
    }

    /** The status: "0" not registered, "1" with an empty password, "2" with a weak one. */
    public String getRegisterStatus() {
        return status;
    }

    public String getLoginType() {
        return status;
    }
}
