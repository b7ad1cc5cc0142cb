package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

/**
 * Sends the user's feedback on the client (feedback).
 * The answer reaches the handler as message 602 (see HandlerResultCallback).
 */
public class FeedbackPresenter extends ParamsXmlPresenter implements Presenter {

    public FeedbackPresenter(Handler handler) {
        super(602, new HandlerResultCallback(handler), "feedback", "FeedbackReq", "content");
    }

    public void start(Bundle params) {
        sendRequest(params);
    }

    public void release() {
        destroy();
    }
}
