/*
 * Runs when multipart parsing of an XML response completes. It attaches the parsed Bundle to the
 * presenter, then delivers the raw response bytes, decoded as UTF-8, through the asynchronous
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
final class SuccessCallback implements MultipartParser.Listener {

    final RequestManager owner;
    final XmlPresenter presenter;
    final ResponseResult result;

    SuccessCallback(RequestManager owner, XmlPresenter presenter, ResponseResult result) {
        this.owner = owner;
        this.presenter = presenter;
        this.result = result;
    }

    @Override
    public final void onComplete(Bundle bundle) {
        try {
            // The bundle is set first so the presenter can read it during the success callback.
            presenter.setBundle(bundle);
            // Uses the raw byte array rather than a pre-decoded string, so decoding is fixed to
            // UTF-8 whatever the response headers say.
            presenter.onSuccessCallBack(result.getRspHeader(), new String(result.getRspByteArray(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // An encoding failure goes to RequestManager's asynchronous error path, so the
            // presenter still receives a result.
            RequestManager.reportAsyncError(presenter, e);
        }
    }
}
