/*
 * Base for single requests: subclasses supply the host, path, headers, body, sending and bean
 * parsing, and this class builds the URL and header map, holds a Bundle of parameters and delivers
 * results to a RequestCallback. On success, the response may first be saved to a file through
 * RequestManager. It is then parsed, either into mCls through parseResultToBean or by
 * parseSuccessResultByCustom, and passed to a CallBackRunnable. That runnable is posted to the
 * main thread by callBackToUI, or run on the calling thread by callBackToUISync. Every callback
 * also carries mRequestType and the current parameter Bundle.
 */
package com.obletec.network.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.Request;
import com.obletec.network.request2.RequestManager;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求业务类,新建业务类请继承此类
 *
 *
 */
public abstract class RequestPresenter extends BasePresenter {
    /**
     * 日志的TAG
     */
    private static final String TAG = "ObleTecBPlusCPresenter";

    /**
     * Passed as the first argument of every callback, so one listener can tell different requests
     * apart.
     */
    public int mRequestType; // 请求ID
    public RequestCallback mRequestResultListener; // 事件回调
    /**
     * When non-null, parseSuccessResult uses parseResultToBean; when null, it falls back to
     * parseSuccessResultByCustom.
     */
    private Class<?> mCls; // 映射参数类型的类
    private Request.Priority mPriority; // 请求优先级
    /**
     * Handed to the listener with every callback. setBundle or destroy can make it null, and every
     * setter recreates it through initBundleParam.
     */
    protected Bundle mBundleParam; // 请求参数
    private boolean mIsSaveRsp; // 是否保存响应报文
    /**
     * A non-empty path turns on response saving even when mIsSaveRsp is false.
     */
    protected String mPath; // 保存路径
    /**
     * 系统公共请求头头部定义
     */
    protected static final String REQUEST_COMMON_HEADER = "<Request>";

    /**
     * 系统公共请求头尾部定义
     */
    protected static final String REQUEST_COMMON_TAIL = "</Request>";

    /**
     * 业务子类通过此方法设置请求头
     */
    public abstract void addDefaultHeader();

    /**
     * 业务子类通过此方法获取业务标识
     */
    public abstract String getReqName();

    /**
     * 业务子类通过此方法定制的请求头
     */
    public void addCustomHeaders() {}

    /**
     * 业务子类通过此方法获取报文实体
     * @return Object
     */
    public abstract Object getParamsBody();

    /**
     * 业务子类通过此方法获取解析出来的对象
     *
     * @return Object
     */
    public abstract Object parseResponseResult(Object result) ;

    /**
     * 失败的回调
     */
    public abstract void onFailureCallBack(String errorCode, Object result);

    /**
     * 创建一个默认的请求方法
     *
     * @param commonType  请求ID
     * @param callback    事件回调
     */
    public RequestPresenter(int commonType, RequestCallback callback, Class<?> cls) {
        this.mRequestType = commonType;
        mPriority = Request.Priority.NORMAL;
        mIsSaveRsp = false;
        mPath = "";
        mRequestResultListener = callback;
        mCls = cls;
        // mBundleParam is still null at this point, so a fresh Bundle is always created here.
        initBundleParam();
    }

    public RequestPresenter(int commonType, Class<?> cls) {
        // With no listener, callBackToUI and callBackToUISync return early until
        // mRequestResultListener is assigned, which is possible because the field is public.
        this(commonType, null, cls);
    }

    /**
     * 将结果回调给监听者的任务
     */
    private final class CallBackRunnable implements Runnable {
        private final String resultCode;// 响应结果码
        private final Object result; // 响应结果
        private final Bundle bundle; // 请求参数
        private final boolean success; // 是否是成功调用

        /**
         * 构造函数
         *
         * @param resultCode
         * @param result
         * @param bundle
         * @param success
         */
        public CallBackRunnable(String resultCode, Object result, Bundle bundle, boolean success) {
            this.resultCode = resultCode;
            this.result = result;
            this.bundle = bundle;
            this.success = success;
        }

        @Override
        public final void run() {
            // The listener is read when the runnable runs, not when it is posted. If destroy
            // clears it in between, the posted result is dropped.
            if (mRequestResultListener != null) {
                if (success) {
                    mRequestResultListener.onSuccess(mRequestType, resultCode, result, bundle);
                } else {
                    mRequestResultListener.onFailure(mRequestType, resultCode, result, bundle);
                }
            }
        }
    }

    /**
     * 初始化bundle
     */
    private void initBundleParam() {
        // Rebuilds the bundle lazily after setBundle(null) or destroy, so the setters below never
        // hit a null bundle.
        if (mBundleParam == null)
            mBundleParam = new Bundle();
    }

