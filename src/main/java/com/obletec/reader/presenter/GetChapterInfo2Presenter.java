/*
 * Builds and runs the getChapterInfo2 request for one chapter. setRequestParams copies the
 * caller's Bundle into the public fields, getRequestURL turns them into a query string, and
 * addCustomHeaders adds the logged-in account as a header. sendRequest first derives a cache file
 * path from the user id, contentId and chapterId and passes it to setSaveRsp, then hands off to
 * the base class. parseSuccessResultByCustom decodes the reply into a different bean for each of
 * three result codes, and the success and failure hooks post their callback tasks to the main
 * thread. equals and hashCode compare the request fields, so two presenters for the same chapter
 * position match.
 */
package com.obletec.reader.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obletec.common.model.reader.GetChapterInfoRsp;
import com.obletec.common.model.reader.GetContentProductInfoRsp;
import com.obletec.common.presenter.xmlparser.ChapterInfoRsp_XMLDataParser;
import com.obletec.common.presenter.xmlparser.ContentProductInfo_XMLDataParser;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.reader.cache.ChapterCacheManager;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.reader.presenter.xmlparser.ChapterInfo2Rsp_XMLDataParser;
import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.storage.StorageManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 获取章节信息接口
 * 
 */
public class GetChapterInfo2Presenter extends XmlPresenter {

    // 请求参数
    /**目录编号*/
    public String catalogID;
    /**内容编号*/
    public String contentId;
    /**章节编号*/
    public String chapterId;
    /**获取内容的起始页*/
    public int pageOrder;
    /**剩余页数是否都提取*/
    public String fetchRemaining;
    /**偏移量*/
    public int offset;
    /**页面编号*/
    public String pageId;
    /**版块编号*/
    public String blockId;
    /**计费广告标识*/
    public String chargeOrAd;
    /**支付通道号*/
    public String paymentId = null;

    public GetChapterInfo2Presenter(int type, RequestCallback callback, Class<?> clazz) {
        super(type, callback, clazz);
    }

    @Override
    public String getReqName() {
        return "getChapterInfo2";
    }

    @Override
    public void setRequestParams(Bundle bundle) {
        // Bundle.getInt returns 0 for a missing key, so pageOrder and offset become 0 and are
        // sent. The "omit" values tested in getRequestURL (-2 and -1) take effect only when the
        // caller puts them into the bundle explicitly.
        catalogID = bundle.getString("catalogID");
        contentId = bundle.getString("contentId");
        chapterId = bundle.getString("chapterId");
        pageOrder = bundle.getInt("pageOrder");
        fetchRemaining = bundle.getString("fetchRemaining");
        offset = bundle.getInt("offset");
        pageId = bundle.getString("pageId");
        blockId = bundle.getString("blockId");
        chargeOrAd = bundle.getString("chargeOrAd");
        paymentId = bundle.getString("paymentId");
    }

    @Override
    public Object getParamsBody() {
        // No body is sent; every parameter travels in the query string from getRequestURL.
        return null;
    }

