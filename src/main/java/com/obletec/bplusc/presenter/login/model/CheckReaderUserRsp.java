package com.obletec.bplusc.presenter.login.model;

import com.obletec.bplusc.presenter.model.AbsModel;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 查询并返回用弱密码或空密码的手机用户对应的无线阅读用户信息
 */
@Root(name = "CheckReaderUserRsp", strict = false)
public class CheckReaderUserRsp extends AbsModel {
    
    /**
     * 无线阅读用户信息列表
     */
    @ElementList(name = "encryptedReaderUserInfoList", required = false)
    public List<ReaderUserInfo> mReaderUserInfo;
}