    public Map<String, String> getReqHeader() {
        // 创建一个默认的请求头对象
        if (mHeaders == null)
            mHeaders = new HashMap<String, String>();
        // The map is cleared and rebuilt under its own lock. Custom headers are added first and
        // default headers second, so a default with the same name overwrites a custom one. The
        // shared live map is returned.
        synchronized (mHeaders) {
            mHeaders.clear();
            addCustomHeaders();
            addDefaultHeader();
            new StringBuilder("getReqHeader, action= ").append(getReqName()).append(" Headers = ").append(mHeaders);
            return mHeaders;
        }
    }

    /**
     * 设定具体的请求action
     *
     * @return 具体的请求action
     */
    public String getRequestURL() {
        return "";
    }

    /**
     * 获取http 的请求方式
     *
     * @return 请求方式
     */
    public int getRequestType() {
        return 1;
    }

    /**
     * 子类定制请求 协议 方式
     *
     * @return 协议方式
     */
    public String getProtocol() {
        return "http://";

    }

    /**
     * 子类定制请求域名
     * @return Host
     */
    protected abstract String getHost();

    /**
     * 获取请求URL
     * @return Url
     */
    public String getURL() {
        // A non-empty absolute URL is returned unchanged. Otherwise the result is host plus path,
        // so host "H" and path "/p" give "H/p"; getProtocol is not added here.
        if (!StringUtils2.isEmpty(mAbsoluteURL)) {
            return mAbsoluteURL;
        }
        StringBuffer url = new StringBuffer();

        url.append(getHost());
        // getRequestURL is called twice, for the check and for the append, so an override should
        // return the same value each time.
        if (!StringUtils2.isEmpty(getRequestURL()))
            url.append(getRequestURL());

        return url.toString();
    }

    /**
     * 自定义单个item的解析
     *
     * @param resultCode
     * @param result
     * @return
     */
    protected Object parseSuccessResultByCustom(String resultCode, String result) {
        // Default: the raw response string is returned unparsed, and resultCode is ignored.
        return result;
    }

    /**
     * 获取映射参数类型的类
     *
     * @return
     */
    public Class<?> getCls() {
        return mCls;
    }

    /**
     * 发送请求，由子类实现
     *
     * @param requestParams void
     */
    public abstract void sendRequest(Bundle requestParams);

    public void sendRequest() {
        // Sends with null params, leaving subclasses to use the stored bundle or their defaults.
        sendRequest(null);
    }

    protected abstract boolean sendSynRequest(Bundle requestParams);

    /* 重新请求 ,子类在发送请求失败的时候调用 用来重新发送请求  */
    protected abstract void reSendRequest();

    /* 延时请求, 子类重写 */
    protected abstract void sendDelayedRequest(Bundle requestParams);

    /**
     * 获取bundle
     * @return Bundle
     */
    public Bundle getBundleParam() {
        return mBundleParam;
    }

    public void setBundleParamString(String key, String value) {
        initBundleParam();
        // The string, boolean and int setters overwrite an existing key, while the list, long and
        // Serializable setters keep the first value.
        mBundleParam.putString(key, value);
    }

    public void setBundleParamBoolean(String key, boolean value) {
        initBundleParam();
        mBundleParam.putBoolean(key, value);
    }

    public void setBundleParamStringArrayList(String key, ArrayList<String> value) {
        initBundleParam();
        // 保证第一次赋值不被覆盖
        if (!mBundleParam.containsKey(key)) {
            // Only the first value is kept: putting a list under key "k" twice leaves the first
            // list in place.
            mBundleParam.putStringArrayList(key, value);
        }
    }

    public void setBundleParamLong(String key, long value) {
        initBundleParam();
        // 保证第一次赋值不被覆盖
        if (!mBundleParam.containsKey(key)) {
            mBundleParam.putLong(key, value);
        }
    }

    public void setBundleParamInt(String key, int value) {
        initBundleParam();
        mBundleParam.putInt(key, value);
    }

    public void setBundleParamSerializable(String key, Serializable value) {
        initBundleParam();
        // 保证第一次赋值不被覆盖
        if (!mBundleParam.containsKey(key)) {
            mBundleParam.putSerializable(key, value);
        }
    }

    /**
     * 设置整个bundle
     * @param bundle
     */
    public void setBundle(Bundle bundle) {
        // Replaces the bundle by reference. A null here is replaced by an empty bundle on the next
        // setter call, but getBundleParam returns null until then.
        mBundleParam = bundle;
    }

    /**
     * 设置是否保存响应报文，默认false
     * @param isSave
     */
    public void setSaveRsp(boolean isSave) {
        mIsSaveRsp = isSave;
    }

