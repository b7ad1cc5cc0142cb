package com.obletec.bplusc.presenter.hotfix;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * Asks whether a hot-fix patch is out for this client version (checkHotfixPatchUpdate). The
 * request has no body; the answer comes back under request id 201.
 */
public class CheckHotfixPresenter extends XmlPresenter {

    public CheckHotfixPresenter(RequestCallback callback, Class<?> cls) {
        super(201, callback, cls);
    }

    @Override
    public String getReqName() {
        return "checkHotfixPatchUpdate";
    }

    @Override
    public int getRequestType() {
        return 0;
    }

    @Override
    public Object getParamsBody() {
        return null;
    }

    /** The request has no parameters. */
    @Override
    public void setRequestParams(Bundle params) {
    }
}
