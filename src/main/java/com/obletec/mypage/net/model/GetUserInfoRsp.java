package com.obletec.mypage.net.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetUserInfoRsp", strict = false)
public class GetUserInfoRsp {
    /**
     * Here the UserInfo element maps to UserInfoModel, not to the UserInfo class that has the same
     * root name.
     */
    @Element(name = "UserInfo", required = false)
    private UserInfoModel UserInfo;

    public UserInfoModel getUserInfo() {
        return this.UserInfo;
    }

    public void setUserInfo(UserInfoModel userInfoModel) {
        this.UserInfo = userInfoModel;
    }
}
