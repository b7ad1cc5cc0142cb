package com.renvilia.reader.ui;

/**
 * 网络数据接收观察者需要且基础此接口
 *
 */
public interface ComicDataObserver {
	/**
	 * 
	 * 处理websever 返回的数据
	 * @param requestID  request ID
	 * @param resData   下载数据实体
	 */
	public void dataReceived(int requestID,CommonResData resData,byte[]data);
	/**
	 * 接收观察者解密完看自己做需求回调
	 */
	public void decryptFinished(int requestID, byte[] imgData);
}
