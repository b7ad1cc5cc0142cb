package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.network.presenter.xml.XmlParser;

import java.util.ArrayList;

/**
 * Checks whether a new password is too weak (checkWeakPwd: "password"). The answer reaches the
 * handler as message 142 with the result code in arg1; the check's own result is then in
 * resultCode and resultMsg ("0" when the password may be used).
 */
public class PasswordCheckPresenter extends AbsPresenter {

    public String resultCode;
    public String resultMsg;
    public String resultMessage;

    public PasswordCheckPresenter(Handler handler) {
        super(handler);
    }

    @Override
    public void onResponse(String code, Bundle result) {
        XmlParser.XmlDocument document = readCachedResponse();
        resultCode = text(document, "Response.CheckWeakPwdRsp.resultCode");
        resultMsg = text(document, "Response.CheckWeakPwdRsp.resultMsg");
        resultMessage = resultMsg;
        sendAnswer(142, code, null);
    }

    private static String text(XmlParser.XmlDocument document, String path) {
        if (document == null) {
            return "";
        }
        ArrayList<XmlParser.XmlDocument.XmlElement> elements = document.getElements(path);
        return elements == null ? "" : elements.get(0).getValue();
    }

    @Override
    protected String getRequestClassName() {
        return "checkWeakPwd";
    }
}
