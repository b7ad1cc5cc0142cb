/*
 * Binds a mobile number to an account: setRequestParams reads six strings and a header map from
 * the Bundle, getXMLParam builds the bind body from them, and addCustomHeaders merges the map into
 * the outgoing headers. The request is asynchronous, uses the generalized HTTP message type, and
 * supplies no URL.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.network.api.NetworkProvider;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes.DownloadAction;

import java.util.HashMap;
import java.util.Map;

//绑定手机号码到账号
public class relationAccountBind extends NativeRequest {

    private static final long serialVersionUID = 1L;
    public String mMobile;        // 需要绑定的手机号码
    public String mSessionId;      // 会话ID
    public String mBusinessId;     // 业务ID
    public String mVerifyCode;      // 手机验证码
    public String mPassword;        // 账号密码
    public String mAccountName;    // 账号名
    public HashMap<String, String> mHeaders;

    @Override
    public void setRequestParams(Bundle params) {
        // A null Bundle leaves all fields as they were.
        if (params != null) {
            this.mMobile = params.getString("mobile");
            this.mSessionId = params.getString("sessionId");
            this.mBusinessId = params.getString("businessId");
            this.mVerifyCode = params.getString("verifyCode");
            this.mPassword = params.getString("password");
            this.mAccountName = params.getString("accountName");
            // The map is read from the key "hesders"; a missing key gives null, which
            // addCustomHeaders skips.
            this.mHeaders = (HashMap<String, String>) params.getSerializable("hesders");
        }
    }

    @Override
    public String getXMLParam() {
        StringBuilder sb = new StringBuilder();
        sb.append("<Request>");
        sb.append("<RelationAccountBindReq>");
        // These values are written as given, and a null field appears as "null".
        sb.append("<mobile>").append(this.mMobile).append("</mobile>");
        sb.append("<sessionId>").append(this.mSessionId).append("</sessionId>");
        sb.append("<businessId>").append(this.mBusinessId).append("</businessId>");
        sb.append("<verifyCode>").append(this.mVerifyCode).append("</verifyCode>");
        // The password element is left out when the password is null or empty; otherwise it is
        // HTML-encoded, so < or & in a password cannot break the body.
        if(!TextUtils.isEmpty(this.mPassword)) {
            sb.append("<password>").append(TextUtils.htmlEncode(this.mPassword)).append("</password>");
        }
        sb.append("<accountName>").append(this.mAccountName).append("</accountName>");
        sb.append("</RelationAccountBindReq>");
        sb.append("</Request>");
        return sb.toString();
    }

    @Override
    public String getRequestURL() {
        return null;
    }

    @Override
    public int getRequestType() {
        return NetworkProvider.RequestMode.ASYNC;
    }

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    protected void addCustomHeaders(Map<String, String> headers) {
        if (mHeaders != null) {
            // Entries replace any existing header with the same key.
            headers.putAll(mHeaders);
        }
    }
    
}
