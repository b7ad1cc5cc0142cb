/*
 * Keeps the chapter context captured when the request was built and, on success, hands it to
 * ReaderSubscribeController.onAutoSubscribeSignSeedResult together with the response description
 * and data. The controller does all of the processing, and this class only carries the values
 * across the asynchronous call.
 */
package com.obletec.bplusc.reader.book;

import android.os.Bundle;

import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.utils.net.RequestCallback;

/**
 * 获取章节请求成功回调
 *
 */
final class ChapterInfoSuccessCallback extends RequestCallback {
	/**
	 * 所属类
	 */
	final ReaderSubscribeController owner;
	/**
	 * 章节详情
	 */
	final ChapterInfo2Rsp chapterInfo;
	/**
	 * 章节id
	 */
	final String chapterId;
	/**
	 * 章节索引号
	 */
	final int chapterIndex;
	/**
	 * 页面类型
	 */
	final int pageType;
	/**
	 * 附加信息
	 */
	final String extra;

	/**
	 * @param readerSubscribeController
	 *            持有controller引用
	 * @param chapterinfo
	 *            章节详情
	 * @param chapterId
	 *            章节id
	 * @param chapterIndex
	 *            章节索引号
	 * @param pageType
	 *            成功后页面类型
	 * @param extra
	 *            附加信息
	 */
	ChapterInfoSuccessCallback(ReaderSubscribeController readerSubscribeController, ChapterInfo2Rsp chapterinfo,
			String chapterId, int chapterIndex, int pageType, String extra) {
		this.owner = readerSubscribeController;
		this.chapterInfo = chapterinfo;
		this.chapterId = chapterId;
		this.chapterIndex = chapterIndex;
		this.pageType = pageType;
		this.extra = extra;
	}

	@Override
	public final void onSuccess(int taskId, String rspDesc, Object data, Bundle extra) {
		// The method parameter named extra hides the field, so this.extra is needed to pass the
		// string given to the constructor. The incoming Bundle and taskId are not forwarded.
		ReaderSubscribeController.onAutoSubscribeSignSeedResult(owner, chapterInfo, chapterId, chapterIndex, pageType, rspDesc, data, this.extra);
	}

}
