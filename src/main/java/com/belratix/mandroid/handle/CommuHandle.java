/*
 * Performs HTTP GET requests through one lazily created, shared HttpClient and returns the
 * response body as text. getHttpClient builds the client on first use with a thread-safe
 * connection manager so concurrent callers can share it. sendRequest returns the trimmed body only
 * for status 200 and returns null otherwise.
 */
package com.belratix.mandroid.handle;

import com.belratix.mandroid.TObject;
import com.belratix.mandroid.tools.DebugLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 数据传送服务.
 * 
 */
public class CommuHandle extends TObject {

	/**
	 * Timeouts in milliseconds: 1 s to obtain a pooled connection, 15 s to connect and 30 s
	 * waiting for data.
	 */
	private static int connPoolTimeout = 1000;
	private static int connectTimeout = 15000;
	private static int socketTimeout = 30000;
	private static HttpClient httpClient = null;

	/**
	 * http连接
	 */
	private synchronized static HttpClient getHttpClient() {
		if (httpClient == null) {
			BasicHttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpProtocolParams.setUseExpectContinue(params, true);

			ConnManagerParams.setTimeout(params, connPoolTimeout);
			HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
			HttpConnectionParams.setSoTimeout(params, socketTimeout);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			// Both plain http on port 80 and https on port 443 are registered, so either URL
			// scheme works.
			schemeRegistry.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));

			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					params, schemeRegistry);

			httpClient = new DefaultHttpClient(conMgr, params);
		}
		return httpClient;
	}

	public static String sendRequest(String url) {
		int httpstatus = 0;
		HttpGet httpGet = null;
		StringBuilder sb = null;
		BufferedReader br = null;
		String line = null;

		try {
			HttpClient httpclient = getHttpClient();
			sb = new StringBuilder();
			httpGet = new HttpGet(url);
			HttpResponse response = null;
			if (httpclient != null) {
				response = httpclient.execute(httpGet);
			}
			// If execute never returned a response, the status stays 0 and the request counts as
			// failed.
			if (response != null) {
				httpstatus = response.getStatusLine().getStatusCode();
			}
			if (httpstatus == 200) {
				br = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent(), HTTP.UTF_8), 16384); // 16k
				// Lines are appended without separators, so a body "a\nb" becomes "ab"; the result
				// is then trimmed.
				line = br.readLine();
				while (line != null) {
					sb.append(line);
					line = br.readLine();
				}
				// The request is aborted on both the success and the failure path, so its
				// connection does not stay tied to it.
				httpGet.abort();
				return sb.toString().trim();
			} else {
				DebugLog.log("sendRequest 发送http状态码错误:" + httpstatus);
				httpGet.abort();
				return null;
			}
		} catch (Throwable e) {
			DebugLog.log("sendRequest 发送http异常", e);
			// 请求对象可能尚未创建
			if (httpGet != null)
				httpGet.abort();
		} finally {
			// Runs on every path and logs the status, which is 0 when no response arrived, along
			// with the body gathered so far, which is empty for non-200 responses.
			DebugLog.log("httpstatus:" + httpstatus + ",url:" + url
					+ ",content:" + sb.toString().trim());
		}
		return null;
	}

}