    /**
     * Every parameter is appended with a leading "&", and the first "&" is turned into "?" at the
     * end. formatType is appended unconditionally, so the string is never empty and always starts
     * with "&" before that step.
     */
    @Override
    public String getRequestURL() {
        // Example: catalogID "c", chapterId "h", pageOrder -2, offset -1 and all other fields null
        // give "&catalogId=c&chapterId=h&formatType=3&isSupportRTF=1&chargeOrAd=2", which becomes
        // "?catalogId=c&chapterId=h&formatType=3&isSupportRTF=1&chargeOrAd=2".
        String result = "";
        if (catalogID != null) {
            result += "&catalogId=" + catalogID;
        }

        if (contentId != null) {
            result += "&contentId=" + contentId;
        }

        if (chapterId != null) {
            result += "&chapterId=" + chapterId;
        }

        // -2 is the value that leaves pageOrder out of the query; 0 and every other value are
        // sent.
        if (pageOrder != -2) {
            result += "&pageOrder=" + pageOrder;
        }

        if (fetchRemaining != null) {
            result += "&fetchRemaining=" + fetchRemaining;
        }

        // -1 is the value that leaves offset out; 0 is sent.
        if (offset != -1) {
            result += "&offset=" + offset;
        }

        if (pageId != null) {
            result += "&pageId=" + pageId;
        }

        if (blockId != null) {
            result += "&blockId=" + blockId;
        }

        result += "&formatType=" + 3;

        if (paymentId != null) {
            result += "&paymentId=" + paymentId;
        }

        result += "&isSupportRTF=" + 1;

        if (chargeOrAd != null) {
            result += "&chargeOrAd=" + chargeOrAd;
        }
        else {
            // A null chargeOrAd is sent as 2, so the query always carries a chargeOrAd parameter.
            result += "&chargeOrAd=" + 2;
        }
        result = result.replaceFirst("&", "?");
        return result;
    }

    @Override
    public void addCustomHeaders() {
        String account = MainRouter.getLoginAccount(AppConfig.getContext());
        // The header is added only when an account is returned; without one the request goes out
        // with no msisdn header.
        if (null != account) {
            mHeaders.put("x-obletec-msisdn", account);
        }
    }

    @Override
    public int getRequestType() {
        return 0;
    }

    @Override
    public int hashCode() {
        // Covers the same nine fields that equals compares; paymentId is in neither, so requests
        // that differ only in paymentId are equal and hash alike.
        int result = 1;
        result = 31 * result + ((blockId == null) ? 0 : blockId.hashCode());
        result = 31 * result + ((catalogID == null) ? 0 : catalogID.hashCode());
        result = 31 * result + ((chapterId == null) ? 0 : chapterId.hashCode());
        result = 31 * result + ((contentId == null) ? 0 : contentId.hashCode());
        result = 31 * result + ((fetchRemaining == null) ? 0 : fetchRemaining.hashCode());
        result = 31 * result + offset;
        result = 31 * result + ((pageId == null) ? 0 : pageId.hashCode());
        result = 31 * result + pageOrder;
        result = 31 * result + ((chargeOrAd == null) ? 0 : chargeOrAd.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        GetChapterInfo2Presenter other = (GetChapterInfo2Presenter) obj;
        if (blockId == null) {
            if (other.blockId != null) {
                return false;
            }
        }
        else if (!blockId.equals(other.blockId)) {
            return false;
        }
        if (catalogID == null) {
            if (other.catalogID != null) {
                return false;
            }
        }
        else if (!catalogID.equals(other.catalogID)) {
            return false;
        }
        if (chapterId == null) {
            if (other.chapterId != null) {
                return false;
            }
        }
        else if (!chapterId.equals(other.chapterId)) {
            return false;
        }
        if (contentId == null) {
            if (other.contentId != null) {
                return false;
            }
        }
        else if (!contentId.equals(other.contentId)) {
            return false;
        }
        if (fetchRemaining == null) {
            if (other.fetchRemaining != null) {
                return false;
            }
        }
        else if (!fetchRemaining.equals(other.fetchRemaining)) {
            return false;
        }
        if (offset != other.offset) {
            return false;
        }
        if (pageId == null) {
            if (other.pageId != null) {
                return false;
            }
        }
        else if (!pageId.equals(other.pageId)) {
            return false;
        }
        if (pageOrder != other.pageOrder) {
            return false;
        }
        if (chargeOrAd == null) {
            if (other.chargeOrAd != null) {
                return false;
            }
        }
        else if (!chargeOrAd.equals(other.chargeOrAd)) {
            return false;
        }
        return true;
    }

    RequestCallBack mRequestCallBack;

    public void setRequestCallBack(RequestCallBack mRequestCallBack) {
        this.mRequestCallBack = mRequestCallBack;
    }

    @Override
    protected Object parseSuccessResultByCustom(String resultCode, String body) {
        // respData starts as the raw body, so any result code other than 0, 8001 or 2016, or an
        // IOException in one of those branches, hands the caller the unparsed string.
        Object respData = body;
        try {
            if ("0".equals(resultCode)) {
                // getBytes("UTF-8") can throw UnsupportedEncodingException, which is an
                // IOException and so is caught below.
                respData = ChapterInfo2Rsp_XMLDataParser
                        .parseChapterInfo(new ByteArrayInputStream(body.getBytes("UTF-8")));
                ((ChapterInfo2Rsp) respData).mChargeOrAd = chargeOrAd;
            }
            else if ("8001".equals(resultCode)) {
                // For 8001 the body is first bound to GetChapterInfoRsp by the base class and then
                // converted by the shared chapter-info parser.
                GetChapterInfoRsp rsp = (GetChapterInfoRsp) parseResultToBean(body, GetChapterInfoRsp.class);
                respData = ChapterInfoRsp_XMLDataParser.getInstance()
                        .getChapterInfoRsp(rsp);
            }
            else if ("2016".equals(resultCode)) {
                // For 2016 the body is bound to GetContentProductInfoRsp and converted into
                // content product info.
                GetContentProductInfoRsp cpiRsp = (GetContentProductInfoRsp) parseResultToBean(body, GetContentProductInfoRsp.class);
                respData = ContentProductInfo_XMLDataParser.getContentProductInfo(cpiRsp);
            }
        } catch (IOException e) {
            e.getMessage();
        }

        return respData;
    }

    @Override
    public void onSuccessCallBack(final Map<String, String> headers, Object data) {
        // With null headers the method returns before posting anything, so the caller's success
        // callback does not run.
        if (null == headers) {
            return;
        }
        String dataStr = "";
        if (data != null) {
            dataStr = data.toString();
        }
        // When the base class asks for it, the first "<Response>" and every "</Response>" are
        // stripped before the string is passed on.
        if (getIsRemoveRspRequest()) {
            dataStr = dataStr.replaceFirst("<Response>", "").replace("</Response>", "");
        }
        final String respData = dataStr;
        // Posting to the main looper makes the success task run on the UI thread rather than on
        // the thread that received the reply.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new SuccessCallbackTask(this, headers, respData));
    }

    @Override
    public void onFailureCallBack(String resultCode, Object responseBody) {
        // The base class handles the failure first; only afterwards is the failure task queued on
        // the main thread.
        super.onFailureCallBack(resultCode, responseBody);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new FailureCallbackTask(this, resultCode));
    }

