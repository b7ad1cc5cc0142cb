/*
 * Queues HTTP GET and POST requests and runs them one at a time on a single background thread,
 * saving each gunzipped response body to a temp file and then messaging the requesting activity.
 * Post and Get append a CM_HttpClientParam to the shared CM_HttpClientParamQueue under mMutexLock
 * and start the worker if none is running. run() drains the queue: POSTs go through sendXmlFile to
 * sendPostRequest, GETs through sendGetRequest, and a successful send is followed by getContent.
 * The proxy type read at construction decides the target host and the headers each request
 * carries. Instance() rebuilds the shared client only when a network-change flag is set.
 */
package com.renvilia.reader.midlayer;

import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.common.ResponseErrorCodeDef;
import com.renvilia.reader.ui.common.StringUtil;
import com.renvilia.reader.wlan.CM_Wlan;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CM_HttpClient implements Runnable, CM_MessageDef {
	public static boolean connected = false;
	private DefaultHttpClient http_client;
	/**
	 * Response of the latest send; getContent and checkPlatformUpgrade read this field, so they
	 * must run on the worker before the next send replaces it.
	 */
	private HttpResponse http_response;
	/**
	 * Set by init() from the proxy type and passed to execute, because the queued request URIs are
	 * only paths starting with "/obletec".
	 */
	private HttpHost http_host;
	private HttpParams http_params;
	/**
	 * Kept as a field so run() can abort the connection after the body has been read.
	 */
	private HttpPost post;
	private HttpGet httpGet;

	/**
	 * One worker thread for all instances; null means no worker is running, and start() creates
	 * one only in that case.
	 */
	private static Thread HttpThread = null;
	/**
	 * Instance handed out by Instance(); initBasic resets it to null, so a constructor call alone
	 * does not publish it.
	 */
	private static CM_HttpClient self_;

	private String mAuthName;
	private String mAuth;
	private String mHost;
	private int mPort;
	private String mHostAndPort;

	private CM_ConstDef.CM_ProxyType mProxyType;
	/**
	 * POST bodies keyed by the request id as text; a later request with the same id replaces the
	 * stored body.
	 */
	private Map<String, byte[]> mDataMap = null;
	/**
	 * Guards the queue between Post/Get and the worker's empty check, and run() clears HttpThread
	 * while still holding it, so a request queued as the worker finishes is either taken by the
	 * loop or makes start() launch a new thread.
	 */
	private Lock mMutexLock;
	private int mRequest;
	private static final boolean FOR_TEST = true;
	private static final String Tag = "CM_HttpClient";
	private static final boolean DEBUG = false;

	/**
	 * initBasic must run first: it picks the proxy type and fills mHost, mPort and mHostAndPort,
	 * which init() then turns into http_host.
	 */
	public CM_HttpClient () {
		initBasic();
		init();
	}

	/**
	 * Unknown proxy types fall back to the mobile WAP settings.
	 */
	private boolean initBasic() {
		http_client = null;
		http_response = null;
		http_host = null;
		http_params = null;
		self_ = null;

		mProxyType = CM_Utility.getProxyType();
		mMutexLock = new ReentrantLock();

		if (mDataMap == null) {
			mDataMap = new HashMap<String, byte[]>();
		}

		switch (mProxyType) {
		case PROXY_NEU:
			initNetWorkForNeu();
			break;

		case PROXY_MOBILE_WAP:
			initNetWorkForMobileWap();
			break;

		case PROXY_WIFI:
			initNetWorkForWIFI();
			break;

		case PROXY_NET:
			initNetWorkForCMNET();
			break;

		case PROXY_NONE:
			initNetWorkForNone();
			break;

		default:
			initNetWorkForMobileWap();
			break;
		}
		return true;
	}

	/**
	 * Socket and connect timeouts are both 12000 ms. WIFI and NET connect straight to the service
	 * address; the other modes connect to the proxy host and port and carry the service address in
	 * a Host header.
	 */
	private boolean init() {

		http_params = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(http_params, 12000);
		HttpConnectionParams.setConnectionTimeout(http_params, 12000);
		http_client = new DefaultHttpClient(http_params);
		switch(mProxyType) {
		case PROXY_WIFI:
			setHost(mHostAndPort);
			break;

		case PROXY_NET:
			setHost(mHostAndPort);
			break;

		case PROXY_NEU:
		case PROXY_MOBILE_WAP:
		case PROXY_NONE:
		default:
			setHost(mHost, mPort);
			break;
		}
		return true;
	}

	private void initNetWorkForNeu() {
		mAuthName = "PROXY_USER:PROXY_PASSWORD";
		// Sent later as " Basic " plus this Base64 text in the Proxy-Authorization header.
		mAuth = CM_Base64.encode(mAuthName.getBytes(), 0, mAuthName.length());

		mHost = "proxy.example";

		mPort = 8080;

		mHostAndPort = CM_Utility.getServiceAddress();
	}

	private void initNetWorkForMobileWap() {
		mAuthName = null;
		mAuth = null;
		mHost = CM_Utility.httpAPNHOST;
		mPort = CM_Utility.httpAPNPort;

		mHostAndPort = CM_Utility.getServiceAddress();
	}

	private void initNetWorkForWIFI() {
		mAuthName = null;
		mAuth = null;
		mHost = null;
		// The port is unused here: init() takes the port from mHostAndPort for this mode.
		mPort = -1;

		mHostAndPort = CM_Utility.getServiceAddress();
	}

	private void initNetWorkForCMNET() {
		mAuthName = null;
		mAuth = null;
		mHost = null;
		mPort = -1;
		mHostAndPort = CM_Utility.getServiceAddress();
	}

	private void initNetWorkForNone() {
		mAuthName = null;
		mAuth = null;

		mHost = "203.0.113.10";

		mPort = 28080;

		// mHostAndPort stays null here; init() uses mHost and mPort for this mode, and the send
		// methods add no Host header for it.
		mHostAndPort = null;
	}


	/**
	 * After this, Instance() returns null until the network-change flag is set again.
	 */
	public static void destroy() {
		if (self_ != null) {
			self_.destroySelf();
		}
	}

	private boolean destroySelf() {
		stop();
		self_ = null;
		return true;
	}

	/**
	 * Creates a new client only when CM_Utility's network-change flag is set, clearing the flag;
	 * otherwise returns the existing one, which is null if none was made yet or destroy() ran.
	 */
	public static CM_HttpClient Instance() {
		if (CM_Utility.NETWORK_ACCESS_CHANGED_HTTPCLIENT) {
			CM_Utility.NETWORK_ACCESS_CHANGED_HTTPCLIENT = false;
			self_ = new CM_HttpClient();
		}
		return self_;
	}

	/**
	 * Called by Post and Get while they hold mMutexLock.
	 */
	private void start() {
		if (HttpThread == null) {
			HttpThread = new Thread(this);
			HttpThread.start();
		}
	}

	private void stop() {
		if ( null != HttpThread) {
			HttpThread.interrupt();
			HttpThread = null;
		}
	}

	@Override
	public void run() {
		// The lock is held only while checking and taking from the queue and is released during
		// network work, so Post and Get can keep queuing.
		mMutexLock.lock();
		while (!CM_HttpClientParamQueue.Instance().isEmpty()) {

			CM_HttpClientParam param = CM_HttpClientParamQueue.Instance().getParam();
			mMutexLock.unlock();

			// 判断是否存入文件中
			if (!CM_Utility.isFileExist(param.request, param.catalogId) || !param.isPageCache) {

				if (param.isPost) {
					if (sendXmlFile(param.xml, param.method,
							param.action, param.request)) {
						getContent(param.request, param.catalogId, param.activity);
					}
					if(post != null) {
						// Aborting after the body has been read frees the connection for the next
						// request on the shared DefaultHttpClient.
						post.abort();
					}
				}
				else {
					httpGet = new HttpGet(param.method);
					if (sendGetRequest(httpGet, param.action, param.request)) {
						getContent(param.request, param.catalogId, param.activity);
					}
					if(httpGet != null) {
						httpGet.abort();
					}
				}
			}
			// Sent for every queued item, fetched, cached or failed; the result code stored by the
			// send methods tells the receiver what happened.
			CM_Utility.sendMessage(param.request, CM_ConstDef.CM_FeedBack.CM_HTTPCLIENT_HANDLED.ordinal(), param.activity, param.catalogId);
			mMutexLock.lock();
		}
		// The queue is empty: HttpThread is cleared while the lock is still held, so the next Post
		// or Get sees no worker and starts a new one.
		stop();
		mMutexLock.unlock();
	}

	/**
	 * Prefixes method with "/obletec" to form the path, queues a POST and makes sure the worker
	 * runs; it returns true once the item is queued, before any network traffic.
	 */
	public boolean Post(int request, String method, CM_XMLBuilder xml, CM_ActivityList activity,
			boolean isPageCache, String catalogId) {
		mMutexLock.lock();

		String action = CM_Utility.getAction(request);
		String postMethod = "/obletec" + method;
		CM_HttpClientParamQueue.Instance().appendParam(
				new CM_HttpClientParam(true, request, postMethod, xml, action, activity, isPageCache, catalogId));

		CM_Utility.getAction(request);

		mRequest = request;
		start();
		mMutexLock.unlock();
		return true;
	}


	/**
	 * Non-cached form: isPageCache is false, so run() always fetches from the network.
	 */
	public boolean Post(int request, String method, CM_XMLBuilder xml, CM_ActivityList activity) {
		return Post(request, method, xml, activity, false, null);
	}

	public boolean Get(int request, String method, CM_ActivityList activity,
			boolean isPageCache, String catalogId) {
		mMutexLock.lock();

		String action = CM_Utility.getAction(request);
		String getMethod = "/obletec" + method;
		CM_HttpClientParamQueue.Instance().appendParam(
				new CM_HttpClientParam(false, request, getMethod, null, action, activity, isPageCache, catalogId));

		CM_Utility.getAction(request);

		mRequest = request;
		start();
		mMutexLock.unlock();
		return true;
	}

	public boolean Get(int request, String method, CM_ActivityList activity) {
		return Get(request, method, activity, false, null);
	}

	/**
	 * Returns false when nothing was received (no network, login-mode mismatch, or three failed
	 * attempts), storing "-2" or "-1" as the result; returns true once a response arrives, even if
	 * its headers cannot be read.
	 */
	private boolean sendGetRequest(HttpGet get, String action, int request) {

		// WIFI skips the general availability check; only the login-mode check applies to it.
		if (!CM_Utility.isNetworkAaviable() && mProxyType != CM_ConstDef.CM_ProxyType.PROXY_WIFI) {
			NLog.e(Tag, "Network Availalbe is false");
			CM_Utility.putResponeResult(request, "-2");
			return false;
		}

		if (!CM_Wlan.isNetworkStateMatchingLoginMode()) {
			CM_Utility.putResponeResult(request, "-1");
			return false;
		}

		switch (mProxyType) {

		case PROXY_WIFI: {
			if (CM_Utility.getCookie() != null) {
				get.addHeader("Cookie", CM_Utility.getCookie());
			}
			get.addHeader("x-obletec-msisdn", CM_Utility.getLoginPhoneNumber());
			get.addHeader("x-up-bear-type", "WLAN");
			get.addHeader("x-obletec-login-type", "3");
		}
		break;

		case PROXY_NEU: {
			get.addHeader("Proxy-Authorization", new StringBuilder(" Basic ").append(mAuth).toString());
			get.addHeader("Host", mHostAndPort);
		}
		break;

		// This case has no break after its block, so the WAP-login headers below also belong to it
		// and the case ends at the next break.
		case PROXY_MOBILE_WAP: {
			get.addHeader("Host", mHostAndPort);
		}


		    //chanage wap login
			if(CM_Utility.getChangeToWapLoginFlag()){
	        get.addHeader("x-obletec-msisdn", CM_Utility.getLoginPhoneNumber());
	        get.addHeader("x-obletec-login-type", "3");
			}

		break;

		case PROXY_NET: {
			if (CM_Utility.getCookie() != null) {
				get.addHeader("Cookie", CM_Utility.getCookie());
			}
			get.addHeader("x-obletec-msisdn", CM_Utility.getLoginPhoneNumber());
			get.addHeader("x-up-bear-type", "CMNET");
			get.addHeader("x-obletec-login-type", "3");
        }
		break;

		case PROXY_NONE:
			break;

		default: {
			get.addHeader("Host", mHostAndPort);
		}
		break;
		}

		// The value is version/resolution/password; only the first two parts are logged.
		get.addHeader("Client-Agent", new StringBuilder(String.valueOf(CM_Utility.getClientVersion()))
		.append("/")
		.append(CM_Utility.getResolution())
		.append("/")
		.append(CM_Utility.getPassword()).toString());

		NLog.e(Tag, "Client-Agent : " + CM_Utility.getClientVersion() + "/" + CM_Utility.getResolution());

		get.addHeader("user-id", CM_Utility.getUserID());

		get.addHeader("APIVersion", "1.0.0");
		get.addHeader("Action", action);
		get.addHeader("encoding-type", "gzip");
		get.addHeader("ClientHash", CM_Utility.buildClientHash());
		// 若发送失败，最多尝试三次
		int tryNum = 3;
		while (true) {
			if (!CM_Wlan.isNetworkStateMatchingLoginMode()) {
				CM_Utility.putResponeResult(request, "-1");
				return false;
			}
			try {
				if (http_host == null) {
					http_response = http_client.execute(get);
				} else {
					http_response = http_client.execute(http_host, get);
				}
				break;
			} catch (Exception e1) {
				NLog.e(Tag, new StringBuilder("sendGetRequest failed, error : ").append(e1.toString()).toString());
				tryNum--;

				if (tryNum == 0) {
					CM_Utility.putResponeResult(request, "-1");
					return false;
				}
				try {
					Thread.sleep(4000);
				} catch (Exception e) {
					NLog.e(Tag, new StringBuilder("Thread sleep error : ").append(e.toString()).toString());
				}
			}
		}
		try {

			// A missing result-code or TimeStamp header throws into the catch below, which
			// overwrites the result with "-1" while the method still returns true.
			String resultCode = http_response.getFirstHeader("result-code").getValue();
			CM_Utility.putResponeResult(request, resultCode);

			// 保存时间戳
			String time = http_response.getFirstHeader("TimeStamp").getValue();
			CM_Utility.putResponeTime(request, time);

			if (mProxyType == CM_ConstDef.CM_ProxyType.PROXY_WIFI || mProxyType == CM_ConstDef.CM_ProxyType.PROXY_NET) {
				Header header = http_response.getFirstHeader("Set-Cookie");
				if (header != null) {
					String cookie = header.getValue();
					if (cookie != null) {
						String sessionID = cookie;
						// Keeps the text before the first ";", so "SID=abc; Path=/" becomes
						// "SID=abc"; a value lacking either "=" or ";" leaves the stored cookie
						// unchanged.
						int start = sessionID.indexOf("=");
						int last = sessionID.indexOf(";");
						if (start != -1 && last != -1) {
							String finalCookie = sessionID.substring(0, last).trim();
							CM_Utility.setCookie(finalCookie);
						}
					}
				}
			}
			checkPlatformUpgrade(resultCode);
		} catch (Exception e) {
			NLog.e(Tag, new StringBuilder("get result-code error : ").append(e.toString()).toString());
			CM_Utility.putResponeResult(request, "-1");
		}

		return true;
	}

	private boolean sendPostRequest(HttpPost post, String action, int request) {

		if (!CM_Utility.isNetworkAaviable() && mProxyType != CM_ConstDef.CM_ProxyType.PROXY_WIFI) {
			NLog.e(Tag, "Network Availalbe is false");
			CM_Utility.putResponeResult(request, "-2");
			return false;
		}

		if (!CM_Wlan.isNetworkStateMatchingLoginMode()) {
			CM_Utility.putResponeResult(request, "-1");
			return false;
		}

		switch (mProxyType) {

		case PROXY_WIFI: {
			// Requests 90, 1 and 94 are sent without the stored cookie.
			if (request != 90 && request != 1 && request != 94) {
				if (CM_Utility.getCookie() != null) {
					post.addHeader("Cookie", CM_Utility.getCookie());
				}
			}

			post.addHeader("x-obletec-msisdn", CM_Utility.getLoginPhoneNumber());
			post.addHeader("x-up-bear-type", "WLAN");
			post.addHeader("x-obletec-login-type", "3");
        }
		break;

		case PROXY_NEU: {
			post.addHeader("Proxy-Authorization", new StringBuilder(" Basic ").append(mAuth).toString());
			post.addHeader("Host", mHostAndPort);
        }
		break;

		case PROXY_MOBILE_WAP: {
			post.addHeader("Host", mHostAndPort);

		   //chanage wap login
			if(CM_Utility.getChangeToWapLoginFlag()){
	        post.addHeader("x-obletec-msisdn", CM_Utility.getLoginPhoneNumber());
	        post.addHeader("x-obletec-login-type", "3");
			}
        }
		break;

		case PROXY_NET: {
			if (request != 90 && request != 1 && request != 94) {
				if (CM_Utility.getCookie() != null) {
					post.addHeader("Cookie", CM_Utility.getCookie());
				}
			}

			post.addHeader("x-obletec-msisdn", CM_Utility.getLoginPhoneNumber());
			post.addHeader("x-up-bear-type", "CMNET");
			post.addHeader("x-obletec-login-type", "3");
        }
		break;

		case PROXY_NONE:
			break;

		default: {
			post.addHeader("Host", mHostAndPort);
		}
        break;
		}

		post.addHeader("Client-Agent", new StringBuilder(String.valueOf(CM_Utility.getClientVersion())).append("/").append(CM_Utility.getResolution())
		.append("/").append(CM_Utility.getPassword()).toString());

		NLog.e(Tag, "Client-Agent : " + CM_Utility.getClientVersion() + "/" + CM_Utility.getResolution());

		// Request 1 is sent without a user-id header.
		if (request != 1) {
			post.addHeader("user-id", CM_Utility.getUserID());
		}

		post.addHeader("APIVersion", "1.0.0");
		post.addHeader("Content-Type", "application/xml");
		post.addHeader("Action", action);
		post.addHeader("encoding-type", "gzip");
		post.addHeader("ClientHash", CM_Utility.buildClientHash());

		// 若发送失败，最多尝试三次
		int tryNum = 3;
		while (true) {
			if (!CM_Wlan.isNetworkStateMatchingLoginMode()) {
				CM_Utility.putResponeResult(request, "-1");
				return false;
			}

			// The entity is rebuilt on each attempt because a ByteArrayInputStream body is
			// consumed by a send and cannot be replayed.
			setPostEntity(request, post);
			try {
				if (http_host == null) {
					http_response = http_client.execute(post);
				} else {
					http_response = http_client.execute(http_host, post);
				}
				break;
			} catch (Exception e1) {
				NLog.e(Tag, new StringBuilder("sendPostRequest failed , error : ").append(e1.toString()).toString());
				tryNum--;

				if (tryNum == 0) {
					CM_Utility.putResponeResult(request, "-1");
					return false;
				}

				try {
					Thread.sleep(4000);
				} catch (Exception e) {
					NLog.e(Tag, new StringBuilder("Thread sleep error : ").append(e.toString()).toString());
				}
			}
		}
		try {

			String resultCode = http_response.getFirstHeader("result-code").getValue();
			CM_Utility.putResponeResult(request, resultCode);

			// 保存时间戳
			String time = http_response.getFirstHeader("TimeStamp").getValue();
			CM_Utility.putResponeTime(request, time);
			if (mProxyType == CM_ConstDef.CM_ProxyType.PROXY_WIFI || mProxyType == CM_ConstDef.CM_ProxyType.PROXY_NET) {
				Header header = http_response.getFirstHeader("Set-Cookie");
				if (header != null) {
					String cookie = header.getValue();
					if (cookie != null) {
						String sessionID = cookie;
						int start = sessionID.indexOf("=");
						int last = sessionID.indexOf(";");
						if (start != -1 && last != -1) {
							String finalCookie = sessionID.substring(0, last).trim();
							CM_Utility.setCookie(finalCookie);
						}
					}
				}
			}
			checkPlatformUpgrade(resultCode);

		} catch (Exception e) {
			NLog.e(Tag, new StringBuilder("get result-code error : ").append(e.toString()).toString());
			CM_Utility.putResponeResult(request, "-1");
		}
		return true;
	}

	private boolean setHost(String host, int port) {
		http_host = new HttpHost(host, port);
		return true;
	}

	/**
	 * Splits at the last ":", so "host:8080" gives host "host" and port 8080; a non-numeric port
	 * throws NumberFormatException; without ":" HttpHost uses its default port.
	 */
	private boolean setHost(String host) {
		int indexPort = host.lastIndexOf(":");
		if (indexPort != -1) {
			String hostName = host.substring(0, indexPort);
			int port = java.lang.Integer.valueOf(host.substring(indexPort + 1)).intValue();
			http_host = new HttpHost(hostName, port);
		} else {
			http_host = new HttpHost(host);
		}
		return true;
	}

	/**
	 * The body is read as gzip and written to the temp path plus "<action>_<catalogId>", replacing
	 * any earlier file. Errors are only logged, so a partial or empty file can remain while run()
	 * still reports the request handled.
	 */
	private void getContent(int request, String catalogId, CM_ActivityList activity) {
		InputStream in = null;
		try {
			in = http_response.getEntity().getContent();
		} catch (Exception e) {
			NLog.e(Tag, new StringBuilder("getContent error is ").append(e.toString()).toString());
		}

		try {
			InputStream gzin = new GZIPInputStream(in);

			String paths = CM_Utility.getTempPath();

			File temp = new File(paths);
			if(!temp.exists()){
				temp.mkdirs();
			}
			// A null catalogId gives a file name ending in "_null", the same name each time for
			// that action.
			paths += CM_Utility.getAction(request) + "_" + catalogId;
			File filelog = new File(paths);
			if(filelog.exists()){
				filelog.delete();
			}
			filelog.createNewFile();
			CM_Utility.clearCacheFile();
			FileOutputStream out = new FileOutputStream(filelog, true);
			byte byteTemp[] = new byte[8192];

			int nTotal = 0;
			int nTempLen = 0;
			do {
				try {
					nTempLen = gzin.read(byteTemp);
					nTotal += nTempLen;
					if (nTempLen >= 0) {
						out.write(byteTemp, 0, nTempLen);
					} 
				} catch (Exception e3) {
					NLog.e(Tag, new StringBuilder("write log file error : ").append(e3.toString()).toString());
					// A read or write error ends the loop by forcing the end-of-stream value.
					nTempLen = -1;
				}

			} while(nTempLen >= 0);
			out.close();
			gzin.close();
		} catch (Exception e) {
			NLog.e(Tag, new StringBuilder("get data error : ").append(e.toString()).toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					NLog.e(Tag, new StringBuilder("close stream error : ").append(e.toString()).toString());
				}
			}
		}
	}

	/**
	 * Clears any body stored earlier for this request id; if xml is null or encoding fails, the
	 * entry stays absent and setPostEntity sends an empty body.
	 */
	private boolean sendXmlFile(CM_XMLBuilder xml, String method, String action, int request)
	{
		// 创建新的HttpPost对象
		post = new HttpPost(method);
		mDataMap.remove(String.valueOf(request));
		if (xml != null) {
			try {
				byte[] data = xml.toString().getBytes("utf-8");
				addData(request, data);
			} catch (Exception e) {
				NLog.e(Tag, new StringBuilder("set xml encode error : ").append(e.toString()).toString());
			}
		}
		return sendPostRequest(post, action, request);
	}

	public CM_ConstDef.CM_ProxyType getProxyType () {
		return mProxyType;
	}

	private void addData(int request, byte[] data) {
		mDataMap.put(String.valueOf(request), data);
	}

	private byte[] getData(int request) {
		return mDataMap.get(String.valueOf(request));
	}

	private void setPostEntity(int request, HttpPost post) {
		byte[] data = getData(request);
		if (data == null) {
			data = new byte[0];
		}
		BasicHttpEntity entity = new BasicHttpEntity();
		entity.setContent(new ByteArrayInputStream(data));
		post.setEntity(entity);
		// Content length comes from the stored bytes, so 120 bytes of UTF-8 XML give
		// Content-Length 120, and no stored data gives 0.
		entity.setContentLength(data.length);
	}
	
	/**
	 * Only for result code "7070": the Base64-decoded x-result-msg text goes to
	 * ResponseErrorCodeDef.UPPLATFORM_UPGRADE_MSG; a missing header, a decode failure or empty
	 * text leaves the previous message in place.
	 */
	private void checkPlatformUpgrade(String resultCode) {
		if ("7070".equals(resultCode)) {
			Header header = http_response.getFirstHeader("x-result-msg");
			if (header != null) {
				String resultMsg = null;
				try {
					resultMsg = new String(CM_Base64.decode(header.getValue()));
				} catch (Exception e) {
					NLog.d(Tag, "decode resultMsg err");
				}
				if (!StringUtil.isNullOrEmpty(resultMsg)) {
					ResponseErrorCodeDef.UPPLATFORM_UPGRADE_MSG = resultMsg;
				}
			}
		}
	}
}
