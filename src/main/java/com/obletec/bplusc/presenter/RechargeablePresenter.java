package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.presenter.xml.result.AdListResult;

/**
 * Server parameters (bundle: keys, headers), e.g. pub_rechargeable_bc_id, the recharge page: what 29, obj the answer (AdListResult; ResponseMapParser).
 */
public class RechargeablePresenter extends AbsPresenter {

    public RechargeablePresenter(Handler handler) {
        super(handler);
    }

    @Override
    public void onResponse(String resultCode, Bundle result) {
        sendAnswer(29, resultCode, new AdListResult(readCachedResponse()));
    }

    @Override
    protected String getRequestClassName() {
        return "getDescriptions";
    }
}
