/*
 * Keeps one shared manager that turns presenter objects into requests, puts them on one of two
 * started request queues, and hands each result back to the presenter. Both queues share one
 * cookie-backed HTTP stack and one 8 MB disk cache. Blocking variants wait on a RequestFuture,
 * while the others deliver through listener objects. The XML result path logs the status,
 * processes response headers (cookies, session id, device state, a routed flag) and then either
 * runs a multipart parser or passes the raw bytes to the presenter. Download methods map HTTP 403
 * and 404 to failure callbacks that also write tracking events, and presenters can be parked in
 * two pending lists and sent together later.
 */
package com.obletec.network.request2;

import com.obletec.utils.AppConfig;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.ResponseResult;
import com.android.volley.RetryPolicy;
import com.android.volley.cache.DiskBasedCache;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorType;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.obletec.macore.MaApplication;
import com.obletec.macore.router.Router;
import com.obletec.macore.router.RouterRequest;
import com.obletec.network.R;
import com.obletec.network.cookie.CookieManager2;
import com.obletec.network.download.core.MultipartParser;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.presenter.BasePresenter;
import com.obletec.network.presenter.BaseJsonPresenter;
import com.obletec.network.presenter.CommonHeaderPresenter;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.network.request.EntityBytesRequest;
import com.obletec.network.request.JsonHeaderRequest;
import com.obletec.network.request.ServiceXmlRequest;
import com.obletec.network.ssl.CookieHttpStack;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.MainRouter;
import com.obletec.utils.ResendListener;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.storage.StorageManager;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * 网络请求相关功能管理类
 * 
 * 包括请求发送和响应处理
 */
@NBSInstrumented
public final class RequestManager
{
    /**
     * Passed as the child path under context.getCacheDir() when the disk cache is built in
     * createQueue.
     */
    private static final String cachePath = StorageManager.getExternalStoragePath() + "/Reader/Network/";
    public static String rspSavePathKey = "rspSavePath";
    public static String isXmlKey = "isXML";
    public static String fileNameKey = "fileName";
    /**
     * Used as the error code when no server code exists; StringUtils2.parseInt(emptyText) also
     * supplies the status value for failures that have no HTTP response.
     */
    public static String emptyText = "";

    /**
     * Created lazily by the synchronized getInstance; the constructor also fills the two static
     * queues, so getInstance must run before any static method that adds to them.
     */
    private static RequestManager instance = null;

    // 普通队列，工作线程数量4
    private static CustomRequestQueue normalQueue = null;
    // 单线程队列
    private static CustomRequestQueue singleThreadQueue = null;

    /**
     * Must be set before the queues are built, because createQueue reads it for the cookie store,
     * the cache directory and the network object.
     */
    private Context context = null;
    private Serializer xmlSerializer;
    private Gson gson = null;

    // 待异步发送的请求
    private ArrayList<XmlPresenter> pendingRequests = null;
    // 待同步发送的请求
    private ArrayList<XmlPresenter> pendingDownloads = null;

    // 保存Cookie
    private CookieManager2 cacheStore = null;
    /**
     * Built by whichever createQueue call runs first and then reused, so every queue reads and
     * writes the same cache.
     */
    private Cache diskCache = null;

    /**
     * 构造方法
     */
    private RequestManager()
    {
        // Assigned first because both createQueue calls below depend on it.
        context = AppConfig.getContext();

        // The first call creates cacheStore and diskCache, and the second reuses them, so the two
        // queues differ only in worker count.
        normalQueue = createQueue(4);
        singleThreadQueue = createQueue(1);

        // Filled by addPendingRequest and addPendingDownload and replayed by flushPendingRequests.
        pendingRequests = new ArrayList<XmlPresenter>();
        pendingDownloads = new ArrayList<XmlPresenter>();

        initXmlSerializer();
        initGson();
    }

    /**
     * 获取单例对象
     * 
     * @return 对象实例
     */
    public static synchronized RequestManager getInstance()
    {
        // The method is synchronized, so threads racing on the first call still get a single
        // instance and a single pair of queues.
        if (null == instance)
        {
            instance = new RequestManager();
        }

        return instance;
    }

    /**
     * 初始化xml解析时的序列化器
     */
    private void initXmlSerializer()
    {
        if (null == xmlSerializer)
        {
            // Simple XML Persister; parseXmlResult calls this again before each read, so a cleared
            // field is rebuilt on demand.
            xmlSerializer = new Persister();
        }
    }


    private void initGson()
    {
        if (null == gson)
        {
            // Reused by parseJsonResult and exposed through getGson.
            gson = new Gson();
        }
    }


    /**
     * Builds a queue with the given worker count on the shared cookie store and disk cache, and
     * starts it before returning, so callers can add requests at once.
     */
    private CustomRequestQueue createQueue(int maxConcurrents)
    {
        if (null == cacheStore)
        {
            // Created once and shared by every HTTP stack built later, so cookies set by a
            // response on one queue are seen by requests on the other.
            cacheStore = new com.obletec.network.cookie.CookieManager2(context);
        }

        // 建立文件缓存，最大8M
        if (null == diskCache)
        {
            String cachePath = RequestManager.cachePath;
            File cacheDir = new File(context.getCacheDir(), cachePath);
            // 8 * 1024 * 1024 = 8388608 bytes is the size limit handed to the cache.
            diskCache = new DiskBasedCache(cacheDir, 8 * 1024 * 1024);

            new StringBuilder("volley cacheDir:").append(cacheDir);
        }

        // 创建网络连接
        CookieHttpStack httpStack = new CookieHttpStack(cacheStore);
        // A new stack and network object are made for each queue; only the cookie store underneath
        // them is shared.
        BasicNetwork network = new BasicNetwork(httpStack, context);

        // 启动队列
        CustomRequestQueue queue = new CustomRequestQueue(diskCache, network, maxConcurrents);
        // Started here so that nothing added later waits on an unstarted queue.
        queue.start();

        return queue;
    }

