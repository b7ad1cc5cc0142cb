package com.obletec.bplusc.presenter.login.model;

import com.obletec.bplusc.presenter.model.AbsModel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 云基地绑定的用户信息
 */
@Root(name = "AccountInfo", strict = false)
public class AccountInfo extends AbsModel {
    
    /*
     * 运营商信息：0x01 中国移动；0x02 中国联通；0x03 中国电信 ；0xFF 其他
     */
    @Element(required = false)
    public String carrier;
    
    /*
     * 账号
     */
    @Element(required = false)
    public String accountName;
    
    /*
     * 账号类型： 1：atvg 2：email 3：tp 4：qq 5：wechat 6：weibo
     */
    @Element(required = false)
    public String accountType;
    
}
