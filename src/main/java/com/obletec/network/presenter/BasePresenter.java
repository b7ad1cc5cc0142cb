/*
 * Holds the per-request settings that presenters share: a header map, an absolute URL, an SDK
 * cache max age, a Volley retry policy, an If-None-Match switch, a single-thread switch and a
 * cancel tag. Subclasses supply setRequestParams, and requests are cancelled through
 * RequestManager using the tag.
 */
package com.obletec.network.presenter;

import android.os.Bundle;

import com.android.volley.DefaultRetryPolicy;
import com.obletec.network.request2.RequestManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 基类Presenter
 * */
public abstract class BasePresenter {
    /**
     * 日志的TAG
     */
    private static final String TAG = "BasePresenter";

    protected Map<String, String> mHeaders;    //请求头
    protected String mAbsoluteURL;    //请求URL
    //设置sdk缓存的最大的时间
    private long mMaxAge = 0;

    // 设置请求重连的策略
    private DefaultRetryPolicy mRetryPolicy = null;

    // 支持 ifNoneMatch 头相关的开关 默认 开启
    private boolean mIfNoneMatch = true;

    //设置请求的发送是否按单线程处理,默认多线程发送
    private boolean mIsSignleThread = false;


    /**
     * Key used by cancelRequest; while it stays null, cancelRequest does nothing.
     */
    private Object mTag;

    /**
     * This field is static, so setUseUIHandlerFlag changes it for every presenter in the process,
     * not just one instance.
     */
    public static boolean mIsUseUIHandler = false;

    // UIhandler 开关
    public static void setUseUIHandlerFlag(boolean isUse) {
        mIsUseUIHandler = isUse;
    }

    public BasePresenter() {
        mHeaders = new HashMap<String, String>();
        mAbsoluteURL = "";
    }

    /**
     * 设置标记，取消请求时按此标记取消
     *
     * @param tag
     */
    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    /**
     * 请求的取消功能
     */
    public void cancleRequest() {
        // Only requests that were tagged can be cancelled from here; with no tag set this returns
        // without touching the queue.
        if (mTag != null)
            RequestManager.getInstance().cancelAll(mTag);
    }

    // 设置sdk 缓存的失效时间
    public void setMaxAge(long millisecond) {
        // Negative ages are clamped to zero, so setMaxAge(-5) stores 0 and setMaxAge(3000) stores
        // 3000.
        if (millisecond < 0) {
            mMaxAge = 0;
        } else {
            mMaxAge = millisecond;
        }
    }

    // 获取sdk  的过期的时间
    public long getMaxAge() {
        return mMaxAge;
    }

    // 设置默认的请求重连策略
    public void setRetryPolicy(int socketTimeOut) {
        // Volley's DefaultRetryPolicy takes an initial timeout in milliseconds, a retry count and
        // a backoff multiplier. With a multiplier of 1.0 the timeout stays the same on each of the
        // 2 retries.
        mRetryPolicy = new DefaultRetryPolicy(socketTimeOut, 2, 1.0f);
    }

    // 设置请求重连的策略
    public void setRetryPolicy(int socketTimeOut, int MaxNumRetries) {
        mRetryPolicy = new DefaultRetryPolicy(socketTimeOut, MaxNumRetries, 1.0f);
    }

    // 设置请求重连的策略
    public void setRetryPolicy(int socketTimeOut, int MaxNumRetries, float backOffMultiplier) {
        mRetryPolicy = new DefaultRetryPolicy(socketTimeOut, MaxNumRetries, backOffMultiplier);
    }

    // 设置请求重连的策略
    public void setRetryPolicy(DefaultRetryPolicy policy) {
        // A null policy is accepted, and getRetryPolicy returns null until some policy has been
        // set.
        mRetryPolicy = policy;
    }

    // 获取请求重连的策略
    public DefaultRetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    // 设置请求 头中的 if_none_match 字段
    public void setIfNoneMatch(boolean enable) {
        mIfNoneMatch = enable;
    }

    // 获取请求 头中的 if_none_match 字段
    public boolean getIfNoneMatch() {
        return mIfNoneMatch;
    }

    public void setAbsoluteURL(String url) {

    }

    /**
     * 销毁持有的各种资源
     */
    public void destroy() {
    }

    /**
     * 设置请求参数
     *
     * @param paramsBundle
     */
    public abstract void setRequestParams(Bundle paramsBundle);

    // 单线程发送请求 开关
    public boolean isSignleThread() {
        return mIsSignleThread;
    }

    public void setIsSignleThread(boolean isSignleThread) {
        this.mIsSignleThread = isSignleThread;
    }
}
