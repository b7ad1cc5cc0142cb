/*
 * Describes a request that fetches a chapter's content again. setRequestParams fills three ids
 * from a Bundle, getRequestURL turns them into a query string, and the success and failure hooks
 * hand results to a RequestCallBack. Both hooks post a task to the main looper, so handleResult
 * runs on the main thread whichever thread delivered the response. The callback must be set before
 * a response arrives, or the hooks post nothing. equals and hashCode compare only the three ids,
 * so two requests for the same chapter count as equal.
 */
package com.obletec.reader.presenter.xmlparser;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.reader.presenter.RequestCallBack;
import com.obletec.utils.net.RequestCallback;

import java.util.Map;

/**
 * 
 * 重新获取章节内容接口实现.
 * 
 */
public class GetReloadChapterInfoPresenter extends XmlPresenter
{
    public String catalogId;

    public String contentId;

    public String chapterId;

    /**
     * 数据处理回调接口
     */
    RequestCallBack mRequestCallBack;

    /**
     * 构造函数
     */
    public GetReloadChapterInfoPresenter(int type,
            RequestCallback requestCallback, Class<?> classname)
    {
        super(type, requestCallback, classname);
    }

    public void setRequestCallBack(RequestCallBack requestCallBack)
    {
        mRequestCallBack = requestCallBack;
    }

    @Override
    public Object getParamsBody()
    {
        return null;
    }

    @Override
    public String getRequestURL()
    {
        // Each id that is present is appended as &name=value, and formatType and isSupportRTF are
        // always added after them. The string is therefore never empty and always starts with '&',
        // which the first replacement turns into '?'. Example: with only catalogId c1 set, the
        // result is ?catalogId=c1&formatType=3&isSupportRTF=1.
        String url = "";
        if (catalogId != null)
        {
            url += "&catalogId=" + catalogId;
        }
        if (contentId != null)
        {
            url += "&contentId=" + contentId;
        }
        if (chapterId != null)
        {
            url += "&chapterId=" + chapterId;
        }
        url += "&formatType=3";

        url += "&isSupportRTF=1";

        url = url.replaceFirst("&", "?");
        return url;
    }

    @Override
    public int getRequestType()
    {
        return 0;
    }

    @Override
    public String getReqName()
    {
        return "getReloadChapterInfo";
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
                return true;
        if (obj == null)
                return false;
        if (getClass() != obj.getClass())
                return false;
        GetReloadChapterInfoPresenter other = (GetReloadChapterInfoPresenter) obj;
        if (catalogId == null)
        {
            if (other.catalogId != null)
                    return false;
        }
        else if (!catalogId.equals(other.catalogId))
                return false;
        if (contentId == null)
        {
            if (other.contentId != null)
                    return false;
        }
        else if (!contentId.equals(other.contentId))
                return false;
        if (chapterId == null)
        {
            if (other.chapterId != null)
                    return false;
        }
        else if (!chapterId.equals(other.chapterId))
                return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((catalogId == null) ? 0 : catalogId.hashCode());
        result = prime * result
                + ((contentId == null) ? 0 : contentId.hashCode());
        result = prime * result
                + ((chapterId == null) ? 0 : chapterId.hashCode());
        return result;
    }

    @Override
    public void setRequestParams(Bundle bundle)
    {
        // A key missing from the bundle yields null, and getRequestURL then leaves that parameter
        // out.
        this.catalogId = bundle.getString("catalogId");
        this.contentId = bundle.getString("contentId");
        this.chapterId = bundle.getString("chapterId");
    }

    @Override
    public void onSuccessCallBack(Map<String, String> headerMap, Object result)
    {
        // A missing header map or body ends the call without reaching the callback.
        if (headerMap == null || result == null)
        {
            return;
        }
        String resultStr = result.toString();
        // 判断是否需要去掉Rsp的标签
        if (getIsRemoveRspRequest())
        {
            // replaceFirst takes a regex, but these tags hold no special characters. Only the
            // first opening tag is removed, while every closing tag is removed.
            resultStr = resultStr.replaceFirst("<Response>", "");
            resultStr = resultStr.replace("</Response>", "");
        }
        // 请求返回值状态码
        final String resultCode = headerMap.get("result-code");
        // resultCode is null when the result-code header is absent. Parsing of the body is
        // deferred to SuccessCallbackRunnable on the main thread.
        if (mRequestCallBack != null)
        {
            // 构造异步消息处理
            Handler asyncHandler = new Handler(Looper.getMainLooper());
            asyncHandler.post(new SuccessCallbackRunnable(this, resultCode,
                    headerMap, resultStr));
        }
    }

    /**
     * Description:失败请求回调.
     * <p>
     * 处理失败请求调用
     * </p>
     * 
     * @param resultCode xml中的错误码
     */
    @Override
    public void onFailureCallBack(final String resultCode, Object obj)
    {
        // The base class handles the failure first. The callback is then notified on the main
        // thread, with the code as its error message.
        super.onFailureCallBack(resultCode, obj);
        if (mRequestCallBack != null)
        {
            // 构造异步消息处理
            Handler asyncHandler = new Handler(Looper.getMainLooper());
            asyncHandler.post(new FailureCallbackRunnable(this, resultCode));
        }

    }
}
