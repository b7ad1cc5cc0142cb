package com.obletec.bplusc.presenter.login.model;

import com.obletec.bplusc.presenter.model.AbsModel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 检测用户密码强弱接口返回参数
 */
@Root(name = "CheckWeakPwdRsp", strict = false)
public class CheckWeakPwdRsp extends AbsModel {

    /**
     * 返回码：0 密码强 1  密码弱 2 密码无
     */
    @Element(required = false)
    public String resultCode;
 
    /**
     * 检验结果信息
     */
    @Element(required = false)
    public String resultMsg;
}
