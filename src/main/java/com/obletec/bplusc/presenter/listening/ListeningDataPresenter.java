package com.obletec.bplusc.presenter.listening;

import com.obletec.bplusc.presenter.chapter.ChapterInfoRequest;
import com.obletec.utils.net.RequestCallback;

/**
 * Asks for the data of the chapter being listened to (getChapterInfo).
 */
public class ListeningDataPresenter extends ChapterInfoRequest {

    public ListeningDataPresenter(RequestCallback listener) {
        super(listener);
    }
}
