package com.obletec.bplusc.presenter;

import android.os.Handler;

import com.obletec.bplusc.presenter.xml.result.AdListResult;
import com.obletec.network.presenter.xml.XmlParser;

/**
 * Asks for the user's details (getUserInfo): the named values of Response.GetUserInfoRsp.UserInfo.ParameterList; obj is the answer's root Node.
 * The answer reaches the handler as message 17 (see HandlerResultCallback).
 */
public class UserInfoPresenter extends ParamsXmlPresenter {

    public UserInfoPresenter(Handler handler) {
        super(17, new HandlerResultCallback(handler), "getUserInfo", "GetUserInfoReq", "identityID");
    }

    public void cancel() {
        destroy();
    }

    @Override
    protected Object toAnswer(XmlParser.XmlDocument document) {
        return new AdListResult(document).getRoot();
    }
}
