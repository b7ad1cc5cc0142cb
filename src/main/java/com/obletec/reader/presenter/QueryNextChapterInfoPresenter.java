/*
 * Asks the server for the chapter that follows the current one and delivers the answer. The
 * request carries its ids in a query string and has no body. On success the reply is parsed once;
 * if fillRsp is set, its next-chapter fields are overwritten in place and marked confirmed. When
 * mRequestCallBack is set, the outcome is posted to the main thread as a QueryNextSuccessTask or
 * QueryNextFailureTask. Equality and hash depend only on the three ids.
 */
package com.obletec.reader.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.reader.presenter.xmlparser.ReloadChapterInfoRsp_XMLDataParser;
import com.obletec.utils.net.RequestCallback;

import java.util.Map;

/**
 * 请求下一章信息
 */
public class QueryNextChapterInfoPresenter extends XmlPresenter {
    // 目录ID
    public String catalogId;
    // 书ID
    public String contentId;
    // 当前章ID
    public String chapterId;
    /**
     * Optional target updated in place by a successful reply; when null, the reply only goes to
     * the callback.
     */
    public ChapterInfo2Rsp fillRsp;
    /**
     * Package-private so the posted tasks can read it; set through setRequestCallBack.
     */
    RequestCallBack mRequestCallBack;

    public QueryNextChapterInfoPresenter(int requestType, RequestCallback callback, Class<?> clazz) {
        super(requestType, callback, clazz);
    }

    public void setRequestCallBack(RequestCallBack callBack) {
        mRequestCallBack = callBack;
    }

    @Override
    public int getRequestType() {
        return 0;
    }

    @Override
    public String getRequestURL() {
        // Example: catalogId c1, contentId null, chapterId 7 gives
        // ?catalogId=c1&chapterId=7&formatType=3&isSupportRTF=1 once the first ampersand is
        // swapped below.
        String requestURL = "";
        if (catalogId != null) {
            requestURL = requestURL + "&catalogId=" + catalogId;
        }
        if (contentId != null) {
            requestURL = requestURL + "&contentId=" + contentId;
        }
        if (chapterId != null) {
            requestURL = requestURL + "&chapterId=" + chapterId;
        }
        requestURL = requestURL + "&formatType=" + "3";
        requestURL = requestURL + "&isSupportRTF=1";
        // formatType is appended unconditionally, so there is always an ampersand here and the
        // first parameter always gets the question mark.
        requestURL = requestURL.replaceFirst("&", "?");
        return requestURL;
    }

    @Override
    public String getReqName() {
        return "getReloadChapterInfo";
    }

    @Override
    public void setRequestParams(Bundle bundle) {
        catalogId = bundle.getString("catalogId");
        contentId = bundle.getString("contentId");
        chapterId = bundle.getString("chapterId");
    }

    @Override
    public Object getParamsBody() {
        return null;
    }

    @Override
    public void onSuccessCallBack(Map<String, String> httpHeaders, Object responseBody) {
        // With no headers or no body the method returns before posting, so the callback never
        // hears about this reply.
        if (httpHeaders == null || responseBody == null) {
            return;
        }

        String bodyStr = responseBody.toString();
        if (getIsRemoveRspRequest()) {
            bodyStr = bodyStr.replaceFirst("<Response>", "").replace("</Response>", "");
        }

        // Null when the header is absent; the callback then receives a null code.
        String resultCode = httpHeaders.get("result-code");

        // The same parsed object both fills fillRsp and is passed to the callback, which still
        // fires when it is null.
        Object result = parseSuccessResult(httpHeaders,bodyStr);
        if (null != result) {
            if (null != fillRsp) {
                ReloadChapterInfoRsp_XMLDataParser parser = new ReloadChapterInfoRsp_XMLDataParser();
                ChapterInfo2Rsp rsp = parser.getChapterInfo2Rsp(result);
                // Only the next-chapter fields are copied; the rest of fillRsp keeps its values.
                fillRsp.setNextChapterID(rsp.getNextChapterID());
                fillRsp.setNextFascicleID(rsp.getNextFascicleID());
                fillRsp.setNextChapterName(rsp.getNextChapterName());
                fillRsp.setNextChargeMode(rsp.getNextChargeMode());
                fillRsp.nextType = rsp.nextType;
                fillRsp.nextPrice = rsp.nextPrice;
                fillRsp.mNextChapterConfirmed = true;
            }
        }

        // 如果有回调的话，使用callback回调
        if (null != mRequestCallBack) {
            // Posting to the main looper makes the callback run on the main thread whatever thread
            // this method runs on.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new QueryNextSuccessTask(this, resultCode, result));
        }
    }

    @Override
    public void onFailureCallBack(String resultCode, Object responseBody) {
        // The base class handles the failure first; the callback then gets the code with a null
        // result.
        super.onFailureCallBack(resultCode, responseBody);
        // 如果有回调的话，使用callback回调
        if (null != mRequestCallBack) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new QueryNextFailureTask(this, resultCode));
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so an instance of a subclass never equals this one.
        if (getClass() != obj.getClass()) {
            return false;
        }
        QueryNextChapterInfoPresenter other = (QueryNextChapterInfoPresenter) obj;
        if (catalogId == null) {
            if (other.catalogId != null) {
                return false;
            }
        } else if (!catalogId.equals(other.catalogId)) {
            return false;
        }
        if (contentId == null) {
            if (other.contentId != null) {
                return false;
            }
        } else if (!contentId.equals(other.contentId)) {
            return false;
        }
        if (chapterId == null) {
            if (other.chapterId != null) {
                return false;
            }
        } else if (!chapterId.equals(other.chapterId)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: with all three ids null the result is 31*(31*(31*1)) = 29791.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((catalogId == null) ? 0 : catalogId.hashCode());
        result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
        result = prime * result + ((chapterId == null) ? 0 : chapterId.hashCode());
        return result;
    }
}
