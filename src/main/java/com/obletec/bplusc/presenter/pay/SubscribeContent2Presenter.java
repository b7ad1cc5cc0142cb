/*
 * Builds and interprets the subscribeContent2 request, which carries all of its inputs in the
 * query string and sends no body. setRequestParams must run first: it copies the bundle values
 * into fields and, depending on the refreshed login type, computes the counter, simsi and stoken
 * trio. getRequestURL then turns those fields into a query string, and addCustomHeaders adds one
 * fixed header on top of the parent's. When a reply arrives, parseSuccessResultByCustom picks a
 * parser from the error code and, for the chapter-info codes, from payFormat, which the caller
 * sets directly on the field.
 */
package com.obletec.bplusc.presenter.pay;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.presenter.model.pay.SubscribeContentRsp;
import com.obletec.common.model.reader.GetChapterInfoRsp;
import com.obletec.common.presenter.xmlparser.ChapterInfoRsp_XMLDataParser;
import com.obletec.common.reader.PayUtils;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.reader.presenter.xmlparser.ChapterInfo2Rsp_XMLDataParser;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.text.StringUtils2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 单本订阅接口（subscribeContent2）。
 */

public class SubscribeContent2Presenter extends XmlPresenter {

    /**
     * Normalised by PayUtils from the bundle's payType and sent only when non-empty.
     */
    public String supportPayType;

    public String productId;

    public String contentId;

    public String chapterId;

    public String fascicleId;

    public String catalogId;

    /**
     * Read with Bundle.getInt, so a missing key gives 0, not -1; only an explicit -1 keeps
     * pageOrder out of the URL.
     */
    public int pageOrder;

    public String fetchRemaining;

    /**
     * counter, simsi and stoken are set together in setRequestParams and reach the URL only when
     * simsi and stoken are both non-null.
     */
    public int counter;

    public String simsi;

    public String stoken;

    public String continuousToken;

    /**
     * Sent under the query key useEquity, and only when non-empty.
     */
    private String userEquity;

    private String isFirstExpenses;//是否为首次消费

    /**
     * Not filled by setRequestParams; at its default 0 it matches neither ChapterInfoFormat value,
     * so a chapter-info success code parses to null.
     */
    public int payFormat; // 章节信息展现形式

    /**
     * Values for payFormat that choose which chapter-info parser handles a success reply.
     */
    public static final class ChapterInfoFormat{
        public static final int CHAPTER_INFO_2 = 1; // 按ChapterInfo2格式解析
        public static final int CHAPTER_INFO = 2;   // 按旧版ChapterInfo格式解析
    }

    public SubscribeContent2Presenter(RequestCallback callback) {
        super(9, callback, null);
    }

    /**
     * Replaces the callback that was given to the constructor.
     */
    public void setRequestResultListener(RequestCallback listener) {
        mRequestResultListener = listener;
    }

    @Override
    public String getReqName() {
        return "subscribeContent2";
    }

    @Override
    public void setRequestParams(Bundle params) {
        productId = params.getString("productId");
        contentId = params.getString("contentId");
        chapterId = params.getString("chapterId");
        fascicleId = params.getString("fascicleId");
        catalogId = params.getString("catalogId");
        pageOrder = params.getInt("pageOrder");
        fetchRemaining = params.getString("fetchRemaining");
        String payType = params.getString("payType");
        continuousToken = params.getString("continuousToken");
        supportPayType = PayUtils.normalizePayType(payType);
        userEquity = params.getString("userEquity");
        isFirstExpenses = params.getString("isFirstExpenses"); 

        // Login state is refreshed before its type is read, so the branch below sees the current
        // login.
        LoginManager2.refresh(NetworkConfig.getContext());

        if (LoginManager2.getLoginType() == 2) { // 登录类型2：用本地加密令牌计算stoken
            // Each call advances the device counter and signs with the new value, so every request
            // carries a fresh stoken; type 2 signs the stored secret, type 5 below signs the
            // third-party pay token.
            counter = DeviceInfo.getInstance().incrementRetryCount();
            simsi = DeviceInfo.getInstance().getImsi();
            stoken = DeviceInfo.getInstance().buildSignature(DeviceInfo.getInstance()
                .getStoredSecret(), counter);
            
            com.neusoft.track.util.Logger.info("stoken", "counter = " + counter);
        } else {
            // Refreshed again before the type-5 check; the type read here decides between signing
            // the third-party token and sending no token.
            LoginManager2.refresh(NetworkConfig.getContext());
            if (LoginManager2.getLoginType() == 5) { // 登录类型5：用第三方支付令牌计算stoken
                counter = DeviceInfo.getInstance().incrementRetryCount();
                simsi = DeviceInfo.getInstance().getImsi();
                stoken = DeviceInfo.getInstance().buildSignature(LoginPreferences
                    .getPayTokenThirdParty(), counter);

                com.neusoft.track.util.Logger.info("stoken", "counter = " + counter);
            } else {                // 其他登录类型不携带stoken
                // Clearing all three keeps credentials from an earlier call on this instance out
                // of the URL.
                counter = 0;
                simsi = null;
                stoken = null;
            }
        }
    }

