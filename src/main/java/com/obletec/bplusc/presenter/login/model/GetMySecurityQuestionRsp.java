package com.obletec.bplusc.presenter.login.model;

import com.obletec.bplusc.presenter.model.AbsModel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 获取安全问题 接口返回参数
 */
@Root(name = "GetMySecurityQuestionRsp", strict=false)
public class GetMySecurityQuestionRsp extends AbsModel {

    /**
     * 密码提示问题
     */
    @Element(name = "question", required=false)
    public String mQuestion;

}
