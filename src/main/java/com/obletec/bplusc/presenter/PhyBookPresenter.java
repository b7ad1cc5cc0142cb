package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

/**
 * Adds a comment to a physical book (submitComment).
 * The answer reaches the handler as message 603 (see HandlerResultCallback).
 */
public class PhyBookPresenter extends ParamsXmlPresenter implements Presenter {

    public PhyBookPresenter(Handler handler) {
        super(603, new HandlerResultCallback(handler), "submitComment", "SubmitCommentReq", "contentID", "content");
    }

    public void start(Bundle params) {
        sendRequest(params);
    }

    public void release() {
        destroy();
    }
}
