package com.obletec.mypage.net.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * This is one entry of UserInfo's AccountInfoList. Either field may be absent and then stays null.
 */
@Root(name = "AccountInfo", strict = false)
public class AccountInfoModel {
    @Element(required = false)
    public String accountName;
    @Element(required = false)
    public String accountType;
}
