package com.obletec.bplusc.presenter;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

public final class PushPresenter extends XmlPresenter 
{
    public String identifyId;

    public PushPresenter(RequestCallback callback, Class<?> pesenterCls)
    {
        super(153, callback, pesenterCls);
    }

    /**
     * 获取命令字
     */
    @Override
    public final String getReqName()
    {
        return "getPushMsg";
    }

    /**
     * 获取参数列表
     */
    @Override
    public final void setRequestParams(Bundle data)
    {
        // data must not be null. A missing key leaves identifyId null, which getParamsBody writes
        // as the text "null".
        this.identifyId = data.getString("identifyId");
    }

    /**
     * 交互参数序列化
     */
    @Override
    public final Object getParamsBody()
    {
    	StringBuilder body = new StringBuilder();
        body.append("<Request>");
        body.append("<GetPushReq>");
        
        body.append("<identifyId>").append(this.identifyId).append("</identifyId>");
        
        body.append("</GetPushReq>");
        body.append("</Request>");
        return body.toString();
    }
}
