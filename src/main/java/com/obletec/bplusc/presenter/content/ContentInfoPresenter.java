package com.obletec.bplusc.presenter.content;

import com.obletec.bplusc.presenter.chapter.ContentInfoRequest;
import com.obletec.utils.net.RequestCallback;

/**
 * Asks for a content's information (getContentInfo).
 */
public class ContentInfoPresenter extends ContentInfoRequest {

    public ContentInfoPresenter(RequestCallback listener, Class<?> cls) {
        super(listener, cls);
    }
}
