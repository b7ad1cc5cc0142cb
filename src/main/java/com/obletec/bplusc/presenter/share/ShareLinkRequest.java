package com.obletec.bplusc.presenter.share;

import com.obletec.bplusc.presenter.feedback.ShareLinkPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * Asks for the short link of a share (getShareLink).
 */
public class ShareLinkRequest extends ShareLinkPresenter {

    public ShareLinkRequest(RequestCallback callback, Class<?> parserClass) {
        super(callback, parserClass);
    }
}
