/*
 * Holds currentUrl, a mutable address that starts null, and re-exports two ReturnCodes values
 * under server-facing names.
 */
package com.obletec.config;

public final class ServerConfig {

	public static String currentUrl = null;

	/** 业务事件码前缀 (ReturnCodes.LOG_PREFIX) */
	public static final String SERVICE_URL = com.obletec.utils.ReturnCodes.LOG_PREFIX;

	/** 请求类型编号的起点 (ReturnCodes.rangeStart1) */
	public static final int REQUEST_TYPE_BASE = com.obletec.utils.ReturnCodes.rangeStart1;
}
