package com.obletec.bplusc.presenter.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.LoginPreferences;

public final class QRConfirmPresenter extends XmlPresenter {

    private String deviceId;

    private String accountName;

    private int accountType;

    private String randomNum;

    private String tokenType;
    
    private String createTime;

    public QRConfirmPresenter(RequestCallback callback) {
        super(183, callback, null);
    }

    private static String escapeXml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    @Override
    public final String getReqName() {
        return "createQRAuthToken";
    }

    @Override
    public final void setRequestParams(Bundle params) {
        // With null params, strings stay null and accountType stays 0.
        if (params != null) {
            deviceId = params.getString("sdeviceId");
            // Account name and type come from LoginPreferences, not from params.
            accountName = LoginPreferences.getAccountName();
            try {
                // A stored type that is null or not numeric falls back to 1.
                accountType = Integer.parseInt(LoginPreferences.getAccountType());
            } 
            catch (NumberFormatException ignore) {
                accountType = 1;
            }
            randomNum = params.getString("rand");
            createTime = params.getString("createTime");
            // tokenType is always "1" and is sent without escaping.
            tokenType = "1";
        }
    }

    @Override
    public final Object getParamsBody() {
        StringBuilder builder = new StringBuilder(2000);
        builder.append("<Request>");
        {
            builder.append("<CreateQRAuthTokenReq>");
            // sdeviceId
            builder.append("<sdeviceId>").append(escapeXml(this.deviceId)).append(
                    "</sdeviceId>");
            // accountName
            builder.append("<accountName>").append(escapeXml(this.accountName)).append(
                    "</accountName>");
            // accountType
            builder.append("<accountType>").append(this.accountType).append(
                    "</accountType>");
            // rand
            builder.append("<rand>").append(escapeXml(this.randomNum)).append(
                    "</rand>");
            // createTime
            builder.append("<createTime>").append(escapeXml(this.createTime)).append(
                    "</createTime>");
            // tokenType
            builder.append("<tokenType>").append(this.tokenType).append(
                    "</tokenType>");
            builder.append("</CreateQRAuthTokenReq>");
        }
        builder.append("</Request>");
        return builder.toString();
    }
}
