package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

/**
 * Adds a comment to a book (submitComment).
 * The answer reaches the handler as message 601 (see HandlerResultCallback).
 */
public class CommentPresenter extends ParamsXmlPresenter implements Presenter {

    public CommentPresenter(Handler handler) {
        super(601, new HandlerResultCallback(handler), "submitComment", "SubmitCommentReq", "contentID", "count", "comment", "commentType", "srcCommentID", "weiboList");
    }

    public void start(Bundle params) {
        sendRequest(params);
    }

    public void release() {
        destroy();
    }
}