    /**
     * 清除Cookie
     */
    public final void clearCache()
    {
        // Clears the cookie store only; entries in diskCache and the values saved in
        // AppPreferences by handleResponseHeaders stay.
        if (null != cacheStore)
        {
            cacheStore.clearCookies();
        }
    }
    
    /**
     * 默认超时12秒，重试2次
     */
    private static RetryPolicy buildRetryPolicy(BasePresenter presenter)
    {
        // With no presenter or no custom policy, the default is a 12000 ms timeout, 2 retries and
        // a backoff multiplier of 1.
        if(presenter == null || presenter.getRetryPolicy() == null)
            return new DefaultRetryPolicy(12*1000, 2, 1f);
        else
            return presenter.getRetryPolicy();
    }
    
    /**
     * 发起一个异步请求
     */
    private static void addToQueue(Request<?> req, BasePresenter presenter)
    {
        // 设置Tag
        if (null != presenter.getTag())
        {
            // The tag is what cancelAll(tag) matches against; untagged requests can't be cancelled
            // that way.
            req.setTag(presenter.getTag());
        }

        // 设置缓存时长
        if (presenter.getMaxAge() > 0)
        {
            // A max age is applied only when positive, so 0 or a negative value leaves the
            // request's own default in place.
            req.setMaxAge(presenter.getMaxAge());
        }

        // 设置if-none-match
        req.setIfNoneMatch(presenter.getIfNoneMatch());

        // Flagged requests go to the one-worker queue, so they never run at the same time as each
        // other; all others share the four workers.
        if (presenter.isSignleThread())
        {
            singleThreadQueue.add(req);
        }
        else
        {
            normalQueue.add(req);
        }
    }
    
    /**
     * 带返回值的异步
     */
    private static void addToQueueWithFuture(RequestFuture<?> future, 
            Request<?> req, BasePresenter presenter)
    {
        // Same setup as addToQueue, but the request returned by the queue is bound to the future,
        // which the blocking senders then wait on.
        if (null != presenter.getTag())
        {
            req.setTag(presenter.getTag());
        }

        // 设置缓存时长
        if (presenter.getMaxAge() > 0)
        {
            req.setMaxAge(presenter.getMaxAge());
        }

        // 设置if-none-match
        req.setIfNoneMatch(presenter.getIfNoneMatch());

        if (presenter.isSignleThread())
        {
            // The request object returned by add is the one stored in the future.
            req = singleThreadQueue.add(req);
            future.setRequest(req);
        }
        else
        {
            req = normalQueue.add(req);
            future.setRequest(req);
        }
    }
    
    /**
     * 发起一个异步请求
     */
    public final void sendRequest(int requestType, XmlPresenter presenter)
    {
        // A null presenter is ignored with no callback.
        if (null == presenter)
        {
            return;
        }
        
        //构建请求，并添加到队列，发起异步请求
        ServiceXmlRequest request = new ServiceXmlRequest(requestType,
                presenter.getURL(), 
                presenter.getPriority(), 
                presenter.getReqHeader(),
                (String) presenter.getParamsBody(),
                presenter.getPostByteArrayEntity(), 
                new SynResponseListener(this, presenter),
                new SynErrorListener(this, presenter),
                buildRetryPolicy(presenter));
        
        // The result reaches the presenter later through the listener objects built above, each
        // holding this manager and the presenter; this method returns as soon as the request is
        // queued.
        addToQueue(request, presenter);
    }
    
    /**
     * 发起一个同步请求<br>
     * 返回结果按异步请求的方式回调给presenter。
     */
    public final boolean sendSyncRequest(int requestType, XmlPresenter presenter)
    {
        // Returns false for a null presenter and when the wait fails; true means the future
        // completed, even if handleResult then reported a failure to the presenter.
        if (null == presenter)
        {
            return false;
        }
        
        // The future serves as both the success and the error listener, so a network error
        // surfaces as an ExecutionException from get.
        RequestFuture<ResponseResult> future = RequestFuture.newFuture();
        ServiceXmlRequest request = new ServiceXmlRequest(requestType, 
                presenter.getURL(), 
                presenter.getPriority(), 
                presenter.getReqHeader(),
                (String) presenter.getParamsBody(),
                presenter.getPostByteArrayEntity(), 
                future, 
                future,
                buildRetryPolicy(presenter));
        addToQueueWithFuture(future, request, presenter);
        
        try
        {
            //调用get，如果还没有返回值那么当前线程会阻塞
            ResponseResult result = future.get(); // can wait forever, as long as clients cancel requests on exit.
            // Goes through the same handling as the asynchronous path, so the presenter receives
            // onSuccessCallBack or onFailureCallBack and not the Syn variants.
            handleResult(result, presenter);
        }
        catch (InterruptedException e)
        {
            // An interrupted wait is reported as a failure with an empty code.
            notifyXmlFailure(presenter, emptyText, new VolleyError(e));
            
            return false;
        }
        catch (ExecutionException e)
        {
            notifyXmlFailure(presenter, emptyText, new VolleyError(e));
            
            return false;
        }
        
        return true;
    }
    
