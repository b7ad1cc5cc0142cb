package com.obletec.bplusc.presenter;

import android.os.Handler;

import com.obletec.bplusc.presenter.xml.result.AdListResult;
import com.obletec.network.presenter.xml.XmlParser;

/**
 * Asks for the address of the user's head image (getUserHeadIcon); obj is the answer's root Node.
 * The answer reaches the handler as message 159 (see HandlerResultCallback).
 */
public class IdentityPresenter extends ParamsXmlPresenter {

    public IdentityPresenter(Handler handler) {
        super(159, new HandlerResultCallback(handler), "getUserHeadIcon", "GetUserHeadIconReq", "identityID");
    }

    @Override
    protected Object toAnswer(XmlParser.XmlDocument document) {
        return new AdListResult(document).getRoot();
    }
}
