package com.obletec.bplusc.presenter;

import com.obletec.bplusc.presenter.content.GetContentPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * Fetches the content of the book the reader shows (subscribeContent2).
 */
public class BookPresenter extends GetContentPresenter {

    public BookPresenter(RequestCallback callback) {
        super(callback);
    }
}