    /**
     * 发起一个同步请求<br>
     * 此方法内置了对返回内容的处理，结果通过同步回调返回给presenter。<br>
     * 多用于登录流程
     */
    public final boolean sendSyncRequestWithHandling(int requestType, XmlPresenter presenter)
    {
        // Same blocking send as sendSyncRequest, but the response is processed here and delivered
        // through the presenter's Syn callbacks.
        if (null == presenter)
        {
            return false;
        }
        
        RequestFuture<ResponseResult> future = RequestFuture.newFuture();
        ServiceXmlRequest request = new ServiceXmlRequest(requestType,
                presenter.getURL(),
                presenter.getPriority(),
                presenter.getReqHeader(),
                (String) presenter.getParamsBody(),
                presenter.getPostByteArrayEntity(),
                future,
                future,
                buildRetryPolicy(presenter));
        
        addToQueueWithFuture(future, request, presenter);
        
        try
        {
            // Blocks the calling thread until the queue delivers a result or an error.
            ResponseResult result = future.get(); // can wait forever, as long as clients cancel requests on exit.

            //业务流程：解析返回的数据
            String reqName = null;
            String retCode = null;

            try
            {
                // A missing result or header map is reported through onFailureCallBack with the
                // network_error text, and the method still returns true.
                if (null == presenter || null == result || null == result.getRspHeader())
                {
                    presenter.onFailureCallBack(emptyText, new VolleyError(context.getResources().getString(R.string.network_error)));
                    return true;
                }

                reqName = presenter.getReqName();
                // retCode may be null when the server sends no result-code header; the comparisons
                // below are written with the literal first, so null just fails them.
                retCode = result.getRspHeader().get("result-code");
                NetworkConfig.logHttpError(result.getRspStatusCode());
                NetworkLogger.logHttpError(reqName, retCode, result.getRspStatusCode(), "");

                //添加Cookie，并保存登录令牌
                handleResponseHeaders(result.getRspHeader());

                // 分册内容、验证码及订购成功的返回需要解析多段数据
                if ((StringUtils2.parseInt(result.getRspHeader().get("Content-Length")) > 0)
                        && ("getPartContent".equals(reqName)
                                || "getVerifications".equals(reqName)
                                || ("subscribeContent4".equals(reqName) 
                                        && ("2017".equals(retCode)||"0".equals(retCode))
                                        )
                            )
                    )
                {
                    //业务需要解析返回的数据
                    Map<String, String> headers = result.getRspHeader();
                    InputStream is = null;
                    try
                    {
                        // The parser reports each parsed piece to the SynSuccessCallback, which
                        // holds the presenter and the whole result.
                        MultipartParser parser = new MultipartParser(presenter.getURL());
                        parser.setListener(new SynSuccessCallback(this, 
                                presenter, result));
                        is = new ByteArrayInputStream(result.getRspByteArray());
                        
                        String contentLength = headers.get("Content-Length");
                        // Checks the raw header text again; a missing value or the literal "0"
                        // goes to the failure callback instead of the parser.
                        if (contentLength != null && !"0".equals(contentLength))
                        {
                            String contentType = headers.get("Content-Type");
                            if (contentType != null)
                            {
                                // The boundary comes from the Content-Type header and gets the
                                // "--" prefix that starts each part's delimiter line; with no
                                // Content-Type the parser keeps whatever boundary it already had.
                                String boundary = MultipartParser.extractBoundary(contentType);
                                parser.boundary = "--" + boundary;
                            }
                            parser.parse(is);
                        }
                        else
                        {
                            presenter.onSynFailureCallBack(emptyText, 
                                    new VolleyError(context.getResources().getString(R.string.network_error)));
                        }
                    }
                    catch (Exception e)
                    {
                        // A parse error reaches the presenter as a Syn failure and also writes a
                        // tracking event.
                        reportSyncError(presenter, e);
                    }
                    finally
                    {
                        // The byte stream is closed whether parsing succeeded or threw, and a
                        // close error is reported the same way.
                        if (is != null)
                        {
                            try
                            {
                                is.close();
                            }
                            catch (IOException ioe)
                            {
                                reportSyncError(presenter, ioe);
                            }
                        }
                    }
                }
                else
                {
                    //不在登录相关的请求内，且返回2005、6000或9011时，显示异常提示
                    if (("authenticate4".equals(reqName) || "installSoftAck".equals(reqName) || "getDescriptions".equalsIgnoreCase(reqName) || "uploadTerminalInfo".equalsIgnoreCase(reqName) || "getToken".equals(reqName))
                            || (!"2005".equals(retCode) && !"6000".equals(retCode) && !"9011".equals(retCode)))
                    {
                        //通用处理
                        presenter.onSynSuccessCallBack(result.getRspHeader(), result.getRspByteArray());
                    }
                    else
                    {
                    	// Reached when reqName is none of the five names listed in the condition
                    	// and result-code is 2005, 6000 or 9011. With an activity on screen a
                    	// disconnect dialog opens and the presenter gets no callback; with none,
                    	// the bytes go to the presenter as a normal success.
                    	if (ActivityStack.getInstance().getCurrentActivity() != null)
                    	{
                    	    MainRouter.showDisconnectDialog((Context) ActivityStack.getInstance().getCurrentActivity(), retCode, (ResendListener) null);
                    	} 
                    	else
                    	{                   	
                    	    presenter.onSynSuccessCallBack(result.getRspHeader(), result.getRspByteArray());
                    	}
                    }
                }
            }
            catch (Exception e)
            {
                // Any exception while processing a received result is reported as a Syn failure,
                // and the method still returns true below.
                notifySyncXmlFailure(presenter, emptyText, new VolleyError(e));
            }
        }
        catch (InterruptedException e)
        {
            // A failed wait returns false after the Syn failure callback.
            notifySyncXmlFailure(presenter, emptyText, new VolleyError(e));
            
            return false;
        }
        catch (ExecutionException e)
        {
            notifySyncXmlFailure(presenter, emptyText, new VolleyError(e));
            
            return false;
        }
        
        return true;
    }
    
    /**
     * 提供同步请求回调给presenter
     */
    private static void notifySyncXmlFailure(XmlPresenter presenter, String code, VolleyError errMsg)
    {
        if (null == presenter)
        {
            return;
        }
        
        // The code string also serves as the numeric status through parseInt, so callers that pass
        // emptyText log whatever parseInt yields for an empty string.
        NetworkLogger.logHttpError(presenter.getReqName(), code, StringUtils2.parseInt(code), errMsg.toString());

        presenter.onSynFailureCallBack(code, errMsg);
    }