    @Override
    public Bundle getBundleParam() {
        // Only chapterId, pageOrder and offset are carried; the other request fields are not in
        // this bundle.
        Bundle b = new Bundle();
        b.putString("chapterId", chapterId);
        b.putInt("pageOrder", pageOrder);
        b.putInt("offset", offset);
        return b;
    }

    public void setSaveResponse() {
        // Example: user id "u", contentId "c" and chapterId "h" give root + "u/c/" + the decimal
        // int value of "h.xml".hashCode(). The name may be negative and has no extension. A null
        // chapterId hashes "null.xml", and a null contentId is appended as "null".
        String destPath = ChapterCacheManager.cacheRoot;
        if (StorageManager.isPhoneStorage()) {
            destPath = "/data/data/com.renvilia.reader.ui/Reader/Books/Online/";
        }
        StringBuilder saveDir = new StringBuilder(destPath);
        saveDir.append(MainRouter.getUserId(AppConfig.getContext())).append("/");
        saveDir.append(contentId);
        String fileName = chapterId;
        fileName += ".xml";
        saveDir.append("/");
        saveDir.append(fileName.hashCode());
        String filePath = saveDir.toString();
        setSaveRsp(filePath);
    }

    @Override
    public void sendRequest(Bundle params) {
        // The save path is computed from contentId and chapterId as they stand at this call,
        // before super.sendRequest receives params.
        setSaveResponse();
        super.sendRequest(params);
    }
}
