/*
 * Uploads a file as a multipart POST to one of two collector endpoints through the shared Volley
 * queue. Each send method builds the URL from the endpoint, which a system property can redirect,
 * plus a token from the auth manager. It then attaches the file under the part name "upload" and
 * queues the request with the default retry policy. Results arrive later through a listener pair
 * that reduces them to an integer for the callback. Exceptions while building or queueing report
 * -1 at once.
 */
package com.neusoft.track.upload2;

import com.neusoft.track.upload.AuthManager;
import com.neusoft.track.upload.LogUploader.UploadCallback;
import com.neusoft.track.util.Logger;

import java.io.File;

import org.apache.http.entity.mime.content.FileBody;

public final class CacheUploader {

	private static final String POST_URL = "https://collector.example:7443/alllog.datacollector.web/execute.action?token=";

	private static final String POST_USERINFO_URL = "https://collector.example:18443/alllog.statisticanalyser.web/logUpload/fileUpload?token=";
	/**
	 * Uploads the cache file; the result is reported through the callback.
	 * 
	 * @param cacheFilePath
	 * @return always false
	 */
	public static boolean sendCacheFile(String cacheFilePath, UploadCallback uploadCallBack) {
		Logger.debug("TAG", "POST_URL: " + POST_URL);
		try {
			String url = endpoint(POST_URL) + AuthManager.getInstance().getLogToken();
			MultipartRequest request = new MultipartRequest(url,
					new UploadListener(uploadCallBack), new UploadErrorListener(
							uploadCallBack));
			File file = null;
			// A null or empty path sends the request with no file part rather than failing.
			if (cacheFilePath != null && !cacheFilePath.isEmpty())
				file = new File(cacheFilePath);
			if (file != null) {
				request.multipartEntity
						.addPart("upload", new FileBody(file));
			}
			request.setRetryPolicy(RequestManager.defaultRetryPolicy);
			// If RequestManager.init was never called, getInstance returns null and the resulting
			// exception reaches the catch below, which reports -1.
			RequestManager.getInstance().addRequest(request);

		} catch (Exception e) {
			e.printStackTrace();
			uploadCallBack.onResult(-1);
			Logger.info("TrackBase", "send cache file failed! exception : "
					+ e.toString());
		}

		return false;
	}
	
	
	
	
	/**
	 * Same flow as sendCacheFile, but with the user-info endpoint and token, and with listeners
	 * that also check the code in the response body.
	 */
	public static boolean sendUserInfoFile(String cacheFilePath, UploadCallback uploadCallBack) {
		Logger.debug("TAG", "POST_USERINFO_URL: " + POST_USERINFO_URL);
		try {
			String url = endpoint(POST_USERINFO_URL) + AuthManager.getInstance().getUserInfoToken();
			MultipartRequest request = new MultipartRequest(url,
					new UserInfoListener(uploadCallBack), new UserInfoErrorListener(
							uploadCallBack));
			File file = null;
			if (cacheFilePath != null && !cacheFilePath.isEmpty())
				file = new File(cacheFilePath);
			if (file != null) {
				request.multipartEntity
						.addPart("upload", new FileBody(file));
			}
			request.setRetryPolicy(RequestManager.defaultRetryPolicy);
			RequestManager.getInstance().addRequest(request);

		} catch (Exception e) {
			e.printStackTrace();
			uploadCallBack.onResult(-1);
			Logger.info("TrackBase", "send cache file failed! exception : "
					+ e.toString());
		}

		return false;
	}
	

	/**
	 * The collector address; when the system property "reader.server" (host:port) is set, the
	 * request goes to that host instead, with the same path and query.
	 */
	static String endpoint(String url) {
		String server = System.getProperty(com.obletec.utils.AppConfig.SERVER_PROPERTY);
		if (server == null || server.length() == 0) {
			return url;
		}
		int start = url.indexOf("://");
		int path = start < 0 ? -1 : url.indexOf('/', start + 3);
		String base = server.startsWith("http") ? server : "http://" + server;
		return path < 0 ? base : base + url.substring(path);
	}
}
