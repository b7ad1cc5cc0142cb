package com.obletec.bplusc.reader.book;

import android.os.Bundle;

import com.obletec.bplusc.sunshinepay.SunshinePayManager;
import com.obletec.reader.presenter.GetChapterInfo2Presenter;
import com.obletec.reader.presenter.RequestCallBack;

/**
 * 获取章节信息结果回调
 *
 */
final class ChapterInfoResultCallback implements RequestCallBack {
    /**
     * 所属的类
     */
    final ReaderSubscribeController owner;
    /**
     * presenter
     */
    final GetChapterInfo2Presenter presenter;
    /**
     * 章节id
     */
    final String chapterId;
    /**
     * 章节索引
     */
    final int chapterIndex;
    /**
     * 页面类型
     */
    final int pageIndex;

    /**
     * @param controller
     *            所属阅读器控制类
     * @param presenter
     *            GetChapterInfo2Presenter
     * @param chapterId
     *            章节id
     * @param chapterIndex
     *            章节索引
     * @param pageIndex
     *            页面索引
     */
    ChapterInfoResultCallback(ReaderSubscribeController controller, GetChapterInfo2Presenter presenter, String chapterId,
            int chapterIndex, int pageIndex) {
        // Every value is fixed here, so the result is always reported against the chapter, index
        // and page of the original request.
        this.owner = controller;
        this.presenter = presenter;
        this.chapterId = chapterId;
        this.chapterIndex = chapterIndex;
        this.pageIndex = pageIndex;
    }

    /**
     * 请求结果
     *
     * @param sResultCode
     *            结果码
     * @param rspMessage
     *            请求参数
     * @param iPayStatus
     *            返回数据
     * @param extra
     *            附加信息
     */
    @Override
    public final void handleResult(String sResultCode, int rspMessage, Object iPayStatus, Bundle extra) {
        // 支付状态处理，已处理的结果不再继续
        boolean handled = (SunshinePayManager.getInstance2() != null) ? SunshinePayManager.getInstance2()
                .notifyStatusFromString(sResultCode) : false;
        // The pay manager sees the result code first. When it reports the code as handled, the
        // chapter is neither cached nor shown. A missing manager counts as not handled.
        if (!handled) {
            if ("0".equals(sResultCode)) {
                // Only the success code "0" marks the chapter subscribed, and this runs before the
                // result is processed.
                ReaderSubscribeController.markChapterSubscribed(this.owner);
            }
            // This is reached for failure codes too, so processGetChapterInfo2Result must cope with any result
            // code and payload.
            ReaderSubscribeController.processGetChapterInfo2Result(owner, this.presenter, chapterId, chapterIndex, pageIndex, sResultCode, iPayStatus);
        }
    }
}