    /**
     * 设置响应报文的保存路径，参数不为空时保存响应报文
     *
     * @param path
     *            保存路径
     */
    public void setSaveRsp(String path) {
        // This overload sets only the path, but any non-empty path is enough to make the success
        // callbacks save the response.
        mPath = path;
    }

    /**
     * 将返回的结果 保存成文件
     */
    public String saveFile(String responseXml) {
        // The path returned by RequestManager is what the success callbacks store under
        // rspSavePathKey.
        return RequestManager.getInstance().saveResponseXml(mPath, getReqName(), responseXml);
    }

    public Request.Priority getPriority() {
        return mPriority;
    }

    public void setPriority(Request.Priority priority) {
        mPriority = priority;
    }

    /**
     * 成功的回调
     * @param headers
     * @param response
     */
    public void onSuccessCallBack(Map<String, String> headers, Object response) {
        String resultCode = RequestManager.emptyText;
        Object result = null;

        // If headers or response is null, the listener still gets a success call, with empty-text
        // result code and a null result.
        if (headers != null && response != null) {
            // 保存文件
            if (mIsSaveRsp || !StringUtils2.isEmpty(mPath)) {
                // The saved path is written into the bundle before the callback, so the listener
                // receives it in the bundle argument.
                setBundleParamString(RequestManager.rspSavePathKey, saveFile(response.toString()));
            }
            // result-code may be absent and so null. callBackToUI replaces null or empty codes
            // with RequestManager.emptyText.
            resultCode = headers.get("result-code");
            result = parseSuccessResult(headers, response.toString());
            new StringBuilder("sendRequest action=").append(getReqName()).append(" resultCode=").append(resultCode)
                    .append(" result=").append(response.toString());
        }

        callBackToUI(resultCode, result, true);
    }

    /**
     * 成功的回调
     * @param headers
     * @param response
     */
    public void onSynSuccessCallBack(Map<String, String> headers, Object response) {
        String resultCode = RequestManager.emptyText;
        Object result = null;

        if (headers != null && response != null) {
            // 保存文件
            if (mIsSaveRsp || !StringUtils2.isEmpty(mPath)) {
                setBundleParamString(RequestManager.rspSavePathKey, saveFile(response.toString()));
            }
            resultCode = headers.get("result-code");
            result = parseSuccessResult(headers, response.toString());
            new StringBuilder("sendRequest action=").append(getReqName()).append(" resultCode=").append(resultCode)
                    .append(" result=").append(response.toString());
        }

        // Same steps as onSuccessCallBack, but the listener is called on the current thread
        // instead of the main thread.
        callBackToUISync(resultCode, result, true);
    }

    /**
     * 在当前线程中回调
     * @param resultCode
     * @param result
     * @param isSuccess
     */
    protected void callBackToUISync(String resultCode, Object result, boolean isSuccess) {
        String resultCodee = TextUtils.isEmpty(resultCode) ? RequestManager.emptyText : resultCode;
        if (mRequestResultListener == null)
            return;

        // Runs the listener directly and synchronously on whichever thread called this method.
        new CallBackRunnable(resultCodee, result, getBundleParam(), isSuccess).run();
    }

    /**
     * 成功或者失败的回调，在主线程中执行
     * @param resultCode
     * @param result
     * @param isSuccess
     */
    protected void callBackToUI(String resultCode, Object result, boolean isSuccess) {
        String resultCodee = TextUtils.isEmpty(resultCode) ? RequestManager.emptyText : resultCode;
        if (mRequestResultListener == null)
            return;

        // A new main-looper Handler is created for each call. The bundle passed is the live
        // mBundleParam, so changes made before the post runs are visible to the listener.
        new Handler(Looper.getMainLooper()).post(new CallBackRunnable(resultCodee, result,
                getBundleParam(), isSuccess));
    }

    /**
     * 处理成功后的回调
     * @param headers
     * @param response
     * @return
     */
    public Object parseSuccessResult(Map<String, String> headers, String response) {
        if (getCls() != null) {
            return parseResultToBean(response, getCls());
        }
        else {
            // Used when headers is null; otherwise the header value is passed, which can itself be
            // null if the key is missing.
            String resultCode = "-1";
            if (headers != null) {
                resultCode = headers.get("result-code");
            }
            return parseSuccessResultByCustom(resultCode, response);
        }
    }

    /**
     * 将对象转换成bean
     * @param response
     * @return
     */
    protected abstract Object parseResultToBean(String response, Class<?> cls);

    /**
     * 销毁对象
     */
    @Override
    public void destroy() {
        super.destroy();
        // After destroy, pending posted callbacks are dropped and getBundleParam returns null
        // until a setter recreates the bundle.
        mRequestResultListener = null;
        mCls = null;
        mBundleParam = null;
        mPath = null;
    }
}
