/*
 * Wraps one optional UserInfo element, mapped to UserInfoModel rather than to the UserInfo class
 * used by the personal page responses.
 */
package com.obletec.bplusc.presenter.model.personalpage;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetUserInfoRsp", strict = false)
public class GetUserInfoRsp {
    @Element(name = "UserInfo", required = false)
    private UserInfoModel UserInfo;

    public UserInfoModel getUserInfo() {
        return UserInfo;
    }

    public void setUserInfo(UserInfoModel userInfo) {
        UserInfo = userInfo;
    }
}
