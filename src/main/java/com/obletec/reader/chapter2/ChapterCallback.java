/*
 * Callbacks a chapter loader reports through: start, progress percent, error text, and, for each
 * chapter id, its info response or its URL.
 */
package com.obletec.reader.chapter2;

import com.obletec.reader.presenter.model.ChapterInfo2Rsp;

public interface ChapterCallback {

    abstract void onStart();
    
    abstract void onProgress(final int percent);
    
    abstract void onError(final String errorMessage);
    
    abstract void onChapterInfo(String chapterId, ChapterInfo2Rsp chapterinfoRsp);
    
    abstract void onChapterUrl(String chapterId, String chapterUrl);
    
}
