/*
 * Sends the unbindPayMsisdn request, which takes no parameters, no URL values and no body.
 */
package com.obletec.bplusc.presenter.pay;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * 
 *解绑支付手机号接口
 *
 */
public final class UnbindPayMsisdnPresenter extends XmlPresenter {

    public UnbindPayMsisdnPresenter(RequestCallback callback) {
        super(87, callback, null);
    }

    @Override
    public String getReqName() {
        return "unbindPayMsisdn";
    }

    @Override
    public int getRequestType() {
        return 0;
    }

    @Override
    public void setRequestParams(Bundle params) {
    }

    @Override
    public Object getParamsBody() {
        return null;
    }
    /**
     * Every instance hashes to 31 and equals returns true for any argument, including null and
     * other types, so all instances count as one key in hash-based collections.
     */
    @Override
    public int hashCode() {
        return 31;
    }

    @Override
    public boolean equals(Object obj) {
        return true;
    }

}
