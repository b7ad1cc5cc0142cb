package com.obletec.bplusc.download;

import com.obletec.utils.database.repository.model.DownloadItem;

/**
 * 
 * 下载管理回调接口
 *
 */
public interface DownloadListener2 {
	/**
	 * 开始下载文件
	 */
	void onStart();
	
	/**
	 * 开始相关文件下载
	 * @param data
	 */
	void onItemStart(DownloadItem data);
	
	/**
	 * 全部文件下载完成
	 */
	void onComplete();
	
	/**
	 * 相关文件下载完成
	 * @param data
	 */
	void onItemComplete(DownloadItem data);
	
	/**
	 * 文件下载出错
	 */
	void onError();
}
