package com.obletec.bplusc.presenter.order;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.presenter.model.pay.SubscribeContentRsp;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.common.reader.PayUtils;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.network.request2.RequestManager;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.text.StringUtils2;

/**
 * 漫画订阅接口（subscribeContent4），URL中携带漫画阅读器版本信息
 */

public class ContentRequestPresenter extends XmlPresenter {
    public String productId;

    public String contentId;

    public String chapterId;

    public String parameters;
    
    public String version;
    
    public String versionCartoon;

    public String catalogId;
    
    public String continuousToken;
    
    public String supportPayType;
    
    public String verifyCode;
    private String userEquity;

    /**
     * 是否为首次消费
     */
    private String isFirstExpenses;
    
    public String stoken;

    public int counter;

    public String simsi;

    public ContentRequestPresenter(RequestCallback callback) {
        super(10, callback, null);
    }

    @Override
    public String getReqName() {
        return "subscribeContent4";
    }

    @Override
    public void setRequestParams(Bundle params) {
        productId = params.getString("productId");
        contentId = params.getString("contentId");
        chapterId = params.getString("chapterId");
        parameters = params.getString("parameters");
        version = params.getString("version");
        // This copy is never read here. getRequestURL reads ComicReader.versionCartoon directly,
        // so the URL carries its value at the time the URL is built.
        versionCartoon =ComicReader.versionCartoon;//漫画阅读器版本信息
        catalogId = params.getString("catalogId");
        String payType = params.getString("payType");
        continuousToken = params.getString("continuousToken");
        supportPayType = PayUtils.normalizePayType(payType);
        userEquity = params.getString("userEquity");
        isFirstExpenses = params.getString("isFirstExpenses");

        LoginManager2.refresh(NetworkConfig.getContext());
        // Same rule as the other subscribe presenters: only login types 2 and 5 sign with a
        // freshly incremented counter. Other types clear counter, simsi and stoken, so no stale
        // signature is sent.
        if (LoginManager2.getLoginType() == 2) { // 登录类型2：用本地加密令牌计算stoken
            counter = DeviceInfo.getInstance().incrementRetryCount();
            simsi = DeviceInfo.getInstance().getImsi();
            stoken = DeviceInfo.getInstance().buildSignature(DeviceInfo.getInstance()
                .getStoredSecret(), counter);
        }else {
            LoginManager2.refresh(NetworkConfig.getContext());
            if(LoginManager2.getLoginType() == 5){// 登录类型5：用第三方支付令牌计算stoken
                counter = DeviceInfo.getInstance().incrementRetryCount();
                simsi = DeviceInfo.getInstance().getImsi();
                stoken = DeviceInfo.getInstance().buildSignature(LoginPreferences.getPayTokenThirdParty(), counter);
            }else{                 // 其他登录类型不携带stoken
                counter = 0;
                simsi = null;
                stoken = null;
            }
        }
    }

    public Object getParamsBody() {
        return null;
    }

    @Override
    public int getRequestType() {
        return 0;
    }

    @Override
    protected Object parseSuccessResultByCustom(String errCode, String result) {
        // For codes 0, 2017 and 2022, the response is read from the file named under
        // RequestManager.fileNameKey and stored in mBundleParam as "doc". The superclass result is
        // still returned. Codes 9229, 9232 and 2099 return a SubscribeContentRsp.
        if ("0".equals(errCode) 
                || "2017".equals(errCode)
                || "2022".equals(errCode)) {
            String url = (String) mBundleParam.get(RequestManager.fileNameKey);
            mBundleParam.putSerializable("doc", getSaxData(url));
        } else if ("9229".equals(errCode)
            || "9232".equals(errCode)
            || "2099".equals(errCode)) {
            return parseResultToBean(result,
                SubscribeContentRsp.class);
        }
        return super.parseSuccessResultByCustom(errCode, result);
    }

    @Override
    public String getRequestURL() {
        // This URL starts with '?' directly instead of replacing the first '&'. productId,
        // contentId and chapterId are always sent, as empty values when null. For example, only
        // contentId=5 gives "?productId=&contentId=5&chapterId=".
        StringBuffer category = new StringBuffer();
        category.append("?");
        
        category.append("productId=").append(productId == null ? "" : productId);
        category.append("&contentId=").append(contentId == null ? "" : contentId);
        category.append("&chapterId=").append(chapterId == null ? "" : chapterId);
        
        if (parameters != null) {
            category.append("&parameters=").append(parameters);
        }
        
        if (version != null) {
            category.append("&version=").append(version);
        }
        
        if (ComicReader.versionCartoon != null){
            category.append("&versionCartoon=").append(ComicReader.versionCartoon);
        }
    
        if (catalogId != null) {
            category.append("&catalogId=").append(catalogId);
        }
        
        if (simsi != null && stoken != null) {
            category.append("&counter=").append(counter);
            category.append("&simsi=").append(simsi);
            category.append("&stoken=").append(stoken);
        }
        
        // setRequestParams never sets verifyCode. It is sent only if a caller assigns the public
        // field, and here it is independent of the signing fields.
        if (verifyCode != null) {
            category.append("&verifyCode=").append(verifyCode);
        }
        // Only null is checked here, so an empty supportPayType is still sent as
        // "supportPayType=".
        if (supportPayType != null) {
            category.append("&supportPayType=").append(supportPayType);
        }
        if (continuousToken != null) {
            category.append("&continuousToken=").append(continuousToken);
        }
        if (!StringUtils2.isEmpty(userEquity)) {
            category.append("&useEquity=").append(userEquity);
        }
        if (!StringUtils2.isEmpty(isFirstExpenses)) {
            category.append("&isFirstExpenses=").append(isFirstExpenses);
        }
        return category.toString();
    }
    
    /**
     * 重写父类方法添加请求头
     */
    @Override
    public void addCustomHeaders() {
        super.addCustomHeaders();
        
        mHeaders.put("x-advpay-productid", "001");
    }
    
}
