package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.presenter.xml.result.AdListResult;

/**
 * The page that binds a Weibo account (bundle: type): what 26, obj the answer (AdListResult; BindWeiboParser).
 */
public class WeiboListPresenter extends AbsPresenter {

    public WeiboListPresenter(Handler handler) {
        super(handler);
    }

    @Override
    public void onResponse(String resultCode, Bundle result) {
        sendAnswer(26, resultCode, new AdListResult(readCachedResponse()));
    }

    @Override
    protected String getRequestClassName() {
        return "bindWeibo";
    }
}
