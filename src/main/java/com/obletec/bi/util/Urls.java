/*
 * Holds the statistics server addresses. getUploadUrl uses the server named by a system property
 * if that value is non-empty, and otherwise returns the fixed upload address.
 */
package com.obletec.bi.util;

public final class Urls {
	public static final String baseUrl = "http://stats.example:8080";

	public static final String clientUrl = baseUrl + "/etl/client";
	public static final String uploadUrl = baseUrl
			+ "/etl/client/upload_statistics_file.do";

	/** 上传地址; 设置了系统属性 "reader.server" 时指向该主机. */
	public static String getUploadUrl() {
		String server = System.getProperty(com.obletec.utils.AppConfig.SERVER_PROPERTY);
		if (server != null && server.length() > 0) {
			return (server.startsWith("http") ? server : "http://" + server)
					+ "/etl/client/upload_statistics_file.do";
		}
		return uploadUrl;
	}
}
