package com.obletec.reader.online;

import com.obletec.reader.presenter.model.ChapterInfo2Rsp;

/**
 * Keeps the id of the chapter to be read next, taken from the current chapter's next or previous
 * id, so that the reader can open it when asked.
 */
public class ChapterPreloader {

    /** The reader that the preloaded chapters are for. */
    public interface Host {
    }

    /** Told when a preload has finished. */
    public interface Callback {
    }

    private String chapterId;

    public String getChapterId() {
        return chapterId;
    }

    public void preloadNext(ChapterInfo2Rsp current) {
        if (current != null) {
            chapterId = current.getNextChapterID();
        }
    }

    public void preloadPrevious(ChapterInfo2Rsp current) {
        if (current != null) {
            chapterId = current.getPrevChapterID();
        }
    }
}