    /**
     * 处理xml请求返回
     */
    void handleResult(ResponseResult result, XmlPresenter presenter)
    {
        // Receives results from sendSyncRequest and from the listener objects used by sendRequest,
        // and runs the same steps as sendSyncRequestWithHandling but with the asynchronous
        // callbacks.
        if (null == presenter)
        {
            return;
        }

        // 业务需要解析返回的数据
        String reqName = null;
        String retCode = null;

        try
        {
            // Reports the network_error text when the result or its header map is missing.
            if (null == presenter || null == result || null == result.getRspHeader())
            {
                presenter.onFailureCallBack(emptyText, new VolleyError(context.getResources().getString(R.string.network_error)));
                
                return;
            }

            reqName = presenter.getReqName();
            retCode = result.getRspHeader().get("result-code");
            NetworkConfig.logHttpError(result.getRspStatusCode());
            NetworkLogger.logHttpError(reqName, retCode, result.getRspStatusCode(), "");

            //添加Cookie，并保存登录令牌
            handleResponseHeaders(result.getRspHeader());

            // 分册内容、验证码及订购成功的返回需要解析多段数据
            if ((StringUtils2.parseInt(result.getRspHeader().get("Content-Length")) > 0)
                    && ("getPartContent".equals(reqName)
                            || "getVerifications".equals(reqName)
                            || ("subscribeContent4".equals(reqName) 
                                    && ("2017".equals(retCode)||"0".equals(retCode))
                                    )
                        )
                )
            {
                //业务需要解析返回的数据
                Map<String, String> headers = result.getRspHeader();
                InputStream is = null;
                try
                {
                    MultipartParser parser = new MultipartParser(presenter.getURL());
                    // Parsed pieces go to the SuccessCallback, which holds this manager, the
                    // presenter and the whole result.
                    parser.setListener(new SuccessCallback(this, 
                            presenter, result));
                    is = new ByteArrayInputStream(result.getRspByteArray());
                    
                    String contentLength = headers.get("Content-Length");
                    // Only a present, non-"0" Content-Length reaches the parser; otherwise the
                    // presenter gets the network_error failure.
                    if (contentLength != null && !"0".equals(contentLength))
                    {
                        String contentType = headers.get("Content-Type");
                        if (contentType != null)
                        {
                            String boundary = MultipartParser.extractBoundary(contentType);
                            // Adds the "--" prefix of a multipart delimiter line to the boundary
                            // taken from Content-Type.
                            parser.boundary = "--" + boundary;
                        }
                        parser.parse(is);
                    }
                    else
                    {
                        presenter.onFailureCallBack(emptyText, 
                                new VolleyError(context.getResources().getString(R.string.network_error)));
                    }
                }
                catch (Exception e)
                {
                    // Parser errors become an onFailureCallBack plus a tracking event.
                    reportAsyncError(presenter, e);
                }
                finally
                {
                    if (is != null)
                    {
                        try
                        {
                            is.close();
                        }
                        catch (IOException ioe)
                        {
                            reportAsyncError(presenter, ioe);
                        }
                    }
                }
            }
            else
            {
                //不在登录相关的请求内，且返回2005、6000或9011时，显示异常提示
                if (("authenticate4".equals(reqName) || "installSoftAck".equals(reqName) || "getDescriptions".equalsIgnoreCase(reqName) || "uploadTerminalInfo".equalsIgnoreCase(reqName) || "getToken".equals(reqName))
                        || (!"2005".equals(retCode) && !"6000".equals(retCode) && !"9011".equals(retCode)))
                {
                    //通用处理
                    presenter.onSuccessCallBack(result.getRspHeader(), result.getRspByteArray());
                }
                else
                {
                	// Same rule as the blocking twin: for result-code 2005, 6000 or 9011 outside
                	// the five listed names, an on-screen activity gets the disconnect dialog and
                	// the presenter gets no callback.
                	if (ActivityStack.getInstance().getCurrentActivity() != null)
                	{
                	    MainRouter.showDisconnectDialog((Context) ActivityStack.getInstance().getCurrentActivity(), retCode, (ResendListener) null);
                	} 
                	else
                	{                   	
                	    presenter.onSuccessCallBack(result.getRspHeader(), result.getRspByteArray());
                	}
                }
            }
        }
        catch (Exception e)
        {
            // Any exception escaping the steps above becomes a failure callback with an empty
            // code.
            notifyXmlFailure(presenter, emptyText, new VolleyError(e));
        }
    }
    
    /**
     * 提供异步步回调给presenter
     */
    static void notifyXmlFailure(XmlPresenter presenter, String code, VolleyError errMsg)
    {
        if (null == presenter)
        {
            return;
        }
        
        String reqName = presenter.getReqName();
        String statusCode = code;
        // For example, an error whose toString is "X" is logged as "method=onXmlRequestFail
        // errMsg=X".
        String errorMsg = "method=" + "onXmlRequestFail" + " errMsg=" + errMsg.toString();
        NetworkLogger.logHttpError(reqName, statusCode, StringUtils2.parseInt(code), errorMsg);
        
        presenter.onFailureCallBack(code, errMsg);
    }

