package com.obletec.mypage.net.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The answer to the head icon query: the user's own large avatar and the one of a third-party
 * account.
 */
@Root(name = "GetUserHeadIconRsp", strict = false)
public class GetUserHeadIconRsp {

    @Element(required = false)
    private String largeAvatarUrl;

    @Element(required = false)
    private String thirdPartyAvatarUrl;

    public String getLargeAvatarUrl() {
        return this.largeAvatarUrl;
    }

    public void setLargeAvatarUrl(String url) {
        this.largeAvatarUrl = url;
    }

    public String getThirdPartyAvatarUrl() {
        return this.thirdPartyAvatarUrl;
    }

    public void setThirdPartyAvatarUrl(String url) {
        this.thirdPartyAvatarUrl = url;
    }
}
