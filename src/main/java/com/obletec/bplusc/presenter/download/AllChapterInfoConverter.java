package com.obletec.bplusc.presenter.download;

/**
 * Turns an all-chapter-info answer into an AllChapterInfoBean; the conversion runs in
 * ChapterDownloadRequest, which takes the single instance first.
 */
public final class AllChapterInfoConverter {

    private static AllChapterInfoConverter instance = null;

    public static AllChapterInfoConverter getInstance() {
        if (null == instance) {
            instance = new AllChapterInfoConverter();
        }
        return instance;
    }
}