    /**
     * 保存cookie<br>
     * 保存guestId<br>
     * 处理是否免流的标志位
     */
    private void handleResponseHeaders(Map<String, String> headers)
    {
        // A null map skips every step, including the routed flag update.
        if(headers == null)
            return;
        String retCode = headers.get("result-code");
        String cookie = null;
        Context appContext = context;

        // 保存服务器生成的标识符号
        String counter = headers.get("x-obletec-counter");
        
        // 处理是否免流的标志位
        String x_ft_status = headers.get("x_ft_status");
        try 
        {
			// 通过路由保存免流标志位
        	RouterRequest request = RouterRequest.obtain(appContext).provider("provider_main").action("action_login_setIsFt").data("param_main_login_set_is_ft", x_ft_status);
			// Sends the x_ft_status value, which is null when the header is absent, to
			// provider_main's action_login_setIsFt through the router. Exceptions are printed and
			// swallowed so the remaining header steps still run.
			Router.getInstance(MaApplication.getMaApplication()).route(appContext, request);
		} 
        catch (Exception e) 
        {
			e.printStackTrace();
		}
        
        //免流:保存服务器返回的guestId
    	String guestId = headers.get("");
    	// A guest id is stored only while none is saved, so an existing value is never overwritten
    	// here.
    	if (!StringUtils2.isEmpty(guestId) && StringUtils2.isEmpty(AppPreferences.getGuestId()))
    	{
    		//保存guestId,作为免登录标识。
    		AppPreferences.setGuestId(guestId);
    	}
        
        try
        {
            // For result-code 9004 the x-obletec-counter header is parsed. A value of 3 stores sim
            // state 3, while -1 stores sim state 0 and also clears the stored IMSI.
            if ("9004".equals(retCode))
            {
                int counterInt = StringUtils2.parseInt(counter);
                
                if (counterInt >= 0)
                {
                    // 保存服务器返回的counter
                    DeviceInfo.getInstance().storeSimState(counterInt);
                }
                else
                {
                    DeviceInfo.getInstance().storeSimState(0);
                    DeviceInfo.getInstance().storeImsi("");
                }
            }
            else if ("6000".equals(retCode))
            {
                DeviceInfo.getInstance().canSendSms();
            }
        }
        catch (Exception e)
        {
            // Device-state errors are printed and ignored so the cookie step below still runs.
            e.printStackTrace();
        }

        cookie = headers.get("Set-Cookie");
        if (!StringUtils2.isEmpty(cookie))
        {
            // Case-insensitive and lazy up to the first semicolon: "JSESSIONID=abc123; Path=/"
            // yields abc123. A JSESSIONID that is the last attribute, with no semicolon after it,
            // does not match, and then neither value is saved.
            Pattern p = Pattern.compile("JSESSIONID\\s*=\\s*(.*?);", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(cookie);
            if (m.find())
            {
                AppPreferences.setJsessionId(m.group(1));
                // The whole Set-Cookie header is saved, and only when the session id was found in
                // it.
                AppPreferences.setCookies(cookie);
            }
        }
    }

    /**
     * 同步请求时处理网络异常，并上报日志
     */
    public static void reportSyncError(XmlPresenter presenter, Exception e)
    {
        // The presenter is told first, and then a tracking event is written; a null presenter
        // skips both.
        if (null != presenter)
        {
            presenter.onSynFailureCallBack(emptyText, new VolleyError(e));
        	// code03 must be a String for this to compile, and the parentheses make rangeStart3 +
        	// 7005 an integer sum that is appended after it.
        	String code = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 7005);
            CMTrackLog trackLog = CMTrackLog.getInstance();
            NetworkConfig.getModuleName();
            trackLog.logErrorWithThrowable(
                    new TrackEvent(
                            "Service", code), null, e);
        }
    }

