/*
 * Base for service requests that build an XML entity, send it over HTTP with retries, and map the
 * result-code header to a next operation. It then caches and parses the response and hands the
 * parsed result back through an AIDL callback. The constructor fixes the connect and APN
 * operations and takes a proxy-type snapshot. init must be called before process. process runs
 * buildRequest, header building, prepare, send, checkResponseCode, caching and parsing, then
 * answers the client unless authentication is needed. requestType, keepConnection, contentType and
 * cachePath are read during processing but are not assigned here. Requests order by priority
 * through compareTo.
 */
package com.renvilia.reader.service.request;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.renvilia.reader.service.aidl.BlockParcel;
import com.renvilia.reader.service.aidl.Request;
import com.renvilia.reader.service.aidl.iCallback;
import com.renvilia.reader.service.block.parser.Dom4jParser;
import com.renvilia.reader.service.constant.BaseRequestConst$ContentType;
import com.renvilia.reader.service.constant.BaseRequestConst$NextOperation;
import com.renvilia.reader.service.http.HttpUtils;
import com.renvilia.reader.service.http.connect.CM_HttpConnectFactory;
import com.renvilia.reader.service.http.iinterface.CM_ProxyType;
import com.renvilia.reader.service.http.iinterface.ICM_ApnOperation;
import com.renvilia.reader.service.http.iinterface.ICM_HttpConnectOperation;
import com.renvilia.reader.service.http.iinterface.ICM_HttpConnectOperation$CM_HttpRequestType;
import com.renvilia.reader.service.http.iinterface.ICM_HttpConnectOperation$CM_PostEntityType;
import com.renvilia.reader.service.util.GsonUtil;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.service.util.ReaderUtil;
import com.renvilia.reader.ui.common.StringUtil;
import com.renvilia.reader.service.wlan.CM_Wlan2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.conn.ConnectTimeoutException;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

