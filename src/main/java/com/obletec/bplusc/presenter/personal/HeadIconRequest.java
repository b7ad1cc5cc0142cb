package com.obletec.bplusc.presenter.personal;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * 获取用户头像数据
 * */
public final class HeadIconRequest extends XmlPresenter {

    private String identityId;

    /**
     * 构造函数
     * @param callback
     * @param cls
     */
    public HeadIconRequest(RequestCallback callback, Class<?> cls) {
        super(159, callback, cls);
    }

    @Override
    public void setRequestParams(Bundle params) {
        // There is no null check here, so params must not be null. The key is "identityID" with a
        // capital D.
        identityId = params.getString("identityID");
    }

    @Override
    public String getRequestURL() {
        return null;
    }

    @Override
    public Object getParamsBody() {
        StringBuilder params = new StringBuilder(2000);
        params.append("<Request>")
                .append("<GetUserHeadIconReq>")
                .append("<identityID>")
                .append(identityId)
                .append("</identityID>")
                .append("</GetUserHeadIconReq>")
                .append("</Request>");
        return params.toString();
    }

    @Override
    public String getReqName() {
        return "getUserHeadIcon";
    }
}
