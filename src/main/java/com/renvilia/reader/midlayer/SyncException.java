/*
 * Exception carrying a numeric error code and a message, with constants for the codes: 400, 401,
 * 403, 404, 500 and 503 match the HTTP status codes of the same meaning, while 405 to 409, 506 and
 * DOWNLOAD_REACH_MAX carry meanings of their own here.
 */
package com.renvilia.reader.midlayer;

/**
 * 异常类。<p>
 * 所有的异常都认为是可恢复的。
 */
public class SyncException extends CodedException {
	
	/**
	 * 参数错误
	 */
	public static final int CLIENT_ERROR = 400;
	
	/**
	 * 用户未授权，登录失败
	 */
	public static final int AUTH_ERROR = 401;
	
	/**
	 * 拒绝服务
	 */
	public static final int FORBIDDEN_ERROR = 403;
	
	/**
	 * 访问资源404错误
	 */
	public static final int ACCESS_ERROR = 404;
	
	/**
	 * 指定的URI不存在
	 */
	public static final int NOT_FOUND_URI_ERROR = 405;
	/**
	 * 连接建立错误
	 */
	public static final int CONN_NOT_FOUND = 406;
	
	/**
	 * 返回Data为null 数据错误
	 */
	public static final int DATA_NULL = 407;

	/**
	 * 非法参数
	 */
	public static final int ILLEGAL_ARGUMENT = 409;
		
	/**
	 * 服务器错误
	 */
	public static final int SERVER_ERROR = 500;

	/**
	 * 后端请求错误
	 */
	public static final int BACKEND_ERROR = 506;
	
	/**
	 * 服务器繁忙
	 */
	public static final int SERVER_BUSY = 503;

	/**
	 * 书籍下载数量超过阀值
	 */
	public static final int DOWNLOAD_REACH_MAX = 6201;

	private static final long serialVersionUID = 1L;

    public SyncException(int code, String msg) 
    {
        // Code and message go unchanged to the CodedException constructor; nothing limits the code
        // to the constants above.
        super(code, msg);
    }

}
