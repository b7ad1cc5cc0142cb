package com.obletec.bplusc.presenter.login.model;

import com.obletec.bplusc.presenter.model.AbsModel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 重新获取短信验证码接口返回参数
 */
@Root(name = "GetNewSMSVerifyCodeRsp", strict=false)
public class GetNewSMSVerifyCodeRsp extends AbsModel {
    
    /**
     * 本次发送对应ID，在查询状态时使用
     */
    @Element(name = "sessionId", required=false)
    public String mSessionId;
    
    /**
     * 营销平台令牌编号
     */
    @Element(name = "passId", required=false)
    public String mPassId;
    
}
