package com.obletec.bplusc.presenter;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

/**
 * Orders or cancels the reminder of a book's updates (bookUpdate): the content and whether to
 * order or cancel ("operationType"). The msisdn goes in the "headers" map.
 */
public class ReservePresenter extends ParamsXmlPresenter {

    public ReservePresenter(RequestCallback callback) {
        super(609, callback, "bookUpdate", "BookUpdateReq", "contentId", "operationType");
    }

    public void requestReserve(Bundle params) {
        sendRequest(params);
    }
}
