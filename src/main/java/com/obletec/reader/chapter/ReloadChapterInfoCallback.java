/*
 * Ties a GetReloadChapterInfoPresenter request to its content id and reporter, and forwards the
 * result to ChapterLoader.processGetReloadChapterInfoResult. Only the key and data of the result
 * are forwarded; operation and param are dropped.
 */
package com.obletec.reader.chapter;

import android.os.Bundle;

import com.obletec.meb.ProgressReporter;
import com.obletec.reader.presenter.RequestCallBack;
import com.obletec.reader.presenter.xmlparser.GetReloadChapterInfoPresenter;

final class ReloadChapterInfoCallback implements RequestCallBack {

    private final ChapterLoader                 outer;
    private final ProgressReporter              listener;
    private final GetReloadChapterInfoPresenter presenter;
    private final String                        contentId;

    ReloadChapterInfoCallback(ChapterLoader loader, GetReloadChapterInfoPresenter p,
            String contentId, ProgressReporter listener) {
        this.outer      = loader;
        this.presenter  = p;
        this.contentId  = contentId;
        this.listener   = listener;
    }

    @Override
    public void handleResult(String key, int operation, Object data, Bundle param) {
        outer.processGetReloadChapterInfoResult(presenter, contentId, key, data, listener);
    }
}