public abstract class BaseRequest implements
        Comparable {

    /**
     * 业务请求地址
     */
    protected String requestUrl;

    /**
     * 请求报文
     */
    protected String requestEntity;

    /**
     * 用于发送http请求
     */
    protected ICM_HttpConnectOperation connectOperation;
    protected ICM_ApnOperation apnOperation;

    /**
     * 用于将处理结果回传给客户端
     */
    protected iCallback callback;

    /**
     * 对请求的封装
     */
    protected Request request;

    /**
     * Header信息
     */
    protected Map requestHeaders;

    /**
     * 请求参数
     */
    protected Map requestParams;

    /**
     * 解析缓存的结果
     */
    protected Map parsedResult;

    /**
     * http请求类型
     */
    protected ICM_HttpConnectOperation$CM_HttpRequestType requestType;
    /**
     * Snapshot taken once in the constructor; the Set-Cookie check in checkResponseCode uses it.
     */
    protected CM_ProxyType proxyType;

    /**
     * 用于解析缓存的Xml
     */
    protected String cachePath;

    /**
     * 是否为长连接
     */
    protected Boolean keepConnection;

    /**
     * request 的后续操作表示
     */
    protected BaseRequestConst$NextOperation nextOperation;

    /**
     * Filled by addAttachedHeaderInfo from the resetPwd request parameter.
     */
    protected boolean resetPwd;

    /**
     * 内容的类型 如普通内容、压缩文件等
     */
    protected BaseRequestConst$ContentType contentType;

    /**
     * 用于通知主service,需要进行用户鉴权认证
     */
    protected Handler handler;

    /**
     * 对象锁,用于同步
     */
    private Lock lock = new ReentrantLock();

    /**
     * 最近一次发送请求是否出错
     */
    private boolean requestFailed;

    /**
     * 请求的优先级,等于3表示: 正常优先级
     */
    protected int priority;

    /**
     * 构造函数
     */
    public BaseRequest() {
		connectOperation = CM_HttpConnectFactory.createConnectOperation();
    	apnOperation = CM_HttpConnectFactory.getApnOperation(HttpUtils.getAppContext());
    	// The proxy type is refreshed before it is read, so each new request reflects the network
    	// at creation time.
    	apnOperation.refreshProxyType();
    	proxyType = apnOperation.getProxyType();
        
        priority = 3; 

        // Publishes this request's proxy type globally through HttpUtils, overwriting whatever an
        // earlier request set.
        HttpUtils.setProxyType(proxyType);
    }

    /**
     * 初始化操作
     */
    public void init(Request request, iCallback callback, Handler handler) {
        this.request = request;
        // process dereferences request and requestParams, so init has to run first.
        this.requestParams = this.request.getParams();
        this.callback = callback;
        this.handler = handler;
        this.priority = 3; // 默认请求的优先级为中级
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(Object another) {
        // A higher priority compares greater. Priorities 5 vs 3 give 1, 3 vs 3 give 0, and 2 vs 3
        // give -1. The argument must be a BaseRequest or the cast fails.
        int result = -1;
        if (this.priority > ((BaseRequest) another).priority) {
            result = 1;
        } else if (this.priority >= ((BaseRequest) another).priority
                && this.priority == ((BaseRequest) another).priority) {
            result = 0;
        } else if (this.priority < ((BaseRequest) another).priority) {
            result = -1;
        }
        return result;
    }

    /**
     * 具体的解析
     * 
     * @return 返回处理的结果
     */
    public final BaseRequestConst$NextOperation process() {
        // NEED_CACHE is the starting value; checkResponseCode recomputes it from the response
        // header.
        nextOperation = BaseRequestConst$NextOperation.NEED_CACHE;

        NLog.verbose("newnet", "ProcessRequest.#nextAction: "
                + nextOperation.name());

        try {
            // 构造出跟各个接口相关的Url地址
            requestUrl = HttpUtils.buildPortalUrl();
            NLog.info("newnet", "buildRequest.mRequest_Url: "
                    + requestUrl);

            // 构造带有业务属性的请求报文
            buildRequest();

            // 构造通用的请求头
            requestHeaders = HttpUtils.buildRequestHeaders();

            addAttachedHeaderInfo();// 添加业务相关的头信息

            // 发送请求之前的前处理
            prepare();

            // 发送具体的请求
            sendRequestToServer();
            // requestFailed is true only when the last retry ended with a non-timeout exception;
            // the IOException lands in the catch below.
            if (requestFailed) {
                throw new IOException("send request failed");
            }

            // 根据应答的状态码确定后续操作
            checkResponseCode();

            // 将返回的信息进行缓存
            if (nextOperation == BaseRequestConst$NextOperation.NEED_CACHE) {
                String actionName = request.getAction();
                String resultCode = connectOperation.getHeader("result-code");
                // hash is the same action string and serves as the key for the error message and
                // the multipart content.
                String hash = request.getAction();
                // 缓存结果码
                HttpUtils.saveResponseResult(actionName,
                        resultCode);

                // 缓存时间戳
                HttpUtils.saveResponseTime(actionName,
                        connectOperation.getHeader("TimeStamp"));

                // 输出文件大小
                NLog.debug(TAG, "BaseRequest contentLength="
                        + connectOperation.getHeader("Content-Length"));

                HttpUtils.setResponseErrorMessage(resultCode, hash);

                // Any other content type writes no cache here, but the XML at cachePath is still
                // parsed below.
                switch (contentType) {
                case GET_CONTENT:
                    HttpUtils.saveGzipContent(connectOperation
                            .getInputStream(), actionName, cachePath);
                    break;
                case GET_PART_CONTENT:
                    HttpUtils
                            .parseMultipartResponse(connectOperation
                                    .getInputStream(), connectOperation
                                    .getHeader("Content-Type"), hash);
                    break;
                default:
                    break;
                }

                // 解析内容
                long nStart = System.currentTimeMillis();
                NLog.debug(TAG, "BaseRequest before parseCachedXml="
                        + nStart);
                parsedResult = parseCachedXml(cachePath);

                // 处理结束
                onCached();
            }
        } catch (InterruptedException e) {
            HttpUtils.saveResponseResult(request.getAction(), "-1");
        } catch (IOException e) {
            HttpUtils.saveResponseResult(request.getAction(), "-1");
        } catch (DocumentException e) {
            HttpUtils.saveResponseResult(request.getAction(), "-1");
        } finally {
            // 用于清除本次请求在Header里加入的相关信息
            requestHeaders.clear();
        }

        NLog.debug(TAG, "ProcessRequest m_nextOperation="
                + nextOperation);
        // For NEED_AUTHENTICATE the client gets no answer from this call; the caller acts on the
        // returned value.
        if (nextOperation != BaseRequestConst$NextOperation.NEED_AUTHENTICATE) {
            try {
                sendResponseToClient();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        return nextOperation;
    }

    /**
     * Headers and the XML entity are set before sending; the authenticate4 action also calls
     * authenticate before the send.
     */
    private void sendRequestToServer() throws InterruptedException {
        NLog.verbose("newnet", "sendRequestToServer");
        requestFailed = false;
        connectOperation.setHeaders(requestHeaders);
        connectOperation.setPostEntity(
                ICM_HttpConnectOperation$CM_PostEntityType.APPLICATION_XML, requestEntity);
        NLog.verbose("newnet", "Request_Entity: "
                + requestEntity);
        if ("authenticate4".equals(request.getAction())) {// 判断是否为建立连接的请求
            connectOperation.authenticate();
            NLog.info("zhangsan", "BaseRequest authenticate4 result is true");
        } else {
            NLog.info("zhangsan", "BaseRequest authenticate4 judge result is false");
        }

        // 最多尝试3次,超时后等待4秒再重试
        int tryTimes = 3;
        // Trace: tryTimes 3. A timeout stores -1, sleeps 4 s and decrements the count, and success
        // breaks at once. Three timeouts end the loop with requestFailed still false after about
        // 12 s of sleeping. Other exceptions set requestFailed and retry without a pause, and a
        // later success clears it again. An interrupt during a sleep propagates to process.
        while (tryTimes > 0) {
            try {
                NLog.info(TAG, "ProxyType is "
                        + proxyType);
                connectOperation.sendRequest(requestUrl, requestType,
                        keepConnection);
                requestFailed = false;
                break;
            } catch (SocketTimeoutException e) {
                NLog.info("newnet",
                        "sendRequestToServer SocketTimeoutException");
                HttpUtils.saveResponseResult(request.getAction(), "-1");
                e.printStackTrace();
                Thread.sleep(4 * 1000);
            } catch (ConnectTimeoutException e) {
                NLog.info("newnet",
                        "sendRequestToServer ConnectTimeoutException");
                HttpUtils.saveResponseResult(request.getAction(), "-1");
                e.printStackTrace();
                Thread.sleep(4 * 1000);
            } catch (Exception e) {
                requestFailed = true;
                e.printStackTrace();
            }

            tryTimes--;
        }
    }

    /**
     * Maps result-code: 0 → cache; -2 → resend; 9002 and 9003 → disable login and authenticate;
     * 9004 → go ahead and store the counter header as the SIM type; 7071 → authenticate without
     * disabling login. A missing or empty header and any other code keep NEED_CACHE.
     */
    private void checkResponseCode() {
        nextOperation = BaseRequestConst$NextOperation.NEED_CACHE;
        String errorCode = connectOperation.getHeader("result-code");
        NLog.debug(TAG, "checkResponseCode errorCode="
                + errorCode);

        if (!StringUtil.isEmpty(errorCode)) {
            switch (Integer.parseInt(errorCode)) {
            case 0:
                nextOperation = BaseRequestConst$NextOperation.NEED_CACHE;
                break;
            case -2:
                nextOperation = BaseRequestConst$NextOperation.NEED_RESEND;
                break;
            case 9002:
                HttpUtils.disableLogin();
                nextOperation = BaseRequestConst$NextOperation.NEED_AUTHENTICATE;
                break;
            case 9003:
                HttpUtils.disableLogin();
                nextOperation = BaseRequestConst$NextOperation.NEED_AUTHENTICATE;
                break;
            case 9004:
                nextOperation = BaseRequestConst$NextOperation.NEED_GO_AHEAD;
                CM_Wlan2.simType = Integer.valueOf(connectOperation
                        .getHeader("x-obletec-counter"));

                break;
            case 7071:
                nextOperation = BaseRequestConst$NextOperation.NEED_AUTHENTICATE;
                break;
            default:
                break;
            }
        }

        NLog.debug(TAG, "checkResponseCode m_nextOperation="
                + nextOperation);
        
	        // 设置获取cookie信息
	        if (proxyType == CM_ProxyType.PROXY_WIFI
	                || proxyType == CM_ProxyType.PROXY_MOBILE_NET
	                || proxyType == CM_ProxyType.PROXY_MOBILE_WAP) {
	            String cookieTmp = connectOperation.getHeader("Set-Cookie");
	            if (cookieTmp != null) {
	                int start = cookieTmp.indexOf("=");
	                int end = cookieTmp.indexOf(";");
	                if (!(start == -1 || end == -1)) {
	                    cookieTmp = cookieTmp.substring(0, end).trim();
	                    HttpUtils.setCookie(cookieTmp);
	                    NLog.debug(TAG, "BaseRequest finalCookie="
	                            + cookieTmp);
	                }
	            }
	        }
    }

    /**
     * 发送请求之前的一些前处理操作
     */
    public abstract void prepare();

    /**
     * 构造具体业务的Url地址
     */
    public abstract void buildRequest();

    /**
     * 添加与具体业务相关的头信息:Action和ClientHash
     */
    protected void addAttachedHeaderInfo() {
        // A missing key gives false; otherwise Boolean.parseBoolean applies, so only "true" in any
        // letter case gives true.
        resetPwd = (requestParams.get("resetPwd")) == null ? false : Boolean
                .parseBoolean((String) requestParams.get("resetPwd"));
        requestHeaders.put("Action", this.request.getAction());

        // ClientHash carries the auth token built by HttpUtils for every request.
        String strAuthInfo = HttpUtils.buildAuthToken();
        NLog.info("HttpUtils", strAuthInfo);
        requestHeaders.put("ClientHash", strAuthInfo);
        NLog
                .info("zhangsan",
                        "BaseRequest addAttachedHeaderInfo method "
                                + ",clientHash is " + strAuthInfo);
    }

    private void sendResponseToClient() throws FileNotFoundException {
        NLog.debug(TAG, "sendResponseToClient in");
        String message = null;
        // 返回结果,被序列化成了Json
        BlockParcel blockParcel = null;
        
        // The result code comes from the value HttpUtils stored for this action, including -1
        // stored on failure.
        String resultCode = HttpUtils.readResponseResult(request.getAction());

            // A 9004 result, or no parsed result, sends an empty message; otherwise the parsed map
            // is sent as JSON.
            if (!resultCode.equalsIgnoreCase("9004") && parsedResult != null) {
                message = GsonUtil.toJson(parsedResult);
            } else {
                // 第一个参数要为""，不能为null
                message = "";
            }

        blockParcel = new BlockParcel(message);
        try {
            if (callback != null) {
                callback.completed(blockParcel, resultCode);
            } else {
                NLog.debug(TAG, "not call miCallback_callback");
            }
        } catch (RemoteException ex) {

        }

        NLog.debug("", "sendResponseToClient leave");
    }

    public void onCached() {
    }

    /**
     * 解析从Xml中读取出的缓存信息
     */
    private Map parseCachedXml(String cachePath) throws DocumentException, IOException {
        // The file name comes from the action and cachePath. A missing file leaves document null,
        // and that null is passed on to Dom4jParser.
        String actionName = ReaderUtil.buildCachedFilename(this.request
                .getAction(), cachePath);
        Document document = null;
        SAXReader saxReader = new SAXReader();
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(actionName));
            document = saxReader.read(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return Dom4jParser.parseDocument(document);
    }

    public final Request getRequest() {
        return this.request;
    }

    /**
     * 通知主service,需要重新进行用户鉴权
     */
    public final void informReauthenticate() {
        NLog.info("newnet",
                "informMainServiceToReauthenticate.");

        // Message code 0 asks the main service to authenticate again; a null handler only logs.
        Message msg = new Message();
        msg.what = 0;

        if (handler == null) {
            NLog.debug(TAG, "mHandler_BaseRequest is null");
        } else {
            NLog.debug(TAG, "mHandler_BaseRequest is not null");
            handler.sendMessage(msg);
        }
    }

    /** 日志标签 */
    private static final String TAG = "BaseRequest";

}
