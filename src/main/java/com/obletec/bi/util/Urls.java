package com.obletec.bi.util;

public final class Urls {
	public static final String baseUrl = "http://stats.example:8080";

	public static final String clientUrl = baseUrl + "/etl/client";
	public static final String uploadUrl = baseUrl
			+ "/etl/client/upload_statistics_file.do";
}