    /**
     * 异步请求时处理网络异常，并上报日志
     */
    public static void reportAsyncError(XmlPresenter presenter, Exception e)
    {
        if (null != presenter)
        {
            // Asynchronous twin of reportSyncError: same tracking event, but the presenter
            // receives onFailureCallBack.
            presenter.onFailureCallBack(emptyText, new VolleyError(e));
        	String code = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 7005);
            CMTrackLog trackLog = CMTrackLog.getInstance();
            NetworkConfig.getModuleName();
            trackLog.logErrorWithThrowable(
                    new TrackEvent(
                            "Service", code), null, e);
        }
    }
    
    /**
     * Returns null for empty XML, a null target class or a failed parse, and on a parse failure
     * also calls onFailureCallBack on a non-null presenter.
     */
    public final Object parseXmlResult(String xml, Class<?> object, XmlPresenter presenter)
    {
        Object targetObj = null;
        
        if (StringUtils2.isEmpty(xml) || null == object)
        {
            return targetObj;
        }
        
        try
        {
            initXmlSerializer();
            // The false argument makes the read non-strict, so XML elements and attributes with no
            // mapping in the target class are skipped instead of failing the read.
            targetObj = xmlSerializer.read(object, xml, false);
        }
        catch (Exception e)
        {
            if (null != presenter)
            {
                presenter.onFailureCallBack(emptyText, new VolleyError(e));
            }
            
            new StringBuilder("parseXmlResultToBean error:").append(e.toString());
        }
        
        return targetObj;
    }
    
    /**
     * 发起一个异步请求
     */
    public final void sendJsonRequest(int requestType, BaseJsonPresenter presenter)
    {
        // Nothing is sent for a null presenter; the result arrives later through the
        // ResponseListener and ErrorListener built below.
        if (null == presenter)
        {
            return;
        }
        
        String url = presenter.getURL();
        presenter.getPriority();
        Map<String, String> reqHeader = presenter.getReqHeader();
        // toString is called on the body, so getParamsBody must not return null here.
        String mParamsBody = presenter.getParamsBody().toString();
        ResponseListener listener = new ResponseListener(this, presenter);
        ErrorListener errrorListener = new ErrorListener(this, presenter);
        
        // 先取消以该presenter为标记的请求
        cancelAll(presenter);
        JsonHeaderRequest request = new JsonHeaderRequest(requestType, 
                url, reqHeader, mParamsBody, listener, errrorListener);
        addToQueue(request, presenter);
    }
    
    /**
     * 发起一个同步请求<br>
     * 本方法不对返回的内容做处理，只返回请求结果。
     */
    public static boolean sendSyncJsonRequest(int requestType, BaseJsonPresenter presenter)
    {
        // Static and therefore dependent on getInstance having already built the queues. Returns
        // false when the wait fails, otherwise true after the success callback.
        if (null == presenter)
        {
            return false;
        }
        
        RequestFuture<ResponseResult> future = RequestFuture.newFuture();

        String url = presenter.getURL();
        presenter.getPriority();
        Map<String, String> reqHeader = presenter.getReqHeader();
        // Used directly as the request body, unlike sendJsonRequest, which calls toString on it.
        String mParamsBody = presenter.getParamsBody();
        
        // 先取消以该presenter为标记的请求
        cancelAll(presenter);
        JsonHeaderRequest request = new JsonHeaderRequest(requestType, 
                url, reqHeader, mParamsBody, future, future);
        addToQueueWithFuture(future, request, presenter);
        
        try
        {
            //调用get，如果还没有返回值那么当前线程会阻塞
            ResponseResult result = future.get(); // can wait forever, as long as clients cancel requests on exit.
            // The headers and body text are passed on unparsed; turning them into an object is
            // left to the presenter, for example through parseJsonResult.
            notifyJsonSuccess(presenter, result.getRspHeader(), result.getRspStr());
        }
        catch (InterruptedException e)
        {
            notifyJsonFailure(presenter, emptyText, new VolleyError(e));
            
            return false;
        }
        catch (ExecutionException e)
        {
            notifyJsonFailure(presenter, emptyText, new VolleyError(e));
            
            return false;
        }
        
        return true;
    }
    
    /**
     * Null-guarded forwarder used by the blocking JSON path and available to the JSON listeners.
     */
    static void notifyJsonSuccess(BaseJsonPresenter presenter, Map<String, String> headers, String body)
    {
        if (null == presenter)
        {
            return;
        }
        
        presenter.onSuccessCallBack(headers, body);
    }
    
    /**
     * Null-guarded forwarder of a JSON failure with the given code.
     */
    static void notifyJsonFailure(BaseJsonPresenter presenter, String code, VolleyError error)
    {
        if (null == presenter)
        {
            return;
        }
        
        presenter.onFailureCallBack(code, error);
    }
    
    /**
     * Returns null for empty JSON, a null class or a failed parse, and on failure also calls
     * onFailureCallBack on a non-null presenter.
     */
    public final Object parseJsonResult(String json, Class<?> object, BaseJsonPresenter presenter)
    {
        Object targetObj = null;
        
        if (StringUtils2.isEmpty(json) || null == object)
        {
            return targetObj;
        }
        
        try
        {
            initGson();
            // After initGson the field is non-null, so the instanceof test holds and the
            // NBSGsonInstrumentation wrapper's fromJson is called.
            targetObj = gson instanceof Gson ? NBSGsonInstrumentation.fromJson((Gson) gson, json, object) : gson.fromJson(json, object);
        }
        catch (Exception e)
        {
            if (null != presenter)
            {
                presenter.onFailureCallBack(emptyText, new VolleyError(e));
            }
            
            new StringBuilder("parseXmlResultToBean error:").append(e.getMessage());
        }
        
        return targetObj;
    }
    
    /**
     * Non-null once the constructor has run, since the constructor calls initGson.
     */
    public final Gson getGson()
    {
    	return gson;
    }
    
    // ===============================================================
    
    public final CustomRequestQueue getNormalQueue()
    {
        // Rebuilds the queue if the static field is null; createQueue reuses the existing cookie
        // store and disk cache.
        if (null == normalQueue)
        {
        	normalQueue = createQueue(4);
        }
        
        return normalQueue;
    }

    /**
     * Cancels all requests in the normal queue that carry the given tag.
     */
    public static void cancelAll(Object tag)
    {
        // A no-op when the normal queue was never built; single-thread queue requests are never
        // cancelled here.
        if (null != normalQueue)
        {
            normalQueue.cancelAll(tag);
        }
    }
    
    // ===============================================================
    
    /**
     * 保存返回的报文到文件
     * 
     * @param path 保存路径，为空时按类型和时间生成
     * @param type 报文类型，为空时为json
     * @param result 报文内容
     * @return 保存的路径，报文为空时返回空串
     */
    public static String saveResponseXml(String path, String type, String result)
    {
        // Returns an empty string when there is nothing to save, without touching the disk.
        String savePath = "";
        if (StringUtils2.isEmpty(result))
        {
            return savePath;
        }
        
        if (StringUtils2.isEmpty(type))
        {
        	// Used only in the generated file name.
        	type = "json";
        }
        
        FileOutputStream fos = null;
        StringBuilder sb = null;
        try
        {
            if (!StringUtils2.isEmpty(path))
            {
                sb = new StringBuilder(path);
            }
            else
            {
                // The generated name follows the pattern json_<currentTimeMillis>.txt inside the
                // response cache directory, so calls a millisecond apart get different files.
                sb = new StringBuilder(StorageManager.getResponseCacheDir());
                sb.append(type).append("_").append(System.currentTimeMillis()).append(".txt");
            }
            
            File responseXmlFile = new File(sb.toString());
            if (!responseXmlFile.exists())
            {
                File file = responseXmlFile.getParentFile();
                if (!file.exists())
                {
                    // Missing parent directories are created before the file itself.
                    file.mkdirs();
                }
                
                responseXmlFile.createNewFile();
            }
            
            // FileOutputStream truncates an existing file, so a given path keeps only the latest
            // content.
            fos = new FileOutputStream(responseXmlFile);
            // getBytes() with no argument encodes with the platform default charset.
            fos.write(result.getBytes());
            NetworkLogger.logActionResponse(type, responseXmlFile);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // I/O failures write the same tracking event that reportSyncError and reportAsyncError
            // use.
            String code = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 7005);
            CMTrackLog trackLog = CMTrackLog.getInstance();
            NetworkConfig.getModuleName();
            trackLog.logErrorWithThrowable(
            		new TrackEvent(
                            "Service", code), null, e);
        }
        catch (Exception e)
        {
        	new StringBuilder("saveResponseXML, Exception:").append(e.getMessage());
        }
        catch (AssertionError ae)
        {
        	new StringBuilder("saveResponseXML, AssertionError:").append(ae.getMessage());
        }
        finally
        {
            // The stream is closed in every case, and a failed close is tracked like a failed
            // write.
            if (null != fos)
            {
                try
                {
                    fos.close();
                    fos = null;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    String code = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 7005);
                    CMTrackLog trackLog = CMTrackLog.getInstance();
                    NetworkConfig.getModuleName();
                    trackLog.logErrorWithThrowable(
                    		new TrackEvent(
                                    "Service", code), null, e);
                }
            }
        }
        
        // The built path is returned even when writing failed, so a non-empty result does not
        // prove the file exists.
        savePath = sb.toString();
        
        return savePath;
    }
    
    /**
     * 同步下载图片
     */
    public final boolean sendImageRequest(CommonHeaderPresenter presenter, DownloadCallback callback)
    {
        // Blocks until the image download ends. Returns true when a response other than 403 or 404
        // came back, and false otherwise.
        if (null == presenter)
        {
            return false;
        }
        
        Bundle extra = new Bundle();

        // getHeaders must be non-null, as it is read here and again when the request is built.
        String type = presenter.getHeaders().get("Action");

        // The request goes to the URL returned by Volley.getImageRequestURL, while extra and the
        // failure log keep the presenter's own content URL.
        String downloadUrl = Volley.getImageRequestURL(presenter.getContentURL());
        String zipUrl = "";
        
        RequestFuture<NetworkResponse> future = RequestFuture.newFuture();
        EntityBytesRequest imageRequest = new EntityBytesRequest(CommonHeaderPresenter.getDefaultFlag(), downloadUrl, 
                presenter.getHeaders(), future, future, buildRetryPolicy(presenter), zipUrl);
        
        // Goes through addToQueueWithFuture, so the presenter's tag, max age, if-none-match and
        // queue choice all apply.
        addToQueueWithFuture(future, imageRequest, presenter);
        
        extra.putString("downloadUrl", presenter.getContentURL());
        
        try
        {
            //调用get，如果还没有返回值那么当前线程会阻塞
            NetworkResponse networkResponse = future.get(); // can wait forever, as long as clients cancel requests on exit.
            
            // 403 and 404 become failures carrying that status; any other status that reaches
            // here, for example 500, goes to notifyDownloadSuccess.
            return (networkResponse.statusCode == 403 || networkResponse.statusCode == 404)  ? 
                    notifyDownloadFailure(type, callback, presenter.getCallback(), 
                            networkResponse.statusCode, new VolleyError(String.valueOf(networkResponse.statusCode)), extra, presenter.getContentURL()) : 
                    notifyDownloadSuccess(type, callback, presenter.getCallback(), 
                        networkResponse.statusCode, networkResponse, extra);
        }
        catch (InterruptedException e)
        {
        	// A failed wait is reported with parseInt(emptyText) as the status.
        	return notifyDownloadFailure(type, callback, presenter.getCallback(), 
                    StringUtils2.parseInt(emptyText), new VolleyError(e), extra, presenter.getContentURL());
        }
        catch (ExecutionException e)
        {
        	return notifyDownloadFailure(type, callback, presenter.getCallback(), 
                    StringUtils2.parseInt(emptyText), new VolleyError(e), extra, presenter.getContentURL());
        }
    }

    /**
     * 发起一个同步下载请求
     * 
     * @param type 下载类型
     * @param url url请求地址
     * @param header 请求头
     * @param callback 下载回调
     * @param method 请求方法
     * @param zipUrl 压缩包地址
     */
    public final boolean sendDownloadRequest(DownloadTypes.DownloadAction type,
            String url,
            Map<String, String> header,
            DownloadCallback callback,
            int method,
            String zipUrl)
    {
        // header must be non-null; its Action value names the request in the logs.
        String requestType = header.get("Action");
        
        RequestFuture<NetworkResponse> future = RequestFuture.newFuture();
        // 30000 ms timeout, 2 retries and a multiplier of 1, with no presenter to override them.
        EntityBytesRequest request = new EntityBytesRequest(method, url, header, future, future, 
                new DefaultRetryPolicy(30000, 2, 1f), zipUrl);
        // Conditional headers are switched off for this download.
        request.setIfNoneMatch(false);
        
        // Always uses the normal queue, bypassing addToQueue, so no tag or max age is set and
        // cancelAll(tag) cannot reach it through a presenter tag.
        future.setRequest(normalQueue.add(request));

        Bundle args = new Bundle();
        args.putString("downloadUrl", url);
        
        try
        {
            //调用get，如果还没有返回值那么当前线程会阻塞
            NetworkResponse networkResponse = future.get(); // can wait forever, as long as clients cancel requests on exit.
            
            // For 403 or 404 the status passed on is parseInt(emptyText), and the real code is
            // carried only as the error text. On success the callback gets a null extra, while
            // failures get args with downloadUrl.
            return (networkResponse.statusCode == 403 || networkResponse.statusCode == 404)  ? 
                    notifyDownloadFailure(requestType, callback, type, 
                            StringUtils2.parseInt(emptyText), new VolleyError(String.valueOf(networkResponse.statusCode)), args, url) : 
                    notifyDownloadSuccess(requestType, callback, type, 
                        networkResponse.statusCode, networkResponse, null);
        }
        catch (InterruptedException e)
        {
            return notifyDownloadFailure(requestType, callback, type, 
                    StringUtils2.parseInt(emptyText), new VolleyError(e), args, url);
        }
        catch (ExecutionException e)
        {
            return notifyDownloadFailure(requestType, callback, type, 
                    StringUtils2.parseInt(emptyText), new VolleyError(e), args, url);
        }
    }
    
    /**
     * Always returns true; the log entry is written only when a response exists.
     */
    private static boolean notifyDownloadSuccess(String type, DownloadCallback cb, 
            DownloadTypes.DownloadAction action, int status, NetworkResponse response, Bundle extra)
    {
        if (null != response)
        {
            NetworkLogger.logHttpError(type, "", status,"");
        }

        if (null != cb)
        {
            cb.onDownloadResponse(action, status, response, extra);
        }
        
        return true;
    }
    
    private boolean notifyDownloadFailure(String type, DownloadCallback cb, 
            DownloadTypes.DownloadAction action, int status, VolleyError error, Bundle extra, String url)
    {
        // Calls action.ordinal(), so action must be non-null.
        String errorMsg = "downloadType= " + action.ordinal() 
                + " url=" + url + " errorMsg= " + com.neusoft.track.a.d.a(error);
        
        // The performance event is recorded only when the logger returns true.
        if (NetworkLogger.logHttpError(type, "", status, errorMsg))
        {
            //定制统计
        	PerformanceTracker.trackEvent(context, 
        			"download_network_exception");
        }
        
        // 以下针对下载超时异常做特殊处理
        if (error.volleyErrorType == VolleyErrorType.CONNECTION_TIMEOUT_EXCEPTION)
        {
            // Connection timeouts on listen-book part downloads log a message under
            // serviceCode30001, and other actions get a tracking event with the 7004 offset code.
            if (action == DownloadTypes.DownloadAction.DOWNLOAD_PART_LISTENBOOK)
            {                
    			String platformErrorLog = "listen part download CONNECTION_TIMEOUT_EXCEPTION,statusCode=" + status;
                CMTrackLog.getInstance().logMessage(
                        ReturnCodes.serviceCode30001, platformErrorLog);
            }
            else
            {
                String code = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 7004);
                CMTrackLog trackLog = CMTrackLog.getInstance();
                NetworkConfig.getModuleName();
                trackLog.logErrorWithThrowable(
                        new TrackEvent(
                                "Service", code), null, error);
            }
        }
        else if (error.volleyErrorType == VolleyErrorType.SOKET_TIMEOUT_EXCEPTION)
        {
            // Socket timeouts are logged only for listen-book part downloads; other actions get no
            // extra log.
            if (action == DownloadTypes.DownloadAction.DOWNLOAD_PART_LISTENBOOK)
            {                
    			String platformErrorLog = "listen part download SOKET_TIMEOUT_EXCEPTION,statusCode=" + status;
                CMTrackLog.getInstance().logMessage(
                        ReturnCodes.serviceCode30001, platformErrorLog);
            }
        }
        
        if (null != cb)
        {
            cb.onDownloadError(action, status, error, extra);
        }
        
        // Always false, so download methods can return this call's value directly as their result.
        return false;
    }
        
    /**
     * 添加待异步发送的请求
     */
    public final void addPendingRequest(XmlPresenter presenter)
    {
        // Nulls and duplicates are kept; flushPendingRequests skips nulls but sends a duplicate
        // once per entry.
        if (null == pendingRequests)
        {
            pendingRequests = new ArrayList<XmlPresenter>();
        }
        
        pendingRequests.add(presenter);
    }
    
    /**
     * 添加待同步发送的请求
     */
    public final void addPendingDownload(XmlPresenter presenter)
    {
        if (null == pendingDownloads)
        {
            pendingRequests = new ArrayList<XmlPresenter>();
        }
        
        // Each entry blocks the flushing thread in turn, because flushPendingRequests sends these
        // one at a time through sendSyncRequest.
        pendingDownloads.add(presenter);
    }
    
    /**
     * 发送所有待发送的请求
     */
    public final void flushPendingRequests()
    {
        // Neither list is cleared, so a second flush sends every entry again. The asynchronous
        // entries are queued first, then each synchronous one blocks the calling thread until
        // done.
        XmlPresenter presenter = null;
        
        // 异步发送
        for (int i = 0; i < this.pendingRequests.size(); i++)
        {
            presenter = this.pendingRequests.get(i);
            
            if (null != presenter)
            {
                sendRequest(presenter.getRequestType(), presenter);
            }
        }
        
        // 同步发送
        for (int i = 0; i < this.pendingDownloads.size(); i++)
        {
            presenter = this.pendingDownloads.get(i);
            
            if (null != presenter)
            {
                sendSyncRequest(presenter.getRequestType(), presenter);
            }
        }
    }
    
	/**
	 * 发起一个同步下载请求
	 * 
	 * @param action 下载类型
	 * @param url url请求地址
	 * @param headers 请求头
	 * @return 网络响应，请求异常时为null
	 */
	public final NetworkResponse sendSyncDownload(
			DownloadTypes.DownloadAction action, String url,
			Map<String, String> headers) {
		// headers must be non-null; its Action value names the request in the logs.
		String type = headers.get("Action");
		RequestFuture<NetworkResponse> future = RequestFuture.newFuture();
		// GET
		EntityBytesRequest request = new EntityBytesRequest(
				0, url, headers, future, future,
				new DefaultRetryPolicy(30000, 2, 1f), "");
		// Method 0 is used as GET, with conditional headers switched off.
		request.setIfNoneMatch(false);

		// Queued directly on the normal queue, so getInstance must have run first.
		future.setRequest(normalQueue.add(request));

		NetworkResponse networkResponse = null;
		try {
			// 调用get，如果还没有返回值那么当前线程会阻塞
			networkResponse = future.get();

			// A 403 or 404 response is still returned to the caller after the failure is logged;
			// the caller has to check the status itself.
			if (networkResponse.statusCode == 403
					|| networkResponse.statusCode == 404) {
				notifyDownloadFailure(
						type,
						null,
						action,
						StringUtils2.parseInt(emptyText),
						new VolleyError(String
								.valueOf(networkResponse.statusCode)),
						null, url);
			} else {
				notifyDownloadSuccess(type, null, action,
						networkResponse.statusCode, networkResponse, null);
			}
		} catch (InterruptedException e) {
			// Interrupted and failed waits are both labelled CONNECTION_TIMEOUT_EXCEPTION, so
			// notifyDownloadFailure takes its connection-timeout branch for them. networkResponse
			// stays null in that case.
			notifyDownloadFailure(type, null, action,
					StringUtils2.parseInt(emptyText), new VolleyError(
							VolleyErrorType.CONNECTION_TIMEOUT_EXCEPTION, null,
							e), null, url);
		} catch (ExecutionException e) {
			notifyDownloadFailure(type, null, action,
					StringUtils2.parseInt(emptyText), new VolleyError(
							VolleyErrorType.CONNECTION_TIMEOUT_EXCEPTION, null,
							e), null, url);
		}

		// Null after a failed wait, otherwise the response, whatever its status code.
		return networkResponse;
	}
	
}
