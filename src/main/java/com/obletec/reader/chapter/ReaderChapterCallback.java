/*
 * Receives chapter download events for ChapterLoader. Each chapter result clears its preloading
 * mark. The result then goes to pageDownloadCallback while isPageStateDone is set, and otherwise
 * to the loader's own notify methods. Errors and start refresh the BookReader. Progress statuses 1
 * to 3 clear all preloading, and statuses 1 and 3 also cancel a pending download.
 */
package com.obletec.reader.chapter;

import com.obletec.reader.BookReader;
import com.obletec.reader.chapter2.ChapterCallback;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;

/** 章节回调：章节信息就绪或加载失败 */
final class ReaderChapterCallback implements ChapterCallback {

    private final ChapterLoader outer;

    ReaderChapterCallback(ChapterLoader loader) {
        this.outer = loader;
    }

    @Override
    public void onChapterInfo(String chapterId, ChapterInfo2Rsp rsp) {
        if (rsp != null) {
            // The response is marked as a whole chapter before any consumer sees it; a null rsp is
            // still passed on.
            rsp.setIsWholeChapter(true);
        }
        // The mark is cleared only when it names this chapter, so a different chapter that is
        // being preloaded stays marked.
        if (outer.preloadingChapterId != null && outer.preloadingChapterId.equals(chapterId)) {
            outer.preloadingChapterId = null;
        }
        outer.removePreloading(chapterId);
        if (outer.isPageStateDone) {
            if (outer.pageDownloadCallback != null) {
                outer.pageDownloadCallback.onChapterLoaded(rsp);
            }
        } else {
            outer.notifyChapterLoaded(chapterId, rsp, true);
        }
    }

    @Override
    public void onChapterUrl(String chapterId, String resultCode) {
        if (outer.preloadingChapterId != null && outer.preloadingChapterId.equals(chapterId)) {
            outer.preloadingChapterId = null;
        }
        outer.removePreloading(chapterId);
        if (outer.isPageStateDone) {
            if (outer.pageDownloadCallback != null) {
                outer.pageDownloadCallback.onRequestFailed();
            }
        } else {
            outer.notifyLoadFinished(chapterId, true, resultCode);
        }
    }

    @Override
    public void onError(String errorCode) {
        // onError carries no chapter id, so the chapter in preloadingChapterId is taken as the one
        // that failed.
        String failedChapterId = outer.preloadingChapterId;
        if (failedChapterId != null) {
            outer.preloadingChapterId = null;
            outer.removePreloading(failedChapterId);
        }
        // Here isNetworkUnavailable is given the error code, not a chapter id.
        if (outer.isNetworkUnavailable(errorCode)
                && null != BookReader.getInstance()) {
            BookReader.getInstance().refresh();
        }
    }

    @Override
    public void onStart() {
        if (null != BookReader.getInstance()) {
            BookReader.getInstance().refresh();
        }
    }

    @Override
    public void onProgress(int status) {
        // Every status clears preloadingChapterId, including unknown ones that do nothing else.
        outer.preloadingChapterId = null;
        switch (status) {
            case 1:
                outer.clearPreloading();
                // For example, status 1 with pendingChapterId set clears preloading and cancels
                // the download, while status 2 only clears preloading.
                if (outer.pendingChapterId != null) {
                    outer.cancelDownload();
                }
                break;
            case 2:
                outer.clearPreloading();
                break;
            case 3:
                outer.clearPreloading();
                if (outer.pendingChapterId != null) {
                    outer.cancelDownload();
                }
                break;
        }
    }
}
