/*
 * Relays a chapter load result from one ProgressReporter to another, after clearing the chapter's
 * preloading mark in the ChapterLoader. Object results are first converted from a MebEntry into a
 * ChapterInfo2Rsp.
 */
package com.obletec.reader.chapter;

import com.obletec.meb.ProgressReporter;
import com.obletec.meb.model.MebEntry;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;

/** 加载回调：通知外部 + 可能处理最后一章 */
final class ChapterInfoListener implements ProgressReporter {

    private final ChapterLoader     outer;
    private final ProgressReporter  listener;

    ChapterInfoListener(ChapterLoader loader, ProgressReporter listener) {
        this.outer      = loader;
        this.listener   = listener;
    }

    @Override
    public void notifyObject(Object data, String chapterId) {
        outer.removePreloading(chapterId);
        // The data is cast to MebEntry, so any other type throws ClassCastException here.
        ChapterInfo2Rsp result = outer.buildChapterFromMeb((MebEntry) data);
        // When the built chapter has no next chapter id, the loader fills in its order info before
        // the listener sees it.
        if (result != null && result.getNextChapterID() == null) {
            outer.fillChapterOrderInfo(result);
        }
        if (listener != null) {
            listener.notifyObject(result, chapterId);
        }
    }

    @Override
    public void notifyString(String chapterId, String code) {
        outer.removePreloading(chapterId);
        if (listener != null) {
            listener.notifyString(chapterId, code);
        }
    }
}
