package com.renvilia.reader.service.http.iinterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 抽象gprs、wifi对外连接的操作接口 定义了获取输入流和发送http请求的抽象方法等接口
 */
public interface ICM_HttpConnectOperation {

    /**
     * 发送http请求
     * 
     * @param url
     *            请求地址
     * @param requestType
     *            请求的类型，如POST、GET等；具体可以参考枚举类型:CM_HttpRequestType
     * @param isKeepAlive
     *            是否为长连接
     */
	public void sendRequest(String url, ICM_HttpConnectOperation$CM_HttpRequestType requestType,
                            boolean isKeepAlive) throws IOException;


	/**
	 * 获取输入流,如果错误返回空
	 */
	public InputStream getInputStream();

	/**
	 * 根据相应的key获取对应的http 应答心息
	 * 
	 * @param key
	 *            the key of the response header
	 * @return the value of the response header
	 */
	public String getHeader(String key);

	/*
	 * 设置Post请求所要提交的entity内容
	 */
	public void setPostEntity(ICM_HttpConnectOperation$CM_PostEntityType postEntityType,
                              Object postEntity);

	/*
	 * 设置http请求的header
	 */
	public void setHeaders(Map headers);

	/**
	 * 非wap验证
	 */
	public void authenticate();
}
