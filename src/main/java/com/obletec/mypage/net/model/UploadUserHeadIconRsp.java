package com.obletec.mypage.net.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The answer to a head icon upload: the address of the new large avatar, and "1" when it waits
 * for an audit before others see it.
 */
@Root(name = "UploadUserHeadIconRsp", strict = false)
public class UploadUserHeadIconRsp {

    @Element(required = false)
    private String largeAvatarUrl;

    @Element(required = false)
    private String avatarAuditSwitch;

    public String getLargeAvatarUrl() {
        return this.largeAvatarUrl;
    }

    public void setLargeAvatarUrl(String url) {
        this.largeAvatarUrl = url;
    }

    public String getAvatarAuditSwitch() {
        return this.avatarAuditSwitch;
    }

    public void setAvatarAuditSwitch(String avatarAuditSwitch) {
        this.avatarAuditSwitch = avatarAuditSwitch;
    }
}
