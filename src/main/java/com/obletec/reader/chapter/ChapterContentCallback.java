/*
 * Routes chapter content results back to ChapterLoader. An object goes to notifyChapter as chapter
 * info with the flag true. A string goes to loadChapter with the operation id and message.
 */
package com.obletec.reader.chapter;

import com.obletec.meb.ProgressReporter;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;

/** 章节内容加载回调 */
final class ChapterContentCallback implements ProgressReporter {
    final ChapterLoader owner;

    ChapterContentCallback(ChapterLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void notifyObject(Object data, String operationId) {
        owner.notifyChapter(operationId, (ChapterInfo2Rsp) data, true);
    }

    @Override
    public final void notifyString(String operationId, String message) {
        owner.loadChapter(operationId, message);
    }
}
