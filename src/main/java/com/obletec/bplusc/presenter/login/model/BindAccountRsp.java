package com.obletec.bplusc.presenter.login.model;

import com.obletec.bplusc.presenter.model.AbsModel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 绑定账号接口返回参数
 */
@Root(name = "BindAccountRsp", strict = false)
public class BindAccountRsp extends AbsModel {

    /**
     * 操作是否成功:（"true"为操作成功，"false"为操作失败）
     */
    @Element(name = "isSuccess", required=false)
    public String mIsSuccess;

    /**
     * AES加密后原密码
     */
    @Element(name = "aesPassword", required=false)
    public String mAesPassword;

}
