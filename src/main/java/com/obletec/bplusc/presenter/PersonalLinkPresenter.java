package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.presenter.xml.result.AdListResult;

/**
 * The links of the personal pages: what 27, obj the answer (AdListResult; PersonalLinkParser).
 */
public class PersonalLinkPresenter extends AbsPresenter {

    public PersonalLinkPresenter(Handler handler) {
        super(handler);
    }

    @Override
    public void onResponse(String resultCode, Bundle result) {
        sendAnswer(27, resultCode, new AdListResult(readCachedResponse()));
    }

    @Override
    protected String getRequestClassName() {
        return "getPersonalLinkList";
    }
}
