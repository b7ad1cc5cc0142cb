/*
 * Builds the authenticate4 XML request. setRequestParams copies values from a Bundle into fields,
 * getParamsBody serialises those fields into a Request/Authenticate4Req document, addCustomHeaders
 * merges caller headers into the base class's header map, and parseSuccessResultByCustom picks the
 * response bean from the result code. setRequestParams has to run before the body is built for
 * Bundle values to appear in it. equals and hashCode cover the same ten fields, so two requests
 * with equal values in those fields compare equal.
 */
package com.obletec.bplusc.presenter.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.presenter.login.model.Authenticate4Rsp;
import com.obletec.bplusc.presenter.login.model.BindInfoRsp;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.AppConfig;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;

import java.util.HashMap;

public final class Authenticate4Request extends XmlPresenter {
    public String catalogTimestamp;

    public boolean catalogList;

    public int counter;

    public String homeChannelId;

    public boolean includeResponse;

    public String password;

    public String simInfo; 

    public String serviceToken; 

    public boolean systemBookmark; 
    
    public String random;

    private String miguToken;

    private String weiXinAppid;

    public String tpAuthToken;

    private String tokenType;

    public Authenticate4Request(RequestCallback callback) {
        super(16, callback, null);
    }

    /**
     * String.valueOf turns null into the text "null", so a null field is sent as that literal;
     * htmlEncode then escapes <, >, &, and quotes so values cannot break the XML structure.
     */
    private static String escapeXml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    public HashMap<String, String> headers;

    @Override
    public final void addCustomHeaders() {
        // Headers are merged only when both maps exist; putAll overwrites any base header that has
        // the same key.
        if (headers != null && mHeaders != null) {
            this.mHeaders.putAll(headers);
        }
    }

    @Override
    public final Object getParamsBody() {
        // 2000 is only an initial capacity hint; the builder grows if the body is longer.
        StringBuilder sbHashString = new StringBuilder(2000);
        sbHashString.append("<Request>");

        {
            sbHashString.append("<Authenticate4Req>");
            // 渠道ID
            sbHashString.append("<channel>").append(AppConfig.getChannelId()).append(
                "</channel>");
            // 客户端签名
            sbHashString.append("<clientHash>").append(
                NetworkConfig.buildSignature()).append("</clientHash>");

            // 书架目录结构定是否要更新
            sbHashString.append("<cataloglist>");
            // Booleans are written as the literal text true or false.
            if (catalogList) {
                sbHashString.append("true");
            } else {
                sbHashString.append("false");
            }
            sbHashString.append("</cataloglist>");

            // 系统书签
            sbHashString.append("<systembookmark>");
            if (this.systemBookmark) {
                sbHashString.append("true");
            } else {

                sbHashString.append("false");
            }
            sbHashString.append("</systembookmark>");

            // 时间标记
            sbHashString.append("<catalogTimestamp>").append(
                escapeXml(this.catalogTimestamp)).append("</catalogTimestamp>");
            // 成功响应
            sbHashString.append("<includeResponse>");
            if (this.includeResponse) {
                sbHashString.append("true");
            } else {
                sbHashString.append("false");
            }
            sbHashString.append("</includeResponse>");

            // 密码
            if (this.password != null) {
                // Password is omitted only when null; an empty string still produces an empty
                // <password/> element, unlike random and tokenType, which skip empty values.
                sbHashString.append("<password>").append(
                    escapeXml(this.password)).append("</password>");
            }

            // SIM卡信息
            if (this.simInfo != null) {
                sbHashString.append("<simsi>").append(
                    escapeXml(this.simInfo)).append("</simsi>");
            }

            // 计数器和token
            if (this.serviceToken != null) {
                // Counter is sent only together with stoken, so a counter without a service token
                // is dropped.
                sbHashString.append("<counter>").append(
                    this.counter).append("</counter>");
                sbHashString.append("<stoken>").append(
                    escapeXml(this.serviceToken)).append("</stoken>");
            }

            // miguToken
            if (!StringUtils2.isEmpty(this.miguToken)) {
                // The empty check here uses StringUtils2.isEmpty, while the next elements use
                // TextUtils.isEmpty.
                sbHashString.append("<miguToken>").append(escapeXml(this.miguToken)).append(
                    "</miguToken>");
            }
            // random
            if (!TextUtils.isEmpty(this.random) ) {
                sbHashString.append("<random>").append(escapeXml(this.random)).append(
                    "</random>");
            }
            // tokenType
            if (!TextUtils.isEmpty(this.tokenType) ) {
                sbHashString.append("<tokenType>").append(escapeXml(this.tokenType)).append(
                    "</tokenType>");
            }
            
            // Always emitted: a null homeChannelId goes out as <homeChannelID>null</homeChannelID>
            // through escapeXml.
            sbHashString.append("<homeChannelID>").append(
                escapeXml(this.homeChannelId)).append("</homeChannelID>");

            if (!TextUtils.isEmpty(this.weiXinAppid) ) {
                sbHashString.append("<weiXinAppid>").append(escapeXml(this.weiXinAppid)).append(
                    "</weiXinAppid>");
            }
            
            if (!TextUtils.isEmpty(this.tpAuthToken)) {
                // The context is set before getLoginType is read. tpAuthToken is sent only when
                // the login type is 5; otherwise a non-empty token is silently left out.
                LoginManager2.setContext(NetworkConfig.getContext());
                if (LoginManager2.getLoginType() == 5) {
                    sbHashString.append("<tpAuthToken>").append(escapeXml(this.tpAuthToken)).append(
                        "</tpAuthToken>");
                }
            }

            // A fixed list of node names, the same on every request and set by no field.
            sbHashString.append("<rspExceptCodeList>");
            sbHashString.append("<nodeName>").append("welcomeinfo").append("</nodeName>");
            sbHashString.append("<nodeName>").append("messagecount").append("</nodeName>");
            sbHashString.append("<nodeName>").append("bookmark").append("</nodeName>");
            sbHashString.append("<nodeName>").append("txtadlist").append("</nodeName>");
            sbHashString.append("<nodeName>").append("ticketinfo").append("</nodeName>");
            sbHashString.append("<nodeName>").append("purchaseticket").append(
                "</nodeName>");
            sbHashString.append("<nodeName>").append("pagelist").append("</nodeName>");
            sbHashString.append("<nodeName>").append("isPayMsisdn").append("</nodeName>");
            sbHashString.append("<nodeName>").append("noNeedSmsPwd").append("</nodeName>");
            sbHashString.append("<nodeName>").append("noNeedCmwapPwd").append("</nodeName>");
            sbHashString.append("<nodeName>").append("loginPage").append("</nodeName>");
            sbHashString.append("<nodeName>").append("needSubVC").append("</nodeName>");
            sbHashString
                .append("<nodeName>").append("isShowOnlineNum").append("</nodeName>");
            sbHashString
                .append("<nodeName>").append("notNeedNickname").append("</nodeName>");
            sbHashString.append("<nodeName>").append("noNeedUpgrade").append("</nodeName>");
            sbHashString.append("</rspExceptCodeList>");
            
            sbHashString.append("</Authenticate4Req>");
        }
        sbHashString.append("</Request>");

        return sbHashString.toString();
    }

