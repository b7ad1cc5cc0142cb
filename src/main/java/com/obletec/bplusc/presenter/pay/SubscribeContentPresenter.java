/*
 * Builds the subscribeContent request, whose inputs travel only in the query string.
 * setRequestParams must run before getRequestURL and addCustomHeaders: it copies bundle values,
 * computes the counter, simsi and stoken trio from the refreshed login type, and takes the whole
 * header map from the bundle. No custom reply parsing is done here; the target class goes to the
 * parent constructor. No formatType key is added, so with every value absent the URL is an empty
 * string.
 */
package com.obletec.bplusc.presenter.pay;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.common.reader.PayUtils;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.text.StringUtils2;

import java.util.HashMap;

/**
 * 单本章订购
 */

public class SubscribeContentPresenter extends XmlPresenter {

    public String productId;

    public String contentId;

    public String chapterId;

    public String fascicleId;

    public String catalogId;

    /**
     * Reset to -1 on every setRequestParams call, so count reaches the URL only if the caller
     * assigns it afterwards.
     */
    public int count;
    
    /**
     * Not read from the bundle, so the caller assigns it directly; it is appended whenever the
     * token trio is, and string concatenation writes an unassigned value as null.
     */
    public String verifyCode;
    
    public int counter;

    public String simsi;

    public String stoken;
    
    public String supportPayType;
    
    public String continuousToken;
    private String userEquity;

    public SubscribeContentPresenter(RequestCallback callback, Class<?> target) {
        super(8, callback, target);
    }

    @Override
    public String getReqName() {
        return "subscribeContent";
    }

    @Override
    public int getRequestType() {
        return 0;
    }

    @Override
    public void setRequestParams(Bundle params) {
        productId = params.getString("productId");
        contentId = params.getString("contentId");
        chapterId = params.getString("chapterId");
        fascicleId = params.getString("fascicleId");
        catalogId = params.getString("catalogId");
        String payType = params.getString("payType");
        continuousToken = params.getString("continuousToken");
        supportPayType = PayUtils.normalizePayType(payType);
        userEquity = params.getString("userEquity");

        LoginManager2.refresh(NetworkConfig.getContext());
        if (LoginManager2.getLoginType() == 2) { // 登录类型2：用本地加密令牌计算stoken
            // Each call advances the device counter, so every request is signed with a new value;
            // type 2 signs the stored secret, type 5 the third-party pay token.
            counter = DeviceInfo.getInstance().incrementRetryCount();
            simsi = DeviceInfo.getInstance().getImsi();
            stoken = DeviceInfo.getInstance().buildSignature(DeviceInfo.getInstance().getStoredSecret(), counter);
        }else {
            LoginManager2.refresh(NetworkConfig.getContext());
            if(LoginManager2.getLoginType() == 5){// 登录类型5：用第三方支付令牌计算stoken
                counter = DeviceInfo.getInstance().incrementRetryCount();
                simsi = DeviceInfo.getInstance().getImsi();
                stoken = DeviceInfo.getInstance().buildSignature(LoginPreferences.getPayTokenThirdParty(), counter);
            }else{                 // 其他登录类型不携带stoken
                // Clearing the trio keeps credentials from an earlier call on this instance out of
                // the URL.
                counter = 0;
                simsi = null;
                stoken = null;

            }
        }
        
        count = -1;
        // The header map comes wholly from the bundle under the key hesders, replacing whatever
        // map the instance held; addCustomHeaders later writes into this map.
        mHeaders = (HashMap<String, String>) params.getSerializable("hesders");
    }

    @Override
    public Object getParamsBody() {
        return null;
    }

    @Override
    public String getRequestURL() {
        // Each present value is appended as &key=value and the first & is turned into ?; if
        // nothing is set, the empty string stays empty.
        String requestURl = new String("");
        if (productId != null) {
            requestURl += ("&productId=" + productId);
        }
        if (contentId != null) {
            requestURl += ("&contentId=" + contentId);
        }
        if (chapterId != null) {
            requestURl += ("&chapterId=" + chapterId);
        }
        if (fascicleId != null) {
            requestURl += ("&fascicleId=" + fascicleId);
        }
        if (catalogId != null) {
            requestURl += ("&catalogId=" + catalogId);
        }

        if (count != -1) {
            requestURl += ("&count=" + count);
        }
        if (simsi != null && stoken != null) {
            requestURl += "&counter=" + counter;
            requestURl += ("&simsi=" + simsi);
            requestURl += ("&stoken=" + stoken);
            requestURl += "&verifyCode=" + verifyCode;
        }
        
        if (continuousToken != null) {
            requestURl += ("&continuousToken=" + continuousToken);
        }
        
        if (!StringUtils2.isEmpty(supportPayType)) {
            requestURl += ("&supportPayType=" + supportPayType);
        }
        
        if (!StringUtils2.isEmpty(userEquity)) {
            requestURl += "&useEquity=" + userEquity;
        }

        // 将requestURl中的首个'&'字符替换为'?'字符
        requestURl = requestURl.replaceFirst("&", "?");
        return requestURl;
    }
    
    /**
     * 重写父类方法添加请求头
     */
    @Override
    public void addCustomHeaders() {
        super.addCustomHeaders();
        
        // Added after the parent's headers, so it replaces any same-named entry.
        mHeaders.put("x-advpay-productid", "001");
    }

}
