package com.obletec.bplusc.presenter.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * 验证随机数是否有效的请求
 * 
 */
public final class QRScanPresenter extends XmlPresenter {

    private String randomNum;

    private String deviceId;

    /**
     * Request type 182. This class sets no tag and adds no custom headers.
     */
    public QRScanPresenter(RequestCallback callback) {
        super(182, callback, null);
    }

    private static String escapeXml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    @Override
    public final String getReqName() {
        return "CheckRandomNum";
    }

    @Override
    public final void setRequestParams(Bundle params) {
        // Reads the keys "rand" and "sdeviceId". With null params both stay as they were, and a
        // null value is sent as "null".
        if (params != null) {
            randomNum = params.getString("rand");
            deviceId = params.getString("sdeviceId");
        }
    }

    @Override
    public final Object getParamsBody() {
        StringBuilder builder = new StringBuilder(2000);
        builder.append("<Request>");
        {
            builder.append("<CheckRandomNumReq>");
            builder.append("<sdeviceId>").append(escapeXml(this.deviceId)).append(
                    "</sdeviceId>");
            builder.append("<rand>").append(escapeXml(this.randomNum)).append(
                    "</rand>");
            builder.append("</CheckRandomNumReq>");
        }
        builder.append("</Request>");

        return builder.toString();
    }

}
