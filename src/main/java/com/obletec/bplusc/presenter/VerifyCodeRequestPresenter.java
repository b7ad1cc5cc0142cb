package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.network.presenter.xml.XmlParser;

import java.util.ArrayList;

/**
 * Sends a verify code to a phone number (getSMSVerifyCode: "payMsisdn", "verifyCodeType"). The
 * answer reaches the handler as message 33 with the result code in arg1. The session id of the
 * last code sent is kept for the request that uses the code.
 */
public class VerifyCodeRequestPresenter extends AbsPresenter {

    private static String sessionId;

    public VerifyCodeRequestPresenter(Handler handler) {
        super(handler);
    }

    /** The session id of the last verify code sent; null before one was sent. */
    public static String getSessionId() {
        return sessionId;
    }

    @Override
    public void onResponse(String resultCode, Bundle result) {
        XmlParser.XmlDocument document = readCachedResponse();
        if (document != null) {
            ArrayList<XmlParser.XmlDocument.XmlElement> id = document.getElementsByTag("sessionId");
            if (id != null) {
                sessionId = id.get(0).getValue();
            }
        }
        sendAnswer(33, resultCode, null);
    }

    @Override
    protected String getRequestClassName() {
        return "getSMSVerifyCode";
    }
}
