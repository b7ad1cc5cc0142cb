package com.obletec.bplusc.presenter.personal;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

import java.util.HashMap;

/**
 * 获取用户详细信息
 * */
public final class UserInfoRequest extends XmlPresenter {

    /**
     * Public and replaced by setRequestParams. It is the only state used by equals and hashCode.
     */
    public HashMap<String, String> headers;

    /**
     * 构造函数
     */
    public UserInfoRequest(RequestCallback callback, Class<?> cls) {
        super(17, callback, cls);
    }

    @Override
    public void setRequestParams(Bundle params) {
        // The key is spelled "hesders". params must not be null, and the stored value must be a
        // HashMap or the cast throws ClassCastException.
        headers = (HashMap<String, String>) params.getSerializable("hesders");
    }

    @Override
    public String getRequestURL() {
        return null;
    }

    @Override
    public Object getParamsBody() {
        return null;
    }

    @Override
    public void addCustomHeaders() {
        // When no map was supplied, nothing is added to mHeaders.
        if (headers != null) {
            mHeaders.putAll(headers);
        }
    }

    @Override
    public String getReqName() {
        return "getUserInfo";
    }

    @Override
    public int getRequestType() {
        return 0;
    }

    /**
     * Two UserInfoRequest instances with equal header maps, or both null, hash alike. Example: two
     * empty maps both give 31 * 1 + 0 = 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((headers == null) ? 0 : headers.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        UserInfoRequest other = (UserInfoRequest) obj;
        if (headers == null) {
            if (other.headers != null) {
                return false;
            }
        } else if (!headers.equals(other.headers)) {
            return false;
        }
        return true;
    }
}
