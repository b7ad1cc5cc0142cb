/*
 * Integer status codes that the share and receive paths report through ResultCallback, plus the
 * lowest target-app version code the senders accept.
 */
package com.dallavan.codes;

public final class ResultCodes {

	public static int RESULT_OK = 40001;
	public static int RESULT_PENDING = 40002;
	public static int ERROR_NOT_INSTALLED = 40003;
	public static int ERROR_NOT_SUPPORTED = 40007;
	
	public static int ERROR_INVALID_REQUEST = 40004;
	public static int ERROR_BUSY = 40008;
	
	public static int ERROR_SESSION_EXPIRED = 44003;
	public static int ERROR_AUTH_FAILED = 44004;
	public static int ERROR_EMPTY_TARGET = 44005;
	public static int ERROR_INVALID_TARGET = 44006;
	public static int ERROR_FILE_MISSING = 44007;
	
	public static int ERROR_INVALID_URL = 44008; //http 地址不合法
	/**
	 * ShareSender also reports this code for a blank icon URL, so a blank link and a blank icon
	 * URL cannot be told apart by code.
	 */
	public static int ERROR_EMPTY_URL = 44009; //http 地址为空
	public static int ERROR_INVALID_ICON_URL = 44010; //icon图标地址不合法
	
	public static int ERROR_QUOTA_EXCEEDED = 44011;
	/**
	 * StatusReceiver sends only this code to onWarning; every other code except RESULT_OK goes to
	 * onError.
	 */
	public static int WARNING_PARTIAL = 44012;

	public static int ERROR_TITLE_TOO_LONG = 44013; //标题超长
	public static int ERROR_TEXT_TOO_LONG = 44014;  //内容超长
	
	/**
	 * Compared with the target package's versionCode before every share; any lower value ends the
	 * share with ERROR_VERSION_TOO_LOW.
	 */
	public static int MIN_VERSION_CODE = 2017053101; //最小的version Code
	public static int ERROR_VERSION_TOO_LOW = 40005; //客户端版本过低
	public static int ERROR_SIGNATURE_MISMATCH = 40006; //签名不匹配
	
	public static int ERROR_NETWORK_UNAVAILABLE = 44015; //无网络连接
}
