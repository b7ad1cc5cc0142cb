package com.obletec.bplusc.presenter.share;

import com.obletec.bplusc.presenter.feedback.FeedbackSharePresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * Reports a share that was made (feedbackShare).
 */
public class ShareSubmitPresenter extends FeedbackSharePresenter {

    public ShareSubmitPresenter(RequestCallback callback) {
        super(callback);
    }

    public ShareSubmitPresenter() {
        super();
    }
}
