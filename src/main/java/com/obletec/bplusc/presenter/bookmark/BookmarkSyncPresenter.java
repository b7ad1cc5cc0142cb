package com.obletec.bplusc.presenter.bookmark;

import com.obletec.bplusc.presenter.chapter.ChapterInfoRequest;
import com.obletec.utils.net.RequestCallback;

/**
 * Asks for the current chapter's information (getChapterInfo).
 */
public class BookmarkSyncPresenter extends ChapterInfoRequest {

    public BookmarkSyncPresenter(RequestCallback listener) {
        super(listener);
    }
}
