package com.obletec.mypage.net.model;

import org.simpleframework.xml.Element;

public class ModifyUserInfoRsp {
    @Element(required = false)
    private String nickAuditSwitch;

    public String getNickAuditSwitch() {
        return this.nickAuditSwitch;
    }

    public void setNickAuditSwitch(String nickAuditSwitch) {
        this.nickAuditSwitch = nickAuditSwitch;
    }
}
