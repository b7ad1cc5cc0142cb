package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.presenter.xml.result.AdListResult;

/**
 * The page of a book store block (bundle: type, objectId): what 26 like a bound page, obj the answer (AdListResult; BindWeiboParser reads its url).
 */
public class BlockLinkPresenter extends AbsPresenter {

    public BlockLinkPresenter(Handler handler) {
        super(handler);
    }

    @Override
    public void onResponse(String resultCode, Bundle result) {
        sendAnswer(26, resultCode, new AdListResult(readCachedResponse()));
    }

    @Override
    protected String getRequestClassName() {
        return "getBlockLink";
    }
}
