package com.obletec.bplusc.presenter.chapter;

import com.obletec.utils.net.RequestCallback;

/**
 * Asks for the state of a chapter (getChapterInfo).
 */
public class ChapterStatePresenter extends ChapterInfoRequest {

    public ChapterStatePresenter(RequestCallback listener) {
        super(listener);
    }
}
