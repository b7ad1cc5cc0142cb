/*
 * Sends one HTTP GET or POST at a time through an Apache DefaultHttpClient and keeps the last
 * response for reading. A caller sets headers and a post body, then calls sendRequest().
 * sendRequest() refreshes the proxy type through ICM_ApnOperation, picks a proxy route host,
 * builds the request, sets timeouts, adds fixed and caller headers, executes it and stores the
 * response that getContent2() and getHeader() read. Headers, body and target host and port are
 * cleared after every send, so each applies to one request only. One cookie store persists across
 * sends until clearCookies().
 */
package com.renvilia.reader.service.http.connect;

import android.net.Uri;
import android.util.Log;

import com.renvilia.reader.service.http.HttpUtils;
import com.renvilia.reader.service.http.iinterface.CM_ProxyType;
import com.renvilia.reader.service.http.iinterface.ICM_ApnOperation;
import com.renvilia.reader.service.http.iinterface.ICM_HttpConnectOperation;
import com.renvilia.reader.ui.NLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URI;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class CM_ClientManager {
	/**
	 * Read once, when the class is loaded.
	 */
	private static final String localHost = HttpUtils.getProxyServerIp();

	private ICM_ApnOperation apnOperation;

	private ICM_HttpConnectOperation.CM_HttpRequestType requestType;

	private ICM_HttpConnectOperation.CM_PostEntityType postEntityType;

	private CM_ProxyType proxyType;

	private DefaultHttpClient httpClient;

	private HttpGet getRequest;

	private HttpPost postRequest;

	private Map headers;

	/**
	 * With targetHost null and targetPort 0, sendRequest() routes through
	 * HttpUtils.getProxyServerIp() on port 80; both fields are reset after each send.
	 */
	private String targetHost;

	private int targetPort;

	private Object postBody;

	private HttpResponse response;

	/**
	 * Zero means initParams() uses 12000 ms; the same rule applies to readTimeout.
	 */
	private int connectTimeout = 0;

	private int readTimeout = 0;

	/**
	 * Selects whether applyHeaders() adds the proxy-dependent and fixed headers; caller headers
	 * from setHeaders() are added either way.
	 */
	private boolean addHeaders;

	private HttpParams connectionParams;

	private HttpHost targetHttpHost;
	
	/**
	 * Carries the cookie store into every execute(), so cookies set by one response go out with
	 * later requests from this manager.
	 */
	private HttpContext httpContext;
	
	private Uri requestUri;
	
	private CookieStore cookieStore;

	public CM_ClientManager() {
		this.httpClient = new DefaultHttpClient();
		// Comes from CM_HttpConnectFactory, so every manager shares the CM_ApnFacade singleton.
		this.apnOperation = CM_HttpConnectFactory.getApnOperation(HttpUtils
				.getAppContext());
		this.cookieStore = new BasicCookieStore();
		this.httpContext = new BasicHttpContext();
		httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
	}
	
	/**
	 * Dumps the method, URI, headers, protocol version, route proxy and local address at trace
	 * level. The Client-Agent value is printed as *** because applyHeaders() builds it from the
	 * client identity, screen resolution and app secret.
	 */
	private static void logRequest(String logTag, HttpRequest request) {
		NLog.trace(logTag, "Print Reques ###");
		NLog.trace(logTag, "Print Reques RequestLine_Method : "
				+ request.getRequestLine().getMethod());
		NLog.trace(logTag, "Print Reques RequestLine_Uri : "
				+ request.getRequestLine().getUri());
		Header[] headers = request.getAllHeaders();
		for (Header header : headers) {
			NLog.trace(logTag, "Print Reques header Name : " + header.getName() + " : "
					+ ("Client-Agent".equalsIgnoreCase(header.getName()) ? "***" : header.getValue()));
		}
		NLog.trace(logTag, "Print Reques ProtocolVersion : "
				+ request.getProtocolVersion());
		HttpParams params = request.getParams();
		if (params != null) {
			HttpHost proxy = (HttpHost) params
					.getParameter(ConnRoutePNames.DEFAULT_PROXY);
			InetAddress local = ConnRouteParams.getLocalAddress(params);
			NLog.trace(logTag, "Print Reques " + ConnRoutePNames.DEFAULT_PROXY+" : " + (proxy == null ? "none" : proxy.toHostString()));
			NLog.trace(logTag, "Print Reques " + ConnRoutePNames.LOCAL_ADDRESS+" : " + (local == null ? "none" : local.toString()));
		}
		NLog.trace(logTag, "###");
	}
	
	/**
	 * Writes the same kind of dump for a response at warning level; any exception while reading it
	 * is caught, so logging never fails the request.
	 */
	private static void logResponse(String logTag, HttpResponse response) {
		Log.w(logTag, "Print response ###");
		try {
			Header[] headers = response.getAllHeaders();
			for (Header header : headers) {
				Log.w(logTag, "Print response header Name : " + header.getName() + " : " + header.getValue());
			}
			Log.w(logTag, "Print response ProtocolVersion : " + response.getProtocolVersion());
			HttpParams params = response.getParams();
			if (params != null) {
				HttpHost proxy = (HttpHost) params.getParameter(ConnRoutePNames.DEFAULT_PROXY);
				InetAddress local = ConnRouteParams.getLocalAddress(params);
				Log.w(logTag, "Print response " + ConnRoutePNames.DEFAULT_PROXY + " : " + (proxy == null?"none":proxy.toHostString()));
				Log.w(logTag, "Print response " + ConnRoutePNames.LOCAL_ADDRESS + " : " + (local == null?"none":local.toString()));
			}
			Log.w(logTag, "Print response StatusLine : " + response.getStatusLine().toString());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(logTag, "Print response error.");
		}
		Log.w(logTag, "###");
	}

	/**
	 * Keys and values must be Strings because of the casts. addHeader() appends, so a key that
	 * matches a fixed header such as Content-Type produces two headers.
	 */
	private void addHeaders(Map headers2) {
		for (String key : (Set<String>) headers2.keySet()) {
			String value = (String) headers2.get(key);
			// requestType must already be set, as sendRequest() does; case 1 is GET and case 2 is
			// POST.
			switch (CM_ClientManager.getRequestTypeIndexes()[this.requestType
					.ordinal()]) {
			case 1:
				getRequest.addHeader(key, value);
				break;
			case 2:
				NLog.debug("jdoe", "CM_ClientManager setHeaders method key is "
						+ key);
				postRequest.addHeader(key, value);
			}
		}
	}

	/**
	 * @方法名称:applyHeaders
	 * @方法描述:设置请求头
	 * 
	 */
	private void applyHeaders() {
		// Both branches write to the request that sendRequest() just created. Example: proxy type
		// PROXY_WIFI maps to 3 in getProxyTypeIndexes(), so an x-up-bear-type header of WLAN is
		// added before the fixed headers.
		switch (CM_ClientManager.getRequestTypeIndexes()[this.requestType
				.ordinal()]) {
		case 1:
			if (addHeaders) {
			  switch (CM_ClientManager.getProxyTypeIndexes()[this.proxyType.ordinal()]) {
          case 1:
            getRequest.addHeader("Host", "10.0.0.172");
            break;
          case 2:
            getRequest.addHeader("x-up-bear-type", "CMNET");
            break;
          case 3:
            getRequest.addHeader("x-up-bear-type", "WLAN");
            break;
          // PROXY_NONE adds a Host header only when the proxy server IP equals this exact literal.
          case 6: 
            if(HttpUtils.getProxyServerIp().equals("10.0.0.200")){
              getRequest.addHeader("Host", HttpUtils.getProxyServerIp());
            }
            break;
          default:
            break;
				}
				getRequest.addHeader("Client-Agent", HttpUtils
						.getClientIdentity()
						+ "/" + HttpUtils.getScreenResolution()
						+ "/" + HttpUtils.getAppSecret());
				getRequest.addHeader("APIVersion", "1.0.0");
				
				getRequest.addHeader("Content-Type", "application/xml");
                getRequest.addHeader("encoding-type", "gzip");
			}
			if (headers != null) {
				addHeaders(headers);
			}
			break;
		case 2:
			if (addHeaders) {
				HttpUtils.getCookie();
				// Unlike the GET branch, this switch has no case for PROXY_MOBILE_WAP, so no Host
				// header is added for POST.
				switch (CM_ClientManager.getProxyTypeIndexes()[this.proxyType
						.ordinal()]) {
				case 2:
					postRequest.addHeader("x-up-bear-type", "CMNET");
					break;
				case 3:
					postRequest.addHeader("x-up-bear-type",
							"WLAN");
					break;
				case 6:
					if(HttpUtils.getProxyServerIp().equals("10.0.0.200")){
              postRequest.addHeader("Host", HttpUtils.getProxyServerIp());
            }
					break;
				}
				postRequest.addHeader("Client-Agent", HttpUtils
						.getClientIdentity()
						+ "/"
						+ HttpUtils.getScreenResolution()
						+ "/" + HttpUtils.getAppSecret());
				postRequest.addHeader("APIVersion", "1.0.0");
				
				postRequest.addHeader("Content-Type", "application/xml");
				postRequest.addHeader("encoding-type", "gzip");
			}
			if (headers != null) {
				addHeaders(headers);
			}
		}
	}

	/**
	 * @方法名称:initParams
	 * @方法描述:初始化参数
	 * 
	 */
	private void initParams() {
		// A fresh parameter set replaces the client's parameters on every send. Example:
		// connectTimeout 0 and readTimeout 5000 give a 12000 ms connect timeout and a 5000 ms
		// socket timeout.
		connectionParams = new BasicHttpParams();
		if (connectTimeout != 0) {
			HttpConnectionParams
					.setConnectionTimeout(connectionParams, connectTimeout);
		} else {
			HttpConnectionParams.setConnectionTimeout(connectionParams, 12000);
		}
		if (readTimeout != 0) {
			HttpConnectionParams.setSoTimeout(connectionParams, readTimeout);
		} else {
			HttpConnectionParams.setSoTimeout(connectionParams, 12000);
		}
		httpClient.setParams(connectionParams);
	}

	/**
	 * @方法名称:retryApnConnect
	 * @方法描述:APN失败时,尝试重连三次
	 * 
	 */
	private boolean retryApnConnect() {
		// Calls isNetworkAvailable() up to three times with no delay and stops at the first true;
		// sendRequest() calls it only for PROXY_MULTI_APN and continues whatever it returns.
		boolean isAvaliable = false;
		for (int i = 0; i < 3; i++) {
			isAvaliable = apnOperation.isNetworkAvailable();
			if (isAvaliable) {
				break;
			}
		}
		return isAvaliable;
	}

	/**
	 * @方法名称:getContent2
	 * @方法描述:获得响应的流对象
	 * @return InputStream
	 */
	public final InputStream getContent2() {
		// Returns null when there is no stored response or reading the entity throws; both
		// exceptions are swallowed.
		InputStream inputstream = null;
		if (response != null) {
			try {
				inputstream = response.getEntity().getContent();
			} catch (IllegalStateException e) {
			} catch (IOException e) {
			}
		}

		return inputstream;
	}

	/**
	 * @方法名称:getHeader
	 * @方法描述:根据key获得响应的头信息
	 * @return String
	 */
	public final String getHeader(String key) {
		// Returns the value of the first header with this name in the last response, or null if
		// there is no such header or no response.
		String value = null;
		if (response != null && response.getFirstHeader(key) != null) {
			value = response.getFirstHeader(key).getValue();
		}
		return value;
	}

	/**
	 * @方法名称:sendRequest
	 * @方法描述:发送http请求的方法
	 * @param requestType
	 * @param url
	 * @param addHeaders
	 */
	public final void sendRequest(
			ICM_HttpConnectOperation.CM_HttpRequestType requestType, String url,
			boolean addHeaders) {
		NLog.debug("CM_ClientManager", "request url = " + url);
		this.requestUri = Uri.parse(url);
		// disconnect() refreshes the proxy type, so the next line reads the type for the current
		// network.
		apnOperation.disconnect();
		this.proxyType = apnOperation.getProxyType();
		this.addHeaders = addHeaders;
		
		this.requestType = requestType;
		
		// Example: with no target set, the route host is the proxy server IP on port 80; it is
		// used only as the proxy route for PROXY_MOBILE_WAP and PROXY_MULTI_APN.
		if (targetHost == null && targetPort == 0) {
			targetHttpHost = new HttpHost(HttpUtils.getProxyServerIp(), 80);
		} else {
			targetHttpHost = new HttpHost(targetHost, targetPort);
		}
		// Clearing first means a failed execute leaves response null, so getContent2() returns
		// null instead of the previous body.
		if (response != null) {
			response = null;
		}
		if (proxyType == CM_ProxyType.PROXY_MULTI_APN) {
			retryApnConnect();
		}
		switch (CM_ClientManager.getRequestTypeIndexes()[this.requestType
				.ordinal()]) {
		case 1: /* HTTP_GET */
			// A previous GET that was not already aborted is aborted before the field is replaced.
			if (getRequest != null && !getRequest.isAborted()) {
				getRequest.abort();
				getRequest.setURI(URI.create(url));
			}
			getRequest = new HttpGet(url);
			// applyHeaders() must run after the new HttpGet is assigned, since it adds headers to
			// getRequest.
			initParams();
			applyHeaders();
			if (proxyType == CM_ProxyType.PROXY_MOBILE_WAP
					|| proxyType == CM_ProxyType.PROXY_MULTI_APN) {
				// For the two proxy types that route through targetHttpHost, sets the route proxy
				// on this request's parameters and calls HttpUtils.enableUserPermission().
				getRequest.getParams().setParameter("http.route.default-proxy",
						targetHttpHost);
				HttpUtils.enableUserPermission();
			}

			try {
        if (getRequest == null) {
            NLog.info("CM_ClientManager","mHttpGet is NULL "
						+ Thread.currentThread().getName());
        }
		NLog.info("CM_ClientManager","Send Request of the thread is "
						+ Thread.currentThread().getName());
				logRequest("newnet", getRequest);
				// Protocol and IO exceptions are logged and leave response null.
				response = httpClient.execute(getRequest, httpContext);
				logResponse("newnet", response);
			} catch (ClientProtocolException e) {
				NLog.debug("CM_ClientManager",
						"sendGetRequest method exception message is "
								+ e.toString());
			} catch (IOException e) {
				NLog.debug("CM_ClientManager",
						"sendGetRequest method exception message is "
								+ e.toString());
			}
			break;
		case 2: /* HTTP_POST */
			if (postRequest != null && !postRequest.isAborted()) {
				postRequest.abort();
				postRequest.setURI(URI.create(url));
			}

			postRequest = new HttpPost(url);
			initParams();
			applyHeaders();

			// The body's toString() is encoded with the platform default charset into a byte
			// entity; postEntityType is stored but not read here.
			if (postBody != null) {
				NLog.debug("CM_ClientManager", postBody.toString());
				byte[] data = postBody.toString().getBytes();
				ByteArrayEntity array = new ByteArrayEntity(data);
				postRequest.setEntity(array);
			}
			if (proxyType == CM_ProxyType.PROXY_MOBILE_WAP
					|| proxyType == CM_ProxyType.PROXY_MULTI_APN) {
				postRequest.getParams().setParameter(
						"http.route.default-proxy", targetHttpHost);
				HttpUtils.enableUserPermission();
			}
			try {
				logRequest("newnet", postRequest);
				response = httpClient.execute(postRequest, httpContext);
				logResponse("newnet", response);
				NLog.debug("CM_ClientManager", "send request success");
			} catch (ClientProtocolException e) {
				NLog.debug("CM_ClientManager",
						"sendPostRequest method exception message is " + e.toString());
			} catch (IOException e) {
				NLog.debug("CM_ClientManager",
						"sendPostRequest method exception message is " + e.toString());
			}
			break;
		}
		// Reset so that the headers, body and target of this send never carry into the next one.
		this.headers = null;
		postBody = null;
		targetHost = null;
		targetPort = 0;
	}

	/**
	 * @方法名称:setPostEntity
	 * @方法描述:设置发送的请求体
	 * @param type
	 * @param postBody
	 */
	public final void setPostEntity(
			ICM_HttpConnectOperation.CM_PostEntityType type, Object postBody) {
		this.postEntityType = type;
		this.postBody = postBody;
	}

	/**
	 * @方法名称:setHeaders
	 * @方法描述:设置请求头
	 * @param headers2
	 */
	public final void setHeaders(Map headers2) {
		this.headers = headers2;
	}
	public final void clearCookies(){
		cookieStore.clear();
	}

	/**
	 * Maps each proxy type to the case number used in the switches above.
	 * @return the proxyTypeIndexes
	 */
	static private int[] getProxyTypeIndexes() {
		// Built lazily and cached. Example: the slot at PROXY_WIFI's ordinal holds 3, which the
		// switches treat as the WiFi case; any constant not listed stays 0 and matches no case.
		if (proxyTypeIndexes == null) {
			int[] values = new int[CM_ProxyType.values().length];
			values[CM_ProxyType.PROXY_MOBILE_WAP.ordinal()] = 1;
			values[CM_ProxyType.PROXY_MOBILE_NET.ordinal()] = 2;
			values[CM_ProxyType.PROXY_WIFI.ordinal()] = 3;
			values[CM_ProxyType.PROXY_MULTI_APN.ordinal()] = 4;
			values[CM_ProxyType.PROXY_NET.ordinal()] = 5;
			values[CM_ProxyType.PROXY_NONE.ordinal()] = 6;
			proxyTypeIndexes = values;
		}
		return proxyTypeIndexes;
	}

	/**
	 * Maps each request type to the case number used in the switches above.
	 * @return the requestTypeIndexes
	 */
	static private int[] getRequestTypeIndexes() {
		// GET maps to 1 and POST to 2; other request types stay 0, and then no branch runs in
		// sendRequest() or applyHeaders().
		if (requestTypeIndexes == null) {
			int[] values = new int[ICM_HttpConnectOperation.CM_HttpRequestType.values().length];
			values[ICM_HttpConnectOperation.CM_HttpRequestType.HTTP_GET.ordinal()] = 1;
			values[ICM_HttpConnectOperation.CM_HttpRequestType.HTTP_POST.ordinal()] = 2;
			requestTypeIndexes = values;
		}
		return requestTypeIndexes;
	}

	static private int[] proxyTypeIndexes = null;
	
	static private int[] requestTypeIndexes = null;
}
