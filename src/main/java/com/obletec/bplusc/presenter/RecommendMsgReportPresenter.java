package com.obletec.bplusc.presenter;

import android.os.Handler;

/**
 * Reports that the user opened a recommendation message (recommendMsgReport).
 * The answer reaches the handler as message 608 (see HandlerResultCallback).
 */
public class RecommendMsgReportPresenter extends ParamsXmlPresenter {

    public RecommendMsgReportPresenter(Handler handler) {
        super(608, new HandlerResultCallback(handler), "recommendMsgReport", "RecommendMsgReportReq", "recommendMsgId", "recommendType", "contentType", "contentId", "uesUrl");
    }
}
