/*
 * Holds the parameters of one GetChapterInfo2Presenter call and, when the result arrives, hands
 * them together with the result to ChapterLoader.processGetChapterInfo2Result. Because the
 * parameters are kept in final fields, each result stays tied to the request that produced it.
 */
package com.obletec.reader.chapter;

import android.os.Bundle;

import com.obletec.meb.ProgressReporter;
import com.obletec.reader.presenter.GetChapterInfo2Presenter;
import com.obletec.reader.presenter.RequestCallBack;

final class ChapterInfoRequestCallback implements RequestCallBack {

    private final ChapterLoader     outer;
    private final ProgressReporter  listener;
    private final GetChapterInfo2Presenter presenter;
    private final String            contentId;
    private final int               pageOrder;
    private final int               offset;
    /**
     * Time the request began, passed through unchanged to the loader's result handling.
     */
    private final long              startTime;

    ChapterInfoRequestCallback(ChapterLoader loader, GetChapterInfo2Presenter p,
            String contentId, int pageOrder, int offset,
            ProgressReporter listener, long startTime) {
        this.outer      = loader;
        this.presenter  = p;
        this.contentId  = contentId;
        this.pageOrder  = pageOrder;
        this.offset     = offset;
        this.listener   = listener;
        this.startTime  = startTime;
    }

    @Override
    public void handleResult(String key, int operation, Object data, Bundle param) {
        // Only the key and data of the result are forwarded; operation and param are dropped.
        outer.processGetChapterInfo2Result(presenter, contentId, pageOrder, offset,
                key, data, listener, startTime);
    }
}
