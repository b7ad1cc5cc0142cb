package com.obletec.bplusc.presenter.download;

/**
 * Turns a batch chapter list answer into a BatchChapterInfoHolder; the conversion runs in
 * ChapterListRequest, which takes the single instance first.
 */
public final class BatchChapterListConverter {

    private static BatchChapterListConverter instance = null;

    public static BatchChapterListConverter getInstance() {
        if (null == instance) {
            instance = new BatchChapterListConverter();
        }
        return instance;
    }
}