    @Override
    public final String getReqName() {
        // Name this presenter reports to the XmlPresenter base class.
        return "authenticate4";
    }

    @Override
    public final void setRequestParams(Bundle params) {
        // A null Bundle leaves every field as it was.
        if (params != null) {
            // catalogList is forced to false on every call whatever the Bundle holds, so
            // <cataloglist> is false unless the public field is set again afterwards.
            catalogList = false;
            catalogTimestamp = params.getString("catalogTimestamp");
            // Missing keys fall back to Bundle defaults: 0 for getInt, false for getBoolean, null
            // for getString.
            counter = params.getInt("counter");
            homeChannelId = params.getString("homeChannelID");
            includeResponse = params.getBoolean("includeResponse");
            password = params.getString("password");
            simInfo = params.getString("simsi");
            serviceToken = params.getString("stoken");
            systemBookmark = params.getBoolean("systembookmark");
            random = params.getString("random");
            tpAuthToken = params.getString("tpAuthToken");
            miguToken = params.getString("miguToken");
            weiXinAppid = params.getString("weiXinAppid");
            // 带参数请求的相应的headers属性
            headers = (HashMap<String, String>) params.getSerializable("hesders");
            tokenType = params.getString("tokenType");
        }
    }

    @Override
    protected final Object parseSuccessResultByCustom(final String resultCode, final String result) {
        // 4401需要绑定
        if ("4401".equals(resultCode)) { 
            // Only the exact code 4401 selects BindInfoRsp.
            return parseResultToBean(result, BindInfoRsp.class);
        } else {
            // Every other code, null included, is parsed as Authenticate4Rsp.
            return parseResultToBean(result, Authenticate4Rsp.class);
        }
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        // Starting from prime plus the first hash equals the usual 31*1 + hash seed.
        int result = prime + ((catalogTimestamp == null) ? 0 : catalogTimestamp.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (catalogList ? 1231 : 1237);
        result = prime * result + counter;
        result = prime * result + ((homeChannelId == null) ? 0 : homeChannelId.hashCode());
        result = prime * result + (includeResponse ? 1231 : 1237);
        result = prime * result + ((password == null) ? 0 : password.hashCode());
        result = prime * result + ((simInfo == null) ? 0 : simInfo.hashCode());
        result = prime * result + ((serviceToken == null) ? 0 : serviceToken.hashCode());
        result = prime * result + (systemBookmark ? 1231 : 1237);
        // random, tpAuthToken, weiXinAppid, tokenType and headers are in neither hashCode nor
        // equals, so requests differing only in those are treated as equal.
        result = prime * result + ((miguToken == null) ? 0 : miguToken.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so an object of any other type is never equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Authenticate4Request other = (Authenticate4Request) obj;
        // Each string field is compared null-safely: two nulls match, and a null never matches a
        // non-null value.
        if (catalogTimestamp == null) {
            if (other.catalogTimestamp != null) {
                return false;
            }
        } else if (!catalogTimestamp.equals(other.catalogTimestamp)) {
            return false;
        }
        if (catalogList != other.catalogList) {
            return false;
        }
        if (counter != other.counter) {
            return false;
        }
        if (homeChannelId == null) {
            if (other.homeChannelId != null) {
                return false;
            }
        } else if (!homeChannelId.equals(other.homeChannelId)) {
            return false;
        }
        if (includeResponse != other.includeResponse) {
            return false;
        }
        if (password == null) {
            if (other.password != null) {
                return false;
            }
        } else if (!password.equals(other.password)) {
            return false;
        }
        if (simInfo == null) {
            if (other.simInfo != null) {
                return false;
            }
        } else if (!simInfo.equals(other.simInfo)) {
            return false;
        }
        if (serviceToken == null) {
            if (other.serviceToken != null) {
                return false;
            }
        } else if (!serviceToken.equals(other.serviceToken)) {
            return false;
        }
        if (systemBookmark != other.systemBookmark) {
            return false;
        }
        if (miguToken == null) {
            if (other.miguToken != null) {
                return false;
            }
        } else if (!miguToken.equals(other.miguToken)) {
            return false;
        }
        return true;
    }
}