    /**
     * No body: every parameter travels in the URL.
     */
    public Object getParamsBody() {
        return null;
    }

    @Override
    public int getRequestType() {
        return 0;
    }

    @Override
    protected Object parseSuccessResultByCustom(String errCode, String result) {
        Object obj = null;
        
        // These three codes carry chapter information; 9229, 9232 and 2099 below carry a
        // SubscribeContentRsp, and any other code returns null.
        if ("0".equals(errCode) 
                || "2017".equals(errCode)
                || "2022".equals(errCode)) {
            if (ChapterInfoFormat.CHAPTER_INFO == payFormat) { // 处理旧版章节信息格式
                // The old format is first bound to a GetChapterInfoRsp bean, which
                // ChapterInfoRsp_XMLDataParser then converts.
                GetChapterInfoRsp chapterInfoRsp = (GetChapterInfoRsp) parseResultToBean(result,
                    GetChapterInfoRsp.class);
                obj = ChapterInfoRsp_XMLDataParser.getInstance().getChapterInfoRsp(
                        chapterInfoRsp);
                return obj;
            } else if (ChapterInfoFormat.CHAPTER_INFO_2 == payFormat) {
                try {
                    // The parser reads a stream, so the reply text is re-encoded as UTF-8 bytes;
                    // on IOException the error is logged and the method falls through to return
                    // null.
                    InputStream is = new ByteArrayInputStream(
                        result.getBytes("UTF-8"));
                    obj = ChapterInfo2Rsp_XMLDataParser.parseChapterInfo(is);
                    return obj;
                } catch (IOException ioException) {
                    com.neusoft.track.util.Logger.error("SubscribeContent2Presenter", ioException.getMessage());
                }
            }
        } else if ("9229".equals(errCode)
                || "9232".equals(errCode)
                || "2099".equals(errCode)) {
            obj = parseResultToBean(result,
                SubscribeContentRsp.class);
            return obj;
        } 
        return obj;        
    }

    @Override
    public String getRequestURL() {
        // Each present value is appended as &key=value and the first & becomes ? at the end; with
        // pageOrder -1, productId p1, contentId c1 and nothing else set, the result is
        // ?productId=p1&contentId=c1&formatType=3.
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
        if (pageOrder != -1) {
            requestURl += ("&pageOrder=" + pageOrder);
        }
        if (fetchRemaining != null) {
            requestURl += ("&fetchRemaining=" + fetchRemaining);
        }
        if (simsi != null && stoken != null) {
            requestURl += "&counter=" + counter;
            requestURl += ("&simsi=" + simsi);
            requestURl += ("&stoken=" + stoken);
        }

        // Always appended, so the URL is never empty and always starts with ? after the
        // replacement.
        requestURl += "&formatType=3";
        // These three keys also skip empty strings, whereas the earlier keys skip only null, so an
        // empty contentId still sends contentId= with no value.
        if (!StringUtils2.isEmpty(supportPayType)) {
            requestURl += "&supportPayType=" + supportPayType;
        }
        if (continuousToken != null) {
            requestURl += "&continuousToken=" + continuousToken;
        }
        if (!StringUtils2.isEmpty(userEquity)) {
            requestURl += "&useEquity=" + userEquity;
        }
        
        if (!StringUtils2.isEmpty(isFirstExpenses)) {
            requestURl += "&isFirstExpenses=" + isFirstExpenses;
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
        
        // Put after the parent's headers, so this value replaces any same-named entry the parent
        // added.
        mHeaders.put("x-advpay-productid", "001");
    }
}
