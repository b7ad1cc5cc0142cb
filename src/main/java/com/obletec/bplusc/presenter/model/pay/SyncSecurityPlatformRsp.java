/*
 * Holds the parsed reply of the security-platform sync: a Serializable object whose one optional
 * field, isSetVerifyFlag, stays null when the reply omits it. The flag is kept as raw text, not a
 * boolean.
 */
package com.obletec.bplusc.presenter.model.pay;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 同步安全平台返回
 */
@Root(name = "syncSecurityPlatformRsp", strict = false)
public class SyncSecurityPlatformRsp implements Serializable {

    @Element(required = false)
    private String isSetVerifyFlag;

    public String getIsSetVerifyFlag() {
        return isSetVerifyFlag;
    }

    public void setIsSetVerifyFlag(String isSetVerifyFlag) {
        this.isSetVerifyFlag = isSetVerifyFlag;
    }
}
