/*
 * Passes a finished request back into ChapterLoader, ignoring its status code and data. It reads
 * the loader's nextChapterQuery and fillCallback at call time and passes them with the chapter
 * info fixed at construction.
 */
package com.obletec.reader.chapter;

import android.os.Bundle;

import com.obletec.reader.presenter.RequestCallBack;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;

/** 请求结果回调 */
final class ChapterInfoResultCallback implements RequestCallBack {
    final ChapterLoader owner;
    final ChapterInfo2Rsp chapterInfo;

    ChapterInfoResultCallback(ChapterLoader owner, ChapterInfo2Rsp chapterInfo) {
        this.owner = owner;
        this.chapterInfo = chapterInfo;
    }

    @Override
    public final void handleResult(String operationId, int statusCode, Object data, Bundle extra) {
        owner.processQueryNextChapterInfoResult(owner.nextChapterQuery, chapterInfo, operationId, owner.fillCallback);
    }
}
