/*
 * Holds HTTP response status codes as strings: "0" means success, and the rest name specific
 * failures such as a full favorites list, a duplicate subscription or an expired session.
 */
package com.renvilia.reader.ui.common;

/**
 * 细化HTTP返回信息
 *
 * 
 */
public class ResponseErrorCodeDef {
	//请求成功失败状态码
	public final static String REQUEST_STATUS_SUCCESS = "0";
	//以下为网络请求错误状态码
	public final static String DUPLICATE_RECORDS = "2017";
	public final static String FAVORITE_OUTMAX = "7018"; //收藏条数满
	public final static String BOOKMARK_OUTMAX = "3125"; //规则下载书签条数超限制
	public final static String ADD_Y_AND_QUERY_N = "3109"; //不存在的资源，添加到收藏，返回错误码3109
	
	public final static String REGISTER_ERROR     = "4003";  //用户注册失败
	public final static String SUBSCRIBE_ERROR    = "2016";  //用户订阅失败
	public final static String DUPLICATE_SUBSCRIBE_ERROR = "2022";  //重复订阅错误
	
	//异常状态码
	public final static String SESSION_TIMEOUT   = "7071"; // session过期
	public final static String UPPLATFORM_UPGRADE_CODE = "7070"; //upplatform更新
	/**
	 * Unlike the codes above it is not final, so it starts null and can be assigned at run time.
	 */
	public static String UPPLATFORM_UPGRADE_MSG = null; //upplatform更新消息
	
	public final static String SENDREQUEST_ERROR = "-2";
}
