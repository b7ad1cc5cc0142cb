/*
 * Synchronous counterpart of SuccessCallback. Once multipart parsing completes, it attaches the
 * Bundle to the presenter and delivers the UTF-8-decoded response bytes through the synchronous
 * success callback.
 */
package com.obletec.network.request2;

import android.os.Bundle;

import com.android.volley.ResponseResult;
import com.obletec.network.download.core.MultipartParser;
import com.obletec.network.presenter.XmlPresenter;

import java.io.UnsupportedEncodingException;

/**
 * 实现了MultipartParser.Listener中的onComplete(Bundle bundle)方法。
 *
 */
final class SynSuccessCallback implements MultipartParser.Listener {

    final RequestManager owner;
    final XmlPresenter presenter;
    final ResponseResult result;

    SynSuccessCallback(RequestManager owner, XmlPresenter presenter, ResponseResult result) {
        this.owner = owner;
        this.presenter = presenter;
        this.result = result;
    }

    @Override
    public final void onComplete(Bundle bundle) {
        try {
            // The bundle must be in place before onSynSuccessCallBack runs, because the callback
            // may read it.
            presenter.setBundle(bundle);
            presenter.onSynSuccessCallBack(result.getRspHeader(), new String(result.getRspByteArray(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Decoding failures use RequestManager's synchronous error path, which matches the
            // synchronous success call above.
            RequestManager.reportSyncError(presenter, e);
        }
    }
}
