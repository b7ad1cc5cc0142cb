/*
 * Answers a retry prompt: accepting reloads the reader's current chapter, and declining exits the
 * reader.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.utils.ResendListener;

final class SimpleResendCallback implements ResendListener {

    SimpleResendCallback(ComicReaderWebp comicReaderWebp){
        reader = comicReaderWebp;
    }

    @Override
    public final void resendRequest(boolean accepted) {
        // 接受重试
        if (accepted) {
            // This uses currentChapterId, whereas the other resend callbacks load by chapterId.
            reader.reloadChapter(reader.currentChapterId);
        }
        else {
            // 退出阅读
            reader.exitReader();
        }
    }
    final ComicReaderWebp reader;
}
