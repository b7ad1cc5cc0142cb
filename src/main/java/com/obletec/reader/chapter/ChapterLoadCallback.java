/*
 * Forwards chapter load results to ChapterLoader. An object goes to notifyChapterLoaded with the
 * flag true. A string message ends the load through notifyLoadFinished with true.
 */
package com.obletec.reader.chapter;

import com.obletec.meb.ProgressReporter;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;

/** 章节加载回调 */
final class ChapterLoadCallback implements ProgressReporter {
    final ChapterLoader owner;

    ChapterLoadCallback(ChapterLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void notifyObject(Object data, String operationId) {
        owner.notifyChapterLoaded(operationId, (ChapterInfo2Rsp) data, true);
    }

    @Override
    public final void notifyString(String operationId, String message) {
        owner.notifyLoadFinished(operationId, true, message);
    }
}
